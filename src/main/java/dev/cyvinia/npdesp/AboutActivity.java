/*
 * Shows the about text as the whole screen: one padded TextView holding R.string.about, set as the
 * content view.
 */
package dev.cyvinia.npdesp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView txt = new TextView(this);
		txt.setText(R.string.about);
		txt.setPadding(20, 20, 20, 20);
		setContentView(txt);
	}
}
