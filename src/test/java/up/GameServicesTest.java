/*
 * Drives the GameServices plug-in through a Robolectric session and checks what reaches the game
 * through UnitySendMessage: which callbacks fire, in what order, and the binary records they
 * carry. Each test resets Games, signs in, and makes plug-in calls. It then runs the main looper
 * with idle so posted results are delivered, and decodes the last Base64 payload with record,
 * reading fields in the exact order they were written. Screens are checked by the intent action
 * and request code the plug-in starts. They are then answered through the shadow activity so the
 * plug-in's result handling runs.
 */
package up;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestEntity;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.Requests;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.Snapshots;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameServicesTest extends GameSession {

    /**
     * A single empty value, which is what sent returns for a callback with no payload, such as
     * onSignInSucceeded, that was sent exactly once.
     */
    private static final List<String> ONCE = Collections.singletonList("");

    @Before
    public void resetPlayGames() {
        // JUnit runs the superclass's startPlugin first, so clearSent here drops whatever the
        // plug-in sent while its activity started, and each test sees only its own messages.
        Games.reset();
        clearSent();
    }

    /**
     * Asserts that exactly one onSignInSucceeded arrived, then clears the messages so later checks
     * such as methods().isEmpty() count only what follows the sign-in.
     */
    private static void signIn() {
        GameServices.signIn();
        idle();
        assertEquals(ONCE, sent("GameServices_onSignInSucceeded"));
        clearSent();
    }

    /**
     * Reads count consecutive length-prefixed UTF-8 strings in written order, returned as a list
     * so a whole group compares in one assertion.
     */
    private static List<String> strings(DataInputStream in, int count) throws IOException {
        String[] values = new String[count];
        for (int i = 0; i < count; i++) values[i] = readString(in);
        return Arrays.asList(values);
    }

    private static String last(String method) {
        List<String> values = sent(method);
        // Fails with a message naming the method when nothing was sent, instead of an index error
        // on the next line.
        assertFalse(method + " not sent", values.isEmpty());
        return values.get(values.size() - 1);
    }

    /** The screen the plug-in started, checked by action and request code. */
    private IntentForResult started(String action, int requestCode) {
        // getNextStartedActivityForResult consumes the started intent, so each screen can be
        // checked only once; if nothing was started it returns null and the next line throws.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    private void answer(IntentForResult screen, int resultCode, Intent data) {
        // receiveResult delivers the result to the activity, and idle then runs what the plug-in
        // posted in response, so its callbacks can be read right after.
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        idle();
    }

    /** The game goes to the background and comes back. */
    private void stopAndStart() {
        // onStop then onStart, with the looper drained, lets tests check what the plug-in does
        // when the game returns to the foreground, such as reconnecting only after an accepted
        // sign-in.
        activity.onStop();
        activity.onStart();
        idle();
    }

    /** Reads a WriteQuestAndMilestone record: quest id, quest state, milestone state, progress. */
    private static long[] quest(DataInputStream in, String id) throws IOException {
        // The record opens with the quest id twice and an empty string, then an int that must be
        // 0.
        assertEquals(Arrays.asList(id, id, ""), strings(in, 3));
        assertEquals(0, in.readInt());
        int state = in.readInt();
        // The boolean between the state and the timestamps is read only to move past it.
        in.readBoolean();
        long start = in.readLong();
        // The second timestamp must be exactly one week after the first: 7 * 24 * 3600 * 1000 =
        // 604,800,000 ms; a third timestamp then repeats the first.
        assertEquals(start + 7 * 24 * 3600 * 1000L, in.readLong());
        assertEquals(start, in.readLong());
        // The milestone id is the quest id with -milestone appended, and its event is kills,
        // matching the quests these tests make with makeQuest(id, "kills", 5).
        assertEquals(Arrays.asList(id + "-milestone", "kills"), strings(in, 2));
        int milestoneState = in.readInt();
        // The milestone target 5, then its current progress.
        assertEquals(5, in.readLong());
        long progress = in.readLong();
        // An empty byte array ends the record.
        assertEquals(0, readBytes(in).length);
        // The ints are widened to long so one assertArrayEquals checks state, milestone state and
        // progress together.
        return new long[] {state, milestoneState, progress};
    }

    /** Reads a WriteGameRequest record and checks it. */
    private static void request(DataInputStream in, int status, int type, String id, byte[] data, boolean mine)
            throws IOException {
        // Field order: status, type, id, creation time, expiry exactly 14 days later
        // (1,209,600,000 ms), the data bytes, and a flag compared with mine.
        assertEquals(status, in.readInt());
        assertEquals(type, in.readInt());
        assertEquals(id, readString(in));
        long created = in.readLong();
        assertEquals(created + 14 * 24 * 3600 * 1000L, in.readLong());
        assertArrayEquals(data, readBytes(in));
        assertEquals(mine, in.readBoolean());
    }

    private static String stateLoaded() throws IOException {
        // Decodes the latest onStateLoaded record: two ints that must both be 0, then the state as
        // a string.
        DataInputStream in = record(last("GameServices_onStateLoaded"));
        assertEquals(0, in.readInt());
        assertEquals(0, in.readInt());
        return readString(in);
    }

    // --- The jobs ---

    @Test
    public void signInIsSignedInAndSignOut() {
        assertFalse(GameServices.isSignedIn());
        signIn();
        assertTrue(GameServices.isSignedIn());
        // A second signIn while already connected sends nothing at all.
        GameServices.signIn();
        idle();
        assertTrue(methods().isEmpty());

        // Signing out is reported through onSignInFailed, the same callback as a failed sign-in.
        GameServices.signOut();
        idle();
        assertEquals(Collections.singletonList("GameServices_onSignInFailed"), methods());
        assertFalse(GameServices.isSignedIn());
    }

    @Test
    public void achievementsUnlockIncrementLoadAndShow() throws Exception {
        // collector is defined with 10 steps, so incrementing by 4 gives an incremental, revealed
        // achievement at 4 of 10; first_win is never defined, and unlocking it yields a standard,
        // unlocked achievement.
        Achievements.define("collector", 10);
        signIn();
        GameServices.achievements_increment("collector", 4);
        GameServices.achievements_unlock("first_win");
        GameServices.achievements_load();
        idle();

        // Record: status 0 and count 2, then for each achievement three strings, a type and a
        // state. Incremental entries add total and current steps (10, 4); the standard entry has
        // none, and available() 0 proves nothing trails.
        DataInputStream in = record(last("GameServices_onAchievementsLoaded"));
        assertEquals(0, in.readInt());
        assertEquals(2, in.readInt());
        assertEquals(Arrays.asList("collector", "collector", ""), strings(in, 3));
        assertEquals(Achievement.TYPE_INCREMENTAL, in.readInt());
        assertEquals(Achievement.STATE_REVEALED, in.readInt());
        assertEquals(10, in.readInt());
        assertEquals(4, in.readInt());
        assertEquals(Arrays.asList("first_win", "first_win", ""), strings(in, 3));
        assertEquals(Achievement.TYPE_STANDARD, in.readInt());
        assertEquals(Achievement.STATE_UNLOCKED, in.readInt());
        assertEquals(0, in.available());

        GameServices.achievements_show();
        started(Achievements.ACTION_SHOW_ACHIEVEMENTS, 0x11110006);
    }

    @Test
    public void leaderboardsSubmitLoadAndShow() throws Exception {
        signIn();
        GameServices.leaderboards_submitScore("board", 1200);
        GameServices.leaderboards_loadPlayerCenteredScores("board", 2, 0, 10);
        idle();

        // Record: status 0, a short count 1, and six strings beginning with 1 and the submitted
        // score 1200. Then come a positive long and a byte 1, with nothing after.
        DataInputStream in = record(last("GameServices_onLeaderboardsScoresLoaded"));
        assertEquals(0, in.readInt());
        assertEquals(1, in.readShort());
        assertEquals(Arrays.asList("1", "1200", "Local Player", "", "", ""), strings(in, 6));
        assertTrue(in.readLong() > 0);
        assertEquals(1, in.readByte());
        assertEquals(0, in.available());

        GameServices.leaderboards_show("board");
        // The single-board screen carries the board id as an extra.
        assertEquals("board", started(Leaderboards.ACTION_SHOW_LEADERBOARD, 0x11110004).intent
                .getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
        GameServices.leaderboards_showAll();
        started(Leaderboards.ACTION_SHOW_ALL_LEADERBOARDS, 0x11110005);
    }

    @Test
    public void eventsIncrementAndLoad() throws Exception {
        signIn();
        // jumps is incremented twice (3 + 2), so its loaded value is 5; coins gets 1.
        GameServices.events_increment("jumps", 3);
        GameServices.events_increment("coins", 1);
        GameServices.events_increment("jumps", 2);
        GameServices.events_load(true);
        GameServices.events_loadByIds(false, new String[] {"coins", "unknown"});
        idle();

        // Two results in call order. events_load(true) lists both events with count 2.
        // events_loadByIds asks for coins and unknown but gets one entry back, so the unknown id
        // is left out.
        List<String> results = sent("GameServices_onQuestEventResult");
        DataInputStream all = record(results.get(0));
        assertEquals(2, all.readInt());
        assertEquals(Arrays.asList("jumps", "jumps", ""), strings(all, 3));
        assertEquals(5, all.readLong());
        // Only the second entry's first string is read; the rest of that record is not checked.
        assertEquals("coins", readString(all));
        DataInputStream byIds = record(results.get(1));
        assertEquals(1, byIds.readInt());
        assertEquals(Arrays.asList("coins", "coins", ""), strings(byIds, 3));
        assertEquals(1, byIds.readLong());
        assertEquals(0, byIds.available());
    }

    @Test
    public void questsLoadShowAndClick() throws Exception {
        // makeQuest returns the entity that is later handed back as the quest screen's result.
        QuestEntity made = Quests.makeQuest("q1", "kills", 5);
        signIn();
        GameServices.quests_load(new int[] {Quest.STATE_ACCEPTED});
        idle();
        DataInputStream in = record(last("GameServices_onQuestsLoaded"));
        assertEquals(0, in.readInt());
        assertEquals(1, in.readInt());
        // An accepted quest with no kills yet: its milestone is not completed and progress is 0.
        assertArrayEquals(new long[] {Quest.STATE_ACCEPTED, Milestone.STATE_NOT_COMPLETED, 0}, quest(in, "q1"));
        assertEquals(0, in.available());

        GameServices.quests_show(new int[] {Quest.STATE_ACCEPTED});
        IntentForResult screen = started(Quests.ACTION_SHOW_QUESTS, 0x11110001);
        // Answering the quests screen with the quest under the extra quest makes the plug-in send
        // it through onQuestsClicked, in the same layout as loaded quests.
        answer(screen, Activity.RESULT_OK, new Intent().putExtra("quest", made));
        assertArrayEquals(new long[] {Quest.STATE_ACCEPTED, Milestone.STATE_NOT_COMPLETED, 0},
                quest(record(last("GameServices_onQuestsClicked")), "q1"));
    }

    @Test
    public void completedQuestIsReportedThenClaimed() throws Exception {
        Quests.makeQuest("q1", "kills", 5);
        signIn();
        // 3 kills of a target of 5 leave the quest open, so nothing is reported yet.
        GameServices.events_increment("kills", 3);
        idle();
        assertTrue(sent("GameServices_onQuestCompleted").isEmpty());
        // 4 more kills make 7, yet the record shows progress 5, the milestone's target, with the
        // quest completed and the milestone not yet claimed.
        GameServices.events_increment("kills", 4);
        idle();
        assertArrayEquals(new long[] {Quest.STATE_COMPLETED, Milestone.STATE_COMPLETED_NOT_CLAIMED, 5},
                quest(record(last("GameServices_onQuestCompleted")), "q1"));

        GameServices.quests_claim("q1", "q1-milestone");
        // After the claim, quests_load with null still returns q1, now with its milestone claimed.
        GameServices.quests_load(null);
        idle();
        DataInputStream in = record(last("GameServices_onQuestsLoaded"));
        // Skips the status and count ints before the quest record.
        in.readInt();
        in.readInt();
        assertEquals(Milestone.STATE_CLAIMED, quest(in, "q1")[1]);
    }

    @Test
    public void requestsReceivedRemovedAndAcceptedFromTheInbox() throws Exception {
        signIn();
        // A gift from another player arrives as a pending request through onRequestReceived; the
        // last flag is false here and true when the sender is the local player.
        Requests.receiveRequest("gift-1", "friend", GameRequest.TYPE_GIFT, new byte[] {7});
        idle();
        request(record(last("GameServices_onRequestReceived")), GameRequest.STATUS_PENDING, GameRequest.TYPE_GIFT,
                "gift-1", new byte[] {7}, false);
        // Removal is reported with just the request id as its payload.
        Requests.removeRequest("gift-1");
        idle();
        assertEquals(Collections.singletonList("gift-1"), sent("GameServices_onRequestRemoved"));

        Requests.receiveRequest("gift-2", "friend", GameRequest.TYPE_GIFT, new byte[] {8, 9});
        GameServices.requests_showInbox();
        // inboxResult builds the inbox screen's answer selecting gift-2; the plug-in then reports
        // onRequestUpdated with a short count 1 and the request accepted.
        answer(started(Requests.ACTION_SHOW_INBOX, 0x11110003), Activity.RESULT_OK, Requests.inboxResult("gift-2"));
        DataInputStream in = record(last("GameServices_onRequestUpdated"));
        assertEquals(1, in.readShort());
        request(in, GameRequest.STATUS_ACCEPTED, GameRequest.TYPE_GIFT, "gift-2", new byte[] {8, 9}, false);
        assertEquals(0, in.available());
    }

    @Test
    public void requestSendReportsEachResultCode() {
        signIn();
        GameServices.requets_showSend(GameRequest.TYPE_WISH, new byte[] {1}, 5, null, "Send lives");
        IntentForResult screen = started(Requests.ACTION_SEND_REQUEST, 0x11110002);
        // The same screen is answered four times: OK maps to 1, cancel to 2, and both
        // RESULT_SEND_REQUEST_FAILED and the unknown code 42 map to 0.
        answer(screen, Activity.RESULT_OK, null);
        answer(screen, Activity.RESULT_CANCELED, null);
        answer(screen, GamesActivityResultCodes.RESULT_SEND_REQUEST_FAILED, null);
        answer(screen, 42, null);
        assertEquals(Arrays.asList("1", "2", "0", "0"), sent("GameServices_onRequestSent"));
    }

    @Test
    public void pendingRequestsAreAcceptedAtSignIn() throws Exception {
        // A wish that is waiting before sign-in is accepted as part of signing in, so
        // onRequestUpdated follows onSignInSucceeded; its null data reads back as an empty array.
        Requests.receiveRequest("wish-1", Games.Players.LOCAL_PLAYER.getPlayerId(), GameRequest.TYPE_WISH, null);
        GameServices.signIn();
        idle();
        assertEquals(Arrays.asList("GameServices_onSignInSucceeded", "GameServices_onRequestUpdated"), methods());
        DataInputStream in = record(last("GameServices_onRequestUpdated"));
        assertEquals(1, in.readShort());
        request(in, GameRequest.STATUS_ACCEPTED, GameRequest.TYPE_WISH, "wish-1", new byte[0], true);
    }

    @Test
    public void snapshotOpenCommitReopenAndSelect() throws Exception {
        signIn();
        GameServices.snapshots_open("slot");
        idle();
        // A slot never written opens with empty data.
        assertEquals(0, readBytes(record(last("GameServices_onSnapshotLoaded"))).length);

        // Commits to the slot opened above, so reopening it returns save-1.
        GameServices.snapshots_commitAndClose(60000, "Level 2", null, "save-1".getBytes("utf-8"));
        GameServices.snapshots_open("slot");
        idle();
        assertEquals("save-1", readString(record(last("GameServices_onSnapshotLoaded"))));

        GameServices.snapshots_select("Saves", true, false);
        started(Snapshots.ACTION_SELECT_SNAPSHOT, 0x11110007);
    }

    @Test
    public void snapshotCommitKeepsAllTheMetadataGiven() throws Exception {
        signIn();
        GameServices.snapshots_open("slot");
        idle();
        // A 4x2 PNG cover is passed so its width can be checked after it is stored.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, png);
        GameServices.snapshots_commitAndClose(60000, "Level 3", png.toByteArray(), "save".getBytes("utf-8"));
        idle();

        // A separate client reads the slot straight through the Games API, not through the
        // plug-in, to see the metadata as stored.
        GoogleApiClient reader = new GoogleApiClient.Builder(activity).addApi(Games.API).build();
        reader.connect();
        idle();
        // A one-element array lets the anonymous callback hand its result out through a final
        // local.
        final SnapshotMetadata[] saved = {null};
        Games.Snapshots.open(reader, "slot", false).setResultCallback(
                new ResultCallback<Snapshots.OpenSnapshotResult>() {
                    public void onResult(Snapshots.OpenSnapshotResult result) {
                        saved[0] = result.getSnapshot().getMetadata();
                    }
                });
        idle();
        assertEquals("Level 3", saved[0].getDescription());
        assertEquals(60000, saved[0].getPlayedTime());
        assertEquals(4, saved[0].getCoverImage().getWidth());
    }

    @Test
    public void snapshotConflictIsResolvedThenLoaded() throws Exception {
        signIn();
        // Long.MAX_VALUE makes the conflicting save the later one, so it wins the resolution, and
        // theirs is loaded and sent exactly once.
        Snapshots.makeConflict("slot", "theirs".getBytes("utf-8"), Long.MAX_VALUE);
        GameServices.snapshots_open("slot");
        idle();
        List<String> loaded = sent("GameServices_onSnapshotLoaded");
        assertEquals(1, loaded.size());
        assertEquals("theirs", readString(record(loaded.get(0))));
    }

    @Test
    public void migrationLoadAndUpdateImmediate() throws Exception {
        signIn();
        // The first load and the two immediate updates send nothing to the game; only the next
        // load reports, returning the last state written.
        GameServices.appState_migration_load(0);
        idle();
        GameServices.appState_migration_updateImmediate(0, "state-1".getBytes("utf-8"));
        idle();
        GameServices.appState_migration_updateImmediate(0, "state-2".getBytes("utf-8"));
        idle();
        assertTrue(methods().isEmpty());

        GameServices.appState_migration_load(0);
        idle();
        assertEquals(1, sent("GameServices_onStateLoaded").size());
        assertEquals("state-2", stateLoaded());
    }

    @Test
    public void callsBeforeSignInDoNothing() {
        GameServices.achievements_unlock("a");
        GameServices.achievements_increment("a", 1);
        GameServices.achievements_load();
        GameServices.achievements_show();
        GameServices.leaderboards_submitScore("b", 1);
        GameServices.leaderboards_loadPlayerCenteredScores("b", 2, 0, 10);
        GameServices.leaderboards_show("b");
        GameServices.leaderboards_showAll();
        GameServices.events_increment("e", 1);
        GameServices.events_load(true);
        GameServices.events_loadByIds(true, new String[] {"e"});
        GameServices.quests_load(null);
        GameServices.quests_show(null);
        GameServices.quests_claim("q", "m");
        GameServices.requests_showInbox();
        GameServices.requets_showSend(GameRequest.TYPE_GIFT, new byte[] {1}, 1, null, "d");
        GameServices.snapshots_open("slot");
        GameServices.snapshots_commitAndClose(1, "d", null, new byte[] {1});
        GameServices.snapshots_select("t", true, true);
        GameServices.appState_migration_load(0);
        GameServices.appState_migration_updateImmediate(0, new byte[] {1});
        GameServices.signOut();
        idle();
        assertTrue(methods().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    // --- Layouts and branches ---

    @Test
    public void signInFailureWithoutResolutionIsReported() {
        // NETWORK_ERROR opens no resolution screen, so the failure is reported at once.
        GoogleApiClient.failNextSignIn(ConnectionResult.NETWORK_ERROR);
        GameServices.signIn();
        idle();
        assertEquals(Collections.singletonList("GameServices_onSignInFailed"), methods());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(GameServices.isSignedIn());
    }

    @Test
    public void acceptedSignInResolutionConnectsAndReconnectsOnStart() {
        // SIGN_IN_REQUIRED opens the sign-in screen with request code 1000 and sends nothing until
        // that screen is answered.
        GoogleApiClient.failNextSignIn(ConnectionResult.SIGN_IN_REQUIRED);
        GameServices.signIn();
        idle();
        assertTrue(methods().isEmpty());
        answer(started(ConnectionResult.ACTION_SIGN_IN, 1000), Activity.RESULT_OK, null);
        assertEquals(ONCE, sent("GameServices_onSignInSucceeded"));

        // After the accepted resolution, returning to the foreground reconnects and sends a second
        // onSignInSucceeded.
        stopAndStart();
        assertEquals(Arrays.asList("", ""), sent("GameServices_onSignInSucceeded"));
        assertTrue(GameServices.isSignedIn());
    }

    @Test
    public void cancelledSignInResolutionIsNotRetriedOnStart() {
        GoogleApiClient.failNextSignIn(ConnectionResult.SIGN_IN_REQUIRED);
        GameServices.signIn();
        idle();
        answer(started(ConnectionResult.ACTION_SIGN_IN, 1000), Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("GameServices_onSignInCanceled"), methods());

        // After a cancel, returning to the foreground does not retry sign-in and sends no further
        // callbacks.
        stopAndStart();
        assertEquals(Collections.singletonList(""), sent("GameServices_onSignInCanceled"));
        assertTrue(sent("GameServices_onSignInSucceeded").isEmpty());
        assertFalse(GameServices.isSignedIn());
    }

    @Test
    public void screenAnsweringReconnectRequiredSignsOut() {
        signIn();
        GameServices.leaderboards_showAll();
        // Answering the leaderboards screen with code 10001 reports onSignInFailed and signs out,
        // and the player stays signed out after a restart.
        answer(started(Leaderboards.ACTION_SHOW_ALL_LEADERBOARDS, 0x11110005), 10001, null);
        assertEquals(Collections.singletonList("GameServices_onSignInFailed"), methods());
        assertFalse(GameServices.isSignedIn());

        stopAndStart();
        assertFalse(GameServices.isSignedIn());
    }

    @Test
    public void migrationConflictKeepsTheLaterSave() throws Exception {
        signIn();
        GameServices.appState_migration_load(0);
        idle();
        GameServices.appState_migration_updateImmediate(0, "mine".getBytes("utf-8"));
        idle();

        // A conflicting save with time 1 is older than the one just written, so mine is kept; with
        // Long.MAX_VALUE below, the other save is newer and wins.
        Snapshots.makeConflict("saved_game", "older".getBytes("utf-8"), 1L);
        GameServices.appState_migration_load(0);
        idle();
        assertEquals("mine", stateLoaded());

        Snapshots.makeConflict("saved_game", "newer".getBytes("utf-8"), Long.MAX_VALUE);
        GameServices.appState_migration_load(0);
        idle();
        assertEquals("newer", stateLoaded());
        // The first load, made before any state was written, sent nothing, so only the two
        // conflict loads are counted.
        assertEquals(2, sent("GameServices_onStateLoaded").size());
    }
}
