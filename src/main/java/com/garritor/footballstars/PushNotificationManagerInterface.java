/*
 * Schedules and shows local notifications for a Unity game, and doubles as the broadcast receiver
 * that fires delayed ones. The long showLocalNotification overload packs title, body, actions and
 * parameters into a JSON "content" string inside a string map. The map overload either posts the
 * notification at once through showNotification, or sets an AlarmManager alarm whose broadcast
 * comes back to onReceive, which then calls showNotification. showNotification localizes the text
 * and either forwards the notification to Unity when the game is in the foreground, or builds a
 * system notification with up to three action buttons. Default SharedPreferences hold the shared
 * state: an id counter and a comma-separated list of ids whose alarms are still pending, which the
 * cancel methods read.
 */
package com.garritor.footballstars;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationManagerInterface extends BroadcastReceiver
{

	/**
	 * Used both to create the channel and to build the notification on Android O and later, so the
	 * two must stay the same string.
	 */
	private final static String notification_channel_id = "default";
	private static final String CHANNEL_NAME = "FCM";
	private static final String CHANNEL_DESC = "Firebase Cloud Messaging";

    public final static String PICTURE_PARAM = "picture";
    public final static int FriendlyMatchRequest = 100;
	public final static int FriendlyMatchResponse = 101;
	public final static int MissedFriendlyMatch = 102;
	/**
	 * Extra keys shared by the alarm intent built in showLocalNotification and the read in
	 * onReceive.
	 */
	private static String KEY_EXTRA_NOTIFICATION_ID = "notification_id";
	private static String KEY_EXTRA_NOTIFICATION_DATA = "notification_data";
	/**
	 * Preference key for the comma-separated ids of alarms set but not yet fired or cancelled.
	 */
	private static String PREFERENCE_NOTIFICATIONS_LIST = "notifications_list";
	/**
	 * Preference key for the last id handed out by getNextNotifId.
	 */
	private static final String PREFERENCE_LAST_NOTIF_ID = "PREFERENCE_LAST_NOTIF_ID";

    private int numMessages = 0;
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The alarm id that showLocalNotification stored, or 0 if the extra is missing.
        int notificationId = intent.getIntExtra(KEY_EXTRA_NOTIFICATION_ID, 0);
        // The map written as a Serializable extra when the alarm was set.
        HashMap<String, String> notifData = (HashMap<String, String>) intent.getSerializableExtra(KEY_EXTRA_NOTIFICATION_DATA);
        for (Map.Entry<String, String> entry : notifData.entrySet())
            Log.d("Data", entry.getKey() + " : " + entry.getValue());

        Log.w("FootballStars", "--onReceive--");

        // The alarm has fired, so its id leaves the pending list first. showNotification then
        // draws a fresh id, so the posted notification's id differs from this alarm id.
        removeNotifIdFromList(context, notificationId);
        showNotification(context, notifData);
    }

	public static void clearShowingNotifications(Context context)
	{
		// Removes every notification this app has posted, but leaves scheduled alarms in place;
		// use cancelAllLocalNotifications for those.
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	/**
	 * notifId is stored as "notificationTypeId", not as a notification id. Returns -1 if the JSON
	 * cannot be built, otherwise whatever the map overload returns: an alarm id, 0 when forwarded
	 * to Unity, -1 when nothing is shown, or a posted notification id.
	 */
	public static int showLocalNotification(Context context, String playerId, int notifId, String title, String description, String defaultAction, String customData, long delayInMilliSec, String action1, String action1Icon, String action1Text, String action2, String action2Icon, String action2Text, String action3, String action3Icon, String action3Text, String parameter1, String parameter2, String parameter3, String parameter4, String parameter5, String parameter6, String parameter7, String parameter8, String parameter9)
	{
		Log.w("FootballStars", "--showLocalNotification-- " + delayInMilliSec);

		HashMap<String, String> notifData = new HashMap<String, String>();
		notifData.put("Id", playerId);
		notifData.put("notificationTypeId", String.valueOf(notifId));

		try
		{
			// Each key written here is read back under the same name in showNotification.
			JSONObject content = new JSONObject();
			content.put("title", title);
			content.put("body", description);
			content.put("customData", customData);

			content.put("default_action", defaultAction);

			if (action1 != "")
			{
				content.put("action_1", action1);
				content.put("action_1_icon", action1Icon);
				content.put("action_1_text", action1Text);
			}

			if (action2 != "")
			{
				content.put("action_2", action2);
				content.put("action_2_icon", action2Icon);
				content.put("action_2_text", action2Text);
			}

			if (action3 != "")
			{
				content.put("action_3", action3);
				content.put("action_3_icon", action3Icon);
				content.put("action_3_text", action3Text);
			}

			if (parameter1 != "")
				content.put("parameter_1", parameter1);
			if (parameter2 != "")
				content.put("parameter_2", parameter2);
			if (parameter3 != "")
				content.put("parameter_3", parameter3);
			if (parameter4 != "")
				content.put("parameter_4", parameter4);
			if (parameter5 != "")
				content.put("parameter_5", parameter5);
			if (parameter6 != "")
				content.put("parameter_6", parameter6);
			if (parameter7 != "")
				content.put("parameter_7", parameter7);
			if (parameter8 != "")
				content.put("parameter_8", parameter8);
			if (parameter9 != "")
				content.put("parameter_9", parameter9);

			// The JSON is kept as a string so the map holds only strings and can travel as a
			// Serializable intent extra.
			notifData.put("content", content.toString());
		}
		catch (JSONException e)
		{
			return -1;
		}

		return showLocalNotification(context, notifData, delayInMilliSec);
	}

	/**
	 * A delay of zero or less shows the notification now; a positive delay schedules it and
	 * returns the alarm id.
	 */
	public static int showLocalNotification(Context context, Map<String, String> notifData, long delayMilliSec)
	{
		if (delayMilliSec > 0)
		{
			// The id doubles as the PendingIntent request code, so each scheduled notification
			// gets its own alarm; cancelLocalNotification rebuilds the same request code from it.
			int notifId = getNextNotifId(context);

			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, PushNotificationManagerInterface.class);
			intent.putExtra(KEY_EXTRA_NOTIFICATION_ID, notifId);
			intent.putExtra(KEY_EXTRA_NOTIFICATION_DATA, (Serializable)notifData);

			// FLAG_ONE_SHOT lets the PendingIntent fire once; GetPendingIntentFlags adds
			// FLAG_IMMUTABLE where supported.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifId, intent, GetPendingIntentFlags(PendingIntent.FLAG_ONE_SHOT));

			// Set alarm
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMilliSec, pendingIntent);
			else if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMilliSec, pendingIntent);
			else if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT)
				alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMilliSec, pendingIntent);

			// Recording the id is what lets cancelAllLocalNotifications find this alarm later.
			addNotifIdToList(context, notifId);

			// This is the id to pass to cancelLocalNotification; it is not the id the notification
			// will have once shown.
			return notifId;
    	}

    	return showNotification(context, notifData);
	}

	public static void cancelLocalNotification(Context context, int notifId)
	{
		Intent intent = new Intent(context, PushNotificationManagerInterface.class);
		intent.putExtra(KEY_EXTRA_NOTIFICATION_ID, notifId);
		// PendingIntent matching ignores extras, so this intent matches the scheduled one through
		// the same component and request code even without the data extra.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifId, intent, GetPendingIntentFlags(PendingIntent.FLAG_ONE_SHOT));
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		// The id leaves the pending list whether or not an alarm was still set.
		removeNotifIdFromList(context, notifId);
		Log.d("Notification Canceled", String.valueOf(notifId));
	}

	public static void cancelAllLocalNotifications(Context context)
	{
		ArrayList<Integer> localNotifs = getNotifsList(context);
		if (localNotifs != null)
		{
			// Each cancel runs in its own try, so one failing id does not stop the rest.
			for (int i = 0; i < localNotifs.size(); i++)
			{
				try
				{
					cancelLocalNotification(context, localNotifs.get(i));
				}
				catch (Exception e)
				{
				}
			}
		}

		// The list is emptied even if some cancels threw.
		clearNotifIdsFromList(context);
	}

	/**
	 * Returns -1 when translations are not loaded, "content" is missing or not valid JSON, or both
	 * title and body come out empty. Returns 0 when the notification goes to Unity, and otherwise
	 * the id of the posted notification.
	 */
	public static int showNotification(Context context, Map<String, String> notifData)
	{
		Log.w("FootballStars", "00000000000000000");

		if (!LocalizationManagerJavaInterface.isLoaded(context))
			return -1;

		// A missing "content" gives an empty string, which JSONObject rejects, so the method
		// returns -1.
		String content = GetValue(notifData, "content", "");

		JSONObject contentJSON;
		try
		{
			contentJSON = new JSONObject(content);
		}
		catch (JSONException e)
		{
			return -1;
		}

		Log.w("FootballStars", "00000000000000000---");

		// The language code picks per-language keys such as "title_" plus the code, tried before
		// the generic keys below.
		String language = LocalizationManagerJavaInterface.translate(context, "Language_Code");

		// The nine parameters are substituted into every translated text: title, body and action
		// labels.
		String parameter1 = GetValue(contentJSON, "parameter_1", "");
		String parameter2 = GetValue(contentJSON, "parameter_2", "");
		String parameter3 = GetValue(contentJSON, "parameter_3", "");
		String parameter4 = GetValue(contentJSON, "parameter_4", "");
		String parameter5 = GetValue(contentJSON, "parameter_5", "");
		String parameter6 = GetValue(contentJSON, "parameter_6", "");
		String parameter7 = GetValue(contentJSON, "parameter_7", "");
		String parameter8 = GetValue(contentJSON, "parameter_8", "");
		String parameter9 = GetValue(contentJSON, "parameter_9", "");

		Log.w("FootballStars", "0000001111");

		String defaultActionName = GetValue(contentJSON, "default_action", "");
		String action1Name = GetValue(contentJSON, "action_1", "");
		// When "action_1_text_" plus the language code is present it is translated; otherwise the
		// generic "action_1_text" is. Both get the nine parameters.
		String action1Text = (language != "" && GetValue(contentJSON, "action_1_text_" + language, "") != ""? LocalizationManagerJavaInterface.translate(context, GetValue(contentJSON, "action_1_text_" + language, ""), parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, parameter8, parameter9): LocalizationManagerJavaInterface.translate(context, GetValue(contentJSON, "action_1_text", ""), parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, parameter8, parameter9));
		// Action icons default to the "ic_notification" drawable, and a named drawable overrides
		// it.
		int action1Icon = getResourceIdWithName(context, "ic_notification");
		if (GetValue(contentJSON, "action_1_icon", "") != "")
			action1Icon = getResourceIdWithName(context, GetValue(contentJSON, "action_1_icon", ""));
		String action2Name = GetValue(contentJSON, "action_2", "");
		String action2Text = (language != "" && GetValue(contentJSON, "action_2_text_" + language, "") != ""? LocalizationManagerJavaInterface.translate(context, GetValue(contentJSON, "action_2_text_" + language, ""), parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, parameter8, parameter9): LocalizationManagerJavaInterface.translate(context, GetValue(contentJSON, "action_2_text", ""), parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, parameter8, parameter9));
		int action2Icon = getResourceIdWithName(context, "ic_notification");
		if (GetValue(contentJSON, "action_2_icon", "") != "")
			action2Icon = getResourceIdWithName(context, GetValue(contentJSON, "action_2_icon", ""));
		String action3Name = GetValue(contentJSON, "action_3", "");
		String action3Text = (language != "" && GetValue(contentJSON, "action_3_text_" + language, "") != ""? LocalizationManagerJavaInterface.translate(context, GetValue(contentJSON, "action_3_text_" + language, ""), parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, parameter8, parameter9): LocalizationManagerJavaInterface.translate(context, GetValue(contentJSON, "action_3_text", ""), parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, parameter8, parameter9));
		int action3Icon = getResourceIdWithName(context, "ic_notification");
		if (GetValue(contentJSON, "action_3_icon", "") != "")
			action3Icon = getResourceIdWithName(context, GetValue(contentJSON, "action_3_icon", ""));

		String customData = GetValue(contentJSON, "customData", "");

		Log.w("FootballStars", "============== " + isAppOnForeground(context));

		// If the app is running, send it as unity message, otherwise launch the activity
		try
		{
			// Type "122" always becomes a system notification. Other types go to Unity when
			// Foreground reports the app in front, and no notification id is used up. Any
			// exception here falls through to posting a system notification.
			if (!"122".equals(GetValue(notifData, "notificationTypeId", "")) && Foreground.get().isForeground())
			{
				JSONObject data = new JSONObject();
				try
				{
					data.put("Id", GetValue(notifData, "Id", ""));
					data.put("notificationTypeId", GetValue(notifData, "notificationTypeId", ""));
					data.put("action", defaultActionName);
					data.put("customData", customData);
					// Sends the JSON to the Unity object "PushNotificationManager", method
					// "OnNotification".
					UnityPlayer.UnitySendMessage("PushNotificationManager", "OnNotification", data.toString());

					return 0;
				}
				catch (Exception ex)
				{
				}
			}
		}
		catch (Exception ex)
		{
		}

        Log.w("FootballStars", "111111111111");

		// Drawn only on the posting path. The request codes of this notification's PendingIntents
		// are derived from it.
		int notificationId = getNextNotifId(context);

		Intent startGameIntent = null;

		// "OpenUrl" opens default_action_url in a viewer. Another named action opens
		// GameMainActivity with the ids, time, action and custom data as extras. With no default
		// action it just opens GameMainActivity.
		if (defaultActionName.equals("OpenUrl"))
		{
			startGameIntent = new Intent(Intent.ACTION_VIEW);
			startGameIntent.setData(Uri.parse(GetValue(contentJSON, "default_action_url", "")));
		}
		else if (defaultActionName != "")
		{
			startGameIntent = new Intent(context, GameMainActivity.class);
			startGameIntent.putExtra("Id", GetValue(notifData, "Id", ""));
			startGameIntent.putExtra("notificationTypeId", GetIntValue(notifData, "notificationTypeId", -1));
			startGameIntent.putExtra("time", System.currentTimeMillis());
			startGameIntent.putExtra("action", defaultActionName);
			startGameIntent.putExtra("customData", customData);
			startGameIntent.putExtra("notificationId", notificationId);
		}
		else
			startGameIntent = new Intent(context, GameMainActivity.class);

        Log.w("FootballStars", "2222222222222");

		// Request codes are id*5 for the tap and id*5+1 to +3 for the buttons, e.g. id 7 gives 35,
		// 36, 37 and 38. The four intents of one notification therefore stay distinct, and
		// FLAG_UPDATE_CURRENT replaces extras if a code is reused.
		PendingIntent startAppIntent = PendingIntent.getActivity(context, notificationId * 5, startGameIntent, GetPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));

		// Generic translations, replaced below when language-specific title or body keys are
		// present.
		String title = LocalizationManagerJavaInterface.translate(context, GetValue(contentJSON, "title", ""), parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, parameter8, parameter9);
		String message = LocalizationManagerJavaInterface.translate(context, GetValue(contentJSON, "body", ""), parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, parameter8, parameter9);

        Log.w("FootballStars", "3333333333333");

		if (language != "")
		{
			String translatedTitle = GetValue(contentJSON, "title_" + language, "");
			if (translatedTitle != "")
				title = LocalizationManagerJavaInterface.translate(context, translatedTitle, parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, parameter8, parameter9);

			String translatedMessage = GetValue(contentJSON, "body_" + language, "");
			if (translatedMessage != "")
				message = LocalizationManagerJavaInterface.translate(context, translatedMessage, parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, parameter8, parameter9);
		}

		// A notification id has already been consumed at this point, even though nothing is
		// posted.
		if (title.isEmpty() && message.isEmpty())
		    return -1;

		Log.w("FootballStars", "4444444444444");

		// The large icon defaults to the launcher mipmap; "largeIcon" names a drawable instead.
		Bitmap bigIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName()));
		if (GetValue(contentJSON, "largeIcon", "") != "")
			bigIcon = loadBitmapWithName(context, GetValue(contentJSON, "largeIcon", ""));

		int smallIcon = getResourceIdWithName(context, "ic_notification");
		if (GetValue(contentJSON, "smallIcon", "") != "")
			smallIcon = getResourceIdWithName(context, GetValue(contentJSON, "smallIcon", ""));

		Log.w("FootballStars", "555555555555");

		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// Run on every post; the channel is set up before the builder below refers to it by
			// id.
			NotificationChannel mChannel = new NotificationChannel(notification_channel_id, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(mChannel);
		}

		Log.w("FootballStars", "66666666666666");

		Notification.Builder mBuilder;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// On O and later the channel's importance governs the alert, so the priority and
			// defaults set here matter mainly on older versions.
			mBuilder = new Notification.Builder(context, notification_channel_id).setContentTitle(title).setContentText(message).setStyle(new Notification.BigTextStyle().bigText(message)).setLargeIcon(bigIcon).setSmallIcon(smallIcon).setContentIntent(startAppIntent).setPriority(Notification.PRIORITY_HIGH).setDefaults(Notification.DEFAULT_ALL);
		}
		else
		{
			mBuilder = new Notification.Builder(context).setContentTitle(title).setContentText(message).setStyle(new Notification.BigTextStyle().bigText(message)).setLargeIcon(bigIcon).setSmallIcon(smallIcon).setContentIntent(startAppIntent).setPriority(Notification.PRIORITY_HIGH).setDefaults(Notification.DEFAULT_ALL);
		}

		Log.w("FootballStars", "77777777777777");


		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		if (GetValue(contentJSON, "sound", "") != "")
        {
			// The value is appended directly after the package name, so it must bring its own
			// leading path separator, e.g. "/raw/name".
			soundUri = Uri.parse("android.resource://" + context.getPackageName() + GetValue(contentJSON, "sound", ""));
            mBuilder.setSound(soundUri);
        }

		// "OpenUrl" opens action_1_url. "Cancel", "Dismiss", "Decline" and "No" target
		// CancelNotification. Anything else targets GameMainActivity. All three are started
		// through getActivity with the same extras as the tap intent, except for the action name.
		if (!action1Name.isEmpty())
		{
			Intent action1Intent;
			if (action1Name.equals("OpenUrl"))
			{
				action1Intent = new Intent(Intent.ACTION_VIEW);
				action1Intent.setData(Uri.parse(GetValue(contentJSON, "action_1_url", "")));
			}
			else if (action1Name.equals("Cancel") || action1Name.equals("Dismiss") || action1Name.equals("Decline") || action1Name.equals("No"))
			{
				action1Intent = new Intent(context, CancelNotification.class);
			}
			else
			{
				action1Intent = new Intent(context, GameMainActivity.class);
			}
			action1Intent.putExtra("Id", GetValue(notifData, "Id", ""));
			action1Intent.putExtra("notificationTypeId", GetIntValue(notifData, "notificationTypeId", -1));
			action1Intent.putExtra("time", System.currentTimeMillis());
			action1Intent.putExtra("action", action1Name);
			action1Intent.putExtra("customData", customData);
			action1Intent.putExtra("notificationId", notificationId);
			PendingIntent action1PendingIntent = PendingIntent.getActivity(context, notificationId * 5 + 1, action1Intent, GetPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
			mBuilder.addAction(action1Icon, action1Text, action1PendingIntent);
		}

		// Same routing as the first action, with action_2_url and request code id*5+2.
		if (!action2Name.isEmpty())
		{
			Intent action2Intent;
			if (action2Name.equals("OpenUrl"))
			{
				action2Intent = new Intent(Intent.ACTION_VIEW);
				action2Intent.setData(Uri.parse(GetValue(contentJSON, "action_2_url", "")));
			}
			else if (action2Name.equals("Cancel") || action2Name.equals("Dismiss") || action2Name.equals("Decline") || action2Name.equals("No"))
			{
				action2Intent = new Intent(context, CancelNotification.class);
			}
			else
			{
				action2Intent = new Intent(context, GameMainActivity.class);
			}
			action2Intent.putExtra("Id", GetValue(notifData, "Id", ""));
			action2Intent.putExtra("notificationTypeId", GetIntValue(notifData, "notificationTypeId", -1));
			action2Intent.putExtra("time", System.currentTimeMillis());
			action2Intent.putExtra("action", action2Name);
			action2Intent.putExtra("customData", customData);
			action2Intent.putExtra("notificationId", notificationId);
			PendingIntent action2PendingIntent = PendingIntent.getActivity(context, notificationId * 5 + 2, action2Intent, GetPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
			mBuilder.addAction(action2Icon, action2Text, action2PendingIntent);
		}

		// Same routing as the first action, with action_3_url and request code id*5+3.
		if (!action3Name.isEmpty())
		{
			Intent action3Intent;
			if (action3Name.equals("OpenUrl"))
			{
				action3Intent = new Intent(Intent.ACTION_VIEW);
				action3Intent.setData(Uri.parse(GetValue(contentJSON, "action_3_url", "")));
			}
			else if (action3Name.equals("Cancel") || action3Name.equals("Dismiss") || action3Name.equals("Decline") || action3Name.equals("No"))
			{
				action3Intent = new Intent(context, CancelNotification.class);
			}
			else
			{
				action3Intent = new Intent(context, GameMainActivity.class);
			}

			action3Intent.putExtra("Id", GetValue(notifData, "Id", ""));
			action3Intent.putExtra("notificationTypeId", GetIntValue(notifData, "notificationTypeId", -1));
			action3Intent.putExtra("time", System.currentTimeMillis());
			action3Intent.putExtra("action", action3Name);
			action3Intent.putExtra("customData", customData);
			action3Intent.putExtra("notificationId", notificationId);
			PendingIntent action3PendingIntent = PendingIntent.getActivity(context, notificationId * 5 + 3, action3Intent, GetPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
			mBuilder.addAction(action3Icon, action3Text, action3PendingIntent);
		}

		Log.w("FootballStars", "8888888888888888");

		long delayMilliSec = 0;
		// A positive "expire" is an absolute UTC time in milliseconds; a negative one is seconds
		// from now, e.g. -3600 gives 3,600,000 ms. An absolute time already past gives 0, so no
		// auto-dismiss is set.
		if (GetLongValue(contentJSON, "expire", 0) != 0)
		{
			long expire = GetLongValue(contentJSON, "expire", 0);
			if (expire > 0)
			{
				long currTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
				delayMilliSec = Math.max(0, expire - currTime);
			}
			else if (expire < 0)
			{
				delayMilliSec = Math.max(0, -expire) * 1000;
			}
		}

		if (delayMilliSec > 0)
		{
			AutoDismissNotification mAutoDismissNotification = new AutoDismissNotification();
			// Passes the notification id, type, custom data and delay to AutoDismissNotification.
			mAutoDismissNotification.setAlarm(context, notificationId, GetIntValue(notifData, "notificationTypeId", -1), customData, delayMilliSec);
		}

		Log.w("FootballStars", "999999999999999");

        // Set image if exist
        try {
            // A "picture" URL is fetched synchronously, so this call blocks until the download
            // ends. The big-picture style replaces the big-text style, with the message as its
            // summary. On IOException the notification is posted without the picture.
            String imageUrl =  GetValue(contentJSON, PICTURE_PARAM,"");
            if(imageUrl!=null && !"".equals(imageUrl)){
                URL url = new URL(imageUrl);
                try (InputStream stream = url.openConnection().getInputStream()) {
                    Bitmap image = BitmapFactory.decodeStream(stream);
                    mBuilder.setStyle(new Notification.BigPictureStyle().bigPicture(image).setSummaryText(message));
                }
            }
        } catch(IOException e) {
            e.printStackTrace();
        }

		Log.w("FootballStars", "00000000000000000");

		// The posted id is the one hideNotification expects.
		notificationManager.notify(notificationId, mBuilder.build());

		return notificationId;
	}

	/**
	 * Takes the id returned by showNotification, not an alarm id from a scheduled notification.
	 */
	public static void hideNotification(Context context, int notificationId)
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
	}

	private static String GetValue(Map<String, String> keyValuePair, String key, String defaultValue)
	{
		// A key that is present but mapped to null returns null, not the default.
		return (keyValuePair.containsKey(key)? keyValuePair.get(key) : defaultValue);
	}

	private static int GetIntValue(Map<String, String> keyValuePair, String key, int defaultValue)
	{
		// Throws NumberFormatException if the value is not an integer; values written by the long
		// showLocalNotification overload are always numeric.
		return (keyValuePair.containsKey(key)? Integer.parseInt(keyValuePair.get(key)) : defaultValue);
	}

	/**
	 * Only a missing key gives the default. Any present value is converted with toString, so
	 * numbers come back as their text.
	 */
	private static String GetValue(JSONObject keyValuePair, String key, String defaultValue)
	{
		try
		{
			return keyValuePair.get(key).toString();
		}
		catch (JSONException e)
		{
			return defaultValue;
		}
	}

	/**
	 * Only a missing key falls back to the default. The value must be a JSON number, otherwise
	 * the cast throws. A millisecond time parses as a Long, so the value is read as a long.
	 */
	private static long GetLongValue(JSONObject keyValuePair, String key, long defaultValue)
	{
		try
		{
			return ((Number)keyValuePair.get(key)).longValue();
		}
		catch (JSONException e)
		{
			return defaultValue;
		}
	}

	private static Bitmap loadBitmapWithName(Context context, String name)
	{
		// Looks the name up among the app package's drawables.
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	private static int getResourceIdWithName(Context context, String name)
	{
		// Returns 0 when no drawable has that name.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * True only if a process named like the package is at foreground importance; here it feeds
	 * only the log line in showNotification.
	 */
	private static boolean isAppOnForeground(Context context)
	{
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		final String packageName = context.getPackageName();

		for (final ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
		{
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName))
			{
				return true;
			}
		}

		return false;
	}

	private static boolean isAppRunning(Context context)
	{
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		final String packageName = context.getPackageName();
		for (final ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
		{
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Increments the stored counter, so the first call returns 1 and stored 41 gives 42. It wraps
	 * to 0 instead of reaching Integer.MAX_VALUE. apply writes asynchronously, but the in-memory
	 * value updates at once, so back-to-back calls get distinct ids.
	 */
	private static int getNextNotifId(Context context)
	{
		SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
		int currentLastId = mSharedPreference.getInt(PREFERENCE_LAST_NOTIF_ID, 0);
		int nextId = currentLastId + 1;
		if (nextId == Integer.MAX_VALUE)
			nextId = 0;

		mSharedPreference.edit().putInt(PREFERENCE_LAST_NOTIF_ID, nextId).apply();

		return nextId;
	}

	/**
	 * Read-modify-write of the stored list. An empty string splits to one empty entry, so adding 5
	 * stores ",5"; getNotifsList drops that empty entry when parsing.
	 */
	private static boolean addNotifIdToList(Context context, int notifId)
	{
		SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
		String prevIds = mSharedPreference.getString(PREFERENCE_NOTIFICATIONS_LIST, "");
		ArrayList<String> notifs = convertToArray(prevIds);
		notifs.add(String.valueOf(notifId));

		mSharedPreference.edit().putString(PREFERENCE_NOTIFICATIONS_LIST, convertToString(notifs)).apply();

        for (int i = 0; i < notifs.size(); i++)
            Log.d("Notification", notifs.get(i));

        return true;
	}

	private static boolean removeNotifIdFromList(Context context, int notifId)
	{
		SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
		String prevIds = mSharedPreference.getString(PREFERENCE_NOTIFICATIONS_LIST, "");

		ArrayList<String> notifs = convertToArray(prevIds);
		// Removes the first matching entry; an id not in the list leaves it unchanged.
		notifs.remove(String.valueOf(notifId));

		mSharedPreference.edit().putString(PREFERENCE_NOTIFICATIONS_LIST, convertToString(notifs)).apply();

		return true;
	}

	/**
	 * Entries that do not parse as integers, such as the empty leading one, are skipped.
	 */
	private static ArrayList<Integer> getNotifsList(Context context)
	{
		SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
		String prevIds = mSharedPreference.getString(PREFERENCE_NOTIFICATIONS_LIST, "");
		ArrayList<String> notifsStr = convertToArray(prevIds);

		ArrayList<Integer> notifs = new ArrayList<Integer>();
		if (notifsStr != null)
		{
			for (int i = 0; i < notifsStr.size(); i++)
			{
				try
				{
					notifs.add(Integer.parseInt(notifsStr.get(i)));
				}
				catch (Exception e)
				{
				}
			}
		}

		return notifs;
	}

	private static boolean clearNotifIdsFromList(Context context)
	{
		SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
		ArrayList<String> notifs = new ArrayList<String>();

		// Joining an empty list stores an empty string.
		mSharedPreference.edit().putString(PREFERENCE_NOTIFICATIONS_LIST, convertToString(notifs)).apply();

		return true;
	}

	/**
	 * Joins with commas, e.g. ["", "5", "9"] becomes ",5,9".
	 */
	private static String convertToString(ArrayList<String> list)
    {
        StringBuilder result = new StringBuilder();
        String conjunction = "";
        for (String item : list)
        {
            result.append(conjunction).append(item);
            conjunction = ",";
        }
        return result.toString();
    }

    private static ArrayList<String> convertToArray(String string)
    {
        // split drops trailing empty strings but keeps leading ones, and "" yields a single empty
        // entry.
        String[] parts = string.split(",");
        return new ArrayList<String>(Arrays.asList(parts));
    }

	/**
	 * Package-private, so other classes in the package can build their PendingIntent flags the
	 * same way.
	 */
	static int GetPendingIntentFlags(int flags)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return flags;

		// For Android >= Marshmallow (6.0) add FLAG_IMMUTABLE;
		return flags | PendingIntent.FLAG_IMMUTABLE;
	}
}
