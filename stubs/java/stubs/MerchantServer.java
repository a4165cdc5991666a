/*
 * Stand-in for the merchant server (port 24100): SMS authentication "S", shop download "O",
 * authorisation-number check "A", reader factors "M" (MIC reader) and "H" (IC reader). Its
 * merchants, acquirers, factors and authorisation numbers are in stubs/data.
 */
package stubs;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MerchantServer {
	private final SecureRandom random = new SecureRandom();
	/** The SMS code issued to each TID. */
	private final Map<String, String> codes = new ConcurrentHashMap<>();
	/** The last SMS sent, to the number in lastSmsTo. */
	public volatile String lastSms = "";
	public volatile String lastSmsTo = "";

	byte[] answer(byte[] req) {
		Map<Integer, String> r = Servers.records(req);
		switch (r.getOrDefault(1, "")) {
		case "S":
			return sms(r.get(4), r.get(3), r.get(5));
		case "O":
			return download(r);
		case "A":
			return authNumber(r.get(2), r.get(3));
		case "M":
		case "H":
			return factors(r.get(1), r.get(2));
		default:
			return Servers.error(0xF9);
		}
	}

	static String[] merchant(String tid, String biz) {
		for (String[] m : Servers.data("merchants.txt")) {
			if (m[0].equals(tid) && (biz == null || m[1].equals(biz))) {
				return m;
			}
		}
		return null;
	}

	/** "0000" and an SMS with a new 4-digit code for a known merchant, "9999" otherwise. */
	private byte[] sms(String tid, String biz, String phone) {
		if (merchant(tid, biz) == null) {
			return "00059999".getBytes();
		}
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(tid, code);
		lastSmsTo = phone;
		lastSms = "[카드결제] 인증번호 : " + code;
		System.out.println("SMS to " + phone + ": " + lastSms);
		return "00050000".getBytes();
	}

	private byte[] download(Map<Integer, String> r) {
		String tid = r.get(6);
		String[] m = merchant(tid, r.get(4));
		if (m == null) {
			return Servers.error(0xF1);
		}
		String[] phoneCode = r.getOrDefault(11, "").split("\\$");
		String code = phoneCode.length == 3 ? phoneCode[2] : "";
		if (!code.equals(codes.get(tid))) {
			return Servers.error(0xFA);
		}
		codes.remove(tid);
		Map<Integer, String> f = new LinkedHashMap<>();
		f.put(1000, "0" + m[5]);
		f.put(1120, m[8]);
		f.put(1200, m[0]);
		f.put(1300, m[1]);
		f.put(1301, m[2]);
		f.put(1302, m[3]);
		f.put(1303, m[4]);
		f.put(3200, m[6]);
		f.put(3201, m[7]);
		for (String[] a : Servers.data("acquirers.txt")) {
			f.put(Integer.parseInt(a[0]), a[1]);
		}
		return Servers.fields(f);
	}

	/** "0000" with the order for an issued number; "9999" with the number it got, otherwise. */
	private byte[] authNumber(String tid, String number) {
		if (merchant(tid, null) == null) {
			return Servers.error(0xF1);
		}
		Map<Integer, String> f = new LinkedHashMap<>();
		for (String[] a : Servers.data("authnums.txt")) {
			if (a[0].equals(number)) {
				f.put(7000, "0000");
				f.put(7001, a[0]);
				f.put(7002, a[1]);
				f.put(7003, a[2]);
				f.put(7004, a[3]);
				f.put(7005, a[4]);
				f.put(7006, a[5]);
				return Servers.fields(f);
			}
		}
		f.put(7000, "9999");
		f.put(7001, number);
		return Servers.fields(f);
	}

	/** The factors of the phone model, tags 5001.. (MIC) or 6001.. (IC); 0xF9 for another model. */
	private byte[] factors(String type, String model) {
		for (String[] a : Servers.data("factors.txt")) {
			if (a[0].equals(type) && a[1].equals(model)) {
				Map<Integer, String> f = new LinkedHashMap<>();
				int base = type.equals("M") ? 5001 : 6001;
				for (int i = 2; i < a.length; i++) {
					f.put(base + i - 2, a[i]);
				}
				return Servers.fields(f);
			}
		}
		return Servers.error(0xF9);
	}
}
