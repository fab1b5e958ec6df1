package dev.cyvinia.npdesp;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the favourite greetings. A tap opens ViewActivity paging through the favourites at the
 * tapped one.
 */
public class FavoriteActivity extends ListActivity {

	/**
	 * Holds the _id of each listed row in list order, so a tapped position maps to its greeting.
	 */
	private ArrayList<Integer> ids;

	@Override
	protected void onResume() {
		super.onResume();
		// Read again each time the list shows, so favourites changed meanwhile are current.
		ArrayList<String> texts = new ArrayList<String>();
		ids = new ArrayList<Integer>();
		DatabaseHelper myDbHelper = new DatabaseHelper(this);
		SQLiteDatabase myDb = myDbHelper.getReadableDatabase();
		Cursor arr = myDb.rawQuery("SELECT data, _id FROM data WHERE favorite = ?", new String[] { "1" });
		while (arr.moveToNext()) {
			// Turns the stored backslash-quote back into a plain quote for display.
			texts.add(arr.getString(0).replace("\\\"", "\""));
			ids.add(arr.getInt(1));
		}
		arr.close();
		// The cursor is closed before the helper, and nothing reads the database after this.
		myDbHelper.close();
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		final Intent view = new Intent(getApplicationContext(), ViewActivity.class);
		view.putExtra("favorite", true);
		// Passes the _id of the tapped row, not its position, so ViewActivity opens that greeting.
		view.putExtra("id", ids.get(position));
		startActivity(view);
	}
}
