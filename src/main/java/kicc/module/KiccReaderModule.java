package kicc.module;

import android.content.Context;

import kicc.hijack.core.ICMsrFactorManager;
import kicc.hijack.core.ICMsrModule;
import kicc.msr.core.MsrKiccModule;

import kr.co.zendero.MsrFactor.KiccMsrFactorManager;
import kr.co.zendero.easycheckDirect.CommonUtil;

/**
 * KiccReaderModule<br>
 * kicc MCT MSR 또는 HCT IC Reader 또는 자재변경을 구현한 Class.<br>
 * 거래시 리더기 시작부터 종료까지 구현.<br>
 */
public class KiccReaderModule {
	private int readerType = 0;
	private int tmptrtype = 0;
	private String tmppsn = "0000000000";
	private int tmpstep = 0;
	private String tmpWcc = "A";
	private Context mcontext;
	//자재변경
	private KiccMsrFactorManager kiccMsrFactor;
	/**
	 * Static, unlike kiccMsrFactor, so destroyKiccReaderFactor on any instance clears it for all.
	 */
	private static ICMsrFactorManager icMsrFactorManager;
	//거래
	MsrKiccModule _kiccModule; //MCT
	ICMsrModule _icMsrModule; //HCT

	public interface OnKiccReaderFactorCb { //자재변경 완료 후 콜백
		/**
		 * 자재변경 API 사용 완료 후 콜백<br>
		 *
		 * @param success
		 * true=자재변경 성공<br>
		 * false=자재변경 실패
		 */
		void onEnd(boolean success);
	}

	/**
	 * Static and shared across instances, like the reader callback.
	 */
	private static OnKiccReaderFactorCb myCallback = null; //자재변경 완료 후 콜백

	public static void setOnKiccReaderFactorCb(OnKiccReaderFactorCb callback) {
		myCallback = callback;
	}

	public interface OnKiccReaderCb { //거래 진행시 콜백
		/**
		 * 리더기 초기화 시 콜백<br>
		 *
		 * @param msg
		 * 메세지<br>
		 */
		void onInit(String msg);

		/**
		 * 신용카드결제 대기 중 콜백<br>
		 *
		 * @param msg
		 * 대기 메세지<br>
		 */
		void onReadyOk(String msg);

		/**
		 * 리더에 카드 삽입 시 콜백<br>
		 */
		void onReadingStart();

		/**
		 * 리더에서 배출 시 콜백<br>
		 */
		void onReaderEject();

		/**
		 * 리더 메세지 수신<br>
		 *
		 * @param msg
		 * 리더에서 받은 데이터<br>
		 */
		void onReaderMsg(String msg);

		/**
		 * 가림모드 카드번호 콜백(카드번호를 가림처리하여 변환후 출력)<br>
		 *
		 * @param carddata
		 * 가림모드 카드번호<br>
		 */
		void onGetScratchCardNo(String type, String carddata);

		/**
		 * 암호화 데이터 수신<br>
		 *
		 * @param encdata
		 * 암호화 데이터<br>
		 */
		void onGetEncData(String encdata);

		/**
		 * 가림모드 카드번호 수신<br>
		 *
		 * @param carddata
		 * 가림모드 카드번호<br>
		 */
		void onGetDisplayCardNo(String carddata);

		/**
		 * 리더 배터리 정보 수신<br>
		 *
		 * @param readerbat
		 * 배터리 단계<br>
		 *
		 * @param ver
		 * 버전<br>
		 *
		 * @param serial
		 * 시리얼 번호<br>
		 */
		void onGetBat(int readerbat, String ver, String serial);

		/**
		 * 통신 속도 체크 시작 시 콜백<br>
		 */
		void onSpeedCheckStart();

		/**
		 * 통신 속도 체크 종료 시 콜백<br>
		 *
		 * @param flag
		 * 체크 결과<br>
		 */
		void onSpeedCheckStop(int flag);

		/**
		 * 배터리 상태 메세지 콜백<br>
		 *
		 * @param bmsg
		 * 배터리 메세지<br>
		 */
		void onReaderBatMsg(String bmsg);

		/**
		 * 리더에서 카드 배출 시 콜백<br>
		 */
		void onReaderEject2();

		/**
		 * 온라인 PIN 블럭 수신 시 콜백<br>
		 *
		 * @param onlinepinblock
		 * 온라인핀블럭<br>
		 */
		void onGetOnlinPin(String onlinepinblock);

