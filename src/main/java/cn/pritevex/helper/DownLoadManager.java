package cn.pritevex.helper;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包到SD卡，同时更新进度条
 */
public class DownLoadManager {
	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new java.io.IOException("下载失败：" + conn.getResponseCode());
		pd.setMax(conn.getContentLength());
		File file = new File(Environment.getExternalStorageDirectory(), "updata.apk");
		InputStream is = conn.getInputStream();
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		int total = 0;
		for (int len; (len = is.read(buffer)) != -1;) {
			fos.write(buffer, 0, len);
			total += len;
			pd.setProgress(total);
		}
		fos.close();
		is.close();
		return file;
	}
}
