/*
 * Tests the receipt printer against the stubs.Printer stub, whose static flags (pair, on,
 * answering) set the device state and whose printed list and poweredOff flag record what the app
 * did. The connection is observed three ways: through the posted notification text, through alert
 * messages on the result screen, and through SmartCcmsMain.kbt.KiccCheckConn(). The printer is
 * turned on either through the credit settings screen or by writing the shop.ini preference before
 * the main screen starts. Most tests take a payment with pay and then press the result screen's
 * print button.
 */
package kr.co.zendero.easycheckDirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import kicc.module.KiccModule;

import stubs.Printer;

public class PrinterTest extends AppCase {

	/** Settings → 신용거래 설정: the ET-223 in use, printing this many copies. */
	private void printerOn(SmartCcmsMain main, int copies) {
		openSetting(main, R.id.btn_OPSELcredit);
		host.until(OptionCredit.class, 2000);
		host.click(R.id.rdbtn_btpuse);
		// Any copy count other than 2 selects one copy.
		host.click(copies == 2 ? R.id.rdbtn_printtwo : R.id.rdbtn_printone);
		host.click(R.id.btn_optTTConfirm);
		host.until(SmartCcmsMain.class, 8000);
	}

	private static String notification(Context context) {
		// Returns the text of the first posted notification, or "" when none is posted. Tests use
		// "" to mean the connection notice has been removed.
		List<Notification> all = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		return all.isEmpty() ? "" : String.valueOf(all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/** The printer in use and connected, at the main screen. */
	private SmartCcmsMain connectedPrinter() {
		Printer.pair();
		// Written before startShop so that the main screen finds the printer in use when it
		// starts, without going through settings.
		host.app.getSharedPreferences("shop.ini", 0).edit().putString("ET223사용", "USE").commit();
		SmartCcmsMain main = startShop("1", "MIC형");
		host.until(() -> "연결되었습니다.".equals(notification(main)), 8000);
		return main;
	}

	private String printerAlert() {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Gives "" unless the latest dialog is still showing, so an alert that was already
		// dismissed is not read again.
		return d != null && d.isShowing() ? shadowOf(d).getMessage().toString() : "";
	}

	@Test
	public void printerTurnedOnInSettingsPrintsTheCustomerCopy() {
		Printer.pair();
		SmartCcmsMain main = startShop("1", "MIC형");
		printerOn(main, 1);
		host.until(() -> "연결되었습니다.".equals(notification(main)), 8000);

		pay("9410123456789010");
		View print = host.top().findViewById(R.id.btnDRPrint);
		assertEquals(View.VISIBLE, print.getVisibility());
		host.click(R.id.btnDRPrint);
		// The print button is unclickable while a print is running, so waiting for it to become
		// clickable again marks the end of the job.
		host.until(print::isClickable, 10000);
		assertEquals(1, Printer.printed.size());
		String receipt = Printer.printed.get(0);
		assertTrue(receipt, receipt.contains("행복마트") && receipt.contains("[신용구매]") && receipt.contains("[회원용]"));
		assertTrue(receipt.contains("55,000원"));
	}

	@Test
	public void twoCopiesAddTheMerchantCopyWithTheSignature() {
		Printer.pair();
		SmartCcmsMain main = startShop("1", "MIC형");
		printerOn(main, 2);
		host.until(() -> "연결되었습니다.".equals(notification(main)), 8000);

		pay("9410123456789010");
		host.click(R.id.btnDRPrint);
		host.until(() -> Printer.printed.size() == 2, 15000);
		assertTrue(Printer.printed.get(0).contains("[회원용]"));
		String merchant = Printer.printed.get(1);
		assertTrue(merchant, merchant.contains("[가맹점용]") && !merchant.contains("(sign)"));
		// The stub prints the signature image as a "[sign N dots]" marker, and the regex pulls out
		// N. The number must be above 20 and below a quarter of the 128×64 grid, which rules out
		// both a blank image and a filled one.
		int dots = Integer.parseInt(merchant.replaceAll("(?s).*\\[sign (\\d+) dots\\].*", "$1"));
		assertTrue(dots > 20 && dots < 128 * 64 / 4);
	}

	@Test
	public void printerNotInUseOrSwitchedOffIsReported() {
		Printer.pair();
		Printer.on = false;
		startShop("1", "MIC형");
		DisplayResult result = pay("9410123456789010");
		// The main screen's watcher has read the setting, so the check below sees "NOTUSE".
		host.until(() -> "NOTUSE".equals(SmartCcmsMain.btpuse), 2000); // the main screen's watcher has read the setting
		host.click(R.id.btnDRPrint);
		assertEquals("사용안함으로 되어 있습니다.\n메뉴키로 설정변경 가능합니다.", printerAlert());
		ShadowAlertDialog.getLatestDialog().dismiss();

		// Menu item 101 starts a connection attempt. With the printer off, it ends in the toast
		// below, and the print button then reports no connection.
		shadowOf(result).clickMenuItem(101);
		host.until(() -> "프린터에 연결할 수 없습니다.".equals(toast()), 8000);
		host.click(R.id.btnDRPrint);
		assertEquals("연결이 되지 않았습니다.", printerAlert());
		assertEquals(0, Printer.printed.size());
	}

	@Test
	public void printerThatDoesNotAnswerIsReportedThenDropped() {
		Printer.pair();
		Printer.answering = false;
		startShop("1", "MIC형");
		DisplayResult result = pay("9410123456789010");
		shadowOf(result).clickMenuItem(101);
		// State 2 is what KiccCheckConn reports while the stub is paired but not answering. Within
		// 25 seconds the app gives up and the state drops to 0.
		host.until(() -> SmartCcmsMain.kbt.KiccCheckConn() == 2, 8000);
		host.click(R.id.btnDRPrint);
		assertEquals("프린터 상태를 확인해주세요.", printerAlert());
		host.until(() -> SmartCcmsMain.kbt.KiccCheckConn() == 0, 25000);
		assertEquals(0, Printer.printed.size());
	}

	@Test
	public void printerSwitchedOffThenOnIsConnectedAgain() {
		SmartCcmsMain main = connectedPrinter();
		Printer.on = false;
		// Switching the stub off must both drop the connection to 0 and remove the notification.
		// Reconnection is allowed up to 40 seconds.
		host.until(() -> SmartCcmsMain.kbt.KiccCheckConn() == 0 && "".equals(notification(main)), 8000);
		Printer.on = true;
		host.until(() -> "연결되었습니다.".equals(notification(main)), 40000);
	}

	@Test
	public void frameWhoseCrcIsUnder0x80IsPrinted() {
		connectedPrinter();
		int month = new GregorianCalendar().get(Calendar.MONTH) + 1;
		// The frame is rebuilt here as hex, with a header byte that differs between months 3–10
		// and the other months, so it has to be built for the current date.
		String head = "01" + (month > 2 && month < 11 ? "31" : "32") + "1b6100";
		String msg = null;
		for (int i = 0; msg == null; i++) {
			String hex = head + String.format("%x", new java.math.BigInteger(1, ("line " + i).getBytes())) + "1b61000a1b69";
			if (Integer.parseInt(new String(KiccModule.JNIgetKiccCRC(hex)), 16) < 0x80) {
				msg = "line " + i;
			}
		}
		String line = msg;
		SmartCcmsMain.kbt.KiccBTSendMsg(line, null);
		// The stub records each printed line with a trailing newline.
		host.until(() -> Printer.printed.contains(line + "\n"), 3000);
	}

	@Test
	public void exitPowersThePrinterOff() {
		SmartCcmsMain main = connectedPrinter();
		// Going back and confirming the exit dialog empties the activity stack. That must power
		// the stub off and clear the notification.
		main.onBackPressed();
		answer("\n프로그램을 종료하시겠습니까?\n", DialogInterface.BUTTON_POSITIVE);
		host.until(() -> host.stack.isEmpty(), 3000);
		assertTrue(Printer.poweredOff);
		assertEquals("", notification(main));
	}
}
