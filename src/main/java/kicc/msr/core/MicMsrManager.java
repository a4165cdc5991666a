/*
 * Runs an audio-jack card reader session. SendHz_Power threads play a square wave on the music
 * stream to power the reader, and one SendHz_Key thread plays a DTMF key sequence once the reader
 * reports ready. Characters arrive through keyReady into static buffers, and retRunData either
 * parses them as reader version and battery data or passes them to native decrypt calls. Results
 * go out as string events on msgEvent2. KeySendState is the handshake between the key sender and
 * the power threads, and stop relies on the threads that start created.
 */
package kicc.msr.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.ToneGenerator;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kicc.module.CommManager;
import kicc.module.Define;

import kr.co.zendero.easycheckDirect.CommonUtil;

public class MicMsrManager {

	private RecordTask recordTask; // class for recording thread
	private RecognizerTask recognizerTask; // class for recognizer thread
	private DelayTabThread delayTabThread; // 지연 모델에서 카드번호 전송을 늦추기 위해.

	/**
	 * The record and recognizer tasks share this queue, and start creates a fresh one for every
	 * session.
	 */
	BlockingQueue<DataBlock> blockingQueue; // pipe line for record/recongizer

	SendHz_Power CreatePowerHzFirst;
	SendHz_Power CreatePowerHzSecond;
	SendHz_Power CreatePowerHzThird;
	SendHz_Key CreateSendKeyDtmf;
	/**
	 * Static, so every listener sees events from whichever instance was constructed last, since
	 * the constructor replaces this object.
	 */
	static CustomEvent<MsgEventArgs> msgEvent2;
	/**
	 * The power threads loop only while this is true, so setting it false from stop or setStarted
	 * ends all of them.
	 */
	static boolean started;

	static String recognizeredText = "";
	static String TabK_TextCardNum = "";
	static int ReadDataLen = 0;
	/**
	 * 0 at first, 1 asks the power threads to mute the stream, 2 asks them to restore full volume,
	 * and 3 marks the request as handled.
	 */
	private int KeySendState = 0;
	private boolean ReaderReadyComplete = false;
	private int ReadTextCardNumInd = 0;
	private boolean DelayModel = false;
	private int psnflag = 0;
	private boolean alertflag = false;
	private int readerBattPer = 0;
	/**
	 * Capacity of 256 bytes; in keyReady a 257th byte throws, the exception is caught there, and
	 * the buffer is cleared.
	 */
	byte[] readcharData = new byte[256];
	private SharedPreferences kiccini;
	/**
	 * Updated by keyReady for every non-space key, even keys that are not stored.
	 */
	static long time = 0;
	private	String PhoneModel = ""; // ***** 폰모델명
	private boolean CDflag = false;
	private boolean showflag = false;
	static int readerBattValue = 0;
	static int readerVer = 0;

	public class SendHz_Power extends Thread{

		AndroidAudioDevice_Power device;
		float angle = 0.0f;
		float[] samples = new float[1024];

		public SendHz_Power(){
			device = new AndroidAudioDevice_Power(); // ***** 이어폰 전원 파형 새성
		}

		public void run() {

			try {

				// The defaults give a 4000 Hz tone at 44100 samples per second, so the phase step
				// is 2π·4000/44100 ≈ 0.5699 radians per sample, the same value as the fallback
				// below.
				int incval1 = kiccini.getInt("incval1" , 4000);
				int incval2 = kiccini.getInt("incval2" , 44100); 
				float increment;

				if(incval1 > 0 && incval2 > 0){
					increment = (float) (2 * Math.PI) * incval1 / incval2;
				} else {
					increment = 0.56990343f;
				}

				angle = 0;

				// *****  파형 생성
				for (int i = 0; i < samples.length; i++) {
					// signum turns the sine into a square wave of -1, 0 and +1, and fillBuffer
					// later scales these to -32767, 0 and 32767. One 1024-sample block lasts about
					// 23 ms at 44100 Hz.
					samples[i] = (float) Math.signum(Math.sin(angle));
					angle += increment;
				}

				while (!Thread.interrupted() && started) {

					// Setting state 3 after acting makes a mute or unmute request apply once, not
					// on every written block.
					if(getKeySendStat() == 1){
						device.audio_PowerSet(0); // ***** 전원 OFF
						setKeySendStat(3);
					}

					if(getKeySendStat() == 2){
						device.audio_PowerSet(1); // ***** 전원 ON
						setKeySendStat(3);
					}

					// In stream mode this write blocks until the track accepts the block, which
					// paces the loop at the playback rate.
					device.writeSamples(samples);

				} // ***** end of while

			} finally {
				// The finally block restores the saved volume and releases the track even when the
				// loop ends by an exception.
				Define.CustomLog.e("SendHz_Power", "Thread Stop");
				device.audio_release();
			}

		}
	}

