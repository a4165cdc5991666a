/*
 * Drives a Bluetooth receipt printer from an app context. KiccBTOpen either switches the adapter
 * on or looks for a bonded device whose name matches a fixed prefix and hands it to
 * BluetoothService, whose callbacks arrive in mHandler and update static state shared by every
 * instance. Once connected, a status timer sends a short check frame every five seconds and closes
 * the link after repeated unanswered writes. A one-shot timer closes a link still connecting after
 * fifteen seconds. KiccBTSendMsg frames a print job from text and an optional signature bitmap;
 * the read handler releases it, retries it or sends it once a status reply arrives.
 */
package kr.co.zendero.KiccBlueTooth;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import kicc.module.KiccModule;

import kr.co.zendero.KiccSaveBmp.KiccSaveBmp;
import kr.co.zendero.easycheckDirect.R;

public class KiccBTModule extends Activity {
	  private static final String TOAST = "toast";
	  public static final int MESSAGE_STATE_CHANGE = 1;
	    public static final int MESSAGE_READ = 2;
	    public static final int MESSAGE_WRITE = 3;
	    public static final int MESSAGE_DEVICE_NAME = 4;
	    public static final int MESSAGE_TOAST = 5; 
	    /**
	     * Set when a link comes up and cleared by the first status reply, so the connected
	     * notification is shown once per connection.
	     */
	    private static boolean chk_first = false;
	    /**
	     * True from the moment a print frame is queued until a success reply, three failed
	     * retries, a new connection or a close; while true, KiccBTSendMsg refuses new jobs.
	     */
	    private static boolean sendflag = false;
	    /**
	     * Set by MESSAGE_WRITE and cleared by MESSAGE_READ, so it means a frame went out and no
	     * reply has come back yet; the status timer counts ticks while it stays true.
	     */
	    private static boolean chkflag = false;
	    /**
	     * Set when a print frame is queued and cleared only by a status reply (type 0x02), not by
	     * a print-result reply.
	     */
	    private static boolean timeoutflag = false;
	    /**
	     * 0 means idle, 1 means a check frame awaits its status reply, and 2 means a print frame
	     * was built during that wait and is sent by the read handler once the reply arrives.
	     */
	    private static int chkrecvflag = 0;
	    /**
	     * The last frame handed to the service; the read handler resends it on a failed print
	     * result, so any later write replaces what a retry would send.
	     */
	    private static byte[] r_sendmsg = null;
	    /**
	     * Counts resends of r_sendmsg after failed print results; it is reset by a success reply
	     * or a status reply.
	     */
	    private static int r_count = 0;
	    /**
	     * 0 disconnected, 1 connecting, 2 connected, driven by mHandler and reset by the timers
	     * and KiccBTClose.
	     */
	    private static int connect_state = 0;
	    /**
	     * -1 while unknown or disconnected; otherwise the single decimal digit at offset 4 of the
	     * last status reply.
	     */
	    private static int pt_state = -1;
	    private static BluetoothAdapter kiccBTAdapter = null;
	    private static BluetoothService kiccBTService = null;
	    public static Context mcontext = null;
	    /**
	     * Set to 0 whenever the adapter is switched or a link comes up; setMood picks the
	     * connecting icon from whether it is below zero.
	     */
	    public static int btsvc_status = 0;
	    /**
	     * Remembers the serial given to KiccBTOpen so onActivityResult can retry the connection
	     * with it.
	     */
	    private String devicename = "";
	    
	    /**
	     * The constructor stores the context in a static field, so the latest instance's context
	     * serves every static helper such as toastmsg.
	     */
	    public KiccBTModule(Context app_c) {
	    	mcontext = app_c;
	    	kiccBTAdapter = BluetoothAdapter.getDefaultAdapter();
	    	this.mTimer = new Timer( );
	    	mNotificationManager = (NotificationManager) mcontext.getSystemService(Context.NOTIFICATION_SERVICE); 
	    }
	    
	    
	    
	    public int KiccCheckConn() {
	    	return connect_state;
	    }
	    
	    
	    public int KiccBTSVC() {
	    	return btsvc_status;
	    }
	    
	    
	    
	    public int KiccCheckPT() {
	    	return pt_state;	    	
	    }
	    
	    
	    
	    public boolean KiccTimeOutFlag() {
	    	return timeoutflag;	    	
	    }
	    
	    public void KiccSendFlagInit() {
	    	sendflag = false;
	    }
	    
	    
	    public boolean KiccBTProc() {
	    	return sendflag;	    	
	    }
	    
	    
	    
