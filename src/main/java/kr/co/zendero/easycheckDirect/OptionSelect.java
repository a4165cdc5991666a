/*
 * Shows a settings menu inside the app's tab host and either opens a settings screen or asks the
 * card reader module to refresh its reader settings values. Most buttons first check
 * ShopInfo.getShopDownload() and show a centred toast instead when it is false. onResume reads the
 * reader type from shop.ini to pick which reader buttons are visible. It also rebuilds the static
 * KiccReaderModule and its result callback. The two refresh methods show a progress dialog that
 * this callback later dismisses, so they rely on onResume having run first.
 */
package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import kicc.module.Define;
import kicc.module.KiccReaderModule;

public class OptionSelect extends Activity {
	
	 private ImageButton bt_back; // BACK버튼
	 private ImageButton bt_home; // HOME버튼
	 private TextView Navi_title; // 타이틀글자
	 private ImageButton bt_shopdown; // 가맹점다운로드
	 private ImageButton bt_password; // 암호변경
	 private ImageButton bt_shopinfo; // 가맹점 정보보기
	 private ImageButton bt_email; // 거래내역 송신
	 private ImageButton bt_credit; // 신용카드리더기
	 private ImageButton bt_speed; //신속카드리더기
	 private ImageButton bt_msr; //MSR리더기
	 private ImageButton bt_auth;
	 private TextView factorvalue; //MSR set값
	 /**
	  * Set by the bt_msr long click and cleared by whichever of bt_msr or bt_speed is clicked
	  * next. That click then skips the refresh dialog.
	  */
	 private boolean btnlongact=false; // 버튼이 롱클릭 되었는지 확인하는 flag
	 AlertDialog alert;
	 ProgressDialog dialog; // 리더기와 통신할때나, 데이터 처리하는 과정중 아무 동작 못하게 막기위한 dialog
	private SharedPreferences shopini; // 사업자정보를 담고 있는 shop.ini 값을 읽기위한 shp 변수
	 /**
	  * Static and replaced on every onResume, so the refresh methods always use the instance built
	  * by the latest resume.
	  */
	 private static KiccReaderModule kiccReaderModule; // 리더기 제어를 위한 Module
	 /**
	  * Built in onResume. Its onEnd dismisses the field dialog, so a refresh method must assign
	  * dialog before any result can arrive.
	  */
	 private KiccReaderModule.OnKiccReaderFactorCb kiccReaderFactorCb;

