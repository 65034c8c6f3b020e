/*
 * Wraps the Nearby Connections API of Google Play services to link this device with one other
 * device and reports progress as integer states from StateEnum, plus received bytes, to a single
 * OnEventListener. The constructor builds the GoogleApiClient and one adapter object per Nearby or
 * client callback, and each adapter forwards to a private handler that updates mState and notifies
 * the listener. onStart must connect the client before startAdvertising or startDiscovery are
 * useful. An advertising device confirms incoming requests in a dialog, and a discovering device
 * confirms found endpoints in a dialog. Once connected, sendMessage and ping go to the one
 * remembered endpoint, and onStop stops whatever the current state shows and disconnects the
 * client.
 */
package up;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.AppIdentifier;
import com.google.android.gms.nearby.connection.AppMetadata;
import com.google.android.gms.nearby.connection.Connections;
import com.google.android.gms.nearby.connection.ConnectionsStatusCodes;

import java.util.ArrayList;
import java.util.List;

public final class NearbyApi {
    // --------------------------------------------
    // CLASSES
    // --------------------------------------------
    
    public static class TimeOutEnum {
        /**
         * Milliseconds, so 30000 is 30 seconds: what startAdvertising and startDiscovery pass.
         */
        public static final long TIMEOUT_ADVERTISE = 30000;
        public static final long TIMEOUT_DISCOVER = 30000;
    }
    
    /**
     * Values passed to OnStateChanged and returned by getState. IDLE holds until the Play services
     * client connects, and again after it is suspended or fails. READY follows a client connect, a
     * disconnect from the peer, or a failed start. ADVERTISING and DISCOVERING follow a successful
     * start, and CONNECTED follows an accepted link.
     */
    public static class StateEnum {
        public static final int STATE_IDLE = 1023;
        public static final int STATE_READY = 1024;
        public static final int STATE_ADVERTISING = 1025;
        public static final int STATE_DISCOVERING = 1026;
        public static final int STATE_CONNECTED = 1027;
    }
    
    // --------------------------------------------
    // INTERFACES
    // --------------------------------------------
    
    public interface OnEventListener {
        /**
         * Receives every payload from the peer except the single zero byte that ping sends.
         */
        public abstract void OnReceiveMessage(byte[] message);

        /**
         * Receives the new mState, always one of StateEnum. It is called only right after a
         * handler assigns mState, so the already-advertising and already-discovering results
         * produce no call.
         */
        public abstract void OnStateChanged(int state);
    }

    // --------------------------------------------
    // PRIVATE CONST
    // --------------------------------------------

    private static final String STRING_CONNECT = "Connect";
    /**
     * The %1 is replaced with String.replace, not a format call, so for an endpoint named Tab the
     * text becomes "Do you want to connect to Tab ?".
     */
    private static final String STRING_MESSAGE = "Do you want to connect to %1 ?";
    private static final String STRING_NO = "No";
    private static final String STRING_TITLE = "Connection Request";

    // --------------------------------------------
    // PRIVATE VARIABLES
    // --------------------------------------------

    private byte[] mPing = null;
    /**
     * Each callback adapter below is created once in the constructor and reused for every request.
     */
    private ResultCallback<Status> mStartDiscoveryResult = null;
    private ResultCallback<Connections.StartAdvertisingResult>  mAdvertisingResult = null;
    private OnEventListener mListener = null;
    /**
     * Only the most recent confirmation dialog is referenced; a new one replaces the reference,
     * and onMeEndpointLost dismisses whatever this holds.
     */
    private AlertDialog mAlertDialog = null;
    private GoogleApiClient mGoogleApiClient = null;
    private Connections.MessageListener mMessageListener = null;
    private Connections.EndpointDiscoveryListener mEndpointDiscoveryListener = null;
    private Connections.ConnectionResponseCallback mConnectionResponseCallback = null;
    private Connections.ConnectionRequestListener mConnectionRequestListener = null;
    private GoogleApiClient.ConnectionCallbacks mConnectionCallbacks = null;
    private GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener = null;
    /**
     * Copied from Core at construction; discovery searches for this id and onStop uses it to stop
     * discovery.
     */
    private String mServiceId = null;
    private Activity mContext = null;
    /**
     * Goes into the AppMetadata sent with each advertisement.
     */
    private String mPackageName = null;
    private int mState;
    /**
     * Set only when an incoming request is accepted or an outgoing one succeeds; sendMessage, ping
     * and the disconnect in onStop all address it.
     */
    private String mOtherEndpointId = null;

