/*
 * Adds no state: getMicMsrReaderChk returns the inherited getMsrReaderChk value under the name the
 * MIC module calls.
 */
package kicc.msr.core;

/**
 * The headset-jack receiver as the MIC reader module asks it.
 */
public class MsrReaderReceiver extends kicc.hijack.core.MsrReaderReceiver {

	/** 1 while a microphone-type reader is plugged in, else 0. */
	public int getMicMsrReaderChk() {
		return getMsrReaderChk();
	}
}
