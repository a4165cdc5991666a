package kicc.hijack.core;

import android.content.Context;

public class ICMsrFactorManager {
	public interface OnICMsrFactorCb {
		void onEnd(boolean success);
	}

	public ICMsrFactorManager(Context context) {
	}

	public void setOnICMsrFactorCb(OnICMsrFactorCb cb) {
	}

	public void getICMSRFactor(Object unused) {
	}

	public void setIni(String rSampling, String rInverse, String pSampling, String pInverse, String sendFreq,
			String recvFreq, String recMode, String rInterval, String pVol, String signal) {
	}

	public void setICMSRAS(String pSampling) {
	}
}
