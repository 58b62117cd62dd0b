/*
 * Follows the connect button through the permission request and DeviceListActivity to a connected
 * level, and covers the cancelled, failed and lost cases. Bluetooth runs on the shadow adapter.
 * The chosen result is handed back with receiveResult, because built activities do not deliver it
 * themselves. await polls ConnectionActivity's static fields while the service's threads run.
 */
package com.brarelix.levelsync2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ConnectTest extends LevelTest {

	@Test
	public void firstTapWithoutLocationPermissionOnlyAsksForIt() {
		// Location permission is not granted in this case.
		ConnectionActivity activity = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
		activity.findViewById(R.id.ImageView01).performClick();

		assertArrayEquals(new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		// Whatever was started first is taken off, and nothing else is queued after it.
		shadowOf(activity).getNextStartedActivityForResult();
		assertNull("no device list", shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void pickFromTheListConnectsToThatLevel() throws Exception {
		ConnectionActivity activity = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		BluetoothDevice paired = adapter.getRemoteDevice(ADDRESS);
		shadowOf(paired).setName("DWL3500");
		// One paired device and one that only discovery finds, with different model numbers in
		// their names.
		shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
		BluetoothDevice found = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(found).setName("DWL8500");

		activity.findViewById(R.id.ImageView01).performClick();
		Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
		ActivityController<DeviceListActivity> pick = Robolectric.buildActivity(DeviceListActivity.class, open).setup();
		assertTrue(adapter.isDiscovering());
		// Sends the broadcast that discovery would send for the found device.
		pick.get().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		idle();
		ListView list = pick.get().findViewById(R.id.devices);
		// The paired entry comes first, added in onCreate, and the found one after it.
		assertEquals("DWL3500\n" + ADDRESS, list.getItemAtPosition(0));
		assertEquals("DWL8500\n00:11:22:33:44:55", list.getItemAtPosition(1));

		// The found entry is picked; its address is the last 17 characters.
		list.performItemClick(null, 1, 1);
		assertFalse(adapter.isDiscovering());
		assertTrue(pick.get().isFinishing());
		shadowOf(activity).receiveResult(open, shadowOf(pick.get()).getResultCode(), shadowOf(pick.get()).getResultIntent());
		// 3 is the value of STATE_CONNECTED.
		await(() -> ConnectionActivity.state == 3);

		assertEquals("00:11:22:33:44:55", ConnectionActivity.address);
		// The model is taken from the name DWL8500, as connected() does.
		assertEquals(ConnectionActivity.DWL8500, ConnectionActivity.device_model);
		assertEquals(1f, activity.findViewById(R.id.ImageView05).getAlpha(), 0f);
		assertTrue(activity.findViewById(R.id.imageView2).isClickable());
		// The connect button dims once a level is connected.
		assertEquals(0.5f, activity.findViewById(R.id.ImageView01).getAlpha(), 0f);
		Dialog connecting = ShadowDialog.getShownDialogs().get(0);
		// The progress dialog shown while connecting has been closed.
		assertTrue(connecting instanceof ProgressDialog && !connecting.isShowing());
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Paired Successful", shadowOf(notice).getTitle());
	}

	@Test
	public void aMainScreenRecreatedBySystemShowsItsOwnConnection() throws Exception {
		ActivityController<ConnectionActivity> main = Robolectric.buildActivity(ConnectionActivity.class).setup();
		// recreate() replaces the activity, as the system would, so the connection must update the
		// new instance and not the first one built.
		main.recreate();
		app = main.get();
		shadowOf(adapter.getRemoteDevice(ADDRESS)).setName("DWL3000");
		shadowOf(app.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

		tapConnectAndPickTheLevel();
		assertEnabled(app, true, R.id.ImageView05, R.id.ImageView02, R.id.imageView2);
	}

	@Test
	public void backingOutOfTheListConnectsToNothing() {
		ConnectionActivity activity = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		activity.findViewById(R.id.ImageView01).performClick();
		Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
		ActivityController<DeviceListActivity> pick = Robolectric.buildActivity(DeviceListActivity.class, open).setup();

		// Back sets no result, so the RESULT_CANCELED from onCreate remains.
		pick.get().onBackPressed();
		pick.pause().stop().destroy();
		// onDestroy stops discovery.
		assertFalse(adapter.isDiscovering());
		shadowOf(activity).receiveResult(open, shadowOf(pick.get()).getResultCode(), shadowOf(pick.get()).getResultIntent());
		idle();

		assertEquals(Activity.RESULT_CANCELED, shadowOf(pick.get()).getResultCode());
		assertEquals(0, ConnectionActivity.state);
		assertNull(ConnectionActivity.address);
	}

	@Test
	public void failedConnectToastsAndRestoresTheConnectButton() throws Exception {
		ConnectionActivity activity = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		activity.findViewById(R.id.ImageView01).performClick();
		Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
		// With the adapter disabled, the connect attempt fails and failed() sends the toast.
		shadowOf(adapter).setEnabled(false);
		shadowOf(activity).receiveResult(open, Activity.RESULT_OK,
				new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, ADDRESS));
		await(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("Unable to connect device", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ConnectionActivity.state);
		assertEquals(1f, activity.findViewById(R.id.ImageView01).getAlpha(), 0f);
	}

	@Test
	public void lostConnectionToastsAndRestoresTheConnectButton() throws Exception {
		connect("DWL3000");
		app.single(null);
		// Only three bytes are sent; each reaches the activity as its own message, so counter
		// reaches 3 with the frame still cut off.
		shadowOf(socket).getInputStreamFeeder().write(new byte[] { (byte) 0x91, 0x1C, 0x25 }); // a frame cut off
		await(() -> app.counter == 3);
		// Closing the feeder ends the stream, read returns -1, and the service reports the lost
		// connection.
		shadowOf(socket).getInputStreamFeeder().close();
		await(() -> ConnectionActivity.state == 0);

		assertEquals("Device connection was lost", ShadowToast.getTextOfLatestToast());
		assertEquals(1f, app.findViewById(R.id.ImageView01).getAlpha(), 0f);
		// The reading buttons are dimmed again.
		assertEquals(0.5f, app.findViewById(R.id.ImageView05).getAlpha(), 0f);

		assertTrue("a finger can tap connect again", app.findViewById(R.id.ImageView01).isClickable());
		Intent list = tapConnectAndPickTheLevel();
		assertEquals(DeviceListActivity.class.getName(), list.getComponent().getClassName());
		assertEnabled(app, true, R.id.ImageView05, R.id.ImageView02, R.id.imageView2);
		// The bytes of the cut-off frame do not carry over, so this frame alone gives 500.
		feed(0x91, 0x1C, 0x25, 0, 0x01, 0, 0, 0, 0, 0); // a whole frame on the new connection
		assertEquals(500, SingleView.xvalue_single);
	}
}
