/*
 * Base for screen-level tests: each test starts the Servers and a fresh Host, then drives the app
 * through real views and dialogs. The helpers chain in order. downloadedShop writes the shop rows
 * and the reader preference, and startShop launches the app and passes the password screen.
 * toCardScreen and pay then walk an order from the credit button to the result screen. Waits go
 * through host.until with a limit in milliseconds, and short host.run calls let posted work finish
 * before the next check.
 */
package kr.co.zendero.easycheckDirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;
import stubs.Servers;

/** The app under its host, with the stand-in servers; what a user sees and does. Drawing is real, as on a phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppCase {
	/**
	 * Rebuilt for each test in startHost and closed in closeHost, so no screen state carries from
	 * one test to the next.
	 */
	protected Host host;

	@Before
	public void startHost() {
		Servers.start();
		host = new Host();
	}

	@After
	public void closeHost() {
		host.close();
	}

	/** The state a shop download and the password screen leave: shop 0123456, password 5678. */
	protected void downloadedShop(String keyIn, String readerType) {
		LogManager db = new LogManager(host.app);
		db.setDelShopinfo();
		db.setShopinfo("0123456", "1234567890", "행복마트", "서울시 중구 세종대로 110", "김행복", "01012345678",
				"127.0.0.1/25740", "127.0.0.1/25240", "1600-0000", keyIn);
		db.setPrelog("0001", "0001", "00000000");
		db.getShopper();
		db.setShopperPassword("5678");
		db.close();
		// Only the reader type is written to shop.ini; other keys there, such as an IC PIN
		// setting, are left as they were.
		host.app.getSharedPreferences("shop.ini", 0).edit().putString("리더기종류", readerType).commit();
	}

	/** Main screen, past the password, of a downloaded shop. */
	protected SmartCcmsMain startShop(String keyIn, String readerType) {
		downloadedShop(keyIn, readerType);
		host.launch();
		host.until(CheckPassword.class, 6000);
		type(R.id.et_optPWDOld, "5678");
		// The password is submitted by an Enter key-down on the field itself, not by a button.
		host.top().findViewById(R.id.et_optPWDOld).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		return host.until(SmartCcmsMain.class, 3000);
	}

	/** Settings tab → the button that opens one of the settings screens. */
	protected void openSetting(SmartCcmsMain main, int button) {
		main.getTabWidget().getChildTabViewAt(3).performClick();
		host.run(50);
		main.getLocalActivityManager().getCurrentActivity().findViewById(button).performClick();
		host.run(50);
	}

	/** Credit button → authorisation number → order confirmed → card screen. */
	protected InputCard toCardScreen() {
		host.click(R.id.main_bt_credit);
		host.until(Acn_AuthNumAgree.class, 2000);
		type(R.id.et_InputAuthNum, "20241215");
		host.click(R.id.bt_ok);
		host.until(DisplayAcnAuth.class, 5000);
		host.click(R.id.btnDRDConfirm);
		return host.until(InputCard.class, 3000);
	}

	/** A line signed on the pad, then OK → result screen. */
	protected DisplayResult signAndApprove(long timeoutMs) {
		InputSign sign = host.until(InputSign.class, 8000);
		View pad = sign.findViewById(R.id.SignView);
		// One stroke from (20,20) to (200,120), with events 10 ms apart, all sharing down time t
		// so they form one gesture.
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 120, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 120, 0));
		host.click(R.id.ibtnSign_Ok);
		return host.until(DisplayResult.class, timeoutMs);
	}

	protected DisplayResult pay(String pan) {
		return pay(pan, "127.0.0.1", null);
	}

	/** Credit button → order → typed card → signature → approval request (at this host), with what happens meanwhile at the card screen → result screen. */
	protected DisplayResult pay(String pan, String approvalHost, Runnable atCardScreen) {
		toCardScreen();
		if (atCardScreen != null) {
			atCardScreen.run();
		}
		// Set only after the card screen and its action, so the earlier steps run against the
		// default host.
		System.setProperty("kicc.host", approvalHost);
		// Splits the number 4-4-4-rest: a 16-digit pan fills four fields of 4, and a 19-digit one
		// puts 7 in the last; fewer than 12 digits throws StringIndexOutOfBoundsException.
		type(R.id.etInputCard_Card1, pan.substring(0, 4));
		type(R.id.etInputCard_Card2, pan.substring(4, 8));
		type(R.id.etInputCard_Card3, pan.substring(8, 12));
		type(R.id.etInputCard_Card4, pan.substring(12));
		type(R.id.etInputCard_ExpiredYear, "30");
		type(R.id.etInputCard_ExpiredMonth, "12");
		host.click(R.id.ibtnInputCard_Ok);
		try {
			return signAndApprove(12000);
		} finally {
			// Reset in finally, so a failed wait or assertion cannot leave later steps aimed at
			// another host.
			System.setProperty("kicc.host", "127.0.0.1");
		}
	}

	/**
	 * No shop is downloaded here, so unless a password was stored the app goes straight to the
	 * main screen.
	 */
	protected SmartCcmsMain startMain() {
		host.launch();
		return host.until(SmartCcmsMain.class, 6000);
	}

	protected String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly, with no key events; text watchers on the field still run, which is
	 * what makes computed fields update.
	 */
	protected void type(int id, String s) {
		((TextView) host.top().findViewById(id)).setText(s);
	}

	/** The dialog on screen shows this message; the user presses the button. */
	protected void answer(String message, int button) {
		// Takes the most recent dialog and fails unless it is showing with exactly this message,
		// then presses the given DialogInterface button.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(button).performClick();
		host.run(50);
	}

	/** A device without a mobile radio, such as a Wi-Fi-only tablet. */
	protected void wifiOnly() {
		// Removes the mobile network entry from the shadow ConnectivityManager, so lookups of
		// TYPE_MOBILE find nothing.
		shadowOf((android.net.ConnectivityManager) host.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
