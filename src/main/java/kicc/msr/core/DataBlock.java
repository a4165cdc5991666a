/*
 * size counts the valid samples at the start of samples; entries past it are ignored.
 */
package kicc.msr.core;

/**
 * One block of recorded samples, handed from RecordTask to RecognizerTask.
 */
public class DataBlock {
	final short[] samples;
	final int size;

	DataBlock(short[] samples, int size) {
		this.samples = samples;
		this.size = size;
	}
}
