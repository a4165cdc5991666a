/*
 * The app's main tabbed home screen. onCreate sets up shared services in public static fields that
 * other screens read, registers a receiver for headset and media events, builds four tabs, starts
 * a polling thread and, if the preference allows, starts GPS updates. The credit button first
 * checks the shop download, then the password, then a standby window after device initialisation,
 * and only then resets message data and opens the authorisation-agreement screen. Every 500 ms,
 * MountThread watches whether the app's process is in the foreground and, when the "ET223사용"
 * preference is "USE", keeps the Bluetooth reader connected on a 20-tick reopen/check cycle. It
 * reports repeated failures to mHandler, which shows the toast or dialog on the UI thread.
 */
package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kicc.hijack.core.MsrReaderReceiver;
import kicc.module.CommManager;
import kicc.module.Define;
import kicc.module.KiccReaderModule;

import kr.co.zendero.KiccBlueTooth.KiccBTModule;

/**
 * Being a TabActivity, the tab host comes from the main layout, and the later tabs host whole
 * activities.
 */
public class SmartCcmsMain extends TabActivity {
	// Shop Control
    public static ShopInfo shopInfo;
    
    /**
     * These system services are set once in onCreate and kept static, so other classes can use
     * them without their own Context.
     */
    public static TelephonyManager telephonyManager;
	public static String PhoneModel;
	
	public static StorageManager storageManager;
	public static  AudioManager audioManager;

    /**
     * Registered in onCreate and unregistered and set to null in onDestroy; the null check there
     * keeps the receiver from being unregistered twice.
     */
    public static MsrReaderReceiver msrRecv;
    private IntentFilter msrInf;
    
    public static ActivityManager activityManager;
    
    protected static boolean _ICflag = false;
    protected static boolean successflag = false;
    public static boolean _isCardAlive;
    
    public static boolean failflag = false;
    /**
     * Reset to 0 every time this screen resumes.
     */
    public static int readerstep = 0;
    /**
     * True lets MountThread reconnect the reader. It is set false after more than three failed
     * cycles, by the dialog's cancel button, or when the thread closes a link itself; the dialog's
     * OK button sets it true again.
     */
    public static boolean bluetoothConnOffflag = true;
    /**
     * Set true when MountThread closes the link because the app's process went to the background,
     * and false again once the process is seen in the foreground; while true, no reconnection is
     * tried.
     */
    public static boolean bluetoothScreenOff = false;
    /**
     * Re-read from shop.ini on every tick of MountThread, so a settings change takes effect within
     * about 500 ms.
     */
    public static String btpuse = "";
    /**
     * Counts failed 20-tick cycles, one per pass through tick 18. It is reset when the link
     * reports state 2 and after each failure report.
     */
    public static int btListenCnt = 0;
    public static KiccReaderModule _kiccModule;
    
    // 메시지 컨트롤
    public static MsgManager msgManager;
    
	/**
	 * Loaded in onCreate and again in onRestart, then used by onResume to choose which reader
	 * layout to show.
	 */
	private String strMsrReaderType = "";
	private String strGpsUse = "";
	private boolean bluetoothChkflag = false;
	/**
	 * Tick counter for the reconnect cycle. Because it is reset at 300, which is a multiple of 20,
	 * the cycle keeps its phase: 300 % 20 is 0, so nothing happens on that tick, the counter
	 * becomes 1, and the next tick reopens.
	 */
	private int btChkCnt = 0;
	
	// Thread 
	private MountThread mountThread;
	
	private Timer mTimer = null;
	private LocationListener gpsListener;
	private TimerTask mTask = null;
	
	
    /**
     * Written by the location callbacks and copied into message fields 809 and 810 as strings.
     */
    private double latitude;
    private double longitude;
	
	public static LocationManager locationManager;
	public static LocationListener locationListener;
	public static KiccBTModule kbt;
	
    // SharedPreferences 관련
    SharedPreferences kiccini;

    // Context 관련
    public static Context mContext = null;
    private TabHost tabhost;
    private TabHost.TabSpec spec1;
    private TabHost.TabSpec spec2;
    private TabHost.TabSpec spec3;
    private TabHost.TabSpec spec4;
    
    private ImageView mIvTabMenu1;
    private ImageView mIvTabMenu2;
    private ImageView mIvTabMenu3;
    private ImageView mIvTabMenu4;
    private ImageButton mButton1;
	private LinearLayout ll_main_reader_824;
	private LinearLayout ll_main_reader_944;
    
