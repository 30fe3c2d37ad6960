/*
 * Keeps saved accounts in a single SQLite table keyed by username, at schema version 1 with no
 * upgrade steps. save writes with CONFLICT_REPLACE, which deletes any row holding the same
 * username and inserts a new one, so a re-saved account gets a new rowid. list reads in descending
 * rowid order, which puts that account first. Both calls close the helper when they finish, so
 * each one reopens the database, and SQL failures reach callers as SdkDetailException.
 */
package com.a.c;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.a.c.exception.SdkDetailException;
import com.app.sdk.core.model.AccountRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved-account history: one row per username, the latest saved first.
 */
public class AccountHistory extends SQLiteOpenHelper {

	private AccountHistory(Context context, String name) {
		super(context, name, null, 1);
	}

	public static AccountHistory open(Context context, String name) {
		return new AccountHistory(context, name);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE account (username TEXT PRIMARY KEY, password TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The saved records, the latest first. */
	public List<AccountRecord> list() throws SdkDetailException {
		List<AccountRecord> records = new ArrayList<AccountRecord>();
		// Try-with-resources closes the cursor before the finally block closes the database.
		try (Cursor cursor = getReadableDatabase().query("account", new String[]{"username", "password"},
				null, null, null, null, "rowid DESC")) {
			while (cursor.moveToNext()) {
				AccountRecord record = new AccountRecord();
				record.setUsername(cursor.getString(0));
				record.setPassword(cursor.getString(1));
				records.add(record);
			}
		} catch (SQLException e) {
			throw new SdkDetailException(e);
		} finally {
			close();
		}
		return records;
	}

	/** Saves a record, replacing the one with the same username. */
	public void save(AccountRecord record) throws SdkDetailException {
		ContentValues values = new ContentValues();
		values.put("username", record.getUsername());
		values.put("password", record.getPassword());
		try {
			// Saving a, then b, then a again lists a before b.
			getWritableDatabase().insertWithOnConflict("account", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLException e) {
			throw new SdkDetailException(e);
		} finally {
			close();
		}
	}
}
