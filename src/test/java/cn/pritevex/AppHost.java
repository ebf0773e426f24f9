package cn.pritevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritevex.activity.MainActivity;
import cn.pritevex.helper.Activity_ListAdapter;
import cn.pritevex.helper.GetJsonData;
import cn.pritevex.helper.PritevexApp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import sps.SpsServer;

/**
 * The host's part for tests and the start command: starts the server replacement, launches the app
 * through its manifest's launcher intent, lets its threads talk to the server while the main looper
 * runs, and finds views as a user sees them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
	protected Application app;

	@Before
	public void host() throws Exception {
		SpsServer.start();
		app = RuntimeEnvironment.getApplication();
		// The phone has its SD card mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The app keeps these in statics; a new process starts with them empty.
		GetJsonData.setPostData(new String[0], new String[0], false);
		PritevexApp.CurSport = 0;
		PritevexApp.CurSort = 0;
		Activity_ListAdapter.iSortType = 0;
		MainActivity.haveNewActivity = MainActivity.haveNewSixin = MainActivity.haveNewShare = false;
	}

	/** Starts the app as the launcher does. */
	protected MainActivity start() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return (MainActivity) Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the app and waits for the main page. */
	protected MainActivity launch() throws Exception {
		final MainActivity main = start();
		waitFor(() -> main.getLocalActivityManager().getCurrentActivity() != null);
		return main;
	}

	/** Runs the main looper until the condition holds, while the app's threads work. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the app's pending threads and messages finish. */
	protected static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen shown in the main page's tab container. */
	protected static Activity tab(ActivityGroup main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** The next activity the app started, created and shown. */
	protected <T extends Activity> T next(Class<T> cls) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(cls.getName()))
			throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hands a finished screen's result back to the screen that asked for it. */
	protected static void result(Activity caller, int requestCode, Activity finished) {
		result(caller, requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	protected static void result(Activity caller, int requestCode, int resultCode, Intent data) {
		ReflectionHelpers.callInstanceMethod(Activity.class, caller, "onActivityResult", ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data));
	}

	/** Every shown text view under the view, in order. */
	protected static List<TextView> texts(View v) {
		List<TextView> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<TextView> out) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add((TextView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	protected static String screen(Activity a) {
		StringBuilder sb = new StringBuilder();
		for (TextView t : texts(a.getWindow().getDecorView()))
			sb.append(t.getText()).append('\n');
		return sb.toString();
	}

	/** The shown view with this text, or null. */
	protected static TextView text(Activity a, String text) {
		for (TextView t : texts(a.getWindow().getDecorView()))
			if (t.getText().toString().equals(text))
				return t;
		return null;
	}

	/** The position of the list row whose view shows the text, once the list holds it. */
	protected static int row(ListView lv, int id, String text) {
		waitFor(() -> find(lv, id, text) >= 0);
		return find(lv, id, text);
	}

	private static int find(ListView lv, int id, String text) {
		for (int i = 0; i < lv.getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv).findViewById(id);
			if (v != null && text.contentEquals(((TextView) v).getText()))
				return i;
		}
		return -1;
	}

	/** Taps the list row whose view shows the text. */
	protected static void tap(ListView lv, int id, String text) {
		int pos = row(lv, id, text);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/** Another phone talking to the server: posts a form and returns the reply. */
	protected static JSONArray post(String path, String... form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.sportsapp.example" + path).openConnection();
		c.setDoOutput(true);
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2)
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		return new JSONArray(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** A user registered on the server by phone; returns the id. */
	protected static String user(String nick, String phone) throws Exception {
		return post("/yh_login.php", "nickname", nick, "phone", phone, "reg_type", "2").getJSONObject(0).getString("id");
	}

	/** Signs this phone in as the user, as the login screen leaves it. */
	protected String signIn(String nick, String phone) throws Exception {
		String id = user(nick, phone);
		PritevexApp.itsMe.setNickName(nick);
		PritevexApp.itsMe.setphone(phone);
		PritevexApp.itsMe.setUserID(id);
		PritevexApp.itsMe.setlogStatus(1);
		PritevexApp.itsMe.SaveStatus(app);
		return id;
	}

	/** An activity posted by a user through the server; returns its id. */
	protected static String activity(String host, int type, String place, long placeId, String time) throws Exception {
		return post("/add_activity.php", "host_id", host, "sps_id", "-1", "sps_type", "" + type, "sps_place", place,
				"sps_place_id", "" + placeId, "sps_time_beg", time, "sps_memo", "带球拍", "sps_num", "4", "sps_fee", "20",
				"x_coord", "0", "y_coord", "0").getJSONObject(0).getString("id");
	}
}
