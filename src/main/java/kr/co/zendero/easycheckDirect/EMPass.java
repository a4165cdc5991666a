/*
 * Saves and reads back one email address and password through a LogManager, using a Context shared
 * in a static field. Each call opens a new LogManager, does its work and closes it, so nothing
 * stays open between calls. setEMPassConText must run first, or LogManager receives a null
 * Context.
 */
package kr.co.zendero.easycheckDirect;

import android.content.Context;

import kicc.module.Define;

class EMPass {

	private static EmailAccount EMPassData;
	
	private static Context EMPassConText;
	private static LogManager EMPassManager;

	public static void setEMPassConText(Context context){
		EMPassConText = context;
	}
	
	public static void delDBEMPass(){
  
		EMPassManager = new LogManager(EMPassConText);
		EMPassManager.setDelEMPass();
		EMPassManager.close();		
		
		Define.CustomLog.e("EMPass Delete","EMPass");
		
	}
	
	public static EmailAccount getDBEMPass(){
		
		EMPassData = new EmailAccount();
		EMPassManager = new LogManager(EMPassConText);
		// The fetched account replaces the empty one created above, and its getters are called
		// right away for logging, so a null result would throw here.
		EMPassData = EMPassManager.getEMPass();
		EMPassManager.close();		
		
		Define.CustomLog.e("EMAddress Get",String.format("(%d)", EMPassData.getEmailAddress().length()) + EMPassData.getEmailAddress());
		// Only the password length is logged, never the password itself
		Define.CustomLog.e("EMPass Get",String.format("(%d)", EMPassData.getEmailPassword().length()));
				
		return EMPassData;
		
	}
	
	public static void setDBEmailPass(String EMAddress, String EMPassword){
		
		EMPassManager = new LogManager(EMPassConText);
		// The delete runs on the same manager just before the insert, so the new pair is written
		// after whatever setDelEMPass removes.
		EMPassManager.setDelEMPass();
		EMPassManager.setEMPass(EMAddress, EMPassword);
		EMPassManager.close();
		
		Define.CustomLog.e("EMPass Delete","EMPass");
		// Logs the address after its length, so "abc" is logged as "(3)abc".
		Define.CustomLog.e("EMPass Insert",String.format("(%d)", EMAddress.length()) + EMAddress);
		// Only the password length is logged, never the password itself
		Define.CustomLog.e("EMPass Insert",String.format("(%d)", EMPassword.length()));
	
		
	}
	

	
	public static Context getEMPassConText() {
		return EMPassConText;
	}

	
	
}
