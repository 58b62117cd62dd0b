/*
 * Drives the dual-axis meter screen against a simulated DWL3000 level: it feeds frames through the
 * socket set up by LevelTest, then reads back what the meter draws and how its controls look.
 * Every check goes through static fields that DualActivity, DualView, DualViewLarge and
 * ConnectionActivity share, which is why the base class resets them before each test. A 3000 dual
 * frame carries each axis as two little-endian bytes offset by 9000 hundredths of a degree, so
 * 0x1C,0x25 is 0x251C = 9500, shown as 5.00°. Control states only follow a reading after tick()
 * lets the screen's 500 ms refresh run.
 */
package com.brarelix.levelsync2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The dual-axis meter; in the app it sits behind the upgrade prompt, so it is started directly. */
public class DualScreenTest extends LevelTest {

	/**
	 * The activity last built by open(); each open replaces it, so later clicks and checks act on
	 * the newest screen.
	 */
	DualActivity screen;
	/**
	 * The meter view with id R.id.meter in the current screen; drawn() renders it to read back its
	 * texts.
	 */
	View meter;

	@Test
	public void dualMeterShowsXAndYOffTheStand() throws Exception {
		connect("DWL3000");
		// Drains what the connection has already written, so the next call counts only the dual
		// screen's own requests.
		commands();
		open();
		// Opening the screen sets the shared mode to 2, and its onStart and onResume each write
		// the dual request 0x37, hence two bytes.
		assertEquals(2, ConnectionActivity.mode);
		assertArrayEquals(new byte[] { 0x37, 0x37 }, commands()); // onStart and onResume ask for dual frames
		AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Friendly Reminder", shadowOf(reminder).getTitle());

		// Y is 0x1F04 = 7940, and 7940 - 9000 = -1060, shown as -10.60°; byte 6 is 0, so the level
		// is off its stand.
		feed(0x37, 0x1C, 0x25, 0x04, 0x1F, 0, 0, 0, 0, 0); // 9500 and 7940: 5.00° and -10.60°, off the stand
		assertEquals("X: 5.00°\nY: -10.60°\n", drawn(meter));
		tick();
		// With a valid reading off the stand, the ABS, zero, hold and unit controls are lit and
		// clickable.
		assertEnabled(screen, true, R.id.ImageView03, R.id.ImageView05, R.id.ImageView_hold, R.id.ImageView01);

		// Byte 6 set to 1 marks the level as on its stand, so the meter shows a placement prompt
		// instead of the angles and the refresh dims the controls.
		feed(0x37, 0x1C, 0x25, 0x04, 0x1F, 0, 0x01, 0, 0, 0); // on the stand
		assertTrue(drawn(meter).contains("Place device\nto dual axis position"));
		tick();
		assertEnabled(screen, false, R.id.ImageView03, R.id.ImageView05, R.id.ImageView_hold, R.id.ImageView01);

		// X is 0x2A30 = 10800, and 10800 - 9000 = 1800, which is 18.00° and past the meter's
		// range; the over-range flag is shared through ConnectionActivity and also dims the
		// controls.
		feed(0x37, 0x30, 0x2A, 0x28, 0x23, 0, 0, 0, 0, 0); // x 10800: 18.00° is over range
		assertTrue(drawn(meter).contains("Over Range"));
		assertTrue(ConnectionActivity.overange);
		tick();
		assertEnabled(screen, false, R.id.ImageView03, R.id.ImageView05, R.id.ImageView_hold, R.id.ImageView01);
	}

