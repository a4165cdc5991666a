/*
 * Drives a card reader: an audio-jack (mic) reader reports through MicMsrManager events, and card
 * data can also be entered by hand through the SetKeyIn family. Reader messages reach
 * eventReceived, become numeric codes posted to hdChild, are forwarded to hdMain, and there become
 * state codes for the registered OnMsrReaderCb, while card data goes into static fields. The
 * getters build PSN, card number and track-2 strings from that data once per read and return
 * cached copies after that. All state is static, so every instance shares it. setKiccModule must
 * run first because it creates the services, handlers, receiver and MountThread that the rest
 * uses.
 */
package kicc.msr.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.util.List;

import kicc.module.CommManager;
import kicc.module.Define;

import kr.co.zendero.easycheckDirect.CommonUtil;

public class MsrKiccModule implements IEventHandler<MsgEventArgs> {

	public static StorageManager storageManager;
	public static TelephonyManager telephonyManager;
	public static AudioManager audioManager;
	public static ActivityManager activityManager;
	
	public static String strMsrFlag = "";
	public static String strMsrData = "";
	public static String strTrack2 = "";
	
	public static String PhoneModel = "";
	/**
	 * 1 is the mic reader type that getPSN and MountThread act on; the SetKeyIn, SetPointKeyIn and
	 * SetAppCardIn methods switch it to 2 so the track-2 getters work without a physical read.
	 */
	public static int MsrReaderType=1;
		
	/**
	 * These caches are filled by the first getter call after a read and returned on later calls.
	 * mInitData resets them to empty strings.
	 */
	private static String tmpPsn; // PSN 번호잠시 저장해둘 변수 for loop.
	private static String tmpCard; // 카드번호 잠시 저장해둘 변수 for loop.
	private static String tmpTrack2; // Track2 저장해둘 변수 for loop.
	public static String tmpInitPsn;  // psn정보 저장해둘 스테틱 변수.
	
	
	private static IntentFilter msrInf;
	private static MicMsrManager micMsrManager;
	
	public static MsrReaderReceiver msrRecv;
	public static Context tmpcontext;
	
	public static MsrChkManager msrCheck;
	public static MountThread mountThread;
	
	/**
	 * Values passed as the first argument of OnMsrReaderCb.onMsrReader. hdMain maps each internal
	 * arg1 code to one of these.
	 */
	public static  final int STATE_INIT                = 0;
	public static  final int STATE_READY_OK            = 1;
	public static  final int STATE_READER_CONNECT_FAIL = 2;
	public static  final int STATE_IDLE                = 3;
	public static  final int STATE_TRY_AGAIN           = 4;
	public static  final int STATE_WAIT                = 5;
	public static  final int STATE_DATA_RECEIVING      = 6;
	public static  final int STATE_DATA_CHECK          = 7;
	public static  final int STATE_BATTERY_CHECK       = 10;
	public static  final int STATE_ENC_DATA_COMPLETE   =11;
	public static     final int STATE_PSN_RECEIVING   =12;
	
	
	/**
	 * Each *ChkFlag set to true means the matching getter computes a fresh value on its next call;
	 * false means it returns the cached tmp* value. mInitData sets all of them back to true.
	 */
	private static boolean readFlag = false; //카드 정상적으로 읽었는지 체크하는 플래그
	private static boolean cardChkFlag = true; //getCardNo 리턴할 플래그.
	private static boolean psnChkFlag = true; //getPSN 리턴할 플래그.
	private static boolean track2ChkFlag = true; //getTrack2 리턴할 플래그.
	/**
	 * Makes the first battery report after each mInitData also send STATE_READY_OK.
	 */
	private static boolean firstReadingInfo = true;
	
	private static Handler hdMain;
	private static Handler hdChild;
	
	static Toast toast;
	private OnMsrReaderCb myCallback;
	
	/*
	 * Callback을 등록하는 역할을 합니다.
	 */
	public void setOnMsrReaderCb(OnMsrReaderCb callback){
		// The callback must be set before setKiccModule, or the STATE_INIT notice sent there is
		// lost.
		myCallback = callback;
	}
	
