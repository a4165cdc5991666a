/*
 * Same pattern for the encrypted R log data: setRlogEncdataContext must supply the context first.
 * Each insert, delete or read then opens its own LogManager, closes it and logs the action, with
 * inserts and reads prefixing the data length.
 */
package kr.co.zendero.easycheckDirect;

import android.content.Context;

import kicc.module.Define;

public class RLogEncdata {
	private static Context RLogConText;
	private static LogManager RLogManager;
	public static void setRlogEncdataContext(Context context){
		RLogConText = context;
	}
	public static void setDBRLogEncdata(String REncData){
		RLogManager = new LogManager(RLogConText);
		RLogManager.setRlogencdata(REncData);
		RLogManager.close();
		Define.CustomLog.e("RLOGENCDATA Insert", String.format("(%d)", REncData.length()) + REncData);
	}
	public static void delDBRLogEncdata(){
		RLogManager = new LogManager(RLogConText);
		RLogManager.setDelRlogencdata();
		RLogManager.close();
		Define.CustomLog.e("RLOGENCDATA Delete", "RLOGENCDATA");
	}
	public static String getDBRLogEncdata(){
		RLogManager = new LogManager(RLogConText);
		String RLogEncData = RLogManager.getRlogencdata();
		RLogManager.close();
		// The read value must not be null, since its length is logged before it is returned.
		Define.CustomLog.e("RLOGENCDATA Get", String.format("(%d)", RLogEncData.length()) + RLogEncData);
		return RLogEncData;
	}
}
