package kicc.hijack.core;

/**
 * The audio modem between the phone and the IC reader on the headset jack.
 */
public class AudioReceiver {

	public interface OnMicReaderCb {
		void onGetMicReader(int len, char[] indata, String indata_str);

		void onSendMicReader(int len, char[] outdata);

		void onWriteEnd(int len, boolean ack);

		void onReaderError();

		void oninputThreadstop();
	}

	private static boolean reverse = false;
	private OnMicReaderCb callback;

	public static void setFactor(int sampling, int delay) {
	}

	public static void setRecvFactor(int sampling, int recvFreq) {
	}

	public static void setReverse(boolean r) {
		reverse = r;
	}

	public static boolean getReverse() {
		return reverse;
	}

	public static void setSin(boolean sin) {
	}

	public static void setAudiostopflag(boolean stop) {
	}

	public void setOnMicReaderCb(OnMicReaderCb cb) {
		callback = cb;
	}

	public void startAudioIO(int sendFreq, int recvFreq, String recMode) {
	}

	public void stopAudioIO() {
	}

	public void InputReset() {
	}

	public void transfer(char[] data, int len) {
	}

	public void speedtransfer(char[] data, int len) {
	}
}
