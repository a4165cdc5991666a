/*
 * Caches one reader parameter set in static fields and moves it between those fields and the
 * LogManager store, keyed by model code. setMSRFactorContext must run first, because every store
 * call builds a LogManager from that saved context, uses it for one operation and closes it. The
 * write methods turn each number into text. They then insert or update, and setMSRFactor picks
 * between the two by whether a row for the model code already exists. getMSRFactor reads a
 * pipe-delimited record back, splits it field by field into the static fields and then reloads the
 * cached reader type in MsrType, while the plain getters and setters only touch the cached values.
 */
package kr.co.zendero.easycheckDirect;

import android.content.Context;

public class MsrFactor {

	/**
	 * Saved by setMSRFactorContext and used to open each LogManager; it stays null until that
	 * call.
	 */
	private static Context MSRLogConText;   
	
	private static LogManager MSRLogManager;

	private static String ModelCode;			//모델코드
	private static int Frequency;
	private static int FrequencyGab;
	private static int ReadSize;
	private static int AA32CheckByte;
	private static int StandByTime;
	private static int Incval1;
	private static int Incval2;
	private static String Reserve1= " ";
	private static String Reserve2= " ";

	
	/**
	 * Frequency_R and Buff start at 0 and 1, the same values getMSRFactor falls back to when their
	 * stored text is not a number.
	 */
	private static int Frequency_R = 0;
	private static int Buff = 1;
	/**
	 * Starts as "0", the same value getReserve3 returns for missing text.
	 */
	private static String Reserve3= "0";
	private static String Reserve4= " ";
	private static String Reserve5= " ";
	
	/**
	 * Result of the last getMSRCountwithMC call, read through getExFlag; false until that method
	 * has run.
	 */
	private static boolean exflag = false;
	
	public static void setMSRFactorContext(Context connText) {                         
		MSRLogConText = connText;  
	}

	/**
	 * Upsert by model code: a zero count inserts a new row and any other count updates the
	 * existing one, so a second call with the same code takes the update path.
	 */
	public static void setMSRFactor(String MODELCODE, int FREQUENCY, int FREQUENCYGAB, int READSIZE, int AA32CheckByte, int STANDBYTIME, int INCVal1, int INCVal2, String resv1, String resv2
			, int FREQ_R, int Buff, String resv3, String resv4,String resv5) {
		// A fresh LogManager is built for each call and closed before returning, so the store is
		// not held open between calls.
		MSRLogManager = new LogManager(MSRLogConText);
		if(MSRLogManager.getMSRFACTORCount(MODELCODE) == 0) {
			MSRLogManager.setMSRFACTOR(MODELCODE, String.valueOf(FREQUENCY), String.valueOf(FREQUENCYGAB), String.valueOf(READSIZE), String.valueOf(AA32CheckByte), String.valueOf(STANDBYTIME)
					,String.valueOf(INCVal1), String.valueOf(INCVal2), resv1, resv2
					,String.valueOf(FREQ_R), String.valueOf(Buff), resv3, resv4,resv5);
		}
		else {
			MSRLogManager.setUPDATEMSRFACTOR(MODELCODE, String.valueOf(FREQUENCY), String.valueOf(FREQUENCYGAB), String.valueOf(READSIZE), String.valueOf(AA32CheckByte), String.valueOf(STANDBYTIME)
					,String.valueOf(INCVal1), String.valueOf(INCVal2), resv1, resv2
					,String.valueOf(FREQ_R), String.valueOf(Buff), resv3, resv4, resv5);
		}
		MSRLogManager.close();
	}
	
	/**
	 * Inserts directly, without the existence check that setMSRFactor makes first.
	 */
	public static void insertMSRFactor(String MODELCODE, int FREQUENCY, int FREQUENCYGAB, int READSIZE, int AA32CheckByte, int STANDBYTIME, int INCVal1, int INCVal2, String resv1, String resv2
			, int FREQ_R, int Buff, String resv3, String resv4,String resv5) {
		MSRLogManager = new LogManager(MSRLogConText);
		MSRLogManager.setMSRFACTOR(MODELCODE, String.valueOf(FREQUENCY), String.valueOf(FREQUENCYGAB), String.valueOf(READSIZE), String.valueOf(AA32CheckByte), String.valueOf(STANDBYTIME)
				,String.valueOf(INCVal1), String.valueOf(INCVal2), resv1, resv2
				,String.valueOf(FREQ_R), String.valueOf(Buff), resv3, resv4,resv5);
		MSRLogManager.close();
	}
	
