/*
 * Stand-in for the MIC (DTMF) magnetic card reader on the audio jack. Plugged in through a sticky
 * ACTION_HEADSET_PLUG with a microphone, it hears each session key in the DTMF tones the app plays
 * and answers into the microphone (AudioRecord) in DTMF symbols of 40 ms with 40 ms gaps: its
 * status record (version 2, battery 46/85) when the app starts listening, and on a swipe of its
 * test card the card record encrypted as CommManager reads it.
 */
package stubs;

import android.content.Context;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.ArrayDeque;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import kicc.module.CommManager;

public class MicReader implements ShadowAudioRecord.AudioRecordSource {
	public static final String PSN = "824000000123";
	static final String STATUS = "AA0AA00B12AABC4685BB";
	private static final int RATE = 8000;
	private static final String KEYS = "123A456B789C*0#D";
	private static final double[] ROWS = { 697, 770, 852, 941 };
	private static final double[] COLS = { 1209, 1336, 1477, 1633 };

	private final Context context;
	private final String track;
	private final ArrayDeque<Short> pending = new ArrayDeque<>();
	private int tonesHeard = ShadowToneGenerator.getPlayedTones().size();
	private long lastRead;
	private byte[] key;

	/** A reader holding a test card with this track-2 text, e.g. "9410123456789010=3012101?". */
	public MicReader(Context context, String track) {
		this.context = context;
		this.track = track;
	}

	public void plug() {
		ShadowAudioRecord.setSource(this);
		Host.jack(context, 1);
	}

	public void unplug() {
		Host.jack(context, 0);
	}

	/** The last key the app played (20 DTMF tones), once it has; each new key replaces the one before. */
	public synchronized byte[] key() {
		List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
		if (tones.size() >= tonesHeard + 20) {
			tonesHeard = tones.size();
			key = new byte[20];
			for (int i = 0; i < 20; i++) {
				key[i] = (byte) tones.get(tonesHeard - 20 + i).type();
			}
		}
		return key;
	}

	/** The test card is swiped: reading starts, then the encrypted card record. */
	public void swipe() {
		send("AAC");
		send("AA#" + encrypt(key()));
	}

	/** A swipe the reader could not read: it asks for the card again. */
	public void badSwipe() {
		send("AAC");
		send("AA*02*ABCD");
	}

	/** PSN, track and check as nibbles, XORed with the session's AES/CTR stream, as symbols. */
	private String encrypt(byte[] tones) {
		StringBuilder plain = new StringBuilder(PSN);
		for (char c : track.toCharArray()) {
			plain.append(Integer.toHexString("0123456789:;<=>?".indexOf(c)));
		}
		int sum = 0;
		for (char c : plain.toString().toCharArray()) {
			sum += Character.digit(c, 16);
		}
		plain.append(String.format("%02x", sum & 0xFF));
		try {
			Cipher ctr = Cipher.getInstance("AES/CTR/NoPadding");
			ctr.init(Cipher.ENCRYPT_MODE, CommManager.msrSessionKey(tones), new IvParameterSpec(new byte[16]));
			byte[] stream = ctr.update(new byte[(plain.length() + 1) / 2]);
			StringBuilder out = new StringBuilder();
			for (int i = 0; i < plain.length(); i++) {
				int k = (stream[i / 2] >> (i % 2 == 0 ? 4 : 0)) & 0x0F;
				out.append("0123456789ABCD*#".charAt(Character.digit(plain.charAt(i), 16) ^ k));
			}
			return out.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Plays a record: each symbol a 40 ms tone and 40 ms of silence, then 300 ms of silence. */
	synchronized void send(String symbols) {
		for (char c : symbols.toCharArray()) {
			int k = KEYS.indexOf(c);
			for (int i = 0; i < RATE / 25; i++) {
				double t = (double) i / RATE;
				pending.add((short) (6000 * Math.sin(2 * Math.PI * ROWS[k / 4] * t) + 6000 * Math.sin(2 * Math.PI * COLS[k % 4] * t)));
			}
			silence(40);
		}
		silence(300);
	}

	private void silence(int ms) {
		for (int i = 0; i < RATE * ms / 1000; i++) {
			pending.add((short) 0);
		}
	}

	/** The microphone: what the reader plays, in real time. A new listening session gets the status. */
	@Override
	public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
		synchronized (this) {
			long now = System.currentTimeMillis();
			if (now - lastRead > 500) {
				silence(200);
				send(STATUS);
			}
			lastRead = now;
			for (int i = 0; i < size; i++) {
				Short s = pending.poll();
				audioData[offset + i] = s == null ? 0 : s;
			}
		}
		key();
		try {
			Thread.sleep(size * 1000L / RATE);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return size;
	}
}