	/** Called when the activity is first created. */
	@ SuppressWarnings ("deprecation")
	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.option_select);
		
		// Read again in onResume for the "리더기종류" key, so a change saved by another screen takes
		// effect when this screen returns.
		shopini = getSharedPreferences("shop.ini", Context.MODE_PRIVATE);
		
		Navi_title = (TextView)findViewById(R.id.topnavi_TV_title); // 상단의 NAVI바 글자
		Navi_title.setText("환경설정");
		
		//NAVI바 BACK, HOME 버튼의 click event
		bt_back = (ImageButton)findViewById(R.id.topnavi_BT_back); 
		bt_home = (ImageButton)findViewById(R.id.topnavi_BT_home);
		// Back and home both only switch the tab host to tab 0; neither one finishes this
		// activity.
		bt_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Define.global_tabhost.setCurrentTab(0); // 0번째 탭으로 이동
			}
		});
		bt_home.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Define.global_tabhost.setCurrentTab(0);
			}
		});
		
		factorvalue= (TextView) findViewById(R.id.tv_factorvalue);
		
	
		//가맹점다운로드 클릭이벤트
		bt_shopdown = (ImageButton)findViewById(R.id.btn_OPSELshopdown);
		bt_shopdown.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OptionSelect.this, AuthAgree.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				}});

		
		//암호변경 클릭이벤트
		bt_password = (ImageButton)findViewById(R.id.btn_OPSELpassword);
		bt_password.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OptionSelect.this, OptionPassword.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			
			}});
		
		//가맹점 정보보기 클릭이벤트
		bt_shopinfo = (ImageButton)findViewById(R.id.btn_OPSELshopinfo);
		bt_shopinfo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OptionSelect.this, OptionShopinfo.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}});
		
		// 가맹정정보 다운로드 여부 확인이벤트
			if(shopDownCheck(this)==false) bt_shopinfo.setVisibility(View.GONE);
			else bt_shopinfo.setVisibility(View.VISIBLE);
	    	
		// 거래내역 송신 클릭이벤트
		bt_email = (ImageButton)findViewById(R.id.btn_OPSELemail);
		bt_email.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(ShopInfo.getShopDownload()!=true){ 
					// 가맹정 다운이 안되었으면 (ShopInfo는 사업자정보 다운로드 여부에 대한 변수값을 갖고 있는 class)
				Toast toast =Toast.makeText(OptionSelect.this, "가맹점 다운로드가 필요합니다", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				}
				else{
					Intent intent = new Intent(OptionSelect.this, OptionEmail.class);
					intent.putExtra("call_activity", "option");
					startActivity(intent);
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}
			}});
		
		//MSR set값 받기 클릭이벤트
		bt_msr = (ImageButton)findViewById(R.id.btn_msr);
		bt_msr.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(ShopInfo.getShopDownload()!=true){// 사업자정보 다운로드 되었는지 확인
				Toast toast =Toast.makeText(OptionSelect.this, "가맹점 다운로드가 필요합니다", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				}else if(btnlongact==false){ //사업자정보 다운로드 되었고 롱클릭 되었는지 확인
					 alert = new AlertDialog.Builder(OptionSelect.this)
								.setTitle("MSR 설정값 갱신")
								.setMessage("\n갱신하시겠습니까?\n")
								.setNegativeButton("취소",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										})
								.setPositiveButton("확인",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// The confirm dialog is dismissed before the refresh
												// starts, so only the progress dialog stays on
												// screen.
												startDownMsrFactor(); // MSR set값을 받는 함수 호출
											}
										}).show();
					
				}else{ //롱클릭 되었다면 롱클릭 flag false를 바꾸어주고 버튼을 클릭하지 않는다.
					btnlongact=false;
			}} });//bt_msr.setonClick line end.
		
		bt_msr.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				// Looks up the same view already held in factorvalue from onCreate.
				factorvalue= (TextView) findViewById(R.id.tv_factorvalue);
				// When MsrFactor.getExFlag() is true, the four stored values are shown as "1:a /
				// 30:b / G:c / S:d"; otherwise the text is "default".
				if(MsrFactor.getExFlag()==true)
				factorvalue.setText("1:"+MsrFactor.getFrequency()+" / 30:"+MsrFactor.getFrequency_R()+" / G:"+MsrFactor.getFrequencyGab()+" / S:"+MsrFactor.getReadSize()); // msrfactor값 출력
				else factorvalue.setText("default");
				btnlongact=true; // 롱클릭엣벤트 발생하도록 flag를 true 
				// Returning false leaves the long press unconsumed, so the click that follows it
				// clears the flag.
				return false;
			}
		});
		
		
		// 신용카드 리더기 클릭이벤트
	    bt_credit = (ImageButton)findViewById(R.id.btn_OPSELcredit);
	    bt_speed = (ImageButton)findViewById(R.id.btn_OPSELspeed);
	    bt_auth = (ImageButton)findViewById(R.id.btn_OPSELauth);
	    bt_credit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(ShopInfo.getShopDownload()!=true){
					Toast toast =Toast.makeText(OptionSelect.this, "가맹점 다운로드가 필요합니다", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
				Intent intent = new Intent(OptionSelect.this, OptionCredit.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}} });
	    // 신속카드 리더기 클릭이벤트
	    bt_speed.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(ShopInfo.getShopDownload()!=true){
					Toast toast =Toast.makeText(OptionSelect.this, "가맹점 다운로드가 필요합니다", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if(btnlongact==false)
				{ // MSR button 클릭이벤트와 기능 같음.
					 alert = new AlertDialog.Builder(OptionSelect.this)
								.setTitle("ICMSR 설정값 갱신")
								.setMessage("\n갱신하시겠습니까?\n")
								.setNegativeButton("취소",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										})
								.setPositiveButton("확인",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												startDownICMsrFactor();
											}
										}).show();
				}else {
					btnlongact=false;
			}} });
	    
	    bt_auth.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// CommonUtil.ConnectedInd is reset on both branches. When
				// SmartCcmsMain._isCardAlive is true, only a toast is shown and no screen opens.
				CommonUtil.ConnectedInd = 0;
				if(SmartCcmsMain._isCardAlive){
					 Toast.makeText(OptionSelect.this, "디바이스 초기화 중입니다.", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(OptionSelect.this, Option_readerauth.class);
					startActivity(intent);
				}
			} });
		
	}// onCreate하면서 initialize, 함수선언들 계속하다가 여기끝.
	
	/**
	 * The progress dialog is not cancelable, so the screen stays blocked until the callback's
	 * onEnd dismisses it.
	 */
	private void startDownMsrFactor(){  // msr셋값갱신 함수
		dialog = new ProgressDialog(this);
		dialog.setTitle("Wait...");
		dialog.setMessage("MSR 설정값 수신중입니다.");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
		
		// Uses the module built in onResume. The result arrives in the factor callback, which
		// dismisses this dialog and shows a toast; it is registered again here, since a screen
		// closed after onResume may have cleared the shared callback.
		KiccReaderModule.setOnKiccReaderFactorCb(kiccReaderFactorCb);
		kiccReaderModule.getReaderFacotr();
			
		}
	
		/**
		 * Runs the same module call and callback as startDownMsrFactor; only the dialog message
		 * differs, and this method does not call setCancelable(false).
		 */
		private void startDownICMsrFactor(){
			dialog = new ProgressDialog(this);
			dialog.setTitle("Wait...");
			dialog.setMessage("ICMSR 설정값 수신중입니다.");
			dialog.setIndeterminate(true);
			dialog.show();
			
			KiccReaderModule.setOnKiccReaderFactorCb(kiccReaderFactorCb);
			kiccReaderModule.getReaderFacotr();
				
			}
		
		/**
		 * Switches to tab 0 without calling super, so back never finishes this activity.
		 */
		@Override
		public void onBackPressed() 
		{
			Define.global_tabhost.setCurrentTab(0);
		}		

		 @Override
			protected void onRestart() {
			super.onRestart();
			 // Runs when the activity returns from the stopped state and repeats the onCreate
			 // visibility check on the shop download flag.
			 if(shopDownCheck(this)==false) bt_shopinfo.setVisibility(View.GONE);
				else bt_shopinfo.setVisibility(View.VISIBLE);
		}
		 
		 //msr or icmsr 에 따라 button visible
		 @Override
		protected void onResume() {
			super.onResume();
			// A missing key defaults to "MIC형". That value shows only bt_msr; any other value
			// shows bt_speed and bt_auth instead.
			if(shopini.getString("리더기종류", "MIC형").equals("MIC형")){
				bt_msr.setVisibility(View.VISIBLE);
				bt_speed.setVisibility(View.GONE);
				bt_auth.setVisibility(View.GONE);
			}else {
				bt_msr.setVisibility(View.GONE);
				bt_speed.setVisibility(View.VISIBLE);
				bt_auth.setVisibility(View.VISIBLE);
			}
			
			 // A new callback is built on each resume. onEnd dismisses the dialog only if it is
			 // still showing, then shows a success or failure toast using the application context.
			 kiccReaderFactorCb = new KiccReaderModule.OnKiccReaderFactorCb() {
					public void onEnd(boolean isSuccess){
						if(dialog.isShowing()){
							dialog.dismiss();
							}
						if(isSuccess){
							Toast.makeText(getApplicationContext(), "설정값 업데이트가 완료되었습니다." , Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getApplicationContext(), "설정값 업데이트에 실패하였습니다.\n통신 상태를 확인해 주세요", Toast.LENGTH_SHORT).show();
						}
					}
				};
				// The new module is created and the callback registered before
				// destroyKiccReaderFactor and setKiccReaderFactor are called, in that order.
				kiccReaderModule = new KiccReaderModule();
				KiccReaderModule.setOnKiccReaderFactorCb(kiccReaderFactorCb);
				
				kiccReaderModule.destroyKiccReaderFactor();
				
				// 1: IC형 리더기, 0: MIC형 리더기
				if(shopini.getString("리더기종류", "MIC형").equals("IC형"))
					kiccReaderModule.setKiccReaderFactor(OptionSelect.this, 1);
				else
					kiccReaderModule.setKiccReaderFactor(OptionSelect.this, 0);
		}
		/**
		 * Returns the boxed value of ShopInfo.getShopDownload(). Callers compare it with false,
		 * which unboxes it.
		 */
		private Boolean shopDownCheck(Context context) {
	    	if(ShopInfo.getShopDownload()!=true) return false;
	    	else return true;
	    }

}
