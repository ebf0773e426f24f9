/*
 * Holds the application id in a public static field that any code can read or reassign.
 */
package cn.pritevex.helper;

/**
 * 
 *	定义应用程序的全局数据
 */
public class AppConstant {

	public static String APP_ID = "YOUR_APP_ID";
}
