/*
 * SQLite store of error codes and their messages. insertErrors writes a whole map in one
 * transaction, and getErrorMessage reads one message back by code.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;

/** The error table (ErrorsHistory: code, message) that the screens read their messages from. */
public class ErrorHistoryDb extends SQLiteOpenHelper {

    public static final String DB_NAME = "ErrorsHistory.db";

    public ErrorHistoryDb(Context context) {
        // Schema version 1. Raising the version runs onUpgrade, which drops every stored message.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // code is the primary key, so there is at most one row per code.
        db.execSQL("CREATE TABLE ErrorsHistory (code TEXT PRIMARY KEY, message TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS ErrorsHistory");
        onCreate(db);
    }

    public void insertErrors(Map<String, String> errors) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Map.Entry<String, String> error : errors.entrySet()) {
                ContentValues values = new ContentValues();
                values.put("code", error.getKey());
                values.put("message", error.getValue());
                // CONFLICT_REPLACE overwrites the row of an existing code, so reloading the same
                // map updates messages without creating duplicates.
                db.insertWithOnConflict("ErrorsHistory", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this mark, endTransaction rolls back, so an exception part-way through
            // leaves the table unchanged.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The stored message of a code, or "" when the table has none. */
    public String getErrorMessage(String code) {
        // The code is bound as a parameter rather than joined into the SQL, and try-with-resources
        // closes the cursor on every path.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT message FROM ErrorsHistory WHERE code = ?", new String[]{code})) {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }
}
