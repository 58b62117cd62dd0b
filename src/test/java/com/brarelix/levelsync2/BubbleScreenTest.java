/*
 * Drives BubbleActivity, the screen that backtofunction opens for a connected DWL3000. It feeds
 * frames and reads back what the meter view drew, as text and as bitmap names. The checks cover
 * the readings, the bubble's position and the prompt on the stand. They also check that zero, ABS,
 * hold and enlarge set the bubble's own flags and not DualActivity's, and that back clears them.
 * open() must come before any reading, since it sets screen and meter.
 */
package com.brarelix.levelsync2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class BubbleScreenTest extends LevelTest {

	BubbleActivity screen;
	View meter;

	@Test
	public void backtofunctionOpensTheBubbleThatFollowsTheLevel() throws Exception {
		connect("DWL3000");
		// Called once to drop the commands sent so far, so the later check sees only those from
		// opening.
		commands();
		open();
		assertEquals(2, ConnectionActivity.mode);
		assertArrayEquals(new byte[] { 0x37, 0x37, 0x37 }, commands()); // backtofunction, then onStart and onResume
		AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Friendly Reminder", shadowOf(reminder).getTitle());
		assertEquals("Smart 2D Bubble", ((TextView) screen.findViewById(R.id.textView11)).getText().toString());

		feed(0x37, 0x28, 0x23, 0x28, 0x23, 0, 0, 0, 0, 0); // level: 0.00° and 0.00°
		assertEquals("X: 0.00°\nY: 0.00°\n", drawn(meter));
		assertTrue(bitmaps(meter).contains("bubblebackground005"));
		// The centred bubble's position is the origin for the offsets checked below.
		int[] centre = ball(meter);

		feed(0x37, 0x5A, 0x23, 0x0F, 0x23, 0, 0, 0, 0, 0); // 0.50° and -0.25°
		assertEquals("X: 0.50°\nY: -0.25°\n", drawn(meter));
		assertTrue(bitmaps(meter).contains("bubblebackground1 "));
		// Expected shifts: 0.50 × 102 = 51 across, and 0.25 × 105 = 26.25, taken as 26, down.
		int[] moved = ball(meter);
		assertEquals(centre[0] + 51, moved[0]); // 102 dp a degree on the 1° scale: right for +X
		assertEquals(centre[1] + 26, moved[1]); // 105 dp a degree: down for -Y
		// The buttons are checked after tick(), not straight after the frame.
		tick();
		assertEnabled(screen, true, R.id.ImageView03, R.id.ImageView05, R.id.ImageView_hold, R.id.ImageView01);

		feed(0x37, 0x5A, 0x23, 0x0F, 0x23, 0, 0x01, 0, 0, 0); // on the stand
		assertEquals("Place device\nto dual axis position\nPlace device\nto dual axis position\n", drawn(meter));
		// On the stand, only the prompt text is drawn and the bubble not at all.
		assertFalse(bitmaps(meter).contains("centerballv5"));
		tick();
		assertEnabled(screen, false, R.id.ImageView03, R.id.ImageView05, R.id.ImageView_hold, R.id.ImageView01);

		feed(0x37, 0x30, 0x2A, 0x28, 0x23, 0, 0, 0, 0, 0); // x 18.00° is over range
		assertTrue(bitmaps(meter).contains("overrange"));
		assertTrue(ConnectionActivity.overange); // set by the view as it draws
		tick();
		assertEnabled(screen, false, R.id.ImageView03, R.id.ImageView05, R.id.ImageView_hold, R.id.ImageView01);
	}

	@Test
	public void zeroAndAbsActOnTheBubbleReading() throws Exception {
		connect("DWL3000");
		// In hundredths of a degree: 50 - 20 = 30 and -25 - (-30) = 5, giving the 0.30° and 0.05°
		// shown.
		ConnectionActivity.abs_offset_dual_x = 20;
		ConnectionActivity.abs_offset_dual_y = -30;
		BubbleActivity.bubble_abs_on = true;
		open();
		feed(0x37, 0x5A, 0x23, 0x0F, 0x23, 0, 0, 0, 0, 0); // 50 and -25
		assertTrue(drawn(meter), drawn(meter).contains("X: 0.30°\nY: 0.05°"));

		click(R.id.ImageView05); // zero with ABS on stores the reading less the offset
		// x is read from BubbleView and y from BubbleViewLarge.
		assertEquals(30f, BubbleView.altvalue_x, 0f);
		assertEquals(5f, BubbleViewLarge.altvalue_y, 0f);
		assertEquals(R.drawable.altsero_on, icon(screen, R.id.ImageView05));
		assertTrue(drawn(meter), drawn(meter).contains("X: 0.00°\nY: 0.00°"));
		// Zeroing the bubble leaves the dual meter's flag alone.
		assertFalse(DualActivity.dual_alt_on);

		// This click turns zero off, so the zero click that follows stores a fresh value.
		click(R.id.ImageView05);
		click(R.id.ImageView03); // ABS off; the calibration is kept
		assertFalse(BubbleActivity.bubble_abs_on);
		assertEquals(R.drawable.abs, icon(screen, R.id.ImageView03));
		click(R.id.ImageView05); // zero without ABS stores the plain reading
		assertEquals(50f, BubbleView.altvalue_x, 0f);
		assertEquals(-25f, BubbleView.altvalue_y, 0f);
		assertTrue(drawn(meter).contains("X: 0.00°\nY: 0.00°"));
		// Switching ABS off does not clear the stored offset.
		assertEquals(20f, ConnectionActivity.abs_offset_dual_x, 0f);
	}

	@Test
	public void holdEnlargeAndBackUseTheBubbleState() throws Exception {
		connect("DWL3000");
		open();
		feed(0x37, 0x5A, 0x23, 0x0F, 0x23, 0, 0, 0, 0, 0);
		// Called once so that a frame has been drawn before hold is pressed.
		drawn(meter);

		click(R.id.ImageView_hold);
		assertTrue(BubbleActivity.bubble_hold_on && BubbleView.freeze && BubbleViewLarge.freeze);
		assertFalse(DualActivity.dual_hold_on || DualView.freeze);
		feed(0x37, 0x30, 0x2A, 0x28, 0x23, 0, 0, 0, 0, 0); // over range, yet the held bubble stays
		tick();
		assertEquals("X: 0.50°\nY: -0.25°\n", drawn(meter));
		// While held, the other buttons are disabled, enlarge included.
		assertEnabled(screen, false, R.id.ImageView03, R.id.ImageView05, R.id.ImageView01, R.id.imageView_enlarge);
		click(R.id.ImageView_hold);
		assertEnabled(screen, true, R.id.ImageView03, R.id.ImageView05, R.id.ImageView01, R.id.imageView_enlarge);
		feed(0x37, 0x5A, 0x23, 0x0F, 0x23, 0, 0, 0, 0, 0);

		click(R.id.imageView_enlarge);
		assertTrue(BubbleActivity.bubble_enlarge_on);
		assertFalse(DualActivity.dual_enlarge_on);
		assertEquals(R.drawable.minimize_on, icon(screen, R.id.imageView_enlarge));
		assertEquals(Color.BLACK, ((ColorDrawable) screen.findViewById(R.id.parentLayout).getBackground()).getColor());
		assertEquals("X: 0.50°\nY: -0.25°\n", drawn(meter));
		assertEquals("", bitmaps(meter)); // big numbers, no bubble

		// Flags are set by hand first, to show that back clears them.
		BubbleActivity.bubble_alt_on = true;
		BubbleView.altvalue_x = 5;
		screen.findViewById(R.id.button_back).performClick();
		assertTrue(screen.isFinishing());
		// Back finishes the screen and clears every bubble flag along with the stored zero.
		assertFalse(BubbleActivity.bubble_abs_on || BubbleActivity.bubble_alt_on || BubbleActivity.bubble_hold_on || BubbleActivity.bubble_enlarge_on);
		assertEquals(0f, BubbleView.altvalue_x, 0f);
	}

	private void open() {
		app.backtofunction(null);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(BubbleActivity.class.getName(), next.getComponent().getClassName());
		screen = Robolectric.buildActivity(BubbleActivity.class, next).setup().get();
		meter = screen.findViewById(R.id.meter);
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
	}

	/** Where the bubble (the ball bitmap) is drawn. */
	private static int[] ball(View view) {
		// Pulls the coordinates out of "centerballv5 at (x,y)" in the bitmap list, allowing
		// negative values.
		Matcher at = Pattern.compile("centerballv5 at \\((-?\\d+),(-?\\d+)\\)").matcher(bitmaps(view));
		assertTrue("no bubble drawn", at.find());
		return new int[] { Integer.parseInt(at.group(1)), Integer.parseInt(at.group(2)) };
	}
}
