package cn.pritevex.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.pritevex.activity.usr_login_activity;
import cn.pritevex.domain.sps_activity;
import cn.pritevex.domain.sps_user;

import com.android.pritevex.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 全局工具：当前位置、运动类型、距离、登录检查、点赞/参与/关注/收藏与留言的提交、图片与文件处理
 */
public class Util {

	private static double xx = 0;	//经度
	private static double yy = 0;	//纬度
	public static float rRadius = 0;	//定位精度
	public static sps_user Cur_Usr = null;	//个人页面显示的用户
	public static ArrayList<Bitmap> arBitMap = null;	//图片浏览的图片

	private static final String[] SPS_NAME = { "羽毛球", "乒乓球", "网球", "足球", "篮球", "排球", "跑步", "骑行", "游泳", "台球" };
	private static final int[] SPS_NUM = { 4, 2, 4, 22, 10, 12, 0, 0, 0, 2 };
	private static final int[] SPS_ICON = { R.drawable.sps_type_01_badminton, R.drawable.sps_type_02_tabletennis,
			R.drawable.sps_type_03_tennis, R.drawable.sps_type_04_soccer, R.drawable.sps_type_05_basket,
			R.drawable.sps_type_06_volley, R.drawable.sps_type_07_run, R.drawable.sps_type_08_ride,
			R.drawable.sps_type_09_swim, R.drawable.sps_type_10_bodybuilding };

	public static void setCoord(double longitude, double latitude) {
		xx = longitude;
		yy = latitude;
	}

	public static double getXX() {
		return xx;
	}

	public static double getYY() {
		return yy;
	}

	public static String GetNameBySpsType(int type) {
		return (type >= 1 && type <= 10) ? SPS_NAME[type - 1] : "";
	}

	public static int GetResourceBySpsType(int type) {
		return (type >= 1 && type <= 10) ? SPS_ICON[type - 1] : R.drawable.pritevex_yellow;
	}

	public static int GetNumBySpsType(int type) {
		return (type >= 1 && type <= 10) ? SPS_NUM[type - 1] : 0;
	}

	// 两点间距离，经纬度差按每度111公里估算
	public static String calcDist(double x1, double y1, double x2, double y2) {
		return strDist(Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) * 111);
	}

	public static String strDist(double km) {
		if (km < 1)
			return (int) (km * 1000) + "米";
		return String.format("%.1f公里", km);
	}

	// 未登录时打开登录页面
	public static boolean IsLogin(Context ctx) {
		if (PritevexApp.itsMe.getlogStatus() != 0)
			return true;
		ctx.startActivity(new Intent(ctx, usr_login_activity.class));
		return false;
	}

	// type: 1关注用户 2关注俱乐部 4点赞活动 5点赞分享 6加入俱乐部 7参与活动 8点赞场馆 10收藏场馆 11收藏分享
	public static void dianzhan_canyu(String userId, String targetId, int type, boolean add) {
		post("http://www.sportsapp.example/add_dianzan.php?user_id=" + userId + "&target_id=" + targetId
				+ "&type=" + type + "&add=" + (add ? 1 : 0));
	}

	public static void dianzhan_canyu(String userId, String targetId, int type) {
		dianzhan_canyu(userId, targetId, type, true);
	}

	// type: 1活动留言 2场馆留言 3分享评论 5私信
	public static void liuyan(String userId, String targetId, int type, String content) {
		try {
			post("http://www.sportsapp.example/add_liuyan.php?user_id=" + userId + "&target_id=" + targetId
					+ "&type=" + type + "&content=" + URLEncoder.encode(content, "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 在后台线程提交并等待完成，调用者随后刷新
	private static void post(final String url) {
		Thread t = new Thread() {
			public void run() {
				GetJsonData.getPublicData(url);
			}
		};
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String getDate(String time_beg) {
		return new sps_activity(null, time_beg, null, null, null, null, null, 0, 0, 0).getDate();
	}

	public static String getDateTime(String time) {
		try {
			return new SimpleDateFormat("M月d日 HH:mm").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	public static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle)
			bmp.recycle();
		return output.toByteArray();
	}

	public static boolean saveBitmap2file(Bitmap bmp, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			boolean ok = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static Bitmap getbitmap(String url) {
		try {
			byte[] data = GetJsonData.getImage(url);
			return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
