/*
 * Wraps a GoogleApiClient built for the Games API and the Drive app-folder scope, and runs its
 * sign-in lifecycle on behalf of the hosting activity. setup must run first, because every other
 * method that touches the client dereferences mGoogleApiClient. After that, the activity forwards
 * onStart, onStop and onActivityResult here. A persisted connect-me flag decides whether onStart
 * reconnects on its own, and mWait holds off that automatic connect while an activity result is
 * still pending. Connection outcomes reach the single GameHelperListener: success after a connect,
 * failure on suspension, an unresolvable error or disconnect, and cancel when the resolution UI is
 * dismissed.
 */
package up;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.request.GameRequest;

import java.util.ArrayList;

final class GameHelper {
	// Request codes for the UIs that we show with startActivityForResult:
	private final static int ACTIVITY_RESULT_RESOLVE = 1000;

	// Preference for connect-me state
	private final static String PREF_CONNECT_ME = "GameHelper.ConnectMe";

	private Activity mActivity = null;

	/**
	 * Game requests from the connection hint of the latest connect that carried a hint; a later
	 * connect with a null hint leaves the previous list in place.
	 */
	private ArrayList<GameRequest> mRequests = null;

	private GoogleApiClient mGoogleApiClient = null;

	private GameHelperListener mListener = null;

	private GoogleApiClient.ConnectionCallbacks mConnectionCallbacks = null;
	private GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener = null;

	/**
	 * In-memory copy of the persisted preference: set by a user-initiated sign-in, cleared on
	 * cancel, sign-out or a reconnect-required result.
	 */
	private boolean mConnectMe = false;

	/**
	 * True while an activity result is expected; it blocks the automatic connect in onStart and is
	 * cleared by the next onActivityResult, whatever its request code.
	 */
	private boolean mWait = false;

	public static interface GameHelperListener {
		public abstract void onSignInCanceled();

		public abstract void onSignInFailed();

		public abstract void onSignInSucceeded();
	}

	public GameHelper(Activity activity) {
		mConnectMe = Core.getPrefBoolean(PREF_CONNECT_ME, false);
		mActivity = activity;
	}

	private void _onConnected(Bundle connectionHint) {
		if (Config.verbose) Debug.v("GameHelper._onConnected");

		// Requests are only replaced when a hint exists, so listeners reading getRequests after
		// success may see an earlier list.
		if (connectionHint != null)
			mRequests = Games.Requests.getGameRequestsFromBundle(connectionHint);

		if (mListener != null) mListener.onSignInSucceeded();
	}

	private void _onConnectionFailed(ConnectionResult connectionResult) {
		if (Config.verbose) Debug.v("GameHelper._onConnectionFailed");

		// A resolvable failure launches the resolution UI, and its outcome returns through
		// onActivityResult with ACTIVITY_RESULT_RESOLVE; without a resolution the listener hears
		// onSignInFailed and connect-me is left unchanged.
		if (connectionResult.hasResolution()) {
			try {
				// Try to resolve this
				connectionResult.startResolutionForResult(mActivity, ACTIVITY_RESULT_RESOLVE);
			} catch (IntentSender.SendIntentException e) {
				// The intent was canceled before it was sent. 
				// Try connecting again
				mGoogleApiClient.connect();
			}
		} else if (mListener != null) mListener.onSignInFailed();
	}

	private void _onConnectionSuspended(int cause) {
		if (Config.verbose) Debug.v("GameHelper._onConnectionSuspended");
		if (mListener != null) mListener.onSignInFailed();
	}