	@Test
	public void zeroWithAbsOnStoresTheReadingLessTheOffset() throws Exception {
		connect("DWL3000");
		// The offsets are in the same hundredths as the readings: 500 - 20 = 480 gives X 4.80°,
		// and -1060 - (-30) = -1030 gives Y -10.30°.
		ConnectionActivity.abs_offset_dual_x = 20;
		ConnectionActivity.abs_offset_dual_y = -30;
		DualActivity.dual_abs_on = true;
		open();
		feed(0x37, 0x1C, 0x25, 0x04, 0x1F, 0, 0, 0, 0, 0); // 500 and -1060
		assertTrue(drawn(meter), drawn(meter).contains("X: 4.80°\nY: -10.30°"));

		// Zero stores the offset-corrected reading as the reference in both DualView and
		// DualViewLarge, so the display reads 0.00° on both axes until zero is turned off.
		click(R.id.ImageView05);
		assertTrue(DualActivity.dual_alt_on);
		assertEquals(480f, DualView.altvalue_x, 0f);
		assertEquals(-1030f, DualView.altvalue_y, 0f);
		assertEquals(480f, DualViewLarge.altvalue_x, 0f);
		assertEquals(R.drawable.altsero_on, icon(screen, R.id.ImageView05));
		assertTrue(drawn(meter), drawn(meter).contains("X: 0.00°\nY: 0.00°"));

		// Turning zero off resets the stored reference to 0, and the display falls back to the
		// ABS-corrected values.
		click(R.id.ImageView05); // zero off again
		assertFalse(DualActivity.dual_alt_on);
		assertEquals(0f, DualView.altvalue_x, 0f);
		assertEquals(R.drawable.altsero, icon(screen, R.id.ImageView05));
		assertTrue(drawn(meter).contains("X: 4.80°\nY: -10.30°"));
	}

	@Test
	public void zeroAfterAbsIsTurnedOffStoresThePlainReading() throws Exception {
		connect("DWL3000");
		ConnectionActivity.abs_offset_dual_x = 20;
		ConnectionActivity.abs_offset_dual_y = -30;
		DualActivity.dual_abs_on = true;
		open();
		assertEquals(R.drawable.abs_on, icon(screen, R.id.ImageView03));
		feed(0x37, 0x1C, 0x25, 0x04, 0x1F, 0, 0, 0, 0, 0);

		// The ABS button only clears the flag; the stored offsets stay, so ABS can be turned back
		// on without recalibrating.
		click(R.id.ImageView03); // with ABS on, the ABS button turns it off
		assertFalse(DualActivity.dual_abs_on);
		assertEquals(R.drawable.abs, icon(screen, R.id.ImageView03));
		assertEquals(20f, ConnectionActivity.abs_offset_dual_x, 0f); // the calibration is kept

		// With ABS off, zero takes the raw readings as the reference, and the meter then also
		// prints that reference.
		click(R.id.ImageView05);
		assertEquals(DualView.xvalue_dual, DualView.altvalue_x, 0f);
		assertEquals(DualView.yvalue_dual, DualView.altvalue_y, 0f);
		assertTrue(drawn(meter), drawn(meter).contains("X: 0.00°\nY: 0.00°"));
		assertTrue(drawn(meter).contains("Ref X: 5.00°"));
	}

	@Test
	public void holdKeepsTheDisplayAndDimsTheOtherControls() throws Exception {
		connect("DWL3000");
		open();
		feed(0x37, 0x1C, 0x25, 0x04, 0x1F, 0, 0, 0, 0, 0);
		// Draws once so that the meter has shown the first reading before hold freezes it.
		drawn(meter);

		click(R.id.ImageView_hold);
		assertTrue(DualActivity.dual_hold_on && DualView.freeze && DualViewLarge.freeze);
		assertEquals(R.drawable.hold_on, icon(screen, R.id.ImageView_hold));
		// X is 0x2584 = 9604, or 6.04°, and the stand flag is set; while hold is on, neither the
		// new angle nor the placement prompt may show.
		feed(0x37, 0x84, 0x25, 0x04, 0x1F, 0, 0x01, 0, 0, 0); // 6.04°, and on the stand
		tick();
		assertTrue(drawn(meter), drawn(meter).contains("X: 5.00°\nY: -10.60°"));
		// During hold every control except hold itself is dimmed, including enlarge.
		assertEnabled(screen, false, R.id.ImageView03, R.id.ImageView05, R.id.ImageView01, R.id.imageView_enlarge);
		assertTrue(screen.findViewById(R.id.ImageView_hold).isClickable());

		// The hold flags are static, so they outlive the finished screen, and a reopened screen
		// still draws the frozen values after a new frame.
		screen.onBackPressed(); // the system back key keeps hold on, and the screen opens again
		open();
		feed(0x37, 0x84, 0x25, 0x04, 0x1F, 0, 0x01, 0, 0, 0);
		assertTrue(drawn(meter), drawn(meter).contains("X: 5.00°\nY: -10.60°"));

		click(R.id.ImageView_hold);
		assertFalse(DualActivity.dual_hold_on || DualView.freeze);
		assertEnabled(screen, true, R.id.ImageView03, R.id.ImageView05, R.id.ImageView01, R.id.imageView_enlarge);
		// Releasing hold draws the latest frame, which was on the stand, so the placement prompt
		// appears.
		assertTrue(drawn(meter).contains("Place device"));
	}

