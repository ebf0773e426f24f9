package cn.pritevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritevex.activity.MainActivity;
import cn.pritevex.activity.detail_activity_activity;
import cn.pritevex.activity.exit;
import cn.pritevex.activity.new_activity_activity;
import cn.pritevex.activity.new_activity_list_time;
import cn.pritevex.activity.sixin_dialog;
import cn.pritevex.activity.usr_login_activity;
import cn.pritevex.helper.RTPullListView;

import com.android.pritevex.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivityTest extends AppHost {
	static void pull(RTPullListView lv) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 150, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 150, 0));
	}

	/** Chooses an entry of the sport (0) or sort (1) picker of the activity tab. */
	private void pick(Activity list, int picker, int position) {
		list.findViewById(picker == 0 ? R.id.sportType : R.id.sortType).performClick();
		new_activity_list_time p = next(new_activity_list_time.class);
		ListView lv = (ListView) p.findViewById(R.id.sortType);
		lv.performItemClick(lv.getChildAt(position), position, position);
		result(list, 100, p);
	}

	@Test
	public void listShowsRowsRefreshesPagesFiltersAndSortsByDistance() throws Exception {
		String host = user("游泳队长", "13900000011");
		for (int i = 0; i < 10; i++)
			activity(host, 9, i % 2 == 0 ? "和睦游泳馆" : "三墩羽毛球公园", i % 2 == 0 ? 12 : 5, String.format("2031-01-%02d 10:00", i + 1));
		MainActivity main = launch();
		Activity list = tab(main);
		RTPullListView lv = (RTPullListView) list.findViewById(R.id.listViewDetail);
		settle(500);
		pick(list, 0, 9);
		waitFor(() -> text(list, "[1月10日周五10:00游泳活动]") != null);
		assertEquals("游泳", ((TextView) list.findViewById(R.id.sportText)).getText());
		assertEquals(10, lv.getAdapter().getCount() - 2);
		assertNotNull(text(list, "游泳队长"));
		assertNotNull(text(list, "1分钟前"));
		// An empty next page ends the footer's loading.
		TextView footer = (TextView) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		footer.performClick();
		waitFor(() -> "加载更多".contentEquals(footer.getText()));

		activity(host, 9, "和睦游泳馆", 12, "2031-01-11 10:00");
		pull(lv);
		waitFor(() -> text(list, "[1月11日周六10:00游泳活动]") != null);
		footer.performClick();
		waitFor(() -> lv.getAdapter().getCount() - 2 == 11);
		// A result 20 (something changed) reloads the first page rather than appending again.
		result(list, 100, 20, null);
		waitFor(() -> lv.getAdapter().getCount() - 2 == 10);

		activity(host, 9, "三墩羽毛球公园", 5, "2031-02-01 10:00");
		pull(lv);
		waitFor(() -> text(list, "[2月1日周六10:00游泳活动]") != null);

		pick(list, 1, 1);
		waitFor(() -> "470米".contentEquals(((TextView) lv.getChildAt(1).findViewById(R.id.textTime)).getText()));
		assertEquals("距离", ((TextView) list.findViewById(R.id.typeText)).getText());
		assertEquals("和睦游泳馆", ((TextView) lv.getChildAt(1).findViewById(R.id.textPlace)).getText());
		int last = lv.getCount() - 2;
		assertEquals("3.2公里", ((TextView) lv.getAdapter().getView(last, null, lv).findViewById(R.id.textTime)).getText());
	}

	@Test
	public void detailLikesSignsUpQuitsCommentsCallsAndWritesToAParticipant() throws Exception {
		String host = user("球友老王", "13900000021");
		String friend = user("小周", "13900000022");
		String id = activity(host, 1, "城北羽毛球馆", 1, "2032-03-05 19:30");
		post("/add_dianzan.php?user_id=" + friend + "&target_id=" + id + "&type=7&add=1");
		MainActivity main = launch();
		signIn("阿明", "13900000023");
		Activity list = tab(main);
		tap((ListView) list.findViewById(R.id.listViewDetail), R.id.textNickName, "球友老王");
		detail_activity_activity d = next(detail_activity_activity.class);
		waitFor(() -> text(d, "球友老王") != null);
		assertEquals("[3月5日周五19:30羽毛球活动]", ((TextView) d.findViewById(R.id.textViewTitle)).getText());
		assertEquals("13900000021", ((TextView) d.findViewById(R.id.textViewMobile)).getText());
		assertEquals("1 / 4", ((TextView) d.findViewById(R.id.textViewBaoming)).getText());

		d.findViewById(R.id.imagedianzan).performClick();
		waitFor(() -> "1".contentEquals(((TextView) d.findViewById(R.id.textViewzan)).getText()));
		settle(300);
		d.findViewById(R.id.imagedianzan).performClick();
		settle(300);
		assertEquals("0", ((TextView) d.findViewById(R.id.textViewzan)).getText());

		d.findViewById(R.id.layout_three).performClick();
		assertEquals("退出", ((TextView) d.findViewById(R.id.textView_baoming)).getText());
		waitFor(() -> "2 / 4".contentEquals(((TextView) d.findViewById(R.id.textViewBaoming)).getText()));
		d.findViewById(R.id.layout_three).performClick();
		exit dialog = next(exit.class);
		assertEquals("退出活动", ((TextView) dialog.findViewById(R.id.titleTextView)).getText());
		text(dialog, "确定").performClick();
		assertTrue(dialog.isFinishing());
		result(d, 100, dialog);
		waitFor(() -> "1 / 4".contentEquals(((TextView) d.findViewById(R.id.textViewBaoming)).getText()));
		assertEquals("报名", ((TextView) d.findViewById(R.id.textView_baoming)).getText());

		((EditText) d.findViewById(R.id.editTextLiuYan)).setText("周五见");
		d.findViewById(R.id.crLiuYan).performClick();
		waitFor(() -> text(d, "阿明:") != null);

		d.findViewById(R.id.textViewMobile).performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000021", call.getDataString());

		d.findViewById(R.id.imageView_huodongMap).performClick();
		assertEquals(1L, shadowOf(app).getNextStartedActivity().getLongExtra("place_id", 0));
		shadowOf(app).clearNextStartedActivities();

		LinearLayout icons = (LinearLayout) d.findViewById(R.id.layout_2);
		assertEquals(1, icons.getChildCount());
		icons.getChildAt(0).performClick();
		next(sixin_dialog.class);
		assertEquals(friend, sixin_dialog.target_id);
	}

	@Test
	public void newActivityIsGatedCheckedConfirmedPostedAndListed() throws Exception {
		MainActivity main = launch();
		Activity list = tab(main);
		list.findViewById(R.id.textviewNewActivity).performClick();
		next(usr_login_activity.class);

		signIn("发起人", "13900000031");
		list.findViewById(R.id.textviewNewActivity).performClick();
		new_activity_activity n = next(new_activity_activity.class);
		Gallery gallery = (Gallery) n.findViewById(R.id.imageViewSPS_TYPE);
		gallery.setSelection(3);
		settle(100);
		assertEquals("足球", ((EditText) n.findViewById(R.id.textSPSItem)).getText().toString());
		assertEquals("22", ((EditText) n.findViewById(R.id.editNum)).getText().toString());

		n.findViewById(R.id.picktime).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2033, 6, 9);
		((android.widget.TimePicker) picker.findViewById(R.id.time_picker)).setCurrentHour(18);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(50);
		assertEquals("2033-07-09 18:12", ((EditText) n.findViewById(R.id.showTime)).getText().toString());

		n.findViewById(R.id.buttoncrSPS).performClick();
		assertEquals("请输入您的活动地址！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		((EditText) n.findViewById(R.id.showTime)).setText("");
		((EditText) n.findViewById(R.id.showPlace)).setText("城北足球公园");
		n.findViewById(R.id.buttoncrSPS).performClick();
		assertEquals("请输入您的活动时间！", ShadowToast.getTextOfLatestToast());
		((EditText) n.findViewById(R.id.showTime)).setText("2033-07-09 18:12");

		n.findViewById(R.id.buttoncrSPS).performClick();
		exit confirm = next(exit.class);
		assertEquals("确认于2033-07-09 18:12在城北足球公园发起足球活动吗！", ((TextView) confirm.findViewById(R.id.contentTextView)).getText());
		text(confirm, "确定").performClick();
		result(n, 100, confirm);
		waitFor(n::isFinishing);
		result(list, 100, n);
		ListView lv = (ListView) list.findViewById(R.id.listViewDetail);
		View row = lv.getAdapter().getView(row(lv, R.id.textTitle, "[7月9日周六18:12足球活动]"), null, lv);
		assertEquals("城北足球公园", ((TextView) row.findViewById(R.id.textPlace)).getText());
	}
}
