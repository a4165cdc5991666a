package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import kicc.module.Define;
import kicc.module.KiccReaderModule;
import kicc.module.SettingProgressbar;

public class InputCard extends Activity implements OnClickListener {
	private InputMethodManager immKeyboard;
	private ImageButton btnBack, btnHome, btnOk;
	private EditText etCard1, etCard2, etCard3, etCard4, etExpiredYear, etExpiredMonth;
	private EditText etInstallment;
	private Spinner spInstallment;

	public static Intent intent;
	private TextView tvTitle,tvDealerCode;
	AlertDialog alert,alert_notack;

	Toast toast;
	AlertDialog msrDialog;
	private static int readertype=0;
	static int bat=0;
	
	private FrameLayout flInputCardMain;
	private Battery batpop;

	private SharedPreferences spfTransOption;
	
	private boolean speedflag=false;

	protected int chk15cnt;
	
	
	private String strMsrFlag = "";
	private String strTrack2 = "";
	private String strCreditType = "";
	private String strMsrReaderType="";
	private RelativeLayout rlProgress;
	private boolean pinflag=false;

	private boolean nextActFlag = false;

	private AlertDialog keyinalert,icalert;
	
	KiccReaderModule.OnKiccReaderCb callback = new KiccReaderModule.OnKiccReaderCb() {

		@Override
		public void onReaderMsg(String msg) {

			removeDialog(0);
			toast = Toast.makeText(SmartCcmsMain.mContext, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			toast.show();
			btnOk.setVisibility(View.VISIBLE);

		}

		@Override
		public void onReaderBatMsg(String msg) {

		}

		@Override
		public void onRemoveDialog() {

		}

		@Override
		public void onReaderEject() {

			showalert_eject(SmartCcmsMain.mContext);
		}

		@Override
		public void onIcError(String errmsg) {
			try {
				showicfail(errmsg);
			} catch (Exception e) {
			}
		}

		@Override
		public void onReadingStart() {

			showDialog(0);

		}

		@Override
		public void onInit(String msg) {
		}

		@Override
		public void onReadyOk(String msg) {

			toast = Toast.makeText(SmartCcmsMain.mContext, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			toast.show();
		}

		@Override
		public void onICDetectStart() {

			showDialog(0);
			btnOk.setVisibility(View.INVISIBLE);

		}

		@Override
		public void onICDetectComplete(String tmpAppName) {

			SmartCcmsMain._ICflag = true;

			etCard1.setText("****");
			etCard2.setText("****");
			etCard3.setText("****");
			etCard4.setText("****");

			String year = new String("**"), month = new String("**");

			etExpiredYear.setText(year);
			etExpiredMonth.setText(month);

			strMsrFlag = "A";
			strTrack2 = "";
			
			pinflag=false;

			showDialog(0);
			SmartCcmsMain._kiccModule.getICCardInfo15(SmartCcmsMain.msgManager.getData(5));
			chk15handler.sendEmptyMessage(0);

		}

		@Override
		public void onNeedAuth() {

			showalert(SmartCcmsMain.mContext);
		}

		@Override
		public void onGetDisplayCardNo(String carddata) {
			SmartCcmsMain._ICflag = false;
			String tmpdata = carddata;
			if (tmpdata.indexOf("=") > 0) {

				tmpdata = tmpdata.substring(0, tmpdata.indexOf("="));
			}

			if (tmpdata.length() < 12) {

				showtrack2fail();
			} else {

				etCard1.setText(tmpdata.substring(0, 4));
				etCard2.setText(tmpdata.substring(4, 6)+"**");
				etCard3.setText(tmpdata.substring(8, 12));
				etCard4.setText(tmpdata.substring(12));

				String year = new String("**"), month = new String("**");

				etExpiredYear.setText(year);
				etExpiredMonth.setText(month);

				strMsrFlag = "A";
				strTrack2 = carddata;

				SmartCcmsMain.msgManager.setData(3, carddata);
				SmartCcmsMain.msgManager.setData(21, carddata);
				if (SmartCcmsMain.msgManager.getTrType() != Define.TRTYPE_CREDIT_TODAY_CANCEL) {
					removeDialog(0);
				}

			}

		}

		@Override
		public void onReaderEject2() {

			if (speedflag) {
				onBackPressed();
			}
			if (batpop.isShowing()) {
				batpop.dismiss();
			}

			toast = Toast.makeText(SmartCcmsMain.mContext, "리더기가 분리 되었습니다", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		}

		@Override
		public void onCommError() {

			showalert_notack(SmartCcmsMain.mContext);

		}

		@Override
		public void onGetPsn(String psn) {

			SmartCcmsMain.msgManager.setData(819, psn);

		}

		@Override
		public void onGetBat(int readerbat, String ver, String serial) {

			if (readertype == 1) {

				Define.BAT_VER = ver;
				SmartCcmsMain.msgManager.setData(819, serial);

			}

			bat = readerbat;
			if (!batpop.isShowing()) {
				batpop.show("IC형", readerbat);
			} else {
				batpop.update("IC형", readerbat);
			}
			SmartCcmsMain.msgManager.setData(22, "");

		}

		@Override
		public void onGetStep(int readermode, int nowstep) {

			SmartCcmsMain.readerstep = nowstep;
			SettingProgressbar.setProgress(readermode, nowstep);
		}

		@Override
		public void onReadingComplete() {

			SmartCcmsMain.successflag = true;

		}

		@Override
		public void onGetICCardData(String carddata, String tmpAppName) {

			strMsrFlag = "A";
			strTrack2 = carddata;
			SmartCcmsMain.msgManager.setData(3, carddata);
			SmartCcmsMain.msgManager.setData(21, carddata);

			SmartCcmsMain.msgManager.setData(22, tmpAppName);

			Log.e("@@@@@@@@@@@@@@", "TAG_APP_NAME : " + tmpAppName);

			removeDialog(0);

		}

		@Override
		public void onGetPinArray(String pinarray) {

			SmartCcmsMain.msgManager.setData(851, pinarray);

		}

		@Override
		public void onByICCard() {

			showByICdlg();

		}

		@Override
		public void onGetScratchCardNo(String type, String carddata) {

			SmartCcmsMain.msgManager.setData(803, "A");
			SmartCcmsMain.msgManager.setData(3, carddata);
			removeDialog(0);
		}

		@Override
		public void onGetEncData(String encdata) {

			SmartCcmsMain.msgManager.setData(20, encdata);

		}

		@Override
		public void onBatRemove() {

			if (batpop.isShowing()) {

				batpop.dismiss();
			}

		}

		@Override
		public void onGetEmvData(String emvdata) {

			SmartCcmsMain.msgManager.setData(19, emvdata);

		}

		@Override
		public void onSpeedCheckStart() {

			showDialog(1);

			speedflag = true;

		}

		@Override
		public void onSpeedCheckStop(int flag) {

			speedflag = false;

			removeDialog(1);

			if (flag == 0) {

				onBackPressed();
			}

		}

		@Override
		public void onAuthStart() {

			speedflag = true;
			showDialog(2);
		}

		@Override
		public void onAuthStop(int flag) {

			speedflag = false;

			removeDialog(2);

			if (flag == 0) {

				onBackPressed();
			}

		}

		@Override
		public void onGetOnlinPin(String onlinepinblock) {

			SmartCcmsMain.msgManager.setData(9, onlinepinblock);

		}

		@Override
		public void onExchangePKstart() {

			showDialog(3);
		}

		@Override
		public void onExchangePKend() {

			removeDialog(3);
		}

		@Override
		public void on14Error(String errormsg) {
			
			removeDialog(0);
			show14fail(errormsg);

		}

		@Override
		public void onReaderError() {

			Toast.makeText(InputCard.this, "EasyCheck Mobile을 재시작해 주세요", Toast.LENGTH_LONG).show();

			try {
				SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size() - 1).finish();
				SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size() - 1);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	public Handler chk15handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				if (SmartCcmsMain._kiccModule.getsuccessflag15()) {

					removeDialog(0);

					if (SmartCcmsMain.msgManager.getData(851).length() < 10) {
						SmartCcmsMain._kiccModule.getICCardInfo17(1, "");
						
						if (!nextActFlag) {
							nextActFlag = true;
							mComplete();
						}
						
						chk15handler.removeMessages(0);
					}
					else
					{
						
						pinflag=true;
						
						if (!nextActFlag) {
							nextActFlag = true;
							mComplete();
						}
						
					}

				} else {

					chk15cnt++;

					if (chk15cnt % 70 == 0) {

						SmartCcmsMain._kiccModule.getICCardInfo15(SmartCcmsMain.msgManager.getData(5));
						chk15cnt = 0;
					}
					chk15handler.sendEmptyMessageDelayed(0, 100);
				}

				break;

			}

		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_card);

		SmartCcmsMain.Activity_Stack.add(this);

		try {
			if (SmartCcmsMain.kbt.KiccCheckConn() == 2) {
				
				SmartCcmsMain.kbt.KiccBTUseCheck();
			}
		} catch (NullPointerException e) {

			e.printStackTrace();

		}

		immKeyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		btnBack = (ImageButton) findViewById(R.id.topnavi_BT_back);
		btnHome = (ImageButton) findViewById(R.id.topnavi_BT_home);
		btnOk = (ImageButton) findViewById(R.id.ibtnInputCard_Ok);
		etCard1 = (EditText) findViewById(R.id.etInputCard_Card1);
		etCard2 = (EditText) findViewById(R.id.etInputCard_Card2);
		etCard3 = (EditText) findViewById(R.id.etInputCard_Card3);
		etCard4 = (EditText) findViewById(R.id.etInputCard_Card4);
		etExpiredYear = (EditText) findViewById(R.id.etInputCard_ExpiredYear);
		etExpiredMonth = (EditText) findViewById(R.id.etInputCard_ExpiredMonth);
		tvTitle = (TextView) findViewById(R.id.topnavi_TV_title);
		
		flInputCardMain = (FrameLayout) findViewById(R.id.flInputCard_main);
		flInputCardMain.setOnClickListener(this);

		etInstallment = (EditText) findViewById(R.id.etInputCard_Installment);
		spInstallment = (Spinner) findViewById(R.id.spInputCard_Installment);

		rlProgress = (RelativeLayout) findViewById(R.id.topnavi_progress);
		rlProgress.setVisibility(View.VISIBLE);

		batpop = new Battery(flInputCardMain);
		
		
		Dealer.getDealer(this);
		
		tvDealerCode = (TextView) findViewById(R.id.tvInputCard_DC);
		
		if(Dealer.getDealerCode().length()>0)
		{
			
			tvDealerCode.setText(tvDealerCode.getText()+Dealer.getDealerCode());
		}
		else
		{
			tvDealerCode.setVisibility(View.GONE);
			
			
		}
		
		strCreditType = ShopInfo.getShopDealType();
		
		spfTransOption = getSharedPreferences("shop.ini", MODE_PRIVATE);
		
		strMsrReaderType = spfTransOption.getString("리더기종류", "IC형");
		
		if (strMsrReaderType.equals("MIC형")) {
			readertype = 0;
		} else {

			readertype = 1;
		}

		switch (SmartCcmsMain.msgManager.getTrType()) {
		case Define.TRTYPE_CREDIT_APPROVAL:
			if (strCreditType.equals("신용"))
				tvTitle.setText("신용구매");
			else
				tvTitle.setText("신용적립구매");
			break;
		case Define.TRTYPE_CREDIT_TODAY_CANCEL:
			if (strCreditType.equals("신용"))
				tvTitle.setText("신용취소");
			else
				tvTitle.setText("신용적립취소");
			break;
		}

		ArrayAdapter<CharSequence> adapterInstallment = ArrayAdapter.createFromResource(this, R.array.installment, android.R.layout.simple_spinner_item);
		adapterInstallment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spInstallment.setAdapter(adapterInstallment);

		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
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
				for (int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++) {
					SmartCcmsMain.Activity_Stack.get(i).finish();
				}
			}
		});

		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chkMSRCharge();
			}
		});

		if(ShopInfo.getShopKeyIn().equals("2"))
		{
		
		etCard1.setFocusable(false);
		etCard2.setFocusable(false);
		etCard3.setFocusable(false);
		etCard4.setFocusable(false);
		etExpiredYear.setFocusable(false);
		etExpiredMonth.setFocusable(false);
		
		Handler mHandler = new Handler();
		
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				immKeyboard.hideSoftInputFromWindow(etCard1.getWindowToken(), 0);
				
			}
		}, 100);

		

		etCard1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showkeyindlg();
				
			}
		});

		etCard2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showkeyindlg();
				
			}
		});

		etCard3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showkeyindlg();
				
			}
		});

		etCard4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showkeyindlg();
				
			}
		});
		}
		
		
		
		etCard1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etCard1.length() == 4)
					etCard2.requestFocus();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etCard2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etCard2.length() == 4)
					etCard3.requestFocus();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etCard3.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etCard3.length() == 4)
					etCard4.requestFocus();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etCard4.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etCard4.length() == 4)
					etExpiredYear.requestFocus();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etExpiredYear.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etExpiredYear.length() == 2)
					etExpiredMonth.requestFocus();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etExpiredMonth.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etExpiredMonth.length() == 0) {
					strMsrFlag = "";
				} else {
					if (etExpiredMonth.length() >= 1) {
						switch (SmartCcmsMain.msgManager.getTrType()) {
						case Define.TRTYPE_CREDIT_APPROVAL:
						case Define.TRTYPE_CREDIT_POINT_APPROVAL:
							strMsrFlag = "@";
							break;
						case Define.TRTYPE_CREDIT_TODAY_CANCEL:
						case Define.TRTYPE_CREDIT_CANCEL:
						case Define.TRTYPE_CREDIT_POINT_TODAY_CANCEL:
						case Define.TRTYPE_CREDIT_POINT_CANCEL:
							strMsrFlag = "P";
							break;
						}
					}
					if (etExpiredMonth.length() == 2) {
						if (etInstallment.isFocusable()) {
							etInstallment.requestFocus();
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etCard1.setOnKeyListener(new OnKeyListener() { // etCard1~4 Area
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					chkMSRCharge();
				}
				return false;
			}
		});

		etCard2.setOnKeyListener(new OnKeyListener() { // etCard1~4 Area
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((event.getAction() == KeyEvent.ACTION_DOWN)) { // 키가 눌어졌는가
																	// 검사
					if (keyCode == KeyEvent.KEYCODE_DEL) {
						if (etCard2.length() == 0) {
							etCard1.requestFocus();
						}
					}

					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						chkMSRCharge();
					}
				}
				return false;
			}
		});

		etCard3.setOnKeyListener(new OnKeyListener() { // etCard1~4 Area
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((event.getAction() == KeyEvent.ACTION_DOWN)) { // 키가 눌어졌는가
																	// 검사
					if (keyCode == KeyEvent.KEYCODE_DEL) {
						if (etCard3.length() == 0) {
							etCard2.requestFocus();
						}
					}

					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						chkMSRCharge();
					}
				}
				return false;
			}
		});

		etCard4.setOnKeyListener(new OnKeyListener() { // etCard1~4 Area
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((event.getAction() == KeyEvent.ACTION_DOWN)) { // 키가 눌어졌는가
																	// 검사
					if (keyCode == KeyEvent.KEYCODE_DEL) {
						if (etCard4.length() == 0) {
							etCard3.requestFocus();
						}
					}

					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						chkMSRCharge();
					}
				}
				return false;
			}
		});

		etExpiredYear.setOnKeyListener(new OnKeyListener() { // expiredYear
																// Area
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((event.getAction() == KeyEvent.ACTION_DOWN)) { // 키가 눌어졌는가
																	// 검사
					if (keyCode == KeyEvent.KEYCODE_DEL) {
						if (etExpiredYear.length() == 0) {
							etCard4.requestFocus();
						}
					}

					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						chkMSRCharge();
					}
				}
				return false;
			}
		});

		etExpiredMonth.setOnKeyListener(new OnKeyListener() { // expiredMonth
																// Area
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((event.getAction() == KeyEvent.ACTION_DOWN)) { // 키가 눌어졌는가
																	// 검사
					if (keyCode == KeyEvent.KEYCODE_DEL) { // 백스페이스 처리
						if (etExpiredMonth.length() == 0) {
							etExpiredYear.requestFocus();
						}
					}

					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						chkMSRCharge();
					}
				}
				return false;
			}
		});

		etInstallment.setOnKeyListener(new OnKeyListener() { // installment
																// Area
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((event.getAction() == KeyEvent.ACTION_DOWN)) { // 키가 눌어졌는가
																	// 검사
					if (keyCode == KeyEvent.KEYCODE_DEL) { // 백스페이스 처리
						if (etInstallment.length() == 0) {
							etExpiredMonth.requestFocus();
						}
					}

					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						chkMSRCharge();
					}
				}
				return false;
			}
		});

		spInstallment.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					etInstallment.setText("");
					etInstallment.setFocusable(false);
					etInstallment.setEnabled(false);
					break;
				case 1:
					etInstallment.setEnabled(true);
					etInstallment.setFocusable(true);
					etInstallment.setFocusableInTouchMode(true);
					etInstallment.requestFocus();
					immKeyboard.showSoftInput(etInstallment, InputMethodManager.SHOW_FORCED);
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				etInstallment.setText("");
			}
		});

		SmartCcmsMain._kiccModule = new KiccReaderModule();
		SmartCcmsMain._kiccModule.setKiccReaderModule(this, readertype);

		if (spfTransOption.getString("IC비밀번호사용", "NOTUSE").equals("USE")) {
			SmartCcmsMain._kiccModule.getPK();
		}

		CommonUtil.CurrentActivity = Define.INPUT_CARD_ACTIVITY;
	}

	public void showkeyindlg()
	{
		
		keyinalert = new AlertDialog.Builder(this).setTitle("키인 거래를 할 수 없습니다.").setMessage("키인 거래 허용을 원하시면\n관리대리점으로 문의하시기 바랍니다.")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

				

					}

				}).show();
	}
	
	@Override
	public void onBackPressed() {
		try {
			SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size() - 1).finish();
			SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		CommonUtil.CurrentActivity = Define.INPUT_CARD_ACTIVITY;
		super.onStart();
	}

	@Override
	protected void onDestroy() {

		if (batpop.isShowing()) {

			batpop.dismiss();
		}

		SmartCcmsMain._isCardAlive = false;
		chk15handler.removeMessages(0);
		SmartCcmsMain._kiccModule.setKiccReaderCb(null);
		SmartCcmsMain._kiccModule.stopReader();
		SmartCcmsMain._kiccModule.destroyKiccReaderModule();

		super.onDestroy();
	}

	@Override
	public void onResume() {
		SmartCcmsMain.mContext = this;
		mInitData();

		SmartCcmsMain._kiccModule.setKiccReaderCb(callback);

		if (batpop.isShowing()) {

			batpop.dismiss();
		}
		bat = 0;
		if (SmartCcmsMain.msgManager.getTrType() == Define.TRTYPE_CREDIT_TODAY_CANCEL) {
			SmartCcmsMain._kiccModule.startReader(1);
		} else {
			SmartCcmsMain._kiccModule.startReader(0);
		}
		CommonUtil.CurrentActivity = Define.INPUT_CARD_ACTIVITY;

		if (spfTransOption.getString("IC비밀번호사용", "NOTUSE").equals("USE")) {
			SmartCcmsMain._kiccModule.setPinOption(1);
		} else {
			SmartCcmsMain._kiccModule.setPinOption(0);
		}

		SmartCcmsMain._kiccModule.setCardOption(1);

		if (spfTransOption.getString("EMVMS사용", "USE").equals("USE")) {

			SmartCcmsMain._kiccModule.setMSapply(1);

		} else {
			SmartCcmsMain._kiccModule.setMSapply(2);
		}

		SettingProgressbar.setSettingProgressbar(rlProgress);
		SettingProgressbar.setProgress(Define.MODE_READ, SmartCcmsMain._kiccModule.getStep());
		btnOk.setVisibility(View.VISIBLE);

		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		immKeyboard.hideSoftInputFromWindow(etCard1.getWindowToken(), 0);
	}

	public void mInitData() {

		CommonUtil.readingtime = 0;
		pinflag = false;
		nextActFlag = false;

		strTrack2 = "";
		strMsrFlag = "";

		etCard1.setText("");
		etCard2.setText("");
		etCard3.setText("");
		etCard4.setText("");
		etExpiredYear.setText("");
		etExpiredMonth.setText("");

		etCard1.setEnabled(true);
		etCard2.setEnabled(true);
		etCard3.setEnabled(true);
		etCard4.setEnabled(true);
		etExpiredMonth.setEnabled(true);
		etExpiredYear.setEnabled(true);

		etCard1.requestFocus();
		etInstallment.setText("");
	}

	public void chkMSRCharge() {
		
		if(keyinalert!=null)
		{
			if(keyinalert.isShowing())
			{
		keyinalert.dismiss();
			}
		}

		if (!batpop.isShowing()) {

			mComplete();
		} else {

			if (strMsrReaderType.equals("IC형") && bat == 1) {

				msrDialog = new AlertDialog.Builder(this).setTitle("알림")
						.setMessage("리더기 충전이 필요합니다.\n다음 거래 시 충전 후 사용하시기 바랍니다.\n\n(IC거래 시 정상동작하지 않을 수 있습니다.)").setPositiveButton("확인", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();

								mComplete();

							}

						}).show();

			} else if (strMsrReaderType.equals("MIC형") && bat == 1) {

				msrDialog = new AlertDialog.Builder(this).setTitle("알림").setMessage("리더기 충전이 필요합니다.\n다음 거래 시 충전 후 사용하시기 바랍니다.")
						.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();
								mComplete();

							}

						}).show();
			} else {

				mComplete();

			}

		}

	}

	public void mComplete() {
		String strCardData = "";
		String strInstallment = "";

		if (((strMsrFlag == "A") || (strMsrFlag == "@") || (strMsrFlag == "Q") || (strMsrFlag == "P")) && etCard1.getText().length() == 4 && etCard2.getText().length() == 4
				&& etCard3.getText().length() == 4 && etCard4.getText().length() >= 1) {

			if ((strMsrFlag == "A") || (strMsrFlag == "Q")) {

				// 자동식
				strCardData += strTrack2;
				CommonUtil.InputCardType = 33;

			} else if ((strMsrFlag == "@") || (strMsrFlag == "P")) {

				// 수기식
				strCardData += etCard1.getText().toString();
				strCardData += etCard2.getText().toString();
				strCardData += etCard3.getText().toString();
				strCardData += etCard4.getText().toString();
				strCardData += String.format("%c", 28);

				if (etExpiredYear.getText().length() == 1) {
					strCardData += "0";
				}
				strCardData += etExpiredYear.getText().toString();

				int iExpireMonth = Integer.parseInt(etExpiredMonth.getText().toString());

				if (iExpireMonth < 1 || iExpireMonth > 12) {
					toast = Toast.makeText(this, "* 유효기간 범위오류 *\n\n[1월~12월]사이 입력요망", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}

				if (etExpiredMonth.getText().length() == 1) {
					strCardData += "0";
				}
				strCardData += etExpiredMonth.getText().toString();

				CommonUtil.InputCardType = 34;
				SmartCcmsMain._ICflag = false;

				CommonUtil.MsrReaderType = 4;

				SmartCcmsMain.msgManager.setData(21, strCardData);
				
				
				
				if (strMsrReaderType.equals("MIC형")) {

					String kcardnum =  etCard1.getText().toString() + etCard2.getText().toString()+ etCard3.getText().toString()+ etCard4.getText().toString();
					String kexpire="";
					
					if (etExpiredYear.getText().length() == 1) {
						kexpire += "0";
					}
					kexpire += etExpiredYear.getText().toString();

					if (etExpiredMonth.getText().length() == 1) {
						kexpire += "0";
					}
					kexpire += etExpiredMonth.getText().toString();
					
					
					SmartCcmsMain.msgManager.setData(3,SmartCcmsMain._kiccModule.getKeyIn(kcardnum, kexpire, null));
					
					Log.d("InputCard", "_msrModule.getTrack2() set");
				}
				else
				{
					SmartCcmsMain.msgManager.setData(3, strCardData);
				}

				SmartCcmsMain._isCardAlive = false;
				SmartCcmsMain._kiccModule.stopReader();

			}

			if (etInstallment.getText().length() != 0) {
				strInstallment = etInstallment.getText().toString();
				
				
				if(etInstallment.getText().length() == 1)
				{
					strInstallment = "0" + strInstallment;
		
				}
				
				SmartCcmsMain.msgManager.setData(4, strInstallment);
			} else {

				SmartCcmsMain.msgManager.setData(4, "");
			}

			SmartCcmsMain.msgManager.setData(803, strMsrFlag);

			if (strCreditType.equals("신용")) {

				if(!pinflag){

				switch (SmartCcmsMain.msgManager.getTrType()) {
				case Define.TRTYPE_CREDIT_APPROVAL:
				
					intent = new Intent(this, InputSign.class);
				
					break;

				}

				}
				
				else
				{
					intent = new Intent(this, InputPIN.class);
				}

				nextActFlag = true;
				startActivity(intent);

				this.overridePendingTransition(R.anim.fade, R.anim.hold);

			}
		} else {
			toast = Toast.makeText(this, "카드번호를 입력하세요", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);

		Dialog dlg = null;
		switch (id) {
		case 0:
			dlg = new AlertDialog.Builder(this).setView(createCustomView()).create();

			break;

		case 1:
			dlg = new AlertDialog.Builder(this).setView(createCustomViewSpeed()).setCancelable(false).create();
			break;

		case 2:

			dlg = new AlertDialog.Builder(this).setView(createCustomViewAuth()).setCancelable(false).create();

			break;
		case 3:
			dlg = new AlertDialog.Builder(this).setView(createCustomViewKey()).create();
			break;

		default:
			break;
		}
		return dlg;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dlg) {
		super.onPrepareDialog(id, dlg);
	}

	private View createCustomView() {

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.progress_dialog3, (ViewGroup) findViewById(R.id.dialog_root3));

		return layout;
	}

	private View createCustomViewSpeed() {

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.progress_dialog_speed, (ViewGroup) findViewById(R.id.dialog_root_speed));

		return layout;
	}

	private View createCustomViewAuth() {

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.progress_dialog_auth, (ViewGroup) findViewById(R.id.dialog_root_readerauth));

		return layout;
	}

	private View createCustomViewKey() {

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.progress_dialog_key, (ViewGroup) findViewById(R.id.dialog_root_readerkey));

		return layout;
	}

	private void showalert(Context context) {

		SmartCcmsMain.failflag = true;

		alert = new AlertDialog.Builder(context).setTitle("인증 안내").setMessage("\n리더기인증이 필요합니다.\n환경설정의 리더기 인증을 해주세요.")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int id) {

						dialog.dismiss();
						try {
							SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size() - 1).finish();
							SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size() - 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).show();

	}

	private void showalert_notack(Context context) {
		
		SmartCcmsMain.failflag = true;
		
		try {
			alert_notack = new AlertDialog.Builder(context).setTitle("리더기 연결 실패").setMessage("\n리더기 연결이 좋지 않습니다.\n\n다시 시도하시거나 \n리더기 속도 설정을 해주세요.").setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {

					dialog.dismiss();

					try {
						for (int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++) {
							SmartCcmsMain.Activity_Stack.get(i).finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).show();
		} catch (Exception e) {
		}

	}

	private void showalert_eject(Context context) {

		SmartCcmsMain.failflag = true;
		
		try {
			alert_notack = new AlertDialog.Builder(context).setTitle("리더기 연결 실패").setMessage("\n리더기가 분리되었습니다.\n리더기 장착 후 다시 시도해 주세요.").setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {

					dialog.dismiss();

					try {
						for (int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++) {
							SmartCcmsMain.Activity_Stack.get(i).finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).show();
		} catch (Exception e) {
		}

	}

	public void showtrack2fail() {

		SmartCcmsMain.failflag = true;
		
		keyinalert = new AlertDialog.Builder(SmartCcmsMain.mContext).setTitle("카드 Error").setMessage("\n카드 확인 요망").setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {

				for (int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++) {
					SmartCcmsMain.Activity_Stack.get(i).finish();
				}

			}
		}).show();

	}

	public void showicfail(String errmsg) {

		SmartCcmsMain.failflag = true;
		
		keyinalert = new AlertDialog.Builder(SmartCcmsMain.mContext).setTitle("거래 실패").setCancelable(false).setMessage(errmsg).setPositiveButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {

				for (int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++) {
					SmartCcmsMain.Activity_Stack.get(i).finish();
				}

			}
		}).show();

	}
	
	public void show14fail(String errmsg) {

		SmartCcmsMain.failflag = true;
		
		keyinalert = new AlertDialog.Builder(SmartCcmsMain.mContext).setTitle("거래 실패").setCancelable(false).setMessage(errmsg).setPositiveButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {

				SmartCcmsMain._kiccModule.getMSRReady14();
				
				btnOk.setVisibility(View.VISIBLE);
				
			}
		}).show();

	}

	public void showByICdlg() {

		keyinalert = new AlertDialog.Builder(this).setMessage("IC카드로 거래를 해주시기 바랍니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}

		}).show();

	}

}
