/*
 * Stand-in for the reader-key server (port 9250): for a reader model it knows, it accepts the
 * transport-key request and issues the reader's key (an id of 20 characters, "RK", the serial and
 * the key's 4-digit version, one more for each key issued to that serial, then 16 bytes in hex,
 * made anew); an unknown model is refused with "9999".
 */
package stubs;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KeyServer {
	private final SecureRandom random = new SecureRandom();
	/** The key issued to each reader serial. */
	public final Map<String, String> issued = new ConcurrentHashMap<>();

	byte[] answer(byte[] req) {
		String[] f = new String(req, StandardCharsets.ISO_8859_1).split("\u001C", -1);
		String type = f[0];
		String model = f[1];
		String serial = f[3];
		boolean known = false;
		for (String[] r : Servers.data("readers.txt")) {
			known |= r[0].equals(model);
		}
		String key = "";
		if (known && type.equals("P")) {
			byte[] k = new byte[16];
			random.nextBytes(k);
			int version = issued.containsKey(serial) ? Integer.parseInt(issued.get(serial).substring(16, 20)) + 1 : 1;
			StringBuilder hex = new StringBuilder(String.format("RK%-14s%04d", serial, version));
			for (byte b : k) {
				hex.append(String.format("%02X", b));
			}
			key = hex.toString();
			issued.put(serial, key);
		}
		String reply = String.join("\u001C", type, serial, known ? "0000" : "9999", "", "", "", "", "", key);
		return reply.getBytes(StandardCharsets.ISO_8859_1);
	}
}
