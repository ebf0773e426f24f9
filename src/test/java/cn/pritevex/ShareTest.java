/*
 * Covers the share tab: how posts with pictures are listed, the per-post ⋯ menu (like, favourite,
 * comment), the picture viewer, and creating then deleting a post. row finds a post by its text
 * and returns its view only after scrolling it into view. menu builds on row, taps an entry of the
 * adapter's popup and hands back the comment input when one opens. Results are checked both on
 * screen and in the server's share list.
 */
package cn.pritevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritevex.activity.MainActivity;
import cn.pritevex.activity.exit;
import cn.pritevex.activity.picture;
import cn.pritevex.activity.share_my_activity;
import cn.pritevex.helper.GetJsonData;
import cn.pritevex.helper.ImageAdapter;

import com.android.pritevex.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.gallery.GalleryProvider;

public class ShareTest extends AppHost {
	/**
	 * Files.copy refuses an existing target, so each name may be used only once per test run of
	 * the cache directory.
	 */
	private File photo(String name) throws Exception {
		File f = new File(app.getCacheDir(), name);
		Files.copy(Paths.get("stubs/server/head.png"), f.toPath());
		return f;
	}

	/** Opens the share tab and waits until its first load is done. */
	private Activity shareTab(MainActivity main) {
		main.findViewById(R.id.rlFriens).performClick();
		Activity shares = tab(main);
		// The heading text appears once the first load has drawn, so later row lookups see real
		// posts.
		waitFor(() -> screen(shares).contains("最近更新"));
		return shares;
	}

