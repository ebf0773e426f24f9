package cn.pritevex;

import cn.pritevex.activity.MainActivity;

import org.junit.Test;

import sps.SpsServer;

/**
 * The start command (README): runs the app in its host, Robolectric, against the server
 * replacement, waits until the main page shows the activity tab with the server's rows, and prints
 * the texts on the screen.
 */
public class StartApp extends AppHost {
	@Test
	public void run() throws Exception {
		MainActivity main = launch();
		waitFor(() -> text(tab(main), "发起活动") != null);
		settle(1500);
		System.out.println("==== " + app.getString(com.android.pritevex.R.string.app_name) + " ====");
		System.out.print(screen(main));
		SpsServer.stop();
	}
}
