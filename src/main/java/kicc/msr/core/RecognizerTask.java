/*
 * run polls the queue, detect decides each block's symbol with a loudness gate and then the
 * strongest row and column tones measured by power, and run reports each new symbol to keyReady.
 * After a run of silent blocks, endRecord classifies MicMsrManager.recognizeredText through
 * retRunData. That text and ReadDataLen are static fields of MicMsrManager, read here from this
 * thread.
 */
package kicc.msr.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kicc.module.Define;

/**
 * Turns recorded blocks into DTMF symbols (0-9, A-D, * and #) and hands each to
 * MicMsrManager.keyReady, on the block where its tone starts. Each block is 20 ms at 8 kHz and is
 * tested with the Goertzel filter on the eight DTMF frequencies.
 *
 * The reader's records start with "AA" and end after RECORD_GAP blocks of silence; the symbol
 * after "AA" tells them apart and picks the retRunData indicator:
 * "AAC" alone, a card is being read (MSR_DATA_RECEIVE_START);
 * "AA0...", the reader's status: version after "AA00B", battery after "AABC" (MSR_READER_DETECT);
 * anything else, card data: "AA#" and the encrypted track (see CommManager), or a short record
 * with "ABCD" when the card must be read again (CARD_RECORD, an indicator MicMsrManager
 * handles as card data).
 */
public class RecognizerTask extends Thread {
	static final int RATE = 8000;
	/**
	 * 160 samples at 8000 Hz make a 20 ms block, so RECORD_GAP ends a record after 200 ms of
	 * silence.
	 */
	static final int BLOCK = 160;
	static final int RECORD_GAP = 10;
	static final int CARD_RECORD = 1;

	private static final double[] ROWS = { 697, 770, 852, 941 };
	private static final double[] COLS = { 1209, 1336, 1477, 1633 };
	private static final String KEYS = "123A456B789C*0#D";

	private final MicMsrManager controller;
	private final BlockingQueue<DataBlock> queue;

	public RecognizerTask(MicMsrManager controller, BlockingQueue<DataBlock> queue) {
		this.controller = controller;
		this.queue = queue;
	}

	/** Runs beside RecordTask, on its own thread. */
	public void execute() {
		start();
	}

	@Override
	public void run() {
		char last = ' ';
		int silent = 0;
		try {
			// Keeps running after the manager stops until the queue is empty, so blocks already
			// recorded are still decoded; the 100 ms poll timeout lets the loop notice the stop
			// when no block arrives.
			while (MicMsrManager.isStarted() || !queue.isEmpty()) {
				DataBlock block = queue.poll(100, TimeUnit.MILLISECONDS);
				if (block == null) {
					continue;
				}
				char key = detect(block.samples, block.size);
				// A symbol is reported only when it differs from the previous block's result, so a
				// tone spanning several blocks counts once and a repeated digit needs a silent
				// block between its tones.
				if (key != ' ' && key != last) {
					controller.keyReady(key);
				}
				last = key;
				silent = key == ' ' ? silent + 1 : 0;
				// The counter equals RECORD_GAP only once per silence run, so endRecord runs once
				// per record, and only after something was read.
				if (silent == RECORD_GAP && MicMsrManager.ReadDataLen > 0) {
					endRecord();
				}
			}
		} catch (InterruptedException e) {
			// stopped
		}
	}

	private void endRecord() {
		String text = MicMsrManager.recognizeredText;
		if (text.equals("AAC")) {
			controller.retRunData(Define.MSR_DATA_RECEIVE_START);
			MicMsrManager.recognizeredText = "";
			MicMsrManager.ReadDataLen = 0;
		} else if (text.startsWith("AA0")) {
			controller.retRunData(Define.MSR_READER_DETECT);
		} else {
			controller.retRunData(CARD_RECORD);
		}
	}

	/** The DTMF symbol in the samples, or ' ' when there is none. */
	static char detect(short[] samples, int n) {
		double total = 0;
		for (int i = 0; i < n; i++) {
			total += (double) samples[i] * samples[i];
		}
		// Mean power gate: below 1e5, an RMS near 316, the block counts as silence; n must be
		// positive, and RecordTask only queues reads with n > 0.
		if (total / n < 1e5) {
			return ' ';
		}
		int row = strongest(samples, n, ROWS);
		int col = strongest(samples, n, COLS);
		double tone = power(samples, n, ROWS[row]) + power(samples, n, COLS[col]);
		// the two tones carry most of the block's energy: n/2 * total is the energy scale of power()
		if (tone < 0.5 * total * n / 2) {
			return ' ';
		}
		// For example, row 2 (852 Hz) with column 2 (1477 Hz) gives index 10, which is '9'.
		return KEYS.charAt(row * 4 + col);
	}

	private static int strongest(short[] samples, int n, double[] freqs) {
		int best = 0;
		double max = -1;
		for (int i = 0; i < freqs.length; i++) {
			double p = power(samples, n, freqs[i]);
			if (p > max) {
				max = p;
				best = i;
			}
		}
		return best;
	}

	/** Goertzel power of one frequency. */
	private static double power(short[] samples, int n, double freq) {
		double coeff = 2 * Math.cos(2 * Math.PI * freq / RATE);
		double s1 = 0, s2 = 0;
		for (int i = 0; i < n; i++) {
			double s0 = samples[i] + coeff * s1 - s2;
			s2 = s1;
			s1 = s0;
		}
		return s1 * s1 + s2 * s2 - coeff * s1 * s2;
	}
}
