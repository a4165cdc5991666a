/*
 * Collects a terminal ID, business number and phone number, checks their lengths, and on
 * confirmation either sends an SMS-authentication request to a server or, when Define.RE_PASSWORD
 * is set, compares the entries with stored shop data and opens RePasswd. The network work runs as
 * a TimerTask: a ThreadConnect thread opens the connection, the task polls it for about five
 * seconds, then AuthSMS_Write sends the tagged request, reads the reply and ResponseCode picks the
 * next screen into the shared intent field. A separate thread, thProgress, polls the volatile
 * CommEnd flag and then posts to confirmHandler, which starts that intent on the UI thread.
 * doAuthSMS relies on onCreate (or onRestart) having built commStart and thProgress first, and
 * onStop discards both.
 */
package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import kicc.module.CommManager;
import kicc.module.Define;

/**
 * 전화번호 인증 SMS
 */
public class AuthSMS extends Activity {
	
	/**
	 * Built once in onCreate; its PhoneNumber prefills the phone field.
	 */
	AndroidNetUtil AndroidNetStatus;
    private ImageButton btnBack;
    private ImageButton btnHome;
    private ImageButton btnConfirm;
    private TextView Navi_title;
    private RadioButton rdbtnDeleteYes;
    private RadioButton rdbtnDeleteNo;
    private TableLayout tr_deletelog;
    private EditText etTid;
    private EditText etBizid;
    private EditText etTel;
    
    /*DB 관련 변수*/
	private SharedPreferences shopini;
	private SharedPreferences.Editor editor;
	private SharedPreferences repasswd;
	private LogManager mDb;
	
	TelephonyManager systemService;
	private InputMethodManager immKeyboard;
	
    /*Thread 관련 변수*/
    private volatile boolean CommEnd = false;
	/**
	 * Created fresh for each request in doAuthSMS; the task cancels, purges and nulls it once it
	 * finishes.
	 */
	private Timer timer;
	private TimerTask commStart;
	/**
	 * Receives the empty message from thProgress and starts whatever intent holds at that moment.
	 */
	private Handler confirmHandler;
	/**
	 * Polls CommEnd every 100 ms; rebuilt in onRestart because onStop nulls it.
	 */
	private Thread thProgress;
    
    /**
     * Shared by all three key listeners, so a valid Enter in one field changes how the key-up in
     * another is treated.
     */
    private boolean nextFocus;
    /**
     * The screen to open next; it starts as OptionShopdown and is overwritten by the network task
     * or by the reset-mode check before being started.
     */
    private Intent intent;
    
  //디폴트 0, Aquirer 테이블
 	private int acquirerDB = 0;
 	
 	private boolean rFlag = false;
 	
 	String SHOPNAME;
 	String SHOPMASTER;
 	String TID;
 	String BIZNUM;
 	String ASTEL;
 	String SHOPPHONE;
 	String SHOPADDR;
 	String Credit1IP;
 	String Credit2IP;
 	
 	AlertDialog alert;
    
	
	boolean isRunning = false;
	
    /** Called when the activity is first created.*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: systemService must be set before AndroidNetUtil is built, because its
        // constructor reads the SIM and line number from it.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.option_shopdown);
		systemService = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		AndroidNetStatus = new AndroidNetUtil();
		// Pushes this activity onto the shared stack; the back button and onBackPressed pop the
		// top entry.
		SmartCcmsMain.Activity_Stack.add(this);
		mDb = new LogManager(this);
		ShopInfo.setShopData(this);
		CustomerCode.setCodeConText(AuthSMS.this);
		
		immKeyboard = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		
		intent = new Intent(AuthSMS.this, OptionShopdown.class);
		btnBack = (ImageButton)findViewById(R.id.topnavi_BT_back); 
		btnHome = (ImageButton)findViewById(R.id.topnavi_BT_home);
		Navi_title = (TextView)findViewById(R.id.topnavi_TV_title);
		
		
		rdbtnDeleteYes = (RadioButton)findViewById(R.id.rdbtn_deleteYes);
		rdbtnDeleteNo = (RadioButton)findViewById(R.id.rdbtn_deleteNo);
		tr_deletelog = (TableLayout)findViewById(R.id.tb_logdelete);
		
		btnConfirm = (ImageButton)findViewById(R.id.btn_optSDConfirm);
		
		etTid = (EditText)findViewById(R.id.et_optSDTid);
		etBizid = (EditText)findViewById(R.id.et_optSDBizid);
		etTel = (EditText)findViewById(R.id.et_optSDTel);
		
		// Prefills the phone field with the line number as normalized by
		// CommonUtil.getPhoneNumber.
		etTel.setText(AndroidNetStatus.PhoneNumber);
		/*홈버튼 처리 공통*/
		btnHome.setVisibility(View.GONE);
		
