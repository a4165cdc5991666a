package kr.co.zendero.easycheckDirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;

import stubs.Servers;

public class ShopDownloadTest extends AppCase {

	/** From the main screen's credit button to the SMS code screen, for this TID and number. */
	private OptionShopdown askCode(String tid, String biz) {
		startMain();
		host.click(R.id.main_bt_credit);
		answer("\n가맹점다운로드가 필요합니다.\n", DialogInterface.BUTTON_POSITIVE);
		host.until(AuthAgree.class, 2000);
		host.click(R.id.bt_agree2);
		host.click(R.id.bt_agree_ok);
		host.until(AuthSMS.class, 2000);
		// The form is prefilled with the phone's own number: Host.PHONE_NUMBER "+821012345678"
		// appears here in local form, "01012345678".
		assertEquals("01012345678", text(R.id.et_optSDTel));
		type(R.id.et_optSDTid, tid);
		type(R.id.et_optSDBizid, biz);
		host.click(R.id.btn_optSDConfirm);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// Both outcomes end the wait: the code-entry screen after a code was sent, and the result
		// screen when the request failed, as the unknown-merchant and dead-server tests show.
		host.until(() -> host.top() instanceof OptionShopdown || host.top() instanceof DisplayShopDown, 8000);
		return host.top() instanceof OptionShopdown ? (OptionShopdown) host.top() : null;
	}

	/**
	 * Presses a button of the newest AlertDialog Robolectric recorded, then runs 50 ms so the
	 * click's handlers take effect; with no dialog shown this throws a NullPointerException.
	 */
	private void clickDialog(int button) {
		((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		host.run(50);
	}

	/**
	 * Takes the text after the first colon of the last SMS the merchant server sent; with no
	 * colon, indexOf gives -1 and the whole text is returned.
	 */
	private String issuedCode() {
		String sms = Servers.merchant.lastSms;
		return sms.substring(sms.indexOf(':') + 1).trim();
	}

	@Test
	public void downloadWithTheSmsCodeThenPasswordOpensPayment() {
		assertTrue(askCode("123456", "1234567890") != null);
		assertEquals("01012345678", Servers.merchant.lastSmsTo);
		// The code comes back as an SMS from "16000000", and the app copies it into the code
		// field, which the next assertion checks.
		host.receiveSms("16000000", Servers.merchant.lastSms);
		assertEquals(issuedCode(), text(R.id.et_InputAuthNum));
		host.click(R.id.bt_ok);

		DisplayShopDown result = host.until(DisplayShopDown.class, 8000);
		assertEquals("다운로드성공", text(R.id.tvDRDSubTitle));
		assertEquals("행복마트", text(R.id.tvDRDShopName));
		assertEquals("0123456", text(R.id.tvDRDTid));
		assertEquals("127.0.0.1/25740", text(R.id.tvDRDIP1));
		assertEquals("사용가능", text(R.id.tvDRDKeyIn));
		host.until(() -> "설정값 업데이트가 완료되었습니다.".equals(toast()), 5000);
		SharedPreferences kiccini = result.getSharedPreferences("kicc.ini", Context.MODE_PRIVATE);
		assertEquals(4000, kiccini.getInt("incval1", 0));
		assertEquals("DOUBLE", kiccini.getString("reserve2", ""));
		assertTrue(ShopInfo.getShopDownload());

		host.click(R.id.btnDRDConfirm);
		host.until(RePasswd.class, 2000);
		// Pressing Ok with both fields empty is refused with the 4-digit message, and no password
		// is stored.
		host.click(R.id.btn_Ok);
		assertEquals("비밀번호는 4자리입니다.", toast());
		assertEquals("", Dealer.getDealerPassword());
		type(R.id.etInputPW_Pw, "5678");
		type(R.id.etInputConfirm_Pw, "5678");
		host.click(R.id.btn_Ok);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		host.until(SmartCcmsMain.class, 2000);
		assertEquals("5678", Dealer.getDealerPassword());

		// Once the download has succeeded, the credit button leads to Acn_AuthNumAgree instead of
		// the download prompt.
		host.click(R.id.main_bt_credit);
		host.until(Acn_AuthNumAgree.class, 2000);
	}

	@Test
	public void wrongCodeOnAWifiOnlyTabletEndsOnTheFailureText() {
		wifiOnly();
		askCode("123456", "1234567890");
		// Types a code one above the issued one, wrapped to four digits, so it never matches:
		// "1234" becomes "1235" and "9999" becomes "0000".
		type(R.id.et_InputAuthNum, String.format("%04d", (Integer.parseInt(issuedCode()) + 1) % 10000));
		host.top().findViewById(R.id.et_InputAuthNum).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
		host.click(R.id.bt_ok);
		host.until(DisplayShopDown.class, 8000);
		assertEquals("다운로드실패", text(R.id.tvDRDSubTitle));
		assertEquals("스마트폰 인증번호 불일치", text(R.id.tvDRDRejectMsg));
		assertEquals(View.GONE, host.top().findViewById(R.id.trDRDShopName).getVisibility());
	}

	@Test
	public void unknownMerchantEndsOnTheFailureText() {
		// An unknown TID and business number go straight to the result screen, so askCode returns
		// null.
		assertNull(askCode("555555", "1111111111"));
		assertEquals("원장 미등록", text(R.id.tvDRDRejectMsg));
	}

	@Test
	public void deadServerEndsOnTheFailureText() {
		System.setProperty("kicc.host", "127.0.0.2");
		try {
			assertNull(askCode("123456", "1234567890"));
		} finally {
			System.setProperty("kicc.host", "127.0.0.1");
		}
		assertEquals("연결 실패", text(R.id.tvDRDRejectMsg));
	}

	/**
	 * Writes the password through LogManager without going through any screen, so the next start
	 * finds a password already set.
	 */
	private void storePassword(String pw) {
		LogManager db = new LogManager(host.app);
		db.getShopper();
		db.setShopperPassword(pw);
		db.close();
	}

	@Test
	public void nextStartAsksThePassword() {
		storePassword("5678");
		host.launch();
		host.until(CheckPassword.class, 5000);
		type(R.id.et_optPWDOld, "1111");
		host.top().findViewById(R.id.et_optPWDOld).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		assertEquals("비밀번호가 틀립니다\n다시 입력해주세요", toast());
		type(R.id.et_optPWDOld, "5678");
		host.top().findViewById(R.id.et_optPWDOld).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		host.until(SmartCcmsMain.class, 3000);
	}

	@Test
	public void passwordChangeChecksOldAndNew() {
		storePassword("5678");
		Dealer.getDealer(host.app);
		host.start(new android.content.Intent(host.app, OptionPassword.class));
		type(R.id.et_optPWDOld, "5678");
		type(R.id.et_optPWDNew1, "1234");
		type(R.id.et_optPWDNew2, "1234");
		host.click(R.id.btn_optPWDConfirm);
		assertEquals("5678", Dealer.getDealerPassword());
		// Entries that do not match leave the stored password unchanged.
		type(R.id.et_optPWDNew1, "4321");
		type(R.id.et_optPWDNew2, "4322");
		host.click(R.id.btn_optPWDConfirm);
		assertEquals("5678", Dealer.getDealerPassword());
		// Only the second field is retyped; the old-password field and the first new field keep
		// their text from before.
		type(R.id.et_optPWDNew2, "4321");
		host.click(R.id.btn_optPWDConfirm);
		assertEquals("비밀번호 설정 성공", toast());
		assertEquals("4321", Dealer.getDealerPassword());
	}
}
