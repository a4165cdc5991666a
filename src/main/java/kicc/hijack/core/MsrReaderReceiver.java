package kicc.hijack.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the headset jack through ACTION_HEADSET_PLUG (sticky, so the current state arrives when
 * the receiver is registered). A plug with a microphone is the audio-jack card reader.
 */
public class MsrReaderReceiver extends BroadcastReceiver {
	private int readerChk = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
			readerChk = (intent.getIntExtra("state", 0) == 1 && intent.getIntExtra("microphone", 0) == 1) ? 1 : 0;
		}
	}

	/** 1 while a reader (a plug with a microphone) is in the jack, else 0. */
	public int getMsrReaderChk() {
		return readerChk;
	}
}
