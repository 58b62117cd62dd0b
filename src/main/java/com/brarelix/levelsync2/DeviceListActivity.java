/*
 * Builds one list from the paired devices and from each ACTION_FOUND broadcast received while
 * discovery runs. Each entry is the device's name, a newline and its address. A tap stops
 * discovery and cuts the address back off the end of the entry. onDestroy stops discovery and
 * unregisters the receiver that onCreate registered.
 */
package com.brarelix.levelsync2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the paired devices and those that a discovery scan finds. A tap returns the device's
 * address under EXTRA_DEVICE_ADDRESS; back returns RESULT_CANCELED.
 */
public class DeviceListActivity extends Activity {

	public static final String EXTRA_DEVICE_ADDRESS = "device_address";
	// "name\n" + the 17-character MAC address
	private static final int ADDRESS_LENGTH = 17;

	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> mDevices;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			String entry = entry(device);
			// Entries are compared as strings, so a device found twice, or one already listed as
			// paired, appears once.
			if (mDevices.getPosition(entry) < 0) mDevices.add(entry);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Set before anything else, so leaving with back and no tap returns RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);

		mDevices = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.devices);
		list.setAdapter(mDevices);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mBtAdapter.cancelDiscovery();
				String entry = mDevices.getItem(position);
				Intent intent = new Intent();
				intent.putExtra(EXTRA_DEVICE_ADDRESS, entry.substring(entry.length() - ADDRESS_LENGTH));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
			mDevices.add(entry(device));
		}
		// The receiver is registered before discovery starts, so no early ACTION_FOUND is missed.
		registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		mBtAdapter.startDiscovery();
	}

	private static String entry(BluetoothDevice device) {
		return device.getName() + "\n" + device.getAddress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBtAdapter.cancelDiscovery();
		unregisterReceiver(mReceiver);
	}
}
