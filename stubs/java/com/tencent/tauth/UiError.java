// Stand-in for Tencent's QQ SDK: a failed QQ call.
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
}
