/*
 * Stand-in for the Unity Ads SDK's static UnityAds API: no ad server here. initialize keeps the
 * listener and game id; a non-empty game id makes the "rewardedVideo" placement ready, an empty
 * one reports an error. show() of a ready placement plays start then finish COMPLETED, as a viewer
 * who watches to the end would; the placement is then not ready until it refills, which (as the
 * real SDK does on its own) is reported with onUnityAdsReady right after. All callbacks are posted
 * on the main looper.
 */
package com.unity3d.ads;

import android.app.Activity;

import standin.PlaceholderAd;

public final class UnityAds {
    /** How a shown ad ended; a placeholder is always watched to the end. */
    public enum FinishState {
        /**
         * The real SDK also reports SKIPPED and ERROR; this stub never does.
         */
        COMPLETED
    }

    /** Why the SDK could not serve ads. */
    public enum UnityAdsError {
        /**
         * The real SDK has more error kinds; this stub raises only this one.
         */
        INVALID_ARGUMENT
    }

    private static final String PLACEMENT_ID = "rewardedVideo";

    private static IUnityAdsListener listener;
    private static boolean ready;
    /** Bumped by each initialize, so results of an earlier one are dropped. */
    private static int generation;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.listener = listener;
        ready = false;
        final int current = ++generation;
        if (PlaceholderAd.hasId(gameId)) {
            PlaceholderAd.post(() -> fill(current));
        } else {
            PlaceholderAd.post(() -> {
                if (current == generation && UnityAds.listener != null) {
                    UnityAds.listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "Empty game id");
                }
            });
        }
    }

    public static boolean isReady() {
        return ready;
    }

    /** Shows the ready placement once; does nothing when none is ready. */
    public static void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        final int current = generation;
        PlaceholderAd.post(() -> {
            if (listener != null) {
                listener.onUnityAdsStart(PLACEMENT_ID);
                listener.onUnityAdsFinish(PLACEMENT_ID, FinishState.COMPLETED);
            }
        });
        PlaceholderAd.post(() -> fill(current));
    }

    /** Makes the placement ready, unless a later initialize took over. */
    private static void fill(int current) {
        if (current != generation) {
            return;
        }
        ready = true;
        if (listener != null) {
            listener.onUnityAdsReady(PLACEMENT_ID);
        }
    }
}
