/*
 * The service owns at most one ConnectThread and one ConnectedThread. connect() cancels both and
 * starts a ConnectThread, which opens an RFCOMM socket and hands it to connected(), which starts
 * the reading ConnectedThread. The thread fields and mState are guarded by the service's monitor.
 * failed() and the check after connecting compare the calling thread with the current fields, so a
 * thread that was cancelled or replaced reports nothing.
 */
package kr.co.zendero.KiccBlueTooth;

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
import java.util.Arrays;
import java.util.UUID;

/**
 * The serial (SPP) link to the printer for KiccBTModule. Connecting and reading run on their own
 * threads; everything is reported to the module's handler: MESSAGE_STATE_CHANGE with the state in
 * arg1 (0 none, 2 connecting, 3 connected), MESSAGE_READ with the byte count and the bytes,
 * MESSAGE_WRITE after each write and MESSAGE_TOAST when the link fails.
 */
public class BluetoothService {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private final Handler mHandler;
	private int mState = STATE_NONE;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;

	public BluetoothService(Context context, Handler handler) {
		mHandler = handler;
	}

	private synchronized void setState(int state) {
		mState = state;
		// arg1 carries the new state; arg2 is always -1.
		mHandler.obtainMessage(KiccBTModule.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	public synchronized int getState() {
		return mState;
	}

	public synchronized void connect(BluetoothDevice device) {
		cancelThreads();
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
		// connect holds the lock, so a ConnectThread that fails at once waits in failed() until
		// this returns, and its STATE_NONE is posted after STATE_CONNECTING.
		setState(STATE_CONNECTING);
	}

	private synchronized void connected(BluetoothSocket socket) {
		// Cleared without cancel(), because the socket it opened now belongs to the
		// ConnectedThread.
		mConnectThread = null;
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();
		setState(STATE_CONNECTED);
	}

	public synchronized void stop() {
		cancelThreads();
		setState(STATE_NONE);
	}

	/**
	 * Called only from synchronized connect and stop; nulling the fields makes the cancelled
	 * threads' later failed() calls match neither field and return silently.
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

	public void write(byte[] out) {
		ConnectedThread r;
		// Data is dropped without notice unless connected; the thread is taken under the lock, but
		// the write runs outside it so a slow write does not block state changes.
		synchronized (this) {
			if (mState != STATE_CONNECTED) {
				return;
			}
			r = mConnectedThread;
		}
		r.write(out);
	}

	/** A failed connect also marks the service as failed, so the caller can restart Bluetooth. */
	private void failed(Thread which, String text, boolean connecting) {
		// Only the current thread may report, and it reports at most once, because the fields are
		// cleared here.
		synchronized (this) {
			if (which != mConnectThread && which != mConnectedThread) {
				return;
			}
			mConnectThread = null;
			mConnectedThread = null;
		}
		if (connecting) {
			// Set only when connecting failed, not when an open link drops.
			KiccBTModule.btsvc_status = -1;
		}
		Message msg = mHandler.obtainMessage(KiccBTModule.MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString("toast", text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		setState(STATE_NONE);
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mmDevice;
		private BluetoothSocket mmSocket;

		ConnectThread(BluetoothDevice device) {
			mmDevice = device;
		}

		public void run() {
			// Discovery is cancelled first, since a running discovery slows connecting.
			BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
			try {
				mmSocket = mmDevice.createRfcommSocketToServiceRecord(SPP_UUID);
				mmSocket.connect();
			} catch (IOException e) {
				// Closes a half-open socket before reporting.
				cancel();
				failed(this, "프린터에 연결할 수 없습니다.", true);
				return;
			}
			// If stop() or a new connect() replaced this thread while connect() blocked, the
			// socket is closed instead of being handed on.
			synchronized (BluetoothService.this) {
				if (mConnectThread != this) {
					cancel();
					return;
				}
			}
			connected(mmSocket);
		}

		void cancel() {
			try {
				if (mmSocket != null) {
					mmSocket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
		private InputStream mmInStream;
		private OutputStream mmOutStream;

		ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
			try {
				mmInStream = socket.getInputStream();
				mmOutStream = socket.getOutputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void run() {
			byte[] buffer = new byte[1024];
			while (true) {
				try {
					// Blocks until data arrives; cancel() closing the socket makes read throw,
					// which ends the loop through failed(), silently once the fields are cleared.
					int bytes = mmInStream.read(buffer);
					if (bytes < 0) {
						throw new IOException("closed by the printer");
					}
					// The buffer is reused by the next read, so the message gets its own copy of
					// only the bytes read.
					mHandler.obtainMessage(KiccBTModule.MESSAGE_READ, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
				} catch (IOException e) {
					failed(this, "프린터 연결이 끊어졌습니다.", false);
					break;
				}
			}
		}

		void write(byte[] buffer) {
			try {
				mmOutStream.write(buffer);
				mmOutStream.flush();
				// MESSAGE_WRITE carries the caller's array itself, not a copy.
				mHandler.obtainMessage(KiccBTModule.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
