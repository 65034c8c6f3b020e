/*
 * Keeps scheduled local notifications (alerts) in a list persisted to alerts.dat in the app's
 * files directory. The static initializer loads the file once; addAlert and clearAlerts change the
 * list and rewrite the whole file. getAlerts sends the list to Core as Base64. onReceive runs
 * checkAlerts, which removes each due alert, posts it as a notification and saves if anything
 * changed. startup passes a trackPage extra found on the launching activity's intent to Analytics.
 */
package up;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class PluginReceiver extends BroadcastReceiver {
    // --------------------------------------------
    // PRIVATE CLASSES
    // --------------------------------------------

    private static class AlertInputStream extends DataInputStream {

        // --------------------------------------------
        // PUBLIC METHODES
        // --------------------------------------------

        public AlertInputStream(InputStream stream) {
            super(stream);
        }

        /**
         * Reads a 4-byte big-endian length and then that many bytes. A length of zero or less
         * gives an empty string.
         */
        public final String readString() throws IOException {
            String value = null;

            int len = readInt();
            if(len > 0) {
                byte[] bytes = new byte[len];
                read(bytes, 0, len);

                value = new String(bytes, 0, len);
            } else {
                value = "";
            }

            return value;
        }

    }

    private static class AlertOutputStream extends DataOutputStream {

        // --------------------------------------------
        // PUBLIC METHODES
        // --------------------------------------------

        public AlertOutputStream(OutputStream stream) {
            super(stream);
        }

        /**
         * Null and empty strings both write a length of 0, so a null title reads back as "". For
         * example, "Hi" writes 00 00 00 02 followed by two bytes.
         */
        public final void writeString(String value) throws IOException {
            if(value == null) {
                writeInt(0);
            } else {
                byte[] bytes = value.getBytes("utf-8");

                writeInt(bytes.length);
                if(bytes.length > 0) {
                    write(bytes);
                }
            }
        }

    }

    /**
     * time is compared with System.currentTimeMillis, so it is milliseconds since the epoch.
     */
    private static class Alert {

        // --------------------------------------------
        // PUBLIC VARIABLES
        // --------------------------------------------

        public long time;
        public String content;
        public String title;
        public String trackPage;

    }

    // --------------------------------------------
    // PRIVATE CONST
    // --------------------------------------------

    private static final String CALLBACK_ALERTS_LOADED = "Core_onAlertsLoaded";
    /**
     * Key startup reads from the launch intent; raiseAlert puts the same key, as a literal, into
     * the notification extras.
     */
    private static final String CONFIG_EXTRA = "trackPage";
    /**
     * Layout: an int count, then for each alert a long time and the title, content and trackPage
     * strings.
     */
    private static final String CONFIG_FILE = "alerts.dat";

    // --------------------------------------------
    // PRIVATE VARIABLES
    // --------------------------------------------

    private static ArrayList<Alert> alerts = null;

    // --------------------------------------------
    // PRIVATE METHODES
    // --------------------------------------------

    private static final void checkAlerts() {
        // The list is null only if loadAlerts never ran.
        if(alerts != null)
        {
            boolean changed = false;
            long currentTime = System.currentTimeMillis();

            // Walks backwards so remove(i) does not shift entries still to visit. With three
            // alerts where indexes 2 and 0 are due, removing 2 leaves 0 and 1 in place.
            for(int i = alerts.size() - 1; i >= 0 ; --i) {
                Alert alert = alerts.get(i);

                if(alert != null)
                {
                    if(alert.time <= currentTime)
                    {
                        // Removed before being raised, with a single save after the loop, so a due
                        // alert is raised once and the file is written once per call.
                        alerts.remove(i);
                        raiseAlert(alert);

                        changed = true;
                    }
                } else {
                    // Null entries are purged and also count as a change.
                    alerts.remove(i);
                    changed = true;
                }
            }
            
            if(changed) {
                saveAlerts();
            }
        }
    }

    private static final void loadAlerts() {
        // The empty list is set before anything can fail, so a missing or unreadable file still
        // leaves a usable list.
        alerts = new ArrayList<Alert>();

        File configFile = new File(Core.application.getFilesDir(), CONFIG_FILE);

        try {
            if(configFile.exists()) {
                FileInputStream fis = new FileInputStream(configFile);
                AlertInputStream dis = new AlertInputStream(fis);

                try {
                    // If the file ends early, readInt or readLong throws, the error goes to
                    // Core.ex, and any alerts read so far stay in the list.
                    int len = dis.readInt();
                    for(int i = 0 ; i < len ; i++)
                    {
                        Alert alert = new Alert();

                        alert.time = dis.readLong();
                        alert.title = dis.readString();
                        alert.content = dis.readString();
                        alert.trackPage = dis.readString();

                        alerts.add(alert);
                    }
                } finally {
                    dis.close();
                    fis.close();
                }
            }
        } catch(Exception ex) {
            Core.ex(ex);
        }
    }

    /**
     * FileOutputStream truncates alerts.dat, so the file is rewritten from scratch in the format
     * loadAlerts reads.
     */
    private static final void saveAlerts() {
        if(alerts != null)
        {
            File configFile = new File(Core.application.getFilesDir(), CONFIG_FILE);

            try {
                FileOutputStream fos = new FileOutputStream(configFile);
                AlertOutputStream dos = new AlertOutputStream(fos);

                try {
                    dos.writeInt(alerts.size());
                    for(int i = 0; i < alerts.size(); i++)
                    {
                        Alert alert = alerts.get(i);

                        dos.writeLong(alert.time);
                        dos.writeString(alert.title);
                        dos.writeString(alert.content);
                        dos.writeString(alert.trackPage);
                    }
                } finally {
                    dos.close();
                    fos.close();
                }
            } catch(Exception ex) {
                Core.ex(ex);
            }
        }
    }

    private static final void raiseAlert(Alert alert) {
        if(alert != null)
        {
            int smallResourceID = 0;
            // On SDK 20 and above a dedicated notification icon is looked up first. If that gives
            // 0, or on older SDKs, the app icon is used.
            if(Core.getAndroidSDKVersion() >= 20) {
                smallResourceID = Core.getRDrawable("mmusia_notif");
            }

            if(smallResourceID == 0) {
                smallResourceID = Core.getRDrawable("app_icon");
            }

            // Carries trackPage under the same key that startup reads.
            final FeatureWrapper.Pair[] extrasList =
            {
                    new FeatureWrapper.Pair("trackPage", alert.trackPage)
            };

            Core.featureWrapper().sendNotification(
                    Core.application,
                    alert.title,
                    alert.content,
                    alert.trackPage,
                    Core.HasVibratePermission(),
                    PluginActivity.class,
                    smallResourceID,
                    0,
                    PendingIntent.FLAG_UPDATE_CURRENT,
                    extrasList);
        }
    }

    // --------------------------------------------
    // PLUGIN METHODES
    // --------------------------------------------

    protected static final void addAlert(long time, String title, String content, String trackPage) {
        // Ignored if the list was never created. Otherwise the alert is appended unsorted, which
        // is fine because checkAlerts scans every entry, and the file is rewritten at once.
        if(alerts != null)
        {
            Alert alert = new Alert();

            alert.time = time;
            alert.title = title;
            alert.content = content;
            alert.trackPage = trackPage;

            alerts.add(alert);

            saveAlerts();
        }
    }

    /**
     * Writes a file holding a count of 0 rather than deleting it.
     */
    protected static final void clearAlerts() {
        if(alerts != null)
        {
            alerts.clear();
            saveAlerts();
        }
    }

    /**
     * Sends the list to Core.Callback as a Base64 string built with RawOutputStream. The count
     * here is a short, unlike the int count in alerts.dat, so the two encodings differ.
     */
    protected static final void getAlerts() {
        if(alerts != null)
        {
            try {
                ArrayList<Alert> alertsList = alerts;
                RawOutputStream ros = new RawOutputStream();

                ros.writeShort(alertsList.size());
                for(int i = 0; i < alertsList.size(); i++) {
                    Alert alert = alertsList.get(i);

                    ros.writeLong(alert.time);
                    ros.writeString(alert.title);
                    ros.writeString(alert.content);
                    ros.writeString(alert.trackPage);
                }

                byte[] data = ros.toByteArray();
                ros.close();

                Core.Callback(CALLBACK_ALERTS_LOADED, Base64.encode(data));

            } catch(Exception ex) {
                Core.ex(ex);
            }
        }
    }

    /**
     * Acts only when Core.useA is set and the launching intent carries a non-null trackPage extra;
     * any exception goes to Core.ex.
     */
    protected static final void startup(Bundle bundle) {
        if(Config.debug) {
            Debug.v("Core.startup");
        }

        try {
            if(Core.useA) {
                Intent intent = Core.activity.getIntent();
                if(intent != null) {
                    if(intent.hasExtra(CONFIG_EXTRA)) {
                        Bundle extras = intent.getExtras();
                        String location = extras.getString(CONFIG_EXTRA);

                        if(location != null) {
                            Analytics.track(location);
                        }
                    }
                }
            }
        } catch(Exception ex) {
            Core.ex(ex);
        }
    }

    // --------------------------------------------
    // ANDROID METHODES
    // --------------------------------------------

    static {
        // load stored alerts
        try {
            // Runs once, when the class is first initialized, and needs Core.application by then.
            // A failure goes to Core.ex and leaves whatever list loadAlerts had built.
            loadAlerts();
        } catch(Exception ex) {
            Core.ex(ex);
        }
    }

    /**
     * Any non-null broadcast triggers a check; its action and extras are not examined.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null)
        {
            try {
                checkAlerts();
            } catch(Exception ex) {
                Core.ex(ex);
            }
        }
    }


}
