package dev.cyvinia.npdesp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands the post to Facebook's web share dialog with its link and message, then finishes.
 */
public class FacebookActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// appendQueryParameter encodes both values, so spaces, quotes or & in the message reach
		// the dialog intact.
		Uri sharer = Uri.parse("https://www.facebook.com/sharer/sharer.php").buildUpon()
				.appendQueryParameter("u", getIntent().getStringExtra("dev.cyvinia.npdesp.extra.POST_LINK"))
				.appendQueryParameter("quote", getIntent().getStringExtra("dev.cyvinia.npdesp.extra.POST_MESSAGE"))
				.build();
		startActivity(new Intent(Intent.ACTION_VIEW, sharer));
		// Finishes at once, so Back from the browser does not return to this blank screen.
		finish();
	}
}
