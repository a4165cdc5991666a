/*
 * Stores, reads and deletes the R log string through LogManager, opening a new manager with the
 * context from setRlogContext for each call and closing it afterwards. Each call logs its action,
 * and inserts and reads put the length in brackets before the data, e.g. "(3)abc".
 */
package kr.co.zendero.easycheckDirect;

import android.content.Context;

import kicc.module.Define;

public class RLog {
	private static Context RLogConText;
	private static LogManager RLogManager;
	public static void setRlogContext(Context context){
		RLogConText = context;
	}
	public static void setDBRLog(String RData){
		RLogManager = new LogManager(RLogConText);
		RLogManager.setRlog(RData);
		RLogManager.close();
		Define.CustomLog.e("RLOG Insert", String.format("(%d)", RData.length()) + RData);
	}
	public static void delDBRLog(){
		RLogManager = new LogManager(RLogConText);
		RLogManager.setDelRlog();
		RLogManager.close();
		Define.CustomLog.e("RLOG Delete", "RLOG");
	}
	public static String getDBRLog(){
		RLogManager = new LogManager(RLogConText);
		String RLogData = RLogManager.getRlog();
		RLogManager.close();
		Define.CustomLog.e("RLOG Get", String.format("(%d)", RLogData.length()) + RLogData);
		return RLogData;
	}
}
