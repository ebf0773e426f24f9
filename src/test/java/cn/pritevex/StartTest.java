/*
 * Checks what happens at app start. The first launch loads venues into the local database behind a
 * progress dialog, and later launches skip that. The tab dots compare server counts with the value
 * saved in sps_count. An offered update is either downloaded or declined, and without the server
 * the list is shown from a cache. The param helper reads values straight from the app's
 * YiHaoDBAdapter. Two tests change shared server state and restore it in finally blocks, so the
 * tests that follow see the usual server.
 */
package cn.pritevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.pritevex.activity.MainActivity;
import cn.pritevex.activity.activity_list_activity;
import cn.pritevex.activity.new_activity_list_time;
import cn.pritevex.helper.Util;
import cn.pritevex.helper.YiHaoDBAdapter;

import com.android.pritevex.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sps.SpsServer;

public class StartTest extends AppHost {
	/**
	 * The database is closed in finally, so a failing lookup does not leave it open for later
	 * reads.
	 */
	private String param(String name) {
		YiHaoDBAdapter db = new YiHaoDBAdapter(app);
		db.open();
		try {
			return db.getSPS_PARAM(name);
		} finally {
			db.close();
		}
	}

	@Test
	public void firstStartLoadsVenuesThenLaterStartsCheckTheVersion() throws Exception {
		MainActivity main = launch();
		// Only the first start shows the venue-loading dialog, and it stores 12 places locally.
		assertEquals("场馆数据加载中，请您稍候...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertEquals(1, ((ViewFlipper) main.findViewById(R.id.allFlipper)).getDisplayedChild());
		assertTrue(tab(main) instanceof activity_list_activity);
		assertEquals(120.121804, Util.getXX(), 1e-9);
		YiHaoDBAdapter db = new YiHaoDBAdapter(app);
		db.open();
		assertEquals(12, db.get_count_SPS_PLACE());
		db.close();

		ShadowDialog.reset();
		// A single back press does not leave the app; it shows the "press again" toast.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出来动！", ShadowToast.getTextOfLatestToast());

		MainActivity again = launch();
		assertTrue(tab(again) instanceof activity_list_activity);
		// The venues are already stored, so the second start shows no dialog.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void signedInStartMarksTabsWhoseCountsGrewAndOpeningATabClearsIt() throws Exception {
		launch();
		settle(500);
		signIn("阿强", "13900000001");
		// The count the app saved at sign-in is kept so the increase can be checked after a new
		// activity is created by another user.
		String seen = param("sps_count");
		activity(user("小李", "13900000002"), 1, "城北羽毛球馆", 1, "2030-05-01 19:30");

		MainActivity main = launch();
		View dot = main.findViewById(R.id.img_activity_dot);
		assertEquals(View.VISIBLE, dot.getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.img_setting_dot).getVisibility());
		main.findViewById(R.id.rlPlace).performClick();
		main.findViewById(R.id.rlActivity).performClick();
		settle(800);
		// Opening another tab and then the activity tab clears the dot. The saved count is now one
		// higher, matching the single new activity.
		assertEquals(View.INVISIBLE, dot.getVisibility());
		assertEquals(Integer.parseInt(seen) + 1, Integer.parseInt(param("sps_count")));
	}

	@Test
	public void anotherVersionIsOfferedAndAnUnsignedPackageIsRefused() throws Exception {
		launch();
		ShadowAlertDialog.reset();
		String update = SpsServer.update;
		// The served update now names 1.1 against the app's 1.0, so start() offers it. finally
		// puts back the original text so later starts see no update.
		SpsServer.update = update.replace("<version>1.0</version>", "<version>1.1</version>");
		try {
			MainActivity main = start();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("来动 新版本：修复了若干问题", shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			waitFor(() -> tab(main) instanceof activity_list_activity);
			// After the failed download no activity is started and start-up continues to the
			// activity list.
			assertEquals(null, shadowOf(app).getNextStartedActivity());

			ShadowAlertDialog.reset();
			MainActivity declined = start();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			// Declining with the negative button also lets start-up continue to the list.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			waitFor(() -> tab(declined) instanceof activity_list_activity);
		} finally {
			SpsServer.update = update;
		}
	}

	@Test
	public void withoutTheServerTheListComesFromTheCacheAndRequestsReportTheNetwork() throws Exception {
		activity(user("缓存君", "13900000131"), 5, "申花篮球馆", 11, "2099-09-09 09:00");
		MainActivity first = launch();
		// The first launch with the server running shows the seeded activity, and settling gives
		// the app time to keep it for later.
		waitFor(() -> text(tab(first), "[9月9日周三09:00篮球活动]") != null);
		settle(300);
		SpsServer.stop();
		try {
			MainActivity main = launch();
			// With the server stopped, the update check fails with a toast, yet the list still
			// shows the activity from the cache.
			assertEquals("获取服务器更新信息失败", ShadowToast.getTextOfLatestToast());
			Activity list = tab(main);
			waitFor(() -> text(list, "[9月9日周三09:00篮球活动]") != null);
			list.findViewById(R.id.sportType).performClick();
			new_activity_list_time picker = next(new_activity_list_time.class);
			ListView lv = (ListView) picker.findViewById(R.id.sortType);
			// Choosing row 5 in the sort picker makes the list request fresh data. With no server,
			// that request ends in the network-error toast.
			lv.performItemClick(lv.getChildAt(5), 5, 5);
			result(list, 100, picker);
			waitFor(() -> "网络连接异常，请确认！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			SpsServer.start();
		}
	}
}
