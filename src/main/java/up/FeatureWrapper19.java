package up;

import android.view.View;

class FeatureWrapper19 extends FeatureWrapper11 {
    /**
     * Immersive-sticky full screen: status and navigation bars hidden, the content laid out behind
     * them. A null view is ignored.
     */
    public void setSystemUiVisibility(View view) {
        if (view != null) {
            // With the sticky flag, a swipe shows the bars only for a while and the hide flags
            // stay set. Without it, the first touch clears them.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
