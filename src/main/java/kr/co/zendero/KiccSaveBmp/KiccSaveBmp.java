/*
 * Scales the bitmap to 128 × 64 without filtering and packs it into 1024 bytes, 64 rows of 16.
 */
package kr.co.zendero.KiccSaveBmp;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns the signature into the printer's raster: 128 x 64 dots, one bit a dot, 16 bytes a row
 * from the top, the leftmost dot in the highest bit, 1 for ink: any dot, in any pen colour, that is
 * not the white background.
 */
public class KiccSaveBmp {
	public static byte[] Image2RawData1024(Bitmap bmp) {
		byte[] raw = new byte[1024];
		Bitmap img = Bitmap.createScaledBitmap(bmp, 128, 64, false);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 128; x++) {
				int c = img.getPixel(x, y);
				if (Color.alpha(c) >= 128 && (c & 0xFFFFFF) != 0xFFFFFF) {
					// For example, dot x = 10, y = 2 sets byte 2 × 16 + 1 = 33 with mask 0x80 >> 2
					// = 0x20; dots with alpha below 128 stay blank.
					raw[y * 16 + x / 8] |= 0x80 >> (x % 8);
				}
			}
		}
		return raw;
	}
}
