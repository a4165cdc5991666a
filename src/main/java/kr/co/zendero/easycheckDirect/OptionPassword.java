/*
 * Changes the dealer password using three fields: current, new, and repeat. The current value is
 * compared with Dealer.getDealerPassword() on Enter in the first field and again at confirm, and
 * the result is kept in the global Define.PASSWORD_OK. confirmCheck requires at least 4
 * characters, not "1234", and equal new fields before calling Dealer.setDBDealerPassword, after
 * which the next confirm closes the screen. The shared nextFocus flag decides whether each key
 * listener consumes the Enter release.
 */
package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import kicc.module.Define;

public class OptionPassword extends Activity {

	private TextView Navi_title;
	private ImageButton btnBack, btnHome;
	private EditText etOldpwd, etNewpwd1, etNewpwd2;
	private ImageButton btnConfirm;
	/**
	 * "x" until a new password is saved, then "o", after which confirmCheck only closes the
	 * screen.
	 */
	private String p_flag = "x";
	/**
	 * Shared by all three key listeners; it is reset to false before each listener is attached, so
	 * it starts false.
	 */
	private boolean nextFocus;
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.option_password);
		SmartCcmsMain.Activity_Stack.add(this);
		
		btnBack = (ImageButton) findViewById(R. id.topnavi_BT_back);
		btnHome = (ImageButton) findViewById(R. id.topnavi_BT_home);
		Navi_title = (TextView) findViewById(R.id.topnavi_TV_title);
		
		btnConfirm = (ImageButton) findViewById(R.id.btn_optPWDConfirm);
		etOldpwd = (EditText) findViewById(R.id.et_optPWDOld);
		etNewpwd1 = (EditText) findViewById(R.id.et_optPWDNew1);
		etNewpwd2 = (EditText) findViewById(R.id.et_optPWDNew2);
		
		// Cleared on every open so a successful check from an earlier visit does not count.
		Define.PASSWORD_OK = false;
		
		Navi_title.setText("비밀번호설정");
		
		//내비바 버튼 액션
		btnBack.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size() - 1).finish();
				SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size() - 1);
			}
		});
		//홈버튼
		btnHome.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {

				for(int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++) {
					SmartCcmsMain.Activity_Stack.get(i).finish();
				}
				
				Define.global_tabhost.setCurrentTab(0);
			}
		});
		
		nextFocus = false;
		etOldpwd.setOnKeyListener(new View.OnKeyListener() {
			
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					if(keyCode == KeyEvent.KEYCODE_ENTER) {
						// Enter in the current-password field: fewer than 4 characters or a
						// mismatch keeps focus here and consumes the key; a match sets PASSWORD_OK
						// and returns false so Enter moves focus to the first new-password field.
						if (etOldpwd.length() < 4) {
							Toast toast = Toast.makeText(OptionPassword.this, "비밀번호는 4자리입니다\n다시 입력해주세요", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							Define.PASSWORD_OK = false;

							nextFocus = false;
							etOldpwd.setNextFocusDownId(R.id.et_optPWDOld);
							etOldpwd.requestFocus();
							return true;
						} else {
							// Compared as plain text, e.g. stored "5678" and typed "5678" succeed,
							// while "5679" clears the field.
							if (Dealer.getDealerPassword().equals(etOldpwd.getText().toString())) {
								Toast toast = Toast.makeText(OptionPassword.this, "비밀번호 인증 성공", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();

								Define.PASSWORD_OK = true;
								
								nextFocus = true;
								etOldpwd.setNextFocusDownId(R.id.et_optPWDNew1);
								etOldpwd.requestFocus();
								return false;
							} else {
								Toast toast = Toast.makeText(OptionPassword.this, "비밀번호가 틀립니다\n다시 입력해주세요", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								etOldpwd.setText("");
								
								Define.PASSWORD_OK = false;
								
								nextFocus = false;
								etOldpwd.setNextFocusDownId(R.id.et_optPWDOld);
								etOldpwd.requestFocus();
							}
							
							return true;
						}
					}
				}
				
				// Events not handled above: any key-down passes through, and other actions pass
				// when nextFocus is set; an Enter release with nextFocus false is consumed below,
				// so after a rejection focus stays put.
				if(event.getAction() == KeyEvent.ACTION_DOWN || nextFocus){
					return false;
				}
				
				if(keyCode == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				
				return false;
			}
		});

		nextFocus = false;
		etNewpwd1.setOnKeyListener(new View.OnKeyListener() {
			
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					if(keyCode == KeyEvent.KEYCODE_ENTER) {
						// A new value shorter than 4 characters or equal to "1234" is rejected and
						// the key is consumed; otherwise the next focus is set to the repeat field
						// and the event falls through.
						if (etNewpwd1.length() < 4) {
							Toast toast = Toast.makeText(OptionPassword.this, "비밀번호는 4자리입니다\n다시 입력해주세요", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();

							nextFocus = true;
							etNewpwd1.setNextFocusDownId(R.id.et_optPWDNew1);
							etNewpwd1.requestFocus();
							return true;
						} else if(etNewpwd1.getText().toString().equals("1234")) {
							Toast toast = Toast.makeText(OptionPassword.this, "'1234' 로 설정할 수 없습니다\n다시 입력해주세요", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							etNewpwd1.setText("");

							nextFocus = true;
							etNewpwd1.setNextFocusDownId(R.id.et_optPWDNew1);
							etNewpwd1.requestFocus();
							return true;
						} else {
							etNewpwd1.setNextFocusDownId(R.id.et_optPWDNew2);
							etNewpwd1.requestFocus();
						}
					}
				}
				
				if(event.getAction() == KeyEvent.ACTION_DOWN || nextFocus){
					return false;
				}
				
				if(keyCode == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				
				return false;				
			}
		});
		
		nextFocus = false;
		etNewpwd2.setOnKeyListener(new View.OnKeyListener() {
			
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// An Enter press always runs confirmCheck; an Enter release runs it only when
				// nextFocus is true. After a save sets nextFocus true and p_flag "o", that release
				// closes the screen.
				if(event.getAction() != KeyEvent.ACTION_DOWN && !nextFocus && keyCode == KeyEvent.KEYCODE_ENTER){
					return true;
				}
				
				if(keyCode == KeyEvent.KEYCODE_ENTER) {
					confirmCheck();
				}
				
				return false;
			}
		});
		
		btnConfirm.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
				confirmCheck();
			}
		});
	}
	
	private void confirmCheck() {
		if(p_flag.equals("o")) {
			SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size() - 1).finish();
			SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size() - 1);		
		} else {
			// Checked again here so a correct current password counts even if Enter was never
			// pressed in its field.
			if (Dealer.getDealerPassword().equals(etOldpwd.getText().toString())) {
				Define.PASSWORD_OK = true;
			}

			if (!Define.PASSWORD_OK) {
				Toast toast = Toast.makeText(this, "현재 비밀번호 인증이\n되지 않았습니다", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				etOldpwd.setText("");

				etOldpwd.setNextFocusDownId(R.id.et_optPWDOld);
				etOldpwd.requestFocus();
				nextFocus = false;	
			} else if (etNewpwd2.length() < 4) {
				Toast toast = Toast.makeText(this, "비밀번호는 4자리입니다\n다시 입력해주세요", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
				nextFocus = false;
			} else if (etNewpwd2.getText().toString().equals("1234")) {
				Toast toast = Toast.makeText(this, "'1234' 로 설정할 수 없습니다\n다시 입력해주세요", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				etNewpwd1.setText("");
				etNewpwd2.setText("");

				nextFocus = false;
				etNewpwd1.setNextFocusDownId(R.id.et_optPWDNew1);
				etNewpwd1.requestFocus();
			} else if (etNewpwd2.getText().toString().equals(etNewpwd1.getText().toString())) {
				// Saved only when both fields match, e.g. "4821"/"4821" is stored, while
				// "4821"/"4812" clears only the repeat field.
				Dealer.setDBDealerPassword(etNewpwd2.getText().toString());

				Toast toast = Toast.makeText(this, "비밀번호 설정 성공", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
				nextFocus = true;
				p_flag = "o";
			} else {
				Toast toast = Toast.makeText(this, "입력한 값이 다릅니다\n다시 입력해주세요", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				etNewpwd2.setText("");
				
				nextFocus = false;
			}
		}
	}
	
	/**
	 * Unlike the e-mail screen, back is never blocked: it always finishes and pops the top stack
	 * entry.
	 */
	public void onBackPressed() {
		SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size() - 1).finish();
		SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size() - 1);		
	}
}
