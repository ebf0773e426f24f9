/*
 * Shows the city-selection layout, where the left-arrow button finishes the activity; no other
 * view gets a listener, and no result is set.
 */
package cn.pritevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.pritevex.R;

public class mine_select_city extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_list_city);
		
		ImageView imageLeftArrow = (ImageView) this.findViewById(R.id.imageLeftArrow);
		imageLeftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mine_select_city.this.finish();
			}
		});
	}
}
