/*
 * Drives PushNotificationManagerInterface and the activities and receiver around it under
 * Robolectric. The tray is read through ShadowNotificationManager, alarms through
 * ShadowAlarmManager, scheduled ids from the notifications_list preference, and messages to the
 * game from log lines under the Unity tag. setUp loads a small table before each test so titles
 * and bodies translate. show passes the table's keys plus the parameters Reds and Blues, while
 * showContent passes a content JSON string instead. Alarms are fired by hand and the main looper
 * idled, so the broadcast is handled before asserting.
 */
package com.garritor.footballstars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationManagerInterfaceTest
{
	/**
	 * {0} and {1} let the tests see parameters filled in; match_title_es is picked for title_es
	 * content because Language_Code is es.
	 */
	private static final String TABLE = "{\"Language_Code\":\"es\",\"match_title\":\"Match {0}\",\"match_body\":\"{0} vs {1}\",\"match_title_es\":\"Partido {0}\",\"accept\":\"Accept\",\"decline\":\"Decline\"}";

	private Application context;
	private ShadowNotificationManager tray;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp()
	{
		context = RuntimeEnvironment.getApplication();
		tray = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		LocalizationManagerJavaInterface.load(context, TABLE);
	}

	private int show(int type, String defaultAction, long delay, String action1, String action2, String action3)
	{
		// Each of the three buttons takes an action name, an empty second value and a text key; an
		// empty action name leaves that button out. The nine trailing strings are the placeholder
		// parameters.
		return PushNotificationManagerInterface.showLocalNotification(context, "player7", type, "match_title", "match_body", defaultAction, "data", delay, action1, "", "accept", action2, "", "decline", action3, "", "decline", "Reds", "Blues", "", "", "", "", "", "", "");
	}

	private int showContent(String content)
	{
		Map<String, String> notifData = new HashMap<String, String>();
		notifData.put("Id", "player7");
		notifData.put("notificationTypeId", "100");
		notifData.put("content", content);
		return PushNotificationManagerInterface.showLocalNotification(context, notifData, 0);
	}

	private String pendingIds()
	{
		// Holds the scheduled ids, each preceded by a comma, e.g. ",5,9"; empty when none.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("notifications_list", "");
	}

	private void fire(ShadowAlarmManager.ScheduledAlarm alarm)
	{
		alarms.fireAlarm(alarm);
		// Firing only sends the broadcast; idling the main looper runs the receiver, so the tray
		// is up to date.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent started(PendingIntent pendingIntent) throws Exception
	{
		pendingIntent.send();
		// Robolectric records the activity start instead of launching it, and this returns the
		// recorded intent.
		return shadowOf(context).getNextStartedActivity();
	}

	private List<ShadowLog.LogItem> unityMessages()
	{
		// UnityPlayer logs each message under the Unity tag, so the log is the record of what the
		// game was sent.
		return ShadowLog.getLogsForTag("Unity");
	}

	@Test
	public void scheduledNotificationIsPostedWhenItsAlarmFires()
	{
		long before = System.currentTimeMillis();
		int alarmId = show(100, "Play", 60000, "", "", "");

		assertTrue(alarmId > 0);
		assertEquals("," + alarmId, pendingIds());
		// Scheduling returns a positive id and posts nothing yet.
		assertEquals(0, tray.size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The trigger is bracketed by the clock before and after the call, plus the 60000 ms
		// delay.
		assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);

		fire(alarm);

		// Firing drops the id from the list and posts the notification, with {0} filled by Reds.
		assertEquals("", pendingIds());
		assertEquals(1, tray.size());
		assertEquals("Match Reds", tray.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void notificationShownNowCarriesTranslatedTextsActionsAndIcon()
	{
		int id = show(100, "Play", 0, "Accept", "", "Decline");

		Notification notification = tray.getNotification(id);
		assertEquals("Match Reds", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Reds vs Blues", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(2, notification.actions.length);
		assertEquals("Accept", notification.actions[0].title.toString());
		assertEquals("Decline", notification.actions[1].title.toString());
		assertEquals(context.getResources().getIdentifier("ic_notification", "drawable", context.getPackageName()), notification.getSmallIcon().getResId());
		// getIdentifier gives 0 for a missing resource, so this checks that ic_notification really
		// exists.
		assertTrue(notification.getSmallIcon().getResId() != 0);
	}

	@Test
	public void contentThatIsNotJsonOrHasNoTextPostsNothing()
	{
		// -1 means nothing was posted: content that is not JSON, or whose title and body are both
		// empty.
		assertEquals(-1, showContent("not json"));
		assertEquals(-1, showContent("{\"title\":\"\",\"body\":\"\",\"default_action\":\"Play\"}"));
		assertEquals(0, tray.size());
	}

	@Test
	public void textsAreTranslatedOnlyOnceTheGameLoadedItsTable()
	{
		// Clearing every preference removes the table, and without it nothing is shown.
		PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
		assertEquals(-1, showContent("{\"title\":\"match_title\",\"body\":\"match_body\"}"));
		assertEquals(0, tray.size());

		LocalizationManagerJavaInterface.load(context, TABLE);
		// With Language_Code es, title_es wins over title; a body key missing from the table shows
		// as the key itself.
		int id = showContent("{\"title\":\"match_title\",\"title_es\":\"match_title_es\",\"body\":\"no_such_key\",\"parameter_1\":\"Reds\"}");

		Notification notification = tray.getNotification(id);
		assertEquals("Partido Reds", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("no_such_key", notification.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void cancelRemovesScheduledAlarmsAndTheirIds()
	{
		int first = show(100, "Play", 60000, "", "", "");
		int second = show(100, "Play", 120000, "", "", "");
		int third = show(100, "Play", 180000, "", "", "");

		// Cancelling one drops both its alarm and its id, leaving the others in order.
		PushNotificationManagerInterface.cancelLocalNotification(context, first);
		assertEquals(2, alarms.getScheduledAlarms().size());
		assertEquals("," + second + "," + third, pendingIds());

		PushNotificationManagerInterface.cancelAllLocalNotifications(context);
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals("", pendingIds());
	}

	@Test
	public void hideRemovesShownNotificationsAndLeavesScheduledOnes()
	{
		int first = show(100, "Play", 0, "", "", "");
		int second = show(100, "Play", 0, "", "", "");
		show(100, "Play", 60000, "", "", "");

		// Hiding touches only posted notifications; the third one's alarm stays.
		PushNotificationManagerInterface.hideNotification(context, first);
		assertNull(tray.getNotification(first));
		assertEquals(1, tray.size());

		show(100, "Play", 0, "", "", "");
		PushNotificationManagerInterface.clearShowingNotifications(context);
		assertEquals(0, tray.size());
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void gameInFrontGetsTheNotificationInsteadOfTheTray() throws Exception
	{
		// setup takes the activity to resumed, so Foreground reports the game in front.
		ActivityController<GameMainActivity> game = Robolectric.buildActivity(GameMainActivity.class).setup();

		// A return of 0 with nothing posted means the notification went to the game instead.
		assertEquals(0, show(100, "Play", 0, "", "", ""));
		assertEquals(0, tray.size());
		// A log line is object name, dot, method, space, then the JSON; stripping that prefix
		// leaves the JSON.
		JSONObject message = new JSONObject(unityMessages().get(0).msg.substring("PushNotificationManager.OnNotification ".length()));
		assertEquals("player7", message.getString("Id"));
		assertEquals("100", message.getString("notificationTypeId"));
		assertEquals("Play", message.getString("action"));
		assertEquals("data", message.getString("customData"));

		// Type 122 still returns a positive id with the game in front, so it is posted rather than
		// handed over.
		assertTrue(show(122, "Play", 0, "", "", "") > 0);

		game.pause();
		// Once paused, the notification goes to the tray: two are posted and the game still has
		// only one message.
		assertTrue(show(100, "Play", 0, "", "", "") > 0);
		assertEquals(2, tray.size());
		assertEquals(1, unityMessages().size());
	}

	@Test
	public void tapOpensTheGameWhichHandsItTheNotification() throws Exception
	{
		int id = show(100, "Play", 0, "", "", "");
		Intent tap = started(tray.getNotification(id).contentIntent);
		assertEquals(GameMainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(id, tap.getIntExtra("notificationId", 0));

		// Creating the activity with the tap's intent removes the notification and forwards its
		// fields.
		Robolectric.buildActivity(GameMainActivity.class, tap).create();

		assertNull(tray.getNotification(id));
		assertEquals("PushNotificationManager.OnNotification {\"Id\":\"player7\",\"notificationTypeId\":\"100\",\"action\":\"Play\",\"customData\":\"data\"}", unityMessages().get(0).msg);
	}

	@Test
	public void tapOnUrlOrPlainNotificationOpensUrlOrGameWithoutExtras() throws Exception
	{
		// default_action OpenUrl makes the tap a VIEW of default_action_url instead of opening the
		// game.
		int url = showContent("{\"title\":\"match_title\",\"default_action\":\"OpenUrl\",\"default_action_url\":\"https://example.org/match\"}");
		Intent view = started(tray.getNotification(url).contentIntent);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.org/match", view.getDataString());

		// An empty default action opens the game with no extras, so onNotification returns early.
		int plain = show(100, "", 0, "", "", "");
		Intent open = started(tray.getNotification(plain).contentIntent);
		assertEquals(GameMainActivity.class.getName(), open.getComponent().getClassName());
		assertNull(open.getExtras());
	}

	@Test
	public void dismissActionRemovesTheNotificationWithoutOpeningTheGame() throws Exception
	{
		int id = show(100, "Play", 0, "Accept", "Decline", "");
		Notification notification = tray.getNotification(id);

		// Accept opens the game with its action; Decline is a dismissing action and starts
		// CancelNotification.
		Intent accept = started(notification.actions[0].actionIntent);
		assertEquals(GameMainActivity.class.getName(), accept.getComponent().getClassName());
		assertEquals("Accept", accept.getStringExtra("action"));

		Intent decline = started(notification.actions[1].actionIntent);
		assertEquals(CancelNotification.class.getName(), decline.getComponent().getClassName());
		CancelNotification cancel = Robolectric.buildActivity(CancelNotification.class, decline).create().get();

		// CancelNotification finishes itself, removes the notification and sends the game nothing.
		assertTrue(cancel.isFinishing());
		assertEquals(0, tray.size());
		assertTrue(unityMessages().isEmpty());
	}

	@Test
	public void expiringNotificationIsHiddenWhenItsAlarmFires()
	{
		showContent("{\"title\":\"match_title\"}");
		// Without expire, no alarm is set.
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		long before = System.currentTimeMillis();
		// A negative expire is a delay in seconds from now: -3600 gives an alarm 3600000 ms ahead.
		int id = showContent("{\"title\":\"match_title\",\"expire\":-3600}");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertTrue(alarm.getTriggerAtMs() >= before + 3600000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 3600000);
		assertTrue(tray.getNotification(id) != null);

		fire(alarm);

		assertNull(tray.getNotification(id));
		// Only the expiring notification goes; the first one stays posted.
		assertEquals(1, tray.size());

		// A positive expire is an absolute time in ms, and the alarm fires within a second of it.
		long expire = System.currentTimeMillis() + 7200000;
		id = showContent("{\"title\":\"match_title\",\"expire\":" + expire + "}");
		alarm = alarms.peekNextScheduledAlarm();
		assertTrue(Math.abs(alarm.getTriggerAtMs() - expire) < 1000);
		fire(alarm);
		assertNull(tray.getNotification(id));
	}
}
