package up;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A plug-in started as Android starts it (PluginApplication, then PluginActivity from the
 * manifest), with what it sent to the game through UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameSession {
    /**
     * A fresh activity for each test, built through create, start and resume by setup.
     */
    protected PluginActivity activity;
    protected ActivityController<PluginActivity> controller;

    @Before
    public void startPlugin() {
        // Cleared before the build, so the messages count from this plug-in start.
        UnityPlayer.messages.clear();
        controller = Robolectric.buildActivity(PluginActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** The game closes, so nothing it started carries over to the next test. */
    @After
    public void closeGame() {
        // Runs the whole teardown and then the posted work, so nothing from this game reaches the
        // next test.
        controller.pause().stop().destroy();
        idle();
        // Core keeps the preferences of the application it started with.
        Core.preferences = null;
    }

    /** Runs what the plug-in posted on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void clearSent() {
        UnityPlayer.messages.clear();
    }

    /** The values sent to the game's method, in order. */
    protected static List<String> sent(String method) {
        List<String> values = new ArrayList<String>();
        // The matching values are copied into a new list, so later messages don't change what a
        // test holds.
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                // Index 1 holds the game method and index 2 the value sent to it.
                if (message[1].equals(method)) values.add(message[2]);
            }
        }
        return values;
    }

    /** The game methods called, in order. */
    protected static List<String> methods() {
        List<String> names = new ArrayList<String>();
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) names.add(message[1]);
        }
        return names;
    }

    /** A Base64 payload, to read back as RawOutputStream wrote it. */
    protected static DataInputStream record(String base64) {
        return new DataInputStream(new ByteArrayInputStream(Base64.decode(base64)));
    }

    /** Reads what RawOutputStream.writeString and writeByteArray write. */
    protected static byte[] readBytes(DataInputStream in) throws IOException {
        // A 4-byte length, then that many bytes; readFully throws EOFException if the record is
        // shorter.
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return bytes;
    }

    protected static String readString(DataInputStream in) throws IOException {
        return new String(readBytes(in), "utf-8");
    }
}
