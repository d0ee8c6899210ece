package ceres.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ceres.api.Configuration;

/**
 * The CERES engine's settings: one table with a column per Configuration.full_projection entry.
 * A new database gets one row, holding what a new Configuration holds.
 */
public class DBAdapter {
	private static final String DATABASE_NAME = "ceres.db";
	private static final int DATABASE_VERSION = 1;
	private static final String CONF_TABLE = "configuration";

	private final DatabaseHelper mHelper;
	private SQLiteDatabase mDb;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id is the key; every other column of full_projection holds text
			StringBuilder sql = new StringBuilder("CREATE TABLE " + CONF_TABLE + " ("
					+ Configuration.FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
			for (String column : Configuration.full_projection) {
				if (!column.equals(Configuration.FIELD_ID)) {
					sql.append(", ").append(column).append(" TEXT");
				}
			}
			db.execSQL(sql.append(")").toString());
			db.insert(CONF_TABLE, null, new Configuration().getDbContentValues());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// version 1 is the only schema
		}
	}

	public DBAdapter(Context context) {
		mHelper = new DatabaseHelper(context);
	}

	public DBAdapter open() {
		mDb = mHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mHelper.close();
		mDb = null;
	}

	/**
	 * The _id of the configuration row, or Configuration.INVALID_ID when there is none.
	 */
	public long getConfId() {
		Cursor c = mDb.query(CONF_TABLE, new String[] { Configuration.FIELD_ID }, null, null, null, null,
				Configuration.FIELD_ID, "1");
		try {
			return c.moveToFirst() ? c.getLong(0) : Configuration.INVALID_ID;
		} finally {
			c.close();
		}
	}

	/**
	 * The row with this _id as a Configuration, or null when there is no such row.
	 */
	public Configuration getConfValue(long confId) {
		Cursor c = mDb.query(CONF_TABLE, Configuration.full_projection, Configuration.FIELD_ID + "=?",
				new String[] { String.valueOf(confId) }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Configuration conf = new Configuration();
			conf.createFromDb(c);
			return conf;
		} finally {
			c.close();
		}
	}
}
