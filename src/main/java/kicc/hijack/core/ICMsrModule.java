/*
 * Drives a card reader plugged into the phone's audio jack. Commands are framed in hex by the
 * native KiccModule, played out through AudioReceiver, and replies come back through the
 * AudioReceiver callback to mHandler for parsing. All state is static, and the step field orders
 * the exchange: reader info (0x11), card wait (0x14), IC data (0x15), PIN (0x16) and final data
 * (0x17). Android Handlers provide the timers, resends and watchdogs, and mHandler2 polls reader
 * presence to start or stop audio. Before reading, a speed check scans transmit and receive
 * settings and stores the chosen ones in shared preferences. setOnReaderDataCb must run before
 * onReaderStart, because most paths call the callback without a null check.
 */
package kicc.hijack.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kicc.module.KiccModule;

import kr.co.zendero.easycheckDirect.CommonUtil;
import kr.co.zendero.easycheckDirect.R;
import kr.co.zendero.easycheckDirect.ShopInfo;
import kr.co.zendero.easycheckDirect.SmartCcmsMain;

/**
 * Every field the protocol uses is static, so all instances share one reader session; only the
 * received-frame copies below are per instance.
 */
public class ICMsrModule {

	/********************************************************
	 * Debug, Delay, Interval Define
	 ********************************************************/
	static final int DEBUG_FALSE = 0x00;
	static final int DEBUG_TRUE = 0x00;

	/**
	 * Each delay is paired with sampling 8, 16 or 32 whenever AudioReceiver.setFactor sets the
	 * phone's transmit factor.
	 */
	static final int DELAY_8 = 110;
	static final int DELAY_16 = 210;
	static final int DELAY_32 = 500;
	
	/**
	 * Reader transmit intervals, one per sampling mode, sent as four-digit decimal fields in the
	 * speed-set (0x10), reader-info (0x11) and auth (0x02) commands.
	 */
	static final int HIJACK_TX_INTERVAL_8 = 36;
	static final int HIJACK_TX_INTERVAL_16 = 37;
	static final int HIJACK_TX_INTERVAL_32 = 39;

	static final int HIJACK_DELAY_8 = 350;
	static final int HIJACK_DELAY_16 = 700;
	static final int HIJACK_DELAY_32 = 900;
	
	/**
	 * mVol is the stream's maximum, forced while the reader is present; nVol is the volume read at
	 * registration and restored by onReaderStop.
	 */
	static int mVol, nVol;
	/**
	 * Hex of the last framed command; message 90 retransmits it after a NAK-style code, an ACK
	 * timeout or an inversion flip.
	 */
	static String lastCommand;
	/**
	 * Last received frame as continuous hex. mHandler case 1 reads the three bytes logged as CMD,
	 * GCD and JCD at chars 8-14, and the payload from char 14 up to the last 6 chars.
	 */
	static String data_hex2;
	static Context nowContext;
	private static AudioManager audioManager;
	private static AudioReceiver _audioReceiver;
	private static ICMsrFactorManager icMsrFactorManager;
	private static OnReaderDataCb myCallback;
	private static SharedPreferences icmsrini;
	private static SharedPreferences secini;
	private static SharedPreferences.Editor editor;
	private static SharedPreferences.Editor editor2;
	private static Toast toast;

	/********************************************************
	 * Speed Check
	 ********************************************************/
	public static int MODE_READ = 1;
	public static int MODE_SPEED_KNOWN = 2;
	public static int MODE_SPEED_UNKNOWN = 3;
	public static int MODE_AUTH = 4;
	public static int MODE_READSPEED = 5;
	public static int MODE_READAUTH = 6;

	private static int commMode = MODE_READ;
	/**
	 * Position 1..24 in the speed scan. setSpeedUnknown maps SpeedCnt % 4 to the two flag digits,
	 * and SpeedCnt 5 and 9 switch receive sampling to 16 and 32.
	 */
	private static int SpeedCnt = 1;
	/**
	 * SpeedMode is the receive sampling being tried. pSpeedMode and pSpeedDelay are the phone's
	 * transmit factor. pSetSpeedMode is the value given to setSpeed.
	 */
	private static int SpeedMode = 8;
	private static int pSpeedMode = 8;
	private static int pSpeedDelay = DELAY_8;
	private static int pSetSpeedMode = 8;
	/**
	 * Set after any 0x16 reply handled at step 9, whatever its response code.
	 */
	public static boolean recv16 = false;
	public static boolean micStartFlag = false;
	static boolean resumeFlag = false;
	/**
	 * Protocol stage: 1 info requested, 2 info ok, 3 key sent, 4 key exchanged, 5 waiting for a
	 * card, 6 card read, 7 IC data requested, 8 IC data received, 9 PIN sent, 10 PIN accepted, 11
	 * final data requested, 12 final data received. Most reply types are parsed only at their
	 * matching step.
	 */
	private static int step = 0;
	public static boolean successflag = false;
	public static boolean successflag15 = false;
	public static boolean successflag16 = false;
	/**
	 * Remaining PIN tries, read from an FF reply to 0x16 as two ASCII digits (tens, units).
	 */
	public static int retrycount = 0;
	/**
	 * Cleared by onWriteEnd when a command goes out; set when the ACK message 6 arrives, which
	 * stops ackTimer resends.
	 */
	private static boolean ackflag = false;
	private static boolean authTimerFlag = false;
	/**
	 * Counts ackTimer expiries. A valid frame or an ACK resets it; reaching 3 reports onCommError.
	 */
	private static int notRecvCnt = 0;
	/**
	 * Delay in milliseconds for resend and 0x14 restart messages.
	 */
	private static int s_delay = 50;
	public static boolean failflag = false;
	static boolean PinOption = false;
	static int CardOption = 1;
	static boolean MSapply = true;
	/**
	 * Reader identity, filled from the 0x02 auth reply or the 0x17 final reply and sent to the key
	 * download calls.
	 */
	static String modelcode, firmware, Serial, protocolver, authinfo;
	static int bat = 0;
	static String batver = "";
	static boolean setVolFlag = false;
	/**
	 * Key hex taken from a 0x15 reply for PIN handling; empty when the reply carries none.
	 */
	public static String ekeyhex;
	/**
	 * PinOnOffType is the PIN type from a 0x15 reply. PinCount holds the decoded count, 99 when
	 * parsing fails and 98 for type 2.
	 */
	public static int PinOnOffType;
	public static int PinCount;
	public static int pinknum;
	/**
	 * True when the last accepted 0x14 reply reported an IC card instead of magnetic data.
	 */
	static boolean _ICflag = false;

	/**
	 * Per-instance copies of the last frame: data_hex uses three chars per byte ("xx "), data_str
	 * is the text form passed in by AudioReceiver.
	 */
	String data_hex;
	String data_str;
	int datalen;
	boolean flag = false;
	
	/**
	 * err17flag and err17msg are set when a 0x17 reply reports FF, F6 or F7, and cleared each time
	 * getCardInfo17 sends a new request.
	 */
	public static boolean isErr17flag() {
		return err17flag;
	}

	public static String getErr17msg() {
		return err17msg;
	}

	/********************************************************
	 * Data Read
	 ********************************************************/
	private static String readerInverse = "0";
	/**
	 * Reader-side factors sent in the 0x11 and 0x02 payloads; loaded from preferences and replaced
	 * when a speed is saved.
	 */
	private static int readerInterval = HIJACK_TX_INTERVAL_8;
	private static int readerSampling = 8;

	private static int audio_sendfreq = 44100;
	private static int audio_recvfreq = 44100;
	
	/**
	 * Recording mode string from preferences, passed unchanged to startAudioIO.
	 */
	private static String recodingMode = "0";

	/**
	 * "1" once a speed setting has been saved; in MODE_READ, any other value makes DataSendStart
	 * run a speed check before reading.
	 */
	private static String settingflag = "0";
	/**
	 * Sent as a digit in the 0x14 request, and reused by PowerReset when it restarts the reader.
	 */
	private static int mTransType = 0;

	private static String IC_Appname = "";
	private static String signal = "";

	/**
	 * PkThread sets PkMakeFlag once a key pair exists. PkMsg holds the amount hex that PkMakeTimer
	 * sends together with the public key.
	 */
	static boolean PkMakeFlag = false;
	static String PkMsg = "";
	/**
	 * Hex halves of the key pair from JNIgetKiccMakePK, used to decrypt 0x15 card data and PIN
	 * keys.
	 */
	private static String prvhex, pubhex;
	private static PkThread pkThread;

	/********************************************************
	 * Reader Check
	 ********************************************************/
	private static int MicCheck = 0;
	/**
	 * RRCheckCnt counts 2.5-second watchdog ticks without a 0x14 reply. RRRecvCnt counts
	 * keep-alives on two device models. PowerResetCnt counts automatic restarts.
	 */
	private static int RRCheckCnt = 0;
	private static int RRRecvCnt = 0;
	private static int PowerResetCnt = 0;
	private static String err17msg;
	private static boolean err17flag;
	
	public static int getMicCheck() {
		return MicCheck;
	}

