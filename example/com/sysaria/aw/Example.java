/*
 * Drives the plug-in the way a game would: one test sets up logging, storage and Unity's current
 * activity, then calls Asset and Permission in order and prints each result. The game activity
 * must be made Unity's current activity before any plug-in call. Robolectric records activity
 * starts but does not launch them, so the test builds PermissionActivity from the recorded intent.
 * The answer and pressOK helpers feed it the prompt result and the player's click, and
 * PermissionTest reuses them.
 */
package com.sysaria.aw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.sysaria.aw.asset.Asset;
import com.sysaria.aw.permission.Permission;
import com.sysaria.aw.permission.PermissionActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's part: Robolectric hosts Android, the game's activity becomes Unity's current
 * activity, and the plug-in is called as the game's scripts call it. Run: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void play() {
		// Sends Android Log output to stdout, so the plug-in's log lines appear among the printed
		// results.
		ShadowLog.stream = System.out;
		ShadowEnvironment.addExternalDir("sdcard");
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// Must come before Asset.initialize, which returns false when no current activity is set
		// (AssetTest checks this).
		UnityPlayer.currentActivity = game;

		print("Asset.initialize()", Asset.initialize());
		print("Asset.getOBBPath()", Asset.getOBBPath());
		print("Asset.getOBBFile()", Asset.getOBBFile());
		print("Asset.check(\"hello.txt\")", Asset.check("hello.txt"));
		// The file's trailing newline is trimmed so the printed line stays on one line.
		print("Asset.read(\"hello.txt\")", new String(Asset.read("hello.txt")).trim());
		print("Asset.check(\"missing.txt\")", Asset.check("missing.txt"));
		// A missing asset gives an empty array rather than null, so length is 0.
		print("Asset.read(\"missing.txt\").length", Asset.read("missing.txt").length);

		Permission.initialize();
		print("Permission.initialize(); getState()", Permission.getState());
		// Permission.initialize starts PermissionActivity from the game activity; its intent is
		// taken here to build that activity by hand.
		Intent started = shadowOf(game).getNextStartedActivity();
		PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
		// A refusal leaves the state at 0 and shows the explaining dialog.
		answer(activity, PackageManager.PERMISSION_DENIED);
		print("refused; dialog shows; getState()", Permission.getState());
		// Pressing OK makes the activity ask again, this time with request code 102.
		pressOK();
		print("OK pressed; getState()", Permission.getState());
		answer(activity, PackageManager.PERMISSION_GRANTED);
		print("granted; getState()", Permission.getState());
	}

	/**
	 * Answers the system's permission prompt the way Android hands the result back; returns the
	 * prompt's request code.
	 */
	public static int answer(Activity activity, int result) {
		// Plain startActivity calls are also listed here, with request code -1, so they are
		// skipped until the permission prompt turns up.
		ShadowActivity.IntentForResult next;
		do {
			next = shadowOf(activity).getNextStartedActivityForResult();
		} while (next.requestCode == -1);
		Intent request = next.intent;
		// Builds the result in the shape Android returns for a permission request: the requested
		// names are copied back, with one result, so only single-permission requests are answered
		// correctly.
		Intent data = new Intent()
			.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
			.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result});
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
		// Runs the work queued on the main thread, such as the dialog or finish(), before the
		// caller reads the state.
		shadowOf(Looper.getMainLooper()).idle();
		return next.requestCode;
	}

	/** Presses OK on the latest dialog, as the player does; returns that dialog. */
	public static AlertDialog pressOK() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the click handler's queued work run before returning.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static void print(String call, Object result) {
		System.out.println(call + " -> " + result);
	}

}
