/*
 * Presses the screenshot buttons on the dual and bubble screens and checks the saved file in the
 * external storage directory: it must exist, be a JPEG, and match the decor view's width and
 * height, and a toast must confirm the save. The dual screen is built directly, and the bubble
 * screen from the intent that backtofunction starts.
 */
package com.brarelix.levelsync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The screenshot buttons; the window's drawing cache needs real (native) graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotTest extends LevelTest {

	@Test
	public void dualScreenshotSavesTheWindowAsJpeg() throws Exception {
		connect("DWL3000");
		assertScreenshot(Robolectric.buildActivity(DualActivity.class).setup().get());
	}

	@Test
	public void bubbleScreenshotSavesTheWindowAsJpeg() throws Exception {
		connect("DWL3000");
		app.backtofunction(null);
		assertScreenshot(Robolectric.buildActivity(BubbleActivity.class, shadowOf(app).getNextStartedActivity()).setup().get());
	}

	private static void assertScreenshot(Activity screen) throws Exception {
		// The file name carries the time to the second, so one name is taken just before the click
		// and one just after; if the second changes during the click, the file has the later name.
		String before = name();
		screen.findViewById(R.id.button_screenshot).performClick();
		String after = name();

		File shot = new File(Environment.getExternalStorageDirectory(), before);
		if (!shot.exists()) shot = new File(Environment.getExternalStorageDirectory(), after); // the second turned
		assertTrue(shot.getPath(), shot.exists());
		BitmapFactory.Options jpeg = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only the header is read, which gives the type and size
		// without decoding pixels.
		jpeg.inJustDecodeBounds = true;
		byte[] bytes = Files.readAllBytes(shot.toPath());
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, jpeg);
		assertEquals("image/jpeg", jpeg.outMimeType);
		View root = screen.getWindow().getDecorView();
		assertEquals(root.getWidth(), jpeg.outWidth);
		assertEquals(root.getHeight(), jpeg.outHeight);
		assertEquals("Picture has been saved to your device", ShadowToast.getTextOfLatestToast());
	}

	/** level_sync_<year>_<month>_<day>_<24-hour hour>_<minute>_<second>.jpg, as the app names it. */
	private static String name() {
		// Calendar.MONTH counts from 0, hence the +1; no field is zero-padded, so 9 a.m. appears
		// as "_9_".
		Calendar now = Calendar.getInstance();
		return "level_sync_" + now.get(Calendar.YEAR) + "_" + (now.get(Calendar.MONTH) + 1) + "_" + now.get(Calendar.DAY_OF_MONTH)
				+ "_" + now.get(Calendar.HOUR_OF_DAY) + "_" + now.get(Calendar.MINUTE) + "_" + now.get(Calendar.SECOND) + ".jpg";
	}
}
