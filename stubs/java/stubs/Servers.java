/*
 * Stand-in for the payment company's servers, on loopback: the merchant server (shop download,
 * SMS authentication, authorisation numbers, reader factors), the approval server, the
 * reader-key server and a mail server (GreenMail). Plain Java with its own main; the start and the tests start it too. Its
 * data are the files in stubs/data.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class Servers {
	static final Charset KSC = Charset.forName("EUC-KR");
	static final byte FS = 0x1C;

	private static boolean started;
	public static final MerchantServer merchant = new MerchantServer();
	public static final ApprovalServer approval = new ApprovalServer();
	public static final KeyServer keys = new KeyServer();
	/** The mail server (SMTP, port 3025) and the account it knows. */
	public static final GreenMail mail = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
	public static final String MAIL_ACCOUNT = "merchant@gmail.com";
	public static final String MAIL_PASSWORD = "mailpass1";

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in servers on 127.0.0.1; Ctrl-C ends them");
		Thread.currentThread().join();
	}

	/** Starts every server once per process. */
	public static synchronized void start() {
		if (started) {
			return;
		}
		listen(24100, merchant::answer);
		listen(9250, keys::answer);
		mail.setUser(MAIL_ACCOUNT, MAIL_ACCOUNT, MAIL_PASSWORD);
		mail.start();
		for (int port = 25740; port <= 25749; port++) {
			listen(port, approval::answer);
			listen(port - 500, approval::answer);
		}
		started = true;
	}

	/** Accepts requests on the port; each is 4 ASCII digits of length and that many bytes. */
	static void listen(int port, Function<byte[], byte[]> answer) {
		ServerSocket server;
		try {
			server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			throw new IllegalStateException("port " + port, e);
		}
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					Thread h = new Thread(() -> serve(s, answer));
					h.setDaemon(true);
					h.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "stand-in server " + port);
		t.setDaemon(true);
		t.start();
	}

	private static void serve(Socket s, Function<byte[], byte[]> answer) {
		try (Socket sock = s) {
			sock.setSoTimeout(60000);
			DataInputStream in = new DataInputStream(sock.getInputStream());
			byte[] len = new byte[4];
			in.readFully(len);
			byte[] req = new byte[Integer.parseInt(new String(len, StandardCharsets.US_ASCII))];
			in.readFully(req);
			OutputStream out = sock.getOutputStream();
			out.write(answer.apply(req));
			out.flush();
		} catch (Exception e) {
			// the client went away or sent a broken frame: nothing to answer
		}
	}

	/** The "TTT" + "LLLL" + value records from offset 1000 of a request, by tag. */
	static Map<Integer, String> records(byte[] req) {
		Map<Integer, String> out = new LinkedHashMap<>();
		String text = new String(req, 1000, req.length - 1000, StandardCharsets.ISO_8859_1);
		int p = 0;
		while (p + 7 <= text.length()) {
			int tag = Integer.parseInt(text.substring(p, p + 3));
			int len = Integer.parseInt(text.substring(p + 3, p + 7));
			out.put(tag, text.substring(p + 7, Math.min(text.length(), p + 7 + len)));
			p += 7 + len;
		}
		return out;
	}

	/** A data reply: "LLLL" (4 + body length), the fields "TTTT"+value separated by FS, then ETX. */
	static byte[] fields(Map<Integer, String> fields) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<Integer, String> f : fields.entrySet()) {
			if (body.size() > 0) {
				body.write(FS);
			}
			body.writeBytes(String.format("%04d", f.getKey()).getBytes(KSC));
			body.writeBytes(f.getValue().getBytes(KSC));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(String.format("%04d", 4 + body.size()).getBytes(KSC));
		out.writeBytes(body.toByteArray());
		out.write(0x03);
		return out.toByteArray();
	}

	/** A refusal: "0001" and the error byte. */
	static byte[] error(int code) {
		return new byte[] { '0', '0', '0', '1', (byte) code };
	}

	/** The lines of a data file in stubs/data, split at '|', comments left out. */
	static List<String[]> data(String name) {
		List<String[]> rows = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(Paths.get("stubs/data", name), StandardCharsets.UTF_8)) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					rows.add(line.split("\\|", -1));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(name, e);
		}
		return rows;
	}
}
