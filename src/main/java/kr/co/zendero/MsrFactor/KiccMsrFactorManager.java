/*
 * getMSRFactorWithoutDialog starts a thread that requests this model's factors and passes the
 * reply to store. The result is then posted to the main looper for the callback. The callback is
 * read only when the result arrives, so one set after the start still receives it; with none set,
 * the result is dropped. The argument is ignored.
 */
package kr.co.zendero.MsrFactor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import kicc.module.CommManager;

import kr.co.zendero.easycheckDirect.MsrFactor;

/**
 * Downloads this phone model's MIC reader factors from the merchant server (request "M", reply
 * tags 5001-5014 in the order of MsrFactor's fields) and stores them: kicc.ini for the reader and
 * the payment button, the msr table through MsrFactor for the settings screen.
 */
public class KiccMsrFactorManager {
	public interface OnMsrFactorCb {
		void onEnd(boolean success);
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnMsrFactorCb callback;

	public KiccMsrFactorManager(Context context) {
		// The application context is kept, so the worker thread holds no activity.
		this.context = context.getApplicationContext();
	}

	public void setOnMsrFactorCb(OnMsrFactorCb cb) {
		callback = cb;
	}

	/** Runs the download off the UI thread; onEnd comes once, on the UI thread. */
	public void getMSRFactorWithoutDialog(Object unused) {
		new Thread() {
			public void run() {
				final boolean ok = store(CommManager.merchantRequest("M", Build.MODEL));
				handler.post(new Runnable() {
					public void run() {
						if (callback != null) {
							callback.onEnd(ok);
						}
					}
				});
			}
		}.start();
	}

	private boolean store(Map<Integer, String> f) {
		// Only the last tag is checked for presence; any other missing tag that is parsed reaches
		// Integer.parseInt(null), which throws NumberFormatException and gives false.
		if (f == null || !f.containsKey(5014)) {
			return false;
		}
		try {
			// Tags 5005-5007 are parsed before the commit, so a bad one writes nothing; the commit
			// comes before 5001-5004, 5010 and 5011 are parsed, so a failure there returns false
			// with kicc.ini already updated.
			SharedPreferences.Editor kiccini = context.getSharedPreferences("kicc.ini", Context.MODE_PRIVATE).edit();
			kiccini.putInt("standbytime", Integer.parseInt(f.get(5005)));
			kiccini.putInt("incval1", Integer.parseInt(f.get(5006)));
			kiccini.putInt("incval2", Integer.parseInt(f.get(5007)));
			kiccini.putString("reserve2", f.get(5009));
			kiccini.putString("reserve3", f.get(5012));
			kiccini.commit();

			MsrFactor.setMSRFactorContext(context);
			MsrFactor.setMSRFactor(Build.MODEL, Integer.parseInt(f.get(5001)), Integer.parseInt(f.get(5002)),
					Integer.parseInt(f.get(5003)), Integer.parseInt(f.get(5004)), Integer.parseInt(f.get(5005)),
					Integer.parseInt(f.get(5006)), Integer.parseInt(f.get(5007)), f.get(5008), f.get(5009),
					Integer.parseInt(f.get(5010)), Integer.parseInt(f.get(5011)), f.get(5012), f.get(5013), f.get(5014));
			MsrFactor.getMSRCountwithMC(Build.MODEL);
			MsrFactor.getMSRFactor(Build.MODEL);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
