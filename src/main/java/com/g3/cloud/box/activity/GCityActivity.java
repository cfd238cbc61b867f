/*
 * Shows a city picker in a narrowed, centred activity window and hands the chosen region back to
 * the caller. Both the confirm button and the first Back press pack the picker's full string,
 * province, city and area into a bundle, set result code 801 and finish. Leaving by Back therefore
 * still delivers the current selection rather than cancelling.
 */
package com.g3.cloud.box.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.g3.cloud.box.R;
import com.g3.cloud.box.application.AppManager;
import com.g3.cloud.box.widget.city.CityPicker;

public class GCityActivity extends Activity {
	private CityPicker cityPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.g_city);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Targets the full display height and 90% of its width, with the window centred.
		p.height = (int) (d.getHeight() * 1.0);
		p.width = (int) (d.getWidth() * 0.9);
		getWindow().setGravity(Gravity.CENTER);
		cityPicker = (CityPicker) findViewById(R.id.citypicker);
		// The confirm button lives inside the picker's own layout, so it is looked up through the
		// picker rather than the activity.
		cityPicker.findViewById(R.id.tv_que_ding).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Bundle bundle = new Bundle();
						bundle.putString("ssq", cityPicker.getCity_string());
						bundle.putString("province", cityPicker.getProvince());
						bundle.putString("city", cityPicker.getCity());
						bundle.putString("area", cityPicker.getCouny());
						Intent intent = new Intent();
						intent.putExtras(bundle);
						setResult(801, intent);
						finish();
					}
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event is handled. Key repeats and all other keys return false
		// without being consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Bundle bundle = new Bundle();
			bundle.putString("ssq", cityPicker.getCity_string());
			bundle.putString("province", cityPicker.getProvince());
			bundle.putString("city", cityPicker.getCity());
			bundle.putString("area", cityPicker.getCouny());
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(801, intent);
			finish();
			return true;
		}
		return false;
	}

}
