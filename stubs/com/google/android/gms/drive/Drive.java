// Stand-in for Google Drive's Drive entry point: only the API and app-folder scope a
// GoogleApiClient stand-in is built with; no Drive calls are made.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {
    public static final Api API = new Api();
    public static final Scope SCOPE_APPFOLDER = new Scope();

    private Drive() {
    }
}
