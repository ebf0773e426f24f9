/*
 * Tests the venue tab and its reuse as a place picker. Markers and the info window are found as
 * ImageView and Button children of the MapView. On the tab, markers filter by the sport chosen in
 * the Gallery, rlDispMode swaps map and list, and search adds result markers. As a picker, it
 * returns either a tapped venue or the map centre under result code 100. The venue detail screen's
 * like, favourite, comment, phone and activity-list actions are checked against the server. The
 * no-server case restarts SpsServer in finally.
 */
package cn.pritevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritevex.activity.MainActivity;
import cn.pritevex.activity.detail_activity_activity;
import cn.pritevex.activity.detail_place_activity;
import cn.pritevex.activity.new_activity_activity;
import cn.pritevex.activity.place_list_activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.android.pritevex.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sps.SpsServer;

public class VenueTest extends AppHost {
	/**
	 * Every ImageView child of the map is taken as a marker, in child order, so get(0) is the
	 * first one the map added.
	 */
	private static List<View> markers(Activity a) {
		MapView map = (MapView) a.findViewById(R.id.bmapView);
		List<View> out = new ArrayList<>();
		for (int i = 0; i < map.getChildCount(); i++)
			if (map.getChildAt(i) instanceof ImageView)
				out.add(map.getChildAt(i));
		return out;
	}

	/**
	 * The first Button child is taken as the info window; null means none is shown.
	 */
	private static Button infoWindow(Activity a) {
		MapView map = (MapView) a.findViewById(R.id.bmapView);
		for (int i = 0; i < map.getChildCount(); i++)
			if (map.getChildAt(i) instanceof Button)
				return (Button) map.getChildAt(i);
		return null;
	}

	private Activity venueTab() throws Exception {
		MainActivity main = launch();
		main.findViewById(R.id.rlPlace).performClick();
		Activity venues = tab(main);
		assertTrue(venues instanceof place_list_activity);
		// The default sport shows four nearby venues, and the test waits for all of them before
		// tapping.
		waitFor(() -> markers(venues).size() == 4);
		return venues;
	}

