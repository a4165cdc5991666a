/*
 * Stand-in for the approval (credit) server, on ports 25740-25749 and 25240-25249 (the shop's
 * approval address with its last digit randomised). It reads the request MsgManager builds and
 * answers from it: approval, or refusal when the card number fails its check digit, the card has
 * expired, the merchant is unknown, the amount is over the merchant's limit, or the reader's
 * encrypted block (tag 020) does not decipher, under the key issued to that reader, to the card.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kicc.hijack.core.CommonUtils;
import kicc.module.KiccModule;

public class ApprovalServer {
	private final AtomicInteger approvalNo = new AtomicInteger(10000000);
	/** The records of the last request, by tag, as bytes. */
	public volatile Map<Integer, byte[]> lastRequest;

	/** "TTT" + "LLLL" + value records from offset 1000; lengths count bytes (tags 018, 020 are binary). */
	static Map<Integer, byte[]> binaryRecords(byte[] req) {
		Map<Integer, byte[]> out = new LinkedHashMap<>();
		int p = 1000;
		while (p + 7 <= req.length) {
			int tag = Integer.parseInt(new String(req, p, 3, StandardCharsets.US_ASCII));
			int len = Integer.parseInt(new String(req, p + 3, 4, StandardCharsets.US_ASCII));
			byte[] v = new byte[Math.min(len, req.length - p - 7)];
			System.arraycopy(req, p + 7, v, 0, v.length);
			out.put(tag, v);
			p += 7 + len;
		}
		return out;
	}

	static String text(Map<Integer, byte[]> r, int tag) {
		return r.containsKey(tag) ? new String(r.get(tag), StandardCharsets.ISO_8859_1) : "";
	}

	/** Card number and expiry (YYMM) of request tag 003. */
	static String[] card(String field) {
		String data;
		if (field.matches("[0-9A-F]+")) {
			// the card-data block: WCC, kind, input type (2), then the card data
			data = new String(hex(field), StandardCharsets.ISO_8859_1).substring(4);
		} else {
			// the WCC, then the track text or the typed-in number
			data = field.substring(1);
		}
		int sep = data.indexOf('=') >= 0 ? data.indexOf('=') : data.indexOf('\u001C');
		return new String[] { data.substring(0, sep), data.substring(sep + 1, sep + 5) };
	}

	/** The card number in tag 020: the reader serial at bytes 16-28, the track from byte 79 under that reader's key. */
	static String encryptedCard(byte[] block) {
		String key = Servers.keys.issued.get(new String(block, 16, 12, StandardCharsets.ISO_8859_1));
		if (key == null) {
			return null;
		}
		String data = CommonUtils.dbByteArrayToHexIn(Arrays.copyOfRange(block, 79, block.length), block.length - 79);
		String plain = new String(KiccModule.JNIgetDecPosMsrDataD3(key.substring(20), data));
		String track = new String(hex(plain.substring(plain.indexOf('|') + 1)), StandardCharsets.ISO_8859_1);
		return track.indexOf('=') > 0 ? track.substring(0, track.indexOf('=')) : null;
	}

	static byte[] hex(String h) {
		byte[] b = new byte[h.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	static boolean luhn(String pan) {
		int sum = 0;
		for (int i = 0; i < pan.length(); i++) {
			int d = pan.charAt(pan.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
		}
		return sum % 10 == 0;
	}

	byte[] answer(byte[] req) {
		Map<Integer, byte[]> r = binaryRecords(req);
		lastRequest = r;
		String header = text(r, 1);
		String tid = header.substring(2, 10);
		String[] merchant = null;
		for (String[] m : Servers.data("merchants.txt")) {
			if (("00000000" + m[0]).endsWith(tid)) {
				merchant = m;
			}
		}
		String[] card = card(text(r, 3));
		String now = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
		long amount = Long.parseLong("0" + text(r, 5));

		Map<Integer, String> reply = new LinkedHashMap<>();
		String refusal = null;
		if (merchant == null) {
			refusal = "8104미등록 가맹점";
		} else if (r.containsKey(20) && !card[0].equals(encryptedCard(r.get(20)))) {
			refusal = "8105카드정보 오류";
		} else if (!luhn(card[0])) {
			refusal = "8101카드번호 오류";
		} else if (card[1].compareTo(now.substring(0, 4)) < 0) {
			refusal = "8102유효기간 경과";
		} else if (amount > Long.parseLong(merchant[9])) {
			refusal = "8103한도 초과";
		}
		if (refusal != null) {
			reply.put(101, header);
			reply.put(103, refusal.substring(0, 4));
			reply.put(114, "D");
			reply.put(115, refusal.substring(4));
		} else {
			String[] range = { "", "기타카드", "000", "기타" };
			for (String[] c : Servers.data("cards.txt")) {
				if (card[0].startsWith(c[0])) {
					range = c;
					break;
				}
			}
			String pan = card[0];
			reply.put(101, header.substring(0, 12) + "P" + header.substring(13));
			reply.put(103, "0000");
			reply.put(104, range[2]);
			reply.put(106, now);
			reply.put(108, String.valueOf(approvalNo.incrementAndGet()));
			reply.put(111, range[1]);
			reply.put(112, "M" + merchant[0]);
			reply.put(113, range[3]);
			reply.put(114, "D");
			reply.put(121, pan.substring(0, 4) + "-" + pan.substring(4, 6) + "**-****-" + pan.substring(pan.length() - 4));
		}
		System.out.println("approval " + header + " " + reply.get(103));
		StringBuilder tlv = new StringBuilder();
		for (Map.Entry<Integer, String> f : reply.entrySet()) {
			tlv.append(String.format("%03d%04d%s", f.getKey(), f.getValue().length(), f.getValue()));
		}
		byte[] body = tlv.toString().getBytes(Servers.KSC);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(String.format("%04d", body.length).getBytes(StandardCharsets.US_ASCII));
		out.writeBytes(body);
		return out.toByteArray();
	}
}
