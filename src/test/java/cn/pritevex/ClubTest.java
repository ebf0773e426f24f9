package cn.pritevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritevex.activity.club_detail_activity;
import cn.pritevex.activity.club_list_activity;
import cn.pritevex.activity.mine_detail_activity;
import cn.pritevex.activity.mine_select_city;
import cn.pritevex.activity.new_club_activity;
import cn.pritevex.activity.usr_login_activity;
import cn.pritevex.helper.GetJsonData;

import com.android.pritevex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import sps.SpsServer;

public class ClubTest extends AppHost {
	private club_list_activity open(int dataType) {
		return Robolectric.buildActivity(club_list_activity.class, new Intent(app, club_list_activity.class).putExtra("data_type", dataType)).setup().get();
	}

	@Test
	public void clubsAreListedCreatedJoinedAndFollowed() throws Exception {
		launch();
		club_list_activity clubs = open(0);
		assertEquals("俱乐部", ((TextView) clubs.findViewById(R.id.textViewTitle)).getText());
		clubs.findViewById(R.id.rlAddNew).performClick();
		next(usr_login_activity.class);
		String me = signIn("队长", "13900000111");
		activity(me, 4, "城北足球公园", 9, "2036-06-06 16:00");
		clubs.findViewById(R.id.rlAddNew).performClick();
		new_club_activity create = next(new_club_activity.class);
		((Gallery) create.findViewById(R.id.imageViewSPS_TYPE)).setSelection(3);
		settle(100);
		assertEquals("足球", ((EditText) create.findViewById(R.id.editSpsType)).getText().toString());
		((EditText) create.findViewById(R.id.editName)).setText("城北足球队");
		((EditText) create.findViewById(R.id.editMemo)).setText("周末踢球");
		SpsServer.stop();
		try {
			create.findViewById(R.id.buttoncrClub).performClick();
			waitFor(() -> "网络连接异常，请确认！".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(create.isFinishing());
		} finally {
			SpsServer.start();
		}
		create.findViewById(R.id.buttoncrClub).performClick();
		waitFor(create::isFinishing);
		assertEquals("您已成功创建俱乐部！", ShadowToast.getTextOfLatestToast());
		waitFor(() -> GetJsonData.getPublicData("http://www.sps-server.example/list_club.php").toString().contains("城北足球队"));

		club_list_activity list = open(0);
		ListView lv = (ListView) list.findViewById(R.id.listViewDetail);
		android.view.View club = lv.getAdapter().getView(row(lv, R.id.textName, "[城北足球队]"), null, lv);
		assertEquals("已发起1场活动", ((TextView) club.findViewById(R.id.textPlace)).getText());
		assertEquals("队长", ((TextView) club.findViewById(R.id.textHostNick)).getText());
		tap(lv, R.id.textName, "[城北足球队]");
		club_detail_activity d = next(club_detail_activity.class);
		waitFor(() -> "城北足球队".contentEquals(((TextView) d.findViewById(R.id.textviewNickname)).getText()));
		assertEquals("1", ((TextView) d.findViewById(R.id.textviewActivities)).getText());
		assertEquals("0", ((TextView) d.findViewById(R.id.textviewCanyu)).getText());

		d.findViewById(R.id.rlJiaRu).performClick();
		waitFor(() -> "退出".contentEquals(((TextView) d.findViewById(R.id.textviewJiaru)).getText()));
		assertEquals("1", ((TextView) d.findViewById(R.id.textviewCanyu)).getText());
		d.findViewById(R.id.rlGuanZhu).performClick();
		waitFor(() -> "取消关注".contentEquals(((TextView) d.findViewById(R.id.textviewGuanzhu)).getText()));
		assertEquals("1", ((TextView) d.findViewById(R.id.textviewFans)).getText());
		d.findViewById(R.id.rlGuanZhu).performClick();
		waitFor(() -> "关注".contentEquals(((TextView) d.findViewById(R.id.textviewGuanzhu)).getText()));
		d.findViewById(R.id.rlJiaRu).performClick();
		waitFor(() -> "加入".contentEquals(((TextView) d.findViewById(R.id.textviewJiaru)).getText()));
		assertEquals("0", ((TextView) d.findViewById(R.id.textviewCanyu)).getText());
	}

	@Test
	public void nearbyUsersOpenTheirProfile() throws Exception {
		launch();
		user("邻居", "13900000121");
		club_list_activity nearby = open(2);
		assertEquals("周边好友", ((TextView) nearby.findViewById(R.id.textViewTitle)).getText());
		tap((ListView) nearby.findViewById(R.id.listViewDetail), R.id.textNickName, "邻居");
		assertEquals("邻居", ((TextView) next(mine_detail_activity.class).findViewById(R.id.textviewNickname)).getText());
	}

	@Test
	public void cityScreenOpensAndBackCloses() throws Exception {
		mine_select_city city = Robolectric.buildActivity(mine_select_city.class).setup().get();
		assertTrue(text(city, "杭州") != null);
		city.findViewById(R.id.imageLeftArrow).performClick();
		assertTrue(city.isFinishing());
	}
}
