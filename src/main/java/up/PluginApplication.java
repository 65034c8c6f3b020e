/*
 * Application class that installs multidex as soon as the base context is attached, hands the
 * created application to Core, and notifies Core before the superclass on termination.
 */
package up;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public final class PluginApplication extends Application {
    // --------------------------------------------
    // UNITY3D METHODES
    // --------------------------------------------

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after super.attachBaseContext, so classes in secondary dex files can load
        // before onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        if(Config.debug)
            Debug.v("Application.onCreate");

        super.onCreate();

        Core.Application_OnCreate(this);
    }

    @Override
    public void onTerminate() {
        if(Config.debug)
            Debug.v("Application.onTerminate");

        Core.Application_OnTerminate();

        super.onTerminate();
    }

}
