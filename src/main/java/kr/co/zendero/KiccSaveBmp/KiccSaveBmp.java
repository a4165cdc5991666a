package kr.co.zendero.KiccSaveBmp;

import android.graphics.Bitmap;

public class KiccSaveBmp {
	public static byte[] Image2RawData1024(Bitmap bmp) {
		return new byte[1024];
	}
}
