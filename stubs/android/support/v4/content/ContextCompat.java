/*
 * Stand-in for the Android support library's ContextCompat, which no registry here serves: only
 * the one member that the app calls, handing on to the framework's own Context.checkSelfPermission.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

	public static int checkSelfPermission(Context context, String permission) {
		// Uses Context.checkSelfPermission, which exists only from API 23; the support library
		// calls checkPermission with this process's pid and uid on every level.
		return context.checkSelfPermission(permission);
	}
}
