/*
 * Keeps a single Bluetooth serial connection to the level and reports on it through the handler
 * given at construction. connect() drops any earlier threads and starts a ConnectThread to open
 * the socket. On success, connected() runs under the service lock and starts a ConnectedThread,
 * which forwards each byte it reads. write() reaches the socket only while the state is
 * STATE_CONNECTED. Both worker threads report errors through failed(), which ignores a thread that
 * has already been replaced, so a stale failure never resets a newer connection.
 */
package com.brarelix.levelsync2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The serial link to the level. It connects over RFCOMM off the main thread, hands every byte the
 * level sends to ConnectionActivity's handler as its own MESSAGE_READ, and writes the app's one-byte
 * commands. Each change of state goes to the handler as MESSAGE_STATE_CHANGE.
 */
public class BluetoothChatService {

	private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	/**
	 * connected() tests the name against all four in this order, so if a name holds more than one
	 * number the last match wins; if none matches, device_model keeps its earlier value.
	 */
	private static final int[] MODELS = { ConnectionActivity.DWL3000, ConnectionActivity.DWL3500,
			ConnectionActivity.DWL8500, ConnectionActivity.DWL9000 };

	private final BluetoothAdapter mAdapter;
	private final Handler mHandler;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	/**
	 * Changed only through setState, always under the service lock, and each change is posted to
	 * the handler as it happens.
	 */
	private int mState = STATE_NONE;

	public BluetoothChatService(Context context, Handler handler) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mHandler = handler;
	}

	private synchronized void setState(int state) {
		mState = state;
		// arg1 carries the new state; -1 fills the unused arg2.
		mHandler.obtainMessage(ConnectionActivity.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	public synchronized int getState() {
		return mState;
	}

	/** Ends any attempt or connection and waits, ready for connect(). */
	public synchronized void start() {
		cancelThreads();
		setState(STATE_LISTEN);
	}

	public synchronized void connect(BluetoothDevice device, boolean secure) {
		// Discovery is stopped first because a running scan slows a connection attempt.
		mAdapter.cancelDiscovery();
		// Closing the old sockets makes their threads throw; their calls to failed() then return
		// early, because the fields were cleared here.
		cancelThreads();
		setState(STATE_CONNECTING);
		mConnectThread = new ConnectThread(device, secure);
		mConnectThread.start();
	}

	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		// Cleared first, so this finished thread can no longer match in failed().
		mConnectThread = null;
		String name = device.getName();
		// The level's name carries its model number, which picks the frame layout.
		for (int model : MODELS) {
			if (name != null && name.contains(String.valueOf(model))) {
				ConnectionActivity.device_model = model;
			}
		}
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();

		// The name message goes out before the STATE_CONNECTED change, so the handler has the name
		// when it sees the new state; a null name is passed as null.
		send(ConnectionActivity.MESSAGE_DEVICE_NAME, ConnectionActivity.DEVICE_NAME, name);
		setState(STATE_CONNECTED);
	}

	public synchronized void stop() {
		cancelThreads();
		setState(STATE_NONE);
	}

	public void write(int out) {
		ConnectedThread thread;
		synchronized (this) {
			// The thread is taken under the lock but written to outside it, so a slow socket write
			// never holds up getState(). If the connection is cancelled in between, the write
			// fails on the closed socket and failed() ignores the replaced thread.
			if (mState != STATE_CONNECTED) return;
			thread = mConnectedThread;
		}
		thread.write(out);
	}

	/**
	 * Called only from synchronized methods, so the two fields are always changed under the lock.
	 */
	private void cancelThreads() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	/** Reports a failed or lost connection, unless the thread was already replaced or cancelled. */
	private synchronized void failed(Thread thread, String text) {
		// For example, after stop() clears both fields, a read that throws on the closed socket
		// stops here, so a deliberate stop shows no "connection was lost" toast.
		if (thread != mConnectThread && thread != mConnectedThread) return;
		mConnectThread = null;
		mConnectedThread = null;
		send(ConnectionActivity.MESSAGE_TOAST, ConnectionActivity.TOAST, text);
		setState(STATE_NONE);
	}

	private void send(int what, String key, String text) {
		Message msg = mHandler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putString(key, text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mmDevice;
		private final boolean mmSecure;
		private BluetoothSocket mmSocket;

		ConnectThread(BluetoothDevice device, boolean secure) {
			mmDevice = device;
			mmSecure = secure;
		}

		@Override
		public void run() {
			BluetoothSocket socket = null;
			try {
				socket = mmSecure ? mmDevice.createRfcommSocketToServiceRecord(SERIAL_PORT)
						: mmDevice.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT);
				// Stored before the blocking connect() so that cancel() on another thread can
				// close the socket and break the wait.
				mmSocket = socket;
				socket.connect();
			} catch (IOException e) {
				close(socket);
				failed(this, "Unable to connect device");
				return;
			}
			// A connect() or stop() made while the socket was opening has already replaced or
			// cleared mConnectThread; in that case the new socket is closed instead of taking
			// over.
			synchronized (BluetoothChatService.this) {
				if (mConnectThread != this) {
					close(socket);
					return;
				}
				connected(socket, mmDevice);
			}
		}

		void cancel() {
			close(mmSocket);
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;

		ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
		}

		@Override
		public void run() {
			// Up to 64 bytes come per read, and each is sent as its own message with its value 0
			// to 255 in arg1. A frame split over two reads therefore still arrives byte by byte,
			// in order.
			byte[] buffer = new byte[64];
			try {
				InputStream in = mmSocket.getInputStream();
				while (true) {
					int count = in.read(buffer);
					// A -1 from read means the far end closed; it is turned into an IOException so
					// the lost-connection path runs.
					if (count < 0) throw new IOException("end of stream");
					for (int i = 0; i < count; i++) {
						mHandler.obtainMessage(ConnectionActivity.MESSAGE_READ, buffer[i] & 0xFF, -1).sendToTarget();
					}
				}
			} catch (IOException e) {
				failed(this, "Device connection was lost");
			}
		}

		void write(int out) {
			try {
				OutputStream os = mmSocket.getOutputStream();
				os.write(out);
				os.flush();
				// MESSAGE_WRITE is sent only once the flush has succeeded.
				mHandler.obtainMessage(ConnectionActivity.MESSAGE_WRITE, out, -1).sendToTarget();
			} catch (IOException e) {
				failed(this, "Device connection was lost");
			}
		}

		void cancel() {
			close(mmSocket);
		}
	}

	/**
	 * Accepts null because cancel() can run before a socket exists; errors on close are ignored,
	 * since the socket is being dropped either way.
	 */
	private static void close(BluetoothSocket socket) {
		if (socket == null) return;
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
