/*
 * Renders a finished payment receipt into an on-screen layout, saves a snapshot of that layout as
 * a JPEG in external storage, and hands the image plus a short text summary to a messaging app the
 * user picks. onCreate runs three steps in order: emailSetData fills the views from the static
 * Receipt and ShopInfo getters, receiptMake captures the filled layout into the file field, and
 * receiptSend, after a delay, runs emailSendTimer. That task reads file and the Trantype label, so
 * each step depends on fields the previous one set. When the chooser returns, onActivityResult
 * reports success and closes the screen.
 */
package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import kicc.module.Define;

public class MMSReceipt extends Activity{
	/**
	 * Category codes chosen in emailSetData from the transaction type. They decide which
	 * card-number, approval-number, installment, receipt-number and image rows are filled.
	 */
	private final int TAG_NONE=0;
	private final int TAG_CREDIT=1;
	private final int TAG_CASH=2;
	private final int TAG_POINT=3;
	private final int TAG_CREDITPOINT=4;

	/**
	 * Sign flag. TAG_CANCEL puts a leading minus on every displayed amount and on the summary
	 * total.
	 */
	private final int TAG_APPROVAL=1;
	private final int TAG_CANCEL=2;
	
	/**
	 * Text summary built in emailSetData: a bracketed type label, the approval time, the total
	 * with its installment note, and the shop name.
	 */
	private StringBuffer strEmailContent = null;

	private String strMsrReaderType = "";

	private SharedPreferences spfTransOption;
	
	private Handler emailHandler;
	private Timer emailTimer;
	private ProgressDialog emailProgress;
	InputMethodManager emailIMM;

	private String strToAddress;
	private String strAccount;
	private String strPassword;

	/**
	 * Type label set in emailSetData and read later by emailSendTimer for the message body.
	 */
	private String Trantype;
	
