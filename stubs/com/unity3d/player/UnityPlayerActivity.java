// Stand-in for Unity's engine, which is not rebuilt here: the activity that hosts the game, empty.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty, whereas Unity's creates the player and shows the game.
 */
public class UnityPlayerActivity extends Activity
{
}
