/*
 * Forwards Activity lifecycle callbacks of the Unity native activity to matching static Core
 * methods. In every override the superclass handles the event first, then Core.
 */
package up;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.savegame.SavesRestoring;
import com.unity3d.player.UnityPlayerNativeActivity;

public final class PluginActivity extends UnityPlayerNativeActivity {
    // --------------------------------------------
    // UNITY3D METHODES
    // --------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(Config.debug)
            Debug.v("Activity.onActivityResult");

        super.onActivityResult(requestCode, resultCode, data);

        // Core gets the raw request and result codes after the Unity player has seen them.
        Core.Activity_OnActivityResult(requestCode, resultCode, data);
    }

	@Override
    public void onConfigurationChanged(Configuration config) {
        if(Config.debug)
            Debug.v("Activity.onConfigurationChanged");

        super.onConfigurationChanged(config);

        Core.Activity_OnConfigurationChanged(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so before the Unity player and Core are set up for this
        // activity.
        SavesRestoring.DoSmth(this);
        if(Config.debug)
            Debug.v("Activity.onCreate");

        super.onCreate(savedInstanceState);

        // Core receives this activity instance along with the saved state.
        Core.Activity_OnCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if(Config.debug)
            Debug.v("Activity.onDestroy");

        super.onDestroy();

        // Core is told only after the superclass has torn down.
        Core.Activity_OnDestroy();
    }

    @Override
    protected void onPause() {
        if(Config.debug)
            Debug.v("Activity.onPause");

        super.onPause();

        Core.Activity_OnPause();
    }

    @Override
    protected void onResume() {
        if(Config.debug)
            Debug.v("Activity.onResume");

        super.onResume();

        Core.Activity_OnResume();
    }

    @Override
    protected void onStart() {
        if(Config.debug)
            Debug.v("Activity.onStart");

        super.onStart();

        Core.Activity_OnStart();
    }

    @Override
    protected void onStop() {
        if(Config.debug)
            Debug.v("Activity.onStop");

        super.onStop();

        Core.Activity_OnStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(Config.debug)
            Debug.v("Activity.onWindowFocusChanged");

        super.onWindowFocusChanged(hasFocus);

        Core.Activity_OnWindowFocusChanged(hasFocus);
    }
}
