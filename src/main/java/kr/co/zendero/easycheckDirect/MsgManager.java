package kr.co.zendero.easycheckDirect;

import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;

import kicc.hijack.core.CommonUtils;
import kicc.module.CommManager;
import kicc.module.Define;

public class MsgManager {

    public static final int TAG_HEADER 				= 1;
    public static final int TAG_TRM_DATA 			= 2;
    public static final int TAG_CARD_DATA 			= 3;
    public static final int TAG_INSTALLMENT			= 4;
    public static final int TAG_TOT_AMOUNT			= 5;
    public static final int TAG_CASH_AMOUNT			= 6;
    public static final int TAG_ORI_APPROVAL_NO		= 7;
    public static final int TAG_ORI_APPROVAL_DATE	= 8;
    public static final int TAG_PASSWORD			= 9;
    public static final int TAG_TIP					= 10;
    public static final int TAG_TAX					= 11;
    public static final int TAG_DSC_YN				= 12;
    public static final int TAG_BONUS_CARD_DATA		= 13;
    public static final int TAG_BONUS_ORI_APPROVAL_NO	= 14;	
    public static final int TAG_LOGON_1				= 15;
    public static final int TAG_LOGON_2				= 16;
    public static final int TAG_ADD_FIELD			= 17;
    public static final int TAG_SIGN				= 18;
    public static final int TAG_EMV					= 19;
    public static final int TAG_POSMSRENC			= 20;
    public static final int TAG_CARD_DATA_DB		= 21;
    public static final int TAG_APP_NAME			= 22;
    
    public static final int TAG_HEADER_R 			= 101;
    public static final int TAG_TRM_DATA_R 			= 102;
    public static final int TAG_RESPONSE_CODE		= 103;
    public static final int TAG_ACQUIRER_CODE		= 104;
    public static final int TAG_ACQUIRE_NO			= 105;
    public static final int TAG_APPROVAL_DATE		= 106;
    public static final int TAG_HOST_TXN_NO			= 107;
    public static final int TAG_APPROVAL_NO			= 108;
    public static final int TAG_TPK					= 109;
    public static final int TAG_TMK					= 110;
    public static final int TAG_ISSUER_NAME			= 111;
    public static final int TAG_M_NO				= 112;
    public static final int TAG_ACQUIRER_NAME		= 113;
    public static final int TAG_LCD_FLAG			= 114;
    public static final int TAG_LCD_MSG				= 115;
    public static final int TAG_CASH_AMOUNT_R		= 116;
    public static final int TAG_NOTICE				= 117;
    public static final int TAG_DSC_TXN_NO			= 118;
    public static final int TAG_BONUS_APPROVAL_NO	= 119;
    public static final int TAG_RECEIPT_AMOUNT		= 120;
    public static final int TAG_CARD_NO_R			= 121;
    public static final int TAG_EXPIRED_DATE		= 122;
    public static final int TAG_AD1_LINE1			= 123;
    public static final int TAG_AD1_LINE2			= 124;
    public static final int TAG_AD1_LINE3			= 125;
    public static final int TAG_AD2_LINE1			= 126;
    public static final int TAG_AD2_LINE2			= 127;
    public static final int TAG_AD2_LINE3			= 128;
    public static final int TAG_AD2_LINE4			= 129;
    public static final int TAG_SKT_INFO			= 130;
    public static final int TAG_EMV_R				= 131;

    public static final int TAG_TRANS_TYPE			= 800;
    public static final int TAG_TERMINAL_TYPE		= 801;
    public static final int TAG_AMOUNT				= 802;
    public static final int TAG_WCC					= 803;
    public static final int TAG_POINT_WCC			= 804;
    public static final int TAG_CANCEL_DATE_R       = 805;
    public static final int TAG_R_DATA              = 806;
    public static final int TAG_SIR_TIME            = 807;
    public static final int TAG_SIR_DATA            = 808;
    public static final int TAG_GPSX				= 809;
    public static final int TAG_GPSY				= 810;
    public static final int TAG_POINT_TRAN			= 811;
    public static final int TAG_CUSTOMER_CODE		= 812;
    public static final int	TAG_DISTRIBUTION_CODE	= 813;
    public static final int	TAG_SPECIAL_CODE		= 814;
    public static final int	TAG_RECEIPT_NUM			= 815;
    
    public static final int		TAG_EZPLUS_MEMBER_INPUT 		= 816;
    public static final int		TAG_EZPLUS_MEMBER_ADJUST_MODE	= 817;
    public static final int		TAG_EZPLUS_MEMBER_ADJUST_CARD 	= 818;
    public static final int		TAG_EZPLUS_MEMBER_ADJUST_PSN	= 819;
    public static final int		TAG_EZPLUS_MEMBER_ADJUST_PASSWD = 820;
    
    public static final int		TAG_AUTH_TID	= 821;
    public static final int		TAG_AUTH_BIZNUM = 822;
    
    public static final int		TAG_AUTH_ACN	= 823;
    
    
    public static final int		TAG_PINARRAY	= 851;

    
    
    
    private static String CardDataDB = "";
    private static String PosMsrEncData = "";
    private static String PINARRAY = "";
	private static String SIRLogEncData = "";
  
    private static String AppName = "";
    private static String Header = "";
    private static String TrmData = "";
    private static String CardData = "";
    private static String Installment = "";
    private static String TotalAmount = "";
    private static String CashAmount = "";
    private static String OriApprovalNo = "";
    private static String OriApprovalDate = "";
    private static String CardPassword = "";
    private static String Tip = "";
    private static String Tax = "";
    private static String DscYN = "";
    private static String BonusCardData = "";
    private static String BonusApprovalNo = "";
    private static String Logon1Info = "";
    private static String Logon2Info = "";
    private static String AdditionalInfo = "";
    private static String EmvData = "";
    private static String SignData = "";

    private static String R_Header = "";
    private static String R_TrmData = "";
    private static String R_ResponseCode = "";
    private static String R_AcqCode = "";
    private static String R_AcqNo = "";
    private static String R_ApprovalDate = "";
    private static String R_HostTxnNo = "";
    private static String R_ApprovalNo = "";
    private static String R_Tpk = "";
    private static String R_Tmk = "";
    private static String R_IssuerName = "";
    private static String R_MerchantNo = "";
    private static String R_AcqName = "";
    private static String R_LcdFlag = "";
    private static String R_LcdMsg = "";
    private static String R_CashAmount = "";
    private static String R_Notice = "";
    private static String R_DscTxnNo = "";
    private static String R_BonusApprovalNo = "";
    private static String R_ReceiptAmount = "";
    private static String R_CardNo = "";
    private static String R_Exp_Date = "";
    private static String R_Ad1Line1 = "";
    private static String R_Ad1Line2 = "";
    private static String R_Ad1Line3 = "";
    private static String R_Ad2Line1 = "";
    private static String R_Ad2Line2 = "";
    private static String R_Ad2Line3 = "";
    private static String R_Ad2Line4 = "";
    private static String R_SktInfo = "";
    private static String R_EmvData = "";
    
