/*
 * Keeps the game's translation table as one JSON string in the default SharedPreferences and looks
 * keys up in it, parsing the whole string again on every translate call. The overload with
 * parameters first translates, then fills numbered placeholders.
 */
package com.garritor.footballstars;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Translates the keys that notifications carry. The game hands in its current language's table
 * with load; it is kept in the default SharedPreferences, so alarms that fire later, in a fresh
 * process, still find it.
 */
public class LocalizationManagerJavaInterface
{
	private static final String PREFERENCE_LOCALIZATION = "PREFERENCE_LOCALIZATION";

	/**
	 * json is an object of key -> text for the current language, "Language_Code" among them.
	 */
	public static void load(Context context, String json)
	{
		// apply writes to disk later, but the in-memory preferences change at once, so a translate
		// right after load already sees the new table.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREFERENCE_LOCALIZATION, json).apply();
	}

	public static boolean isLoaded(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).contains(PREFERENCE_LOCALIZATION);
	}

	/**
	 * Returns the key itself when the table lacks it.
	 */
	public static String translate(Context context, String key)
	{
		try
		{
			// With nothing stored, "{}" makes every key translate to itself.
			return new JSONObject(PreferenceManager.getDefaultSharedPreferences(context).getString(PREFERENCE_LOCALIZATION, "{}")).optString(key, key);
		}
		catch (JSONException e)
		{
			return key;
		}
	}

	/**
	 * "{0}" .. "{8}" in the text are replaced by p1 .. p9.
	 */
	public static String translate(Context context, String key, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9)
	{
		String text = translate(context, key);
		String[] parameters = { p1, p2, p3, p4, p5, p6, p7, p8, p9 };
		for (int i = 0; i < parameters.length; i++)
			text = text.replace("{" + i + "}", parameters[i]);
		return text;
	}
}