		/**
		 * 핀패드 정보 수신 시 콜백<br>
		 *
		 * @param pinarray
		 * 핀패드버튼 문구 값<br>
		 */
		void onGetPinArray(String pinarray);

		/**
		 * IC카드 관련 콜백<br>
		 */
		void onByICCard();

		/**
		 * 다이얼로그 닫기 콜백<br>
		 */
		void onRemoveDialog();

		/**
		 * IC 카드 데이터 수신 시 콜백<br>
		 *
		 * @param carddata
		 * 카드 데이터<br>
		 *
		 * @param appname
		 * IC 애플리케이션명<br>
		 */
		void onGetICCardData(String carddata, String appname);

		/**
		 * 배터리 제거 시 콜백<br>
		 */
		void onBatRemove();

		/**
		 * 리딩 완료 시 콜백<br>
		 */
		void onReadingComplete();

		/**
		 * 인증 필요 시 콜백<br>
		 */
		void onNeedAuth();

		/**
		 * 인증 시작 시 콜백<br>
		 */
		void onAuthStart();

		/**
		 * 인증 종료 시 콜백<br>
		 *
		 * @param flag
		 * 인증 결과<br>
		 */
		void onAuthStop(int flag);

		/**
		 * 리더 오류 시 콜백<br>
		 */
		void onReaderError();

		/**
		 * 리더 통신 실패 시 콜백<br>
		 */
		void onCommError();

		/**
		 * IC 오류 발생 시 콜백<br>
		 *
		 * @param errmsg
		 * 에러 메세지<br>
		 */
		void onIcError(String errmsg);

		/**
		 * 키교환 시작 시 콜백<br>
		 */
		void onExchangePKstart();

		/**
		 * 키교환 종료 시 콜백<br>
		 */
		void onExchangePKend();

		/**
		 * IC 카드 감지 시작 시 콜백<br>
		 */
		void onICDetectStart();

		/**
		 * IC 카드 감지 완료 시 콜백<br>
		 *
		 * @param tmpAppName
		 * 애플리케이션명<br>
		 */
		void onICDetectComplete(String tmpAppName);

		/**
		 * EMV 데이터 수신 시 콜백<br>
		 *
		 * @param emvdata
		 * EMV 데이터<br>
		 */
		void onGetEmvData(String emvdata);

		/**
		 * 리더 단계 콜백<br>
		 *
		 * @param readermode
		 * 리더 모드<br>
		 *
		 * @param nowstep
		 * 현재 단계<br>
		 */
		void onGetStep(int readermode, int nowstep);

		/**
		 * 리더 에러 메세지 콜백<br>
		 *
		 * @param errormsg
		 * 에러 메세지<br>
		 */
		void on14Error(String errormsg);

		/**
		 * 리더 PSN 수신 시 콜백<br>
		 *
		 * @param psn
		 * 리더 시리얼 번호<br>
		 */
		void onGetPsn(String psn);
	}

	/**
	 * Static, so every instance shares one reader callback and the last setKiccReaderCb call wins
	 * for all of them. Every forwarder checks it for null, so events with no callback registered
	 * are dropped.
	 */
	private static OnKiccReaderCb myReaderCallback = null; //거래 진행시 콜백

	public void setKiccReaderCb(OnKiccReaderCb callback) {
		myReaderCallback = callback;
	}

