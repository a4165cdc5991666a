/*
 * Tests the IC reader path end to end, and the reader library pieces on their own. The flow tests
 * build an IC shop with cardScreen, plug an IcReader and present cards to it. They follow each
 * payment through the PIN pad, signature and approval, and check what the Servers received. The
 * unit tests call packet framing, the audio modem, reader crypto and the headset-jack receiver
 * directly with fixed inputs.
 */
package kr.co.zendero.easycheckDirect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import kicc.hijack.core.AudioReceiver;
import kicc.hijack.core.CommonUtils;
import kicc.hijack.core.ICMsrFactorManager;
import kicc.module.KiccModule;
import stubs.IcReader;
import stubs.Servers;

public class IcReaderTest extends AppCase {
	private IcReader reader;

	/** An IC-reader shop (its downloaded reader setting stored), the reader plugged, at the card screen. */
	private InputCard cardScreen(boolean pinUse) {
		// Runs before startShop, which repeats downloadedShop; that rewrite touches only the
		// reader type, so the PIN setting stored next survives.
		downloadedShop("1", "IC형");
		host.app.getSharedPreferences("shop.ini", 0).edit().putString("IC비밀번호사용", pinUse ? "USE" : "NOTUSE").commit();
		new ICMsrFactorManager(host.app).setIni("8", "0", "8", "0", "44100", "44100", "0", "36", "15", "Sin");
		startShop("1", "IC형");
		reader = new IcReader(host.app);
		reader.plug();
		return readyCardScreen();
	}

	/** An order's card screen, once the reader waits for a card. */
	private InputCard readyCardScreen() {
		// Cleared first, so a card prompt toast from an earlier screen cannot end the wait at
		// once.
		ShadowToast.reset();
		InputCard card = toCardScreen();
		host.until(() -> "카드를 읽어주세요".equals(toast()), 8000);
		assertEquals(IcReader.SERIAL, SmartCcmsMain.msgManager.getData(819));
		return card;
	}

