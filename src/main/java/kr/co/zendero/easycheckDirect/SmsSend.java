/*
 * Builds a short SMS receipt for the current transaction and sends it to a phone number the user
 * enters. onCreate first checks the mobile network, then sets up the top bar, builds the message
 * text once into strSmsMessage, and wires the phone field and buttons. The transaction type code
 * from Receipt picks a header line and one of the field-list arrays, and SmsGetData appends one
 * line per field. Confirming opens a dialog; sendSMS shows a progress dialog and registers a
 * receiver for the sent result, and resultConfirm closes both and finishes the top activity in the
 * shared SmartCcmsMain.Activity_Stack.
 */
package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class SmsSend extends Activity {

	/**
	 * Field ids used in the flow arrays and dispatched by SmsGetData. ACQUIRER_NAME, APPROVAL_DATE
	 * and TAX have no case there, so like TRANSTYPE and ISSUER_NAME they add no line.
	 */
	private final static int	SMS_TRANSTYPE			= 1;
	private final static int	SMS_SHOPINFO			= 2;
	private final static int	SMS_ACQUIRER_NAME		= 3;
	private final static int	SMS_THIRDRANGE_CARD_NO	= 4;
	private final static int	SMS_APPROVAL_DATE		= 5;
	private final static int	SMS_TAX					= 6;
	private final static int	SMS_TOT_AMOUNT			= 7;
	private final static int	SMS_APPROVAL_NO			= 8;
	private final static int	SMS_INSTALLMENT			= 11;
	private final static int	SMS_ISSUER_NAME			= 12;
	private final static int	SMS_CARD_NO				= 13;

	/**
	 * Field list chosen by SmsMakeReceipt; it starts empty, so an unrecognised type code yields a
	 * message with only its header.
	 */
	private int[]			TransactionFlow = {};

	private TextView		txvNaviTitle;
	private ImageButton		btnBack, btnHome, btnConfirm, btnCancel;
	private ProgressDialog	progDialog;
	private BroadcastReceiver smsBR;
	AlertDialog				alert;

	private EditText		edtPhone;
	private CommonUtil		comPhoneCheck;

	/**
	 * Credit flows (card and IC) print a masked card number and an installment line; the cash
	 * flows below print the full card number, and the point flows print the masked one without an
	 * installment line.
	 */
	private final int[]		CreditApproval			= { SMS_TRANSTYPE, SMS_SHOPINFO, SMS_THIRDRANGE_CARD_NO, SMS_INSTALLMENT, SMS_TOT_AMOUNT, SMS_APPROVAL_NO };
	private final int[]		CreditCancel			= { SMS_TRANSTYPE, SMS_SHOPINFO, SMS_THIRDRANGE_CARD_NO, SMS_INSTALLMENT, SMS_TOT_AMOUNT, SMS_APPROVAL_NO };
	private final int[]		CreditPointApproval		= { SMS_TRANSTYPE, SMS_SHOPINFO, SMS_THIRDRANGE_CARD_NO, SMS_INSTALLMENT, SMS_TOT_AMOUNT, SMS_APPROVAL_NO };
	private final int[]		CreditPointCancel 		= { SMS_TRANSTYPE, SMS_SHOPINFO, SMS_THIRDRANGE_CARD_NO, SMS_INSTALLMENT, SMS_TOT_AMOUNT, SMS_APPROVAL_NO };

	private final int[]		CashApproval			= { SMS_TRANSTYPE, SMS_SHOPINFO, SMS_CARD_NO, SMS_TOT_AMOUNT, SMS_APPROVAL_NO };
	private final int[]		CashCancel 				= { SMS_TRANSTYPE, SMS_SHOPINFO, SMS_CARD_NO, SMS_TOT_AMOUNT, SMS_APPROVAL_NO };
	private final int[]		PointSaveApproval		= { SMS_TRANSTYPE, SMS_SHOPINFO, SMS_THIRDRANGE_CARD_NO, SMS_TOT_AMOUNT, SMS_APPROVAL_NO };
	private final int[]		PointSaveCancel			= { SMS_TRANSTYPE, SMS_SHOPINFO, SMS_THIRDRANGE_CARD_NO, SMS_TOT_AMOUNT, SMS_APPROVAL_NO };
	private final int[]		PointUseApproval		= { SMS_TRANSTYPE, SMS_SHOPINFO, SMS_THIRDRANGE_CARD_NO, SMS_TOT_AMOUNT, SMS_APPROVAL_NO };
	private final int[]		PointUseCancel			= { SMS_TRANSTYPE, SMS_SHOPINFO, SMS_THIRDRANGE_CARD_NO, SMS_TOT_AMOUNT, SMS_APPROVAL_NO };
	private final int[]		PointDiscountApproval	= { SMS_TRANSTYPE, SMS_SHOPINFO, SMS_THIRDRANGE_CARD_NO, SMS_TOT_AMOUNT, SMS_APPROVAL_NO };
	private final int[]		PointDiscountCancel 	= { SMS_TRANSTYPE, SMS_SHOPINFO, SMS_THIRDRANGE_CARD_NO, SMS_TOT_AMOUNT, SMS_APPROVAL_NO };

	/**
	 * Message text, built once in onCreate and read unchanged each time the user confirms a send.
	 */
	private StringBuffer	strSmsMessage			= null;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_sms);
		// Registers this screen in the shared stack so the back, cancel and result handlers can
		// finish it.
		SmartCcmsMain.Activity_Stack.add(this);

		ConnectivityManager mng = (ConnectivityManager) SmsSend.this.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobile = mng.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Proceeds when the mobile network is either available or connected. finish() only
		// schedules the close, so the rest of onCreate still runs and the layout is wired before
		// the activity goes away.
		if (mobile == null || (!mobile.isAvailable() && !mobile.isConnected())) {
			Toast.makeText(this.getBaseContext(), "3G망이 연결되지 않았거나 원활하지 않습니다. \n네트워크 확인후 다시 시도해 주세요!", Toast.LENGTH_LONG).show();
			this.finish();
			SmartCcmsMain.Activity_Stack.remove(this);
		}

		TopNaviInit("SMS서비스");
		SmsMakeReceipt();
		SmsListener();	
	}
	
	private void TopNaviInit(String smsTitle) {

		btnBack = (ImageButton) findViewById(R.id.topnavi_BT_back);
		btnHome = (ImageButton) findViewById(R.id.topnavi_BT_home);
		txvNaviTitle = (TextView) findViewById(R.id.topnavi_TV_title);

		txvNaviTitle.setText(smsTitle);

		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes and pops the last stacked activity, which is this screen when it was
				// the last one added.
				SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size() - 1).finish();
				SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size() - 1);
			}
		});

		btnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes each stacked activity in list order; the entries themselves stay in the
				// list.
				for (int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++) {
					SmartCcmsMain.Activity_Stack.get(i).finish();
				}
			}
		});
	}
	
	private void SmsMakeReceipt() {

		strSmsMessage = new StringBuffer();

		// Each type code maps to a bracketed header line; a code and its cancel variants (such as
		// D2 and D4) share one header and one flow.
		String tranType = Receipt.getReceiptTransType();
		
		if (tranType.equals("D1")) {
			strSmsMessage.append("[신용구매]\n");
			TransactionFlow = CreditApproval;
		} else if (tranType.equals("I1")) {
			strSmsMessage.append("[IC신용구매]\n");
			TransactionFlow = CreditApproval;
		} else if (tranType.equals("D2") || tranType.equals("D4")) {
			strSmsMessage.append("[신용취소]\n");
			TransactionFlow = CreditCancel;
		} else if (tranType.equals("I2") || tranType.equals("I4")) { 
			strSmsMessage.append("[IC신용취소]\n");
			TransactionFlow = CreditCancel;
		} else if (tranType.equals("d1")) {
			strSmsMessage.append("[신용적립구매]\n");
			TransactionFlow = CreditPointApproval;
		} else if (tranType.equals("d2") || tranType.equals("d4")) {
			strSmsMessage.append("[신용적립취소]\n");
			TransactionFlow = CreditPointCancel;
		} else if (tranType.equals("B1")) {
			// The header depends on whether the cash amount field equals "00"; both branches use
			// the same flow.
			if (Receipt.getReceiptCashAmt().equals("00")) {
				strSmsMessage.append("[소비자소득공제]\n");
				TransactionFlow = CashApproval;
			} else {
				strSmsMessage.append("[사업자지출증빙]\n");
				TransactionFlow = CashApproval;
			}
		} else if (tranType.equals("B2")) {
			if (Receipt.getReceiptCashAmt().equals("00")) {
				strSmsMessage.append("[개인영수증취소]\n");
				TransactionFlow = CashCancel;
			} else {
				strSmsMessage.append("[사업영수증취소]\n");
				TransactionFlow = CashCancel;
			}
		} else if (tranType.equals("M1")) {
			strSmsMessage.append("[포인트적립]\n");
			TransactionFlow = PointSaveApproval;
		} else if (tranType.equals("M2")) {
			strSmsMessage.append("[포인트적립취소]\n");
			TransactionFlow = PointSaveCancel;
		} else if (tranType.equals("M3")) {
			strSmsMessage.append("[포인트사용]\n");
			TransactionFlow = PointUseApproval;
		} else if (tranType.equals("M4")) {
			strSmsMessage.append("[포인트사용취소]\n");
			TransactionFlow = PointUseCancel;
		} else if (tranType.equals("M5")) {
			strSmsMessage.append("[포인트할인]\n");
			TransactionFlow = PointDiscountApproval;
		} else if (tranType.equals("M6")) {
			strSmsMessage.append("[포인트할인취소]\n");
			TransactionFlow = PointDiscountCancel;
		} else { // 기타거래
			// TransactionFlow keeps its empty initial value here, so the loop below appends
			// nothing after this header.
			strSmsMessage.append("[기타거래]\n");
		}

		// Appends one line per field id in array order; a card purchase gives header, shop, masked
		// card, installment, amount and approval number.
		for (int intFlow : TransactionFlow) {
			SmsGetData(intFlow);
		}
	}
	private void SmsGetData(int TransactionFlow) {
		switch (TransactionFlow) {
		// The header line for the type is already appended by SmsMakeReceipt, so this case adds
		// nothing.
		case SMS_TRANSTYPE:
			// 거래구분
			break;
		case SMS_SHOPINFO:
			// 상점명: 등록되어있는 상점명을 6자까지 사용
			String strShopName = ShopInfo.getShopName();
			if (strShopName.length() > 6) {
				strSmsMessage.append(strShopName.substring(0, 6) + "\n");
			}
			else {
				strSmsMessage.append(strShopName + "\n");
			}
			break;
		case SMS_THIRDRANGE_CARD_NO:
			// 카드번호 일부만 표시
			String strTempNo = Receipt.getReceiptCardNoR();
			// Keeps the first 7 characters and everything from index 15 on, masking the middle;
			// the value needs at least 15 characters or substring throws. For
			// "1234-5678-9012-3456" this gives "1234-56**-****-3456   ", with the tail
			// left-justified and padded to 7.
			String strCardNo = String.format("%s**-****-%-7s", strTempNo.substring(0, 7), strTempNo.substring(15));
			strSmsMessage.append(strCardNo + "\n");

			break;
		case SMS_TOT_AMOUNT:
			// The amount must be a plain integer string within int range or parseInt throws;
			// "15000" becomes "15,000원", with grouping from the default locale.
			strSmsMessage.append(String.format("%,d", Integer.parseInt(Receipt.getReceiptAmount()))+"원\n");
			break;
		case SMS_APPROVAL_NO:
			strSmsMessage.append(Receipt.getReceiptApprovalNum() + "\n");
			break;
		case SMS_INSTALLMENT:			
			// An empty or "00" installment prints as lump sum; otherwise parsing drops leading
			// zeros, so "03" becomes "3 개월".
			if (Receipt.getReceiptInstallment().length() > 0) {
				
				if(Receipt.getReceiptInstallment().equals("00")){
					strSmsMessage.append("일시불\n");
				}
				else{
					int nInstallment = Integer.parseInt(Receipt.getReceiptInstallment());
					strSmsMessage.append(String.valueOf(nInstallment) + " 개월\n");
				}
			} else {
				strSmsMessage.append("일시불\n");
			}
			break;
		case SMS_ISSUER_NAME:
			// 발급사
			break;
		case SMS_CARD_NO:
			// 카드번호 전체
			strSmsMessage.append(Receipt.getReceiptCardNoR() + "\n");
			break;
		default:
			break;
		}
	}
	
	private void SmsListener() {
		btnConfirm = (ImageButton) findViewById(R.id.sms_bt_confirm);
		btnCancel = (ImageButton) findViewById(R.id.sms_bt_cancel);
		edtPhone = (EditText) findViewById(R.id.sms_et_phone);
		// The keyboard action and the confirm button both open the same confirmation dialog.
		edtPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 완료 버튼 또는 Enter 키 입력 시 전송 확인
				if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					// 확인 sends the prebuilt message to the number comPhoneCheck returns at that
					// moment.
					alert = new AlertDialog.Builder(SmsSend.this).setTitle("SMS 전송").setMessage(comPhoneCheck.ReturnPhone() + "\n전송 하시겠습니까?\n").setNegativeButton("취소", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							sendSMS(comPhoneCheck.ReturnPhone(), strSmsMessage.toString());
						}
					}).show();
				}
				// Returning false lets the editor's default action handling run as well.
				return false;
			}
		});

		// Created after the editor listener is set but before any callback can read it, since
		// those callbacks only run after onCreate returns.
		comPhoneCheck = new CommonUtil();
		comPhoneCheck.PhoneCheck(edtPhone);

		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert = new AlertDialog.Builder(SmsSend.this).setTitle("SMS 전송").setMessage(comPhoneCheck.ReturnPhone() + "\n전송 하시겠습니까?\n").setNegativeButton("취소", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sendSMS(comPhoneCheck.ReturnPhone(), strSmsMessage.toString());
					}
				}).show();
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel finishes this screen and removes it from the stack by reference rather
				// than by popping the last entry.
				finish();
				SmartCcmsMain.Activity_Stack.remove(SmsSend.this);
			}
		});
	}
	
	private void sendSMS(final String PhoneNumber, String Message) {
		// Numbers shorter than 10 characters are rejected with a toast; nothing is shown,
		// registered or sent.
		if (PhoneNumber.length() < 10) {
			Toast.makeText(getBaseContext(), "잘못된 번호입니다.\n입력한 번호를 확인하세요.", Toast.LENGTH_LONG).show();
		}

		else {
			DialogStart();

			String SENT = "SMS_SENT";
			String DELIVERED = "SMS_DELIVERED";

			// The sent PendingIntent broadcasts SMS_SENT, which the receiver below filters on; its
			// result code carries the send outcome.
			PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);
			PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED), 0);

			smsBR = new BroadcastReceiver() {
				@Override
				public void onReceive(Context arg0, Intent arg1) {
					// Each listed code ends the screen through resultConfirm. Any other code
					// leaves the progress dialog showing and the receiver registered until
					// onDestroy.
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						Toast.makeText(getBaseContext(), "SMS 전송완료", Toast.LENGTH_LONG).show();
						resultConfirm();
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						Toast.makeText(getBaseContext(), "전송실패, 재전송요망", Toast.LENGTH_LONG).show();
						resultConfirm();
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						Toast.makeText(getBaseContext(), "무선연결실패, 연결확인요망", Toast.LENGTH_LONG).show();
						resultConfirm();
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						Toast.makeText(getBaseContext(), "전송실패, 재전송요망", Toast.LENGTH_LONG).show();
						resultConfirm();
						break;
					case SmsManager.RESULT_ERROR_NO_SERVICE:
						Toast.makeText(SmsSend.this, "지원하지 않는 단말기입니다", Toast.LENGTH_LONG).show();
						resultConfirm();
						break;
					default:
						break;
					}
				}
			};
			// Registered before sending so the SMS_SENT result cannot arrive unobserved.
			registerReceiver(smsBR, new IntentFilter(SENT));

			SmsManager sms = SmsManager.getDefault();
			try {
				// No delivery intent is passed, so only the sent result is reported back.
				sms.sendTextMessage(PhoneNumber, null, Message, sentPI, null);
			} catch (Exception e) {
				// On an immediate send failure the receiver is removed and nulled so onDestroy
				// does not unregister it a second time.
				Toast.makeText(getBaseContext(), "SMS 전송 실패", Toast.LENGTH_LONG).show();
				unregisterReceiver(smsBR);
				smsBR = null;
				// 액티비티 종료
				SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size() - 1).finish();
				SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size() - 1);
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// smsBR is non-null only between registration and either resultConfirm or the send failure
		// path, so only a registered receiver is unregistered here.
		if (smsBR != null)
			unregisterReceiver(smsBR);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back pops and finishes the last stacked activity instead of running the default handler.
		SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size() - 1).finish();
		SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size() - 1);
	}
	
	public void resultConfirm() {
		// progDialog is set by DialogStart, which sendSMS calls before registering the receiver,
		// so it exists whenever this runs from the receiver.
		progDialog.dismiss();
		unregisterReceiver(smsBR);
		smsBR = null;

		// 현재 액티비티 종료
		SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size() - 1).finish();
		SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size() - 1);
	}

	public void DialogStart() {
		// A new dialog is created for each send; resultConfirm dismisses the latest one.
		progDialog = new ProgressDialog(this);

		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setMessage("잠시만기다려주세요");
		progDialog.show();
	}
}
