/*
 * Drives the app from the main screen through an order's authorisation number, card entry and
 * signature to the approval request that the stub approval server records, then checks that
 * request field by field. It also covers the refusal paths: a wrong or unissued number, key-in
 * barred for the shop, a month out of range and a signature too short. Steps pass values through
 * static state that the tests read directly: SmartCcmsMain.msgManager for message fields,
 * Servers.approval.lastRequest for what was sent, and InputSign.g_fSigndataSize and
 * CommonUtil.ConnectedInd for the signing screen. Each test starts its own shop, so no order
 * between tests is needed.
 */
package kr.co.zendero.easycheckDirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.robolectric.shadows.ShadowAlertDialog;

import kicc.module.KiccModule;
import stubs.Servers;

public class PaymentEntryTest extends AppCase {

	/** Main screen → authorisation number → the order on DisplayAcnAuth. */
	private DisplayAcnAuth authorise(String number) {
		host.click(R.id.main_bt_credit);
		host.until(Acn_AuthNumAgree.class, 2000);
		type(R.id.et_InputAuthNum, number);
		host.click(R.id.bt_ok);
		// Up to five seconds are allowed because this screen only appears after the number has
		// been checked. A mismatch also lands here, as numberNotIssuedEndsOnAuthFailure shows, so
		// the caller must read the outcome from the screen.
		return host.until(DisplayAcnAuth.class, 5000);
	}

	/**
	 * Splits a 16-digit number into four groups of four, for example "9410123456789012" into 9410,
	 * 1234, 5678 and 9012. substring(12) takes whatever is left, so extra digits go into the
	 * fourth field, and a number shorter than 12 characters throws.
	 */
	private void typeCard(String pan, String yy, String mm) {
		type(R.id.etInputCard_Card1, pan.substring(0, 4));
		type(R.id.etInputCard_Card2, pan.substring(4, 8));
		type(R.id.etInputCard_Card3, pan.substring(8, 12));
		type(R.id.etInputCard_Card4, pan.substring(12));
		type(R.id.etInputCard_ExpiredYear, yy);
		type(R.id.etInputCard_ExpiredMonth, mm);
	}

	/** A finger stroke across the pad, as drawn on the screen. */
	private void stroke(View pad, float... xy) {
		// The values are x,y pairs: the first pair is the DOWN point, the loop sends a MOVE for
		// every later pair including the last, and UP repeats the last point. Event times rise
		// strictly. With eight values the moves are at t+2, t+4 and t+6 and UP is at t+8. At least
		// one pair is needed, and an odd count overruns xy[i + 1].
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		for (int i = 2; i < xy.length; i += 2) {
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
		}
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
	}

	@Test
	public void authorisedOrderTypedCardAndSignatureReachTheApprovalRequest() {
		// Shop "1" lets key-in go ahead, whereas shop "2" is refused at the first card field
		// (keyInRefusedByTheShop).
		startShop("1", "MIC형");
		authorise("20241215");
		assertEquals("인증성공", text(R.id.tvDRDSubTitle));
		assertEquals("무선 청소기", text(R.id.tvDRDProduct));
		assertEquals("55,000 원", text(R.id.tvDRDAmount));
		host.click(R.id.btnDRDConfirm);

		host.until(InputCard.class, 3000);
		assertEquals("신용구매", text(R.id.topnavi_TV_title));
		typeCard("9410123456789012", "30", "12");
		host.click(R.id.ibtnInputCard_Ok);

		InputSign sign = host.until(InputSign.class, 3000);
		assertEquals("55,000 원", text(R.id.textSign_Amount));
		assertEquals("일시불", text(R.id.textSign_Installment));
		// Four points spread across the pad give enough ink to pass the length check that a short
		// stroke fails in shortSignatureAndTheMenuOfThePad.
		stroke(sign.findViewById(R.id.SignView), 20, 20, 120, 80, 220, 140, 300, 60);
		host.click(R.id.ibtnSign_Ok);

		// The result screen only follows the approval round trip, hence the ten-second wait before
		// lastRequest is read.
		host.until(DisplayResult.class, 10000);
		Map<Integer, byte[]> req = Servers.approval.lastRequest;
		// For this reader type, field 3 arrives as hex text. Decoding it gives a fixed prefix, the
		// card number, an FS (0x1C) separator, then the year and month as typed ("30" and "12").
		String block = new String(CommonUtil.dbHexToByteArray(new String(req.get(3), StandardCharsets.US_ASCII)));
		assertEquals("@134" + "9410123456789012\u001C3012", block);
		assertFalse(req.containsKey(4));
		assertEquals("55000", new String(req.get(5), StandardCharsets.US_ASCII));
		assertEquals("5000", new String(req.get(11), StandardCharsets.US_ASCII));
		assertEquals("Y", new String(req.get(12), StandardCharsets.US_ASCII));
		// The typed authorisation number is not read from the request. It is kept under key 823 of
		// the shared message manager.
		assertEquals("20241215", SmartCcmsMain.msgManager.getData(823));
		byte[] signBlock = req.get(18);
		// A 57-byte header is followed by the 1024-byte pad image. That is 64 rows of 16 bytes, or
		// 128 dots across, the same size LibSignGetSignData returns in
		// padLinesAreClippedToTheGridAndLengthsInBcd.
		assertEquals(57 + 1024, signBlock.length);
		// After the GS byte and "GP" come eight characters that come from the shop's terminal id,
		// as eightCharacterTidKeysTheSignature shows with a different id.
		assertEquals("\u001DGP00123456", new String(signBlock, 0, 11, StandardCharsets.US_ASCII));
		// Two separate slices of the header, bytes 35–46 and 51–54, are joined and compared as one
		// string.
		assertEquals("3999999999991.00", new String(signBlock, 35, 12, StandardCharsets.US_ASCII) + new String(signBlock, 51, 4, StandardCharsets.US_ASCII));
		assertEquals(0x10, signBlock[55]);
		assertEquals(0x24, signBlock[56]);
		// Counts the set bits in the image bytes after the header. More than 50 shows that the
		// drawn stroke reached the image rather than a blank pad.
		int ink = 0;
		for (int i = 57; i < signBlock.length; i++) {
			ink += Integer.bitCount(signBlock[i] & 0xFF);
		}
		assertTrue(ink > 50);
	}

