/*
 * Main is the Cocos2d-x game activity, and it also holds the static entry points that Lua calls
 * through the bridge. onCreate checks SDKHelper.isSDKInited. If the flag is set, it wires up the
 * Baidu SDK features, analytics and window flags. If not, it relaunches the app. Each static Lua
 * entry point receives a Lua function id, answers with one string and releases the id. These
 * methods read s_instance, so they depend on onCreate having run its initialized branch.
 * getProgress and getApkSize also need an earlier updateApk call.
 */
package com.telderia.tank;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.OnGameExitListener;
import com.telderia.tank.baidu.R;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Main extends Cocos2dxActivity{
	
	static {
        // Loaded once when the class is first initialized, before any onCreate, so native game
        // code is present for the bridge calls.
        System.loadLibrary("game");
    }
	
    /**
     * Created only in the initialized branch of onCreate, yet onResume, onPause and onStop use it
     * without a check.
     */
    private ActivityAnalytics mActivityAnalytics;  
    private ActivityAdPage mActivityAdPage;  
	
	/**
	 * Assigned only when the SDK was initialized. Every static bridge method dereferences it.
	 */
	public static Main s_instance;
	
	/**
	 * Assigned by updateApk. getProgress and getApkSize read it, so Lua must start a download
	 * before polling.
	 */
	private static UpdateManager updateManager;
	
    @Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	MyApplication.getInstance().addActivity(this);
        
        SDKHelper.setContext(this);
        
        System.out.println("Tank onIsSDKInited===" +SDKHelper.isSDKInited);
        
        // SDKHelper sets isSDKInited false in onDestroy. If Main is recreated in the same process,
        // it takes this branch, and restartGame relaunches the app and ends the process.
        if(!SDKHelper.isSDKInited){
        	SDKHelper.restartGame(this);
        }
        else{
            System.out.println("Tank onCreate");
            s_instance = this;
            
        	//检查公告
            BDGameSDK.getAnnouncementInfo(this);
            
            //渲染统计
            mActivityAnalytics = new ActivityAnalytics(this); 
            
            //广告
          mActivityAdPage = new ActivityAdPage(this, new ActivityAdPage.Listener() {  
              @Override  
              public void onClose() {  
                  System.out.println("继续游戏");  
              }  
          });  
            
          	//切换账号监听
            SDKHelper.setSuspendWindowChangeAccountListener();
            //会话失效监听
            SDKHelper.setSessionInvalidListener();
            
            /*
             * for talkingData
             */
            TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", "baidu_client");
            
            // Keeps the screen awake for as long as this window is shown.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            AndroidBug5497Workaround.assistActivity(this);
            
        }
        
    }
    
    
	/**
	 * Answers with "package|versionCode", for example "com.x|12". If the lookup throws,
	 * packageName is never assigned and Lua receives "|0".
	 */
	public static void getPackageInfo(int luaFunctionId) {
        int version = 0;
        String packageName = "";
        
        try {
            version = s_instance.getPackageManager().getPackageInfo(s_instance.getPackageName(), 0).versionCode;
            packageName = s_instance.getPackageName();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } 

        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, packageName + "|" + String.valueOf(version));
        // Releasing the id after the single call makes this a one-shot callback.
        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
     
    }
    
	/**
	 * Each call replaces any earlier UpdateManager, so progress and size always refer to the
	 * latest download.
	 */
	public static void updateApk(String url){
		System.out.println("APK!!!CALL:" + url);
		updateManager = new UpdateManager(s_instance);
		updateManager.downloadApk(url);
	}
	
	
	public static void getProgress(int luaFunctionId) {
		
		// Reads from whichever manager the latest updateApk created.
		int progress = updateManager.getProgress();
		System.out.println("APK!!!getProgress:" + progress);
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, String.valueOf(progress));
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
	}
	
	public static void getApkSize(int luaFunctionId) {
		
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, String.valueOf(updateManager.getApkSize()));
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
	}
	
	
	
	/**
	 * Builds a UUID from three device identifiers. The androidId hash fills the high 64 bits, and
	 * the device id hash (shifted left 32) is OR'd with the SIM serial hash for the low 64.
	 */
	public static void getUUID(int luaFunctionId) {
        final TelephonyManager tm = (TelephonyManager) s_instance.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        // Prefixing "" turns a null result into the text "null", so hashCode never sees null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(s_instance.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uuid = deviceUuid.toString();
		
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, uuid);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
	}
	
	/**
	 * Posts to the UI thread, because Android dialogs must be built there and this method is
	 * called from the bridge.
	 */
	public static void showNotice(final String url){
		s_instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Dialog dialog = new MyDialog(Main.s_instance, R.style.MyDialog,url);
				dialog.setContentView(R.layout.mydialog);
				dialog.show();
			}
		});
		
	}

    
    
	/**
	 * The back key is handed to the SDK exit flow. The activity finishes and the process exits
	 * only when that flow calls onGameExit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			
			BDGameSDK.gameExit(this, new OnGameExitListener() {
				
				@Override
				public void onGameExit() {
					Main.this.finish();
					System.exit(0);
				}
			});

			// Returning true consumes the key, so the default back behaviour never closes the
			// activity directly.
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    
    @Override
    public void onResume() {
    	super.onResume();
    	System.out.println("Main onResume");
    	TalkingDataGA.onResume(this);
    	
    	//渲染统计
    	mActivityAnalytics.onResume();  
    	//广告
    	mActivityAdPage.onResume();
    }
    
    @Override
    public void onPause(){
    	super.onPause();
    	System.out.println("Main onPause");
    	TalkingDataGA.onPause(this);

    	//渲染统计
    	mActivityAnalytics.onPause();  
    }
 
    @Override
    protected void onStart() {
    	super.onStart();
    	System.out.println("Main onStart");
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	System.out.println("Main onStop");
    	//广告
    	mActivityAdPage.onStop();
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	System.out.println("Main onRestart");
    }


    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Resetting the flag makes the next onCreate in this process take the restart path.
    	SDKHelper.isSDKInited = false;
    	System.out.println("Main onDestroy");
    	SDKHelper.onDestroy();
    }
    
    
    @Override
    public void finish() {
    	super.finish();
        // The SDK floating view is closed after the activity finishes.
        BDGameSDK.closeFloatView(this);
    }
}
