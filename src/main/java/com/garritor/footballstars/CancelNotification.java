/*
 * Removes the notification named by the launching intent's notificationId extra, then finishes at
 * once, so the game is never shown.
 */
package com.garritor.footballstars;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by a dismissing action ("Cancel", "Dismiss", "Decline", "No"): removes that notification
 * without opening the game.
 */
public class CancelNotification extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PushNotificationManagerInterface.hideNotification(this, getIntent().getIntExtra("notificationId", 0));
		finish();
	}
}
