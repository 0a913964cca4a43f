package com.torbeto.dianniu.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.NoDoubleActionListener;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.update.MapSearchHelper;
import com.torbeto.dianniu.utils.Notification;

/**
 * Asks for a city and a keyword and hands them to the map through MapSearchHelper, whose listener
 * (MapActivity) searches the place and shows the results. Opened from MapActivity with the current
 * search text as the String extra "result_address"; the city starts as GlobalContext.curLocation.
 */
public class MapSearchActivity extends BaseActivity {

	private EditText cityET;
	private EditText keyET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_map_search);
		setTitleName(R.string.map_search_title);
		cityET = (EditText) findViewById(R.id.map_search_city_et);
		keyET = (EditText) findViewById(R.id.map_search_key_et);
		Button searchBtn = (Button) findViewById(R.id.map_search_btn);

		cityET.setText(GlobalContext.curLocation == null ? "" : GlobalContext.curLocation);
		String key = getIntent().getStringExtra("result_address");
		if (!TextUtils.isEmpty(key)) {
			keyET.setText(key);
			keyET.setSelection(key.length());
		}
		keyET.setOnEditorActionListener(new NoDoubleActionListener() {
			@Override
			public void noDoubleAciton() {
				search();
			}
		});
		searchBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				search();
			}
		});
	}

	private void search() {
		String city = cityET.getText().toString().trim();
		String key = keyET.getText().toString().trim();
		if (TextUtils.isEmpty(city)) {
			Notification.toast(this, getResources().getString(R.string.map_search_no_city));
			return;
		}
		if (TextUtils.isEmpty(key)) {
			Notification.toast(this, getResources().getString(R.string.map_search_no_key));
			return;
		}
		MapSearchHelper.getInstance().searchPosition(city, key);
		finish();
	}
}