	/**
	 * Updates directly, with no check that a row for the model code exists.
	 */
	public static void updateMSRFactor(String MODELCODE, int FREQUENCY, int FREQUENCYGAB, int READSIZE, int AA32CheckByte, int STANDBYTIME, int INCVal1, int INCVal2, String resv1, String resv2
			, int FREQ_R, int Buff, String resv3, String resv4,String resv5) {
		MSRLogManager = new LogManager(MSRLogConText);
		MSRLogManager.setUPDATEMSRFACTOR(MODELCODE, String.valueOf(FREQUENCY), String.valueOf(FREQUENCYGAB), String.valueOf(READSIZE), String.valueOf(AA32CheckByte), String.valueOf(STANDBYTIME)
				,String.valueOf(INCVal1), String.valueOf(INCVal2), resv1, resv2
				,String.valueOf(FREQ_R), String.valueOf(Buff), resv3, resv4, resv5);
		MSRLogManager.close();
	}
	
	public static void getMSRFactor(String MODELCODE) {
		String buf;
		
		MSRLogManager = new LogManager(MSRLogConText);

		// A model code with no stored row loads the row saved under "default" instead, so
		// ModelCode then holds whatever code that record carries.
		if(MSRLogManager.getMSRFACTORCount(MODELCODE) > 0) {
			buf = MSRLogManager.getMSRFACTOR(MODELCODE);
		}
		else {
			buf = MSRLogManager.getMSRFACTOR("default");
		}
		
		
		// The record is consumed from the front: each step takes the text before the next "|" and
		// then drops it along with the separator, e.g. "M1|300|..." gives ModelCode "M1" and
		// leaves "300|...". Every field, the last one included, must be followed by "|", since
		// indexOf returning -1 makes substring throw.
		ModelCode = buf.substring(0, buf.indexOf("|"));
		buf = buf.substring(buf.indexOf("|")+1);
		
		// Non-numeric or empty text here throws NumberFormatException out of this method; only
		// Frequency_R and Buff below have fallbacks.
		Frequency = Integer.parseInt(buf.substring(0,buf.indexOf("|")));
		buf = buf.substring(buf.indexOf("|")+1);
		
		FrequencyGab = Integer.parseInt(buf.substring(0,buf.indexOf("|")));
		buf = buf.substring(buf.indexOf("|")+1);
		
		ReadSize = Integer.parseInt(buf.substring(0,buf.indexOf("|")));
		buf = buf.substring(buf.indexOf("|")+1);
		
		AA32CheckByte = Integer.parseInt(buf.substring(0,buf.indexOf("|")));
		buf = buf.substring(buf.indexOf("|")+1);
		
		Incval1 = Integer.parseInt(buf.substring(0,buf.indexOf("|")));
		buf = buf.substring(buf.indexOf("|")+1);
		
		Incval2 = Integer.parseInt(buf.substring(0,buf.indexOf("|")));
		buf = buf.substring(buf.indexOf("|")+1);
		
		StandByTime = Integer.parseInt(buf.substring(0,buf.indexOf("|")));
		buf = buf.substring(buf.indexOf("|")+1);
		
		Reserve1 = buf.substring(0, buf.indexOf("|"));
		buf = buf.substring(buf.indexOf("|")+1);
		
		Reserve2 = buf.substring(0, buf.indexOf("|"));
		buf = buf.substring(buf.indexOf("|")+1);
		
		// Text that is not a number sets 0 instead of failing the whole load.
		try{
		 Frequency_R = Integer.parseInt(buf.substring(0,buf.indexOf("|")));
		 }catch(NumberFormatException ne){
		 	Frequency_R = 0;
		}
		buf = buf.substring(buf.indexOf("|")+1);
	
		// Falls back to 1 when the stored text is not a number.
		try{
			setBuff(Integer.parseInt(buf.substring(0,buf.indexOf("|"))));
			}catch(NumberFormatException ne){
				setBuff(1);
		}
		buf = buf.substring(buf.indexOf("|")+1);
		
		setReserve3(buf.substring(0, buf.indexOf("|")));
		buf = buf.substring(buf.indexOf("|")+1);
		
		setReserve4(buf.substring(0, buf.indexOf("|")));
		buf = buf.substring(buf.indexOf("|")+1);
		
		setReserve5(buf.substring(0, buf.indexOf("|")));
		
		MSRLogManager.close();
		
		// Runs after the store is closed and hands the same context to MsrType, which reads its
		// cached reader type again.
		MsrType.setMsrTypeContext(MSRLogConText);
	}
	
