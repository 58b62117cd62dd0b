/*
 * Starts a StorageThread when the screen opens and cancels it in onDestroy, so a recording lasts
 * exactly as long as the screen.
 */
package com.brarelix.levelsync2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The data log: while this screen is open, a StorageThread records rows to a CSV file in external
 * storage, named from the local time the same way as the screenshots.
 */
public class StoreActivity extends Activity {

	private StorageThread mStorageThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_layout);

		Calendar cal = Calendar.getInstance();
		// MONTH counts from zero, hence the + 1, and no field is zero-padded: month 3, day 5 at
		// 9:07:03 ends in _3_5_9_7_3.csv.
		String file_name = "level_sync_" + cal.get(Calendar.YEAR) + "_" + (cal.get(Calendar.MONTH) + 1) + "_"
				+ cal.get(Calendar.DAY_OF_MONTH) + "_" + cal.get(Calendar.HOUR_OF_DAY) + "_" + cal.get(Calendar.MINUTE)
				+ "_" + cal.get(Calendar.SECOND) + ".csv";
		mStorageThread = new StorageThread(file_name);
		mStorageThread.start();
		// Named only once the file is open, as a screenshot's toast shows only once it is saved.
		if (mStorageThread.isOpen())
			((TextView) findViewById(R.id.textView_file)).setText(getString(R.string.recording) + " " + file_name);
	}

	/**
	 * Takes a View so it can serve as a button's click handler; finishing leads to onDestroy,
	 * which cancels the recording.
	 */
	public void stop(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mStorageThread.cancel();
	}
}
