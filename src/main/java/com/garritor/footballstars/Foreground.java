/*
 * Tracks whether any of the app's activities is resumed: init registers a fresh instance for an
 * application's lifecycle callbacks, get hands that instance out, and the resume and pause
 * callbacks flip the one flag that isForeground reads.
 */
package com.garritor.footballstars;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether one of the app's activities is resumed, so that showNotification can hand a
 * notification to the game instead of posting it.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks
{
	/**
	 * Until init runs, get returns this unregistered instance, whose flag stays false.
	 */
	private static Foreground instance = new Foreground();
	private static Application registeredApplication;

	private boolean foreground;

	/**
	 * Registers the one instance with the application, once.
	 */
	public static void init(Application application)
	{
		// Repeated calls with the same application stop here, so callbacks are never registered
		// twice for it.
		if (registeredApplication == application)
			return;

		registeredApplication = application;
		instance = new Foreground();
		application.registerActivityLifecycleCallbacks(instance);
	}

	public static Foreground get()
	{
		return instance;
	}

	public boolean isForeground()
	{
		return foreground;
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		foreground = true;
	}

	@Override
	public void onActivityPaused(Activity activity)
	{
		// Switching activities pauses the old one before resuming the new one, so the flag ends
		// true.
		foreground = false;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

	@Override
	public void onActivityStarted(Activity activity) {}

	@Override
	public void onActivityStopped(Activity activity) {}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

	@Override
	public void onActivityDestroyed(Activity activity) {}
}
