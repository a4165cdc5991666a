/*
 * Static helpers for the customer code table. setCodeConText must be called first, because every
 * other method opens a new LogManager on that stored context. Each method then does one read or
 * write, closes the manager and logs the value. The log line puts the length in parentheses before
 * the text, so "고객" logs as "(2)고객".
 */
package kr.co.zendero.easycheckDirect;

import android.content.Context;

import kicc.module.Define;

/*
 * 고객정보 조회
 */
class CustomerCode {
    private static Context  CodeConText;
    /**
     * This field is reassigned and closed on every call, so it never holds an open manager between
     * calls.
     */
    private static LogManager CodeManager;
  
    public static void setCodeConText(Context context) {
    	
	    CodeConText = context;
    }
    
    public static void setDBCodeSelect(String CodeSelect, String CusLen, String DisLen, String SpeLen) {
    	
    	CodeManager = new LogManager(CodeConText);
    	CodeManager.setCustomerCode(CodeSelect, CusLen, DisLen, SpeLen);
	    CodeManager.close();
	    
        Define.CustomLog.e("CodeSelect Insert", String.format("(%d)", CodeSelect.length())+CodeSelect);
    }
    
    public static void delDBCodeSelect() {
    	
    	CodeManager = new LogManager(CodeConText);
    	CodeManager.setDelCustomerCode();
	    CodeManager.close();
	    
        Define.CustomLog.e("CodeSelect Delete", "CodeSelect");
    }
    
    /**
     * The log line calls length() on the result, so the value returned by LogManager must not be
     * null.
     */
    public static String getDBCodeSelect() {
    	
    	CodeManager = new LogManager(CodeConText);
    	String CodeSelectData = CodeManager.getCodeSelect();
	    CodeManager.close();
	    
        Define.CustomLog.e("CodeSelect Get", String.format("(%d)", CodeSelectData.length())+CodeSelectData);
        return CodeSelectData;
    }
    
    public static String getDBCustomerCodeLength() {
    	
    	CodeManager = new LogManager(CodeConText);
    	String CodeSelectData = CodeManager.getCustomerCodeLength();
	    CodeManager.close();
	    
        Define.CustomLog.e("CustomerCodeLength Get", String.format("(%d)", CodeSelectData.length())+CodeSelectData);
        return CodeSelectData;
    }
    
    public static String getDBDistributionCodeLength() {
    	
    	CodeManager = new LogManager(CodeConText);
    	String CodeSelectData = CodeManager.getDistributionCodeLength();
	    CodeManager.close();
	    
        Define.CustomLog.e("DistributionCodeLength Get", String.format("(%d)", CodeSelectData.length())+CodeSelectData);
        return CodeSelectData;
    }
    
    public static String getDBSpecialCodeLength() {
    	
    	CodeManager = new LogManager(CodeConText);
    	String CodeSelectData = CodeManager.getSpecialCodeLength();
	    CodeManager.close();
	    
        Define.CustomLog.e("SpecialCodeLength Get", String.format("(%d)", CodeSelectData.length())+CodeSelectData);
        return CodeSelectData;
    }
    
    /**
     * Deletes and then inserts inside one open manager, so the new code replaces the existing
     * entries instead of being added next to them. setDBCodeSelect only inserts.
     */
    public static void setDBAddCodeSelect(String CodeSelect, String CusLen, String DisLen, String SpeLen) {
    	
    	CodeManager = new LogManager(CodeConText);
    	CodeManager.setDelCustomerCode();
    	CodeManager.setCustomerCode(CodeSelect, CusLen, DisLen, SpeLen);
	    CodeManager.close();
	    
        Define.CustomLog.e("CodeSelect Delete", "CodeSelect");
        Define.CustomLog.e("CodeSelect Insert", String.format("(%d)", CodeSelect.length())+CodeSelect);
    }
    
}
