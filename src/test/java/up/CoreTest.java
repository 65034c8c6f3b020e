/*
 * Robolectric tests that call Core's static methods and check what reached the Android shadows:
 * started activities, alarms, notifications, toasts, window flags and files in the app's files
 * dir. Alerts go through a round trip: Core stores them, reports them through a callback record
 * and a file, and PluginReceiver, reached through the scheduled alarm, raises the due one. The
 * crash test exercises ErrorReporter. It writes crash_report.txt from an uncaught exception, and a
 * later PluginActivity start mails the report and deletes the file.
 */
package up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Locale;

public class CoreTest extends GameSession {

    /**
     * Helpers that let the player pick an app wrap their intent in a chooser. This checks the
     * wrapper and returns the inner intent.
     */
    private Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void deviceAndAppFactsAreReadAtStart() {
        assertEquals(35, Core.getAndroidSDKVersion());
        assertEquals("0.129", Core.getAppVersionName());
        assertEquals(129, Core.getAppVersionCode());
        assertEquals("up.plugin", Core.getPackageName());
        assertEquals(Locale.getDefault().toString(), Core.getLocale());
        assertEquals(Locale.getDefault().getCountry(), Core.getCountry());
        assertEquals(Locale.getDefault().getLanguage(), Core.getLanguage());
        assertFalse(Core.getUniqueID().isEmpty());
        // getDPI multiplies dp by density: 10 dp at density 2 gives 20f, within 0.001.
        assertEquals(10f * Core.getScreenDensity(), Core.getDPI(10f), 0.001f);
        assertFalse(Core.isTablet());
        assertFalse(Core.IsAmazon());
        assertFalse(Core.IsGoogleTV());
        assertFalse(Core.ForFamilies());
        assertTrue(Core.UseNearby());
        assertEquals("0.129", Core.getLibVersion());
        assertEquals(1584024855, Core.getLibBuildDate());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h720dp")
    public void aLargeScreenIsATablet() {
        assertTrue(Core.isTablet());
    }

    @Test
    public void permissionsAndFacebookAppAreAskedOfTheDevice() {
        // VIBRATE is not granted until the application's shadow grants it.
        assertFalse(Core.HasVibratePermission());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        assertTrue(Core.HasPermission(Manifest.permission.VIBRATE));

        // HasFacebookApp looks for the com.facebook.katana package, which is absent until
        // installed on the shadow package manager.
        assertFalse(Core.HasFacebookApp());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        assertTrue(Core.HasFacebookApp());
    }

    @Test
    public void krypAndDkrypGiveBackTheText() {
        // Long enough for the encoder's line breaks.
        String text = "Score: 12345 / niveau été / " + new String(new char[80]).replace('\0', 'x');
        String hidden = Core.kryp(text);
        assertNotEquals(text, hidden);
        // The hidden text carries CRLF line breaks from its encoder, and the accented letters
        // still round-trip unchanged.
        assertTrue(hidden.contains("\r\n"));
        assertEquals(text, Core.dkryp(hidden));
    }

    @Test
    public void emailShareAndBrowserStartTheirIntents() throws Exception {
        // The address goes into the EXTRA_EMAIL array of an ACTION_SEND inside a chooser.
        Core.email("player@example.com", "Subject", "Body");
        Intent mail = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("player@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));

        Core.share("https://game.example", "Play", "Share with", "On Facebook");
        assertEquals("https://game.example", chosen(shadowOf(activity).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        // Once the Facebook app is installed, share targets that package directly, with no
        // chooser. It sends the last argument as text instead of the link.
        Core.share("https://game.example", "Play", "Share with", "On Facebook");
        Intent toFacebook = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", toFacebook.getPackage());
        assertEquals("On Facebook", toFacebook.getStringExtra(Intent.EXTRA_TEXT));

        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        // The four bytes are written to a file, and its URI is sent as EXTRA_STREAM with type
        // image/png.
        Core.sharePicture("Look", "Shot", "Share with", png);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // As Android 7 and later start it: a file:// link is refused from apps that target 24 or later.
        if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) StrictMode.enableDeathOnFileUriExposure();
        try {
            chooser.migrateExtraStreamToClipData(activity);
            chooser.prepareToLeaveProcess(activity);
        } finally {
            // The policy is reset in finally so it cannot affect other tests.
            StrictMode.disableDeathOnFileUriExposure();
        }
        Intent picture = chosen(chooser);
        File written = new File(((Uri) picture.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("image/png", picture.getType());
        // The file behind the URI must hold exactly the 4 bytes given.
        assertEquals(png.length, written.length());

        Core.showBrowser("https://game.example/news");
        assertEquals(Uri.parse("https://game.example/news"), shadowOf(activity).getNextStartedActivity().getData());
        Core.showGooglePlayGamePage();
        assertEquals(Uri.parse("market://details?id=up.plugin"), shadowOf(activity).getNextStartedActivity().getData());

        Core.showToast("Saved");
        idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    private static String[] readAlert(DataInputStream in) throws Exception {
        // One alert record is a long time followed by title, content and track page. Indices 0 to
        // 3 keep that order, with the time turned into text.
        return new String[] {String.valueOf(in.readLong()), readString(in), readString(in), readString(in)};
    }

    @Test
    public void alertsAreSavedLoadedAndRaisedWhenDue() throws Exception {
        // Clearing first makes the counts below depend only on the two alerts added here.
        Core.clearAlerts();
        // One alert is an hour ahead. The other, at 1000 ms after the epoch, is already due.
        long later = System.currentTimeMillis() + 3600000L;
        Core.addAlert(later, "Later", "Come back", "page/later");
        Core.addAlert(1000L, "Due", "Your reward", "page/due");

        Core.loadAlerts();
        DataInputStream loaded = record(sent("Core_onAlertsLoaded").get(0));
        // The callback record starts with a short count, followed by the alerts in add order,
        // "Later" first.
        assertEquals(2, loaded.readShort());
        assertEquals("" + later, readAlert(loaded)[0]);
        assertEquals("Your reward", readAlert(loaded)[2]);

        // alerts.dat: an int count, then time, title, content and track page for each alert.
        DataInputStream file = new DataInputStream(new FileInputStream(new File(activity.getFilesDir(), "alerts.dat")));
        // The file stores its count as an int, unlike the callback's short.
        assertEquals(2, file.readInt());
        assertEquals("Later", readAlert(file)[1]);
        assertEquals("page/due", readAlert(file)[3]);
        file.close();

        // The repeating alarm's broadcast reaches PluginReceiver, which raises only the due alert.
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm's saved intent names PluginReceiver. Calling onReceive directly
        // stands in for the broadcast arriving.
        PendingIntent operation = shadowOf(alarms).getNextScheduledAlarm().operation;
        Intent broadcast = shadowOf(operation).getSavedIntent();
        assertEquals(PluginReceiver.class.getName(), broadcast.getComponent().getClassName());
        new PluginReceiver().onReceive(activity.getApplication(), broadcast);

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> raised = shadowOf(notifications).getAllNotifications();
        // Only the alert whose time has passed becomes a notification.
        assertEquals(1, raised.size());
        assertEquals("Due", raised.get(0).extras.getString(Notification.EXTRA_TITLE));
        // A tap opens the game and clears the notification.
        assertTrue((raised.get(0).flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent open = shadowOf(raised.get(0).contentIntent).getSavedIntent();
        // The tap intent carries the alert's track page as the trackPage extra.
        assertEquals("page/due", open.getStringExtra("trackPage"));

        Core.loadAlerts();
        // The second load is the second callback message. Only the future alert is left, so the
        // raised one has been removed.
        DataInputStream left = record(sent("Core_onAlertsLoaded").get(1));
        assertEquals(1, left.readShort());
        assertEquals("Later", readAlert(left)[1]);
    }

    @Test
    public void fullScreenAndScreenFlagsFollowTheManifest() {
        View decor = activity.getWindow().getDecorView();
        // The started activity set immersive-sticky full screen and keep-screen-on.
        // Show-when-locked is off by default.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertTrue(decor.getKeepScreenOn());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        Core.metaLockScreen = true;
        // metaLockScreen is set before a second activity is built, and its window then has
        // FLAG_SHOW_WHEN_LOCKED.
        PluginActivity locked = Robolectric.buildActivity(PluginActivity.class).setup().get();
        assertTrue((locked.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
    }

    @Test
    public void aCrashIsOfferedByMailOnTheNextStart() throws Exception {
        Thread crashing = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("boom in the game loop");
            }
        });
        // The thread's uncaught exception goes to ErrorReporter, which writes crash_report.txt
        // before calling the previous handler. join waits until that is done.
        crashing.start();
        crashing.join();
        File report = new File(activity.getFilesDir(), "crash_report.txt");
        assertTrue(report.exists());

        PluginActivity next = Robolectric.buildActivity(PluginActivity.class).setup().get();
        // Starting another PluginActivity offers the saved report as an ACTION_SEND in a chooser,
        // with the exception message in the text, and deletes the file.
        Intent mail = chosen(shadowOf(next).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("boom in the game loop"));
        assertFalse(report.exists());
    }
}
