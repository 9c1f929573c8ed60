/*
 * Reads "uid" and "token" from a login response. A missing key is only logged, so "uid" missing
 * leaves both fields null.
 */
package com.almevia.platform;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private String mUserId;
    private String mUserToken;
    public UserInfo(JSONObject revJson) {
        try {
            mUserId = revJson.getString("uid");
            mUserToken = revJson.getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserToken() {
        return mUserToken;
    }
}
