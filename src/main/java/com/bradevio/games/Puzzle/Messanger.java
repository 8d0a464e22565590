/*
 * Keeps one Activity in a static field, set by setActivity before any alert. showSimpleAlert
 * builds each alert on it, with a single OK button that only closes it.
 */
package com.bradevio.games.Puzzle;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows simple alerts over the activity given by setActivity.
 */
class Messanger {
	static Activity activity;

	public static void setActivity(Activity a) {
		activity = a;
	}

	public static void showSimpleAlert(String message) {
		new AlertDialog.Builder(activity)
			.setTitle(R.string.alert_dialog_title)
			.setMessage(message)
			.setPositiveButton(R.string.dialog_OK_button, null)
			.show();
	}
}
