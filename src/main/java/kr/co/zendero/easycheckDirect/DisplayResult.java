package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import kicc.module.Define;

public class DisplayResult extends Activity {
	private ImageButton btnBack;
	private ImageButton btnHome;
	private ImageButton btnSendEmail;
	private ImageButton btnSendSms;
	private ImageButton btnConfirm;
	private ImageButton btnGPS;
	private ImageButton btnMemo;
	private ImageButton btnPrint;

	private ImageView ivSubTitle;
	private ImageView ivSignImage;
	private ImageView ivPrintImage;
	private ImageView ivCashLogo;
	private TextView tvTitle;
	private TextView tvTid;
	private TextView tvSubTitle;
	private TextView tvShopName;
	private TextView tvBusinessNum;
	private TextView tvRejectMsg;
	private TextView tvCardType;
	private TextView tvCardNum;
	private TextView tvInstallment;
	private TextView tvAmount;
	private TextView tvTax;
	private TextView tvTip;
	private TextView tvTotalAmount;
	private TextView tvApprovalNum;
	private TextView tvPointApprovalNum;
	private TextView tvPointCardNum;
	private TextView tvApprovalDate;
	private TextView tvNotice;
	private TextView tvDealerCode;
	private TextView tvCustomer;
	private TextView tvDistrib;
	private TextView tvSpecial;

	private TableRow trShopName;
	private TableRow trBusinessNum;
	private TableRow trRejectMsg;
	private TableRow trCardType;
	private TableRow trCardNum;
	private TableRow trInstallment;
	private TableRow trAmount;
	private TableRow trTax;
	private TableRow trTip;
	private TableRow trTotalAmount;
	private TableRow trApprovalNum;
	private TableRow trPointCardNum;
	private TableRow trPointApprovalNum;
	private TableRow trApprovalDate;
	private TableRow trDealerCode;
	private TableRow trCustomer;
	private TableRow trDistrib;
	private TableRow trSpecial;
	private TableRow trNotice;
	private TableRow trSignImage;
	private TableRow trDRAdd;

	private AlertDialog alert;
	private AlertDialog alert2;
	private AlertDialog alert3;
	private ProgressDialog proDialog;

	private double latitude;
	private double longitude;

	private Boolean DB_Flag = false; // DB저장여부확인
	private Boolean tran_success = false; // 거래 성공 여부
	private String memo = ""; // 메모데이타
	private int gps_f = 1;

	private Timer mTimer = null;
	private TimerTask mTask = null;
	private int print_num = 0;
	private boolean print_check = false;
	private int bttimeout = 0;

	Toast toast;
	private LogManager mDb;
	private String strGpsUse = "";

	SharedPreferences shopini;
	private SharedPreferences.Editor editor;

	InputMethodManager memoIMM;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.display_result);

		EMPass.setEMPassConText(this);
		SmartCcmsMain.Activity_Stack.add(this);
		CommonUtil.CurrentActivity = Define.DISPLAY_RESULT_ACTIVITY;

		shopini = getSharedPreferences("shop.ini",Context.MODE_PRIVATE);
		editor = shopini.edit();
		strGpsUse = shopini.getString("GPS", "YES");

		proDialog = new ProgressDialog(this);
		proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		proDialog.setMessage("인쇄중입니다..");
		proDialog.setTitle("ET-223");
		proDialog.setIcon(R.drawable.abt_icon);
		proDialog.setCancelable(false);

		SmartCcmsMain.bluetoothConnOffflag = true;
		SmartCcmsMain.mContext = this;

		memoIMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Criteria myCriteria = new Criteria();
		LocationManager myManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		mDb = new LogManager(this);

		// 상단 객체 선언
		btnBack = (ImageButton) findViewById(R.id.topnavi_BT_back);
		btnBack.setVisibility(View.INVISIBLE);
		btnHome = (ImageButton) findViewById(R.id.topnavi_BT_home);
		btnHome.setVisibility(View.INVISIBLE);
		tvTitle = (TextView) findViewById(R.id.topnavi_TV_title);

		// 서브 타이틀 객체 선언
		tvSubTitle = (TextView) findViewById(R.id.tvDRSubTitle);
		ivSubTitle = (ImageView) findViewById(R.id.ivDRSubTitle);

		// 버튼 객체 선언
		btnSendSms = (ImageButton) findViewById(R.id.btnDRSms);
		btnSendEmail = (ImageButton) findViewById(R.id.btnDREmail);
		btnConfirm = (ImageButton) findViewById(R.id.btnDRConfirm);
		btnGPS = (ImageButton) findViewById(R.id.btnDRGps);
		btnMemo = (ImageButton) findViewById(R.id.btnDRMemo);

		// 상세정보 객체 선언
		tvRejectMsg = (TextView) findViewById(R.id.tvDRRejectMsg);
		trRejectMsg = (TableRow) findViewById(R.id.trDRRejectMsg);
		tvShopName = (TextView) findViewById(R.id.tvDRShopName);
		trShopName = (TableRow) findViewById(R.id.trDRShopName);
		tvBusinessNum = (TextView) findViewById(R.id.tvDRBusinessNum);
		trBusinessNum = (TableRow) findViewById(R.id.trDRBusinessNum);
		tvCardType = (TextView) findViewById(R.id.tvDRCardType);
		trCardType = (TableRow) findViewById(R.id.trDRCardType);
		tvCardNum = (TextView) findViewById(R.id.tvDRCardNum);
		trCardNum = (TableRow) findViewById(R.id.trDRCardNum);
		tvInstallment = (TextView) findViewById(R.id.tvDRInstallment);
		trInstallment = (TableRow) findViewById(R.id.trDRInstallment);
		tvAmount = (TextView) findViewById(R.id.tvDRAmount);
		trAmount = (TableRow) findViewById(R.id.trDRAmount);
		tvTax = (TextView) findViewById(R.id.tvDRTax);
		trTax = (TableRow) findViewById(R.id.trDRTax);
		tvTip = (TextView) findViewById(R.id.tvDRTip);
		trTip = (TableRow) findViewById(R.id.trDRTip);
		tvTotalAmount = (TextView) findViewById(R.id.tvDRTotalAmount);
		trTotalAmount = (TableRow) findViewById(R.id.trDRTotalAmount);
		tvApprovalNum = (TextView) findViewById(R.id.tvDRApprovalNum);
		trApprovalNum = (TableRow) findViewById(R.id.trDRApprovalNum);
		tvPointApprovalNum = (TextView) findViewById(R.id.tvDRPointApprovalNum);
		trPointApprovalNum = (TableRow) findViewById(R.id.trDRPointApprovalNum);
		tvPointCardNum = (TextView) findViewById(R.id.tvDRPointCardNum);
		trPointCardNum = (TableRow) findViewById(R.id.trDRPointCardNum);
		tvApprovalDate = (TextView) findViewById(R.id.tvDRApprovalDate);
		trApprovalDate = (TableRow) findViewById(R.id.trDRApprovalDate);
		tvNotice = (TextView) findViewById(R.id.tvDRNotice);
		trNotice = (TableRow) findViewById(R.id.trDRNotice);
		tvDealerCode = (TextView) findViewById(R.id.tvDRDealerCode);
		trDealerCode = (TableRow) findViewById(R.id.trDRDealerCode);
		tvCustomer = (TextView) findViewById(R.id.tvDRCostomer);
		trCustomer = (TableRow) findViewById(R.id.trDRCostomer);
		tvDistrib = (TextView) findViewById(R.id.tvDRDistrib);
		trDistrib = (TableRow) findViewById(R.id.trDRDistrib);
		tvSpecial = (TextView) findViewById(R.id.tvDRSpecial);
		trSpecial = (TableRow) findViewById(R.id.trDRSpecial);

		// 사인이미지
		ivSignImage = (ImageView) findViewById(R.id.ivDRSignImage);
		// 사인이미지 Table Row 객체
		trSignImage = (TableRow) findViewById(R.id.trDRSign);
		// 프린트 부가출력물 설정
		ivPrintImage = (ImageView) findViewById(R.id.ivDRPrintImg);
		// 부가출력물 설정
		setSignImage();

		// Cashlist Logo
		ivCashLogo = (ImageView) findViewById(R.id.ivDRCashLogo);
		// 부가 정보1 출력줄 객체
		trDRAdd = (TableRow) findViewById(R.id.trDRAdd);

		btnMemo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				AlertDialog.Builder memoAlert = new AlertDialog.Builder(
						DisplayResult.this);
				final EditText memoInput = new EditText(DisplayResult.this);
				memoInput.setInputType(InputType.TYPE_CLASS_TEXT);
				memoInput.setFocusable(true);
				memoInput.setFocusableInTouchMode(true);
				memoInput.setSingleLine(false);
				memoInput.setLines(3);

				if (memo.length() > 0) {
					memoInput.setText(memo);
				}
				memoInput.setSelection(memoInput.getSelectionEnd());
				memoAlert.setView(memoInput);
				memoAlert.setTitle("메모");
				memoAlert.setMessage("메모를 입력해주세요.");
				memoAlert.setPositiveButton("저장",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								mDb.setLogMemo(String.valueOf(memoInput
										.getText())
										, SmartCcmsMain.msgManager
										.getData(108)
										, SmartCcmsMain.msgManager
										.getData(106));
								memo = String.valueOf(memoInput.getText());
								toast = Toast.makeText(DisplayResult.this, memo,
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								dialog.cancel();
							}
						});
				memoAlert.setNegativeButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						});
				memoAlert.setOnKeyListener(new DialogInterface.OnKeyListener() {

					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return false;
					}
				});
				memoAlert.show();

				// 대화상자가 뜬 뒤 키보드 표시
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						memoIMM.showSoftInput(memoInput, 0);
					}
				}, 100);
			}
		});
