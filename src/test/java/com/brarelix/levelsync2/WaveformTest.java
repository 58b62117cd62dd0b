/*
 * Tests the waveform drawing thread against a hand-made SurfaceHolder whose canvas keeps a history
 * of drawn lines. It also checks that the view's surface callbacks leave no plot thread running.
 */
package com.brarelix.levelsync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

public class WaveformTest extends LevelTest {

	/** A surface to draw on: Robolectric's own SurfaceView holder gives no canvas. */
	static class Surface2D implements SurfaceHolder {
		/**
		 * The same canvas is handed out for every frame, so lines from all frames build up in one
		 * shadow history.
		 */
		final Canvas canvas = new Canvas(Bitmap.createBitmap(660, 500, Bitmap.Config.ARGB_8888));
		/**
		 * Counted down on each post; the test waits only for the first frame.
		 */
		final CountDownLatch posted = new CountDownLatch(1);

		public Canvas lockCanvas() { return canvas; }
		public Canvas lockCanvas(Rect dirty) { return canvas; }
		public void unlockCanvasAndPost(Canvas canvas) { posted.countDown(); }
		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
		public Rect getSurfaceFrame() { return null; }
		public Surface getSurface() { return null; }
	}

	@Test
	public void plotThreadDrawsBothChannelsOfTheData() throws Exception {
		WaveformView view = new WaveformView(RuntimeEnvironment.getApplication(), null);
		// The first channel has two samples and the second only one.
		view.set_data(new int[] { 10, 20 }, new int[] { 200 });
		Surface2D surface = new Surface2D();
		WaveformPlotThread plot = new WaveformPlotThread(surface, view);

		// Running is set before start, then cleared and joined with a timeout; the thread must
		// have ended by then.
		plot.setRunning(true);
		plot.start();
		assertTrue(surface.posted.await(5, TimeUnit.SECONDS));
		plot.setRunning(false);
		plot.join(5000);
		assertFalse(plot.isAlive());

		ShadowCanvas drawn = shadowOf(surface.canvas);
		float scale = WaveformView.screenscale;
		int yellow = 0, red = 0;
		for (int i = 0; i < drawn.getLinePaintHistoryCount(); i++) {
			ShadowCanvas.LinePaintHistoryEvent line = drawn.getDrawnLine(i);
			// Only lines starting at x = scale are checked: for the yellow channel the values 10
			// and 20 map to y = scale·(240 − v + 1), so the line runs from 231·scale to 221·scale.
			if (line.paint.getColor() == Color.YELLOW && line.startX == scale * 1) {
				assertEquals(scale * (240 - 10 + 1), line.startY, 0.01f);
				assertEquals(scale * (240 - 20 + 1), line.stopY, 0.01f);
				yellow++;
			}
			if (line.paint.getColor() == Color.RED && line.startX == scale * 1) {
				assertEquals(scale * (240 - 200 + 1), line.startY, 0.01f);
				// The one-sample red channel runs from 41·scale to a fixed 120·scale.
				assertEquals(scale * 120, line.stopY, 0.01f);
				red++;
			}
		}
		// At least one line of each colour is required, as the thread may draw several frames
		// before it stops.
		assertTrue(yellow > 0 && red > 0);
	}

	@Test
	public void surfaceStartsThePlotThreadAndItsEndStopsIt() {
		WaveformView view = new WaveformView(RuntimeEnvironment.getApplication(), null);
		SurfaceHolder holder = view.getHolder();
		view.surfaceCreated(holder);
		view.surfaceDestroyed(holder);
		view.surfaceCreated(holder); // paused and resumed: a new surface
		view.surfaceDestroyed(holder);
		// No wait is made, so surfaceDestroyed must have ended the thread by the time it returns.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			assertFalse(thread instanceof WaveformPlotThread && thread.isAlive());
		}
	}
}
