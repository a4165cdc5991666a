/*
 * Collects a handwritten signature on a SignView, shows the amount and installment read from
 * SmartCcmsMain.msgManager, and on confirm packs the signature into a framed byte buffer before
 * opening CommManager. onCreate wires the view, builds a time-based key in the static g_strEncKey,
 * and starts a PreDialing thread. onDestroy undoes this: it recycles the bitmap, clears the
 * statics, interrupts the thread and closes the network link. Pen color and size chosen from the
 * menu are saved in sign.ini, and g_fSigndataSize is reset whenever the pad is cleared.
 */
package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import kicc.module.CommManager;
import kicc.module.Define;
import kicc.module.SettingProgressbar;

public class InputSign extends Activity{

	/**
	 * Passed to LibSignGetSignData to choose the format of the signature bytes it returns.
	 */
	private static final int SIGN_TYPE_DJ = 512;

	/**
	 * Static, so it outlives one instance; onCreate reloads it from ShopInfo and onDestroy empties
	 * it.
	 */
	private static String g_strTid = "";
	public static String g_strEncKey = "";
	public static SharedPreferences spfSignOption=null;
	private SharedPreferences spfTransOption;
	private SharedPreferences.Editor spfEditor=null;
	private SignView g_vwSign=null;
	private TextView tv_appname;
	PreDialing SocketConnect;
	Intent intent = new Intent();
    private RelativeLayout rlProgress;
	/**
	 * Static measure of drawn signature data; mInputSign_Init and mClearSign zero it, and the OK
	 * button rejects values below 150.
	 */
	public static float g_fSigndataSize = 0f;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered so the home button and mSetAmount can finish every stacked screen at once.
		SmartCcmsMain.Activity_Stack.add(this);			//작업스택 클래스 추가

		g_strTid = ShopInfo.getShopTID();
		spfTransOption = getSharedPreferences("shop.ini", MODE_PRIVATE);

		spfSignOption = getSharedPreferences("sign.ini", MODE_PRIVATE);
		spfEditor = spfSignOption.edit();

		setContentView(R.layout.input_sign);

		ImageButton btnBack = (ImageButton) findViewById(R.id.topnavi_BT_back);
		btnBack.setVisibility(View.GONE);
		ImageButton btnHome = (ImageButton) findViewById(R.id.topnavi_BT_home);
		ImageButton btnOk = (ImageButton) findViewById(R.id.ibtnSign_Ok);
		TextView tvTitle = (TextView) findViewById(R.id.topnavi_TV_title);
		g_vwSign = (SignView)findViewById(R.id.SignView);


		rlProgress = (RelativeLayout) findViewById(R.id.topnavi_progress);
		rlProgress.setVisibility(View.VISIBLE);

		g_vwSign.mSetContext_SignView(InputSign.this);
		// Must run before mSetEncKey, because init empties the key that mSetEncKey then writes.
		mInputSign_Init();
		mSetEncKey();

		tvTitle.setText(CommonUtil.getTranTitle());

		// If no amount is stored, mSetAmount finishes every stacked activity, this one included,
		// but onCreate still runs the rest of its setup.
		mSetAmount();
		mSetInstallment();


		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finishes the stacked activities from index 0 upward, this one included.
				for(int i = 0; i < SmartCcmsMain.Activity_Stack.size(); i++) {
					SmartCcmsMain.Activity_Stack.get(i).finish();
				}
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The frame holds 3 header bytes, 52 key bytes, a 2-byte BCD length and the
				// signature, so the signature must be at most 1991 bytes to fit in 2048.
				byte[] bySaveDump = new byte[2048];
				int iCurStr = 0;
				String StrMac = "";



