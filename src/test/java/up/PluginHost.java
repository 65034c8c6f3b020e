package up;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the host's part. Robolectric creates PluginApplication and PluginActivity from
 * the manifest, then the game's scripts make a few calls, the main looper runs, and the Unity
 * stand-in prints each UnitySendMessage the plug-in sends.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHost {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(PluginHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code tells the caller of main whether every test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        // setup runs the activity through create, start and resume; idle then runs the work they
        // posted.
        Robolectric.buildActivity(PluginActivity.class).setup();
        idle();

        Adskit.addAdView("banner-unit", AdProvider.ADMOBMEDIATION, 1, AdPos.BOTTOM | AdPos.CENTER_HORIZONTAL);
        Adskit.showAds(0);
        idle();
        // Banner 0 is the one added above; it counts as shown only if it is VISIBLE.
        boolean shown = AdManager.get(0).getVisibility() == View.VISIBLE;
        System.out.println("Banner 0 " + (shown ? "shown" : "hidden") + ": " + Adskit.getAdWidth(0) + "x" + Adskit.getAdHeight(0) + " px");

        Inapp.addProduct("gold_100");
        Inapp.loadProductDetails();

        GameServices.signIn();
        idle();
        GameServices.achievements_unlock("first_win");
        GameServices.achievements_load();
        idle();
    }

    /**
     * Runs what the plug-in posted to the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
