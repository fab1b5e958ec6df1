package dev.cyvinia.npdesp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * One table, data: _id, cid (the greeting's group), data (its text, quotes stored as \") and
 * favorite (0 or 1). It is filled from assets/greetings.txt, one "cid<TAB>text" line per row,
 * when the database is first created.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private Context context;

	public DatabaseHelper(Context context) {
		// onCreate runs only when greetings.db does not exist yet, so the asset is read once per
		// install.
		super(context, "greetings.db", null, 1);
		this.context = context;
	}

	/**
	 * Creates and fills the database the first time it is needed, so the queries that follow
	 * find the greetings.
	 */
	public void initializeDataBase() {
		getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, cid INTEGER, data TEXT, favorite INTEGER DEFAULT 0)");
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					context.getAssets().open("greetings.txt"), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				// Limit 2 keeps any later tabs inside the text. A line with no tab, or an empty
				// line, throws here or at parseInt.
				String[] row = line.split("\t", 2);
				// Rows go in file order into a fresh table, so _id is the line number, starting at
				// 1.
				db.execSQL("INSERT INTO data (cid, data) VALUES (?, ?)",
						new Object[] { Integer.parseInt(row[0]), row[1] });
			}
			in.close();
		} catch (IOException ex) {
			// onCreate cannot throw checked exceptions, so a missing or unreadable asset fails as
			// unchecked.
			throw new RuntimeException(ex);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
