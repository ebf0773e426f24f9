// Stand-in for the WeChat SDK (a sharing service): this phone has no WeChat, so the API answers
// version 0 and refuses registration and requests.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public int getWXAppSupportAPI() {
				return 0;
			}

			public boolean registerApp(String id) {
				return false;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				return false;
			}
		};
	}
}