	/** The shown row of the post with this text, scrolled into view. */
	private static View row(ListView lv, String text) {
		// ListView keeps views only for visible rows, so the post's position is selected first.
		// The child index is then position minus the first visible position; for example, position
		// 5 with position 3 at the top gives child 2.
		int pos = row(lv, R.id.shareContent, text);
		lv.setSelection(pos);
		settle(60);
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	/** Taps an entry of the post's ⋯ menu; for 评论 returns the comment input it opens. */
	private static View menu(ListView lv, String text, int entry) {
		row(lv, text).findViewById(R.id.shareOpt).performClick();
		// The list carries header and footer views, so the ImageAdapter that owns the popup is
		// reached through the wrapped adapter.
		ImageAdapter adapter = (ImageAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		adapter.popup.getContentView().findViewById(entry).performClick();
		// popLiuyan is read straight after the tap, before settling, so the caller gets the
		// comment input the tap opened.
		View input = ReflectionHelpers.getField(adapter, "popLiuyan");
		settle(100);
		return input;
	}

	@Test
	public void sharesListWithPicturesAndTheMenuLikesFavouritesCommentsAndDeletes() throws Exception {
		String other = user("摄影师", "13900000061");
		String id = post("/add_share.php", "user_id", other, "act_id", "", "plc_id", "", "sps_type", "1", "share_time", "2026-12-17 08:00",
				"share_memo", "晨跑的风景").getJSONObject(0).getString("share_id");
		for (String n : new String[] { "0", "1" })
			GetJsonData.PostImage("PostImage", photo("p" + n + ".png").getPath(), id, n, "http://www.sportshare.example/add_photo.php", null);
		MainActivity main = launch();
		signIn("看客", "13900000062");
		Activity shares = shareTab(main);
		ListView lv = (ListView) shares.findViewById(R.id.shareList);
		View r = row(lv, "晨跑的风景");
		// An empty next page ends the footer's loading.
		TextView footer = (TextView) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		footer.performClick();
		waitFor(() -> "加载更多".contentEquals(footer.getText()));
		assertEquals("摄影师", ((TextView) r.findViewById(R.id.nickname)).getText());
		assertEquals(View.VISIBLE, r.findViewById(R.id.rlMultiPicture).getVisibility());
		assertNotNull(((ImageView) r.findViewById(R.id.imageShare01)).getDrawable());
		// The delete control stays invisible on another user's post.
		assertEquals(View.INVISIBLE, r.findViewById(R.id.shareDelete).getVisibility());

		menu(lv, "晨跑的风景", R.id.llDianzan);
		// After the like, the row lists likers after a run of spaces and a colon, here only the
		// current user.
		assertEquals("     :看客", ((TextView) row(lv, "晨跑的风景").findViewById(R.id.tvShareDianzan)).getText().toString());
		menu(lv, "晨跑的风景", R.id.llShoucang);
		JSONArray listed = GetJsonData.getPublicData("http://www.share-server.example/list_share.php");
		assertTrue(listed.toString().contains("\"dianzan_detail\":[\"看客\"],\"shoucang_detail\":[\"看客\"]"));
		menu(lv, "晨跑的风景", R.id.llDianzan);
		// Tapping like a second time removes it. With no likers left, the like line is collapsed
		// to zero height.
		assertEquals(0, row(lv, "晨跑的风景").findViewById(R.id.tvShareDianzan).getLayoutParams().height);

		View input = menu(lv, "晨跑的风景", R.id.llLiuyan);
		// Sending an empty comment leaves nothing behind. The menu is then reopened to get a fresh
		// input.
		input.findViewById(R.id.crLiuYan).performClick();
		settle(100);
		input = menu(lv, "晨跑的风景", R.id.llLiuyan);
		row(lv, "晨跑的风景");
		((EditText) input.findViewById(R.id.editTextLiuYan)).setText("拍得真好");
		input.findViewById(R.id.crLiuYan).performClick();
		settle(100);
		assertEquals("看客:拍得真好", ((TextView) row(lv, "晨跑的风景").findViewById(R.id.tvShareLiuyan)).getText().toString());
		listed = GetJsonData.getPublicData("http://www.share-server.example/list_share.php");
		// The server now shows no likes, the favourite still set and the new comment, matching the
		// three menu actions above.
		assertTrue(listed.toString().contains("\"dianzan_detail\":[],\"shoucang_detail\":[\"看客\"],\"liuyan_detail\":[{\"nick\":\"看客\",\"content\":\"拍得真好\""));

		tap(lv, R.id.shareContent, "晨跑的风景");
		picture viewer = next(picture.class);
		ImageView shown = (ImageView) viewer.findViewById(R.id.imagePicture);
		Object first = shown.getDrawable();
		shown.performClick();
		// Tapping the shown picture swaps in another drawable, the next of the post's two photos.
		assertTrue(first != shown.getDrawable());
	}

	@Test
	public void newShareRefusesEmptyTextNoPhotoAndASeventhThenPostsWithItsPictures() throws Exception {
		Robolectric.setupContentProvider(GalleryProvider.class, "stubs.gallery");
		MainActivity main = launch();
		Activity shares = shareTab(main);
		shares.findViewById(R.id.textviewNewActivity).performClick();
		assertNotNull(next(cn.pritevex.activity.usr_login_activity.class));
		signIn("分享者", "13900000071");
		shares.findViewById(R.id.textviewNewActivity).performClick();
		share_my_activity my = next(share_my_activity.class);

		// The text is checked before the photos: an empty memo gets the text prompt, and only then
		// is a missing photo reported.
		my.findViewById(R.id.rlshare).performClick();
		assertEquals("请输入分享的文字内容！", ShadowToast.getTextOfLatestToast());
		((EditText) my.findViewById(R.id.sps_memo)).setText("周末骑行");
		my.findViewById(R.id.rlshare).performClick();
		assertEquals("请先选择要上传的照片！", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 6; i++) {
			my.findViewById(R.id.fengjing).performClick();
			// Each pick returns to request code 2. The first file ends in upper-case .PNG, so that
			// extension is accepted as well.
			result(my, 2, Activity.RESULT_OK, new Intent().setData(GalleryProvider.uriOf(photo("ride" + i + (i == 0 ? ".PNG" : ".png")))));
		}
		my.findViewById(R.id.fengjing).performClick();
		assertEquals("最多一次只能上传六张照片！", ShadowToast.getTextOfLatestToast());
		// Positions 2 to 5 are removed from the picked URIs, leaving the first two for the upload.
		my.sps_urilist.subList(2, 6).clear();

		my.findViewById(R.id.ivqqspace).performClick();
		my.findViewById(R.id.ivfriend).performClick();
		// Clearing the recorded toasts first lets showedToast below match only toasts raised by
		// this post.
		ShadowToast.reset();
		my.findViewById(R.id.rlshare).performClick();
		assertTrue(ShadowToast.showedToast("微信注册失败！"));
		waitFor(() -> "上传共享图片成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast("已经分享到QQ空间！"));
		assertTrue(my.isFinishing());

		ListView lv = (ListView) shares.findViewById(R.id.shareList);
		// A pull refresh on the share list makes the new post appear.
		ActivityTest.pull((cn.pritevex.helper.RTPullListView) lv);
		View r = row(lv, "周末骑行");
		waitFor(() -> ((ImageView) row(lv, "周末骑行").findViewById(R.id.imageShare01)).getDrawable() != null);
		assertNull(((ImageView) row(lv, "周末骑行").findViewById(R.id.imageShare02)).getDrawable());
		// On the user's own post the delete control is visible.
		assertEquals(View.VISIBLE, r.findViewById(R.id.shareDelete).getVisibility());

		r.findViewById(R.id.shareDelete).performClick();
		exit confirm = next(exit.class);
		text(confirm, "确定").performClick();
		// The confirm screen's result is handed back to the share tab under request code 100,
		// which carries out the delete.
		result(shares, 100, confirm);
		settle(500);
		assertTrue(!GetJsonData.getPublicData("http://www.share-server.example/list_share.php").toString().contains("周末骑行"));
	}
}
