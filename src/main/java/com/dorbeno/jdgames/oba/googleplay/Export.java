/*
 * Exposes static string-in, string-out entry points that parse their input and forward it to
 * SdkEventManager or JediData. Each returns an empty string once the input is forwarded and null
 * when the input is rejected. The list-style methods split the first argument on the second, which
 * is treated as a regular expression, and pass the leading fields in order. BekkoLogin instead
 * reports back asynchronously, sending a JSON result to the SDKManager object's OnGameSdkCallBack
 * method through UnityPlayer.
 */
package com.dorbeno.jdgames.oba.googleplay;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.almevia.jedidata.JediData;
import com.almevia.platform.IJediCallback;
import com.almevia.platform.JediPlatform;
import com.unity3d.player.UnityPlayer;

public class Export {

    public static void BekkoLogin() {
        JediPlatform.getInstance().doLogin(new IJediCallback() {
            // Success sends {"callbackType":"Login","code":code,"data":{"uid":uid,"token":token}}.
            // A cancel sends no data field but sets cancel to true and code to -1.
            public void onLoginSuccess(int code, String uid, String token) {
                JSONObject result = new JSONObject();
                JSONObject innerResult = new JSONObject();
                result.put("callbackType", "Login");
                result.put("code", code);
                innerResult.put("uid", uid);
                innerResult.put("token", token);
                result.put("data", innerResult);
                UnityPlayer.UnitySendMessage("SDKManager", "OnGameSdkCallBack", result.toString());
            }

            public void onLoginCancel() {
                JSONObject result = new JSONObject();
                result.put("callbackType", "Login");
                result.put("cancel", true);
                result.put("code", -1);
                result.put("msg", "login cancled");

                UnityPlayer.UnitySendMessage("SDKManager", "OnGameSdkCallBack", result.toString());
            }
        });
    }

    public static String getDeviceId(String InputData1, String InputData2) {
     return SdkEventManager.getDeviceid();
    }

    public static String setDeviceADID(String adid, String InputData2) {
        JediData.setDeviceADID(adid);
        return "";
    }

    public static String JediDataCreateRole(String data, String stringChar) {
        if(data == null || stringChar == null){
            Log.e("Export", "param null!");
            return null;
        }
        // String.split takes a regex, so a delimiter such as "|" must arrive escaped. With ",",
        // "1,2,3,4,5" gives five parts and only the first four are used, while "a,b,c," gives
        // three parts because trailing empty fields are dropped.
        String[] params = data.split(stringChar);
        if(params.length < 4 ){
            Log.e("Export", "param error!");
            return null;
        }
        SdkEventManager.JediDataCreateRole(params[0],params[1],params[2],params[3]);
        return "";
    }

    public static String JediDataPlatformLogin(String data, String stringChar) {
        // The second argument is ignored, and the whole string goes through as one value.
        if(data == null  ){
            Log.e("Export", "param null!");
            return null;
        }
        SdkEventManager.JediDataPlatformLogin(data);
        return "";
    }

    public static String JediDataEnterGame(String data, String stringChar) {
        if(data == null || stringChar == null){
            Log.e("Export", "param null!");
            return null;
        }
        String[] params = data.split(stringChar);
        // Six fields are needed. The log includes the input, the delimiter and the part count to
        // show why the split fell short.
        if(params.length < 6 ){
            Log.e("Export", "param error!" + data + "   " + stringChar + "  " + params.length);
            return null;
        }
        SdkEventManager.JediDataEnterGame(params[0],params[1],params[2],params[3],params[4],params[5]);
        return "";
    }

    public static String JediDataUpdateLevel(String data, String stringChar) {
        if(data == null || stringChar == null){
            Log.e("Export", "param null!");
            return null;
        }
        String[] params = data.split(stringChar);
        if(params.length < 4 ){
            Log.e("Export", "param error!");
            return null;
        }
        SdkEventManager.JediDataUpdateLevel(params[0],params[1],params[2],params[3]);
        return "";
    }

    public static String appflyerTrackEvent(String data, String stringChar) {
        if(data == null || stringChar == null){
            Log.e("Export", "appflyerTrackEvent param null!");
            return null;
        }
        String[] params = data.split(stringChar);
        // A string made only of delimiters splits into zero parts and is rejected. An empty string
        // yields one empty part and passes.
        if(params.length < 1 ){
            Log.e("Export", "appflyerTrackEvent param error!");
            return null;
        }

        // The second field is optional, and null is forwarded when it is absent.
        if(params.length >= 2)
            SdkEventManager.trackEvent(params[0], params[1]);
        else
            SdkEventManager.trackEvent(params[0], null);

        return "";
    }

    public static String updateServerUninstallToken(String inputData, String InputData2) {
        SdkEventManager.updateServerUninstallToken(inputData);
        return "";
    }

    public static String appsflyerSetCustomerUserId(String inputData, String InputData2) {
        SdkEventManager.appsflyerSetCustomerUserId(inputData);
        return "";
    }

    public static String quitGame(String s, String s2) {
        SdkEventManager.quitGame();
        return "";
    }
}
