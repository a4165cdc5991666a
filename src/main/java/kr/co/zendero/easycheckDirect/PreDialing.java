/*
 * Each run makes one connect call and overwrites the shared static flag with its return value, so
 * readers of the flag must let the thread finish first.
 */
package kr.co.zendero.easycheckDirect;

import kicc.module.CommManager;

/**
 * Connects to the shop's approval address ahead of the request while the customer signs. The
 * state is left in CommonUtil.ConnectedInd (1 connected, anything else failed); the link is kept
 * open for CommManager.
 */
public class PreDialing extends Thread {
	@Override
	public void run() {
		CommonUtil.ConnectedInd = CommManager.JNIcommControlNetConnect((char) 0x01, ShopInfo.getShopCreditIP1());
	}
}
