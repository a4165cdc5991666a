/*
 * Holds a manual-use flag and a frequency in static fields, starting at "NO" and 0, with plain
 * accessors and no persistence.
 */
package kr.co.zendero.easycheckDirect;

class MsrManual {
	private static String ManualUse = "NO";
	private static int ManualFreq = 0;
	
	public static String getManualUse() {
		return ManualUse;
	}

	public static void setManualUse(String manualUse) {
		ManualUse = manualUse;
	}
	
	public static int getManualFreq() {
		return ManualFreq;
	}

	public static void setManualFreq(int manualFreq) {
		ManualFreq = manualFreq;
	}
	
}
