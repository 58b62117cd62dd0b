/*
 * Checks how the connection decodes frames from each model into the static readings that the meter
 * views share, and into the stand flag. A frame is ten bytes: a header, the angle bytes in
 * little-endian order, and a stand flag whose place depends on the model and the layout. The tests
 * switch models mid-test through ConnectionActivity.device_model, so the layout used for a frame
 * follows the current model rather than the name the level connected under.
 */
package com.brarelix.levelsync2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReadTest extends LevelTest {

	@Test
	public void framesFromTheLevelReachEveryDualView() throws Exception {
		connect("DWL3500");
		app.backtofunction(null);
		// backtofunction switches to dual mode, which writes a single 0x37 request.
		assertArrayEquals(new byte[] { 0x37 }, commands());

		// 0x016462 = 91234 and 0x015ACC = 88780, both measured from a zero of 90000.
		feed(0x37, 0x62, 0x64, 0x01, 0xCC, 0x5A, 0x01, 0, 0x00, 0); // 90000 + 1234 and 90000 - 1220, off the stand

		assertEquals(false, ConnectionActivity.stand);
		assertEquals(1234, DualView.xvalue_dual);
		assertEquals(-1220, DualView.yvalue_dual);
		assertEquals(1234f, DualViewLarge.xvalue_dual, 0f);
		// A single dual frame also fills both bubble views.
		assertEquals(-1220, BubbleView.yvalue_bubble);
		assertEquals(-1220, BubbleViewLarge.yvalue_bubble);
	}

	@Test
	public void singleAxisLayoutPerModel() throws Exception {
		connect("DWL3000");
		app.single(null);

		feed(0x91, 0x1C, 0x25, 0, 0x01, 0, 0, 0, 0, 0); // 3000: 0x251C = 9000 + 500, stand byte 4
		assertSingle(500, true);
		assertEquals(500, SingleViewLarge.xvalue_single);
		// 0xFDE8 = 65000 is taken as 65000 - 65536 = -536, and less 9000 that gives -9536.
		feed(0x91, 0xE8, 0xFD, 0, 0, 0, 0, 0, 0, 0); // 3000: 65000 is a wrapped negative
		assertSingle(-9536, false);
		feed(0x91, 0x10, 0x27, 0, 0, 0, 0, 0, 0x01, 0); // 3000: stand from byte 8
		assertSingle(1000, true);

		// Changing the model changes the layout of the next frames without reconnecting.
		ConnectionActivity.device_model = ConnectionActivity.DWL3500;
		// Bytes 1 to 4 form 0x05742DE0 = 91500000; header 0x67 means off the stand and also sets
		// IOS_Device, while 0x57 below means on it.
		feed(0x67, 0xE0, 0x2D, 0x74, 0x05, 0, 0, 0, 0, 0); // long layout: 91500000 = 90000000 + 1500000, off the stand
		assertSingle(1500000, false);
		assertEquals(true, ConnectionActivity.IOS_Device);
		feed(0x57, 0xE0, 0x2D, 0x74, 0x05, 0, 0, 0, 0, 0);
		assertSingle(1500000, true);

		ConnectionActivity.device_model = ConnectionActivity.DWL8500;
		// Bytes 1 to 4 form 0x05611B10 = 90250000, and 90250000 - 90000000 = 250000.
		feed(0x91, 0x10, 0x1B, 0x61, 0x05, 0x01, 0, 0, 0, 0); // 90250000, stand byte 5
		assertSingle(250000, true);
		feed(0x57, 0x40, 0x08, 0x4E, 0x05, 0x00, 0, 0, 0, 0); // 89000000, the header gives the stand
		assertSingle(-1000000, true);

		ConnectionActivity.device_model = ConnectionActivity.DWL9000;
		// Bytes 1 to 4 form 0x02330CA0 = 36900000; for this model the reading is that value less
		// 900000.
		feed(0x91, 0xA0, 0x0C, 0x33, 0x02, 0x00, 0, 0, 0, 0); // 36900000 less 900000
		assertSingle(36000000, false);
	}

	@Test
	public void dualAxisLayoutPerModel() throws Exception {
		connect("DWL3000");
		app.backtofunction(null);

		feed(0x37, 0x1C, 0x25, 0x04, 0x1F, 0, 0x01, 0, 0, 0); // 3000: 9500 and 7940, stand byte 6
		assertDual(500, -1060, true);

		ConnectionActivity.device_model = ConnectionActivity.DWL3500;
		feed(0x37, 0x62, 0x64, 0x01, 0xCC, 0x5A, 0x01, 0, 0x01, 0); // 90000 + 1234 and 90000 - 1220, stand byte 8
		assertDual(1234, -1220, true);
		// In the long layout X takes bytes 1 to 4 and Y bytes 5 to 8; 0x054E0840 = 89000000 gives
		// Y -1000000.
		feed(0x67, 0xE0, 0x2D, 0x74, 0x05, 0x40, 0x08, 0x4E, 0x05, 0); // long layout, off the stand
		assertDual(1500000, -1000000, false);

		ConnectionActivity.device_model = ConnectionActivity.DWL8500;
		// In 8500 dual frames the stand flag is the last byte.
		feed(0x37, 0xE0, 0x2D, 0x74, 0x05, 0x40, 0x08, 0x4E, 0x05, 0x01); // stand in the tenth byte
		assertDual(1500000, -1000000, true);
		feed(0x37, 0xE0, 0x2D, 0x74, 0x05, 0x40, 0x08, 0x4E, 0x05, 0x00);
		assertDual(1500000, -1000000, false);
	}

	@Test
	public void wrongHeaderResendsTheModeRequest() throws Exception {
		connect("DWL3000");
		app.single(null);
		commands();
		int before = SingleView.xvalue_single;
		// A header that does not match the current mode leaves the reading unchanged and makes the
		// app write the mode request again, 0x91 for single.
		feed(0x12, 0x1C, 0x25, 0, 0x01, 0, 0, 0, 0, 0);
		assertArrayEquals(new byte[] { (byte) 0x91 }, commands());
		assertEquals(before, SingleView.xvalue_single);

		app.backtofunction(null);
		commands();
		// A single-mode header in dual mode likewise makes the app write 0x37.
		feed(0x91, 0x1C, 0x25, 0x04, 0x1F, 0, 0x01, 0, 0, 0);
		assertArrayEquals(new byte[] { 0x37 }, commands());
	}

	private static void assertSingle(int x, boolean stand) {
		assertEquals(x, SingleView.xvalue_single);
		assertEquals(stand, ConnectionActivity.stand);
	}

	private static void assertDual(int x, int y, boolean stand) {
		assertEquals(x, DualView.xvalue_dual);
		assertEquals(y, DualView.yvalue_dual);
		// Dual frames set the bubble view's values too, so both pairs must match.
		assertEquals(x, BubbleView.xvalue_bubble);
		assertEquals(y, BubbleView.yvalue_bubble);
		assertEquals(stand, ConnectionActivity.stand);
	}
}
