// Stand-in for the cross-promotion library's com.jalreto.mmusia.MCommon: only the notification
// icon name that up.Mmusia sets.
package com.jalreto.mmusia;

public final class MCommon {
    /** Drawable name the library would use for its notifications. */
    public static String iconFileName;

    private MCommon() {
    }
}
