/*
 * Exercises the signed-in "me" tab end to end. It covers the login gate on its entries, the
 * profile, favourites of both venues and shares, the friends list with follow and private message,
 * and the settings actions. Data is seeded on the server through the host's user, signIn, activity
 * and post calls before the screens are opened. Lists load asynchronously, so each row is read
 * through cell, which waits for that row to be laid out.
 */
package cn.pritevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritevex.activity.MainActivity;
import cn.pritevex.activity.club_list_activity;
import cn.pritevex.activity.detail_place_activity;
import cn.pritevex.activity.exit;
import cn.pritevex.activity.mine_detail_activity;
import cn.pritevex.activity.mine_setting_version;
import cn.pritevex.activity.mine_shoucang_activity;
import cn.pritevex.activity.mine_sixin_activity;
import cn.pritevex.activity.new_teacher_1_activity;
import cn.pritevex.activity.new_teacher_2_activity;
import cn.pritevex.activity.prefrence_activity;
import cn.pritevex.activity.sixin_dialog;
import cn.pritevex.activity.usr_login_activity;
import cn.pritevex.helper.PritevexApp;

import com.android.pritevex.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import sps.SpsServer;

import stubs.gallery.GalleryProvider;

public class MineTest extends AppHost {
	/**
	 * Clicking rlMain on the main activity selects the tab whose entries these tests use;
	 * tab(main) then returns the activity shown in it.
	 */
	private Activity mineTab(MainActivity main) {
		main.findViewById(R.id.rlMain).performClick();
		return tab(main);
	}

	/**
	 * Rows are added after an asynchronous load, so the method waits until child i exists before
	 * reading the text view with the given id. i counts shown children, not adapter positions.
	 */
	private static String cell(ListView lv, int i, int id) {
		waitFor(() -> lv.getChildCount() > i);
		return ((TextView) lv.getChildAt(i).findViewById(id)).getText().toString();
	}

