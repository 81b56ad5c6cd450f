/*
 * Screen that only inflates the detail state option list layout when it is created.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.os.Bundle;

import com.jaldania.lyygbuyer.R;

public class DetailStateOptListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_state_opt_list);
	}

}
