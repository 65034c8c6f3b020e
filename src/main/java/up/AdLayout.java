/*
 * Base view for banner-style ads: a LinearLayout that tracks whether it is shown, its nominal size
 * in dp, its position or margins, and its request keywords. The visible flag guards show, hide and
 * requery, which hand off to onShowCallback, onHideCallback and onRequery; subclasses override
 * these to send ad requests. The lifecycle hooks here do nothing, so a subclass overrides only the
 * ones it needs.
 */
package up;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public abstract class AdLayout extends LinearLayout {
    protected int adPos;
    protected int adProvider;
    protected int marginLeft;
    protected int marginTop;
    /**
     * Nominal size in dp, set by subclasses; they store -1 for smart banners, whose size is not
     * fixed.
     */
    protected int theoricalHeight;
    protected int theoricalWidth;
    protected boolean hooked;
    protected boolean visible;
    protected String[] keywords;
    protected AdType adType;
    protected RelativeLayout.LayoutParams lParams;
    
    
    public AdLayout(final Context context) {
        this(context, null);
    }
    
    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    
    public String[] getKeywords() {
        return this.keywords;
    }
    
    public int getPixelHeight() {
        // Multiplies the dp size by screen density and truncates, e.g. 50 dp at density 1.5 gives
        // 75 pixels.
        return (int)(this.theoricalHeight * Core.screenDensity);
    }
    
    public int getPixelWidth() {
        return (int)(this.theoricalWidth * Core.screenDensity);
    }
    
    public void hide() {
        // Acts only when shown, so repeated hide calls do not repeat subclass work.
        if (visible) {
            onHideCallback();
        }
    }
    
    
    public void onAdConfigurationChanged(final Configuration configuration) {
        return;
    }
    
    public void onCreate() {
        return;
    }
    
    public void onDestroy() {
        return;
    }
    
    protected void onHideCallback() {
        setVisibility(View.GONE);
        visible = false;
    }
    
    public void onPause() {
        return;
    }
    
    
    protected void onRequery() {
        return;
    }
    
    public void onResume() {
        return;
    }
    
    protected void onShowCallback() {
        setVisibility(View.VISIBLE);
        visible = true;
    }
    
    public void onStart() {
        return;
    }
    
    public void onStop() {
        return;
    }
    
    public void requery() {
        // Skipped while hidden; in the subclasses the next show sends a fresh request.
        if (visible) {
            onRequery();
        }
    }
    
    public void setKeywords(final String[] keywords) {
        this.keywords = keywords;
    }
    
    public void show() {
        // Guarded so that a second show does not start another request.
        if (!visible) {
            onShowCallback();
        }
    }
}
