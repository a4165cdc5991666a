/*
 * Shows the downloaded merchant details from ShopInfo, together with the app version, on a
 * read-only screen. The activity adds itself to SmartCcmsMain.Activity_Stack, and its navigation
 * buttons finish activities through that shared list. msrsetFlag is set by a hidden MSR button;
 * while it is set, back, home and confirm call MsrFactor.getMSRFactor with a prefix of the device
 * model before closing. A long press on the IP1 row opens a password dialog. It switches IP1
 * between two fixed addresses and writes the change to the view, the LogManager database and
 * ShopInfo.
 */
package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

public class OptionShopinfo extends Activity {
	Toast toast;
	// ====== DB
	// =====================================================
	private LogManager mDb;
	
	private ImageButton btnBack; 
	private ImageButton btnHome; 
	private ImageButton btnConfirm; 
	private TextView tvTitle;
	private LinearLayout lrSubTitle;
	private TableRow trRejectMsg; 
	private TableRow trDip; // DIP설정하는 tableRow
	
	private TextView tvShopName; 
	private TextView tvBusinessNum; 
	private TextView tvAddress; 
	private TextView tvMaster; 
	private TextView tvTid; 
	private TextView tvTip1; 
	private TextView tvVersion;
	private TableRow trKeyIn;
	private TextView tvKeyIn;
	/**
	 * Set only by the btnDownMsr click and never cleared, so every later close of this screen
	 * requests the MSR factor.
	 */
	private boolean msrsetFlag=false;
	private ImageButton btnDownMsr;
	ProgressDialog dialog; 
	private String PhoneModel;
	
