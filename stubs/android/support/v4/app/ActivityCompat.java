/*
 * Stand-in for the Android support library's ActivityCompat, which no registry here serves: only
 * the one member that the app calls, handing on to the framework's own Activity.requestPermissions.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// Always calls the framework method, which exists only from API 23; the support library
		// checks the level and, below 23, reports results itself.
		activity.requestPermissions(permissions, requestCode);
	}
}
