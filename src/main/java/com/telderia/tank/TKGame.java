/*
 * Forwards game analytics calls to the TalkingData GA SDK. Each public static method takes a JSON
 * text, reads named fields from it and passes them to the matching SDK call for custom events,
 * account data, virtual currency, items, missions or payments. Malformed JSON or a missing
 * required field throws JSONException before anything is reported. The only shared state is the
 * account field. setAccount must run first, because setLevel and setAccountName call methods on
 * that field and it is assigned nowhere else.
 */
package com.telderia.tank;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TKGame {

	// 请将YOUR_APP_ID替换成您的APP ID
	public static final String TDGA_APP_ID = "YOUR_APP_ID";
	// 请将YOUR_CHANNEL_ID替换成您分发的渠道ID。若没有进行渠道分发，则请传空。
	public static final String TDGA_CHANNEL_ID = "baidu_client";

	/**
	 * Assigned only by setAccount and null until then, so setLevel and setAccountName depend on
	 * setAccount having been called earlier.
	 */
	private static TDGAAccount account;
	


	/**
	 * 自定义事件。
	 * 解析JSON中的事件标识(event)及可选的参数表(map)，并上报到 TalkingData GA。
	 * @param s
	 *            包含 event 和可选 map 的JSON字符串
	 */
	public static void onEvent(String s) throws JSONException {
		JSONObject obj = new JSONObject(s);
		// Input without an event key is ignored without reporting anything and without throwing.
		if (obj.has("event")){
			String event = obj.getString("event");
			if (obj.has("map")){
				// The map value is read with getString and parsed again as its own JSON object.
				// For example {"event":"win","map":"{\"lvl\":\"3\"}"} reports event win with
				// lvl=3.
				JSONObject json = new JSONObject(obj.getString("map"));
				HashMap<String,String> map = new HashMap<String,String>();
				Iterator<?> iterator = json.keys();
				while (iterator.hasNext()){
					String key=iterator.next().toString();
					// Every value is read with getString, so non-string values are passed to the
					// SDK in their string form.
					map.put(key, json.getString(key));
				}
				TalkingDataGA.onEvent(event, map);
			}else{
				// When no map is given an empty map is sent, so the SDK receives a non-null
				// parameter table on both branches.
				TalkingDataGA.onEvent(event,new HashMap<String,String>());
			}
		}
	}
	
	/**
	 * 设置帐号对象。注册(或登录)成功后创建或设置帐号对象。
	 * @param s
	 * 			账号名字与所在服务器
	 * @throws JSONException 
	 */
	public static void setAccount(String s) throws JSONException{
		JSONObject obj = new JSONObject(s);
		String acc = obj.getString("account");
		// Keeps the returned account object so that later level, name and server updates go to
		// this same account.
		TKGame.account = TDGAAccount.setAccount(acc);
		String area = obj.getString("area");
		//设置游戏运行新区或分服的帐号所在服务器
        TKGame.account.setGameServer(area);
	}
	
	/**
	 * 设置帐号等级，游戏过程中帐号升级时调用
	 * @param s
	 * 			账号等级
	 * @throws JSONException 
	 */
	public static void setLevel(String s) throws JSONException{
		JSONObject obj = new JSONObject(s);
		// level must be present and convertible to an int, otherwise JSONException is thrown
		// before the account is touched.
		int level = obj.getInt("level");
		TKGame.account.setLevel(level);
	}
	/**
	 * 设置帐号的姓名, 游戏过程中帐号姓名变化时调用
	 * @param s
	 * 			账号名字
	 * @throws JSONException 
	 */
	public static void setAccountName(String s) throws JSONException{
		JSONObject obj = new JSONObject(s);
		String accountName = obj.getString("accountName");
		TKGame.account.setAccountName(accountName);
	}
	
	/**
	 * <pre>
	 * 虚拟币工厂
	 * 记录玩家获得虚拟币的奖励情况。
	 * </pre>
	 * @param s
	 * 				数量   来源
	 * @throws JSONException 
	 */
	public static void onReward(String s) throws JSONException{
		JSONObject obj = new JSONObject(s);
		// For example {"amount":50,"origin":"daily"} records a reward of 50 coming from daily.
		int amount = obj.getInt("amount");
		String origin = obj.getString("origin");
		TDGAVirtualCurrency.onReward(amount, origin);
	}
	/**
	 * <pre>
	 * 道具工厂
	 * 
	 * 应用购买物品时调用此方法
	 * </pre>
	 * @param s
	 * 			道具、数量、价格
	 */
	public static void onPurchase(String s) throws JSONException{
		JSONObject obj = new JSONObject(s);
		String item = obj.getString("item");
		int count = obj.getInt("count");
		// price is read as a double so fractional prices are kept, and item, count and price are
		// all required.
		double price = obj.getDouble("price");
		TDGAItem.onPurchase(item, count, price);
	}
	
	/**
	 * <pre>
	 * 道具使用
	 * 
	 * 游戏中需要记录道具的使用时调用
	 * </pre>
	 * @param s
	 * 			道具、数量
	 */
	public static void onUse(String s) throws JSONException{
		
		JSONObject obj = new JSONObject(s);
		String item = obj.getString("item");
		int count = obj.getInt("count");
		TDGAItem.onUse(item, count);
	}
	
	/**
	 * <pre>
	 * 开始关卡或任务时调用，玩家开始关卡或任务时调用
	 * </pre>
	 * @param s
	 * 			stage 关卡或任务的标识
	 */
	public static void onBegin(String s) throws JSONException{
		String stage = new JSONObject(s).getString("stage");
		TDGAMission.onBegin(stage);
	}
	
	/**
	 * <pre>
	 * 成功完成关卡或任务时调用
	 * </pre>
	 * @param s
	 * 			stage 关卡或任务的标识
	 */
	public static void onCompleted(String s) throws JSONException{
		String stage = new JSONObject(s).getString("stage");
		TDGAMission.onCompleted(stage);
	}
	
	/**
	 * <pre>
	 * 任务或关卡失败的时候需要调用，记录任务或关卡失败的原因
	 * </pre>
	 * @param s
	 * 			失败与失败的原因
	 */
	public static void onFailed(String s) throws JSONException{
		
		JSONObject obj = new JSONObject(s);
		String stage = obj.getString("stage");
		// Both stage and failInfo are required, so a missing reason throws and the failure is not
		// reported.
		String failInfo = obj.getString("failInfo");
		TDGAMission.onFailed(stage, failInfo);
	}
	
	/**
	 * <pre>
	 * 充值请求, 当需要记录具体的充值事件时调用
	 * </pre>
	 * @param s
	 */
	public static void onChargeRequest(String s) throws JSONException{

        JSONObject obj = new JSONObject(s);
        String orderId = obj.getString("orderId");
        String iapId = obj.getString("iapId");
        // The amounts are read as strings and converted with Double.parseDouble. A non-numeric
        // value therefore throws NumberFormatException rather than JSONException. For example
        // "6.00" gives 6.0.
        double currencyAmount = Double.parseDouble(obj.getString("currencyAmount"));
        String currencyType = obj.getString("currencyType");
        double virtualCurrencyAmount = Double.parseDouble(obj.getString("virtualCurrencyAmount"));
        String paymentType = obj.getString("paymentType");
        // Logs the whole request to standard output before handing it to the SDK.
        System.out.println("onChargeRequest===="+obj.toString());
		TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
	}

	/**
	 * <pre>
	 * 充值请求成功时调用, 当充值完成时需要调用。
	 * </pre>
	 * @param s
	 */
	public static void onChargeSuccess(String s) throws JSONException{
        JSONObject obj = new JSONObject(s);
        String orderId = obj.getString("orderId");
        System.out.println("onChargeSuccess===="+obj.toString());
		// Only orderId is passed on, and any other fields in the JSON appear only in the log line.
		TDGAVirtualCurrency.onChargeSuccess(orderId);
	}
	
}
