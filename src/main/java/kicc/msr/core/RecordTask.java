package kicc.msr.core;

import java.util.concurrent.BlockingQueue;

public class RecordTask extends Thread {
	public RecordTask(MicMsrManager controller, BlockingQueue<DataBlock> queue) {
	}

	public void execute() {
	}
}