	public void setKiccModule(Context context){ //모듈 메인 실행함수.
		readFlag =false;
		
		tmpcontext = context; // 리시버 작동을 위한 변수.
		initKiccModule(); //MSR READER 변수 초기화
		MsrReaderType=1;
		storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		
	
		msrRecv = new MsrReaderReceiver(); // 동글형 타입, 마이크 타입 분기시키는 리시버
		msrInf = new IntentFilter(); //동글형 리더기가 psn값 안 읽힐때 대처하기 위해ACTION_HEADSET_PLUG 호출.
		msrInf.addAction(Intent.ACTION_HEADSET_PLUG);
		// The receiver is registered here and must be unregistered by destoryKiccModule, which
		// swallows any failure, such as the receiver already being unregistered.
		tmpcontext.registerReceiver(msrRecv, msrInf);
		
		if(myCallback != null){
			myCallback.onMsrReader(STATE_INIT, "초기화 중입니다.");	
		}
		
		CommonUtil.MediaControl=0; //음악 강제종료가 필요한 구간의 플래그이다. 
		
		// The handlers must exist before any reader event arrives, because eventReceived and the
		// worker threads post through hdChild.
		sethdMain();//콜백 함수를 처리하기 위한 핸들러
		mountThread = new MountThread();
		mountThread.start();
	}
	
	public void initKiccModule(){
		mInitData();				// MSR READER 변수 초기화
		CommManager.JNImsrControlInitBuf(); 	// MSR READER 변수 초기화
	}
	
	public void destoryKiccModule(){
		readFlag = false;
		killThread();
		
		// Interrupting ends MountThread's loop, either at its Thread.interrupted() check or
		// through an InterruptedException thrown from its sleep.
		if(!mountThread.isInterrupted())
			mountThread.interrupt();
		
		if(msrRecv != null){
			try{
				tmpcontext.unregisterReceiver(msrRecv); //동글형 리더기가 데이터를 감지 못할 경우 대처해주기 위해(종료할때 해제해주지 않으면 백버튼 누르거나 장시간 사용후 튕길수도 있다.)
			}catch(Exception e){}
			
		}
		
	}
	
	/*
	 * PSN 리턴하는 함수.
	 */
	public String getPSN()
	{
		String psn = "";
		
		if(MsrReaderType==1) // 타입이 1일때만 동작된다. 즉 마이크 타입일때만 동작되게 하기 위해서. 
		{
			if(readFlag)
			{
				if(psnChkFlag)
				{
					// The native PSN is read only once per card read. Later calls reuse tmpPsn
					// until mInitData clears psnChkFlag back to true.
					byte[] bytePsn = CommManager.JNImsrControlGetMicMsrPsn();
					psn = new String(bytePsn);
					
					tmpPsn = psn;
					psnChkFlag=false;
				}else{
					psn = tmpPsn;
				}
			}else{ psn="000000000000";}
		}else{ psn="000000000000";}
		return psn;
	}
	
	/*
	 * CardNo 수신하는 함수.
	 */
	public String getCardNo(){
		String cardNo = "";
		
		if(readFlag)
		{
			if(cardChkFlag)
			{	
				
				// When '=' appears after the first character, the last character is dropped; for
				// example "1234=5678?" gives "1234=5678". Data with no '=', or with '=' at index
				// 0, is returned whole.
				if(strMsrData.indexOf("=")>0)
				{
					cardNo = strMsrData.substring(0, strMsrData.length()-1);
				}else{
					cardNo = strMsrData;
				}
				
				tmpCard=cardNo;
				cardChkFlag=false;
			}else{
				cardNo = tmpCard;
			}
		}
		
		return  cardNo;
	}
	
