package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import kicc.module.CommManager;
import kicc.module.Define;
import kicc.module.SettingProgressbar;

public class InputAmount extends Activity implements View.OnClickListener {
	// 레이아웃
	private FrameLayout afl;
	private TextView tv_blank;
	private TextView Navi_title;
	private ImageButton bt_back;
	private ImageButton bt_home;
	private ImageButton bt_next;

	// 이동할 액티비티 정보 저장
	private Intent intent;

	// 1. 클래스 변수 선언
	private EditText vat; // 세금
	private EditText service; // 서비스봉사료
	private EditText amount; // 공급가액
	private EditText total; // 합계입력
	private TableRow tr_service;
	private TableRow tr_tax;
	private Boolean calc_flag = true;
	
	// 전처리 변수
	private String tax_f; // 세금
	
	private int i_amount; // 공급가액
	private int i_vat; // 부가세
	private int i_service; //서비스, 봉사료
	private String service_f; // 서비스, 팁 타입
	private String total_account; // 총 금액
	
	// IC카드 관련 변수
	protected int chk15cnt = 0; // IC카드 정보 요청 재시도 카운터
	private InputMethodManager immKeyboard;
	
	// 금액 클래스
	private CommonUtil comAmountCheck;
	private CommonUtil comTaxCheck;
	private CommonUtil comTipCheck;
	private CommonUtil comTotAmountCheck;
	
	// 프로그레스바 사용 변수
	private RelativeLayout rlProgress;

	// 로딩 연산 적
	ProgressDialog dialog;
	
	// 취소 저장 변수
	private String can_flag;
	private String can_aprnum;
	private String can_aprdate;
	private String can_pcard;
	private String can_pappr;
	private char trtype_tmp;
	
	// SharedPreferences 선언
		private SharedPreferences spfTransOption;

	// 부가코드 작동 상태 변수
	private String strCodeInputUse = "";
	
	// 핀패드 액티비티 결정
	private boolean pinflag = false;
	
	// 액티비티 넘어가는 flag
	private boolean nextActFlag = false;