	/**
	 * Maps MCT reader states to steps: 0 and 2 go to step 0, 1 to 1, 7 to 2, and 11 to 5. getStep
	 * returns this tmpstep for MCT. States 5 and 12, and any others, are ignored.
	 */
	MsrKiccModule.OnMsrReaderCb msrcallback = new MsrKiccModule.OnMsrReaderCb() {
		@Override
		public void onMsrReader(int state, String msg) {
			if (state == MsrKiccModule.STATE_INIT) {
				if (myReaderCallback != null) {
					myReaderCallback.onInit(msg);
				}
				tmpstep = 0;
				if(myReaderCallback != null){
					myReaderCallback.onGetStep(Define.MODE_824, 0);
				}
			} else if (state == MsrKiccModule.STATE_READY_OK) {
				if (myReaderCallback != null) {
					myReaderCallback.onReadyOk(msg);
				}
				tmpstep = 1;
				if(myReaderCallback != null){
					myReaderCallback.onGetStep(Define.MODE_824, 1);
				}
			} else if (state == MsrKiccModule.STATE_READER_CONNECT_FAIL) {
				if (myReaderCallback != null) {
					myReaderCallback.onReaderEject();
				}
				tmpstep = 0;
				if(myReaderCallback != null){
					myReaderCallback.onGetStep(Define.MODE_824, 0);
				}
			} else if (state == MsrKiccModule.STATE_TRY_AGAIN) {
				if (myReaderCallback != null) {
					myReaderCallback.onReaderMsg(msg);
				}
			} else if (state == MsrKiccModule.STATE_WAIT || state == MsrKiccModule.STATE_PSN_RECEIVING) {
				// 처리 없음
			} else if (state == MsrKiccModule.STATE_DATA_RECEIVING) {
				if (myReaderCallback != null) {
					myReaderCallback.onReadingStart();
				}
			} else if (state == MsrKiccModule.STATE_DATA_CHECK) {
				///데이터 받은 후 KiccModule에서 추가한 메소드(사용자취향)로 데이터를 받아서 처리.
				if (myReaderCallback != null) {
					// Dereferences _kiccModule. destroyKiccReaderModule unregisters this callback
					// before nulling the field.
					myReaderCallback.onGetDisplayCardNo(_kiccModule.getCardNo());
				}
				tmpstep = 2;
				if(myReaderCallback != null){
					myReaderCallback.onGetStep(Define.MODE_824, 2);
				}
			} else if (state == MsrKiccModule.STATE_ENC_DATA_COMPLETE) {
				///데이터 받은 후 KiccModule에서 추가한 메소드(사용자취향)로 데이터를 받아서 처리.
				if (myReaderCallback != null) {
					String track2;
					// Any tmpWcc other than the default "A" selects the point track2 instead of
					// the plain one.
					if(!tmpWcc.equals("A")){
						track2 = _kiccModule.getPointTrack2(tmpWcc);
					}else{
						track2 = _kiccModule.getTrack2();
					}
					// The same track2 string is sent both as the scratch card number with type "M"
					// and as the encrypted data.
					myReaderCallback.onGetScratchCardNo("M", track2);
					myReaderCallback.onGetEncData(track2);
					myReaderCallback.onGetPsn(_kiccModule.getPSN());
					// Step 5 is recorded only when a reader callback is registered.
					tmpstep = 5;
					if(myReaderCallback != null){
						myReaderCallback.onGetStep(Define.MODE_824, 5);
					}
				}
			} else if (state == MsrKiccModule.STATE_BATTERY_CHECK) {
				String bmsg = "";
				int bat = 0;
				// Integer.parseInt throws NumberFormatException for a non-numeric msg. The
				// thresholds match the HCT path: 99 means running without power, 46 and up is 4,
				// 44-45 is 3, 42-43 is 2, and anything lower is 1, which asks for a charge.
				int battmp = Integer.parseInt(msg);
				if (battmp == 99) {
					bat = 99;
					bmsg = "전원없이 동작중";
				} else if (battmp >= 46) {
					bat = 4;
					bmsg = "배터리 4/4";
				} else if (battmp >= 44) {
					bat = 3;
					bmsg = "배터리 3/4";
				} else if (battmp >= 42) {
					bat = 2;
					bmsg = "배터리 2/4";
				} else {
					bat = 1;
					bmsg = "배터리 1/4 충전필요";
				}
				if (myReaderCallback != null) {
					// The MCT path has no version or serial, so empty strings are passed.
					myReaderCallback.onGetBat(bat, "", "");
					myReaderCallback.onReaderBatMsg(bmsg);
				}
			}
		}
	};