	public class SendHz_Key  extends Thread {

		AndroidAudioDevice_Data device;

		public SendHz_Key (){
			device = new AndroidAudioDevice_Data(); // ***** 키 전송용 오디오 장치 생성
		}

		public void run() {

			// Sets music volume to the stream maximum, but ignores the reserve3 override that the
			// power device uses.
			int nMax   = MsrKiccModule.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			MsrKiccModule.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nMax, 0); // ***** 이어폰 전원을 위해.

			try {
				if(Integer.parseInt(kiccini.getString("reserve3" , "0")) > 0) {
					Integer.parseInt(kiccini.getString("reserve3" , "0"));
				}

			} catch (Exception ex) {
			}
			
			// The key sequence is sent at most once per thread, and the ToneGenerator is released
			// afterwards whether or not it was sent.
			if (!Thread.interrupted()) {
				device.writeSamples(); // ***** KEYSEND
			}
			device.dtmf_data.release();
		} 
	}

	public class AndroidAudioDevice_Data {
		short[] buffer = new short[1024];
		ToneGenerator dtmf_data;
		byte[] msrKey;

		public AndroidAudioDevice_Data() {

			dtmf_data = new ToneGenerator(AudioManager.STREAM_DTMF, ToneGenerator.MAX_VOLUME);
		}

		public void writeSamples() { 

			// Precondition: the returned array needs at least 20 entries, because each entry is
			// used as a ToneGenerator tone type in the loop below.
			msrKey = CommManager.JNImsrControlGetRandomKey(0);
			int LoadTimingDelay = 26;

			// Waits for retRunData to set ReaderReadyComplete after a reader status reply, but
			// gives up after about 2 seconds and an interrupt ends the wait early. Either way the
			// key is sent.
			for (int i = 0; i < 200; i++) { // ***** 10ms * 200 = 2000ms
				try {
					Thread.sleep(10);
					if(ReaderReadyComplete == true){
						break;
					}

				} catch (InterruptedException e) {

					break;
				} 
			} // ***** end of loop

			retRunData(Define.MIC_MSR_CARDREAD_REQ_DISPLAY); // ****** 카드삽입 이미지를 보여줌.

			// The stream is muted while the tones play: 20 tones of 26 ms each take about 520 ms,
			// and a 200 ms pause follows before the power threads restore the volume.
			setKeySendStat(1); // ****** 전원 OFF
			for (int i = 0; i < 20; i++) {
				dtmf_data.startTone(msrKey[i], LoadTimingDelay);
				try { 
					Thread.sleep(LoadTimingDelay);
				} catch (InterruptedException e) {
					break;
				}

			}

			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			setKeySendStat(2); //  ****** 전원 ON

		}


	}

	public class AndroidAudioDevice_Power {
		short[] buffer = new short[1024];
		int nCurrentValue;
		int nMax;
		AudioTrack power_track;

		public AndroidAudioDevice_Power() {
			nCurrentValue = MsrKiccModule.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			nMax   = MsrKiccModule.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			try {
				// A positive integer in reserve3 replaces the stream maximum as the volume used
				// for power. An empty or non-numeric value leaves the stream maximum in place,
				// because parse errors are swallowed.
				int nMaxVolume = kiccini.getString("reserve3" , "0").length() > 0 ? Integer.parseInt(kiccini.getString("reserve3" , "0"))  : 0;
				if(nMaxVolume > 0) {
					nMax = Integer.parseInt(kiccini.getString("reserve3" , "0")); 
				}
			} catch (Exception ex) {
			}

			MsrKiccModule.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nMax, 0); // ***** 이어폰 전원을 위해.
			// Uses 44.1 kHz mono 16-bit PCM with the smallest buffer the platform allows. Playback
			// starts at once, so writeSamples only has to feed data.
			int intSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
			power_track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, intSize, AudioTrack.MODE_STREAM);
			// ***** 음량 세팅 값
			float power_volume = AudioTrack.getMaxVolume();
			power_track.setStereoVolume(power_volume , power_volume);
			power_track.play();
		}

		public void writeSamples(float[] samples) {
			fillBuffer(samples);
			// Writes samples.length shorts, not buffer.length, so a buffer enlarged by an earlier
			// larger block is only partly sent.
			power_track.write(buffer, 0, samples.length);
		}

		private void fillBuffer(float[] samples) {
			if (buffer.length < samples.length) {
				buffer = new short[samples.length];
			}
			for (int i = 0; i < samples.length; i++) {
				buffer[i] = (short) (samples[i] * Short.MAX_VALUE);
			}
		}

		private void audio_release() { 
			// ***** 볼륨 복구
			MsrKiccModule.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nCurrentValue, 0);
			power_track.stop();
			power_track.release();
		}

		private void audio_PowerSet(int ind) {
			if(ind == 1){  // ***** 전원 ON
				MsrKiccModule.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nMax, 0); // ***** 이어폰 전원을 위해.
				// Unmuting restores both the stream volume and the per-track gain. Muting only
				// sets the stream volume to 0 and leaves the track gain alone.
				power_track.setStereoVolume(1.0f , 1.0f);

			} else {	// ***** 전원 OFF
				MsrKiccModule.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			}

		}
	}
	//--------------------------------------------------------------------------
	public boolean getMSRChargeFlag(){
		return alertflag;
	}
	//--------------------------------------------------------------------------
	public MicMsrManager() {
		// The event object is recreated, so listeners registered before this constructor ran are
		// no longer reached.
		msgEvent2 = new CustomEvent<MsgEventArgs>();		
		// *****파일 로딩
		kiccini = MsrKiccModule.tmpcontext.getSharedPreferences("kicc.ini" , Context.MODE_PRIVATE);
	}
	//--------------------------------------------------------------------------
	public void start() { // ***** start MICMSRSERVER
		PhoneModel = Build.MODEL;
		blockingQueue = new LinkedBlockingQueue<DataBlock>();
		recordTask = new RecordTask(this, blockingQueue);
		recognizerTask = new RecognizerTask(this, blockingQueue);
		CreatePowerHzFirst = new SendHz_Power();
		// reserve2 picks the number of power threads: "SINGLE" gives one, "TRIPLE" gives three,
		// and any other value, including the default " ", gives two.
		if(kiccini.getString("reserve2", " ").equals("SINGLE") == false){
			CreatePowerHzSecond = new SendHz_Power();
			// Each constructor raises the volume to maximum before later ones read it, so copying
			// the first thread's saved value makes stop restore the volume from before start.
			CreatePowerHzSecond.device.nCurrentValue = CreatePowerHzFirst.device.nCurrentValue;
			if(kiccini.getString("reserve2", " ").equals("TRIPLE")) {
				CreatePowerHzThird = new SendHz_Power();
				CreatePowerHzThird.device.nCurrentValue = CreatePowerHzFirst.device.nCurrentValue;
			}
		}
		// Set before the threads start, because their loops stop at once while this is false.
		started = true;
		CreatePowerHzFirst.start();
		if(kiccini.getString("reserve2", " ").equals("SINGLE") == false){
			CreatePowerHzSecond.start();
			if(kiccini.getString("reserve2", " ").equals("TRIPLE")) {
				CreatePowerHzThird.start();
			}
		}
		// ***** 카드번호 전송 지연이 필요한 모델
		if(PhoneModel.indexOf(Define.GALAXY_TAB7) >= 0 || PhoneModel.indexOf(Define.GALAXY_K) >= 0 || PhoneModel.indexOf(Define.GALAXY_S) >= 0) { 
			DelayModel = true;
		}
		recordTask.execute();
		recognizerTask.execute();
		CreateSendKeyDtmf = new SendHz_Key();
		CreateSendKeyDtmf.start();
		// The buffers are cleared only after the tasks and key thread have started.
		recognizeredText = "";
		ReadDataLen = 0;
		psnflag = 0;
	}
	//-------------------------------------------------------------------------
	public void stop() { 

		CreatePowerHzFirst.interrupt();
		// The same reserve2 test as in start decides which threads to interrupt. The preference
		// must read the same as it did at start, or a thread field can be null here.
		if(kiccini.getString("reserve2", " ").equals("SINGLE") == false){
			CreatePowerHzSecond.interrupt();
			if(kiccini.getString("reserve2", " ").equals("TRIPLE")) {
				CreatePowerHzThird.interrupt();
			}
		}

		if(delayTabThread != null) {
			delayTabThread.interrupt();
		}
		started = false;

		try {
			// The 100 ms pause gives the power loops time to see the interrupt or the started flag
			// and restore the volume.
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}

	}
	//-------------------------------------------------------------------------
	public static boolean isStarted() {
		return started;
	}
	//-------------------------------------------------------------------------
	public static void setStarted(boolean flg) {
		started = flg;
	}
	//-------------------------------------------------------------------------
	public int getAudioSource() {
		// During any call other than idle, audio is taken from the call's downlink instead of the
		// microphone.
		if (MsrKiccModule.telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE)
			return MediaRecorder.AudioSource.VOICE_DOWNLINK;
		else
			return MediaRecorder.AudioSource.MIC;
	}
	//-------------------------------------------------------------------------
	public void keyReady(char key) {

		if (key == ' ')
			return;
		time = System.currentTimeMillis();
		// Collection begins only when an 'A' arrives while the buffer is empty, and after that
		// every non-space key is stored.
		if (ReadDataLen != 0 || key == 'A') { // ***** A=CHACK BYTE
			try {

				recognizeredText += key; // 키값이 들어오면 text를 1씩 증가한다.
				readcharData[ReadDataLen++] = (byte) key; 

			} catch (Exception e) {
				e.printStackTrace();
				recognizeredText = "";
				ReadDataLen = 0;
			}
			// *****2번째 바이트에서 STX가 인식되지 않는 경우 카드 다시 스와이핑
			if (ReadDataLen != 1 && ReadDataLen < 3 && readcharData[1] != 0x41) { // ***** A=CHACK BYTE
				recognizeredText = "";
				ReadDataLen = 0;
			}
		}

	}
	//-------------------------------------------------------------------------
	public int procTextcardNum() {
		int returnvalue = 1;
		byte[] desMsr = CommManager.JNImsrControlMsrTextCardNumDecrypt(0, readcharData, ReadDataLen, CommonUtil.CurrentActivity);
		// A zero first byte from the native call means the decrypt failed.
		if (desMsr[0] == 0) { // ***** DECRYPT 실패시
			returnvalue = -1;
		} else {
			String strMsrData = new String(desMsr);
			strMsrData = strMsrData.trim();  // ***** textcardnum 을 뽑아냄.
			TabK_TextCardNum = strMsrData;
			// On delay models the number is held by DelayTabThread. Otherwise it is sent at once.
			// In both cases ReadTextCardNumInd becomes 1, so procEncMsrData does not send its own
			// card data or a short-frame ReRead.
			if(DelayModel == true){
				delayTabThread = new DelayTabThread();
				delayTabThread.start();
			} else {
				msgEvent2.raiseEvent(this, new MsgEventArgs(strMsrData)); // ***** textcardnum 전송
			}
			ReadTextCardNumInd = 1;
		}

		return returnvalue;
	}	
	//-------------------------------------------------------------------------
	public int procEncMsrData() {
		int returnvalue = 1; 

		recognizeredText = "";

		for(int i=0; i < ReadDataLen; i++){

			// Maps '#' to 'F' and '*' to 'E' in place before the buffer goes to the native call,
			// so recognizeredText holds the mapped text. For example, "AA*1#" becomes "AAE1F".
			switch(readcharData[i]){
			case 0x23: readcharData[i] = 0x46; break;
			case 0x2A: readcharData[i] = 0x45; break;
			}
			recognizeredText += (char)readcharData[i];
		}

		// Frames of 20 bytes or fewer are never sent for decryption. One containing "ABCD" asks
		// for a re-read and returns 1, and any other such frame is dropped and returns -1.
		if(ReadDataLen <= 20 && recognizeredText.indexOf("ABCD") >= 0){ // ***** ABCD 값을 보내면 강제로 복호화 실패 메세지.

			if(ReadTextCardNumInd == 0){
				msgEvent2.raiseEvent(this, new MsgEventArgs("ReRead"));
			}

			recognizeredText = "";
			ReadDataLen = 0;
			returnvalue = 1;

		} else
			if(ReadDataLen <= 20){		

				recognizeredText = "";
				ReadDataLen = 0;
				returnvalue = -1;

			} else {//------------------------------------------------------------------------------------------- 
				// The success path sends the data only when no text card number was sent before,
				// clears that flag for the next card, stops the session, and then reports
				// completion.
				byte[] desMsr = CommManager.JNImsrControlSaveMsrData(0, readcharData, ReadDataLen, CommonUtil.CurrentActivity, 2); 

				if (desMsr[0] == 0) { // ***** 실패

					Define.CustomLog.e("DECRYPT ERROR", "Reading Continue"); 

					returnvalue = -1;

					if(recognizeredText.indexOf("AAE02EABCDE") >= 0){			
						msgEvent2.raiseEvent(this, new MsgEventArgs("ReRead"));
					} // ***** end of if

					recognizeredText = "";
					ReadDataLen = 0;

				} else { // ***** 성공하면

					String strMsrData = new String(desMsr);
					strMsrData = strMsrData.trim();  // ***** 문자형식으로 바꿈
					Define.CustomLog.e("Track2 DESC Data_2: ", String.format("     length %d", strMsrData.length()));
					if(ReadTextCardNumInd == 0){
						msgEvent2.raiseEvent(this, new MsgEventArgs(strMsrData));
					}

					ReadTextCardNumInd = 0;
					recognizeredText = "";
					ReadDataLen = 0;

					stop();

					msgEvent2.raiseEvent(this, new MsgEventArgs("ENC CARD RECEIVE")); // ***** 카드읽기 완료

				} //------------------------------------------------------------------------------------------------
			}

		return returnvalue;
	}
	//-------------------------------------------------------------------------
	public int retRunData(int Ind) {

		int retStatus = 1;
		// Every call resets readerVer to 0, including calls that only raise display events, such
		// as the one from the key sender.
		readerVer = 0;

		Define.CustomLog.e("Track2 Data_2: ", String.format("     %s", recognizeredText));

		switch (Ind) { 

		case Define.MSR_DATA_RECEIVE_START:        // *****C 받은경우 카드 인식 시작 메세지 전송
			msgEvent2.raiseEvent(this, new MsgEventArgs("C"));
			break;
		case Define.MIC_MSR_POWER_DOWN:  // ***** ICCARD CHECK 요청
			setKeySendStat(1);
			break;
		case Define.MIC_MSR_POWER_UP:
			setKeySendStat(2);// ***** ICCARD CHECK 완료 (ICC 신호 없음)
			break;
		case Define.MIC_MSR_RELEASE:   
			msgEvent2.raiseEvent(this, new MsgEventArgs("MIC RELEASE"));
			stop();
			break;
		case Define.MIC_MSR_RECONNECT:  
			msgEvent2.raiseEvent(this, new MsgEventArgs("RECONNECT"));
			break;
		case Define.MIC_MSR_KEY_SEND:
			msgEvent2.raiseEvent(this, new MsgEventArgs("DISPLAYKEYSEND"));
			break;
		case Define.MIC_MSR_CARDREAD_REQ_DISPLAY:
			msgEvent2.raiseEvent(this, new MsgEventArgs("DISPLAYCARDREAD"));				
			break;
		case Define.MIC_MSR_CLEAR_BUFFER: // ***** MSR
		case Define.MSR_READER_DETECT: // ***** READER VER/BATT PER


			// This runs on the raw text, before any '#' or '*' mapping.
			if(recognizeredText.indexOf("*02*ABCD") >= 0){ 
				msgEvent2.raiseEvent(this, new MsgEventArgs("ReRead"));
			}

			if(Ind == Define.MSR_READER_DETECT) { // ***** 리더기 상태값 체크
				int nPos = recognizeredText.indexOf("AABC"); 
				int nCD = recognizeredText.indexOf("**#CD**");
				// Fewer than 10 characters from "AABC" to the end (18 with a CD field), or fewer
				// than 10 from the CD marker, discards the reply, and the status stays 1.
				if((nPos > 0 && (nPos + (nCD > 0 ? 18 : 10)) > recognizeredText.length()) || (nCD > 0 && (nCD + 10) > recognizeredText.length())) { 
					recognizeredText = "";
					ReadDataLen = 0;

					break; 
				} // ***** end of if

				int nProcess = 0;
				int nPCount	= 0;
				char[] cProcess = new char[5];
				char[] cBattery = new char[5];

				nProcess = recognizeredText.indexOf("AA00B"); 

				if(nProcess > 0) { // ***** 1차 버전	
					recognizeredText.getChars(nProcess + 5, nProcess + 7, cProcess, 0); 
					// Only the second digit after "AA00B" becomes the version, so "AA00B03" gives
					// 3. Both characters must be digits, or the version becomes 0.
					nPCount = (cProcess[1] - 48) * 1;

					if((cProcess[0] - 48) >= 0 && (cProcess[0] - 48) <= 9 && (cProcess[1] - 48) >= 0 && (cProcess[1] - 48) <= 9) {
						readerVer = nPCount;

					} else {
						readerVer = 0;

					} // ***** end of if
				} // ***** end of if(AA 00 B)	

				int nCDPos = nCD; 

				if(nCDPos > 0) { // *****3차 버전, CD 확장 데이터	
					CDflag = true;
					showflag = true;
					// The two characters at +8 and +9 from the marker form a two-digit version, so
					// "**#CD**x12" gives 12. A non-digit in either place gives 6.
					recognizeredText.getChars(nCDPos + 8, nCDPos + 10, cProcess, 0); 
					nPCount = 0;
					nPCount += (cProcess[0] - 48) * 10;
					nPCount += (cProcess[1] - 48) * 1;

					if((cProcess[0] - 48) >= 0 && (cProcess[0] - 48) <= 9 && (cProcess[1] - 48) >= 0 && (cProcess[1] - 48) <= 9) {
						readerVer = nPCount;
					} else {
						// ***** 숫자가 아닌 경우 버전값을 6으로
						readerVer = 6;
					} // ***** end of if	

				} else { // ***** CD ASCII 값이 없는 경우
					CDflag = false;
				} // ***** end of if(** # CD **)	

				nProcess = recognizeredText.indexOf("AABC"); 

				if(nProcess > 0) {	
					// ***** CD 확장 데이터가 있으면 배터리 값 위치가 뒤로 밀림
					if(nCDPos > 0){
						// Four battery digits are read, located 14 characters after "AABC" when a
						// CD field is present and 4 after it otherwise.
						recognizeredText.getChars(nProcess + 14, nProcess + 18, cBattery, 0);
					} else {
						recognizeredText.getChars(nProcess + 4, nProcess + 8, cBattery, 0); 
					}

					int nBattery = 0;
					nBattery += (cBattery[0] - 48) * 1000;
					nBattery += (cBattery[1] - 48) * 100;
					nBattery += (cBattery[2] - 48) * 10;
					nBattery += (cBattery[3] - 48) * 1;

					int readermodel;
					// Versions below 2 are told apart by frame shape: text starting "AAA" and
					// ending "BBB" is model 5, and anything else is model 1.
					if(readerVer >= 2) {
						readermodel = readerVer;
					} else {
						String readerFindBlueString = recognizeredText.substring(0 , 3);

						// *****리더기 읽기
						if(readerFindBlueString.equals("AAA") == true
								&& recognizeredText.substring(recognizeredText.length() - 3 , recognizeredText.length() ).equals("BBB") == true )
						{
							readermodel = 5;
						} else {
							readermodel = 1;
						}

					}

					// showflag is only ever set to true, so after the first reply with a CD field,
					// replies without one stop updating BAT_VER and the plain battery value.
					if(showflag == true && CDflag == true){
						Define.BAT_VER = String.valueOf(readermodel);  
					} 
					if(showflag == false){ 
						Define.BAT_VER = String.valueOf(readermodel);  
					} 
					if((readermodel == 2 || readermodel == 3) && nBattery / 100 == 0) {
						alertflag = false; 
					}
					readerBattValue = (nBattery / 100);
					if(showflag == true && CDflag == true){ 
						readerBattPer = readerBattValue; 
					} 
					if(showflag == false){ 
						readerBattPer = readerBattValue; 
					}

					// Worked example: battery digits "4185" give nBattery 4185, so readerBattValue
					// is 41 and the remainder is 85. Model 4 or higher meets 41 < 47 and 85 ≥ 80,
					// and model 2 or 3 meets 41 < 45 and 85 ≥ 35, so either way readerBattPer
					// becomes 99.
					if((readermodel > 3 && (nBattery / 100 < 47) && (nBattery % 100 >= 80))) {
						readerBattPer = 99;
					} 

					if((readermodel == 2 || readermodel ==3) && ((nBattery/100) < 45) && (nBattery % 100 >= 35)) {
						readerBattPer = 99;  
					}

				} else {
					readerBattPer = 99;

					if(Define.BAT_VER.equals("0")){
						Define.BAT_VER = String.valueOf(readerVer);
					}

				} // ***** end of if

				msgEvent2.raiseEvent(this, new MsgEventArgs("DISPLAYBATTERY"));
				// This releases the 2-second wait in AndroidAudioDevice_Data.writeSamples, so the
				// key sequence follows.
				ReaderReadyComplete = true;

				// Without "AABC" the battery array stays zeros, so the result is -2. It is 0 only
				// when the first two battery characters are digits.
				if (cBattery[0] >= 0x30 && cBattery[0] <= 0x39 && cBattery[1] >= 0x30 && cBattery[1] <= 0x39) { 
					retStatus = 0;
				} else { 
					retStatus = -2;
				}	
			} // ***** 리더기 상태값 끝

			// Both the clear-buffer and reader-detect cases empty the buffers here, unless the
			// length guard above exited earlier.
			recognizeredText = "";
			ReadDataLen = 0;

			break;
		case Define.MSR_TEXT_CARDINFO_RECEIVE:// *****TextCardNum 97에서 98로 구분함 
			retStatus = procTextcardNum(); // ***** TextCardNum 처리
			break;
		default: 
			retStatus = procEncMsrData(); // ***** data 처리
			break;
		}
		return retStatus;
	}
	//-------------------------------------------------------------------------
	public void setKeySendStat(int Ind){
		this.KeySendState = Ind;
	}
	//-------------------------------------------------------------------------
	public int getKeySendStat(){
		return this.KeySendState;
	}    
	//-------------------------------------------------------------------------
	public int getReaderBattPer() {
		return readerBattPer;
	}
	//-------------------------------------------------------------------------
	public class DelayTabThread  extends Thread {

		public void run() {

			// Polls every 100 ms until 60 bytes are read or stop() interrupts it. ReadDataLen is
			// static and is reset to 0 by the record handlers.
			while(ReadDataLen < 60){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Sends the number stored by procTextcardNum. An interrupt during the wait returns
			// without sending anything.
			msgEvent2.raiseEvent(this, new MsgEventArgs(TabK_TextCardNum));
		}
	}
}
