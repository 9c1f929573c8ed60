/*
 * Holds the SDK's process-wide login state. init records the activity, app credentials, channel
 * and the locale that HttpRequest later reads, and doLogin opens the login dialog. Other package
 * code reports results through loginCallback, which stores the parsed user, and then
 * doCpLoginCallback, which forwards that user's id and token to the game's callback on the UI
 * thread. Static flags and the float icon's visibility are kept in step by doLogout,
 * hideFloatIcon, onPause and onResume.
 */
package com.almevia.platform;

import android.app.Activity;
import android.view.View;

import java.util.Locale;

import org.json.JSONObject;

public class JediPlatform {
    private static JediPlatform sInstance; //单例.
    static boolean isInited = false;
    static boolean isLogined = false;
    static boolean isFirstLogin = true;
    static boolean isBroughtToBackground = false;
    public static Activity sActivity = null; // 当前的activity上下文， 在init函数中初始化.
    private String mAppId;//开发者id
    private String mAppKey;//开发者key
    private String mChannel;
    boolean mHaveAccount;
    private FloatView mViewFloatIcon = null;
    private String mRoleId = "";
    private String mServerId = "";
    private IJediCallback mLoginCallback;// 登录回调
    private IJediCallback mPayCallback; // 支付回调
    boolean isFloatViewVisible;
    UserInfo mUserInfo;


    /**
     * Creates the instance on first call; the static fields are shared with any instance made
     * through the public constructor.
     */
    public static JediPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new JediPlatform();
        }
        return sInstance;
    }

    /**
     * 初始化入口.
     */
    public void init(Activity activity, String appId, String appKey, String channel) {
    	sActivity = activity;
        mHaveAccount = LocalUser.readLocalUser(activity);//读取本地账号
        mAppId = appId;
        mAppKey = appKey;
        mChannel = channel;
        
        // Country is lower-cased to match the checks in HttpRequest: zh_TW gives COUNTRY "tw",
        // LANGUAGE "zh" and LANGUAGE_SERVER "zh", while zh_CN gives LANGUAGE_SERVER "cn".
        String country=Locale.getDefault().getCountry().toLowerCase();
        String language=Locale.getDefault().getLanguage();
        PlatformConst.COUNTRY=country;
        PlatformConst.LANGUAGE=language;
        if(language.equals("zh")){
        	if(country.equals("cn")){
        		PlatformConst.LANGUAGE_SERVER="cn";
        	}else{
        		PlatformConst.LANGUAGE_SERVER="zh";
        	}
        }else{
        	PlatformConst.LANGUAGE_SERVER=language;
        }
    }
    


    public void doLogin(IJediCallback callback) {
        // sActivity is set only by init, so calling login before init throws here.
        if (sActivity == null) {
            throw new RuntimeException("初始化未完成");
        }
        mLoginCallback = callback;
        BekkoDialog.showLoginDialog(sActivity);
    }

    /**
     * Keeps mHaveAccount and isFloatViewVisible, but onResume will not show the icon again until
     * isLogined is set by a later login.
     */
    public void doLogout() {
        isLogined = false;
        mUserInfo = null;
        if (mViewFloatIcon != null) {
            mViewFloatIcon.setVisibility(View.INVISIBLE);
        }
    }


    public JediPlatform() {
    }

    public void hideFloatIcon() {
        if (mViewFloatIcon != null) {
            mViewFloatIcon.setVisibility(View.INVISIBLE);
            isFloatViewVisible = false;
        }
    }


    public Activity getActivity() {
        return sActivity;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getChannel() {
        return mChannel;
    }

    /**
     * Must follow loginCallback, because the posted runnable reads mUserInfo on the UI thread;
     * isFirstLogin becomes false after the first success.
     */
    void doCpLoginCallback() {
        isFirstLogin = false;
        isLogined = true;
        if (mLoginCallback != null) {
            sActivity.runOnUiThread(new Runnable() {
        		@Override
        		public void run() {
        			mLoginCallback.onLoginSuccess(0, mUserInfo.getUserId(), mUserInfo.getUserToken());	
        		}
        	});
            
        }
    }
    
    /**
     * mLoginCallback is only set by doLogin, so this needs doLogin to have run first.
     */
    public void doLoginCancel(){
    	mLoginCallback.onLoginCancel();
    }
    

    void loginCallback(JSONObject revJson) {
        mHaveAccount = true;
        mUserInfo = new UserInfo(revJson);
    }
    
    public void onResume(){
    	// Shows the icon again only when logged in and not hidden by hideFloatIcon; onPause hides
    	// it without clearing isFloatViewVisible.
    	if(mViewFloatIcon!=null&&isLogined&&isFloatViewVisible){
    		mViewFloatIcon.setVisibility(View.VISIBLE);
    	}
    }
    
    
    public void onPause(){
    	if(mViewFloatIcon!=null){
    		mViewFloatIcon.setVisibility(View.INVISIBLE);
        }
    }
    
    
    /**
     * Returns an empty string rather than null when no user is stored.
     */
    public String getPlatformUid(){
    	if(mUserInfo!=null)return mUserInfo.getUserId();
    	else return "";
    }
    

    
}
