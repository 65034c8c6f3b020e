/*
 * Base feature wrapper whose defaults do nothing or return false, left for subclasses to override.
 * The one exception is sendNotification, which builds a notification from the legacy Notification
 * fields and setLatestEventInfo and posts it through NotificationManager.
 */
package up;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class FeatureWrapper {
    public boolean hasSystemFeature(Context context, String name) {
        return false;
    }
    
    public void setLayerTypeSoftware(View view) {
        // Do nothing
    }
    
    public void setSystemUiVisibility(View view) {
        // Do nothing
    }
    
    @SuppressWarnings("deprecation")
    public void sendNotification(Context context, String title, String message, String type, boolean activateSound, Class<?> cls, int iconId, int uniqueId, int flags, Pair[] extras) {
    	NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Without a NotificationManager the call does nothing and reports no failure.
		if (mNM != null) {
			Notification notif = new Notification();
	        if (activateSound) {
	        	// Sound plays in both branches; activateSound only adds vibration.
	        	notif.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
	        }
	        else {
	        	notif.defaults = Notification.DEFAULT_SOUND;
	        }
	    	notif.flags = Notification.FLAG_AUTO_CANCEL;
			notif.icon = iconId;
	        
			Intent intent = new Intent(context, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        if (extras != null) {
		    	for (int i = 0; i < extras.length; i++) {
		    		Pair data = extras[i];
		    		// Every pair becomes a String extra on the Intent, so a repeated key keeps its
		    		// last value.
		    		intent.putExtra(data.key, data.value);
		    	}
	        }
	        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);
			
			notif.setLatestEventInfo(context, title, message, pendingIntent);
			// Posting again with the same uniqueId replaces the earlier notification rather than
			// adding a second one.
			mNM.notify(uniqueId, notif);
		}    	
    }
    
    public static class Pair {
    	public String key;
    	public String value;
    	
    	public Pair(String key, String value)
    	{
    		this.key = key;
    		this.value = value;
    	}
    }
}
