/*
 * Checks the ABS calibration screens opened from the single, dual and bubble meters. Each one
 * takes a front reading and a back reading of 20 s, stores half their difference as the offset,
 * and only then turns ABS on and returns RESULT_OK. The single axis needs the level on its stand
 * and the dual axis needs it off. Closing partway keeps the earlier offset and returns
 * RESULT_CANCELED. A button press starts each reading, and twentySeconds runs the main looper past
 * its end.
 */
package com.brarelix.levelsync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AbsCalibrationTest extends LevelTest {

	@Test
	public void singleAxisCalibrationAveragesFrontAndBackAndTurnsAbsOn() throws Exception {
		SingleActivity meter = singleMeter("DWL3500");
		meter.findViewById(R.id.ImageView03).performClick();
		IntentForResult opened = shadowOf(meter).getNextStartedActivityForResult();
		Single_ABS_Activity abs = Robolectric.buildActivity(Single_ABS_Activity.class, opened.intent).setup().get();
		// The warning dialog shows as soon as the screen opens, before any reading.
		assertEquals("Warning!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		feed(0x91, 0x62, 0x64, 0x01, 0x01, 0, 0, 0, 0, 0); // front: 90000 + 1234, on the stand
		abs.findViewById(R.id.button_abs_dual).performClick();
		twentySeconds();
		assertEquals(0f, ConnectionActivity.abs_offset_single, 0f); // stored only once both are read
		// After the front reading, the same button offers to go on to the back one.
		assertEquals("Continue", ((Button) abs.findViewById(R.id.button_abs_dual)).getText().toString());
		assertFalse(abs.isFinishing());

		feed(0x91, 0xA8, 0x5B, 0x01, 0x01, 0, 0, 0, 0, 0); // back: 90000 - 1000, on the stand
		abs.findViewById(R.id.button_abs_dual).performClick();
		twentySeconds();
		assertEquals(117f, ConnectionActivity.abs_offset_single, 0f); // (1234 - 1000) / 2
		assertTrue(SingleActivity.single_abs_on);
		assertTrue(abs.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(abs).getResultCode());

		// The result is handed to the meter by hand, because separately built activities do not
		// pass results to each other.
		shadowOf(meter).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(abs).getResultIntent());
		assertEquals(R.drawable.abs_on, icon(meter, R.id.ImageView03));

		shadowOf(meter).clearNextStartedActivities();
		meter.findViewById(R.id.ImageView03).performClick(); // a second tap switches ABS off in place
		assertFalse(SingleActivity.single_abs_on);
		assertEquals(R.drawable.abs, icon(meter, R.id.ImageView03));
		// No calibration screen is started this time.
		assertNull(shadowOf(meter).getNextStartedActivity());
	}

	@Test
	public void singleAxisCalibrationNeedsTheStandAndCloseCancels() throws Exception {
		SingleActivity meter = singleMeter("DWL3500");
		meter.findViewById(R.id.ImageView03).performClick();
		IntentForResult opened = shadowOf(meter).getNextStartedActivityForResult();
		ActivityController<Single_ABS_Activity> screen = Robolectric.buildActivity(Single_ABS_Activity.class, opened.intent).setup();
		Single_ABS_Activity abs = screen.get();
		// A non-zero value shows that refused or cancelled runs leave an earlier offset in place
		// rather than resetting it.
		ConnectionActivity.abs_offset_single = 50; // an earlier calibration's

		feed(0x91, 0x62, 0x64, 0x01, 0x00, 0, 0, 0, 0, 0); // off the stand
		abs.findViewById(R.id.button_abs_dual).performClick();
		// The refusal toast shows at once, on the press itself.
		assertEquals("Place the device in the single axis position", ShadowToast.getTextOfLatestToast());
		twentySeconds();
		// The progress stays at 0% for the full 20 s, so no reading ran.
		assertEquals("0%", ((TextView) abs.findViewById(R.id.textView_percentage)).getText().toString());
		assertEquals(50f, ConnectionActivity.abs_offset_single, 0f);

		feed(0x91, 0x62, 0x64, 0x01, 0x01, 0, 0, 0, 0, 0); // on the stand: the front reading, then close during the back one
		abs.findViewById(R.id.button_abs_dual).performClick();
		twentySeconds();
		// This press starts the back reading, and close comes before it ends.
		abs.findViewById(R.id.button_abs_dual).performClick();
		abs.findViewById(R.id.button_close).performClick();
		assertTrue(abs.isFinishing());
		// After the screen is destroyed, the looper runs on past 20 s to show that the cancelled
		// reading never finishes later and stores an offset.
		screen.pause().stop().destroy();
		twentySeconds();
		assertEquals(50f, ConnectionActivity.abs_offset_single, 0f);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(abs).getResultCode());
		assertFalse(SingleActivity.single_abs_on);
		shadowOf(meter).receiveResult(opened.intent, Activity.RESULT_CANCELED, shadowOf(abs).getResultIntent());
		assertEquals(R.drawable.abs, icon(meter, R.id.ImageView03));
	}

	@Test
	public void dualAxisCalibrationAveragesBothAxesAndTurnsAbsOn() throws Exception {
		connect("DWL3000");
		app.backtofunction(null);
		// DualActivity is built directly, not from the intent that backtofunction started.
		DualActivity meter = Robolectric.buildActivity(DualActivity.class).setup().get();
		meter.findViewById(R.id.ImageView03).performClick();
		IntentForResult opened = shadowOf(meter).getNextStartedActivityForResult();
		// The dual meter opens the two-axis screen, not the single-axis one.
		assertEquals(Dual_ABS_Activity.class.getName(), opened.intent.getComponent().getClassName());
		Dual_ABS_Activity abs = Robolectric.buildActivity(Dual_ABS_Activity.class, opened.intent).setup().get();

		feed(0x37, 0x1C, 0x25, 0xFC, 0x21, 0, 0, 0, 0, 0); // front: x 9500, y 8700, off the stand
		abs.findViewById(R.id.button_abs_dual).performClick();
		twentySeconds();
		assertEquals(0f, ConnectionActivity.abs_offset_dual_x, 0f); // stored only once both are read
		assertEquals(0f, ConnectionActivity.abs_offset_dual_y, 0f);
		assertFalse(abs.isFinishing());

		feed(0x37, 0xC4, 0x22, 0x8C, 0x23, 0, 0, 0, 0, 0); // back: x 8900, y 9100
		abs.findViewById(R.id.button_abs_dual).performClick();
		twentySeconds();
		assertEquals(200f, ConnectionActivity.abs_offset_dual_x, 0f); // (500 - 100) / 2
		assertEquals(-100f, ConnectionActivity.abs_offset_dual_y, 0f); // (-300 + 100) / 2
		assertTrue(DualActivity.dual_abs_on);
		// The dual calibration turns ABS on for both the dual meter and the bubble.
		assertTrue(BubbleActivity.bubble_abs_on);
		assertTrue(abs.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(abs).getResultCode());

		shadowOf(meter).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(abs).getResultIntent());
		assertEquals(R.drawable.abs_on, icon(meter, R.id.ImageView03));
	}

	@Test
	public void dualAxisCalibrationFromTheBubbleNeedsTheLevelOffItsStandAndCloseCancels() throws Exception {
		connect("DWL3000");
		app.backtofunction(null);
		// Here the bubble is built from the intent that backtofunction started.
		BubbleActivity bubble = Robolectric.buildActivity(BubbleActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		bubble.findViewById(R.id.ImageView03).performClick();
		IntentForResult opened = shadowOf(bubble).getNextStartedActivityForResult();
		ActivityController<Dual_ABS_Activity> screen = Robolectric.buildActivity(Dual_ABS_Activity.class, opened.intent).setup();
		Dual_ABS_Activity abs = screen.get();

		feed(0x37, 0x1C, 0x25, 0xFC, 0x21, 0, 0x01, 0, 0, 0); // on the stand
		abs.findViewById(R.id.button_abs_dual).performClick();
		assertEquals("Place the device in the dual axis position", ShadowToast.getTextOfLatestToast());
		twentySeconds();
		// The refused reading stores nothing.
		assertEquals(0f, ConnectionActivity.abs_offset_dual_x, 0f);
		assertEquals(0f, ConnectionActivity.abs_offset_dual_y, 0f);

		feed(0x37, 0x1C, 0x25, 0xFC, 0x21, 0, 0, 0, 0, 0); // off the stand: the front reading, then close during the back one
		abs.findViewById(R.id.button_abs_dual).performClick();
		twentySeconds();
		abs.findViewById(R.id.button_abs_dual).performClick();
		abs.findViewById(R.id.button_close).performClick();
		assertTrue(abs.isFinishing());
		screen.pause().stop().destroy();
		twentySeconds();
		assertEquals(0f, ConnectionActivity.abs_offset_dual_x, 0f);
		assertEquals(0f, ConnectionActivity.abs_offset_dual_y, 0f);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(abs).getResultCode());
		// Neither the bubble nor the dual meter turns ABS on.
		assertFalse(BubbleActivity.bubble_abs_on || DualActivity.dual_abs_on);
		shadowOf(bubble).receiveResult(opened.intent, Activity.RESULT_CANCELED, shadowOf(abs).getResultIntent());
		assertEquals(R.drawable.abs, icon(bubble, R.id.ImageView03));
	}

	/** Lets a 20 s reading run out. */
	private static void twentySeconds() {
		// 21 s is one second past the reading's length, so its end is surely passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
	}
}
