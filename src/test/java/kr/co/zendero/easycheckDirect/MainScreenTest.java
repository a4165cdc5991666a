/*
 * Drives the app from launch without a downloaded shop: the splash, the password prompt, the main
 * tabs and the call-center dial. It also covers the database upgrade, the credit path to the terms
 * screen and leaving the app. Outside intents such as the dial are checked in host.external.
 */
package kr.co.zendero.easycheckDirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import stubs.Host;

public class MainScreenTest extends AppCase {

	@Test
	public void splashLeadsToMainScreenWithoutPassword() {
		Activity first = host.launch();
		assertTrue(first instanceof Loading);
		// After 1000 ms the splash is still on top; the main screen must follow within a further
		// 4000 ms.
		host.run(1000);
		assertTrue(host.top() instanceof Loading);
		SmartCcmsMain main = host.until(SmartCcmsMain.class, 4000);

		assertEquals(4, main.getTabWidget().getTabCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_bt_credit).getVisibility());
		// With no reader type stored, the reader824 row shows and reader944 is hidden.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main_reader824).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_main_reader944).getVisibility());
		// The version label is the device model followed by _V1.00 (Ver : 1.0).
		assertEquals(Build.MODEL + "_V1.00 (Ver : 1.0)", text(main, R.id.tv_mainver));
	}

	@Test
	public void storedPasswordIsAskedAtStart() {
		// Only a password is stored, with no shop, and that alone brings up CheckPassword.
		LogManager db = new LogManager(host.app);
		db.getShopper();
		db.setShopperPassword("5678");
		db.close();

		host.launch();
		host.until(CheckPassword.class, 5000);
	}

	@Test
	public void tabsShowGuideCallCenterAndSettings() {
		SmartCcmsMain main = startMain();

		main.getTabWidget().getChildTabViewAt(1).performClick();
		host.run(50);
		Activity guide = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(guide instanceof TabGuidance);
		assertTrue(Host.texts(guide.getWindow().getDecorView()).contains(main.getString(R.string.usage_head_1)));

		main.getTabWidget().getChildTabViewAt(2).performClick();
		host.run(50);
		Activity center = main.getLocalActivityManager().getCurrentActivity();
		assertEquals("- 고객센터 : 000-0000-0000", text(center, R.id.tv_AS_Number));
		callCenter(center);
		// The dial intent is the last one recorded in host.external.
		Intent dial = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:000-0000-0000", dial.getDataString());

		main.getTabWidget().getChildTabViewAt(3).performClick();
		host.run(50);
		Activity settings = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(settings instanceof OptionSelect);
		assertEquals("환경설정", text(settings, R.id.topnavi_TV_title));
	}

	/** The call button pressed and released, and the call confirmed. */
	private void callCenter(Activity center) {
		View call = center.findViewById(R.id.btn_TABcall_call);
		long now = SystemClock.uptimeMillis();
		// Sent as raw down and up touches 50 ms apart, not through performClick.
		call.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		call.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		answer("\n연결하시겠습니까?\n", DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void callCenterOnAWifiOnlyTabletIsRefused() {
		// Set before launch, so the app sees no mobile radio from the start.
		wifiOnly();
		SmartCcmsMain main = startMain();
		main.getTabWidget().getChildTabViewAt(2).performClick();
		host.run(50);
		callCenter(main.getLocalActivityManager().getCurrentActivity());
		assertEquals("지원하지 않는 단말기 입니다.", toast());
		// The refusal leaves no outside intent behind.
		assertTrue(host.external.isEmpty());
	}

	@Test
	public void databaseOfAnOlderVersionIsUpgraded() {
		java.io.File file = host.app.getDatabasePath("kicc.db");
		file.getParentFile().mkdirs();
		// An older database at version 5, with two one-column tables, is created before LogManager
		// opens it.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE shopinfo (TID text)");
		old.execSQL("CREATE TABLE sirlog (SIRDATA text)");
		old.setVersion(5);
		old.close();
		LogManager db = new LogManager(host.app);
		// Opening and querying must work on the upgraded file, returning a count of 0 for this
		// model.
		assertEquals(0, db.getMSRFACTORCount("SHW-M110S"));
		db.close();
	}

	@Test
	public void creditWithoutShopDownloadLeadsToTheTerms() {
		startMain();
		host.click(R.id.main_bt_credit);
		answer("\n가맹점다운로드가 필요합니다.\n", DialogInterface.BUTTON_POSITIVE);
		host.until(AuthAgree.class, 2000);

		// OK without ticking the agreement shows a dialog and stays on AuthAgree; ticking
		// bt_agree2 and then OK moves on to AuthSMS.
		host.click(R.id.bt_agree_ok);
		answer("이용 동의에 체크해 주세요", DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.top() instanceof AuthAgree);

		host.click(R.id.bt_agree2);
		host.click(R.id.bt_agree_ok);
		host.until(AuthSMS.class, 2000);
	}

	@Test
	public void backKeyAsksThenEndsTheApp() {
		SmartCcmsMain main = startMain();
		main.onBackPressed();
		answer("\n프로그램을 종료하시겠습니까?\n", DialogInterface.BUTTON_POSITIVE);
		// Leaving must empty the activity stack and leave no location listener registered.
		host.until(() -> host.stack.isEmpty(), 3000);
		assertTrue(shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
	}
}
