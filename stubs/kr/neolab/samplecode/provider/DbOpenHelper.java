/*
 * Stand-in for the pen sample's stroke database (kr.neolab.samplecode.provider, not served by
 * any registry): a real SQLite database with the "strokes" table the project reads and clears.
 * One row is one stroke; "dots" holds its dots, 16 bytes each.
 */
package kr.neolab.samplecode.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper {
    private static final String DATABASE_NAME = "strokes.db";
    private static final int DATABASE_VERSION = 1;
    private static final String CREATE_STROKES = "CREATE TABLE IF NOT EXISTS strokes ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "section_id INTEGER, owner_id INTEGER, note_id INTEGER, page_id INTEGER, "
            + "color INTEGER, thickness INTEGER, time_start INTEGER, time_end INTEGER, "
            + "dot_count INTEGER, dots BLOB)";

    /** The open database, shared by every helper once open() has run. */
    public static SQLiteDatabase mDB;

    private final Context context;
    private DatabaseHelper helper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_STROKES);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS strokes");
            onCreate(db);
        }
    }

    public DbOpenHelper(Context context) {
        this.context = context;
    }

    public DbOpenHelper open() {
        helper = new DatabaseHelper(context);
        mDB = helper.getWritableDatabase();
        return this;
    }

    /** Makes sure the strokes table exists in the open database. */
    public void create() {
        mDB.execSQL(CREATE_STROKES);
    }
}
