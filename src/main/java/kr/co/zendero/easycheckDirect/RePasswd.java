/*
 * Lets the user set a password by typing it twice. Key listeners check the first entry on an Enter
 * press and, through the shared nextFocus flag, run checkComplete on an Enter release in the
 * confirm field; the OK button runs checkComplete directly. Matching entries are saved with
 * Dealer.setDBDealerPassword, and Define.RE_PASSWORD picks the dialog, whose button finishes every
 * stacked activity.
 */
package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import kicc.module.Define;

public class RePasswd extends Activity {

	private ImageButton btnBack;
	private ImageButton btnHome;
	private ImageButton btn_Ok;

	private EditText etPasswd;
	private EditText etRePasswd;
	private SharedPreferences shopini;
	private String PhoneModel;
	private TextView tvTitle;
	private TextView tvForgetpw;
	private TableRow trpwd;
	private Boolean phoneflag = false;
	AlertDialog alert;
	private SharedPreferences.Editor editor;
	ProgressDialog dialog;
	/**
	 * Shared by both key listeners; it is set true after a valid Enter press in the confirm field,
	 * so the matching Enter release runs checkComplete.
	 */
	private boolean nextFocus;
	public StorageManager storageManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.input_passwd);
		SmartCcmsMain.Activity_Stack.add(this);

		tvTitle = (TextView) findViewById(R.id.topnavi_TV_title);
		btnBack = (ImageButton) findViewById(R.id.topnavi_BT_back);
		btnHome = (ImageButton) findViewById(R.id.topnavi_BT_home);
		etPasswd = (EditText) findViewById(R.id.etInputPW_Pw);
		etRePasswd = (EditText) findViewById(R.id.etInputConfirm_Pw);
		btn_Ok = (ImageButton) findViewById(R.id.btn_Ok);

		tvTitle.setText("비밀번호 설정");
		// Both navigation buttons are hidden, so the back listener below only acts if btnBack is
		// shown again.
		btnHome.setVisibility(View.GONE);
		btnBack.setVisibility(View.GONE);

		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size() - 1).finish();
				SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size() - 1);
			}
		});

		nextFocus = false;

		etPasswd.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// On an Enter press, fewer than four characters or "1234" shows a toast and
				// consumes the key; otherwise focus moves to the confirm field and the key is
				// passed on.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					if (etPasswd.length() < 4) {
						Toast toast = Toast.makeText(RePasswd.this, "비밀번호는 4자리입니다.", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						nextFocus = false;
						return true;
					} else if (etPasswd.getText().toString().equals("1234")) {
						Toast toast = Toast.makeText(RePasswd.this, "'1234'로 설정할 수 없습니다. 다시 입력해주세요.", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						nextFocus = false;
						return true;
					} else {
						etRePasswd.requestFocus();
						return false;
					}
				} else if (event.getAction() == KeyEvent.ACTION_DOWN || nextFocus || keyCode != KeyEvent.KEYCODE_ENTER) {
					return false;
				} else {
					return true;
				}
			}

		});

		nextFocus = false;

		etRePasswd.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					if (etRePasswd.length() < 4) {
						Toast toast = Toast.makeText(RePasswd.this, "비밀번호를 확인하세요", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						nextFocus = false;
						etRePasswd.requestFocus();
						return true;
					} else {
						// Lets the following Enter release pass the check below and reach
						// checkComplete; after a short entry nextFocus stays false and that
						// release is consumed instead.
						nextFocus = true;
						return false;
					}
				} else if (event.getAction() == KeyEvent.ACTION_DOWN || nextFocus || keyCode != KeyEvent.KEYCODE_ENTER) {
					// 확인 입력 후 엔터 키를 떼면 완료 처리
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						// Every Enter press takes the first branch, so this runs only on an Enter
						// release after nextFocus was set.
						checkComplete();
					}
					return false;
				} else {
					return true;
				}
			}
		});

		btn_Ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				checkComplete();
			}
		});
	}

	/**
	 * Returns true when the password is refused: shorter than 4, "1234", or the entries differ.
	 * The OK button reaches this without the key listeners, so the first two are checked here too.
	 */
	private Boolean checkComplete() {
		if (etPasswd.length() < 4 || etPasswd.getText().toString().equals("1234")) {
			// Length is tested first, so a two-character entry gets the length message and only a
			// four-character "1234" gets the second one.
			Toast toast = Toast.makeText(RePasswd.this, etPasswd.length() < 4 ? "비밀번호는 4자리입니다." : "'1234'로 설정할 수 없습니다. 다시 입력해주세요.", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			etPasswd.requestFocus();
			return true;
		}
		// 비밀번호 비교 로직
		if (etRePasswd.getText().toString().equals(etPasswd.getText().toString())) {
			// Both branches save the confirm entry before showing their dialog; RE_PASSWORD false
			// gives the download-complete dialog, true gives the change-complete one.
			if (Define.RE_PASSWORD == false) {
				Dealer.setDBDealerPassword(etRePasswd.getText().toString());
				alert = new AlertDialog.Builder(this).setTitle("가맹점 다운로드 완료 ").setMessage("\n이제 이지체크 모바일을 이용하실 수 있습니다.\n\n" + "항상 고객님께 최선을 다하는"
						+ " 예시솔루션 이지체크가 되겠습니다.\n\n감사합니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Finishes every stacked activity, then applies the fade and hold
						// animations.
						for (int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++) {
							SmartCcmsMain.Activity_Stack.get(i).finish();
						}
						RePasswd.this.overridePendingTransition(R.anim.fade, R.anim.hold);
					}
				}).show();
				return false;
			} else {
				Dealer.setDBDealerPassword(etRePasswd.getText().toString());
				alert = new AlertDialog.Builder(this).setTitle("비밀번호 변경 완료").setMessage("비밀번호 설정이 \n완료되었습니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The flag is cleared and CheckPassword is started before the stack is
						// finished.
						Define.RE_PASSWORD = false;
						Intent in = new Intent(RePasswd.this, CheckPassword.class);
						startActivity(in);
						for (int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++) {
							SmartCcmsMain.Activity_Stack.get(i).finish();
						}
						RePasswd.this.overridePendingTransition(R.anim.fade, R.anim.hold);
					}
				}).show();
				return false;
			}
		} else {
			Toast toast = Toast.makeText(RePasswd.this, "비밀번호가 틀립니다\n다시 입력해주세요", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// On a mismatch both fields are cleared and focus returns to the first one, so entry
			// starts over.
			etPasswd.requestFocus();
			etPasswd.setText("");
			etRePasswd.setText("");
			return true;
		}
	}

	/**
	 * Back finishes only this activity here; false is returned for every key, including back.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return false;
	}

	// 백키: 스택의 모든 액티비티 종료
	public void onBackPressed() {
		// Finishes every activity on the shared stack, not only this one, and does not call super.
		for (int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++) {
			SmartCcmsMain.Activity_Stack.get(i).finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
