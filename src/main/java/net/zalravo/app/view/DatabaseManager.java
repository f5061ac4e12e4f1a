/*
 * Wraps a SQLite file with two tables, one for status and expiry rows and one for playlist rows,
 * neither with a key. Callers append with insertScore and insertusers, read playlists with
 * readUsers and empty both tables with remove; no rows are ever replaced in place.
 */
package net.zalravo.app.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.zalravo.app.model.pojo.Playlist;
import net.zalravo.app.model.pojo.UserInfo;

/**
 * Keeps what the activation service returned: the device's status ("score") and its playlists,
 * which MainActivity shows in its carousel.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "users.db";
    private static final String TABLE_SCORE = "score";
    private static final String TABLE_USERS = "users";

    private static final String KEY_ID = "id";
    private static final String KEY_STATUS = "status";
    private static final String KEY_EXPIRED = "expired_at";
    private static final String KEY_PROFILE_NAME = "profile_name";
    private static final String KEY_HOST = "host";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_IS_XS = "is_xs";

    public DatabaseManager(Context context) {
        // The helper opens the file lazily: onCreate runs on the first getWritableDatabase or
        // getReadableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column is a primary key or unique, so repeated inserts keep duplicates.
        db.execSQL("CREATE TABLE " + TABLE_SCORE + "(" + KEY_STATUS + " INTEGER," + KEY_EXPIRED + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_USERS + "(" + KEY_ID + " INTEGER," + KEY_PROFILE_NAME + " TEXT,"
                + KEY_HOST + " TEXT," + KEY_USERNAME + " TEXT," + KEY_PASSWORD + " TEXT," + KEY_IS_XS + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION drops both tables with their rows and recreates them empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCORE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERS);
        onCreate(db);
    }

    /**
     * Forgets the stored status and playlists.
     */
    public void remove() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause with null arguments deletes every row.
        db.delete(TABLE_SCORE, null, null);
        db.delete(TABLE_USERS, null, null);
    }

    public void insertScore(UserInfo userInfo) {
        ContentValues values = new ContentValues();
        // Each call appends one row, so the table can hold several status rows.
        values.put(KEY_STATUS, userInfo.getStatus());
        values.put(KEY_EXPIRED, userInfo.getExipiredAt());
        getWritableDatabase().insert(TABLE_SCORE, null, values);
    }

    public void insertusers(List<Playlist> playlists) {
        // Each insert commits on its own, so a failure midway leaves the earlier playlists stored.
        // Calling this twice with the same list stores each playlist twice, and a null list throws
        // NullPointerException.
        SQLiteDatabase db = getWritableDatabase();
        for (Playlist playlist : playlists) {
            ContentValues values = new ContentValues();
            values.put(KEY_ID, playlist.getId());
            values.put(KEY_PROFILE_NAME, playlist.getProfileName());
            values.put(KEY_HOST, playlist.getHost());
            values.put(KEY_USERNAME, playlist.getUsername());
            values.put(KEY_PASSWORD, playlist.getPassword());
            // is_xs is kept as text, as getIsXS gives it, and is read back with getString.
            values.put(KEY_IS_XS, playlist.getIsXS());
            db.insert(TABLE_USERS, null, values);
        }
    }

    /**
     * The stored playlists in the order they were inserted.
     */
    public ArrayList<Playlist> readUsers() {
        ArrayList<Playlist> playlists = new ArrayList<>();
        // Ordering by SQLite's implicit rowid is what yields the insertion order.
        Cursor cursor = getReadableDatabase().query(TABLE_USERS, null, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            Playlist playlist = new Playlist();
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
            playlist.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID)));
            playlist.setProfileName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PROFILE_NAME)));
            playlist.setHost(cursor.getString(cursor.getColumnIndexOrThrow(KEY_HOST)));
            playlist.setUsername(cursor.getString(cursor.getColumnIndexOrThrow(KEY_USERNAME)));
            playlist.setPassword(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PASSWORD)));
            playlist.setIsXS(cursor.getString(cursor.getColumnIndexOrThrow(KEY_IS_XS)));
            playlists.add(playlist);
        }
        cursor.close();
        return playlists;
    }
}
