/*
 * Robolectric tests that drive Adskit the way the game would and then inspect the result. They
 * look at three things: the banners AdManager placed in Adskit.container, the provider layout held
 * inside each banner, and the callback names recorded in UnityPlayer.messages. Ads are read back
 * by index through AdManager.get, which follows the order in which they were first added. Each
 * test calls idle() before checking. Tests that change static flags on Core or Config reset them
 * in finally so later tests see the defaults.
 */
package up;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdskitTest extends GameSession {

    /**
     * The cast holds only once AdManager.attach has given the ad RelativeLayout params. A flag
     * rule that attach added reads RelativeLayout.TRUE; a rule it left out reads 0.
     */
    private static int rule(AdLayout ad, int verb) {
        return ((RelativeLayout.LayoutParams) ad.getLayoutParams()).getRules()[verb];
    }

    /**
     * The banners Adskit adds are AdLayout_Hub wrappers, so the cast unwraps index's entry to the
     * provider layout chosen for it.
     */
    private static AdLayout nested(int index) {
        return ((AdLayout_Hub) AdManager.get(index)).getAdLayout();
    }

    /** The game methods called with this slot number, in order. */
    private static List<String> slotEvents(String slot) {
        // Method names come back in the order recorded, so a test can assert an exact event
        // sequence for one slot.
        List<String> events = new ArrayList<String>();
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                // Element 1 is the method name and element 2 its argument. Only Adskit_ callbacks
                // whose argument equals the slot exactly are kept, so "1" never matches "10".
                if (message[1].startsWith("Adskit_") && message[2].equals(slot)) events.add(message[1]);
            }
        }
        return events;
    }

    @Test
    public void bannerIsPlacedShownHiddenAndMovedKeepingItsIndex() {
        // Type 1 is BANNER. attach turns each set AdPos flag into its RULES entry, so
        // BOTTOM|CENTER_HORIZONTAL yields ALIGN_PARENT_BOTTOM and CENTER_HORIZONTAL.
        Adskit.addAdView("banner-unit", AdProvider.ADMOBMEDIATION, 1, AdPos.BOTTOM | AdPos.CENTER_HORIZONTAL);
        idle();
        AdLayout banner = AdManager.get(0);
        assertSame(Adskit.container, banner.getParent());
        assertTrue(nested(0) instanceof AdLayout_AdMobMediation);
        // attach sets visibility from ad.visible, so an added banner stays GONE until showAds.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(RelativeLayout.TRUE, rule(banner, RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(RelativeLayout.TRUE, rule(banner, RelativeLayout.CENTER_HORIZONTAL));

        Adskit.showAds(0);
        Adskit.requeryAds(0);
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The size on screen, once shown and laid out.
        assertEquals((int) (320 * Core.getScreenDensity()), Adskit.getAdWidth(0));
        // BANNER is 320x50 dp. At density 1.5 that gives 480x75 px, with the cast truncating any
        // fraction.
        assertEquals((int) (50 * Core.getScreenDensity()), Adskit.getAdHeight(0));

        // remove only detaches, so the banner keeps index 0 and the container still holds one
        // child. attach builds fresh params from the new flags, which is why the BOTTOM rule reads
        // 0.
        Adskit.moveAds(0, AdPos.TOP | AdPos.RIGHT);
        idle();
        assertSame(banner, AdManager.get(0));
        assertEquals(1, Adskit.container.getChildCount());
        assertEquals(0, rule(banner, RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(RelativeLayout.TRUE, rule(banner, RelativeLayout.ALIGN_PARENT_RIGHT));
        // Visibility survives the move because attach reapplies ad.visible.
        assertEquals(View.VISIBLE, banner.getVisibility());

        Adskit.hideAds(0);
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        // Index 7 has no ad: AdManager.get returns null, and the width is expected to read 0
        // rather than fail.
        assertEquals(0, Adskit.getAdWidth(7));
    }

    @Test
    public void bannerByMarginsAppliesThemToTheAd() {
        // The margin overload takes no position flags, so attach adds no rule and the ad sits at
        // the top left with 30 px left and 40 px top.
        Adskit.addAdView("banner-unit", AdProvider.ADMOBMEDIATION, 1, 30, 40);
        Adskit.showAds(0);
        idle();
        assertEquals(0, rule(AdManager.get(0), RelativeLayout.ALIGN_PARENT_BOTTOM));
        // The margins sit on the provider's first child as LinearLayout params, not on the outer
        // banner, whose params are RelativeLayout ones.
        LinearLayout.LayoutParams ad = (LinearLayout.LayoutParams) nested(0).getChildAt(0).getLayoutParams();
        assertEquals(30, ad.leftMargin);
        assertEquals(40, ad.topMargin);
    }

    @Test
    public void keywordsReachTheProviderLayout() {
        Adskit.addAdView("mopub-unit", AdProvider.MOPUB, 1, AdPos.TOP);
        // A comma-separated string set before showAds reaches the MoPub layout split into ["race",
        // "cars"].
        Adskit.setKeywords(0, "race,cars");
        Adskit.showAds(0);
        idle();
        assertArrayEquals(new String[] {"race", "cars"}, nested(0).getKeywords());
    }

    @Test
    public void headerAndExpandDressTheBanner() {
        // The header, expand and colour settings are static and would leak into later tests, so
        // header and expand are switched off in finally.
        try {
            Adskit.setUseHeader(true);
            Adskit.setUseExpand(true);
            Adskit.setExpandColor(0xFF102030);
            // Type 2 is RECTANGLE, and CENTER maps to CENTER_IN_PARENT.
            Adskit.addAdView("rect-unit", AdProvider.FACEBOOK, 2, AdPos.CENTER);
            Adskit.showAds(0);
            idle();
            assertEquals(RelativeLayout.TRUE, rule(AdManager.get(0), RelativeLayout.CENTER_IN_PARENT));
            assertEquals("Sponsored Links", ((TextView) nested(0).getChildAt(0)).getText().toString());
            // The header label comes first, then the ad, which makes two children.
            assertEquals(2, nested(0).getChildCount());
            // Rectangles never expand; other banners fill the width on the expand colour.
            assertEquals(0, ((ColorDrawable) AdManager.get(0).getBackground()).getColor());
            Adskit.addAdView("banner-unit", AdProvider.FACEBOOK, 1, AdPos.BOTTOM);
            idle();
            assertEquals(0xFF102030, ((ColorDrawable) AdManager.get(1).getBackground()).getColor());
            // The expanded banner at index 1 takes the expand colour, and its provider layout is
            // as wide as the screen in pixels.
            assertEquals(Core.screenWidth, nested(1).getLayoutParams().width);
        } finally {
            Adskit.setUseHeader(false);
            Adskit.setUseExpand(false);
        }
    }

    @Test
    public void hubPicksTheProviderLayout() {
        // The Amazon key is set before any Amazon layout is built.
        Core.metaAmazonKey = "amazon-app-key";
        // AdLayout_Hub is built directly with key, provider, type and position, with no AdManager
        // involved.
        assertTrue(new AdLayout_Hub("k", AdProvider.MOPUB, 1, 0).getAdLayout() instanceof AdLayout_MoPub);
        assertTrue(new AdLayout_Hub("k", AdProvider.FACEBOOK, 1, 0).getAdLayout() instanceof AdLayout_Facebook);
        assertTrue(new AdLayout_Hub("k", AdProvider.AMAZON, 1, 0).getAdLayout() instanceof AdLayout_Amazon);
        assertTrue(new AdLayout_Hub("k", AdProvider.DEBUG, 1, 0).getAdLayout() instanceof AdLayout_Debug);
        // Provider code 42 is unknown; with the margin constructor (5, 5) it still falls back to
        // the debug placeholder.
        assertTrue(new AdLayout_Hub("k", 42, 1, 5, 5).getAdLayout() instanceof AdLayout_Debug);
        try {
            Config.debug = true;
            // With Config.debug on, an AdMob mediation request becomes the debug placeholder.
            assertTrue(new AdLayout_Hub("k", AdProvider.ADMOBMEDIATION, 1, 0).getAdLayout() instanceof AdLayout_Debug);
            Core.metaIsAmazon = true;
            // metaIsAmazon takes precedence over debug, giving the Amazon layout.
            assertTrue(new AdLayout_Hub("k", AdProvider.ADMOBMEDIATION, 1, 0).getAdLayout() instanceof AdLayout_Amazon);
        } finally {
            Config.debug = false;
            Core.metaIsAmazon = false;
        }
    }

    @Test
    public void debugBannerShowsItsKeyAndSize() {
        Adskit.addAdView("debug-unit", AdProvider.DEBUG, 3, AdPos.BOTTOM);
        Adskit.showAds(0);
        idle();
        // The debug text is key, newline, type name, then width x height: type 3 is LEADERBOARD at
        // 728x90.
        assertEquals("debug-unit\nleaderboard 728x90", ((TextView) nested(0).getChildAt(0)).getText().toString());
        assertEquals((int) (90 * Core.getScreenDensity()), Adskit.getAdHeight(0));
        // Type 5, SMARTBANNER, has width 0. AdLayout_Debug therefore uses Core.screenWidth and a
        // height of 50 dp.
        Adskit.addAdView("debug-unit", AdProvider.DEBUG, 5, AdPos.TOP);
        Adskit.showAds(1);
        idle();
        assertEquals(Core.screenWidth, Adskit.getAdWidth(1));
    }

    @Test
    public void rotationReachesTheSmartBannerWithoutRestartingTheGame() {
        Adskit.addAdView("banner-unit", AdProvider.ADMOBMEDIATION, 5, AdPos.BOTTOM);
        Adskit.showAds(0);
        idle();
        int portrait = Adskit.getAdWidth(0);
        
        // "+land" swaps to landscape and configurationChange delivers it. assertSame then shows
        // the same activity instance lived through it.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();
        
        assertSame(activity, controller.get());
        // AdManager.OnConfigurationChanged forwards the change to each ad, so the smart banner's
        // width follows the new, wider screen.
        assertEquals(Core.screenWidth, Adskit.getAdWidth(0));
        assertTrue(Core.screenWidth > portrait);
    }

    @Test
    public void smartBannersByMarginsKeepThemThroughRotation() {
        Core.metaAmazonKey = "amazon-app-key";
        int[] providers = {AdProvider.ADMOBMEDIATION, AdProvider.FACEBOOK, AdProvider.MOPUB, AdProvider.AMAZON};
        for (int i = 0; i < providers.length; i++) {
            // Indices 0 to 3 follow the add order, so nested(i) is the layout for providers[i].
            Adskit.addAdView("smart-unit", providers[i], 5, 30, 40);
            Adskit.showAds(i);
        }
        idle();

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();

        for (int i = 0; i < providers.length; i++) {
            // Every provider's rebuilt ad view must still carry the 30/40 margins after rotation.
            LinearLayout.LayoutParams ad = (LinearLayout.LayoutParams) nested(i).getChildAt(0).getLayoutParams();
            assertEquals(30, ad.leftMargin);
            assertEquals(40, ad.topMargin);
        }
    }

    @Test
    public void amazonBannerOnAmazonDevices() {
        Core.metaIsAmazon = true;
        Core.metaAmazonKey = "amazon-app-key";
        try {
            // On an Amazon device the requested AdMob mediation banner becomes an Amazon one, and
            // the key is not used.
            Adskit.addAdView("ignored", AdProvider.ADMOBMEDIATION, 5, AdPos.TOP);
            Adskit.showAds(0);
            idle();
            assertTrue(nested(0) instanceof AdLayout_Amazon);
            assertEquals(View.VISIBLE, AdManager.get(0).getVisibility());
        } finally {
            Core.metaIsAmazon = false;
        }
    }

    @Test
    public void adTypeCodesAndPixelSizes() {
        assertSame(AdType.BANNER, AdType.get(1));
        assertSame(AdType.RECTANGLE, AdType.get(2));
        assertSame(AdType.LEADERBOARD, AdType.get(3));
        assertSame(AdType.LARGE_BANNER, AdType.get(4));
        assertSame(AdType.SMARTBANNER, AdType.get(5));
        // Codes outside 1 to 5, such as 0 or 99, fall back to BANNER.
        assertSame(AdType.BANNER, AdType.get(0));
        assertSame(AdType.BANNER, AdType.get(99));
        // SMARTBANNER has no fixed width, so its pixel width is 0.
        assertEquals(0, AdType.SMARTBANNER.getWidthInPixels());
        assertEquals((int) (250 * Core.getScreenDensity()), AdType.RECTANGLE.getHeightInPixels());
    }

    @Test
    public void interstitialLoadsThenShowsOnce() {
        Adskit.addInterstitialAd("interstitial-unit");
        Adskit.setInterstitialKeywords(0, "race");
        // Showing before any preload sends no close event.
        Adskit.showInterstitialAd(0);
        idle();
        assertTrue(sent("Adskit_onInterstitialAdClosed").isEmpty());

        Adskit.preloadInterstitialAd(0);
        idle();
        // After preload, two shows give one close, and slot 3, which was never added, adds
        // nothing. The exact list for "0" proves both.
        Adskit.showInterstitialAd(0);
        Adskit.showInterstitialAd(0);
        Adskit.showInterstitialAd(3);
        idle();
        assertEquals(Arrays.asList("Adskit_onInterstitialAdLoaded", "Adskit_onInterstitialAdClosed"), slotEvents("0"));
    }

    @Test
    public void amazonInterstitialOnAmazonDevices() {
        Core.metaIsAmazon = true;
        Core.metaAmazonKey = "amazon-app-key";
        try {
            // The same loaded-then-closed sequence is expected when the Amazon interstitial stands
            // in on an Amazon device.
            Adskit.addInterstitialAd("unused");
            Adskit.preloadInterstitialAd(0);
            idle();
            Adskit.showInterstitialAd(0);
            idle();
        } finally {
            Core.metaIsAmazon = false;
        }
        assertEquals(Arrays.asList("Adskit_onInterstitialAdLoaded", "Adskit_onInterstitialAdClosed"), slotEvents("0"));
    }

    @Test
    public void rewardedVideosFromEachNetworkRewardBeforeClosing() {
        // setupVideo comes before the adds. The three videos then get indices 0, 1 and 2 in add
        // order.
        Adskit.setupVideo("unity-game", "admob-app");
        Adskit.addVideo(AdVideoProvider.ADMOBMEDIATION, "rewarded-unit");
        Adskit.addVideo(AdVideoProvider.UNITYADS, "unity-game-id");
        Adskit.addVideo(AdVideoProvider.FACEBOOK, "facebook-placement");
        Adskit.preloadVideo(0);
        Adskit.preloadVideo(1);
        Adskit.preloadVideo(2);
        idle();
        assertTrue(Adskit.isVideoLoaded(0) && Adskit.isVideoLoaded(1) && Adskit.isVideoLoaded(2));

        // The load events are cleared so only events from showing are compared.
        clearSent();
        Adskit.showVideo(0);
        Adskit.showVideo(1);
        Adskit.showVideo(2);
        idle();
        List<String> watched = Arrays.asList("Adskit_onVideoAdOpened", "Adskit_onVideoStarted", "Adskit_onVideoReward", "Adskit_onVideoClosed");
        assertEquals(watched, slotEvents("0"));
        // Only the first four Unity events are compared, which allows further events after
        // closing.
        assertEquals(watched, slotEvents("1").subList(0, 4));
        assertEquals(watched, slotEvents("2").subList(0, 4));
        // Once shown, the AdMob and Facebook videos report not loaded. The Unity slot is not
        // checked.
        assertFalse(Adskit.isVideoLoaded(0));
        assertFalse(Adskit.isVideoLoaded(2));
    }

    @Test
    public void videoMistakesAreIgnoredOrReported() {
        clearSent();
        Adskit.addVideo(AdVideoProvider.ADMOBMEDIATION, "rewarded-unit");
        // Without setupVideo the preload is dropped silently: nothing is loaded and no message is
        // sent.
        Adskit.preloadVideo(0);
        idle();
        assertFalse(Adskit.isVideoLoaded(0));
        assertTrue(methods().isEmpty());

        Adskit.setupVideo("unity-game", "admob-app");
        Adskit.addVideo(AdVideoProvider.ADMOBMEDIATION, "");
        Adskit.preloadVideo(0);
        Adskit.preloadVideo(5);
        Adskit.showVideo(0);
        Adskit.showVideo(-1);
        idle();
        // The empty key is the only thing reported. Indices 5 and -1 are ignored, and showing the
        // unloaded video sends nothing.
        assertEquals(Collections.singletonList("Adskit_onVideoAdFailedToLoad"), methods());
        assertFalse(Adskit.isVideoLoaded(5));
    }
}
