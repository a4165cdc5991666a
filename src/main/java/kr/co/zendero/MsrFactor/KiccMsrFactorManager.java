package kr.co.zendero.MsrFactor;

import android.content.Context;

public class KiccMsrFactorManager {
	public interface OnMsrFactorCb {
		void onEnd(boolean success);
	}

	public KiccMsrFactorManager(Context context) {
	}

	public void setOnMsrFactorCb(OnMsrFactorCb cb) {
	}

	public void getMSRFactorWithoutDialog(Object unused) {
	}
}