				// Too little drawn input counts as no signature: a centered toast asks for a new
				// one and the pad is wiped.
				if(g_fSigndataSize < 150) {
					Toast toast = Toast.makeText(InputSign.this, "서명을 다시 해주세요", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					mClearSign();
				}
				else {
					byte[] bySignData;
					int iLen;

					// The 52 bytes copied below are a 32-character key (8 TID + 12 time + 12
					// time), 12 fixed digits, 4 spaces and 4 version characters; substring(1, 5)
					// needs a version string of at least 5 characters.
					StrMac = StrMac + InputSign.g_strEncKey;
					StrMac = StrMac + "399999999999";
					StrMac = StrMac + "    ";
					StrMac = StrMac + getString(R.string.app_version).substring(1, 5);


					// Captures the displayed bitmap into CommonUtil.bmpSign before the signature
					// bytes are fetched.
					mSaveSignData();
					bySignData = kicc.module.KiccModule.LibSignGetSignData(SIGN_TYPE_DJ);


					// iLen, not the array length, sets how many signature bytes are copied and
					// what length is BCD-encoded.
					iLen = kicc.module.KiccModule.LibSignGetSignLen();


					bySaveDump[iCurStr++] = 0x1D;
					bySaveDump[iCurStr++] = 0x47;
					bySaveDump[iCurStr++] = 0x50;

					System.arraycopy(StrMac.getBytes(), 0, bySaveDump, iCurStr, 52);
					iCurStr += 52;

					System.arraycopy(kicc.module.KiccModule.LibSignMakeBcd(iLen), 0, bySaveDump, iCurStr, 2);
					iCurStr += 2;

					System.arraycopy(bySignData, 0, bySaveDump, iCurStr, iLen);
					iCurStr += iLen;


					// iCurStr is the total written, so only the filled part of the buffer is
					// handed over; field 12 is set to "Y" before CommManager starts.
					SmartCcmsMain.msgManager.setSignData(bySaveDump, iCurStr);
					SmartCcmsMain.msgManager.setData(12, "Y");

					Intent intent = new Intent(InputSign.this, CommManager.class);
					startActivity(intent);


				}
			}
		});


		SocketConnect = new PreDialing();
		SocketConnect.start();


		tv_appname = (TextView)findViewById(R.id.textSign_Appname);
		tv_appname.setText(SmartCcmsMain.msgManager.getData(22));

		


	}


	@Override
	protected void onDestroy() {
		Log.e("InputSign", "Destory");
		super.onDestroy();
		// Frees the pad bitmap's memory, then drops the view reference so nothing draws on it
		// later.
		g_vwSign.mBitmap.recycle();
		g_vwSign = null;
		g_strEncKey = "";
		g_strTid = "";

		// Interrupts only if not already interrupted, then closes the network connection and
		// resets the shared connected flag to 0.
		if(!SocketConnect.isInterrupted())
			SocketConnect.interrupt();

		kicc.module.CommManager.JNIcommControlNetClose();
		CommonUtil.ConnectedInd = 0;

	}


	@Override
	public void onBackPressed() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater mi = getMenuInflater();
		mi.inflate(R.layout.input_sign_menu, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		SmartCcmsMain.mContext = InputSign.this;
		SettingProgressbar.setSettingProgressbar(rlProgress);
		
		// Reader type defaults to "IC형"; any value other than the two handled leaves the progress
		// bar unchanged.
		if (spfTransOption.getString("리더기종류", "IC형")
				.equals("IC형")) {
			SettingProgressbar.setProgress(Define.MODE_READ,
					SmartCcmsMain.readerstep);
		} else if (spfTransOption.getString("리더기종류", "IC형")
				.equals("MIC형")) {
			SettingProgressbar.setProgress(Define.MODE_824,
					SmartCcmsMain.readerstep);
		}
		
	}

	// 메뉴를 터치했을떄 처리되는 함수입니다.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Each handled item applies the change to the pen and queues the same value for sign.ini;
		// unhandled items return false before the commit, so nothing is written.
		switch (item.getItemId()) {
		case R.id.smnSign_color_black:
			// The same int goes to the paint and is stored as its decimal string, so
			// Integer.parseInt can read it back.
			mColorChange(-16777216);
			spfEditor.putString("SignColor", Integer.toString(-16777216));
			break;
		case R.id.smnSign_color_gold:
			mColorChange(-10496);
			spfEditor.putString("SignColor", Integer.toString(-10496));
			break;
		case R.id.smnSign_color_violet:
			mColorChange(-7077677);
			spfEditor.putString("SignColor", Integer.toString(-7077677));
			break;
		case R.id.smnSign_color_blue:
			mColorChange(-16728065);
			spfEditor.putString("SignColor", Integer.toString(-16728065));
			break;
		case R.id.mnSign_erase:
			mClearSign();
			break;
		case R.id.smnSign_color_5:
			// Stroke width and dot size move in pairs, 5/1 up to 15/5, and both are saved as
			// strings.
			mSizeChange(5, 1);
			spfEditor.putString("SignSize", "5");
			spfEditor.putString("SignDot", "1");
			break;
		case R.id.smnSign_color_8:
			mSizeChange(8, 2);
			spfEditor.putString("SignSize", "8");
			spfEditor.putString("SignDot", "2");
			break;
		case R.id.smnSign_color_10:
			mSizeChange(10, 3);
			spfEditor.putString("SignSize", "10");
			spfEditor.putString("SignDot", "3");
			break;
		case R.id.smnSign_color_12:
			mSizeChange(12, 4);
			spfEditor.putString("SignSize", "12");
			spfEditor.putString("SignDot", "4");
			break;
		case R.id.smnSign_color_15:
			mSizeChange(15, 5);
			spfEditor.putString("SignSize", "15");
			spfEditor.putString("SignDot", "5");
			break;
		default:
			return false;
		}
		spfEditor.commit();

		return super.onOptionsItemSelected(item);

	}

	// 서명화면 초기 변수 초기화
	public void mInputSign_Init() {
		
		g_strEncKey = "";
		g_fSigndataSize = 0f;
	}

	// 서명 암호화에 사용될 키 생성
	public void mSetEncKey()
	{
		// Builds an 8-character TID followed by yyMMddHHmmss twice, 32 characters in all.
		String strTime = "", strTid = "", strKey = "";

		Calendar c = Calendar.getInstance();
		int iYear = c.get(Calendar.YEAR);
		int iMonth = c.get(Calendar.MONTH) + 1;
		int iDay = c.get(Calendar.DAY_OF_MONTH);
		int iHour = c.get(Calendar.HOUR_OF_DAY);
		int iMinute =c.get(Calendar.MINUTE);
		int iSec =c.get(Calendar.SECOND);

		strTime += String.format("%04d", iYear).substring(2,4);
		strTime += String.format("%02d", iMonth);
		strTime += String.format("%02d", iDay);
		strTime += String.format("%02d", iHour);
		strTime += String.format("%02d", iMinute);
		strTime += String.format("%02d", iSec);

		int iTidLen = g_strTid.length();

		// A short TID is left-padded with zeros ("1234" becomes "00001234"); a longer one keeps
		// only its first 8 characters.
		if(iTidLen < 8) {
			for(int i = 0; i < (8 - iTidLen); i++) strTid += "0";
			strTid += g_strTid;
		}
		else {
			strTid += g_strTid.substring(0, 8);
		}

		strKey += strTid + strTime;
		g_strEncKey = strKey + strTime;
	}

	public static String mGetEncKey() {
		return g_strEncKey;
	}

	// 결제금액 표시
	public void mSetAmount()
	{
		String strAmount = "";
		TextView tv = (TextView) findViewById(R.id.textSign_Amount);

		// An empty amount in field 5 ends the whole flow: every stacked activity is finished from
		// the top down and nothing is shown.
		if(SmartCcmsMain.msgManager.getData(5).length() < 1) {
			for (int i = SmartCcmsMain.Activity_Stack.size() - 1; i >= 0; i--) {
				SmartCcmsMain.Activity_Stack.get(i).finish();
			}

			return;
		}

		// Field 5 must parse as an int; 15000 is shown as "15,000 원".
		int iAmount = Integer.parseInt(SmartCcmsMain.msgManager.getData(5));

		strAmount += String.format("%,d", iAmount);
		strAmount += " 원";

		tv.setText(strAmount);
	}

	// 할부개월표시
	public void mSetInstallment()
	{
		TextView tv1 = (TextView)findViewById(R.id.textSign_Installment);
		String strInstallment ;
		String tmpStr = SmartCcmsMain.msgManager.getData(4);
		// An empty field 4, or a number below 1, shows "일시불"; otherwise the text is kept as given,
		// so "3" shows "할부 3 개월" and "03" stays "03".
		if(tmpStr.length()>0)
		{
			if(Integer.valueOf(tmpStr).intValue()<1)
			{
				strInstallment = "일시불";
			}
			else
			{
				strInstallment = "할부 ";
				strInstallment += tmpStr;
				strInstallment +=" 개월";
			}
		}
		else
		{
			strInstallment = "일시불";
		}
		tv1.setText(strInstallment);
	}

	// 펜 색상 변경
	public void mColorChange(int color) {
		g_vwSign.mPaint.setColor(color);
	}

	// 펜 사이즈 변경
	public void mSizeChange(int PenSize, int DotSize) {
		g_vwSign.mPaint.setStrokeWidth(PenSize);
		g_vwSign.mDotSize = DotSize;
	}

	// 서명 영역 초기화
	public void mClearSign() {
		// Fills the bitmap with transparent, redraws, zeroes the size counter and empties the
		// library's signature buffer, so old strokes are not sent.
		g_vwSign.mBitmap.eraseColor(0);
		g_vwSign.invalidate();
		g_fSigndataSize = 0f;

		kicc.module.KiccModule.LibSignBufferClear();
	}

	// 이미지 크기 변경
	public void mScaleSign(int Width, int Height) {
		// Replaces the view's bitmap reference with a new scaled bitmap.
		g_vwSign.mBitmap = Bitmap.createScaledBitmap(g_vwSign.mBitmap, Width, Height, true);
	}

	//서명이미지 비트맵 데이터 저장
	public void mSaveSignData() {
		// Uses the view's drawing cache, so the saved bitmap is what the view displays.
		g_vwSign.setDrawingCacheEnabled(true);
		g_vwSign.buildDrawingCache();
		CommonUtil.bmpSign = g_vwSign.getDrawingCache();
	}

	//서명이미지 비트맵 파일생성
	public void mSaveBmp() {
		File fDir;
		File fSaveFile;

		try {
			fDir = new File(Environment.getExternalStorageDirectory(), "/KICC/");
			if (!fDir.exists())
				fDir.mkdir();

			fSaveFile = new File(fDir, "sign.png");
			FileOutputStream outStream = new FileOutputStream(fSaveFile);

			// Scales the view's own bitmap to 128x64 before writing, so the pad keeps the smaller
			// bitmap afterward.
			mScaleSign(128, 64);
			g_vwSign.mBitmap.compress(Bitmap.CompressFormat.PNG, 100,
					outStream);

			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//파일로 생성시 사용
	public void mSaveFile(byte[] InData,int InLen,String FileName)
	{
		File fDir;
		FileOutputStream outStream;

		try {
			fDir = new File(Environment.getExternalStorageDirectory(), "/KICC/");
			if (!fDir.exists())
				fDir.mkdir();

			File fSaveFile = new File(fDir,FileName);
			outStream = new FileOutputStream(fSaveFile);

			try {
				// Writes the first InLen bytes; the finally block closes the stream even if the
				// write throws, and IO errors are only printed.
				outStream.write(InData,0,InLen);
			} finally {
				outStream.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//String 받아서 Byte 로 보내기 or Byte 받아서 String 으로 보내기
	public static Object mConvert_Stringbyte(Object Obj,String OutType)
	{

		Object o = null;

		// Returns a String from a byte[] for "String", a byte[] from a String for "Byte", and
		// Integer 0 for anything else; both conversions use the platform default charset.
		if(OutType == "String")
		{
			byte[] byTmp =(byte[])Obj;
			o = new String(byTmp);
		}
		else if(OutType == "Byte")
		{
			String str = (String)Obj;
			o =(byte[]) str.getBytes();
		}
		else
		{
			o = 0;
		}

		return o;
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Coming back to this screen discards the earlier signature and asks for a new one.
		Toast toast = Toast.makeText(InputSign.this, "서명을 다시 해주세요", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

		mClearSign();
	}

}
