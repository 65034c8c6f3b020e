/*
 * Bridges Google Play Games services to a host layer that receives results as named callbacks
 * through Core.Callback. Most callbacks carry Base64 text of a binary record built with
 * RawOutputStream. Activity_OnCreate builds one GameHelper plus reusable listeners and result
 * callbacks, and Activity_OnStart and Activity_OnStop forward to that helper and, when
 * Core.metaUseNearby is set, to a NearbyApi instance. Most public calls check sign-in and then
 * either post work through Core.postRunnable or open a Play Games screen whose outcome returns
 * through Activity_OnActivityResult. Asynchronous results reach the On*Result handlers, which
 * serialize, release and report them. Shared static state includes the open snapshot, which must
 * be loaded before a commit, and the last batch of game requests, which later acceptance results
 * are matched against.
 */
package up;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.event.Events;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestBuffer;
import com.google.android.gms.games.quest.QuestEntity;
import com.google.android.gms.games.quest.QuestUpdateListener;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.OnRequestReceivedListener;
import com.google.android.gms.games.request.Requests;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

/** Google Play Games API */
public final class GameServices
{	
	// Callbacks
	private static final String CALLBACK_ACHIEVEMENTS_LOADED = "GameServices_onAchievementsLoaded";
	/**
	 * Each name is the first argument to Core.Callback. Most payloads are Base64 text of a
	 * RawOutputStream record. The three sign-in callbacks send no payload, request-removed sends
	 * the raw id, and the Nearby status and request-sent callbacks send a decimal string.
	 */
	private static final String	CALLBACK_LEADERBOARDS_SCORES_LOADED = "GameServices_onLeaderboardsScoresLoaded";
	private static final String CALLBACK_LOAD_QUESTS_RESULT = "GameServices_onQuestsLoaded";
	private static final String CALLBACK_NEARBY_MESSAGE = "GameServices_onNearbyMessage";
	private static final String CALLBACK_NEARBY_STATUSCHANGED = "GameServices_onNearbyStatusChanged";
	private static final String CALLBACK_QUEST_COMPLETED = "GameServices_onQuestCompleted";
	private static final String CALLBACK_QUEST_EVENT_RESULT = "GameServices_onQuestEventResult";
	private static final String CALLBACK_REQUEST_RECEIVED = "GameServices_onRequestReceived";
	private static final String CALLBACK_REQUEST_REMOVED = "GameServices_onRequestRemoved";
	private static final String CALLBACK_REQUEST_SENT = "GameServices_onRequestSent";
	private static final String CALLBACK_REQUEST_UPDATE = "GameServices_onRequestUpdated";
	private static final String CALLBACK_SHOW_QUESTS_RESULT = "GameServices_onQuestsClicked";
	private static final String CALLBACK_SIGN_IN_CANCELED = "GameServices_onSignInCanceled";
	private static final String CALLBACK_SIGN_IN_FAIL = "GameServices_onSignInFailed";
	private static final String CALLBACK_SIGN_IN_SUCCEEDED = "GameServices_onSignInSucceeded";
	private static final String CALLBACK_SNAPSHOT_LOADED = "GameServices_onSnapshotLoaded";
	private static final String CALLBACK_STATE_LOADED = "GameServices_onStateLoaded";
	// Activity request codes
	private static final int RESULT_INBOX_RESULT = 0x11110003;
	/**
	 * The codes are distinct so Activity_OnActivityResult can tell which Play Games screen
	 * returned. Only the quest, send-request and inbox codes get handling beyond gameHelper.
	 */
	private static final int RESULT_SEND_REQUEST = 0x11110002;
	private static final int RESULT_SHOW_ACHIEVEMENTS = 0x11110006;
	private static final int RESULT_SHOW_LEADERBOARD = 0x11110004;
	private static final int RESULT_SHOW_LEADERBOARDS = 0x11110005;
	private static final int RESULT_SHOW_QUEST = 0x11110001;
	private static final int RESULT_SHOW_SNAPSHOTS = 0x11110007;
	// Callbacks
	private static ResultCallback<Achievements.LoadAchievementsResult> achievementsCallback;
	/**
	 * Built once in GameServices_OnCreate and reused for every load of their kind, each forwarding
	 * straight to its On*Result handler; they stay null until then.
	 */
	private static ResultCallback<Events.LoadEventsResult> eventsCallback;
	private static ResultCallback<Quests.LoadQuestsResult> questsCallback;
	private static ResultCallback<Snapshots.OpenSnapshotResult> snapshotCallback;
	private static ResultCallback<Requests.UpdateRequestsResult> requestsUpdateCallback;
	private static ResultCallback<Leaderboards.LoadScoresResult> leaderboardsCallback;	
	// Game Helper
	private static GameHelper gameHelper;	
	// Game Requests
	private static ArrayList<GameRequest> gameRequests;
	// Nearby
	private static NearbyApi nearby;
	/**
	 * Kept with nearby in a static field; forwards incoming messages and state changes to
	 * Nearby_OnReceiveMessage and Nearby_OnStateChanged.
	 */
	private static NearbyApi.OnEventListener nearbyListener;
	// Quest Update Listener
	private static QuestUpdateListener questUpdateListener;
	// Request Received Listener
	private static OnRequestReceivedListener requestListener;
	// GameServices Helper Listener
	private static GameHelper.GameHelperListener signInListener;
	// Snapshots
	private static Snapshot snapshot;
	
	/**
	 * The class is static-only, and the private constructor blocks instances.
	 */
	private GameServices()
	{
	}	

	protected static final void Activity_OnActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (Config.verbose)
			Debug.v("GameServices.Activity_onActivityResult");
		
