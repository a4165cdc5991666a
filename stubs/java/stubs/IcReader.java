/*
 * Stand-in for the IC card reader on the audio jack. Plugged in through a sticky
 * ACTION_HEADSET_PLUG with a microphone, it hears the phone's packets in what the app plays
 * (AudioReceiver's modem, KiccModule's framing) and answers into the microphone: ACK bursts for
 * long packets and the replies to 0x11 (version, serial, the version of the key it holds or "0000"
 * when it holds none, battery), 0x14 (waits for a card; keep-alives meanwhile, until the phone sends
 * another request or stops listening), 0x17 (its identity and the card's track under its key,
 * triple DES; "F6" when it holds no key), 0x15 (IC card data,
 * app name, PIN array and key when a PIN is needed), 0x16 (the PIN checked against the card),
 * 0x02 (its identity), 0x04 (keeps the key it is given) and 0x10 (speed trials: every trial is
 * heard, and the answer reports the reader's output polarity).
 */
package stubs;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioTrack;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;

import kicc.hijack.core.AudioReceiver;
import kicc.hijack.core.CommonUtils;
import kicc.module.KiccModule;
import kr.co.zendero.easycheckDirect.CommonUtil;

public class IcReader implements ShadowAudioRecord.AudioRecordSource, ShadowAudioTrack.OnAudioDataWrittenListener {
	public static final String SERIAL = "ED9440000123";
	private static final int RATE = 44100;
	private static final int BIT = 8;

	/** A card: its track-2 text, whether it has a chip, its PIN (null: none asked), a refusal text. */
	public static class Card {
		final String track;
		final boolean chip;
		final String pin;
		final String refusal;

		public Card(String track, boolean chip, String pin, String refusal) {
			this.track = track;
			this.chip = chip;
			this.pin = pin;
			this.refusal = refusal;
		}
	}

	private final Context context;
	private final ArrayDeque<Short> pending = new ArrayDeque<>();
	private final Timer timer = new Timer(true);
	private TimerTask keepAlive;
	private volatile long lastRead;
	private String lastReply;
	private Card card;
	private String phoneKey;
	private String pinArray;
	private final byte[] pinKey = new byte[16];
	public int pinTries = 3;
	/** The key the reader was given by an authentication (0x04), or null. */
	public volatile String key;
	/** A reader wired with its output inverted: the phone must find that in a speed scan. */
	public boolean invertedOutput;

	public IcReader(Context context) {
		this.context = context;
	}

	public void plug() {
		ShadowAudioRecord.setSource(this);
		ShadowAudioTrack.addAudioDataListener(this);
		Host.jack(context, 1);
	}

	public void unplug() {
		Host.jack(context, 0);
		ShadowAudioTrack.removeAudioDataListener(this);
	}

	/** A card is swiped (magnetic) or inserted (chip), answering the pending 0x14. */
	public synchronized void present(Card c) {
		card = c;
		if (keepAlive != null) {
			keepAlive.cancel();
		}
		if (c.chip) {
			reply(0x14, "0032", 0);
			return;
		}
		// track text compressed into track-2 nibbles, zero-padded, AES/CBC under key 1 and IV 2
		String nibbles = "2:" + c.track;
		StringBuilder hex = new StringBuilder();
		for (char ch : nibbles.toCharArray()) {
			hex.append(Integer.toHexString("0123456789:;<=>?".indexOf(ch)).toUpperCase());
		}
		while (hex.length() % 32 != 0) {
			hex.append('0');
		}
		byte[] enc = cipher(Cipher.ENCRYPT_MODE, CommonUtils.dbHexToByteArray(hex.toString()));
		String data = String.format("%04d%02X%02X%02X", enc.length + 3, c.track.length(), 1, 2)
				+ CommonUtils.dbByteArrayToHexIn(enc, enc.length);
		reply(0x14, "003131" + data, 0);
	}

