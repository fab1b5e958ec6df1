package dev.cyvinia.npdesp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher's entry. ViewActivity needs the extra "id", so this opens it on the first
 * greeting (the first line of assets/greetings.txt gets _id 1) and finishes.
 */
public class StartActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent view = new Intent(getApplicationContext(), ViewActivity.class);
		view.putExtra("id", 1);
		startActivity(view);
		// Finishes so that Back from ViewActivity leaves the app instead of landing here.
		finish();
	}
}
