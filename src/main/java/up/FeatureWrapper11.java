/*
 * Overrides only setLayerTypeSoftware, switching non-null views to software rendering.
 */
package up;

import android.view.View;

class FeatureWrapper11 extends FeatureWrapper05 {  
    public void setLayerTypeSoftware(View view) {
        if (view != null) {
        	view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
