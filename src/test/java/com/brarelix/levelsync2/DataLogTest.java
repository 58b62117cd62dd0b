/*
 * Checks the data log. StoreActivity names the CSV from the local time, and its StorageThread
 * writes a header and then numbered rows, no more than one each 500 ms. The thread ends when the
 * screen is left. The second case blocks the file with a folder of the same name, then makes
 * storage a plain file. It checks that the thread ends, that another file is left alone and that
 * no file name is shown.
 */
package com.brarelix.levelsync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

public class DataLogTest extends LevelTest {

	@Test
	public void storeRecordsNumberedRowsUntilTheScreenIsLeft() throws Exception {
		ConnectionActivity main = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
		main.findViewById(R.id.button_store).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// Timed from before the screen is built, so the row limit below covers the whole
		// recording.
		long started = System.nanoTime();
		Calendar now = Calendar.getInstance();
		ActivityController<StoreActivity> store = Robolectric.buildActivity(StoreActivity.class, next).setup();
		StorageThread recorder = recorder();
		// Allows time for the two rows checked below.
		Thread.sleep(700);

		store.get().findViewById(R.id.button_stop).performClick();
		assertTrue(store.get().isFinishing());
		store.pause().stop().destroy();
		long ms = (System.nanoTime() - started) / 1000000;
		recorder.join(2000);
		assertFalse("the recorder ends", recorder.isAlive());

		String name = "level_sync_" + now.get(Calendar.YEAR) + "_" + (now.get(Calendar.MONTH) + 1) + "_" + now.get(Calendar.DAY_OF_MONTH)
				+ "_" + now.get(Calendar.HOUR_OF_DAY) + "_" + now.get(Calendar.MINUTE) + "_" + now.get(Calendar.SECOND) + ".csv";
		assertEquals("Recording to " + name, ((TextView) store.get().findViewById(R.id.textView_file)).getText().toString());
		try (BufferedReader csv = new BufferedReader(new FileReader(new File(Environment.getExternalStorageDirectory(), name)))) {
			assertEquals("No,Angle,Date and Time", csv.readLine());
			// The Angle column is empty because no level is connected.
			assertTrue(csv.readLine().matches("1,,.+"));
			assertTrue(csv.readLine().matches("2,,.+"));
			int rows = 2;
			while (csv.readLine() != null) rows++;
			// For example, 1300 ms allows at most 1300 / 500 + 1 = 3 rows.
			assertTrue(rows + " rows in " + ms + " ms", rows <= ms / 500 + 1); // a row each 500 ms
		}
	}

	@Test
	public void aRecordingWhoseFileCannotBeOpenedEndsAndLeavesOtherFilesAlone() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		// Never started, so its file must stay absent or empty; length() gives 0 in both cases.
		StorageThread first = new StorageThread("first.csv");
		assertTrue(new File(root, "blocked.csv").mkdirs()); // a folder stands where the file would go
		StorageThread blocked = new StorageThread("blocked.csv");
		try {
			blocked.start();
			blocked.join(2000);
			assertFalse(blocked.isAlive());
			// Cancelling a thread that has already ended must not throw.
			blocked.cancel(); // leaving the screen
			assertEquals(0, new File(root, "first.csv").length());

			File card = new File(root, "card");
			assertTrue(card.createNewFile()); // storage with no folder to write in
			ShadowEnvironment.setExternalStorageDirectory(card.toPath());
			StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
			assertEquals("no file is named", "", ((TextView) store.findViewById(R.id.textView_file)).getText().toString());
		} finally {
			// Cancels a thread that was never started.
			first.cancel();
		}
	}

	private static StorageThread recorder() {
		// Searches all live threads, because StoreActivity keeps its recorder in a private field.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof StorageThread && thread.isAlive()) return (StorageThread) thread;
		}
		throw new AssertionError("no recorder running");
	}
}
