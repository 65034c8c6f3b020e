// Stand-in for the cross-promotion library's "more games" screen: the maker's server can't be
// had, so it is a plain Activity with nothing to show.
package com.jalreto.mmusia.activities;

import android.app.Activity;

public class MMUSIAMoreGamesActivity extends Activity {
}