	/**
	 * Main dispatcher on the looper of the thread that first loads the class. Message 1 parses
	 * data_hex2, 0 sends 0x14, 10 the speed packet, 11 reader info; 12, 13, 21 and 22 build
	 * commands; 6 handles an ACK, 99 finishes, 90 resends, and 223 flips inversion and then
	 * resends.
	 */
	public static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Needs nowContext, so setOnReaderDataCb must have run before any message arrives.
			Vibrator vibe = (Vibrator) nowContext.getSystemService(Context.VIBRATOR_SERVICE);
			SimpleDateFormat formater = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
			Date current = new Date();
			String smsg = "";
			String time = formater.format(current);
			String recvData = null;
			switch (msg.what) {

			case 0:

				getMSRReady14();
				break;
			case 1:
				try {
					// Strips the 7-byte header (14 hex chars) and the 3-byte trailer (6 hex
					// chars). A 20-byte frame of 40 chars leaves chars 14..34, a 10-byte payload.
					// A frame under 10 bytes throws here, and the message is dropped.
					recvData = data_hex2.substring(14, data_hex2.length() - 6).toUpperCase(Locale.US);
				} catch (Exception e) {
					break;
				}
				if (data_hex2.length() < 14) {
					return;
				}
				Loge("@@@@@@@@@@@@@@", "==========================");
				Loge("@@@@@@@@@@@@@@", "CMD : 0x" + data_hex2.substring(8, 10).toUpperCase(Locale.US));
				Loge("@@@@@@@@@@@@@@", "GCD : 0x" + data_hex2.substring(10, 12).toUpperCase(Locale.US));
				Loge("@@@@@@@@@@@@@@", "JCD : 0x" + data_hex2.substring(12, 14).toUpperCase(Locale.US));
				Loge("@@@@@@@@@@@@@@", "==========================");
				String RespCode;

				// Only FB/11 frames are handled; the third byte selects the reply type, and its
				// first payload byte is the response code.
				if (data_hex2.substring(8, 10).toUpperCase(Locale.US).equals("FB")
						&& data_hex2.substring(10, 12).toUpperCase(Locale.US).equals("11")) {

					// 0x02 auth reply layout after the code: model 4 bytes, firmware 4, serial 12,
					// protocol version 2, one byte logged as track, then key info kept as hex.
					if (data_hex2.substring(12, 14).toUpperCase(Locale.US).equals("02")) {
						RespCode = recvData.substring(0, 2);
						if (RespCode.equals("00")) {
							// Clearing the flag and the pending timeout stops authTimer from
							// reporting failure while the key downloads run.
							authTimerFlag = false;
							authTimer.removeMessages(0);
							myCallback.onGetStep(commMode, 1);

							String RData = recvData.substring(2, 10);
							RData = new String(CommonUtils.dbHexToByteArray(RData));
							modelcode = RData;

							RData = recvData.substring(10, 18);
							RData = new String(CommonUtils.dbHexToByteArray(RData));
							firmware = RData;

							RData = recvData.substring(18, 42);
							RData = new String(CommonUtils.dbHexToByteArray(RData));
							Serial = RData;

							RData = recvData.substring(42, 46);
							RData = new String(CommonUtils.dbHexToByteArray(RData));
							protocolver = RData;

							RData = recvData.substring(48);
							authinfo = RData;
							Loge("************", "모델코드 : " + modelcode);
							Loge("************", "버전 : " + firmware);
							Loge("************", "시리얼번호 : " + Serial);
							Loge("************", "프로토콜버전 : " + protocolver);
							Loge("************", "수신 Track : " + recvData.substring(46, 48));
							Loge("************", "암호키정보 : " + recvData.substring(48));

							// sendTPK blocks on its download and, on success, goes straight on to
							// sendPK.
							sendTPK();
						}
					} else if (data_hex2.substring(12, 14).toUpperCase(Locale.US).equals("03")) {
						RespCode = recvData.substring(0, 2);
						if (RespCode.equals("00")) {
							myCallback.onGetStep(commMode, 2);
							Loge("!!!!!!!!!!!!!", "TPK Success!!");

							sendPK();
						}
					} else if (data_hex2.substring(12, 14).toUpperCase(Locale.US).equals("04")) {
						RespCode = recvData.substring(0, 2);
						if (RespCode.equals("00")) {
							myCallback.onGetStep(commMode, 3);
							Loge("!!!!!!!!!!!!!", "PK Success!!");
							myCallback.onReaderMsg("인증이 완료되었습니다.");
							myCallback.onAuthStop(1);
							if (commMode == MODE_READAUTH) {
								commMode = MODE_READ;
								mHandler.sendEmptyMessageDelayed(11, 300);
							}

						}

					} else if (data_hex2.substring(12, 14).toUpperCase(Locale.US).equals("0A")) {
						RespCode = recvData.substring(0, 2);
						if (RespCode.equals("00")) {
							Loge("!!!!!!!!!!!!!", "Success!!");
							myCallback.onAuthStop(1);

						} else {
							Loge("!!!!!!!!!!!!!", "Fail!!");
							myCallback.onAuthStop(1);
						}
					} else if (data_hex2.substring(12, 14).toUpperCase(Locale.US).equals("10")) {

						RespCode = recvData.substring(0, 2);
						if (RespCode.equals("00")) {
							if (recvData.substring(2, 4).equals("30")) {
								setHandler.removeMessages(0);
								setHandler.sendEmptyMessageDelayed(0, 2000);
								Loge("@@@@@@@@@@@@@@@@@@@", "OK");
								setHandler.sendEmptyMessageDelayed(1, 100);
							} else if (recvData.substring(2, 4).equals("31")) {
								setHandler.removeMessages(0);

								// The interval and sampling fields are decimal digits carried
								// directly in the hex text, just as setSpeedUnknown sends them, so
								// "0036" parses to 36. The inverse fields are single ASCII bytes.
								String pI = new String(CommonUtils.dbHexToByteArray(recvData.substring(4, 6)));
								String pSB = String.valueOf(pSpeedMode);
								String rI = new String(CommonUtils.dbHexToByteArray(recvData.substring(6, 8)));
								String rItv = recvData.substring(8, 12);

								String rSB = recvData.substring(12, 16);

								String pVol = "15";
								int ReaderMode = Integer.parseInt(rSB);
								Loge("@@@@@@@@@@@@@@@@@@@", "SAVE OK");
								readerInverse = rI;
								readerInterval = Integer.parseInt(rItv);
								readerSampling = Integer.parseInt(rSB);
								// Persists the reader and phone factors, both frequencies, the
								// fixed volume "15" and the current signal type.
								icMsrFactorManager.setIni(rSB, rI, pSB, pI, String.valueOf(audio_sendfreq),
										String.valueOf(audio_recvfreq), "0", rItv, pVol,
										icmsrini.getString("SIG", "Sin"));
								settingflag = "1";
								// A successful save resets the persisted count of failed speed
								// checks.
								editor2.putInt("trycnt", 0);
								editor2.commit();
								myCallback.onReaderMsg("속도가 설정되었습니다.( " + ReaderMode + " )");
								SpeedCnt = 1;
								myCallback.onSpeedCheckStop(1);
								// Receive inversion follows the reader's inverse flag, so later
								// frames decode with the polarity just saved.
								if (rI.equals("0")) {
									AudioReceiver.setReverse(false);
								} else {
									AudioReceiver.setReverse(true);
								}
								if (commMode == MODE_READSPEED) {
									commMode = MODE_READ;
									mHandler.sendEmptyMessageDelayed(11, 300);
								}
							}
						}

					} else if (data_hex2.substring(12, 14).toUpperCase(Locale.US).equals("11")) {

						backflag = false;
						if (step == 1) {
							RespCode = recvData.substring(0, 2);
							if (RespCode.equals("00")) {
								step = 2;
								myCallback.onGetStep(commMode, step);
								Loge("ICTEST", "ED944 Version : "
										+ new String(CommonUtils.dbHexToByteArray(recvData.substring(2, 10))));
								batver = new String(CommonUtils.dbHexToByteArray(recvData.substring(2, 10)));
								Loge("ICTEST", "Serial : "
										+ new String(CommonUtils.dbHexToByteArray(recvData.substring(10, 34))));
								String serial = new String(CommonUtils.dbHexToByteArray(recvData.substring(10, 34)));
								Loge("ICTEST", "HOST 공개키버전 : "
										+ new String(CommonUtils.dbHexToByteArray(recvData.substring(34, 42))));
								String HostPKVer = recvData.substring(34, 42);
								Loge("ICTEST", "배터리 : "
										+ new String(CommonUtils.dbHexToByteArray(recvData.substring(42, 46))));
								bat = Integer.parseInt(new String(CommonUtils.dbHexToByteArray(recvData.substring(42, 46))));

								// A host key version of four ASCII zeros means no key is loaded
								// yet. The session switches to READAUTH and starts 0x02 auth;
								// otherwise it goes on to the 0x14 card wait.
								if (HostPKVer.equals("30303030")) {
									commMode = MODE_READAUTH;
									authTimerFlag = false;
									myCallback.onAuthStart();
									setHandler.sendEmptyMessageDelayed(2, 300);
								} else {

									mHandler.sendEmptyMessageDelayed(0, s_delay);
								}
								myCallback.onGetBat(bat, batver, serial);
								RRCheckCnt = 0;
								// Starts the RRHandler watchdog, which restarts the reader when
								// 0x14 replies stop arriving.
								RRHandler.sendEmptyMessageDelayed(0, 2000);
							}

						}
					} else if (data_hex2.substring(12, 14).toUpperCase(Locale.US).equals("12")) {

						// The 0x12 key-exchange reply is accepted only before step 4, so a
						// repeated reply cannot move the step backwards.
						if (step < 4) {
							RespCode = recvData.substring(0, 2);
							if (RespCode.equals("00")) {
								step = 4;
								myCallback.onGetStep(commMode, step);
								myCallback.onExchangePKend();
								mHandler.sendEmptyMessageDelayed(0, s_delay);
							}
						}

					} else if (!data_hex2.substring(12, 14).toUpperCase(Locale.US).equals("13")) {
						if (data_hex2.substring(12, 14).toUpperCase(Locale.US).equals("14")) {

							// Any 0x14 reply proves the reader is alive and resets the watchdog
							// count, even outside step 5.
							RRCheckCnt = 0;
							if (step == 5) {

								RespCode = recvData.substring(0, 2);
								// FF carries EUC-KR error text. When decoding leaves it empty, a
								// fixed rejection message is used.
								if (RespCode.equals("FF")) {
									String errormsg = "";
									try {
										errormsg = new String(CommonUtils.dbHexToByteArray(recvData.substring(2)),
												"EUC-KR");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									if (errormsg.length() < 1) {
										errormsg = "거래거절\n카드 확인 요망";
									}
									myCallback.on14Error(errormsg);
								} else if (RespCode.equals("F5")) {
									if (recvData.substring(2, 4).equals("02")) {
										vibe.vibrate(200);
										myCallback.onReaderMsg("카드를 다시 읽어주세요.");
									} else if (recvData.substring(2, 4).equals("03")) {
										myCallback.onICDetectStart();
									} else if (recvData.substring(2, 4).equals("04")) {
										vibe.vibrate(200);
										myCallback.onReaderMsg("IC 카드를 다시 꽽아 주세요.");
									} else if (recvData.substring(2, 4).equals("05")) {
										vibe.vibrate(200);
										myCallback.onByICCard();
									} else if (recvData.substring(2, 4).equals("06")) {
										// A keep-alive pushes the watchdog tick back to 2.5
										// seconds.
										RRHandler.removeMessages(0);
										RRHandler.sendEmptyMessageDelayed(0, 2500);
										String modelname = Build.MODEL;
										// Drops the model string's last character. On the two
										// listed model prefixes, every second keep-alive resets
										// audio input through message 815.
										modelname = modelname.substring(0, modelname.length() - 1);
										if (modelname.equals("LG-F180") || modelname.equals("LG-F200")) {
											RRRecvCnt += 1;
											if (RRRecvCnt % 2 == 0) {
												RRRecvCnt = 0;
												mHandler.sendEmptyMessage(815);
											}
										}
									} else if (recvData.substring(2, 4).equals("01")) {
										vibe.vibrate(200);        
										myCallback.onReaderMsg(recvData.substring(4));
									}

								} else {

									// 00 means a card was read. A second byte of "32" (ASCII '2')
									// marks an IC card; anything else is magnetic track data.
									if (RespCode.equals("00")) {
										RRHandler.removeMessages(0);
										vibe.vibrate(400);
										step = 6;
										myCallback.onGetStep(commMode, step);
										if (recvData.substring(2, 4).equals("32")) {
											_ICflag = true;
											myCallback.onICDetectComplete("");

										} else {
											_ICflag = false;
											if (recvData.length() >= 10) {
												String EncType = recvData.substring(4, 6);
												String carddata = recvData.substring(6);

												Loge("@@@@@@@@", "carddata    : " + carddata);

												String deccarddata = "";
												// "30" means plain text. Otherwise the layout is: 4
												// decimal digits for the block length in bytes, then
												// track length, key index and IV index bytes, then
												// ciphertext. With length 40, the ciphertext is
												// chars 10..84 (37 bytes), because the length
												// includes the three index bytes.
												if (EncType.equals("30")) {
													deccarddata = new String(CommonUtils.dbHexToByteArray(carddata))
															.trim();
												} else {
													int encdatalen = Integer.parseInt(carddata.substring(0, 4));
													int tracklen = CommonUtils.Hex2ToInt(carddata.substring(4, 6));
													int tmpkeyindex = CommonUtils.Hex2ToInt(carddata.substring(6, 8));
													int tmpivindex = CommonUtils.Hex2ToInt(carddata.substring(8, 10));
													String deccarddata1 = CommonUtil
															.dbByteArrayToHex(CommonUtil.decryptTextwithIdx(
																	tmpkeyindex, tmpivindex, carddata.substring(10,
																			encdatalen * 2 + 10 - 6)));
													String deccarddata2 = new String(KiccModule
															.JNIgetMsrUnCompress(deccarddata1, deccarddata1.length() * 2));

													deccarddata = new String(CommonUtils.dbHexToByteArray(
															deccarddata2.replaceAll("00", "")));

													// Padding with forty '0' characters lets the cut to
													// tracklen + 2 succeed even when decryption returns
													// less; tracklen 37 keeps 39 characters.
													deccarddata += "0000000000000000000000000000000000000000";
													deccarddata = deccarddata.substring(0, tracklen + 2);

												}

												Loge("@@@@@@@@", "carddata    : " + carddata);

												Loge("@@@@@@@@", "deccarddata    : " + deccarddata);

												// The text after "2:" up to "=" is the displayed
												// card number. MsrProcess then sends the 0x17 final
												// request, and onGetScratchCardNo gets everything
												// after "2:".
												if (deccarddata.indexOf("=") > 0) {
													MsrProcess(deccarddata.substring(deccarddata.indexOf("2:") + 2,
															deccarddata.indexOf("=")));
												} else {
													MsrProcess(deccarddata.substring(deccarddata.indexOf("2:") + 2));
												}
												myCallback.onGetScratchCardNo("M",
														deccarddata.substring(deccarddata.indexOf("2:") + 2));
											} else {
												// A payload under 10 hex chars cannot hold card
												// data, so the user is asked to read again and 0x14
												// is re-sent at once.
												myCallback.onReaderMsg("카드를 다시 읽어주세요.");
												mHandler.sendEmptyMessageDelayed(0, 0);
											}
										}
									}
								}

							}

						} else if (data_hex2.substring(12, 14).toUpperCase(Locale.US).equals("15")) {
							if (step == 7) {

								// Any 0x15 reply at step 7 stops the ten-second Timer15 timeout.
								Timer15.removeMessages(0);

								RespCode = recvData.substring(0, 2);

								if (RespCode.equals("00")) {
									step = 8;
									myCallback.onGetStep(commMode, step);
									successflag15 = true;
									String carddata, deccarddata;
									int posendcarddata;
									String EncType = recvData.substring(2, 4);
									// "32" means the payload is encrypted to the phone key pair.
									// After "|" it holds: 4 decimal digits n, 2n hex of card text,
									// 40 hex of app name, then optional PIN type, 20 hex PIN
									// array, 32 hex key and 4 hex PIN count.
									if (EncType.equals("32")) {

										String rsadata = new String(KiccModule.JNIgetDecPosMsrData(pubhex, prvhex,
												recvData.substring(4)));
										rsadata = rsadata.substring(rsadata.indexOf("|") + 1);
										if (rsadata.length() < 4) {
											String errormsg = "거래거절\n암호화키 교환 실패";
											myCallback.onIcError(errormsg);
										} else {
											int noencdatalen = Integer
													.parseInt(rsadata.substring(0, 4));
											carddata = rsadata.substring(4, noencdatalen * 2 + 4);
											deccarddata = new String(CommonUtils.dbHexToByteArray(carddata));

											// With n = 20: card data is 4..44, app name 44..84,
											// PIN type 84..86, PIN array 86..106, key 106..138,
											// count 138..142.
											int movepos = noencdatalen * 2 + 4;
											String appname = rsadata.substring(movepos, movepos + 40);
											movepos = movepos + 40;
											IC_Appname = new String(CommonUtils.dbHexToByteArray(appname));

											myCallback.onGetICCardData(
													deccarddata.substring(deccarddata.indexOf("2:") + 2),
													IC_Appname);

											myCallback.onGetScratchCardNo("C",
													deccarddata.substring(deccarddata.indexOf("2:") + 2));

											int PinType = 0;
											if (rsadata.length() > movepos) {
												PinType = Integer.parseInt(new String(CommonUtils
														.dbHexToByteArray(rsadata.substring(movepos, movepos + 2))));
											}
											movepos += 2;
											if (PinType > 0) {
												String PinArr = "";
												if (rsadata.length() >= movepos + 20) {
													PinArr = rsadata.substring(movepos, movepos + 20);
												}
												movepos += 20;

												String deskey = "";
												if (rsadata.length() >= movepos + 32) {
													deskey = rsadata.substring(movepos, movepos + 32);
												}
												movepos += 32;

												ekeyhex = deskey;
												myCallback
														.onGetPinArray(new String(CommonUtils.dbHexToByteArray(PinArr)));

												PinOnOffType = PinType;
												if (PinType == 1) {
													try {

														// The count is two ASCII digits, tens then units:
														// bytes '1' and '2' give 12. A short or bad field
														// gives 99.
														PinCount = Integer.parseInt(new String(
																CommonUtils.dbHexToByteArray(
																		rsadata.substring(movepos, movepos + 2)))) * 10;
														PinCount += Integer.parseInt(new String(
																CommonUtils.dbHexToByteArray(rsadata.substring(movepos + 2,
																		movepos + 4))));
													} catch (Exception e) {
														PinCount = 99;
													}

												} else if (PinType == 2) {
													PinCount = 98;
												}

											}

										}

									} else {
										// Plain "30" data: chars 4..72 (34 bytes), with the first
										// 2 bytes skipped when decoding. Encrypted data has the
										// same layout as 0x14, shifted 4 chars. With encdatalen
										// 40, ciphertext is 14..88 and the app name starts at 88.
										if (EncType.equals("30")) {
											carddata = recvData.substring(4, 72);
											deccarddata = new String(CommonUtils.dbHexToByteArray(carddata.substring(4)))
													.trim();
											posendcarddata = 72;
										} else {
											carddata = recvData.substring(4);
											int encdatalen = Integer.parseInt(recvData.substring(4, 8));
											int tracklen = CommonUtils.Hex2ToInt(recvData.substring(8, 10));
											int tmpkeyindex = CommonUtils.Hex2ToInt(recvData.substring(10, 12));
											int tmpivindex = CommonUtils.Hex2ToInt(recvData.substring(12, 14));
											carddata = recvData.substring(14, encdatalen * 2 + 14 - 6);
											posendcarddata = encdatalen * 2 + 14 - 6;

											String deccarddata1 = CommonUtil.dbByteArrayToHex(
													CommonUtil.decryptTextwithIdx(tmpkeyindex, tmpivindex,
															carddata));
											String deccarddata2 = new String(KiccModule.JNIgetMsrUnCompress(
													deccarddata1, deccarddata1.length()));

											deccarddata = new String(
													CommonUtils.dbHexToByteArray(deccarddata2.replaceAll("00", "")));
											deccarddata += "0000000000000000000000000000000000000000";
											deccarddata = deccarddata.substring(0, tracklen + 2);
											deccarddata = deccarddata.substring(deccarddata.indexOf("2:") + 2);
										}
										Loge("@@@@@@@@", "carddata    : " + carddata);
										Loge("@@@@@@@@", "deccarddata    : " + deccarddata);

										// The 20-byte app name always follows the card data;
										// onGetICCardData gets the track text after "2:" or the
										// plain text.
										String appname = recvData.substring(posendcarddata, posendcarddata + 40);
										IC_Appname = new String(CommonUtils.dbHexToByteArray(appname));

										myCallback.onGetICCardData(deccarddata, IC_Appname);

										// After the app name come: PIN type (one ASCII digit
										// byte), key number (one byte), a 16-byte PIN array, a
										// 4-digit key length, and that many key bytes, each step
										// guarded by a length check.
										int PinType = 0;
										if (recvData.length() > posendcarddata + 40) {
											PinType = Integer
													.parseInt(new String(CommonUtils.dbHexToByteArray(recvData.substring(posendcarddata + 40,
															posendcarddata + 40 + 2))));
										}
										Loge("@@@@@@@@", "PinType  : " + PinType);
										if (PinType > 0) {

											int pinKeynum = 0;
											if (recvData.length() > posendcarddata + 40 + 2) {
												pinKeynum = Integer.parseInt(
														new String(CommonUtils.dbHexToByteArray(recvData.substring(posendcarddata + 40 + 2,
																posendcarddata + 40 + 2 + 2))));
											}
											pinknum = pinKeynum;
											Loge("@@@@@@@@", "pinknum  : " + pinknum);
											String PinArr = "";
											if (recvData.length() >= posendcarddata + 40 + 2 + 2 + (16 * 2)) {
												PinArr = recvData.substring(posendcarddata + 40 + 2 + 2,
														posendcarddata + 40 + 2 + 2 + (16 * 2));
											}
											int keylen = 0;
											if (recvData.length() >= posendcarddata + 40 + 2 + 2 + (16 * 2) + 4) {
												keylen = Integer.parseInt(recvData.substring(
														posendcarddata + 40 + 2 + 2 + (16 * 2),
														posendcarddata + 40 + 2 + 2 + (16 * 2) + 4));
											}
											String tdeskey = "";
											if (recvData.length() >= posendcarddata + 40 + 2 + 2 + (16 * 2) + 4
													+ (keylen * 2)) {
												tdeskey = recvData.substring(posendcarddata + 40 + 2 + 2 + (16 * 2) + 4,
														posendcarddata + 40 + 2 + 2 + (16 * 2) + 4 + (keylen * 2));
											}
											String tdeskeydec = "";
											if (tdeskey.length() > 0) {
												// Key decryption needs the phone key pair; shorter
												// halves mean no exchange took place, which is
												// reported as a key exchange failure.
												if (pubhex.length() >= 10 && prvhex.length() >= 10) {
													tdeskeydec = new String(
															KiccModule.JNIgetDecPosMsrData(pubhex, prvhex, tdeskey));
													tdeskeydec = tdeskeydec
															.substring(tdeskeydec.indexOf("|") + 1);

												} else {
													String errormsg = "거래거절\n암호화키 교환 실패";
													myCallback.onIcError(errormsg);
												}
											}
											String deskey = "";
											// Takes the key-number-th 32-char slice, counting from
											// 1: key number 2 takes chars 32..64 and needs at
											// least 64 chars.
											if (pinKeynum > 0 && pinKeynum * 32 <= tdeskeydec.length()) {
												deskey = tdeskeydec.substring((pinKeynum - 1) * 32, pinKeynum * 32);
											}

											ekeyhex = deskey;
											if (deskey.length() > 0) {
												// The native result is "length|hex". The decoded PIN
												// array is passed on only when the length is
												// positive.
												String decKey = new String(
														KiccModule.JNIgetDecPosMsrDataD3(deskey, PinArr));

												Loge("@@@@@@@@", "decKey  : " + decKey);
												int pinlen = Integer
														.parseInt(decKey.substring(0, decKey.indexOf("|")));
												if (pinlen > 0) {
													String pinarr = new String(CommonUtils
															.dbHexToByteArray(decKey.substring(decKey.indexOf("|") + 1)));
													myCallback.onGetPinArray(pinarr.trim());
												}
											}

										}
									}

								} else if (RespCode.equals("FF")) {
									String errormsg = "";
									try {
										errormsg = new String(CommonUtils.dbHexToByteArray(recvData.substring(2)),
												"EUC-KR");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									if (errormsg.length() < 1) {
										errormsg = "거래거절\n카드 확인 요망";
									}
									myCallback.onIcError(errormsg);

								} else if (RespCode.equals("F6")) {

									String errormsg = "Phone KEY가 없음";
									myCallback.onIcError(errormsg);

								} else if (RespCode.equals("F7")) {
									String errormsg = "";
									if (PinOption) {
										errormsg = "Phone KEY가 틀림";

									} else {
										errormsg = "추후 서비스 예정\n다른 카드를 사용하세요.";
									}
									myCallback.onIcError(errormsg);
								}
							}

						} else if (data_hex2.substring(12, 14).toUpperCase(Locale.US).equals("16")) {

							// 0x16 PIN reply at step 9. 00 advances to step 10; FF holds the
							// remaining tries as two ASCII digits.
							if (step == 9) {
								RespCode = recvData.substring(0, 2);
								if (RespCode.equals("00")) {
									step = 10;
									myCallback.onGetStep(commMode, step);
									successflag16 = true;
								} else if (RespCode.equals("FF")) {
									successflag16 = false;

									retrycount = Integer
											.parseInt(
													new String(
															CommonUtils.dbHexToByteArray(recvData.substring(2, 4))))
											* 10;
									retrycount += Integer
											.parseInt(new String(
													CommonUtils.dbHexToByteArray(recvData.substring(4, 6))));

								}
								recv16 = true;
							}

						} else if (data_hex2.substring(12, 14).toUpperCase(Locale.US).equals("17")) {

							// 0x17 final reply at step 11. The 4 decimal digits at 14..18 give the
							// data length in bytes, and the payload must hold 18 + 2·length chars
							// or onTrack2Error fires.
							if (step == 11) {
								RespCode = recvData.substring(0, 2);
								if (RespCode.equals("00")) {
									step = 12;
									myCallback.onGetStep(commMode, step);
									int totaldatalen = Integer.parseInt(recvData.substring(14, 18));
									if (recvData.length() < totaldatalen * 2 + 18) {
										successflag = false;
										myCallback.onTrack2Error();
									} else {
										// Longer than 27 bytes: reader identity is read again from
										// the first 44 hex chars, and anything past char 46 is
										// encrypted data.
										if (totaldatalen > 27) {
											String rsadata = recvData.substring(18,
													totaldatalen * 2 + 18);
											successflag = true;
											int ipos = 0;

											String RData = rsadata.substring(0, 8);
											RData = new String(CommonUtils.dbHexToByteArray(RData));
											modelcode = RData;
											ipos += 8;

											RData = rsadata.substring(ipos, ipos + 8);
											RData = new String(CommonUtils.dbHexToByteArray(RData));
											firmware = RData;
											ipos += 8;

											RData = rsadata.substring(ipos, ipos + 24);
											RData = new String(CommonUtils.dbHexToByteArray(RData));
											Serial = RData;
											ipos += 24;

											RData = rsadata.substring(ipos, ipos + 4);
											RData = new String(CommonUtils.dbHexToByteArray(RData));
											protocolver = RData;
											ipos += 4;

											if (totaldatalen * 2 > 48) {
												// The message starts with two 0x11 characters and
												// "HP", then a 4-digit length of text plus encrypted
												// bytes, then the text.
												String PosencData = String.format("%c", 0x11);
												PosencData += String.format("%c", 0x11);
												PosencData += "HP";

												String EncData = modelcode;
												EncData += firmware;
												EncData += Serial;
												EncData += protocolver;
												String EncHexData = rsadata.substring(46);
												if (EncHexData.length() > 0) {
													EncData = EncData + "Y";
												}

												// Identity text (22 chars), "Y", 46 spaces and a
												// 2-digit counter make 71 chars. With 64 hex chars
												// (32 bytes) encrypted, the length field is "0103".
												EncData = EncData + "                                              ";

												// When stored message 20 is longer than 158 chars,
												// its counter at 156..158 goes up by one ("07"
												// becomes "08") and its tail after 158 is appended;
												// otherwise the counter starts at "01".
												if (SmartCcmsMain.msgManager.getData(20).length() > 158) {

													EncData = EncData + String.format("%02d",
															(Integer.parseInt(SmartCcmsMain.msgManager
																	.getData(20).substring(156, 158)) + 1));
													EncHexData = EncHexData + SmartCcmsMain.msgManager.getData(20)
															.substring(158);
												} else {
													EncData = EncData + "01";
												}
												PosencData = PosencData
														+ String.format("%04d", EncData.length()	+ (EncHexData.length() / 2)) + EncData;

												String posencHexData = CommonUtils
														.dbByteArrayToHexIn(PosencData.getBytes(), PosencData.length());
												posencHexData += EncHexData;

												myCallback.onGetEncData(posencHexData);
											}
										} else {
											successflag = true;
										}
									}

								} else if (RespCode.equals("FF")) {
									String errormsg = "";
									try {
										errormsg = new String(CommonUtils.dbHexToByteArray(recvData.substring(2)),
												"EUC-KR");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									if (errormsg.length() < 1) {
										errormsg = "거래거절\n카드 확인 요망";
									}
									myCallback.onIcError(errormsg);
									err17flag = true;
									err17msg = errormsg;

								} else if (RespCode.equals("F6")) {
									String errormsg = "KEY가 없음\n인증을 다시 받아 주세요.";
									myCallback.onIcError(errormsg);
									err17flag = true;
									err17msg = errormsg;

								} else if (RespCode.equals("F7")) {
									String errormsg = "KEY가 틀림\n인증을 다시 받아 주세요.";
									myCallback.onIcError(errormsg);
									err17flag = true;
									err17msg = errormsg;

								}
								// After any 0x17 reply the session finishes with message 99,
								// unless backflag is set; then it stays open and requests reader
								// info again.
								if (!backflag) {
									mHandler.sendEmptyMessageDelayed(99, 500);
								} else {
									AudioReceiver.setAudiostopflag(false);
									mHandler.sendEmptyMessageDelayed(11, 100);
								}

							}

						} else if (data_hex2.substring(12, 14).toUpperCase(Locale.US).equals("20")) {
							RespCode = recvData.substring(0, 2);
							if (RespCode.equals("00")) {
								Loge("!!!!!!!!!!!!!", "recvData : " + recvData);
								myCallback.onAuthStop(1);
							} else {
								Loge("!!!!!!!!!!!!!", "recvData : " + recvData);
								myCallback.onAuthStop(1);
							}
						}
					}
				}
				break;
			case 10:

				// Plays the speed packet that setSpeedUnknown last built.
				_audioReceiver.speedtransfer(CommonUtils.dbHexToCharArray(reqsetspeed), reqsetspeed.length() / 2);
				break;
			case 11:
				getReaderInfo11(readerInverse, readerInterval, readerSampling);
				break;
			case 12:

				// Builds a key pair and sends the public half as 0x12. Each two-digit field of
				// ddHHmmss that is 00 becomes 01, so "00120005" becomes "01120105". The result is
				// saved as PVER, which the 0x15 cancel request sends later.
				step = 3;
				myCallback.onGetStep(commMode, step);
				formater = new SimpleDateFormat("ddHHmmss", Locale.KOREA);
				String PKtime = formater.format(current);
				if (PKtime.substring(0, 2).equals("00")) {
					PKtime = "01" + PKtime.substring(2);
				}
				if (PKtime.substring(2, 4).equals("00")) {
					PKtime = PKtime.substring(0, 2) + "01" + PKtime.substring(4);
				}
				if (PKtime.substring(4, 6).equals("00")) {
					PKtime = PKtime.substring(0, 4) + "01" + PKtime.substring(6);
				}
				if (PKtime.substring(6, 8).equals("00")) {
					PKtime = PKtime.substring(0, 6) + "01";
				}
				editor.putString("PVER", PKtime);
				editor.commit();
				PKtime = new String(KiccModule.JNIgetKiccMakePK(PKtime, "10", 0));
				String PKLen = PKtime.substring(0, PKtime.indexOf("|"));
				// The native result is "L|pub?prv". L/10000 is the public key length in bytes: a
				// prefix of 1280000 gives 128, so pubhex takes 256 chars and prvhex starts one
				// separator later.
				int len1 = Integer.parseInt(PKLen) / 10000;

				String tmp = PKtime.substring(PKLen.length() + 1);

				pubhex = tmp.substring(0, len1 * 2);
				prvhex = tmp.substring(len1 * 2 + 1);

				String phonepk = new String(KiccModule.JNIsetPacketDataHex(0xFB, 0x11, 0x12,
						tmp.substring(0, len1 * 2), (len1 * 2), 0));

				_audioReceiver.transfer(CommonUtils.dbHexToCharArray(phonepk), phonepk.length() / 2);
				lastCommand = phonepk;
				break;
			case 13:
				smsg = smsg + "1";

				String reqekey = new String(KiccModule.JNIsetPacketDataHex(0xFB, 0x11, 0x13,
						CommonUtils.dbByteArrayToHexIn(smsg.getBytes(), smsg.length()), (smsg.length()) * 2, 0));

				_audioReceiver.transfer(CommonUtils.dbHexToCharArray(reqekey), reqekey.length() / 2);
				lastCommand = reqekey;
				break;
			case 6:
				// An ACK stops resends. At step 5 it means the reader is waiting, so the user is
				// prompted to read a card.
				ackflag = true;
				notRecvCnt = 0;
				ackTimer.removeMessages(0);
				Loge("@@@@@@@@@", "receive ACK");
				if (step == 5) {
					myCallback.onReaderMsg("카드를 읽어주세요");
				}
				break;

			case 43:
				if (step == 5) {
					myCallback.onReaderMsg("카드를 다시 읽어주세요");
				}
				break;
			// Ends the session: successflag is set, the callback is told, then onReaderStop
			// releases audio unless backflag is set.
			case 99:
				Loge("@@@@@@@@@@@@", "Reading Complete!!!!");
				successflag = true;
				
				if (myCallback != null) {
					myCallback.onReadingComplete();
				}
				onReaderStop();

				break;
			case 90:

				_audioReceiver.transfer(CommonUtils.dbHexToCharArray(lastCommand), lastCommand.length() / 2);

				break;
			// Flips receive inversion and resends the last command, so a frame that decoded with
			// the wrong polarity is asked for again.
			case 223:
				if (AudioReceiver.getReverse()) {
					AudioReceiver.setReverse(false);
				} else {
					AudioReceiver.setReverse(true);
				}
				mHandler.sendEmptyMessageDelayed(90, 200);
				break;
			case 15:
				mHandler.sendEmptyMessageDelayed(90, s_delay);
				break;
			case 815:
				_audioReceiver.InputReset();
				break;
			case 1515:
				// Fixed six-byte bursts: 0x15 answers an undecodable frame and 0x06 acknowledges a
				// valid one. Both are short writes, so onWriteEnd never arms ackTimer for them.
				_audioReceiver.transfer(CommonUtils.dbHexToCharArray("151515151515"), 6);
				break;
			case 6666:
				_audioReceiver.transfer(CommonUtils.dbHexToCharArray("060606060606"), 6);
				break;
			case 21:
				smsg = "0";
				smsg = smsg + "0";
				smsg = smsg + time;
				smsg = smsg + "000000000";
				smsg = smsg + "00700081";
				smsg = smsg + "1";

				// Builds a 0x15 request from fixed fields around the current 14-char time.
				String reqicddata = new String(KiccModule.JNIsetPacketDataHex(0xFB, 0x11, 0x15,
						CommonUtils.dbByteArrayToHexIn(smsg.getBytes(), smsg.length()), (smsg.length()) * 2, 0));

				_audioReceiver.transfer(CommonUtils.dbHexToCharArray(reqicddata), reqicddata.length() / 2);
				lastCommand = reqicddata;
				break;
			case 22:
				smsg = "1004      ";
				smsg = smsg + "                ";

				// Builds a 0x16 request from a fixed 26-character text.
				String reqenccarddata = new String(KiccModule.JNIsetPacketDataHex(0xFB, 0x11, 0x16,
						CommonUtils.dbByteArrayToHexIn(smsg.getBytes(), smsg.length()), (smsg.length()) * 2, 0));

				_audioReceiver.transfer(CommonUtils.dbHexToCharArray(reqenccarddata), reqenccarddata.length() / 2);
				lastCommand = reqenccarddata;
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Polls every 100 ms until PkThread has a key pair. It then sends 0x15 with the stored amount
	 * hex plus the public key, and starts the Timer15 timeout.
	 */
	public static Handler PkMakeTimer = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String tmp = "";
			switch (msg.what) {
			case 0:
				if (PkMakeFlag) {
					PkMakeTimer.removeMessages(0);
					tmp += PkMsg;
					tmp += pubhex;

					timer15cnt = 0;
					Timer15.sendEmptyMessageDelayed(0, 100);
					String reqicddata = new String(
							KiccModule.JNIsetPacketDataHex(0xFB, 0x11, 0x15, tmp, tmp.length(), 0));

					_audioReceiver.transfer(CommonUtils.dbHexToCharArray(reqicddata), reqicddata.length() / 2);
					lastCommand = reqicddata;
				} else {
					PkMakeTimer.sendEmptyMessageDelayed(0, 100);
				}

				break;
			default:
				break;
			}
		};
	};

	protected static int timer15cnt = 0;
	/**
	 * Ticks every 100 ms while step stays 7. After 100 ticks (about ten seconds) the IC request is
	 * reported as failed; once step moves on, it stops.
	 */
	public static Handler Timer15 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (step == 7 && timer15cnt < 100) {
					Timer15.sendEmptyMessageDelayed(0, 100);
					timer15cnt++;
				} else if (step == 7 && timer15cnt >= 100) {
					Timer15.removeMessages(0);
					if (myCallback != null) {
						myCallback.onIcError("거래가 실패되었습니다.");
					}
				} else {
					Timer15.removeMessages(0);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Watchdog started by the 0x11 reply. Each 2.5-second tick raises RRCheckCnt; a fourth tick
	 * with no 0x14 reply stops and restarts the reader. The third restart reports onCommError
	 * instead.
	 */
	public static Handler RRHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				if (RRCheckCnt > 2) {
					PowerResetCnt++;
					if (PowerResetCnt > 2) {
						RRHandler.removeMessages(0);
						PowerReset.removeMessages(0);
						if (myCallback != null) {
							myCallback.onCommError();
						}
					} else {
						myCallback.onReaderMsg("리더기를 재시작합니다.");
						onReaderStop();
						PowerReset.sendEmptyMessageDelayed(0, 1000);

					}

				} else {
					RRCheckCnt += 1;
					RRHandler.sendEmptyMessageDelayed(0, 2500);
				}

				break;
			default:
				break;
			}

		}
	};

