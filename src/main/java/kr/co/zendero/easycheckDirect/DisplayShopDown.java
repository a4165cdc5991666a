/*
 * Shows the outcome of a merchant download from the Intent extras and, on success, refreshes the
 * reader settings through KiccReaderModule. onCreate picks the reader type from the shop.ini
 * preferences and registers a static callback. setUIType runs on every onStart: it fills the rows,
 * resets two preference flags, opens a non-cancelable wait dialog and starts the fetch, and the
 * callback later closes the dialog with a toast. On failure the detail rows are hidden and the
 * Error text is shown. Confirm either opens RePasswd or, like back, finishes every activity in
 * SmartCcmsMain.Activity_Stack; onDestroy unregisters the callback and releases the module.
 */
package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import kicc.module.KiccReaderModule;
import kicc.module.KiccReaderModule.OnKiccReaderFactorCb;

public class DisplayShopDown extends Activity{
	
	private ImageButton btnBack;
	private ImageButton btnHome;
	private TextView tvTitle;
	private ImageView ivSubTitle;
	private TextView tvSubTitle;
	private ImageButton btnConfirm;
	private TextView tvRejectMsg;
	private TableRow trRejectMsg;
	private TextView tvShopName;
	private TableRow trShopName;
	private TextView tvBusinessNum;
	private TableRow trBusinessNum;
	private TextView tvAddress;
	private TableRow trAddress;
	private TextView tvMaster;
	private TableRow trMaster;
	private TextView tvTid;
	private TableRow trTid;
	private TextView tvIP1;
	private TableRow trTIP1;
	private TableRow trVersion;
	private TextView tvKeyIn;
	private TableRow trKeyIn;
	ProgressDialog dialog;

