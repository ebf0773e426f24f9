/*
 * Builds the personal menu screen. On create it fills the avatar and nickname from
 * PritevexApp.itsMe when its log status is non-zero, wires six rows to one shared click listener,
 * and shows the new-private-message marker when MainActivity.haveNewSixin is set. The listener
 * opens the version page for anyone, but every other row requires Util.IsLogin first. The
 * preferences row is started for a result, so onActivityResult can redraw the header when that
 * page finishes with result code 20.
 */
package cn.pritevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritevex.helper.PritevexApp;
import cn.pritevex.helper.Util;

import com.android.pritevex.R;

public class mine_list_activity extends Activity {

	public static Handler par_handler = null; // 用于修改主程序UI
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The version row is checked before the login gate, so it opens even when nobody is
			// logged in.
			if (v.getId() == R.id.pritevexInfo) {
				Intent itt2 = new Intent(mine_list_activity.this,
						mine_setting_version.class);
				startActivity(itt2);
				return;
			}
			// Every other row stops here when Util.IsLogin returns false.
			if (!Util.IsLogin(mine_list_activity.this))
				return;
			Intent itt = null;
			Bundle bd = new Bundle();
			// Util.Cur_Usr is pointed at the logged-in user before any target page opens, so pages
			// that read Cur_Usr see the current user.
			Util.Cur_Usr = PritevexApp.itsMe;
			switch (v.getId()) {
			case R.id.rlMain:
				itt = new Intent(mine_list_activity.this,
						mine_detail_activity.class);
				break;
			case R.id.rlPrefrence:
				Intent itt1 = new Intent(mine_list_activity.this,
						prefrence_activity.class);
				// Started for a result with request code 20; onActivityResult checks only the
				// result code, also 20, to refresh the header.
				startActivityForResult(itt1, 20);
				return;
			case R.id.rlShoucang:
				itt = new Intent(mine_list_activity.this,
						mine_shoucang_activity.class);
				break;
			case R.id.rlMySixin:
				itt = new Intent(mine_list_activity.this,
						mine_sixin_activity.class);
				// Opening the message list hides the marker and sends 102 to par_handler, so
				// par_handler must be non-null whenever haveNewSixin is set at this point.
				if (MainActivity.haveNewSixin) {
					mine_list_activity.this.findViewById(R.id.imgSixin)
							.setVisibility(View.INVISIBLE);
					par_handler.sendEmptyMessage(102);
				}
				break;
			case R.id.rlMyFriends:
				itt = new Intent(mine_list_activity.this,
						club_list_activity.class);
				// The friends row opens club_list_activity and passes data_type 1 in the extras
				// bundle.
				bd.putInt("data_type", 1);
				itt.putExtras(bd);
				break;
			default:
				break;
			}
			// itt stays null for any id not handled above, so such clicks do nothing after the
			// login check.
			if (itt != null)
				startActivity(itt);
		}
	};

	// 设置页面返回 resultCode 20 时刷新头像和昵称
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (20 == resultCode) {
			Log.e("Exit Code:", "In mine_list_activity with CODE 20!");
			// As in onCreate, a non-zero log status is treated as logged in, and the avatar and
			// nickname are redrawn from itsMe; zero restores the launcher icon and the placeholder
			// nickname.
			if (PritevexApp.itsMe.getlogStatus() != 0) {
				ImageView head = (ImageView) findViewById(R.id.add_friend);
				head.setImageBitmap(PritevexApp.itsMe.getuserHead());
				TextView nickname = (TextView) findViewById(R.id.textviewNickName);
				nickname.setText(PritevexApp.itsMe.getNickName());
			} else { // 如果注销了用户的话
				ImageView head = (ImageView) findViewById(R.id.add_friend);
				head.setImageResource(R.drawable.ic_launcher);
				TextView nickname = (TextView) findViewById(R.id.textviewNickName);
				nickname.setText("未注册用户");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_list);

		// With log status zero, the layout's default avatar and nickname are left as they are.
		if (PritevexApp.itsMe.getlogStatus() != 0) {
			ImageView head = (ImageView) findViewById(R.id.add_friend);
			head.setImageBitmap(PritevexApp.itsMe.getuserHead());
			TextView nickname = (TextView) findViewById(R.id.textviewNickName);
			nickname.setText(PritevexApp.itsMe.getNickName());
		}

		findViewById(R.id.rlMain).setOnClickListener(listener);
		findViewById(R.id.rlMyFriends).setOnClickListener(listener);
		findViewById(R.id.rlPrefrence).setOnClickListener(listener);
		findViewById(R.id.rlShoucang).setOnClickListener(listener);
		findViewById(R.id.rlMySixin).setOnClickListener(listener);
		findViewById(R.id.pritevexInfo).setOnClickListener(listener);

		// The marker is only made visible here; otherwise it keeps the visibility set in the
		// layout.
		if (MainActivity.haveNewSixin)
			findViewById(R.id.imgSixin).setVisibility(View.VISIBLE);
	}
}
