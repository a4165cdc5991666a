/*
 * Customer center tab: shows a service phone number and, after a confirmation dialog, places a
 * call to it. The call button swaps its image on press and release and opens the dialog on
 * ACTION_UP; 확인 runs call_center, which checks the mobile network, starts an ACTION_CALL intent
 * and attaches a ListenToPhoneState that logs call state changes. Back, home and the back key all
 * switch the shared Define.global_tabhost to tab 0, and onDestroy detaches the listener.
 */
package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import kicc.module.Define;

public class TabCallcenter extends Activity {

	private TextView Navi_title;

	private ImageButton bt_back;
	private ImageButton bt_home;
	private ImageButton bt_call;
	
	private TextView tv_ASNumber;
	AlertDialog alert;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_callcenter);

		Navi_title = (TextView) findViewById(R.id.topnavi_TV_title);
		Navi_title.setText("고객센터");

		bt_back = (ImageButton) findViewById(R.id.topnavi_BT_back);
		bt_home = (ImageButton) findViewById(R.id.topnavi_BT_home);
		bt_call = (ImageButton) findViewById(R.id.btn_TABcall_call);
		
		tv_ASNumber = (TextView) this.findViewById(R.id.tv_AS_Number);
		
		// onStart runs after onCreate and replaces this text with the 고객센터 label.
		tv_ASNumber.setText(String.format("- AS 전화번호 : %s", "000-0000-0000"));
		
		bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Define.global_tabhost.setCurrentTab(0); // 뒤로
			}
		});
		bt_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Define.global_tabhost.setCurrentTab(0); // home
			}
		});

		bt_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		// Returning true consumes each touch, so the view's own click handling and the empty click
		// listener above are not reached; the dialog opens on ACTION_UP instead, wherever the
		// finger is lifted.
		bt_call.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(MotionEvent.ACTION_DOWN == event.getAction()){
					bt_call.setImageResource(R.drawable.img_callcenter_info_pre);
				}
				if(MotionEvent.ACTION_UP == event.getAction()){
					bt_call.setImageResource(R.drawable.img_callcenter_info);
					alert= new AlertDialog.Builder(TabCallcenter.this)
			    	.setTitle("고객센터")
			    	.setMessage("\n연결하시겠습니까?\n")
			    	.setNegativeButton("취소", new DialogInterface.OnClickListener()
			        {
			            @Override
			            public void onClick(DialogInterface dialog, int which)
			            {
			                dialog.dismiss();
			            }
			        })
			        .setPositiveButton("확인", new DialogInterface.OnClickListener()
			        {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							call_center();
							dialog.dismiss();
						}
					})
					.show();
				}
				// Cancel or outside events only restore the normal image, without opening the
				// dialog.
				if(MotionEvent.ACTION_CANCEL == event.getAction()){
					bt_call.setImageResource(R.drawable.img_callcenter_info);
				}
				else if(MotionEvent.ACTION_OUTSIDE == event.getAction()){	
					bt_call.setImageResource(R.drawable.img_callcenter_info);
				}
				return true;
			}
		});
		
	}

	
	private void call_center() {
		
		ConnectivityManager mng = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// The call is refused when the device has no mobile network, or when it is both unavailable
		// and not connected.
		NetworkInfo mobile = mng.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobile == null || (!mobile.isAvailable() && !mobile.isConnected())) {
			Toast.makeText(this.getBaseContext(), "지원하지 않는 단말기 입니다.", Toast.LENGTH_LONG).show();
		}
		else {
			try {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				String telNum = "000-0000-0000";
				
				// Dials through a tel: URI; ACTION_CALL places the call directly, and any
				// exception from starting it or from registering the listener is only logged
				// below.
				callIntent.setData(Uri.parse(String.format("tel:%s", telNum)));
				startActivity(callIntent);

				TelephonyManager tMNG = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// Stops the listener from an earlier call before attaching a new one, so at most
				// one is registered at a time.
				if (listener != null)
					tMNG.listen(listener, PhoneStateListener.LISTEN_NONE);
				listener = new ListenToPhoneState();
				tMNG.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
			} catch (Exception e) {
				Define.CustomLog.i("Call Callcenter", "call failed");
			}
		}

	}
	
	/**
	 * Set by call_center and detached in onDestroy.
	 */
	ListenToPhoneState listener;

	@Override
	protected void onDestroy() {
		// Detaches the listener so it stops receiving call state events once the screen is gone.
		if (listener != null)
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	private class ListenToPhoneState extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incommingNumber) {
			// Only logs the state; no other action is taken on call state changes.
			Define.CustomLog.i("[TabCallcenter]", "State changed: " + stateName(state));
		}

		private String stateName(int state) {
			String s;
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// 대기중
				s = "IDLE";
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				// 벨 울림
				s = "RINGING";
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// 수화기를 들거나, 전화를 걸거나
				s = "OFFHOOK";
				break;
			default:
				// 그 외 상태는 숫자 그대로 표시
				s = Integer.toString(state);
				break;
			}

			return s;
		}

	}
	
	@Override
	public void onBackPressed() {
		Define.global_tabhost.setCurrentTab(0); // 뒤로
	}
	
	@Override
	protected void onStart() {
		// Runs on every start, so returning to this tab resets the label text.
		tv_ASNumber.setText(String.format("- 고객센터 : %s", "000-0000-0000"));
		
		super.onStart();
	}
}
