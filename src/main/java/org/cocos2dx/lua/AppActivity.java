package org.cocos2dx.lua;

import android.os.Bundle;

import com.hj.pay.BubblePayConfig;
import com.hj.pay.BubblePayUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

import carrier.billing.CarrierBilling;

public class AppActivity extends Cocos2dxActivity {

	private static AppActivity sInstance = null;

	private CarrierBilling mBilling;

	public static AppActivity getInstance(){
		return sInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		mBilling = new CarrierBilling(BubblePayConfig.APPID, BubblePayConfig.APPKEY);
	}

	/**
	 * Hands the order to the carrier's billing service, whose answer reaches Lua through
	 * BubblePayUtil.doLuaBubblePayCB. Returns whether the order was handed on.
	 */
	public boolean doPurchase(final String itemKey, String payCode, int orderCount, String goodsName){
		mBilling.order(payCode, orderCount, new CarrierBilling.OnPurchaseListener() {
			@Override
			public void onPurchaseResult(boolean paid, String msg) {
				BubblePayUtil.doLuaBubblePayCB(paid, itemKey, msg);
			}
		});
		return true;
	}
}
