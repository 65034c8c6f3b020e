/*
 * Tests the game's Nearby bridge against further players built on a second activity. Each test
 * resets Connections, then starts the other player, then drives advertising, discovery, the two
 * connection prompts, messages and stops from either side. It checks the state codes the game
 * sends as strings, the states the other player records as integers, and the dialogs shown. The
 * codes seen here are 1024 for ready, 1025 for advertising, 1026 for discovering and 1027 for
 * connected. Prompts are answered through the latest AlertDialog, and idle() after each action
 * runs the posted callbacks.
 */
package up;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;

import com.google.android.gms.nearby.connection.Connections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The game's Nearby (GameServices.Nearby_*, one NearbyApi bound to the game's activity) against a
 * second player on the same air: its own NearbyApi on a plain activity, recording what it gets.
 */
public class NearbyTest extends GameSession {
    /**
     * Names of the methods through which the game receives state changes and messages.
     */
    private static final String STATE = "GameServices_onNearbyStatusChanged";
    private static final String MESSAGE = "GameServices_onNearbyMessage";

    /**
     * Every extra player, including the third one in one test, lives on this activity; the game's
     * own NearbyApi is bound to the session's activity.
     */
    private Activity otherActivity;
    private NearbyApi other;
    /**
     * Filled by the other player's listener, in arrival order.
     */
    private final List<Integer> otherStates = new ArrayList<Integer>();
    private final List<byte[]> otherMessages = new ArrayList<byte[]>();

    @Before
    public void startOtherPlayer() {
        // Reset before any player is built, so each test starts from an empty Connections state.
        Connections.reset();
        otherActivity = Robolectric.buildActivity(Activity.class).setup().get();
        other = player(otherStates, otherMessages);
    }

    /** A started player on the other activity, its states and messages kept in the lists. */
    private NearbyApi player(final List<Integer> states, final List<byte[]> messages) {
        NearbyApi player = new NearbyApi(otherActivity);
        player.setOnEventListener(new NearbyApi.OnEventListener() {
            public void OnReceiveMessage(byte[] message) {
                messages.add(message);
            }

            public void OnStateChanged(int state) {
                states.add(state);
            }
        });
        // After onStart and idle, the player has already reported 1024 (ready) before the test
        // acts.
        player.onStart();
        idle();
        return player;
    }

    private static List<String> gameStates(String... states) {
        return Arrays.asList(states);
    }

    private static List<Integer> states(Integer... states) {
        return Arrays.asList(states);
    }

    private static AlertDialog prompt() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks a button of the latest prompt; the click is posted. */
    private static void answer(int button) {
        // The button is found on the most recently created AlertDialog, so callers must answer
        // prompts in the order they appear.
        prompt().getButton(button).performClick();
        idle();
    }

    /** The game advertises and the other player discovers it: the other's prompt is up. */
    private void advertiseAndDiscover() {
        GameServices.Nearby_startAdvertising();
        idle();
        other.startDiscovery();
        idle();
    }

