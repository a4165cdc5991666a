/*
 * Stand-in for the Android system that hosts the app (Robolectric is the host here): it launches
 * the activities the app starts, in a back stack, runs their lifecycles as the system would, and
 * keeps the main looper running in step with real time. It is also the phone around the app: its
 * number and Google account, its GPS fixes, and the network that sends and receives SMS.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class Host {
	private static final long STEP_MS = 10;
	private long lastStep;
	/** This phone's own number, as the SIM reports it. */
	public static final String PHONE_NUMBER = "+821012345678";

	public final Application app = RuntimeEnvironment.getApplication();
	/** The back stack, bottom first. */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Intents for other apps (dialler, messaging, chooser), in the order they were sent. */
	public final List<Intent> external = new ArrayList<>();

	public Host() {
		grantInstallPermissions();
		ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), android.os.Process.myPid(), null);
		self.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(self));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(PHONE_NUMBER);
		shadowOf(AccountManager.get(app)).addAccount(new Account(Servers.MAIL_ACCOUNT, "com.google"));
	}

	/** The GPS receiver has a fix at this place. */
	public void gpsFix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		run(50);
	}

	/** Lets the app finish what it has under way, then ends every activity still open. */
	public void close() {
		run(300);
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (i == stack.size() - 1) {
				c.pause();
			}
			c.stop();
			c.destroy();
		}
		stack.clear();
	}

	/** An install under targetSdk 22 grants every permission the manifest asks for. */
	private void grantInstallPermissions() {
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
			if (info.requestedPermissions != null) {
				shadowOf(app).grantPermissions(info.requestedPermissions);
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the launcher activity, as tapping the app's icon does. */
	public Activity launch() {
		Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(i);
	}

	/** Starts an activity of the app with this intent, on top of the stack. */
	public Activity start(Intent intent) {
		Class<? extends Activity> cls = activityClass(intent);
		ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (top != null) {
			top.pause();
		}
		// Every intent builds a new instance on top of the stack: launch modes and flags such as
		// FLAG_ACTIVITY_CLEAR_TOP are not looked at, unlike on Android.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.add(c);
		c.setup();
		if (top != null) {
			top.stop();
		}
		return c.get();
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the app for one step: due messages, sent SMS, started activities, finished activities. */
	public void step() {
		// The looper's clock follows real time: what passed since the last step, up to 100 ms.
		long now = System.currentTimeMillis();
		// A gap over 100 ms, such as after a slow step, is cut to 100 ms, so the looper's clock
		// then falls behind real time, which a device's clock never does.
		long passed = lastStep == 0 ? STEP_MS : Math.min(Math.max(now - lastStep, 1), 100);
		lastStep = now;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(passed));
		deliverSms();
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
				start(next);
			} else {
				// Intents for other apps are only recorded; nothing opens for them.
				external.add(next);
			}
		}
		// As the system does: the finished top pauses, the topmost activity left resumes, then the
		// finished ones stop and are destroyed.
		ActivityController<? extends Activity> oldTop = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		List<ActivityController<? extends Activity>> finished = new ArrayList<>();
		for (int i = stack.size() - 1; i >= 0; i--) {
			// No result is handed back to an activity that started this one for a result, whereas
			// Android calls onActivityResult when the started activity finishes.
			if (stack.get(i).get().isFinishing()) {
				finished.add(stack.remove(i));
			}
		}
		if (finished.contains(oldTop)) {
			oldTop.pause();
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).restart().resume();
			}
		}
		for (ActivityController<? extends Activity> c : finished) {
			c.stop();
			c.destroy();
		}
		try {
			Thread.sleep(STEP_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Runs the app for about this many milliseconds. */
	public void run(long ms) {
		for (long t = 0; t < ms; t += STEP_MS) {
			step();
		}
	}

	/** Runs the app until the condition holds; fails after timeoutMs. */
	public void until(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; top is " + top());
			}
			step();
		}
	}

	/** Runs the app until an activity of this class is on top, and returns it. */
	public <T extends Activity> T until(Class<T> cls, long timeoutMs) {
		until(() -> cls.isInstance(top()), timeoutMs);
		return cls.cast(top());
	}

	/** Clicks a view of the top activity as a user would, then lets the app run briefly. */
	public void click(int id) {
		View v = top().findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + id + " on " + top());
		}
		v.performClick();
		run(50);
	}

	/** The SMS the app has sent: number, then text. */
	public final List<String[]> sentSms = new ArrayList<>();

	/** The phone network takes each SMS the app sends and reports it sent (SMS_SENT, RESULT_OK). */
	private void deliverSms() {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		if (sent == null) {
			return;
		}
		sms.clearLastSentTextMessageParams();
		sentSms.add(new String[] { sent.getDestinationAddress(), sent.getText() });
		// Every sent SMS is reported sent with RESULT_OK, and its delivery intent is never fired;
		// a real network can report a failure and does report delivery.
		if (sent.getSentIntent() != null) {
			app.sendOrderedBroadcast(shadowOf(sent.getSentIntent()).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
		}
	}

	/** An SMS arrives from this number, as the phone network delivers it (SMS_RECEIVED). */
	public void receiveSms(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no SMSC address
		pdu.write(0x04); // SMS-DELIVER, no more messages
		pdu.write(from.length());
		pdu.write(0x81);
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(0x00); // protocol
		pdu.write(0x08); // UCS-2
		pdu.writeBytes(new byte[] { 0x62, 0x21, 0x51, 0x21, 0x43, 0x00, 0x00 }); // time stamp
		byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(ud.length);
		pdu.writeBytes(ud);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu.toByteArray() });
		sms.putExtra("format", "3gpp");
		app.sendBroadcast(sms);
		run(50);
	}

	/** A card reader (a plug with a microphone) goes into the headset jack (1) or out of it (0). */
	public static void jack(Context context, int state) {
		Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG);
		plug.putExtra("state", state);
		plug.putExtra("microphone", 1);
		plug.putExtra("name", "reader");
		context.sendStickyBroadcast(plug);
	}

	/** Every text the view tree shows, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
