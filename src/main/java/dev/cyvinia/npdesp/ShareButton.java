package dev.cyvinia.npdesp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

/**
 * Makes a button share the app itself: its line and link, through a chooser.
 */
public class ShareButton {

	public void setShareButton(final Activity activity, ImageButton button) {
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				// Only the app's own line goes out, with no greeting in front of it.
				shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.shareBody));
				// The chooser shows on every tap, even when one app is the default for text.
				activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.sharePozdr)));
			}
		});
	}
}
