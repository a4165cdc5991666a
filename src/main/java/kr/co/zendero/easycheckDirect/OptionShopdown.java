/*
 * Runs a screen that takes a verification code, either typed or filled in from an incoming SMS,
 * and uses it to download shop settings from a server. doShopDownload wipes the stored data, shows
 * a progress dialog and schedules commStart on a Timer thread. commStart connects through
 * CommManager, sends a tagged request with the shop phone and code, then parses the reply into
 * fields, the LogManager tables and shared preferences. A second thread, thProgress, polls CommEnd
 * until commStart sets it. It then posts to confirmHandler, which starts DisplayShopDown on the
 * main thread carrying the parsed values or an "Error" extra that the worker added to the shared
 * intent.
 */
package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import kicc.module.CommManager;
import kicc.module.Define;

public class OptionShopdown extends Activity {
    /**
     * ResponseParing fills these from reply segments, and Shopdown_Write then saves them together.
     * SHOPPHONE instead comes from the SHOPTEL extra. A field whose tag never arrives is still
     * null when it is saved.
     */
    String TID, BIZNUM, SHOPNAME, SHOPADDR, SHOPMASTER, SHOPPHONE, ASTEL,
            Credit1IP, Credit2IP, KeyIn;
    CountDownTimer mCountDownTimer = null;
    /**
     * Minutes and seconds left for the countdown label. The CountDownTimer ticks drive them by
     * hand instead of reading millisUntilFinished.
     */
    int cdt_min = 0, cdt_sec = 0;
    private ImageButton btnBack, btnHome;
    private TextView Navi_title;
    private ImageButton btnConfirm;
    private EditText etAuthNum, etTid, etBizid;
    private RadioButton rdbtnDeleteYes, rdbtnDeleteNo;
    private LogManager mDb;
    /**
     * Created once in onCreate. The worker thread adds extras to it before confirmHandler starts
     * it, so every result must be written before CommEnd becomes true.
     */
    private Intent intent;
    private Timer timer;
    private TextView tvfogetSMS;
    private BroadcastReceiver rcvIncoming;
    private boolean nextFocus;