	    /**
	     * If the adapter is off, this only asks it to switch on and returns false without
	     * connecting, so the caller has to open again once it is on. BTConnect returns false on
	     * every path, so the result never signals success; the link state comes from KiccCheckConn
	     * instead.
	     */
	    public boolean KiccBTOpen(String serial){
	    	boolean rtn = false;
	    	kiccBTAdapter.cancelDiscovery();
	    	kiccBTService = null;
	    	this.devicename = serial;
	   	    
	    	// A fresh status timer is needed because the connected handler schedules onto
	    	// mStatusTimer, and a cancelled Timer rejects new tasks.
	    	if(this.mStatusTimer != null) this.mStatusTimer.cancel();
	    	this.mStatusTimer = null;
	    	this.mStatusTimer = new Timer();
		    
	   	    if(!kiccBTAdapter.isEnabled()) {
	   	    	btsvc_status = 0;
	   	    	kiccBTAdapter.enable();
	   	    }else {
	   	    	rtn = BTConnect(serial);
	   	    }
	   	    
	    	return rtn;
	    }
	    
	    
	    
	    
	    /**
	     * The service reference is dropped before the adapter is switched off, so the next
	     * KiccBTOpen has to build a new one.
	     */
	    public void KiccBTOff() {
	 	   	kiccBTService = null;
	    	this.mStatusTimer = new Timer();
	 	   	if(kiccBTAdapter.isEnabled()) {
	 	   		btsvc_status = 0;
	   	    	kiccBTAdapter.disable();
	 	   	}	    	
	    }
	    
	    
	    /**
	     * Each byte becomes two lowercase hex digits. Adding 256 forces a three-digit value that
	     * substring(1) trims, which keeps the leading zero: 0x0A gives 266, "10a", then "0a".
	     */
	    private static String toHexString(byte[] buf) {
	        StringBuffer sb = new StringBuffer();
	        for (int i = 0; i < buf.length; i++)
	            sb.append( Integer.toHexString(256 + (buf[i]&0xFF)).substring(1));
	        return sb.toString();
	    }
	    
	    /**
	     * putInt writes big-endian, and order() only affects later puts, so the array is
	     * big-endian. Callers copy bytes 2 and 3, the low 16 bits high byte first: 2 gives 00 00
	     * 00 02, and the copied bytes are 00 02.
	     */
	    private static byte[] intToByteArray(int num) {
	        ByteBuffer buff = ByteBuffer.allocate(4);
	        buff.putInt(num);
	        buff.order(ByteOrder.LITTLE_ENDIAN);
	        return buff.array();
	    }
	    
	    
	    private static byte[] longToByteArray(int num) {
	        ByteBuffer buff = ByteBuffer.allocate(4);
	        buff.putInt(num);
	        buff.order(ByteOrder.LITTLE_ENDIAN);
	        return buff.array();
	    }
	    
	   
	    /**
	     * Counts characters between 'A' and 'z' as one, Hangul syllables as two and everything
	     * else as one. For example, "ab가" gives 1 + 1 + 2 = 4.
	     */
	    private int getByteSizeToComplex(String str){
	        int en=0;
	        int ko=0;
	        int etc=0;
	        char[] string = str.toCharArray();
	        for(int j=0 ; j<string.length;j++){
	            if(string[j]>='A' && string[j]<='z' ){
	                en++;
	            }else if(string[j]>='\uAC00' && string[j]<='\uD7A3'){
	                ko++;
	                ko++;
	            }else{
	                etc++;
	            }
	        }
	        return en+ko+etc;
	    }
	    
	    
	    /**
	     * The native routine takes the data as lowercase hex text, and its result is parsed as
	     * hex into two bytes, high byte first.
	     */
	    private static byte[] GetCRC(byte[] data) throws UnsupportedEncodingException {
	    	// The data bytes {0x01, 0xAB} go to the native routine as "01ab".
	    	String crc = new String(KiccModule.JNIgetKiccCRC(toHexString(data))); 
	    	// Only the low 16 bits of the parsed value reach the two returned bytes.
	    	int b = new BigInteger(crc, 16).intValue();
	    	return new byte[] { (byte) (b >> 8), (byte) b };
	    }
	    
	    
	    /**
	     * Builds a five-byte frame: the 0x05 start byte, a length of 2 written high byte first,
	     * then two payload bytes. It sends the frame without a CRC and marks a status reply as
	     * pending through chkrecvflag.
	     */
	    public void KiccBTCheck() {
	     	  byte[] checkmsg = new byte[5];
	    	  System.arraycopy(String.format("%c", 0x05).getBytes(), 0, checkmsg, 0, 1);
	          byte[] emsglen = intToByteArray(2);
	          System.arraycopy(emsglen, 2, checkmsg, 1, 2);
	          System.arraycopy(String.format("%c", 0x02).getBytes(), 0, checkmsg, 3, 1);
	          System.arraycopy(String.format("%c", 0x02).getBytes(), 0, checkmsg, 4, 1);
	          
	          // Storing the check in r_sendmsg means a failed print result arriving afterwards
	          // would resend the check rather than the print job.
	          this.r_sendmsg = new byte[checkmsg.length];
	          System.arraycopy(checkmsg, 0, this.r_sendmsg, 0, checkmsg.length);
	          this.chkrecvflag = 1;
	          kiccBTService.write(this.r_sendmsg);
	     }
	    
	    
	    /**
	     * Uses the same five-byte layout as KiccBTCheck with a different last byte. It leaves
	     * chkrecvflag alone, so a print job sent afterwards is written at once.
	     */
	    public void KiccBTUseCheck() {
	    	byte[] checkmsg = new byte[5];
	   	    System.arraycopy(String.format("%c", 0x05).getBytes(), 0, checkmsg, 0, 1);
	            byte[] emsglen = intToByteArray(2);
	            System.arraycopy(emsglen, 2, checkmsg, 1, 2);
	            System.arraycopy(String.format("%c", 0x02).getBytes(), 0, checkmsg, 3, 1);
	            System.arraycopy(String.format("%c", 0x01).getBytes(), 0, checkmsg, 4, 1);
	            
	            this.r_sendmsg = new byte[checkmsg.length];
	            System.arraycopy(checkmsg, 0, this.r_sendmsg, 0, checkmsg.length);
	            kiccBTService.write(this.r_sendmsg);
	     }


