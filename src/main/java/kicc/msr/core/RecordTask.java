/*
 * This thread and RecognizerTask share the queue: it produces one DataBlock per read while
 * MicMsrManager.isStarted() holds, and the consumer drains what remains after it stops.
 */
package kicc.msr.core;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.util.concurrent.BlockingQueue;

import kicc.module.Define;

import kr.co.zendero.easycheckDirect.CommonUtil;

/**
 * Records the reader's DTMF answer from the microphone while MicMsrManager runs, in blocks of
 * RecognizerTask.BLOCK samples at RecognizerTask.RATE, and queues them. When the reader leaves
 * the jack it reports the release (MIC_MSR_RELEASE) and ends. The time recording ended is kept
 * in CommonUtil.RecordEndTime.
 */
public class RecordTask extends Thread {
	private final MicMsrManager controller;
	private final BlockingQueue<DataBlock> queue;

	public RecordTask(MicMsrManager controller, BlockingQueue<DataBlock> queue) {
		this.controller = controller;
		this.queue = queue;
	}

	/** Runs beside RecognizerTask, on its own thread. */
	public void execute() {
		start();
	}

	@Override
	public void run() {
		int minSize = AudioRecord.getMinBufferSize(RecognizerTask.RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// The buffer is at least 160 samples × 2 bytes × 8 = 2560 bytes, room for eight 20 ms
		// blocks.
		AudioRecord record = new AudioRecord(controller.getAudioSource(), RecognizerTask.RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, RecognizerTask.BLOCK * 2 * 8));
		try {
			record.startRecording();
			while (MicMsrManager.isStarted()) {
				if (MsrKiccModule.msrRecv != null && MsrKiccModule.msrRecv.getMicMsrReaderChk() == 0) {
					controller.retRunData(Define.MIC_MSR_RELEASE);
					break;
				}
				// A fresh array per read, because the queued block is read later on the recognizer
				// thread and reusing one array would overwrite blocks still waiting.
				short[] buffer = new short[RecognizerTask.BLOCK];
				int n = record.read(buffer, 0, buffer.length);
				if (n > 0) {
					queue.put(new DataBlock(buffer, n));
				}
			}
		} catch (InterruptedException e) {
			// stopped
		} finally {
			// Runs on every exit, the release report and interruption included.
			record.stop();
			record.release();
			CommonUtil.RecordEndTime = CommonUtil.getCurrentTime();
		}
	}
}