	// 선처리 접속 스레드
	private PreDialing SocketConnect;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 기본 동작
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_amount);
		SmartCcmsMain.Activity_Stack.add(this); // 현재 액티비티 스택에 저장

		// 레이아웃 초기화
		tv_blank = (TextView)findViewById(R.id.amt_TV_subtitle);
		tv_blank.setVisibility(View.GONE);
		afl = (FrameLayout) findViewById(R.id.amt_fl);
		vat = (EditText) findViewById(R.id.amt_EDT_vat);
		service = (EditText) findViewById(R.id.amt_EDT_tip);
		amount = (EditText) findViewById(R.id.amt_EDT_amount);
		total = (EditText) findViewById(R.id.amt_TV_total);
		tr_service = (TableRow) findViewById(R.id.amt_TR_tip);
		// 타이틀
		Navi_title = (TextView) findViewById(R.id.topnavi_TV_title);
		// 네비게티션
		bt_back = (ImageButton) findViewById(R.id.topnavi_BT_back);
		bt_back.setVisibility(View.GONE);
		bt_home = (ImageButton) findViewById(R.id.topnavi_BT_home);
		bt_next = (ImageButton) findViewById(R.id.amt_bt_next);
		// 프로그레스바
		rlProgress = (RelativeLayout) findViewById(R.id.topnavi_progress);
		rlProgress.setVisibility(View.VISIBLE);
		tr_tax = (TableRow) findViewById(R.id.amt_TR_tax);
		if(SmartCcmsMain.msgManager.getTrType() == Define.TRTYPE_PG_CASH){
			tr_tax.setVisibility(View.GONE);
		}
		
		// 금액 클래스 초기화
		comTipCheck = new CommonUtil();
		comAmountCheck = new CommonUtil();
		comTaxCheck = new CommonUtil();
		comTotAmountCheck = new CommonUtil();
		
		// 금액클래스 셋팅
		comTipCheck.MoneyCheck(service);
		comAmountCheck.MoneyCheck(amount);
		comTaxCheck.MoneyCheck(vat);
		comTotAmountCheck.MoneyCheck(total);
		
		// 리스너
		afl.setOnClickListener(this);

		// 클래스 변수
		immKeyboard = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

		Navi_title.setText(CommonUtil.getTranTitle()); // 타이틀 설정
		tax_f = ShopInfo.getShopTax(); // 세금
		service_f = ShopInfo.getShopTip(); // 서비스, 팁

		// 서비스 봉사료 제거
		if (!service_f.equals("입력")) {
			tr_service.setVisibility(View.GONE);
			service.setFocusable(false);
			service.setEnabled(false);
			service.setText("0");
			amount.setNextFocusDownId(R.id.amt_EDT_amount);
		}
		
		// 세금 수기입력
		if (tax_f.equals("수기입력")) {
			vat.setEnabled(true);
			vat.setFocusable(true);
			vat.setText("");
			amount.setNextFocusDownId(R.id.amt_EDT_vat);
		}
		
		Intent intent = getIntent();
		// 취소시 취소 폼으로 들어온건지 확인
		String cancel_flag = intent.getStringExtra("cancel_flag");
			// 이전 거래 정보 받아오기
			String cancel_date = intent.getStringExtra("cancel_date");
			String cancel_amt = intent.getStringExtra("cancel_amt");
			String cancel_tip = intent.getStringExtra("cancel_tip");
			String cancel_tax = intent.getStringExtra("cancel_tax");
			String cancel_aprnum = intent.getStringExtra("cancel_aprnum");
			String cancel_date_R = intent.getStringExtra("cancel_date_R");
			String cancel_pcard = intent.getStringExtra("cancel_pCard");
			String cancel_pappr = intent.getStringExtra("cancel_pAppr");
		
		trtype_tmp = SmartCcmsMain.msgManager.getTrType();
		
		if(cancel_pcard != null){
			can_pcard = cancel_pcard;
		}
		
		if(cancel_pappr != null){
			can_pappr = cancel_pappr;
		}
		
		if (cancel_flag != null) {
			int calc;
			// 팁, vat 금액 셋팅
			if(cancel_tip.length() < 1){
				cancel_tip = "0";
			}
			if(cancel_tax.length() < 1){
				cancel_tax = "0";
			}
			service.setText(cancel_tip);
			vat.setText(cancel_tax);
			
			// 합계금액 셋팅
			total.setText(cancel_amt);

			calc_flag = true;
			total_account = cancel_amt;

			can_flag = cancel_flag;
			can_aprnum = cancel_aprnum;
			can_aprdate = cancel_date;
			SmartCcmsMain.msgManager.setData(7, cancel_aprnum);
			SmartCcmsMain.msgManager.setData(8, cancel_date);
			SmartCcmsMain.msgManager.setData(805, cancel_date_R);
			
			// 공급가액 셋팅
			if(tax_f.equals("포함")){
				calc = Integer.valueOf(cancel_amt) - Integer.valueOf(cancel_tip);
				amount.setText(String.valueOf(calc));
			} else if(tax_f.equals("미포함")){
				calc = Integer.valueOf(cancel_amt) - Integer.valueOf(cancel_tax) - Integer.valueOf(cancel_tip);
				amount.setText(String.valueOf(calc));
			} else if(tax_f.equals("수기입력")){
				calc = Integer.valueOf(cancel_amt) - Integer.valueOf(cancel_tax) - Integer.valueOf(cancel_tip);
				amount.setText(String.valueOf(calc));
			}
			
			if(Integer.parseInt(cancel_tax) > 0){
				SmartCcmsMain.msgManager.setData(11, cancel_tax); // vat 금액 설정
			}
			if(Integer.parseInt(cancel_tip) > 0){
				SmartCcmsMain.msgManager.setData(10, cancel_tip); // 봉사료
			}
		}
		
		// 부가코드 설정값을 읽기 위해 SharedPreferences 초기화
				spfTransOption = getSharedPreferences("shop.ini", MODE_PRIVATE);
				
				// 부가코드 상태 읽기
				strCodeInputUse = spfTransOption.getString("부가코드", "사용");

		// 리스너
		amount.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (calc_flag) {
					mSumAccount();
				}
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						if (calc_flag) {
							mSumAccount();
						}
						if(amount.getText().length() == 0) {
							amount.setText("0");
						}
						if(service_f.equals("미입력") && !tax_f.equals("수기입력")) {
							mComplete();
						}
						return true;
					default:
						break;
					}
				}
				return false;
			}
		});
		vat.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (calc_flag) {
					mSumAccount();
				}
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						if (calc_flag) {
							mSumAccount();
						}
						if(amount.getText().length() == 0) {
							amount.setText("0");
						}
						if(service_f.equals("미입력")) {
							mComplete();
						}
						return true;
					default:
						break;
					}
				}
				return false;
			}
		});
		service.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (calc_flag) {
					mSumAccount();
				}
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						if (calc_flag) {
							mSumAccount();
						}
						if(service.getText().length() == 0) {
							service.setText("0");
						}
						mComplete();
						return true;
					default:
						break;
					}
				}
				return false;
			}
		});

		amount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (calc_flag) {
					mSumAccount();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		service.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (calc_flag) {
					mSumAccount();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		if (tax_f.equals("수기입력")) {
			vat.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (calc_flag) {
						mSumAccount();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}

			});
		}

		// 버튼 리스너
		// 뒤로가기
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SmartCcmsMain.Activity_Stack.get(
						SmartCcmsMain.Activity_Stack.size() - 1).finish();
				SmartCcmsMain.Activity_Stack
						.remove(SmartCcmsMain.Activity_Stack.size() - 1);
			}
		});

		// 처음으로
		bt_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++) {
					SmartCcmsMain.Activity_Stack.get(i).finish();
				}
			}
		});
		// 확인
		bt_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mComplete();
			}
		});
		
		switch (SmartCcmsMain.msgManager.getTrType()) {
		case Define.TRTYPE_CASH_CUSTOMER_APPROVAL:
		case Define.TRTYPE_CASH_CUSTOMER_CANCEL:
		case Define.TRTYPE_CASH_BIZ_APPROVAL:
		case Define.TRTYPE_CASH_BIZ_CANCEL:
			SocketConnect = new PreDialing();
			SocketConnect.start();
			break;
		default:
			CommonUtil.MediaControl = 2;
			break;
		}
	}

	@Override
	protected void onDestroy() {
		switch (SmartCcmsMain.msgManager.getTrType()) {
		case Define.TRTYPE_CASH_CUSTOMER_APPROVAL:
		case Define.TRTYPE_CASH_CUSTOMER_CANCEL:
		case Define.TRTYPE_CASH_BIZ_APPROVAL:
		case Define.TRTYPE_CASH_BIZ_CANCEL:
			if(!SocketConnect.isInterrupted()){
				SocketConnect.interrupt();
			}
			CommManager.JNIcommControlNetClose();
			CommonUtil.ConnectedInd = 0;
			break;
		default:
			break;
		}
		chk15handler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		immKeyboard.hideSoftInputFromWindow(amount.getWindowToken(), 0);
		if (calc_flag) {
			mSumAccount();
		}
	}

	public void mSumAccount() {
		double vat_per;
		if (tax_f.equals("포함")) { // 부가세 포함
			vat_per = (Double.parseDouble(ShopInfo.getShopTaxPer()) + 100)
					/ (double) 100; // 부가세 %
			i_amount = Integer.parseInt("0" + comAmountCheck.ReturnMoney());
			i_vat = (int) (i_amount - i_amount / vat_per);
			vat.setText(String.valueOf(i_vat));
			i_service = Integer.parseInt("0" + comTipCheck.ReturnMoney());
			total_account = String.valueOf(i_amount + i_service);
		} else if (tax_f.equals("미포함")) { // 부가세 미포함
			vat_per = (Double.parseDouble(ShopInfo.getShopTaxPer())) / (double) 100; // 부가세
																			// %
			i_amount = Integer.parseInt("0" + comAmountCheck.ReturnMoney());
			i_vat = (int) (i_amount * vat_per);
			vat.setText(String.valueOf(i_vat));
			i_service = Integer.parseInt("0" + comTipCheck.ReturnMoney());
			total_account = String.valueOf(i_amount + i_vat + i_service);
		} else if (tax_f.equals("수기입력")) { // 수기입력
			i_amount = Integer.parseInt("0" + comAmountCheck.ReturnMoney());
			i_vat = Integer.parseInt("0" + comTaxCheck.ReturnMoney());
			i_service = Integer.parseInt("0" + comTipCheck.ReturnMoney());
			total_account = String.valueOf(i_amount + i_vat + i_service);
		}
		total.setText(total_account);

	}

	// 확인
	public void mComplete() {
		if (comTotAmountCheck.ReturnMoney().equals("0")) {
			Toast toast = Toast.makeText(this, "금액을 입력해주세요", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			SmartCcmsMain.msgManager.setData(12, "N"); // 마그네틱 선택
			SmartCcmsMain.msgManager.setData(5, comTotAmountCheck.ReturnMoney()); // 합계
			if (i_vat > 0) { // 세금
				SmartCcmsMain.msgManager.setData(11, comTaxCheck.ReturnMoney());
			}
			if (i_service > 0) { // 서비스 금액
				SmartCcmsMain.msgManager.setData(10, comTipCheck.ReturnMoney());
			}
			immKeyboard.hideSoftInputFromWindow(amount.getWindowToken(), 0);
			
			if (!SmartCcmsMain._ICflag) {
				pinflag = false;
				nextActFlag = true;
				goNextActivity();
			}else{
				SmartCcmsMain.msgManager.setTransType(trtype_tmp);
				SmartCcmsMain._kiccModule.getICCardInfo15(comTotAmountCheck.ReturnMoney());
				showDialog(0);
				chk15handler.sendEmptyMessage(0);
			}
		}
	}

	// 뒤로가기 키 무시
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onRestart() {
		// 화면 뒤로오면 금액 입력부분으로 다시 화살표 유지
		super.onRestart();
		amount.requestFocus();
		pinflag = false;
		nextActFlag = false;

		SmartCcmsMain.msgManager.setTransType(trtype_tmp);
	}
	// resume 다시 한번 설정
	@Override
	protected void onResume() {
		super.onResume();
		// 화면 초기 설정
		SmartCcmsMain.mContext = this;

		// 프로그레스바 설정
		SettingProgressbar.setSettingProgressbar(rlProgress);
		
		if(spfTransOption.getString("리더기종류", "IC형").equals("IC형")) {
			SettingProgressbar.setProgress(Define.MODE_READ, SmartCcmsMain.readerstep);
		} else if(spfTransOption.getString("리더기종류", "IC형").equals("MIC형")) {
			SettingProgressbar.setProgress(Define.MODE_824, SmartCcmsMain.readerstep);
		}
	}
	
	private void goNextActivity(){
		// 결제전문으로 이동하는 함수
		if(!pinflag){ // false면 결제전문으로 
			switch (SmartCcmsMain.msgManager.getTrType()) {
			case Define.TRTYPE_CREDIT_APPROVAL:
				intent = new Intent(this, InputSign.class);
				startActivity(intent); // 카드 결제 후 다음 화면으로 이동
				break;
			default:
				break;
			}
		}else{						// true면 pin 액티비티로
			intent = new Intent(this, InputPIN.class);
			startActivity(intent);
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		Dialog dlg = null;

		switch (id) {
		case 0: // IC카드 처리중
			dlg = new AlertDialog.Builder(this).setView(createCustomView()).create();
			break;
		default:
			break;
		}

		return dlg;
	}
	
	// 다이얼로그를 사용하기 위한 오버라이드 onPrepareDialog
	@Override
	public void onPrepareDialog(int id, Dialog dlg) {
		super.onPrepareDialog(id, dlg);
	}
	
	private View createCustomView() {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.progress_dialog_ic,
				(ViewGroup) findViewById(R.id.dialog_root_ic));
		return layout;
	}
	
	public Handler chk15handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (SmartCcmsMain._kiccModule.getsuccessflag15()) {
					removeDialog(0);
					if(SmartCcmsMain.msgManager.getData(851).length() < 10) { // 금융 IC
						SmartCcmsMain._kiccModule.getICCardInfo17(1, "");
						if(!nextActFlag){
							goNextActivity();
							nextActFlag = true;
						}
						chk15handler.removeMessages(0);
						break;
					}
					pinflag = true;
					if(!nextActFlag){
						goNextActivity();
						nextActFlag = true;
					}
				} else {
					chk15cnt++;
					if (chk15cnt % 70 == 0) {
						SmartCcmsMain._kiccModule.getICCardInfo15(comTotAmountCheck.ReturnMoney());
						chk15cnt = 0;
					}
					chk15handler.sendEmptyMessageDelayed(0, 100);
				}
				break;
			}
		}
	};
	
}
