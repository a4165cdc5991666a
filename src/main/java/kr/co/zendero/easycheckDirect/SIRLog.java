/*
 * Stores, reads and deletes log rows through LogManager, stamping each new row with the current
 * time as yyyyMMddHHmmss. Each method opens a fresh LogManager on the context saved by
 * setSIRlogContext and closes it before returning, so that context must be set first.
 */
package kr.co.zendero.easycheckDirect;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kicc.module.Define;

public class SIRLog {

	private static LogManager SIRLogManager;
	private static Context SIRLogConText;
	
	public static void setSIRlogContext(Context context){
		SIRLogConText = context;
	}
	
	
	public static void setDBSIRLog(String SIRData, String SIREncData) {
		// The stamp is 14 characters long, the same length getDBSIRLogENC cuts from the front of
		// the log data.
		SimpleDateFormat formater = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
		Date current = new Date();
		String SIRTime = formater.format(current);
		
		SIRLogManager = new LogManager(SIRLogConText);
		SIRLogManager.setSIRlog(SIRTime, SIRData, SIREncData);
		SIRLogManager.close();
	}
	
	
	public static void delDBSIRLog(String SIRTime) {
		SIRLogManager = new LogManager(SIRLogConText);
		SIRLogManager.setDelSelSIRlog(SIRTime);
		SIRLogManager.close();
		Define.CustomLog.e("SIRLOG Delete", "[" + SIRTime + "]");
	}

	
	public static String getDBSIRLog() {
		String SIRLogData = "";
		
		SIRLogManager = new LogManager(SIRLogConText);
		SIRLogData = SIRLogManager.getSIRlog();
		SIRLogData.length();
		SIRLogManager.close();
		
		return SIRLogData;
	}
	
	public static String getDBSIRLogENC() {
		String SIRLogData = "";
		String SIRLogEncData = "";
		
		SIRLogManager = new LogManager(SIRLogConText);
		SIRLogData = SIRLogManager.getSIRlog();
		
		// For a non-empty log, its first 14 characters are the key passed to getSIRlogENC; an
		// empty log skips the lookup and returns "".
		if (SIRLogData.length() > 0) SIRLogEncData = SIRLogManager.getSIRlogENC(SIRLogData.substring(0, 14));
		
		SIRLogManager.close();
		
		return SIRLogEncData;
	}
	
	
}
