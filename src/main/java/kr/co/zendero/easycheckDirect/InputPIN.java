package kr.co.zendero.easycheckDirect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kicc.hijack.core.CommonUtils;
import kicc.module.Define;
import kicc.module.KiccModule;
import kicc.module.SettingProgressbar;

public class InputPIN extends Activity{
	
	static String lastCommand;
	
	private RelativeLayout rlProgress;
	
    private ImageButton bt_back;
    private ImageButton bt_home;
    
    private TextView Navi_title;
 
    private ImageButton[] ib_pin = new ImageButton[12];
    private ImageButton ib_pin_ok;
    private ImageButton ib_pin_del;
    private String pinarray;
    private EditText et_pin;
    private String pindata = "";
    
    private Intent intent;  
	private SharedPreferences spfTransOption;    
	private String strCodeInputUse = "";
	
	private Toast toast;
	
	// Data
	private String can_flag;
	private String can_pcard;
	private String can_pappr;
	private String can_aprdate;
	private String can_aprnum;
    
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        
        setContentView(R.layout.input_pin);
       
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        ///////////////////////////////////////////////////////
        spfTransOption = getSharedPreferences("shop.ini", MODE_PRIVATE);
		strCodeInputUse = spfTransOption.getString("\ubd80\uac00\ucf54\ub4dc", "\uc0ac\uc6a9");
        ///////////////////////////////////////////////////////
        
        Navi_title = (TextView)findViewById(R.id.topnavi_TV_title);
        
        bt_back = (ImageButton)findViewById(R.id.topnavi_BT_back);
        bt_back.setVisibility(View.GONE);
        bt_home = (ImageButton)findViewById(R.id.topnavi_BT_home);
        
        if(SmartCcmsMain._kiccModule.getPinOnOffType() == 2) Navi_title.setText("\uc628\ub77c\uc778 \ube44\ubc00\ubc88\ud638 \uc785\ub825");
        else Navi_title.setText("\uc624\ud504\ub77c\uc778 \ube44\ubc00\ubc88\ud638 \uc785\ub825");
       
