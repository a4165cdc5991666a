package kr.co.zendero.easycheckDirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;
import stubs.Servers;

/** The app under its host, with the stand-in servers; what a user sees and does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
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

	protected void type(int id, String s) {
		((TextView) host.top().findViewById(id)).setText(s);
	}

	/** The dialog on screen shows this message; the user presses the button. */
	protected void answer(String message, int button) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(button).performClick();
		host.run(50);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
