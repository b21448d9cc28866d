/*
 * Keeps only Unity's static activity field.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player, which is not rebuilt here: it holds only the game's current
 * activity, which the plug-in reads by reflection. The caller sets it.
 */
public class UnityPlayer {

	public static Activity currentActivity;

}
