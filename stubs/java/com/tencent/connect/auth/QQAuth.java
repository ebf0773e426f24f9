// Stand-in for Tencent's QQ SDK: the app's QQ authorisation (declared by the app, never used).
package com.tencent.connect.auth;

public class QQAuth {
}