	     /**
	      * Uses the same five-byte layout as KiccBTCheck with a last byte of 0x03, and also
	      * replaces r_sendmsg.
	      */
	     public void KiccBTPowerOff() {
	    	byte[] checkmsg = new byte[5];
	    	System.arraycopy(String.format("%c", 0x05).getBytes(), 0, checkmsg, 0, 1);
	            byte[] emsglen = intToByteArray(2);
	            System.arraycopy(emsglen, 2, checkmsg, 1, 2);
	            System.arraycopy(String.format("%c", 0x02).getBytes(), 0, checkmsg, 3, 1);
	            System.arraycopy(String.format("%c", 0x03).getBytes(), 0, checkmsg, 4, 1);
	            
	            this.r_sendmsg = new byte[checkmsg.length];
	            System.arraycopy(checkmsg, 0, this.r_sendmsg, 0, checkmsg.length);
	            kiccBTService.write(this.r_sendmsg);
	     }


	    
	    
	    /**
	     * The message text is cut at the first "(sign)". The text before it, the raster-image
	     * bytes for the bitmap and the text after it are encoded as KSC5601 and joined. The result
	     * is wrapped in a fixed header and trailer, then in a frame of start byte, length and CRC.
	     * When the service is not connected, the job is dropped without a message.
	     */
	    public void KiccBTSendMsg(String msg, Bitmap sign){
	     	  int signpos;
	     	  String epson_msg1 = "";
	     	  String epson_msg2 = "";
	     	  byte[] epson_sign = null;
	     	  int msg1_size = 0;
	     	  int msg2_size = 0;
	     	  int sign_size = 0;
	     	  
	    	  //블루투스 연결이 되어 있는 경우에 해당한다.
	    	  if(kiccBTService.getState() == BluetoothService.STATE_CONNECTED) {
	               // Sends only while the service reports a connected link; otherwise the request
	               // is dropped without a message.
	               if(sendflag) { 
	            	   // A second job while one is outstanding only shows a toast; it is neither
	            	   // queued nor sent.
	            	   toastmsg("인쇄 중입니다...");
	               }else {
	            	   //msg 메세지를 분석해서 서명이미지 전송이 있는 경우 이미지까지 변환한다.
		     		   signpos = msg.indexOf("(sign)");
		     			  	
		     			//서명이미지 전송 유무를 판단해서 처리한다.
		     			if(sign != null && (signpos >= 0 || msg.equals("(sign)"))){
		     				//(sign)전후를 구별하여 epson_msg1, epson_msg2 변수에 대입
		     				 epson_msg1 = msg.substring(0, signpos);
		     				 // Adding 6 skips the "(sign)" marker itself: "A(sign)B" yields "A"
		     				 // and "B".
		     				 epson_msg2 = msg.substring(signpos + 6);
		     				 
		     				 //서명이미지: GS v 0 래스터 헤더(가로 16byte, 세로 64라인) 8byte 뒤에 1024byte 이미지 데이터를 붙인다.
		     				 epson_sign = new byte[1032];
		     				 System.arraycopy(String.format("%c", 0x1D).getBytes(), 0, epson_sign, 0, 1);
		     				 System.arraycopy(String.format("%c", 0x76).getBytes(), 0, epson_sign, 1, 1);
		     				 System.arraycopy(String.format("%c", 0x30).getBytes(), 0, epson_sign, 2, 1);
		     				 System.arraycopy(String.format("%c", 0x00).getBytes(), 0, epson_sign, 3, 1);
		     				 System.arraycopy(String.format("%c", 0x10).getBytes(), 0, epson_sign, 4, 1);
		     				 System.arraycopy(String.format("%c", 0x00).getBytes(), 0, epson_sign, 5, 1);
		     				 System.arraycopy(String.format("%c", 0x40).getBytes(), 0, epson_sign, 6, 1);
		     				 System.arraycopy(String.format("%c", 0x00).getBytes(), 0, epson_sign, 7, 1);
		     			
		     				 //이미지를 데이터로 변환하여 1024byte 배열로 반환해서 epson_sign 뒤에 붙여줌. 1024byte가 나와야 함
		     				 System.arraycopy(KiccSaveBmp.Image2RawData1024(sign), 0, epson_sign, 8, 1024);
		     				 // Always 1032: the 8 header bytes plus the 1024 image bytes.
		     				 sign_size = epson_sign.length;
		     				 
		     				try {
		     					// Byte lengths come from the KSC5601 encoding, so a Hangul
		     					// syllable counts two bytes; the array is sized from these counts,
		     					// and the same encoding fills it below.
		     					msg1_size = epson_msg1.getBytes("KSC5601").length;
							} catch (UnsupportedEncodingException e1) {
								msg1_size = 0;
								e1.printStackTrace();
							}
		     				
		     				try {
		     					msg2_size = epson_msg2.getBytes("KSC5601").length;
							} catch (UnsupportedEncodingException e1) {
								msg2_size = 0;
								e1.printStackTrace();
							}
		     				
		     			}else{
		     				//서명 처리 없음
		     				epson_msg1 = msg;
		     				try {
								msg1_size = msg.getBytes("KSC5601").length;
							} catch (UnsupportedEncodingException e1) {
								msg1_size = 0;
								e1.printStackTrace();
							}
		     			}
		     			
		     			// When there is no bitmap or no marker, sign_size and msg2_size stay 0 and
		     			// the whole message is copied as one block.
		     			byte[] comb_msg = new byte[msg1_size + sign_size + msg2_size];
		     			
		     			if(msg1_size > 0) {
		     				try {
								System.arraycopy(epson_msg1.getBytes("KSC5601"), 0, comb_msg, 0, msg1_size);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
		     			}
		     			if(sign_size > 0) {
		     				System.arraycopy(epson_sign, 0, comb_msg, msg1_size, sign_size);
		     			}
		     			if(msg2_size > 0) {
		     				try {
								System.arraycopy(epson_msg2.getBytes("KSC5601"), 0, comb_msg, msg1_size + sign_size, msg2_size);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
		     			}
		    			//slip합성.
		    			byte[] comb_msg_plus = new byte[comb_msg.length + 11];
		    			
		    			//초기화 코드
		    			System.arraycopy(String.format("%c", 0x01).getBytes(), 0, comb_msg_plus, 0, 1);
		    			
		    			//3월~10월은 "1", 그 외에는 "2"
		    			int month = (new GregorianCalendar()).get(Calendar.MONTH)+1;
		    			if(month < 11 && month > 2) {
		    				System.arraycopy("1".getBytes(), 0, comb_msg_plus, 1, 1);
		    			}else {
		    				System.arraycopy("2".getBytes(), 0, comb_msg_plus, 1, 1);    			
		    			}
		    			
		    			//정렬코드(0x00은 왼쪽 0x01은 가운데 정렬)
		    			System.arraycopy(String.format("%c", 0x1B).getBytes(), 0, comb_msg_plus, 2, 1);
		    			System.arraycopy(String.format("%c", 0x61).getBytes(), 0, comb_msg_plus, 3, 1);
		    			System.arraycopy(String.format("%c", 0x00).getBytes(), 0, comb_msg_plus, 4, 1);
		    			
		    			//본문
		    			System.arraycopy(comb_msg, 0, comb_msg_plus, 5, comb_msg.length);
		    			
		    			//줄바꿈 및 offset 조정코드.
		    			System.arraycopy(String.format("%c", 0x1B).getBytes(), 0, comb_msg_plus, comb_msg.length + 5, 1);
		    			System.arraycopy(String.format("%c", 0x61).getBytes(), 0, comb_msg_plus, comb_msg.length + 6, 1);
		    			System.arraycopy(String.format("%c", 0x00).getBytes(), 0, comb_msg_plus, comb_msg.length + 7, 1);
		    			System.arraycopy(String.format("%c", 0x0A).getBytes(), 0, comb_msg_plus, comb_msg.length + 8, 1);
		    			System.arraycopy(String.format("%c", 0x1B).getBytes(), 0, comb_msg_plus, comb_msg.length + 9, 1);
		    			System.arraycopy(String.format("%c", 0x69).getBytes(), 0, comb_msg_plus, comb_msg.length + 10, 1);
		    		
		    			//2500byte 미만일 때만 전송한다.
		    			if((comb_msg_plus.length) < 2500 ){
		         			byte[] esendtmp = new byte[2];
		         			int crc_len = 0;
		         			try {
		         				// The CRC covers the payload only, not the start byte or the
		         				// length field.
		         				esendtmp = GetCRC(comb_msg_plus);
		         				crc_len = esendtmp.length;
		         			} catch (UnsupportedEncodingException e) {
		         				e.printStackTrace();
		         			}
		    			
		         			int epson_msg_len = comb_msg_plus.length;
		         			// Frame layout: start byte, a two-byte length, the payload, then the
		         			// two CRC bytes. A 100-byte body makes a 111-byte payload and a
		         			// 116-byte frame. The length field holds 113, written as 00 71.
		         			byte[] esend = new byte[epson_msg_len + 5];
		    		
		         			System.arraycopy(String.format("%c", 0x05).getBytes(), 0, esend, 0, 1);
		         			byte[] emsglen = intToByteArray(epson_msg_len + 2);
		         			System.arraycopy(emsglen, 2, esend, 1, 2);
		         			System.arraycopy(comb_msg_plus, 0, esend, 3, epson_msg_len);
		         			
		         			//crc의 마지막 2byte를 붙인다.
		         			System.arraycopy(esendtmp, (crc_len-2), esend, epson_msg_len + 3, 2);
		         			
		         			// Both flags are set before the write, so a reply that arrives fast
		         			// still finds sendflag set.
		         			sendflag = true;
		         			this.r_sendmsg = new byte[esend.length];
		         			System.arraycopy(esend, 0, this.r_sendmsg, 0, esend.length);
		         			// While a check frame awaits its status reply, the job is only parked
		         			// (chkrecvflag 2), and the status branch of mHandler writes it later.
		         			if(this.chkrecvflag==0) {
		         				kiccBTService.write(this.r_sendmsg);   
		         			}else if(this.chkrecvflag==1){
		         				this.chkrecvflag = 2;
		         			}
		         			timeoutflag = true;
		         		}
	               } 
	    	  }
	     }	    
	    
	    
	    
	    
	    /**
	     * Resets all link state, clears notifications, stops the status timer and stops the
	     * service. The timer tasks call it too, so it runs on timer threads as well as the
	     * caller's thread.
	     */
	    public void KiccBTClose() {
	    	sendflag = false;
	    	chkflag = false;
	    	connect_state = 0;
	    	pt_state = -1;
    	    mNotificationManager.cancelAll();
    	    if(this.mStatusTimer != null) {
    	    	this.mStatusTimer.cancel();
    	    	this.mStatusTimer.purge();
    	    	this.mStatusTimer = null;
    	    }
	    	kiccBTService.stop();
	    }
	    
	    
	    /**
	     * Uses the static context, so it shows on whatever context the latest instance was built
	     * with.
	     */
	    private static void toastmsg(String msg) {
	     	  Toast.makeText(mcontext, msg, Toast.LENGTH_SHORT).show();
	     }
	    
	    
	    /**
	     * Each call creates a new BluetoothService bound to mHandler, so all later state changes
	     * and reads flow through that handler. If no bonded device matches, nothing connects and
	     * connect_state stays unchanged.
	     */
	    private boolean  BTConnect(String serial) {
	 	   boolean rtn = false;
	 	 
	 	   kiccBTService = new BluetoothService(mcontext, mHandler);
	 	   String addr = "";
	 	   String devicename = "ET-223";
	 	   if(serial.length() > 0) {
	 		   devicename += "("+serial+")";
	 	   }
	 	   
	 	   ArrayList<String> devicenames = new ArrayList<String>();
	       Set<BluetoothDevice> paireDevices = kiccBTAdapter.getBondedDevices();
	       if (paireDevices.size() != 0) {
	           for (BluetoothDevice device : paireDevices) {
	        	    // A bonded device name must start with "ET-223", or with "ET-223(serial)" when a
	        	    // serial is given; names of five characters or fewer are skipped, and the first
	        	    // match wins.
	        	    if(device.getName().length() > 5 && device.getName().startsWith(devicename)){
	        	    		addr = device.getAddress();
	        	    		devicenames.add(device.getName());
	         				break;
	        	    }
	           }
	       }
	 	   
	 	   // The address stays empty unless a bonded device matched, so the connect call happens
	 	   // only for a match.
	 	   if(addr.length() > 1) {
	 	    BluetoothDevice device = kiccBTAdapter.getRemoteDevice(addr);
	 	    kiccBTService.connect(device);
	 	   }
	  	    sendflag = false;
	        return rtn;
	   }
	    
	    
	    /**
	     * Runs on the thread the handler was created on and turns service events into the shared
	     * state. State changes drive the timers, write events set chkflag, and read events parse
	     * printer replies.
	     */
	    private final Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	try {
			            switch (msg.what) {
			             case MESSAGE_STATE_CHANGE:				            	
			                 switch (msg.arg1) {
			                 case BluetoothService.STATE_CONNECTED: //연결됨
			                	 // Scheduling the 5-second status poll (first run after 1 s) needs
			                	 // mStatusTimer to exist; if it is null, the NullPointerException
			                	 // is caught and logged below.
			                	 connect_state = 2;	
			                	 btsvc_status = 0;
			                	 mNotificationManager.cancelAll();
			                	 mStatusTask = new statuscheck();
		                 		 chk_first = true;
		                 		 chkflag = false;
		                 		 sendflag = false;
		                 		 
		                	     mStatusTimer.schedule(mStatusTask, 1000, 5000); 
			                     break;
			                 case BluetoothService.STATE_CONNECTING: //연결중
			                	 connect_state = 1;
			                	 setMood(0);
			                     // mTimer is never cancelled, so the 15-second task always runs;
			                     // it only acts if the state is still connecting then.
			                     mTask = new task();
			                     mTimer.schedule(mTask, 15000);                     
			                     break;
			                  case 1:
			                  case BluetoothService.STATE_NONE:
			                	  mNotificationManager.cancelAll();
			                	  connect_state = 0;	
			                	  pt_state = -1;
			                	  if(mStatusTimer != null) {
				                	  mStatusTimer.cancel();
				                	  mStatusTimer.purge();
				                	  mStatusTimer = null;
			                	  }	                	  
			                	  break;
			                 }
			                 break;
			                 
			                 case MESSAGE_WRITE:
			                	 chkflag = true;
			                     break;
			                     
			                 case MESSAGE_READ:
			                	 byte[] readBuf = (byte[]) msg.obj;
						    	 // Decodes only the msg.arg1 bytes actually read.
						    	 String readMessage = new String(readBuf, 0, msg.arg1);
						    	 if(readMessage != null) {	
						    		 // A reply must start with 0x06 and be longer than 4
						    		 // characters; the byte at offset 3 gives its type and the
						    		 // byte at offset 4 its value.
						    		 if(readMessage.substring(0, 1).equals(String.format("%c", 0x06))) {//transmission OK.
						    			 //데이터의 길이가 4보다 크면 정상적으로 받은것이다.
						    			 if(readMessage.length() > 4) {   				 
							    			 //수신된 정보가 출력 현황정보(0x01)인 경우이다.
							    			 if(readMessage.substring(3, 4).equals(String.format("%c", 0x01))) {
							    				 if(readMessage.substring(4, 5).equals(String.format("%c", 0x06))) {//출력 성공
							    					 r_count = 0;
							    					 sendflag = false;
							    				 }else {//출력 실패						    					
							    					 // The frame is resent at most three times; after
							    					 // that the job is released without success.
							    					 if(r_count < 3) {
							    						 kiccBTService.write(r_sendmsg);
							    						 r_count ++;
							    					 }else {
							    						 sendflag = false;
							    					 }
							    				 }
							    			 //수신된 정보가 상태 현황정보(0x02)인 경우이다.
							    			 }else if(readMessage.substring(3, 4).equals(String.format("%c", 0x02))) {
							    				 try {
							    				 // Only a single digit character parses; anything
							    				 // else leaves pt_state unchanged.
							    				 pt_state = Integer.parseInt(readMessage.substring(4, 5)); 
							    				 }catch(Exception e) {
							    					 e.printStackTrace();
							    				 }
							    				 r_count = 0;
							    				 if(chk_first) {setMood(1);}
							    				 chk_first = false;
							    				 // A print job parked while this status reply was
							    				 // pending is sent now.
							    				 if(chkrecvflag == 2) {
							    					 chkrecvflag = 0;
							    					 kiccBTService.write(r_sendmsg);
							    				 }else {
							    					 chkrecvflag = 0;
							    				 }
							    				 
							    				 timeoutflag = false;
							    			 }
						    			 }
						    		 }
						    	 }

					    		// These resets run for every read that gets past the parsing; an
					    		// empty read throws inside substring, skips them and leaves
					    		// chkflag set.
					    		chkflag = false;
					    		timerCnt = 0;
						    	break;

			                 case MESSAGE_TOAST:
			                	 Toast.makeText(mcontext, msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show();
			                	 break;
			           }	 	
	        	}catch (NullPointerException e) {
	        		Log.e("KBT","Bluetooth handle is Null");
	        		e.printStackTrace();
	        	}catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        }
	    };
	    
	    @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Retries the connection with the serial stored by KiccBTOpen whenever the result
				// is OK, whatever the request code.
				if(resultCode == Activity.RESULT_OK) {
					BTConnect(this.devicename);
				}
		 super.onActivityResult(requestCode, resultCode, data);
	    }
	    
	    
	    
