/*
 * Drives the app's screens under Robolectric the way the launcher joins them. StartActivity hands
 * an id to ViewActivity, and that screen's buttons start the favourites list, the about screen,
 * share choosers and the Facebook post. Each test builds the next activity from the intent the
 * previous one started. Helpers read what a user would see, such as the page counter, pager
 * position, star drawable and clipboard, and read the favourite flag straight from the database.
 */
package dev.cyvinia.npdesp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Each job run from the launcher, through the activities as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest {

	/**
	 * FIRST is the text expected for id 1. QUOTED, for id 4, holds double quotes that the database
	 * stores escaped.
	 */
	private static final String FIRST = "¡Feliz Navidad! Que la paz y la alegría llenen tu hogar.";
	private static final String QUOTED = "Como dice el refrán: \"Año nuevo, vida nueva\". ¡Feliz Año Nuevo!";

	private Intent started(Activity activity) {
		// Returns the started intents in order, one per call, or null once none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	private ViewActivity view(Intent intent) {
		// setup creates, starts and resumes the activity. Idling the main looper then runs
		// anything posted meanwhile, so assertions see the settled screen.
		ViewActivity activity = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private ViewActivity launch() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// StartActivity must finish itself after forwarding, and the intent it started carries id
		// 1.
		assertTrue(start.isFinishing());
		return view(started(start));
	}

	private ViewActivity viewAt(int id) {
		return view(new Intent().putExtra("id", id));
	}

	private String clip(Activity a) {
		a.findViewById(R.id.copyButton).performClick();
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		// Throws if the copy button put nothing on the clipboard.
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}

	private ViewPager pager(Activity a) {
		return (ViewPager) ((LinearLayout) a.findViewById(R.id.flipcontainer)).getChildAt(0);
	}

	private String counter(Activity a) {
		return ((TextView) a.findViewById(R.id.textView1)).getText().toString();
	}

	private int star(Activity a) {
		// Gives the drawable resource the star shows: starl for a greeting that is not a
		// favourite, en_ic_favorite for one that is.
		return shadowOf(((ImageButton) a.findViewById(R.id.check)).getDrawable()).getCreatedFromResId();
	}

	private Intent click(Activity a, int button) {
		a.findViewById(button).performClick();
		return started(a);
	}

	private Intent shared(Activity a, int button) {
		Intent chooser = click(a, button);
		// Both share paths wrap a plain-text SEND intent in a chooser titled sharePozdr. The inner
		// intent is returned so its text can be checked.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(a.getString(R.string.sharePozdr), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		return send;
	}

	private long favorite(Context context, int id) {
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		// longForQuery throws if no row has this id.
		long favorite = DatabaseUtils.longForQuery(db, "SELECT favorite FROM data WHERE _id = ?", new String[] { "" + id });
		db.close();
		return favorite;
	}

	@Test
	public void launcherOpensTheFirstGreetingOfItsGroup() {
		ViewActivity a = launch();
		// Id 1 opens as the first of three pages, so the counter reads 1/3.
		assertEquals("1/3", counter(a));
		assertEquals(0, pager(a).getCurrentItem());
		assertEquals(3, pager(a).getAdapter().getCount());
	}

	@Test
	public void browsingAGroupMovesCounterTextAndStar() {
		// Id 6 is starred through its own screen first, so its page later must show the filled
		// star.
		viewAt(6).findViewById(R.id.check).performClick();
		ViewActivity a = viewAt(5);
		ViewPager pager = pager(a);
		assertEquals(3, pager.getAdapter().getCount());
		// Id 5 is the middle greeting of its group of three: item 1, counter 2/3, empty star.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", counter(a));
		assertEquals(R.drawable.starl, star(a));
		// Paging to item 2 reaches id 6 and must update the counter and star without reopening the
		// screen.
		pager.setCurrentItem(2);
		assertEquals("3/3", counter(a));
		assertEquals(R.drawable.en_ic_favorite, star(a));
	}

	@Test
	public void checkMarksAndUnmarksTheShownGreeting() {
		ViewActivity a = launch();
		assertEquals(R.drawable.starl, star(a));
		// Each tap flips the stored flag from 0 to 1 and back, and the drawable follows it.
		a.findViewById(R.id.check).performClick();
		assertEquals(1, favorite(a, 1));
		assertEquals(R.drawable.en_ic_favorite, star(a));
		a.findViewById(R.id.check).performClick();
		assertEquals(0, favorite(a, 1));
		assertEquals(R.drawable.starl, star(a));
	}

	@Test
	public void favoritesListsOnlyFavoritesAndOpensThemAtTheTappedOne() {
		// Nothing is starred yet, so this view is expected to hold no pages.
		assertEquals(0, pager(view(new Intent().putExtra("favorite", 1))).getAdapter().getCount());
		viewAt(2).findViewById(R.id.check).performClick();
		viewAt(5).findViewById(R.id.check).performClick();
		// Ids 2 and 5 are starred, then the favourites button is followed from a fresh launch.
		Intent list = click(launch(), R.id.btFavorite);
		FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class, list).setup().get();
		ListView listView = favorites.getListView();
		assertEquals(2, listView.getAdapter().getCount());
		assertEquals("Que el año que empieza cumpla todos tus sueños.", listView.getAdapter().getItem(1));
		// Tapping position 1 opens the view on just the two favourites at the second one, hence
		// 2/2 and a filled star.
		listView.performItemClick(null, 1, 1);
		ViewActivity a = view(started(favorites));
		assertEquals(2, pager(a).getAdapter().getCount());
		assertEquals(1, pager(a).getCurrentItem());
		assertEquals("2/2", counter(a));
		assertEquals(R.drawable.en_ic_favorite, star(a));
	}

	@Test
	public void copyPutsTheShownTextOnTheClipboard() {
		ViewActivity a = launch();
		assertEquals(FIRST, clip(a));
		// The copy is confirmed by a toast reading Copy.
		assertEquals("Copy", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendSharesTheGreetingOnEveryPageTheFirstIncluded() {
		ViewActivity a = launch();
		String body = a.getString(R.string.shareBody);
		// The shared text is the current page's greeting, a blank line, then shareBody.
		assertEquals("¡Feliz Navidad! Que la paz y la alegría llenen tu hogar.\n\n" + body,
				shared(a, R.id.sendmail1).getStringExtra(Intent.EXTRA_TEXT));
		// Moving to page 1 must change what is shared, so the shown page decides the text, not the
		// id the screen opened with.
		pager(a).setCurrentItem(1);
		assertEquals("Que esta Navidad te traiga amor, salud y muchas sonrisas.\n\n" + body,
				shared(a, R.id.sendmail1).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareButtonSharesTheApp() {
		ViewActivity a = launch();
		// The app-wide share button sends shareBody alone, with no greeting.
		assertEquals(a.getString(R.string.shareBody), shared(a, R.id.btShare).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutShowsWhatTheAppIs() {
		Intent about = click(launch(), R.id.btAbout);
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		TextView text = (TextView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(a.getString(R.string.about), text.getText().toString());
	}

	@Test
	public void postOpensFacebooksShareDialogWithLinkAndMessage() {
		Intent post = click(launch(), R.id.vkButton);
		FacebookActivity a = Robolectric.buildActivity(FacebookActivity.class, post).setup().get();
		Intent dialog = started(a);
		assertEquals(Intent.ACTION_VIEW, dialog.getAction());
		Uri uri = dialog.getData();
		assertEquals("www.facebook.com", uri.getHost());
		// u must carry the app's store link and quote the shown greeting.
		assertEquals("https://play.google.com/store/apps/details?id=com.example.greetings", uri.getQueryParameter("u"));
		assertEquals(FIRST, uri.getQueryParameter("quote"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void adShowsOnlineAndItsContainerIsGoneOffline() {
		ViewActivity online = launch();
		assertEquals(View.VISIBLE, online.findViewById(R.id.adlin).getVisibility());
		// With Robolectric's default connectivity, the ad row is visible and the ad view has a
		// background, which shows an ad load ran.
		assertNotNull(online.findViewById(R.id.adView).getBackground());

		ActivityController<ViewActivity> controller =
				Robolectric.buildActivity(ViewActivity.class, new Intent().putExtra("id", 1));
		ConnectivityManager connectivity =
				(ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Before setup, type 0 (mobile) gets no network info and type 1 (Wi-Fi) a disconnected
		// one, so the activity created next sees no connection.
		for (int type = 0; type < 2; type++)
			shadowOf(connectivity).setNetworkInfo(type, type == 0 ? null : ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		ViewActivity offline = controller.setup().get();
		// Offline, the ad row is taken out of the layout and no ad is loaded.
		assertEquals(View.GONE, offline.findViewById(R.id.adlin).getVisibility());
		assertNull(offline.findViewById(R.id.adView).getBackground());
	}

	@Test
	public void storedQuotesShowPlainOnThePageAndInWhatIsCopiedAndShared() {
		ViewActivity a = viewAt(4);
		TextView page = (TextView) ((ViewGroup) ((ViewGroup) pager(a).getChildAt(0)).getChildAt(0)).getChildAt(0);
		// The escaped quotes in the database must appear as plain quotes on the page, on the
		// clipboard and at the start of the shared text.
		assertEquals(QUOTED, page.getText().toString());
		assertEquals(QUOTED, clip(a));
		assertTrue(shared(a, R.id.sendmail1).getStringExtra(Intent.EXTRA_TEXT).startsWith(QUOTED + "\n\n"));
	}
}