    // --------------------------------------------
    // PRIVATE METHODES
    // --------------------------------------------

    private void OnStartAdvertisingResult(Connections.StartAdvertisingResult result) {
        if(Config.debug) {
            Debug.d("NearbyApi.OnStartAdvertisingResult(...)");
        }
        
		// Three outcomes. Success moves to ADVERTISING. An already-advertising status leaves both
		// the state and the listener untouched. Any other failure falls back to READY and reports
		// it.
		if(result.getStatus().isSuccess()) {
            // We're advertising!
            mState = StateEnum.STATE_ADVERTISING;
            
            if(mListener != null) {
                mListener.OnStateChanged(mState);
            }

		} else if(result.getStatus().getStatusCode() == ConnectionsStatusCodes.STATUS_ALREADY_ADVERTISING) {
			// We're already advertising.
            
		} else {
            mState = StateEnum.STATE_READY;
            
			// We were unable to start advertising.
            if(mListener != null) {
                mListener.OnStateChanged(mState);
            }
		}
    }

    /**
     * Same three-way handling as the advertising result, applied to the status of startDiscovery.
     */
    private void OnStartDiscoveryResult(Status status) {
        if(Config.debug) {
            Debug.d("NearbyApi.OnStartDiscoveryResult(...)");
        }
        
		if(status.isSuccess()) {
            // We're discovering!
            mState = StateEnum.STATE_DISCOVERING;
            
            if(mListener != null) {
                mListener.OnStateChanged(mState);
            }
            
		} else if(status.getStatusCode() == ConnectionsStatusCodes.STATUS_ALREADY_DISCOVERING) {
			// We're already discovering.
            
		} else {
            mState = StateEnum.STATE_READY;
            
			// We were unable to start discovering.
            if(mListener != null) {
                mListener.OnStateChanged(mState);
            }
		}
    }

