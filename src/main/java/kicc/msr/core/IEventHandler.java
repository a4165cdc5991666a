/*
 * Called synchronously on the raising thread, with the raiser as sender.
 */
package kicc.msr.core;

/**
 * Receiver of a CustomEvent.
 */
public interface IEventHandler<T> {
	void eventReceived(Object sender, T e);
}
