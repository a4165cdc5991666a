package kicc.msr.core;

import java.util.concurrent.BlockingQueue;

public class RecognizerTask extends Thread {
	public RecognizerTask(MicMsrManager controller, BlockingQueue<DataBlock> queue) {
	}

	public void execute() {
	}
}
