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

public class DataLogTest extends LevelTest {

	@Test
	public void storeRecordsNumberedRowsUntilTheScreenIsLeft() throws Exception {
		ConnectionActivity main = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
		main.findViewById(R.id.button_store).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		Calendar now = Calendar.getInstance();
		ActivityController<StoreActivity> store = Robolectric.buildActivity(StoreActivity.class, next).setup();
		StorageThread recorder = recorder();
		Thread.sleep(100);

		store.get().findViewById(R.id.button_stop).performClick();
		assertTrue(store.get().isFinishing());
		store.pause().stop().destroy();
		recorder.join(2000);
		assertFalse("the recorder ends", recorder.isAlive());

		String name = "level_sync_" + now.get(Calendar.YEAR) + "_" + now.get(Calendar.MONTH) + "_"
				+ now.get(Calendar.DAY_OF_MONTH) + "_" + now.get(Calendar.HOUR) + "_" + now.get(Calendar.MINUTE) + ".csv";
		assertEquals("Recording to " + name, ((TextView) store.get().findViewById(R.id.textView_file)).getText().toString());
		try (BufferedReader csv = new BufferedReader(new FileReader(new File(Environment.getExternalStorageDirectory(), name)))) {
			assertEquals("No,Angle,Date and Time", csv.readLine());
			assertTrue(csv.readLine().matches("1,,.+"));
			assertTrue(csv.readLine().matches("2,,.+"));
		}
	}

	private static StorageThread recorder() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof StorageThread && thread.isAlive()) return (StorageThread) thread;
		}
		throw new AssertionError("no recorder running");
	}
}
