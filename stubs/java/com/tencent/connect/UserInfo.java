// Stand-in for Tencent's QQ SDK (a sign-in service): the signed-in account's profile from
// qq.properties (stubs/device), delivered on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(final IUiListener listener) {
		Properties account = Tencent.account();
		final JSONObject info = new JSONObject();
		try {
			for (String key : new String[] { "nickname", "gender", "figureurl_qq_2" })
				info.put(key, account.getProperty(key));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(info);
			}
		});
	}
}