	    private Timer mTimer = null;
	    private TimerTask mTask = null;
	    private Timer mStatusTimer = null;
	    private TimerTask mStatusTask = null;
	    private NotificationManager mNotificationManager;
	    private int timerCnt = 0;
	    /**
	     * Line feed, and the same byte the print trailer uses.
	     */
	    public final String LF = String.format("%c", 0x0A);
	    
	    /** 정렬설정 LEFT  */
		public final String AL      = String.format("%c",0x1B) 
		     + String.format("%c", 0x61)
		     + String.format("%c", 0x0);
		/** 정렬설정 CENTER  */
		public final String AC    = String.format("%c",0x1B) 
		     + String.format("%c", 0x61)
		     + String.format("%c", 0x1);
		/** 정렬설정 RIGHT  */
		public final String AR     = String.format("%c",0x1B) 
		     + String.format("%c", 0x61)
		     + String.format("%c", 0x2);
		
		//밑줄 'ON'
		public final String UL_ON 			= String.format("%c", 0x1B)
			 + String.format("%c", 0x2D)
			 + String.format("%c", 0x2);
		
		
		//밑줄 'OFF'
		public final String UL_OFF			= String.format("%c", 0x1B)
			 + String.format("%c", 0x2D)
			 + String.format("%c", 0x0);
		