	@Test
	public void meTabGatesItsEntriesAndOpensProfileFavouritesFriendsAndSettings() throws Exception {
		MainActivity main = launch();
		Activity mine = mineTab(main);
		// While nobody is signed in, each of these five entries opens the login screen instead of
		// its own page.
		for (int entry : new int[] { R.id.rlMain, R.id.rlShoucang, R.id.rlMySixin, R.id.rlMyFriends, R.id.rlPrefrence }) {
			mine.findViewById(entry).performClick();
			next(usr_login_activity.class);
		}
		String me = signIn("老张", "13900000081");
		String friend = user("老李", "13900000082");
		activity(friend, 2, "运河乒乓球馆", 6, "2035-01-01 09:00");
		// type=10 with target_id=6 makes place 6 a favourite of me. That is why the favourites
		// list below shows 运河乒乓球馆 and opens place_id 6.
		post("/add_dianzan.php?user_id=" + me + "&target_id=6&type=10&add=1");
		// Switching to another tab and back rebuilds the me tab, so it now shows the signed-in
		// nickname.
		main.findViewById(R.id.rlActivity).performClick();
		mine = mineTab(main);
		assertEquals("老张", ((TextView) mine.findViewById(R.id.textviewNickName)).getText());

		mine.findViewById(R.id.rlMain).performClick();
		mine_detail_activity profile = next(mine_detail_activity.class);
		assertEquals("老张", ((TextView) profile.findViewById(R.id.textviewNickname)).getText());
		// The count is 0 because the only activity seeded belongs to the friend.
		waitFor(() -> "0".contentEquals(((TextView) profile.findViewById(R.id.textviewActivities)).getText()));
		profile.findViewById(R.id.rlSiXin).performClick();
		next(mine_sixin_activity.class);

		mine.findViewById(R.id.rlShoucang).performClick();
		mine_shoucang_activity favs = next(mine_shoucang_activity.class);
		ListView favList = (ListView) favs.findViewById(R.id.listViewPlace);
		assertEquals("1、运河乒乓球馆", cell(favList, 0, R.id.textviewPlacename));
		favList.performItemClick(favList.getChildAt(0), 0, 0);
		assertEquals(6L, next(detail_place_activity.class).getIntent().getLongExtra("place_id", 0));
		// tv2 switches the list to favourite shares. None exist yet, so the list empties.
		favs.findViewById(R.id.tv2).performClick();
		waitFor(() -> favList.getCount() == 0);
		String share = post("/add_share.php", "user_id", friend, "act_id", "", "plc_id", "", "sps_type", "1", "share_time", "2026-12-17 08:00",
				"share_memo", "湖边夜跑").getJSONObject(0).getString("share_id");
		// type=11 favourites a share. The second tv2 click reloads, and the friend's share now
		// fills row 0.
		post("/add_dianzan.php?user_id=" + me + "&target_id=" + share + "&type=11&add=1");
		favs.findViewById(R.id.tv2).performClick();
		assertEquals("老李", cell(favList, 0, R.id.textViewHost));
		assertEquals("湖边夜跑", cell(favList, 0, R.id.textViewContent));

		mine.findViewById(R.id.rlMyFriends).performClick();
		club_list_activity friends = next(club_list_activity.class);
		assertEquals("我的好友", ((TextView) friends.findViewById(R.id.textViewTitle)).getText());
		tap((ListView) friends.findViewById(R.id.listViewDetail), R.id.textNickName, "老李");
		mine_detail_activity theirs = next(mine_detail_activity.class);
		assertEquals("老李", ((TextView) theirs.findViewById(R.id.textviewNickname)).getText());
		// The friend shows 1 activity, the one seeded for them before the tab opened.
		waitFor(() -> "1".contentEquals(((TextView) theirs.findViewById(R.id.textviewActivities)).getText()));
		theirs.findViewById(R.id.rlGuanzhu).performClick();
		assertEquals("关注被点击。", ShadowToast.getTextOfLatestToast());
		// Tapping follow raises the friend's fengsi count on the server to 1, while their own
		// guanzhu stays 0.
		assertTrue(cn.pritevex.helper.GetJsonData.getPublicData("http://www.sps-server.example/list_user.php").toString()
				.contains("{\"id\":\"" + friend + "\",\"nick\":\"老李\",\"guanzhu\":0,\"fengsi\":1"));
		theirs.findViewById(R.id.rlSiXin).performClick();
		next(sixin_dialog.class);
		// The dialog's static target_id is set to the id of the profile it was opened from.
		assertEquals(friend, sixin_dialog.target_id);

		mine.findViewById(R.id.rlPrefrence).performClick();
		prefrence_activity settings = next(prefrence_activity.class);
		assertEquals("退出登录", ((TextView) settings.findViewById(R.id.textviewLogin)).getText());
		settings.findViewById(R.id.fankui).performClick();
		// The feedback entry opens the exit screen whose text names the feedback contact.
		assertTrue(((TextView) next(exit.class).findViewById(R.id.contentTextView)).getText().toString().contains("support@feedback.example"));
		// A file placed in the cache directory must be gone after cleanCache, which proves the
		// action deletes real files and not only shows a toast.
		File cached = new File(app.getCacheDir(), "old.png");
		assertTrue(cached.createNewFile());
		settings.findViewById(R.id.cleanCache).performClick();
		assertEquals("已彻底清除缓冲。", ShadowToast.getTextOfLatestToast());
		assertTrue(!cached.exists());
		settings.findViewById(R.id.reg2log).performClick();
		assertEquals("已退出登录！", ShadowToast.getTextOfLatestToast());
		// After signing out through reg2log, the shared user is back to logStatus 0.
		assertEquals(0, PritevexApp.itsMe.getlogStatus());
	}

