// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer: there is no engine, so
// messages to the game are recorded in order and printed, one line each.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UnityPlayer {
    /** The running activity, set by UnityPlayerNativeActivity.onCreate. */
    public static Activity currentActivity;

    /** Test hook: every message sent, in order, as {gameObject, methodName, message}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        messages.add(new String[] {gameObject, methodName, message});
        System.out.println("UnitySendMessage " + gameObject + "." + methodName + "(\"" + oneLine(message) + "\")");
    }

    // Escapes line breaks so each message prints on a single line.
    private static String oneLine(String s) {
        return s == null ? "null" : s.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n");
    }
}
