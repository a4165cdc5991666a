/*
 * Tests the MIC reader. A plugged MicReader carrying one track is swiped at the card screen, and
 * the payment is followed to approval; bad reads and unplugging are checked too. Lower-level tests
 * feed control words to MsrKiccModule, tones to the DTMF detector and a garbled record to the card
 * store.
 */
package kr.co.zendero.easycheckDirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

import kicc.module.CommManager;
import kicc.msr.core.MsgEventArgs;
import kicc.msr.core.MsrKiccModule;
import stubs.MicReader;
import stubs.Servers;

public class MicReaderTest extends AppCase {
	private MicReader reader;

	/** A downloaded MIC-reader shop with the reader plugged in, at the card screen of an order. */
	private InputCard cardScreen() {
		startShop("1", "MIC형");
		reader = new MicReader(host.app, "9410123456789010=3012101?");
		reader.plug();
		InputCard card = toCardScreen();
		// The card screen counts as ready once its swipe prompt toast appears.
		host.until(() -> "카드를 읽혀주세요.".equals(toast()), 8000);
		return card;
	}

	private boolean batteryShown(InputCard card) {
		// Reads the private batpop field by reflection; renaming that field breaks this helper.
		PopView pop = ReflectionHelpers.getField(card, "batpop");
		return pop.isShowing();
	}

	@Test
	public void swipesPayTwiceWithTheReaderLeftPlugged() {
		InputCard card = cardScreen();
		assertTrue(batteryShown(card));
		// Waits until the reader holds a key before swiping.
		host.until(() -> reader.key() != null, 5000);
		reader.swipe();
		host.until(() -> text(R.id.etInputCard_Card4).equals("9010"), 10000);
		assertEquals("9410", text(R.id.etInputCard_Card1));
		// The second group shows only its first two digits; the other groups come through
		// unmasked.
		assertEquals("12**", text(R.id.etInputCard_Card2));
		assertEquals("5678", text(R.id.etInputCard_Card3));
		host.until(() -> MicReader.PSN.equals(SmartCcmsMain.msgManager.getData(819)), 2000);

		host.click(R.id.ibtnInputCard_Ok);
		signAndApprove(10000);
		assertEquals("결제완료", text(R.id.tvDRSubTitle));
		// Field 3 is hex text; decoded, it is a four-character prefix followed by the full track,
		// including its trailing ?.
		String block = new String(CommonUtil.dbHexToByteArray(new String(Servers.approval.lastRequest.get(3), StandardCharsets.US_ASCII)));
		assertEquals("A133" + "9410123456789010=3012101?", block);

		byte[] firstKey = reader.key();
		host.run(200); // the result screen saves the approval 100 ms after it shows
		host.click(R.id.btnDRConfirm);
		host.until(SmartCcmsMain.class, 2000);
		toCardScreen();
		// The second order must get a new reader key before the swipe is read.
		host.until(() -> !java.util.Arrays.equals(firstKey, reader.key()), 8000);
		reader.swipe();
		host.until(() -> text(R.id.etInputCard_Card4).equals("9010"), 10000);
	}

	@Test
	public void badReadAsksForTheCardAgain() {
		cardScreen();
		reader.badSwipe();
		host.until(() -> "다시 카드를 읽혀주세요.".equals(toast()), 6000);
	}

	@Test
	public void unplugShowsTheDetachMessage() {
		cardScreen();
		reader.unplug();
		host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "\n리더기가 분리되었습니다.\n리더기 장착 후 다시 시도해 주세요.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 4000);
	}

	@Test
	public void controlWordsAreNotTakenForCardData() {
		java.util.List<Integer> states = new java.util.ArrayList<>();
		MsrKiccModule module = new MsrKiccModule();
		module.setOnMsrReaderCb((state, message) -> states.add(state));
		module.setKiccModule(host.app);
		// Card data is followed by two control words. Only the card data may reach the data-check
		// state, and one of the words must produce TRY_AGAIN.
		module.eventReceived(this, new MsgEventArgs("9410123456789010=3012101?"));
		module.eventReceived(this, new MsgEventArgs("DISPLAYKEYSEND"));
		module.eventReceived(this, new MsgEventArgs("ReRead"));
		host.run(100);
		assertEquals(1, java.util.Collections.frequency(states, MsrKiccModule.STATE_DATA_CHECK));
		assertTrue(states.contains(MsrKiccModule.STATE_TRY_AGAIN));
		// The trailing ? is dropped from the stored card number.
		assertEquals("9410123456789010=3012101", module.getCardNo());
		module.destoryKiccModule();
	}

	@Test
	public void dtmfSymbolsAreHeardAndSilenceIsNot() throws Exception {
		String keys = "123A456B789C*0#D";
		double[] rows = { 697, 770, 852, 941 };
		double[] cols = { 1209, 1336, 1477, 1633 };
		// detect is private and static, so it is reached by reflection and called with a
		// 160-sample block and its length.
		java.lang.reflect.Method detect = Class.forName("kicc.msr.core.RecognizerTask").getDeclaredMethod("detect", short[].class, int.class);
		detect.setAccessible(true);
		for (int k = 0; k < 16; k++) {
			short[] block = new short[160];
			for (int i = 0; i < 160; i++) {
				// Sampling is 8000 Hz, so each block is 20 ms, and it starts 37 samples in so the
				// tone does not begin at zero phase. Key k uses row k/4 and column k%4; e.g. k=6
				// is 770 and 1477 Hz, giving 6.
				double t = (i + 37) / 8000.0;
				block[i] = (short) (6000 * Math.sin(2 * Math.PI * rows[k / 4] * t) + 6000 * Math.sin(2 * Math.PI * cols[k % 4] * t));
			}
			assertEquals(keys.charAt(k), detect.invoke(null, block, 160));
		}
		// Silence and a single 1000 Hz tone both give a space.
		assertEquals(' ', detect.invoke(null, new short[160], 160));
		short[] hum = new short[160];
		for (int i = 0; i < 160; i++) {
			hum[i] = (short) (6000 * Math.sin(2 * Math.PI * 1000 * i / 8000.0));
		}
		assertEquals(' ', detect.invoke(null, hum, 160));
	}

	@Test
	public void cardRecordsThatDoNotDecryptAreRefused() {
		CommManager.JNImsrControlGetRandomKey(0);
		byte[] garbled = "AAF0123456789012345678901234567890123456789".getBytes();
		// After a key is made, a record that does not decrypt is refused with 0 in the first
		// element of the result.
		assertEquals(0, CommManager.JNImsrControlSaveMsrData(0, garbled, garbled.length, 1, 2)[0]);
	}
}