    private void connect() {
        // Two prompts appear in turn, the second only after a yes to the first; both must get yes
        // for the players to connect.
        advertiseAndDiscover();
        answer(AlertDialog.BUTTON_POSITIVE);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void gameAdvertisesAndAcceptsADiscoverer() {
        // Starting the session has already sent 1024, ready.
        assertEquals(gameStates("1024"), sent(STATE));
        GameServices.Nearby_startAdvertising();
        idle();
        assertEquals(NearbyApi.StateEnum.STATE_ADVERTISING, GameServices.Nearby_getState());

        other.startDiscovery();
        idle();
        assertEquals("Connection Request", shadowOf(prompt()).getTitle().toString());
        assertEquals("Do you want to connect to " + Build.MODEL + " ?", shadowOf(prompt()).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        // After the first yes a second prompt is up, making two dialogs. Both players name the
        // device by Build.MODEL, so the message text is the same.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals("Do you want to connect to " + Build.MODEL + " ?", shadowOf(prompt()).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);

        // The advertiser goes 1024 → 1025 → 1027 and the discoverer 1024 → 1026 → 1027.
        assertEquals(gameStates("1024", "1025", "1027"), sent(STATE));
        assertEquals(states(1024, 1026, 1027), otherStates);
        assertEquals(NearbyApi.StateEnum.STATE_CONNECTED, GameServices.Nearby_getState());
    }

    @Test
    public void gameDiscoversAndConnectsToAnAdvertiser() {
        other.startAdvertising();
        GameServices.Nearby_startDiscovery();
        idle();
        assertEquals(NearbyApi.StateEnum.STATE_DISCOVERING, GameServices.Nearby_getState());
        answer(AlertDialog.BUTTON_POSITIVE);
        answer(AlertDialog.BUTTON_POSITIVE);

        // With the roles swapped, the game now reports the discoverer's code 1026 and the other
        // reports 1025.
        assertEquals(gameStates("1024", "1026", "1027"), sent(STATE));
        assertEquals(states(1024, 1025, 1027), otherStates);
    }

    @Test
    public void messagesGoBothWaysAndPingsReachNobody() throws Exception {
        connect();
        GameServices.Nearby_sendMessage("from the game".getBytes("utf-8"));
        // A null message and the pings from both sides must deliver nothing, so each side receives
        // exactly one message.
        GameServices.Nearby_sendMessage(null);
        GameServices.Nearby_ping();
        other.sendMessage(new byte[] {7, 0, 9});
        other.ping();
        idle();

        assertEquals(1, otherMessages.size());
        assertEquals("from the game", new String(otherMessages.get(0), "utf-8"));
        List<String> received = sent(MESSAGE);
        assertEquals(1, received.size());
        // The game's copy is a record; its byte payload must be exactly 7, 0, 9, with nothing left
        // after it (read gives -1).
        DataInputStream in = record(received.get(0));
        assertArrayEquals(new byte[] {7, 0, 9}, readBytes(in));
        assertEquals(-1, in.read());
    }

    @Test
    public void theOtherLeavingTakesTheGameBackToReady() {
        connect();
        // The other player stopping drops the game from connected (1027) back to ready (1024).
        other.onStop();
        idle();
        assertEquals(gameStates("1024", "1025", "1027", "1024"), sent(STATE));
        assertEquals(NearbyApi.StateEnum.STATE_READY, GameServices.Nearby_getState());
    }

    @Test
    public void gameStopDisconnectsTheOtherAndRestartIsReady() {
        connect();
        GameServices.Activity_OnStop();
        idle();
        // The game's stop disconnects the other player, which falls back to 1024. A restart then
        // leaves the game reporting 1024 last.
        assertEquals(states(1024, 1026, 1027, 1024), otherStates);

        GameServices.Activity_OnStart();
        idle();
        List<String> states = sent(STATE);
        assertEquals("1024", states.get(states.size() - 1));
        assertEquals(NearbyApi.StateEnum.STATE_READY, GameServices.Nearby_getState());
    }

    @Test
    public void gameStopWhileAdvertisingTakesThePromptOffTheDiscoverer() {
        advertiseAndDiscover();
        AlertDialog offer = prompt();
        assertTrue(offer.isShowing());
        // Stopping the game while the discoverer's prompt is open closes that prompt, and the
        // other player stays discovering (1026) without connecting.
        GameServices.Activity_OnStop();
        idle();
        assertFalse(offer.isShowing());
        assertEquals(states(1024, 1026), otherStates);
    }

    @Test
    public void noOnEitherSideLeavesBothAsTheyWere() {
        advertiseAndDiscover();
        // No on the first prompt ends the request without a second prompt, so only one dialog has
        // been shown.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // A second discoverer asks, and the game says no.
        List<Integer> thirdStates = new ArrayList<Integer>();
        NearbyApi third = player(thirdStates, new ArrayList<byte[]>());
        third.startDiscovery();
        idle();
        // The third player's yes brings up the second prompt (three dialogs in all). The no given
        // there leaves the game advertising and the third player discovering, with no 1027
        // anywhere.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        answer(AlertDialog.BUTTON_NEGATIVE);

        assertEquals(gameStates("1024", "1025"), sent(STATE));
        assertEquals(states(1024, 1026), otherStates);
        assertEquals(states(1024, 1026), thirdStates);
        assertEquals(NearbyApi.StateEnum.STATE_ADVERTISING, GameServices.Nearby_getState());
        assertEquals(NearbyApi.StateEnum.STATE_DISCOVERING, third.getState());
    }

    @Test
    public void startingTwiceSendsOneStateChange() {
        // Repeated start calls on either side produce one state change each and a single prompt.
        GameServices.Nearby_startAdvertising();
        GameServices.Nearby_startAdvertising();
        idle();
        other.startDiscovery();
        other.startDiscovery();
        idle();
        assertEquals(gameStates("1024", "1025"), sent(STATE));
        assertEquals(states(1024, 1026), otherStates);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aFailedStartFallsBackToReady() {
        // Without the manifest's service id, advertising fails; so does a discovery built without one.
        // The next start of the plug-in reads both again.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove(Connections.SERVICE_ID_KEY);
        // Advertising fails without the service id and falls back to ready, so 1024 is sent a
        // second time.
        GameServices.Nearby_startAdvertising();
        idle();
        assertEquals(gameStates("1024", "1024"), sent(STATE));

        // The new player is built after the field is cleared, so its discovery fails the same way
        // and it reports 1024 twice.
        Core.metaNearbyServiceId = null;
        List<Integer> states = new ArrayList<Integer>();
        player(states, new ArrayList<byte[]>()).startDiscovery();
        idle();
        assertEquals(states(1024, 1024), states);
    }

    @Test
    public void callsWhileTheGameIsStoppedSendNothing() {
        other.startAdvertising();
        idle();
        GameServices.Activity_OnStop();
        // Cleared after the stop, so only what is sent by the calls made while stopped is counted.
        clearSent();
        GameServices.Nearby_startAdvertising();
        GameServices.Nearby_startDiscovery();
        GameServices.Nearby_sendMessage(new byte[] {1});
        GameServices.Nearby_ping();
        idle();
        // Even with an advertiser nearby, calls made while stopped send no method and show no
        // dialog.
        assertEquals(Collections.<String>emptyList(), methods());
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }
}
