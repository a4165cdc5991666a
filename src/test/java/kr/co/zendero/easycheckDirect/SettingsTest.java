/*
 * Checks the settings tab and its screens: the credit options saved and shown again, shop
 * information with the admin-only change of the approval address, refreshes of the MSR and IC
 * factors, and the buttons that need a downloaded shop. The settings tab is an activity embedded
 * in SmartCcmsMain's tab host, so it is taken from the LocalActivityManager after switching tabs.
 * Most saved choices are checked both on screen and in shop.ini, or through ShopInfo after
 * reloading it.
 */
package kr.co.zendero.easycheckDirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Servers;

public class SettingsTest extends AppCase {

	/**
	 * Reads the checked state on whatever activity is currently on top.
	 */
	private boolean checked(int id) {
		return ((CompoundButton) host.top().findViewById(id)).isChecked();
	}

	private int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private Activity settings(SmartCcmsMain main) {
		main.getTabWidget().getChildTabViewAt(3).performClick();
		host.run(50);
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** A factor refresh button is tapped and confirmed; its dialog closes with the result. */
	private void refresh(Activity settings, int button, String title) {
		// Toasts are reset so that a completion toast left over from an earlier refresh cannot
		// satisfy the wait below.
		ShadowToast.reset();
		settings.findViewById(button).performClick();
		host.run(50);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(title, shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The progress dialog must show as soon as the refresh is confirmed and be closed by the
		// time the completion toast appears.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		host.until(() -> "설정값 업데이트가 완료되었습니다.".equals(toast()), 8000);
		assertFalse(progress.isShowing());
	}

	@Test
	public void creditSettingsAreKeptShownAgainAndUsed() {
		SmartCcmsMain main = startShop("1", "MIC형");
		// With the default MIC reader the 824 row shows on the main screen. After switching to IC,
		// the 944 row replaces it.
		assertEquals(View.VISIBLE, shown(main, R.id.ll_main_reader824));
		openSetting(main, R.id.btn_OPSELcredit);
		OptionCredit credit = host.until(OptionCredit.class, 2000);
		assertTrue(checked(R.id.rdbtn_reader_mic) && checked(R.id.rdbtn_pinnotuse) && checked(R.id.rdbtn_btpnotuse));
		// The IC options group and the copy count stay hidden until the IC reader or the printer
		// is chosen.
		assertEquals(View.GONE, shown(credit, R.id.ll_icmsrsetting));
		assertEquals(View.GONE, shown(credit, R.id.rl_printnum));
		host.click(R.id.rdbtn_reader_ic);
		host.click(R.id.rdbtn_pinuse);
		host.click(R.id.rdbtn_msnotuse);
		assertEquals(View.VISIBLE, shown(credit, R.id.ll_icmsrsetting));
		host.click(R.id.btn_optTTConfirm);
		host.until(() -> "설정값 업데이트가 완료되었습니다.".equals(toast()), 8000);
		host.until(SmartCcmsMain.class, 3000);

		assertEquals(View.VISIBLE, shown(main, R.id.ll_main_reader944));
		assertEquals(View.GONE, shown(main, R.id.ll_main_reader824));
		Activity settings = settings(main);
		// With an IC reader, the settings tab hides the MSR refresh button and shows the speed
		// button.
		assertEquals(View.GONE, shown(settings, R.id.btn_msr));
		assertEquals(View.VISIBLE, shown(settings, R.id.btn_OPSELspeed));
		settings.findViewById(R.id.btn_OPSELcredit).performClick();
		host.until(OptionCredit.class, 2000);
		assertTrue(checked(R.id.rdbtn_reader_ic) && checked(R.id.rdbtn_pinuse) && checked(R.id.rdbtn_msnotuse));
		// The choices are kept in shop.ini as "USE" or "NOTUSE" strings.
		assertEquals("USE", host.app.getSharedPreferences("shop.ini", 0).getString("IC비밀번호사용", ""));
		assertEquals("NOTUSE", host.app.getSharedPreferences("shop.ini", 0).getString("EMVMS사용", ""));
	}

	@Test
	public void shopInfoShowsTheShopAndTheAdminSwitchesTheApprovalAddress() {
		SmartCcmsMain main = startShop("2", "MIC형");
		openSetting(main, R.id.btn_OPSELshopinfo);
		host.until(OptionShopinfo.class, 2000);
		assertEquals("행복마트", text(R.id.tvDRDShopName));
		assertEquals("0123456", text(R.id.tvDRDTid));
		// Shop "2" has key-in barred, the same shop that refuses key-in on the card screen.
		assertEquals("사용불가", text(R.id.tvDRDKeyIn));
		assertTrue(text(R.id.tvDRDIP1).startsWith("127.0.0.1/2574"));

		// Three attempts: a null expectation means the password was refused and the address must
		// be unchanged. The next two set a new address.
		String[] expected = { null, "203.0.113.55/25240", "203.0.113.21/25740" };
		String[] typed = { "0000", "ADMIN_PASSWORD_PLACEHOLDER", "ADMIN_PASSWORD_PLACEHOLDER" };
		for (int i = 0; i < typed.length; i++) {
			if (i == 2) { // on a screen opened again, which shows the address with its last digit spread
				host.click(R.id.btnDRDConfirm);
				openSetting(main, R.id.btn_OPSELshopinfo);
				host.until(OptionShopinfo.class, 2000);
			}
			host.top().findViewById(R.id.trDRDIP1).performLongClick();
			AlertDialog admin = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals("비밀번호를 입력하세요.", shadowOf(admin).getMessage().toString());
			((EditText) shadowOf(admin).getView()).setText(typed[i]);
			admin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			host.run(50);
			if (expected[i] == null) {
				assertTrue(text(R.id.tvDRDIP1).startsWith("127.0.0.1/2574"));
				continue;
			}
			assertEquals(expected[i], text(R.id.tvDRDIP1));
			ShopInfo.setShopData(host.app);
			// ShopInfo is reloaded from the database, then only the first 17 characters of its
			// value are compared with the screen.
			assertEquals(expected[i].substring(0, 17), ShopInfo.getShopCreditIP1().substring(0, 17));
		}
	}

	@Test
	public void msrFactorsRefreshShowOnLongPressAndStillCloseAfterADownloadFromSettings() {
		SmartCcmsMain main = startShop("1", "MIC형");
		Activity settings = settings(main);
		refresh(settings, R.id.btn_msr, "MSR 설정값 갱신");
		settings.findViewById(R.id.btn_msr).performLongClick();
		settings.findViewById(R.id.btn_msr).performClick(); // the finger lifts: no refresh this time
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The long press shows the current factors without refreshing them.
		assertEquals("1:1200 / 30:2400 / G:30 / S:512", ((android.widget.TextView) settings.findViewById(R.id.tv_factorvalue)).getText().toString());

		// The shop download runs through agreement, terminal and business ids, a confirmation
		// dialog, and the number the stub merchant server sent by SMS. The text after ':' is typed
		// as the authentication number.
		settings.findViewById(R.id.btn_OPSELshopdown).performClick();
		host.until(AuthAgree.class, 2000);
		host.click(R.id.bt_agree2);
		host.click(R.id.bt_agree_ok);
		host.until(AuthSMS.class, 2000);
		type(R.id.et_optSDTid, "123456");
		type(R.id.et_optSDBizid, "1234567890");
		host.click(R.id.btn_optSDConfirm);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.until(OptionShopdown.class, 8000);
		String sms = Servers.merchant.lastSms;
		type(R.id.et_InputAuthNum, sms.substring(sms.indexOf(':') + 1).trim());
		host.click(R.id.bt_ok);
		host.until(DisplayShopDown.class, 8000);
		host.until(() -> "설정값 업데이트가 완료되었습니다.".equals(toast()), 5000);
		host.click(R.id.btnDRDConfirm);
		host.until(SmartCcmsMain.class, 3000);
		// After a download from settings, a refresh must still close its progress dialog.
		refresh(settings(main), R.id.btn_msr, "MSR 설정값 갱신");
	}

	@Test
	public void icFactorsRefreshFromTheSpeedButton() {
		SmartCcmsMain main = startShop("1", "IC형");
		refresh(settings(main), R.id.btn_OPSELspeed, "ICMSR 설정값 갱신");
	}

	@Test
	public void buttonsThatNeedAShopSaySoBeforeOne() {
		SmartCcmsMain main = startMain();
		Activity settings = settings(main);
		// With no shop downloaded, shop info is hidden. Email, credit and MSR answer with a toast
		// and leave the main screen on top, while the password screen still opens.
		assertEquals(View.GONE, shown(settings, R.id.btn_OPSELshopinfo));
		for (int button : new int[] { R.id.btn_OPSELemail, R.id.btn_OPSELcredit, R.id.btn_msr }) {
			ShadowToast.reset();
			settings.findViewById(button).performClick();
			host.run(50);
			assertEquals("가맹점 다운로드가 필요합니다", toast());
			assertTrue(host.top() instanceof SmartCcmsMain);
		}
		settings.findViewById(R.id.btn_OPSELpassword).performClick();
		host.until(OptionPassword.class, 2000);
	}
}