	InputMethodManager passIMM;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.display_result_down);
		
		dialog = new ProgressDialog(this);
		dialog.setTitle("Wait...");
		dialog.setMessage("MSR 설정값 수신중입니다.");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		
		// Keeps at most the first 8 characters of the model, e.g. "ABCDEFGHIJ" becomes "ABCDEFGH";
		// shorter names are kept whole.
		if(Build.MODEL.length()>=8) PhoneModel= Build.MODEL.substring(0, 8);
		else PhoneModel= Build.MODEL;
		
		// Gives MsrFactor the application context before any getMSRFactor call the buttons may
		// make.
		MsrFactor.setMSRFactorContext(getApplicationContext());
		
		// ====== DB.
		// =====================================================
		mDb = new LogManager(this);

		// Back and confirm finish and remove the last entry, which assumes this activity is still
		// the last one in the list.
		SmartCcmsMain.Activity_Stack.add(this);
		
		//DIP 업데이트 popup창 초기화
		passIMM = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		btnBack = (ImageButton) findViewById(R.id.topnavi_BT_back);
		btnHome = (ImageButton) findViewById(R.id.topnavi_BT_home);
		tvTitle = (TextView) findViewById(R.id.topnavi_TV_title);
		lrSubTitle = (LinearLayout)findViewById(R.id.DRD_title);
		btnConfirm = (ImageButton)findViewById(R.id.btnDRDConfirm);
		trRejectMsg = (TableRow)findViewById(R.id.trDRDRejectMsg);
		tvShopName = (TextView) findViewById(R.id.tvDRDShopName);
		tvBusinessNum = (TextView) findViewById(R.id.tvDRDBusinessNum);
		tvAddress = (TextView) findViewById(R.id.tvDRDAddressType);
		tvMaster = (TextView) findViewById(R.id.tvDRDMasterName);
		tvTid = (TextView) findViewById(R.id.tvDRDTid);
		tvTip1 = (TextView) findViewById(R.id.tvDRDIP1);
		trDip = (TableRow) findViewById(R.id.trDRDIP1);
		tvVersion = (TextView) findViewById(R.id.tvDRDVersion);
		trKeyIn = (TableRow) findViewById(R.id.trDRDKeyIn);
		tvKeyIn = (TextView) findViewById(R.id.tvDRDKeyIn);
		
		trRejectMsg.setVisibility(View.GONE);
		lrSubTitle.setVisibility(View.GONE);
		btnDownMsr = (ImageButton) findViewById(R.id.btnDRDmsr);
		btnDownMsr.setVisibility(View.GONE);
		
		btnDownMsr.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				msrsetFlag=true;
			}});
	
		// 백버튼
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(msrsetFlag) MsrFactor.getMSRFactor(PhoneModel);
				// Finishes the last entry and then removes it; an empty list would make get throw
				// IndexOutOfBoundsException.
				SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size() - 1).finish();
				SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size() - 1);
			}

		});
		// 홈버튼.
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(msrsetFlag) MsrFactor.getMSRFactor(PhoneModel);
				
				// Finishes every activity in the shared list but removes none of them from it.
				for (int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++) {
					SmartCcmsMain.Activity_Stack.get(i).finish();
				}
			
			}

		});
		
		btnConfirm.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				for (int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++) {
					SmartCcmsMain.Activity_Stack.get(i).finish();
				}
				
			}});
		tvTitle.setText("가맹점 정보보기");
		tvBusinessNum.setText(ShopInfo.getShopBiznum());
		tvShopName.setText(ShopInfo.getShopName());
		tvAddress.setText(ShopInfo.getShopAddress());
		tvMaster.setText(ShopInfo.getShopOwner());
		tvTid.setText(ShopInfo.getShopTID());
		tvTip1.setText(ShopInfo.getShopCreditIP1());
		// A key-in value of "2" shows "사용불가"; any other value shows "사용가능".
		if(ShopInfo.getShopKeyIn().equals("2")) tvKeyIn.setText("사용불가");
		else tvKeyIn.setText("사용가능");
		// 버전값 추가.
		String version = "";// 버전
		// If the package lookup fails, version stays empty and the label ends in "(Ver : )".
		try {
			PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = i.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		} 
		tvVersion.setText(getString(R.string.app_version) + " (Ver : " + version + ")" );
		
		trDip.setOnLongClickListener(new View.OnLongClickListener() { // IP1 을 강제로 바꿀수 있게 코딩.
		@Override public boolean onLongClick(View arg0) {

				AlertDialog.Builder alert = new AlertDialog.Builder(OptionShopinfo.this);
				final EditText input = new EditText(OptionShopinfo.this);
				
				alert.setTitle("관리자");
				alert.setMessage("비밀번호를 입력하세요.");
				
				// Set an EditText view to get user input 
				alert.setView(input);
				// The keyboard request is posted 100 ms after show(), so the dialog window exists
				// when showSoftInput runs for the focused input.
				input.requestFocus();
		      
				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				String value = "ADMIN_PASSWORD_PLACEHOLDER";
				//OPTION MODE enter key...
				if(input.getText().toString().trim().equals(value))
				{
					// Any IP1 other than the first address becomes the first; only when it already
					// is the first does it switch to the second. Each switch updates the view, the
					// DB (keeping IP2) and ShopInfo together. The view may show IP1 with its last
					// digit spread by getShopCreditIP1, so that digit is not compared.
					if(!tvTip1.getText().toString().startsWith("203.0.113.55/2524"))
					{
					tvTip1.setText("203.0.113.55/25240");
					// Only IP1 changes; the current IP2 from ShopInfo is written back unchanged.
					mDb.setShopOptionIP("203.0.113.55/25240",ShopInfo.getShopCreditIP2());	
					ShopInfo.setShopCreditIP1("203.0.113.55/25240");
					}
					else
					{
						tvTip1.setText("203.0.113.21/25740");
						mDb.setShopOptionIP("203.0.113.21/25740",ShopInfo.getShopCreditIP2());	
						ShopInfo.setShopCreditIP1("203.0.113.21/25740");
					}
				}
					}
				});

				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					dialog.cancel();
					}
				});
				alert.show();
			
				new Handler().postDelayed(new Runnable(){
					public void run(){
						passIMM.showSoftInput(input,0);
					}
				},100);
				
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		
		// A view holds a single click listener, so this replaces the one set earlier: confirm now
		// closes only this screen instead of every listed activity.
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(msrsetFlag) MsrFactor.getMSRFactor(PhoneModel);
				
				SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size() - 1).finish();
				SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size() - 1);
			}

		});
		

	}
	
	@Override
	public void onBackPressed() {
		// Finishes and removes the last entry without calling super, following the same stack rule
		// as the back button.
		SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size() - 1).finish();
		SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size() - 1);
	}

	// 액티비티 죽음
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Closes the LogManager opened in onCreate.
		mDb.close();
		
	}
	
	
}