		try
		{
			if (gameHelper != null)
			{								
				// The helper sees every result first. Screen-specific parsing runs after it, and
				// the achievements, leaderboards and snapshot-picker codes stop here.
				gameHelper.onActivityResult(requestCode, resultCode, data);
				
				if (requestCode == GameServices.RESULT_SHOW_QUEST)
					ParseQuestActivityResult(data);
				else
				if (requestCode == GameServices.RESULT_SEND_REQUEST)
					ParseSendRequestActivityResult(resultCode);
				else
				if (requestCode == GameServices.RESULT_INBOX_RESULT)
					ParseInboxActivityResult(resultCode, data);
			}
		}
		catch (Exception ex)
		{
			// Exceptions go to Core.ex instead of propagating to the activity; the same pattern
			// wraps nearly every method below.
			Core.ex(ex);
		}
	}
	
	protected static final void Activity_OnConfigurationChanged(Configuration newConfig)
	{
	}
	
	/**
	 * GameServices must be created before Activity_OnStart, because GameServices_OnStart skips the
	 * helper while it is null. Nearby is set up only when Core.metaUseNearby is true.
	 */
	protected static final void Activity_OnCreate(PluginActivity activity)
	{
		if (Config.verbose)
			Debug.v("GameServices.Activity_OnCreate");
		
		GameServices_OnCreate(activity);
	
		if (Core.metaUseNearby)
			Nearby_OnCreate(activity);
	}

	/**
	 * Nothing is torn down here; gameHelper and nearby keep their static values.
	 */
	protected static final void Activity_OnDestroy()
	{
	}
	
	protected static final void Activity_OnPause()
	{
	}

	protected static final void Activity_OnResume()
	{	
	}
	
	/**
	 * The helper is started first, then Nearby under the same Core.metaUseNearby flag;
	 * Activity_OnStop follows the same order.
	 */
	protected static final void Activity_OnStart()
	{
		if (Config.verbose)
			Debug.v("GameServices.Activity_OnStart");
		
		GameServices_OnStart();
		
		if (Core.metaUseNearby)
			Nearby_OnStart();
	}
	
	protected static final void Activity_OnStop()
	{
		if (Config.verbose)
			Debug.v("GameServices.Activity_OnStop");
		
		GameServices_OnStop();
		
		if (Core.metaUseNearby)
			Nearby_OnStop();
	}
	
	protected static final void Application_OnCreate(PluginApplication app)
	{
	}
	
	protected static final void Application_OnTerminate()
	{
	}
	
	/**
	 * Returns null for null or empty input and when decoding fails, so callers need their own
	 * fallback, as requets_showSend does with the app icon.
	 */
	private static final Bitmap BitmapFromBytes(byte[] bytes)
	{
		Bitmap bitmap = null; 

		try
		{
			if (bytes != null && bytes.length > 0)
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
		
		return bitmap;
	}

	/**
	 * Runs after each successful sign-in. The requests gameHelper reports go through
	 * HandleGameRequests, which asks the Games client to accept them.
	 */
	private static final void CheckRequests()
	{
		if (Config.debug)
			Debug.v("GameServices.CheckRequests");
		
		ArrayList<GameRequest> requests;
		
		requests = gameHelper.getRequests();
		
		HandleGameRequests(requests);
	}
	
	private static final void GameServices_OnCreate(Activity activity)
	{
		if (Config.verbose)
			Debug.v("GameServices.GameServices_OnCreate");
		
		try
		{
			// The helper is built from Core.activity. signInListener has to exist before setup,
			// which receives it at the end of this method.
			gameHelper = new GameHelper(Core.activity);
			
			gameHelper.enableDebugLog(Config.debug);
			// Connect-on-start is set to false, so the signIn() method shown here is what begins a
			// user sign-in.
			gameHelper.setConnectOnStart(false);
			
			// This listener, like requestListener, is registered with the Games client only after
			// sign-in, in OnSignInSucceededPrivate.
			questUpdateListener = new QuestUpdateListener()
			{
				@Override
				public void onQuestCompleted(Quest quest)
				{	
					GameServices.OnQuestCompleted(quest);
				}
			};
			
			// Received requests are serialized in full, while removals carry only the request id
			// string.
			requestListener = new OnRequestReceivedListener()
			{	
				@Override
				public void onRequestReceived(GameRequest request)
				{
					GameServices.OnRequestReceived(request);
				}
				
				@Override
				public void onRequestRemoved(String request)
				{
					GameServices.OnRequestRemoved(request);
				}
			};
			
			signInListener = new GameHelper.GameHelperListener()
			{	
				@Override
				public void onSignInCanceled()
				{
					GameServices.OnSignInCanceled();
				}
				
				@Override
				public void onSignInFailed()
				{				
					GameServices.OnSignInFailed();			
				}
				
				@Override
				public void onSignInSucceeded()
				{
					GameServices.OnSignInSucceededPrivate();
				}
			};
			
			// Each result callback only forwards. Serialization and releasing the result happen in
			// the matching On*Result method.
			achievementsCallback = new ResultCallback<Achievements.LoadAchievementsResult>()
			{				
				@Override
				public void onResult(Achievements.LoadAchievementsResult result)
				{
					GameServices.OnAchievResult(result);					
				}
			};
			
			eventsCallback = new ResultCallback<Events.LoadEventsResult>()
			{				
				@Override
				public void onResult(Events.LoadEventsResult result)
				{
					GameServices.OnEventResult(result);					
				}
			};
			
			questsCallback = new ResultCallback<Quests.LoadQuestsResult>()
			{				
				@Override
				public void onResult(Quests.LoadQuestsResult result)
				{
					GameServices.OnLoadQuestsResult(result);					
				}
			};
			
			snapshotCallback = new ResultCallback<Snapshots.OpenSnapshotResult>()
			{				
				@Override
				public void onResult(Snapshots.OpenSnapshotResult result)
				{
					GameServices.OnOpenSnapshotResult(result);					
				}
			};
			
			requestsUpdateCallback = new ResultCallback<Requests.UpdateRequestsResult>()
			{				
				@Override
				public void onResult(Requests.UpdateRequestsResult result)
				{
					GameServices.OnUpdateRequestsResult(result);					
				}
			};
			
			leaderboardsCallback = new ResultCallback<Leaderboards.LoadScoresResult>()
			{				
				@Override
				public void onResult(Leaderboards.LoadScoresResult result)
				{
					GameServices.OnLoadScoresResult(result);					
				}
			};
			
			// setup comes last, so every listener and callback is in place by the time the helper
			// can report.
			gameHelper.setup(signInListener);
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}

	private static final void GameServices_OnStart()
	{
		if (Config.verbose)
			Debug.v("GameServices.GameServices_OnStart");
		
		try
		{
			// gameHelper stays null if constructing it in GameServices_OnCreate threw, so the
			// lifecycle calls then do nothing.
			if (gameHelper != null)
				gameHelper.onStart(Core.activity);
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}

	private static final void GameServices_OnStop()
	{
		if (Config.verbose)
			Debug.v("GameServices.GameServices_OnStop");
		
		try
		{
			if (gameHelper != null)
				gameHelper.onStop();
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}
	
	/**
	 * Linear scan of the batch kept by HandleGameRequests, comparing request ids. Returns null
	 * when the list or id is null, or when no id matches.
	 */
	private static final GameRequest GetRequestById(String request)
	{
		GameRequest result = null;
		
		if (gameRequests != null && request != null)
		{
			for (int i = 0; i < gameRequests.size(); i++)
			{
				result = gameRequests.get(i);
				
				if (request.equals(result.getRequestId()) == true)
					return result;
			}
		}
		
		result = null;		
		return result;
	}
	
	/**
	 * For a non-empty batch, replaces gameRequests with a copy and asks the Games client to accept
	 * every id, returning true. The outcome arrives in OnUpdateRequestsResult, which needs this
	 * copy to map ids back to requests. A null or empty batch returns false and leaves
	 * gameRequests untouched.
	 */
	private static final boolean HandleGameRequests(ArrayList<GameRequest> requests)
	{
		if (Config.debug)
			Debug.v("GameServices.HandleGameRequests");
		
		if (requests != null && requests.size() > 0)
		{	
			// Filled before acceptRequests is issued, because its callback reads this list.
			gameRequests = new ArrayList<GameRequest>();

			ArrayList<String> list =  new ArrayList<String>();
			
			for (int i = 0; i < requests.size(); i++)
			{
				GameRequest gameRequest=  requests.get(i);
				
				list.add(gameRequest.getRequestId());
				
				gameRequests.add(gameRequest);
				
				if (Config.debug)
					Debug.v(gameRequest.getRequestId());
			}
			
			Games.Requests.acceptRequests(gameHelper.getApiClient(), list).setResultCallback(requestsUpdateCallback);
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * The listener is attached right after construction, before Nearby_OnStart can run, so events
	 * from the first start reach the callbacks.
	 */
	private static final void Nearby_OnCreate(Activity activity)
	{
		if (Config.verbose)
			Debug.v("GameServices.Nearby_OnCreate");
		
		try
		{	
			nearbyListener = new NearbyApi.OnEventListener()
			{
				@Override
				public void OnReceiveMessage(byte[] message)
				{
					GameServices.Nearby_OnReceiveMessage(message);
				}
				
				@Override
				public void OnStateChanged(int status)
				{					
					GameServices.Nearby_OnStateChanged(status);
				}
			};
						
			nearby = new NearbyApi(activity);

			nearby.setOnEventListener(nearbyListener);
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}
	
	/**
	 * The raw message is rewrapped as a RawOutputStream byte-array record before Base64, matching
	 * how byte arrays are written in the other payloads.
	 */
	private static final void Nearby_OnReceiveMessage(byte[] message)
	{
		if (Config.verbose)
			Debug.v("GameServices.Nearby_OnReceiveMessage");
		
		try
		{
			byte[] buf = null;
			String data =  null;
			RawOutputStream outs =  new RawOutputStream();
			
			outs.writeByteArray(message);						
			buf = outs.toByteArray();			
			outs.close();
			
			data = Base64.encode(buf);
			
			Core.Callback(CALLBACK_NEARBY_MESSAGE, data);		
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}
	
	private static final void Nearby_OnStart()
	{
		if (Config.verbose)
			Debug.v("GameServices.Nearby_OnStart");
		
		try
		{
			if (nearby != null)
				nearby.onStart();
		}
		catch (Exception ex)
		{	
			Core.ex(ex);
		}
	}
	
	/**
	 * Reports the status as its decimal string; for example, 2 becomes "2".
	 */
	private static final void Nearby_OnStateChanged(int status)
	{	
		if (Config.verbose)
			Debug.v("GameServices.Nearby_OnStateChanged");
		
		try
		{	
			String data = "" + status;			
			
			Core.Callback(CALLBACK_NEARBY_STATUSCHANGED, data);
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}
	
	private static final void Nearby_OnStop()
	{
		if (Config.verbose)
			Debug.v("GameServices.Nearby_OnStop");
		
		try
		{
			if (nearby != null)
				nearby.onStop();
		}
		catch (Exception ex)
		{	
			Core.ex(ex);
		}
	}
	
	/**
	 * Returns 0 when Nearby was never created or when getState throws.
	 */
	public static final int Nearby_getState()
	{
		if (Config.verbose)
			Debug.v("GameServices.Nearby_getState");
		
		int state = 0;
		
		try
		{
			if (nearby != null)
				state = nearby.getState();
		}
		catch (Exception ex)
		{	
			Core.ex(ex);
			state = 0;
		}
		
		return state;
	}
	
	public static final void Nearby_ping()
	{
		if (Config.verbose)
			Debug.v("GameServices.Nearby_Ping");
		
		try
		{
			// Runs on the caller's thread, as sendMessage does. Advertising and discovery are
			// posted instead.
			if (nearby != null)
				nearby.ping();
		}
		catch (Exception ex)
		{	
			Core.ex(ex);
		}
	}
	
	public static final void Nearby_sendMessage(byte[] message)
	{ 
		if (Config.verbose)
			Debug.v("GameServices.Nearby_sendMessage");
		
		try
		{
			if (nearby != null)
				nearby.sendMessage(message);
		}
		catch (Exception ex)
		{	
			Core.ex(ex);
		}
	}
	
	public static final void Nearby_startAdvertising()
	{	
		if (Config.verbose)
			Debug.v("GameServices.Nearby_startAdvertising");
		
		// Posted through Core.postRunnable; a null nearby, such as when Core.metaUseNearby is
		// false, makes this do nothing.
		Core.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (nearby != null)
						nearby.startAdvertising();
				}
				catch (Exception ex)
				{	
					Core.ex(ex);
				}
			}
		});		
	}
	
	public static final void Nearby_startDiscovery()
	{	
		if (Config.verbose)
			Debug.v("GameServices.Nearby_startDiscovery");
		
		Core.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (nearby != null)
						nearby.startDiscovery();
				}
				catch (Exception ex)
				{	
					Core.ex(ex);
				}
			}
		});		
	}
	
	/**
	 * Payload is int status, int count, then for each achievement its id, name, description, type
	 * and state, plus total and current steps only for incremental ones. For example, an OK result
	 * with one incremental achievement at 3 of 10 steps gives status, 1, the three strings, type,
	 * state, 10, 3.
	 */
	private static final void OnAchievResult(Achievements.LoadAchievementsResult result)
	{
		if (Config.debug)
			Debug.v("GameServices.onAchievResult");
		
		try
		{
			byte[] buf = null;
			String data = null;
			RawOutputStream outs;
			AchievementBuffer buffer = null; 
			int statusCode = result.getStatus().getStatusCode();
			
			outs = new RawOutputStream();						
			outs.writeInt(statusCode);			
			
			buffer = result.getAchievements();			
			
			// A non-OK status or a missing buffer still sends a payload: the status followed by a
			// count of 0.
			if (buffer != null)
			{
				if (statusCode == GamesStatusCodes.STATUS_OK)
				{		
					outs.writeInt(buffer.getCount());
					
					for (Achievement a : buffer)
					{									
						outs.writeString(a.getAchievementId());
						outs.writeString(a.getName());
						outs.writeString(a.getDescription());
						outs.writeInt(a.getType());						
						outs.writeInt(a.getState());
						
						if (a.getType() == Achievement.TYPE_INCREMENTAL)
						{
							outs.writeInt(a.getTotalSteps());
							outs.writeInt(a.getCurrentSteps());
						}
					}
				}
				else
				{
					outs.writeInt(0);
				}
				
				// Buffer is closed and the result released before encoding; nothing read from them
				// is needed after this point.
				buffer.close();
			}
			else
			{
				outs.writeInt(0);
			}
			
			result.release();
			
			buf = outs.toByteArray();			
			outs.close();
			
			// The host receives this Base64 text and has to read the fields back in exactly the
			// order they were written above.
			data = Base64.encode(buf);
			
			Core.Callback(CALLBACK_ACHIEVEMENTS_LOADED, data);
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}
	
	/**
	 * Payload starts directly with the count, then for each event its id, name, description and
	 * long value. A non-OK status or a null buffer sends only a count of 0. It is reported under
	 * CALLBACK_QUEST_EVENT_RESULT.
	 */
	private static final void OnEventResult(Events.LoadEventsResult result)
	{
		if (Config.debug)
			Debug.v("GameServices.OnEventResult");
		
		try
		{
			int statusCode;
			EventBuffer buffer;
			byte[] buf;
			String data;
			RawOutputStream outs;
			
			statusCode = result.getStatus().getStatusCode();
			outs =  new RawOutputStream();
			buffer = result.getEvents();
			
			if (buffer != null)
			{
				if (statusCode == GamesStatusCodes.STATUS_OK)
				{					
					outs.writeInt(buffer.getCount());
					
					for (int i = 0; i < buffer.getCount(); i++)
					{
						Event event = buffer.get(i);
						
						outs.writeString(event.getEventId());
						outs.writeString(event.getName());
						outs.writeString(event.getDescription());	
						outs.writeLong(event.getValue());						
					}
					
				}
				else
				{
					outs.writeInt(0);
				}
				
				buffer.close();
			}
			else
			{
				outs.writeInt(0);
			}
			
			result.release();
			
			buf = outs.toByteArray();
			outs.close();
			
			data = Base64.encode(buf);	
			
			Core.Callback(CALLBACK_QUEST_EVENT_RESULT, data);			
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}
	
	/**
	 * Payload is int status, int count, then one WriteQuestAndMilestone record per quest. A non-OK
	 * status or a missing buffer leaves the count at 0.
	 */
	private static final void OnLoadQuestsResult(Quests.LoadQuestsResult result)
	{
		if (Config.debug)
			Debug.v("GameServices.OnLoadQuestsResult");
		
		try
		{	
			int statusCode = result.getStatus().getStatusCode();
			byte[] buf = null;
			String data = null;
			RawOutputStream outs = new RawOutputStream();			
			
			outs.writeInt(statusCode);
			
			QuestBuffer buffer = result.getQuests();
			
			if (buffer != null)
			{	
				if (statusCode == GamesStatusCodes.STATUS_OK)
				{				
					outs.writeInt(buffer.getCount());
					
					for (Quest quest : buffer)
					{
						WriteQuestAndMilestone(outs, quest);
					}
				}
				else
				{
					outs.writeInt(0);
				}
				
				buffer.close();			
				buffer = null;
			}
			else
			{
				outs.writeInt(0);
			}
			
			result.release();			
			
			buf = outs.toByteArray();			
			outs.close();			
			
			data = Base64.encode(buf);			
			
			Core.Callback(CALLBACK_LOAD_QUESTS_RESULT, data);			
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}
	
	/**
	 * For each score it writes display rank, display score, holder name, hi-res and icon image
	 * URLs, score tag and the timestamp in milliseconds. It then writes one byte: 1 when isItMe
	 * matches the current player, else 0.
	 */
	private static final void OnLoadScoresResult(Leaderboards.LoadScoresResult result)
	{
		if (Config.debug)
			Debug.v("GameServices.OnLoadScoresResult");
		
		try
		{
			int statusCode = result.getStatus().getStatusCode();
			byte[] buf = null;
			String data = null;
			RawOutputStream outs = new RawOutputStream();
			
			outs.writeInt(statusCode);
			
			LeaderboardScoreBuffer buffer = result.getScores();
			
			if (buffer != null)
			{	
				if (statusCode == GamesStatusCodes.STATUS_OK)
				{				
					outs.writeShort(buffer.getCount());
					
					for (LeaderboardScore score : buffer)
					{
						outs.writeString(score.getDisplayRank());
						outs.writeString(score.getDisplayScore());
						outs.writeString(score.getScoreHolderDisplayName());
						outs.writeString(score.getScoreHolderHiResImageUrl());
						outs.writeString(score.getScoreHolderIconImageUrl());
						outs.writeString(score.getScoreTag());
						outs.writeLong(score.getTimestampMillis());
						outs.writeByte((isItMe(score.getScoreHolder()) == true) ? 0x01 : 0x00);
					}
				}
				else
				{
					outs.writeInt(0);
				}
				
				buffer.close();			
				buffer = null;
			}
			else
			{
				outs.writeInt(0);
			}
			
			result.release();
			
			buf = outs.toByteArray();
			outs.close();
			
			data = Base64.encode(buf);
			
			Core.Callback(CALLBACK_LEADERBOARDS_SCORES_LOADED, data);			
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}
	
	/**
	 * OK loads and reports the snapshot. A conflict is resolved, and its result comes back here
	 * through snapshotCallback, so repeated conflicts loop until an open succeeds. Any other
	 * status is dropped with no callback to the host.
	 */
	private static final void OnOpenSnapshotResult(Snapshots.OpenSnapshotResult result)
	{
		if (Config.debug)
			Debug.v("GameServices.OnOpenSnapshotResult");
		
		try
		{	
			int statusCode = result.getStatus().getStatusCode();
			
			if (statusCode == GamesStatusCodes.STATUS_OK)
				OnSnapshotLoadedResult(result);
			else
			if (statusCode == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT)
				OnSnapshotConflictResult(result);
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}
	
	/**
	 * Fired by questUpdateListener; reports one quest record with no status or count prefix.
	 */
	private static final void OnQuestCompleted(Quest quest)
	{
		if (Config.debug)
			Debug.v("GameServices.OnQuestCompleted");
		
		try
		{
			byte[] buf = null;
			String data = null;
			RawOutputStream outs = new RawOutputStream();	
			
			WriteQuestAndMilestone(outs, quest);
			
			buf = outs.toByteArray();			
			outs.close();
			
			data = Base64.encode(buf);
			
			Core.Callback(CALLBACK_QUEST_COMPLETED, data);		
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}	
	
	/**
	 * Fired by requestListener for a newly arrived request; the payload is a single
	 * WriteGameRequest record.
	 */
	private static final void OnRequestReceived(GameRequest request)
	{
		if (Config.debug)
			Debug.v("GameServices.OnRequestReceived");

		try
		{	
			byte[] buf = null;
			String data = null;
			RawOutputStream outs = new RawOutputStream();
			
			WriteGameRequest(outs, request);
			
			buf = outs.toByteArray();				
			outs.close();
			
			data = Base64.encode(buf);
			
			Core.Callback(CALLBACK_REQUEST_RECEIVED, data);
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}	
	
	/**
	 * The removed request id goes to the host as it is, without Base64 encoding.
	 */
	private static final void OnRequestRemoved(String request)
	{
		if (Config.debug)
			Debug.v("GameServices.OnRequestRemoved");
		
		try
		{	
			Core.Callback(CALLBACK_REQUEST_REMOVED, request);			
		}		
		catch (Exception ex)
		{
			Core.ex(ex);
		}		
	}

	/**
	 * The three sign-in outcomes send only the callback name, with no payload.
	 */
	private static final void OnSignInCanceled()
	{		
		if (Config.debug)
			Debug.v("GameServices.OnSignInCanceled");
		
		Core.Callback(CALLBACK_SIGN_IN_CANCELED);
	}
	
	private static final void OnSignInFailed()
	{		
		if (Config.debug)
			Debug.v("GameServices.onSignInFailed");
		
		Core.Callback(CALLBACK_SIGN_IN_FAIL);
	}
	
	private static final void OnSignInSucceeded()
	{		
		if (Config.debug)
			Debug.v("GameServices.onSignInSucceeded");
		
		Core.Callback(CALLBACK_SIGN_IN_SUCCEEDED);
	}
	
	/**
	 * Listeners are registered first, on the connected client. The host is told of sign-in next,
	 * and only then are pending requests accepted through CheckRequests. A throw during
	 * registration skips both later steps.
	 */
	private static final void OnSignInSucceededPrivate()
	{
		try
		{	
			Games.Quests.registerQuestUpdateListener(gameHelper.getApiClient(), questUpdateListener);			
			Games.Requests.registerRequestListener(gameHelper.getApiClient(), requestListener);
			
			OnSignInSucceeded();
			CheckRequests();
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}

	/**
	 * Resolves by keeping the conflicting snapshot as given, without comparing the two versions.
	 * The resolution reopens through snapshotCallback into OnOpenSnapshotResult.
	 */
	private static final void OnSnapshotConflictResult(Snapshots.OpenSnapshotResult result)
	{
		if (Config.debug)
			Debug.v("GameServices.OnSnapshotConflictResult");
		
		try
		{
			Snapshot conflictStap = result.getConflictingSnapshot();
			
			Games.Snapshots.resolveConflict(gameHelper.getApiClient(), result.getConflictId(), conflictStap).setResultCallback(snapshotCallback);
		}
		catch (Exception ex)
		{	
			Core.ex(ex);
		}
	}
	
	/**
	 * Keeps the opened snapshot in the static snapshot field so snapshots_commitAndClose can write
	 * to it later. It then reports the full contents as one byte-array record.
	 */
	private static final void OnSnapshotLoadedResult(Snapshots.OpenSnapshotResult result)
	{		
		if (Config.debug)
			Debug.v("GameServices.OnSnapshotLoadedResult");
		
		try
		{
			byte[] buf = null;
			String data = null;
			byte[] content = null;
			RawOutputStream outs;
			
			snapshot = result.getSnapshot();
			content = snapshot.getSnapshotContents().readFully();
			
			outs =  new RawOutputStream();			
			outs.writeByteArray(content);			
			buf = outs.toByteArray();			
			outs.close();
			
			data = Base64.encode(buf);
			
			Core.Callback(CALLBACK_SNAPSHOT_LOADED, data);
		}		
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}
	
	/**
	 * Reached after HandleGameRequests asks to accept a batch. Only ids whose outcome is success
	 * and that exist in gameRequests are reported. For example, ids A, B and C with A and B
	 * accepted and C failed give a count of 2, then the records for A and B. Nothing is reported
	 * while gameRequests is null.
	 */
	private static final void OnUpdateRequestsResult(Requests.UpdateRequestsResult result)
	{		
		if (Config.debug)
			Debug.v("GameServices.UpdateRequestsResult");
		
		try
		{		
			if (gameRequests != null && result != null)
			{
				ArrayList<GameRequest> list =  new ArrayList<GameRequest>();
				GameRequest request = null;
				
				Set<String> requests = result.getRequestIds();
				
				for (String id : requests)
				{
					if (Config.debug)
						Debug.v(id);
					
					// outcome 0 means the request was accepted
					if (result.getRequestOutcome(id) == Requests.REQUEST_UPDATE_OUTCOME_SUCCESS)
					{
						request = GetRequestById(id);
						
						if (request != null)
							list.add(request);
					}
				}
				
				// The result is released once its ids are read, because the records written below
				// come from gameRequests, not from this result.
				result.release();
				
				byte[] buf = null;
				String data = null;
				RawOutputStream outs = new RawOutputStream();
				
				outs.writeShort(list.size());
				
				for (int i = 0; i < list.size(); i++)
				{	
					WriteGameRequest(outs, list.get(i));
				}
				
				buf = outs.toByteArray();				
				outs.close();
				
				data = Base64.encode(buf);
				
				Core.Callback(CALLBACK_REQUEST_UPDATE, data);
			}
		}		
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}
	
	/**
	 * Only RESULT_OK with a non-null intent does any work: the requests chosen in the inbox go
	 * through HandleGameRequests and are accepted. Cancel and other codes are only logged.
	 */
	private static final void ParseInboxActivityResult(int resultCode, Intent data)
	{
		if (Config.debug)
			Debug.v("GameServices.ParseInboxActivityResult");
		
		try
		{	
			if (resultCode == android.app.Activity.RESULT_OK)
			{	
				if (Config.debug)
					Debug.v("Inbox :: Selected");

				if (data != null)
				{					
					if (HandleGameRequests(Games.Requests.getGameRequestsFromInboxResponse(data)) == true)
					{
					}
				}
			}
			else
			if (resultCode == android.app.Activity.RESULT_CANCELED)
			{
				if (Config.debug)
					Debug.v("Inbox :: Canceled");
			}
			else
			{
				if (Config.debug)
					Debug.v("Inbox :: Unknown");
			}
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}
	
	/**
	 * Reads a QuestEntity from the "quest" extra. When the intent, its extras or that entry is
	 * missing, nothing is reported.
	 */
	private static final void ParseQuestActivityResult(Intent data)
	{
		if (Config.debug)
			Debug.v("GameServices.ParseQuestActivityResult");
		
		if (data != null)
		{		
			try
			{	
				Bundle bundle = data.getExtras();
				
				if (bundle != null)
				{	
					QuestEntity quest = (QuestEntity) bundle.getParcelable("quest");
					
					if (quest != null)
					{
						byte[] buf = null;
						String output = null;
						RawOutputStream outs = new RawOutputStream();				
						
						WriteQuestAndMilestone(outs, quest);						
						buf = outs.toByteArray();
						outs.close();
						
						output = Base64.encode(buf);
						
						Core.Callback(CALLBACK_SHOW_QUESTS_RESULT, output);						
					}
				}
			}
			catch (Exception ex)
			{
				Core.ex(ex);
			}
		}
	}
	
	/**
	 * Maps the send screen's result to a host code: RESULT_OK gives 1, RESULT_CANCELED gives 2,
	 * and RESULT_SEND_REQUEST_FAILED or any other code gives 0. The code is sent as its decimal
	 * string.
	 */
	private static final void ParseSendRequestActivityResult(int resultCode)
	{
		if (Config.debug)
			Debug.v("GameServices.ParseSendRequestActivityResult");
		
		try
		{
			int result = 0;
			
			if (resultCode == android.app.Activity.RESULT_OK)
			{
				if (Config.debug)
					Debug.v("Request :: Success");
				
				result = 1;
			}
			else
			if (resultCode == android.app.Activity.RESULT_CANCELED)
			{
				if (Config.debug)
					Debug.v("Request :: Canceled");
				
				result = 2;
			}
			else
			if (resultCode == GamesActivityResultCodes.RESULT_SEND_REQUEST_FAILED)
			{
				if (Config.debug)
					Debug.v("Request :: Failed");
				
				result = 0;
			}
			else
			{	
				if (Config.debug)
					Debug.v("Request :: Unknown");
				
				result = 0;
			}
			
			Core.Callback(CALLBACK_REQUEST_SENT, "" + result);
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}
	
	/**
	 * The field order is the record layout the host reads: status, type, id, creation and
	 * expiration timestamps, payload bytes, then whether isItMe matches the sender. Received and
	 * accepted requests both use it, so changing it changes both callbacks.
	 */
	private static final void WriteGameRequest(RawOutputStream out, GameRequest request) throws IOException
	{	
		out.writeInt(request.getStatus());
		out.writeInt(request.getType());
		out.writeString(request.getRequestId());
		out.writeLong(request.getCreationTimestamp());
		out.writeLong(request.getExpirationTimestamp());
		out.writeByteArray(request.getData());
		out.writeBoolean(isItMe(request.getSender()));
	}
	
	/**
	 * Writes the quest fields, then those of its current milestone. The quest list, quest
	 * completion and quest-screen callbacks all share this one layout.
	 */
	private static final void WriteQuestAndMilestone(RawOutputStream out, Quest quest) throws IOException
	{
		out.writeString(quest.getQuestId());
		out.writeString(quest.getName());
		out.writeString(quest.getDescription());
		out.writeInt(quest.getType());		
		out.writeInt(quest.getState());
		out.writeBoolean(quest.isEndingSoon());
		out.writeLong(quest.getStartTimestamp());
		out.writeLong(quest.getEndTimestamp());
		out.writeLong(quest.getAcceptedTimestamp());		
		
		// Only the current milestone is written, not the quest's full milestone list.
		Milestone milestone = quest.getCurrentMilestone();
		
		out.writeString(milestone.getMilestoneId());		
		out.writeString(milestone.getEventId());		
		out.writeInt(milestone.getState());		
		out.writeLong(milestone.getTargetProgress());
		out.writeLong(milestone.getCurrentProgress());
		out.writeByteArray(milestone.getCompletionRewardData());
	}
	
	/**
	 * Like most actions below, the work is posted through Core.postRunnable and skipped silently
	 * when not signed in. No callback tells the host whether it succeeded.
	 */
	public static final void achievements_increment(final String id, final int amount)
	{	
		if (Config.debug)
			Debug.v("GameServices.achievements_increment");
		
		Core.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (gameHelper.isSignedIn() == true)
						Games.Achievements.increment(gameHelper.getApiClient(), id, amount);
				}
				catch (Exception ex)
				{
					Core.ex(ex);
				}
			}
		});
	}
	
	public static final void achievements_load()
	{	
		if (Config.debug)
			Debug.v("GameServices.achievements_load");
		
		Core.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Passes true for forceReload; the result reaches OnAchievResult through
					// achievementsCallback.
					if (gameHelper.isSignedIn() == true)
						Games.Achievements.load(gameHelper.getApiClient(), true).setResultCallback(achievementsCallback);
				}
				catch (Exception ex)
				{
					Core.ex(ex);
				}
			}
		});
	}
	
	/**
	 * Screen launchers run on the calling thread instead of posting, calling
	 * gameHelper.WaitForResult() before startActivityForResult with their own request code. This
	 * code gets no handling beyond gameHelper in Activity_OnActivityResult.
	 */
	public static final void achievements_show() 
	{
		if (Config.debug)
			Debug.v("GameServices.achievements_show");
		
		try
		{
			if (gameHelper.isSignedIn() == true)
			{	
				gameHelper.WaitForResult();
				
				Core.activity.startActivityForResult(Games.Achievements.getAchievementsIntent(gameHelper.getApiClient()), RESULT_SHOW_ACHIEVEMENTS);
			}		
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}
	
	public static final void achievements_unlock(final String id)
	{	
		if (Config.debug)
			Debug.v("GameServices.achievement_unlock");
		
		Core.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (gameHelper.isSignedIn() == true)
						Games.Achievements.unlock(gameHelper.getApiClient(), id);
				}
				catch (Exception ex)
				{
					Core.ex(ex);
				}
			}
		});
	}
	
	/**
	 * Opens the fixed snapshot named "saved_game", creating it if absent. The result goes to
	 * appState_migration_onLoadResult through a fresh callback instead of snapshotCallback.
	 */
	public static final void appState_migration_load(final int resolutionPolicy)
	{	
		if (Config.debug)
			Debug.v("GameServices.appState_migration_load");
		
		Core.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (gameHelper.isSignedIn() == true)
						Games.Snapshots.open(gameHelper.getApiClient(), "saved_game", true).setResultCallback(new ResultCallback<Snapshots.OpenSnapshotResult>()
					   	{
					   		@Override
							public void onResult(Snapshots.OpenSnapshotResult result) 
					   		{
					   			GameServices.appState_migration_onLoadResult(result);
					   		}
					    });
				}
				catch (Exception ex)
				{
					Core.ex(ex);
				}
			}
		});
	}

	/**
	 * On OK, stores the snapshot for later updates and reports an int 0, the int state (left at
	 * 0), then the contents. On conflict, the newer version wins and the resolution comes back
	 * here. Other statuses are only logged.
	 */
	private static final void appState_migration_onLoadResult(Snapshots.OpenSnapshotResult result)
	{	
		if (Config.debug)
			Debug.v("GameServices.appState_migration_onLoadResult");
						
		try
		{	
			byte[] buf = null;
			String data = null;
			RawOutputStream outs;
			int state = 0;			
			byte[] stateData = null;
			int statusCode = result.getStatus().getStatusCode();
	    	
	    	if (statusCode == GamesStatusCodes.STATUS_OK) 
	    	{
	    		if (Config.debug)
	    			Debug.v(">> STATUS OK");
	    		
	    		snapshot = result.getSnapshot();	    		
	    		stateData = snapshot.getSnapshotContents().readFully();
	    		
	    		// Empty or missing contents send nothing to the host, although snapshot has
	    		// already been stored above.
	    		if (stateData == null || stateData.length == 0)
	    		{	
	    			return;
	    		}
	    		
	    		outs = new RawOutputStream();				
				outs.writeInt(0);
				outs.writeInt(state);				
				outs.writeByteArray(stateData);				
				buf = outs.toByteArray();				
				outs.close(); 					
				data = Base64.encode(buf);						
				
				Core.Callback(CALLBACK_STATE_LOADED, data);
	        } 
	    	else 
	    	if (statusCode == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) 
	    	{
	    		if (Config.debug)
	    			Debug.v(">> STATUS CONFLICT");
	    		
	    		Snapshot temp = result.getSnapshot();
				Snapshot conflictSnap = result.getConflictingSnapshot();
				
				// Keeps whichever version has the later last-modified time; for example, 1000
				// against a conflicting 2000 picks the conflicting snapshot.
				if (temp.getMetadata().getLastModifiedTimestamp() < conflictSnap.getMetadata().getLastModifiedTimestamp())
					temp = conflictSnap;
				
				Games.Snapshots.resolveConflict(gameHelper.getApiClient(), result.getConflictId(), temp).setResultCallback(new ResultCallback<Snapshots.OpenSnapshotResult>()
			   	{
			   		@Override
					public void onResult(Snapshots.OpenSnapshotResult result) 
			   		{
			   			GameServices.appState_migration_onLoadResult(result);
			   		}
			    });
	        } 
	    	else 
	    	{
	    		if (Config.debug)
	    			Debug.v(">> STATUS LOAD APPSTATE");
	        }
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}
	
	/**
	 * On OK it only stores the reopened snapshot, so the next update has something to write. It
	 * reports nothing and does not handle conflicts.
	 */
	private static final void appState_migration_onLoadResultSync(Snapshots.OpenSnapshotResult result)
	{	
		if (Config.debug)
			Debug.v("GameServices.appState_migration_onLoadResultSync");
		
		try
		{
			if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
			{	
	    		if (Config.debug)
	    			Debug.v(">> STATUS OK");
	    		
	    		snapshot = result.getSnapshot();
	        }
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}
	
	/**
	 * Writes data into the open snapshot, commits with no metadata change, then clears snapshot
	 * and reopens "saved_game". Until that reopen completes, a further call finds snapshot null
	 * and does nothing.
	 */
	public static final void appState_migration_updateImmediate(final int key, final byte[] data)
	{	
		if (Config.debug)
			Debug.v("GameServices.appState_migration_updateImmediate");
		
		Core.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{	
				try
				{
					// Needs a snapshot opened by appState_migration_load or by a previous update's
					// reopen; null data also skips the save.
					if (gameHelper.isSignedIn() == true && snapshot != null && data != null)
					{ 
						snapshot.getSnapshotContents().writeBytes(data);					
						Games.Snapshots.commitAndClose(gameHelper.getApiClient(), snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
						
						if (Config.debug)
							Debug.v(">> SAVED");
						
						snapshot = null;						
						// The reopen result goes to appState_migration_onLoadResultSync, which
						// restores snapshot without notifying the host.
						Games.Snapshots.open(gameHelper.getApiClient(), "saved_game", true).setResultCallback(new ResultCallback<Snapshots.OpenSnapshotResult>()
					   	{
					   		@Override
							public void onResult(Snapshots.OpenSnapshotResult result) 
					   		{
					   			GameServices.appState_migration_onLoadResultSync(result);
					   		}
					    });
					}
				}
				catch (Exception ex)
				{
					Core.ex(ex);
				}
			}
		});
	}
	
	/**
	 * Fire-and-forget: no result callback is attached to the increment.
	 */
	public static final void events_increment(final String id, final int incrementAmount)
	{	
		if (Config.debug)
			Debug.v("GameServices.events_increment");
		
		Core.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{	
					if (gameHelper.isSignedIn() == true)
						Games.Events.increment(gameHelper.getApiClient(), id, incrementAmount);
				}
				catch (Exception ex)
				{
					Core.ex(ex);
				}
			}
		});
	}
	
	/**
	 * Both event loaders share eventsCallback, so the host receives their results in the same
	 * form.
	 */
	public static final void events_load(final boolean forceReload)
	{	
		if (Config.debug)
			Debug.v("GameServices.events_load");
		
		Core.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (gameHelper.isSignedIn() == true)
						Games.Events.load(gameHelper.getApiClient(), forceReload).setResultCallback(eventsCallback);
				}
				catch (Exception ex)
				{
					Core.ex(ex);
				}
			}
		});
	}	

	public static final void events_loadByIds(final boolean forceReload, final String[] ids)
	{	
		if (Config.debug)
			Debug.v("GameServices.events_loadByIds");
		
		Core.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (gameHelper.isSignedIn() == true)
						Games.Events.loadByIds(gameHelper.getApiClient(), forceReload, ids).setResultCallback(eventsCallback);
				}
				catch (Exception ex)
				{
					Core.ex(ex);
				}
			}
		});
	}
	
	/**
	 * Compares the signed-in player's id with the given player's id, so it needs a connected
	 * client.
	 */
	private static final boolean isItMe(Player player)
	{
		String currentPlayerId =  Games.Players.getCurrentPlayerId(gameHelper.getApiClient());
		
		return (currentPlayerId.equals(player.getPlayerId()) == true);
	}
	
	/**
	 * Runs directly, not posted. If gameHelper throws, including when it was never created, the
	 * result becomes false.
	 */
	public static final boolean isSignedIn()
	{
		if (Config.debug)
			Debug.v("GameServices.isSignedIn");
		
		boolean result = true;
		
		try
		{
			result = gameHelper.isSignedIn();
		}
		catch (Exception ex)
		{
			Core.ex(ex);
			
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Passes false for forceReload, and span, collection and rowCount go to the Games API
	 * unchanged. Results arrive in OnLoadScoresResult.
	 */
	public static final void leaderboards_loadPlayerCenteredScores(final String id, final int span, final int collection, final int rowCount)
	{
		if (Config.debug)
			Debug.v("GameServices.leaderboards_loadPlayerCenteredScores");
		
		Core.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (gameHelper.isSignedIn() == true)
						Games.Leaderboards.loadPlayerCenteredScores(gameHelper.getApiClient(), id, span, collection, rowCount, false).setResultCallback(leaderboardsCallback);
				}
				catch (Exception ex)
				{
					Core.ex(ex);
				}
			}
		});
	}
	
	/**
	 * The leaderboard id is passed straight to the intent builder; the screen's result gets no
	 * handling beyond gameHelper.
	 */
	public static final void leaderboards_show(String id)
	{	
		if (Config.debug)
			Debug.v("GameServices.leaderboards_show");
		
		try
		{
			if (gameHelper.isSignedIn() == true)
			{
				gameHelper.WaitForResult();
				
				Core.activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gameHelper.getApiClient(), id), RESULT_SHOW_LEADERBOARD);
			}	
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}
	
	public static final void leaderboards_showAll()
	{	
		if (Config.debug)
			Debug.v("GameServices.leaderboards_showAll");
		
		try
		{
			if (gameHelper.isSignedIn() == true)
			{
				gameHelper.WaitForResult();
				
				Core.activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(gameHelper.getApiClient()), RESULT_SHOW_LEADERBOARDS);
			}
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}
	
	/**
	 * Fire-and-forget: the score is submitted with no result callback, so the host learns nothing
	 * about success.
	 */
	public static final void leaderboards_submitScore(final String id, final long score)
	{	
		if (Config.debug)
			Debug.v("GameServices.leaderboards_submitScore");
		
		Core.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (gameHelper.isSignedIn() == true)
						Games.Leaderboards.submitScore(gameHelper.getApiClient(), id, score);
				}
				catch (Exception ex)
				{
					Core.ex(ex);
				}
			}
		});
	}	
	
	/**
	 * Fire-and-forget claim of one milestone, identified by the quest and milestone ids; no result
	 * callback is attached.
	 */
	public static final void quests_claim(final String questId, final String milestoneId)
	{
		if (Config.debug)
			Debug.v("GameServices.quests_claim");
		
		Core.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{	
					if (gameHelper.isSignedIn() == true)
						Games.Quests.claim(gameHelper.getApiClient(), questId, milestoneId);
				}
				catch (Exception ex)
				{
					Core.ex(ex);
				}
			}
		});
	}
	
	/**
	 * The selector array is passed through unchanged; results arrive in OnLoadQuestsResult through
	 * questsCallback.
	 */
	public static final void quests_load(final int[] request)
	{
		if (Config.debug)
			Debug.v("GameServices.quests_load");
		
		Core.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{	
					if (gameHelper.isSignedIn() == true)
						Games.Quests.load(gameHelper.getApiClient(), request, 1, true).setResultCallback(questsCallback);
				}
				catch (Exception ex)
				{
					Core.ex(ex);
				}
			}
		});
	}
	
	/**
	 * The quest screen's outcome returns under RESULT_SHOW_QUEST and is parsed by
	 * ParseQuestActivityResult.
	 */
	public static final void quests_show(int[] request)
	{
		if (Config.debug)
			Debug.v("GameServices.quests_show");
		
		try
		{
			if (gameHelper.isSignedIn() == true)
			{	
				gameHelper.WaitForResult();
				
				Core.activity.startActivityForResult(Games.Quests.getQuestsIntent(gameHelper.getApiClient(), request), RESULT_SHOW_QUEST);
			}
		}
		catch (Exception ex)
		{	
			Core.ex(ex);
		}
	}
	
	/**
	 * Requests chosen in the inbox return under RESULT_INBOX_RESULT to ParseInboxActivityResult,
	 * which accepts them.
	 */
	public static final void requests_showInbox()
	{	
		if (Config.debug)
			Debug.v("GameServices.requests_showInbox");
		
		try
		{	
			if (gameHelper.isSignedIn() == true)
			{	
				gameHelper.WaitForResult();
				
				Core.activity.startActivityForResult(Games.Requests.getInboxIntent(gameHelper.getApiClient()), RESULT_INBOX_RESULT);
			}
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}
	
	/**
	 * A null, empty or undecodable image falls back to the app_icon drawable. The outcome returns
	 * under RESULT_SEND_REQUEST and is reported by ParseSendRequestActivityResult.
	 */
	public static final void requets_showSend(int type, byte[] requestData, int maxRecipients, byte[] image, String description)
	{	
		if (Config.debug)
			Debug.v("GameServices.requets_showSend");
	
		try
		{	
			if (gameHelper.isSignedIn() == true)
			{	
				Bitmap bitmap = BitmapFromBytes(image);
				
				if (bitmap == null)
					bitmap = BitmapFactory.decodeResource(Core.application.getResources(), Core.getRDrawable("app_icon"));				
				
				gameHelper.WaitForResult();
				
				Core.activity.startActivityForResult(Games.Requests.getSendIntent(gameHelper.getApiClient(), type, requestData, maxRecipients, bitmap, description), RESULT_SEND_REQUEST);
			}
		}
		catch (Exception ex)
		{	
			Core.ex(ex);
		}
	}	
	
	/**
	 * Skipped while signed in or connecting, so repeat calls during a pending attempt start
	 * nothing new. The outcome arrives through signInListener.
	 */
	public static final void signIn()
	{
		if (Config.debug)
			Debug.v("GameServices.signIn");
		
		Core.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (gameHelper.isSignedIn() == false && gameHelper.isConnecting() == false)
						gameHelper.beginUserInitiatedSignIn();
				}
				catch (Exception ex)
				{
					Core.ex(ex);
				}
			}
		});
	}
	
	/**
	 * Posted like the other actions; does nothing when not signed in.
	 */
	public static final void signOut()
	{	
		if (Config.debug)
			Debug.v("GameServices.signOut");
		
		Core.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{	    			
					if (gameHelper.isSignedIn() == true)
						gameHelper.signOut();
				}
				catch (Exception ex)
				{
					Core.ex(ex);
				}
			}
		});
	}
	
	/**
	 * Needs a snapshot opened through snapshots_open. It writes data, commits with any given
	 * metadata, then clears snapshot.
	 */
	public static final void snapshots_commitAndClose(final long playedTime, final String description, final byte[] image, final byte[] data)
	{
		if (Config.debug)
			Debug.v("GameServices.snapshots_commitAndClose");
		
		Core.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{					
					if ((gameHelper.isSignedIn() == true) && (snapshot != null) && (data != null))
					{	
						snapshot.getSnapshotContents().writeBytes(data);
						
						SnapshotMetadataChange.Builder builder = new SnapshotMetadataChange.Builder();
						
						int amount = 0;
						
						if (description != null)
						{	
							builder.setDescription(description);
							amount++;
						}
						
						// A played time of 0 counts as not given. For example, description "Level
						// 3", playedTime 0 and no image give amount 1, so the built change carries
						// only the description.
						if (playedTime != 0)
						{
							builder.setPlayedTimeMillis(playedTime);
							amount++;							
						}
						
						if (image != null)
						{
							builder.setCoverImage(BitmapFromBytes(image));
							amount++;
						}
						
						// With no metadata given the change is empty; otherwise the builder carries it.
						if (amount == 0)
							Games.Snapshots.commitAndClose(gameHelper.getApiClient(), snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
						else
							Games.Snapshots.commitAndClose(gameHelper.getApiClient(), snapshot, builder.build());
				
						if (Config.debug)
							Debug.v(">> SAVED");
						
						// Cleared after the commit, so a second save does nothing until
						// snapshots_open has completed again.
						snapshot = null;
					}
				}
				catch (Exception ex)
				{
					Core.ex(ex);
				}
			}
		});
	}
	
	/**
	 * Passes true so the named snapshot is created if missing; the result reaches
	 * OnOpenSnapshotResult through snapshotCallback.
	 */
	public static final void snapshots_open(final String filename)
	{
		if (Config.debug)
			Debug.v("GameServices.snapshots_open");
		
		Core.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (gameHelper.isSignedIn() == true)
						Games.Snapshots.open(gameHelper.getApiClient(), filename, true).setResultCallback(snapshotCallback);
				}
				catch (Exception ex)
				{
					Core.ex(ex);
				}
			}
		});
	}
	
	/**
	 * The picker returns under RESULT_SHOW_SNAPSHOTS, which gets no handling beyond gameHelper, so
	 * the player's choice is not reported to the host from here.
	 */
	public static final void snapshots_select(String title, boolean allowAdd, boolean allowDelete)
	{
		if (Config.debug)
			Debug.v("GameServices.snapshots_select");
		
		try
		{
			if (gameHelper.isSignedIn() == true)
			{
				gameHelper.WaitForResult();
				
				// -1: no limit on the number of snapshots shown
				Intent intent = Games.Snapshots.getSelectSnapshotIntent(gameHelper.getApiClient(), title, allowAdd, allowDelete, -1);
				
				Core.activity.startActivityForResult(intent, RESULT_SHOW_SNAPSHOTS);
			}
		}
		catch (Exception ex)
		{
			Core.ex(ex);
		}
	}	
}
