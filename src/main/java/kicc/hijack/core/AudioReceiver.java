package kicc.hijack.core;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The audio modem between the phone and the IC reader on the headset jack.
 *
 * A burst is a marker of eight 1-bits, one 0-bit, then the bytes, most significant bit first;
 * each bit is a run of samples at the high level (1) or the low level (0), shaped as a half sine
 * or flat (setSin). Silence separates bursts. The receiver measures the bit length on the
 * marker, so either side may use any bit length (setFactor, setRecvFactor); setReverse inverts
 * the data bits heard.
 */
public class AudioReceiver {

	public interface OnMicReaderCb {
		void onGetMicReader(int len, char[] indata, String indata_str);

		void onSendMicReader(int len, char[] outdata);

		void onWriteEnd(int len, boolean ack);

		void onReaderError();

		void oninputThreadstop();
	}

	private static final int LEVEL = 12000;
	private static final int SILENCE = LEVEL / 4;
	private static final int GAP = 24;

	private static int txSampling = 8;
	private static int txDelay = 110;
	private static boolean reverse = false;
	private static boolean sine = true;
	private static volatile boolean audiostop = false;

	private OnMicReaderCb callback;
	private AudioTrack out;
	private volatile Thread input;
	private int recvFreq = 44100;
	private final ExecutorService writer = Executors.newSingleThreadExecutor();

	/** Bit length (samples) and delay before each transmission (ms), phone to reader. */
	public static void setFactor(int sampling, int delay) {
		txSampling = sampling;
		txDelay = delay;
	}

	/** The reader's bit length needs no setting: the receiver measures it on each burst. */
	public static void setRecvFactor(int sampling, int recvFreq) {
	}

	public static void setReverse(boolean r) {
		reverse = r;
	}

	public static boolean getReverse() {
		return reverse;
	}

	public static void setSin(boolean sin) {
		sine = sin;
	}

	public static void setAudiostopflag(boolean stop) {
		audiostop = stop;
	}

	public void setOnMicReaderCb(OnMicReaderCb cb) {
		callback = cb;
	}

	/** The samples of one burst carrying these bytes, with bitLen samples a bit. */
	public static short[] modulate(char[] data, int len, int bitLen, boolean sin) {
		short[] s = new short[(9 + len * 8) * bitLen + GAP];
		int p = 0;
		for (int b = 0; b < 9 + len * 8; b++) {
			boolean one = b < 8 || (b > 8 && ((data[(b - 9) / 8] >> (7 - (b - 9) % 8)) & 1) == 1);
			for (int i = 0; i < bitLen; i++) {
				double shape = sin ? Math.sin(Math.PI * (i + 0.5) / bitLen) : 1;
				s[p++] = (short) ((one ? LEVEL : -LEVEL) * shape);
			}
		}
		return s;
	}

	/** The bytes of one burst (its samples up to the silence after it). */
	public static char[] demodulate(short[] s, int n, boolean inverted) {
		int run = 0;
		while (run < n && (s[run] > 0) == (s[0] > 0)) {
			run++;
		}
		double bitLen = Math.round(run / 8.0);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int value = 0;
		int bits = 0;
		for (int k = 0;; k++) {
			int center = (int) (run + bitLen + k * bitLen + bitLen / 2);
			if (bitLen < 2 || center >= n) {
				break;
			}
			value = (value << 1) | (((s[center] > 0) != inverted) ? 1 : 0);
			if (++bits == 8) {
				bytes.write(value);
				value = 0;
				bits = 0;
			}
		}
		byte[] b = bytes.toByteArray();
		char[] c = new char[b.length];
		for (int i = 0; i < b.length; i++) {
			c[i] = (char) (b[i] & 0xFF);
		}
		return c;
	}

	public void startAudioIO(int sendFreq, int recvFreq, String recordingMode) {
		stopAudioIO();
		this.recvFreq = recvFreq;
		int size = AudioTrack.getMinBufferSize(sendFreq, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		out = new AudioTrack(AudioManager.STREAM_MUSIC, sendFreq, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				Math.max(size, 4096), AudioTrack.MODE_STREAM);
		out.play();
		InputReset();
	}

	public void stopAudioIO() {
		Thread t = input;
		input = null;
		if (t != null) {
			t.interrupt();
		}
		if (out != null) {
			out.stop();
			out.release();
			out = null;
		}
	}

	/** (Re)starts the input thread, which hands each burst heard to onGetMicReader. */
	public void InputReset() {
		Thread old = input;
		if (old != null) {
			old.interrupt();
		}
		input = new Thread() {
			public void run() {
				listen(this);
			}
		};
		input.start();
	}

	private void listen(Thread self) {
		int size = Math.max(AudioRecord.getMinBufferSize(recvFreq, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, recvFreq, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size);
		short[] block = new short[441];
		short[] burst = new short[recvFreq * 4];
		int n = 0;
		int quiet = 0;
		try {
			record.startRecording();
			while (input == self && !self.isInterrupted()) {
				int got = record.read(block, 0, block.length);
				if (got < 0) {
					if (callback != null) {
						callback.oninputThreadstop();
					}
					return;
				}
				for (int i = 0; i < got; i++) {
					boolean loud = Math.abs(block[i]) >= SILENCE;
					if (n == 0 && !loud) {
						continue;
					}
					quiet = loud ? 0 : quiet + 1;
					if (n < burst.length) {
						burst[n++] = block[i];
					}
					if (quiet >= GAP) {
						char[] data = demodulate(burst, n - quiet, reverse);
						n = 0;
						quiet = 0;
						if (data.length > 0 && !audiostop && callback != null) {
							callback.onGetMicReader(data.length, data, new String(data));
						}
					}
				}
			}
		} catch (Exception e) {
			if (callback != null) {
				callback.onReaderError();
			}
		} finally {
			record.stop();
			record.release();
		}
	}

	/** Plays the bytes after the transmit delay; onWriteEnd follows, ack true for an ACK burst. */
	public void transfer(final char[] data, final int len) {
		send(data, len, txDelay);
	}

	/** A speed trial: sent at once, with the bit length set for it. */
	public void speedtransfer(char[] data, int len) {
		send(data, len, 0);
	}

	private void send(final char[] data, final int len, final int delay) {
		if (callback != null) {
			callback.onSendMicReader(len, data);
		}
		final int bitLen = txSampling;
		final boolean sin = sine;
		writer.execute(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					return;
				}
				AudioTrack track = out;
				if (track == null || audiostop) {
					return;
				}
				short[] s = modulate(data, len, bitLen, sin);
				track.write(s, 0, s.length);
				boolean ack = len > 0;
				for (int i = 0; i < len; i++) {
					ack &= data[i] == 0x06;
				}
				if (callback != null) {
					callback.onWriteEnd(len, ack);
				}
			}
		});
	}
}
