/*
 * Usage guide tab that sets the top bar title and sends the back button, the home button and the
 * back key to tab 0 of the shared Define.global_tabhost.
 */
package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import kicc.module.Define;

public class TabGuidance extends Activity {

	private TextView Navi_title;

	private ImageButton bt_back;
	private ImageButton bt_home;

	private TextView tv_youtu_option;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_guidance);

		Navi_title = (TextView) findViewById(R.id.topnavi_TV_title);
		Navi_title.setText("이용안내");

		bt_back = (ImageButton) findViewById(R.id.topnavi_BT_back);
		bt_home = (ImageButton) findViewById(R.id.topnavi_BT_home);

		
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
	}
	/**
	 * Overrides the default back action, so the key switches tabs instead of finishing this
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		Define.global_tabhost.setCurrentTab(0); // 뒤로
	}
}
