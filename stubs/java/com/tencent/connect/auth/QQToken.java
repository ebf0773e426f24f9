// Stand-in for Tencent's QQ SDK: the session of a QQ sign-in.
package com.tencent.connect.auth;

public class QQToken {
	public final String appId;
	public String openId;

	public QQToken(String appId) {
		this.appId = appId;
	}
}
