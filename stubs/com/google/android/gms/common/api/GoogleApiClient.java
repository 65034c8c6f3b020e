// Stand-in for Google Play services' GoogleApiClient: a sign-in service stand-in, no network.
// connect() succeeds on the main looper (onConnected) unless a test set up a sign-in failure with
// failNextSignIn; disconnect, isConnected and isConnecting keep real state. A client with
// Games.API gets the pending game requests in its connection hint; disconnecting a client with
// Nearby.CONNECTIONS_API takes it off the Nearby air.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.request.Requests;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.Connections;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        /**
         * This stub never calls it; the real client does when its service connection is lost for a
         * while.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context mContext;
        private final List<Api> mApis = new ArrayList<Api>();
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addApi(Api api) {
            mApis.add(api);
            return this;
        }

        /** The options are accepted and not used. */
        public Builder addApi(Api api, Object options) {
            return addApi(api);
        }

        /** Scopes are accepted and not used: the stand-in asks for no consent. */
        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    // Error code the next sign-in fails with; SUCCESS when it succeeds.
    private static int sNextSignInError = ConnectionResult.SUCCESS;

    private final Context mContext;
    private final List<Api> mApis;
    private final List<ConnectionCallbacks> mCallbacks;
    private final List<OnConnectionFailedListener> mFailedListeners;
    private boolean mConnected;
    private boolean mConnecting;
    // Counts connect() calls, so an attempt overtaken by disconnect() and connect() does nothing.
    private int mAttempt;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mApis = new ArrayList<Api>(builder.mApis);
        mCallbacks = new ArrayList<ConnectionCallbacks>(builder.mCallbacks);
        mFailedListeners = new ArrayList<OnConnectionFailedListener>(builder.mFailedListeners);
    }

    /**
     * Test hook: the next connect() of a client that signs in (built with Games.API) fails with
     * this ConnectionResult error code, then sign-in succeeds again. SIGN_IN_REQUIRED has a
     * resolution (the sign-in screen), other codes have none; SUCCESS cancels a set failure.
     */
    public static void failNextSignIn(int errorCode) {
        sNextSignInError = errorCode;
    }

    public void connect() {
        if (mConnected || mConnecting) return;
        mConnecting = true;
        int attempt = ++mAttempt;
        new Handler(Looper.getMainLooper()).post(() -> finishConnect(attempt));
    }

    private void finishConnect(int attempt) {
        if (attempt != mAttempt || !mConnecting) return;
        mConnecting = false;
        boolean signsIn = mApis.contains(Games.API);
        if (signsIn && sNextSignInError != ConnectionResult.SUCCESS) {
            ConnectionResult result = new ConnectionResult(sNextSignInError);
            sNextSignInError = ConnectionResult.SUCCESS;
            for (OnConnectionFailedListener listener : mFailedListeners) listener.onConnectionFailed(result);
            return;
        }
        mConnected = true;
        Bundle hint = signsIn ? Requests.connectionHint() : null;
        for (ConnectionCallbacks callbacks : mCallbacks) callbacks.onConnected(hint);
    }

    public void disconnect() {
        mConnected = false;
        mConnecting = false;
        if (mApis.contains(Nearby.CONNECTIONS_API)) Connections.onClientDisconnected(this);
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    public Context getContext() {
        return mContext;
    }

    /** Used by the API stand-ins: like the real client, a call needs a connected client. */
    public void checkConnected() {
        if (!mConnected) throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }
}