	@Test
	public void numberNotIssuedEndsOnAuthFailure() {
		startShop("1", "MIC형");
		host.click(R.id.main_bt_credit);
		host.until(Acn_AuthNumAgree.class, 2000);
		// Three digits are rejected on the spot with a toast, and the screen stays open for
		// another try.
		type(R.id.et_InputAuthNum, "123");
		host.click(R.id.bt_ok);
		assertEquals("인증번호를 확인해주세요", toast());

		// A number of the right length that was never issued still reaches DisplayAcnAuth, which
		// shows the failure and both the received and the entered codes.
		type(R.id.et_InputAuthNum, "11112222");
		host.click(R.id.bt_ok);
		host.until(DisplayAcnAuth.class, 5000);
		assertEquals("인증 실패", text(R.id.tvDRDSubTitle));
		assertEquals("인증번호 불일치", text(R.id.tvDRDRejectMsg));
		assertEquals("11112222", text(R.id.tvDRDRecvCode));
		assertEquals("11112222", text(R.id.tvDRDInserCode));
		host.click(R.id.btnDRDConfirm);
		// Confirming a failure returns to the main screen instead of card entry.
		host.until(SmartCcmsMain.class, 2000);
	}

	@Test
	public void icReaderSendsTheTypedCardAsTextAndInstallments() {
		startShop("1", "IC형");
		authorise("20241216");
		host.click(R.id.btnDRDConfirm);
		InputCard card = host.until(InputCard.class, 3000);
		typeCard("9410123456789012", "30", "1");
		((android.widget.Spinner) card.findViewById(R.id.spInputCard_Installment)).setSelection(1);
		// Selecting index 1 of the instalment spinner enables the months field. run(50) lets the
		// selection callback finish before typing.
		host.run(50);
		type(R.id.etInputCard_Installment, "3");
		host.click(R.id.ibtnInputCard_Ok);
		host.until(InputSign.class, 3000);
		// The typed "3" is shown zero-padded as "03".
		assertEquals("할부 03 개월", text(R.id.textSign_Installment));
		// Unlike the hex-encoded field 3 of the approval request in the first test, key 3 of
		// msgManager holds the card block as plain text for the IC-type shop.
		assertEquals("9410123456789012\u001C3001", SmartCcmsMain.msgManager.getData(3));
		assertEquals("@", SmartCcmsMain.msgManager.getData(803));
	}

