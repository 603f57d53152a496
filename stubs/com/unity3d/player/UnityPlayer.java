// Stand-in for Unity's engine, which is not rebuilt here: the game's side of UnitySendMessage is only
// logged with android.util.Log under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		// Only logs, where Unity calls the named method on the named GameObject.
		Log.i("Unity", gameObject + "." + methodName + " " + message);
	}
}
