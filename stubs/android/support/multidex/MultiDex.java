// Stand-in for android.support.multidex.MultiDex. The served com.android.support:multidex:1.0.3
// throws under Robolectric ("MultiDex installation failed"); a VM that loads every class itself,
// as the JVM does, needs nothing installed, so this stand-in does nothing.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
