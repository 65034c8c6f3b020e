// Stand-in for com.savegame.SavesRestoring, outside code of unknown origin called first in
// up.PluginActivity.onCreate. Nothing is known of what it does, so this stand-in does nothing.
package com.savegame;

import android.content.Context;

public final class SavesRestoring {
    private SavesRestoring() {
    }

    public static void DoSmth(Context context) {
    }
}