    private SharedPreferences shopini;
    private SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.auth_phone);
        Intent i = getIntent();
        SHOPPHONE = i.getStringExtra("SHOPTEL");
        // Pushes this activity onto the shared stack that the back button, the home button and
        // onBackPressed walk to finish screens.
        SmartCcmsMain.Activity_Stack.add(this);
        mDb = new LogManager(this);
        CustomerCode.setCodeConText(this);
        intent = new Intent(this, DisplayShopDown.class);
        btnBack = (ImageButton) findViewById(R.id.topnavi_BT_back);
        btnHome = (ImageButton) findViewById(R.id.topnavi_BT_home);
        Navi_title = (TextView) findViewById(R.id.topnavi_TV_title);
        btnConfirm = (ImageButton) findViewById(R.id.bt_ok);
        etAuthNum = (EditText) findViewById(R.id.et_InputAuthNum);
        tvfogetSMS = (TextView) findViewById(R.id.tv_ForgetSMS);

        Navi_title.setText("인증번호 입력");

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes and drops the newest stack entry. The list is never empty here, because
                // onCreate added this activity.
                SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size()-1).finish();
                SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size()-1);
            }
        });

        btnHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes every activity on the stack before switching the global tab host back
                // to its first tab.
                for(int i=0;i<SmartCcmsMain.Activity_Stack.size();i++){
                    SmartCcmsMain.Activity_Stack.get(i).finish();
                }
                Define.global_tabhost.setCurrentTab(0);
            }
        });

        nextFocus = false;
        etAuthNum.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the key. ENTER-down is consumed only when fewer than 4
                // characters were typed. ENTER-up is consumed only when it starts the download.
                // Other keys are not consumed.
                boolean result = true;
                if((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode) == KeyEvent.KEYCODE_ENTER)) {

                    if(etAuthNum.length() < 4){
                        Toast toast = Toast.makeText(OptionShopdown.this, "인증번호를 확인해주세요",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        nextFocus = false;
                    }else{
                        // With at least 4 characters, the press is left unconsumed and the
                        // download waits for the key release.
                        etAuthNum.requestFocus();
                        result = false;
                    }
                }else if ((event.getAction() != KeyEvent.ACTION_DOWN) && ((keyCode) == KeyEvent.KEYCODE_ENTER)) {

                    // This is the ENTER release. A code shorter than 4 characters shows the toast,
                    // and a longer one starts the download.
                    if (etAuthNum.length() < 4){
                        Toast toast = Toast.makeText(OptionShopdown.this, "인증번호를 확인해주세요",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        nextFocus = false;
                        result = false;
                    }else{

                        doShopDownload();
                    }
                }else{
                    result = false;
                }
                return result;
            }
        });

        // 178000 ms is 2 min 58 s, which matches the starting label and cdt_min/cdt_sec.
        tvfogetSMS.setText("인증 대기시간 : 2분58초");
        cdt_min = 2;
        cdt_sec = 58;
        mCountDownTimer = new CountDownTimer(178000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Seconds wrap by hand. For example, 2:00 ticks to min 1, sec -1, which becomes
                // 1:59. The seconds are printed with two digits, so 1:05 shows "1분 05초".
                cdt_sec--;
                if(cdt_sec < 0){
                    cdt_min--;
                    cdt_sec = 59;
                }
                // A negative minute count means the manual count has run past zero before onFinish
                // fires, so the timeout text is shown early.
                if(cdt_min < 0){
                    tvfogetSMS.setText("인증 대기시간이 초과되었습니다.");
                }else{
                    tvfogetSMS.setText("인증 대기시간 : " + cdt_min + "분 " + String.format("%02d", cdt_sec) + "초");
                }
            }

            // Only updates the label. An expired wait does not block the code from being sent.
            public void onFinish() {
                tvfogetSMS.setText("인증 대기시간이 초과되었습니다.");
            }
        }.start();

        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Shares doShopDownload with the ENTER handler, so its rFlag guard covers both
                // paths.
                doShopDownload();
            }
        });
        // Built in onCreate, so the Handler binds to the main thread's looper, and startActivity
        // and the transition run on the UI thread even though thProgress sends the message.
        confirmHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                if(!thProgress.isInterrupted())
                    thProgress.interrupt();

                // The intent now carries whatever extras ResponseParing or ResponseError added, or
                // the connection-failure error.
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }

        };
        // Wakes every 100 ms until commStart sets CommEnd, then signals confirmHandler. An
        // interrupt only prints a trace, and the loop keeps checking CommEnd.
        thProgress = new Thread(new Runnable() {
            public void run() {
                do{
                    try{
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while(!CommEnd);

                // Runs only after CommEnd is true, so the worker has finished writing the intent
                // extras and the saved data.
                confirmHandler.sendEmptyMessage(0);
                removeDialog(0);
            }
        });
        // Scans each PDU of an incoming SMS. A body containing "인증번호" with a colon after its first
        // character puts the trimmed text after the first colon into the code field. For example,
        // "인증번호 : 123456" becomes "123456".
        rcvIncoming = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                String msg_from = null;
                if (bundle != null){
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    for(Object pdu:pdus)
                    {
                        SmsMessage msg = SmsMessage.createFromPdu((byte[])pdu);
                        String msgbody = msg.getDisplayMessageBody();
                        if(msgbody.indexOf("인증번호") >=0 && msgbody.indexOf(":") > 0){
                            String tmpmsg = msgbody.substring(msgbody.indexOf(":")+1, msgbody.length());
                            tmpmsg = tmpmsg.trim();
                            etAuthNum.setText(tmpmsg);
                        }
                        if(msg_from == null)
                            msg_from = msg.getDisplayOriginatingAddress();
                    }
                }
            }
        };

        // Paired with unregisterReceiver in onDestroy. Registering here means the code is
        // auto-filled only while this activity exists.
        registerReceiver(rcvIncoming, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    /**
     * Wipes the stored shop info and pre-log before anything is sent, so they are gone even if the
     * download then fails. Runs only once per activity instance, since thProgress and commStart
     * cannot be started or scheduled a second time.
     */
    private void doShopDownload() {
        // A second tap or ENTER returns here, because the Timer task and thread below can be
        // started only once.
        if(rFlag) return;
        mDb.setDelShopinfo();
        mDb.setDelPrelog();
        // Id 0 is the progress dialog built by onCreateDialog. thProgress removes it after the
        // exchange ends.
        showDialog(0);
        rFlag = true;
        timer = new Timer();
        // The exchange runs on the Timer's own thread after 100 ms, keeping network calls off the
        // UI thread.
        timer.schedule(commStart, 100);
        CommEnd = false;
        thProgress.start();
    }

    /**
     * commStart sets this after the exchange, and thProgress polls it to know when to move on.
     */
    private boolean CommEnd = false;
    private Handler confirmHandler;
    private Thread thProgress;
    /**
     * Becomes 1 after the acquirer table has been cleared once, so each later 24xx segment only
     * appends.
     */
    private int acquirerDB = 0;

    TimerTask commStart = new TimerTask() {
        public void run() {
            int timeCnt = 0;

            ThreadConnect SocketConnect = new ThreadConnect();
            SocketConnect.start();

            // timeCnt counts up before the check, so the wait covers at most 49 sleeps of 100 ms,
            // about 4.9 s. An interrupt also ends it.
            while(SocketConnect.ConnectedInd == 0){
                timeCnt++;
                if(timeCnt < 50){
                    try{
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        SocketConnect.interrupt();
                        break;
                    }
                }else{
                    break;
                }
            }
            // Interrupts the connect thread whether or not it connected, then decides only on
            // ConnectedInd.
            SocketConnect.interrupt();
            // The connect call reports success as 1. Any other value, including a 0 left by the
            // timeout, takes the failure branch.
            if(SocketConnect.ConnectedInd == 1){
                Shopdown_Write();
            }else{

                Define.CustomLog.e("Shop Result--------->", "연결 실패" );
                // Only an extra is set here. Nothing is saved, but the shop info and pre-log were
                // already wiped in doShopDownload.
                intent.putExtra("Error", "연결 실패");
            }
            // Setting CommEnd releases thProgress. Cancelling the Timer ends its thread after this
            // one-shot task.
            CommEnd = true;
            timer.cancel();
        }
    };

    /**
     * Holds the blocking connect call off the polling thread. ConnectedInd stays 0 until
     * JNIcommControlNetConnect returns.
     */
    public class ThreadConnect extends Thread {
        public int ConnectedInd = 0;
        @Override
        public void run() {

            ConnectedInd = CommManager.JNIcommControlNetConnect((char) 0x01, "203.0.113.10/24100");
        }
    }

    private boolean rFlag = false;

    public int Shopdown_Write() {
        int index = 0;
        // Buffer layout: a 20-byte bitmap at the start and the request text at offset MAX_TAG
        // (1000). The bytes in between stay zero.
        byte dst_array[] = new byte [2048];
        int MAX_TAG= 1000;

        // Char arrays start at zero, so only indices 1 to 11 are 1, and index 0 and indices 12 to
        // 19 stay 0.
        char ShopdownBITMAP[] = new char[20];
        ShopdownBITMAP[1] = 0x01;
        ShopdownBITMAP[2] = 0x01;
        ShopdownBITMAP[3] = 0x01;
        ShopdownBITMAP[4] = 0x01;
        ShopdownBITMAP[5] = 0x01;
        ShopdownBITMAP[6] = 0x01;
        ShopdownBITMAP[7] = 0x01;
        ShopdownBITMAP[8] = 0x01;
        ShopdownBITMAP[9] = 0x01;
        ShopdownBITMAP[10] = 0x01;
        ShopdownBITMAP[11] = 0x01;

        for(index = 0 ; index < 2048 ; index++){
            dst_array[index] = 0x00;
        }

        for(index = 0 ; index < ShopdownBITMAP.length ; index++){
            // Narrows each bitmap char into the first 20 bytes of the buffer.
            dst_array[index] = (byte) ShopdownBITMAP[index];
        }
        AndroidNetUtil mAndroidNetUtil = new AndroidNetUtil();

        String Shop_Req = "";
        // Each part is a 3-digit tag, a 4-digit zero-padded length and the value. For example,
        // "0010001O" is tag 001, length 1 and value "O", and a 17-character value would get the
        // length "0017".
        Shop_Req = "0010001O";
        Shop_Req += "00200018";
        Shop_Req += "003" + String.format("%04d", "203.0.113.10/24100".length()) + "203.0.113.10/24100";
        Shop_Req += "004" + String.format("%04d", SmartCcmsMain.msgManager.getData(822).length()) + SmartCcmsMain.msgManager.getData(822);
        Shop_Req += "005" + "0002" + "02";
        Shop_Req += "006" + String.format("%04d", SmartCcmsMain.msgManager.getData(821).length()) + SmartCcmsMain.msgManager.getData(821);
        Shop_Req += "007" + "001" + "33";
        // The phone is padded with '0' up to 11 characters and followed by one more "0". For
        // example, a 9-character phone gets "00", then "0", giving 12 characters.
        if(SHOPPHONE.length() < 11){
            Shop_Req += SHOPPHONE + String.format("00000000000").substring(0, 11 - SHOPPHONE.length()) + "0";
        }else{
            // Longer phones are cut to their first 11 characters before the trailing "0".
            Shop_Req += SHOPPHONE.substring(0, 11) + "0";
        }
        Shop_Req += "008" + "0004" + "SIGN";
        Shop_Req += "009" + "0008" + "250" + getString(R.string.app_version);

        Shop_Req += "010" + "0004" + "2004";
        // The length counts the phone, the code and the two '$' signs. An 11-character phone with
        // a 6-digit code gives "0019" and "$phone$code".
        Shop_Req += "011" + String.format("%04d", (SHOPPHONE.length()+etAuthNum.getText().length()+2))
                + String.format("$%s$%s", SHOPPHONE, etAuthNum.getText());

        Define.CustomLog.i("[ShopdownRequest]", String.format("Len=%d", Shop_Req.length()));
        Define.CustomLog.i("[ShopdownRequest]", Shop_Req.substring(0, 81));
        Define.CustomLog.i("[ShopdownRequest]", Shop_Req.substring(81));
        Define.CustomLog.i("[ShopdownRequest]", Shop_Req.substring(81));

        // The request is copied at offset 1000, and the write length is 1000 plus the request
        // length, so the bitmap and zero gap are sent ahead of it.
        System.arraycopy(Shop_Req.getBytes(), 0, dst_array, MAX_TAG, Shop_Req.length());
        CommManager.JNIcommControlNetWrite((char) 0x02, (char) 0x01, dst_array, MAX_TAG + Shop_Req.length());

        String ShopInfo5601 = "";
        int k = 0;
        // The first four bytes of the reply are an ASCII decimal length, and the data starts at
        // index 4.
        byte CommReadBuff[] = CommManager.JNIcommControlNetRead_Shop((char) 0x02, (char) 0x01, 30, 500, (char) 0x02);
        // The connection is closed right after the read. Everything below works only on the
        // returned buffer.
        CommManager.JNIcommControlNetClose();

        String strLength = new String(CommReadBuff,0,4);
        byte btShopInfo[] = new byte[1024];
        // A length of 1 means the reply is a single status byte at index 4. It goes to
        // ResponseError, and nothing is saved.
        if (Integer.valueOf(strLength) == 1) {

            ResponseError(CommReadBuff[4]);
            return 0;
        }

        Define.CustomLog.i("[ShopdownResponse]", String.format("Len=%d", Integer.valueOf(strLength)));
        // Caps the length so that index i never runs past the end of the buffer.
        int respLen = Math.min(Integer.valueOf(strLength), CommReadBuff.length - 1);
        // Collects bytes from index 4 into btShopInfo. A 0x1C byte, or reaching respLen, closes a
        // segment. The closing byte is not stored, and the segment is parsed as "tag + value".
        for (int i=4;i<=respLen;i++) {

            if ((i == respLen) || (CommReadBuff[i] == 0x1C)) {

                try{
                    byte temp[] = new byte[k];
                    System.arraycopy(btShopInfo, 0, temp, 0, k);

                    // Decodes the segment as KSC5601, so Korean shop names and addresses come
                    // through as text.
                    ShopInfo5601 = new String(temp, "KSC5601");
                }catch (UnsupportedEncodingException e) {}
                k = 0;

                ResponseParing(ShopInfo5601);

                // Zeroes the scratch buffer before the next segment. k was already reset, so only
                // the first k bytes are ever read.
                for(index = 0 ; index < btShopInfo.length ; index++){
                    btShopInfo[index] = 0x00;
                }

            }else if (k < btShopInfo.length){
                // Bytes beyond 1024 in one segment are dropped.
                btShopInfo[k]=CommReadBuff[i];
                k++;
            }
        }
        // Runs after every segment is parsed and saves the fields gathered by ResponseParing.
        mDb.setShopinfo(TID, BIZNUM, SHOPNAME, SHOPADDR, SHOPMASTER, SHOPPHONE,
                Credit1IP, Credit2IP, ASTEL, KeyIn);
        // Writes a fixed initial pre-log record after the wipe in doShopDownload.
        mDb.setPrelog("0001", "0001", "00000000");
        ShopInfo.setShopData(this);

        shopini = getSharedPreferences("shop.ini", MODE_PRIVATE);
        editor = shopini.edit();
        editor.putString("ShopTel", SHOPPHONE);
        editor.putString("리더기종류", "MIC형");
        editor.putString("부가코드", "미사용");
        // commit writes synchronously, which is acceptable here because this runs on the Timer
        // thread.
        editor.commit();
        return 0;
    }

    public void ResponseParing(String ShopResultData) {
        // The first four characters are read as a decimal tag. Leading zeros are allowed.
        int T_index = Integer.valueOf(ShopResultData.substring(0, 4));

        switch (T_index) {
            case 1000:
                Define.CustomLog.i("ShopDL Result[1000]", ShopResultData.substring(4));
                // Tag 1000 keeps only the single character at index 5. For example, "10000Y..."
                // gives "Y", and index 4 is skipped.
                intent.putExtra("KEYIN", ShopResultData.substring(5, 6));
                KeyIn = ShopResultData.substring(5, 6);
                break;
            case 1120:
                Define.CustomLog.i("ShopDL Result[1120]", ShopResultData.substring(4));
                // Most tags take everything after the 4-digit tag as their value and store it both
                // as a field and as an extra.
                intent.putExtra("ASTEL", ShopResultData.substring(4));
                ASTEL = ShopResultData.substring(4);
                break;
            case 1200:
                Define.CustomLog.i("ShopDL Result[1200]", ShopResultData.substring(4));
                intent.putExtra("TID", ShopResultData.substring(4));
                TID = ShopResultData.substring(4);
                break;
            case 1300:
                Define.CustomLog.i("ShopDL Result[1300]", ShopResultData.substring(4));
                intent.putExtra("BizNum", ShopResultData.substring(4));
                BIZNUM = ShopResultData.substring(4);
                break;
            case 1301:
                Define.CustomLog.i("ShopDL Result[1301]", ShopResultData.substring(4));
                intent.putExtra("ShopName", ShopResultData.substring(4));
                SHOPNAME = ShopResultData.substring(4);
                break;
            case 1302:
                Define.CustomLog.i("ShopDL Result[1302]", ShopResultData.substring(4));
                intent.putExtra("ShopAddress", ShopResultData.substring(4));
                SHOPADDR = ShopResultData.substring(4);
                break;
            case 1303:
                Define.CustomLog.i("ShopDL Result[1303]", ShopResultData.substring(4));
                intent.putExtra("ShopMaster", ShopResultData.substring(4));
                SHOPMASTER = ShopResultData.substring(4);
                break;
            case 3200:
                Define.CustomLog.i("ShopDL Result[3200]", ShopResultData.substring(4));
                Credit1IP = ShopResultData.substring(4);
                intent.putExtra("IP1", Credit1IP);
                break;
            case 3201:
                Define.CustomLog.i("ShopDL Result[3201]", ShopResultData.substring(4));
                // Tag 3201 is saved to the database only, with no intent extra.
                Credit2IP = ShopResultData.substring(4);
                break;
            default:
                // Tags 2400 to 2499 are acquirer entries. Any other tag that is not listed above
                // is ignored.
                if (T_index >= 2400 && T_index <= 2499) {
                    // Runs only for the first acquirer segment of this activity instance: it
                    // clears the table and adds an entry with empty strings.
                    if(acquirerDB == 0){
                        mDb.setDelAcquirer();
                        mDb.setAcquirer("", "");
                        acquirerDB = 1;
                    }
                    // Turns the tag into a 1-based index, so 2400 gives "001" and 2499 gives
                    // "100".
                    int index = T_index - 2399;
                    Define.CustomLog.i(String.format("ShopDL Result[%04d]", T_index), ShopResultData.substring(4));
                    mDb.setAcquirer(String.format("%03d",index), ShopResultData.substring(4));
                }
                break;
        }
    }

    /**
     * Reads network and SIM details when constructed. Its methods run as an inner class of the
     * activity, so getSystemService uses this activity.
     */
    public class AndroidNetUtil {
        public boolean is3g, isWifi;
        public String PhoneNumber, sSimOperator, sSimOperatorName;

        public AndroidNetUtil(){
            ConnectivityManager connec
                    = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Mobile data is checked for null before use, so a device without mobile networking
            // reports false.
            this.is3g = mobile != null && mobile.isConnectedOrConnecting();
            this.isWifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();

            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            this.sSimOperator = telephonyManager.getSimOperator();
            this.sSimOperatorName = telephonyManager.getSimOperatorName();
            this.PhoneNumber = CommonUtil.getPhoneNumber(telephonyManager.getLine1Number());
        }
    }

    public void ResponseError(int Error) {
        // Masks the signed byte to 0–255. For example, byte -30 becomes 226.
        int ErrorIndex = Error &0xFF;
        switch (ErrorIndex) {
            // Each status code puts one fixed message under "Error" for DisplayShopDown, and
            // unknown codes fall through to the default.
            case 226 :
                Define.CustomLog.e("Shop Result--------->", "통신 장애");
                intent.putExtra("Error", "통신 장애");
                break;
            case 227 :
                Define.CustomLog.e("Shop Result--------->", "응답전문 수신 TIMEOUT");
                intent.putExtra("Error", "응답전문 수신 TIMEOUT");
                break;
            case 229 :
                Define.CustomLog.e("Shop Result--------->", "NAK 수신");
                intent.putExtra("Error", "NAK 수신");
                break;
            case 228 :
                Define.CustomLog.e("Shop Result--------->", "응답전문 수신 LRC 오류");
                intent.putExtra("Error", "응답전문 수신 LRC 오류");
                break;
            case 225 :
                Define.CustomLog.e("Shop Result--------->", "전문 복호화 오류");
                intent.putExtra("Error", "전문 복호화 오류");
                break;
            // Codes 241 and 247 share one message, and so do 245 and 246 below.
            case 241 :
            case 247 :
                Define.CustomLog.e("Shop Result--------->", "미등록 또는 사업자번호 오류");
                intent.putExtra("Error", "미등록 또는 사업자번호 오류");
                break;
            case 242:
                Define.CustomLog.e("Shop Result--------->", "지역번호틀림");
                intent.putExtra("Error", "지역번호틀림");
                break;
            case 243:
                // For 243, the log text and the "Error" extra text differ.
                Define.CustomLog.e("Shop Result--------->", "비밀번호틀림");
                intent.putExtra("Error", "등록된 단말기가 아닙니다.");
                break;
            case 244:
                Define.CustomLog.e("Shop Result--------->", "사용중인단말기입니다.");
                Define.CustomLog.e("Shop Result--------->", "별도청약요망");
                intent.putExtra("Error", "사용중인단말기입니다.\n별도청약요망");
                break;
            case 245:
            case 246:
                Define.CustomLog.e("Shop Result--------->", "대리점틀림");
                intent.putExtra("Error", "대리점틀림");
                break;
            case 249:
                Define.CustomLog.e("Shop Result--------->", "다운로드재시도");
                intent.putExtra("Error", "다운로드재시도");
                break;
            case 250:
                Define.CustomLog.e("Shop Result--------->", "스마트폰 인증번호 불일치");
                intent.putExtra("Error", "스마트폰 인증번호 불일치");
                break;
            case 251:
                Define.CustomLog.e("Shop Result--------->", "스마트폰 인증시간 초과");
                intent.putExtra("Error", "스마트폰 인증시간 초과");
                break;
            default :
                Define.CustomLog.e("Shop Result--------->", "기타 오류" );
                intent.putExtra("Error", "기타 오류");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes every activity on the shared stack in place of the default back behaviour. The
        // entries are not removed from the list.
        for(int i=0;i<SmartCcmsMain.Activity_Stack.size();i++){
            SmartCcmsMain.Activity_Stack.get(i).finish();
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // The base result is discarded, so this method alone decides which dialog is built.
        super.onCreateDialog(id);

        Dialog dlg = null;
        switch (id) {
            // Id 0 is the progress dialog that doShopDownload shows. Any other id returns null.
            case 0 :
                dlg = new AlertDialog.Builder(OptionShopdown.this)
                        .setView(createCustomView())
                        .create();
                break;
            default :
                break;
        }
        return dlg;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dlg) {
        super.onPrepareDialog(id, dlg);
    }

    private View createCustomView() {
        LayoutInflater factory = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the progress layout, passing the dialog_root2 view looked up in this activity's
        // content as the parent.
        View customView = factory.inflate(R.layout.progress_dialog2,
                (ViewGroup) findViewById(R.id.dialog_root2));
        return customView;
    }

    AlertDialog alert;

    @Override
    protected void onDestroy() {
        // Stops the countdown so that its ticks no longer touch the label after the activity is
        // gone.
        mCountDownTimer.cancel();
        mDb.close();
        super.onDestroy();
        removeDialog(0);
        // Undoes the registration made in onCreate.
        unregisterReceiver(rcvIncoming);
    }

    boolean isRunning = false;

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared whenever the activity stops. No code in this file reads it.
        isRunning = false;
    }
}