		// 반전설정 'ON' 흑백 반전에 해당함.
		public final String IVT_ON			= String.format("%c",0x1D)
		     + String.format("%c", 0x42)
		     + String.format("%c", 0x1);
		// 반전설정 'OFF'
		public final String IVT_OFF			= String.format("%c",0x1D)
		     + String.format("%c", 0x42)
		     + String.format("%c", 0x0);
		
		public final String X1	  = String.format("%c",0x1B) 
		   	 + String.format("%c", 0x21)
		     + String.format("%c", 0x2);
		
		//ESC ! n 가로세로 2배
		public final String X2 = String.format("%c",0x1B) 
		  	 + String.format("%c", 0x21)
		     + String.format("%c", 0x30);
		//ESC ! n 가로 2배
		public final String W2 = String.format("%c",0x1B)
			 + String.format("%c", 0x21)
     		 + String.format("%c", 0x20); 
		//ESC ! n 세로 2배
		public final String H2 		  	= String.format("%c",0x1B) 
				    	+ String.format("%c", 0x21)
				        + String.format("%c", 0x10);
		
		//바코드 높이(GS h), 폭(GS w) 설정 후 바코드 인쇄(GS k) 시작
		public final String BC 		  	= String.format("%c",0x1D) 
				    	+ String.format("%c", 0x68)
				    	+ String.format("%c", 0x40)
				    	+ String.format("%c", 0x1D) 
				    	+ String.format("%c", 0x77)
				        + String.format("%c", 0x2)
				        + String.format("%c", 0x1D) 
				        + String.format("%c", 0x6B) 
				        + String.format("%c", 0x49) 
				        + String.format("%c", 0x0E);

