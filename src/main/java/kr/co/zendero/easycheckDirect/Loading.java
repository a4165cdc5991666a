/*
 * Shows the loading screen, clears the stored log, and after three seconds opens SmartCcmsMain
 * when no dealer password is set, or CheckPassword otherwise.
 */
package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.VideoView;

import kicc.module.Define;

public class Loading extends Activity
{
	private LogManager mDb;
	private Handler mHandler;
	private VideoView Introvideo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		
		mDb = new LogManager(this);
		mDb.setLogClear();
		mDb.close();
		
		mHandler = new Handler();

		mHandler.postDelayed(new Runnable(){

			@Override
			public void run() {
				Intent intent;
				
				Dealer.getDealer(Loading.this);

				// An empty password sets Define.PASSWORD_OK, so the main screen opens without
				// asking for a password.
				if (Dealer.getDealerPassword().length() < 1)
				{
					// 비밀번호가 설정되지 않은 경우 확인 없이 메인으로 이동
					Define.PASSWORD_OK = true;
					intent = new Intent(Loading.this, SmartCcmsMain.class);
				}
				else
				{
					intent = new Intent(Loading.this, CheckPassword.class);
				}

				startActivity(intent);
				Loading.this.overridePendingTransition(R.anim.fade,R.anim.hold);
				finish();
			}}, 3000);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen closes it instead of showing the intro again.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Removes the pending delayed Runnable, so it cannot start another screen after this
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