	@Test
	public void venueTabShowsNearbyVenuesOfTheSportAsMarkersAndASortedListAndSearches() throws Exception {
		Activity venues = venueTab();
		markers(venues).get(0).performClick();
		settle(100);
		assertEquals("城北羽毛球馆\n地址:杭州市拱墅区石祥路218号\n(点击见详情)", infoWindow(venues).getText().toString());
		infoWindow(venues).performClick();
		// Tapping the info window opens the detail screen for that venue, place_id 1.
		assertEquals(1L, next(detail_place_activity.class).getIntent().getLongExtra("place_id", 0));

		venues.findViewById(R.id.rlDispMode).performClick();
		ListView list = (ListView) venues.findViewById(R.id.listViewPlace);
		assertEquals(View.VISIBLE, list.getVisibility());
		// In list mode the toggle's label switches to 地图, and the rows match the markers one to
		// one, nearest first.
		assertEquals("地图", ((TextView) venues.findViewById(R.id.textViewList)).getText());
		settle(100);
		assertEquals("1、城北羽毛球馆", ((TextView) list.getChildAt(0).findViewById(R.id.textviewPlacename)).getText());
		assertEquals("199米", ((TextView) list.getChildAt(0).findViewById(R.id.textviewDist)).getText());
		assertEquals(markers(venues).size(), list.getAdapter().getCount());

		((Gallery) venues.findViewById(R.id.imageViewSPS_TYPE)).setSelection(1);
		waitFor(() -> markers(venues).size() == 2);
		assertEquals("乒乓球", ((TextView) venues.findViewById(R.id.textViewPlaceName)).getText());
		assertEquals("1、运河乒乓球馆", ((TextView) list.getChildAt(0).findViewById(R.id.textviewPlacename)).getText());

		BaiduMap map = ((MapView) venues.findViewById(R.id.bmapView)).getMap();
		MapStatus before = map.getMapStatus();
		((EditText) venues.findViewById(R.id.editTextSearch)).setText("体育中心");
		venues.findViewById(R.id.imageViewSearch).performClick();
		// Searching adds result markers: three in all now. Tapping a result shows its name and
		// address as a toast rather than an info window.
		waitFor(() -> markers(venues).size() == 3);
		markers(venues).get(1).performClick();
		waitFor(() -> "下沙体育中心: 杭州市钱塘区学林街".equals(ShadowToast.getTextOfLatestToast()));

		// The search is cleared and the user zooms back: the venues' markers take taps again.
		((EditText) venues.findViewById(R.id.editTextSearch)).setText("");
		map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(before.target, before.zoom));
		waitFor(() -> markers(venues).size() == 2);
		markers(venues).get(0).performClick();
		settle(100);
		assertNotNull(infoWindow(venues));
	}

	@Test
	public void withoutVenuesTheMapOpensEmpty() throws Exception {
		SpsServer.stop();
		try {
			MainActivity main = launch();
			main.findViewById(R.id.rlPlace).performClick();
			Activity venues = tab(main);
			settle(300);
			assertEquals(0, markers(venues).size());
		} finally {
			SpsServer.start();
		}
	}

	@Test
	public void asAPickerItReturnsAVenueOrTheMapCentre() throws Exception {
		Activity list = tab(launch());
		signIn("选场地", "13900000041");
		list.findViewById(R.id.textviewNewActivity).performClick();
		new_activity_activity n = next(new_activity_activity.class);
		n.findViewById(R.id.pickPlace).performClick();
		place_list_activity picker = next(place_list_activity.class);
		waitFor(() -> markers(picker).size() > 0);
		markers(picker).get(0).performClick();
		settle(100);
		// In picker mode the info window ends with the "select venue" hint. Tapping it finishes
		// the picker and fills the venue name into showPlace.
		assertTrue(infoWindow(picker).getText().toString().endsWith("(点击选择场馆)"));
		infoWindow(picker).performClick();
		settle(100);
		assertTrue(picker.isFinishing());
		assertTrue(((EditText) n.findViewById(R.id.showPlace)).getText().toString().endsWith("馆"));

		((EditText) n.findViewById(R.id.showPlace)).setText("黄龙");
		n.findViewById(R.id.pickPlace).performClick();
		place_list_activity point = next(place_list_activity.class);
		// With typed text in showPlace, the picker opens in point mode, where the toggle reads
		// 选择该点.
		waitFor(() -> "选择该点".contentEquals(((TextView) point.findViewById(R.id.textViewList)).getText()));
		point.findViewById(R.id.rlDispMode).performClick();
		assertEquals(100, shadowOf(point).getResultCode());
		Intent centre = shadowOf(point).getResultIntent();
		// The returned coordinates are compared within 0.01 of the expected map centre.
		assertEquals(120.1396, centre.getDoubleExtra("place_x_coord", 0), 0.01);
		assertEquals(30.2682, centre.getDoubleExtra("place_y_coord", 0), 0.01);
	}

	@Test
	public void venueDetailTogglesLikeAndFavouriteCommentsCallsAndListsItsActivities() throws Exception {
		Activity venues = venueTab();
		String me = signIn("网球迷", "13900000051");
		((Gallery) venues.findViewById(R.id.imageViewSPS_TYPE)).setSelection(2);
		// Gallery item 2 leaves one venue, which the list then opens.
		waitFor(() -> markers(venues).size() == 1);
		venues.findViewById(R.id.rlDispMode).performClick();
		settle(100);
		ListView list = (ListView) venues.findViewById(R.id.listViewPlace);
		list.performItemClick(list.getChildAt(0), 0, 0);
		detail_place_activity d = next(detail_place_activity.class);
		waitFor(() -> "城西网球中心".contentEquals(((TextView) d.findViewById(R.id.txPlaceName)).getText()));
		assertEquals("08:00-22:00", ((TextView) d.findViewById(R.id.txShiJian)).getText());
		assertEquals("杭州市西湖区文一西路", ((TextView) d.findViewById(R.id.txPlaceAddress)).getText());

		d.findViewById(R.id.textviewListActivity).performClick();
		// Before any activity exists at this venue, asking for its activities shows a toast
		// instead of a list.
		assertEquals("该场馆目前没有活动！", ShadowToast.getTextOfLatestToast());

		activity(me, 3, "城西网球中心", 8, "2034-04-04 08:00");
		d.findViewById(R.id.rlDianZan).performClick();
		// Each tap toggles the like, so the count goes 1 and then back to 0, read from the
		// server's reply.
		waitFor(() -> "1".contentEquals(((TextView) d.findViewById(R.id.txDianZan)).getText()));
		d.findViewById(R.id.rlDianZan).performClick();
		waitFor(() -> "0".contentEquals(((TextView) d.findViewById(R.id.txDianZan)).getText()));
		d.findViewById(R.id.rlShouChang).performClick();
		waitFor(() -> "1".contentEquals(((TextView) d.findViewById(R.id.txShouCang)).getText()));
		// While set, the favourite count is drawn in colour 0xFF3b47df.
		assertEquals(0xFF3b47df, ((TextView) d.findViewById(R.id.txShouCang)).getCurrentTextColor());
		d.findViewById(R.id.rlShouChang).performClick();
		waitFor(() -> "0".contentEquals(((TextView) d.findViewById(R.id.txShouCang)).getText()));

		((EditText) d.findViewById(R.id.editTextLiuYan)).setText("场地很好");
		d.findViewById(R.id.crLiuYan).performClick();
		waitFor(() -> text(d, "网球迷:") != null);

		d.findViewById(R.id.rlDianHua).performClick();
		// The phone entry starts a tel: intent with the venue's number.
		assertEquals("tel:0571-88010008", shadowOf(app).getNextStartedActivity().getDataString());

		d.findViewById(R.id.textviewListActivity).performClick();
		// After the activity created above, the same button now opens the list, and its label
		// turns to 场馆. Tapping the first row opens the activity detail.
		assertEquals("场馆", ((TextView) d.findViewById(R.id.textviewListActivity)).getText());
		ListView acts = (ListView) d.findViewById(R.id.listViewActivity);
		settle(100);
		acts.performItemClick(acts.getChildAt(0), 0, 0);
		assertNotNull(next(detail_activity_activity.class));
	}
}
