/*
 * Gives every test a new copy of the app's static state, an enabled Bluetooth adapter and a
 * connected level simulated by Robolectric's Bluetooth socket. The steps run in order: newProcess
 * resets the state, connect builds the main screen and runs the device-list flow until the
 * connection reaches state 3, feed pushes frames into the socket, and commands reads what the app
 * wrote. The app reads on its own thread and updates views through the main looper, so each helper
 * idles the looper and polls until the app is done before it returns. Drawing is read back through
 * shadow canvases.
 */
package com.brarelix.levelsync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Shared set-up: the app's static state as a new process has it, Bluetooth on, and a level stood
 * in for by Robolectric's Bluetooth socket (its input feeder carries the level's bytes, its output
 * sink the app's commands).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LevelTest {
	/**
	 * The fixed address given to the simulated device and handed back from the device list;
	 * connect looks up the device by it.
	 */
	static final String ADDRESS = "00:11:22:AA:BB:CC";

	BluetoothAdapter adapter;
	ConnectionActivity app;
	BluetoothSocket socket;

	/**
	 * JUnit runs this before every test; the app keeps its connection, flags, offsets, zero
	 * references and units in static fields, which would otherwise carry over between tests in the
	 * same runner.
	 */
	@Before
	public void newProcess() throws Exception {
		// The chat service is a private static field, so it is cleared by reflection, and each
		// test starts without a service.
		Field service = ConnectionActivity.class.getDeclaredField("mChatService");
		service.setAccessible(true);
		service.set(null, null);
		ConnectionActivity.connect_remainder = false;
		ConnectionActivity.address = null;
		ConnectionActivity.device_model = 0;
		ConnectionActivity.mode = 0;
		ConnectionActivity.state = 0;
		ConnectionActivity.stand = false;
		ConnectionActivity.overange = false;
		ConnectionActivity.IOS_Device = false;
		ConnectionActivity.abs_offset_single = 0;
		ConnectionActivity.abs_offset_dual_x = 0;
		ConnectionActivity.abs_offset_dual_y = 0;
		SingleActivity.single_abs_remainder = false;
		DualActivity.dual_abs_remainder = false;
		BubbleActivity.bubble_abs_remainder = false;
		SingleActivity.single_abs_on = SingleActivity.single_alt_on = false;
		DualActivity.dual_abs_on = DualActivity.dual_alt_on = DualActivity.dual_hold_on = DualActivity.dual_enlarge_on = false;
		BubbleActivity.bubble_abs_on = BubbleActivity.bubble_alt_on = BubbleActivity.bubble_hold_on = BubbleActivity.bubble_enlarge_on = false;
		SingleView.freeze = SingleViewLarge.freeze = DualView.freeze = DualViewLarge.freeze = BubbleView.freeze = BubbleViewLarge.freeze = false;
		SingleView.altvalue = SingleViewLarge.altvalue = 0;
		DualView.altvalue_x = DualView.altvalue_y = DualViewLarge.altvalue_x = DualViewLarge.altvalue_y = 0;
		BubbleView.altvalue_x = BubbleView.altvalue_y = BubbleViewLarge.altvalue_x = BubbleViewLarge.altvalue_y = 0;
		// Degrees is the default unit, and the other unit flags are cleared so that exactly one
		// unit is selected.
		SingleView.unit_degree = SingleViewLarge.unit_degree = DualView.unit_degree = DualViewLarge.unit_degree = BubbleView.unit_degree = BubbleViewLarge.unit_degree = true;
		SingleView.unit_mm = SingleViewLarge.unit_mm = DualView.unit_mm = DualViewLarge.unit_mm = BubbleView.unit_mm = BubbleViewLarge.unit_mm = false;
		SingleView.unit_inch = SingleViewLarge.unit_inch = DualView.unit_inch = DualViewLarge.unit_inch = BubbleView.unit_inch = BubbleViewLarge.unit_inch = false;
		SingleView.unit_mil = SingleViewLarge.unit_mil = DualView.unit_mil = DualViewLarge.unit_mil = BubbleView.unit_mil = BubbleViewLarge.unit_mil = false;
		SingleView.unit_mrad = SingleViewLarge.unit_mrad = DualView.unit_mrad = DualViewLarge.unit_mrad = BubbleView.unit_mrad = BubbleViewLarge.unit_mrad = false;
		// Bluetooth is on for every test; MainScreenTest turns it off again to test the enable
		// request.
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
	}

	/** Starts the main screen and connects it, through the device list, to a level of that name. */
	ConnectionActivity connect(String name) throws Exception {
		app = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
		BluetoothDevice level = adapter.getRemoteDevice(ADDRESS);
		shadowOf(level).setName(name);
		// Fine location is granted before the connect tap.
		shadowOf(app.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		tapConnectAndPickTheLevel();
		return app;
	}

	/** The single-axis meter, opened from the main screen of a level connected under that name. */
	SingleActivity singleMeter(String name) throws Exception {
		connect(name);
		// On the main screen ImageView05 starts the single-axis meter, and its started intent is
		// used to build that screen.
		app.findViewById(R.id.ImageView05).performClick();
		return Robolectric.buildActivity(SingleActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/** Taps connect and picks the level from the device list; returns the list's intent once connected. */
	Intent tapConnectAndPickTheLevel() throws Exception {
		// The connect button opens the device list for a result; returning RESULT_OK with ADDRESS
		// starts the connection.
		app.findViewById(R.id.ImageView01).performClick();
		Intent list = shadowOf(app).getNextStartedActivityForResult().intent;
		shadowOf(app).receiveResult(list, Activity.RESULT_OK,
				new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, ADDRESS));
		// The connection is made on another thread, so this waits for state 3 before looking into
		// the service.
		await(() -> ConnectionActivity.state == 3);
		// The socket is taken by reflection from the service's connected thread, so feed and
		// commands act on the very socket the app reads and writes.
		Object service = field(ConnectionActivity.class, null, "mChatService");
		Object reader = field(service.getClass(), service, "mConnectedThread");
		socket = (BluetoothSocket) field(reader.getClass(), reader, "mmSocket");
		return list;
	}

	/** The level sends these bytes; returns once the app has handled them all. */
	void feed(int... bytes) throws Exception {
		// Each byte goes into the socket's input feeder, and the flush makes them visible to the
		// app's reading thread.
		for (int b : bytes) shadowOf(socket).getInputStreamFeeder().write(b);
		shadowOf(socket).getInputStreamFeeder().flush();
		InputStream in = socket.getInputStream();
		// First waits until the app has read every byte, then allows 30 ms for it to pass the
		// frame on, then waits until app.counter is back at 0; an empty stream alone does not
		// prove the frame was handled.
		await(() -> available(in) == 0);
		Thread.sleep(30);
		await(() -> app.counter == 0);
	}

	/** The command bytes that the app has written to the level since the last call. */
	byte[] commands() throws Exception {
		// Idles first so commands sent from the main looper reach the sink; reading drains the
		// sink, so each call returns only what came since the previous call.
		idle();
		InputStream sink = shadowOf(socket).getOutputStreamSink();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while (sink.available() > 0) out.write(sink.read());
		return out.toByteArray();
	}

	/** The texts that the view draws, one a line. */
	static String drawn(View view) {
		// Draws onto an 800 by 480 bitmap; Robolectric's shadow canvas records every drawText, and
		// each text is followed by a newline, so the result ends in a newline and is empty when
		// nothing was drawn.
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			text.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('\n');
		}
		return text.toString();
	}

	/** The bitmaps that the view draws, one a line. */
	static String bitmaps(View view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		StringBuilder drawn = new StringBuilder();
		// The shadow canvas description lists the draw calls; only the lines for bitmaps loaded
		// from resources are kept.
		for (String line : shadowOf(canvas).getDescription().split("\n")) {
			if (line.startsWith("Bitmap for resource:")) drawn.append(line).append('\n');
		}
		return drawn.toString();
	}

	/** The drawable resource that the screen's ImageView shows. */
	static int icon(Activity screen, int id) {
		// The shadow drawable keeps the resource id it was created from, so icons compare directly
		// with R.drawable ids.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Each control is lit and clickable, or dimmed and not. */
	static void assertEnabled(Activity screen, boolean enabled, int... ids) {
		for (int id : ids) {
			View control = screen.findViewById(id);
			// A dimmed control is drawn at half alpha and is also not clickable.
			assertEquals(enabled ? 1f : 0.5f, control.getAlpha(), 0f);
			assertEquals(enabled, control.isClickable());
		}
	}

	/** Lets the screens' 500 ms control refresh run once. */
	static void tick() {
		// idleFor moves the main looper's clock on by 500 ms and runs every task that falls due in
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls every 5 ms for up to 5 s and idles the main looper before each check so that
	 * main-thread posts run; past the deadline it fails with "timed out".
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	/**
	 * A stream error counts as nothing left to read, so the wait in feed ends instead of throwing.
	 */
	private static int available(InputStream in) {
		try {
			return in.available();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Reads a declared field, private ones included, from owner, or from the class itself when
	 * owner is null and the field is static.
	 */
	private static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
