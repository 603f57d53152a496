/*
 * Removes a posted notification after a delay: setAlarm arms a wall-clock alarm whose broadcast
 * comes back to this receiver carrying only the notification id, and onReceive passes that id to
 * hideNotification.
 */
package com.garritor.footballstars;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hides a posted notification when its expiry alarm fires.
 */
public class AutoDismissNotification extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A missing extra gives id 0.
		PushNotificationManagerInterface.hideNotification(context, intent.getIntExtra("notificationId", 0));
	}

	public void setAlarm(Context context, int notificationId, int notificationTypeId, String customData, long delayMilliSec)
	{
		Intent intent = new Intent(context, AutoDismissNotification.class);
		intent.putExtra("notificationId", notificationId);

		// The notification id is also the request code, so each notification gets its own
		// PendingIntent, and a second setAlarm for the same id replaces the earlier alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PushNotificationManagerInterface.GetPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMilliSec, pendingIntent);
	}
}
