/*
 * Posts the same tap-to-open notification as the base class, but builds it with
 * NotificationCompat.Builder instead of setting Notification fields directly.
 */
package up;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

class FeatureWrapper23 extends FeatureWrapper19 {  
	public void sendNotification(Context context, String title, String message, String type, boolean activateSound, Class<?> cls, int iconId, int uniqueId, int flags, FeatureWrapper.Pair[] extras) {
    	NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (mNM != null) {
			Intent intent = new Intent(context, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        // As in the base class, null extras are skipped, each pair becomes a String extra, and
	        // request code 0 is passed to PendingIntent.getActivity.
	        if (extras != null) {
		    	for (int i = 0; i < extras.length; i++) {
		    		Pair data = extras[i];
		    		intent.putExtra(data.key, data.value);
		    	}
	        }
	        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);
	        
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
	        if (activateSound) {
				// Unlike the base class, activateSound here also turns on the default lights; the
				// default sound plays either way.
				builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
	        }
	        else {
	        	builder.setDefaults(Notification.DEFAULT_SOUND);
	        }
			builder.setSmallIcon(iconId);
	        builder.setContentTitle(title);
	        builder.setContentText(message);
	        builder.setContentIntent(pendingIntent);
	        // Auto-cancel matches the base class's FLAG_AUTO_CANCEL and removes the notification
	        // once it is tapped.
	        builder.setAutoCancel(true);
			mNM.notify(uniqueId, builder.build());
		}    	
    }

}