    private static char TrType = ' ';
    private static String InputAmount = "";
    private static String MessageType = "";
    private static String TerminalType = "";
    private static String WCC = "";
    private static String PointWcc = "";
    private static byte[] SignData1 = new byte[2048];
    private static int SignLen1 = 0;
    private static String CancelDateR = "";
    private static String RLogData = "";
    private static String SIRLogTime = "";
    private static String SIRLogData = "";
    private static String GPSx = "";
    private static String GPSy = "";
    public static int SendMsgLen = 0;
    
    private static String PointTran = "";
    private static String CustomerCode = "";
    private static String DistributionCode = "";
    private static String SpecialCode = "";
    private static String ReceiptNum = "";
    
    private static String	isEzPlusInputPhoneNum = "";
    private static String	isEzplusMemberAdjust = "";
    private static String	ezplusMemberAdjustCard = "";
    private static String	ezplusMemberAdjustPsn = "";
    private static String	ezplusMemberAdjustPasswd = "";
    
    private static String	AuthTid = "";
    private static String	AuthBiznum = "";
    
    private static boolean readingFailFlag = false;
    
    private static String	AuthAcn = "";
    
    
    
    public void initializeMsgData() {
        CardDataDB = "";
        PosMsrEncData = "";
        PINARRAY = "";
        this.readingFailFlag = false;
        AppName = "";
        Header = "";
        TrmData = "";
        CardData = "";
        Installment = "";
        TotalAmount = "";
        CashAmount = "";
        OriApprovalNo = "";
        OriApprovalDate = "";
        CardPassword = "";
        Tip = "";
        Tax = "";
        DscYN = "";
        BonusCardData = "";
        BonusApprovalNo = "";
        Logon1Info = "";
        Logon2Info = "";
        AdditionalInfo = "";
        EmvData = "";
        SignData = "";
        
        R_Header = "";
        R_TrmData = "";
        R_ResponseCode = "";
        R_AcqCode = "";
        R_AcqNo = "";
        R_ApprovalDate = "";
        R_HostTxnNo = "";
        R_ApprovalNo = "";
        R_Tpk = "";
        R_Tmk = "";
        R_IssuerName = "";
        R_MerchantNo = "";
        R_AcqName = "";
        R_LcdFlag = "";
        R_LcdMsg = "";
        R_CashAmount = "";
        R_Notice = "";
        R_DscTxnNo = "";
        R_BonusApprovalNo = "";
        R_ReceiptAmount = "";
        R_CardNo = "";
        R_Exp_Date = "";
        R_Ad1Line1 = "";
        R_Ad1Line2 = "";
        R_Ad1Line3 = "";
        R_Ad2Line1 = "";
        R_Ad2Line2 = "";
        R_Ad2Line3 = "";
        R_Ad2Line4 = "";
        R_SktInfo = "";
        R_EmvData = "";
        
        /*
         * EZPLUS 고객멤버 정보 변경 요청을 제외한 다른 거래시는 초기화
         */
        if(SmartCcmsMain.msgManager.getTrType() != Define.TRTYPE_EZPLUS_MEMBER_ADJUST_REQUEST) {
        	this.ezplusMemberAdjustCard 	= "";
        	this.ezplusMemberAdjustPsn 		= "";
        	this.ezplusMemberAdjustPasswd 	= "";
        }
        
        TrType = 32;
        InputAmount = "";
        MessageType = "";
        TerminalType = "";
        WCC = "";
        PointWcc = "";
        CancelDateR = "";
        RLogData = "";
        SIRLogTime = "";
        SIRLogData = "";
        GPSx = "";
        GPSy = "";
        SendMsgLen = 0;
        SignLen1 = 0;
        PointTran = "";
        CustomerCode = "";
        DistributionCode = "";
        SpecialCode = "";
        ReceiptNum = "";
        isEzPlusInputPhoneNum = "";
        AuthAcn = "";
        readingFailFlag = false;
        
        File fSignImg = new File(Environment.getExternalStorageDirectory(), "/KICC/sign.png");
        if (fSignImg.exists()){
            fSignImg.delete();
        }

        CommonUtil.bmpSign = null;
    }

