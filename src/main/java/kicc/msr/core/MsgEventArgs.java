/*
 * Immutable: the message is fixed at construction and only read afterwards.
 */
package kicc.msr.core;

/**
 * The text a MicMsrManager event carries: card data or a control word such as "DISPLAYBATTERY".
 */
public class MsgEventArgs {
	private final String message;

	public MsgEventArgs(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
