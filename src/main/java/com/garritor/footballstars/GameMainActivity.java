/*
 * Receives launches from notification taps and buttons, at cold start in onCreate and while
 * running in onNewIntent, removes that notification and forwards its fields to the game as one
 * JSON message.
 */
package com.garritor.footballstars;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's main activity. Started from a notification, it removes that notification and hands
 * its details to the game, as showNotification does when the game is in front.
 */
public class GameMainActivity extends UnityPlayerActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Until this runs, Foreground reports the game as not in front.
		Foreground.init(getApplication());
		onNotification(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Keeps getIntent returning the latest launch instead of the one that created the
		// activity.
		setIntent(intent);
		onNotification(intent);
	}

	private void onNotification(Intent intent)
	{
		// A plain launch, or a tap on a notification without a default action, carries no action
		// and sends the game nothing.
		if (!intent.hasExtra("action"))
			return;

		PushNotificationManagerInterface.hideNotification(this, intent.getIntExtra("notificationId", 0));

		JSONObject data = new JSONObject();
		try
		{
			data.put("Id", intent.getStringExtra("Id"));
			// The type travels as a string, -1 when absent; 100 becomes "100".
			data.put("notificationTypeId", String.valueOf(intent.getIntExtra("notificationTypeId", -1)));
			data.put("action", intent.getStringExtra("action"));
			data.put("customData", intent.getStringExtra("customData"));
		}
		catch (JSONException e)
		{
			return;
		}
		UnityPlayer.UnitySendMessage("PushNotificationManager", "OnNotification", data.toString());
	}
}
