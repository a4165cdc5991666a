/*
 * Authenticates a plugged-in stub IC reader from the settings screen against the stub key server,
 * and checks how the reader's speed is set when it is first plugged in. The helper and the tests
 * share the reader field so the key written to the stub can be read afterwards.
 */
package kr.co.zendero.easycheckDirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Toast;

import org.junit.Test;

import java.util.List;

import stubs.IcReader;
import stubs.Servers;

public class ReaderAuthTest extends AppCase {
	private IcReader reader;

	/** Settings tab → 리더기 인증, an IC-reader shop with the reader plugged in. */
	private Option_readerauth authScreen() {
		SmartCcmsMain main = startShop("1", "IC형");
		reader = new IcReader(host.app);
		reader.plug();
		// Tab 3 is the settings tab. run(50) lets the switch finish before the embedded activity
		// is taken from the LocalActivityManager.
		main.getTabWidget().getChildTabViewAt(3).performClick();
		host.run(50);
		Activity settings = main.getLocalActivityManager().getCurrentActivity();
		settings.findViewById(R.id.btn_OPSELauth).performClick();
		return host.until(Option_readerauth.class, 3000);
	}

	@Test
	public void readerIsAuthenticatedWithItsKeyFromTheServer() {
		authScreen();
		host.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 3000);
		host.until(() -> "인증이 완료되었습니다.".equals(toast()), 10000);
		host.until(SmartCcmsMain.class, 3000);
		// The key written into the reader must be the one the server issued for its serial.
		assertEquals(Servers.keys.issued.get(IcReader.SERIAL), reader.key);
	}

	@Test
	public void keyServerDownFailsTheAuthentication() {
		authScreen();
		// The host is pointed at an address where no stub answers only after the screen has
		// opened. The finally block restores it so later tests still reach the stubs.
		System.setProperty("kicc.host", "127.0.0.2");
		try {
			host.until(() -> "통신 장애\n인증에 실패하였습니다.".equals(toast()), 10000);
		} finally {
			System.setProperty("kicc.host", "127.0.0.1");
		}
		host.until(SmartCcmsMain.class, 3000);
		assertEquals(null, reader.key);
	}

	private boolean speedToastSince(int from) {
		List<Toast> shown = org.robolectric.Shadows.shadowOf(host.app).getShownToasts();
		for (int i = from; i < shown.size(); i++) {
			// The toast text is read through the shadow's private "text" field.
			if (org.robolectric.util.ReflectionHelpers.<String>getField(org.robolectric.shadow.api.Shadow.extract(shown.get(i)), "text").startsWith("속도가 설정되었습니다")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void readerNeverSpeedSetIsScannedOnceOnPlugIn() {
		startShop("1", "IC형");
		reader = new IcReader(host.app);
		reader.invertedOutput = true;
		reader.plug();
		toCardScreen();
		host.until(() -> "속도가 설정되었습니다.( 8 )".equals(toast()), 20000);
		host.until(() -> "카드를 읽어주세요".equals(toast()), 8000);
		// The completed scan is stored in ICMSR.ini: "set" becomes "1" and PI is true.
		assertEquals("1", host.app.getSharedPreferences("ICMSR.ini", 0).getString("set", ""));
		assertTrue(host.app.getSharedPreferences("ICMSR.ini", 0).getBoolean("PI", false));

		reader.unplug();
		host.until(() -> "리더기가 분리 되었습니다".equals(toast()), 3000);
		// Toasts shown so far are counted, so that only those after the second plug-in are
		// searched. A second plug-in must not start another speed scan.
		int before = org.robolectric.Shadows.shadowOf(host.app).getShownToasts().size();
		reader.plug();
		host.until(() -> "카드를 읽어주세요".equals(toast()), 10000);
		assertFalse(speedToastSince(before));
	}
}
