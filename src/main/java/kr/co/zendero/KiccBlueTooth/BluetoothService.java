package kr.co.zendero.KiccBlueTooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

public class BluetoothService {
	public BluetoothService(Context context, Handler handler) {
	}

	public int getState() {
		return 0;
	}

	public void connect(BluetoothDevice device) {
	}

	public void write(byte[] out) {
	}

	public void stop() {
	}
}