	ICMsrModule.OnReaderDataCb iccallback = new ICMsrModule.OnReaderDataCb() {

		@Override
		public void onGetScratchCardNo(String type, String carddata) {
			if (myReaderCallback != null) {
				myReaderCallback.onGetScratchCardNo(type, carddata);
			}
		}

		@Override
		public void onGetOnlinPin(String onlinepinblock) {
			if (myReaderCallback != null) {
				myReaderCallback.onGetOnlinPin(onlinepinblock);
			}
		}

		@Override
		public void onGetICCardData(String carddata, String appname) {
			if (myReaderCallback != null) {
				myReaderCallback.onGetICCardData(carddata, appname);
			}
		}

		@Override
		public void onGetEncData(String encdata) {
			if (myReaderCallback != null) {
				myReaderCallback.onGetEncData(encdata);
			}
		}

		@Override
		public void onGetDisplayCardNo(String carddata) {
			if (myReaderCallback != null) {
				myReaderCallback.onGetDisplayCardNo(carddata);
			}
		}

		@Override
		public void onGetBat(int readerbat, String ver, String serial) {
			int bat = 0;
			String bmsg = "";
			// 99 must be tested first: it is also >= 46 and would otherwise map to level 4. For
			// example, 45 gives level 3, 43 gives level 2, and 41 gives level 1.
			if (readerbat == 99) {
				bat = 99;
				bmsg = "전원없이 동작중";
			} else if (readerbat >= 46) {
				bat = 4;
				bmsg = "배터리 4/4";
			} else if (readerbat >= 44) {
				bat = 3;
				bmsg = "배터리 3/4";
			} else if (readerbat >= 42) {
				bat = 2;
				bmsg = "배터리 2/4";
			} else {
				bat = 1;
				bmsg = "배터리 1/4 충전필요";
			}
			if (myReaderCallback != null) {
				myReaderCallback.onGetBat(bat, ver, serial);
				myReaderCallback.onReaderBatMsg(bmsg);
				// The serial doubles as the PSN. It is cached in tmppsn, which getPSN returns for
				// HCT, but only while a callback is registered.
				myReaderCallback.onGetPsn(serial);
				tmppsn = serial;
			}
		}

		@Override
		public void onCommError() {
			if (myReaderCallback != null) {
				myReaderCallback.onCommError();
			}
		}

		@Override
		public void onReadingComplete() {
			if (myReaderCallback != null) {
				myReaderCallback.onReadingComplete();
			}
		}

		@Override
        public void onSpeedCheckStart() {
			if (myReaderCallback != null) {
				myReaderCallback.onSpeedCheckStart();
			}
		}

		@Override
        public void onSpeedCheckStop(int flag) {
			if (myReaderCallback != null) {
				myReaderCallback.onSpeedCheckStop(flag);
			}
		}

		@Override
        public void onReaderMsg(String msg) {
			if (myReaderCallback != null) {
				myReaderCallback.onReaderMsg(msg);
			}
		}

		@Override
        public void onReaderEject2() {
			if (myReaderCallback != null) {
				myReaderCallback.onReaderEject2();
			}
		}
		@Override
        public void onReaderEject() {
			if (myReaderCallback != null) {
				myReaderCallback.onReaderEject();
			}
			// After an eject the HCT reader is started again with the trtype from the last
			// startReader call, so it keeps waiting for the next card until stopReader.
			ICMsrModule.onReaderStart(tmptrtype);
		}

		@Override
        public void onGetPinArray(String pinarray) {
			if (myReaderCallback != null) {
				myReaderCallback.onGetPinArray(pinarray);
			}
		}

		@Override
        public void onByICCard() {
			if (myReaderCallback != null) {
				myReaderCallback.onByICCard();
			}
		}

		@Override
		public void onBatRemove() {
			if (myReaderCallback != null) {
				myReaderCallback.onBatRemove();
			}
		}

		@Override
		public void onRemoveDialog() {
			if (myReaderCallback != null) {
				myReaderCallback.onRemoveDialog();
			}
		}

		@Override
		public void onNeedAuth() {
			if (myReaderCallback != null) {
				myReaderCallback.onNeedAuth();
			}
		}

		@Override
		public void onAuthStart() {
			if (myReaderCallback != null) {
				myReaderCallback.onAuthStart();
			}
		}

		@Override
		public void onAuthStop(int flag) {
			if (myReaderCallback != null) {
				myReaderCallback.onAuthStop(flag);
			}
		}

		@Override
		public void onReaderError() {
			if (myReaderCallback != null) {
				myReaderCallback.onReaderError();
			}
		}

		@Override
		public void onIcError(String errmsg) {
			if (myReaderCallback != null) {
				myReaderCallback.onIcError(errmsg);
			}
		}

		@Override
		public void onExchangePKstart() {
			if (myReaderCallback != null) {
				myReaderCallback.onExchangePKstart();
			}
		}

		@Override
		public void onExchangePKend() {
			if (myReaderCallback != null) {
				myReaderCallback.onExchangePKend();
			}
		}

		@Override
		public void onICDetectStart() {
			if (myReaderCallback != null) {
				myReaderCallback.onICDetectStart();
			}
		}
		@Override
		public void onICDetectComplete(String tmpAppName) {
			if (myReaderCallback != null) {
				myReaderCallback.onICDetectComplete(tmpAppName);
			}
		}

		@Override
		public void onGetEmvData(String emvdata) {
			if (myReaderCallback != null) {
				myReaderCallback.onGetEmvData(emvdata);
			}
		}

		// Not forwarded to OnKiccReaderCb.
		@Override
		public void onTrack2Error() {
		}

		@Override
		public void onGetStep(int readermode, int nowstep) {
			if (myReaderCallback != null) {
				myReaderCallback.onGetStep(readermode, nowstep);
			}
		}

		@Override
		public void on14Error(String errormsg) {
			if (myReaderCallback != null) {
				myReaderCallback.on14Error(errormsg);
			}
		}
	};