	@Test
	public void privateMessagesReachTheReceiverAndShowInSentAndReceived() throws Exception {
		MainActivity main = launch();
		user("收信人", "13900000091");
		signIn("写信人", "13900000092");
		Activity mine = mineTab(main);
		mine.findViewById(R.id.rlMyFriends).performClick();
		club_list_activity friends = next(club_list_activity.class);
		tap((ListView) friends.findViewById(R.id.listViewDetail), R.id.textNickName, "收信人");
		mine_detail_activity theirs = next(mine_detail_activity.class);
		theirs.findViewById(R.id.rlSiXin).performClick();
		sixin_dialog dialog = next(sixin_dialog.class);
		assertEquals("私信给收信人", ((TextView) dialog.findViewById(R.id.sixinTitle)).getText());
		// Sending with no text still closes the dialog. The sent list below has one entry, so that
		// empty send added nothing to it.
		text(dialog, "发送").performClick();
		assertTrue(dialog.isFinishing());
		theirs.findViewById(R.id.rlSiXin).performClick();
		dialog = next(sixin_dialog.class);
		((EditText) dialog.findViewById(R.id.qiaoqiaoEdit)).setText("明早一起跑步吗");
		text(dialog, "发送").performClick();
		assertTrue(dialog.isFinishing());

		mine.findViewById(R.id.rlMySixin).performClick();
		mine_sixin_activity sent = next(mine_sixin_activity.class);
		ListView lv = (ListView) sent.findViewById(R.id.sixinList);
		assertEquals("收信人", cell(lv, 0, R.id.textViewHost));
		assertEquals("明早一起跑步吗", cell(lv, 0, R.id.textViewContent));
		assertEquals(1, lv.getCount());

		// Signing in as the receiver and pressing tv2 switches the same list to received messages.
		// The one row names the writer and has a head image drawn.
		signIn("收信人", "13900000091");
		sent.findViewById(R.id.tv2).performClick();
		waitFor(() -> lv.getCount() == 1 && "写信人".equals(cell(lv, 0, R.id.textViewHost)));
		assertNotNull(((ImageView) lv.getChildAt(0).findViewById(R.id.imageHost)).getDrawable());
	}

	@Test
	public void aboutShowsTheVersionAndTheHeadOpensCoachSignUp() throws Exception {
		// Registering the stub provider lets the content URIs built by GalleryProvider.uriOf
		// resolve as picked images.
		Robolectric.setupContentProvider(GalleryProvider.class, "stubs.gallery");
		MainActivity main = launch();
		signIn("王教练", "13900000101");
		mineTab(main).findViewById(R.id.pritevexInfo).performClick();
		mine_setting_version about = next(mine_setting_version.class);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.textviewVersion)).getText());
		about.findViewById(R.id.head_img).performClick();
		new_teacher_1_activity form = next(new_teacher_1_activity.class);
		((EditText) form.findViewById(R.id.editRealname)).setText("王大力");
		((EditText) form.findViewById(R.id.editSpstype)).setText("网球");
		((EditText) form.findViewById(R.id.editSex)).setText("男");
		((EditText) form.findViewById(R.id.editMemo)).setText("十年教龄");
		form.findViewById(R.id.buttonNext).performClick();
		// The form is submitted asynchronously, so the test waits until the next activity has been
		// started before taking it.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		new_teacher_2_activity photos = next(new_teacher_2_activity.class);
		assertTrue(Integer.parseInt(photos.getIntent().getStringExtra("teacher_id")) > 0);
		// The server keeps each submitted coach as a map. The newest one must carry the sex and
		// memo typed into the form.
		java.util.Map<String, String> coach = SpsServer.coaches.get(SpsServer.coaches.size() - 1);
		assertEquals("男", coach.get("sex"));
		assertEquals("十年教龄", coach.get("sps_memo"));

		File pic = new File(app.getCacheDir(), "coach.png");
		Files.copy(Paths.get("stubs/server/head.png"), pic.toPath());
		Intent picked = new Intent().setData(GalleryProvider.uriOf(pic));
		photos.findViewById(R.id.imageUp).performClick();
		// Tapping imageUp asks for a picture through ACTION_GET_CONTENT. The results below are fed
		// back by request code: 2 fills imageUp, 3 fills imageDown, and 4 adds to
		// scrollLinearLayout2.
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(photos).getNextStartedActivityForResult().intent.getAction());
		result(photos, 2, Activity.RESULT_OK, picked);
		assertNotNull(((ImageView) photos.findViewById(R.id.imageUp)).getDrawable());
		result(photos, 3, Activity.RESULT_OK, picked);
		assertNotNull(((ImageView) photos.findViewById(R.id.imageDown)).getDrawable());
		result(photos, 4, Activity.RESULT_OK, picked);
		result(photos, 4, Activity.RESULT_OK, picked);
		// After two request-code-4 results the scroll layout holds three children.
		assertEquals(3, ((LinearLayout) photos.findViewById(R.id.scrollLinearLayout2)).getChildCount());
	}
}
