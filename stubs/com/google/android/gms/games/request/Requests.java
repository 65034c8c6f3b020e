// Stand-in for Google Play Games' Requests API: a sign-in service stand-in, data kept in memory
// for the one local player. No request exists until a test receives one (receiveRequest); pending
// requests reach a Games client in its connection hint and come out again with
// getGameRequestsFromBundle; a test builds the inbox screen's answer with inboxResult.
// acceptRequests accepts known ids (outcome 0) and fails unknown ones. Sending goes nowhere.
package com.google.android.gms.games.request;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.Players;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Requests {
    public static final int REQUEST_UPDATE_OUTCOME_SUCCESS = 0;
    public static final int REQUEST_UPDATE_OUTCOME_FAIL = 1;

    public static final String ACTION_SHOW_INBOX = "com.google.android.gms.games.SHOW_REQUEST_INBOX";
    public static final String ACTION_SEND_REQUEST = "com.google.android.gms.games.SEND_REQUEST";

    // Key of the request ids in a connection hint or an inbox result.
    private static final String EXTRA_REQUEST_IDS = "requestIds";

    public interface UpdateRequestsResult extends Result {
        Set<String> getRequestIds();

        int getRequestOutcome(String requestId);

        void release();
    }

    private static final Map<String, GameRequest> sRequests = new LinkedHashMap<String, GameRequest>();
    // One listener per client; the last registration wins.
    private static final Map<GoogleApiClient, OnRequestReceivedListener> sListeners = new HashMap<GoogleApiClient, OnRequestReceivedListener>();

    public Requests() {
    }

    /**
     * Test hook: a pending request from senderId (the local player when it is
     * Players.LOCAL_PLAYER's id) arrives; each connected client's listener is told on the main
     * looper. Returns the request.
     */
    public static GameRequest receiveRequest(String requestId, String senderId, int type, byte[] data) {
        Player sender = Players.LOCAL_PLAYER.getPlayerId().equals(senderId)
                ? Players.LOCAL_PLAYER : new Player(senderId, senderId);
        final GameRequest request = new GameRequest(requestId, sender, type, data, System.currentTimeMillis());
        sRequests.put(requestId, request);
        for (final OnRequestReceivedListener listener : connectedListeners()) {
            post(() -> listener.onRequestReceived(request));
        }
        return request;
    }

    /** Test hook: the request goes away; each connected client's listener is told on the main looper. */
    public static void removeRequest(final String requestId) {
        if (sRequests.remove(requestId) == null) return;
        for (final OnRequestReceivedListener listener : connectedListeners()) {
            post(() -> listener.onRequestRemoved(requestId));
        }
    }

    /** Test hook: the result Intent of the inbox screen when the user picked these requests. */
    public static Intent inboxResult(String... requestIds) {
        return new Intent().putStringArrayListExtra(EXTRA_REQUEST_IDS, new ArrayList<String>(Arrays.asList(requestIds)));
    }

    /** Forgets all requests and listeners; part of Games.reset(). */
    public static void reset() {
        sRequests.clear();
        sListeners.clear();
    }

    /** Used by GoogleApiClient: the connection hint with the pending requests, null when none. */
    public static Bundle connectionHint() {
        ArrayList<String> ids = new ArrayList<String>();
        for (GameRequest request : sRequests.values()) {
            if (request.getStatus() == GameRequest.STATUS_PENDING) ids.add(request.getRequestId());
        }
        if (ids.isEmpty()) return null;
        Bundle hint = new Bundle();
        hint.putStringArrayList(EXTRA_REQUEST_IDS, ids);
        return hint;
    }

    public void registerRequestListener(GoogleApiClient client, OnRequestReceivedListener listener) {
        client.checkConnected();
        sListeners.put(client, listener);
    }

    public ArrayList<GameRequest> getGameRequestsFromBundle(Bundle bundle) {
        return known(bundle.getStringArrayList(EXTRA_REQUEST_IDS));
    }

    public ArrayList<GameRequest> getGameRequestsFromInboxResponse(Intent response) {
        return known(response.getStringArrayListExtra(EXTRA_REQUEST_IDS));
    }

    public PendingResult<UpdateRequestsResult> acceptRequests(GoogleApiClient client, List<String> requestIds) {
        client.checkConnected();
        final Map<String, Integer> outcomes = new LinkedHashMap<String, Integer>();
        for (String id : requestIds) {
            GameRequest request = sRequests.get(id);
            if (request != null) request.mStatus = GameRequest.STATUS_ACCEPTED;
            outcomes.put(id, request != null ? REQUEST_UPDATE_OUTCOME_SUCCESS : REQUEST_UPDATE_OUTCOME_FAIL);
        }
        final Status status = new Status(GamesStatusCodes.STATUS_OK);
        return new PendingResult<UpdateRequestsResult>(new UpdateRequestsResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public Set<String> getRequestIds() {
                return Collections.unmodifiableSet(outcomes.keySet());
            }

            @Override
            public int getRequestOutcome(String requestId) {
                Integer outcome = outcomes.get(requestId);
                return outcome != null ? outcome : REQUEST_UPDATE_OUTCOME_FAIL;
            }

            @Override
            public void release() {
            }
        });
    }

    public Intent getInboxIntent(GoogleApiClient client) {
        client.checkConnected();
        return new Intent(ACTION_SHOW_INBOX);
    }

    /**
     * Every argument but client is ignored here; nothing is sent and no request is made.
     */
    public Intent getSendIntent(GoogleApiClient client, int type, byte[] data, int requestLifetimeDays, Bitmap icon,
            String description) {
        client.checkConnected();
        return new Intent(ACTION_SEND_REQUEST);
    }

    private static ArrayList<GameRequest> known(List<String> ids) {
        ArrayList<GameRequest> requests = new ArrayList<GameRequest>();
        if (ids == null) return requests;
        for (String id : ids) {
            GameRequest request = sRequests.get(id);
            if (request != null) requests.add(request);
        }
        return requests;
    }

    private static List<OnRequestReceivedListener> connectedListeners() {
        List<OnRequestReceivedListener> listeners = new ArrayList<OnRequestReceivedListener>();
        for (Map.Entry<GoogleApiClient, OnRequestReceivedListener> entry : sListeners.entrySet()) {
            if (entry.getKey().isConnected()) listeners.add(entry.getValue());
        }
        return listeners;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