    public void setTransType(char tr_type) {
        TrType = tr_type;
        
        switch (tr_type) {
            case Define.TRTYPE_CREDIT_APPROVAL:
                if (SmartCcmsMain._ICflag) {
                    MessageType = "I1";
                    TerminalType = "65";
                } else {
                    MessageType = "D1";
                    TerminalType = "65";
                }
                break;

            case Define.TRTYPE_CREDIT_TODAY_CANCEL:
                if (SmartCcmsMain._ICflag) {
                    MessageType = "I2";
                    TerminalType = "65";
                } else {
                    MessageType = "D2";
                    TerminalType = "65";
                }
                break;

            case Define.TRTYPE_CREDIT_CANCEL:
                if (SmartCcmsMain._ICflag) {
                    MessageType = "I4";
                    TerminalType = "65";
                } else {
                    MessageType = "D4";
                    TerminalType = "65";
                }
                break;

            case Define.TRTYPE_CREDIT_POINT_APPROVAL:
                MessageType = "d1";
                TerminalType = "65";
                break;

            case Define.TRTYPE_CREDIT_POINT_TODAY_CANCEL:
                MessageType = "d2";
                TerminalType = "65";
                break;

            case Define.TRTYPE_CREDIT_POINT_CANCEL:
                MessageType = "d4";
                TerminalType = "65";
                break;

            case Define.TRTYPE_CASH_CUSTOMER_APPROVAL:
                MessageType = "B1";
                TerminalType = "65";
                break;

            case Define.TRTYPE_CASH_CUSTOMER_CANCEL:
                MessageType = "B2";
                TerminalType = "65";
                break;

            case Define.TRTYPE_CASH_BIZ_APPROVAL:
                MessageType = "B1";
                TerminalType = "65";
                break;

            case Define.TRTYPE_CASH_BIZ_CANCEL:
                MessageType = "B2";
                TerminalType = "65";
                break;

            case Define.TRTYPE_EZPLUS_SAVE:
                MessageType = "M1";
                TerminalType = "EP";
                break;

            case Define.TRTYPE_EZPLUS_SAVE_CANCEL:
                MessageType = "M2";
                TerminalType = "EP";
                break;

            case Define.TRTYPE_EZPLUS_USE:
                MessageType = "M3";
                TerminalType = "EP";
                break;

            case Define.TRTYPE_EZPLUS_USE_CANCEL:
                MessageType = "M4";
                TerminalType = "EP";
                break;
                
            case Define.TRTYPE_EZPLUS_INQUIRY:
            	MessageType = "M8";
            	TerminalType = "EP";
            	break;
            	
            case Define.TRTYPE_CASHBAG_SAVE:
                MessageType = "M1";
                TerminalType = "OC";
                break;

            case Define.TRTYPE_CASHBAG_SAVE_CANCEL:
                MessageType = "M2";
                TerminalType = "OC";
                break;

            case Define.TRTYPE_CASHBAG_USE:
                MessageType = "M3";
                TerminalType = "OC";
                break;

            case Define.TRTYPE_CASHBAG_USE_CANCEL:
                MessageType = "M4";
                TerminalType = "OC";
                break;
                
            case Define.TRTYPE_CASHBAG_DISCOUNT:
                MessageType = "M5";
                TerminalType = "OC";
                break;
                
            case Define.TRTYPE_CASHBAG_DISCOUNT_CANCEL:
                MessageType = "M6";
                TerminalType = "OC";
                break;
                
            case Define.TRTYPE_CASHBAG_INQUIRY:
            	MessageType = "M8";
            	TerminalType = "OC";
            	break;
            	
            case Define.TRTYPE_EZPLUS_MEMBER_REGISTER:
            	MessageType = "M8";
            	TerminalType = "EA";
            	break;
            	
            case Define.TRTYPE_EZPLUS_MEMBER_INQUIRY:
            	MessageType = "M8";
            	TerminalType = "EA";
            	break;
            	
            case Define.TRTYPE_EZPLUS_MEMBER_ADJUST_CONFIRM:
            	MessageType = "M8";
            	TerminalType = "EA";
            	break;
            
            case Define.TRTYPE_EZPLUS_MEMBER_ADJUST_REQUEST:
            	MessageType = "M8";
            	TerminalType = "EA";
            	break;
            	
            case Define.TRTYPE_EZPLUS_MEMBER_REISSUE:
            	MessageType = "M8";
            	TerminalType = "EA";
            	break;
            
            default:
                MessageType = "  ";
                TerminalType = "  ";
                break;
        }
    }

    public void setSignData(byte[] data, int len) {
        System.arraycopy(data, 0, SignData1, 0, len);
        SignLen1 = len;
    }

    public void setData(int tag_id, String tag_str) {
        switch (tag_id) {
            case TAG_HEADER:
                Header = tag_str;
                break;
            case TAG_TRM_DATA:
                TrmData = tag_str;
                break;
            case TAG_CARD_DATA:
                CardData = tag_str;
                break;
            case TAG_INSTALLMENT:
                Installment = tag_str;
                break;
            case TAG_TOT_AMOUNT:
                TotalAmount = tag_str;
                break;
            case TAG_CASH_AMOUNT:
                CashAmount = tag_str;
                break;
            case TAG_ORI_APPROVAL_NO:
                OriApprovalNo = tag_str;
                break;
            case TAG_ORI_APPROVAL_DATE:
                OriApprovalDate = tag_str;
                break;
            case TAG_PASSWORD:
                CardPassword = tag_str;
                break;
            case TAG_TIP:
                Tip = tag_str;
                break;
            case TAG_TAX:
                Tax = tag_str;
                break;
            case TAG_DSC_YN:
                DscYN = tag_str;
                break;
            case TAG_BONUS_CARD_DATA:
                BonusCardData = tag_str;
                break;
            case TAG_BONUS_ORI_APPROVAL_NO:
                BonusApprovalNo = tag_str;
                break;
            case TAG_LOGON_1:
                Logon1Info = tag_str;
                break;
            case TAG_LOGON_2:
                Logon2Info = tag_str;
                break;
            case TAG_ADD_FIELD:
                AdditionalInfo = tag_str;
                break;
            case TAG_SIGN:
                SignData = tag_str;
                break;
            case TAG_EMV:
                EmvData = tag_str;
                break;
            case TAG_POSMSRENC:
                PosMsrEncData = tag_str;
                break;
            case TAG_CARD_DATA_DB:
                CardDataDB = tag_str;
                break;
            case TAG_APP_NAME:
                AppName = tag_str;
                break;
            case TAG_TRANS_TYPE:
                break;
            case TAG_TERMINAL_TYPE:
                break;
            case TAG_AMOUNT:
                InputAmount = tag_str;
                break;
            case TAG_WCC:
                WCC = tag_str;
                break;
            case TAG_POINT_WCC:
                PointWcc = tag_str;
                break;
            case TAG_CANCEL_DATE_R:
                CancelDateR = tag_str;
                break;
            case TAG_R_DATA:
                break;
            case TAG_SIR_TIME:
                break;
            case TAG_SIR_DATA:
                break;
            case TAG_GPSX:
                GPSx = tag_str;
                break;
            case TAG_GPSY:
                GPSy = tag_str;
                break;
            case TAG_POINT_TRAN:
            	PointTran = tag_str;
                break;    
            case TAG_CUSTOMER_CODE:
            	CustomerCode = tag_str;
                break;
            case TAG_DISTRIBUTION_CODE:
            	DistributionCode = tag_str;
                break;
            case TAG_SPECIAL_CODE:
            	SpecialCode = tag_str;
                break;
            case TAG_RECEIPT_NUM:
            	ReceiptNum = tag_str;
                break;
            case TAG_AUTH_TID:
            	AuthTid = tag_str;
                 break;   
            case TAG_AUTH_BIZNUM:
            	AuthBiznum = tag_str;
                 break;
            case TAG_PINARRAY:
 
                PINARRAY = tag_str;
                
                break;
                
            case TAG_EZPLUS_MEMBER_INPUT:
            	isEzPlusInputPhoneNum = tag_str;
            	
            	break;
            case TAG_EZPLUS_MEMBER_ADJUST_MODE:
            	isEzplusMemberAdjust = tag_str;
            	
            	break;
            case TAG_EZPLUS_MEMBER_ADJUST_CARD:
            	ezplusMemberAdjustCard = tag_str;
            	
            	break;
            case TAG_EZPLUS_MEMBER_ADJUST_PSN:
            	ezplusMemberAdjustPsn = tag_str;
            	
            	break;
            case TAG_EZPLUS_MEMBER_ADJUST_PASSWD:
            	ezplusMemberAdjustPasswd = tag_str;
            	
            	break;
            case TAG_AUTH_ACN:
            	AuthAcn = tag_str;
            	break;
            default:
                break;
        }
    }

