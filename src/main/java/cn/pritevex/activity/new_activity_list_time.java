/*
 * Shows a list whose SortListAdapter is chosen by the "APT_TYPE" extra. Tapping an item returns
 * that type and the tapped position with result code 200. Tapping the "all" area closes the screen
 * without setting a result.
 */
package cn.pritevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pritevex.helper.SortListAdapter;

import com.android.pritevex.R;

public class new_activity_list_time extends Activity
{
	private SortListAdapter adapter = null;
	/**
	 * Sent back with the choice so the caller can tell which list answered.
	 */
	private int adp_type = 0;
	//按键事件处理
	private View.OnClickListener listener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			//点了包括title在内的白色区域则退出列表
			new_activity_list_time.this.finish();
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_time);
		//获取调用者传递过来的列表类型
		adp_type = getIntent().getExtras().getInt("APT_TYPE");
		adapter = new SortListAdapter(new_activity_list_time.this, adp_type);
		//通过正在使用的这个页面，找到页上的列表控件
		ListView lv = (ListView) findViewById(R.id.sortType);
		lv.setDivider(new ColorDrawable(Color.GRAY));
		lv.setDividerHeight(1);
		//将类别的适配器设定为自定义的列表适配器
		lv.setAdapter(adapter);
		findViewById(R.id.all).setOnClickListener(listener);
		//设定点击事件的响应
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("APT_TYPE", adp_type);
				bundle.putInt("CUR_POS", position);
				data.putExtras(bundle);
				//返回码200代表用户选了某一项
				new_activity_list_time.this.setResult(200, data);
				new_activity_list_time.this.finish();
			}
		});
	}
}
