/*
 * Tests PermissionActivity's outcomes as read from Permission.getState(): 1 granted, 0 still
 * pending, -1 failed or given up. Each test makes a fresh game activity the current one and resets
 * the state to 0. The activity is built directly, and the Example helpers answer its prompt and
 * press OK. The first request uses code 101; after a refusal and OK on the dialog, the second uses
 * 102.
 */
package com.sysaria.aw.permission;

import static com.sysaria.aw.Example.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.sysaria.aw.Example;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

	private Activity game;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		// setState is static, so without this reset the state left by one test would carry into
		// the next.
		Permission.setState(0);
	}

	private static PermissionActivity launch() {
		return Robolectric.buildActivity(PermissionActivity.class).setup().get();
	}

	private static AlertDialog pressOK() {
		// Checks the dialog is still showing before it is pressed, which Example.pressOK does not.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return Example.pressOK();
	}

	@Test
	public void initializeStartsPermissionActivity() {
		// Starting from -1 shows that initialize itself sets the state back to 0.
		Permission.setState(-1);
		Permission.initialize();
		assertEquals(0, Permission.getState());
		assertEquals(PermissionActivity.class.getName(),
			shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void initializeFailsWithoutCurrentActivity() {
		UnityPlayer.currentActivity = null;
		Permission.initialize();
		assertEquals(-1, Permission.getState());
	}

	@Test
	public void storageAlreadyGrantedFinishesAtOnce() {
		// With storage already granted, the activity finishes in setup without prompting.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertTrue(launch().isFinishing());
		assertEquals(1, Permission.getState());
	}

	@Test
	public void grantedAtFirstPrompt() {
		PermissionActivity activity = launch();
		assertEquals(101, answer(activity, PackageManager.PERMISSION_GRANTED));
		assertEquals(1, Permission.getState());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refusedTwiceGivesUp() {
		PermissionActivity activity = launch();
		assertEquals(101, answer(activity, PackageManager.PERMISSION_DENIED));
		assertEquals(0, Permission.getState());
		CharSequence message = shadowOf(pressOK()).getMessage();
		assertTrue(message.toString().contains("SD card"));
		// A second refusal gives up for good, setting -1.
		assertEquals(102, answer(activity, PackageManager.PERMISSION_DENIED));
		assertEquals(-1, Permission.getState());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void dismissingTheDialogCountsAsRefusal() {
		PermissionActivity activity = launch();
		answer(activity, PackageManager.PERMISSION_DENIED);
		// Cancelling the dialog, as with the back key, gives -1 just as a second refusal does.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-1, Permission.getState());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rationaleDialogShowsBeforeTheRequest() {
		shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(
			Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		PermissionActivity activity = launch();
		// With a rationale due, no request has been made yet; it comes only after OK.
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());
		pressOK();
		assertEquals(101, answer(activity, PackageManager.PERMISSION_GRANTED));
	}

}
