/*
 * Sends the receipt of a finished payment by SMS, e-mail and MMS, and opens the map at the
 * payment's location fix. Results are taken from the test host's captured SMS list and external
 * intents and from the stub mail server. An e-mail account must first be set and verified through
 * the settings screen, so the mail tests go through setMailAccount before paying. pay leaves
 * DisplayResult on top, which is where each channel's button is pressed.
 */
package kr.co.zendero.easycheckDirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stubs.Servers;

public class ReceiptsTest extends AppCase {

	/**
	 * Presses a button on the latest AlertDialog, then runs 50 ms so that the toasts or screens it
	 * causes are there to check.
	 */
	private void dialogButton(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
		host.run(50);
	}

	@Test
	public void smsReceiptGoesToTheTypedNumber() {
		startShop("1", "MIC형");
		pay("9410123456789010");
		String approval = text(R.id.tvDRApprovalNum);
		host.click(R.id.btnDRSms);
		host.until(SmsSend.class, 2000);
		// A six-digit number is refused after the confirmation dialog, and the screen stays open.
		type(R.id.sms_et_phone, "010123");
		host.click(R.id.sms_bt_confirm);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("잘못된 번호입니다.\n입력한 번호를 확인하세요.", toast());

		type(R.id.sms_et_phone, "010-9876-5432");
		host.click(R.id.sms_bt_confirm);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		host.until(() -> "SMS 전송완료".equals(toast()), 3000);
		host.until(DisplayResult.class, 2000);
		String[] sms = host.sentSms.get(host.sentSms.size() - 1);
		// Hyphens typed in the number are stripped from the destination.
		assertEquals("01098765432", sms[0]);
		assertTrue(sms[1].contains("행복마트"));
		assertTrue(sms[1].contains("55,000원"));
		assertTrue(sms[1].contains(approval));
	}

	/** Settings tab → E-mail, the phone's Gmail account picked and this password confirmed. */
	private void setMailAccount(SmartCcmsMain main, String password) {
		openSetting(main, R.id.btn_OPSELemail);
		OptionEmail screen = host.until(OptionEmail.class, 2000);
		((Spinner) screen.findViewById(R.id.sp_optEmailList)).setSelection(1);
		host.run(50);
		type(R.id.et_optEmailPass, password);
		host.click(R.id.btn_optEMConfirm);
	}

	@Test
	public void mailAccountSetInSettingsSendsTheReceiptWithItsImage() {
		SmartCcmsMain main = startShop("1", "MIC형");
		setMailAccount(main, Servers.MAIL_PASSWORD);
		host.until(() -> "이메일인증 완료".equals(toast()), 8000);
		host.until(SmartCcmsMain.class, 3000);
		assertEquals(Servers.MAIL_ACCOUNT, EMPass.getDBEMPass().getEmailAddress());

		pay("9410123456789010");
		// Counting the messages first lets the new one be told apart from mail sent earlier.
		int before = Servers.mail.getReceivedMessages().length;
		host.click(R.id.btnDREmail);
		// The channel dialog's default choice, confirmed as it stands, leads to e-mail. The MMS
		// test picks item 1 instead.
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		host.until(EmailReceipt.class, 2000);
		host.until(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
				&& "E-Mail보낼 주소입력".equals(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString()), 3000);
		((EditText) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView()).setText("customer@example.com");
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		host.until(() -> "이메일전송 완료".equals(toast()), 10000);

		MimeMessage[] got = Servers.mail.getReceivedMessages();
		MimeMessage receipt = got[got.length - 1];
		assertEquals(before + 1, got.length);
		try {
			assertEquals("매출전표", receipt.getSubject());
			// parsed from the raw parts: the app's javax mail handlers shadow the test's jakarta ones
			MimeMultipart parts = new MimeMultipart(receipt.getDataHandler().getDataSource());
			// The message has two parts: the text body and the receipt image.
			assertEquals(2, parts.getCount());
			String body = new String(parts.getBodyPart(0).getInputStream().readAllBytes(), "UTF-8");
			assertTrue(body.contains("가맹점명 : 행복마트"));
			assertEquals("receipt.png", parts.getBodyPart(1).getFileName());
			assertTrue(parts.getBodyPart(1).getSize() > 100);
		} catch (Exception e) {
			// Mail parsing throws checked exceptions, which are rethrown as an AssertionError so
			// they fail the test.
			throw new AssertionError(e);
		}
	}

	@Test
	public void mailPasswordsThatAreShortOrWrongAreRefusedAndTheWorkingOneKept() {
		SmartCcmsMain main = startShop("1", "MIC형");
		LogManager db = new LogManager(host.app);
		// A working password is stored first. "ab" is refused locally with an immediate toast,
		// while "wrongpass" fails at the server. Neither may replace the stored one.
		db.setEMPass(Servers.MAIL_ACCOUNT, Servers.MAIL_PASSWORD);
		db.close();
		setMailAccount(main, "ab");
		assertEquals("비밀번호를 확인해주세요. ", toast());
		type(R.id.et_optEmailPass, "wrongpass");
		host.click(R.id.btn_optEMConfirm);
		host.until(() -> "인증실패, 비밀번호를 확인해주세요.".equals(toast()), 8000);
		assertEquals(Servers.MAIL_PASSWORD, EMPass.getDBEMPass().getEmailPassword());
	}

	@Test
	public void mmsReceiptIsHandedOnWithItsImage() {
		startShop("1", "MIC형");
		pay("9410123456789010");
		String approval = text(R.id.tvDRApprovalNum);
		host.click(R.id.btnDREmail);
		AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		choose.getListView().performItemClick(choose.getListView().getChildAt(1), 1, 1);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		host.until(MMSReceipt.class, 2000);
		host.until(() -> !host.external.isEmpty(), 4000);
		// The app hands the MMS on as a chooser wrapping an ACTION_SEND. The message text is in
		// "sms_body", and the image file is in EXTRA_STREAM.
		Intent chooser = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra("sms_body").contains("승인 번호:" + approval));
		File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(image.length() > 100);
	}

	@Test
	public void mapOpensAtTheFixOfThePayment() {
		startShop("1", "MIC형");
		// The fix is injected while the payment is being made, so the result screen shows the map
		// button.
		pay("9410123456789010", "127.0.0.1", () -> host.gpsFix(37.5665, 126.9780));
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.btnDRGps).getVisibility());
		host.click(R.id.btnDRGps);
		DisplayMap map = host.until(DisplayMap.class, 2000);
		MapView view = (MapView) map.findViewById(R.id.mapview);
		assertEquals(18, view.getZoomLevel());
		// The fix in microdegrees: 37.5665 × 1e6 = 37566500 and 126.9780 × 1e6 = 126978000. It
		// must project to the horizontal centre of the map.
		android.graphics.Point at = view.getProjection().toPixels(new com.google.android.maps.GeoPoint(37566500, 126978000), null);
		assertEquals(view.getWidth() / 2, at.x);
		assertEquals(2, view.getOverlays().size());
		// Of the two overlays, the second is the marker with the address snippet.
		Overlay marker = view.getOverlays().get(1);
		assertEquals("서울특별시 세종대로", ((DisplayMapOverlay) marker).getItem(0).getSnippet());
	}
}