	@SuppressWarnings("unused")
	public void enableDebugLog(boolean enabled) {
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	public ArrayList<GameRequest> getRequests() {
		return mRequests;
	}

	/**
	 * Writes the preference only when the value changes, so repeated calls with the same value
	 * leave storage alone.
	 */
	private void setConnectMe(boolean connectMe) {
		if (mConnectMe != connectMe) {
			Core.setPrefBoolean(PREF_CONNECT_ME, connectMe);
			mConnectMe = connectMe;
		}
	}

	public boolean isConnecting() {
		return mGoogleApiClient.isConnecting();
	}

	public boolean isSignedIn() {
		return mGoogleApiClient.isConnected();
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if (Config.verbose) Debug.v("GameHelper.onActivityResult");

		switch (requestCode) {
			case ACTIVITY_RESULT_RESOLVE:
				if (Config.verbose) Debug.v("GameHelper.ACTIVITY_RESULT_RESOLVE " + responseCode);
				if (responseCode == Activity.RESULT_OK) {
					// Resolution succeeded; connect again only if no connect is already running or
					// done, so the client is never asked to connect twice.
					if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected())
						// Try connecting again
						mGoogleApiClient.connect();
				} else if (responseCode == Activity.RESULT_CANCELED) {
					// Turning connect-me off stops onStart from retrying on every start after the
					// user dismissed the resolution UI.
					setConnectMe(false);
					if (mListener != null) mListener.onSignInCanceled();
				}
				break;
			default:
				if (Config.verbose) Debug.v("GameHelper." + requestCode + " " + responseCode);
				// For any other request code, a reconnect-required response drops connect-me and
				// disconnects, which also reports onSignInFailed. Otherwise, when a result was
				// awaited with connect-me on, this makes the connect that onStart skipped while
				// mWait was set.
				if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
					// Stop trying and drop the connection
					setConnectMe(false);
					disconnect();
				} else if (mWait && mConnectMe && !mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting())
					mGoogleApiClient.connect();
				break;
		}

		// Reset sign-in wait
		if (mWait) mWait = false;
	}

	public void onStart(Activity activity) {
		if (Config.verbose) Debug.v("GameHelper.onStart");
		// Auto-connect needs all four conditions: connect-me on, no result pending, not connected
		// and not already connecting.
		if (mConnectMe && !mWait && !mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) mGoogleApiClient.connect();
	}

	public void onStop() {
		if (Config.verbose) Debug.v("GameHelper.onStop");
		if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()) mGoogleApiClient.disconnect();
	}

	/**
	 * Builds the client and its callbacks; both callback objects only delegate to the private
	 * handlers above.
	 */
	public void setup(GameHelperListener listener) {
		if (Config.verbose) Debug.v("GameHelper.setup");

		mListener = listener;

		mConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
			public void onConnectionFailed(ConnectionResult connectionResult) {
				_onConnectionFailed(connectionResult);
			}
		};

		mConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
			public void onConnected(Bundle connectionHint) {
				_onConnected(connectionHint);
			}

			public void onConnectionSuspended(int cause) {
				_onConnectionSuspended(cause);
			}
		};

		// Create the Google Api Client with access to Games
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity);
		builder.addConnectionCallbacks(mConnectionCallbacks);
		builder.addOnConnectionFailedListener(mConnectionFailedListener);
		Games.GamesOptions.Builder options = Games.GamesOptions.builder();
		// Games is requested without requiring the Google+ API.
		options.setRequireGooglePlus(false);

		builder.addApi(Games.API, options.build()).addScope(Games.SCOPE_GAMES);
		// The same client also carries the Drive API with the app-folder scope, so a single
		// connect covers both.
		builder.addApi(Drive.API).addScope(Drive.SCOPE_APPFOLDER);

		mGoogleApiClient = builder.build();
	}

	public void beginUserInitiatedSignIn() {
		if (Config.verbose) Debug.v("GameHelper.beginUserInitiatedSignIn");

		// Start the connection process only if we are not connected
		if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
			// mWait is set before connecting so that, if the sign-in UI stops and restarts the
			// activity, onStart does not start a second connect.
			mWait = true;
			setConnectMe(true);
			mGoogleApiClient.connect();
		}
	}

	public void signOut() {
		if (Config.verbose) Debug.v("GameHelper.signOut");

		// Signs out of Games before the client is disconnected below, while it may still be
		// connected.
		Games.signOut(mGoogleApiClient);

		setConnectMe(false);

		disconnect();
	}

	public void setConnectOnStart(@SuppressWarnings("unused") boolean enable) {
	}

	public void disconnect() {
		if (Config.verbose) Debug.v("GameHelper.disconnect");

		if (mGoogleApiClient.isConnected()
			|| mGoogleApiClient.isConnecting()) mGoogleApiClient.disconnect();
		// The listener hears onSignInFailed on every call, even when nothing was connected.
		if (mListener != null) mListener.onSignInFailed();
	}

	/**
	 * Lets callers announce an expected activity result, such as one from a Games UI, so the next
	 * onStart skips its automatic connect until onActivityResult clears the flag.
	 */
	public void WaitForResult() {
		mWait = true;
	}
}
