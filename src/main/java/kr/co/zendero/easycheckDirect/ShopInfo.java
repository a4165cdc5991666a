/*
 * Keeps the shop's settings in static fields shared by the whole process and moves them to and
 * from storage through LogManager. setShopData resets the fields, saves the context and calls
 * LogManager.getShopInfo. setDBTaxTip and setDBDealType write the current tax, tip and deal-type
 * values back. Those DB methods and getShopPhone use the context saved by setShopData, so it must
 * run before them.
 */
package kr.co.zendero.easycheckDirect;

import android.content.Context;
import android.content.SharedPreferences;

public class ShopInfo {

	private static String shopTID;
	private static String shopBiznum;
	private static String shopName;
	private static String shopAddress;
	private static String shopOwner;
	private static String shopPhone;
	private static String shopTax;
	private static String shopTaxPer;
	private static String shopTip;
	private static String shopDealType;
	private static String shopCreditIP1;
	private static String shopCreditIP2;
	private static String shopAsPhone;
	private static String shopMSRVersion;
	private static String shopKeyIn;
	
	private static Boolean shopDownload;
	private static Context shopLogContext;
	private static LogManager shopLogManager;
	private static SharedPreferences shopini;
	private static String phone;
	

	/**
	 * Empties every field except two: shopKeyIn defaults to "2", and shopPhone keeps its previous
	 * value. shopDownload becomes false until setShopDownload sets it.
	 */
	public static void initShopData() {
		shopDownload = false;
		shopTID = "";
		shopBiznum = "";
		shopName = "";
		shopAddress = "";
		shopOwner = "";
		shopTax = "";
		shopTaxPer = "";
		shopTip = ""; 
		shopDealType = "";
		shopCreditIP1 = "";
		shopCreditIP2 = "";
		shopAsPhone = "";
		shopMSRVersion = "";
		shopKeyIn = "2";
	}
	
	
	/**
	 * Fields are reset before getShopInfo runs, so values from an earlier call survive only if
	 * that load sets them again.
	 */
	public static void setShopData(Context context) {
		initShopData();
		shopLogContext = context;
		shopLogManager = new LogManager(shopLogContext);
		shopLogManager.getShopInfo();
		shopLogManager.close();
	}
	
	
	public static void setDBTaxTip() {
		shopLogManager = new LogManager(shopLogContext);
		shopLogManager.setShopOptionAmt(shopTax, shopTip, shopTaxPer);
		shopLogManager.close();
	}
	
	
	public static void setDBDealType() {
		shopLogManager = new LogManager(shopLogContext);
		shopLogManager.setShopOptionDeal(shopDealType);
		shopLogManager.close();
	}

	
	
	public static Boolean getShopDownload() {
		return shopDownload;
	}
	public static void setShopDownload() {
		ShopInfo.shopDownload = true;
	}
	
	public static String getShopTID() {
		return shopTID;
	}
	public static void setShopTID(String tid) {
		ShopInfo.shopTID = tid;
	}
	
	public static String getShopBiznum() {
		return shopBiznum;
	}
	public static void setShopBiznum(String biznum) {
		ShopInfo.shopBiznum = biznum;
	}
	
	public static String getShopName() {
		return shopName;
	}
	public static void setShopName(String name) {
		ShopInfo.shopName = name;
	}
	
	public static String getShopAddress() {
		return shopAddress;
	}
	public static void setShopAddress(String address) {
		ShopInfo.shopAddress = address;
	}
	
	public static String getShopOwner() {
		return shopOwner;
	}
	public static void setShopOwner(String owner) {
		ShopInfo.shopOwner = owner;
	}
	
	/**
	 * Reads "ShopTel" from the private shop.ini preferences and falls back to the in-memory
	 * shopPhone when the key is absent. Any exception, such as a null context before setShopData,
	 * yields "".
	 */
	public static String getShopPhone() {
		try {
			shopini = shopLogContext.getSharedPreferences("shop.ini", Context.MODE_PRIVATE);
			phone = shopini.getString("ShopTel", shopPhone);
		}
		catch (Exception e) {
			
			phone = "";
		}
		return phone;
	}
	public static void setShopPhone(String phone) {
		ShopInfo.shopPhone = phone;
	}
	
	public static String getShopTax() {
		return shopTax;
	}
	public static void setShopTax(String tax) {
		ShopInfo.shopTax = tax;
	}
	
	public static String getShopTaxPer() {
		return shopTaxPer;
	}
	public static void setShopTaxPer(String taxper) {
		ShopInfo.shopTaxPer = taxper;
	}
	
	public static String getShopTip() {
		return shopTip;
	}
	public static void setShopTip(String tip) {
		ShopInfo.shopTip = tip;
	}
	
	/**
	 * Always returns the fixed text "신용", whatever setShopDealType stored; the stored value is
	 * read only by setDBDealType.
	 */
	public static String getShopDealType() {
		return "신용";
	}
	public static void setShopDealType(String dealtype) {
		ShopInfo.shopDealType = dealtype;
	}
	
	public static String getShopCreditIP1() {

		// Math.random() * 10 + 1 lies in [1, 11), so the cast gives 1 to 10, and % 10 maps 10 to
		// 0, leaving one digit from 0 to 9.
		int random = (int)(Math.random() * 10 + 1) % 10;
		// Swaps the stored value's last character for that digit, so a value ending in 5 may come
		// back ending in 7. An empty stored value makes substring throw, since its end index
		// becomes -1.
		String ConnectIP = shopCreditIP1.substring(0, shopCreditIP1.length() - 1);
		ConnectIP += String.valueOf(random); 
		return ConnectIP;
	}
	public static void setShopCreditIP1(String ip1) {
		ShopInfo.shopCreditIP1 = ip1;
	}
	
	public static String getShopCreditIP2() {
		return shopCreditIP2;
	}
	public static void setShopCreditIP2(String ip2) {
		ShopInfo.shopCreditIP2 = ip2;
	}
	
	public static String getShopAsPhone() {
		return shopAsPhone;
	}
	public static void setShopAsPhone(String aSPhone) {
		ShopInfo.shopAsPhone = aSPhone;
	}
	
	public static String getShopMSRVersion() {
		return shopMSRVersion;
	}
	public static void setShopMSRVersion(String pamVer) {
		ShopInfo.shopMSRVersion = pamVer;
	}
	
	public static String getShopKeyIn() {
		return shopKeyIn;
	}
	public static void setShopKeyIn(String shopkeyin) {
		ShopInfo.shopKeyIn = shopkeyin;
	}
	
}