    private SharedPreferences spfTransOption;
    AlertDialog alert;
    AlertDialog alert2;
    
    private TextView tvVersion;
    
    private SharedPreferences.Editor editor;
	
	// 빠른화면전환
	public static ArrayList<Activity> Activity_Stack = new ArrayList<Activity>();
	
	/**
	 * Built while the activity is constructed on the main thread, so it runs on the main looper.
	 * That makes it the place where MountThread's messages 3 and 4 can safely show UI.
	 */
	public Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.what == 1)
			{
				customToastShow("ET-223\n" + "사용안함 \n\n" + "으로 설정되었습니다");
			}
			else if(msg.what == 2)
			{
				customToastShow("블루투스를 재시작 해 주세요.\n\n" + "ET-223\n" + "사용안함 \n\n" + "으로 설정되었습니다");
			}
			else if(msg.what == 3)
			{
				customToastShow("ET-223\n연결되지 않았습니다.");
			}
			else if(msg.what == 4)
			{
				customToastShow("ET-223\n연결되지 않았습니다.");
				// Code 4 also asks whether to reconnect; the answer sets bluetoothConnOffflag.
				printAlert();
			}
		}
		
	};
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 타이틀바를 숨김
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before the findViewById calls and getTabHost below.
        setContentView(R.layout.main);
        
        // 마그네틱 생성자 context 그냥 여기서 바로 셋팅
        MsrFactor.setMSRFactorContext(getApplicationContext());
        
        // MainTab이 Create 될때 모든 Activity_Stack를 Clear 한다.
        Activity_Stack.clear();
                
        // kiccini 설정파일
        kiccini = getSharedPreferences("kicc.ini", Activity.MODE_PRIVATE);
        
        // Created before MountThread starts, because the thread calls kbt on every tick.
        kbt = new KiccBTModule(SmartCcmsMain.this);
        
        // 메시지 설정
        msgManager = new MsgManager();
        // Fresh message data before any screen builds a transaction.
        msgManager.initializeMsgData();
        
        // 가맹점일련번호 및 단말기 S/N 설정
        ShopInfo.setShopData(this);
        
        // 대리점정보 설정
        Dealer.getDealer(this);
        
        // RLog 설정
        RLog.setRlogContext(this);
        RLogEncdata.setRlogEncdataContext(this);
        SIRLog.setSIRlogContext(this);
        PreLog.setPreRog(this);
        
    	storageManager = (StorageManager) getSystemService(STORAGE_SERVICE);
    	
    	telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        
        Define.CustomLog.e("[SmartCcmsMain]", String.format("Model : %s", android.os.Build.MODEL));
        
        PhoneModel = android.os.Build.MODEL;
        activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        
        // GPS Setting
        locationListener = new LocationListener(){

            // Each fix is stored and written as decimal strings, for example 37.5 becomes "37.5"
            // in field 809.
            public void onLocationChanged(Location location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                msgManager.setData(809, String.valueOf(latitude));
                msgManager.setData(810, String.valueOf(longitude));
            }

			@Override
			public void onProviderDisabled(String provider) {
				
			}

			@Override
			public void onProviderEnabled(String provider) {
				
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
				
			}
        	
        };
        
        // Defaults apply when shop.ini has no entry: "MIC형" for the reader type and "YES" for GPS.
        spfTransOption = getSharedPreferences("shop.ini", Activity.MODE_PRIVATE);
        
        editor = spfTransOption.edit();
        
		strMsrReaderType = spfTransOption.getString("리더기종류", "MIC형");
  		strGpsUse = spfTransOption.getString("GPS", "YES");
		
    	msrRecv = new MsrReaderReceiver();
		// The receiver listens for headset plug events and for media mount, unmount, share and USB
		// mass-storage changes.
		msrInf = new IntentFilter();
		msrInf.addAction(Intent.ACTION_HEADSET_PLUG);
		msrInf.addAction(Intent.ACTION_MEDIA_MOUNTED);
		msrInf.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		msrInf.addAction(Intent.ACTION_MEDIA_SHARED);
		msrInf.addAction(Intent.ACTION_UMS_CONNECTED);
		msrInf.addAction(Intent.ACTION_UMS_DISCONNECTED);
		registerReceiver(msrRecv, msrInf);
        		
		// MediaControl is 0 here and in onPause, and onRestart sets it to 2.
		CommonUtil.MediaControl = 0;
        CommManager.JNImsrControlInitBuf();
				
		mButton1 = (ImageButton)findViewById(R.id.main_bt_credit);
		mButton1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
		         // If the shop download or password is missing, shopDownCheck has already shown a
		         // dialog and nothing else happens.
		         if (shopDownCheck(SmartCcmsMain.this))
		         {		  
		        	 // 디바이스 초기화 후 대기시간 동안 결제관련 버튼 누를 시 메시지 출력
		        	 
		        	 double startTime = CommonUtil.getCurrentTime();
		        	 // The wait comes from kicc.ini and defaults to 0, which lets any non-negative
		        	 // elapsed time through. For example, with a standbytime of 3000 and 1200
		        	 // elapsed since RecordEndTime, the "initialising" toast is shown and no
		        	 // screen opens.
		        	 int standByTime = kiccini.getInt("standbytime", 0);
		        	 
		        	 if(startTime - CommonUtil.RecordEndTime < standByTime)
		        	 {
		        		 Toast.makeText(SmartCcmsMain.this, "디바이스 초기화 중입니다.", Toast.LENGTH_SHORT).show();
		        	 }
		        	 else
		        	 {
		 	             // Resets the connection indicator and message data, then sets the
		 	             // transaction type before the next screen reads them.
		 	             CommonUtil.ConnectedInd = 0;
		 	             
			        	 msgManager.initializeMsgData();
			        	 msgManager.setTransType(Define.TRTYPE_CREDIT_APPROVAL);
		 	             
		   		         Intent intent = new Intent(SmartCcmsMain.this, Acn_AuthNumAgree.class);
		                 startActivity(intent);
		                 overridePendingTransition(R.anim.fade, R.anim.hold);		        		 
		        	 }
		         }
		         }
		         }
		
	);
			
		
        mIvTabMenu1 = new ImageView(this);
        mIvTabMenu1.setImageResource(R.drawable.tab_menu_home);
        mIvTabMenu2 = new ImageView(this);
        mIvTabMenu2.setImageResource(R.drawable.tab_menu_info);
        mIvTabMenu3 = new ImageView(this);
        mIvTabMenu3.setImageResource(R.drawable.tab_menu_customer);
        mIvTabMenu4 = new ImageView(this);
        mIvTabMenu4.setImageResource(R.drawable.tab_menu_setting);

        // Tab 0 shows a view inside this layout; tabs 1 to 3 each host a separate activity started
        // from its Intent.
        tabhost = getTabHost();
        
        spec1 = tabhost.newTabSpec("First");
        spec1.setContent(R.id.main_first_tab);
        spec1.setIndicator(mIvTabMenu1);
        tabhost.addTab(spec1);

        spec2 = tabhost.newTabSpec("Second");
        spec2.setContent(new Intent(this, TabGuidance.class));
        spec2.setIndicator(mIvTabMenu2);
        tabhost.addTab(spec2);

        spec3 = tabhost.newTabSpec("Third");
        spec3.setContent(new Intent(this, TabCallcenter.class));
        spec3.setIndicator(mIvTabMenu3);
        tabhost.addTab(spec3);
        
        spec4 = tabhost.newTabSpec("Forth");
        spec4.setContent(new Intent(this, OptionSelect.class));
        spec4.setIndicator(mIvTabMenu4);
        tabhost.addTab(spec4);
        
        // global 탭 설정
        Define.global_tabhost = tabhost;
        tabhost.setCurrentTab(0);
        
        // Started after kbt and spfTransOption exist, since the thread reads both.
        mountThread = new MountThread();
        mountThread.start();
        
		// Only the exact string "YES" turns location updates on.
		if(strGpsUse.equals("YES")){
			getGPS();
		}
        
        // 현재 액티비티 초기화
        CommonUtil.CurrentActivity = Define.MAIN_ACTIVITY;
        
        tvVersion = (TextView)findViewById(R.id.tv_mainver);
        
        // If the package lookup fails, the version stays empty and the label ends in "(Ver : )".
        String version="";
		try {
			PackageInfo i = getPackageManager().getPackageInfo(
				getPackageName(), 0);
			version = i.versionName; //Version Name
		} catch (PackageManager.NameNotFoundException e1) {
		}
        
        tvVersion.setText(android.os.Build.MODEL + "_" + getString(R.string.app_version) + " (Ver : " +version+")");
    }
	
    // onCreate 관련 : 미니 GPS 생성자
	private void getGPS(){
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		
		gpsListener = new LocationListener(){

			@Override
			public void onLocationChanged(Location location) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				msgManager.setData(809, String.valueOf(latitude));
				msgManager.setData(810, String.valueOf(longitude));
			}

			@Override
			public void onProviderDisabled(String arg0) {
				
			}

			@Override
			public void onProviderEnabled(String arg0) {
				
			}

			@Override
			public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
				
			}
			
		};
		
		// A minimum time and distance of 0 delivers every GPS fix. The listener is kept in
		// gpsListener so onDestroy can remove it.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0, 0, gpsListener);
		
	}

    // MSR관련...
    @Override
	protected void onResume() {

    	readerstep = 0;
    	
    	// Looked up on each resume; only the exact value "MIC형" shows the 824 layout, and any
    	// other value shows the 944 layout.
    	ll_main_reader_824 = (LinearLayout) findViewById(R.id.ll_main_reader824);
    	ll_main_reader_944 = (LinearLayout) findViewById(R.id.ll_main_reader944);
    	
    	if(strMsrReaderType.equals("MIC형"))
    	{
    		ll_main_reader_824.setVisibility(View.VISIBLE);
    		ll_main_reader_944.setVisibility(View.GONE);
    	}
    	else
    	{
    		ll_main_reader_824.setVisibility(View.GONE);
    		ll_main_reader_944.setVisibility(View.VISIBLE);
    	}
    	
		super.onResume();
	}

    // MSR관련 복귀 가능을 위해 초기화 한다.
    @Override
	protected void onRestart() {
		
    	super.onRestart();

    	// onRestart runs before onResume, so a reader type changed on the settings tab is used
    	// when the layouts are shown next.
    	spfTransOption = getSharedPreferences("shop.ini", Activity.MODE_PRIVATE);
    	strMsrReaderType = spfTransOption.getString("리더기종류", "MIC형");

    	Activity_Stack.clear();
    	
		// Puts the shared card-input globals back into their main-screen state after returning
		// from a transaction screen.
		CommonUtil.MediaControl = 2;
  		CommonUtil.InputCardType = 34;
  		CommonUtil.InputPointCardType = 34;
  		// 현재 액티비티 초기화
        CommonUtil.CurrentActivity = Define.MAIN_ACTIVITY;
  		
	    CommonUtil.MsrReaderType = 4;
	    msgManager.initializeMsgData();
  		
	    CommManager.JNImsrControlInitBuf();
        

		PhoneModel = android.os.Build.MODEL;
		
        // Falls back to "default" so getMSRCountwithMC never receives null.
        if (PhoneModel == null) {
			PhoneModel = "default";
		}
        
        MsrFactor.setMSRFactorContext(getApplicationContext());
        MsrFactor.getMSRCountwithMC(PhoneModel);
		
	}

    @Override
	protected void onDestroy() {
    	if(msrRecv != null)
    	{
    		unregisterReceiver(msrRecv);
    		msrRecv = null;
    	}
    	
    	// Interrupting ends MountThread's loop, either at its flag check or by breaking its sleep.
    	if(!mountThread.isInterrupted())
        {
    		mountThread.interrupt();
        }
    	
        if(gpsListener != null)
        	((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsListener);

        // The Bluetooth link is closed only if KiccCheckConn reports a state above 0.
        if(kbt.KiccCheckConn()>0)
        	kbt.KiccBTClose();
        
		removeDialog(0);
		
		super.onDestroy();
	}

    // MediaControl을 풀어준다.
    @Override
	protected void onPause() {

    	CommonUtil.MediaControl = 0;
    	
		super.onPause();
	}
	
	// 가맹점다운로드 및 비밀번호 등록 여부 확인
	private Boolean shopDownCheck(Context context){
		
		// The shop download is checked before the password. Each failure shows a dialog whose OK
		// button opens the screen that fixes it, and returns false.
		if (ShopInfo.getShopDownload() == false){//가맹점다운로드 여부 체크
			alert = new AlertDialog.Builder(context)
			.setTitle("프로그램정보")
			.setMessage("\n가맹점다운로드가 필요합니다.\n")
			.setPositiveButton("확인", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						
						Intent intent = new Intent(context, AuthAgree.class);
						startActivity(intent);
						dialog.dismiss();
					}
				}).show();
			
			return false;
		} else if (Dealer.getDealerPassword().length() < 1){//비밀번호 등록여부 체크
			alert = new AlertDialog.Builder(context)
			.setTitle("프로그램정보")
			.setMessage("\n비밀번호를 설정해주세요.\n")
			.setPositiveButton("확인", new DialogInterface.OnClickListener(){
				
				public void onClick(DialogInterface dialog, int which){
					
					Intent intent = new Intent(context, RePasswd.class);
					startActivity(intent);
					dialog.dismiss();
				}
			}).show();
			return false;
		}
		
		else {
			return true;
		}
	}
	
	private void printAlert(){
		alert2 = new AlertDialog.Builder(mContext)
		.setTitle("ET-223")
		.setIcon(R.drawable.abt_icon2)
		.setMessage("\n재연결 하시겠습니까.\n")
		.setPositiveButton("확인", new DialogInterface.OnClickListener(){
			// OK allows MountThread to try reconnecting again.
			public void onClick(DialogInterface dialog, int which){
				bluetoothConnOffflag = true;
				dialog.dismiss();
			}
		}).setNegativeButton("취소", new DialogInterface.OnClickListener(){
			// Cancel leaves reconnection off until bluetoothConnOffflag is set true again.
			public void onClick(DialogInterface dialog, int which){
				bluetoothConnOffflag = false;
				dialog.dismiss();
			}
		}).show();
	}
	
	// 새로운 스레드
	public class MountThread extends Thread {
		
		/**
		 * The loop ends either when the interrupt flag is seen or when sleep throws. An interrupt
		 * during sleep clears the flag and throws instead, so the break in the catch is needed to
		 * stop the thread.
		 */
		public void run(){
			
			// 무한 대기
			while(true){
				if(Thread.interrupted())
				{
					break;
				}
											
				try{
					sleep(500);
				}
				catch(InterruptedException e){
					e.printStackTrace();
					break;
				}
				catch(Exception e){
					e.printStackTrace();
					break;
				}
					
                // After more than 3 failed check cycles (about 40 s at 20 ticks of 500 ms each),
                // automatic reconnect is turned off. The UI is then told once. Message 4, which
                // also offers a reconnect dialog, is used on the result screen; otherwise
                // message 3 only shows a toast. The counter is reset so the next report needs
                // another 4 failures.
                if(btListenCnt > 3)
                {
					bluetoothConnOffflag = false;
                	
                	Message msg = new Message();
                	if(CommonUtil.CurrentActivity == Define.DISPLAY_RESULT_ACTIVITY)
                	{
                		msg.what = 4;
                	}
                	else
                	{
                		msg.what = 3;
                	}
                	mHandler.sendMessage(msg);
                	
                	btListenCnt = 0;
                	continue;
                }
				
				btpuse = spfTransOption.getString("ET223사용", "NOTUSE");
				
				// On the MMS screen the foreground/background scan is skipped, so the
				// Bluetooth link is not closed even if the process goes to the background.
				if(CommonUtil.CurrentActivity == Define.MMS_ACTIVITY)
				{
					// 프로세스 확인 안함
				}
				else
				{
					// 호출된 Process 가 백그라운드로 나갈시에 블루투스를 종료시켜준다.
					List<ActivityManager.RunningAppProcessInfo> info = activityManager.getRunningAppProcesses();
					
					// If the app's process is in the foreground, background closing is allowed to
					// end. If it is in the background with a live link, the link is closed and
					// reconnection is blocked.
					for(int i=0; i < info.size(); i++)
					{
						ActivityManager.RunningAppProcessInfo appInfo = info.get(i);
						
						// 호출된 프로세스가 포그라운드면
						if(appInfo.processName.equals(Define.PROCCESS_NAME) && appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
						{
							bluetoothScreenOff = false;
						}
						
						if(appInfo.processName.equals(Define.PROCCESS_NAME) && appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
						{
							if(kbt.KiccCheckConn() > 0)
							{
			                	bluetoothScreenOff = true;	
								kbt.KiccBTClose();
							}
						}
					}
				}
				
                // Reconnect only when the reader is enabled, reconnection is allowed, and the link
                // was not closed for the background.
                if(btpuse.equals("USE") && bluetoothConnOffflag == true && !bluetoothScreenOff)
                {
                    // State 2 counts as connected, so the failure count is cleared.
                    if(kbt.KiccCheckConn() == 2)
                    {            	
                		btListenCnt = 0;
                		
                        if(bluetoothChkflag == true)
                            bluetoothChkflag = false;
                    }
                    else
                    {
                        
                        if(bluetoothChkflag == false)
                            bluetoothChkflag = true;
                        
                        // Within each 20 ticks: on tick 1 a half-open link (state 1) is closed and
                        // then reopened; on tick 18 the failure is counted and, if KiccBTSVC is
                        // negative, Bluetooth is turned off. For example, reopen happens at counts
                        // 1, 21, 41 and checks at 18, 38, 58.
                        if(btChkCnt % 20 == 1)
                        {
                        
                            if(kbt.KiccCheckConn() == 1)
                                kbt.KiccBTClose();
                            
                            kbt.KiccBTOpen("");
                        }
                        else if(btChkCnt % 20 == 18)
                        {
                        	btListenCnt++;
                            // SVC 체크 실패 시 블루투스를 끈다.
                            if(kbt.KiccBTSVC() < 0)
                            {
                                kbt.KiccBTOff();
                            }
                        }
                        
                        if(btChkCnt == 300)
                        {
                            btChkCnt = 0;
                        }
                        
                        btChkCnt++;
                    }
                }
                else
                {
                	// A live link is closed unless the reader is enabled and reconnection was
                	// switched off. For example, with "NOTUSE" it is closed. With "USE" and
                	// bluetoothScreenOff true it is also closed, which sets bluetoothConnOffflag
                	// false, so reconnection stays off even after the process comes back to the
                	// foreground.
                	if(!(btpuse.equals("USE") && bluetoothConnOffflag == false))
                    {
                        if(kbt.KiccCheckConn() > 0)
                        {
                        	bluetoothConnOffflag = false;
                    
    			kbt.KiccBTClose();
                        }
                    }
                }	                    
			}	
			
		}	
	}
	
    /**
     * Runs on the Timer's thread 500 ms after exit is confirmed. It closes a live link, finishes
     * the activity and cancels the timer so the timer thread ends.
     */
    private class task extends TimerTask {
        public void run(){
            
            try
            {
            	if(kbt.KiccCheckConn() > 0)
            	{
            		kbt.KiccBTPowerOff();
            		kbt.KiccBTClose();
            	}

                finish();
                mTimer.cancel();
            }
            catch(Exception E)
            {
                E.printStackTrace();
            }        
        }
    }
		
    
	@Override
	public void onBackPressed(){
		
    	// Exiting asks for confirmation first; cancel only closes the dialog.
    	alert = new AlertDialog.Builder(this)
    	.setTitle("프로그램종료")
		.setMessage("\n프로그램을 종료하시겠습니까?\n")
		.setNegativeButton("취소", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				
				dialog.dismiss();
			}
		}).setPositiveButton("확인", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				
				dialog.dismiss();
				
                // The reader is powered off right away, and the delayed task later closes the link
                // and finishes the activity.
                if(kbt.KiccCheckConn() > 0)
                {
                    kbt.KiccBTPowerOff();
                }
	                
                mTimer = new Timer();
                mTask = new task();
                mTimer.schedule(mTask,500);
			}
		}).show();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
    	
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
    	
    	return super.onPrepareOptionsMenu(menu);
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		return super.onOptionsItemSelected(item);
    }
    
	private void customToastShow(CharSequence msg)
	{

		LayoutInflater inflaterConnect = getLayoutInflater();
       					
       	// Uses a custom toast layout for larger text. It is called from mHandler, so it runs on
       	// the main thread.
       	View layoutConnect = inflaterConnect.inflate(R.layout.toast_layout, (ViewGroup)findViewById(R.id.toast_layout_root));
       	
       	TextView text_connect = (TextView)layoutConnect.findViewById(R.id.toast_text);
       	text_connect.setTextSize(15);
       	text_connect.setText(msg);
		
		Toast toastConnect = new Toast(getApplicationContext());
		// Long duration, so multi-line reader messages stay on screen.
		toastConnect.setDuration(Toast.LENGTH_LONG);
		toastConnect.setView(layoutConnect);
		toastConnect.show();
	}
}