	/**
	 * Set by receiptMake to the JPEG it writes; emailSendTimer turns it into the attached stream
	 * Uri.
	 */
	private File file = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.mms_receipt);
		CommonUtil.CurrentActivity = Define.MMS_ACTIVITY;

		
		spfTransOption = getSharedPreferences("shop.ini",Activity.MODE_PRIVATE);
		// The reader-type setting falls back to the given default when shop.ini has no such key.
		strMsrReaderType = spfTransOption.getString("리더기종류", "MIC형");
		
		// A null installment value counts as missing receipt data, so the screen closes instead of
		// building a receipt.
		if(Receipt.getReceiptInstallment()==null)
		{
			finish();
		}
		else
		{
			// Order is required: the snapshot must capture views that are already filled, and the
			// send step needs the file that the snapshot step sets.
			emailSetData();
			receiptMake();
			receiptSend();
		}
	}

	private void emailSetData() {
		int intEmailType = TAG_NONE;
		int intAmountFlag = TAG_APPROVAL;
		int intAmount = 0;
		int intTax = 0;
		int intTip = 0;
		int intInstallment = 0;

		strEmailContent = new StringBuffer();
		
		//거래형태
		TextView tvTransType = (TextView)findViewById(R.id.mms_tv_transtype);
		// Codes are case-sensitive, so D1 and d1 give different labels and categories, while pairs
		// such as D2/D4 share one cancel label. An unlisted code leaves intEmailType at TAG_NONE,
		// so none of the category switches below fill their rows and no bracketed header is added.
		String strTranType=Receipt.getReceiptTransType();

		if(strTranType.equals("D1"))
		{
			tvTransType.setText("신용구매");
			strEmailContent.append("[신용구매]\n");
			intEmailType = TAG_CREDIT;
			Trantype = "신용구매";
		}
		else if(strTranType.equals("I1"))
		{
			tvTransType.setText("IC신용구매");
			strEmailContent.append("[IC신용구매]\n" );
			intEmailType = TAG_CREDIT;
			Trantype = "IC신용구매";
		}
		else if(strTranType.equals("d1"))
		{
			tvTransType.setText("신용적립구매");
			strEmailContent.append("[신용적립구매]\n" );
			intEmailType = TAG_CREDITPOINT;
			Trantype = "신용적립구매";
		}
		else if(strTranType.equals("D2") || strTranType.equals("D4"))
		{
			tvTransType.setText("신용취소");
			strEmailContent.append("[신용취소]\n" );
			intEmailType = TAG_CREDIT;
			intAmountFlag = TAG_CANCEL;
			Trantype = "신용취소";
		}
		else if(strTranType.equals("I2") || strTranType.equals("I4"))
		{
			tvTransType.setText("IC신용취소");
			strEmailContent.append("[IC신용취소]\n" );
			intEmailType = TAG_CREDIT;
			intAmountFlag = TAG_CANCEL;
			Trantype = "IC신용취소";
		}
		else if(strTranType.equals("d2") || strTranType.equals("d4"))
		{
			tvTransType.setText("신용적립취소");
			strEmailContent.append("[신용적립취소]\n" );
			intEmailType = TAG_CREDITPOINT;
			intAmountFlag = TAG_CANCEL;
			Trantype = "신용적립취소";
		}
		else if(strTranType.equals("B1"))
		{
			tvTransType.setText("현금구매");
			strEmailContent.append("[현금구매]\n" );
			intEmailType = TAG_CASH;
			Trantype = "현금구매";
		}
		else if(strTranType.equals("B2"))
		{
			tvTransType.setText("현금취소");
			strEmailContent.append("[현금취소]\n" );
			intEmailType = TAG_CASH;
			intAmountFlag = TAG_CANCEL;
			Trantype = "현금취소";
		}
		else if(strTranType.equals("M1"))
		{
			tvTransType.setText("포인트적립");
			strEmailContent.append("[포인트적립]\n" );
			intEmailType = TAG_POINT;
			Trantype = "포인트적립";
		}
		else if(strTranType.equals("M2"))
		{
			tvTransType.setText("포인트적립취소");
			strEmailContent.append("[포인트적립취소]\n" );
			intEmailType = TAG_POINT;
			intAmountFlag = TAG_CANCEL;
			Trantype = "포인트적립취소";
		}
		else if(strTranType.equals("M3"))
		{
			tvTransType.setText("포인트사용");
			strEmailContent.append("[포인트사용]\n" );
			intEmailType = TAG_POINT;
			Trantype = "포인트사용";
		}
		else if(strTranType.equals("M4"))
		{
			tvTransType.setText("포인트사용취소");
			strEmailContent.append("[포인트사용취소]\n" );
			intEmailType = TAG_POINT;
			intAmountFlag = TAG_CANCEL;
			Trantype = "포인트사용취소";
		}
		else if(strTranType.equals("M5"))
		{
			tvTransType.setText("포인트할인");
			strEmailContent.append("[포인트할인]\n" );
			intEmailType = TAG_POINT;
			Trantype = "포인트할인";
		}
		else if(strTranType.equals("M6"))
		{
			tvTransType.setText("포인트할인취소");
			strEmailContent.append("[포인트할인취소]\n" );
			intEmailType = TAG_POINT;
			intAmountFlag = TAG_CANCEL;
			Trantype = "포인트할인취소";
		}
		else
		{
			tvTransType.setText("기타거래");
			Trantype = "기타거래";
		}

		TextView tvCardType = (TextView) findViewById(R.id.mms_tv_cardtype);
		tvCardType.setText(Receipt.getReceiptIssueName());
		
		TextView tvCardNumTitle = (TextView) findViewById(R.id.mms_tv_cardnumtitle);
		TextView tvCardNum = (TextView) findViewById(R.id.mms_tv_cardnum);
		//카드번호 || 식별번호
		switch(intEmailType)
		{
		case TAG_CREDIT:
		case TAG_CREDITPOINT:
			tvCardNumTitle.setText("카 드 번 호");
			String strTempNo = Receipt.getReceiptCardNoR();
			// Masks the middle of the card number; the stored value must be at least 15 characters
			// long. For example, "1234-5678-9012-3456" becomes "1234-56**-****-3456", with the
			// tail left-justified and padded to 7 characters.
			String strCardNo = String.format("%s**-****-%-7s", strTempNo.substring(0, 7), strTempNo.substring(15));
			tvCardNum.setText(strCardNo);			
			break;
		case TAG_CASH:
			// Identifiers longer than 19 characters get a smaller font so they fit the row.
			if(Receipt.getReceiptCardNoR().length() > 19) {
				tvCardNum.setTextSize(14);
			}
			tvCardNumTitle.setText("식 별 번 호");
			tvCardNum.setText(Receipt.getReceiptCardNoR());			
			break;
		case TAG_POINT:
			tvCardNumTitle.setText("카 드 번 호");
			String strTempNo1 = Receipt.getReceiptCardNoR();
			String strCardNo1 = String.format("%s**-****-%-7s", strTempNo1.substring(0, 7), strTempNo1.substring(15));
			tvCardNum.setText(strCardNo1);			
			break;
		}

		//승인번호
		TextView tvApprovalNumTitle = (TextView) findViewById(R.id.mms_tv_approvalnum);
		TextView tvApprovalNum = (TextView) findViewById(R.id.mms_et_approvalnum);
		switch(intEmailType)
		{
		case TAG_CREDIT:
		case TAG_CASH:
		case TAG_POINT:
			tvApprovalNumTitle.setText("승 인 번 호");
			tvApprovalNum.setText(Receipt.getReceiptApprovalNum());
			break;
		case TAG_CREDITPOINT:
			tvApprovalNumTitle.setText("승 인 번 호");
			tvApprovalNum.setText(Receipt.getReceiptApprovalNum() + " / " + Receipt.getReceiptPointApprovalNum());
			break;
		}

		//할부개월수
		TextView tvInstallment = (TextView) findViewById(R.id.mms_tv_installment);
		// An empty installment string keeps intInstallment at 0, which the switch below shows as
		// the lump-sum label.
		if(Receipt.getReceiptInstallment().length() != 0){
			intInstallment = Integer.parseInt(Receipt.getReceiptInstallment());
		}
		switch(intEmailType)
		{
		case TAG_CREDIT:
		case TAG_CREDITPOINT:
			if(intInstallment < 1)
			{
				tvInstallment.setText("(일시불)");
			}
			else
			{
				tvInstallment.setText(String.valueOf(intInstallment) + " 개월");
			}
			break;
		case TAG_CASH:
		case TAG_POINT:
			tvInstallment.setText(" ");
			break;
		}

		//승인일시
		TextView tvApprovalDate = (TextView) findViewById(R.id.mms_tv_approvaldate);
		String tempDate = Receipt.getReceiptApprovalDate();
		// Expects at least 12 characters in YYMMDDhhmmss form. The first %.2s takes the first two
		// characters of the whole string, and "20" is prefixed to the year, giving 20YY/MM/DD
		// hh:mm:ss.
		String strDate =  String.format("20%.2s/%.2s/%.2s %.2s:%.2s:%.2s", tempDate, tempDate.substring(2, 4), tempDate.substring(4, 6), tempDate.substring(6, 8), tempDate.substring(8, 10), tempDate.substring(10, 12));
		tvApprovalDate.setText(strDate);
		strEmailContent.append("승 인 일 시 : " + strDate + "\n" );
		
		//원거래일자
		TextView tvOriginalDate = (TextView) findViewById(R.id.mms_tv_originaldate);
		TableRow trOriginalDate = (TableRow) findViewById(R.id.mms_tr_oridate);
		// With no original approval date (an empty string), the row is hidden. Otherwise the first
		// six characters are shown as 20YY/MM/DD.
		if (Receipt.getReceiptOriApprovalDate().length() == 0) {
			trOriginalDate.setVisibility(View.GONE);
		} else {
			String tempOrg = Receipt.getReceiptOriApprovalDate();
			String strOrg = String.format("20%.2s/%.2s/%.2s", tempOrg, tempOrg.substring(2, 4), tempOrg.substring(4, 6));
			tvOriginalDate.setText(strOrg);
		}
				
		//공급가액
		int intTotalAmount = intAmount = Integer.parseInt(Receipt.getReceiptAmount());
		if(Receipt.getReceiptTax().length() != 0){
			intTax = Integer.parseInt(Receipt.getReceiptTax());
			intAmount = intAmount - intTax;
		}
		if(Receipt.getReceiptTip().length() != 0){
			intTip = Integer.parseInt(Receipt.getReceiptTip());
			intAmount = intAmount - intTip;
		}

		TextView tvAmount = (TextView) findViewById(R.id.mms_tv_amount);
		
		// append adds to whatever text the layout already gives this view instead of replacing it.
		if(intAmountFlag == TAG_APPROVAL){
			tvAmount.append(String.format("%,d", intAmount) + "원");
		}else{
			tvAmount.append("-" + String.format("%,d", intAmount)+ "원");
		}
		

		//부가세
		TableRow row = (TableRow) findViewById(R.id.mms_tr_tax);
		TextView tvTax = (TextView) findViewById(R.id.mms_tv_tax);
		if(intAmountFlag == TAG_APPROVAL){
			tvTax.setText(String.format("%,d", intTax) + "원");
		}else{
			tvTax.setText("-" + String.format("%,d", intTax) + "원");
		}
		
		//봉사료
		TableRow trTip = (TableRow) findViewById(R.id.mms_tr_tip);
		TextView tvTip = (TextView) findViewById(R.id.mms_tv_tip);
		// The tip row is hidden when the tip is zero or missing; otherwise it gets the same sign
		// rule as the other amounts.
		if(intTip < 1)
		{
			trTip.setVisibility(View.GONE);
		}
		else if(intAmountFlag == TAG_APPROVAL)
		{
			tvTip.setText(String.format("%,d", intTip) + "원");
		}
		else
		{
			tvTip.setText("-" + String.format("%,d", intTip) + "원");
		}

		//거래금액
		TextView tvTotalAmount = (TextView) findViewById(R.id.mms_tv_totalamount);
		if(intAmountFlag == TAG_APPROVAL){
			tvTotalAmount.setText(String.format("%,d", intTotalAmount) + "원");
		}else{
			tvTotalAmount.setText("-" + String.format("%,d", intTotalAmount)+ "원");
		}

		//거래금액
		switch(intEmailType)
		{
		case TAG_CREDIT:
		case TAG_CREDITPOINT:
			if(intInstallment<1)
			{
				if(intAmountFlag == TAG_APPROVAL){
					strEmailContent.append("거래금액 : " + String.format("%,d", intTotalAmount) + "(일시불)\n" );
				}else{
					strEmailContent.append("거래금액 : " + "-" + String.format("%,d", intTotalAmount)+ "(일시불)\n" );
				}
			}
			else
			{
				if(intAmountFlag == TAG_APPROVAL){
					strEmailContent.append("거래금액 : " + String.format("%,d", intTotalAmount) + "(" + String.valueOf(intInstallment) + " 개월)\n" );
				}else{
					strEmailContent.append("거래금액 : " + "-" + String.format("%,d", intTotalAmount)+ "(" + String.valueOf(intInstallment) + " 개월)\n" );
				}
			}						
			break;
		case TAG_CASH:
		case TAG_POINT:
			if(intAmountFlag == TAG_APPROVAL){
				strEmailContent.append("거래금액 : " + String.format("%,d", intTotalAmount) + "\n" );
			}else{
				strEmailContent.append("거래금액 : " + "-" + String.format("%,d", intTotalAmount)+ "\n" );
			}
			break;
		}

		TextView tvissueName = (TextView) findViewById(R.id.mms_tv_issueName);
		TableRow trissueName = (TableRow) findViewById(R.id.mms_tr_issueName);
		if(Receipt.getReceiptIssueName().length() == 0)
		{
			trissueName.setVisibility(View.GONE);
		} else {
			tvissueName.setText(Receipt.getReceiptIssueName());
		}
		
		//가맹점명
		TextView tvShopName = (TextView) findViewById(R.id.mms_tv_shopname);
		String strShopName = ShopInfo.getShopName();
		tvShopName.setText(strShopName);
		strEmailContent.append("가맹점명 : " + strShopName);
		//대표자명
		TextView tvOwner = (TextView) findViewById(R.id.mms_tv_owner);
		String strOwner = ShopInfo.getShopOwner();
		tvOwner.setText(strOwner);
		//가맹점번호
		TextView tvMerchantNum = (TextView) findViewById(R.id.mms_tv_merchantnum);
		String strBizID = ShopInfo.getShopBiznum();
		tvMerchantNum.setText(strBizID);
		//전화번호
		TextView tvShopPone = (TextView) findViewById(R.id.mms_tv_shopphone);
		String strPhone = ShopInfo.getShopPhone();
		tvShopPone.setText(strPhone);

		//영수증번호
		TableRow trreceiptnum = (TableRow) findViewById(R.id.mms_tr_receiptnum);
		TextView tvReceiptNum = (TextView) findViewById(R.id.mms_tv_receiptnum);
		String strShshopTID = ShopInfo.getShopTID();
		// The receipt-number row is filled only for credit categories. Cash and point hide it, and
		// TAG_NONE leaves the layout default.
		switch(intEmailType)
		{
		case TAG_CREDIT:
		case TAG_CREDITPOINT:
			tvReceiptNum.setText(Receipt.getReceiptReceiptNum());			
			break;
		case TAG_CASH:
		case TAG_POINT:
			trreceiptnum.setVisibility(View.GONE);
			break;	
		}
		
		//주소
		TextView tvAddress = (TextView) findViewById(R.id.mms_tv_address);
		String strAddress = ShopInfo.getShopAddress();
		
		// A null address becomes a single space. Addresses over 30 characters are cut to their
		// first 30 plus " ...".
		if(strAddress == null)
			strAddress = " ";
		
		if(strAddress.length() > 30){
			tvAddress.setText(strAddress.substring(0, 30) + " ...");
		}else{
			tvAddress.setText(strAddress);
		}
		
		//서명 || 현금영수증 로고
		switch(intEmailType)
		{
		case TAG_CREDIT:
		case TAG_CREDITPOINT:
			ImageView ivSign = (ImageView) findViewById(R.id.mms_iv_sign);
			ivSign.setImageBitmap(CommonUtil.bmpSign);
			break;
		case TAG_CASH:
			ImageView ivCash = (ImageView) findViewById(R.id.mms_iv_sign);
			ivCash.setImageResource(R.drawable.img_dr_cash_logo);
			break;
		}
	}
	
	private void receiptMake() {
		LinearLayout receiptView = (LinearLayout) findViewById(R.id.mms_main);

		// The layout is measured and laid out off-screen at a fixed 400 px width and up to 700 px
		// height, so the drawing cache has a definite size no matter what the screen shows.
		receiptView.setDrawingCacheEnabled(true);
		receiptView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), 
							View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.AT_MOST));
		
		receiptView.layout(0, 0, 400, 700);
		
		// The scaled copy is 480 px wide and keeps the display's aspect ratio, with 10 added to
		// the height. For example, a 720x1280 display gives 1290 / 720 × 480 = 860 px.
		Double img_wid = (double) this.getWindowManager().getDefaultDisplay().getWidth() ;
		Double img_hei = (double) this.getWindowManager().getDefaultDisplay().getHeight() + 10 ;
		Double img_rewid = 480d;
		Double img_rehei = img_hei / img_wid * img_rewid ;
		int widthtmp = (int) img_rewid.doubleValue();
		int heighttmp = (int) Math.ceil(img_rehei);
				
		Bitmap bmTemp = receiptView.getDrawingCache();
		Bitmap b = Bitmap.createScaledBitmap(bmTemp, widthtmp,heighttmp, true);
		
		String extr = Environment.getExternalStorageState();
		// The image goes to receipt.jpg in a kicc folder on external storage. Missing folders are
		// created, and an existing file is deleted first, so each run replaces the previous image.
		File dir =  new File(Environment.getExternalStorageDirectory(), "kicc");
        if (!dir.exists()) {
            dir.mkdirs();
        }
		String fileName = "receipt.jpg";
		File myImageFile = new File(dir, fileName);
		if(myImageFile.exists())
			myImageFile.delete();

		FileOutputStream fos = null;
		try{
			// JPEG quality 100. A failure while opening or writing only prints the stack trace,
			// and the field below is still set to the path.
			fos = new FileOutputStream(myImageFile);
			if(bmTemp!=null) 
				bmTemp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				fos.close();			
			}
			catch(Exception e)
			{			
			}
		}
		file = myImageFile;
	}
	
	private void receiptSend() {
		// The Handler waits 1000 ms on the UI thread, then a Timer runs emailSendTimer 100 ms
		// later on its own thread.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				try {
					emailTimer = new Timer();
					// A TimerTask can be scheduled only once. A second schedule throws
					// IllegalStateException, which this empty catch absorbs.
					emailTimer.schedule(emailSendTimer, 100);
				} catch (Exception e) {
				}
			}
		};
		handler.sendEmptyMessageDelayed(0, 1000);
	}
	
	TimerTask emailSendTimer = new TimerTask() {
		@Override
		public void run() {
			
			String tempDate = Receipt.getReceiptApprovalDate();
			// Rebuilds the same 20YY/MM/DD hh:mm:ss text as emailSetData from the approval date.
			String strDate =  String.format("20%.2s/%.2s/%.2s %.2s:%.2s:%.2s", tempDate, tempDate.substring(2, 4), tempDate.substring(4, 6), tempDate.substring(6, 8), tempDate.substring(8, 10), tempDate.substring(10, 12));
			Intent it;  
	        // Devices whose model string starts with "HTC" get a custom send action, and all
	        // others get the standard ACTION_SEND. The model string must be at least 3 characters
	        // long.
	        if(Build.MODEL.substring(0, 3).equals("HTC")){
	        	it = new Intent("android.intent.action.SEND_MSG");
	        }else{
	    		it = new Intent(Intent.ACTION_SEND);
	    		it.addCategory(Intent.CATEGORY_DEFAULT);
	        }
	      
	        Uri myUri = Uri.fromFile(file);
	        // The recipient is left empty, and the body carries the type label, approval number,
	        // comma-grouped amount and approval time.
	        it.putExtra("address","");
	        it.putExtra("sms_body","[" + Trantype + "]" +
					"\n승인 번호:" + Receipt.getReceiptApprovalNum() +
					"\n승인 금액:" + (String.format("%,d", Integer.parseInt(Receipt.getReceiptAmount())) + "원") + 
					"\n승인 날짜:" + strDate );
	        it.setType("image/jpg");
	        it.putExtra(Intent.EXTRA_STREAM, myUri);
	        // The chooser uses request code 0, and its return arrives in onActivityResult.
	        startActivityForResult(Intent.createChooser(it, "메시지를 선택해주세요"), 0);
	        // Cancelling stops this timer's thread after the single run.
	        emailTimer.cancel();

		
		}
	};

	/**
	 * Closes the activity 1000 ms after the call, through a Handler on the calling thread.
	 */
	public void FinishCheck() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				finish();
			}
		};
		handler.sendEmptyMessageDelayed(0, 1000);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the chooser, including a user cancel, reports RESULT_OK to the caller
		// and closes this screen.
		setResult(Activity.RESULT_OK);
        finish();
        super.onActivityResult(requestCode,resultCode,data);
	}
}
