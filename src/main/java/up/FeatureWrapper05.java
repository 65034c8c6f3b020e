package up;

import android.content.Context;

class FeatureWrapper05 extends FeatureWrapper {
    /**
     * Asks the PackageManager whether the device declares the feature.
     */
    public boolean hasSystemFeature(Context context, String name) {
        // An undeclared or unknown feature name gives false.
        return context.getPackageManager().hasSystemFeature(name);
    }
}
