/*
 * Gives the game read access to files packed in the app's assets, after reaching the running Unity
 * activity by reflection. initialize must succeed first: it caches the activity's asset manager
 * and works out the expansion-file folder and name, which the getters return. If check or read run
 * before that, the null manager throws inside their catch blocks, so check returns false and read
 * returns an empty array.
 */
package com.sysaria.aw.asset;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.InputStream;

public class Asset {

	private static AssetManager assetManager;
	private static String obbPath;
	private static String obbFile;

	static public boolean check(String file) {
		try {
			Log.d("AW", "Asset.check file:" + file);
			assetManager.open(file).close();
			return true;
		} catch (Exception e) {
			Log.d("AW", "Asset.check", e);
		}
		return false;
	}

	static public String getOBBFile() {
		return obbFile;
	}

	static public String getOBBPath() {
		return obbPath;
	}

	static public boolean initialize() {
		try {
			Log.d("AW", "Asset.initialize");
			Class<?> unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
			Activity activity = (Activity) unityPlayer.getField("currentActivity").get(null);
			assetManager = activity.getAssets();
			obbPath = activity.getObbDir().getPath();
			String packageName = activity.getPackageName();
			int versionCode = activity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
			// With version code 12 and package org.sample.game, this gives
			// "main.12.org.sample.game.obb".
			obbFile = String.format("main.%d.%s.obb", versionCode, packageName);
			Log.d("AW", "Asset.initialize obbPath:" + obbPath);
			Log.d("AW", "Asset.initialize obbFile:" + obbFile);
			return true;
		} catch (Exception e) {
			Log.d("AW", "Asset.initialize", e);
		}
		return false;
	}

	static public byte[] read(String file) {
		try {
			Log.d("AW", "Asset.read file:" + file);
			InputStream input = assetManager.open(file);
			// The buffer is sized from the stream's available byte count, so its length fixes how
			// much is read.
			byte[] data = new byte[input.available()];
			int offset = 0, count;
			// read may return fewer bytes than asked, so the loop keeps going until the buffer is
			// full or the stream ends.
			while (offset < data.length && (count = input.read(data, offset, data.length - offset)) != -1) {
				offset += count;
			}
			input.close();
			return data;
		} catch (Exception e) {
			Log.d("AW", "Asset.read", e);
		}
		// Callers get an empty array, not null, when the asset cannot be opened or read.
		return new byte[0];
	}

}