    public char getTrType() {
        return TrType;
    }
    
    public void setReadingFailFlag() {
    	this.readingFailFlag = true;
    }
    
    public boolean getReadingFailFlag() {
    	return this.readingFailFlag;
    }

    public String getData(int tag_id) {
        String send_str;
        switch (tag_id) {
            case TAG_HEADER:
                send_str = Header;
                break;
            case TAG_TRM_DATA:
                send_str = TrmData;
                break;
            case TAG_CARD_DATA:
                send_str = CardData;
                break;
            case TAG_INSTALLMENT:
                send_str = Installment;
                break;
            case TAG_TOT_AMOUNT:
                send_str = TotalAmount;
                break;
            case TAG_CASH_AMOUNT:
                send_str = CashAmount;
                break;
            case TAG_ORI_APPROVAL_NO:
                send_str = OriApprovalNo;
                break;
            case TAG_ORI_APPROVAL_DATE:
                send_str = OriApprovalDate;
                break;
            case TAG_PASSWORD:
                send_str = CardPassword;
                break;
            case TAG_TIP:
                send_str = Tip;
                break;
            case TAG_TAX:
                send_str = Tax;
                break;
            case TAG_DSC_YN:
                send_str = DscYN;
                break;
            case TAG_BONUS_CARD_DATA:
                send_str = BonusCardData;
                break;
            case TAG_BONUS_ORI_APPROVAL_NO:
                send_str = BonusApprovalNo;
                break;
            case TAG_LOGON_1:
                send_str = Logon1Info;
                break;
            case TAG_LOGON_2:
                send_str = Logon2Info;
                break;
            case TAG_ADD_FIELD:
                send_str = AdditionalInfo;
                break;
            case TAG_SIGN:
                send_str = SignData;
                break;
            case TAG_EMV:
                send_str = EmvData;
                break;
            case TAG_POSMSRENC:
                send_str = PosMsrEncData;
                break;
            case TAG_CARD_DATA_DB:
                send_str = CardDataDB;
                break;
            case TAG_APP_NAME:
                send_str = AppName;
                break;
            case TAG_HEADER_R:
                send_str = R_Header;
                break;
            case TAG_TRM_DATA_R:
                send_str = R_TrmData;
                break;
            case TAG_RESPONSE_CODE:
                send_str = R_ResponseCode;
                break;
            case TAG_ACQUIRER_CODE:
                send_str = R_AcqCode;
                break;
            case TAG_ACQUIRE_NO:
                send_str = R_AcqNo;
                break;
            case TAG_APPROVAL_DATE:
                send_str = R_ApprovalDate;
                break;
            case TAG_HOST_TXN_NO:
                send_str = R_HostTxnNo;
                break;
            case TAG_APPROVAL_NO:
                send_str = R_ApprovalNo;
                break;
            case TAG_TPK:
                send_str = R_Tpk;
                break;
            case TAG_TMK:
                send_str = R_Tmk;
                break;
            case TAG_ISSUER_NAME:
                send_str = R_IssuerName;
                break;
            case TAG_M_NO:
                send_str = R_MerchantNo;
                break;
            case TAG_ACQUIRER_NAME:
                send_str = R_AcqName;
                break;
            case TAG_LCD_FLAG:
                send_str = R_LcdFlag;
                break;
            case TAG_LCD_MSG:
                send_str = R_LcdMsg;
                break;
            case TAG_CASH_AMOUNT_R:
                send_str = R_CashAmount;
                break;
            case TAG_NOTICE:
                send_str = R_Notice;
                break;
            case TAG_DSC_TXN_NO:
                send_str = R_DscTxnNo;
                break;
            case TAG_BONUS_APPROVAL_NO:
                send_str = R_BonusApprovalNo;
                break;
            case TAG_RECEIPT_AMOUNT:
                send_str = R_ReceiptAmount;
                break;
            case TAG_CARD_NO_R:
                send_str = R_CardNo;
                break;
            case TAG_EXPIRED_DATE:
                send_str = R_Exp_Date;
                break;
            case TAG_AD1_LINE1:
                send_str = R_Ad1Line1;
                break;
            case TAG_AD1_LINE2:
                send_str = R_Ad1Line2;
                break;
            case TAG_AD1_LINE3:
                send_str = R_Ad1Line3;
                break;
            case TAG_AD2_LINE1:
                send_str = R_Ad2Line1;
                break;
            case TAG_AD2_LINE2:
                send_str = R_Ad2Line2;
                break;
            case TAG_AD2_LINE3:
                send_str = R_Ad2Line3;
                break;
            case TAG_AD2_LINE4:
                send_str = R_Ad2Line4;
                break;
            case TAG_SKT_INFO:
                send_str = R_SktInfo;
                break;
            case TAG_EMV_R:
                send_str = R_EmvData;
                break;
            case TAG_TRANS_TYPE:
                send_str = MessageType;
                break;
            case TAG_TERMINAL_TYPE:
                send_str = TerminalType;
                break;
            case TAG_AMOUNT:
                send_str = InputAmount;
                break;
            case TAG_WCC:
                send_str = WCC;
                break;
            case TAG_POINT_WCC:
                send_str = PointWcc;
                break;
            case TAG_CANCEL_DATE_R:
                send_str = CancelDateR;
                break;
            case TAG_R_DATA:
                send_str = RLogData;
                break;
            case TAG_SIR_TIME:
                send_str = SIRLogTime;
                break;
            case TAG_SIR_DATA:
                send_str = SIRLogData;
                break;
            case TAG_GPSX:
                send_str = GPSx;
                break;
            case TAG_GPSY:
                send_str = GPSy;
                break;
            case TAG_POINT_TRAN:
                send_str = PointTran;
                break;
            case TAG_CUSTOMER_CODE:
                send_str = CustomerCode;
                break;
            case TAG_DISTRIBUTION_CODE:
                send_str = DistributionCode;
                break;
            case TAG_SPECIAL_CODE:
                send_str = SpecialCode;
                break;
            case TAG_RECEIPT_NUM:
                send_str = ReceiptNum;
                break;
            case TAG_AUTH_TID:
            	send_str = AuthTid ;
                break;
            case TAG_AUTH_BIZNUM:
            	send_str = AuthBiznum ;
                break;
            case TAG_PINARRAY : 
            	
            	send_str = PINARRAY;
            	break;
            	
            	
            case TAG_EZPLUS_MEMBER_INPUT:
            	send_str = isEzPlusInputPhoneNum;
            	
            	break;
            case TAG_EZPLUS_MEMBER_ADJUST_MODE:
            	send_str = isEzplusMemberAdjust;
            	
            	break;
            case TAG_EZPLUS_MEMBER_ADJUST_CARD:
            	send_str = ezplusMemberAdjustCard;
            	
            	break;
            case TAG_EZPLUS_MEMBER_ADJUST_PSN:
            	send_str = ezplusMemberAdjustPsn;
            	
            	break;
            case TAG_EZPLUS_MEMBER_ADJUST_PASSWD:
            	send_str = ezplusMemberAdjustPasswd;
            	
           		 break;
           	case TAG_AUTH_ACN:
        		send_str = AuthAcn;
           		break;
            default:
                send_str = null;
                break;
        }
        return send_str;
    }

