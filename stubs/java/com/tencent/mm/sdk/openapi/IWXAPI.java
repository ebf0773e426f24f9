// Stand-in for the WeChat SDK (a sharing service): the phone's WeChat app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
	int getWXAppSupportAPI();

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