if(strGpsUse.equals("YES")){
		try {
			if (SmartCcmsMain.msgManager.getData(809)
					.length() < 1
					|| SmartCcmsMain.msgManager.getData(
							810).length() < 1) {
				btnGPS.setVisibility(View.GONE);
				Toast.makeText(
						this,
						"현재위치를 수신하지 못했습니다. \nGPS상태를 확인해 주세요.",
						Toast.LENGTH_LONG).show();
			} else {
				latitude = Double.valueOf(SmartCcmsMain.msgManager
						.getData(809));
				longitude = Double.valueOf(SmartCcmsMain.msgManager
						.getData(810));
			}
		} catch (Exception ex) {
			btnGPS.setVisibility(View.GONE);
			ex.printStackTrace();
		}

		} else {
			btnGPS.setVisibility(View.GONE);
		}
		btnGPS.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(DisplayResult.this, DisplayMap.class);
				intent.putExtra("lati", latitude);
				intent.putExtra("longi", longitude);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});

		btnSendSms.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setReceipt();
				Intent intent = new Intent(DisplayResult.this, SmsSend.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});

		btnSendEmail.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setReceipt();
				SendReceipt = "";
				DialogSelectOption(); // 다이얼로그 박스 생성

			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (SmartCcmsMain.msgManager.getTrType() == Define.TRTYPE_EZPLUS_MEMBER_ADJUST_CONFIRM
						&& tran_success)//회원정보확인거래이고 거래성공일 경우
					SmartCcmsMain.msgManager
							.setData(817, "Y");//Y로 설정
				for (int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++)
					SmartCcmsMain.Activity_Stack.get(i).finish();
			}
		});

		btnPrint = (ImageButton) findViewById(R.id.btnDRPrint);
		btnPrint.setVisibility(View.GONE);
		btnPrint.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (SmartCcmsMain.btpuse.equals("NOTUSE")) {
					alert3.show();
				} else if (SmartCcmsMain.kbt.KiccCheckConn() == 2) {
					if (SmartCcmsMain.kbt.KiccCheckPT() == 0) {
						btnBack.setClickable(false);
						btnConfirm.setClickable(false);
						btnGPS.setClickable(false);
						btnHome.setClickable(false);
						btnMemo.setClickable(false);
						btnPrint.setClickable(false);
						btnSendEmail.setClickable(false);
						btnSendSms.setClickable(false);

						setReceipt();
						proDialog.show();
						bttimeout = 0;
						String pn = shopini.getString("전표출력장수", "1장");
						ivPrintImage.setDrawingCacheEnabled(true);
						ivPrintImage.buildDrawingCache();
						CommonUtil.printSign = ivPrintImage.getDrawingCache();
						print_num = Integer.parseInt(pn.substring(0, 1));
						print_check = true;
						PrintManager.receiptPrint(DisplayResult.this,
								SmartCcmsMain.msgManager
										.getData(800), 0,
								pn);
						mTask = new task();
						mTimer = new Timer();
						mTimer.schedule(mTask, 100, 200);
					} else {
						alert2.show();
					}
				} else {
					alert.show();
					SmartCcmsMain.bluetoothConnOffflag = true;
				}
			}
		});

		alert = new AlertDialog.Builder(this)
				.setIcon(R.drawable.abt_icon2)
				.setTitle("ET-223")
				.setMessage("연결이 되지 않았습니다.")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				}).create();
		alert2 = new AlertDialog.Builder(this)
				.setIcon(R.drawable.abt_icon)
				.setTitle("ET-223")
				.setMessage("프린터 상태를 확인해주세요.")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				}).create();
		alert3 = new AlertDialog.Builder(this)
				.setIcon(R.drawable.abt_icon2)
				.setTitle("ET-223")
				.setMessage("사용안함으로 되어 있습니다.\n메뉴키로 설정변경 가능합니다.")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				}).create();
	}

	private void setReceipt() {
		Receipt.initReceipt();
		Receipt.setReceiptTransType(SmartCcmsMain.msgManager.getData(800));
		Receipt.setReceiptTerminalType(SmartCcmsMain.msgManager.getData(801));
		Receipt.setReceiptCardNoR(SmartCcmsMain.msgManager.getData(121));
		Receipt.setReceiptApprovalNum(SmartCcmsMain.msgManager.getData(108)) ;
		Receipt.setReceiptPointApprovalNum(SmartCcmsMain.msgManager.getData(119));
		Receipt.setReceiptApprovalDate(SmartCcmsMain.msgManager.getData(106));
		Receipt.setReceiptOriApprovalDate(SmartCcmsMain.msgManager.getData(8));
		Receipt.setReceiptInstallment(SmartCcmsMain.msgManager.getData(4));
		Receipt.setReceiptAmount(SmartCcmsMain.msgManager.getData(5));
		Receipt.setReceiptTax(SmartCcmsMain.msgManager.getData(11));
		Receipt.setReceiptIssueName(SmartCcmsMain.msgManager.getData(111));
		Receipt.setReceiptMerchantNum(SmartCcmsMain.msgManager.getData(112));
		Receipt.setReceiptReceiptNum(SmartCcmsMain.msgManager.getData(815));
		Receipt.setReceiptCashAmt(SmartCcmsMain.msgManager.getData(6));
		Receipt.setReceiptTip(SmartCcmsMain.msgManager.getData(10));
		Receipt.setReceiptPointCardNum(SmartCcmsMain.msgManager.getData(13).split("=")[0]);
		Receipt.setReceiptAcquireName(SmartCcmsMain.msgManager.getData(113));
	}

	private String SendReceipt = "";

	// 다이얼로그 박스 생성 및 설정
	private void DialogSelectOption() {
		String[] items = { "E-mail", "MMS" };
		AlertDialog.Builder ab = new AlertDialog.Builder(this);

		ab.setTitle("전표 전송 방법");
		ab.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (whichButton == 0) {
					SendReceipt = "Email";
				} else {
					SendReceipt = "MMS";
				}
			}
		}).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = null;
				if (SendReceipt.length() < 1)
					SendReceipt = "Email";
				if (SendReceipt.equals("Email")) {
					if (EMPass.getDBEMPass().getEmailAddress().length() <= 0) {
						intent = new Intent(DisplayResult.this,
								OptionEmail.class);
						intent.putExtra("call_activity", "display");
						startActivity(intent);
						overridePendingTransition(R.anim.fade, R.anim.hold);
					} else {
						intent = new Intent(DisplayResult.this,
								EmailReceipt.class);
						startActivity(intent);
						overridePendingTransition(R.anim.fade, R.anim.hold);
					}
				} else {
					intent = new Intent(DisplayResult.this, MMSReceipt.class);
					startActivity(intent);
					overridePendingTransition(R.anim.fade, R.anim.hold);

				}
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		ab.show();
	}

	private void getGPS() {
		LocationManager myManager;
		Location myLocation;
		LocationListener myLocationListener;

		Criteria myCriteria = new Criteria();
		myCriteria.setAccuracy(Criteria.ACCURACY_FINE);
		myCriteria.setPowerRequirement(Criteria.POWER_LOW);

		myManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		myLocationListener = new LocationListener() {

			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {

				Toast.makeText(getApplicationContext(),
						"현재위치를 수신하지 못했습니다. \nGPS상태를 확인해 주세요.",
						Toast.LENGTH_SHORT).show();
			}

			public void onLocationChanged(Location location) {
				// 위치가 변경될 때 이벤트 발생

				if (gps_f < 2) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					SmartCcmsMain.msgManager.setData(
							809,
							String.valueOf(latitude));
					SmartCcmsMain.msgManager.setData(
							810,
							String.valueOf(longitude));
				}
			}
		};
		if (SmartCcmsMain.msgManager.getData(809)
				.length() < 1
				|| SmartCcmsMain.msgManager.getData(
						810).length() < 1) {
			try {
				myCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
				// 위치 프로바이더 사용 못할 때 네트워크로 위치 받기
				String provider = myManager.getBestProvider(myCriteria, true);
				myLocation = myManager.getLastKnownLocation(provider);
				myManager.requestLocationUpdates(provider, 0, 0,
						myLocationListener);
				Toast.makeText(getApplicationContext(),
						"gps이용불가, 네트워크로 추적", Toast.LENGTH_SHORT).show();
				latitude = myLocation.getLatitude();
				longitude = myLocation.getLongitude();
				SmartCcmsMain.msgManager.setData(809,
						String.valueOf(latitude));
				SmartCcmsMain.msgManager.setData(810,
						String.valueOf(longitude));
			} catch (Exception e1) {
				btnGPS.setVisibility(View.GONE);
				Toast.makeText(
						this,
						"현재위치를 수신하지 못했습니다. \nGPS상태를 확인해 주세요.",
						Toast.LENGTH_LONG).show();
			}

		} else {
			latitude = Double.valueOf(SmartCcmsMain.msgManager
					.getData(809));
			longitude = Double.valueOf(SmartCcmsMain.msgManager
					.getData(810));
		}
	}

	public void setUIType() {
		try {
			tvTitle.setText(CommonUtil.getTranTitle());
		} catch (Exception e) {
			for (int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++)
				SmartCcmsMain.Activity_Stack.get(i).finish();
			e.printStackTrace();
		}
		String lcd_flag = SmartCcmsMain.msgManager.getData(114);
		String respCode = SmartCcmsMain.msgManager.getData(103);
		if (CommonUtil.CommSuccess) { // 통신성공시 처리
			if (lcd_flag.equals("d") || (lcd_flag.equals("D") && respCode.equals("0000"))) { // 승인/취소
				tran_success = true; // 거래가 성공
				ivSubTitle.setImageResource(R.drawable.img_cash_save);
				trRejectMsg.setVisibility(View.GONE);
				btnPrint.setVisibility(View.VISIBLE);

				switch (SmartCcmsMain.msgManager.getTrType()) {
				case Define.TRTYPE_CREDIT_APPROVAL:
				case Define.TRTYPE_CREDIT_POINT_APPROVAL:
				case Define.TRTYPE_CASH_CUSTOMER_APPROVAL:
				case Define.TRTYPE_CASH_BIZ_APPROVAL:
					tvSubTitle.setText("결제완료");
					break;
				case Define.TRTYPE_CREDIT_TODAY_CANCEL:
				case Define.TRTYPE_CREDIT_CANCEL:
				case Define.TRTYPE_CREDIT_POINT_TODAY_CANCEL:
				case Define.TRTYPE_CREDIT_POINT_CANCEL:
				case Define.TRTYPE_CASH_CUSTOMER_CANCEL:
				case Define.TRTYPE_CASH_BIZ_CANCEL:
				case Define.TRTYPE_EZPLUS_SAVE_CANCEL:
				case Define.TRTYPE_EZPLUS_USE_CANCEL:
				case Define.TRTYPE_CASHBAG_SAVE_CANCEL:
				case Define.TRTYPE_CASHBAG_USE_CANCEL:
				case Define.TRTYPE_CASHBAG_DISCOUNT_CANCEL:
					tvSubTitle.setText("취소완료");
					break;
				case Define.TRTYPE_EZPLUS_SAVE:
				case Define.TRTYPE_CASHBAG_SAVE:
					tvSubTitle.setText("적립완료");
					break;
				case Define.TRTYPE_EZPLUS_USE:
				case Define.TRTYPE_CASHBAG_USE:
					tvSubTitle.setText("사용완료");
					break;
				case Define.TRTYPE_EZPLUS_INQUIRY:
				case Define.TRTYPE_CASHBAG_INQUIRY:
					tvSubTitle.setText("조회완료");
					break;
				case Define.TRTYPE_CASHBAG_DISCOUNT:
					tvSubTitle.setText("할인완료");
					break;
				case Define.TRTYPE_EZPLUS_MEMBER_REGISTER:
					tvSubTitle.setText("회원정보등록완료");
					break;
				case Define.TRTYPE_EZPLUS_MEMBER_INQUIRY:
					tvSubTitle.setText("회원정보조회완료");
					break;
				case Define.TRTYPE_EZPLUS_MEMBER_ADJUST_CONFIRM:
					tvSubTitle.setText("회원정보확인");
					break;
				case Define.TRTYPE_EZPLUS_MEMBER_ADJUST_REQUEST:
					tvSubTitle.setText("회원정보수정완료");
					break;
				case Define.TRTYPE_EZPLUS_MEMBER_REISSUE:
					tvSubTitle.setText("회원카드재발급완료");
					break;
				default:
					tvSubTitle.setText("결제완료");
					break;
				}

				switch (SmartCcmsMain.msgManager.getTrType()) {
				case Define.TRTYPE_CREDIT_APPROVAL:
				case Define.TRTYPE_CREDIT_TODAY_CANCEL:
				case Define.TRTYPE_CREDIT_CANCEL:
					setInstallment();
					setTax();
					setTip();
					setAmount();
					trSignImage.setVisibility(View.GONE);
					trPointCardNum.setVisibility(View.GONE);
					trPointApprovalNum.setVisibility(View.GONE);
					ivCashLogo.setVisibility(View.GONE);
					trNotice.setVisibility(View.GONE);
					break;
				case Define.TRTYPE_CREDIT_POINT_APPROVAL:
				case Define.TRTYPE_CREDIT_POINT_TODAY_CANCEL:
				case Define.TRTYPE_CREDIT_POINT_CANCEL:
					setInstallment();
					setTax();
					setTip();
					setAmount();
					setPointApprovalNum();
					trSignImage.setVisibility(View.GONE);
					ivCashLogo.setVisibility(View.GONE);
					if (SmartCcmsMain.msgManager
							.getData(119)
							.length() <= 0) {
						trPointApprovalNum.setVisibility(View.GONE);
					}
					setAlert();
					break;
				case Define.TRTYPE_CASH_CUSTOMER_APPROVAL:
				case Define.TRTYPE_CASH_CUSTOMER_CANCEL:
				case Define.TRTYPE_CASH_BIZ_APPROVAL:
				case Define.TRTYPE_CASH_BIZ_CANCEL:
					trInstallment.setVisibility(View.GONE);
					setTax();
					setTip();
					setAmount();
					trSignImage.setVisibility(View.GONE);
					trPointCardNum.setVisibility(View.GONE);
					trPointApprovalNum.setVisibility(View.GONE);
					trNotice.setVisibility(View.GONE);
					break;
				case Define.TRTYPE_EZPLUS_SAVE:
				case Define.TRTYPE_EZPLUS_SAVE_CANCEL:
				case Define.TRTYPE_EZPLUS_USE:
				case Define.TRTYPE_EZPLUS_USE_CANCEL:
				case Define.TRTYPE_CASHBAG_SAVE:
				case Define.TRTYPE_CASHBAG_SAVE_CANCEL:
				case Define.TRTYPE_CASHBAG_USE:
				case Define.TRTYPE_CASHBAG_USE_CANCEL:
				case Define.TRTYPE_CASHBAG_DISCOUNT:
				case Define.TRTYPE_CASHBAG_DISCOUNT_CANCEL:
					trInstallment.setVisibility(View.GONE);
					trAmount.setVisibility(View.GONE);
					trTax.setVisibility(View.GONE);
					trTip.setVisibility(View.GONE);
					trDealerCode.setVisibility(View.GONE);
					trCustomer.setVisibility(View.GONE);
					trDistrib.setVisibility(View.GONE);
					trSpecial.setVisibility(View.GONE);
					trSignImage.setVisibility(View.GONE);
					ivCashLogo.setVisibility(View.GONE);
					trPointCardNum.setVisibility(View.GONE);
					trPointApprovalNum.setVisibility(View.GONE);
					setAlert();
					break;
				case Define.TRTYPE_EZPLUS_INQUIRY:
				case Define.TRTYPE_CASHBAG_INQUIRY:
					trInstallment.setVisibility(View.GONE);
					trAmount.setVisibility(View.GONE);
					trTax.setVisibility(View.GONE);
					trTip.setVisibility(View.GONE);
					trTotalAmount.setVisibility(View.GONE);
					trDealerCode.setVisibility(View.GONE);
					trCustomer.setVisibility(View.GONE);
					trDistrib.setVisibility(View.GONE);
					trSpecial.setVisibility(View.GONE);
					trSignImage.setVisibility(View.GONE);
					ivCashLogo.setVisibility(View.GONE);
					trPointCardNum.setVisibility(View.GONE);
					trPointApprovalNum.setVisibility(View.GONE);
					trApprovalNum.setVisibility(View.GONE);
					btnSendSms.setVisibility(View.GONE);
					btnMemo.setVisibility(View.GONE);
					btnGPS.setVisibility(View.GONE);
					btnPrint.setVisibility(View.GONE);
					setAlert();
					break;
				case Define.TRTYPE_EZPLUS_MEMBER_REGISTER:
				case Define.TRTYPE_EZPLUS_MEMBER_INQUIRY:
				case Define.TRTYPE_EZPLUS_MEMBER_ADJUST_CONFIRM:
				case Define.TRTYPE_EZPLUS_MEMBER_ADJUST_REQUEST:
				case Define.TRTYPE_EZPLUS_MEMBER_REISSUE:
					trRejectMsg.setVisibility(View.VISIBLE);
					btnSendSms.setVisibility(View.GONE);
					btnSendEmail.setVisibility(View.GONE);
					trShopName.setVisibility(View.GONE);
					trBusinessNum.setVisibility(View.GONE);
					trCardType.setVisibility(View.GONE);
					trCardNum.setVisibility(View.GONE);
					trInstallment.setVisibility(View.GONE);
					trAmount.setVisibility(View.GONE);
					trTax.setVisibility(View.GONE);
					trTip.setVisibility(View.GONE);
					trTotalAmount.setVisibility(View.GONE);
					trApprovalNum.setVisibility(View.GONE);
					trPointCardNum.setVisibility(View.GONE);
					trPointApprovalNum.setVisibility(View.GONE);
					trApprovalDate.setVisibility(View.GONE);
					trDealerCode.setVisibility(View.GONE);
					trCustomer.setVisibility(View.GONE);
					trDistrib.setVisibility(View.GONE);
					trSpecial.setVisibility(View.GONE);
					trNotice.setVisibility(View.GONE);
					trSignImage.setVisibility(View.GONE);
					ivCashLogo.setVisibility(View.GONE);
					trDRAdd.setVisibility(View.GONE);
					btnPrint.setVisibility(View.GONE);
					setRejectMsg();
					break;
				default:
					break;
				}

				setShopName();
				setBusinessNum();
				setCardType();
				setCardNum();
				setTotalAmount();
				setApprovalNum();
				setApprovalDate();
				setDealerCode();
				setCustomer();
				setDistrib();
				setSpecial();

				String TCC = SmartCcmsMain.msgManager.getData(101).substring(12, 13);

				if (TCC.equals("q") || TCC.equals("Q")) {
					btnSendSms.setVisibility(View.GONE);
					btnSendEmail.setVisibility(View.GONE);
					btnPrint.setVisibility(View.INVISIBLE);
				} else {
					switch (SmartCcmsMain.msgManager.getTrType()) {
					case Define.TRTYPE_CREDIT_APPROVAL:
					case Define.TRTYPE_CREDIT_TODAY_CANCEL:
					case Define.TRTYPE_CREDIT_CANCEL:
					case Define.TRTYPE_CREDIT_POINT_APPROVAL:
					case Define.TRTYPE_CREDIT_POINT_TODAY_CANCEL:
					case Define.TRTYPE_CREDIT_POINT_CANCEL:
						SmartCcmsMain.msgManager.setData(
								815, String.format(
										"%s-%s", SmartCcmsMain.msgManager
												.getData(
														101)
												.substring(13, 14),
										SmartCcmsMain.msgManager
												.getData(
														101)
												.substring(14, 18)));
						break;
					default:
						break;
					}
				}

				if (TCC.equals("P") || TCC.equals("Q")) {
					// 단말기로 부터 수신된 거래일련번호와 실제 거래일련번호가 같을 때 증가시키고 같지 않을 때는
					// 그대로 넘어간다.
					String strLogSerial = PreLog.getLogTransactionSerial();
					String strResSerial = SmartCcmsMain.msgManager.getData(
							101).substring(14, 18);

					if (strLogSerial.equals(strResSerial)) {
						PreLog.addTransactionSerial();
					}
					if (!DB_Flag) {
						Handler mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {
							public void run() {
								mDb.insertDB();
								DB_Flag = true;
								gps_f = 3;
							}
						}, 100);
					}
				}
				CommonUtil.MediaControl = 2;
			} else { // 거래 거절시 처리
				tvSubTitle.setText("결제거절");
				ivSubTitle.setImageResource(R.drawable.img_cash_cancel);
				btnSendSms.setVisibility(View.GONE);
				btnSendEmail.setVisibility(View.GONE);
				trShopName.setVisibility(View.GONE);
				trBusinessNum.setVisibility(View.GONE);
				trCardType.setVisibility(View.GONE);
				trCardNum.setVisibility(View.GONE);
				trInstallment.setVisibility(View.GONE);
				trAmount.setVisibility(View.GONE);
				trTax.setVisibility(View.GONE);
				trTip.setVisibility(View.GONE);
				trTotalAmount.setVisibility(View.GONE);
				trApprovalNum.setVisibility(View.GONE);
				trPointCardNum.setVisibility(View.GONE);
				trPointApprovalNum.setVisibility(View.GONE);
				trApprovalDate.setVisibility(View.GONE);
				trDealerCode.setVisibility(View.GONE);
				trCustomer.setVisibility(View.GONE);
				trDistrib.setVisibility(View.GONE);
				trSpecial.setVisibility(View.GONE);
				trNotice.setVisibility(View.GONE);
				trSignImage.setVisibility(View.GONE);
				ivCashLogo.setVisibility(View.GONE);
				trDRAdd.setVisibility(View.GONE);
				btnPrint.setVisibility(View.GONE);
				setRejectMsg();
				CommonUtil.MediaControl = 2;
			}
		} else { // 통신실패시 처리
			tvSubTitle.setText("통신오류");
			ivSubTitle.setImageResource(R.drawable.img_cash_cancel);
			btnSendSms.setVisibility(View.GONE);
			btnSendEmail.setVisibility(View.GONE);
			trShopName.setVisibility(View.GONE);
			trBusinessNum.setVisibility(View.GONE);
			trCardType.setVisibility(View.GONE);
			trCardNum.setVisibility(View.GONE);
			trInstallment.setVisibility(View.GONE);
			trAmount.setVisibility(View.GONE);
			trTax.setVisibility(View.GONE);
			trTip.setVisibility(View.GONE);
			trTotalAmount.setVisibility(View.GONE);
			trApprovalNum.setVisibility(View.GONE);
			trPointCardNum.setVisibility(View.GONE);
			trPointApprovalNum.setVisibility(View.GONE);
			trApprovalDate.setVisibility(View.GONE);
			trDealerCode.setVisibility(View.GONE);
			trCustomer.setVisibility(View.GONE);
			trDistrib.setVisibility(View.GONE);
			trSpecial.setVisibility(View.GONE);
			trNotice.setVisibility(View.GONE);
			trSignImage.setVisibility(View.GONE);
			ivCashLogo.setVisibility(View.GONE);
			trDRAdd.setVisibility(View.GONE);
			tvRejectMsg.setText(CommonUtil.CommRejectMsg);
			CommonUtil.MediaControl = 2;
		}
	}

	public void setShopName() {
		String shopName = ShopInfo.getShopName();
		if (shopName.length() > 12)
			shopName = shopName.substring(0, 12);
		tvShopName.setText(shopName);
	}

	public void setDealerCode() {
		if (Dealer.getDealerCode().length() > 0) {
			tvDealerCode.setText(Dealer.getDealerCode());
		} else {
			trDealerCode.setVisibility(View.GONE);
		}
	}

	public void setCustomer() {
		if (SmartCcmsMain.msgManager.getData(812).length() > 0) {
			if (SmartCcmsMain.msgManager.getData(812).length() > 18) {
				tvCustomer.setText(SmartCcmsMain.msgManager.getData(812).subSequence(0, 18) + "\n"
						+ SmartCcmsMain.msgManager.getData(812).substring(18));
			} else {
				tvCustomer.setText(SmartCcmsMain.msgManager.getData(812));
			}
		} else {
			trCustomer.setVisibility(View.GONE);
		}
	}

	public void setDistrib() {
		if (SmartCcmsMain.msgManager.getData(813).length() > 0) {
			if (SmartCcmsMain.msgManager.getData(813).length() > 18) {
				tvDistrib.setText(SmartCcmsMain.msgManager.getData(813).subSequence(0, 18) + "\n"
						+ SmartCcmsMain.msgManager.getData(813).substring(18));
			} else {
				tvDistrib.setText(SmartCcmsMain.msgManager.getData(813));
			}
		} else {
			trDistrib.setVisibility(View.GONE);
		}
	}

	public void setSpecial() {
		if (SmartCcmsMain.msgManager.getData(814).length() > 0) {
			if (SmartCcmsMain.msgManager.getData(814).length() > 18) {
				tvSpecial.setText(SmartCcmsMain.msgManager.getData(814).subSequence(0, 18) + "\n"
						+ SmartCcmsMain.msgManager.getData(814).substring(18));
			} else {
				tvSpecial.setText(SmartCcmsMain.msgManager.getData(814));
			}
		} else {
			trSpecial.setVisibility(View.GONE);
		}
	}

	public void setBusinessNum() {
		tvBusinessNum.setText(ShopInfo.getShopBiznum());
	}

	public void setCardType() {
		tvCardType.setText(SmartCcmsMain.msgManager.getData(111));
	}

	public void setCardNum() {
		String card_Num = SmartCcmsMain.msgManager.getData(121);
		if (card_Num.length() > 16) {
			card_Num = card_Num.substring(0, 4) + "-" + card_Num.substring(5, 7) + "**" + 
					"-" + "****" + "-" + card_Num.substring(15);
		}
		tvCardNum.setText(card_Num);
		if (card_Num.length() > 19) {
			tvCardNum.setTextSize(12);
		}
	}

	public void setInstallment() {
		if (SmartCcmsMain.msgManager.getData(4).length() > 0) {
			if (Integer.valueOf(SmartCcmsMain.msgManager.getData(4)) < 1) {
				tvInstallment.setText("일시불");
			} else {
				String sInstallment = SmartCcmsMain.msgManager.getData(4);
				sInstallment += " 개월";
				tvInstallment.setText(sInstallment);
			}
		} else {
			tvInstallment.setText("일시불");
		}
	}

	public void setAmount() {
		String amount = "";

		int intTotalAmount = Integer.parseInt(SmartCcmsMain.msgManager
				.getData(5));
		int intTax = Integer
				.parseInt('0' + SmartCcmsMain.msgManager.getData(11));
		int intTip = Integer.parseInt('0'
				+ SmartCcmsMain.msgManager.getData(10));
		int intAmount = intTotalAmount - intTax - intTip;

		switch (SmartCcmsMain.msgManager.getTrType()) {
		case Define.TRTYPE_CREDIT_TODAY_CANCEL: // 취소 거래
		case Define.TRTYPE_CREDIT_CANCEL:
		case Define.TRTYPE_CREDIT_POINT_TODAY_CANCEL:
		case Define.TRTYPE_CREDIT_POINT_CANCEL:
		case Define.TRTYPE_CASH_CUSTOMER_CANCEL:
		case Define.TRTYPE_CASH_BIZ_CANCEL:
		case Define.TRTYPE_EZPLUS_SAVE_CANCEL:
		case Define.TRTYPE_EZPLUS_USE_CANCEL:
		case Define.TRTYPE_CASHBAG_SAVE_CANCEL:
		case Define.TRTYPE_CASHBAG_USE_CANCEL:
		case Define.TRTYPE_CASHBAG_DISCOUNT_CANCEL:
			amount = "-";
			break;
		default:
			break;
		}
		amount += String.format("%,d", intAmount);
		amount += " 원";
		tvAmount.setText(amount);
	}

	public void setNotice() {
		tvNotice.setText(SmartCcmsMain.msgManager.getData(117));
	}

	public void setAlert() {
		String lcd_line1 = "";// 1라인
		String lcd_line2 = "";// 2라인
		String lcd_line3 = "";// 3라인
		String lcd_line4 = "";// 4라인
		byte[] dst_array = new byte[128];

		try {
			dst_array = SmartCcmsMain.msgManager.getData(115).getBytes(
					"KSC5601");
		} catch (UnsupportedEncodingException e1) {
		}
		int dst_len = dst_array.length;
		if (dst_len > 0) { // 데이터가 있을 경우만
			byte[] line_array1;
			int line_len;

			if (dst_len >= 16) {
				line_len = 16;
			} else {
				line_len = dst_len;
			}
			line_array1 = new byte[line_len];
			System.arraycopy(dst_array, 0, line_array1, 0, line_len);

			try {
				lcd_line1 = new String(line_array1, "KSC5601");
			} catch (UnsupportedEncodingException e) {
			}
		}
		if (dst_array.length > 16) { // 데이터가 1라인을 초과할 경우
			byte[] line_array2;
			int line_len;

			if (dst_len >= 32) {
				line_len = 16;
			} else {
				line_len = dst_len - 16; // 2줄까지의 데이터 짜르기
			}
			line_array2 = new byte[line_len];
			System.arraycopy(dst_array, 16, line_array2, 0, line_len);
			try {
				lcd_line2 = new String(line_array2, "KSC5601");
			} catch (UnsupportedEncodingException e) {
			}
		}
		if (dst_array.length > 32) { // 데이터가 2라인을 초과할 경우
			byte[] line_array3;
			int line_len;

			if (dst_len >= 48) {
				line_len = 16;
			} else {
				line_len = dst_len - 32; // 3줄까지의 데이터 짜르기
			}
			line_array3 = new byte[line_len];
			System.arraycopy(dst_array, 32, line_array3, 0, line_len);
			try {
				lcd_line3 = new String(line_array3, "KSC5601");
			} catch (UnsupportedEncodingException e) {
			}
		}
		if (dst_array.length > 48) { // 데이터가 3라인을 초과할 경우
			byte[] line_array4;
			int line_len;

			line_len = dst_len - 48; // 4줄까지의 데이터 짜르기
			line_array4 = new byte[line_len];
			System.arraycopy(dst_array, 48, line_array4, 0, line_len);
			try {
				lcd_line4 = new String(line_array4, "KSC5601");
			} catch (UnsupportedEncodingException e) {
			}
		}
		tvNotice.setText(lcd_line1.trim() + "\n" + lcd_line2.trim() + "\n"
				+ lcd_line3.trim() + "\n" + lcd_line4.trim());
	}

	public void setTax() {
		if (SmartCcmsMain.msgManager.getData(11).length() > 0) {
			String tax = SmartCcmsMain.msgManager.getData(11);
			String strTax = "";

			if (Integer.valueOf(tax) > 0) {
				switch (SmartCcmsMain.msgManager.getTrType()) {
				case Define.TRTYPE_CREDIT_TODAY_CANCEL: // 취소 거래
				case Define.TRTYPE_CREDIT_CANCEL:
				case Define.TRTYPE_CREDIT_POINT_TODAY_CANCEL:
				case Define.TRTYPE_CREDIT_POINT_CANCEL:
				case Define.TRTYPE_CASH_CUSTOMER_CANCEL:
				case Define.TRTYPE_CASH_BIZ_CANCEL:
				case Define.TRTYPE_EZPLUS_SAVE_CANCEL:
				case Define.TRTYPE_EZPLUS_USE_CANCEL:
				case Define.TRTYPE_CASHBAG_SAVE_CANCEL:
				case Define.TRTYPE_CASHBAG_USE_CANCEL:
				case Define.TRTYPE_CASHBAG_DISCOUNT_CANCEL:
					strTax = "-";
					break;
				default:
					break;
				}
				strTax += String.format("%,d", Integer.valueOf('0' + tax));
				strTax += " 원";
				tvTax.setText(strTax);
			} else {
				trTax.setVisibility(View.GONE);
			}
		} else {
			trTax.setVisibility(View.GONE);
		}
	}

	public void setTip() {
		if (SmartCcmsMain.msgManager.getData(10).length() > 0) {
			String tip = SmartCcmsMain.msgManager.getData(10);
			String strTip = "";

			if (Integer.valueOf(tip) > 0) {
				switch (SmartCcmsMain.msgManager.getTrType()) {
				case Define.TRTYPE_CREDIT_TODAY_CANCEL: // 취소 거래
				case Define.TRTYPE_CREDIT_CANCEL:
				case Define.TRTYPE_CREDIT_POINT_TODAY_CANCEL:
				case Define.TRTYPE_CREDIT_POINT_CANCEL:
				case Define.TRTYPE_CASH_CUSTOMER_CANCEL:
				case Define.TRTYPE_CASH_BIZ_CANCEL:
				case Define.TRTYPE_EZPLUS_SAVE_CANCEL:
				case Define.TRTYPE_EZPLUS_USE_CANCEL:
				case Define.TRTYPE_CASHBAG_SAVE_CANCEL:
				case Define.TRTYPE_CASHBAG_USE_CANCEL:
				case Define.TRTYPE_CASHBAG_DISCOUNT_CANCEL:
					strTip = "-";
					break;
				default:
					break;
				}
				strTip += String.format("%,d", Integer.valueOf('0' + tip));
				strTip += " 원";
				tvTip.setText(strTip);
			} else {
				trTip.setVisibility(View.GONE);
			}
		} else {
			trTip.setVisibility(View.GONE);
		}
	}

	public void setTotalAmount() {
		String amount = SmartCcmsMain.msgManager
				.getData(5);
		String totAmount = "";

		switch (SmartCcmsMain.msgManager.getTrType()) {
		case Define.TRTYPE_CREDIT_TODAY_CANCEL: // 취소 거래
		case Define.TRTYPE_CREDIT_CANCEL:
		case Define.TRTYPE_CREDIT_POINT_TODAY_CANCEL:
		case Define.TRTYPE_CREDIT_POINT_CANCEL:
		case Define.TRTYPE_CASH_CUSTOMER_CANCEL:
		case Define.TRTYPE_CASH_BIZ_CANCEL:
		case Define.TRTYPE_EZPLUS_SAVE_CANCEL:
		case Define.TRTYPE_EZPLUS_USE_CANCEL:
		case Define.TRTYPE_CASHBAG_SAVE_CANCEL:
		case Define.TRTYPE_CASHBAG_USE_CANCEL:
		case Define.TRTYPE_CASHBAG_DISCOUNT_CANCEL:
			totAmount = "-";
			break;
		default:
			break;
		}
		totAmount += String.format("%,d", Integer.valueOf('0' + amount));
		totAmount += " 원";
		tvTotalAmount.setText(totAmount);
	}

	public void setApprovalNum() {
		tvApprovalNum.setText(SmartCcmsMain.msgManager
				.getData(108));
	}

	public void setPointApprovalNum() {
		String tmpPCardNum = SmartCcmsMain.msgManager.getData(13);
		if (tmpPCardNum.indexOf("=") >= 0)
			tmpPCardNum = tmpPCardNum.substring(0, tmpPCardNum.indexOf("="));
		tvPointCardNum.setText(tmpPCardNum);
		tvPointApprovalNum.setText(SmartCcmsMain.msgManager
				.getData(119));
	}

	public void setApprovalDate() {
		String tmp = new String(SmartCcmsMain.msgManager.getData(
				106).toCharArray(), 0, 12);
		String approvalDate = new String(tmp.toCharArray(), 0, 2);
		approvalDate += "/";
		approvalDate += new String(tmp.toCharArray(), 2, 2);
		approvalDate += "/";
		approvalDate += new String(tmp.toCharArray(), 4, 2);
		approvalDate += " ";
		approvalDate += new String(tmp.toCharArray(), 6, 2);
		approvalDate += ":";
		approvalDate += new String(tmp.toCharArray(), 8, 2);
		approvalDate += ":";
		approvalDate += new String(tmp.toCharArray(), 10, 2);

		tvApprovalDate.setText(approvalDate);
	}

	private static String toHexString(byte buf[]) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < buf.length; i++) {
			sb.append(Integer.toHexString((buf[i] & 0xFF) + 0x100)
					.substring(1));
		}
		return sb.toString();
	}

	public void setSignImage() {
		ivPrintImage.setImageBitmap(CommonUtil.bmpSign);
		ivSignImage.setImageBitmap(CommonUtil.bmpSign);
	}

	public void setRejectMsg() {
		String lcd_line1 = "";// 1라인
		String lcd_line2 = "";// 2라인
		String lcd_line3 = "";// 3라인
		String lcd_line4 = "";// 4라인
		byte[] dst_array = new byte[128];

		try {
			dst_array = SmartCcmsMain.msgManager.getData(115).getBytes(
					"KSC5601");
		} catch (UnsupportedEncodingException e1) {
		}
		int dst_len = dst_array.length;
		if (dst_len > 0) { // 데이터가 있을 경우만
			byte[] line_array1;
			int line_len;

			if (dst_len >= 16) {
				line_len = 16;
			} else {
				line_len = dst_len;
			}
			line_array1 = new byte[line_len];
			System.arraycopy(dst_array, 0, line_array1, 0, line_len);

			try {
				lcd_line1 = new String(line_array1, "KSC5601");
			} catch (UnsupportedEncodingException e) {
			}
		}
		if (dst_array.length > 16) { // 데이터가 1라인을 초과할 경우
			byte[] line_array2;
			int line_len;

			if (dst_len >= 32) {
				line_len = 16;
			} else {
				line_len = dst_len - 16; // 2줄까지의 데이터 짜르기
			}
			line_array2 = new byte[line_len];
			System.arraycopy(dst_array, 16, line_array2, 0, line_len);
			try {
				lcd_line2 = new String(line_array2, "KSC5601");
			} catch (UnsupportedEncodingException e) {
			}
		}
		if (dst_array.length > 32) { // 데이터가 2라인을 초과할 경우
			byte[] line_array3;
			int line_len;

			if (dst_len >= 48) {
				line_len = 16;
			} else {
				line_len = dst_len - 32; // 3줄까지의 데이터 짜르기
			}
			line_array3 = new byte[line_len];
			System.arraycopy(dst_array, 32, line_array3, 0, line_len);
			try {
				lcd_line3 = new String(line_array3, "KSC5601");
			} catch (UnsupportedEncodingException e) {
			}
		}
		if (dst_array.length > 48) { // 데이터가 3라인을 초과할 경우
			byte[] line_array4;
			int line_len;

			line_len = dst_len - 48; // 4줄까지의 데이터 짜르기
			line_array4 = new byte[line_len];
			System.arraycopy(dst_array, 48, line_array4, 0, line_len);
			try {
				lcd_line4 = new String(line_array4, "KSC5601");
			} catch (UnsupportedEncodingException e) {
			}
		}
		tvRejectMsg.setText(lcd_line1.trim() + "\n" + "\n" + lcd_line2.trim()
				+ "\n" + "\n" + lcd_line3.trim() + "\n" + "\n"
				+ lcd_line4.trim());
	}

	@Override
	protected void onStart() {
		Log.e("==============================>", "onStart");
		setUIType(); // 거래결과에 따른 UI설정

		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDb.close();
	}

	@Override
	public void onBackPressed() {
		if (SmartCcmsMain.msgManager.getTrType() != Define.TRTYPE_EZPLUS_MEMBER_ADJUST_CONFIRM) {
			for (int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++)
				SmartCcmsMain.Activity_Stack.get(i).finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		if (SmartCcmsMain.btpuse.equals("USE"))
			menu.add(0, 100, 0, "사용중").setIcon(R.drawable.bluetooth_on);
		else
			menu.add(0, 101, 0, "사용안함").setIcon(R.drawable.bluetooth_off);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 100) {		
			editor.putString("ET223사용", "NOTUSE");
			SmartCcmsMain.bluetoothConnOffflag = false;
			if(SmartCcmsMain.kbt.KiccCheckConn() > 0){
				SmartCcmsMain.kbt.KiccBTClose();
			}
		} else {
			SmartCcmsMain.btListenCnt = 0;
			editor.putString("ET223사용", "USE");
			SmartCcmsMain.bluetoothConnOffflag = true;
		}
		editor.commit();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CommonUtil.CurrentActivity = Define.MAIN_ACTIVITY;
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonUtil.CurrentActivity = Define.DISPLAY_RESULT_ACTIVITY;

	}

	private class task extends TimerTask {

		@Override
		public void run() {
			boolean btProc = true;
			try {
				btProc = SmartCcmsMain.kbt.KiccBTProc();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 한 장의 출력이 끝나면 남은 장수를 줄인다
			if (!btProc && print_check) {
				print_num--;
				print_check = false;
			}
			// 다시 출력 중이면 print_check 설정
			if (btProc && !print_check) {
				print_check = true;
			}
			// 모든 장수 출력이 끝나면 타이머를 멈추고 버튼을 되살린다
			if (!btProc && print_num < 1) {
				if (mTimer != null) {
					proDialog.dismiss();
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;	
					SmartCcmsMain.kbt.KiccBTCheck();					
					btnBack.setClickable(true);
					btnConfirm.setClickable(true);
					btnGPS.setClickable(true);
					btnHome.setClickable(true);
					btnMemo.setClickable(true);
					btnPrint.setClickable(true);
					btnSendEmail.setClickable(true);
					btnSendSms.setClickable(true);
				}
			}
	
			if (!btProc && print_num < 1 && !print_check) { // 남은 장수가 없고 출력이 끝난 상태라면 취소해준다.
				if (mTimer != null) {
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
				} else {
					mTimer = null;
					this.cancel();
				}
			}
			bttimeout++;
			String pn = shopini.getString("전표출력장수", "1장");
			int printnum = Integer.parseInt(pn.substring(0, 1));
			int limited_time = 25;
			if (printnum == 2) {
				limited_time = 50;
			}
			if (bttimeout > limited_time) // 제한 시간이 지나면 프로그레스 종료
			{

				if (proDialog.isShowing()) {
					proDialog.dismiss();
					SmartCcmsMain.kbt.KiccSendFlagInit();					
					SmartCcmsMain.kbt.KiccBTCheck();					
					btnBack.setClickable(true);
					btnConfirm.setClickable(true);
					btnGPS.setClickable(true);
					btnHome.setClickable(true);
					btnMemo.setClickable(true);
					btnPrint.setClickable(true);
					btnSendEmail.setClickable(true);
					btnSendSms.setClickable(true);
				}

				if (mTimer != null) {
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
				} else {
					mTimer = null;
					this.cancel();
				}
			}

			if (printnum == 1) {
				if (bttimeout > 10) // 1장 출력 시 일정 시간 후부터 프린터 상태 검사
				{				
					if(bttimeout%3 == 0){//3회에 한번씩만 적용
						SmartCcmsMain.kbt.KiccBTCheck();
					}
					if (!SmartCcmsMain.kbt.KiccTimeOutFlag()) {
						if (proDialog.isShowing()) {						
							proDialog.dismiss();
							SmartCcmsMain.kbt.KiccSendFlagInit();
							btnBack.setClickable(true);
							btnConfirm.setClickable(true);
							btnGPS.setClickable(true);
							btnHome.setClickable(true);
							btnMemo.setClickable(true);
							btnPrint.setClickable(true);
							btnSendEmail.setClickable(true);
							btnSendSms.setClickable(true);
						}
						if (mTimer != null) {
							mTimer.cancel();
							mTimer.purge();
							mTimer = null;
						} else {
							mTimer = null;
							this.cancel();
						}
					}
				}
			} else if (printnum == 2) {
				if (bttimeout > 35) // 2장 출력 시 일정 시간 후부터 프린터 상태 검사
				{
					if(bttimeout%3 == 0){//3회에 한번씩만 적용
						SmartCcmsMain.kbt.KiccBTCheck();
					}
					if (!SmartCcmsMain.kbt.KiccTimeOutFlag()) {
						if (proDialog.isShowing()) {
							proDialog.dismiss();
							SmartCcmsMain.kbt.KiccSendFlagInit();
							btnBack.setClickable(true);
							btnConfirm.setClickable(true);
							btnGPS.setClickable(true);
							btnHome.setClickable(true);
							btnMemo.setClickable(true);
							btnPrint.setClickable(true);
							btnSendEmail.setClickable(true);
							btnSendSms.setClickable(true);
						}
						if (mTimer != null) {
							mTimer.cancel();
							mTimer.purge();
							mTimer = null;
						} else {
							mTimer = null;
							this.cancel();
						}
					}
				}
			}
	
		}

		@Override
		public boolean cancel() {
			return super.cancel();
		}

	}

}