	/**
	 * Restarts the reader one second after a stop, with the transaction type of the previous
	 * start.
	 */
	public static Handler PowerReset = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				onReaderStart(mTransType);
				break;
			default:
				break;
			}
		}
	};

	/********************************************************
	 * Reader Start & Stop
	 ********************************************************/
	public static Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				try {
					int readerChk = SmartCcmsMain.msrRecv.getMsrReaderChk();
					MicCheck = readerChk;
					// While the reader is present, music volume is held at its maximum.
					if (MicCheck == 1) {
						int tmpnVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						if (mVol != tmpnVol) {
							try {
								audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVol, 0);
							} catch (Exception e) {
							}
						}
					}

					// First insertion before a card is read: start audio I/O, mark the volume as
					// set, and begin the protocol for commMode.
					if (readerChk == 1 && !setVolFlag && step < 6) {
						_audioReceiver.startAudioIO(audio_sendfreq, audio_recvfreq, recodingMode);
						micStartFlag = true;
						setVolFlag = true;
						DataSendStart();

					} else if (readerChk == 0 && setVolFlag) {
						if (micStartFlag) {
							_audioReceiver.stopAudioIO();
						}
						micStartFlag = false;
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
						setVolFlag = false;

						myCallback.onGetStep(commMode, 0);
						if (step >= 6) {
							myCallback.onReaderEject();
						} else {
							if (!backflag) {
								myCallback.onReaderEject2();
							}
						}
					} else if (readerChk == 1 && !micStartFlag) {
						if (!resumeFlag) {
							_audioReceiver.startAudioIO(audio_sendfreq, audio_recvfreq, recodingMode);
							micStartFlag = true;
							DataSendStart();
						}
					} else if (readerChk == 1 && micStartFlag) {
						if (!resumeFlag) {
							DataSendStart();

						}
					}
					// resumeFlag turns true after the first poll, so the two later branches start
					// the protocol at most once per onReaderStart.
					resumeFlag = true;
					mHandler2.sendEmptyMessageDelayed(0, 100);
				} catch (NullPointerException ne) {
					Log.w("Audio", "NULL");
					mHandler2.sendEmptyMessageDelayed(0, 200);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Armed by onWriteEnd after each command. It resends while no ACK has arrived, up to the third
	 * expiry, which reports onCommError.
	 */
	public static Handler ackTimer = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				notRecvCnt += 1;
				Loge("@@@@@@@@@@@@", "nRC : " + notRecvCnt);
				if (!ackflag && notRecvCnt < 3) {
					mHandler.sendEmptyMessage(90);
				} else if (notRecvCnt == 3) {
					if (myCallback != null) {
						myCallback.onCommError();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Armed 5 seconds after a 0x02 request. It reports failure only if no successful 0x02 reply
	 * cleared authTimerFlag in the meantime.
	 */
	public static Handler authTimer = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (authTimerFlag) {
					 if(myCallback!= null){
						 myCallback.onReaderMsg	("통신 장애\n인증에 실패하였습니다.\n리더기 속도롤 확인해 주세요.");
					 }
					 if (myCallback != null) {
							myCallback.onAuthStop(0);
						}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Must run before any other call: it stores the callback, context and mode, creates the
	 * AudioReceiver and restores the saved reader and phone factors.
	 */
	public void setOnReaderDataCb(OnReaderDataCb callback, Context mContext, int mode) {
		myCallback = callback;

		nowContext = mContext;

		commMode = mode;

		audioManager = (AudioManager) nowContext.getSystemService(Context.AUDIO_SERVICE);
		nVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		_audioReceiver = new AudioReceiver();

		icmsrini = nowContext.getSharedPreferences("ICMSR.ini", Context.MODE_PRIVATE);
		secini = nowContext.getSharedPreferences("sec.ini", Context.MODE_PRIVATE);
		editor = secini.edit();
		editor2 = icmsrini.edit();
		settingflag = icmsrini.getString("set", "0");

		boolean PI = icmsrini.getBoolean("PI", false);
		int Sampling = icmsrini.getInt("pSampling", 8);
		pSpeedMode = Sampling;
		if (pSpeedMode == 8) {
			pSpeedDelay = DELAY_8;
		} else if (pSpeedMode == 16) {
			pSpeedDelay = DELAY_16;
		} else {
			pSpeedDelay = DELAY_32;
		}

		int rSampling = icmsrini.getInt("Sampling", 8);
		// Transmit starts at sampling 32 whatever was saved; DataSendStart or setSpeedUnknown set
		// the real factor later.
		AudioReceiver.setFactor(32, DELAY_32);
		AudioReceiver.setReverse(PI);

		audio_sendfreq = icmsrini.getInt("Sendfreq", 44100);
		audio_recvfreq = icmsrini.getInt("Recvfreq", 44100);

		AudioReceiver.setRecvFactor(rSampling, audio_recvfreq);
		recodingMode = icmsrini.getString("RM", "0");

		String iniRI = icmsrini.getString("RI", "0");
		int iniRIntv = icmsrini.getInt("intv", HIJACK_TX_INTERVAL_8);
		// Failed speed checks so far, kept across sessions; three in a row store a fallback
		// setting.
		trycnt = icmsrini.getInt("trycnt", 0);

		setRFactor(iniRI, iniRIntv, rSampling);

		if (icmsrini.getString("SIG", "Sin").equals("Sin")) {
			setSin(true);
		} else {
			setSin(false);
		}

		Loge("HIJACK SET", "PI : " + PI + " RI : " + iniRI + "  Sampling : " + pSpeedMode + " Delay : " + pSpeedDelay
				+ "  readerSampling : " + rSampling + "  signal : " + signal + "  Sendfreq : " + audio_sendfreq
				+ "  Recvfreq : " + audio_recvfreq);

		AudioReceiver.OnMicReaderCb ARcallback = new AudioReceiver.OnMicReaderCb() {

			@Override
			public void onGetMicReader(int len, char[] indata, String indata_str) {
				datalen = len;
				data_str = indata_str;
				data_hex = dbCharArrayToHex(indata);
				// Keeps three chars per received byte.
				data_hex = data_hex.substring(0, (datalen * 3));
				data_hex2 = CommonUtils.dbCharArrayToHexIn(indata, datalen);
				int ret = -1;
				try {
					// Native frame check. 0 is a valid frame, 6 ACK, 15 a resend request, 43 a
					// reread prompt, 223 and 125 a polarity problem, negative undecodable. An
					// exception leaves ret at -1.
					ret = KiccModule.JNIpacketAnalyze(CommonUtils.dbCharArrayToHexIn(indata, datalen).toUpperCase(Locale.US),
							datalen * 2, 0);
				} catch (Exception e) {
					myCallback.onReaderError();

				}

				if (ret == 0) {
					notRecvCnt = 0;
					if (commMode == MODE_READ || commMode == MODE_AUTH || commMode == MODE_READAUTH) {
						// At step 5, a 0x14 reply with a nonzero response code (status or error)
						// is parsed at once. Other valid frames are first answered with the 0x06
						// burst, and parsing follows from onWriteEnd.
						if (step == 5 && !data_hex2.substring(14, 16).toUpperCase(Locale.US).equals("00")) {
							mHandler.sendEmptyMessage(1);
						} else {
							mHandler.sendEmptyMessageDelayed(6666, 1);
						}
					} else {
						mHandler.sendEmptyMessage(1);
					}

				} else if (ret == 6) {
					if (commMode == MODE_READ) {
						mHandler.sendEmptyMessage(6);
					}

				} else if (ret == 15) {
					if (commMode == MODE_READ || commMode == MODE_AUTH || commMode == MODE_READAUTH) {
						mHandler.sendEmptyMessage(15);
					}

				} else if (ret == 43) {
					if (commMode == MODE_READ) {
						mHandler.sendEmptyMessage(43);
					}

				} else if (ret == 223) {
					if (commMode == MODE_READ) {
						mHandler.sendEmptyMessage(223);
					}
				} else if (ret == 125) {
					if (commMode == MODE_READ) {
						mHandler.sendEmptyMessage(223);
					}
				} else if (ret < 0) {
					if (commMode == MODE_READ) {
						mHandler.sendEmptyMessageDelayed(1515, s_delay);
					}
				}

			}

			@Override
			public void onSendMicReader(int len, char[] outdata) {
				if (commMode == MODE_READ) {
					Loge("@@@@Out", dbCharArrayToHex(outdata).substring(0, (len * 3)));
				}
			}

			@Override
			public void onWriteEnd(int len, boolean ack) {
				if (commMode == MODE_READ || commMode == MODE_AUTH || commMode == MODE_READAUTH) {

					// Writes over 18 bytes are commands, so ackTimer is armed: 5 seconds at step 7
					// or in auth modes, else 3. Shorter writes are the ACK bursts; if ack is
					// reported, the frame they answered is parsed 50 ms later.
					if (len > 18) {
						ackflag = false;
						Loge("@@@@@@@@@@@@@@@@@@@@", "Write End ===================================== : " + step);
						if (commMode == MODE_READ) {
							if (step == 7) {
								ackTimer.sendEmptyMessageDelayed(0, 5000);
							} else {
								ackTimer.sendEmptyMessageDelayed(0, 3000);
							}
						} else if (commMode == MODE_AUTH || commMode == MODE_READAUTH) {
							ackTimer.sendEmptyMessageDelayed(0, 5000);
						}
					} else {
						if (ack) {
							mHandler.sendEmptyMessageDelayed(1, 50);
						}
					}
				}
			}

			@Override
			public void onReaderError() {
				myCallback.onReaderError();
			}

			@Override
			public void oninputThreadstop() {
				mHandler.sendEmptyMessage(815);

			}

		};
		_audioReceiver.setOnMicReaderCb(ARcallback);
		pkThread = new PkThread();
	}

	/**
	 * While true, onReaderStop does nothing, a 0x17 reply requests reader info again instead of
	 * finishing, and removal before step 6 skips onReaderEject2.
	 */
	protected static boolean backflag;

	public static void setBackflag(boolean _backflag) {
		backflag = _backflag;
	}
	/**
	 * Shows the card number, then sends the final 0x17 request.
	 */
	private static void MsrProcess(String carddata) {
		myCallback.onGetDisplayCardNo(carddata);
		getCardInfo17(1, "");
	}

	/**
	 * Resets per-transaction state; the read settings PinOption aside, CardOption and MSapply stay
	 * as set.
	 */
	public static void setInitData() {
		step = 0;
		notRecvCnt = 0;
		IC_Appname = "";
		successflag = false;
		successflag15 = false;
		successflag16 = false;
		retrycount = 0;
		failflag = false;
		PinOption = false;
	}

	/**
	 * Also pushes the sampling to the receiver at the current receive frequency.
	 */
	public static void setRFactor(String rInverse, int rInterval, int rSampling) {
		readerInverse = rInverse;
		readerInterval = rInterval;
		readerSampling = rSampling;
		AudioReceiver.setRecvFactor(rSampling, audio_recvfreq);

	}

	/**
	 * Only 1 turns PIN mode on. That sends "1" as the first 0x14 field and makes getICCardInfo15
	 * wait for a key pair.
	 */
	public void setPinOption(int pin) {

		if(pin == 1){
			PinOption = true;
		}else{
			PinOption = false;
		}
	}
	
	/**
	 * Values other than 2 and 3 fall back to 1; the value becomes the second character of the 0x14
	 * request.
	 */
	public void setCardOption(int type) {

		if(type == 2){
			CardOption = 2;
		}else if(type == 3){
			CardOption = 3;
		}else{
			CardOption = 1;
		}
	}
	
	public void setMSapply(int type) {
		if(type == 1){
			MSapply = true;
		}else{
			MSapply = false;
		}
	}

	static int trycnt;

	public static String getAppName() {
		return IC_Appname;
	}

	/**
	 * Records the signal name used when speed settings are saved, and passes the choice to
	 * AudioReceiver.
	 */
	public static void setSin(boolean sig) {
		if (sig) {
			signal = "Sin";
		} else {
			signal = "Signum";
		}
		AudioReceiver.setSin(sig);
	}

	/**
	 * setSpeedUnknown uses this as the transmit sampling, and DataSendStart uses it to pick the
	 * scan timeout.
	 */
	public static void setSpeed(int spd) {
		pSetSpeedMode = spd;
	}

	/**
	 * Resets the session and starts the presence poll at once; the protocol itself begins when
	 * mHandler2 sees the reader.
	 */
	public static void onReaderStart(int transType) {
		step = 0;
		myCallback.onGetStep(commMode, step);
		resumeFlag = false;
		CommonUtil.MsrReaderType = 5;

		setInitData();
		AudioReceiver.setAudiostopflag(false);
		mTransType = transType;

		successflag15 = false;
		successflag16 = false;
		retrycount = 0;
		icMsrFactorManager = new ICMsrFactorManager(nowContext);

		SpeedCnt = 1;
		// Speed-check modes start the scan at receive sampling 8; MODE_SPEED_UNKNOWN also resets
		// both frequencies to 44100.
		if (commMode == MODE_SPEED_KNOWN) {
			SpeedMode = 8;
			pSpeedMode = 32;
		} else if (commMode == MODE_SPEED_UNKNOWN) {

			SpeedMode = 8;
			pSpeedMode = 32;
			audio_sendfreq = 44100;
			audio_recvfreq = 44100;
		}

		mHandler2.sendEmptyMessageDelayed(0, 0);
		Loge("@@@@@@@@@@@@@@", "R START");
	}

	/**
	 * MODE_READ with a saved speed requests reader info after 400 ms; without one it switches to
	 * READSPEED and scans. Speed modes wait 5.5, 10.5 or 15.5 s, depending on pSetSpeedMode,
	 * before the first tick. MODE_AUTH sends 0x02 after 1 s.
	 */
	public static void DataSendStart() {
		if (commMode == MODE_READ) {
			SpeedMode = 8;
			successflag = false;
			if (settingflag.equals("1")) {
				AudioReceiver.setFactor(pSpeedMode, pSpeedDelay);
				mHandler.sendEmptyMessageDelayed(11, 400);
			} else {
				AudioReceiver.setFactor(8, DELAY_8);

				commMode = MODE_READSPEED;
				myCallback.onSpeedCheckStart();
				setHandler.sendEmptyMessageDelayed(0, 5500);
			}
		} else if (commMode == MODE_SPEED_KNOWN || commMode == MODE_SPEED_UNKNOWN) {
			myCallback.onSpeedCheckStart();
			if (pSetSpeedMode == 8) {
				setHandler.sendEmptyMessageDelayed(0, 5500);

			} else if (pSetSpeedMode == 16) {
				setHandler.sendEmptyMessageDelayed(0, 10500);
			} else {
				setHandler.sendEmptyMessageDelayed(0, 15500);
			}

		} else if (commMode == MODE_AUTH) {
			AudioReceiver.setFactor(pSpeedMode, pSpeedDelay);
			authTimerFlag = false;
			myCallback.onAuthStart();
			setHandler.sendEmptyMessageDelayed(2, 1000);
		}
		
		
		Loge("@@@@@@@@@@@@@@", "D START");
	}

	/**
	 * Does nothing while backflag is set. Otherwise it cancels every pending message that would
	 * restart traffic, stops audio, restores the volume and stops PkThread.
	 */
	public static void onReaderStop() {
		if (!backflag) {

			RRHandler.removeMessages(0);
			AudioReceiver.setAudiostopflag(true);
			mHandler.removeMessages(0);
			mHandler.removeMessages(1);
			mHandler.removeMessages(6);
			mHandler.removeMessages(10);
			mHandler.removeMessages(6666);

			mHandler2.removeMessages(0);
			ackTimer.removeMessages(0);
			setHandler.removeMessages(0);
			setHandler.removeMessages(1);
			setHandler.removeMessages(2);
			authTimer.removeMessages(0);
			PkMakeTimer.removeMessages(0);
			if (micStartFlag) {
				_audioReceiver.stopAudioIO();
				
				try {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nVol, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				setVolFlag = false;
			}
			micStartFlag = false;
			pkThread.stopThread();

			Loge("@@@@@@@@@@@@@@", "R STOP");
			myCallback.onBatRemove();
			

		}

	}

	/**
	 * Payload: inverse as one ASCII byte in hex, then interval and sampling as 4 decimal digits,
	 * with out-of-range values replaced by defaults. Inverse "1", interval 36, sampling 8 give
	 * "3100360008". Arms the 5-second auth timeout.
	 */
	protected static void getReaderInfo02() {
		String smsg = "";
		if (readerInverse.equals("1")) {
			smsg = smsg + CommonUtils.dbByteArrayToHexIn("1".getBytes(), 1);
		} else {
			smsg = smsg + CommonUtils.dbByteArrayToHexIn("0".getBytes(), 1);
		}
		if ((0 <= readerInterval) && (readerInterval <= 9999)) {
			smsg = smsg + String.format("%04d", readerInterval);
		} else {
			smsg = smsg + String.format("%04d", HIJACK_TX_INTERVAL_8);
		}
		if ((0 <= readerSampling) && (readerSampling <= 9999)) {
			smsg = smsg + String.format("%04d", readerSampling);
		} else {
			smsg = smsg + String.format("%04d", 8);
		}
		authTimerFlag = true;
		String reqenccarddata = new String(
				KiccModule.JNIsetPacketDataHex(0xFB, 0x11, 0x02, smsg, smsg.length(), 0));
		_audioReceiver.transfer(CommonUtils.dbHexToCharArray(reqenccarddata), reqenccarddata.length() / 2);
		lastCommand = reqenccarddata;
		authTimer.sendEmptyMessageDelayed(0, 5000);
	}

	/**
	 * Same payload as getReaderInfo02, built from the given factors; it also puts the session at
	 * step 1 and resets the watchdog count.
	 */
	protected static void getReaderInfo11(String rInverse, int rInterval, int rSampling) {
		String smsg = "";

		step = 1;
		myCallback.onGetStep(commMode, step);
		RRCheckCnt = 0;
		if (rInverse.equals("1")) {
			smsg = smsg + CommonUtils.dbByteArrayToHexIn("1".getBytes(), 1);
		} else {
			smsg = smsg + CommonUtils.dbByteArrayToHexIn("0".getBytes(), 1);
		}
		if ((0 <= rInterval) && (rInterval <= 9999)) {
			smsg = smsg + String.format("%04d", rInterval);
		} else {
			smsg = smsg + String.format("%04d", HIJACK_TX_INTERVAL_8);
		}
		if ((0 <= rSampling) && (rSampling <= 9999)) {
			smsg = smsg + String.format("%04d", rSampling);
		} else {
			smsg = smsg + String.format("%04d", 8);
		}

		String icinfodata = new String(
				KiccModule.JNIsetPacketDataHex(0xFB, 0x11, 0x11, smsg, smsg.length(), 0));
		_audioReceiver.transfer(CommonUtils.dbHexToCharArray(icinfodata), icinfodata.length() / 2);
		lastCommand = icinfodata;
	}

	/**
	 * The native download returns "n|message" and needs n > 0. Field 3 is the result code, "0000"
	 * for success. The first 20 characters of field 9 go out as hex text and the rest as is, with
	 * 28 fixed characters around them, in a 0x04 command.
	 */
	protected static void sendPK() {
		ackTimer.removeMessages(0);
		String ccc = "";
		String url = "203.0.113.21";

		try {
			ccc = new String(
					KiccModule.KiccMsrPkDown(modelcode, firmware, Serial, protocolver, url, 9250, 0));
		} catch (Exception e) {
			Loge("@@@@@@", "통신에러");
		}
		// a failed download leaves no "|" separator; treat it as a communication failure
		if (ccc.indexOf("|") > 0 && Integer.parseInt(ccc.substring(0, ccc.indexOf("|"))) > 0) {
			ccc = ccc.substring(ccc.indexOf("|") + 1);

			String recvCode = new String(
					CommonUtil.dbHexToByteArray(CommonUtils.parsingMSG(ccc, 3)));

			Loge("@@@@@@@", "RecvCode : " + recvCode);
			if (recvCode.equals("0000")) {
				String tmpPK = new String(CommonUtil.dbHexToByteArray(CommonUtils.parsingMSG(ccc, 9)));
				String tmpPK1 = tmpPK.substring(0, 20);
				String tmpPK2 = tmpPK.substring(20);

				String tmpdata2 = new String(KiccModule.JNIsetPacketDataHex(0xFB, 0x11, 0x04,
						"3201" + CommonUtils.dbByteArrayToHexIn(tmpPK1.getBytes(), (tmpPK1.length()))
								+ tmpPK2 + "001020202020202020202020",
						tmpPK1.length() * 2 + tmpPK2.length() + 28, 0));
				_audioReceiver.transfer(CommonUtils.dbHexToCharArray(tmpdata2), tmpdata2.length() / 2);
			} else {
				Loge("@@@@@@@@@@@@@@@@@@", "인증실패");
				myCallback.onReaderMsg("인증에 실패하였습니다.");
				myCallback.onAuthStop(0);
			}
		} else {
			Loge("@@@@@@@@@@@@@@@@@@", "통신장애");
			myCallback.onReaderMsg("통신 장애\n인증에 실패하였습니다.");
			myCallback.onAuthStop(0);
		}
	}

	/**
	 * Same result checks as sendPK. On success it reports step 2 and calls sendPK directly, so
	 * both downloads run in one call.
	 */
	protected static void sendTPK() {
		ackTimer.removeMessages(0);
		String ccc = "";
		String ID = "";
		String url = "203.0.113.21";

		try {
			ccc = new String(KiccModule.KiccMsrTpkDown(modelcode, firmware, Serial, ID, protocolver, url,
					9250, 0));
		} catch (Exception e) {
			Loge("@@@@@@", "통신에러");
		}
		// a failed download leaves no "|" separator; treat it as a communication failure
		if (ccc.indexOf("|") > 0 && Integer.parseInt(ccc.substring(0, ccc.indexOf("|"))) > 0) {
			ccc = ccc.substring(ccc.indexOf("|") + 1);

			String recvCode = new String(
					CommonUtil.dbHexToByteArray(CommonUtils.parsingMSG(ccc, 3)));

			Loge("@@@@@@@", "RecvCode : " + recvCode);
			if (recvCode.equals("0000")) {

				myCallback.onGetStep(commMode, 2);
				Loge("!!!!!!!!!!!!!", "TPK Success!!");

				sendPK();

			} else {
				Loge("@@@@@@@@@@@@@@@@@@", "인증실패");
				myCallback.onReaderMsg("인증에 실패하였습니다.");
				myCallback.onAuthStop(0);
			}
		} else {
			Loge("@@@@@@@@@@@@@@@@@@", "통신장애");
			myCallback.onReaderMsg("통신 장애\n인증에 실패하였습니다.");
			myCallback.onAuthStop(0);
		}

	}

	/**
	 * Sends a fixed payload as a 0x0A command with the last native argument set to 1; its reply
	 * ends auth with onAuthStop(1) whatever the code.
	 */
	public static void getCardInfo0A() {
		String msg = "323231025657A3331552853A0E81C6A6661C8EE47EDD6B2F2B451F4E9BFABAB6B42C02A287E14BA2D8BD509969C9D1E7C736FC3A46607E11BD28B253BCD1A195E2453EE3BFA4533991C5D89252BFB010EBC8CFAA6279683E4805995D8F50E988CCB046E5B6B62204BB140BFB86380F10B5BB813A55F4D044E84A589D7FD02E49153A0104C10383EF633E1B8AECC8C1A708C86D50E9C9058DD2874564B58FE8A28094FCC6A1C1F956961244D2E3A143414FBC93FF08971FB47E0753F4BCE3074BFAB246CCF52527259A6075CF87476CE704723984C70FE77AFE53F61BAA6FC276F713860C3F7CD9C343DD5895F9F05061E11584DDA5D1A7886EA9F5202B4BDCDE155DE12C3A00201AF65E8BF03CEABF46279CCB47681F3030303103";
		String reqenccarddata = new String(
				KiccModule.JNIsetPacketDataHex(0xFB, 0x11, 0x0A, msg, msg.length(), 1));

		_audioReceiver.transfer(CommonUtils.dbHexToCharArray(reqenccarddata), reqenccarddata.length() / 2);
		lastCommand = reqenccarddata;
	}

	/**
	 * Sends a fixed digit string, converted to hex, as a 0x20 command.
	 */
	public static void getCardInfo20() {
		String smsg = "0020140703210101000001004007000812112";
		String msg = CommonUtils.dbByteArrayToHexIn(smsg.getBytes(), smsg.length());
		String reqenccarddata = new String(
				KiccModule.JNIsetPacketDataHex(0xFB, 0x11, 0x20, msg, msg.length(), 1));

		_audioReceiver.transfer(CommonUtils.dbHexToCharArray(reqenccarddata), reqenccarddata.length() / 2);
		lastCommand = reqenccarddata;
	}

	/**
	 * Accepted only up to step 9; pindata is sent as already-encoded hex.
	 */
	public void getCardInfo16(String pindata) {
		if (step <= 9) {
			step = 9;
			myCallback.onGetStep(commMode, step);

			String msg = pindata;

			if (pindata.length() < 1) {
				msg = "";
			}
			String reqenccarddata = new String(
					KiccModule.JNIsetPacketDataHex(0xFB, 0x11, 0x16, msg, msg.length(), 0));

			_audioReceiver.transfer(CommonUtils.dbHexToCharArray(reqenccarddata),
					reqenccarddata.length() / 2);
			lastCommand = reqenccarddata;
		}
	}

	/**
	 * Accepted only up to step 11. It clears the previous 0x17 error state before sending an empty
	 * 0x17 request.
	 */
	public static void getCardInfo17(int inFlag, String pindata) {
		if (step <= 11) {
			err17flag = false;
			err17msg = "";
			step = 11;
			myCallback.onGetStep(commMode, step);
			String msg = "";
			String reqenccarddata = new String(
					KiccModule.JNIsetPacketDataHex(0xFB, 0x11, 0x17, msg, msg.length(), 0));

			_audioReceiver.transfer(CommonUtils.dbHexToCharArray(reqenccarddata),
					reqenccarddata.length() / 2);
			lastCommand = reqenccarddata;
		}
	}

	/**
	 * Payload text: PIN flag, CardOption, stripe flag, "2", "0", the transaction type, 14-char
	 * time, 9 zero digits and the last 8 characters of the zero-padded TID. A TID of "1234"
	 * becomes "00001234", for 37 characters when the type is one digit.
	 */
	public static void getMSRReady14() {
		step = 5;
		if (myCallback != null) {
			myCallback.onGetStep(commMode, step);
		}
		String smsg = "";
		if (PinOption) {
			smsg += "1";
		} else {
			smsg += "2";
		}
		
		smsg = smsg + CardOption;
		
		if (MSapply) {
			smsg += "1";
		} else {
			smsg += "2";
		}
		
		smsg += "2";
		
		SimpleDateFormat formater = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
		Date current = new Date();
		String time = formater.format(current);

		smsg = smsg + "0";
		smsg = smsg + String.valueOf(mTransType);
		smsg = smsg + time;
		String amount = "000000000";
		smsg = smsg + amount.substring(amount.length() - 9, amount.length());
		String tid = "000000000";
		tid = tid + ShopInfo.getShopTID();
		smsg = smsg + tid.substring(tid.length() - 8, tid.length());

		String reqcarddata = new String(KiccModule.JNIsetPacketDataHex(0xFB, 0x11, 0x14,
				CommonUtils.dbByteArrayToHexIn(smsg.getBytes(), smsg.length()), (smsg.length()) * 2, 0));

		_audioReceiver.transfer(CommonUtils.dbHexToCharArray(reqcarddata), reqcarddata.length() / 2);
		lastCommand = reqcarddata;
	}

	/**
	 * Accepted only up to step 7. The amount is left-padded to 9 digits ("1004" becomes
	 * "000001004"), and longer amounts keep their last 9. In PIN mode, sending waits for the key
	 * pair through PkMakeTimer.
	 */
	public void getICCardInfo15(String Amt) {
		if (step <= 7) {
			PkMsg = "";
			step = 7;
			myCallback.onGetStep(commMode, step);

			String smsg = "";

			String amount = "000000000";
			amount = amount + Amt;
			smsg = smsg + amount.substring(amount.length() - 9, amount.length());

			String tmp = CommonUtils.dbByteArrayToHexIn(smsg.getBytes(), smsg.length());

			if (PinOption) {
				PkMsg = tmp;
				PkMakeTimer.sendEmptyMessageDelayed(0, 100);
			} else {
				String reqicddata = new String(
						KiccModule.JNIsetPacketDataHex(0xFB, 0x11, 0x15, tmp, tmp.length(), 0));
				_audioReceiver.transfer(CommonUtils.dbHexToCharArray(reqicddata),
						reqicddata.length() / 2);
				lastCommand = reqicddata;
			}
		}
	}

	/**
	 * Forces step 7. It sends "01", the time, nine zeros, the 8-char TID and PVER as hex text,
	 * then PVER again in raw form; the length counts both parts.
	 */
	public static void getICCardInfo15Cancel() {
		step = 7;
		if (myCallback != null) {
			myCallback.onGetStep(commMode, step);
		}
		SimpleDateFormat formater = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
		Date current = new Date();
		String time = formater.format(current);
		String smsg = "";

		smsg += "0";
		smsg += "1";
		smsg += time;
		String amount = "000000000";
		smsg += amount;
		String tid = "000000000";
		tid = tid + ShopInfo.getShopTID();
		smsg = smsg + tid.substring(tid.length() - 8, tid.length());
		String nowPVer = secini.getString("PVER", "00000000");
		smsg += nowPVer;

		String reqicddata = new String(KiccModule.JNIsetPacketDataHex(0xFB, 0x11, 0x15,
				CommonUtils.dbByteArrayToHexIn(smsg.getBytes(), smsg.length())
						+ secini.getString("PVER", "00000000"),
				(smsg.length()) * 2 + 8, 0));

		_audioReceiver.transfer(CommonUtils.dbHexToCharArray(reqicddata), reqicddata.length() / 2);
		lastCommand = reqicddata;
	}

	public int getStep() {
		return step;
	}

	/**
	 * Changing the step changes which replies mHandler accepts.
	 */
	public void setStep(int pstep) {
		step = pstep;
	}

	/**
	 * Writes each char's low byte as two lowercase hex digits and a space: {0x0A, 0xFF} gives "0a
	 * ff ". Null or empty input gives null.
	 */
	public static String dbCharArrayToHex(char[] msgchar) {
		if ((msgchar == null) || (msgchar.length == 0)) {
			return null;
		}
		StringBuffer sb = new StringBuffer((msgchar.length * 3));
		String sChar;

		for (int x = 0; x < msgchar.length; x++) {
			sChar = ("0" + Integer.toHexString(msgchar[x] & 0xFF) + " ");
			sb.append(sChar.substring((sChar.length() - 3)));
		}

		return sb.toString();
	}

	/**
	 * Byte version of dbCharArrayToHex, same format.
	 */
	public static String dbByteArrayToHex(byte[] msgchar) {
		if ((msgchar == null) || (msgchar.length == 0)) {
			return null;
		}
		StringBuffer sb = new StringBuffer((msgchar.length * 3));
		String sChar;

		for (int x = 0; x < msgchar.length; x++) {
			sChar = ("0" + Integer.toHexString(msgchar[x] & 0xFF) + " ");
			sb.append(sChar.substring((sChar.length() - 3)));
		}

		return sb.toString();
	}

	public static RelativeLayout mrlProgress;

	/**
	 * In MODE_READ only, maps each pair of steps to one progress image; steps above 12 leave it
	 * unchanged.
	 */
	public static void setProgress(RelativeLayout rlProgress) {
		mrlProgress = rlProgress;
		if (commMode == MODE_READ) {
			switch (step) {
			case 0:
			case 1:
			case 2:
			case 3:
				rlProgress.setBackgroundResource(R.drawable.top_progress_0);
				break;
			case 4:
			case 5:
				rlProgress.setBackgroundResource(R.drawable.top_progress_1);
				break;
			case 6:
			case 7:
				rlProgress.setBackgroundResource(R.drawable.top_progress_2);
				break;
			case 8:
			case 9:
				rlProgress.setBackgroundResource(R.drawable.top_progress_3);
				break;
			case 10:
			case 11:
				rlProgress.setBackgroundResource(R.drawable.top_progress_4);
				break;
			case 12:
				rlProgress.setBackgroundResource(R.drawable.top_progress);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Message 0 is the scan tick: it sends the next setting every 2 seconds. Once SpeedCnt passes
	 * 12, the check fails, and the third failure in a row stores a fallback. Message 1 resends the
	 * setting just heard, with flag "1". Message 2 starts auth.
	 */
	public static Handler setHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (SpeedCnt > 12) {
					toast = Toast.makeText(nowContext, "속도 설정에 실패하였습니다.\n다시 시도해 주세요", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					trycnt += 1;
					Loge("aaaa", "trycnt : " + trycnt);
					if (trycnt >= 3) {
						icMsrFactorManager.setICMSRAS(String.valueOf(pSpeedMode));
						editor2.putInt("trycnt", 0);
						editor2.commit();
						trycnt = 0;
					} else {
						editor2.putInt("trycnt", trycnt);
						editor2.commit();
					}
					SpeedCnt = 1;

					myCallback.onSpeedCheckStop(0);

				} else {
					setSpeedUnknown("0");
					setHandler.sendEmptyMessageDelayed(0, 2000);
				}
				break;
			case 1:

				// setSpeedUnknown already advanced SpeedCnt, so it steps back one to repeat the
				// acknowledged setting; a count that drops below 1 becomes 12.
				SpeedCnt -= 1;
				if (SpeedCnt < 1) {
					SpeedCnt = 12;
				}
				setSpeedUnknown("1");
				break;
			case 2:
				getReaderInfo02();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Payload text: flag, then inverse and a second digit from SpeedCnt % 4 (1 gives "00", 2 "10",
	 * 3 "01", 0 "11"), in hex, followed by interval and sampling as 4 decimal digits. SpeedCnt 6
	 * with flag "0" gives "303130", "0037" and "0016".
	 */
	public static void setSpeedUnknown(String flag) {
		pSpeedMode = pSetSpeedMode;

		String smsg = "";
		smsg = smsg + (flag + "0000").substring(0, 1);
		if ((SpeedCnt % 4 == 1) || (SpeedCnt % 4 == 3)) {

			smsg += "0";
			AudioReceiver.setReverse(false);
		} else {
			smsg += "1";
			AudioReceiver.setReverse(true);
		}
		if ((SpeedCnt % 4 == 3) || (SpeedCnt % 4 == 0)) {
			smsg += "1";
		} else {
			smsg += "0";
		}

		String msg = CommonUtils.dbByteArrayToHexIn(smsg.getBytes(), smsg.length());
		int tx_interval;
		// The first trial of a scan resets transmit to pSpeedMode's factor and receive sampling to
		// 8.
		if (SpeedCnt == 1 && flag.equals("0")) {
			SpeedMode = 8;
			if (pSpeedMode == 8) {
				AudioReceiver.setFactor(8, DELAY_8);
			} else if (pSpeedMode == 16) {
				AudioReceiver.setFactor(16, DELAY_16);
			} else {
				AudioReceiver.setFactor(32, DELAY_32);
			}
			AudioReceiver.setRecvFactor(8, 44100);
		}
		// New trials at counts 5 and 9 switch receive sampling to 16 and 32; later multiples of
		// four plus one return to 8.
		if ((SpeedCnt > 4) && (SpeedCnt % 4 == 1) && (flag.equals("0"))) {
			Loge("@@@@@@@@@@@@@", "MODE :" + SpeedMode);
			if (SpeedCnt == 5) {
				AudioReceiver.setRecvFactor(16, 44100);
				SpeedMode = 16;
			} else if (SpeedCnt == 9) {
				AudioReceiver.setRecvFactor(32, 44100);
				SpeedMode = 32;
			} else {
				AudioReceiver.setRecvFactor(8, 44100);
				SpeedMode = 8;
			}
			Loge("@@@@@@@@@@@@@", "MODE :" + SpeedMode);
		}
		if (SpeedMode == 8) {
			tx_interval = HIJACK_TX_INTERVAL_8;
		} else if (SpeedMode == 16) {
			tx_interval = HIJACK_TX_INTERVAL_16;
		} else {
			tx_interval = HIJACK_TX_INTERVAL_32;
		}
		msg = msg + String.format("%04d", tx_interval);
		msg = msg + String.format("%04d", SpeedMode);
		setSpeedProgress(SpeedCnt);
		Loge("@@@@@@@@@@@@@@@@@@@@@@@@@",
				"[" + (((SpeedCnt + 1) % 2)) + "]commtype : " + SpeedCnt + " Sampling : " + SpeedMode
						+ " Interval : " + tx_interval);
		// The packet is stored and played by mHandler message 10 200 ms later, after the receive
		// settings above are applied.
		reqsetspeed = new String(KiccModule.JNIsetPacketDataHex(0xFB, 0x11, 0x10, msg, msg.length(), 0));

		SpeedCnt += 1;
		if (SpeedCnt > 24) {
			SpeedCnt = 1;
		}
		mHandler.sendEmptyMessageDelayed(10, 200);
	}

	/**
	 * Speed progress is reported through onGetStep, with SpeedCnt in place of the protocol step.
	 */
	private static void setSpeedProgress(int speedCnt) {
		myCallback.onGetStep(commMode, speedCnt);
	}

	static String reqsetspeed;

	/**
	 * Callback for every outcome. In the shown calls, onAuthStop and onSpeedCheckStop get 0 only
	 * on failure; onAuthStop gets 1 after any 0x0A or 0x20 reply as well.
	 */
	public interface OnReaderDataCb {

		void onAuthStart();

		void onGetStep(int commMode, int step);

		void onReaderError();

		void onSpeedCheckStart();

		void onAuthStop(int resultCode);

		void onSpeedCheckStop(int resultCode);

		void onGetScratchCardNo(String cardType, String enc);

		void onGetEncData(String encData);

		void onIcError(String errormsg);

		void onGetEmvData(String emvData);

		void onByICCard();

		void onICDetectComplete(String eData);

		void onICDetectStart();

		void onGetICCardData(String CardData, String AppName);

		void onReaderEject();

		void onGetOnlinPin(String pin);

		void onExchangePKstart();

		void onExchangePKend();

		void onGetPinArray(String pinData);

		void onNeedAuth();

		void onGetBat(int readerbat, String ver, String serial);

		void onGetDisplayCardNo(String carddata);

		void onBatRemove();

		void onCommError();

		void onReaderEject2();

		void onTrack2Error();

		void on14Error(String errormsg);

		void onReaderMsg(String msg);

		void onReadingComplete();

		void onRemoveDialog();

	}

	/**
	 * Clears PkMakeFlag and starts a new key-pair thread on each call; PkMakeTimer waits for that
	 * thread.
	 */
	public void getPK() {
		PkMakeFlag = false;
		pkThread = new PkThread();
		pkThread.startThread();
		pkThread.start();

	}

	/**
	 * The first pass builds a key pair the same way as mHandler case 12. Later passes check every
	 * 100 ms and set PkMakeFlag and stop once the public key exceeds 100 hex chars.
	 */
	class PkThread extends Thread {
		private int i = 0;
		private boolean isRun = false;

		public PkThread() {
		}

		public void stopThread() {
			isRun = false;
		}

		public void startThread() {
			isRun = true;
		}

		@Override
		public void run() {
			super.run();

			while (isRun) {
				if (i == 0) {
					Date current = new Date();
					SimpleDateFormat formater2 = new SimpleDateFormat("ddHHmmss", Locale.KOREA);
					String PKtime = formater2.format(current);
					if (PKtime.substring(0, 2).equals("00")) {
						PKtime = "01" + PKtime.substring(2);
					}
					if (PKtime.substring(2, 4).equals("00")) {
						PKtime = PKtime.substring(0, 2) + "01" + PKtime.substring(4);
					}
					if (PKtime.substring(4, 6).equals("00")) {
						PKtime = PKtime.substring(0, 4) + "01" + PKtime.substring(6);
					}
					if (PKtime.substring(6, 8).equals("00")) {
						PKtime = PKtime.substring(0, 6) + "01";
					}
					editor.putString("PVER", PKtime);
					editor.commit();
					PKtime = new String(KiccModule.JNIgetKiccMakePK(PKtime, "10", 0));
					String PKLen = PKtime.substring(0, PKtime.indexOf("|"));
					int len1 = Integer.parseInt(PKLen) / 10000;

					String tmp = PKtime.substring(PKLen.length() + 1);

					pubhex = tmp.substring(0, len1 * 2);
					prvhex = tmp.substring(len1 * 2 + 1);

				} else {

					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (pubhex.length() > 100) {
						isRun = false;
						PkMakeFlag = true;
					} else {
						PkMakeFlag = false;
					}
				}

				i = i + 1;
			}

		}
	}

	/**
	 * Stops the reader and starts it again one second later with the last transaction type.
	 */
	public static void MsrPowerReset() {
		if (myCallback != null) {
			myCallback.onReaderMsg("리더기를 재시작합니다.");
		}
		onReaderStop();
		PowerReset.sendEmptyMessageDelayed(0, 1000);

	}
	
	/**
	 * Its body is empty, so the calls throughout produce no log output.
	 */
	private static void Loge(String tag, String msg) {
	}
}