	/**
	 * 리더 자재변경 초기화<br>
	 *
	 * @param context 액티비티(this)<br>
	 *
	 * @param ReaderType  0: MCT 1:HCT<br>
	 */
	public void setKiccReaderFactor(Context context, int ReaderType) {
		// readerType is shared with setKiccReaderModule, so calling either one changes the branch
		// every other method takes. 0 selects MCT and any other value selects HCT.
		mcontext = context;
		readerType = ReaderType;
		if (readerType == 0) {
			kiccMsrFactor = new KiccMsrFactorManager(mcontext);
			kiccMsrFactor.setOnMsrFactorCb(msrfactorcallback);
		} else {
			icMsrFactorManager = new ICMsrFactorManager(mcontext);
			icMsrFactorManager.setOnICMsrFactorCb(icmsrfactorcallback);
		}

	}

	ICMsrFactorManager.OnICMsrFactorCb icmsrfactorcallback = new ICMsrFactorManager.OnICMsrFactorCb() {
		@Override
		public void onEnd(boolean success) {
			if (myCallback != null) {
				myCallback.onEnd(success);
			}
		}
	};
	KiccMsrFactorManager.OnMsrFactorCb msrfactorcallback = new KiccMsrFactorManager.OnMsrFactorCb() {
		@Override
		public void onEnd(boolean success) {
			if (myCallback != null) {
				myCallback.onEnd(success);
			}
		}
	};

	/**
	 * 리더 자재변경 실행<br>
	 */
	public boolean getReaderFacotr() {
		// true only means the request was issued; the result arrives through
		// OnKiccReaderFactorCb.onEnd. false means setKiccReaderFactor was not called, or the
		// factor was already destroyed.
		if ((readerType == 0 && kiccMsrFactor != null) || (readerType != 0 && icMsrFactorManager != null)) {
			if (readerType == 0) {
				kiccMsrFactor.getMSRFactorWithoutDialog(null);
			} else {
				icMsrFactorManager.getICMSRFactor(null);
			}
			return true;
		}
		return false;
	}

	/**
	 * 리더 자재변경 사용 완료시 해제<br>
	 */
	public void destroyKiccReaderFactor() {
		// Only the manager matching the current readerType is released. Its callback is cleared
		// first so a late onEnd is not delivered.
		if (readerType == 0) {
			if (kiccMsrFactor != null) {
				kiccMsrFactor.setOnMsrFactorCb(null);
			}
			kiccMsrFactor = null;
		} else {
			if (icMsrFactorManager != null) {
				icMsrFactorManager.setOnICMsrFactorCb(null);
			}
			icMsrFactorManager = null;
		}
	}

	/**
	 * 리더 모듈 초기화<br>
	 *
	 * @param context 액티비티(this)<br>
	 *
	 * @param ReaderType  0: MCT 1:HCT<br>
	 */
	public void setKiccReaderModule(Context context, int ReaderType) {
		mcontext = context;
		readerType = ReaderType;
		// Resets cached PSN, step, trtype and Wcc so values from a previous session do not carry
		// over.
		tmptrtype = 0;
		tmppsn = "0000000000";
		tmpstep = 0;
		tmpWcc = "A";
		// Only one of the two modules is non-null at a time. Every accessor below tests the one
		// matching readerType.
		if (readerType == 0) { //mct
			_icMsrModule = null;
			_kiccModule = new MsrKiccModule();
			_kiccModule.setOnMsrReaderCb(msrcallback);
			_kiccModule.setKiccModule(mcontext);
		} else {
			_kiccModule = null;
			_icMsrModule = new ICMsrModule();
			_icMsrModule.setOnReaderDataCb(iccallback, mcontext, ICMsrModule.MODE_READ);
		}
	}


	/**
	 * 신용카드결제 시작<br>
	 *
	 * @return false면 초기화 관련 문제가 있을 수도 있음..!<br>
	 */

	public boolean startReader(int trtype) {
		// trtype is kept even when false is returned, and the HCT eject handler reuses it.
		tmptrtype = trtype;
		if ((readerType == 0 && _kiccModule != null) || (readerType != 0 && _icMsrModule != null)) {
			// 1 marks normal reading. setICMSRmode uses 20 and 21, and destroyKiccReaderModule
			// resets it to 0.
			CommonUtil.CurrentActivity = Define.INPUT_CARD_ACTIVITY;
			if (readerType == 0) {
				// MCT always starts with 0 regardless of trtype.
				_kiccModule.mMsrReadStart(0);
			} else {
				ICMsrModule.onReaderStart(trtype);
			}
			return true;
		}
		return false;
	}

