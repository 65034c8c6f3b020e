// Stand-in for the Unity engine's com.unity3d.player.UnityPlayerNativeActivity: a plain
// Activity that publishes itself as UnityPlayer.currentActivity; no engine is started.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerNativeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
