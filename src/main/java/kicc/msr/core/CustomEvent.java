/*
 * Handlers sit in a copy-on-write list, so raiseEvent walks a snapshot and a handler may add or
 * remove handlers during a raise.
 */
package kicc.msr.core;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An event with any number of handlers; raising it calls each registered handler in turn.
 */
public class CustomEvent<T> {
	private final CopyOnWriteArrayList<IEventHandler<T>> handlers = new CopyOnWriteArrayList<IEventHandler<T>>();

	public void addEventHandler(IEventHandler<T> handler) {
		// addIfAbsent keeps each handler listed once, so it runs once per raise.
		handlers.addIfAbsent(handler);
	}

	public void removeEventHandler(IEventHandler<T> handler) {
		handlers.remove(handler);
	}

	public void raiseEvent(Object sender, T e) {
		for (IEventHandler<T> h : handlers) {
			h.eventReceived(sender, e);
		}
	}
}