	/*
	 * Track2 리턴하는 함수.
	 */
	public String getTrack2(){
		String track2 = "";
		
		// Also runs for hand-entered data (type 2) with readFlag still false. In that case 34 is
		// sent instead of 33.
		if(readFlag || MsrReaderType==2)
		{
			if(track2ChkFlag)
			{
				int msrTypeFlag = 33;
				if(!readFlag) msrTypeFlag = 34;
				
				// strMsrFlag is "@" after mInitData and "A" after a successful read. The native
				// result bytes are turned into a hex string.
				byte[] outArray = CommManager.JNImakeMsgCheckCardData(strMsrData.getBytes(), strMsrData.length(), 49, strMsrFlag.charAt(0), msrTypeFlag);
				char[] charArray =  CommonUtil.bytesToHex(outArray);
				
				track2 = new String(charArray);
				tmpTrack2 = track2;
				track2ChkFlag=false;
			}
			else
			{
				track2=tmpTrack2;
			}
		}
		return track2;
	}
	
	public boolean SetKeyIn( String Card, String Expire )
	{
		boolean ret = false;
		String strCardData="";
		MsrReaderType = 2;
		
		strCardData += Card;
		strCardData += String.format("%c",0x1c);
		strCardData += Expire;
		
		strMsrData = strCardData;
		
		// strMsrData is replaced even when Card is empty, but the native buffer is saved only for
		// a non-empty card, and only that case returns true.
		if( Card.length() > 0 )
		{
			CommManager.JNImsrControlSaveMsrData(0, strCardData.getBytes(), strCardData.length(), 1, 4);
			ret = true;
		}
		
		return ret;
	}
	
	
	/**
	 * Same as getTrack2 except that the flag character is the first character of WCC, so an empty
	 * WCC throws StringIndexOutOfBoundsException. It shares tmpTrack2 and track2ChkFlag with the
	 * other track-2 getters, so whichever one runs first after a read sets the value the others
	 * return.
	 */
	public String getPointTrack2(String WCC){
		String track2 = "";
		
		if(readFlag || MsrReaderType==2)
		{
			if(track2ChkFlag)
			{
				int msrTypeFlag = 33;
				if(!readFlag) msrTypeFlag = 34;
				
				byte[] outArray = CommManager.JNImakeMsgCheckCardData(strMsrData.getBytes(), strMsrData.length(), 49, WCC.charAt(0), msrTypeFlag);
				char[] charArray =  CommonUtil.bytesToHex(outArray);
				
				track2 = new String(charArray);
				tmpTrack2 = track2;
				track2ChkFlag=false;
			}
			else
			{
				track2=tmpTrack2;
			}
		}
		return track2;
	}
	
	public boolean SetPointKeyIn( String Card )
	{
		boolean ret = false;
		String strCardData="";
		MsrReaderType = 2;
		
		strCardData += Card;
		// Only the separator follows the card number here; no expiry is appended.
		strCardData += String.format("%c",0x1c);
		
		strMsrData = strCardData;
		
		if( Card.length() > 0 )
		{
			CommManager.JNImsrControlSaveMsrData(0, strCardData.getBytes(), strCardData.length(), 1, 4);
			ret = true;
		}
		
		return ret;
	}
	
	
	public boolean SetAppCardIn( String Card )
	{
		boolean ret = false;
		String strCardData="";
		MsrReaderType = 2;
		
		strCardData += Card;
		
		strMsrData = strCardData;
		
		if( Card.length() > 0 )
		{
			CommManager.JNImsrControlSaveMsrData(0, strCardData.getBytes(), strCardData.length(), 1, 4);
			ret = true;
		}
		
		return ret;
	}
	
	public String getAppCardTrack2(String WCC){
		String track2 = "";
		
		if(readFlag || MsrReaderType==2)
		{
			if(track2ChkFlag)
			{
				// Always 34, whether or not a physical read set readFlag.
				int msrTypeFlag = 34;
				
				byte[] outArray = CommManager.JNImakeMsgCheckCardData(strMsrData.getBytes(), strMsrData.length(), 49, WCC.charAt(0), msrTypeFlag);
				char[] charArray =  CommonUtil.bytesToHex(outArray);
				
				track2 = new String(charArray);
				tmpTrack2 = track2;
				track2ChkFlag=false;
			}
			else
			{
				track2=tmpTrack2;
			}
		}
		return track2;
	}
	
	
	
	
	
