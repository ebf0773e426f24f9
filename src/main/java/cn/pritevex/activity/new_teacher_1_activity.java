/*
 * First step of registering as a coach. Next reads six text fields and posts them with the current
 * user's id. Message 1 reads the new coach id from the first object of the returned JSON array and
 * opens step two with it as "teacher_id". Message 2 shows a network error toast and closes the
 * screen.
 */
package cn.pritevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.pritevex.helper.GetJsonData;
import cn.pritevex.helper.PritevexApp;

import com.android.pritevex.R;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

public class new_teacher_1_activity extends Activity
{
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler()
	{
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 2:
				Toast.makeText(new_teacher_1_activity.this, "网络异常，发起活动失败！", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 1:
				// msg.obj must be a JSONArray. If it has no "id", the JSONException is printed and
				// teacher_id stays null, but step two still opens.
				JSONArray jAr = (JSONArray) msg.obj;
				String teacher_id = null;
				try {
					teacher_id = jAr.getJSONObject(0).getString("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//成功添加教练数据，接下来操作任务2
				Intent itt = new Intent(new_teacher_1_activity.this, new_teacher_2_activity.class);
				itt.putExtra("teacher_id", teacher_id);
				// This screen does not finish here, so it stays under step two on the back stack.
				startActivity(itt);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_teacher_1);
		//绑定下一步点击事件
		findViewById(R.id.buttonNext).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				//读取输入的教练信息
				String  real_name = ((EditText)findViewById(R.id.editRealname	)).getText().toString();
				String  birthday  = ((EditText)findViewById(R.id.editBirthday	)).getText().toString();
				String  sex 	  = ((EditText)findViewById(R.id.editSex		)).getText().toString();
				String  sportType = ((EditText)findViewById(R.id.editSpstype)).getText().toString();
				String  id_num    = ((EditText)findViewById(R.id.editIdnum	)).getText().toString();
				String  memo      = ((EditText)findViewById(R.id.editMemo)).getText().toString();
				// Names and values pair up by index, seven each. The birthday text is sent under
				// the name "age".
				String[] names = {									"user_id", 	 "real_name",   "age", 		  "sex",         "sps_type",    "id_num",    "sps_memo"};
				String[] values= {PritevexApp.itsMe.getUserID(), real_name, birthday, sex, sportType, id_num, memo};
				// Writes the real name and sport type to the error log on every submit.
				Log.e("INFO", values[1] + "   " + values[4]);
				try {
					//设置提交到远程的数据
					GetJsonData.setPostData(names, values, true);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// The post data must be set before this call; mHandler then gets message 1 or 2.
				GetJsonData.getThreadData("http://www.sportsapp.example/add_teacher.php", mHandler);
			}
		});
	}
}
