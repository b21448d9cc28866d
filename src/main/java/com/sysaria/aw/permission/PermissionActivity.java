/*
 * Asks the user for runtime permissions and reports the outcome through Permission.setState before
 * closing itself. onStart checks storage access and, if it is missing, starts a request; the
 * private two-argument requestPermissions either asks the system directly or first shows an
 * explanation dialog. The system answers in onRequestPermissionsResult, where each code decides
 * whether to retry with its second code, record success (1) or record failure (-1). Every path
 * ends in finish, so the activity lives only as long as one request chain.
 */
package com.sysaria.aw.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.ContextThemeWrapper;

public class PermissionActivity extends Activity {
	
	private final int REQUEST_PERMISSION_STORAGE_1 = 101;
	private final int REQUEST_PERMISSION_STORAGE_2 = 102;
	private final int REQUEST_PERMISSION_PHONE_1 = 103;
	private final int REQUEST_PERMISSION_PHONE_2 = 104;

	private final String storageText = "requires you to provide access to the SD card, for storing game related information";
	private final String phoneText = "requires you to provide access to phone state to generate your game account";

	/**
	 * Static copies of the pending permission and code let the anonymous click listener issue the
	 * same request later.
	 */
	private static String _permission;
	private static int _requestCode;

	private boolean checkPermissions(String permission) {
		return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	private void requestPermissions(String permission, int requestCode) {
		_permission = permission;
		_requestCode = requestCode;
		// Storage codes show storageText; every other code shows phoneText.
		String text = requestCode == REQUEST_PERMISSION_STORAGE_1 || requestCode == REQUEST_PERMISSION_STORAGE_2 ? storageText : phoneText;
		// The system returns true here once the user has refused before, so the reason is shown
		// and the request waits for OK.
		if (shouldShowRequestPermissionRationale(permission)) {
			showMessageOKCancel(text, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// This two-argument array call is the framework's Activity.requestPermissions,
					// not the private String overload above.
					requestPermissions(new String[] {_permission}, _requestCode);
				}
			});
		} else {
			requestPermissions(new String[] {permission}, requestCode);
		}
	}

	private void showMessageOKCancel(String message, DialogInterface.OnClickListener listener) {
		// There is no negative button; dismissing the dialog with Back or an outside tap reaches
		// onCancel, which records -1 and closes.
		new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert))
			.setMessage(message)
			.setPositiveButton("OK", listener)
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Permission.setState(-1);
					finish();
				}
			})
			.create()
			.show();
	}

	// A first refusal explains the reason and asks once more; a second refusal gives up.
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// For example, a storage refusal under 101 shows storageText, OK re-requests under 102,
		// and a second refusal there sets -1.
		switch (requestCode) {
		case REQUEST_PERMISSION_STORAGE_1:
			// An empty grantResults, reported when the request is interrupted, is treated the same
			// as a refusal.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Permission.setState(1);
				finish();
			} else {
				showMessageOKCancel(storageText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_PERMISSION_STORAGE_2);
					}
				});
			}
			break;
		case REQUEST_PERMISSION_STORAGE_2:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Permission.setState(1);
				finish();
			} else {
				Permission.setState(-1);
				finish();
			}
			break;
		case REQUEST_PERMISSION_PHONE_1:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Permission.setState(1);
				finish();
			} else {
				showMessageOKCancel(phoneText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestPermissions(Manifest.permission.READ_PHONE_STATE, REQUEST_PERMISSION_PHONE_2);
					}
				});
			}
			break;
		case REQUEST_PERMISSION_PHONE_2:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Permission.setState(1);
				finish();
			} else {
				Permission.setState(-1);
				finish();
			}
			break;
		default:
			// Codes this activity did not issue are handed to the superclass unchanged.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onStart() {
		Log.w("Unity", "PermissionActivity.onStart");
		super.onStart();
		// When storage is already granted the activity closes at once with state 1, without
		// showing anything.
		if (checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Permission.setState(1);
			finish();
		} else {
			requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_PERMISSION_STORAGE_1);
		}
	}
}
