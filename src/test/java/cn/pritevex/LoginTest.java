/*
 * Drives the login screen through the app's UI under Robolectric and checks the two sign-in paths
 * against what the test server records. loginScreen reaches the screen through two clicks. Each
 * test then reads its outcome from toasts, from the shared PritevexApp.itsMe user and from the
 * server's user list. The phone test ends by replacing itsMe and relaunching, so what it checks
 * there can only come from what the app restores at start.
 */
package cn.pritevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.pritevex.activity.MainActivity;
import cn.pritevex.activity.usr_login_activity;
import cn.pritevex.domain.sps_user;
import cn.pritevex.helper.GetJsonData;
import cn.pritevex.helper.PritevexApp;

import com.android.pritevex.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sps.SpsServer;

public class LoginTest extends AppHost {
	/**
	 * The order matters: rlMain on the main activity is clicked first, then rlMain inside the tab
	 * that is then shown, and only that second click is expected to start usr_login_activity.
	 */
	private usr_login_activity loginScreen(MainActivity main) {
		main.findViewById(R.id.rlMain).performClick();
		tab(main).findViewById(R.id.rlMain).performClick();
		return next(usr_login_activity.class);
	}

	@Test
	public void phoneSignInNeedsTheTextedCodeAndSurvivesARestart() throws Exception {
		MainActivity main = launch();
		usr_login_activity login = loginScreen(main);
		// SpsServer.sms may hold texts from earlier tests, so only growth past this count is
		// treated as this test's message.
		int sent = SpsServer.sms.size();
		((EditText) login.findViewById(R.id.editPhone)).setText("1391111");
		// A seven-digit number is refused by a toast, and the unchanged size after settling shows
		// no text went out.
		login.findViewById(R.id.buttonSendCheck).performClick();
		assertEquals("请输入正确的手机号码。", ShadowToast.getTextOfLatestToast());
		settle(300);
		assertEquals(sent, SpsServer.sms.size());

		((EditText) login.findViewById(R.id.editPhone)).setText("13911112222");
		login.findViewById(R.id.buttonSendCheck).performClick();
		// The newest message carries the code between 【 and 】. The regex captures only its digits
		// so it can be typed back.
		waitFor(() -> SpsServer.sms.size() > sent);
		String sms = SpsServer.sms.get(SpsServer.sms.size() - 1);
		assertTrue(sms.contains("SMS to 13911112222: 您的验证码是：【"));
		Matcher code = Pattern.compile("【(\\d+)】").matcher(sms);
		assertTrue(code.find());

		((EditText) login.findViewById(R.id.editCheckCode)).setText(code.group(1) + "0");
		// Appending "0" makes the code wrong. With the nickname still empty, both problems arrive
		// in one toast, nickname line first, each ending in a newline.
		login.findViewById(R.id.buttonLogin).performClick();
		assertEquals("请输入您的昵称。\n请输入正确的校验码。\n", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.editCheckCode)).setText(code.group(1));
		login.findViewById(R.id.buttonLogin).performClick();
		// With the right code only the nickname line is left, and the screen stays open with
		// logStatus still 0.
		assertEquals("请输入您的昵称。\n", ShadowToast.getTextOfLatestToast());
		settle(300);
		assertFalse(login.isFinishing());
		assertEquals(0, PritevexApp.itsMe.getlogStatus());

		((EditText) login.findViewById(R.id.editNickName)).setText("跑者");
		login.findViewById(R.id.buttonLogin).performClick();
		// Login completes asynchronously, so the test waits for the activity to finish before
		// reading the success toast.
		waitFor(login::isFinishing);
		assertEquals("跑者登录成功!", ShadowToast.getTextOfLatestToast());
		String id = PritevexApp.itsMe.getUserID();
		assertTrue(GetJsonData.getPublicData("http://www.sps-server.example/list_user.php").toString()
				.contains("{\"id\":\"" + id + "\",\"nick\":\"跑者\""));

		// A fresh sps_user drops everything held in memory. The values checked after launch()
		// therefore come from the app's own start-up: logStatus 1 for a phone sign-in, plus the
		// same id and nickname.
		PritevexApp.itsMe = new sps_user();
		launch();
		assertEquals(1, PritevexApp.itsMe.getlogStatus());
		assertEquals(id, PritevexApp.itsMe.getUserID());
		assertEquals("跑者", PritevexApp.itsMe.getNickName());
	}

	@Test
	public void qqSignInTakesNameSexAndHeadAndUploadsTheHead() throws Exception {
		MainActivity main = launch();
		usr_login_activity login = loginScreen(main);
		login.findViewById(R.id.imageLoginQQ).performClick();
		waitFor(login::isFinishing);
		assertEquals("小红", PritevexApp.itsMe.getNickName());
		assertFalse(PritevexApp.itsMe.getSex());
		// logStatus 2 here sets this path apart from the phone path's 1.
		assertEquals(2, PritevexApp.itsMe.getlogStatus());
		assertNotNull(PritevexApp.itsMe.getuserHead());
		String users = GetJsonData.getPublicData("http://www.sps-server.example/list_user.php").toString();
		// The head entry starts with "u", the user id and "_", which shows the picture was stored
		// on the server under a name built from that id.
		assertTrue(users, users.contains("{\"id\":\"" + PritevexApp.itsMe.getUserID() + "\",\"nick\":\"小红\",\"guanzhu\":0,\"fengsi\":0,\"head\":\"u"
				+ PritevexApp.itsMe.getUserID() + "_"));
	}
}
