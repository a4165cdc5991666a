/*
 * Lets the user pick one of the device's accounts whose name contains "gmail", enter its password,
 * and prove the pair by sending a test mail from the account to itself; on success the pair is
 * stored through EMPass. The confirm button or Enter runs confirmCheck, which checks the input and
 * calls emailAuthentication; that shows a progress dialog and runs emailSendTimer on a Timer
 * thread, whose result code goes back to emailHandler on the UI thread. FinishCheck then closes
 * the screen one second later. With call_activity "display", home is hidden and success opens
 * EmailReceipt.
 */
package kr.co.zendero.easycheckDirect;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kicc.module.Define;

public class OptionEmail extends Activity {

	private TextView Navi_title;
	private ImageButton btnBack, btnHome;
	private EditText etEmailPass;
	private ImageButton btnConfirm;
	private Spinner spinEmailList;
	private ArrayList<String> arrayEmailList;
	private String call_flag = "", tempAccount = "";
	/**
	 * strAccount is empty while the placeholder entry is selected, which confirmCheck rejects;
	 * strPassword is captured at confirm time and read later by the timer thread.
	 */
	private String strAccount = "", strPassword = "";
	private ProgressDialog emailProgress;
	private Timer emailTimer;
	private Handler emailHandler;
	/**
	 * transaction is true from emailAuthentication until FinishCheck's delayed handler runs, and
	 * while it is true confirm and back do nothing; boolSuccess is set only by emailHandler, just
	 * before FinishCheck.
	 */
	private Boolean boolSuccess, transaction = false;
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.option_email);
		EMPass.setEMPassConText(this);
		SmartCcmsMain.Activity_Stack.add(this);
		
		// Only the value "display" changes behaviour: home is hidden and a successful check opens
		// EmailReceipt.
		call_flag = getIntent().getStringExtra("call_activity");
		
		btnBack = (ImageButton) findViewById(R. id.topnavi_BT_back);
		btnHome = (ImageButton) findViewById(R. id.topnavi_BT_home);
		Navi_title = (TextView) findViewById(R.id.topnavi_TV_title);
		spinEmailList = (Spinner) findViewById(R.id.sp_optEmailList);
		
		if (call_flag.equals("display")) {
			btnHome.setVisibility(View.GONE);
		}
		
		btnConfirm = (ImageButton) findViewById(R.id.btn_optEMConfirm);
		etEmailPass = (EditText) findViewById(R.id.et_optEmailPass);
		
		Navi_title.setText("E-mail 비밀번호 설정");
		
		//단말 계정 중 gmail 계정 목록 구성
		AccountManager mgr = AccountManager.get(getBaseContext());
		Account[] accts = mgr.getAccounts();
		
		int count = accts.length;
		
		if(count <= 0) {
			Toast.makeText(getBaseContext(), "구글메일 계정정보를 설정해주세요.", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		arrayEmailList = new ArrayList<String>();
		// Index 0 holds a placeholder, so the list has more than one entry only when at least one
		// real account matched.
		arrayEmailList.add("E-mail 선택");
		
		for(int i = 0; i < count; i++){
			
			tempAccount = accts[i].name;
			
			if(tempAccount.toLowerCase().indexOf("gmail") > 0){
				arrayEmailList.add(tempAccount);
			}
		}
		
		if(arrayEmailList.size() <= 1){
			Toast.makeText(getBaseContext(), "구글메일 계정정보를 설정해주세요.", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		ArrayAdapter<String> adapterRegister = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayEmailList);
		adapterRegister.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinEmailList.setAdapter(adapterRegister);
		spinEmailList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Position 0 is the placeholder, so choosing it clears strAccount rather than
				// storing the prompt text.
				if(spinEmailList.getSelectedItemPosition() == 0){
					strAccount = "";
				} else {
					strAccount = arrayEmailList.get(spinEmailList.getSelectedItemPosition()).toString();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		//내비바 버튼 액션
		btnBack.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				// Back finishes and pops the top entry of the shared stack, which is this activity
				// because onCreate pushed it last.
				SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size() - 1).finish();
				SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size() - 1);
			}
		});
		//홈버튼
		btnHome.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {

				// Home finishes every activity on the shared stack and switches the global tab
				// host to its first tab; the entries are not removed from the list here.
				for(int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++) {
					SmartCcmsMain.Activity_Stack.get(i).finish();
				}
				
				Define.global_tabhost.setCurrentTab(0);
			}
		});
		
		btnConfirm.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
				confirmCheck();
			}
		});
		
		etEmailPass.setOnKeyListener(new View.OnKeyListener() {
			
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					if(keyCode == KeyEvent.KEYCODE_ENTER) {
						confirmCheck();
					}
				}
				// Returning false leaves Enter for the EditText to handle as well, after the check
				// has been started.
				return false;
			}
		});
	}
	
	private void confirmCheck() {
		
        // While an authentication is running, further confirms are ignored rather than queued.
        if(!transaction) {
        	
        	if(strAccount.equals("")){
        		Toast.makeText(getBaseContext(), "E-mail을 선택해주세요. ", Toast.LENGTH_SHORT).show();
        	} else {
        		strPassword = etEmailPass.getText().toString();
        		
        		// A password shorter than 4 characters is rejected before any network attempt and
        		// focus returns to the field.
        		if(strPassword.length() < 4) {
        			Toast.makeText(getBaseContext(), "비밀번호를 확인해주세요. ", Toast.LENGTH_SHORT).show();
        			etEmailPass.requestFocus();
        		} else {
        			emailAuthentication();
        		}
        	}
        } 		
	}
	
	private void emailAuthentication() {

		// The flag is set before the 100 ms delay, so a second Enter or click in that gap is
		// already blocked.
		transaction = true;
		
		Handler errorHander = new Handler();
		// emailHandler is assigned synchronously below, before this posted runnable runs, so the
		// timer task always finds a handler when it calls obtainMessage.
		errorHander.postDelayed(new Runnable() {

			public void run() {

				emailProgress = new ProgressDialog(OptionEmail.this);
				emailProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				emailProgress.setMessage("인증중, 잠시만 기다려주세요.");
				emailProgress.setCancelable(false);
				emailProgress.show();

				emailTimer = new Timer();
				// FinishCheck always closes the screen afterwards, so each instance schedules this
				// single emailSendTimer field only once.
				emailTimer.schedule(emailSendTimer, 100);
			}
		}, 100);

		emailHandler = new Handler() {
			
			public void handleMessage(Message msg) {

				// arg1 codes come from emailSendTimer: 1 the mail was sent, 2 send returned false,
				// 3 send threw an exception.
				switch (msg.arg1) {
				case 1:
					Toast.makeText(OptionEmail.this, "이메일인증 완료", Toast.LENGTH_SHORT).show();
					// The stored entry is deleted before the new account and password are written,
					// so only the latest verified pair is kept.
					EMPass.delDBEMPass();
					EMPass.setDBEmailPass(strAccount, strPassword);

					boolSuccess = true;
					break;
				case 2:
					Toast.makeText(OptionEmail.this, "인증실패, 비밀번호를 확인해주세요.", Toast.LENGTH_SHORT).show();
					
					boolSuccess = false;
					break;
				case 3:
					Toast.makeText(OptionEmail.this, "인증실패, 비밀번호 또는 통신상태를 확인해주세요.", Toast.LENGTH_SHORT).show();
					
					boolSuccess = false;
					break;
				default:
					boolSuccess = false;
				}
				FinishCheck();
			}
		};
	}
	
	// 이메일 인증
	TimerTask emailSendTimer = new TimerTask() {

		// Runs on the Timer's background thread: the mail uses the chosen account as sender,
		// recipient and, with the entered password, as credentials. The outcome is posted to
		// emailHandler so the toasts and storage run on the UI thread.
		public void run() {

			Mail m = new Mail(strAccount, strPassword);
			Message msg = emailHandler.obtainMessage();

			m.setTo(strAccount);
			m.setFrom(strAccount);
			m.setSubject("E-mail 인증");
			m.setBody("이지체크모바일 e-mail 인증완료.");

			try {
				if(m.send()) {
					msg.arg1 = 1;
					emailHandler.sendMessage(msg);
				} else {
					msg.arg1 = 2;
					emailHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.arg1 = 3;
				emailHandler.sendMessage(msg);
			}
			// Cancelling the Timer lets its thread end after this single run.
			emailTimer.cancel();
		}
	};
	
	public void FinishCheck() {
		
		// The one-second delay keeps the result toast visible before the dialog is dismissed, the
		// transaction flag is cleared and the top of the activity stack is finished and popped.
		new Handler() {
			
			public void handleMessage(Message msg) {
				
				emailProgress.dismiss();
				transaction = false;
				
				SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size() - 1).finish();
				SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size() - 1);				

				if(call_flag.equals("display")){
					if(boolSuccess) {
						Intent intent = new Intent(OptionEmail.this, EmailReceipt.class);
						startActivity(intent);
					}
				}
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}
	
	public void onBackPressed() {
		// During an authentication, back is swallowed so the progress dialog and the timer task
		// are not left without their screen.
		if(!transaction){
			SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size() - 1).finish();
			SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size() - 1);		
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
