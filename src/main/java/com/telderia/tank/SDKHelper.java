/*
 * SDKHelper is a static bridge between Lua and the Baidu game SDK. It covers startup
 * initialization, login, account-switch and session-expiry listeners, payment and user-info
 * updates. All of this runs through shared static state: the game activity from setContext, the
 * splash activity, the stored login callback id, the last order id and isSDKInited.
 * setSplashScreenActivity must run before initSDK, and setContext must run before any login, pay
 * or listener call. Results go back to Lua on the GL thread. callbackOnGL sends one-shot answers,
 * and callbackOnGL_login keeps its id alive for later account events.
 */
package com.telderia.tank;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKHelper {

	/**
	 * getType returns this unchanged to Lua.
	 */
	static final String type = "baidu_client";
	
	/**
	 * APPID
	 */
	public static final int appid = 0;
    
    /**
     * APP密钥
     * 
     */
    public static final String appkey = "YOUR_APP_KEY";
	
	/**
	 * Used for every hop to the UI or GL thread and for toasts. Main sets it in onCreate.
	 */
	static Cocos2dxActivity context;
	private static JSONObject userObj;
	public static Integer luaFunctionId_pay;
	/**
	 * Null until the first login. After that it keeps the latest login callback, which the
	 * account-switch listener reuses.
	 */
	public static Integer luaFunctionId_login;
	private static SplashScreenActivity splashScreenActivity;
	
	/**
	 * Overwritten on every pay call and then read back for the TalkingData charge report.
	 */
	static String orderId = null;//记录一个支付的订单号
	
	/**
	 * Starts true, is set to false by Main.onDestroy, and is set true again by a successful init.
	 */
	public static boolean isSDKInited = true;
	

	
	public static void setContext(Cocos2dxActivity context_){
		context = context_;
	}
	
	public static void setSplashScreenActivity(SplashScreenActivity splashScreenActivity_){
		splashScreenActivity = splashScreenActivity_;
	}
	

	
	
	//推广平台
	public static void getType(final int luaFunctionId) {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, type);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
    }
    
    
	//初始化
    public static void initSDK() {
    	// Initialization uses splashScreenActivity, so setSplashScreenActivity must already have
    	// run.
    	BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
    	
    	    //设置APPID,百度分给游戏厂商开发应用的应用程序编号
            mBDGameSDKSetting.setAppID(SDKHelper.appid);
            
            //百度为游戏分配的APPKEY.
            mBDGameSDKSetting.setAppKey(SDKHelper.appkey);
            
            //设置百度游戏平台的工作状态
            mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
            
            //设置游戏的横竖屏模式
            mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
            
            BDGameSDK.init(splashScreenActivity, mBDGameSDKSetting, new IResponse<Void>() {
				@Override
				public void onResponse(int resultCode, String resultDesc, Void extraData) {
					// Code 0 marks the SDK ready and moves from the splash screen into Main. Any
					// other code shows a toast and exits the whole app.
					switch (resultCode) {
					case 0:
						System.out.println("初始化成功");
						SDKHelper.isSDKInited = true;
						splashScreenActivity.enterGame();
						break;
					default:
						Toast.makeText(splashScreenActivity, "启动失败", Toast.LENGTH_LONG).show();
						System.out.println("启动失败");
						MyApplication.getInstance().AppExit();
						break;
					}
				}
			});
            
    }
    
    public static void restartGame(Activity activity){
    	// Builds the package's launch intent. CLEAR_TOP makes the relaunch reuse an existing task
    	// entry rather than stack a duplicate.
    	Intent intent = activity.getBaseContext().getPackageManager()
	                .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        // The new launch is requested before the activities are closed and the process is
	        // terminated.
	        activity.startActivity(intent);
	        
	        MyApplication.getInstance().AppExit();
	        Cocos2dxHelper.terminateProcess();
	        
    }
    
    
    //登录
    public static void login(final int luaFunctionId) {
    	// The login callback id is stored before the SDK call so the response handler, and later
    	// account switches, can find it.
    	context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDKHelper.luaFunctionId_login = luaFunctionId;
		        BDGameSDK.login(new IResponse<Void>() {
		            /**
		            * @param resultCode
		            * @param resultDesc
		            * @param extraData  不同接口回调的具体内容请查看接口详细说明
		            */
		            @Override
		            public void onResponse(int resultCode, String resultDesc, Void extraData) {
			            String loginResultDesc = null;
			            switch(resultCode) {
			            //登录成功
				            case 0:
				            	// A successful login sends token and uid joined by an underscore,
				            	// for example "abc_42".
				            	String sid = BDGameSDK.getLoginAccessToken();
				            	String uid = BDGameSDK.getLoginUid();
				                //显示悬浮窗
				                BDGameSDK.showFloatView(context);
	                            //进入游戏
	                            SDKHelper.callbackOnGL_login(SDKHelper.luaFunctionId_login, sid + "_" + uid);
				                break;
			            //登录取消
				            case -20:
					            loginResultDesc = "取消登录";
					            // Cancel (-20) and every other failure send an empty string, so
					            // Lua only has to test for "".
					            SDKHelper.callbackOnGL_login(SDKHelper.luaFunctionId_login, "");
					            Toast.makeText(context.getApplicationContext(), loginResultDesc, Toast.LENGTH_SHORT).show();
					            break;
			            //登录失败
				            default:
						        loginResultDesc = "登录失败";
						        SDKHelper.callbackOnGL_login(SDKHelper.luaFunctionId_login, "");
						        Toast.makeText(context.getApplicationContext(), loginResultDesc, Toast.LENGTH_SHORT).show();
						        break;
			            }
		            }
		        });
			}
		});

    }
    
    
    /**
    * 切换账号后，注册切换账号监听
    */
    public static void setSuspendWindowChangeAccountListener() {
	    BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
		    @Override
		    public void onResponse(int resultCode, String resultDesc, Void extraData) {
			    switch(resultCode) {
				    case 0:
						// On a successful switch, the global returnLogout is queued on the GL
						// thread first. The new "token_uid" then goes through the stored login
						// callback, so Lua logs out before it sees the new account.
						context.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("returnLogout", "");
							}
						});
				
				        System.out.println("切换账号登录成功");
				        
				        String sid = BDGameSDK.getLoginAccessToken();
		            	String uid = BDGameSDK.getLoginUid();
		            	SDKHelper.callbackOnGL_login(SDKHelper.luaFunctionId_login, sid + "_" + uid);
				        break;
				    // A failed switch (-21) and a cancelled one (any other code) both send an
				    // empty login result.
				    case -21:
					    //切换帐号失败
				    	System.out.println("切换账号登录失败");
				    	 SDKHelper.callbackOnGL_login(SDKHelper.luaFunctionId_login, "");
				    	 break;
				    default:
				        System.out.println("取消切换账号");
				        SDKHelper.callbackOnGL_login(SDKHelper.luaFunctionId_login, "");
					    break;
			    }
		    }
	    });
    }
    /**
    * 设置会话失效通知接口
    */
   public static void setSessionInvalidListener() {
       BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
           @Override
           public void onResponse(int resultCode, String resultDesc, Void extraData) {
               if (resultCode == 0) {
                   System.out.println("会话失效，请重新登录");
                   
                   // The logout is delayed 500 ms on a Timer. The task cancels its own timer so
                   // the timer thread does not stay alive after the single run.
                   final Timer timer = new Timer();
                   timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        context.runOnGLThread(new Runnable() {
        	        		@Override
        	        		public void run() {
        	        			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("returnLogout", "");
        	        		}
        	        	});
                        timer.cancel();
                    }
                   }, 500);
                   
               }
           }
       });
   }
	    
    
    //支付    
    public static void pay(final String jsonStr, final int luaFunctionId){
    	// Parsing runs on the UI thread. If any required key is missing, the method returns
    	// without calling Lua back.
    	context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				//支付接口参数
			
				//参数
				String uid;
				String serverid;
				String notifyUrl;
				String amount;
				String coin;
				String iapId;
				String currencyType;
				String paymentType;
				
		
				try {
					JSONObject obj = new JSONObject(jsonStr);
					
					uid = obj.getString("uid");
					serverid = obj.getString("serverid");
					// The value is discarded. getString throws on a missing key, so this line only
					// checks that the key is present, as do productName, goodsCount and productId.
					obj.getString("rechargeId");
					notifyUrl = obj.getString("notifyUrl");
					amount = obj.getString("amount");
					coin = obj.getString("coin");
					iapId = obj.getString("iapId");
					currencyType = obj.getString("currencyType");
					paymentType = obj.getString("paymentType");
					obj.getString("productName");
					obj.getString("goodsCount");
					obj.getString("productId");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				
				// extInfo参数中可透传一些信息
				String timeStamp = Long.toString(new Date().getTime());
				// The order id joins server, user and current milliseconds, for example serverid
				// "3" and uid "77" give "3_77_<millis>". It is used both as the order serial and
				// as extInfo.
				SDKHelper.orderId = serverid + "_" + uid + "_" + timeStamp;
				
				String subject = iapId;
				String price = amount;
				int ratio = 1;
				String extInfo = SDKHelper.orderId;
				String cooperatorOrderSerial = SDKHelper.orderId;
				
				// An empty amount becomes "0", giving a zero-cent order.
				if (TextUtils.isEmpty(price)) {
					price = "0";
				}
				PayOrderInfo orderInfo = new PayOrderInfo();
				orderInfo.setCooperatorOrderSerial(cooperatorOrderSerial);
				orderInfo.setProductName(subject);
				// parseLong accepts only integer text, so an amount of "6" becomes 600 cents.
				orderInfo.setTotalPriceCent(Long.parseLong(price) * 100); //注意价格的单位，这里是以分为单位的，所以要*100
				orderInfo.setRatio(ratio);
				orderInfo.setExtInfo(extInfo);
				
				if(orderInfo!=null){
					BDGameSDK.pay(orderInfo,notifyUrl,new IResponse<PayOrderInfo>() {

						@Override
						public void onResponse(int resultCode,
								String resultDesc, PayOrderInfo payOrderInfo) {
							// Maps SDK codes to Lua strings: 0 to "1", -31 to "2", -32 to "3" and
							// -30 to "4". Any other code sends nothing.
							switch(resultCode) {
							//支付失败
							case -31:
								SDKHelper.callbackOnGL(luaFunctionId, "2");
								Toast.makeText(context.getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
								break;
							//支付取消
							case -30:
								SDKHelper.callbackOnGL(luaFunctionId, "4");
								Toast.makeText(context.getApplicationContext(), "取消支付", Toast.LENGTH_SHORT).show();
								break;
							//订单状态未知
							case -32:
								SDKHelper.callbackOnGL(luaFunctionId, "3");
								break;
							//支付成功
							case 0:
								SDKHelper.callbackOnGL(luaFunctionId, "1");
								break;							
							}
						}
					});
					
					// The charge request is reported right after pay is started, without waiting
					// for the payment result.
					try {
						JSONObject tkRechageObj = new JSONObject();
						tkRechageObj.put("orderId", orderId);
						tkRechageObj.put("iapId", iapId);
						tkRechageObj.put("currencyAmount", amount);
						tkRechageObj.put("currencyType", currencyType);
						tkRechageObj.put("virtualCurrencyAmount", coin);
						tkRechageObj.put("paymentType", paymentType);
						TKGame.onChargeRequest(tkRechageObj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
    }
    
   

    
    public static void setUserInfo(final String userJsonStr)
	{
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				try {
					// userObj is replaced before the field checks, so it holds the new JSON even
					// when a check throws and the exception is swallowed.
					userObj = new JSONObject(userJsonStr);
					
					userObj.getInt("roleId");
					userObj.getString("roleName");
					userObj.getInt("roleLevel");
					userObj.getInt("zoneId");
					userObj.getString("zoneName");
					userObj.getInt("vip");
					userObj.getInt("coin");
					
				} catch (Exception e) {
				}
	
			}
		});
	}
	
	public static void userLevelUp(final String userJsonStr)
	{
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				try {
					// Same parse and check steps as setUserInfo: the getInt and getString calls
					// only verify the keys and types.
					userObj = new JSONObject(userJsonStr);
					
					userObj.getInt("roleId");
					userObj.getString("roleName");
					userObj.getInt("roleLevel");
					userObj.getInt("zoneId");
					userObj.getString("zoneName");
					userObj.getInt("vip");
					userObj.getInt("coin");
					
				} catch (Exception e) {
				}
	
			}
		});
	}
    
    
    //退出游戏
    public static void onDestroy(){
    	// Main.onDestroy calls this when the game activity is destroyed.
    	BDGameSDK.destroy();
    }
    
    
    /**
     * Runs the Lua callback on the GL thread and then releases it, so each id passed here can
     * answer only once.
     */
    public static void callbackOnGL(final int luaFunctionId, final String result) {
    	context.runOnGLThread(new Runnable() {
    		@Override
    		public void run() {
    			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, result);
		        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
    		}
    	});
    }
    public static void callbackOnGL_login(final Integer luaFunctionId, final String result) {
    	// Before the first login there is no stored callback, so account events are dropped.
    	if (luaFunctionId == null) return;//还没有登录过
    	context.runOnGLThread(new Runnable() {
    		@Override
    		public void run() {
    			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, result);
    			// Retaining and then releasing leaves the reference count unchanged, which keeps
    			// the login callback usable for later account switches.
    			Cocos2dxLuaJavaBridge.retainLuaFunction(luaFunctionId);
		        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
    		}
    	});
    }

}