	@Test
	public void keyInRefusedByTheShop() {
		startShop("2", "MIC형");
		authorise("20241215");
		host.click(R.id.btnDRDConfirm);
		host.until(InputCard.class, 3000);
		// The refusal dialog appears on the first tap of a card field, before anything is typed.
		host.click(R.id.etInputCard_Card1);
		assertEquals("키인 거래를 할 수 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void monthOutsideTheYearIsRefused() {
		startShop("1", "MIC형");
		authorise("20241215");
		host.click(R.id.btnDRDConfirm);
		host.until(InputCard.class, 3000);
		typeCard("9410123456789012", "30", "13");
		host.click(R.id.ibtnInputCard_Ok);
		// Month 13 is refused on confirm, and the card screen stays on top.
		assertEquals("* 유효기간 범위오류 *\n\n[1월~12월]사이 입력요망", toast());
		assertTrue(host.top() instanceof InputCard);
	}

	/**
	 * Opens the signing screen directly, skipping authorisation and card entry, after seeding
	 * msgManager with transaction type 1 and amount field 5 so the screen has something to sign
	 * for.
	 */
	private InputSign signScreen() {
		startShop("1", "MIC형");
		SmartCcmsMain.msgManager.setTransType((char) 1);
		SmartCcmsMain.msgManager.setData(5, "1000");
		return (InputSign) host.start(new Intent(host.app, InputSign.class));
	}

	@Test
	public void shortSignatureAndTheMenuOfThePad() {
		InputSign sign = signScreen();
		View pad = sign.findViewById(R.id.SignView);
		// A 40-dot stroke is too short, so OK is refused with a toast and the screen stays open.
		stroke(pad, 20, 20, 60, 30);
		host.click(R.id.ibtnSign_Ok);
		assertEquals("서명을 다시 해주세요", toast());
		assertTrue(host.top() instanceof InputSign);

		// A PopupMenu is used only to get an empty Menu for the screen to inflate into. The item
		// handlers are then called directly.
		Menu menu = new PopupMenu(sign, pad).getMenu();
		sign.onCreateOptionsMenu(menu);
		sign.onOptionsItemSelected(menu.findItem(R.id.smnSign_color_gold));
		assertEquals(-10496, ((SignView) pad).mPaint.getColor());
		sign.onOptionsItemSelected(menu.findItem(R.id.smnSign_color_12));
		assertEquals(12f, ((SignView) pad).mPaint.getStrokeWidth(), 0f);
		// The chosen width is also saved to sign.ini under SignSize as text.
		assertEquals("12", sign.getSharedPreferences("sign.ini", 0).getString("SignSize", ""));

		stroke(pad, 20, 20, 200, 150);
		// g_fSigndataSize is static: strokes increase it and the erase item resets it to zero.
		assertTrue(InputSign.g_fSigndataSize > 0);
		android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		pad.draw(new android.graphics.Canvas(shown));
		assertEquals(-10496, shown.getPixel(20, 20)); // the finished stroke keeps the chosen colour
		sign.onOptionsItemSelected(menu.findItem(R.id.mnSign_erase));
		assertEquals(0f, InputSign.g_fSigndataSize, 0f);
	}

	@Test
	public void signingPreDialsTheApprovalAddress() {
		signScreen();
		// Just opening the signing screen starts a connection to the approval address.
		// ConnectedInd leaves 0 within six seconds and is expected to settle at 1.
		host.until(() -> CommonUtil.ConnectedInd != 0, 6000);
		assertEquals(1, CommonUtil.ConnectedInd);
	}

	@Test
	public void padLinesAreClippedToTheGridAndLengthsInBcd() {
		KiccModule.LibSignInitialize(new byte[32]);
		// The line ends at x=128, one past the 128-dot grid, so it is clipped. Columns 124–127 of
		// row 62 fall in that row's last byte (index 62*16+15), which is expected to read 0x0F.
		KiccModule.LibSignDrawLine(124, 62, 128, 62);
		// y=64 is past the last of the 64 rows, so nothing of this line may appear, not even in
		// row 63.
		KiccModule.LibSignDrawLine(0, 64, 128, 64);
		byte[] img = KiccModule.LibSignGetSignData(512);
		assertEquals(1024, img.length);
		assertEquals((byte) 0x0F, img[62 * 16 + 15]);
		assertEquals(0, img[63 * 16 + 15]);
		// Each decimal digit takes one nibble: 1234 becomes the bytes 0x12 and 0x34.
		assertEquals(0x12, KiccModule.LibSignMakeBcd(1234)[0]);
		assertEquals(0x34, KiccModule.LibSignMakeBcd(1234)[1]);
	}

	@Test
	public void eightCharacterTidKeysTheSignature() {
		LogManager db = new LogManager(host.app);
		// Replaces the stored shop with one whose terminal id has eight characters.
		// ShopInfo.setShopData reloads the cached values, and it must run before startMain so the
		// signing screen sees the new id.
		db.setDelShopinfo();
		db.setShopinfo("12345678", "1234567890", "행복마트", "주소", "김행복", "01012345678",
				"127.0.0.1/25740", "127.0.0.1/25240", "1600-0000", "1");
		db.close();
		ShopInfo.setShopData(host.app);
		startMain();
		SmartCcmsMain.msgManager.setTransType((char) 1);
		SmartCcmsMain.msgManager.setData(5, "1000");
		InputSign sign = (InputSign) host.start(new Intent(host.app, InputSign.class));
		// The first eight characters of the signing key are exactly the terminal id.
		assertEquals("12345678", InputSign.mGetEncKey().substring(0, 8));
		stroke(sign.findViewById(R.id.SignView), 20, 20, 120, 80, 220, 140, 300, 60);
		host.click(R.id.ibtnSign_Ok);
		host.until(DisplayResult.class, 10000);
		assertEquals("\u001DGP12345678", new String(Servers.approval.lastRequest.get(18), 0, 11, StandardCharsets.US_ASCII));
	}
}
