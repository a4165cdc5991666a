package kicc.hijack.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import kicc.module.CommManager;

/**
 * The IC reader's audio settings in ICMSR.ini, as ICMsrModule reads them: downloaded for this
 * phone model from the merchant server (request "H", reply tags 6001-6009), or found by the
 * reader's speed scan.
 */
public class ICMsrFactorManager {
	public interface OnICMsrFactorCb {
		void onEnd(boolean success);
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnICMsrFactorCb callback;

	public ICMsrFactorManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setOnICMsrFactorCb(OnICMsrFactorCb cb) {
		callback = cb;
	}

	/** Runs the download off the UI thread; onEnd comes once, on the UI thread. */
	public void getICMSRFactor(Object unused) {
		new Thread() {
			public void run() {
				Map<Integer, String> f = CommManager.merchantRequest("H", Build.MODEL);
				final boolean ok = f != null && f.containsKey(6009);
				if (ok) {
					setIni(f.get(6003), f.get(6007), f.get(6002), f.get(6001), f.get(6004), f.get(6005), f.get(6006),
							f.get(6008), "15", f.get(6009));
				}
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

	/** Stores a working setting; "set" = "1" lets the next plug-in skip the speed scan. */
	public void setIni(String rSampling, String rInverse, String pSampling, String pInverse, String sendFreq,
			String recvFreq, String recMode, String rInterval, String pVol, String signal) {
		context.getSharedPreferences("ICMSR.ini", Context.MODE_PRIVATE).edit()
				.putString("set", "1")
				.putInt("Sampling", Integer.parseInt(rSampling.trim()))
				.putString("RI", rInverse)
				.putInt("pSampling", Integer.parseInt(pSampling.trim()))
				.putBoolean("PI", !pInverse.equals("0"))
				.putInt("Sendfreq", Integer.parseInt(sendFreq.trim()))
				.putInt("Recvfreq", Integer.parseInt(recvFreq.trim()))
				.putString("RM", recMode)
				.putInt("intv", Integer.parseInt(rInterval.trim()))
				.putString("SIG", signal)
				.commit();
	}

	/**
	 * After repeated failed speed scans: stores the standard setting (reader sampling 8, interval
	 * 36, no inversion) with the phone's sampling, so reading goes on with it (a polarity error
	 * is still corrected while reading) instead of scanning on every plug-in.
	 */
	public void setICMSRAS(String pSampling) {
		setIni("8", "0", pSampling, "0", "44100", "44100", "0", "36", "15", "Sin");
	}
}
