/*
 * Shows a sales slip for the current transaction, mails it to an address the user types, and then
 * closes. onCreate first fills the send_email layout from the static Receipt and ShopInfo getters
 * while building a plain-text body in strEmailContent. It then renders that layout to receipt.png
 * in the app's private files, and after a one-second delay asks for the recipient. A valid address
 * starts emailSendTimer on a Timer thread, which hands the body and the PNG to Mail and posts a
 * result code to emailHandler; the handler shows a toast on the main thread and schedules finish.
 * The fill must come before the render, and both before the send, since each step reads what the
 * one before left behind.
 */
package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class EmailReceipt extends Activity 
{  
	/**
	 * Both are created in the delayed runnable after a valid address is entered, and
	 * emailSendTimer dismisses or cancels them when its run ends; both stay null until then.
	 */
	private ProgressDialog emailProgress;
	private Timer emailTimer;
	private Handler emailHandler;
	/**
	 * Sender login read from the EMPass database at creation; strAccount is also used as the From
	 * address.
	 */
	private String strAccount,strPassword;
	/**
	 * Set from the trimmed dialog input just before the send is scheduled, so emailSendTimer reads
	 * the value that passed the address check.
	 */
	private String strToAddress;
	InputMethodManager emailIMM;
	
	/**
	 * Receipt kind chosen in emailSetData from the transaction code. Each later switch uses it to
	 * pick which fields to fill, and TAG_NONE matches no case, so those views keep their layout
	 * text.
	 */
	private final int TAG_NONE        = 0;
	private final int TAG_CREDIT      = 1;
	private final int TAG_CASH        = 2;
	private final int TAG_POINT       = 3;
	private final int TAG_CREDITPOINT = 4;
	
	private final int TAG_APPROVAL = 1;
	private final int TAG_CANCEL   = 2;
	 
	/**
	 * Plain-text mail body: a bracketed type header, approval time, amount line and shop name,
	 * built in emailSetData and read by emailSendTimer.
	 */
	private StringBuffer strEmailContent = null;
	
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.send_email);                
        
        EMPass.setEMPassConText(this);
        emailIMM	= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        strAccount	= EMPass.getDBEMPass().getEmailAddress();
        strPassword	= EMPass.getDBEMPass().getEmailPassword();	        
        // Created here on the main thread, so messages posted from the Timer thread are handled on
        // it. arg1 is 1 when sent, 2 when send() returns false and 3 when sending threw; any
        // value, even one not listed, still leads to FinishCheck.
        emailHandler = new Handler()
        {
        	
			@Override
			public void handleMessage(Message msg) 
			{
				switch(msg.arg1)
				{
					case 1:
						Toast.makeText(EmailReceipt.this,"이메일전송 완료",Toast.LENGTH_SHORT).show();						
					break;
					
					case 2:
						Toast.makeText(EmailReceipt.this,"전송실패, 비밀번호 확인 요망",Toast.LENGTH_SHORT).show();						
					break;
					
					case 3:
						Toast.makeText(EmailReceipt.this,"전송실패, 재전송요망",Toast.LENGTH_SHORT).show();
					break;
				}
				
				FinishCheck();
			}        	
        };
        
        // Order matters: receiptMake draws the views that emailSetData fills, and receiptSend only
        // shows the address dialog after a delay.
        emailSetData();
        
        receiptMake();
        
        receiptSend();  
               
	}
	
	private void emailSetData()
	{
		// 1 marks an approval and 2 a cancellation; with 2 every amount shown and mailed gets a
		// leading minus sign.
		int intAmountFlag = 1;
		int intEmailType  = TAG_NONE;
		int intTip       =  0;
		int intTax       =  0;		
		strEmailContent = new StringBuffer();
		/*********************************
		 * 거래유형 확인
		 *********************************/
		TextView tvTransType = (TextView)findViewById(R.id.email_tv_transtype);
		String strTranType = Receipt.getReceiptTransType();	
		
		if( strTranType.equals("D1") ){//신용거래
			tvTransType.setText("신용구매");
			strEmailContent.append("[신용구매]\n");
			intEmailType = TAG_CREDIT;
		}
		else if( strTranType.equals("I1") ){//IC신용거래
			tvTransType.setText("IC신용구매");
			strEmailContent.append("[IC신용구매]\n");
			intEmailType = TAG_CREDIT;			
		}
		else if( strTranType.equals("d1") ){//신용+적립거래
			tvTransType.setText("신용적립구매");
			strEmailContent.append("[신용적립구매]\n");
			intEmailType = TAG_CREDITPOINT;		
		}
		else if( strTranType.equals("D2") || strTranType.equals("D4") ){//신용취소
			tvTransType.setText("신용취소");
			strEmailContent.append("[신용취소]\n");
			intEmailType = TAG_CREDIT;	
			intAmountFlag = 2;
		}
		else if( strTranType.equals("I2") || strTranType.equals("I4") ){//IC신용취소
			tvTransType.setText("IC신용취소");	
			strEmailContent.append("[IC신용취소]\n");
			intEmailType = TAG_CREDIT;	
			intAmountFlag = 2;
		}
		else if( strTranType.equals("d2") || strTranType.equals("d4") ){//신용+적립취소
			tvTransType.setText("신용적립취소");
			strEmailContent.append("[신용적립취소]\n");
			intEmailType = TAG_CREDITPOINT;		
			intAmountFlag = 2;
		}
		else if( strTranType.equals("B1") ){//현금구매
			tvTransType.setText("현금구매");	
			strEmailContent.append("[현금구매]\n");
			intEmailType = TAG_CASH;
		}
		else if( strTranType.equals("B2") ){//현금취소
			tvTransType.setText("현금취소");	
			strEmailContent.append("[현금취소]\n");
			intEmailType = TAG_CASH;
			intAmountFlag = 2;
		}
		else if( strTranType.equals("M1") ){//포인트적립
			tvTransType.setText("포인트적립");
			strEmailContent.append("[포인트적립]\n");
			intEmailType = TAG_POINT;
		}
		else if( strTranType.equals("M2") ){//포인트적립취소
			tvTransType.setText("포인트적립취소");	
			strEmailContent.append("[포인트적립취소]\n");
			intEmailType = TAG_POINT;
			intAmountFlag = 2;
		}
		else if( strTranType.equals("M3") ){//포인트사용
			tvTransType.setText("포인트사용");	
			strEmailContent.append("[포인트사용]\n");
			intEmailType = TAG_POINT;
		}
		else if( strTranType.equals("M4") ){//포인트사용취소
			tvTransType.setText("포인트사용취소");	
			strEmailContent.append("[포인트사용취소]\n");
			intEmailType = TAG_POINT;
			intAmountFlag = 2;
		}
		else if( strTranType.equals("M5") ){//포인트할인
			tvTransType.setText("포인트할인");	
			strEmailContent.append("[포인트할인]\n");
			intEmailType = TAG_POINT;
		}
		else if( strTranType.equals("M6") ){//포인트할인취소
			tvTransType.setText("포인트할인취소");	
			strEmailContent.append("[포인트할인취소]\n");
			intEmailType = TAG_POINT;
			intAmountFlag = 2;
		}
		else{//기타 거래
			// No header line goes into the mail body here, and with TAG_NONE no amount line is
			// mailed either; only the approval time and shop name are.
			tvTransType.setText("기타거래");
			intEmailType = TAG_NONE;
		}	
		
		/*********************************
		 * 카드종류 확인
		 *********************************/
		TextView tvCardType = (TextView)findViewById(R.id.email_tv_cardtype);
		tvCardType.setText(Receipt.getReceiptIssueName());

		/*********************************
		 * 카드번호 <- 현금영수증일 경우 식별번호로 표시하기
		 *********************************/	
		TextView tvCardNumTitle = (TextView)findViewById(R.id.email_tv_cardnumtitle);
		TextView tvCardNum      = (TextView)findViewById(R.id.email_tv_cardnum);		
		switch( intEmailType )
		{
			case TAG_CREDIT:
			case TAG_CREDITPOINT:
				tvCardNumTitle.setText("카드번호");
				String strTempNo = Receipt.getReceiptCardNoR();				
				String strCardNo = String.format("%s**-****-%-7s **/**",strTempNo.substring(0,7),strTempNo.substring(15));
				tvCardNum.setText(strCardNo);
			break;
			
			case TAG_CASH:
				tvCardNumTitle.setText("식별번호");
				tvCardNum.setText(Receipt.getReceiptCardNoR());
			break;
			
			case TAG_POINT:
				tvCardNumTitle.setText("카드번호");
				String strTempNo1 = Receipt.getReceiptCardNoR();			
				// Same masking as for credit, without the expiry part.
				String strCardNo1 = String.format("%s**-****-%-7s",strTempNo1.substring(0,7),strTempNo1.substring(15));
				tvCardNum.setText(strCardNo1);
			break;
		}
		
		
		/*********************************
		 * 승인번호
		 *********************************/
		TextView tvApprovalNumTitle = (TextView)findViewById(R.id.email_tv_approvalnum);			
		TextView tvApprovalNum = (TextView)findViewById(R.id.email_et_approvalnum);
		switch( intEmailType )
		{
			case TAG_CREDIT:
			case TAG_CASH:
			case TAG_POINT:
				tvApprovalNumTitle.setText("승인번호");
				tvApprovalNum.setText(Receipt.getReceiptApprovalNum());				
			break;	
			
			case TAG_CREDITPOINT:
				tvApprovalNumTitle.setText("승인번호 / 포인트승인번호");
				tvApprovalNum.setText(Receipt.getReceiptApprovalNum()+" / "+Receipt.getReceiptPointApprovalNum());				
			break;	
		}
		
		/*********************************
		 * 할부
		 *********************************/
		TextView tvInstallment = (TextView)findViewById(R.id.email_tv_installment);		
		int intInstallment = 0;						
		// An empty installment string leaves 0, which shows as a lump-sum payment; any other text
		// must parse as an integer or parseInt throws.
		if( Receipt.getReceiptInstallment().length() != 0 ) //할부개월이 NULL이 아닐 경우에만 들어가기			
			intInstallment = Integer.parseInt(Receipt.getReceiptInstallment());
		switch( intEmailType )
		{
			case TAG_CREDIT:
			case TAG_CREDITPOINT:				
				if( intInstallment<1 )
				{
					tvInstallment.setText("일시불");
				}
				else
				{
					tvInstallment.setText( intInstallment + " 개월");
				}
			break;
			
			case TAG_CASH:
			case TAG_POINT:
				tvInstallment.setText(" ");
			break;	
		}
		
		/*********************************
		 * 승인일시 
		 *********************************/
		TextView tvApprovalDate = (TextView)findViewById(R.id.email_tv_approvaldate);
		String tempDate = Receipt.getReceiptApprovalDate();
		// %.2s takes only the first two characters of the whole string, so a 12-character
		// YYMMDDhhmmss value becomes 20YY/MM/DD hh:mm:ss; shorter input makes substring throw.
		String strDate = String.format("20%.2s/%.2s/%.2s %.2s:%.2s:%.2s",
				tempDate,tempDate.substring(2,4),tempDate.substring(4,6),
				tempDate.substring(6,8),tempDate.substring(8,10),tempDate.substring(10,12));
		tvApprovalDate.setText(strDate);
		
		strEmailContent.append("승인일시 : "+strDate+"\n");

		/*********************************
		 * 원거래일시
		 *********************************/
		TextView tvOriginalDate = (TextView)findViewById(R.id.email_tv_originaldate);
		if( Receipt.getReceiptOriApprovalDate().length() == 0 )
		{
			tvOriginalDate.setText(" ");
		}
		else
		{
			String tempOrg = Receipt.getReceiptOriApprovalDate();
			// Only the date part is used: the first six characters become 20YY/MM/DD.
			String strOrg  = String.format("20%.2s/%.2s/%.2s",
					tempOrg,tempOrg.substring(2,4),tempOrg.substring(4,6));
			tvOriginalDate.setText(strOrg);
		}
				
		/*********************************
		 * 세부금액
		 *********************************/
		
		int intAmount      = 0;
		int intTotalAmount = 0;			
		// The receipt amount is the total; tax and tip, when present, are taken off to get the net
		// amount. For 11000 with tax 1000 and no tip, the screen shows 10,000원 net, 1,000원 tax, 0원
		// tip and 11,000원 total, each with a minus sign for a cancellation.
		intAmount = Integer.parseInt(Receipt.getReceiptAmount());
		intTotalAmount = intAmount;
		//부가세가 NULL이 아닐 경우에만 들어가기
		if( Receipt.getReceiptTax().length() != 0 ) 
		{
			intTax    = Integer.parseInt(Receipt.getReceiptTax());
			intAmount = intAmount - intTax; 
		}			
		//봉사료가 NULL이 아닐 경우에만 들어가기
		if( Receipt.getReceiptTip().length() != 0 )
		{
			intTip    = Integer.parseInt(Receipt.getReceiptTip());
			intAmount = intAmount - intTip;
		}
		
		TextView tvAmount = (TextView)findViewById(R.id.email_tv_amount);
		if( intAmountFlag == 1)
		{
			// append adds to whatever text the layout already gives this view, while the tax, tip
			// and total views below are replaced with setText.
			tvAmount.append(String.format("%,d", intAmount)+"원");
		}
		else
		{
			tvAmount.append("-"+String.format( "%,d", intAmount)+"원");
		}		
		TextView tvTax = (TextView)findViewById(R.id.email_tv_tax);
		if( intAmountFlag == 1)
		{
			tvTax.setText(String.format("%,d",intTax)+ "원");
		}
		else
		{
			tvTax.setText("-" + String.format("%,d",intTax)+ "원");
		}		
		TextView tvTip = (TextView)findViewById(R.id.email_tv_tip);
		if( intAmountFlag == 1)
		{
			tvTip.setText(String.format("%,d", intTip)+ "원");
		}
		else
		{
			tvTip.setText("-" + String.format("%,d", intTip)+ "원");
		}		
		TextView tvTotalAmount = (TextView)findViewById(R.id.email_tv_totalamount);	
		if( intAmountFlag == 1)
		{
			tvTotalAmount.setText(String.format("%,d", intTotalAmount)+ "원");
		}
		else
		{
			tvTotalAmount.setText("-" + String.format("%,d", intTotalAmount)+ "원");
		}
				
		// Only the total goes into the mail body. A credit cancellation of 11000 over 3 months
		// gives 거래금액 : -11,000(3 개월), and an empty or zero installment gives (일시불) instead.
		switch( intEmailType )
		{
			case TAG_CREDIT:
			case TAG_CREDITPOINT:				
				if( intInstallment<1 )
				{
					if( intAmountFlag == 1)
					{
						strEmailContent.append("거래금액 : "+String.format("%,d", intTotalAmount)+"(일시불)\n");
					}
					else
					{
						strEmailContent.append("거래금액 : "+"-"+String.format("%,d", intTotalAmount)+"(일시불)\n");
					}	
				}
				else
				{
					if( intAmountFlag == 1)
					{
						strEmailContent.append("거래금액 : "+String.format("%,d", intTotalAmount) + "("+intInstallment+" 개월)\n");
					}
					else
					{
						strEmailContent.append("거래금액 : "+"-"+String.format("%,d", intTotalAmount) + "("+intInstallment+" 개월)\n");
					}					
				}
			break;
			
			case TAG_CASH:
			case TAG_POINT:					
				if( intAmountFlag == 1)
				{
					strEmailContent.append("거래금액 : "+String.format("%,d", intTotalAmount)+"\n");
				}
				else
				{
					strEmailContent.append("거래금액 : "+"-"+String.format("%,d", intTotalAmount)+"\n");
				}				
			break;	
		}		
		
		/*********************************
		 * 가맹점(타이틀제외) 
		 *********************************/
		TextView tvShopName = (TextView)findViewById(R.id.email_tv_shopname);
		String strShopName = ShopInfo.getShopName();
		tvShopName.setText(strShopName);		
		// No newline follows, so the shop name ends the body; owner, business number, phone and
		// address below only reach the screen and the PNG.
		strEmailContent.append("가맹점명 : "+strShopName);
		
		/*********************************
		 * 대표자명
		 *********************************/
		TextView tvOwner = (TextView)findViewById(R.id.email_tv_owner);
		String strOwner = ShopInfo.getShopOwner();
		tvOwner.setText(strOwner);	
		
		
		/*********************************
		 * 사업자번호
		 *********************************/
		TextView tvMerchantNum = (TextView)findViewById(R.id.email_tv_merchantnum);
		String strBizID = ShopInfo.getShopBiznum();
		tvMerchantNum.setText(strBizID);
				
		
		/*********************************
		 * 전화번호
		 *********************************/
		TextView tvShopPone = (TextView)findViewById(R.id.email_tv_shopphone);
		String strPhone = ShopInfo.getShopPhone();
		tvShopPone.setText(strPhone);

		
		/*********************************
		 * 단말기번호, 영수증번호
		 *********************************/
		TextView tvTidTitle 		= (TextView)findViewById(R.id.email_tv_tidtitle);
		TextView tvTID      		= (TextView)findViewById(R.id.email_tv_tid);
		TextView tvReceiptNum      = (TextView)findViewById(R.id.email_tv_receiptnum);		
		String strTID       		= ShopInfo.getShopTID();	
		// Only credit receipts show the merchant number and receipt number; other kinds show the
		// terminal ID alone and leave the receipt number view as laid out.
		switch( intEmailType )
		{
			case TAG_CREDIT:
			case TAG_CREDITPOINT:
				String strMID = Receipt.getReceiptMerchantNum();//가맹점번호
				tvTidTitle.setText("단말기번호 / 가맹점번호");
				tvTID.setText(strTID+" / "+strMID);				
				tvReceiptNum.setText(Receipt.getReceiptReceiptNum());				
				break;
			
			default:
				tvTID.setText(strTID);
			break;
		}
		
		/*********************************
		 * 주소
		 *********************************/
		TextView tvAddress = (TextView)findViewById(R.id.email_tv_address);
		String strAddress = ShopInfo.getShopAddress();
		// Addresses longer than 30 characters are cut to their first 30 and followed by " ...";
		// shorter ones show in full.
		if( strAddress.length() > 30 )
			tvAddress.setText(strAddress.substring(0,30)+" ...");
		else
			tvAddress.setText(strAddress);
		
		/*********************************
		 * 사인
		 *********************************/
		switch( intEmailType )
		{
			// Credit receipts show the signature bitmap held in CommonUtil, cash shows a logo with
			// a label, and point or other receipts keep the layout's sign area.
			case TAG_CREDIT:
			case TAG_CREDITPOINT:
				ImageView ivSign = (ImageView)findViewById(R.id.email_iv_sign);
				ivSign.setImageBitmap(CommonUtil.bmpSign);
			break;
			
			case TAG_CASH:
				TextView tvCash = (TextView)findViewById(R.id.email_tv_sign);			
				ImageView ivCash = (ImageView)findViewById(R.id.email_iv_sign);
				tvCash.setText("알\n\n림");
				ivCash.setImageResource(R.drawable.img_dr_cash_logo2);
			break;
		}	
	}
	
	/**
	 * Renders the filled layout to a bitmap and writes it as receipt.png in private storage,
	 * replacing any earlier file of that name; emailSendTimer attaches that file. Errors are
	 * printed and otherwise ignored, so the flow still goes on to the address dialog.
	 */
	private void receiptMake() 
    {        	
    	LinearLayout receiptView = (LinearLayout)findViewById(R.id.email_ll_main);
		receiptView.setDrawingCacheEnabled(true); 
		// onCreate runs before the first layout pass, so the view has no size yet; it is measured
		// to the screen width exactly and at most the screen height, then laid out 10 pixels
		// taller than the screen, giving the drawing cache something to draw.
		receiptView.measure(View.MeasureSpec.makeMeasureSpec(getWindowManager().getDefaultDisplay().getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(getWindowManager().getDefaultDisplay().getHeight(), View.MeasureSpec.AT_MOST));			
		receiptView.layout(0, 0, 
				getWindowManager().getDefaultDisplay().getWidth(), 
				getWindowManager().getDefaultDisplay().getHeight()+10);   			
		 
    	Bitmap bmTemp = receiptView.getDrawingCache();    	
		FileOutputStream out = null;	
		try 
		{
			out = openFileOutput("receipt.png",Context.MODE_PRIVATE);
			
			// When the cache is null the file is still created but left empty.
			if(bmTemp != null)
			{
				bmTemp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();			
		}	
		finally
		{
			try{
				out.close();
			}
			catch(Exception e){}
		}		
   }  
	
   /**
    * Waits one second, then shows a dialog with an e-mail field. Send checks the address and
    * either schedules emailSendTimer or closes the activity; Cancel and the back key close it too.
    */
   private void receiptSend()
   {                
		new Handler() 
	    {
	        @Override
	        public void handleMessage(Message msg) 
	        {
	        	try
	        	{
		        	AlertDialog.Builder emailAlert  = new AlertDialog.Builder(EmailReceipt.this);
		        	final EditText emailInput = new EditText(EmailReceipt.this);
		        	emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			        emailInput.setFocusable(true);
		    		emailInput.setFocusableInTouchMode(true);
		    			    
			        emailAlert.setView(emailInput);	
		        	emailAlert.setTitle("전표전송");
		        	emailAlert.setMessage("E-Mail보낼 주소입력");		        	
		        	emailAlert.setPositiveButton("전송",new DialogInterface.OnClickListener() 
		        	{					
						public void onClick(DialogInterface dialog, int whichButton) 
						{		 	        				        				        	        	
				        	strToAddress = emailInput.getText().toString().trim();

				        	if( strToAddress.length() >= 10 && strToAddress.indexOf('@') != -1 )
				        	{
				        		//키보드 Disabled
								emailIMM.hideSoftInputFromWindow(emailInput.getWindowToken(),0);
					        	dialog.cancel();
					        	// The progress dialog and timer start 100 ms later on the main
					        	// thread, after the address dialog is cancelled; the mail then
					        	// goes out 100 ms after that on the Timer thread.
					        	new Handler().postDelayed(new Runnable(){
									@Override
									public void run() 
									{
							        	emailProgress = new ProgressDialog(EmailReceipt.this);						        	
							        	emailProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							        	emailProgress.setMessage("잠시만 기다려주세요");
							    		emailProgress.show();		    		
							        	emailTimer = new Timer();
							    		// emailSendTimer is a single TimerTask field, and a
							    		// TimerTask can be scheduled only once.
							    		emailTimer.schedule(emailSendTimer, 100);
									}
					        		
					        	}, 100);		        	
				        	}
				        	else
				        	{
				        		// An invalid address ends the screen instead of asking again.
				        		Toast.makeText(getBaseContext(), "잘못된 주소입니다.\n입력한 주소를 확인하세요.", Toast.LENGTH_LONG).show();
				        		FinishCheck();		
				        	}
						}
					});

					emailAlert.setNegativeButton("취소",new DialogInterface.OnClickListener() 
					{						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) 
						{	
							dialog.cancel();	
							FinishCheck();
						}					
					});	
					
					//BackKey 입력 시 종료
					emailAlert.setOnKeyListener(new DialogInterface.OnKeyListener(){						
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
						{
							switch(keyCode)
							{
								case KeyEvent.KEYCODE_BACK:
									FinishCheck();
								break;
							}
							// Returning false leaves the key to the dialog's default handling, so
							// back also closes the dialog while FinishCheck closes the activity a
							// second later.
							return false;
						}
					});			
					
					emailAlert.show();		       		        	
			        
					// Requested 100 ms after show, once the field sits in the dialog's window.
					new Handler().postDelayed(new Runnable(){
						@Override
						public void run() {
							emailIMM.showSoftInput(emailInput,0);
						}    		
					}, 100);
					
	        	}
	        	catch(Exception e){}
	        }
	    }.sendEmptyMessageDelayed(0, 1000);	                                             
   }
   
    //email전송 타이머(Thread)
	TimerTask emailSendTimer = new TimerTask()
    {
		// Runs on the Timer thread, so the network send stays off the main thread; the result code
		// goes back through emailHandler, whose toast and FinishCheck run on the main thread.
		public void run()
    	{     			        	
        	Mail kiccMail = new Mail(strAccount,strPassword);
        	Message msg = emailHandler.obtainMessage();
        	
        	kiccMail.setTo(strToAddress);
        	kiccMail.setFrom(strAccount);
        	kiccMail.setSubject("매출전표");
        	kiccMail.setBody(strEmailContent.toString());
        	
        	try
        	{
        		// The file that receiptMake writes with openFileOutput.
        		kiccMail.addAttachment(getFileStreamPath("receipt.png").getPath());
        		
	    			    		
	    		// A false return gives code 2; any exception from addAttachment or send gives code
	    		// 3 in the catch below.
	    		if(kiccMail.send())
	    		{
	    			msg.arg1 = 1;
	    			emailHandler.sendMessage(msg);	    			
	    		}
	    		else
	    		{
	    			msg.arg1 = 2;
	    			emailHandler.sendMessage(msg);
	    		}
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		msg.arg1 = 3;
    			emailHandler.sendMessage(msg);
        	}

	        // Reached after success, failure or a caught exception; the result message is already
	        // posted, so the activity closes about a second later.
	        emailProgress.dismiss();
	        emailTimer.cancel();
    	}
    };   
    
    /**
     * Closes the activity one second after the call, using a Handler on the calling thread's
     * looper; each caller in this class runs on the main thread.
     */
    public void FinishCheck() 
	{
		new Handler() 
	    {
	        @Override
	        public void handleMessage(Message msg) 
	        {
	        	finish();
	        }
	    }.sendEmptyMessageDelayed(0, 1000);		
	}
    
    @Override
	public void onBackPressed() 
	{
		// Back on the activity itself finishes at once, without FinishCheck's one-second delay.
		finish();
	}
}
