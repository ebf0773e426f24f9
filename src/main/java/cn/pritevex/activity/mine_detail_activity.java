/*
 * Shows the profile held in Util.Cur_Usr, with nickname, follow and fan counts and head image, and
 * lists that user's activities. listData posts user_id to list_activity.php, and mHandler turns
 * the returned JSONArray into sps_activity items for b_Adapter. rlSiXin opens the message list
 * when Cur_Usr is the logged-in user, otherwise a sixin_dialog aimed at Cur_Usr. rlGuanzhu sends a
 * follow for another user and reloads the list.
 */
package cn.pritevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritevex.domain.sps_activity;
import cn.pritevex.helper.Activity_ListAdapter;
import cn.pritevex.helper.CircleImageView;
import cn.pritevex.helper.GetJsonData;
import cn.pritevex.helper.PritevexApp;
import cn.pritevex.helper.Util;

import com.android.pritevex.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class mine_detail_activity extends Activity implements
		AdapterView.OnItemClickListener{

	private Activity_ListAdapter b_Adapter = null;
	ArrayList<sps_activity> b_list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_part);
				
		// b_list is the list handed to the adapter through setList. The adapter itself starts with
		// a separate empty list.
		b_list = new ArrayList<sps_activity>();
		b_Adapter = new Activity_ListAdapter(this, R.layout.activity_item, new ArrayList<sps_activity>());
		ListView lv = (ListView) findViewById(R.id.listViewDetail);
		lv.setAdapter(b_Adapter);
		lv.setOnItemClickListener(this);

		findViewById(R.id.rlGuanzhu).setOnClickListener(listener);
		findViewById(R.id.rlSiXin).setOnClickListener(listener);
		
			((TextView) findViewById(R.id.textviewNickname)).setText(Util.Cur_Usr.getNickName());
			((TextView) findViewById(R.id.textviewGuanzhu)).setText(Util.Cur_Usr.getGuanzhuNum()+"");
			((TextView) findViewById(R.id.textviewFans)).setText(Util.Cur_Usr.getFengsi()+"");
			
			CircleImageView iv = (CircleImageView)findViewById(R.id.head_img); 
			Bitmap bm = Util.Cur_Usr.getuserHead();
			// With no bitmap, the layout's default head image stays.
			if (bm != null)
				iv.setImageBitmap(bm);
			
			listData(0);

			ImageView imageLeftArrow = (ImageView)findViewById(R.id.imageLeftArrow);
			imageLeftArrow.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
	@Override
	public void onClick(View v){
		Intent ittt;
		switch(v.getId()){
		case R.id.rlSiXin:
			// Comparing the logged-in id with Cur_Usr decides between the user's own message list
			// and a message dialog to Cur_Usr.
			if (PritevexApp.itsMe.getUserID().equals(Util.Cur_Usr.getUserID()))
				ittt = new Intent(mine_detail_activity.this, mine_sixin_activity.class);
			else {
				ittt = new Intent(mine_detail_activity.this, sixin_dialog.class);
				// The target is stored in static fields of sixin_dialog before startActivity is
				// called, not in intent extras.
				sixin_dialog.target_id = Util.Cur_Usr.getUserID();
				sixin_dialog.nick_name = Util.Cur_Usr.getNickName();
			}
			startActivity(ittt);
			break;
		case R.id.rlGuanzhu:
			// A follow is sent only for another user and always passes true. listData(0) then
			// reloads only the activity list, and the counts set in onCreate stay as they were.
			if (!PritevexApp.itsMe.getUserID().equals(Util.Cur_Usr.getUserID())) {
				Util.dianzhan_canyu(PritevexApp.itsMe.getUserID(), Util.Cur_Usr.getUserID(), 1, true);
				Toast.makeText(mine_detail_activity.this, "关注被点击。", Toast.LENGTH_SHORT).show();
				listData(0);
			}
			break;
		default:break;
			}
		}
	};		

	// 列表项点击的处理函数，完成：Intent的设置、激活
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent itt = new Intent(mine_detail_activity.this, detail_activity_activity.class);
		Bundle bundle=new Bundle();
		bundle.putString( "activity_id", b_Adapter.getItem(pos).getID());
		itt.putExtras(bundle);
		startActivity(itt);
	}

	// POST方法完成查询的执行，配合回调函数handleMessage进行处理
	private void listData(int s) {
		// Values 0 and 1 take the same path, and any other value sends nothing.
		switch (s) {
		case 0:
		case 1:
			String[] names = new String[] { "user_id" };
			String[] values;
			try {
				values = new String[] { Util.Cur_Usr.getUserID() };
				// The post data must be set before getThreadData. If encoding throws, the fetch
				// still runs.
				GetJsonData.setPostData(names, values, false);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// 使用POST方法加接口名字的方式读入JSONArray
			GetJsonData.getThreadData("http://www.venue-service.example/list_activity.php", mHandler);
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 读取Activity数据信息
			case 1:
				// 先清空列表（重新读取JSONArray）
				if (b_list == null)
					b_list = new ArrayList<sps_activity>();
				b_list.clear();
				JSONArray jsonAr = (JSONArray) msg.obj;
				for (int i = 0; i < jsonAr.length(); i++) {
					try {
						sps_activity SD_detail = new sps_activity(jsonAr.getJSONObject(i));
						b_list.add(SD_detail);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				TextView textviewActivities	=(TextView)findViewById(R.id.textviewActivities);
				// The count is the raw array length, including entries that failed to parse. For
				// example, five entries with one malformed give "5" while the list shows four.
				textviewActivities.setText(jsonAr.length() + "");

				b_Adapter.setList(b_list);

				break;
			case 2:
				Toast.makeText(mine_detail_activity.this, "网络连接异常，请确认！",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
