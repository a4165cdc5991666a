/*
 * onCreate wires the back, home and confirm buttons and the Enter key. checkAuthNum shows dialog 0
 * and sends the request on a worker thread. The worker stores the Intent built by resultIntent in
 * the intent field and then signals resultHandler, which closes the dialog and opens
 * DisplayAcnAuth. The intent field hands the result between threads, so it must be set before the
 * message is sent.
 */
package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import kicc.module.CommManager;

/**
 * 인증번호 입력: the authorisation number the customer was given is checked with the merchant
 * server (request "A"), and DisplayAcnAuth shows the order it belongs to, or why it was refused.
 */
public class Acn_AuthNumAgree extends Activity {
	private EditText etAuthNum;
	/**
	 * Written by the worker and read in handleMessage; sending the message after the write is what
	 * lets the handler see it.
	 */
	private Intent intent;
	private Handler resultHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acn_auth_num);
		// 결제 흐름의 다른 화면과 함께 닫히도록 스택에 등록
		SmartCcmsMain.Activity_Stack.add(this);

		ImageButton btnBack = (ImageButton) findViewById(R.id.topnavi_BT_back);
		ImageButton btnHome = (ImageButton) findViewById(R.id.topnavi_BT_home);
		ImageButton btnConfirm = (ImageButton) findViewById(R.id.bt_ok);
		TextView Navi_title = (TextView) findViewById(R.id.topnavi_TV_title);
		etAuthNum = (EditText) findViewById(R.id.et_InputAuthNum);

		Navi_title.setText("인증번호 입력");

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finishes the last registered screen, which is this one when nothing was pushed
				// after it, and drops it from the list.
				SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size() - 1).finish();
				SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size() - 1);
			}
		});

		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finishes every registered screen of the flow, this one included.
				for (int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++) {
					SmartCcmsMain.Activity_Stack.get(i).finish();
				}
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkAuthNum();
			}
		});

		etAuthNum.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN counts, so one press of Enter sends once; returning true
				// consumes the key so no newline reaches the field.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					checkAuthNum();
					return true;
				}
				return false;
			}
		});

		// 검증 결과를 받아 DisplayAcnAuth로 이동
		resultHandler = new Handler() {
			public void handleMessage(Message msg) {
				removeDialog(0);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		};
	}

	private void checkAuthNum() {
		final String number = etAuthNum.getText().toString().trim();
		// Checked after trim, so " 123 " becomes "123" and is refused without any request.
		if (number.length() < 4) {
			Toast toast = Toast.makeText(this, "인증번호를 확인해주세요", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		showDialog(0);
		new Thread() {
			public void run() {
				// The request carries the shop's TID and the typed number; the reply map or null
				// goes to resultIntent.
				intent = resultIntent(number, CommManager.merchantRequest("A", ShopInfo.getShopTID(), number));
				resultHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	/** Reply tags: 7000 result ("0000" issued), 7001 the number, 7002 amount, 7003 tax, 7004 product, 7005 customer, 7006 company. */
	private Intent resultIntent(String number, Map<Integer, String> reply) {
		// Four outcomes: no reply, a tag-0 error, result "0000" with the order details, or
		// anything else. For example, {7000: "1001"} gives "CODE_ERROR" with acc_code "" and
		// insert_code set to the typed number.
		Intent in = new Intent(this, DisplayAcnAuth.class);
		if (reply == null) {
			in.putExtra("Error", "연결 실패");
		} else if (reply.containsKey(0)) {
			// The tag-0 text is parsed as decimal, so only "241" equals 0xF1.
			in.putExtra("Error", Integer.parseInt(reply.get(0)) == 0xF1 ? "미등록 가맹점" : "기타 오류");
		} else if ("0000".equals(reply.get(7000))) {
			in.putExtra("acc_code", reply.get(7001));
			in.putExtra("amount", reply.get(7002));
			in.putExtra("tax", reply.get(7003));
			in.putExtra("product", reply.get(7004));
			in.putExtra("username", reply.get(7005));
			in.putExtra("company", reply.get(7006));
		} else {
			in.putExtra("Error", "CODE_ERROR");
			in.putExtra("acc_code", reply.containsKey(7001) ? reply.get(7001) : "");
			in.putExtra("insert_code", number);
		}
		return in;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.progress_dialog2, (ViewGroup) findViewById(R.id.dialog_root2));
		// Every id gives the same progress view; it cannot be cancelled, so Back cannot close it
		// while the worker runs, and only the handler removes it.
		return new AlertDialog.Builder(this).setView(layout).setCancelable(false).create();
	}
}
