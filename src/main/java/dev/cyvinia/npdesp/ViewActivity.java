/*
 * Shows database text entries one per swipeable page and lets the user copy, share, post or
 * favorite the visible one. onCreate picks ads by connectivity and builds a query: either every
 * favorite row or every row sharing the cid of the row in the "id" extra. runQuery hands each row
 * to AddPage, which stores the row's _id as the ScrollView id and its favorite flag as the
 * TextView content description. A Runnable posted from onCreate selects the requested page once
 * the views exist, and from then on the page-change listener copies _id, pageText and the star
 * state from each selected page. The buttons read those fields when clicked, and the favorite
 * toggle writes back through runQuery.
 */
package dev.cyvinia.npdesp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import dev.cyvinia.npdesp.assist.FacebookEventObserver;

import java.util.ArrayList;

public class ViewActivity extends Activity {


	private FacebookEventObserver facebookEventObserver;

	/**
	 * Text of the visible page, replaced on every page selection; the copy, share and post
	 * handlers read it only when clicked.
	 */
	private String pageText;
	private ViewPager flipper;
	private String sql;
	/**
	 * Index in pages of the row whose _id equals the "id" extra; it stays 0 when no row matches,
	 * so the first page is shown.
	 */
	private int current;
	private ImageButton shareBt1,copy,check;
	/**
	 * Database _id of the visible row, read back from the view id that AddPage gave its
	 * ScrollView.
	 */
	private int _id;
	/**
	 * Filled by AddPage in cursor order, then passed to the pager adapter, so page positions match
	 * query order.
	 */
	private ArrayList<View> pages;
	private View adLayout;

	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view);
		
		
		
		// Without a mobile or wifi connection no ad request is made and the whole ad container is
		// hidden.
		adLayout=findViewById(R.id.adlin);
		
		if(isInternetOn()){
			 AdView adView=(AdView)this.findViewById(R.id.adView);
			// Загружаем рекламу по интернету
			 AdRequest adRequest = new AdRequest.Builder().build();
			    adView.loadAd(adRequest);
			}else{
				adLayout.setVisibility(View.GONE);

			}
		

		pages = new ArrayList<View>();
		
		// Only the presence of the "favorite" extra matters, not its value; otherwise the nested
		// SELECT returns every row in the same cid as the requested _id.
		if (getIntent().hasExtra("favorite"))
			 sql ="SELECT data, _id, favorite FROM data WHERE favorite = 1";
		else
			 sql = "SELECT data, _id, favorite FROM data WHERE cid IN (SELECT cid FROM data WHERE _id="+ getIntent().getExtras().getInt("id") +")";
		// Pages are built before the pager exists; the positioning Runnable is posted only if the
		// read succeeded and found at least one row.
		if (runQuery(sql, 1, getIntent().getExtras().getInt("id")) && !pages.isEmpty()) {
			
			
			// The Handler is created on the UI thread, so the Runnable runs on that thread's queue
			// after onCreate finishes.
			Handler h = new Handler();
			h.post(new Runnable() {
				
				public void run() {
					flipper.setCurrentItem(current, true);
					
					
					// This runs after onCreate returns, once check and flipper have been assigned
					// below; running it inline would read them while still null. runQuery filled at
					// least one page, so current is a valid index.
					RelativeLayout tmp = (RelativeLayout) pages.get(current);
					final ScrollView scroll = (ScrollView) tmp.getChildAt(0);
					_id = scroll.getId();
					
					
					pageText = ((TextView) scroll.getChildAt(0)).getText().toString();
					
					
					// AddPage stored the favorite column as the string "0" or "1", which picks the
					// filled or outlined star.
					if (((TextView) scroll.getChildAt(0)).getContentDescription()
							.equals("1")) {
						check.setContentDescription("1");
						check.setImageDrawable(getResources().getDrawable(
								R.drawable.en_ic_favorite));
					}else {
						check.setContentDescription("0");
						check.setImageDrawable(getResources().getDrawable(
								R.drawable.starl));
					}
					
					}
			});
		}
		
		check = (ImageButton) findViewById(R.id.check);
		check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageButton bt=(ImageButton)v;
				// Each branch first writes the new flag for the current _id and returns without
				// touching the button if runQuery reports failure, so the icon only changes after
				// a successful UPDATE.
				if (bt.getContentDescription() == "0") {
					if (!runQuery("UPDATE data SET favorite=1 WHERE _id="+_id, 2, _id)) return;
					bt.setContentDescription("1");
					
					bt.setImageDrawable(getResources().getDrawable(
							R.drawable.en_ic_favorite));
				}else {
					
					if (!runQuery("UPDATE data SET favorite=0 WHERE _id="+_id, 2, _id)) return;
					bt.setContentDescription("0");
					
				
					bt.setImageDrawable(getResources().getDrawable(
							R.drawable.starl));
				}
			}
		});
		
		
		copy =(ImageButton) findViewById(R.id.copyButton); 
		copy.setOnClickListener(new View.OnClickListener() {
			
			
			@SuppressWarnings("deprecation")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View arg0) {
				// Before Honeycomb only the text-based clipboard exists; later versions take a
				// ClipData with the plain-text label "Copy".
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) ViewActivity.this.getSystemService(CLIPBOARD_SERVICE);
					clipboard.setText(pageText);
				}else {
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) ViewActivity.this.getSystemService(CLIPBOARD_SERVICE);
					android.content.ClipData clip = android.content.ClipData.newPlainText("Copy", pageText);
					clipboard.setPrimaryClip(clip);
				}
				Toast.makeText(getApplicationContext(), "Copy",
						Toast.LENGTH_SHORT).show();
				
				
				
				}
		});
		// Opens FavoriteActivity with no extras.
		ImageButton btFavorite=(ImageButton) findViewById(R.id.btFavorite);
		btFavorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent favorites = new Intent(getApplicationContext(),FavoriteActivity.class);
				startActivity(favorites);
				
			}
		});
		
		ImageButton btShare=(ImageButton) findViewById(R.id.btShare);

		// The share behaviour of btShare is set up entirely by ShareButton, which receives this
		// activity and the button.
		ShareButton shareButton=new ShareButton();
		shareButton.setShareButton(ViewActivity.this, btShare);
		
		 ImageButton btAbout=(ImageButton) findViewById(R.id.btAbout);
		 btAbout.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					final Intent about = new Intent(getApplicationContext(),AboutActivity.class);
					startActivity(about);
					
				}
			});
		
		 ImageButton vkButton=(ImageButton) findViewById(R.id.vkButton);
		 vkButton.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 startFacebookActivity();

			 }

			 // Sends the current pageText as the post message, together with a fixed link, link
			 // name, description and picture, as string extras to FacebookActivity.
			 private void startFacebookActivity() {
				 Intent intent = new Intent(getApplicationContext(), FacebookActivity.class);

				 intent.putExtra("dev.cyvinia.npdesp.extra.POST_MESSAGE",pageText);
				 intent.putExtra("dev.cyvinia.npdesp.extra.POST_LINK","https://play.google.com/store/apps/details?id=com.example.greetings");
				 intent.putExtra("dev.cyvinia.npdesp.extra.POST_LINK_NAME", "¡Felicidades Nuevo en 2014");
				 intent.putExtra("dev.cyvinia.npdesp.extra.POST_LINK_DESCRIPTION", "Mejor colección de 15.000 felicitaciones hermosas y divertidas y los mejores deseos para cada ocasión.");
				 intent.putExtra("dev.cyvinia.npdesp.extra.POST_PICTURE", "http://greetings.example/app/icon.png");


				 startActivity(intent);
			 }


		 });

		 // Created here and only stored in the field.
		 facebookEventObserver = FacebookEventObserver.newInstance();
		 

		shareBt1 = (ImageButton)findViewById(R.id.sendmail1);
		// Set once, here, so the first page shares too. It reads pageText when clicked, so it
		// shares the text of the page showing at that moment.
		shareBt1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				final Intent shareIntent = new Intent(Intent.ACTION_SEND);
				  shareIntent.setType("text/plain");
				 
				  // The shared body is the page text, a blank line, then the shareBody string
				  // resource.
				  shareIntent.putExtra(Intent.EXTRA_TEXT, pageText+"\n\n"+getString(R.string.shareBody));
				  startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.sharePozdr)));	
			}
		});
		
		// The pager is created after the Runnable was posted, which is why that Runnable must not
		// run inline.
		flipper = new ViewPager(this);
		flipper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			public void onPageSelected(int position) {

				// The counter shows the 1-based position over the page count, e.g. position 2 of 5
				// pages gives "3/5".
				TextView counter=(TextView) findViewById(R.id.textView1);
				counter.setText((position+1)+"/"+pages.size());
	
				// Each page is RelativeLayout > ScrollView > TextView, as AddPage builds it; the
				// getChildAt(0) casts depend on that nesting.
				RelativeLayout tmp = (RelativeLayout) pages.get(position);
				final ScrollView scroll = (ScrollView) tmp.getChildAt(0);
				// _id and pageText follow the visible page. The favorite toggle, copy and post
				// buttons all act on them.
				_id = scroll.getId();
				
				pageText = ((TextView) scroll.getChildAt(0)).getText().toString();
				
				if (((TextView) scroll.getChildAt(0)).getContentDescription()
						.equals("1")) {
					check.setContentDescription("1");
					check.setImageDrawable(getResources().getDrawable(R.drawable.en_ic_favorite));
					
				}else {
					check.setContentDescription("0");
					
					check.setImageDrawable(getResources().getDrawable(R.drawable.starl));
				}
				
				
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		SamplePagerAdapter pagerAdapter = new SamplePagerAdapter(pages);
		flipper.setAdapter(pagerAdapter);
	
		LinearLayout flipcontainer=(LinearLayout) findViewById(R.id.flipcontainer);
		flipcontainer.addView(flipper);
		
		
		TextView counter=(TextView) findViewById(R.id.textView1);
		// Starts at "1/N"; if the posted Runnable moves to another page, onPageSelected overwrites
		// this text.
		counter.setText("1/"+pages.size());
	}
	
	  @Override
	    protected void onResume() {
	        super.onResume();

	    }

	
	/**
	 * Runs one statement on a freshly opened helper: type 1 reads rows into pages through AddPage,
	 * and type 2 executes a write. Any exception is printed and turns into false; success returns
	 * true. Both the helper and the database are closed after every call.
	 */
	private boolean runQuery(String query, int type, int id) {
		DatabaseHelper myDbHelper = new DatabaseHelper(this);
		myDbHelper.initializeDataBase();
		SQLiteDatabase myDb = null;
		try {
			myDb = myDbHelper.getWritableDatabase();
			
			if (type == 1) {
				Cursor arr = myDb.rawQuery(query, null);
				// moveToNext runs before each read, so iteration i reads row i; backslash-escaped
				// quotes in the data column become plain quotes.
				for (int i = 0; i < arr.getCount(); i++) {
					arr.moveToNext();
					AddPage(i,
							arr.getString(0).replace("\\\"", "\""),
							arr.getCount(), arr.getInt(1), arr.getInt(2));
					
						// Compares each row's _id with the "id" extra; e.g. rows with _id 7, 9, 12
						// and extra 9 give current = 1.
						if (getIntent().getExtras().getInt("id") == arr
									.getInt(1))
								current = i;
				        

				}
				arr.close();
			}
			
			if (type == 2) {
				myDb.execSQL(query);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			try{ myDbHelper.close();} catch(Exception ex) {ex.printStackTrace();} finally{ myDb.close(); }
		}
		return true;
	}

	/**
	 * Builds one page and appends it to pages. The row _id becomes the ScrollView id and the
	 * favorite value becomes the TextView content description as a string, which is where the
	 * listener and the posted Runnable read them back.
	 */
	public void AddPage(int i, String term, int count, int id, int favorite) {
		final RelativeLayout main = new RelativeLayout(this);
		// The outer layout's id is the page index, not the database _id.
		main.setId(i);
		main.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		final ScrollView scr = new ScrollView(this);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		scr.setId(id);
		scr.setLayoutParams(lp);
		final TextView txt = new TextView(this);
		txt.setText(term);
		txt.setTextSize(16);
        txt.setContentDescription(favorite+"");
		txt.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		txt.setPadding(20, 20, 20, 20);
		scr.addView(txt);

		main.addView(scr);

		pages.add(main);
		

	}

	/**
	 * Returns true when mobile or wifi is connected or connecting; every other state, including
	 * both being null, yields false.
	 */
	public final boolean isInternetOn() {
	     
	        // get Connectivity Manager object to check connection
	        ConnectivityManager connec = 
	                                     (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	       
	        // Check for network connections; a device without one of them has no info for it
	        NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	         if ( mobile != null && (mobile.getState() == NetworkInfo.State.CONNECTED ||
	            mobile.getState() == NetworkInfo.State.CONNECTING) ||
	            wifi != null && (wifi.getState() == NetworkInfo.State.CONNECTING ||
	            wifi.getState() == NetworkInfo.State.CONNECTED) ) {
	    
	            return true;
	       
	         }else if (
	            mobile != null && mobile.getState() == NetworkInfo.State.DISCONNECTED ||
	                  wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED ) {
	       
	            return false;
	       
	        }
	      
	            return false;
	        }
	      
	     }