		/**
		 * When there is no unanswered write, sends a check frame on this handler's thread.
		 */
		private final Handler chkHandler = new Handler() {
			   @Override
			   public void handleMessage(Message msg) {
					if(!chkflag) {
						KiccBTCheck();
					}
			   }	
		};
		
		
		
	    /**
	     * One-shot timeout scheduled 15 seconds after the connecting state starts; it closes only
	     * if the link is still connecting.
	     */
	    private class task extends TimerTask{
	   	   public void run() {
		   	   try {
		   	    	if(connect_state == 1) {
		   	    		mNotificationManager.cancelAll();
		   	    		connect_state = 0;
		   	    		pt_state = -1;
		   	    		KiccBTClose();
		   	    	}
		   	   }catch(Exception e) {
		   		   e.printStackTrace();
		   	   }
	       }
		}
	    
	    
	    
	    /**
	     * Runs every five seconds while connected. A tick with no unanswered write sends a check
	     * and resets the count. Three consecutive ticks with a write still unanswered, about
	     * fifteen seconds, close the link.
	     */
	    private class statuscheck extends TimerTask{
		   	   public void run() {
			   	   
			   	   try {
			   	    	if(connect_state == 2) {
			   	    		if(!chkflag) {
			   	    			KiccBTCheck();
			   	    			timerCnt = 0;
			   	    		}else {
			   	    			timerCnt++;
			   	    			if(timerCnt > 2) {
			   	    				mStatusTimer.cancel();//타이머 가동 중지
		   	    					mStatusTimer.purge();
		   	    					mStatusTimer = null;
		   	    					mNotificationManager.cancelAll();
		   	    					connect_state = 0;
		   	    					pt_state = -1;
		   	    					KiccBTClose();
			   	    			}
			   	    		}
			   	    	}else {
			   	    		// Once not connected, the poll stops its own timer, so a reconnect
			   	    		// needs a new mStatusTimer from KiccBTOpen.
			   	    		mStatusTimer.cancel();//타이머 가동 중지
		   	    			mStatusTimer.purge();
		   	    			mStatusTimer = null;
		   	    			mNotificationManager.cancelAll();
			   	    	}
			   	   }catch(Exception e) {
			   		   e.printStackTrace();
			   	   }
		       }
		}
	    
	     
	    
	    
	     /**
	      * Loops until interrupted, posting a check to chkHandler every three seconds while
	      * connected and resetting pt_state otherwise.
	      */
	     private class ChkBtThread extends Thread {
	  	   @Override
	  	   public void run() {
			   while (!Thread.interrupted()) {
			   	   if(connect_state == 2) {
			   		  chkHandler.sendEmptyMessage(0);
			   	   }else {
			   		  pt_state = -1;
			   	   }
			   	   try {
			   		   sleep(3000);
			   	   }catch(InterruptedException e) {}
			   }
		   }
		}
		
		
		
