package kr.co.zendero.easycheckDirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import kicc.module.CommManager;
import kicc.module.Define;
import stubs.Servers;

public class ApprovalTest extends AppCase {

	private int rows(String sql, String... args) {
		SQLiteDatabase db = host.app.openOrCreateDatabase("kicc.db", 0, null);
		Cursor c = db.rawQuery(sql, args);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void approvedPaymentIsSavedWithItsMemoAndTheNextOneFollows() {
		startShop("1", "MIC형");
		pay("9410123456789010");
		assertEquals("결제완료", text(R.id.tvDRSubTitle));
		assertEquals("비씨카드", text(R.id.tvDRCardType));
		assertEquals("9410-12**-****-9010", text(R.id.tvDRCardNum));
		assertEquals("55,000 원", text(R.id.tvDRTotalAmount));
		assertEquals("50,000 원", text(R.id.tvDRAmount));
		assertEquals(8, text(R.id.tvDRApprovalNum).length());
		assertEquals("D1", new String(Servers.approval.lastRequest.get(1), StandardCharsets.US_ASCII).substring(0, 2));
		host.until(() -> rows("select count(*) from kicclog where TCC = ?", "P") == 1, 2000);
		assertEquals("0002", PreLog.getLogTransactionSerial());

		host.click(R.id.btnDRMemo);
		AlertDialog memo = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) org.robolectric.Shadows.shadowOf(memo).getView()).setText("단골손님");
		memo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(50);
		assertEquals(1, rows("select count(*) from kicclog where MEMO = ?", "단골손님"));

		host.click(R.id.btnDRConfirm);
		host.until(SmartCcmsMain.class, 2000);
		pay("4111111111111111");
		assertEquals("결제완료", text(R.id.tvDRSubTitle));
		assertEquals("국민비자카드", text(R.id.tvDRCardType));
		assertEquals("0002", new String(Servers.approval.lastRequest.get(1), StandardCharsets.US_ASCII).substring(14, 18));
		assertEquals("1-0002", SmartCcmsMain.msgManager.getData(815));
	}

	@Test
	public void refusedPaymentShowsTheServersReason() {
		startShop("1", "MIC형");
		pay("9410123456789012");
		assertEquals("결제거절", text(R.id.tvDRSubTitle));
		assertTrue(text(R.id.tvDRRejectMsg).startsWith("카드번호 오류\n"));
		assertEquals(View.GONE, host.top().findViewById(R.id.trDRApprovalNum).getVisibility());
		host.run(200);
		assertEquals(0, rows("select count(*) from kicclog"));
	}

	@Test
	public void serverDownShowsCommErrorAndTheNextRequestCarriesTheReversal() {
		startShop("1", "MIC형");
		pay("9410123456789010", "127.0.0.2", null);
		assertEquals("통신오류", text(R.id.tvDRSubTitle));
		assertEquals(Define.COMM_FAIL_STR, text(R.id.tvDRRejectMsg));
		assertTrue(RLog.getDBRLog().startsWith("001"));

		host.click(R.id.btnDRConfirm);
		host.until(SmartCcmsMain.class, 2000);
		pay("9410123456789010");
		assertEquals("결제완료", text(R.id.tvDRSubTitle));
		Map<Integer, byte[]> req = Servers.approval.lastRequest;
		assertEquals('S', (char) req.get(1)[12]);
		assertTrue(new String(req.get(17), StandardCharsets.ISO_8859_1).startsWith("\u000FNSIR001"));
		assertEquals("", SIRLog.getDBSIRLog());
		assertEquals("", RLog.getDBRLog());
	}

	@Test
	public void requestLayoutAsTheServerReadsIt() throws Exception {
		startShop("1", "MIC형");
		MsgManager msg = SmartCcmsMain.msgManager;
		msg.initializeMsgData();
		msg.setTransType((char) 1);
		msg.setData(1, "D10012345600N1000165");
		msg.setData(3, "40313334");
		msg.setData(5, "1000");
		msg.setData(803, "@");
		msg.setSignData(new byte[] { 0x1D, 'G', 'P', 0, 1 }, 5);
		CommManager.spfTransOption = host.app.getSharedPreferences("shop.ini", 0);
		byte[] buf = msg.makeTlvData();
		assertEquals(1, buf[1]);
		assertEquals(1, buf[3]);
		assertEquals(0, buf[4]);
		assertEquals(1, buf[18]);
		Map<Integer, byte[]> r = recordsOf(buf, 1000 + MsgManager.SendMsgLen);
		assertEquals("1000", new String(r.get(5), StandardCharsets.US_ASCII));
		assertEquals(5, r.get(18).length);
		assertEquals(1, r.get(18)[4]);
		assertEquals(4, r.size());

		// a signature left by an abandoned payment is not sent with the next one
		msg.setSignData(new byte[] { 0x1D, 'G', 'P' }, 3);
		msg.initializeMsgData();
		msg.setTransType((char) 1);
		msg.setData(1, "D10012345600N1000165");
		msg.makeTlvData();
		assertEquals(7 + 20, MsgManager.SendMsgLen);
	}

	private static Map<Integer, byte[]> recordsOf(byte[] buf, int end) {
		Map<Integer, byte[]> out = new java.util.LinkedHashMap<>();
		int p = 1000;
		while (p + 7 <= end) {
			int tag = Integer.parseInt(new String(buf, p, 3, StandardCharsets.US_ASCII));
			int len = Integer.parseInt(new String(buf, p + 3, 4, StandardCharsets.US_ASCII));
			out.put(tag, java.util.Arrays.copyOfRange(buf, p + 7, p + 7 + len));
			p += 7 + len;
		}
		return out;
	}

	@Test
	public void repliesAreReadInCharactersUpToTheLastWholeRecord() {
		MsgManager msg = new MsgManager();
		msg.replyTlvData("1030004000011100041비씨카" + "1150010거절");
		assertEquals("0000", msg.getData(103));
		assertEquals("1비씨카", msg.getData(111));
		assertEquals("", msg.getData(115));
	}

	/** The result screen as CommManager leaves it: reply fields in MsgManager, the flags in CommonUtil. */
	private String outcome(boolean commSuccess, String lcdFlag, String respCode) {
		MsgManager msg = SmartCcmsMain.msgManager;
		msg.initializeMsgData();
		msg.setTransType((char) 1);
		msg.setData(1, "D10012345600N1000165");
		msg.setData(5, "1000");
		msg.setData(21, "94101234" + lcdFlag + respCode + "\u001C3012");
		msg.replyTlvData("1010020D10012345600P1000165" + "103" + "0004" + respCode + "1140001" + lcdFlag
				+ "1060012241215103000" + "1080008" + "12345678" + "1150006" + "잔액부족");
		CommonUtil.CommSuccess = commSuccess;
		host.start(new Intent(host.app, DisplayResult.class));
		host.run(200);
		return text(R.id.tvDRSubTitle);
	}

	@Test
	public void lowercaseFlagIsApprovedWhateverTheResponseCode() {
		startShop("1", "MIC형");
		assertEquals("결제완료", outcome(true, "d", "8101"));
	}
}
