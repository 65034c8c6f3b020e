// Stand-in for Google Nearby's Connections API: a device stand-in, no radio. Clients in one
// process share "the air" (a static registry), each client its own endpoint. Advertising takes
// its service id from the app's manifest meta-data SERVICE_ID_KEY; discovery finds advertisers of
// the same service id, also those that start later. Requests, answers, reliable messages and
// disconnects reach the other client. Timeouts are not applied: advertising and discovery run
// until stopped or the client disconnects. All callbacks arrive on the main looper.
package com.google.android.gms.nearby.connection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each client gets an Endpoint on its first call to advertise, discover, send a connection request
 * or answer one. The Endpoint is numbered one above the count of endpoints already in the air. The
 * stop, message and disconnect calls only look clients up and do nothing for unknown ones. A
 * connection request waits in the requester's requestsSent under the advertiser's id until accept
 * or reject removes it. Accept also puts a message listener on both sides in peers. Messages and
 * disconnects use the other side's peers entry for this endpoint, and a disconnect removes the
 * pair from both maps.
 */
public final class Connections {
    /** Manifest meta-data naming the service id an app advertises. */
    public static final String SERVICE_ID_KEY = "com.google.android.gms.nearby.connection.SERVICE_ID";

    /**
     * Unlike the real result, which also gives the local endpoint name, this stub's result carries
     * only a status.
     */
    public interface StartAdvertisingResult extends Result {
    }

    public interface ConnectionRequestListener {
        void onConnectionRequest(String remoteEndpointId, String remoteEndpointName, String remoteDeviceId, byte[] payload);
    }

    public interface ConnectionResponseCallback {
        void onConnectionResponse(String remoteEndpointId, Status status, byte[] payload);
    }

    public interface EndpointDiscoveryListener {
        void onEndpointFound(String endpointId, String deviceId, String endpointName, String serviceId);

        void onEndpointLost(String endpointId);
    }

    public interface MessageListener {
        void onMessageReceived(String remoteEndpointId, byte[] payload, boolean isReliable);

        void onDisconnected(String remoteEndpointId);
    }

    // A client's presence in the air; its ids stay the same while the process runs.
    private static final class Endpoint {
        final String id;
        final String deviceId;
        String name;
        String advertisedServiceId; // null when not advertising
        ConnectionRequestListener requestListener;
        String discoveredServiceId; // null when not discovering
        EndpointDiscoveryListener discoveryListener;
        // Requests this endpoint sent and that are not answered yet, by advertiser endpoint id.
        final Map<String, Request> requestsSent = new HashMap<String, Request>();
        // This side's message listener for each connected endpoint id.
        final Map<String, MessageListener> peers = new LinkedHashMap<String, MessageListener>();

        Endpoint(int number) {
            id = "endpoint-" + number;
            deviceId = "device-" + number;
        }
    }

    private static final class Request {
        final ConnectionResponseCallback callback;
        final MessageListener listener;

        Request(ConnectionResponseCallback callback, MessageListener listener) {
            this.callback = callback;
            this.listener = listener;
        }
    }

    private static final Map<GoogleApiClient, Endpoint> sEndpoints = new LinkedHashMap<GoogleApiClient, Endpoint>();

    public Connections() {
    }

    /** Test hook: empties the air (all endpoints, sessions and connections); endpoint numbering restarts at 1. */
    public static void reset() {
        sEndpoints.clear();
    }

    /** Used by GoogleApiClient.disconnect(): the client stops advertising and discovering and drops its connections. */
    public static void onClientDisconnected(GoogleApiClient client) {
        Endpoint me = sEndpoints.get(client);
        if (me == null) return;
        stopAdvertising(me);
        me.discoveredServiceId = null;
        me.discoveryListener = null;
        me.requestsSent.clear();
        for (String peerId : new ArrayList<String>(me.peers.keySet())) disconnect(me, peerId);
    }