	//length 조회
	public static int getMSRCount() {
		int rtn;
		MSRLogManager = new LogManager(MSRLogConText);
		// Uses getMSRFACTORTCount, a different query from the per-model getMSRFACTORCount used
		// elsewhere in this class.
		rtn = MSRLogManager.getMSRFACTORTCount();
		MSRLogManager.close();
		return rtn;
	}
	
	//modelcode 유무조회
	public static void getMSRCountwithMC(String ModelCode) {
		int rtn;
		MSRLogManager = new LogManager(MSRLogConText);
		rtn = MSRLogManager.getMSRFACTORCount(ModelCode);
		MSRLogManager.close();
		// Reset before the check, so a later call for an absent code clears an earlier true;
		// callers read the answer through getExFlag after this returns.
		exflag = false;
		if(rtn > 0)
		{
			exflag = true;
		}
		
	}
	
	public static boolean getExFlag() {
		return exflag;
	}
	
	public static String getModelCode() {
		return ModelCode;
	}

	public static void setModelCode(String modelCode) {
		ModelCode = modelCode;
	}

	public static int getFrequency() {
		return Frequency;
	}

	public static void setFrequency(int frequency) {
		Frequency = frequency;
	}

	public static int getFrequencyGab() {
		return FrequencyGab;
	}

	public static void setFrequencyGab(int frequencyGab) {
		FrequencyGab = frequencyGab;
	}

	public static int getReadSize() {
		return ReadSize;
	}

	public static void setReadSize(int readSize) {
		ReadSize = readSize;
	}

	public static int getAA32CheckByte() {
		return AA32CheckByte;
	}

	public static void setAA32CheckByte(int aA32CheckByte) {
		AA32CheckByte = aA32CheckByte;
	}

	public static int getIncVal1() {
		return Incval1;
	}

	public static void setIncVal1(int incval1) {
		Incval1 = incval1;
	}
	
	public static int getIncVal2() {
		return Incval2;
	}

	public static void setIncVal2(int incval2) {
		Incval2 = incval2;
	}

	public static int getStandByTime() {
		return StandByTime;
	}

	public static void setStandByTime(int standByTime) {
		StandByTime = standByTime;
	}

	public static String getReserve1() {
		return Reserve1;
	}

	public static void setReserve1(String reserve1) {
		Reserve1 = reserve1;
	}

	public static String getReserve2() {
		return Reserve2;
	}

	public static void setReserve2(String reserve2) {
		Reserve2 = reserve2;
	}

	public static int getFrequency_R() {
		return Frequency_R;
	}

	public static void setFrequency_R(int frequency_R) {
		Frequency_R = frequency_R;
	}

	public static int getBuff() {
		return Buff;
	}

	public static void setBuff(int buff) {
		Buff = buff;
	}

	public static String getReserve3() {
		
		// Null, the text "null" and an empty string all yield "0", so the result is never empty.
		if(Reserve3 == null) 
			return "0";
		if(Reserve3 == "null")
			return "0";
		if(Reserve3.equals("null"))
			return "0";
		if(Reserve3.length() < 1)
			return "0";
		
		return Reserve3;
	}

	public static void setReserve3(String reserve3) {
		
		Reserve3 = reserve3;
	}

	public static String getReserve4() {
		return Reserve4;
	}

	public static void setReserve4(String reserve4) {
		Reserve4 = reserve4;
	}

	public static String getReserve5() {
		return Reserve5;
	}

	public static void setReserve5(String reserve5) {
		Reserve5 = reserve5;
	}
	
}
