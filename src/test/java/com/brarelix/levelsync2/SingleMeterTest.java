/*
 * Tests the single-axis meter screen. Readings go in as ten-byte frames through feed() and come
 * out as the meter's drawn text, while tick() brings the controls up to date. Static fields shared
 * between screens and tests, such as ConnectionActivity.stand and the SingleView values, are set
 * directly where a frame would be roundabout.
 */
package com.brarelix.levelsync2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SingleMeterTest extends LevelTest {

	@Test
	public void singleOpensTheMeterThatShowsTheLevelsAngle() throws Exception {
		connect("DWL3500");
		app.findViewById(R.id.ImageView05).performClick();
		// Opening the meter must have sent exactly five 0x91 command bytes.
		assertArrayEquals(new byte[] { (byte) 0x91, (byte) 0x91, (byte) 0x91, (byte) 0x91, (byte) 0x91 }, commands());
		Intent next = shadowOf(app).getNextStartedActivity();
		// The click only queues the intent, so the screen is built from it here.
		SingleActivity screen = Robolectric.buildActivity(SingleActivity.class, next).setup().get();
		AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Friendly Reminder", shadowOf(reminder).getTitle());
		View meter = screen.findViewById(R.id.meter);

		feed(0x91, 0x62, 0x64, 0x01, 0x01, 0, 0, 0, 0, 0); // 1.234 degrees, on the stand
		// The drawn text is also the failure message.
		assertTrue(drawn(meter), drawn(meter).contains("X: 1.234°"));
		// Controls are checked only after tick(): on the stand they are fully opaque and
		// clickable.
		tick();
		assertEquals(1f, screen.findViewById(R.id.ImageView03).getAlpha(), 0f);
		assertTrue(screen.findViewById(R.id.ImageView_hold).isClickable());

		feed(0x91, 0x62, 0x64, 0x01, 0x00, 0, 0, 0, 0, 0); // off the stand
		assertTrue(drawn(meter).contains("Place device\nto single axis position"));
		tick();
		// Off the stand the control dims to half alpha.
		assertEquals(0.5f, screen.findViewById(R.id.ImageView03).getAlpha(), 0f);
		assertFalse(screen.findViewById(R.id.ImageView01).isClickable());

		// Both are set directly: 20051 is drawn as over range, and drawing it is what sets
		// overange.
		ConnectionActivity.stand = true;
		SingleView.xvalue_single = 20051;
		assertTrue(drawn(meter).contains("Over Range"));
		assertTrue(ConnectionActivity.overange);
		tick();
		assertFalse(screen.findViewById(R.id.ImageView05).isClickable());
	}

	@Test
	public void aStoppedScreenStopsItsRefreshUntilItStartsAgain() {
		Robolectric.buildActivity(ConnectionActivity.class).setup();
		for (Class<? extends Activity> type : Arrays.asList(SingleActivity.class, DualActivity.class, BubbleActivity.class)) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
			tick();
			boolean lit = screen.get().findViewById(R.id.ImageView03).isClickable();

			// While stopped, the flip and the tick must leave the control unchanged; after
			// restart, the next tick must show the flip.
			screen.pause().stop();
			ConnectionActivity.stand = !ConnectionActivity.stand;
			tick();
			assertEquals(type.getSimpleName(), lit, screen.get().findViewById(R.id.ImageView03).isClickable());

			screen.restart().resume();
			tick();
			assertEquals(type.getSimpleName(), !lit, screen.get().findViewById(R.id.ImageView03).isClickable());
			screen.pause().stop().destroy();
		}
	}

	@Test
	public void reminderShowsOnceAndBackClearsTheScreen() throws Exception {
		Robolectric.buildActivity(ConnectionActivity.class).setup();
		ActivityController<SingleActivity> first = Robolectric.buildActivity(SingleActivity.class).setup();
		AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
		// These are set by hand so the back button has state to clear.
		SingleActivity.single_abs_on = SingleActivity.single_hold_on = true;
		SingleView.freeze = true;
		SingleView.altvalue = 5;

		first.get().findViewById(R.id.button_back).performClick();
		assertTrue(first.get().isFinishing());
		assertFalse(SingleActivity.single_abs_on || SingleActivity.single_hold_on || SingleView.freeze);
		assertEquals(0f, SingleView.altvalue, 0f);

		Robolectric.buildActivity(SingleActivity.class).setup();
		// No new dialog appears: the latest one is still the first reminder.
		assertEquals(reminder, ShadowAlertDialog.getLatestAlertDialog());
	}
}