	private static byte[] cipher(int mode, byte[] data) {
		try {
			Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
			c.init(mode, CommonUtil.msrKey(1), CommonUtil.msrIv(2));
			return c.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** What the phone plays: each write is one burst. */
	@Override
	public void onAudioDataWritten(AudioTrack track, byte[] audioData, AudioFormat format) {
		int n = audioData.length / 2;
		short[] s = new short[n];
		for (int i = 0; i < n; i++) {
			s[i] = (short) ((audioData[2 * i] & 0xFF) | (audioData[2 * i + 1] << 8));
		}
		int end = n;
		while (end > 0 && s[end - 1] == 0) {
			end--;
		}
		int start = 0;
		while (start < end && Math.abs(s[start]) < 3000) {
			start++;
		}
		char[] bytes = AudioReceiver.demodulate(Arrays.copyOfRange(s, start, end), end - start, false);
		String hex = CommonUtils.dbCharArrayToHexIn(bytes, bytes.length);
		// the reader hears the burst once it has played
		long heard = n * 1000L / RATE;
		if (KiccModule.JNIpacketAnalyze(hex, hex.length(), 0) == 15 && lastReply != null) {
			send(lastReply, heard + 50);
		} else if (KiccModule.JNIpacketAnalyze(hex, hex.length(), 0) == 0) {
			if (bytes.length > 18) {
				send("060606060606", heard + 50);
			}
			handle(Integer.parseInt(hex.substring(12, 14), 16), hex.substring(14, hex.length() - 6), heard + 250);
		}
	}

	private synchronized void handle(int jcd, String payload, long delay) {
		if (keepAlive != null) {
			keepAlive.cancel();
		}
		switch (jcd) {
		case 0x11:
			reply(0x11, "00" + ascii("V100") + ascii(SERIAL) + ascii(key == null ? "0000" : key.substring(16, 20)) + ascii("46"), delay);
			break;
		case 0x02:
			reply(0x02, "00" + ascii("ED94") + ascii("0100") + ascii(SERIAL) + ascii("01") + ascii("2") + "0000", delay);
			break;
		case 0x04:
			// "3201", the key's id as ASCII hex, the rest of the key, then a fixed tail
			key = new String(CommonUtils.dbHexToByteArray(payload.substring(4, 44))) + payload.substring(44, payload.length() - 24);
			reply(0x04, "00", delay);
			break;
		case 0x10:
			// a speed trial: flag, polarity and a second flag (ASCII), interval and sampling
			String trial = new String(CommonUtils.dbHexToByteArray(payload.substring(0, 6)));
			reply(0x10, trial.charAt(0) == '0' ? "0030"
					: "0031" + ascii(trial.substring(1, 2)) + ascii(invertedOutput ? "1" : "0") + payload.substring(6, 14), delay);
			break;
		case 0x14:
			keepAlive = new TimerTask() {
				public void run() {
					if (System.currentTimeMillis() - lastRead > 1000) {
						cancel();
					} else {
						reply(0x14, "F506", 0);
					}
				}
			};
			timer.schedule(keepAlive, 2000, 2000);
			break;
		case 0x17:
			if (key == null) {
				reply(0x17, "F6", delay);
				break;
			}
			String enc = new String(KiccModule.JNIgetEncPosMsrDataD3(key.substring(20), ascii(card.track)));
			String identity = ascii("ED94") + ascii("0100") + ascii(SERIAL) + ascii("01") + "00" + enc.substring(enc.indexOf('|') + 1);
			reply(0x17, "00" + "000000000000" + String.format("%04d", identity.length() / 2) + identity, delay);
			break;
		case 0x15:
			answerChip(payload.length() > 18 ? payload.substring(18) : null, delay);
			break;
		case 0x16:
			checkPin(payload, delay);
			break;
		default:
			break;
		}
	}

	/** The chip's data; under the phone's RSA key, with the PIN array and key, when it sent one. */
	private void answerChip(String phonePub, long delay) {
		if (card.refusal != null) {
			reply(0x15, "FF" + CommonUtils.dbByteArrayToHexIn(card.refusal.getBytes(Servers.KSC), card.refusal.getBytes(Servers.KSC).length), delay);
			return;
		}
		String block = "2:" + card.track;
		String app = String.format("%-20s", "TEST CREDIT");
		if (phonePub == null || card.pin == null) {
			reply(0x15, "0030" + ascii(String.format("%-34s", block)) + ascii(app) + ascii("0"), delay);
			return;
		}
		phoneKey = phonePub;
		pinArray = scramble();
		new java.security.SecureRandom().nextBytes(pinKey);
		String plain = String.format("%04d", block.length()) + ascii(block) + ascii(app) + ascii("1") + ascii(pinArray)
				+ CommonUtils.dbByteArrayToHexIn(pinKey, 16) + ascii(String.format("%02d", pinTries));
		try {
			PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(CommonUtils.dbHexToByteArray(phoneKey)));
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.ENCRYPT_MODE, pub);
			byte[] enc = rsa.doFinal(CommonUtils.dbHexToByteArray(plain));
			reply(0x15, "0032" + CommonUtils.dbByteArrayToHexIn(enc, enc.length), delay);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Ten letters A-J in a new order; the key at position i shows the digit of letter i. */
	private static String scramble() {
		java.util.List<Character> letters = new java.util.ArrayList<>();
		for (char c = 'A'; c <= 'J'; c++) {
			letters.add(c);
		}
		java.util.Collections.shuffle(letters);
		StringBuilder s = new StringBuilder();
		for (char c : letters) {
			s.append(c);
		}
		return s.toString();
	}

	/** The digits shown on the keys, in key order (what a user reads off the pad). */
	public synchronized String keypad() {
		StringBuilder s = new StringBuilder();
		for (char c : pinArray.toCharArray()) {
			s.append((char) ('0' + (c - 'A')));
		}
		return s.toString();
	}

	private void checkPin(String payload, long delay) {
		String entered = "";
		if (payload.length() > 4) {
			int len = Integer.parseInt(payload.substring(0, 4));
			String plain = new String(KiccModule.JNIgetDecPosMsrDataD3(CommonUtils.dbByteArrayToHexIn(pinKey, 16), payload.substring(4)));
			String hex = plain.substring(plain.indexOf('|') + 1);
			String letters = new String(CommonUtils.dbHexToByteArray(hex.substring(0, (len - 2) * 2)));
			String crc = hex.substring((len - 2) * 2, len * 2);
			if (crc.equals(new String(KiccModule.JNIgetKiccCRC(hex.substring(0, (len - 2) * 2))))) {
				for (char c : letters.toCharArray()) {
					entered += (char) ('0' + (pinArray.charAt(c - 'A') - 'A'));
				}
			}
		}
		if (entered.equals(card.pin)) {
			reply(0x16, "00", delay);
		} else {
			pinTries = Math.max(0, pinTries - 1);
			reply(0x16, "FF" + ascii(String.format("%02d", pinTries)), delay);
		}
	}

	private static String ascii(String s) {
		return CommonUtils.dbByteArrayToHexIn(s.getBytes(), s.length());
	}

	private void reply(int jcd, String payloadHex, long delay) {
		String packet = new String(KiccModule.JNIsetPacketDataHex(0xFB, 0x11, jcd, payloadHex, payloadHex.length(), 0));
		lastReply = packet;
		send(packet, delay);
	}

	private void send(final String hex, long delay) {
		timer.schedule(new TimerTask() {
			public void run() {
				short[] s = AudioReceiver.modulate(CommonUtils.dbHexToCharArray(hex), hex.length() / 2, BIT, true);
				for (int i = 0; invertedOutput && i < s.length; i++) {
					s[i] = (short) -s[i];
				}
				synchronized (pending) {
					for (short v : s) {
						pending.add(v);
					}
				}
			}
		}, Math.max(0, delay));
	}

	/** The microphone: what the reader plays, in real time. */
	@Override
	public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
		lastRead = System.currentTimeMillis();
		synchronized (pending) {
			for (int i = 0; i < size; i++) {
				Short v = pending.poll();
				audioData[offset + i] = v == null ? 0 : v;
			}
		}
		try {
			// Waits for the samples' recording time even when isBlocking is false, whereas a real
			// non-blocking AudioRecord read returns at once with what it holds.
			Thread.sleep(size * 1000L / RATE);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return size;
	}
}
