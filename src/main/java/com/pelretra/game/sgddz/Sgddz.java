/*
 * Cocos2d-x activity that connects Lua game scripts to a telecom payment SDK and to analytics. Lua
 * calls callSDK with a command string and a Lua function handle, and the handle is kept in a
 * static field. A "name:value" string logs an analytics event or opens the exit dialog, and a bare
 * number starts a purchase on the UI thread. The payment listener reports back through
 * sdkCallBack, which on success records the purchase in analytics and calls the stored Lua
 * function on the GL thread. onCreate must run first, since every static path goes through
 * s_instance.
 */
package com.pelretra.game.sgddz;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Sgddz extends Cocos2dxActivity 
{
	/**
	 * Lua function handle waiting for a reply; 0 means none is held, and an old handle is released
	 * before a new one replaces it.
	 */
	static int m_luaCallbackFunction = 0 ;
    /**
     * Zero-based index of the item being bought, set by callSDK and read by callPay's runnable and
     * sdkCallBack.
     */
    static int m_luaCallId = 0 ;
    
    static Sgddz s_instance = null;

	/**
	 * The arrays below run in parallel: entry i of each describes the same item, so they must keep
	 * equal length and order.
	 */
	public static String[] smsName = { "VIP大礼包", "30天VIP", "10天VIP", "充值大礼包", "20元购买钻石",
			"10元购买钻石", "5元购买钻石", "20元购买金币", "10元购买金币", "5元购买金币" };

	public static String[] payName = { "VIP_Pck", "VIP_30d", "VIP_10d", "big_pck", "d_15",
			"d_10", "d_5", "g_15", "g_10", "g_5" };
	
	public static final String[] smsCode = { "TOOL10", "TOOL9", "TOOL8", "TOOL7", "TOOL6",
			"TOOL5", "TOOL4", "TOOL3", "TOOL2", "TOOL1" };

	/**
	 * Parsed to double for the analytics purchase record, e.g. index 2 gives 10.0.
	 */
	public static final String[] smsPrice = { "20", "20", "10", "10", "20", "10", "5", "20", "10", "5" };
	
	/**
	 * Set false in onPause and true in onResume; callUMpay defers its report while false.
	 */
	boolean m_isActive = true;
	// Item whose payment report waits for the activity to resume; -1 when none
	int m_waitID = -1;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        //初始化电信SDK
        s_instance = this;
		EgamePay.init(this);
		
		UMGameAgent.setDebugMode(true);
		UMGameAgent.init(this);
    }

    static {
        System.loadLibrary("game");
    }
    
    @Override
	public void onResume() {
		super.onResume();
		EgameAgent.onResume(this);
		UMGameAgent.onResume(this);
		
		m_isActive = true;
		// Replays a purchase report that arrived while the activity was paused.
		if (m_waitID >= 0){
			callUMpay(m_waitID);
			m_waitID = -1;
		}
    }

	@Override
	public void onPause() {
		super.onPause();
		EgameAgent.onPause(this);
		UMGameAgent.onPause(this);
		m_isActive = false;
	}
	
	public static void callSDK(String strInfo,int nHandler){
		if(m_luaCallbackFunction != 0)
		Cocos2dxLuaJavaBridge.releaseLuaFunction(m_luaCallbackFunction);
		
		m_luaCallbackFunction = nHandler;
		
		Log.v("callSDK msg", strInfo);
		// "umeng:share" logs event "share"; "exit:x" opens the exit dialog; a string with no colon
		// must parse as an integer, otherwise parseInt throws NumberFormatException.
		String [] infos = strInfo.split(":");
		if (infos.length > 1 )
		{
			Log.v("sdk name", infos[0]);
			if (infos[0].equals("umeng"))
			{
				//友盟
				Log.v("sdk umeng", infos[1]);
				MobclickAgent.onEvent(s_instance, infos[1]);
			}else if (infos[0].equals("exit")) {
				egameExit();
			}
			
		}else{
			Log.v("sdk umeng", "payclick");
			MobclickAgent.onEvent(s_instance, "payclick");
			// Lua ids are 1-based: "3" gives index 2, item TOOL8 priced 10; out-of-range ids start
			// no payment.
			int id = Integer.parseInt(strInfo) - 1;
			if (id >= 0 && id < smsCode.length)
			{
				// 电信支付
				m_luaCallId = id;
				callPay(id);
				
			}
		}
	}
	
	public void callUMpay(int id)
	{
		if (m_isActive)
		{
			double price = Double.parseDouble(smsPrice[id]);
			Log.v("sdk umeng pay", payName[id]);
			UMGameAgent.pay(price, payName[id], 1, 1, 24);
			MobclickAgent.onEvent(this, "payok");
		}else{
			m_waitID = id;
		}
	}
	public void callBackToLua(final String strInfo){
		// The Lua bridge is called on the GL thread, and the handle is one-shot: released and
		// cleared right after the call.
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_luaCallbackFunction,strInfo);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(m_luaCallbackFunction);
				m_luaCallbackFunction = 0;
			}
		});
		
	}
	
	public void sdkCallBack(int nRet,String strInfo)
	{
		// Only result 0 reaches analytics and Lua; -1 and 1 leave the handle stored until the next
		// callSDK releases it.
		if (nRet == 0){
			callUMpay(m_luaCallId);
			if (m_luaCallbackFunction != 0) {
				callBackToLua(strInfo);
			}
		}
	}
	
	public static void egameExit() {
		s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Confirming exit passes "exit" to Lua. Cancelling releases the stored handler on
				// the GL thread and clears it, without calling Lua.
				CheckTool.exit(s_instance, new ExitCallBack() {

					@Override
					public void exit() {
						s_instance.callBackToLua("exit");
					}

					@Override
					public void cancel() {
						// Copied first because the field is cleared below before the GL-thread
						// release runs.
						final int handler = m_luaCallbackFunction;
						s_instance.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
							}
						});
						m_luaCallbackFunction = 0;
					}
				});
			}
		});

	}

	public static void ePay(HashMap<String, String> payParams) {
		// Built up front but shown only on failure or cancel, with the message set in that
		// listener method.
		final AlertDialog.Builder dialog = new AlertDialog.Builder(s_instance);
		dialog.setTitle("支付SDK测试");
		dialog.setPositiveButton("确定", new CancelClickListener(null));
		EgamePay.pay(s_instance, payParams, new EgamePayListener() {

			@Override
			public void paySuccess(Map<String,String> params) {
				s_instance.sdkCallBack(0,"道具"+params.get("toolsDesc")+"支付成功");
			}

			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				dialog.setMessage("道具"+params.get("toolsDesc")+"支付失败：错误代码："+errorInt);
                dialog.show();
				s_instance.sdkCallBack(-1,"fail");
			}

			@Override
			public void payCancel(Map<String, String> params) {
				dialog.setMessage("道具"+params.get("toolsDesc")+"支付已取消");
                dialog.show();
				s_instance.sdkCallBack(1,"cancel");
			}

		});

	}

	public static void callPay(int id) {
		s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reads m_luaCallId rather than the id argument; callSDK sets both to the same
				// index just before calling.
				if (smsCode[m_luaCallId] != null) {
					HashMap<String, String> payParams = new HashMap<String, String>();
					payParams.put("toolsAlias",
							smsCode[m_luaCallId]);
					payParams.put("toolsDesc",
							smsName[m_luaCallId]);
					ePay(payParams);
				}
			}
		});
	}
}