        if((SmartCcmsMain._kiccModule.getPinCount() != 98) && (SmartCcmsMain._kiccModule.getPinCount() != 99)){
        	toast = Toast.makeText(InputPIN.this, SmartCcmsMain._kiccModule.getPinCount()+" \ud68c \ub0a8\uc558\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();        	
        }
    	
        rlProgress = (RelativeLayout)findViewById(R.id.topnavi_progress);
        rlProgress.setVisibility(View.VISIBLE);
		
        pinarray = SmartCcmsMain.msgManager.getData(851);
        
        ib_pin[0]= (ImageButton)findViewById(R.id.ib_pin_1);
        ib_pin[1]= (ImageButton)findViewById(R.id.ib_pin_2);
        ib_pin[2]= (ImageButton)findViewById(R.id.ib_pin_3);
        ib_pin[3]= (ImageButton)findViewById(R.id.ib_pin_4);
        ib_pin[4]= (ImageButton)findViewById(R.id.ib_pin_5);
        ib_pin[5]= (ImageButton)findViewById(R.id.ib_pin_6);
        ib_pin[6]= (ImageButton)findViewById(R.id.ib_pin_7);
        ib_pin[7]= (ImageButton)findViewById(R.id.ib_pin_8);
        ib_pin[8]= (ImageButton)findViewById(R.id.ib_pin_10);
        ib_pin[9]= (ImageButton)findViewById(R.id.ib_pin_11);
        ib_pin_del= (ImageButton)findViewById(R.id.ib_pin_9);
        ib_pin_ok= (ImageButton)findViewById(R.id.ib_pin_12);

        ib_pin_del.setImageResource(R.drawable.btn_pin_del);
        ib_pin_ok.setImageResource(R.drawable.btn_pin_ok);
        
        et_pin = (EditText)findViewById(R.id.et_pin);
        
        bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// close the topmost activity
				SmartCcmsMain.Activity_Stack.get(SmartCcmsMain.Activity_Stack.size()-1).finish();
				SmartCcmsMain.Activity_Stack.remove(SmartCcmsMain.Activity_Stack.size()-1);
			}
        });
        
        bt_home.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View arg0) {
        		for(int i=0;i<SmartCcmsMain.Activity_Stack.size();i++){
        			SmartCcmsMain.Activity_Stack.get(i).finish();
                }
        	}
        });
    	
        setKEY();
        
        ib_pin_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String tmppin = et_pin.getText().toString();
				if(tmppin.length()>0){
					et_pin.setText(tmppin.substring(0, tmppin.length()-1));
					pindata = pindata.substring(0, pindata.length()-1);
				}
			}
        });
        
        ib_pin_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(pindata.length() == 0 ){
					// no PIN entered: send empty data to the reader
		        	SmartCcmsMain._kiccModule.getICCardInfo16("");
			    	showDialog(0);
			    	SmartCcmsMain._kiccModule.setrecv16(false);
			    	chk16handler.sendEmptyMessage(0);	        			
				}else if(pindata.length() < 4){
					Toast.makeText(InputPIN.this, "\ube44\ubc00\ubc88\ud638\uac00 \uc9e7\uc2b5\ub2c8\ub2e4", Toast.LENGTH_SHORT).show();
				}else{
					String tmpdata = pindata;
					
					tmpdata = CommonUtils.dbByteArrayToHexIn(tmpdata.getBytes(), tmpdata.length());
					
					String CRC = new String(KiccModule.JNIgetKiccCRC(tmpdata));

					tmpdata = tmpdata+CRC;
					
					// byte length of the hex PIN data with one CRC
					int tmpdatalen = tmpdata.length()/2;
					
					String key = SmartCcmsMain._kiccModule.getehexkey();

					tmpdata = tmpdata+CRC;
					
					String tmpdata1 = new String(KiccModule.JNIgetEncPosMsrDataD3(key, tmpdata));
						
					String tmpdata2 = String.format("%04d", tmpdatalen)+tmpdata1.substring(tmpdata1.indexOf("|")+1);
					
					SmartCcmsMain._kiccModule.getICCardInfo16(tmpdata2);

					showDialog(0);
					SmartCcmsMain._kiccModule.setrecv16(false);
					chk16handler.sendEmptyMessage(0);					
				}
			}
        });
    }
    
    @Override
    protected void onDestroy() {
    	chk16handler.removeMessages(0);
    	super.onDestroy();
    }
    
    protected void goNextActivity() {
    	switch(SmartCcmsMain.msgManager.getTrType()){
    	case Define.TRTYPE_CREDIT_APPROVAL:
    		intent = new Intent(InputPIN.this, InputSign.class);
    		InputPIN.this.startActivity(intent); 
    		break;
    	}
    	finish();
  	}

    public Handler chk16handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// polls until the reader's response to command 16 has arrived
			if(SmartCcmsMain._kiccModule.getrecv16()){
				if(SmartCcmsMain._kiccModule.getsuccessflag16()){
					// PIN accepted
					removeDialog(0); 
					SmartCcmsMain._kiccModule.getICCardInfo17(1,"");  
					goNextActivity();				    				    				   
				}else{
					pindata = "";
					et_pin.setText("");
					removeDialog(0);
					toast = Toast.makeText(InputPIN.this, "\ube44\ubc00\ubc88\ud638\uac00 \ud2c0\ub838\uc2b5\ub2c8\ub2e4.\n" + SmartCcmsMain._kiccModule.getRetryCount()+" \ud68c \ub0a8\uc558\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT);
	                toast.setGravity(Gravity.CENTER, 0, 0);
	                toast.show(); 				    			    			        				    			
				}
			}else{
				chk16handler.sendEmptyMessageDelayed(0,100);
			}
		}
	}; 
	
    private void setKEY() {
    	for(int i=0;i<10;i++){
	    	setPKEY(ib_pin[i], pinarray.subSequence(i, i+1), i);
    	}
	}
    
    private void setPKEY(ImageButton ib, CharSequence pin, int idx) {
		ib.setVisibility(View.VISIBLE);
		if(pin.equals("A")){
			ib.setImageResource(R.drawable.btn_pin_0);
			setPINClick(ib, "*", "A", idx);
		}else if(pin.equals("B")){
			ib.setImageResource(R.drawable.btn_pin_1);
			setPINClick(ib, "*", "B", idx);
		}else if(pin.equals("C")){
			ib.setImageResource(R.drawable.btn_pin_2);
			setPINClick(ib, "*", "C", idx);
		}else if(pin.equals("D")){
			ib.setImageResource(R.drawable.btn_pin_3);
			setPINClick(ib, "*", "D", idx);
		}else if(pin.equals("E")){
			ib.setImageResource(R.drawable.btn_pin_4);
			setPINClick(ib, "*", "E", idx);
		}else if(pin.equals("F")){
			ib.setImageResource(R.drawable.btn_pin_5);
			setPINClick(ib, "*", "F", idx);
		}else if(pin.equals("G")){
			ib.setImageResource(R.drawable.btn_pin_6);
			setPINClick(ib, "*", "G", idx);
		}else if(pin.equals("H")){
			ib.setImageResource(R.drawable.btn_pin_7);
			setPINClick(ib, "*", "H", idx);
		}else if(pin.equals("I")){
			ib.setImageResource(R.drawable.btn_pin_8);
			setPINClick(ib, "*", "I", idx);
		}else if(pin.equals("J")){
			ib.setImageResource(R.drawable.btn_pin_9);
			setPINClick(ib, "*", "J", idx);
		}
	}

    private void setPINClick(ImageButton ib, final String key, final String data, final int idx) {
		ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setPINView(key, data, idx);
			}
		});
	}

    /**
     * displays pinview
     * @param pin
     */
	private void setPINView(String pin, String data, int idx) {
		String tmppin = et_pin.getText().toString();
		if(tmppin.length()<12){
			et_pin.setText(tmppin+pin);
			if(pindata.length()>0){
				pindata += getPinnum(idx);
			}else{
				pindata = getPinnum(idx);
			}
		}
	}
	
	private String getPinnum(int idx) {
		String pin = "";
		if(idx==0){
			pin = "A";
		}else if(idx==1){
			pin = "B";
		}else if(idx==2){
			pin = "C";
		}else if(idx==3){
			pin = "D";
		}else if(idx==4){
			pin = "E";
		}else if(idx==5){
			pin = "F";
		}else if(idx==6){
			pin = "G";
		}else if(idx==7){
			pin = "H";
		}else if(idx==8){
			pin = "I";
		}else if(idx==9){
			pin = "J";
		}
		return pin;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SmartCcmsMain.mContext = InputPIN.this;
		// progress bar steps depend on the reader type
		SettingProgressbar.setSettingProgressbar(rlProgress);
		if(spfTransOption.getString("\ub9ac\ub354\uae30\uc885\ub958", "IC\ud615").equals("IC\ud615")){
			SettingProgressbar.setProgress(Define.MODE_READ, SmartCcmsMain.readerstep);
		}else if(spfTransOption.getString("\ub9ac\ub354\uae30\uc885\ub958", "IC\ud615").equals("MIC\ud615")){
			SettingProgressbar.setProgress(Define.MODE_824, SmartCcmsMain.readerstep);
		}
	}	
	
    /**
     * progress bar
     */
	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		
		Dialog dlg = null;
		
		switch (id) {
		case 0:
			dlg = new AlertDialog.Builder(this).setView(createCustomView())
											.create();
			break;
		}
		return dlg;
	}
    
	@Override
	public void onPrepareDialog(int id, Dialog dlg) {
		super.onPrepareDialog(id, dlg);
	}    
	
	private View createCustomView() {
        LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Progress dialog xml inflate
        View layout = inflater.inflate(R.layout.progress_dialog_16, (ViewGroup)findViewById(R.id.dialog_root16));
		return layout;
	}
	
	@Override
	public void onBackPressed() {
		// back key is ignored on this screen
	}
}