    /**
     * Accepts an incoming request after the user taps Connect. The endpoint id is stored and
     * CONNECTED reported only when the accept call succeeds; a failed accept leaves the state as
     * it was.
     */
    private void connectFrom(final String endpointId, final String endpointName) {
        if(Config.debug) {
            Debug.d("NearbyApi.connectFrom(...)");
        }
        
        // Passing mMessageListener routes messages and disconnects on this link to
        // onMeMessageReceived and onMeDisconnected.
        PendingResult<Status> pendingResult = Nearby.Connections.acceptConnectionRequest(
            mGoogleApiClient, endpointId,
            null, // No payload needed.
            mMessageListener);

        pendingResult.setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                if(status.isSuccess()) {
                    mOtherEndpointId = endpointId;
                    mState = StateEnum.STATE_CONNECTED;
                    
                    if(mListener != null) {
                        mListener.OnStateChanged(mState);
                    }
                }
            }
                
        });
    }

    /**
     * Sends a request to a discovered endpoint. The answer arrives later in onMeConnectionResponse
     * through mConnectionResponseCallback, so no state changes here.
     */
    private void connectTo(final String endpointId, final String endpointName) {
        if(Config.debug) {
            Debug.d("NearbyApi.connectTo(...)");
        }
        
        // Send a connection request to a remote endpoint.
        String myName = null;
        byte[] myPayload = null;

        // Same message listener as connectFrom, so both sides of a link feed the same handlers.
        PendingResult<Status> pendingResult = Nearby.Connections.sendConnectionRequest(
            mGoogleApiClient, myName, endpointId, myPayload,
            mConnectionResponseCallback, mMessageListener);
    }

    /**
     * Runs once the Play services client connects after onStart; READY is the state from which
     * advertising or discovery is started.
     */
    private void onMeConnected(Bundle connectionHint) {
        if(Config.debug) {
            Debug.d("NearbyApi.onMeConnected(...)");
        }

        mState = StateEnum.STATE_READY;
            
        if(mListener != null) {
            mListener.OnStateChanged(mState);
        }
    }

    /**
     * A failed client connection returns to IDLE; the ConnectionResult is not inspected.
     */
    private void onMeConnectionFailed(ConnectionResult result) {
        if(Config.debug) {
            Debug.d("NearbyApi.onMeConnectionFailed(...)");
        }

        mState = StateEnum.STATE_IDLE;
            
        if(mListener != null) {
            mListener.OnStateChanged(mState);
        }
    }

    /**
     * Called for requests that arrive while advertising. The dialog is not cancelable, so the user
     * must pick Connect (accept through connectFrom) or No (reject).
     */
    private void onMeConnectionRequest(final String endpointId, final String endpointName, final String deviceId, final byte[] payload) {
        if(Config.debug) {
            Debug.d("NearbyApi.onMeConnectionRequest(...)");
        }
        
		mAlertDialog = new AlertDialog.Builder(mContext)
            .setTitle(STRING_TITLE)
            .setMessage(STRING_MESSAGE.replace("%1", endpointName))
            .setCancelable(false)
            .setPositiveButton(STRING_CONNECT,
				new DialogInterface.OnClickListener() {
					public void onClick(
						DialogInterface dialog, int which) {
						connectFrom(endpointId, endpointName);
					}
				})
			.setNegativeButton(STRING_NO,
				new DialogInterface.OnClickListener() {
					public void onClick(
						DialogInterface dialog, int which) {
						// Rejecting leaves mState unchanged.
						Nearby.Connections.rejectConnectionRequest(
							mGoogleApiClient, endpointId);
					}
				})
			.create();

		mAlertDialog.show();
    }

	/**
	 * Outcome of connectTo. Only success is acted on; a refusal or error leaves the state
	 * unchanged.
	 */
	private void onMeConnectionResponse(String endpointId, Status status, byte[] payload) {
        if(Config.debug) {
            Debug.d("NearbyApi.onMeConnectionResponse(...)");
        }
        
		if(status.isSuccess()) {
			// Successful connection.

            mOtherEndpointId = endpointId;
            mState = StateEnum.STATE_CONNECTED;
            
            if(mListener != null) {
                mListener.OnStateChanged(mState);
            }
            
        }
    }

    /**
     * A suspended client drops to IDLE from any state, including CONNECTED.
     */
    private void onMeConnectionSuspended(int cause) {
        if(Config.debug) {
            Debug.d("NearbyApi.onMeConnectionSuspended(...)");
        }
        
        mState = StateEnum.STATE_IDLE;
            
        if(mListener != null) {
            mListener.OnStateChanged(mState);
        }
    }

	/**
	 * The peer went away; the state returns to READY while mOtherEndpointId keeps the old id.
	 */
	private void onMeDisconnected(String endpointId) {
        if(Config.debug) {
            Debug.d("NearbyApi.onMeDisconnected(...)");
        }
        
        mState = StateEnum.STATE_READY;
            
        if(mListener != null) {
            mListener.OnStateChanged(mState);
        }
    }

    /**
     * Each endpoint found during discovery opens its own confirmation dialog. No has a null
     * listener, so it only closes the dialog.
     */
    private void onMeEndpointFound(final String endpointId, String deviceId,
            final String endpointName, String serviceId) {

        if(Config.debug) {
            Debug.d("NearbyApi.onMeEndpointFound(...)");
        }
        
		mAlertDialog = new AlertDialog.Builder(mContext)
            .setTitle(STRING_TITLE)
            .setMessage(STRING_MESSAGE.replace("%1", endpointName))
            .setCancelable(false)
            .setPositiveButton(STRING_CONNECT,
				new DialogInterface.OnClickListener() {
					public void onClick(
						DialogInterface dialog, int which) {
						connectTo(endpointId, endpointName);
					}
				})
			.setNegativeButton(STRING_NO, null)
			.create();

		mAlertDialog.show();
    }
        
    /**
     * The id is not compared, so any dialog still showing is dismissed, not only one for this
     * endpoint.
     */
    private void onMeEndpointLost(String endpointId) {
        if(Config.debug) {
            Debug.d("NearbyApi.onMeEndpointLost(...)");
        }
        
		if(mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            
        }
    }

	/**
	 * Keeps the keep-alive bytes from ping out of OnReceiveMessage: {0} is dropped, while {0,0} or
	 * {1} is forwarded.
	 */
	private void onMeMessageReceived(String endpointId, byte[] payload, boolean isReliable) {
        // a single zero byte is a ping and is not forwarded
        if(payload.length != 1 || payload[0] != 0)
        {
            if(Config.debug) {
                Debug.d("NearbyApi.onMeMessageReceived");
            }
            
            if(mListener != null) {
                mListener.OnReceiveMessage(payload);
            }
        } 
    }

    // --------------------------------------------
    // PUBLIC METHODES
    // --------------------------------------------

    public OnEventListener getOnEventListener() {
        return mListener;
    }
    
    public int getState() {
        return mState;
    }

    /**
     * Only builds objects; nothing connects until onStart. The activity is kept because the
     * confirmation dialogs are built on it.
     */
    public NearbyApi(Activity context) {
        if(Config.debug) {
            Debug.d("NearbyApi(...)");
        }

        // One zero byte, the exact value onMeMessageReceived filters out.
        mPing = new byte[] {0};
        
        // Captured so each anonymous callback below calls the handlers of this instance.
        final NearbyApi nearbyApi = this;

        mContext = context;
        mPackageName = context.getPackageName();
        // Stays IDLE until onMeConnected runs.
        mState = StateEnum.STATE_IDLE;
        mServiceId = Core.metaNearbyServiceId;

        mStartDiscoveryResult = new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                nearbyApi.OnStartDiscoveryResult(status);
            }
        };

        mAdvertisingResult = new ResultCallback<Connections.StartAdvertisingResult>() {
            @Override
            public void onResult(Connections.StartAdvertisingResult result) {
                nearbyApi.OnStartAdvertisingResult(result);
            }
        };
        
        mConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle connectionHint) {
                nearbyApi.onMeConnected(connectionHint);
            }

            @Override
            public void onConnectionSuspended(int cause) {
                nearbyApi.onMeConnectionSuspended(cause);
            }
        };

        mConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {
                nearbyApi.onMeConnectionFailed(result);
            }
        };

        mConnectionRequestListener = new Connections.ConnectionRequestListener() {
            @Override
            public void onConnectionRequest(final String endpointId,
                final String endpointName,
                final String deviceId,
                final byte[] payload) {
                
                nearbyApi.onMeConnectionRequest(endpointId, endpointName, deviceId, payload);
            }
        };

        mMessageListener = new Connections.MessageListener() {
            @Override
            public void onDisconnected(String endpointId) {
                nearbyApi.onMeDisconnected(endpointId);
            }
            
            @Override
            public void onMessageReceived(String endpointId, byte[] data, boolean isReliable) {
                nearbyApi.onMeMessageReceived(endpointId, data, isReliable);
            }
        };

        mEndpointDiscoveryListener = new Connections.EndpointDiscoveryListener() {
            @Override
            public void onEndpointFound(final String endpointId, final String deviceId,
                final String endpointName, final String serviceId) {
                
                nearbyApi.onMeEndpointFound(endpointId, deviceId, endpointName, serviceId);
            }

            @Override
            public void onEndpointLost(String endpointId) {
                nearbyApi.onMeEndpointLost(endpointId);
            }
        };

        mConnectionResponseCallback = new Connections.ConnectionResponseCallback() {
            @Override
            public void onConnectionResponse(String endpointId, Status status, byte[] bytes) {
                nearbyApi.onMeConnectionResponse(endpointId, status, bytes);
            }
        };

        // Both listeners are added before build, so connect, suspension and failure reach
        // onMeConnected, onMeConnectionSuspended and onMeConnectionFailed.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
        builder.addOnConnectionFailedListener(mConnectionFailedListener);
        builder.addConnectionCallbacks(mConnectionCallbacks);
        builder.addApi(Nearby.CONNECTIONS_API);
        mGoogleApiClient = builder.build();
    }

    /**
     * Connecting is asynchronous; the result comes back through onMeConnected or
     * onMeConnectionFailed.
     */
    public void onStart() {
        if(Config.debug) {
            Debug.d("NearbyApi.onStart(...)");
        }
        
        // connect to google play services
        mGoogleApiClient.connect();
    }
    
    /**
     * Since only one state is held, at most one of discovery, advertising or the peer link is
     * stopped. The client is then disconnected whatever the state.
     */
    public void onStop() {
        if(Config.debug) {
            Debug.d("NearbyApi.onStop(...)");
        }
        
        // Nothing happens when the client never connected.
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected())
        {
            if(mState == StateEnum.STATE_DISCOVERING)
            {
                Nearby.Connections.stopDiscovery(mGoogleApiClient, mServiceId);

            } else if(mState == StateEnum.STATE_ADVERTISING)
            {
                Nearby.Connections.stopAdvertising(mGoogleApiClient);

            } else if(mState == StateEnum.STATE_CONNECTED)
            {
                // Leaves the peer before the client itself disconnects.
                Nearby.Connections.disconnectFromEndpoint(mGoogleApiClient, mOtherEndpointId);
            }
            
            // close connection
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Sends mPing reliably to the peer; the receiving side drops it, so it never reaches
     * OnReceiveMessage there.
     */
    public void ping() {
        if(Config.debug) {
            Debug.d("NearbyApi.ping(...)");
        }
        
        // Checks only that the Play services client is connected, not that mState is CONNECTED.
        if(mGoogleApiClient.isConnected())
        {
            Nearby.Connections.sendReliableMessage(mGoogleApiClient, mOtherEndpointId, mPing);
        }
    }
    
    public void sendMessage(byte[] message) {
        if(Config.debug) {
            Debug.d("NearbyApi.sendMessage(...)");
        }
        
        // A null message is ignored without error.
        if(message != null && mGoogleApiClient.isConnected())
        {
            Nearby.Connections.sendReliableMessage(mGoogleApiClient, mOtherEndpointId, message);
        }
    }
    
    /**
     * A new or null listener applies from the next event, because every handler checks for null
     * first.
     */
    public void setOnEventListener(OnEventListener listener) {
        mListener = listener;
    }

    /**
     * Advertises for TIMEOUT_ADVERTISE with a null name. Incoming requests go to
     * onMeConnectionRequest and the start result goes to OnStartAdvertisingResult.
     */
    public void startAdvertising() {
        if(Config.debug) {
            Debug.d("NearbyApi.startAdvertising(...)");
        }
        
		List<AppIdentifier> appIdList = new ArrayList<AppIdentifier>();
		// The only app identifier is this app's own package name.
		appIdList.add(new AppIdentifier(mPackageName));
		AppMetadata appMetadata = new AppMetadata(appIdList);

		// Advertising timeout in milliseconds
		long timeout = TimeOutEnum.TIMEOUT_ADVERTISE;
        
		String name = null;

		PendingResult<Connections.StartAdvertisingResult> result =
			Nearby.Connections.startAdvertising(mGoogleApiClient, name, appMetadata,
                timeout, mConnectionRequestListener);

		// Handle the result
		result.setResultCallback(mAdvertisingResult);
    }

    /**
     * Searches for mServiceId for TIMEOUT_DISCOVER. Each found endpoint goes to onMeEndpointFound
     * and the start status goes to OnStartDiscoveryResult.
     */
    public void startDiscovery() {
        if(Config.debug) {
            Debug.d("NearbyApi.startDiscovery(...)");
        }
        
		// Discover nearby apps that are advertising with the required
		// service ID.
        long timeout = TimeOutEnum.TIMEOUT_DISCOVER;

		// Returns a Pending Result
		PendingResult<Status> result =
			Nearby.Connections.startDiscovery(mGoogleApiClient, mServiceId, timeout, mEndpointDiscoveryListener);

		// Handle the result
		result.setResultCallback(mStartDiscoveryResult);
    }

}