    public PendingResult<StartAdvertisingResult> startAdvertising(GoogleApiClient client, String name,
            AppMetadata appMetadata, long durationMillis, ConnectionRequestListener listener) {
        client.checkConnected();
        Endpoint me = endpoint(client);
        final Status status;
        String serviceId = serviceId(client.getContext());
        if (me.advertisedServiceId != null) {
            status = new Status(ConnectionsStatusCodes.STATUS_ALREADY_ADVERTISING);
        } else if (serviceId == null) {
            status = new Status(ConnectionsStatusCodes.STATUS_ERROR);
        } else {
            me.advertisedServiceId = serviceId;
            me.name = nameOrDefault(name);
            me.requestListener = listener;
            for (Endpoint other : sEndpoints.values()) {
                if (other != me && serviceId.equals(other.discoveredServiceId)) found(other, me);
            }
            status = new Status(ConnectionsStatusCodes.STATUS_OK);
        }
        return new PendingResult<StartAdvertisingResult>(new StartAdvertisingResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    public void stopAdvertising(GoogleApiClient client) {
        client.checkConnected();
        Endpoint me = sEndpoints.get(client);
        if (me != null) stopAdvertising(me);
    }

    public PendingResult<Status> startDiscovery(GoogleApiClient client, String serviceId, long durationMillis,
            EndpointDiscoveryListener listener) {
        client.checkConnected();
        Endpoint me = endpoint(client);
        if (me.discoveredServiceId != null) return status(ConnectionsStatusCodes.STATUS_ALREADY_DISCOVERING);
        if (serviceId == null) return status(ConnectionsStatusCodes.STATUS_ERROR);
        me.discoveredServiceId = serviceId;
        me.discoveryListener = listener;
        for (Endpoint other : sEndpoints.values()) {
            if (other != me && serviceId.equals(other.advertisedServiceId)) found(me, other);
        }
        return status(ConnectionsStatusCodes.STATUS_OK);
    }

    public void stopDiscovery(GoogleApiClient client, String serviceId) {
        client.checkConnected();
        Endpoint me = sEndpoints.get(client);
        if (me != null && me.discoveredServiceId != null && me.discoveredServiceId.equals(serviceId)) {
            me.discoveredServiceId = null;
            me.discoveryListener = null;
        }
    }

    /** Reaches the advertiser's ConnectionRequestListener; fails when remoteEndpointId is not advertising. */
    public PendingResult<Status> sendConnectionRequest(GoogleApiClient client, String name, String remoteEndpointId,
            final byte[] payload, ConnectionResponseCallback callback, MessageListener listener) {
        client.checkConnected();
        final Endpoint me = endpoint(client);
        Endpoint advertiser = find(remoteEndpointId);
        if (advertiser == null || advertiser == me || advertiser.advertisedServiceId == null)
            return status(ConnectionsStatusCodes.STATUS_ERROR);
        me.requestsSent.put(advertiser.id, new Request(callback, listener));
        final ConnectionRequestListener requestListener = advertiser.requestListener;
        final String myName = nameOrDefault(name);
        post(() -> requestListener.onConnectionRequest(me.id, myName, me.deviceId, copy(payload)));
        return status(ConnectionsStatusCodes.STATUS_OK);
    }

    /** Connects both sides; the requester's callback gets success. */
    public PendingResult<Status> acceptConnectionRequest(GoogleApiClient client, String remoteEndpointId,
            final byte[] payload, MessageListener listener) {
        client.checkConnected();
        final Endpoint me = endpoint(client);
        Endpoint requester = find(remoteEndpointId);
        final Request request = requester == null ? null : requester.requestsSent.remove(me.id);
        if (request == null) return status(ConnectionsStatusCodes.STATUS_ERROR);
        requester.peers.put(me.id, request.listener);
        me.peers.put(requester.id, listener);
        post(() -> request.callback.onConnectionResponse(me.id, new Status(ConnectionsStatusCodes.STATUS_OK), copy(payload)));
        return status(ConnectionsStatusCodes.STATUS_OK);
    }

    /** The requester's callback gets STATUS_CONNECTION_REJECTED. */
    public PendingResult<Status> rejectConnectionRequest(GoogleApiClient client, String remoteEndpointId) {
        client.checkConnected();
        final Endpoint me = endpoint(client);
        Endpoint requester = find(remoteEndpointId);
        final Request request = requester == null ? null : requester.requestsSent.remove(me.id);
        if (request == null) return status(ConnectionsStatusCodes.STATUS_ERROR);
        post(() -> request.callback.onConnectionResponse(me.id,
                new Status(ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED), null));
        return status(ConnectionsStatusCodes.STATUS_OK);
    }

    /** Delivers to a connected endpoint; an unknown, unconnected or null endpoint gets nothing. */
    public void sendReliableMessage(GoogleApiClient client, String remoteEndpointId, byte[] payload) {
        client.checkConnected();
        final Endpoint me = sEndpoints.get(client);
        if (me == null || remoteEndpointId == null || !me.peers.containsKey(remoteEndpointId)) return;
        Endpoint other = find(remoteEndpointId);
        final MessageListener listener = other == null ? null : other.peers.get(me.id);
        if (listener == null) return;
        final byte[] message = copy(payload);
        post(() -> listener.onMessageReceived(me.id, message, true));
    }

    /** The other side's MessageListener gets onDisconnected. */
    public void disconnectFromEndpoint(GoogleApiClient client, String remoteEndpointId) {
        client.checkConnected();
        Endpoint me = sEndpoints.get(client);
        if (me != null) disconnect(me, remoteEndpointId);
    }

    private static Endpoint endpoint(GoogleApiClient client) {
        Endpoint endpoint = sEndpoints.get(client);
        if (endpoint == null) {
            endpoint = new Endpoint(sEndpoints.size() + 1);
            sEndpoints.put(client, endpoint);
        }
        return endpoint;
    }

    private static Endpoint find(String endpointId) {
        for (Endpoint endpoint : sEndpoints.values()) {
            if (endpoint.id.equals(endpointId)) return endpoint;
        }
        return null;
    }

    private static void stopAdvertising(final Endpoint me) {
        String serviceId = me.advertisedServiceId;
        if (serviceId == null) return;
        me.advertisedServiceId = null;
        me.requestListener = null;
        for (Endpoint other : sEndpoints.values()) {
            if (other != me && serviceId.equals(other.discoveredServiceId)) {
                final EndpointDiscoveryListener listener = other.discoveryListener;
                post(() -> listener.onEndpointLost(me.id));
            }
        }
    }

    private static void disconnect(final Endpoint me, String peerId) {
        if (peerId == null || me.peers.remove(peerId) == null) return;
        Endpoint other = find(peerId);
        final MessageListener listener = other == null ? null : other.peers.remove(me.id);
        if (listener != null) post(() -> listener.onDisconnected(me.id));
    }

    // Tells the discoverer about the advertiser.
    private static void found(Endpoint discoverer, Endpoint advertiser) {
        final EndpointDiscoveryListener listener = discoverer.discoveryListener;
        final String id = advertiser.id;
        final String deviceId = advertiser.deviceId;
        final String name = advertiser.name;
        final String serviceId = advertiser.advertisedServiceId;
        post(() -> listener.onEndpointFound(id, deviceId, name, serviceId));
    }

    // The manifest's service id of the client's app, or null.
    private static String serviceId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(SERVICE_ID_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // An endpoint without a name of its own goes by the device's model name.
    private static String nameOrDefault(String name) {
        return name != null ? name : Build.MODEL;
    }

    private static byte[] copy(byte[] bytes) {
        return bytes == null ? null : bytes.clone();
    }

    private static PendingResult<Status> status(int statusCode) {
        return new PendingResult<Status>(new Status(statusCode));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
