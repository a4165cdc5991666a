/*
 * Guards the main screen behind the dealer password. onCreate prepares the reader module and reads
 * shop.ini, stores a default customer code once and loads the dealer from the database. For
 * MIC-type readers it then decides whether to ask the reader for its MSR setting values. The
 * dialog opened for that request is closed by the module's callback. Pressing Enter in the
 * password field runs checkComplete, which sets Define.PASSWORD_OK and opens SmartCcmsMain on a
 * match. onDestroy unregisters the callback and destroys the module.
 */
package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Calendar;

import kicc.module.Define;
import kicc.module.KiccReaderModule;

public class CheckPassword extends Activity {

	private EditText etOldpwd;
    private String mod = "";
    private String pCol1 = "";
	private String pValue1 = "";
	private String pCol2 = "";
	private String pValue2 = "";
	private SharedPreferences shopini;
	private SharedPreferences.Editor editor;
	/**
	 * This field is static, so all instances of this activity share one module. Each onCreate
	 * replaces it.
	 */
	private static KiccReaderModule kiccReaderModule;
	
	private LogManager mDb;
	public StorageManager storageManager; 
	private TableRow trpwd;
	AlertDialog alert;
	ProgressDialog dialog;
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);      
        
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Dissmiss title
        this.setContentView(R.layout.check_password);

        Intent i = getIntent();
        
        shopini = getSharedPreferences("shop.ini", MODE_PRIVATE);
		editor = shopini.edit();
        
		// The callback reads dialog, which is only assigned further down in onCreate. The factor
		// requests that lead to it are therefore issued after that assignment.
		KiccReaderModule.OnKiccReaderFactorCb mOnKiccReaderFactorCb = new KiccReaderModule.OnKiccReaderFactorCb() {

            @Override
            public void onEnd(boolean bResult) {

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (bResult) {
                    Toast.makeText(getApplicationContext(), "설정값 업데이트가 완료되었습니다.", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(getApplicationContext(), "설정값 업데이트에 실패하였습니다.\n통신 상태를 확인해 주세요",
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
        kiccReaderModule = new KiccReaderModule();

		// Here the default type is "MIC형", so an unset preference gives factor index 0 and also
		// takes the MIC branch below. Only "IC형" gives index 1.
		if (shopini.getString("리더기종류", "MIC형").equals("IC형")) {
			kiccReaderModule.setKiccReaderFactor(this, 1);
		}
		else{
			kiccReaderModule.setKiccReaderFactor(this, 0);
	        	
		}

        KiccReaderModule.setOnKiccReaderFactorCb(mOnKiccReaderFactorCb);
   
        // Each extra is null when the launching intent does not supply it.
        mod = i.getStringExtra("MOD");
        pCol1 = i.getStringExtra("pCol1");
        pValue1 = i.getStringExtra("pValue1");
        pCol2 = i.getStringExtra("pCol2");
        pValue2 = i.getStringExtra("pValue2");
        // Progress dialog
        dialog = new ProgressDialog(this);

        dialog.setTitle("Wait...");
        dialog.setMessage("MSR 설정값 수신중입니다.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        
        etOldpwd = (EditText) findViewById(R.id.et_optPWDOld);
        trpwd    = (TableRow) findViewById(R.id.password_tr_info);
        
        // Runs only when "부가코드" is missing or empty. It inserts the "고객" code with lengths
        // 20/20/20 and then stores "미사용", so later launches skip this step.
        String str = shopini.getString("부가코드", "");
    	if(str.equals("")){
    		CustomerCode.setCodeConText(this);
    		CustomerCode.setDBCodeSelect("고객","20","20","20");
    		// 부가코드 정보를 쉐어드에 저장
            editor.putString("부가코드", "미사용");
            editor.commit();
    	}
    	//DB에서 딜러정보 조회
    	Dealer.getDealer(this);
    
    	// The flag is reset on every creation and only a correct password in checkComplete sets it
    	// true again. When the dealer password is anything other than "1234", the password row is
    	// hidden.
    	Define.PASSWORD_OK = false;
    	//딜러페스워드
    	if(!Dealer.getDealerPassword().equals("1234")){
    		trpwd.setVisibility(View.GONE);
    		

    	
    	}
    	//마이크타입일 경우  리더기 펜서업데이트요청 7일이상시 체크 버전변경시 업데이트요청.
        if (shopini.getString("리더기종류", "MIC형").equals("MIC형")) {
        	//서버요청일자를 가져오기 위한 오늘날짜
        	Calendar c = Calendar.getInstance();
    		DecimalFormat decimalFormat=new DecimalFormat("00");
    		DecimalFormat NumFormat = new DecimalFormat("0000");
    		// Builds a yyyyMMdd string. Calendar months are zero-based, hence the +1, so a month
    		// value of 2 is written as "03". Single-digit days are padded, so 5 becomes "05".
    		String MsrDownDate = NumFormat.format(c.get(Calendar.YEAR)) + decimalFormat.format(c.get(Calendar.MONTH) + 1) + decimalFormat.format(c.get(Calendar.DATE));
    		
    		//쉐어드에서 수신날짜를 가져온다
    		String MsrDownDateLoad= shopini.getString("MSRFactorDate", MsrDownDate);
    		Calendar cMsrDownDateLoad = Calendar.getInstance();
    		// Parses the stored string back by position: year from characters 0–3, month from 4–5
    		// minus one, and day from 6 to the end. A string shorter than 7 characters or with
    		// non-digits would throw here.
    		cMsrDownDateLoad.set(Integer.parseInt((MsrDownDateLoad.substring(0,4))),Integer.parseInt((MsrDownDateLoad.substring(4,6)))-1,Integer.parseInt((MsrDownDateLoad.substring(6))));
    		//오늘날짜 
    		Calendar today = Calendar.getInstance(); 
    		// Both calendars keep the current time of day, and today is taken slightly later, so
    		// the truncating division yields whole calendar days. A saved date 7 days back gives
    		// 7.
    		long DayDiff = ( today.getTimeInMillis() -  cMsrDownDateLoad.getTimeInMillis() )/1000/60/60/24; //날수 구하기....
    	
    		mDb = new LogManager(this); 
    		String appver = mDb.getAppVer();
    		String version = "";
    		//앱의 버전가져오기
    		try {
    			// If the package lookup fails, version stays empty and is compared as such against
    			// the stored version.
    			PackageInfo in = getPackageManager ().getPackageInfo (getPackageName(), 0);
    			version = in.versionName;
    		} catch (PackageManager.NameNotFoundException e) {
    			
    		}
    		//앱 버전과 디비 버전이 다르면 펜서업데이트 요청
    		if(!appver.equals(version) ) {
    			mDb.updateAppVer(version);	
    			dialog.show();
    			kiccReaderModule.getReaderFacotr();
    			String MsrDownToday = NumFormat.format(today.get(Calendar.YEAR)) + decimalFormat.format(today.get(Calendar.MONTH) + 1) + decimalFormat.format( today.get(Calendar.DATE) );
    			editor.putString("MSRFactorDate", MsrDownToday);
                editor.commit();
    		}else{
    			//펜서업데이트한지7일이상경과 요청후 자동 날자업데이트
    			if(DayDiff > 6){
    				dialog.show();
    				kiccReaderModule.getReaderFacotr();
    				String MsrDownToday = NumFormat.format(today.get(Calendar.YEAR)) + decimalFormat.format(today.get(Calendar.MONTH) + 1) + decimalFormat.format( today.get(Calendar.DATE) );
    				editor.putString("MSRFactorDate", MsrDownToday);
                    editor.commit();
    			}
    			else if(DayDiff == 0){
    				String MsrDownToday = NumFormat.format(today.get(Calendar.YEAR)) + decimalFormat.format(today.get(Calendar.MONTH) + 1) + decimalFormat.format( today.get(Calendar.DATE) );
    				editor.putString("MSRFactorDate", MsrDownToday);
                    editor.commit();
    				
    			}
    		}

    		if (mDb != null)
    			mDb.close();
        }
        
        storageManager = (StorageManager) getSystemService(STORAGE_SERVICE);
	
         
        // Enter on key-down validates the password. Back and other key-downs are passed on. Any
        // non-down event, such as key-up, is reported as handled because eventHandle starts true.
        etOldpwd.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean eventHandle = true;
				if(event.getAction() == KeyEvent.ACTION_DOWN ) {
					switch ( keyCode ) {
					case KeyEvent.KEYCODE_BACK: eventHandle = false; break;
					case KeyEvent.KEYCODE_ENTER: checkComplete(); break;
					default: eventHandle = false; break;
					}
				}
				return eventHandle;
			}
		});
    }
    
   

	/**
	 * 다음 단계 처리 
	 */
	private Boolean checkComplete() {
		boolean eventHandle = true;
		// Inputs shorter than 4 characters are rejected before any comparison. Longer inputs are
		// compared in full against the dealer password.
		if(etOldpwd.length() < 4) {
			Toast t = Toast.makeText(this, "비밀번호는 4자리입니다\n다시 입력해주세요", Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
			etOldpwd.requestFocus();
		} else {
			// On a match, the global flag is set, the main screen is started with a fade
			// animation, and this screen finishes so Back cannot return to it.
			if(Dealer.getDealerPassword().equals(etOldpwd.getText().toString())){
				Define.PASSWORD_OK = true;
				
				Intent intent = new Intent(this, SmartCcmsMain.class);
		        startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				finish();
				eventHandle = false;
			}else {
				Toast t = Toast.makeText(this, "비밀번호가 틀립니다\n다시 입력해주세요", Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				etOldpwd.requestFocus();
				// The field is cleared on a wrong password so that the next attempt starts empty.
				etOldpwd.setText("");
				eventHandle = true;
			}
		}
		return eventHandle;
	}
    
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// Back closes this screen. Every key returns false, so the default handling still runs.
		switch(keyCode)	{
			case KeyEvent.KEYCODE_BACK:
				finish();
				return false;
		}	
		return false;
	}

    @Override
	protected void onDestroy() {
		// The callback is cleared before the module is destroyed, so a late result no longer
		// reaches this finishing activity or its dialog.
		KiccReaderModule.setOnKiccReaderFactorCb(null);
		kiccReaderModule.destroyKiccReaderFactor();
		super.onDestroy();
	}
}