	@Test
	public void enlargeTurnsTheScreenBlackWithBigTextAndBack() throws Exception {
		connect("DWL3000");
		open();
		feed(0x37, 0x1C, 0x25, 0x04, 0x1F, 0, 0, 0, 0, 0);
		TextView title = screen.findViewById(R.id.textView11);
		assertEquals("Dual Axis Angle Meter", title.getText().toString());

		// Enlarge paints the parent layout black and the title white, and the meter then draws
		// only the two readings with no gauge bitmaps.
		click(R.id.imageView_enlarge);
		assertTrue(DualActivity.dual_enlarge_on);
		assertEquals(R.drawable.minimize_on, icon(screen, R.id.imageView_enlarge));
		assertEquals(Color.BLACK, ((ColorDrawable) screen.findViewById(R.id.parentLayout).getBackground()).getColor());
		assertEquals(Color.WHITE, title.getCurrentTextColor());
		assertEquals("X: 5.00°\nY: -10.60°\n", drawn(meter));
		assertEquals("", bitmaps(meter)); // the gauges are gone

		// Leaving enlarge restores the grey background resource and the black title, and the gauge
		// bitmap is drawn again.
		click(R.id.imageView_enlarge);
		assertFalse(DualActivity.dual_enlarge_on);
		assertEquals(R.drawable.enlarge, icon(screen, R.id.imageView_enlarge));
		assertEquals(R.drawable.background_grey,
				shadowOf(screen.findViewById(R.id.parentLayout).getBackground()).getCreatedFromResId());
		assertEquals(Color.BLACK, title.getCurrentTextColor());
		assertTrue(bitmaps(meter).contains("dualaxis_x3000"));
	}

	@Test
	public void backClearsTheDualStateAndFinishes() throws Exception {
		connect("DWL3000");
		// Built through a controller so the same instance can be checked after back; creating it
		// shows the reminder.
		ActivityController<DualActivity> first = Robolectric.buildActivity(DualActivity.class).setup();
		AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
		DualActivity.dual_abs_on = DualActivity.dual_alt_on = DualActivity.dual_hold_on = DualActivity.dual_enlarge_on = true;
		DualView.freeze = DualViewLarge.freeze = true;
		DualView.altvalue_x = DualViewLarge.altvalue_y = 5;
		ConnectionActivity.abs_offset_dual_x = 20;

		// The screen's own back button, unlike the system back key, clears every dual flag, both
		// freeze flags and the stored zero references before finishing.
		first.get().findViewById(R.id.button_back).performClick();
		assertTrue(first.get().isFinishing());
		assertFalse(DualActivity.dual_abs_on || DualActivity.dual_alt_on || DualActivity.dual_hold_on || DualActivity.dual_enlarge_on);
		assertFalse(DualView.freeze || DualViewLarge.freeze);
		assertEquals(0f, DualView.altvalue_x, 0f);
		assertEquals(0f, DualViewLarge.altvalue_y, 0f);
		assertEquals(20f, ConnectionActivity.abs_offset_dual_x, 0f); // the ABS calibration stays

		// A second screen in the same process raises no new dialog, so the latest dialog is still
		// the first reminder.
		Robolectric.buildActivity(DualActivity.class).setup();
		assertEquals(reminder, ShadowAlertDialog.getLatestAlertDialog()); // the reminder shows once
	}

	/**
	 * Builds, starts and resumes a new DualActivity without an intent; each call writes the dual
	 * request again from onStart and onResume.
	 */
	private void open() {
		screen = Robolectric.buildActivity(DualActivity.class).setup().get();
		meter = screen.findViewById(R.id.meter);
	}

	/**
	 * Clicks act on the screen from the last open(), so open() must run first.
	 */
	private void click(int id) {
		screen.findViewById(id).performClick();
	}
}
