/*
 * Shows the result of an authentication-code check, taken from the extras of the Intent that
 * started it and filled in by setUIType on every onStart. With no Error extra it shows the code,
 * user, shop, amount, tax and product rows, and it stores the code, amount and tax in
 * SmartCcmsMain.msgManager. With an Error extra it hides those rows and shows the message; when
 * the error is CODE_ERROR it also shows the received and entered codes. The activity adds itself
 * to SmartCcmsMain.Activity_Stack, and both confirm and back finish every activity in that list,
 * with confirm first opening InputCard on success.
 */
package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

public class DisplayAcnAuth extends Activity{
	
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
	private TextView tvUserName;
	private TableRow trUserName;
	private TextView tvAmount;
	private TableRow trAmount;
	private TextView tvProduct;
	private TableRow trProduct;
	private TextView tvCode;
	private TableRow trCode;
	private TextView tvTax;
	private TableRow trTax;
	private TextView tvPhoneNum;
	private TableRow trRecvCode;
	private TableRow trinsertCode;
	private TextView tvRecvCode;
	private TextView tvinsertCode;
	ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.display_result_acn);
		
		// Registering in Activity_Stack lets the confirm and back handlers close this screen
		// together with the other registered activities.
		SmartCcmsMain.Activity_Stack.add(this);    
		ShopInfo.setShopData(this);	
		
		btnBack = (ImageButton)findViewById(R.id.topnavi_BT_back);
		// Both navigation buttons are hidden, so confirm and back are the only ways out, and both
		// close the whole stack.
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
		tvUserName = (TextView)findViewById(R.id.tvDRDUserName);
		trUserName = (TableRow)findViewById(R.id.trDRDUserName);
		tvAmount = (TextView)findViewById(R.id.tvDRDAmount);
		trAmount = (TableRow)findViewById(R.id.trDRDAmount);
		tvProduct = (TextView)findViewById(R.id.tvDRDProduct);
		trProduct = (TableRow)findViewById(R.id.trDRDProduct);
		tvCode = (TextView)findViewById(R.id.tvDRDCode);
		trCode = (TableRow)findViewById(R.id.trDRDCode);
		tvTax = (TextView)findViewById(R.id.tvDRDTex);
		trTax = (TableRow)findViewById(R.id.trDRDTex);
		tvinsertCode = (TextView)findViewById(R.id.tvDRDInserCode);
		trinsertCode = (TableRow)findViewById(R.id.trDRDInsertCode);
		tvRecvCode = (TextView)findViewById(R.id.tvDRDRecvCode);		
		trRecvCode = (TableRow)findViewById(R.id.trDRDRecvCode);
		
		btnConfirm.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {				
				// The Error extra decides the exit. With none, InputCard is started before the
				// stack is finished; with any error, the stack is finished and nothing new opens.
				String t_error = getIntent().getStringExtra("Error");
				Intent in = new Intent(DisplayAcnAuth.this,InputCard.class);				
				if(t_error == null){					
					startActivity(in);
				}
				// Finishes every registered activity, this one included; the list itself is not
				// emptied here.
				for(int i=0; i<SmartCcmsMain.Activity_Stack.size(); i++){
					SmartCcmsMain.Activity_Stack.get(i).finish();
				}		
			}
		});
	}
	
	/**
	 * 처리 결과 표시
	 */
	public void setUIType(){		
		
		// Each row is hidden only when its extra is an empty string. A missing (null) extra leaves
		// the row visible with its layout text.
		Intent intent = getIntent();
		
		tvTitle.setText("인증번호 검증");		
		String t_code = intent.getStringExtra("acc_code");	
		String t_username = intent.getStringExtra("username");	
		String t_company = intent.getStringExtra("company");		
		String t_amount = intent.getStringExtra("amount");
		String t_product = intent.getStringExtra("product");
		String t_tax = intent.getStringExtra("tax");
		String t_error = intent.getStringExtra("Error");
		String amount = "";
		String tax = "";
		String insert_Code = intent.getStringExtra("insert_code");
		
		// Success means the Error extra is absent; any value, even a blank one, takes the failure
		// branch.
		if(t_error == null){
			tvSubTitle.setText("인증성공");
			ivSubTitle.setImageResource(R.drawable.img_cash_save);			
			trRejectMsg.setVisibility(View.GONE);
			
			// The received and entered codes are shown only for CODE_ERROR failures.
			trRecvCode.setVisibility(View.GONE);
			trinsertCode.setVisibility(View.GONE);
			
			if(t_code != null){
				if(t_code.length()<1){
					trCode.setVisibility(View.GONE);
				} else {					
					tvCode.setText(t_code.trim());
					// The trimmed raw code is stored in msgManager slot 823, just as the amount
					// goes to slot 5 and the tax to slot 11.
					SmartCcmsMain.msgManager.setData(823, t_code.trim());
				}
			}
			if(t_username != null){
				if(t_username.length()<1){
					trUserName.setVisibility(View.GONE);
				} else {					
					tvUserName.setText(t_username.trim());
				}
			}
			if(t_company != null){
				if(t_company.length()<1){
					trShopName.setVisibility(View.GONE);
				} else {					
					tvShopName.setText(t_company.trim());
				}
			}
			if(t_amount != null){
				if(t_amount.length()<1){
					trAmount.setVisibility(View.GONE);
				} else {			
					// Prefixing "0" lets a value that trims to "" parse as 0. For example, " 15000
					// " becomes "015000", then 15000, then "15,000 원" in a default locale that
					// groups digits with commas.
					amount += String.format("%,d", Integer.valueOf("0"+t_amount.trim()));
					amount += " 원";
					tvAmount.setText(amount);

					// The raw trimmed digits are stored here, not the formatted text shown on
					// screen.
					SmartCcmsMain.msgManager.setData(5, t_amount.trim());
				}
			}
			if(t_tax != null){
				if(t_tax.length()<1){
					trTax.setVisibility(View.GONE);
				} else {					
					tax += String.format("%,d", Integer.valueOf("0"+t_tax.trim()));
					tax += " 원";
					tvTax.setText(tax);

					SmartCcmsMain.msgManager.setData(11, t_tax.trim());
				}
			}
			if(t_product != null){
				if(t_product.length()<1){
					trProduct.setVisibility(View.GONE);
				} else {					
					tvProduct.setText(t_product.trim());
				}
			}
			
		} else {
			tvSubTitle.setText("인증 실패");
			// On failure the detail rows are hidden whatever extras came with the error; only the
			// code rows depend on the kind of error.
			trAmount.setVisibility(View.GONE);
			trShopName.setVisibility(View.GONE);
			trProduct.setVisibility(View.GONE);
			trUserName.setVisibility(View.GONE);
			trTax.setVisibility(View.GONE);
			
			// 인증번호 불일치 오류
			if(t_error.trim().equals("CODE_ERROR")){
				// The received code comes from acc_code and the entered one from insert_code. Both
				// are trimmed, so both extras must be present for this error.
				tvRejectMsg.setText("인증번호 불일치");
				trCode.setVisibility(View.GONE);
				tvRecvCode.setText(t_code.trim());
				tvinsertCode.setText(insert_Code.trim());
			} else {				
				// Any other error text is shown as the reject message itself, with all three code
				// rows hidden.
				trinsertCode.setVisibility(View.GONE);
				trCode.setVisibility(View.GONE);
				trRecvCode.setVisibility(View.GONE);
				tvRejectMsg.setText(t_error.trim());
			}
		}	
	}
	
	protected void onStart(){
		// The screen is refilled from the same Intent on every start, not only once in onCreate.
		setUIType();
		super.onStart();
	}
	
	protected void onDestroy(){

		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// Back does more than pop this screen: it finishes every activity in the stack, as confirm
		// does after a failure.
		for(int i=0; i<SmartCcmsMain.Activity_Stack.size(); i++){
			SmartCcmsMain.Activity_Stack.get(i).finish();
		}
	}
}
