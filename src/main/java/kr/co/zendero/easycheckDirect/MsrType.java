/*
 * Caches the reader type text from LogManager in a static field, loaded when the context is set
 * and written back on update. Store errors are swallowed: a failed load keeps the previous value,
 * and updateMSRType sets the new value even if its write fails.
 */
package kr.co.zendero.easycheckDirect;

import android.content.Context;

class MsrType {
	
	private static Context MTConText;
	private static LogManager MTLogManager;
	
	private static String msrtype = " ";
	
	public static void setMsrTypeContext(Context connText) {
		MTConText = connText;   
		try{
		MTLogManager = new LogManager(MTConText);
		msrtype = MTLogManager.getMsrType();
		MTLogManager.close();
		}catch(Exception e){}
	}
	
	public static String getMSRType() {
		return msrtype;
	}
	
	public static void updateMSRType(String msrType) {
		try{
		MTLogManager = new LogManager(MTConText);
		MTLogManager.updateMsrType(msrType);
		MTLogManager.close();
		}catch(Exception e){}
		msrtype = msrType;
	}
	
}