		// In password-reset mode the title changes and the log-deletion table is hidden, since
		// that mode never sends a request.
		if(!Define.RE_PASSWORD)
		{
			Navi_title.setText("가맹점다운로드");
		}
		else
		{
			Navi_title.setText("잠금재설정인증");
			tr_deletelog.setVisibility(View.GONE);
		}
		
		// Log deletion defaults to No.
		rdbtnDeleteNo.setChecked(true);
		
		btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes and removes the top of the shared stack, which is this activity if
                // nothing was pushed after it.
                SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size() - 1).finish();
                SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size() - 1);

            }
        });
		
		//TID 편집 시 엔터 입력 처리
				  nextFocus = false;
				   // On Enter key-down a TID under 6 characters shows a toast and consumes the
				   // event; otherwise focus moves to the business number and false is returned.
				   // For other events the else-if returns false for any key-down, any non-Enter
				   // key or when nextFocus is true, so only an Enter key-up with nextFocus false
				   // is consumed.
				   etTid.setOnKeyListener(new OnKeyListener() {					
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
								if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
									(keyCode == KeyEvent.KEYCODE_ENTER)) {
									
									if(etTid.length() < 6)
									{
										Toast toast = Toast.makeText(AuthSMS.this, "TID 길이를 확인하세요", Toast.LENGTH_SHORT);
												  toast.setGravity(Gravity.CENTER, 0, 0);
												  toast.show();
										nextFocus = false;
									}
									else
									{
										etBizid.requestFocus();
										return false;
									}
								}
								else if ((event.getAction() == KeyEvent.ACTION_DOWN) || 
										 (nextFocus == true) ||
										 (keyCode != KeyEvent.KEYCODE_ENTER)) {
									return false;}
								
								return true;
					        }
				           });
				  
				  //사업자번호 편집 시 엔터 입력 처리
				  nextFocus = false;
				   // Rechecks the TID before the business number so Enter here cannot skip an
				   // invalid TID; when both pass, nextFocus becomes true so the following key-up
				   // is not swallowed.
				   etBizid.setOnKeyListener(new OnKeyListener() {					
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
								if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
									(keyCode == KeyEvent.KEYCODE_ENTER)) {
									
									if(etTid.length() < 6)
									{
										Toast toast = Toast.makeText(AuthSMS.this, "TID 길이를 확인하세요", Toast.LENGTH_SHORT);
												  toast.setGravity(Gravity.CENTER, 0, 0);
												  toast.show();
										
										nextFocus = false;
										etTid.requestFocus();
										return true;
									}
									else if(etBizid.length() < 10)
									{
										Toast toast = Toast.makeText(AuthSMS.this, "사업자 번호 길이를 확인하세요", Toast.LENGTH_SHORT);
												  toast.setGravity(Gravity.CENTER, 0, 0);
												  toast.show();
										
												nextFocus = false;
										etBizid.requestFocus();
										return true;
									}
									else
									{
										nextFocus = true;
									}
									
									return false;
									
								}
								else if ((event.getAction() == KeyEvent.ACTION_DOWN) || 
										 (nextFocus == true) ||
										 (keyCode != KeyEvent.KEYCODE_ENTER)) {
									return false;}
								
								return true;
					        }
				           });
				   
				   //전화번호 편집 시 엔터 입력 처리
				   nextFocus = false;
				   // Same chain as the business-number listener with a third check that the phone
				   // number has at least 10 characters, focusing the first field that fails.
				   etTel.setOnKeyListener(new OnKeyListener() {					
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
								if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
									(keyCode == KeyEvent.KEYCODE_ENTER)) {
									
									if(etTid.length() < 6)
									{
										Toast toast = Toast.makeText(AuthSMS.this, "TID 길이를 확인하세요", Toast.LENGTH_SHORT);
												  toast.setGravity(Gravity.CENTER, 0, 0);
												  toast.show();
										
										nextFocus = false;
										etTid.requestFocus();
										return true;
									}
									else if(etBizid.length() < 10)
									{
										Toast toast = Toast.makeText(AuthSMS.this, "사업자 번호 길이를 확인하세요", Toast.LENGTH_SHORT);
												  toast.setGravity(Gravity.CENTER, 0, 0);
												  toast.show();
										
												nextFocus = false;
										etBizid.requestFocus();
										return true;
									}
									else if(etTel.length() < 10)
									{
										Toast toast = Toast.makeText(AuthSMS.this, "핸드폰번호를 확인하세요", Toast.LENGTH_SHORT);
												  toast.setGravity(Gravity.CENTER, 0, 0);
												  toast.show();
										
												nextFocus = false;
												etTel.requestFocus();
										return true;
									}
									else
									{
										
										nextFocus = true;
									}
									
									return false;
									
								}
								else if ((event.getAction() == KeyEvent.ACTION_DOWN) || 
										 (nextFocus == true) ||
										 (keyCode != KeyEvent.KEYCODE_ENTER)) {
									return false;}
								
								return true;
					        }
				           });
				   
				   btnConfirm.setOnClickListener(new OnClickListener() {
				            @Override
				            public void onClick(View v) {
				            	
				            	// Same checks in the same order as the key listeners; the first
				            	// failure focuses its field and stops, so no dialog or request is
				            	// made.
				            	if(etTid.length() < 6)
								{
									Toast toast = Toast.makeText(AuthSMS.this, "TID 길이를 확인하세요", Toast.LENGTH_SHORT);
											  toast.setGravity(Gravity.CENTER, 0, 0);
											  toast.show();
									
									etTid.requestFocus();
									return;
								}
								else if(etBizid.length() < 10)
								{
									Toast toast = Toast.makeText(AuthSMS.this, "사업자 번호 길이를 확인하세요", Toast.LENGTH_SHORT);
											  toast.setGravity(Gravity.CENTER, 0, 0);
											  toast.show();
									
									etBizid.requestFocus();
									return;
								}
								else if(etTel.length() < 10)
								{
									Toast toast = Toast.makeText(AuthSMS.this, "핸드폰번호를 확인하세요", Toast.LENGTH_SHORT);
											  toast.setGravity(Gravity.CENTER, 0, 0);
											  toast.show();
									
											etTel.requestFocus();
									return;
								}
				            	
				            	// Normal mode shows the number for confirmation and only the
				            	// positive button starts the request through doAuthSMS.
				            	if(!Define.RE_PASSWORD)
								{
				            		alert = new AlertDialog.Builder(AuthSMS.this)
									.setTitle("전화번호 인증 SMS")
									.setMessage(
											"\n" +etTel.getText().toString()+ "\n\n"+
											"위의 전화번호로 SMS를 통해 4자리 인증번호를 보내드립니다." +
											"통신사 사정에 따라 SMS 전송에 다소 시간이 소요될 수 있습니다.\n\n")
									.setPositiveButton("승인",new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											doAuthSMS();
										}
									})
									.setNegativeButton("취소", null).show();
				            		
								}
								else
								{
									// Reset mode: RePasswd opens only when both entries exactly
									// equal the stored TID and business number, with no trimming;
									// any mismatch shows an error dialog and leaves the intent set
									// to RePasswd.
									intent = new Intent (AuthSMS.this, RePasswd.class);
									
									if(etTid.getText().toString().equals(ShopInfo.getShopTID()) &&
											etBizid.getText().toString().equals(ShopInfo.getShopBiznum()))
									startActivity(intent);
									else
										alert = new AlertDialog.Builder(AuthSMS.this)
										.setTitle("사용자 정보 일치 에러")
										.setMessage("정보가 일치하지 않습니다.")
										.setPositiveButton("확인",new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												
											}
										})
										.show();
								}
								
							
				            }
				        });
				   
				   // Created in onCreate, so it is bound to the main thread and can start
				   // activities. It stops the polling thread if still alive, then opens the chosen
				   // intent with a fade transition.
				   confirmHandler = new Handler() {
						public void handleMessage(Message msg) {
							if (thProgress != null && !thProgress.isInterrupted()) {
								thProgress.interrupt();
							}
							
							startActivity(intent);
							overridePendingTransition(R.anim.fade, R.anim.hold);
					    }
					};
					
					// An interruption during the sleep is only printed and the loop continues, so
					// the thread ends solely when CommEnd becomes true; it then posts to the
					// handler and removes progress dialog 0.
					thProgress = new Thread(new Runnable() {
						@Override
						public void run() {		
							while(true) {
								try {
								    Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								
								if(CommEnd) {
									confirmHandler.sendEmptyMessage(0);
									removeDialog(0);
									break;							
								}
							} // while end
						}
					});
					
					// Runs on the Timer's own thread, so the blocking connect and read stay off
					// the UI thread.
					commStart = new TimerTask()
					{
						@Override
						public void run(){
							
				    		/*----------------------------------------------------------------------------------*/		    		
				    		//	SECTION 2 : 서버 접속 요청 (Socket접속요청)
				    		/*----------------------------------------------------------------------------------*/
				    		ThreadConnect SocketConnect = new ThreadConnect();
				    		
				    		SocketConnect.start();
							
							// Counts 100 ms sleeps up to 50, so the wait gives up after about five
							// seconds; if the connection reports 1 after 1.2 s, the loop ends
							// around the thirteenth check.
							int timeCnt = 0;
							/*----------------------------------------------------------------------------------*/		    		
				    		//	SECTION 2 : 서버와의 "접속연결" 여부 확인
				    		/*----------------------------------------------------------------------------------*/
							while( SocketConnect.ConnectedInd == 0 )
							{
								//----- 응답이 없으면 종료(타임 OUT 처리)
								timeCnt++;									
								if( timeCnt >= 50 ) //약 50*0.1초 = 5초
								{
									break;
								}
								
								//----- 시간 지연 요청
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									SocketConnect.interrupt();
									break;
								}
							}
							// The connect thread is interrupted whether it succeeded, timed out or
							// the wait was interrupted.
							SocketConnect.interrupt();
							
							/*----------------------------------------------------------------------------------*/		    		
				    		//	SECTION 3 : 전송
				    		/*----------------------------------------------------------------------------------*/
				    		if( SocketConnect.ConnectedInd == 1 )
							{
								// Only a ConnectedInd of exactly 1 counts as connected; a timeout
								// (still 0) or any other value takes the failure branch.
								AuthSMS_Write();
							}
							else
							{
								/*----------------------------------------------------------------------------------*/		    		
					    		//	접속실패화면 이동(장애알림예외처리)
					    		/*----------------------------------------------------------------------------------*/
								Define.CustomLog.e("Shop Result--------->", "연결 실패");
								// Connection failure routes to DisplayShopDown with the SMS error
								// type.
								intent = new Intent(AuthSMS.this, DisplayShopDown.class);
								intent.putExtra("Etype", "SMS");
								intent.putExtra("Error", "연결 실패");
							}
				    		
				    		// Set only after intent has its final value, so thProgress and
				    		// confirmHandler start the screen chosen by this run.
				    		CommEnd = true;
				    		// The timer is released here; doAuthSMS creates a new one for the next
				    		// request.
				    		timer.cancel();
				    		timer.purge();
				    		timer = null;
				    	}
					};
			
    }
    
    /**
     * Shows the progress dialog, clears CommEnd so thProgress waits for this run, schedules
     * commStart after 100 ms and starts the polling thread.
     */
    private void doAuthSMS()
    {
    	// Dialog 0 comes from onCreateDialog and is removed by thProgress once CommEnd is set.
    	showDialog(0);	//Thread를 돌리기 위한 Dialog!
		
		rFlag = true;
		CommEnd = false;
	
		timer = new Timer();
		timer.schedule(commStart, 100);
		thProgress.start(); 
    }
    
	/**
	 * Builds a 2048-byte packet: the first 20 bytes are a flag array with indices 1 to 11 set to 1
	 * and the rest zero, and the text request is copied in at offset MAX_TAG. It writes MAX_TAG
	 * plus the request length, reads one reply, closes the connection and passes the parsed code
	 * to ResponseCode.
	 */
	public int AuthSMS_Write() {
		
		int dpos = 0;
		int MAX_TAG = 1000;
		char[] ShopdownBITMAP = new char[20];
		
		ShopdownBITMAP[1] = 1;
		ShopdownBITMAP[2] = 1;
		ShopdownBITMAP[3] = 1;
		ShopdownBITMAP[4] = 1;
		ShopdownBITMAP[5] = 1;
		ShopdownBITMAP[6] = 1;
		ShopdownBITMAP[7] = 1;
		ShopdownBITMAP[8] = 1;
		ShopdownBITMAP[9] = 1;
		ShopdownBITMAP[10] = 1;
		ShopdownBITMAP[11] = 1;
		
		byte[] dst_array = new byte[2048];
		
		for(dpos=0;dpos<2048;dpos++)
		{
			dst_array[dpos] = 0x00;
		}
		
		for(int i=0;i<ShopdownBITMAP.length;i++)
		{
			//----- 1. Send Data
			dst_array[i] = (byte) ShopdownBITMAP[i];
		}
		
		new AndroidNetUtil();
		
		// Each field is a 3-digit tag, a zero-padded 4-digit length and the value; for example a
		// business number of 1234567890 becomes 003, 0010, 1234567890.
		String Shop_Req = "0010001S";
		Shop_Req += "00200011";
		Shop_Req += "003";
		Shop_Req += String.format("%04d", etBizid.length());
		Shop_Req += etBizid.getText();
		
		String tmpTid = etTid.getText().toString();
		
		// Adds exactly one leading zero to a TID under 7 characters, so a 6-character TID 123456
		// is sent as 0123456 with length 0007; longer TIDs are sent as typed.
		if(tmpTid.length() < 7)
		{
			tmpTid = "0" + tmpTid;
		}
		
		Shop_Req += "004";
		Shop_Req += String.format("%04d", tmpTid.length());
		Shop_Req += tmpTid;
		Shop_Req += "005";
		Shop_Req += String.format("%04d", etTel.getText().length());
		Shop_Req += etTel.getText().toString();
		// The last field carries the 7-character text ANDROID, matching its length 0007.
		Shop_Req += "006";
		Shop_Req += "0007";
		Shop_Req += "ANDROID";
		
		/*----------------------------------------------------------------------------------*/
		//	전문 작성 시 TID 및 사업자번호 수집
		/*----------------------------------------------------------------------------------*/
		SmartCcmsMain.msgManager.setData(821, tmpTid);
		// Stores the padded TID and the raw business number in msgManager while the request is
		// being built.
		SmartCcmsMain.msgManager.setData(822, etBizid.getText().toString());
		/*----------------------------------------------------------------------------------*/
		
		System.arraycopy(Shop_Req.getBytes(), 0, dst_array, MAX_TAG, Shop_Req.length());
		
		//write.
		CommManager.JNIcommControlNetWrite((char) 0x02, (char) 0x01, dst_array, MAX_TAG + Shop_Req.length());
		
		//read.
		byte[] CommReadBuff = CommManager.JNIcommControlNetRead_Shop((char) 0x02, (char) 0x01, 30, 500, (char) 0x02);	
		
		// The connection is closed after one read, so each request opens its own connection
		// through ThreadConnect.
		CommManager.JNIcommControlNetClose();
		
		String strLength;
		int readLength;
		try {
			Log.e("@@@@@@@@@@@@ CommReadBuff", new String(CommReadBuff,"KSC5601"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The first up to four bytes are read as a decimal length; any text that is not a number
		// makes readLength 0.
		strLength = new String(CommReadBuff,0,Math.min(4, CommReadBuff.length));
		try {
			readLength = Integer.valueOf(strLength).intValue();
		} catch (NumberFormatException e) {
			readLength = 0;
		}
		
		// Takes readLength minus 1 characters after the length prefix only when they fit in the
		// buffer; a reply of 0005 followed by 0000 and one more byte gives readLength 5 and the
		// code 0000. Short or malformed replies pass an empty code.
		if(readLength > 4 && readLength - 1 <= CommReadBuff.length - 4){
			ResponseCode(new String(CommReadBuff,4,readLength-1));
		} else {
			ResponseCode("");
		}
		Define.CustomLog.i("[ShopdownResponse]", String.format("Len=%d",readLength));
		
		// Always returns 0; the outcome is carried by intent, not the return value.
		return 0;
	}
	
	/**
	 * Only sets intent: 0000 leads to OptionShopdown with the phone number as SHOPTEL, 9999 to
	 * DisplayShopDown with an unregistered error, and anything else, including an empty code, to
	 * DisplayShopDown with a generic error.
	 */
	public void ResponseCode(String Code) {

		if ( Code.equals("0000") )
		{
			Define.CustomLog.e("Shop Result--------->", "성공");
			intent = new Intent(AuthSMS.this, OptionShopdown.class);
			intent.putExtra("SHOPTEL", etTel.getText().toString());
			
		}
		else
		{
			/*----------------------------------------------------------------------*/
			//	미등록 및 기타 에러 시 결과 화면 전환(예외처리)
			/*----------------------------------------------------------------------*/
			if ( Code.equals("9999") )
			{
				intent = new Intent(AuthSMS.this, DisplayShopDown.class);
				intent.putExtra("Error", "원장 미등록");
				intent.putExtra("Etype", "SMS");
			}
			else
			{
				intent = new Intent(AuthSMS.this, DisplayShopDown.class);
				intent.putExtra("Etype", "SMS");
				intent.putExtra("Error", "기타 에러");
			}

		}
	}
	
	/**
	 * Uses only the low byte of the code; 0xF2 and 0xF7 overwrite the Error extra on the current
	 * intent, and other values leave it unchanged.
	 */
	public void ResponseError(int Error) {
		
		switch( Error & 0xFF )
		{
			case 0xF2:
				Define.CustomLog.e("Shop Result--------->", "지역번호틀림");
				intent.putExtra("Error", "TID/전화번호 불일치");
				
				break;
			case 0xF7:
				Define.CustomLog.e("Shop Result--------->", "미등록 또는 사업자번호 오류");
				intent.putExtra("Error", "TID 미등록");
				
				break;		
		}
	}
	
    /**
     * Reads mobile and Wi-Fi connection state plus SIM operator details and the line number at
     * construction; nothing is refreshed afterwards.
     */
    public class AndroidNetUtil {
        public boolean is3g;
        public boolean isWifi;
        public String sSimOperator;
        public String sSimOperatorName;
        public String PhoneNumber;

        public AndroidNetUtil() {

            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A device without a mobile network type can return null here, so is3g is false in
            // that case.
            is3g = mobile != null && mobile.isConnectedOrConnecting();
            isWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();

            sSimOperator = systemService.getSimOperator();
            sSimOperatorName = systemService.getSimOperatorName();
            PhoneNumber = CommonUtil.getPhoneNumber(systemService.getLine1Number());

        }
    }
    
	/**
	 * Makes one connect call on its own thread; ConnectedInd stays 0 until the call returns, which
	 * is what the task's wait loop polls.
	 */
	public class ThreadConnect extends Thread
	{
		public int ConnectedInd = 0;
		public void run(){
			ConnectedInd = CommManager.JNIcommControlNetConnect((char) 0x01, "203.0.113.21/24100");
		}
	}
	/**
	 * Pops the shared activity stack the same way as the on-screen back button.
	 */
	@Override
	public void onBackPressed() {
		/*활동 스택에 현재 Activity를 삭제한다*/
		/*활동 스택의 가장 상단 Activity를 맨 마지막 삭제가 되므로 가장 위의 Activity를 삭제한다*/
		SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size() - 1).finish();
		//사용한 Activity를 스택에서 삭제한다
		SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size() - 1);
	}
    
    /**
     * Only id 0 yields a dialog, showing the custom progress layout; any other id returns null.
     */
    @Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);

		Dialog dlg = null;
		
		switch (id) {
			case 0:
				dlg = new AlertDialog.Builder(this)
					.setView(createCustomView())
					.create();

				break;
		} // switch end
		return dlg;
	} // createDialog end

	@Override
	public void onPrepareDialog(int id, Dialog dlg) 
	{
		super.onPrepareDialog(id, dlg);
	} // onPrepareDialog end
	
	/**
	 * Inflates the progress layout used as the body of dialog 0.
	 */
	private View createCustomView() 
	{
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.progress_dialog2, (ViewGroup) findViewById(R.id.dialog_root2));

		return layout;
	}
	
	/**
	 * Releases the LogManager opened in onCreate before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		mDb.close();
		super.onDestroy();
		
		removeDialog(0);
	}
	
	/**
	 * Cancels and drops the task and polling thread; a cancelled TimerTask cannot be scheduled
	 * again, so onRestart must build new ones.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		isRunning = false;
		
		thProgress = null;
		commStart.cancel();
		commStart = null;
		
	}
	
	/**
	 * Rebuilds the polling thread and the network task exactly as onCreate does, so a request can
	 * be made after the activity returns from being stopped.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		
		thProgress = new Thread(new Runnable() {
			@Override
			public void run() {		
				while(true) {
					try {
					    Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					if(CommEnd) {
						confirmHandler.sendEmptyMessage(0);
						removeDialog(0);
						break;							
					}
				} // while end
			}
		});
		
		commStart = new TimerTask()
		{
			@Override
			public void run(){
				
	    		/*----------------------------------------------------------------------------------*/		    		
	    		//	SECTION 2 : 서버 접속 요청 (Socket접속요청)
	    		/*----------------------------------------------------------------------------------*/
	    		ThreadConnect SocketConnect = new ThreadConnect();
	    		
	    		SocketConnect.start();
				
				int timeCnt = 0;
				/*----------------------------------------------------------------------------------*/		    		
	    		//	SECTION 2 : 서버와의 "접속연결" 여부 확인
	    		/*----------------------------------------------------------------------------------*/
				while( SocketConnect.ConnectedInd == 0 )
				{
					//----- 응답이 없으면 종료(타임 OUT 처리)
					timeCnt++;									
					if( timeCnt >= 50 ) //약 50*0.1초 = 5초
					{
						break;
					}
					
					//----- 시간 지연 요청
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						SocketConnect.interrupt();
						break;
					}
				}
				SocketConnect.interrupt();
				
				/*----------------------------------------------------------------------------------*/		    		
	    		//	SECTION 3 : 전송
	    		/*----------------------------------------------------------------------------------*/
	    		if( SocketConnect.ConnectedInd == 1 )
				{
					AuthSMS_Write();
				}
				else
				{
					/*----------------------------------------------------------------------------------*/		    		
		    		//	접속실패화면 이동(장애알림예외처리)
		    		/*----------------------------------------------------------------------------------*/
					Define.CustomLog.e("Shop Result--------->", "연결 실패");
					intent = new Intent(AuthSMS.this, DisplayShopDown.class);
					intent.putExtra("Etype", "SMS");
					intent.putExtra("Error", "연결 실패");
				}
	    		
	    		CommEnd = true;
	    		timer.cancel();
	    		timer.purge();
	    		timer = null;
	    	}
		};
	}
}