	/**
	 * PSN<br>
	 *
	 * @return 10자리 PSN<br>
	 */
	public String getPSN() {
		// Returns "0000000000" before initialisation. For HCT, tmppsn also stays at that value
		// until a battery report arrives.
		if (readerType == 0 && _kiccModule == null) {
			return "0000000000";
		} else if (readerType != 0 && _icMsrModule == null) {
			return "0000000000";
		} else if (readerType != 0) {
			return tmppsn;
		} else {
			return _kiccModule.getPSN();
		}
	}

	/**
	 * 현재 리더 Step<br>
	 *
	 * @return 현재 단계, 초기화되지 않았으면 0<br>
	 */
	public int getStep() {
		if ((readerType == 0 && _kiccModule == null) || (readerType != 0 && _icMsrModule == null)) {
			return 0;
		} else if (readerType != 0) {
			return _icMsrModule.getStep();
		} else {
			return tmpstep;
		}
	}

	/**
	 * 리더 Pinoption 설정<br>
	 *
	 * @param pinop<br>
	 * 1=Pin Pad ON<br>
	 * 그 외=Pin Pad Off
	 *
	 * @return false면 초기화 관련 문제가 있을 수도 있음.(MSR)<br>
	 */
	public boolean setPinOption(int pinop) {
		// Setters below this point act on HCT only. MCT always returns false.
		if ((readerType == 0 && _kiccModule == null) || (readerType != 0 && _icMsrModule == null)) {
			return false;
		} else if (readerType != 0) {
			// Any value other than 1 turns the pin pad off.
			if (pinop == 1) {
				_icMsrModule.setPinOption(1);
			} else {
				_icMsrModule.setPinOption(0);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 리더 카드 옵션 설정<br>
	 *
	 * @param cardop<br>
	 * 2, 3 또는 그 외=1<br>
	 *
	 * @return false면 초기화 관련 문제가 있을 수도 있음.(MSR)<br>
	 */
	public boolean setCardOption(int cardop) {
		if ((readerType == 0 && _kiccModule == null) || (readerType != 0 && _icMsrModule == null)) {
			return false;
		} else if (readerType != 0) {
			// Anything other than 2 or 3 is sent as 1.
			if (cardop == 2) {
				_icMsrModule.setCardOption(2);
			} else if(cardop == 3) {
				_icMsrModule.setCardOption(3);
			} else {
				_icMsrModule.setCardOption(1);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 리더 MS 적용 설정<br>
	 *
	 * @param ICapply<br>
	 * 2 또는 그 외=1<br>
	 *
	 * @return false면 초기화 관련 문제가 있을 수도 있음.(MSR)<br>
	 */
	public boolean setMSapply(int ICapply) {
		if ((readerType == 0 && _kiccModule == null) || (readerType != 0 && _icMsrModule == null)) {
			return false;
		} else if (readerType != 0) {
			// Anything other than 2 is sent as 1.
			if (ICapply == 2) {
				_icMsrModule.setMSapply(2);
			} else {
				_icMsrModule.setMSapply(1);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 리더 PK 요청<br>
	 *
	 * @return false면 초기화 관련 문제가 있을 수도 있음.(MSR)<br>
	 */
	public boolean getPK() {
		if ((readerType == 0 && _kiccModule == null) || (readerType != 0 && _icMsrModule == null)) {
			return false;
		} else if (readerType != 0) {
			_icMsrModule.getPK();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * IC 카드 정보 요청(15)<br>
	 *
	 * @param amount
	 * 금액<br>
	 *
	 * @return false면 초기화 관련 문제가 있을 수도 있음.(MSR)<br>
	 */
	public boolean getICCardInfo15(String amount) {
		if ((readerType == 0 && _kiccModule == null) || (readerType != 0 && _icMsrModule == null)) {
			return false;
		} else if (readerType != 0) {
			_icMsrModule.getICCardInfo15(amount);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * MSR 준비 요청(14)<br>
	 *
	 * @return false면 초기화 관련 문제가 있을 수도 있음.(MSR)<br>
	 */
	public boolean getMSRReady14() {
		if ((readerType == 0 && _kiccModule == null) || (readerType != 0 && _icMsrModule == null)) {
			return false;
		} else if (readerType != 0) {
			ICMsrModule.getMSRReady14();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 성공처리용 flag<br>
	 *
	 * @return ICMsrModule.successflag15<br>
	 */
	public boolean getsuccessflag15() {
		if ((readerType == 0 && _kiccModule == null) || (readerType != 0 && _icMsrModule == null)) {
			return false;
		} else if (readerType != 0) {
			// These flags and counters are static fields of ICMsrModule, so their values are
			// shared across instances.
			return ICMsrModule.successflag15;
		} else {
			return false;
		}
	}

	/**
	 * 성공처리용 flag<br>
	 *
	 * @return ICMsrModule.successflag16<br>
	 */
	public boolean getsuccessflag16() {
		if ((readerType == 0 && _kiccModule == null) || (readerType != 0 && _icMsrModule == null)) {
			return false;
		} else if (readerType != 0) {
			return ICMsrModule.successflag16;
		} else {
			return false;
		}
	}

	/**
	 * IC 카드 정보 요청(16)<br>
	 *
	 * @param pindata
	 * PIN 데이터<br>
	 *
	 * @return false면 초기화 관련 문제가 있을 수도 있음.(MSR)<br>
	 */
	public boolean getICCardInfo16(String pindata) {
		if ((readerType == 0 && _kiccModule == null) || (readerType != 0 && _icMsrModule == null)) {
			return false;
		} else if (readerType != 0) {
			_icMsrModule.getCardInfo16(pindata);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * IC 카드 정보 요청(17)<br>
	 *
	 * @param inFlag
	 * 요청 flag<br>
	 *
	 * @param pindata
	 * PIN 데이터<br>
	 *
	 * @return false면 초기화 관련 문제가 있을 수도 있음.(MSR)<br>
	 */
	public boolean getICCardInfo17(int inFlag, String pindata) {
		if ((readerType == 0 && _kiccModule == null) || (readerType != 0 && _icMsrModule == null)) {
			return false;
		} else if (readerType != 0) {
			ICMsrModule.getCardInfo17(inFlag,pindata);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 리더 IC 카드결제 PIN/Sign 설정값<br>
	 *
	 * @return<br>
	 * ICMsrModule.PinOnOffType<br>
	 * -1=리더설정오류<br>
	 */

	public int getPinOnOffType() {
		if ((readerType == 0 && _kiccModule == null) || (readerType != 0 && _icMsrModule == null)) {
			// -1 means uninitialised or MCT.
			return -1;
		} else if (readerType != 0) {
			return ICMsrModule.PinOnOffType;
		} else {
			return -1;
		}
	}

	/**
	 * PIN 입력 회수<br>
	 *
	 * @return<br>
	 * ICMsrModule.PinCount<br>
	 * -1=리더기 설정 오류<br>
	 */
	public int getPinCount() {
		if ((readerType == 0 && _kiccModule == null) || (readerType != 0 && _icMsrModule == null)) {
			return -1;
		} else if (readerType != 0) {
			return ICMsrModule.PinCount;
		} else {
			return -1;
		}
	}

	/**
	 * retry count<br>
	 *
	 * @return<br>
	 * ICMsrModule.retrycount<br>
	 * -1=리더기 설정오류<br>
	 */
	public int getRetryCount() {
		if ((readerType == 0 && _kiccModule == null) || (readerType != 0 && _icMsrModule == null)) {
			return -1;
		} else if (readerType != 0) {
			return ICMsrModule.retrycount;
		} else {
			return -1;
		}
	}

	/**
	 * recv16값 설정<br>
	 *
	 * @param flag
	 *
	 * @return false면 초기화 관련 문제가 있을 수도 있음.(MSR)<br>
	 */
	public boolean setrecv16(boolean flag) {
		if ((readerType == 0 && _kiccModule == null) || (readerType != 0 && _icMsrModule == null)) {
			return false;
		} else if (readerType != 0) {
			// Writes a static field, so the change applies to every ICMsrModule user.
			ICMsrModule.recv16 = flag;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * recv16값 받아옴<br>
	 *
	 * @return ICMsrModule.recv16<br>
	 */
	public boolean getrecv16() {
		if ((readerType == 0 && _kiccModule == null) || (readerType != 0 && _icMsrModule == null)) {
			return false;
		} else if (readerType != 0) {
			return ICMsrModule.recv16;
		} else {
			return false;
		}
	}

	/**
	 * ekeyhex 값(16진수)<br>
	 *
	 * @return ICMsrModule.ekeyhex<br>
	 */
	public String getehexkey() {
		// Returns "" for MCT, or for HCT before initialisation.
		if ((readerType == 0 && _kiccModule == null)) {
			return "";
		} else if (readerType != 0 && _icMsrModule == null) {
			return "";
		} else if (readerType != 0) {
			return ICMsrModule.ekeyhex;
		} else {
			return "";
		}
	}

	/**
	 * Wcc값 전달<br>
	 *
	 * @param Wcc<br>
	 * 사용 전 반드시 SetKiccReaderModule()초기화 필요<br>
	 *
	 * @return true면 초기화 된 상태(MSR)<br>
	 */
	public boolean setWcc(String Wcc) {
		if ((readerType == 0 && _kiccModule == null) || (readerType != 0 && _icMsrModule == null)) {
			return false;
		} else if (readerType == 0) {
			if (Wcc != null) {
				if (Wcc.trim().length() > 0) {
					return true;
				} else {
					return true;
				}
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * MCT only; HCT and uninitialised modules return "".
	 */
	public String getKeyIn(String Card, String Expire, String AppCardWcc) {
		String r = "";
		if (readerType != 0 && _icMsrModule == null) {
			r = "";
		} else if (readerType == 0 && _kiccModule == null) {
			r = "";
		} else if (readerType == 0) {
			// Routing: a non-null Expire means plain key-in. A null Expire with a non-blank
			// AppCardWcc means app card, and its track2 is returned directly. A blank AppCardWcc
			// means key-in with a null Expire. A null AppCardWcc means point key-in using tmpWcc.
			if (Expire != null) {
				_kiccModule.SetKeyIn(Card, Expire);
			} else {
				if (AppCardWcc != null) {
					if (AppCardWcc.trim().length() > 0) {
						//kicc앱카드 IN.
						_kiccModule.SetAppCardIn(Card);
						return _kiccModule.getAppCardTrack2(AppCardWcc);
					} else {
						_kiccModule.SetKeyIn(Card, Expire);
					}
				} else {
					_kiccModule.SetPointKeyIn(Card);
					_kiccModule.getPointTrack2(tmpWcc);
				}
			}
			// Every MCT branch except the app card reads its result from getTrack2.
			r = _kiccModule.getTrack2();
		} else {
			r = "";
		}
		return r;
	}

	/**
	 * 리더 종료<br>
	 */
	public boolean stopReader() {
		if ((readerType == 0 && _kiccModule != null) || (readerType != 0 && _icMsrModule != null)) {
			if (readerType == 0) {
				// The MCT module object is kept after this call. Only destroyKiccReaderModule
				// drops it.
				_kiccModule.destoryKiccModule();
			} else {
				ICMsrModule.onReaderStop();
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 리더 모듈 해제<br>
	 */
	public void destroyKiccReaderModule() {
		if (readerType == 0) { //mct
			if (_kiccModule != null) {
				_kiccModule.setOnMsrReaderCb(null);
			}
			_kiccModule = null;
		} else {
			// setBackflag(false) runs before the callback is unregistered, even when _icMsrModule
			// is already null.
			ICMsrModule.setBackflag(false);
			if (_icMsrModule != null) {
				// The callback is unregistered before the reference is dropped so late reader
				// events are not forwarded.
				_icMsrModule.setOnReaderDataCb(null, mcontext, 0);
			}
			_icMsrModule = null;
		}
		CommonUtil.CurrentActivity = Define.MAIN_ACTIVITY;
	}

	/**
	 * Checks only _icMsrModule, not readerType. The callback is registered again with the new
	 * mode: 1 is the speed check, 2 is auth, and any other value is read.
	 */
	public boolean setICMSRmode(int mode) {
		if (_icMsrModule == null) {
			return false;
		}else if(mode==1) {
			CommonUtil.CurrentActivity = Define.OPTION_SETSPEED_ACTIVITY;
			_icMsrModule.setOnReaderDataCb(iccallback, mcontext, ICMsrModule.MODE_SPEED_UNKNOWN);
		}else if(mode==2) {
			CommonUtil.CurrentActivity = Define.OPTION_READERAUTH_ACTIVITY;
			_icMsrModule.setOnReaderDataCb(iccallback, mcontext, ICMsrModule.MODE_AUTH);
		}else {
			CommonUtil.CurrentActivity = Define.INPUT_CARD_ACTIVITY;
			_icMsrModule.setOnReaderDataCb(iccallback, mcontext, ICMsrModule.MODE_READ);
		}
		return true;
	}
}
