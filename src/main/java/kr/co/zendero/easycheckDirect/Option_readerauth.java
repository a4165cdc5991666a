/*
 * Runs the reader authentication screen. onCreate pushes this activity onto the shared
 * SmartCcmsMain.Activity_Stack, wires the top navigation and progress area, and puts a new reader
 * module with a callback into SmartCcmsMain._kiccModule. onResume starts the reader and syncs the
 * progress bar, and onDestroy detaches the callback and tears the module down. Reader eject,
 * authentication stop, reader error and the back key all leave through onBackPressed.
 */
package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kicc.module.Define;
import kicc.module.KiccReaderModule;
import kicc.module.SettingProgressbar;

public class Option_readerauth extends Activity {

	private ImageButton btnConfirm;
	private ImageButton btnBack;
	private ImageButton btnHome;

	Toast toast;

	private TextView Navi_title;
	private RelativeLayout rlProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_readerauth);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 리더기 인증 화면 초기화 및 설정
		SmartCcmsMain.Activity_Stack.add(this);
		btnBack = (ImageButton) findViewById(R.id.topnavi_BT_back);
		btnHome = (ImageButton) findViewById(R.id.topnavi_BT_home);
		Navi_title = (TextView) findViewById(R.id.topnavi_TV_title);
		rlProgress = (RelativeLayout) findViewById(R.id.topnavi_progress);
		// The progress area starts on the first authentication drawable, and onResume then hands
		// it to SettingProgressbar to follow the module's steps.
		rlProgress.setBackgroundResource(R.drawable.top_progress_auth_0);
		rlProgress.setVisibility(View.VISIBLE);
		btnConfirm = (ImageButton) findViewById(R.id.btn_optreaderauth_ok);
		Navi_title.setText("리더기 인증");
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Finishes whatever activity is last on the shared stack and removes that
					// entry; any exception, such as from an empty stack, is only printed.
					SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size() - 1).finish();
					SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size() - 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btnHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes each stacked activity from first to last, then switches the global tab
				// host to tab 0.
				for (int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++) {
					SmartCcmsMain.Activity_Stack.get(i).finish();
				}
				Define.global_tabhost.setCurrentTab(0);
			}
		});

		btnConfirm.setVisibility(View.GONE);
		CommonUtil.CurrentActivity = Define.OPTION_READERAUTH_ACTIVITY;

		// The new module replaces any instance already in the shared field, and onDestroy later
		// stops and destroys whatever that field holds at that time.
		SmartCcmsMain._kiccModule = new KiccReaderModule();
		SmartCcmsMain._kiccModule.setKiccReaderModule(this, 1);

		// Most callback methods are empty; only the message, step, eject, auth start/stop and
		// reader error callbacks act on this screen.
		KiccReaderModule.OnKiccReaderCb kiccCb = new KiccReaderModule.OnKiccReaderCb() {

			@Override
			public void onReaderMsg(String msg) {
				toast = Toast.makeText(Option_readerauth.this, msg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			@Override
			public void onByICCard() {
			}

			@Override
			public void onReadingStart() {
			}

			@Override
			public void onBatRemove() {
			}

			@Override
			public void onInit(String msg) {
			}

			@Override
			public void onReadyOk(String msg) {
			}

			@Override
			public void onGetBat(int _MSR_Move, String ver, String Serial) {
			}

			@Override
			public void onReaderBatMsg(String msg) {
			}

			@Override
			public void onGetPsn(String psn) {
			}

			@Override
			public void onGetDisplayCardNo(String cardno) {
			}

			@Override
			public void onGetScratchCardNo(String track1, String track2) {
			}

			@Override
			public void onGetStep(int whereami, int nowstep) {
				// Uses the same mode and call as onResume, so the bar follows each step the module
				// reports.
				SettingProgressbar.setProgress(Define.MODE_READAUTH, nowstep);
			}

			@Override
			public void onGetEncData(String encdata) {
			}

			@Override
			public void onICDetectStart() {
			}

			@Override
			public void onCommError() {
			}

			@Override
			public void onICDetectComplete(String appName) {
			}

			@Override
			public void onGetPinArray(String pinarray) {
			}

			@Override
			public void onGetEmvData(String emv) {
			}

			@Override
			public void onGetICCardData(String barcode, String currentAppName) {
			}

			@Override
			public void onNeedAuth() {

			}

			@Override
			public void onIcError(String errormsg) {

			}

			@Override
			public void onReaderEject() {
				toast = Toast.makeText(getApplicationContext(), "리더기가 분리되었습니다.", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// After telling the user the reader was detached, the screen closes through the
				// stack-based back handling.
				onBackPressed();
			}

			@Override
			public void onSpeedCheckStart() {

			}

			@Override
			public void onSpeedCheckStop(int speed) {

			}

			@Override
			public void onReadingComplete() {

			}

			@Override
			public void onGetOnlinPin(String onlinepinblock) {

			}

			@Override
			public void onExchangePKstart() {
				
			}

			@Override
			public void onExchangePKend() {
				
			}
			
			@Override
			public void onAuthStart() {
				// showDialog(0) builds the dialog through onCreateDialog on first use;
				// removeDialog(0) in onAuthStop discards it, so the next authentication builds a
				// fresh one.
				Option_readerauth.this.showDialog(0);
			}

			@Override
			public void onAuthStop(int r_Mode) {

				Option_readerauth.this.removeDialog(0);
				// r_Mode is not read; the dialog goes and the screen closes whatever the mode.
				onBackPressed();
			}

			@Override
			public void onReaderError() {
			
				onBackPressed();
			}

			@Override
			public void onReaderEject2() {

			}

			@Override
			public void onRemoveDialog() {
				
			}

			@Override
			public void on14Error(String errbat) {
				
			}

		};

		// Registered only after the module exists; onDestroy sets it to null before stopping the
		// reader.
		SmartCcmsMain._kiccModule.setKiccReaderCb(kiccCb);

	}

	// Back Key 리스너 함수
	public void onBackPressed() {
		// Does not call super, so the default finish is not used; the last activity on the shared
		// stack is finished and removed instead.
		try {
			SmartCcmsMain.Activity_Stack.get(
					SmartCcmsMain.Activity_Stack.size() - 1).finish();
			SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack
					.size() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onResume() {
		SmartCcmsMain._kiccModule.setICMSRmode(2);
		SmartCcmsMain._kiccModule.startReader(0);
		// Rebinds the progress helper to this screen's view on each resume and shows the module's
		// current step, so returning mid-run shows the right stage.
		SettingProgressbar.setSettingProgressbar(rlProgress);
		SettingProgressbar.setProgress(Define.MODE_READAUTH, SmartCcmsMain._kiccModule.getStep());
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Detaches the callback first, then stops and destroys the module held in the shared
		// field.
		SmartCcmsMain._isCardAlive = false;
		SmartCcmsMain._kiccModule.setKiccReaderCb(null);
		SmartCcmsMain._kiccModule.stopReader();
		SmartCcmsMain._kiccModule.destroyKiccReaderModule();
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		Dialog dlg = null;

		switch (id) {
		case 0: // 리더기 인증 진행 다이얼로그
			// Not cancelable, so the back key does not close it; it goes only when onAuthStop
			// calls removeDialog.
			dlg = new AlertDialog.Builder(this)
					.setView(createCustomView())
					.setCancelable(false).create();
			break;
		}

		return dlg;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dlg) {
		super.onPrepareDialog(id, dlg);
	}

	private View createCustomView() {

		LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		// findViewById searches this activity's content; if no such view exists the root is null
		// and the inflated layout itself is returned, otherwise the layout is attached to that
		// view and the view is returned.
		View layout = li.inflate(R.layout.progress_dialog_auth, (ViewGroup) findViewById(R.id.dialog_root_readerauth));
		return layout;
	}

}
