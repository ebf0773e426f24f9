// Stand-in for Tencent's QQ SDK (a sign-in service): login completes on the main thread, as after
// the user confirms in QQ, with the openid of the account in qq.properties (stubs/device).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	// QQ上的账号
	public static Properties account() {
		Properties p = new Properties();
		try {
			InputStream in = Tencent.class.getResourceAsStream("/qq.properties");
			p.load(new java.io.InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p;
	}

	public boolean isSessionValid() {
		return token.openId != null;
	}

	/**
	 * Unlike the QQ SDK, which opens QQ for the user to approve, this login ignores the activity
	 * and scope and answers only an openid and an access_token built from it.
	 */
	public void login(Activity activity, String scope, final IUiListener listener) {
		final JSONObject response = new JSONObject();
		try {
			token.openId = account().getProperty("openid");
			response.put("openid", token.openId);
			response.put("access_token", "token-" + token.openId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(response);
			}
		});
	}

	public QQToken getQQToken() {
		return token;
	}

	public void logout(Context context) {
		token.openId = null;
	}

	public void shareToQzone(Activity activity, Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(new JSONObject());
			}
		});
	}
}
