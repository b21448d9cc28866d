/*
 * Keeps one shared status flag that PermissionActivity writes and callers poll: 0 while a request
 * is pending, 1 once access is granted or not needed, and -1 after a refusal or an error.
 */
package com.sysaria.aw.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class Permission {

	private static int state;

	static public int getState() {
		return state;
	}

	static public void initialize() {
		try {
			Log.w("Unity", "Permission.initialize");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				state = 0;
				Class<?> unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
				Activity activity = (Activity) unityPlayer.getField("currentActivity").get(null);
				Intent intent = new Intent(activity, PermissionActivity.class);
				activity.startActivity(intent);
				Log.w("Unity", "Permission.initialize done!");
			} else {
				// Below API 23 permissions are granted at install time, so no request is needed.
				state = 1;
			}
		} catch (Exception e) {
			Log.w("Unity", "Permission.initialize error", e);
			state = -1;
		}
	}

	static public void setState(int value) {
		state = value;
	}

}
