/*
 * Shows a one-time ad-consent dialog, but only to users the ad service reports as inside the EEA
 * or unknown. showConsent returns at once if a consent value is already stored; otherwise it saves
 * the context and listener in static fields, builds a Handler on the calling thread, and runs
 * checkEU on a new thread. checkEU stores consent itself for users outside the EEA, then posts
 * message 1492 to that handler. The handler shows the popup only when euStatus is positive. The
 * popup's buttons either store consent and call onGDPRConsent, or call onGDPRQuit without storing
 * anything.
 */
package com.jalreto.mmusia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class GDPR {

    public interface OnEventListener {
        public void onGDPRConsent();
        public void onGDPRQuit();
    }

    private static final String CHECK_URL = "https://adservice.google.com/getconfig/pubvendors";
    private static final String CHECK_PREF = "GDPRConsent";
    /**
     * The response must equal this exact string; any extra field or whitespace makes checkEU treat
     * the user as outside the EEA.
     */
    private static final String CHECK_KEY = "{\"is_request_in_eea_or_unknown\":true}";

    private static final String TEXT_01 = "Dear Player,\n";
    private static final String TEXT_02 = "We care about your privacy and data security.\nWe keep this game free by showing ads.\n";
    private static final String TEXT_03 = "Can we continue to use your data\nto tailor ads for you?\n";
    private static final String TEXT_04 = "It also helps us fix bugs and optimise game's<br/>stability. For details, see our <a href=\"https://www.studio.example/privacypolicy/\">Privacy Policy</a>";
    private static final String BTN_YES = "Yes, I consent";
    private static final String BTN_NO = "No, let me quit";

    /**
     * Stays 0 until a check completes, then becomes 1 (EEA or unknown) or -1 (outside); the
     * handler acts only on positive values.
     */
    private static int euStatus;
    private static Context appContext;
    private static Handler handler;
    private static OnEventListener listener;

    // Asks the ad service whether the request comes from the EEA; outside it, consent is stored as given.
    private static void checkEU() {
        HttpURLConnection c = null;
        try {
            // The gdpr.check_url system property points the check elsewhere (tests use this machine).
            URL u = new URL(System.getProperty("gdpr.check_url", CHECK_URL));
            c = (HttpURLConnection) u.openConnection();
            // This is a static setter, so it changes redirect handling for every HttpURLConnection
            // in the process, not just this one.
            HttpURLConnection.setFollowRedirects(true);
            // Each limit is 3000 ms. A timeout throws into the catch, so no message is sent, no
            // popup appears and nothing is stored; the next showConsent checks again.
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            c.connect();
            InputStream input = c.getInputStream();
            if ( input != null ) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                for (int len; (len = input.read(buffer)) != -1;) {
                    baos.write(buffer, 0, len);
                }
                input.close();
                String data = new String(baos.toByteArray(), StandardCharsets.UTF_8);
                // A match leaves the preference at 0 so that only the popup's Yes button can set
                // it.
                if ( CHECK_KEY.equals(data) ) {
                    euStatus = 1;
                } else {
                    euStatus = -1;
                    if ( appContext != null ) {
                        SharedPreferences sp = appContext.getSharedPreferences(appContext.getPackageName(), android.content.Context.MODE_PRIVATE);
                        SharedPreferences.Editor edt = sp.edit();
                        // Storing 1 means later showConsent calls return without a network check.
                        edt.putInt(CHECK_PREF, 1);
                        edt.commit();
                    }
                }
            }
            // The message is posted for both outcomes; the handler callback decides whether the
            // popup is needed.
            if ( handler != null ) {
                handler.sendEmptyMessage(1492);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases the connection and its stream also when connecting or reading fails.
            if ( c != null ) c.disconnect();
        }
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Converts dp to pixels with densityDpi / 160 as the scale; at 480 dpi, 20 dp gives 3 × 20 =
     * 60 px, with fractions truncated. Needs appContext, which is set only by showConsent.
     */
    private static int pixel(float dp){
        return (int)(appContext.getResources().getDisplayMetrics().densityDpi / 160f * dp);
    }

    /**
     * A new Handler with no Looper argument binds to the calling thread's Looper, so this must run
     * on a thread that has one. Otherwise the constructor throws and the catch swallows it.
     */
    public static void showConsent(Context context, OnEventListener listener) {
        try {
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), android.content.Context.MODE_PRIVATE);
            int consent = sp.getInt(CHECK_PREF, 0);
            // 0 is the default for a missing key. Any other stored value skips the check. Each
            // call made while it is still 0 replaces the static context and listener and starts
            // another check thread.
            if ( consent == 0 ) {
                appContext = context;
                GDPR.listener = listener;
                handler = new Handler(new Handler.Callback(){
                    @Override public boolean handleMessage(Message msg) {
                        if ( msg.what == 1492 ) { if ( euStatus > 0 ) { showPopup(); } } return false;
                    }
                });
                new Thread(new Runnable(){
                    @Override public void run() { checkEU(); }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showPopup() {
        try {

            // Showing the dialog needs a window token, so the context given to showConsent must be
            // able to host a dialog; if it cannot, show throws into this method's catch.
            AlertDialog.Builder b = new AlertDialog.Builder(appContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            AlertDialog a = b.create();

            // The white outer layout is a wrapper, so the inner layout's 20 dp margins appear as
            // white padding around the text.
            LinearLayout ll = new LinearLayout(appContext);
            ll.setBackgroundColor(0xffffffff);

            LinearLayout ls = new LinearLayout(appContext);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            lp2.setMargins(pixel(20),pixel(20),pixel(20),pixel(20));
            ls.setLayoutParams(lp2);
            ls.setOrientation(LinearLayout.VERTICAL);
            ll.addView(ls);

            TextView t01 = new TextView(appContext);
            t01.setText(TEXT_01);
            t01.setGravity(Gravity.LEFT);
            t01.setTextColor(0xFF0E0E0E);
            ls.addView(t01);

            TextView t02 = new TextView(appContext);
            t02.setText(TEXT_02);
            t02.setGravity(Gravity.CENTER);
            t02.setTextColor(0xFF0E0E0E);
            ls.addView(t02);

            TextView t03 = new TextView(appContext);
            t03.setText(TEXT_03);
            t03.setGravity(Gravity.CENTER);
            t03.setTypeface(null, Typeface.BOLD);
            t03.setTextColor(0xFF0E0E0E);
            ls.addView(t03);

            TextView t04 = new TextView(appContext);
            t04.setText(Html.fromHtml(TEXT_04));
            // Without this movement method, the Privacy Policy anchor made by fromHtml would
            // render but could not be tapped.
            t04.setMovementMethod(LinkMovementMethod.getInstance());
            t04.setGravity(Gravity.CENTER);
            t04.setTextColor(0xFF0E0E0E);
            ls.addView(t04);

            a.setView(ll);

            a.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // With cancel disabled, back or an outside tap does not close the dialog; only the two
            // buttons do.
            a.setCancelable(false);
            // The consent label sits in the negative button slot. Its listener, not the slot,
            // decides the result: it stores 1 and notifies onGDPRConsent.
            a.setButton(AlertDialog.BUTTON_NEGATIVE, BTN_YES, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if ( appContext != null ) {
                        SharedPreferences sp = appContext.getSharedPreferences(appContext.getPackageName(), android.content.Context.MODE_PRIVATE);
                        SharedPreferences.Editor edt = sp.edit();
                        edt.putInt(CHECK_PREF, 1);
                        edt.commit();
                    }
                    if ( listener != null ) {
                        listener.onGDPRConsent();
                    }
                }
            });
            a.setButton(AlertDialog.BUTTON_POSITIVE, BTN_NO, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Nothing is stored here, so the preference stays 0 and the next showConsent
                    // call runs the EEA check and can show the dialog again.
                    dialog.dismiss();
                    if ( listener != null ) {
                        listener.onGDPRQuit();
                    }
                }
            });
            a.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