		/**
		 * Status 1 posts the connected notification. Any other value posts a connecting one, whose
		 * icon depends on whether btsvc_status is below zero. The same id 0 is used each time, so
		 * each call replaces the previous notification.
		 */
		private void setMood(int status) {
			
			mNotificationManager = (NotificationManager) mcontext.getSystemService(Context.NOTIFICATION_SERVICE); 	
			try {
			// An empty Intent gives the notification a content intent that targets no particular
			// screen.
			PendingIntent notifIntent = PendingIntent.getActivity(mcontext, 0, new Intent(), 0);
			Notification notif = null;
			
			if(status == 1) {
				notif = new Notification(
						R.drawable.abt_icon,
						"연결됨",
						System.currentTimeMillis()
						);
				notif.setLatestEventInfo(mcontext,
						"ET-223 블루투스 프린터",
						"연결되었습니다.",
						notifIntent);
			}else {
				if(btsvc_status < 0) {
					notif = new Notification(
							R.drawable.abt_icon3,
							"연결중",
							System.currentTimeMillis()
							);
					notif.setLatestEventInfo(mcontext,
							"ET-223 블루투스 프린터",
							"연결중입니다.",
							notifIntent);					
				}else {
					notif = new Notification(
							R.drawable.abt_icon2,
							"연결중",
							System.currentTimeMillis()
							);
					notif.setLatestEventInfo(mcontext,
							"ET-223 블루투스 프린터",
							"연결중입니다.",
							notifIntent);					
				}
			}
			
			notif.number = 0;
			mNotificationManager.notify(notif.number, notif);
			
			}catch(NullPointerException e) {
				e.printStackTrace();
			}
		
		}
	    
		
		
		
		
		@Override
		protected void onDestroy() {
			// Stops the service from the last BTConnect before the activity is torn down.
			kiccBTService.stop();
			
			super.onDestroy();
		}

	    
}