	/** A chip card that the reader refuses: its text is shown, and 확인 goes back to the main screen. */
	private void refusedChipCard() {
		cardScreen(false);
		reader.present(new IcReader.Card("9410123456789010=3012201", true, null, "사용할 수 없는 카드"));
		host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "사용할 수 없는 카드".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10000);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.until(SmartCcmsMain.class, 3000);
	}

	@Test
	public void newReaderIsAuthenticatedThenASwipePays() {
		cardScreen(false);
		// The key the key server issued for this serial must be the one the reader holds, so
		// authentication has run before any card.
		assertEquals(Servers.keys.issued.get(IcReader.SERIAL), reader.key);
		reader.present(new IcReader.Card("9410123456789010=3012101", false, null, null));
		host.until(() -> text(R.id.etInputCard_Card4).equals("9010"), 8000);
		// The second group is masked after its first two digits: 1234 shows as 12**.
		assertEquals("12**", text(R.id.etInputCard_Card2));
		// Waits for field 20 to pass 158 characters before pressing OK; the request is later
		// checked to carry field 20.
		host.until(() -> SmartCcmsMain.msgManager.getData(20).length() > 158, 5000);
		host.click(R.id.ibtnInputCard_Ok);
		signAndApprove(20000);
		assertEquals("결제완료", text(R.id.tvDRSubTitle));
		assertEquals("A9410123456789010=3012101", new String(Servers.approval.lastRequest.get(3), StandardCharsets.US_ASCII));
		assertTrue(Servers.approval.lastRequest.containsKey(20));
	}

	@Test
	public void chipCardWithPinGoesThroughThePinPad() {
		cardScreen(true);
		reader.present(new IcReader.Card("9410123456789010=30122011234", true, "1234", null));
		host.until(InputPIN.class, 15000);
		assertEquals("3 \ud68c \ub0a8\uc558\uc2b5\ub2c8\ub2e4.", toast());
		// keypad() lists the digit shown on each button in the order of keys, so
		// keys[pad.indexOf(d)] is the button showing d; ib_pin_9 is not among the digit buttons,
		// and ib_pin_12 is pressed after the digits.
		String pad = reader.keypad();
		int[] keys = { R.id.ib_pin_1, R.id.ib_pin_2, R.id.ib_pin_3, R.id.ib_pin_4, R.id.ib_pin_5, R.id.ib_pin_6,
				R.id.ib_pin_7, R.id.ib_pin_8, R.id.ib_pin_10, R.id.ib_pin_11 };
		// 1235 does not match the card's 1234, so the first try fails and the digit in the toast
		// goes from 3 to 2.
		for (char d : "1235".toCharArray()) {
			host.click(keys[pad.indexOf(d)]);
		}
		host.click(R.id.ib_pin_12);
		host.until(() -> toast().startsWith("\ube44\ubc00\ubc88\ud638\uac00 \ud2c0\ub838\uc2b5\ub2c8\ub2e4."), 8000);
		assertEquals("\ube44\ubc00\ubc88\ud638\uac00 \ud2c0\ub838\uc2b5\ub2c8\ub2e4.\n2 \ud68c \ub0a8\uc558\uc2b5\ub2c8\ub2e4.", toast());
		for (char d : "1234".toCharArray()) {
			host.click(keys[pad.indexOf(d)]);
		}
		host.click(R.id.ib_pin_12);
		signAndApprove(20000);
		assertEquals("결제완료", text(R.id.tvDRSubTitle));
		// A chip payment goes out as I1, whereas a typed card goes as D1.
		assertEquals("I1", new String(Servers.approval.lastRequest.get(1), StandardCharsets.US_ASCII).substring(0, 2));
		assertEquals("TEST CREDIT", SmartCcmsMain.msgManager.getData(22).trim());
	}

	@Test
	public void cardScreenAfterARefusedChipCardReadsASwipe() {
		refusedChipCard();
		readyCardScreen();
		host.run(7500); // the refused card's IC data request would have been sent again by now
		reader.present(new IcReader.Card("9410123456789010=3012101", false, null, null));
		host.until(() -> text(R.id.etInputCard_Card4).equals("9010"), 8000);
	}

	@Test
	public void cardTypedInAfterAChipCardGoesOutAsTyped() {
		refusedChipCard();
		pay("9410123456789010");
		assertEquals("결제완료", text(R.id.tvDRSubTitle));
		assertEquals("D1", new String(Servers.approval.lastRequest.get(1), StandardCharsets.US_ASCII).substring(0, 2));
	}

	@Test
	public void packetsAreFramedCheckedAndToldApart() {
		// Builds a frame from hex fields; the comparison covers all but its last four hex
		// characters.
		String packet = new String(KiccModule.JNIsetPacketDataHex(0xFB, 0x11, 0x11, "3000360008", 10, 0));
		assertEquals("02000900FB1111300036000803", packet.substring(0, packet.length() - 4));
		assertEquals(0, KiccModule.JNIpacketAnalyze(packet, packet.length(), 0));
		assertEquals(6, KiccModule.JNIpacketAnalyze("060606060606", 12, 0));
		assertEquals(15, KiccModule.JNIpacketAnalyze("151515151515", 12, 0));
		// Replaces hex characters 20 and 21, the eleventh byte, with FF; analysis then returns -1.
		String damaged = packet.substring(0, 20) + "FF" + packet.substring(22);
		assertEquals(-1, KiccModule.JNIpacketAnalyze(damaged, damaged.length(), 0));
		char[] bytes = CommonUtils.dbHexToCharArray(packet);
		char[] inverted = new char[bytes.length];
		// Complements every byte, e.g. 0x02 becomes 0xFD; the analyser reports the result as 223
		// rather than -1.
		for (int i = 0; i < bytes.length; i++) {
			inverted[i] = (char) (~bytes[i] & 0xFF);
		}
		String heardInverted = CommonUtils.dbCharArrayToHexIn(inverted, inverted.length);
		assertEquals(223, KiccModule.JNIpacketAnalyze(heardInverted, heardInverted.length(), 0));
	}

	@Test
	public void modemBurstsDecodeAtAnyBitLengthAndPolarity() {
		char[] data = CommonUtils.dbHexToCharArray("02000800FB11113000360008037A9C");
		// Each of three bit lengths with both waveform polarities must round-trip exactly; the
		// last 24 samples are left out of the length passed to the decoder.
		for (int bit : new int[] { 8, 16, 32 }) {
			for (boolean sine : new boolean[] { true, false }) {
				short[] s = AudioReceiver.modulate(data, data.length, bit, sine);
				assertArrayEquals(data, AudioReceiver.demodulate(s, s.length - 24, false));
			}
		}
		// With its last argument true the decoder returns the complement, so the leading 0x02
		// reads back as 0xFD.
		short[] s = AudioReceiver.modulate(data, data.length, 8, true);
		assertEquals((char) (~data[0] & 0xFF), AudioReceiver.demodulate(s, s.length - 24, true)[0]);
	}

	@Test
	public void readerCryptoRoundTrips() {
		String key = "00112233445566778899AABBCCDDEEFF";
		// The result is length|hex: six input bytes come back as eight, padded with two zero
		// bytes, and the length field reads 8.
		String enc = new String(KiccModule.JNIgetEncPosMsrDataD3(key, "414243444546"));
		assertEquals("8", enc.substring(0, enc.indexOf('|')));
		String dec = new String(KiccModule.JNIgetDecPosMsrDataD3(key, enc.substring(enc.indexOf('|') + 1)));
		assertEquals("8|4142434445460000", dec);

		String pk = new String(KiccModule.JNIgetKiccMakePK("15103000", "10", 0));
		// The first field divided by 10000 is the public key length in bytes. The public key is
		// that many bytes of hex right after the bar, and the private key starts one separator
		// character later.
		int pubLen = Integer.parseInt(pk.substring(0, pk.indexOf('|'))) / 10000;
		String keys = pk.substring(pk.indexOf('|') + 1);
		String pub = keys.substring(0, pubLen * 2);
		String prv = keys.substring(pubLen * 2 + 1);
		// The JDK's RSA wraps two bytes with the library's public key, and the library must unwrap
		// them to 2|CAFE.
		String wrapped = rsa(pub, "CAFE");
		assertEquals("2|CAFE", new String(KiccModule.JNIgetDecPosMsrData(pub, prv, wrapped)));
		// Dropping the first byte and appending 00 keeps the length but breaks the block, giving
		// 0| with no data.
		assertEquals("0|", new String(KiccModule.JNIgetDecPosMsrData(pub, prv, wrapped.substring(2) + "00")));

		assertEquals("323A3D3F", new String(KiccModule.JNIgetMsrUnCompress("2ADF00", 4)));
		// parsingMSG returns the third field split at 0x1C bytes, here 31323334; with only two
		// fields it returns an empty string.
		assertEquals("1234", new String(CommonUtil.dbHexToByteArray(CommonUtils.parsingMSG("41" + "1C" + "42" + "1C" + "31323334", 3))));
		assertEquals("", CommonUtils.parsingMSG("411C42", 3));
	}

	private static String rsa(String pubHex, String plainHex) {
		try {
			java.security.PublicKey pub = java.security.KeyFactory.getInstance("RSA")
					.generatePublic(new java.security.spec.X509EncodedKeySpec(CommonUtils.dbHexToByteArray(pubHex)));
			javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(javax.crypto.Cipher.ENCRYPT_MODE, pub);
			byte[] out = c.doFinal(CommonUtils.dbHexToByteArray(plainHex));
			return CommonUtils.dbByteArrayToHexIn(out, out.length);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void theJackCountsOnlyAPlugWithAMicrophone() {
		kicc.hijack.core.MsrReaderReceiver jack = new kicc.hijack.core.MsrReaderReceiver();
		android.content.Intent plug = new android.content.Intent(android.content.Intent.ACTION_HEADSET_PLUG);
		// The same Intent is reused, and putExtra replaces both extras each time. A plug without a
		// microphone counts 0, a plug with one counts 1, and an unplug resets the count to 0.
		jack.onReceive(host.app, plug.putExtra("state", 1).putExtra("microphone", 0));
		assertEquals(0, jack.getMsrReaderChk());
		jack.onReceive(host.app, plug.putExtra("state", 1).putExtra("microphone", 1));
		assertEquals(1, jack.getMsrReaderChk());
		jack.onReceive(host.app, plug.putExtra("state", 0).putExtra("microphone", 1));
		assertEquals(0, jack.getMsrReaderChk());
	}
}
