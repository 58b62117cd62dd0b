/*
 * Runs the meter screens under the large-screen qualifier, where each screen inflates a *Large
 * view as R.id.meter, and checks that these views draw the shared readings, zero references, ABS
 * offsets and units. Frames come through the simulated level from LevelTest. 3000 frames hold
 * hundredths of a degree around 9000, and 8500 frames hold millionths around 90000000.
 */
package com.brarelix.levelsync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Large screens get the layout-large layouts, whose meters are the *Large views. */
@Config(qualifiers = "large")
public class LargeScreenTest extends LevelTest {

	@Test
	public void largeLayoutsShowTheReadingsOnTheLargeViews() throws Exception {
		connect("DWL3000");

		// Calling the mode handlers with a null view starts the single or bubble screen as a tap
		// would; the started intent is then used to build it.
		app.single(null);
		View single = meter(SingleActivity.class, shadowOf(app).getNextStartedActivity());
		assertEquals(SingleViewLarge.class, single.getClass());
		feed(0x91, 0x5A, 0x23, 0, 0x01, 0, 0, 0, 0, 0); // 0.50°, on the stand
		assertTrue(drawn(single), drawn(single).contains("X: 0.50°"));

		app.backtofunction(null);
		View bubble = meter(BubbleActivity.class, shadowOf(app).getNextStartedActivity());
		assertEquals(BubbleViewLarge.class, bubble.getClass());
		feed(0x37, 0x5A, 0x23, 0x0F, 0x23, 0, 0, 0, 0, 0); // 0.50° and -0.25°, off the stand
		assertEquals("X: 0.50°\nY: -0.25°\n", drawn(bubble));

		// The dual screen is built without an intent and draws the last dual frame already stored,
		// so it shows values without a new feed.
		View dual = meter(DualActivity.class, null);
		assertEquals(DualViewLarge.class, dual.getClass());
		assertEquals("0.50°\n-0.25°\n", drawn(dual)); // under the X and Y dials
	}

	@Test
	public void enlargedBubbleOn8500FollowsTheBubbleZeroAndAbsNotTheDualOnes() throws Exception {
		connect("DWL8500");
		app.backtofunction(null);
		Activity screen = Robolectric.buildActivity(BubbleActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		View bubble = screen.findViewById(R.id.meter);
		screen.findViewById(R.id.imageView_enlarge).performClick();
		assertTrue(BubbleActivity.bubble_enlarge_on);

		// X bytes form 0x055D7B54 = 90012500, and less 90000000 that leaves 12500 millionths
		// (0.0125°), shown as 45"; Y forms 89975000, leaving -25000 (-0.025°), shown as -90".
		feed(0x37, 0x54, 0x7B, 0x5D, 0x05, 0xD8, 0xE8, 0x5C, 0x05, 0); // 0.0125° and -0.025°, off the stand
		assertEquals("X: 45\"\nY: -90\"\n", drawn(bubble));

		// The bubble's ABS subtracts these dual offsets from ConnectionActivity, but only the
		// bubble's own flags turn ABS or zero on.
		ConnectionActivity.abs_offset_dual_x = 2500;
		ConnectionActivity.abs_offset_dual_y = -5000;
		DualActivity.dual_abs_on = DualActivity.dual_alt_on = true;
		DualViewLarge.altvalue_x = DualViewLarge.altvalue_y = 1000;
		assertEquals("X: 45\"\nY: -90\"\n", drawn(bubble)); // the dual screen's flags are not this display's
		DualActivity.dual_abs_on = DualActivity.dual_alt_on = false;

		BubbleActivity.bubble_abs_on = true;
		// 12500 - 2500 = 10000 (0.01°, 36"), and -25000 + 5000 = -20000 (-0.025° + 0.005°, -72").
		assertEquals("X: 36\"\nY: -72\"\n", drawn(bubble)); // less the ABS offset

		screen.findViewById(R.id.ImageView05).performClick(); // zero: reading less offset becomes the reference
		assertEquals(10000f, BubbleViewLarge.altvalue_x, 0f);
		assertEquals(-20000f, BubbleViewLarge.altvalue_y, 0f);
		assertEquals("X: 0\"\nY: 0\"\nRef X: 36\"\nRef Y: -72\"\n", drawn(bubble));
		// Leaves enlarge before pressing the unit button; the new unit applies to both the
		// readings and the stored references.
		screen.findViewById(R.id.imageView_enlarge).performClick(); // back to the bubble beside the readings
		screen.findViewById(R.id.ImageView01).performClick(); // mm/M
		assertEquals("X: 0.000mm/M\nY: 0.000mm/M\nRef X: 0.170mm/M\nRef Y: -0.345mm/M\n", drawn(bubble));
	}

	@Test
	public void aBubbleScreenRestoredBeforeTheMainOneDrawsAtTheScreensDensity() {
		// Setting the scale to zero reproduces a process where no main screen built its views, so
		// the bubble view must take the density from its own resources.
		BubbleViewLarge.screenscale = 0; // a new process: no main screen has built its views
		View bubble = meter(BubbleActivity.class, null);
		assertEquals(bubble.getResources().getDisplayMetrics().density, BubbleViewLarge.screenscale, 0f);
	}

	/**
	 * Builds, starts and resumes the screen from the given intent (null for none) and returns its
	 * R.id.meter view.
	 */
	private static View meter(Class<? extends Activity> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.meter);
	}
}
