/*
 * Each pass locks the surface's canvas, has the view draw on it, and posts it.
 */
package com.brarelix.levelsync2;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Draws WaveformView's two channels onto its surface, frame after frame, for as long as it is
 * running. setRunning(false) ends the loop after the frame in hand; the flag is read under the
 * view's lock, so set_data's brief pause, made under that lock, never ends it.
 */
public class WaveformPlotThread extends Thread {
	private final SurfaceHolder holder;
	private final WaveformView plot_area;
	/**
	 * Volatile, so a setRunning call made on another thread is seen by the loop.
	 */
	private volatile boolean running = false;

	public WaveformPlotThread(SurfaceHolder surfaceHolder, WaveformView view) {
		holder = surfaceHolder;
		plot_area = view;
	}

	public void setRunning(boolean run) {
		running = run;
	}

	@Override
	public void run() {
		while (true) {
			synchronized (plot_area) {
				if (!running) return;
			}
			Canvas canvas = holder.lockCanvas(null);
			// lockCanvas gives null while the surface is not ready; the loop then tries again
			// without drawing or posting.
			if (canvas == null) continue;
			try {
				plot_area.PlotPoints(canvas);
			} finally {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}
}
