package kr.co.zendero.easycheckDirect;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import kicc.module.Define;

public class PrintManager {

	private static String print_msg_two ;
	public  static void receiptPrint(Context context, String trtype, int printmode,  String printnum) {
		Bitmap sign;
		if(printmode == 0){
			sign = CommonUtil.printSign;

			int	intTotalAmount, intTax, intTip, intAmount;
			String	Tip, Tax,  Total, amount;

			String trdate = SmartCcmsMain.msgManager.getData(106);
			String trdate_r = "20" + trdate.substring(0, 2) + "/" + trdate.substring(2, 4) + "/"
					+ trdate.substring(4, 6) + "  " + trdate.substring(6, 8) + ":" + trdate.substring(8, 10) + ":"
					+ trdate.substring(10, 12);

			intTotalAmount	= Integer.parseInt(SmartCcmsMain.msgManager.getData(5));
			intTax			= Integer.parseInt('0'+ SmartCcmsMain.msgManager.getData(11));
			intTip			= Integer.parseInt('0'+ SmartCcmsMain.msgManager.getData(10));
			amount = "";
			intAmount 		= intTotalAmount-intTax-intTip;

			//승인인경우 '-'사인안붙임...
			switch (SmartCcmsMain.msgManager.getTrType()) {
				case Define.TRTYPE_CREDIT_TODAY_CANCEL:
				case Define.TRTYPE_CREDIT_CANCEL:
				case Define.TRTYPE_CREDIT_POINT_TODAY_CANCEL:
				case Define.TRTYPE_CREDIT_POINT_CANCEL:
				case Define.TRTYPE_CASH_CUSTOMER_CANCEL:
				case Define.TRTYPE_CASH_BIZ_CANCEL:
				case Define.TRTYPE_EZPLUS_SAVE_CANCEL:
				case Define.TRTYPE_EZPLUS_USE_CANCEL:
				case Define.TRTYPE_CASHBAG_SAVE_CANCEL:
				case Define.TRTYPE_CASHBAG_USE_CANCEL:
				case Define.TRTYPE_CASHBAG_DISCOUNT_CANCEL:
					amount = "-";
					break;
			}

			amount += String.format("%,d",intAmount);

			amount+="원";
			int		amount_len = getByteSizeToComplex(amount);
			amount = "                                "+amount;
			amount = amount.substring(amount_len+1);

			Tax =  "";
			//승인인경우 '-'사인안붙임...
			switch (SmartCcmsMain.msgManager.getTrType()) {
				case Define.TRTYPE_CREDIT_TODAY_CANCEL:
				case Define.TRTYPE_CREDIT_CANCEL:
				case Define.TRTYPE_CREDIT_POINT_TODAY_CANCEL:
				case Define.TRTYPE_CREDIT_POINT_CANCEL:
				case Define.TRTYPE_CASH_CUSTOMER_CANCEL:
				case Define.TRTYPE_CASH_BIZ_CANCEL:
				case Define.TRTYPE_EZPLUS_SAVE_CANCEL:
				case Define.TRTYPE_EZPLUS_USE_CANCEL:
				case Define.TRTYPE_CASHBAG_SAVE_CANCEL:
				case Define.TRTYPE_CASHBAG_USE_CANCEL:
				case Define.TRTYPE_CASHBAG_DISCOUNT_CANCEL:
					Tax = "-";
					break;
			}

			Tax += String.format("%,d",intTax);
			Tax+="원";
			int		tax_len = getByteSizeToComplex(Tax);
			Tax = "                                "+Tax;
			Tax = Tax.substring(tax_len+1);

			Tip =  "";
			//승인인경우 '-'사인안붙임...
			switch (SmartCcmsMain.msgManager.getTrType()) {
				case Define.TRTYPE_CREDIT_TODAY_CANCEL:
				case Define.TRTYPE_CREDIT_CANCEL:
				case Define.TRTYPE_CREDIT_POINT_TODAY_CANCEL:
				case Define.TRTYPE_CREDIT_POINT_CANCEL:
				case Define.TRTYPE_CASH_CUSTOMER_CANCEL:
				case Define.TRTYPE_CASH_BIZ_CANCEL:
				case Define.TRTYPE_EZPLUS_SAVE_CANCEL:
				case Define.TRTYPE_EZPLUS_USE_CANCEL:
				case Define.TRTYPE_CASHBAG_SAVE_CANCEL:
				case Define.TRTYPE_CASHBAG_USE_CANCEL:
				case Define.TRTYPE_CASHBAG_DISCOUNT_CANCEL:
					Tip = "-";
					break;
			}

			Tip += String.format("%,d",intTip);
			Tip+="원";
			int		tip_len = getByteSizeToComplex(Tip);
			Tip = "                                "+Tip;
			Tip = Tip.substring(tip_len+1);



			Total =  "";
			//승인인경우 '-'사인안붙임...
			switch (SmartCcmsMain.msgManager.getTrType()) {
				case Define.TRTYPE_CREDIT_TODAY_CANCEL:
				case Define.TRTYPE_CREDIT_CANCEL:
				case Define.TRTYPE_CREDIT_POINT_TODAY_CANCEL:
				case Define.TRTYPE_CREDIT_POINT_CANCEL:
				case Define.TRTYPE_CASH_CUSTOMER_CANCEL:
				case Define.TRTYPE_CASH_BIZ_CANCEL:
				case Define.TRTYPE_EZPLUS_SAVE_CANCEL:
				case Define.TRTYPE_EZPLUS_USE_CANCEL:
				case Define.TRTYPE_CASHBAG_SAVE_CANCEL:
				case Define.TRTYPE_CASHBAG_USE_CANCEL:
				case Define.TRTYPE_CASHBAG_DISCOUNT_CANCEL:
					Total = "-";
					break;
			}

			Total += String.format("%,d",intTotalAmount);
			Total += "원";
			int total_len = getByteSizeToComplex(Total);
			Total = "               " + Total;
			Total = Total.substring(total_len);

			String install  = "";
			if(SmartCcmsMain.msgManager.getData(4).length() > 0) {
				if (Integer.valueOf(SmartCcmsMain.msgManager.getData(4)) < 1) {
					install = "일시불";
				} else {
					String sInstallment = SmartCcmsMain.msgManager.getData(4);
					sInstallment += " 개월";
					install = sInstallment;
				}
			} else {
				install = "일시불";
			}


			String card_Num = SmartCcmsMain.msgManager.getData(121);
			if(card_Num.length()>16){
				card_Num = card_Num.substring(0,4) + "-" + card_Num.substring(5,7) + "**" + "-" + "****" + "-" + card_Num.substring(15);
			}
			String print_msg = "";
			print_msg = print_msg+SmartCcmsMain.kbt.LF;
			print_msg = print_msg + SmartCcmsMain.kbt.AL +ShopInfo.getShopName()+SmartCcmsMain.kbt.LF;
			print_msg = print_msg+ SmartCcmsMain.kbt.AL +ShopInfo.getShopBiznum().substring(0, 3)+"-"+ShopInfo.getShopBiznum().substring(3, 5)+"-"+ShopInfo.getShopBiznum().substring(5) +"  "+ShopInfo.getShopOwner()+SmartCcmsMain.kbt.LF;
			print_msg = print_msg+ SmartCcmsMain.kbt.AL +ShopInfo.getShopAddress()+SmartCcmsMain.kbt.LF;
			print_msg = print_msg+"----------------------------------------------";

			switch (SmartCcmsMain.msgManager.getTrType()) {
				case Define.TRTYPE_CREDIT_APPROVAL:
					print_msg = print_msg + SmartCcmsMain.kbt.W2 + SmartCcmsMain.kbt.AC + "[신용구매]" + SmartCcmsMain.kbt.X1 + SmartCcmsMain.kbt.LF;
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
							SmartCcmsMain.msgManager.getData(111)
							+ SmartCcmsMain.kbt.LF;
					if (SmartCcmsMain.msgManager.getData(112).length() > 0) {
						print_msg = print_msg + SmartCcmsMain.kbt.AL + "가맹  번호 : " +
								SmartCcmsMain.msgManager.getData(112)
								+ SmartCcmsMain.kbt.LF;
					}
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "거래  구분 : " + install
							+ SmartCcmsMain.kbt.LF;

					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : " + card_Num
							+ SmartCcmsMain.kbt.LF;
					break;

				case Define.TRTYPE_CREDIT_TODAY_CANCEL:
					print_msg = print_msg + SmartCcmsMain.kbt.W2 + SmartCcmsMain.kbt.AC + "[신용취소]" + SmartCcmsMain.kbt.X1
							+ SmartCcmsMain.kbt.LF;
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
							SmartCcmsMain.msgManager.getData(111)
							+ SmartCcmsMain.kbt.LF;
					if (SmartCcmsMain.msgManager.getData(112).length() > 0) {
						print_msg = print_msg + SmartCcmsMain.kbt.AL + "가맹  번호 : " +
								SmartCcmsMain.msgManager.getData(112)
								+ SmartCcmsMain.kbt.LF;
					}
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "거래  구분 : " + install
							+ SmartCcmsMain.kbt.LF;

					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : " + card_Num
							+ SmartCcmsMain.kbt.LF;
					break;

				case Define.TRTYPE_CREDIT_CANCEL:
					print_msg = print_msg + SmartCcmsMain.kbt.W2 + SmartCcmsMain.kbt.AC + "[신용취소]" + SmartCcmsMain.kbt.X1
							+ SmartCcmsMain.kbt.LF;
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
							SmartCcmsMain.msgManager.getData(111)
							+ SmartCcmsMain.kbt.LF;
					if (SmartCcmsMain.msgManager.getData(112).length() > 0) {
						print_msg = print_msg + SmartCcmsMain.kbt.AL + "가맹  번호 : " +
								SmartCcmsMain.msgManager.getData(112)
								+ SmartCcmsMain.kbt.LF;
					}
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "거래  구분 : " + install
							+ SmartCcmsMain.kbt.LF;

					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : " + card_Num
							+ SmartCcmsMain.kbt.LF;
					break;

				case Define.TRTYPE_CREDIT_POINT_APPROVAL:
					print_msg = print_msg + SmartCcmsMain.kbt.W2 + SmartCcmsMain.kbt.AC + "[신용적립구매]" + SmartCcmsMain.kbt.X1
							+ SmartCcmsMain.kbt.LF;
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
							SmartCcmsMain.msgManager.getData(111)
							+ SmartCcmsMain.kbt.LF;
					if (SmartCcmsMain.msgManager.getData(112).length() > 0) {
						print_msg = print_msg + SmartCcmsMain.kbt.AL + "가맹  번호 : " +
								SmartCcmsMain.msgManager.getData(112)
								+ SmartCcmsMain.kbt.LF;
					}
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "거래  구분 : " + install
							+ SmartCcmsMain.kbt.LF;

					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : " + card_Num
							+ SmartCcmsMain.kbt.LF;
					break;

				case Define.TRTYPE_CREDIT_POINT_TODAY_CANCEL:
					print_msg = print_msg + SmartCcmsMain.kbt.W2 + SmartCcmsMain.kbt.AC + "[신용적립취소]" + SmartCcmsMain.kbt.X1
							+ SmartCcmsMain.kbt.LF;
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
							SmartCcmsMain.msgManager.getData(111)
							+ SmartCcmsMain.kbt.LF;
					if (SmartCcmsMain.msgManager.getData(112).length() > 0) {
						print_msg = print_msg + SmartCcmsMain.kbt.AL + "가맹  번호 : " +
								SmartCcmsMain.msgManager.getData(112)
								+ SmartCcmsMain.kbt.LF;
					}
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "거래  구분 : " + install
							+ SmartCcmsMain.kbt.LF;

					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : " + card_Num
							+ SmartCcmsMain.kbt.LF;
					break;

				case Define.TRTYPE_CREDIT_POINT_CANCEL:
					print_msg = print_msg + SmartCcmsMain.kbt.W2 + SmartCcmsMain.kbt.AC + "[신용적립취소]" + SmartCcmsMain.kbt.X1
							+ SmartCcmsMain.kbt.LF;
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
							SmartCcmsMain.msgManager.getData(111)
							+ SmartCcmsMain.kbt.LF;
					if (SmartCcmsMain.msgManager.getData(112).length() > 0) {
						print_msg = print_msg + SmartCcmsMain.kbt.AL + "가맹  번호 : " +
								SmartCcmsMain.msgManager.getData(112)
								+ SmartCcmsMain.kbt.LF;
					}
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "거래  구분 : " + install
							+ SmartCcmsMain.kbt.LF;

					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : " + card_Num
							+ SmartCcmsMain.kbt.LF;
					break;

				case Define.TRTYPE_CASH_CUSTOMER_APPROVAL:
					print_msg = print_msg + SmartCcmsMain.kbt.W2 + SmartCcmsMain.kbt.AC + "[소비자소득공제]" + SmartCcmsMain.kbt.X1
							+ SmartCcmsMain.kbt.LF;
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
							SmartCcmsMain.msgManager.getData(111)
							+ SmartCcmsMain.kbt.LF;

					print_msg = print_msg + SmartCcmsMain.kbt.AL + "식별  번호 : " + card_Num
							+ SmartCcmsMain.kbt.LF;


					break;

				case Define.TRTYPE_CASH_CUSTOMER_CANCEL:
					print_msg = print_msg + SmartCcmsMain.kbt.W2 + SmartCcmsMain.kbt.AC + "[개인영수증취소]" + SmartCcmsMain.kbt.X1
							+ SmartCcmsMain.kbt.LF;
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
							SmartCcmsMain.msgManager.getData(111)
							+ SmartCcmsMain.kbt.LF;

					print_msg = print_msg + SmartCcmsMain.kbt.AL + "식별  번호 : " + card_Num
							+ SmartCcmsMain.kbt.LF;

					break;

				case Define.TRTYPE_CASH_BIZ_APPROVAL:
					print_msg = print_msg + SmartCcmsMain.kbt.W2 + SmartCcmsMain.kbt.AC + "[사업자지출증빙]" + SmartCcmsMain.kbt.X1
							+ SmartCcmsMain.kbt.LF;
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
							SmartCcmsMain.msgManager.getData(111)
							+ SmartCcmsMain.kbt.LF;

					print_msg = print_msg + SmartCcmsMain.kbt.AL + "식별  번호 : " + card_Num
							+ SmartCcmsMain.kbt.LF;
					break;

				case Define.TRTYPE_CASH_BIZ_CANCEL:
					print_msg = print_msg + SmartCcmsMain.kbt.W2 + SmartCcmsMain.kbt.AC + "[사업자영수증취소]" + SmartCcmsMain.kbt.X1
							+ SmartCcmsMain.kbt.LF;
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
							SmartCcmsMain.msgManager.getData(111)
							+ SmartCcmsMain.kbt.LF;

					print_msg = print_msg + SmartCcmsMain.kbt.AL + "식별  번호 : " + card_Num
							+ SmartCcmsMain.kbt.LF;
					break;

				case Define.TRTYPE_EZPLUS_SAVE:
					print_msg = print_msg + SmartCcmsMain.kbt.W2 + SmartCcmsMain.kbt.AC + "[이지플러스적립]" + SmartCcmsMain.kbt.X1
							+ SmartCcmsMain.kbt.LF;
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
							SmartCcmsMain.msgManager.getData(111)
							+ SmartCcmsMain.kbt.LF;

					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : " + card_Num
							+ SmartCcmsMain.kbt.LF;
					break;

				case Define.TRTYPE_EZPLUS_SAVE_CANCEL:
					print_msg = print_msg + SmartCcmsMain.kbt.W2 + SmartCcmsMain.kbt.AC + "[이지플러스적립취소]" + SmartCcmsMain.kbt.X1
							+ SmartCcmsMain.kbt.LF;
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
							SmartCcmsMain.msgManager.getData(111)
							+ SmartCcmsMain.kbt.LF;

					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : " + card_Num
							+ SmartCcmsMain.kbt.LF;
					break;

				case Define.TRTYPE_EZPLUS_USE:
					print_msg = print_msg + SmartCcmsMain.kbt.W2 + SmartCcmsMain.kbt.AC + "[이지플러스사용]" + SmartCcmsMain.kbt.X1
							+ SmartCcmsMain.kbt.LF;
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
							SmartCcmsMain.msgManager.getData(111)
							+ SmartCcmsMain.kbt.LF;

					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : " + card_Num
							+ SmartCcmsMain.kbt.LF;
					break;

				case Define.TRTYPE_EZPLUS_USE_CANCEL:
					print_msg = print_msg + SmartCcmsMain.kbt.W2 + SmartCcmsMain.kbt.AC + "[이지플러스사용취소]" + SmartCcmsMain.kbt.X1
							+ SmartCcmsMain.kbt.LF;
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
							SmartCcmsMain.msgManager.getData(111)
							+ SmartCcmsMain.kbt.LF;

					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : " + card_Num
							+ SmartCcmsMain.kbt.LF;
					break;

				case Define.TRTYPE_CASHBAG_SAVE:
					print_msg = print_msg + SmartCcmsMain.kbt.W2 + SmartCcmsMain.kbt.AC + "[캐시백적립]" + SmartCcmsMain.kbt.X1
							+ SmartCcmsMain.kbt.LF;
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
							SmartCcmsMain.msgManager.getData(111)
							+ SmartCcmsMain.kbt.LF;

					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : " + card_Num
							+ SmartCcmsMain.kbt.LF;
					break;

				case Define.TRTYPE_CASHBAG_SAVE_CANCEL:
					print_msg = print_msg + SmartCcmsMain.kbt.W2 + SmartCcmsMain.kbt.AC + "[캐시백적립취소]" + SmartCcmsMain.kbt.X1
							+ SmartCcmsMain.kbt.LF;
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
							SmartCcmsMain.msgManager.getData(111)
							+ SmartCcmsMain.kbt.LF;

					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : " + card_Num
							+ SmartCcmsMain.kbt.LF;
					break;

				case Define.TRTYPE_CASHBAG_USE:
					print_msg = print_msg + SmartCcmsMain.kbt.W2 + SmartCcmsMain.kbt.AC + "[포인트사용]" + SmartCcmsMain.kbt.X1
							+ SmartCcmsMain.kbt.LF;
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
							SmartCcmsMain.msgManager.getData(111)
							+ SmartCcmsMain.kbt.LF;

					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : " + card_Num
							+ SmartCcmsMain.kbt.LF;
					break;

				case Define.TRTYPE_CASHBAG_USE_CANCEL:
					print_msg = print_msg + SmartCcmsMain.kbt.W2 + SmartCcmsMain.kbt.AC + "[포인트사용취소]" + SmartCcmsMain.kbt.X1
							+ SmartCcmsMain.kbt.LF;
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
							SmartCcmsMain.msgManager.getData(111)
							+ SmartCcmsMain.kbt.LF;

					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : " + card_Num
							+ SmartCcmsMain.kbt.LF;
					break;
				case Define.TRTYPE_CASHBAG_DISCOUNT:
					print_msg = print_msg + SmartCcmsMain.kbt.W2 + SmartCcmsMain.kbt.AC + "[포인트할인]" + SmartCcmsMain.kbt.X1
							+ SmartCcmsMain.kbt.LF;
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
							SmartCcmsMain.msgManager.getData(111)
							+ SmartCcmsMain.kbt.LF;

					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : " + card_Num
							+ SmartCcmsMain.kbt.LF;
					break;
				case Define.TRTYPE_CASHBAG_DISCOUNT_CANCEL:
					print_msg = print_msg + SmartCcmsMain.kbt.W2 + SmartCcmsMain.kbt.AC + "[포인트할인취소]" + SmartCcmsMain.kbt.X1
							+ SmartCcmsMain.kbt.LF;
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
							SmartCcmsMain.msgManager.getData(111)
							+ SmartCcmsMain.kbt.LF;

					print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : " + card_Num
							+ SmartCcmsMain.kbt.LF;
					break;
			}






			print_msg = print_msg + SmartCcmsMain.kbt.AL + "거래  일시 : " + trdate_r + SmartCcmsMain.kbt.LF;

			print_msg = print_msg + "----------------------------------------------";

			print_msg = print_msg + SmartCcmsMain.kbt.AL + "거래  금액 :" + amount + SmartCcmsMain.kbt.LF;

			if (intTax > 0) {
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "부  가  세 :" + Tax + SmartCcmsMain.kbt.LF;
			}

			if (intTip > 0) {
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "봉  사  료 :" + Tip + SmartCcmsMain.kbt.LF;
			}

			print_msg = print_msg + SmartCcmsMain.kbt.AL + "합      계 : " +  SmartCcmsMain.kbt.W2 + Total + SmartCcmsMain.kbt.X1 + SmartCcmsMain.kbt.LF;

			print_msg = print_msg + "----------------------------------------------";

			switch (SmartCcmsMain.msgManager.getTrType()) {
				case Define.TRTYPE_CREDIT_TODAY_CANCEL:
				case Define.TRTYPE_CREDIT_CANCEL:
				case Define.TRTYPE_CREDIT_POINT_TODAY_CANCEL:
				case Define.TRTYPE_CREDIT_POINT_CANCEL:
				case Define.TRTYPE_EZPLUS_SAVE_CANCEL:
				case Define.TRTYPE_EZPLUS_USE_CANCEL:
				case Define.TRTYPE_CASHBAG_SAVE_CANCEL:
				case Define.TRTYPE_CASHBAG_USE_CANCEL:
				case Define.TRTYPE_CASHBAG_DISCOUNT_CANCEL:

					print_msg = print_msg + SmartCcmsMain.kbt.AL + "원승인일자 : " + "20" + SmartCcmsMain.msgManager.getData(8).substring(0, 2) + "/"
							+ SmartCcmsMain.msgManager.getData(8).substring(2, 4) + "/" + SmartCcmsMain.msgManager.getData(8).substring(4) + SmartCcmsMain.kbt.LF;
					break;
			}

			print_msg = print_msg + SmartCcmsMain.kbt.AL + "승인  번호 : " + SmartCcmsMain.kbt.W2 + SmartCcmsMain.msgManager.getData(108).substring(0, 4) + " " + SmartCcmsMain.msgManager.getData(108).substring(4) + SmartCcmsMain.kbt.X1 + SmartCcmsMain.kbt.LF;
			// 포인트 승인번호
			if (trtype.substring(0, 1).equals("d") && SmartCcmsMain.msgManager.getData(119).length() > 0) {
				String tmpPCardNum ="";
				tmpPCardNum = SmartCcmsMain.msgManager.getData(13);
				tmpPCardNum =	tmpPCardNum.substring(0,	tmpPCardNum.indexOf("="));
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "포인트카드 : " + tmpPCardNum + SmartCcmsMain.kbt.LF;
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "포인트승인 : " + SmartCcmsMain.kbt.W2 + SmartCcmsMain.msgManager.getData(119).substring(0, 4) + " " + SmartCcmsMain.msgManager.getData(119).substring(4) + SmartCcmsMain.kbt.X1 + SmartCcmsMain.kbt.LF;
			}

			if(SmartCcmsMain.msgManager.getData(815).length() > 0) { //전표번호
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "전표  번호 : " + SmartCcmsMain.msgManager.getData(815) + SmartCcmsMain.kbt.LF;
			}

			if(SmartCcmsMain.msgManager.getData(113).length() > 0) {
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "매  입  사 : " + SmartCcmsMain.msgManager.getData(113) + SmartCcmsMain.kbt.LF;
			}

			print_msg = print_msg + SmartCcmsMain.kbt.LF;						//상단 빈줄
			print_msg = print_msg + SmartCcmsMain.kbt.AL + cutNotice(SmartCcmsMain.msgManager.getData(117)) + SmartCcmsMain.kbt.LF;	// 공지사항
			print_msg = print_msg + SmartCcmsMain.kbt.LF;
			print_msg_two = print_msg;

			if (SmartCcmsMain.msgManager.getData(123).length() > 0) {
				print_msg = print_msg + SmartCcmsMain.kbt.AL + SmartCcmsMain.msgManager.getData(123) + SmartCcmsMain.kbt.LF;
			}
			if (SmartCcmsMain.msgManager.getData(124).length() > 0) {
				print_msg = print_msg + SmartCcmsMain.kbt.AL + SmartCcmsMain.msgManager.getData(124) + SmartCcmsMain.kbt.LF;
			}
			if (SmartCcmsMain.msgManager.getData(125).length() > 0) {
				print_msg = print_msg + SmartCcmsMain.kbt.AL + SmartCcmsMain.msgManager.getData(125) + SmartCcmsMain.kbt.LF;
			}
			if (SmartCcmsMain.msgManager.getData(126).length() > 0) {
				print_msg = print_msg + SmartCcmsMain.kbt.AL + SmartCcmsMain.msgManager.getData(126) + SmartCcmsMain.kbt.LF;
			}
			if (SmartCcmsMain.msgManager.getData(127).length() > 0) {
				print_msg = print_msg + SmartCcmsMain.kbt.AL + SmartCcmsMain.msgManager.getData(127) + SmartCcmsMain.kbt.LF;
			}
			if (SmartCcmsMain.msgManager.getData(128).length() > 0) {
				print_msg = print_msg + SmartCcmsMain.kbt.AL + SmartCcmsMain.msgManager.getData(128) + SmartCcmsMain.kbt.LF;
			}

			if (SmartCcmsMain.msgManager.getData(129).length() > 0) {
				print_msg = print_msg + SmartCcmsMain.kbt.AL + SmartCcmsMain.msgManager.getData(129) + SmartCcmsMain.kbt.LF;
			}

			print_msg = print_msg + SmartCcmsMain.kbt.AR + SmartCcmsMain.kbt.W2 + "[회원용]" + SmartCcmsMain.kbt.X1 + SmartCcmsMain.kbt.LF;

			print_msg = print_msg + SmartCcmsMain.kbt.LF;	//하단 빈줄
			print_msg = print_msg + SmartCcmsMain.kbt.LF;	//하단 빈줄
			print_msg = print_msg + SmartCcmsMain.kbt.LF;	//하단 빈줄


			SmartCcmsMain.kbt.KiccBTSendMsg(print_msg,sign);

			// 가맹점용은 4초 후 출력
			if(printnum.equals("2장")){


				if(Dealer.getDealerCode().length()>0){
					print_msg_two = print_msg_two + SmartCcmsMain.kbt.AL+"영업자코드 : "+Dealer.getDealerCode()+SmartCcmsMain.kbt.LF;
					print_msg_two = print_msg_two + SmartCcmsMain.kbt.LF;
				}

				print_msg_two = print_msg_two+ SmartCcmsMain.kbt.AR + SmartCcmsMain.kbt.W2 + "[가맹점용]" + SmartCcmsMain.kbt.X1 + SmartCcmsMain.kbt.LF;
				//서명 처리 부분...
				if(trtype.substring(0,1).equals("D") || trtype.substring(0,1).equals("d") || trtype.substring(0,1).equals("I")){
					print_msg_two += SmartCcmsMain.kbt.AL+"(서명)"+SmartCcmsMain.kbt.LF;
					print_msg_two += SmartCcmsMain.kbt.AL+"(sign)"+SmartCcmsMain.kbt.LF;
				}

				print_msg_two += SmartCcmsMain.kbt.LF;
				print_msg_two += SmartCcmsMain.kbt.LF;
				print_msg_two += SmartCcmsMain.kbt.LF;

				final String merchantCopy = print_msg_two;
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						SmartCcmsMain.kbt.KiccBTSendMsg(merchantCopy,sign);
					}
				}, 4000);
			}

		} else{

			String strTranType =  Receipt.getReceiptTransType();

			int	intTotalAmount 			= 0;
			int	intTax 					= 0;
			int	intTip					= 0;
			int	intAmount 				= 0;
			int	amount_len  			= 0;
			int tax_len  		= 0;
			int tip_len  		= 0;
			int total_len  		= 0;

			String Install 				= "";
			String Amount 				= "";
			String Tax  				= "";
			String Tip 					= "";
			String Total 				= "";
			String tempDate 			= Receipt.getReceiptApprovalDate();
			String trdate_r 			= "";

			String card_Num 			= "";  //마스킹된 카드번호

			trdate_r 					= String.format("20%.2s/%.2s/%.2s %.2s:%.2s:%.2s", tempDate,
					tempDate.substring(2,4),
					tempDate.substring(4,6),
					tempDate.substring(6,8),
					tempDate.substring(8,10),
					tempDate.substring(10,12));

			intTotalAmount 				   = Integer.parseInt(Receipt.getReceiptAmount());
			intTax 							= Integer.parseInt('0'+ Receipt.getReceiptTax());
			intTip                         = Integer.parseInt('0'+ Receipt.getReceiptTip());
			Amount 								= "";
			intAmount 							= intTotalAmount-intTax-intTip;

			//승인인경우 '-'사인안붙임...
			if(strTranType.substring(1,2).equals("2") || strTranType.substring(1,2).equals("4") || strTranType.substring(1,2).equals("6")){
				Amount = "-";
			}

			Amount += String.format("%,d",intAmount);
			Amount+="원";
			amount_len = getByteSizeToComplex(Amount);
			Amount = "                                "+Amount;
			Amount = Amount.substring(amount_len+1);

			//승인인경우 '-'사인안붙임...
			if(strTranType.substring(1,2).equals("2") || strTranType.substring(1,2).equals("4") || strTranType.substring(1,2).equals("6")){
				Tax = "-";
			}

			Tax += String.format("%,d",intTax);
			Tax+="원";
			tax_len = getByteSizeToComplex(Tax);
			Tax = "                                "+Tax;
			Tax = Tax.substring(tax_len+1);

			//승인인경우 '-'사인안붙임...
			if(strTranType.substring(1,2).equals("2") || strTranType.substring(1,2).equals("4") || strTranType.substring(1,2).equals("6")){
				Tip = "-";
			}

			Tip += String.format("%,d",intTip);
			Tip+="원";
			tip_len = getByteSizeToComplex(Tip);
			Tip = "                                "+Tip;
			Tip = Tip.substring(tip_len+1);

			//승인인경우 '-'사인안붙임...
			if(strTranType.substring(1,2).equals("2") || strTranType.substring(1,2).equals("4") || strTranType.substring(1,2).equals("6")){
				Total = "-";
			}
			Total += String.format("%,d",intTotalAmount);
			Total += "원";
			total_len = getByteSizeToComplex(Total);
			Total = "               " + Total;
			Total = Total.substring(total_len);

			if(Receipt.getReceiptInstallment().length() > 0) {
				if (Integer.valueOf(Receipt.getReceiptInstallment()) < 1) {
					Install = "일시불";
				} else {
					String sInstallment = Receipt.getReceiptInstallment();
					sInstallment += " 개월";
					Install = sInstallment;
				}
			}else{
				Install  = "일시불";
			}

			// 마스킹 카드번호
			card_Num = Receipt.getReceiptCardNoR();
			if(card_Num.length()>16){
				card_Num = card_Num.substring(0,4) + "-" + card_Num.substring(5,7) + "**" + "-" + "****" + "-" + card_Num.substring(15);
			}

			String print_msg = "";
			print_msg = print_msg+SmartCcmsMain.kbt.LF;
			print_msg = print_msg+SmartCcmsMain.kbt.W2+SmartCcmsMain.kbt.AC+"[ 거래내역인쇄 ]"+SmartCcmsMain.kbt.X1+SmartCcmsMain.kbt.LF;
			print_msg = print_msg+ SmartCcmsMain.kbt.LF;
			print_msg = print_msg + SmartCcmsMain.kbt.AL +  ShopInfo.getShopName()+SmartCcmsMain.kbt.LF;
			print_msg = print_msg+ SmartCcmsMain.kbt.AL +ShopInfo.getShopBiznum().substring(0, 3)+"-"+ShopInfo.getShopBiznum().substring(3, 5)+"-"+ShopInfo.getShopBiznum().substring(5) +"  "+ShopInfo.getShopOwner()+SmartCcmsMain.kbt.LF;
			print_msg = print_msg+ SmartCcmsMain.kbt.AL +ShopInfo.getShopAddress()+SmartCcmsMain.kbt.LF;
			print_msg = print_msg+"----------------------------------------------";
			if(strTranType.equals("D1")){
				print_msg = print_msg+SmartCcmsMain.kbt.W2+SmartCcmsMain.kbt.AC+"[신용구매]"+SmartCcmsMain.kbt.X1+SmartCcmsMain.kbt.LF;
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
						Receipt.getReceiptIssueName()
						+ SmartCcmsMain.kbt.LF;
				if(Receipt.getReceiptMerchantNum().length()>0) {
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "가맹  번호 : " +
							Receipt.getReceiptMerchantNum()
							+ SmartCcmsMain.kbt.LF;
				}
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "거래  구분 : " + Install
						+ SmartCcmsMain.kbt.LF;

				print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : " + card_Num
						+ SmartCcmsMain.kbt.LF;
			}else if(strTranType.equals("D4")) {
				print_msg = print_msg + SmartCcmsMain.kbt.W2 + SmartCcmsMain.kbt.AC + "[신용취소]" + SmartCcmsMain.kbt.X1
						+ SmartCcmsMain.kbt.LF;
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
						Receipt.getReceiptIssueName()
						+ SmartCcmsMain.kbt.LF;
				if(Receipt.getReceiptMerchantNum().length()>0) {
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "가맹  번호 : " +
							Receipt.getReceiptMerchantNum()
							+ SmartCcmsMain.kbt.LF;
				}
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "거래  구분 : " + Install
						+ SmartCcmsMain.kbt.LF;

				print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : " + card_Num
						+ SmartCcmsMain.kbt.LF;
			}else if(strTranType.equals("D2")) {
				print_msg = print_msg + SmartCcmsMain.kbt.W2 + SmartCcmsMain.kbt.AC + "[신용취소]" + SmartCcmsMain.kbt.X1
						+ SmartCcmsMain.kbt.LF;
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  종류 : " +
						Receipt.getReceiptIssueName()
						+ SmartCcmsMain.kbt.LF;
				if(Receipt.getReceiptMerchantNum().length()>0) {
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "가맹  번호 : " +
							Receipt.getReceiptMerchantNum()
							+ SmartCcmsMain.kbt.LF;
				}
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "거래  구분 : " + Install
						+ SmartCcmsMain.kbt.LF;

				print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : " + card_Num
						+ SmartCcmsMain.kbt.LF;
			}else if(strTranType.equals("I1")){
				print_msg=print_msg+SmartCcmsMain.kbt.W2+SmartCcmsMain.kbt.AC+"[IC신용구매]"+SmartCcmsMain.kbt.X1+SmartCcmsMain.kbt.LF;
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"카드  종류 : "+
						Receipt.getReceiptIssueName()
						+SmartCcmsMain.kbt.LF;
				if(Receipt.getReceiptMerchantNum().length()>0) {
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "가맹  번호 : " +
							Receipt.getReceiptMerchantNum()
							+ SmartCcmsMain.kbt.LF;
				}
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "거래  구분 : " + Install
						+ SmartCcmsMain.kbt.LF;
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : "+card_Num+SmartCcmsMain.kbt.LF;

			}else if(strTranType.equals("I4")){
				print_msg=print_msg+SmartCcmsMain.kbt.W2+SmartCcmsMain.kbt.AC+"[IC신용취소]"+SmartCcmsMain.kbt.X1+SmartCcmsMain.kbt.LF;
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"카드  종류 : "+
						Receipt.getReceiptIssueName()
						+SmartCcmsMain.kbt.LF;
				if(Receipt.getReceiptMerchantNum().length()>0) {
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "가맹  번호 : " +
							Receipt.getReceiptMerchantNum()
							+ SmartCcmsMain.kbt.LF;
				}
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "거래  구분 : " + Install
						+ SmartCcmsMain.kbt.LF;
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : "+card_Num+SmartCcmsMain.kbt.LF;

			}else if(strTranType.equals("I2")){
				print_msg=print_msg+SmartCcmsMain.kbt.W2+SmartCcmsMain.kbt.AC+"[IC신용취소]"+SmartCcmsMain.kbt.X1+SmartCcmsMain.kbt.LF;
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"카드  종류 : "+
						Receipt.getReceiptIssueName()
						+SmartCcmsMain.kbt.LF;
				if(Receipt.getReceiptMerchantNum().length()>0) {
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "가맹  번호 : " +
							Receipt.getReceiptMerchantNum()
							+ SmartCcmsMain.kbt.LF;
				}
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "거래  구분 : " + Install
						+ SmartCcmsMain.kbt.LF;
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : "+card_Num+SmartCcmsMain.kbt.LF;

			}else if(strTranType.equals("d1")){
				print_msg=print_msg+SmartCcmsMain.kbt.W2+SmartCcmsMain.kbt.AC+"[신용적립구매]"+SmartCcmsMain.kbt.X1+SmartCcmsMain.kbt.LF;
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"카드  종류 : "+
						Receipt.getReceiptIssueName()
						+SmartCcmsMain.kbt.LF;
				if(Receipt.getReceiptMerchantNum().length()>0) {
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "가맹  번호 : " +
							Receipt.getReceiptMerchantNum()
							+ SmartCcmsMain.kbt.LF;
				}
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "거래  구분 : " + Install
						+ SmartCcmsMain.kbt.LF;
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : "+card_Num+SmartCcmsMain.kbt.LF;

			}else if(strTranType.equals("d4")){
				print_msg=print_msg+SmartCcmsMain.kbt.W2+SmartCcmsMain.kbt.AC+"[신용적립취소]"+SmartCcmsMain.kbt.X1+SmartCcmsMain.kbt.LF;
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"카드  종류 : "+
						Receipt.getReceiptIssueName()
						+SmartCcmsMain.kbt.LF;
				if(Receipt.getReceiptMerchantNum().length()>0) {
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "가맹  번호 : " +
							Receipt.getReceiptMerchantNum()
							+ SmartCcmsMain.kbt.LF;
				}
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "거래  구분 : " + Install
						+ SmartCcmsMain.kbt.LF;
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : "+card_Num+SmartCcmsMain.kbt.LF;

			}else if(strTranType.equals("d2")){
				print_msg=print_msg+SmartCcmsMain.kbt.W2+SmartCcmsMain.kbt.AC+"[신용적립취소]"+SmartCcmsMain.kbt.X1+SmartCcmsMain.kbt.LF;
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"카드  종류 : "+
						Receipt.getReceiptIssueName()
						+SmartCcmsMain.kbt.LF;
				if(Receipt.getReceiptMerchantNum().length()>0) {
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "가맹  번호 : " +
							Receipt.getReceiptMerchantNum()
							+ SmartCcmsMain.kbt.LF;
				}
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "거래  구분 : " + Install
						+ SmartCcmsMain.kbt.LF;
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "카드  번호 : "+card_Num+SmartCcmsMain.kbt.LF;

			}else if(strTranType.equals("B1") && Receipt.getReceiptCashAmt().equals("00")){
				print_msg=print_msg+SmartCcmsMain.kbt.W2+SmartCcmsMain.kbt.AC+"[소비자소득공제]"+SmartCcmsMain.kbt.X1+SmartCcmsMain.kbt.LF;
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"카드  종류 : "+
						Receipt.getReceiptIssueName()
						+SmartCcmsMain.kbt.LF;
				print_msg=print_msg+SmartCcmsMain.kbt.AL+"식별  번호 : "+card_Num+SmartCcmsMain.kbt.LF;

			}else if(strTranType.equals("B2") && Receipt.getReceiptCashAmt().equals("00")){
				print_msg=print_msg+SmartCcmsMain.kbt.W2+SmartCcmsMain.kbt.AC+"[개인영수증취소]"+SmartCcmsMain.kbt.X1+SmartCcmsMain.kbt.LF;
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"카드  종류 : "+
						Receipt.getReceiptIssueName()
						+SmartCcmsMain.kbt.LF;
				print_msg=print_msg+SmartCcmsMain.kbt.AL+"식별  번호 : "+card_Num+SmartCcmsMain.kbt.LF;

			}else if(strTranType.equals("B1") && Receipt.getReceiptCashAmt().equals("01")){
				print_msg=print_msg+SmartCcmsMain.kbt.W2+SmartCcmsMain.kbt.AC+"[사업자지출증빙]"+SmartCcmsMain.kbt.X1+SmartCcmsMain.kbt.LF;
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"카드  종류 : "+
						Receipt.getReceiptIssueName()
						+SmartCcmsMain.kbt.LF;
				print_msg=print_msg+SmartCcmsMain.kbt.AL+"식별  번호 : "+card_Num+SmartCcmsMain.kbt.LF;

			}else if(strTranType.equals("B2") && Receipt.getReceiptCashAmt().equals("01")){
				print_msg=print_msg+SmartCcmsMain.kbt.W2+SmartCcmsMain.kbt.AC+"[사업자영수증취소]"+SmartCcmsMain.kbt.X1+SmartCcmsMain.kbt.LF;
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"카드  종류 : "+
						Receipt.getReceiptIssueName()
						+SmartCcmsMain.kbt.LF;
				print_msg=print_msg+SmartCcmsMain.kbt.AL+"식별  번호 : "+card_Num+SmartCcmsMain.kbt.LF;

			}else if(strTranType.equals("M1")){
				print_msg=print_msg+SmartCcmsMain.kbt.W2+SmartCcmsMain.kbt.AC+"[포인트적립]"+SmartCcmsMain.kbt.X1+SmartCcmsMain.kbt.LF;
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"카드  종류 : "+
						Receipt.getReceiptIssueName()
						+SmartCcmsMain.kbt.LF;
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"카드  번호 : "+card_Num+SmartCcmsMain.kbt.LF;

			}else if(strTranType.equals("M2")){
				print_msg=print_msg+SmartCcmsMain.kbt.W2+SmartCcmsMain.kbt.AC+"[포인트적립취소]"+SmartCcmsMain.kbt.X1+SmartCcmsMain.kbt.LF;
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"카드  종류 : "+
						Receipt.getReceiptIssueName()
						+SmartCcmsMain.kbt.LF;
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"카드  번호 : "+card_Num+SmartCcmsMain.kbt.LF;

			}else if(strTranType.equals("M5")){
				print_msg=print_msg+SmartCcmsMain.kbt.W2+SmartCcmsMain.kbt.AC+"[포인트할인]"+SmartCcmsMain.kbt.X1+SmartCcmsMain.kbt.LF;
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"카드  종류 : "+
						Receipt.getReceiptIssueName()
						+SmartCcmsMain.kbt.LF;
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"카드  번호 : "+card_Num+SmartCcmsMain.kbt.LF;

			}else if(strTranType.equals("M6")){
				print_msg=print_msg+SmartCcmsMain.kbt.W2+SmartCcmsMain.kbt.AC+"[포인트할인취소]"+SmartCcmsMain.kbt.X1+SmartCcmsMain.kbt.LF;
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"카드  종류 : "+
						Receipt.getReceiptIssueName()
						+SmartCcmsMain.kbt.LF;
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"카드  번호 : "+card_Num+SmartCcmsMain.kbt.LF;
			}else if(strTranType.equals("M3")){
				print_msg=print_msg+SmartCcmsMain.kbt.W2+SmartCcmsMain.kbt.AC+"[포인트사용]"+SmartCcmsMain.kbt.X1+SmartCcmsMain.kbt.LF;
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"카드  종류 : "+
						Receipt.getReceiptIssueName()
						+SmartCcmsMain.kbt.LF;
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"카드  번호 : "+card_Num+SmartCcmsMain.kbt.LF;

			}else if(strTranType.equals("M4")){
				print_msg=print_msg+SmartCcmsMain.kbt.W2+SmartCcmsMain.kbt.AC+"[포인트사용취소]"+SmartCcmsMain.kbt.X1+SmartCcmsMain.kbt.LF;
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"카드  종류 : "+
						Receipt.getReceiptIssueName()
						+SmartCcmsMain.kbt.LF;
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"카드  번호 : "+card_Num+SmartCcmsMain.kbt.LF;
			}

			print_msg = print_msg + SmartCcmsMain.kbt.AL + "거래  일시 : " + trdate_r + SmartCcmsMain.kbt.LF;

			print_msg = print_msg + "----------------------------------------------";

			print_msg = print_msg + SmartCcmsMain.kbt.AL +"거래  금액 :"+Amount+SmartCcmsMain.kbt.LF;

			if(intTax >0) {
				print_msg= print_msg + SmartCcmsMain.kbt.AL + "부  가  세 :" + Tax + SmartCcmsMain.kbt.LF;
			}

			if(intTip >0) {
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "봉  사  료 :" + Tip + SmartCcmsMain.kbt.LF;
			}

			print_msg = print_msg + SmartCcmsMain.kbt.AL + "합      계 : " +  SmartCcmsMain.kbt.W2 + Total + SmartCcmsMain.kbt.X1 + SmartCcmsMain.kbt.LF;

			print_msg = print_msg + "----------------------------------------------";

			if((strTranType.substring(1,2).equals("2") || strTranType.substring(1,2).equals("4") || strTranType.substring(1,2).equals("6"))
					&& Receipt.getReceiptOriApprovalDate() != null && Receipt.getReceiptOriApprovalDate().length() >= 4){
				print_msg = print_msg+SmartCcmsMain.kbt.AL+"원승인일자 : "+"20"+Receipt.getReceiptOriApprovalDate().substring(0,2)+"/"
						+Receipt.getReceiptOriApprovalDate().substring(2,4)+"/"+Receipt.getReceiptOriApprovalDate().substring(4)+SmartCcmsMain.kbt.LF;
			}
			print_msg = print_msg+SmartCcmsMain.kbt.AL+"승인  번호 : "+Receipt.getReceiptApprovalNum().substring(0, 4) +" "+Receipt.getReceiptApprovalNum().substring(4)+SmartCcmsMain.kbt.X1+SmartCcmsMain.kbt.LF;

			// 포인트 승인번호
			if (strTranType.substring(0, 1).equals("d") && Receipt.getReceiptPointApprovalNum().length() > 0) {
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "포인트카드 : " + Receipt.getReceiptPointCardNum()+ SmartCcmsMain.kbt.LF;
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "포인트승인 : " + SmartCcmsMain.kbt.W2 +
						Receipt.getReceiptPointApprovalNum().substring(0, 4) + " " +
						Receipt.getReceiptPointApprovalNum().substring(4) + SmartCcmsMain.kbt.X1 + SmartCcmsMain.kbt.LF;
			}

			if(Receipt.getReceiptReceiptNum() != null) {
				if (Receipt.getReceiptReceiptNum().length() > 0) {
					print_msg = print_msg + SmartCcmsMain.kbt.AL + "전표  번호 : " + Receipt.getReceiptReceiptNum() + SmartCcmsMain.kbt.LF;
				}
			}

			if(Receipt.getReceiptAcquireName() != null && Receipt.getReceiptAcquireName().length() > 0) {
				print_msg = print_msg + SmartCcmsMain.kbt.AL + "매  입  사 : " + Receipt.getReceiptAcquireName() + SmartCcmsMain.kbt.LF;
			}

			print_msg = print_msg + SmartCcmsMain.kbt.LF;

			print_msg_two = print_msg;

			print_msg = print_msg + SmartCcmsMain.kbt.AR+SmartCcmsMain.kbt.W2+"[회원용]"+SmartCcmsMain.kbt.X1+SmartCcmsMain.kbt.LF;

			print_msg = print_msg + SmartCcmsMain.kbt.LF;	//하단 빈줄
			print_msg = print_msg + SmartCcmsMain.kbt.LF;	//하단 빈줄
			print_msg = print_msg + SmartCcmsMain.kbt.LF;	//하단 빈줄
			SmartCcmsMain.kbt.KiccBTSendMsg(print_msg,null);

			if(printnum.equals("2장")){

				print_msg_two = print_msg_two + SmartCcmsMain.kbt.AR+SmartCcmsMain.kbt.W2+"[가맹점용]"+SmartCcmsMain.kbt.X1+SmartCcmsMain.kbt.LF;

				print_msg_two += SmartCcmsMain.kbt.LF;
				print_msg_two += SmartCcmsMain.kbt.LF;
				print_msg_two += SmartCcmsMain.kbt.LF;
				final String merchantCopy = print_msg_two;
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						SmartCcmsMain.kbt.KiccBTSendMsg(merchantCopy,null);
					}
				}, 4000);
			}
		}
	}

	static private String cutNotice(String notice){
		int len = 0;
		String rtn = "";
		boolean line1 = false;
		boolean line2 = false;
		boolean line3 = false;

		for(int i = 0; i < notice.length(); i++){
			rtn += notice.substring(i,i+1);
			if(getByteSizeToComplex(notice.substring(i,i+1))==1){
				len++;
			}else{
				len+=2;
			}
			if(len>=14 && !line1){
				rtn += SmartCcmsMain.kbt.LF;
				line1 = true;
			}
			if(len>43 && !line2){
				rtn += SmartCcmsMain.kbt.LF;
				line2 = true;
			}
			if(len>73 && !line3){
				rtn += SmartCcmsMain.kbt.LF;
				line3 = true;
			}
		}
		return rtn;
	}

	/***************************
	 * 한글 issue 처리
	 ***************************
	 * text
	 * 사이즈 계산하고자 하는 문자열
	 * return
	 */
	static private int getByteSizeToComplex(String text) {
		int en = 0;
		int ko = 0;
		int etc = 0;

		char[] chars = text.toCharArray();

		for (int i = 0; i < chars.length; i++) {

			if (chars[i] >= 'A' && chars[i] <= 'z') {
				en++;
			} else if (chars[i] >= 0xAC00 && chars[i] <= 0xD7A3) {
				ko++;
				ko++;
			} else {
				etc++;
			}
		}

		int totalLength = en + ko + etc;

		return totalLength;

	}
}
