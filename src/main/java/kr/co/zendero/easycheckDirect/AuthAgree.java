/*
 * Shows a terms-of-use screen with an agreement toggle and a confirm button. Confirming while the
 * toggle is on opens AuthSMS; otherwise an alert asks the user to check agreement. The activity
 * joins SmartCcmsMain.Activity_Stack: back finishes and removes the last entry, and home finishes
 * every entry and then switches Define.global_tabhost to tab 0. chkflag is the state shared
 * between the toggle and confirm handlers.
 */
package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import kicc.module.Define;

public class AuthAgree extends Activity {
	private TextView Navi_title;
	private ImageButton bt_back, bt_home, bt_agree_ok, bt_next;
	private ImageButton bt_agreechk;
	/**
	 * Starts false, so confirm shows the alert until the toggle has been tapped an odd number of
	 * times.
	 */
	private boolean chkflag = false;
	private Intent intent;
	private Pop pop;
	AlertDialog alert;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_agree);
		// Registered here so the back and home handlers below can finish this screen through the
		// shared stack.
		SmartCcmsMain.Activity_Stack.add(this);
		
		Navi_title = (TextView) findViewById(R.id.topnavi_TV_title);
		bt_back = (ImageButton) findViewById(R.id.topnavi_BT_back);
		bt_home = (ImageButton) findViewById(R.id.topnavi_BT_home);
		bt_agree_ok = (ImageButton) findViewById(R.id.bt_agree_ok);
		
		Navi_title.setText("이용 약관");
		
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SmartCcmsMain.Activity_Stack.get(
						SmartCcmsMain.Activity_Stack.size() - 1).finish();
				SmartCcmsMain.Activity_Stack
						.remove(SmartCcmsMain.Activity_Stack.size() - 1);
			}
		});

		bt_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				for (int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++) {
					SmartCcmsMain.Activity_Stack.get(i).finish();
				}
				Define.global_tabhost.setCurrentTab(0);



			}
		});
		

		bt_agreechk = (ImageButton) findViewById(R.id.bt_agree2);
		bt_agreechk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips chkflag and swaps the image, pressed for agreed and released for
				// not agreed.
				if (chkflag == false) {
					bt_agreechk.setImageResource(R.drawable.agree2_pre);
					chkflag = !chkflag;
				} else {
					bt_agreechk.setImageResource(R.drawable.agree2_rel);
					chkflag = !chkflag;
				}
			}
		});
		
		bt_agree_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (chkflag == true) {
					Intent intent = new Intent(AuthAgree.this, AuthSMS.class);
					startActivity(intent);
				} else {
					 alert = new  AlertDialog.Builder(AuthAgree.this)
				    .setTitle("동의 체크 안함")
				    .setMessage("이용 동의에 체크해 주세요")
					  .setPositiveButton("확인",
					    new DialogInterface.OnClickListener() {
					     // No action is needed here; the positive button closes the dialog, and
					     // the user stays on this screen.
					     public void onClick(
					       DialogInterface dialog,
					       int which) { 
					     }
					    }).show();
				}
			}
		 });
	}

	private void Show(View v) {
		pop = new Pop(v);
		pop.setPopTitle("가맹점 다운로드");
		pop.setPopMemo("동의를 체크해 주세요.");
		pop.show();
	}
	
}