	// 모듈 종료 사용법.
	public void stopKiccModule(){
		CommonUtil.MediaControl=0; 	// 액티비티가 종료되기전에 MediaControl을 0으로 바꿔서 음악 강제종료 되는걸 막는다.
	}
	
	// 리더기타입 변경 메소드.
	public void setReaderType(int type)
	{
		MsrReaderType=type;
	}
	
	// 리더기 타입 가져오는 메소드.
	public int getReaderType(){
		return MsrReaderType;
	}
	
	/*
	 * 콜백을 위한 핸들러.
	 */
	public void sethdMain() {
		
		// A no-argument Handler binds to the Looper of the thread that calls sethdMain, so the
		// callbacks run on that thread. arg1 codes with no case produce no callback.
		hdMain = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.arg1) {
					case 1: // 카드 정상 수신
						strMsrFlag = "A";
						readFlag=true;//얘가 리드플래그야.
						// Cuts the data at the first NUL only when that NUL lies between index 1
						// and 36. For example, a NUL at index 20 keeps 20 characters, while one at
						// index 0 or 40 leaves the string as it is.
						int space_pos = strMsrData.indexOf(String.format("%c",0x00));
						
						if(space_pos>0 && space_pos<37)
							strMsrData=strMsrData.substring(0, space_pos);
						
						if(strMsrData.length()>12)
							strTrack2=strMsrData;
						if(myCallback != null)
							myCallback.onMsrReader(STATE_DATA_CHECK, "카드 번호를 확인하세요.");
						break;
					case 2: // 카드 재시도
						if(myCallback != null)
							myCallback.onMsrReader(STATE_TRY_AGAIN, "다시 카드를 읽혀주세요.");
						break;
					case 4: // 리더기 재시작
						// Stops the dongle polling thread that posted this code, then starts a mic
						// reader session.
						if (!msrCheck.isInterrupted())
							msrCheck.interrupt();
						mMsrReadStart(0);
						break;
					case 8: // 리더기 분리
						
						if(myCallback != null)
							myCallback.onMsrReader(STATE_READER_CONNECT_FAIL, "MSR 리더기가 분리 되었습니다.\n 리더기를 연결해 주세요. ");
					
						
						mMsrReadStart(0);
				
						break;
					case 9: // 카드 데이터 수신중
						if(myCallback != null)
							myCallback.onMsrReader(STATE_DATA_RECEIVING, "카드정보 수신 중입니다.");
						break;
					case 12: // 배터리 정보
						// micMsrManager is read here, so this code assumes mMsrReadStart has
						// already created a manager.
						if(myCallback != null)
							myCallback.onMsrReader(STATE_BATTERY_CHECK, micMsrManager.getReaderBattPer()+"");
						if(firstReadingInfo){
							if(myCallback != null)
								myCallback.onMsrReader(STATE_READY_OK, "카드를 읽혀주세요.");
							firstReadingInfo = false;
						}							
						break;
					case 13: // 암호화 카드 데이터 수신 완료
						
						if(myCallback != null)
							myCallback.onMsrReader(STATE_ENC_DATA_COMPLETE, "");
						
						// After encrypted data arrives, the reader session is torn down.
						killThread();
						break;
					case 14://동글형 psn데이터 예외처리
						if(myCallback != null)
							myCallback.onMsrReader(STATE_PSN_RECEIVING, tmpInitPsn);
						break;
					case 80:
						if(myCallback != null)
							myCallback.onMsrReader(STATE_WAIT, "잠시만 기다려 주세요.");
						break;
					case 81:
						if(myCallback != null)
							myCallback.onMsrReader(STATE_WAIT, "대기중입니다.");
						break;
				}
			}
		};
		
		hdChild = new Handler() {
			public void handleMessage(Message msg) {
				// Copies only arg1 into a fresh hdMain message; other fields of msg are dropped.
				Message toMainMsg = hdMain.obtainMessage();
				toMainMsg.arg1 = msg.arg1;
				toMainMsg.sendToTarget();
			}
		};
			
	}
	
	public void mInitData() {
		readFlag =false;
		cardChkFlag=true;
		psnChkFlag=true;
		track2ChkFlag=true;
		firstReadingInfo = true;
		tmpPsn="";
		tmpCard="";
		tmpTrack2="";
		strMsrData = "";
		strTrack2 = "";
		// After this reset, the track-2 flag character is "@" until a successful read sets it to
		// "A".
		strMsrFlag = "@";
	}
	
	/**********************************************************************
	 * 마이크 리더 이벤트 콜백, 우리가 쓰는 디폴트 값은 마이크형 장치다.
	 */
	@Override
	public void eventReceived(Object sender, MsgEventArgs e) { // EventReceiver
		// 마이크 리더기기에서 전달
		
		// 메시지 핸들러 복사본 만들어서 메시지를 보내는 기능
	
		if (e.getMessage().compareTo("ENC CARD RECEIVE") == 0) {
			// This is tested first, so the same text never reaches the classification below.
			Message msg = hdChild.obtainMessage(); 
			msg.arg1 = 13;
			hdChild.sendMessage(msg);
		} else {
			// Only card data is kept in the field that getCardNo and getTrack2 read (below); the
			// control words are tested through this local.
			String strMsrData = e.getMessage();
			
			Vibrator vibe = (Vibrator) tmpcontext.getSystemService(Context.VIBRATOR_SERVICE);
			
			Message msg = hdChild.obtainMessage(); // 메시지 데이터 준비
			
			if( strMsrData.compareTo("DISPLAYCARDREAD") == 0 || strMsrData.compareTo("DISPLAYKEYSEND") == 0 )
			{
				msg.arg1 = 3;
			}
			else if( strMsrData.compareTo("DISPLAYBATTERY") == 0)
			{
				msg.arg1 = 12;
			}
			else if( strMsrData.length() > 1 && strMsrData.indexOf("V") >= 0 )
			{
				tmpInitPsn = strMsrData;
				msg.arg1 = 14;
			}
			else if( strMsrData.length() == 1 && strMsrData.compareTo("C") == 0 )
			{
				msg.arg1 = 9;
			}
			else if( strMsrData.compareTo("MIC RELEASE") == 0 )
			{
				vibe.vibrate(300);
				micMsrManager.stop();
				msg.arg1 = 8;
			}
			else if( strMsrData.compareTo("ENC CARD RECEIVE") == 0 )
			{
				msg.arg1 = 13;
			}
			else if( strMsrData.length() > 12 )
			{
				// 리시버에서 받은 값을 다른 메소드에서 가져오기 위해 글로벌 변수에 대입
				MsrKiccModule.strMsrData = strMsrData;
				vibe.vibrate(600);
				msg.arg1 = 1;
			}
			else
			{
				vibe.vibrate(300);
				msg.arg1 = 2;
			}
			
			hdChild.sendMessage(msg);
		}
	}

	public void mMsrReadStart(int Ind)
	{
		// A value of 1 from the receiver selects the mic path; any other value starts the dongle
		// polling thread.
		if (msrRecv.getMicMsrReaderChk() ==1)	// 마이크 가 연결될시 작동.
		{
			// 마이크 타입일때
			if (!MicMsrManager.isStarted()) {
				mInitData();
				micMsrManager = new MicMsrManager();
				MicMsrManager.msgEvent2.addEventHandler(this); // 서비스 이벤트 등록, 서비스에서 메시지보내면 Receive 함수가 수신함
				micMsrManager.start();
				
				CommonUtil.MsrReaderType = 2;
			} else {
				// Clearing the started flag and then sleeping blocks the calling thread for 500 ms
				// before a new manager is created and started.
				MicMsrManager.setStarted(false);
				
				try {
					  Thread.sleep(500L);	
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mInitData();
				micMsrManager = new MicMsrManager();
				MicMsrManager.msgEvent2.addEventHandler(this);
				micMsrManager.start();// 메시지 쓰레드 시작!
			}
		} 
		else 			// 동글형일때
		{
			msrCheck = new MsrChkManager();
			msrCheck.start();
		}
		
	}

	public void killThread() {
		// The event handler is removed and the manager stopped only while a session is marked as
		// started.
		if (MicMsrManager.isStarted()) {
			MicMsrManager.msgEvent2.removeEventHandler(this);			// 서비스 이벤트 해제
			micMsrManager.stop();
		}
		if (msrRecv != null) {
			// A null msrCheck throws inside this try, and the exception is caught and printed.
			if (msrRecv.getMicMsrReaderChk() == 0) {
				try {
					if (!msrCheck.isInterrupted())
						msrCheck.interrupt();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}		
		
	}

	public String getsModel()
	{
		PhoneModel = Build.MODEL;
		return PhoneModel;
	}
	
	/**********************************************************************
	 * 마이크 리더 체크 쓰레드
	 * 
	 */
	public class MsrChkManager extends Thread // 마이크충전시 판단하기 위한 안드로이드
	{
		public void run() {
			// Polls every second until the receiver reports the mic reader. It then waits 100 ms,
			// posts code 4 once, and exits, and hdMain switches to a mic session on that code.
			while (!Thread.interrupted()) {
				try {
					Thread.sleep(1000L); // 1초가에 한번씩 적용
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				if (msrRecv.getMicMsrReaderChk() == 1) 
				{
					try {
						Thread.sleep(100L); // 0.1초
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					
					Message msg = hdChild.obtainMessage(); 
					msg.arg1 = 4; // 동글형 mic플러그 감지 구분할 수 있는 값.
					hdChild.sendMessage(msg); 
					break;
				}
			}
		}
	}
	
	/*
	 * 액티비티가 onCreate되어서 또는 일시정지에서 재개될때마다 실행되서 마이크상황 판단하는 스레드.
	 */
	public class MountThread extends Thread
	{
		public void run()
		{
			// Every 500 ms, while a type-1 mic reader is active and music is playing, scans the
			// running processes. For the process named Define.PROCCESS_NAME, it broadcasts the
			// stop command when that process is in the foreground and clears the started flag when
			// it is in the background.
			while (!Thread.interrupted()) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// Skips the check until setKiccModule has created the receiver.
				if (msrRecv == null)
					continue;
				
				if (MsrReaderType == 1)
				{
					if (msrRecv.getMicMsrReaderChk() == 1)
					{
						if(audioManager.isMusicActive() && MicMsrManager.isStarted()){ 
							
							List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
							for(int i=0; i<list.size(); i++){ 
							
								ActivityManager.RunningAppProcessInfo info = list.get(i); 
								if(info.processName.equals(Define.PROCCESS_NAME) && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){ 
									Intent intent = new Intent(Define.MUSIC_SERVICE_COMMAND);  
									intent.putExtra(Define.COMMAND, Define.MUSIC_COMMAND_STOP); 
									tmpcontext.sendBroadcast(intent);
								} 
								
								if(info.processName.equals(Define.PROCCESS_NAME) && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
								{
									MicMsrManager.setStarted(false);
								}
								
							}
						}
					}
				}				
			}
		}
	}
	
	/*
	 * 리더기 상태 값들, 에러 메세지들을 콜백으로 넘기기 위한 인터페이스.
	 */
	public static interface OnMsrReaderCb{
		/**
		 * state is one of the STATE_ constants. message is display text, except for
		 * STATE_BATTERY_CHECK, where it is the battery percentage; STATE_PSN_RECEIVING, where it
		 * is the PSN string; and STATE_ENC_DATA_COMPLETE, where it is empty.
		 */
		public void onMsrReader(int state, String message);
	}

}
