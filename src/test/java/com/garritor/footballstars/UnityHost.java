/*
 * Runs one notification from the command line instead of asserting. System properties pick the
 * texts, type, delay and one button, and an optional localization table is loaded first. A delayed
 * notification has its alarm fired at once, then the resulting tray and the messages to the game
 * are printed.
 */
package com.garritor.footballstars;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does Unity's part with the -D values of the mvn command line (see README.md), then
 * prints the tray and the messages sent to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost
{
	private static String arg(String name)
	{
		// Missing properties become empty strings rather than null.
		return System.getProperty(name, "");
	}

	@Test
	public void run()
	{
		Application context = RuntimeEnvironment.getApplication();
		if (System.getProperty("localization") != null)
			LocalizationManagerJavaInterface.load(context, System.getProperty("localization"));

		// type and delay are parsed, so a value that is not a number ends the run with
		// NumberFormatException.
		long delay = Long.parseLong(System.getProperty("delay", "0"));
		// Only action1 and parameter1 can be set; the other buttons and parameters go in empty.
		int id = PushNotificationManagerInterface.showLocalNotification(context, arg("playerId"), Integer.parseInt(System.getProperty("type", "0")), arg("title"), arg("body"), arg("defaultAction"), arg("customData"), delay, arg("action1"), "", arg("action1Text"), "", "", "", "", "", "", arg("parameter1"), "", "", "", "", "", "", "", "");
		System.out.println("showLocalNotification returned " + id);

		// With a delay the notification is only scheduled, so its alarm is fired by hand and the
		// looper idled to post it.
		if (delay > 0)
		{
			ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
			alarms.fireAlarm(alarms.peekNextScheduledAlarm());
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("alarm " + id + " fired");
		}

		for (StatusBarNotification posted : ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications())
		{
			Notification notification = posted.getNotification();
			StringBuilder actions = new StringBuilder();
			// actions is null for a notification without buttons, hence the check.
			for (int i = 0; notification.actions != null && i < notification.actions.length; i++)
				actions.append(" [").append(notification.actions[i].title).append("]");
			System.out.println("notification " + posted.getId() + ": " + notification.extras.getString(Notification.EXTRA_TITLE) + " | " + notification.extras.getString(Notification.EXTRA_TEXT) + actions);
		}
		for (ShadowLog.LogItem message : ShadowLog.getLogsForTag("Unity"))
			System.out.println("to Unity: " + message.msg);
	}
}
