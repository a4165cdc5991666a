/*
 * Checks how the amount screen splits and totals a payment under each shop tax option, and how
 * cancel extras prefill it. Each test writes the options, reloads ShopInfo, then starts
 * InputAmount directly with an Intent.
 */
package kr.co.zendero.easycheckDirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

public class InputAmountTest extends AppCase {

	/** InputAmount of a credit approval, the shop's tax options set as given. */
	private InputAmount amountScreen(String tax, String tip, Intent extras) {
		startShop("1", "MIC형");
		LogManager db = new LogManager(host.app);
		db.setShopOptionAmt(tax, tip, "10");
		db.close();
		// Reloaded after the write, so the screen reads the options just stored.
		ShopInfo.setShopData(host.app);
		SmartCcmsMain.msgManager.setTransType((char) 1);
		Intent i = new Intent(host.app, InputAmount.class);
		if (extras != null) {
			i.putExtras(extras);
		}
		return (InputAmount) host.start(i);
	}

	@Test
	public void taxIncludedAmountGoesOnToTheSignature() {
		InputAmount screen = amountScreen("포함", "미입력", null);
		assertEquals(View.GONE, screen.findViewById(R.id.amt_TR_tip).getVisibility());
		host.click(R.id.amt_bt_next);
		// With no amount, next only shows a toast and stays on this screen.
		assertEquals("금액을 입력해주세요", toast());

		type(R.id.amt_EDT_amount, "11000");
		// Tax included: 11000 holds 1000 of tax (11000 / 11), and the total stays 11000.
		assertEquals("1000", text(R.id.amt_EDT_vat));
		assertEquals("11000", text(R.id.amt_TV_total));
		host.click(R.id.amt_bt_next);
		host.until(InputSign.class, 3000);
		assertEquals("11000", SmartCcmsMain.msgManager.getData(5));
		assertEquals("1000", SmartCcmsMain.msgManager.getData(11));
		assertEquals("N", SmartCcmsMain.msgManager.getData(12));
	}

	@Test
	public void taxAddedOnTopAndTipRow() {
		InputAmount screen = amountScreen("미포함", "입력", null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.amt_TR_tip).getVisibility());
		type(R.id.amt_EDT_amount, "10000");
		type(R.id.amt_EDT_tip, "500");
		// Tax on top: 10% of 10000 is 1000, and with the 500 tip the total is 11500.
		assertEquals("1000", text(R.id.amt_EDT_vat));
		assertEquals("11500", text(R.id.amt_TV_total));
	}

	@Test
	public void taxTypedByHand() {
		InputAmount screen = amountScreen("수기입력", "미입력", null);
		assertTrue(screen.findViewById(R.id.amt_EDT_vat).isEnabled());
		type(R.id.amt_EDT_amount, "10000");
		type(R.id.amt_EDT_vat, "700");
		// Typed tax is added as it is: 10000 + 700 = 10700.
		assertEquals("10700", text(R.id.amt_TV_total));
	}

	@Test
	public void cancelExtrasFillTheFields() {
		Intent cancel = new Intent();
		cancel.putExtra("cancel_flag", "Y");
		cancel.putExtra("cancel_date", "241215");
		cancel.putExtra("cancel_amt", "11000");
		cancel.putExtra("cancel_tip", "");
		cancel.putExtra("cancel_tax", "1000");
		cancel.putExtra("cancel_aprnum", "12345678");
		cancel.putExtra("cancel_date_R", "241215103000");
		amountScreen("포함", "미입력", cancel);
		// With an empty cancel_tip, the total is cancel_amt alone.
		assertEquals("11000", text(R.id.amt_TV_total));
		// cancel_date_R goes to field 805, cancel_aprnum to 7, cancel_date to 8 and cancel_tax to
		// 11.
		assertEquals("241215103000", SmartCcmsMain.msgManager.getData(805));
		assertEquals("12345678", SmartCcmsMain.msgManager.getData(7));
		assertEquals("241215", SmartCcmsMain.msgManager.getData(8));
		assertEquals("1000", SmartCcmsMain.msgManager.getData(11));
	}
}
