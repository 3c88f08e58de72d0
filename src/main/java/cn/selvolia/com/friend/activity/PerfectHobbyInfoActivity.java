/*
 * Activity whose widget setup and click handling are both empty.
 */
package cn.selvolia.com.friend.activity;

import android.view.View;

public class PerfectHobbyInfoActivity extends BaseActivity {

	@Override
	public void initWidget() {
		
	}

	@Override
	public void widgetClick(View v) {

	}

}
