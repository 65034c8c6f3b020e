package up;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver takes broadcasts and does nothing with them.
 */
public final class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // le tracking des campagnes Android n'est pas supporté
    }
    
}