	/**
	 * The shop.ini preferences supply the reader type and receive two flags after a successful
	 * download.
	 */
	SharedPreferences shopini;
	private SharedPreferences.Editor editor;
	/**
	 * This field is static, so every instance shares one module, and each onCreate replaces it
	 * with a new one.
	 */
	private static KiccReaderModule kiccReaderModule;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.display_result_down);
		
		shopini = getSharedPreferences("shop.ini", MODE_PRIVATE);	
		editor = shopini.edit();

		// Registering here lets confirm and back close this screen along with the other registered
		// activities.
		SmartCcmsMain.Activity_Stack.add(this);    
		
		btnBack = (ImageButton)findViewById(R.id.topnavi_BT_back);
		btnBack.setVisibility(View.INVISIBLE);
		btnHome = (ImageButton)findViewById(R.id.topnavi_BT_home);
		btnHome.setVisibility(View.INVISIBLE);
		tvTitle = (TextView)findViewById(R.id.topnavi_TV_title);
		tvSubTitle = (TextView)findViewById(R.id.tvDRDSubTitle);
		ivSubTitle = (ImageView)findViewById(R.id.ivDRDSubTitle);
		btnConfirm = (ImageButton)findViewById(R.id.btnDRDConfirm);
		tvRejectMsg = (TextView)findViewById(R.id.tvDRDRejectMsg);
		trRejectMsg = (TableRow)findViewById(R.id.trDRDRejectMsg);
		tvShopName = (TextView)findViewById(R.id.tvDRDShopName);
		trShopName = (TableRow)findViewById(R.id.trDRDShopName);
		tvBusinessNum = (TextView)findViewById(R.id.tvDRDBusinessNum);
		trBusinessNum = (TableRow)findViewById(R.id.trDRDBusinessNum);
		tvAddress = (TextView)findViewById(R.id.tvDRDAddressType);	
		trAddress = (TableRow)findViewById(R.id.trDRDAddress);	
		tvMaster = (TextView)findViewById(R.id.tvDRDMasterName);
		trMaster = (TableRow)findViewById(R.id.trDRDMaster);
		tvTid = (TextView)findViewById(R.id.tvDRDTid);
		trTid = (TableRow)findViewById(R.id.trDRDTid);
		tvIP1 = (TextView)findViewById(R.id.tvDRDIP1);
		trTIP1 = (TableRow)findViewById(R.id.trDRDIP1);
     	trVersion = (TableRow)findViewById(R.id.trDRDVersion);
     	trVersion.setVisibility(View.GONE);
     	trKeyIn = (TableRow)findViewById(R.id.trDRDKeyIn);
     	tvKeyIn = (TextView)findViewById(R.id.tvDRDKeyIn);
     	
		btnConfirm.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {				
				String t_error = getIntent().getStringExtra("Error");
				
				if(t_error == null){					
					// After a successful download, an empty dealer password sends the user to
					// RePasswd without closing the stack; otherwise the whole stack is finished.
					if (Dealer.getDealerPassword().length() < 1) {
						Intent in = new Intent(DisplayShopDown.this, RePasswd.class);
						startActivity(in);
					} else {
						for (int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++) {
							SmartCcmsMain.Activity_Stack.get(i).finish();
						}
					}
				} else {
					for (int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++) {
						SmartCcmsMain.Activity_Stack.get(i).finish();
					}
				}
			}
		});
		
		// Called when the reader settings fetch ends. It closes the wait dialog and toasts success
		// or failure. setUIType creates dialog before it starts the fetch.
		OnKiccReaderFactorCb factorCb = new OnKiccReaderFactorCb(){
			@Override
			public void onEnd(boolean success) {
				if(dialog.isShowing())
					dialog.dismiss();
				
				if(success)
					Toast.makeText(getApplicationContext(), "설정값 업데이트가 완료되었습니다.", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(getApplicationContext(), "설정값 업데이트에 실패하였습니다.\n통신 상태를 확인해 주세요", Toast.LENGTH_SHORT).show();
			}
		};
		
		kiccReaderModule = new KiccReaderModule();
		
		// 리더기 종류: 1 = IC형, 0 = 그 외
		if(shopini.getString("리더기종류", "MIC형").equals("IC형"))
			kiccReaderModule.setKiccReaderFactor(this, 1);
		else
			kiccReaderModule.setKiccReaderFactor(this, 0);
		
		// The callback is registered statically, so only the last one registered receives onEnd.
		// onDestroy clears it.
		KiccReaderModule.setOnKiccReaderFactorCb(factorCb);
	}
	/**
	 * 처리 결과 표시
	 */
	public void setUIType(){		
		
		// This runs from onStart, so every start with a successful result rewrites the preferences
		// and starts a new fetch.
		Intent intent = getIntent();
		
		tvTitle.setText("가맹점 다운로드");		
		String t_bizName = intent.getStringExtra("BizNum");
		String t_shopName = intent.getStringExtra("ShopName");
		String t_shopAddr = intent.getStringExtra("ShopAddress");
		String t_shopMaster = intent.getStringExtra("ShopMaster");
		String t_error = intent.getStringExtra("Error");
		String t_tid = intent.getStringExtra("TID");
		String t_tip1 = intent.getStringExtra("IP1");
		String t_keyin = intent.getStringExtra("KEYIN");
		
		if(t_error == null){
			tvSubTitle.setText("다운로드성공");
			ivSubTitle.setImageResource(R.drawable.img_cash_save);			
			trRejectMsg.setVisibility(View.GONE);
			
			// On success each of these extras must be present, since each one is trimmed without a
			// null check.
			tvBusinessNum.setText(t_bizName.trim());
			tvShopName.setText(t_shopName.trim());
			tvAddress.setText(t_shopAddr.trim());
			tvMaster.setText(t_shopMaster.trim());
			tvTid.setText(t_tid.trim());
			tvIP1.setText(t_tip1.trim());
			
			// Only "2" means key-in is unavailable, as InputCard and OptionShopinfo take it. Any
			// other value shows it as available.
			if(t_keyin.equals("2")){
				tvKeyIn.setText("사용불가");
			} else {
				tvKeyIn.setText("사용가능");
			}
			
			// Both flags are reset to NOTUSE on every successful download, and commit writes them
			// synchronously.
			editor.putString("당일취소사용", "NOTUSE");
			editor.putString("현금거래사용", "NOTUSE");
			editor.commit();
			
			// Not cancelable: it stays up until the factor callback dismisses it. One left from an
			// earlier start is closed first, since the callback only reaches the newest.
			if(this.dialog != null && this.dialog.isShowing())
				this.dialog.dismiss();
			this.dialog = new ProgressDialog(this);
			this.dialog.setTitle("Wait...");
			this.dialog.setMessage("MSR 설정값 수신중입니다.");
			this.dialog.setIndeterminate(true);
			this.dialog.setCancelable(false);
			this.dialog.show();
			
			// The fetch result arrives at factorCb.onEnd, which closes the dialog opened above.
			kiccReaderModule.getReaderFacotr();
		} else {
			tvSubTitle.setText("다운로드실패");
			// On failure every detail row is hidden, leaving only the subtitle and the Error text
			// as the reject message.
			trBusinessNum.setVisibility(View.GONE);
			trShopName.setVisibility(View.GONE);
			trAddress.setVisibility(View.GONE);
			trMaster.setVisibility(View.GONE);
			trTid.setVisibility(View.GONE);
			trTIP1.setVisibility(View.GONE);
			trKeyIn.setVisibility(View.GONE);
			tvRejectMsg.setText(t_error.trim());
		}	
	}
	
	protected void onStart(){
		setUIType();
		super.onStart();
	}
	
	protected void onDestroy(){
		
		// The static callback is cleared before the module is destroyed, so a late result cannot
		// reach this finished activity. The dialog is then closed so its window does not outlive
		// the activity.
		KiccReaderModule.setOnKiccReaderFactorCb(null);
		kiccReaderModule.destroyKiccReaderFactor();
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// Back finishes every activity in the stack, including those opened before this screen.
		for(int i=0; i<SmartCcmsMain.Activity_Stack.size(); i++){
			SmartCcmsMain.Activity_Stack.get(i).finish();
		}
	}
}