    public void replyTlvData(String TlvMsg) {
        int tag_len;
        int msg_len = TlvMsg.length();
        String dst_str;
        
        for(int i = 0; i < msg_len;)
        {
            if(i + 7 > msg_len)
                break;

            int tag = Integer.valueOf(TlvMsg.substring(i, i + 3));
            tag_len = Integer.valueOf(TlvMsg.substring(i + 3, i + 7));
            
            if(i + 7 + tag_len > msg_len)
                break;

            dst_str = TlvMsg.substring(i + 7, i + 7 + tag_len);
            switch (tag) {
                case TAG_HEADER_R:
                    R_Header = dst_str;
                    break;
                case TAG_TRM_DATA_R:
                    R_TrmData = dst_str;
                    break;
                case TAG_RESPONSE_CODE:
                    R_ResponseCode = dst_str;
                    break;
                case TAG_ACQUIRER_CODE:
                    R_AcqCode = dst_str;
                    break;
                case TAG_ACQUIRE_NO:
                    R_AcqNo = dst_str;
                    break;
                case TAG_APPROVAL_DATE:
                    R_ApprovalDate = dst_str;
                    break;
                case TAG_HOST_TXN_NO:
                    R_HostTxnNo = dst_str;
                    break;
                case TAG_APPROVAL_NO:
                    R_ApprovalNo = dst_str;
                    break;
                case TAG_TPK:
                    R_Tpk = dst_str;
                    break;
                case TAG_TMK:
                    R_Tmk = dst_str;
                    break;
                case TAG_ISSUER_NAME:
                    R_IssuerName = dst_str;
                    break;
                case TAG_M_NO:
                    R_MerchantNo = dst_str;
                    break;
                case TAG_ACQUIRER_NAME:
                    R_AcqName = dst_str;
                    break;
                case TAG_LCD_FLAG:
                    R_LcdFlag = dst_str;
                    break;
                case TAG_LCD_MSG:
                    R_LcdMsg = dst_str;
                    break;
                case TAG_CASH_AMOUNT_R:
                    R_CashAmount = dst_str;
                    break;
                case TAG_NOTICE:
                    R_Notice = dst_str;
                    break;
                case TAG_DSC_TXN_NO:
                    R_DscTxnNo = dst_str;
                    break;
                case TAG_BONUS_APPROVAL_NO:
                    R_BonusApprovalNo = dst_str;
                    break;
                case TAG_RECEIPT_AMOUNT:
                    R_ReceiptAmount = dst_str;
                    break;
                case TAG_CARD_NO_R:
                    R_CardNo = dst_str;
                    break;
                case TAG_EXPIRED_DATE:
                    R_Exp_Date = dst_str;
                    break;
                case TAG_AD1_LINE1:
                    R_Ad1Line1 = dst_str;
                    break;
                case TAG_AD1_LINE2:
                    R_Ad1Line2 = dst_str;
                    break;
                case TAG_AD1_LINE3:
                    R_Ad1Line3 = dst_str;
                    break;
                case TAG_AD2_LINE1:
                    R_Ad2Line1 = dst_str;
                    break;
                case TAG_AD2_LINE2:
                    R_Ad2Line2 = dst_str;
                    break;
                case TAG_AD2_LINE3:
                    R_Ad2Line3 = dst_str;
                    break;
                case TAG_AD2_LINE4:
                    R_Ad2Line4 = dst_str;
                    break;
                case TAG_SKT_INFO:
                    R_SktInfo = dst_str;
                    break;
                case TAG_EMV_R:
                    R_EmvData = dst_str;
                    break;
				default:

			}
            i += tag_len + 7;
        }

        Define.CustomLog.i("[MsgManager]", "===== REPLY_DATA =====");
        Define.CustomLog.i("[MsgManager]", String.format("TAG_HEADER_R[%d] : %s", R_Header.length(), R_Header));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_TRM_DATA_R[%d] : %s", R_TrmData.length(), R_TrmData));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_RESPONSE_CODE[%d] : %s", R_ResponseCode.length(), R_ResponseCode));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_ACQUIRER_CODE[%d] : %s", R_AcqCode.length(), R_AcqCode));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_ACQUIRE_NO[%d] : %s", R_AcqNo.length(), R_AcqNo));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_APPROVAL_DATE[%d] : %s", R_ApprovalDate.length(), R_ApprovalDate));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_HOST_TXN_NO[%d] : %s", R_HostTxnNo.length(), R_HostTxnNo));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_APPROVAL_NO[%d] : %s", R_ApprovalNo.length(), R_ApprovalNo));
        // 키 값은 로그에 남기지 않는다
        Define.CustomLog.i("[MsgManager]", String.format("TAG_TPK[%d] : ****", R_Tpk.length()));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_TMK[%d] : ****", R_Tmk.length()));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_ISSUER_NAME[%d] : %s", R_IssuerName.length(), R_IssuerName));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_M_NO[%d] : %s", R_MerchantNo.length(), R_MerchantNo));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_ACQUIRER_NAME[%d] : %s", R_AcqName.length(), R_AcqName));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_LCD_FLAG[%d] : %s", R_LcdFlag.length(), R_LcdFlag));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_LCD_MSG[%d] : %s", R_LcdMsg.length(), R_LcdMsg));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_CASH_AMOUNT_R[%d] : %s", R_CashAmount.length(), R_CashAmount));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_NOTICE[%d] : %s", R_Notice.length(), R_Notice));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_DSC_TXN_NO[%d] : %s", R_DscTxnNo.length(), R_DscTxnNo));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_BONUS_APPROVAL_NO[%d] : %s", R_BonusApprovalNo.length(), R_BonusApprovalNo));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_RECEIPT_AMOUNT[%d] : %s", R_ReceiptAmount.length(), R_ReceiptAmount));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_CARD_NO_R[%d] : ****", R_CardNo.length()));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_EXPIRED_DATE[%d] : ****", R_Exp_Date.length()));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_AD1_LINE1[%d] : %s", R_Ad1Line1.length(), R_Ad1Line1));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_AD1_LINE2[%d] : %s", R_Ad1Line2.length(), R_Ad1Line2));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_AD1_LINE3[%d] : %s", R_Ad1Line3.length(), R_Ad1Line3));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_AD2_LINE1[%d] : %s", R_Ad2Line1.length(), R_Ad2Line1));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_AD2_LINE2[%d] : %s", R_Ad2Line2.length(), R_Ad2Line2));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_AD2_LINE3[%d] : %s", R_Ad2Line3.length(), R_Ad2Line3));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_AD2_LINE4[%d] : %s", R_Ad2Line4.length(), R_Ad2Line4));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_SKT_INFO[%d] : %s", R_SktInfo.length(), R_SktInfo));
        Define.CustomLog.i("[MsgManager]", String.format("TAG_EMV_R[%d] : ****", R_EmvData.length()));
        Define.CustomLog.i("[MsgManager]", "===== REPLY_DATA END =====");
    }
    
    public byte[] makeTlvData() throws UnsupportedEncodingException {
        int dpos;
        byte[] dst_array = new byte[4096];
        int MAX_TAG = 1000, tag_len = 0, tag_idx = 0;
        String send_str;
        int timeCnt = 0;
        String CardData2 = "";

        for(int i = 0; i < 2048; i++)
            dst_array[i] = 0;

        dpos = 0;
        
        // 이전에 저장해 두었던 RLog를 SIRLog로 DB에 저장해 놓고 제거한다.
        String tmpRLog = RLog.getDBRLog();
        if (tmpRLog.length() > 0){
            SIRLog.setDBSIRLog( tmpRLog, RLogEncdata.getDBRLogEncdata() );
            RLog.delDBRLog();
            RLogEncdata.delDBRLogEncdata();
        }

        Define.CustomLog.i("[MsgManager]", "===== MAKE_TLV_DATA =====");
        tag_len = Header.length();
        tag_idx = TAG_HEADER;
        send_str = String.format("%03d%04d%s", tag_idx, tag_len, Header);
        Define.CustomLog.i("[MsgManager]", String.format("[%03d][%04d][%s]", tag_idx, tag_len, Header));
        System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, send_str.length());
        dst_array[tag_idx] = 1;
        dpos += send_str.length();
        RLogData = send_str;

        if (TrmData.length() > 0){
            tag_len = TrmData.length();
            tag_idx = TAG_TRM_DATA;
            send_str = String.format("%03d%04d%s", tag_idx, tag_len, TrmData);
            Define.CustomLog.i("[MsgManager]", String.format("[%03d][%04d][%s]", tag_idx, tag_len, TrmData));
            System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, send_str.length());
            dst_array[tag_idx] = 1;
            dpos += send_str.length();
            RLogData += send_str;
        }

		if(CommManager.spfTransOption.getString("리더기종류", "IC형").equals("IC형")) {
			while(SmartCcmsMain._kiccModule.getStep() > 6 &&
			      SmartCcmsMain._kiccModule.getStep() < 12) {
				timeCnt++;
				
				if(timeCnt >= 1500) {
					SmartCcmsMain._kiccModule.stopReader();
					break;
				}
				
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		else {
			if (SmartCcmsMain._isCardAlive) {
				while(SmartCcmsMain._kiccModule.getStep() > 1 &&
			          SmartCcmsMain._kiccModule.getStep() < 5) {
					timeCnt++;
					
					if(timeCnt >= 100) {
						break;
					}
					
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
        
        if (CardData.length() > 0){
            
            if(SmartCcmsMain.msgManager.getTrType() == Define.TRTYPE_EZPLUS_MEMBER_ADJUST_REQUEST) {
            	tag_len = SmartCcmsMain.msgManager.getData(TAG_EZPLUS_MEMBER_ADJUST_CARD).length();
				tag_idx = TAG_CARD_DATA;
				send_str = SmartCcmsMain.msgManager.getData(TAG_EZPLUS_MEMBER_ADJUST_CARD);
				
				Define.CustomLog.i("[MsgManager]", String.format("[%03d][%04d][****]", tag_idx, tag_len));
				System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, send_str.length());
	            dst_array[tag_idx] = 1;
	            dpos += send_str.length();
	            RLogData += send_str;
            } else {
            	if (CommManager.spfTransOption.getString("리더기종류", "IC형").equals("IC형")) {
    				String Wcc = SmartCcmsMain.msgManager.getData(TAG_WCC);
    				CardData = Wcc + CardData;
    				tag_len = CardData.length();
    				tag_idx = TAG_CARD_DATA;
    				send_str = String.format("%03d%04d%s", tag_idx, tag_len, CardData);
    				System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, send_str.length());
    				dst_array[tag_idx] = 1;
    				dpos += send_str.length();
    				RLogData += send_str;
    				
    				if(SmartCcmsMain.msgManager.getTrType() == Define.TRTYPE_EZPLUS_MEMBER_ADJUST_CONFIRM) {
    	            	SmartCcmsMain.msgManager.setData(TAG_EZPLUS_MEMBER_ADJUST_CARD, send_str);
    	            }
    			} else {
					char PointWcc = SmartCcmsMain.msgManager.getData(TAG_WCC).charAt(0);

					CardData2 = SmartCcmsMain.msgManager.getData(TAG_CARD_DATA);
					if (CardData2.indexOf("403131313131") == 0) {
						this.readingFailFlag = true;
					}
					tag_len = CardData2.length();
					tag_idx = TAG_CARD_DATA;
					send_str = String.format("%03d%04d%s", tag_idx, tag_len, CardData2);
					Define.CustomLog.e("[MsgManager]", String.format("[%03d][%04d][****]", tag_idx, tag_len));
					System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, send_str.length());
					dst_array[tag_idx] = 1;
					dpos += send_str.length();
					RLogData += send_str;
					
					if(SmartCcmsMain.msgManager.getTrType() == Define.TRTYPE_EZPLUS_MEMBER_ADJUST_CONFIRM) {
	    	            SmartCcmsMain.msgManager.setData(TAG_EZPLUS_MEMBER_ADJUST_CARD, send_str);
	    	        }
    			}
            }
		}

		if (Installment.length() > 0) {
			tag_len = Installment.length();
			tag_idx = TAG_INSTALLMENT;
			send_str = String.format("%03d%04d%s", tag_idx, tag_len, Installment);
			Define.CustomLog.i("[MsgManager]", String.format("[%03d][%04d][%s]", tag_idx, tag_len, Installment));
			System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, send_str.length());
			dst_array[tag_idx] = 1;
			dpos += send_str.length();
			RLogData += send_str;
		}

		if (TotalAmount.length() > 0) {
			tag_len = TotalAmount.length();
			tag_idx = TAG_TOT_AMOUNT;
			send_str = String.format("%03d%04d%s", tag_idx, tag_len, TotalAmount);
			Define.CustomLog.i("[MsgManager]", String.format("[%03d][%04d][%s]", tag_idx, tag_len, TotalAmount));
			System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, send_str.length());
			dst_array[tag_idx] = 1;
			dpos += send_str.length();
			RLogData += send_str;
		}

		if (CashAmount.length() > 0) {
			tag_len = CashAmount.length();
			tag_idx = TAG_CASH_AMOUNT;
			send_str = String.format("%03d%04d%s", tag_idx, tag_len, CashAmount);
			Define.CustomLog.i("[MsgManager]", String.format("[%03d][%04d][%s]", tag_idx, tag_len, CashAmount));
			System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, send_str.length());
			dst_array[tag_idx] = 1;
			dpos += send_str.length();
			RLogData += send_str;
		}

		if (OriApprovalNo.length() > 0) {
			tag_len = OriApprovalNo.length();
			tag_idx = TAG_ORI_APPROVAL_NO;
			send_str = String.format("%03d%04d%s", tag_idx, tag_len, OriApprovalNo);
			Define.CustomLog.i("[MsgManager]", String.format("[%03d][%04d][%s]", tag_idx, tag_len, OriApprovalNo));
			System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, send_str.length());
			dst_array[tag_idx] = 1;
			dpos += send_str.length();
			RLogData += send_str;
		}

		if (OriApprovalDate.length() > 0) {
			tag_len = OriApprovalDate.length();
			tag_idx = TAG_ORI_APPROVAL_DATE;
			send_str = String.format("%03d%04d%s", tag_idx, tag_len, OriApprovalDate);
			Define.CustomLog.i("[MsgManager]", String.format("[%03d][%04d][%s]", tag_idx, tag_len, OriApprovalDate));
			System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, send_str.length());
			dst_array[tag_idx] = 1;
			dpos += send_str.length();
			RLogData += send_str;
		}

		if (CardPassword.length() > 0) {
			if(SmartCcmsMain.msgManager.getTrType() == Define.TRTYPE_EZPLUS_MEMBER_ADJUST_REQUEST) {
            	tag_len = SmartCcmsMain.msgManager.getData(TAG_EZPLUS_MEMBER_ADJUST_PASSWD).length();
				tag_idx = TAG_PASSWORD;
				send_str = SmartCcmsMain.msgManager.getData(TAG_EZPLUS_MEMBER_ADJUST_PASSWD);
				
				// 비밀번호는 로그에 남기지 않는다
				Define.CustomLog.i("[MsgManager]", String.format("[%03d][%04d][****]", tag_idx, tag_len));
				System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, send_str.length());
	            dst_array[tag_idx] = 1;
	            dpos += send_str.length();
	            RLogData += send_str;
            } else {
            	tag_len = CardPassword.length();
				tag_idx = TAG_PASSWORD;
				send_str = String.format("%03d%04d%s", tag_idx, tag_len, CardPassword);
				Define.CustomLog.i("[MsgManager]", String.format("[%03d][%04d][****]", tag_idx, tag_len));
				System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, send_str.length());
				dst_array[tag_idx] = 1;
				dpos += send_str.length();
				RLogData += send_str;
				
				if(SmartCcmsMain.msgManager.getTrType() == Define.TRTYPE_EZPLUS_MEMBER_ADJUST_CONFIRM) {
	            	SmartCcmsMain.msgManager.setData(TAG_EZPLUS_MEMBER_ADJUST_PASSWD, send_str);
	            }
            }
			
        }

        if (Tip.length() > 0){
            tag_len = Tip.length();
            tag_idx = TAG_TIP;
            send_str = String.format("%03d%04d%s", tag_idx, tag_len, Tip);
            Define.CustomLog.i("[MsgManager]", String.format("[%03d][%04d][%s]", tag_idx, tag_len, Tip));
            System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, send_str.length());
            dst_array[tag_idx] = 1;
            dpos += send_str.length();
            RLogData += send_str;
        }

        if (Tax.length() > 0){
            tag_len = Tax.length();
            tag_idx = TAG_TAX;
            send_str = String.format("%03d%04d%s", tag_idx, tag_len, Tax);
            Define.CustomLog.i("[MsgManager]", String.format("[%03d][%04d][%s]", tag_idx, tag_len, Tax));
            System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, send_str.length());
            dst_array[tag_idx] = 1;
            dpos += send_str.length();
            RLogData += send_str;
        }

        if (DscYN.length() > 0){
            tag_len = DscYN.length();
            tag_idx = TAG_DSC_YN;
            send_str = String.format("%03d%04d%s", tag_idx, tag_len, DscYN);
            Define.CustomLog.i("[MsgManager]", String.format("[%03d][%04d][%s]", tag_idx, tag_len, DscYN));
            System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, send_str.length());
            dst_array[tag_idx] = 1;
            dpos += send_str.length();
            RLogData += send_str;
        }

        if (BonusCardData.length() > 0) {
            char PointWcc = SmartCcmsMain.msgManager.getData(TAG_POINT_WCC).charAt(0);
            char charArray[] = CommonUtil.bytesToHex(CommManager.JNImakeMsgCheckCardData(BonusCardData.getBytes(), BonusCardData.length(), 50, PointWcc, CommonUtil.InputPointCardType));
            String BonusCardData2 = new String(charArray);
            tag_len = BonusCardData2.length();
            tag_idx = TAG_BONUS_CARD_DATA;
            send_str = String.format("%03d%04d%s", tag_idx, tag_len, BonusCardData2);
            Define.CustomLog.i("[MsgManager]", String.format("[%03d][%04d][****]", tag_idx, tag_len));
            System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, send_str.length());
            dst_array[tag_idx] = 1;
            dpos += send_str.length();
            RLogData += send_str;
        }

        if (BonusApprovalNo.length() > 0){
            tag_len = BonusApprovalNo.length();
            tag_idx = TAG_BONUS_ORI_APPROVAL_NO;
            send_str = String.format("%03d%04d%s", tag_idx, tag_len, BonusApprovalNo);
            Define.CustomLog.i("[MsgManager]", String.format("[%03d][%04d][%s]", tag_idx, tag_len, BonusApprovalNo));
            System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, send_str.length());
            dst_array[tag_idx] = 1;
            dpos += send_str.length();
            RLogData += send_str;
        }
        
        if (Logon1Info.length() > 0){
            tag_len = Logon1Info.length();
            tag_idx = TAG_LOGON_1;
            send_str = String.format("%03d%04d%s", tag_idx, tag_len, Logon1Info);
            Define.CustomLog.i("[MsgManager]", String.format("[%03d][%04d][%s]", tag_idx, tag_len, Logon1Info));
            System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, send_str.length());
            dst_array[tag_idx] = 1;
            dpos += send_str.length();
            RLogData += send_str;
        }

        if (Logon2Info.length() > 0){
            tag_len = Logon2Info.length();
            tag_idx = TAG_LOGON_2;
            send_str = String.format("%03d%04d%s", tag_idx, tag_len, Logon2Info);
            Define.CustomLog.i("[MsgManager]", String.format("[%03d][%04d][%s]", tag_idx, tag_len, Logon2Info));
            System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, send_str.length());
            dst_array[tag_idx] = 1;
            dpos += send_str.length();
            RLogData += send_str;
        }

        SIRLogTime = "";
        SIRLogData = SIRLog.getDBSIRLog();
        SIRLogEncData  = SIRLog.getDBSIRLogENC();

        if (SIRLogData.length() > 0) {
             SIRLogTime = SIRLogData.substring(0, 14);
             Define.CustomLog.e("[MsgManager]", String.format("SIRLog Data : [%04d][****]", SIRLogData.length()-14));
             SIRLogData = String.format("NSIR%s", SIRLogData.substring(14));
             Define.CustomLog.i("[MsgManager]", String.format("[%03d][%04d][****]", 808, SIRLogData.length()));
        }

        if (AdditionalInfo.length() > 0 || SIRLogData.length() > 0){
            if (AdditionalInfo.length() > 0){
                tag_len = AdditionalInfo.length();
                tag_idx = TAG_ADD_FIELD;
                send_str = String.format("%03d%04d%s", tag_idx, tag_len, AdditionalInfo);
                RLogData += send_str;
            }

            if (SIRLogData.length() > 0) {
                AdditionalInfo = String.format("%s%c%s", AdditionalInfo, 0x0f, SIRLogData);
                dst_array[1019] = 'S';
            }

            tag_len = AdditionalInfo.length();
            tag_idx = TAG_ADD_FIELD;
            send_str = String.format("%03d%04d%s", tag_idx, tag_len, AdditionalInfo);
            Define.CustomLog.i("[MsgManager]", String.format("[%03d][%04d][%s]", tag_idx, tag_len, SIRLogData.length() > 0 ? "****" : AdditionalInfo));
            System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, send_str.length());
            dst_array[tag_idx] = 1;
            dpos += send_str.length();
        }

        if ((PosMsrEncData.length() / 2) > 0 || SIRLogEncData.length() > 0) {
            String tmp_edata = "";
            int tmp_edatacnt = 0;
            int tmp_edatalen = 0;

            if ( PosMsrEncData.length() > 158 ) {
                tmp_edata = PosMsrEncData.substring(0, 62);
            } else if ( SIRLogEncData.length() > 158 ) {
                tmp_edata = SIRLogEncData.substring(0, 62);
            }

            if ( SIRLogEncData.length() > 158 ) {
                tmp_edata += "30312020202020202020202020202020202020202020202020202020202020202020202020202020202020202020";
            } else if ( PosMsrEncData.length() > 158 ) {
                tmp_edata += "20202020202020202020202020202020202020202020202020202020202020202020202020202020202020202020";
            }

            if ( PosMsrEncData.length() > 158 ) {
                tmp_edatacnt += Integer.parseInt(new String(CommonUtils.dbHexToByteArray(PosMsrEncData.substring(156, 158))));
                tmp_edatalen += ( PosMsrEncData.length() - 158 ) / 2;
            }
            if ( SIRLogEncData.length() > 158 ) {
                tmp_edatacnt += Integer.parseInt(new String(CommonUtils.dbHexToByteArray(SIRLogEncData.substring(156, 158))));
                tmp_edatalen += ( SIRLogEncData.length() - 158 ) / 2;
            }

            if ( tmp_edatacnt > 0 ) {
                tmp_edata += CommonUtils.dbByteArrayToHexIn(String.format("%02d", tmp_edatacnt).getBytes(), 2);
            }

            if ( PosMsrEncData.length() > 158 ) {
                tmp_edata += PosMsrEncData.substring(158);
            }
            if ( SIRLogEncData.length() > 158 ) {
                tmp_edata += SIRLogEncData.substring(158);
            }
            if ( tmp_edatacnt > 0 ) {
                tmp_edata = tmp_edata.substring(0, 8)
                        + CommonUtils.dbByteArrayToHexIn(String.format("%04d", tmp_edatalen + 35 + 36).getBytes(), 4)
                        + tmp_edata.substring(16);

                tag_len = tmp_edata.length() / 2;
                tag_idx = TAG_POSMSRENC;
                send_str = String.format("%03d%04d", tag_idx, tag_len);
                Define.CustomLog.i("[MsgManager]", String.format("[%03d][%04d][****]", tag_idx, tag_len));
                System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, 7);
                dpos += send_str.length();
                System.arraycopy(CommonUtils.dbHexToByteArray(tmp_edata), 0, dst_array, MAX_TAG + dpos, tmp_edata.length() / 2);
                dpos += tmp_edata.length() / 2;
                dst_array[tag_idx] = 1;
            }
          }
        
        if (EmvData.length() > 0) {
            tag_len = EmvData.length();
            tag_idx = TAG_EMV;
            send_str = String.format("%03d%04d%s", tag_idx, tag_len, EmvData);
            Define.CustomLog.i("[MsgManager]", String.format("[%03d][%04d][****]", tag_idx, tag_len));
            System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, send_str.length());
            dst_array[tag_idx] = 1;
            dpos += send_str.length();
        }

        if (SignLen1 > 0){
            tag_len = SignLen1;
            tag_idx = TAG_SIGN;
            send_str = String.format("%03d%04d", tag_idx, tag_len);

            Define.CustomLog.i("[MsgManager]", String.format("[%03d][%04d][%s]", tag_idx, tag_len, SignData1));
            System.arraycopy(send_str.getBytes(), 0, dst_array, MAX_TAG + dpos, 7);
            dpos += send_str.length();
            System.arraycopy(SignData1, 0, dst_array, MAX_TAG + dpos, tag_len);
            dpos += tag_len;
            dst_array[tag_idx] = 1;

            SignLen1 = 0;
        }

        SendMsgLen = dpos;
        return dst_array;
    }
}
