/*
 * Checks the unit button. Each click moves one step through a unit cycle that depends on the
 * screen and on ConnectionActivity.device_model. The chosen unit sits in static flags that all six
 * meter views share, so unit() asserts that they agree. It also checks slope readings in mm/M and
 * In/Ft for tilts past 45 degrees, on both the normal and the large layout.
 */
package com.brarelix.levelsync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UnitsTest extends LevelTest {

	@Test
	public void unitButtonSwitchesEveryViewAndTheReading() throws Exception {
		SingleActivity screen = singleMeter("DWL3500");
		feed(0x91, 0x62, 0x64, 0x01, 0x01, 0, 0, 0, 0, 0);
		assertTrue(drawn(screen.findViewById(R.id.meter)).contains("X: 1.234°"));

		screen.findViewById(R.id.ImageView01).performClick();

		assertEquals("mm", unit());
		assertTrue(drawn(screen.findViewById(R.id.meter)).contains("mm/M"));
	}

	@Test
	public void slopeBeyond45DegreesIsTakenFromTheVerticalForEitherTilt() throws Exception {
		SingleActivity screen = singleMeter("DWL3000");
		View meter = screen.findViewById(R.id.meter);
		screen.findViewById(R.id.ImageView01).performClick(); // mm/M
		feed(0x91, 0x98, 0x3A, 0, 0x01, 0, 0, 0, 0, 0); // 60.00°, on the stand
		// Past 45° the slope is taken from the vertical: 60° gives 1000·tan(30°) = 577.35 mm/M,
		// and -60° gives the same value with a minus sign.
		assertTrue(drawn(meter), drawn(meter).contains("X: 577.35mm/M"));
		feed(0x91, 0xB8, 0x0B, 0, 0x01, 0, 0, 0, 0, 0); // -60.00°
		assertTrue(drawn(meter), drawn(meter).contains("X: -577.35mm/M"));
		screen.findViewById(R.id.ImageView01).performClick(); // In/Ft
		// 12·tan(30°) = 6.928 inches per foot, still negative.
		assertTrue(drawn(meter), drawn(meter).contains("X: -6.928In/Ft"));

		// The large qualifier makes the next screen inflate SingleViewLarge, which shows the last
		// reading without a new frame.
		RuntimeEnvironment.setQualifiers("+large");
		View large = Robolectric.buildActivity(SingleActivity.class).setup().get().findViewById(R.id.meter);
		assertEquals(SingleViewLarge.class, large.getClass());
		assertTrue(drawn(large), drawn(large).contains("X: -6.928In/Ft"));
		feed(0x91, 0xBC, 0x34, 0, 0x01, 0, 0, 0, 0, 0); // exactly 45.00°
		// At exactly 45° both ways give the same result: 12·tan(45°) = 12.
		assertTrue(drawn(large), drawn(large).contains("X: 12.000In/Ft"));
	}

	@Test
	public void eachScreenCyclesItsUnitsPerModel() {
		Robolectric.buildActivity(ConnectionActivity.class).setup();
		Activity single = Robolectric.buildActivity(SingleActivity.class).setup().get();
		Activity dual = Robolectric.buildActivity(DualActivity.class).setup().get();
		Activity bubble = Robolectric.buildActivity(BubbleActivity.class).setup().get();

		ConnectionActivity.device_model = ConnectionActivity.DWL3000;
		// Every cycle here starts from degree, so the first click gives mm.
		assertCycle(single, "mm", "inch", "mil", "mrad", "degree");
		assertCycle(dual, "mm", "inch", "degree");
		assertCycle(bubble, "mm", "inch", "degree");
		// This leaves the shared unit at mil.
		assertCycle(single, "mm", "inch", "mil");
		dual.findViewById(R.id.ImageView01).performClick(); // a unit that the dual screen lacks
		// A unit that the dual screen lacks falls back to degree, in every view.
		assertTrue(DualView.unit_degree && BubbleViewLarge.unit_degree);

		ConnectionActivity.device_model = ConnectionActivity.DWL8500;
		assertCycle(single, "mm", "inch", "mil", "mrad", "degree");
		// On the DWL8500 the dual and bubble screens skip inch.
		assertCycle(dual, "mm", "degree");
		assertCycle(bubble, "mm", "degree");
		// This leaves the unit at inch for the click below.
		assertCycle(single, "mm", "inch");
		bubble.findViewById(R.id.ImageView01).performClick(); // the 8500's bubble lacks inch
		assertTrue(BubbleView.unit_degree && DualViewLarge.unit_degree);
	}

	/**
	 * Clicks the unit button once per expected name and checks the shared unit after each click.
	 */
	private static void assertCycle(Activity screen, String... units) {
		for (String expected : units) {
			screen.findViewById(R.id.ImageView01).performClick();
			assertEquals(expected, unit());
		}
	}

	/** The one unit that all six views show; fails if they disagree. */
	private static String unit() {
		// Rows follow names and columns are the six views; each row is checked against its first
		// column, with the unit's name as the failure message.
		boolean[][] flags = {
				{ SingleView.unit_degree, SingleViewLarge.unit_degree, DualView.unit_degree, DualViewLarge.unit_degree, BubbleView.unit_degree, BubbleViewLarge.unit_degree },
				{ SingleView.unit_mm, SingleViewLarge.unit_mm, DualView.unit_mm, DualViewLarge.unit_mm, BubbleView.unit_mm, BubbleViewLarge.unit_mm },
				{ SingleView.unit_inch, SingleViewLarge.unit_inch, DualView.unit_inch, DualViewLarge.unit_inch, BubbleView.unit_inch, BubbleViewLarge.unit_inch },
				{ SingleView.unit_mil, SingleViewLarge.unit_mil, DualView.unit_mil, DualViewLarge.unit_mil, BubbleView.unit_mil, BubbleViewLarge.unit_mil },
				{ SingleView.unit_mrad, SingleViewLarge.unit_mrad, DualView.unit_mrad, DualViewLarge.unit_mrad, BubbleView.unit_mrad, BubbleViewLarge.unit_mrad } };
		String[] names = { "degree", "mm", "inch", "mil", "mrad" };
		String unit = null;
		for (int i = 0; i < flags.length; i++) {
			for (boolean view : flags[i]) assertEquals(names[i], flags[i][0], view);
			if (flags[i][0]) {
				// A second true row fails; with no true row the method returns null.
				assertEquals("one unit at a time", null, unit);
				unit = names[i];
			}
		}
		return unit;
	}
}
