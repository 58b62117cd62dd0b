/*
 * Checks the main screen on its own, before any level is connected: how the launcher starts it,
 * and how it reacts when Bluetooth is off or missing. LevelTest turns Bluetooth on, so the two
 * failure tests change the adapter before building the activity.
 */
package com.brarelix.levelsync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends LevelTest {

	@Test
	public void launcherStartsFullScreenWithVersionAndDimmedModes() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(ConnectionActivity.class.getName(), launch.getComponent().getClassName());

		ConnectionActivity activity = Robolectric.buildActivity(ConnectionActivity.class, launch).setup().get();

		// The window must carry the full-screen flag.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals("Version: 2.0", ((TextView) activity.findViewById(R.id.textView_version)).getText().toString());
		// The mode buttons are dimmed to half alpha and not clickable until a level connects.
		for (int id : new int[] { R.id.ImageView05, R.id.ImageView02, R.id.imageView2 }) {
			View mode = activity.findViewById(id);
			assertEquals(0.5f, mode.getAlpha(), 0f);
			assertFalse(mode.isClickable());
		}
	}

	@Test
	public void bluetoothOffAsksToEnableAndRefusalFinishes() {
		shadowOf(adapter).setEnabled(false);
		ConnectionActivity activity = Robolectric.buildActivity(ConnectionActivity.class).setup().get();

		// With Bluetooth off, the screen asks with ACTION_REQUEST_ENABLE for a result;
		// RESULT_CANCELED with no data makes it toast and finish.
		Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		shadowOf(activity).receiveResult(ask, Activity.RESULT_CANCELED, null);

		assertEquals("Bluetooth was not enabled", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noAdapterToastsAndFinishes() {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		// Only create() runs, and the screen is already finishing after it when the device has no
		// adapter.
		ConnectionActivity activity = Robolectric.buildActivity(ConnectionActivity.class).create().get();

		assertEquals("Bluetooth is not available", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
