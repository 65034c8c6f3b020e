/*
 * Tests the Mmusia bridge and the library classes MMUSIA, GDPR and BitmapUtils from a Robolectric
 * activity. They check three things: what reaches the game through sent(...), what the library
 * records in MMUSIA's static fields and call list, and what shows on screen. Each test calls a
 * bridge or library method, runs the main looper with idle() so posted work finishes, then
 * inspects dialogs, started intents, shared preferences or fields. Static state that a test
 * changes (MMUSIA.api, Config.throwError, a system property) is put back in finally blocks, so a
 * failing test does not leak it into later ones. The consent tests answer the consent check from a
 * local HTTP server.
 */
package up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.jalreto.mmusia.BitmapUtils;
import com.jalreto.mmusia.GDPR;
import com.jalreto.mmusia.MCommon;
import com.jalreto.mmusia.MMUSIA;
import com.jalreto.mmusia.activities.MMUSIAMoreGamesActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class MmusiaTest extends GameSession {

    /**
     * Returns the live meta-data Bundle held by Robolectric's package manager. Puts and removes
     * made through it change what the plug-in reads at its next start call.
     */
    private Bundle metaData() {
        return shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void startUpHandsTheManifestSettingsToTheLibrary() {
        // These values come from the manifest as read at session start-up; nothing has been edited
        // yet.
        assertEquals("UP", MMUSIA.initRefCom);
        assertTrue(MMUSIA.initNotifAllowed);
        assertTrue(MMUSIA.initExit);
        assertEquals(0, MMUSIA.initServer);
        assertEquals("app_icon", MCommon.iconFileName);

        metaData().putBoolean("MMUSIA_NOTIF", false);
        metaData().putString("MMUSIA_SERVER", "XL");
        metaData().putInt("MMUSIA_PROMOSKIP", 3);
        // Calling the application start hook again makes it reread the edited meta-data. The
        // string "XL" for the server is expected to arrive as 3.
        Mmusia.Application_OnCreate((PluginApplication) activity.getApplication());
        idle();
        assertFalse(MMUSIA.initNotifAllowed);
        assertFalse(MMUSIA.initExit);
        assertEquals(3, MMUSIA.initServer);
        assertEquals(3, MMUSIA.initPromoSkip);

        // Without the ref key, the activity start hook must throw a PluginException with this
        // exact message rather than start.
        metaData().remove("MMUSIA_REF_COM");
        try {
            Mmusia.Activity_OnCreate(activity);
            fail("start-up without MMUSIA_REF_COM");
        } catch (PluginException e) {
            assertEquals("MMUSIA_REF_COM not found !!", e.getMessage());
        }
    }

    @Test
    public void appOfTheDayIsSentAndClicksAreLogged() {
        // This first send happens before any app of the day is set, so it is expected to report
        // NOAPPOFDAY.
        Mmusia.sendAppOfTheDay();
        idle();
        MMUSIA.api = new MMUSIA.AppOfTheDay();
        // api is reset to null in finally, so a throwing send still leaves later tests with no app
        // of the day.
        try {
            MMUSIA.api.appodayName = "Racer";
            MMUSIA.api.appodayIconUrl = "https://game.example/icon.png";
            MMUSIA.api.appodayId = "42";
            MMUSIA.api.appodayUrl = "https://game.example/racer";
            Mmusia.sendAppOfTheDay();
            idle();
        } finally {
            MMUSIA.api = null;
        }
        List<String> ready = sent("Mmusia_AppOfTheDayReady");
        assertEquals("NOAPPOFDAY", ready.get(0));
        // The four fields are joined with § in the order name, icon URL, id, page URL.
        assertEquals("Racer§https://game.example/icon.png§42§https://game.example/racer", ready.get(1));

        // Cleared so that index 0 holds the call made by this log request alone.
        MMUSIA.calls.clear();
        Mmusia.logAppOfDayClick("42");
        idle();
        assertEquals("LAppOfTheDay:42", MMUSIA.calls.get(0));

        // With the flag set, the failed number parse of the id is expected back as a
        // RuntimeException whose cause is NumberFormatException. The flag is cleared in finally.
        Config.throwError = true;
        try {
            Mmusia.logAppOfDayClick("not a number");
            idle();
            fail("a non-numeric id reaches Core.ex");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof NumberFormatException);
        } finally {
            Config.throwError = false;
        }
    }

    @Test
    public void aboutBoxClosesOnItsLinkAndOpensOthers() {
        Mmusia.showAbout("About", "<a href=\"close://\">Close</a>");
        idle();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        WebView page = (WebView) shadowOf(about).getView();
        assertEquals("<a href=\"close://\">Close</a>", shadowOf(page).getLastLoadDataWithBaseURL().data);

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://game.example/credits");
        assertEquals(Uri.parse("https://game.example/credits"), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(about.isShowing());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "close://");
        assertFalse(about.isShowing());
    }

    /**
     * Returns the latest AlertDialog. When no new prompt is shown this is the previous dialog,
     * which is why the tests compare dialogs with ==.
     */
    private AlertDialog rateDialog() {
        Mmusia.showAsk4Rate();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void ratingPromptComesOnceInTenGames() {
        // Counts are taken relative to the dialogs already shown earlier in the session.
        int shown = ShadowDialog.getShownDialogs().size();
        // Calls 1 to 10 show nothing, call 11 shows the prompt, calls 12 to 20 show nothing and
        // call 21 shows it again.
        for (int game = 1; game <= 10; game++) Mmusia.startAsk4Rate();
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        Mmusia.startAsk4Rate();
        idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        for (int game = 12; game <= 20; game++) Mmusia.startAsk4Rate();
        idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Mmusia.startAsk4Rate();
        idle();
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void ratingYesOpensTheStoreAndStopsThePrompt() {
        AlertDialog prompt = rateDialog();
        assertEquals("Rate UP! Game", shadowOf(prompt).getTitle().toString());
        // The clicked view is expected to send one yes event and open the store page for the app's
        // own package.
        prompt.findViewById(0x1020).performClick();
        assertEquals(1, sent("Mmusia_onAsk4RateClickYes").size());
        assertEquals(Uri.parse("market://details?id=up.plugin"), shadowOf(activity).getNextStartedActivity().getData());
        // The same dialog coming back means that asking again after yes shows no new prompt.
        assertTrue(rateDialog() == prompt);
    }

    @Test
    public void ratingLaterAsksAgainUnlessNeverAgainIsTicked() {
        AlertDialog prompt = rateDialog();
        // Later without the box ticked lets a fresh prompt appear. With the box ticked, the click
        // sends the never-again event instead of a second later event, and no new prompt follows.
        prompt.findViewById(0x1030).performClick();
        AlertDialog again = rateDialog();
        assertFalse(again == prompt);
        ((CheckBox) again.findViewById(0x1040)).setChecked(true);
        again.findViewById(0x1030).performClick();
        assertTrue(rateDialog() == again);
        assertEquals(1, sent("Mmusia_onAsk4RateClickLater").size());
        assertEquals(1, sent("Mmusia_onAsk4RateClickNeverAgain").size());
    }

    @Test
    public void moreGamesNewsAndOtherGamesGoToTheLibrary() {
        // Cleared so that indexes 0 and 1 hold the news call and the other-games call.
        MMUSIA.calls.clear();
        Mmusia.showMoreGames();
        assertEquals(MMUSIAMoreGamesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Mmusia.showNews();
        Mmusia.showOtherGames();
        assertEquals("launch:999999", MMUSIA.calls.get(0));
        assertEquals("launchBeforeExit:999999", MMUSIA.calls.get(1));
    }

    /** Answers the consent check from this machine and waits until the app has taken the answer. */
    private List<String> consentCheck(final String answer) throws Exception {
        // The listener events and the request count are final locals, the count in a one-slot
        // array, so the anonymous classes can change them.
        final List<String> events = new ArrayList<String>();
        final int[] requests = {0};
        // Port 0 lets the system choose a free port; it is read back below to build the check URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                requests[0]++;
                byte[] body = answer.getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // Points the consent check at this server; the property is cleared in finally.
        System.setProperty("gdpr.check_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/getconfig");
        try {
            int dialogs = ShadowDialog.getShownDialogs().size();
            GDPR.showConsent(activity, new GDPR.OnEventListener() {
                public void onGDPRConsent() { events.add("consent"); }
                public void onGDPRQuit() { events.add("quit"); }
            });
            // Polls up to 100 times, 50 ms apart (about 5 s), until a dialog appears or consent is
            // stored. The answer arrives asynchronously, so the looper must be idled between
            // waits.
            for (int i = 0; i < 100 && ShadowDialog.getShownDialogs().size() == dialogs && consent() == 0; i++) {
                Thread.sleep(50);
                idle();
            }
            // A last pause and idle lets work posted after the first sign finish before the test
            // checks that exactly one request was made.
            Thread.sleep(100);
            idle();
            assertEquals(1, requests[0]);
        } finally {
            server.stop(0);
            System.clearProperty("gdpr.check_url");
        }
        return events;
    }

    /**
     * Reads GDPRConsent from the preferences named after the package; 0 when nothing has been
     * stored.
     */
    private int consent() {
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getInt("GDPRConsent", 0);
    }

    @Test
    public void insideTheEeaYesStoresConsent() throws Exception {
        List<String> events = consentCheck("{\"is_request_in_eea_or_unknown\":true}");
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(0, consent());
        ((AlertDialog) popup).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, consent());
        assertEquals("[consent]", events.toString());
    }

    @Test
    public void insideTheEeaNoQuitsWithoutConsent() throws Exception {
        List<String> events = consentCheck("{\"is_request_in_eea_or_unknown\":true}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, consent());
        assertEquals("[quit]", events.toString());
    }

    @Test
    public void outsideTheEeaConsentIsStoredWithoutPopup() throws Exception {
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Outside the EEA, consent 1 is stored at once, with no dialog and no listener event.
        List<String> events = consentCheck("{\"is_request_in_eea_or_unknown\":false}");
        assertEquals(1, consent());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(events.isEmpty());
    }

    @Test
    public void assetDrawablesLoadAndResize() throws Exception {
        // The promo.png asset is expected to decode at 16x8 pixels.
        BitmapDrawable promo = BitmapUtils.loadDrawable(activity, "promo.png");
        assertEquals(16, promo.getBitmap().getWidth());
        assertEquals(8, promo.getBitmap().getHeight());
        BitmapDrawable resized = (BitmapDrawable) BitmapUtils.getAssetDrawableResize(activity, promo, 32, 32);
        assertEquals(32, resized.getBitmap().getHeight());
        // A null drawable gives null instead of throwing.
        assertNull(BitmapUtils.getAssetDrawableResize(activity, null, 32, 32));
    }
}
