/*
 * Keeps per-playlist favourites and watch history in a local SQLite database through
 * SQLiteOpenHelper. Three tables are created together: favourites, recent streams, and recent
 * series episodes, which also store season, episode number and length. Adds, updates, lookups,
 * lists and counts read the current playlist from AppPref and match custom_sid against its id; the
 * two deletes do not. Recent rows carry altcrtd, a millisecond stamp that the add methods set or
 * refresh and that the list queries sort by in descending order, so the last touched item comes
 * first. Playback position lives in current_time, written by the update methods and read back by
 * the check methods.
 */
package net.zalravo.app.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import net.zalravo.app.model.pojo.Playlist;
import net.zalravo.app.view.AppPref;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops every table, so all
     * stored favourites and history are lost.
     */
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "iptv_smarters.db";
    private static final String TABLE_IPTV_FAVOURITES = "iptv_favourites";
    private static final String TABLE_IPTV_Recent = "iptv_recent";
    private static final String TABLE_IPTV_Recent_Serie = "iptv_recent_serie";

    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_STREAM_ID = "streamID";
    private static final String KEY_CATEGORY_ID = "categoryID";
    private static final String KEY_CUSTOMER_SID = "custom_sid";
    private static final String KEY_CURRENT_TIME = "current_time";
    private static final String KEY_SERIE_ID = "serieID";
    private static final String KEY_SEASON = "season";
    private static final String KEY_EPI_NUM = "epinum";
    private static final String KEY_Length = "length";


    /**
     * Favourite columns by index: 0 id, 1 type, 2 streamID, 3 categoryID, 4 custom_sid. The cursor
     * readers below rely on these positions.
     */
    String CREATE_FAVOURITES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_IPTV_FAVOURITES + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + KEY_TYPE + " TEXT," + KEY_STREAM_ID + " TEXT,"
            + KEY_CATEGORY_ID + " TEXT," + KEY_CUSTOMER_SID + " TEXT"
            + ")";

    /**
     * Recent table columns are 0 id through 4 custom_sid as in favourites, then 5 current_time, 6
     * created and 7 altcrtd. addRecent sets altcrtd on insert and bumps it on a repeat.
     */
    String CREATE_Recent_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_IPTV_Recent + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + KEY_TYPE + " TEXT," + KEY_STREAM_ID + " TEXT,"
            + KEY_CATEGORY_ID + " TEXT," + KEY_CUSTOMER_SID + " TEXT," + KEY_CURRENT_TIME + " TEXT," + CREATED_COL + " TEXT DEFAULT CURRENT_TIMESTAMP," + ALTCREATED_COL + " INTEGER DEFAULT 0"
            + ")";

    /**
     * Series columns by index: 0 id, 1 type, 2 streamID, 3 serieID, 4 season, 5 length, 6 epinum,
     * 7 categoryID, 8 custom_sid, 9 current_time, 10 created, 11 altcrtd. The readers fetch by
     * position, so inserting a column before current_time would shift index 9.
     */
    String CREATE_Recent_TABLE_Serie = "CREATE TABLE IF NOT EXISTS " + TABLE_IPTV_Recent_Serie + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + KEY_TYPE + " TEXT," + KEY_STREAM_ID + " TEXT,"
            + KEY_SERIE_ID + " INTEGER," + KEY_SEASON + " INTEGER," + KEY_Length + " INTEGER," + KEY_EPI_NUM + " INTEGER," + KEY_CATEGORY_ID + " TEXT," + KEY_CUSTOMER_SID + " TEXT," + KEY_CURRENT_TIME + " TEXT," + CREATED_COL + " TEXT DEFAULT CURRENT_TIMESTAMP," + ALTCREATED_COL + " INTEGER DEFAULT 0"
            + ")";


    public static final String   UPDATED_COL = "updated";
    public static final String   CREATED_COL = "created";
    /**
     * Holds the last-touched time in milliseconds; the decimal strings written here are stored as
     * integers through SQLite's INTEGER affinity, so ORDER BY compares them numerically.
     */
    public static final String   ALTCREATED_COL = "altcrtd";
    public static final String   ALTUPDATED_COL = "altupdtd";
    /**
     * Each method reassigns this handle before use rather than relying on a value left by an
     * earlier call.
     */
    SQLiteDatabase db;
    /**
     * Used to reach AppPref, which supplies the current playlist.
     */
    Context context;


    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call this after its drops.
        db.execSQL(CREATE_FAVOURITES_TABLE);
        db.execSQL(CREATE_Recent_TABLE);
        db.execSQL(CREATE_Recent_TABLE_Serie);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        // The version arguments are not consulted; every upgrade drops all three tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IPTV_FAVOURITES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IPTV_Recent);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IPTV_Recent_Serie);


        onCreate(db);
    }


    //  ADDING A FAVOURITE
    public void addToFavourite(FavouriteDBModel favourite, String type) {
        // No duplicate check is made, so adding the same stream twice leaves two rows, each with
        // its own id from INTEGER PRIMARY KEY.
        db = this.getWritableDatabase();
        Playlist p = AppPref.getInstance(context).getplaylist();
        ContentValues values = new ContentValues();

        values.put(KEY_TYPE, type);
        values.put(KEY_STREAM_ID, favourite.getStreamID());
        values.put(KEY_CATEGORY_ID, favourite.getCategoryID());
        // The playlist id is stored as text, matching the quoted comparisons in the queries.
        values.put(KEY_CUSTOMER_SID, p.getId() + "");

        db.insert(TABLE_IPTV_FAVOURITES, null, values);
        db.close();
    }

    //  ADDING A Recent
    public void addRecent(FavouriteDBModel favourite, String type) {

        Playlist p = AppPref.getInstance(context).getplaylist();

        // The match uses only stream and playlist, not type or category, so one row per stream is
        // kept per playlist.
        String selectQuery = "SELECT  * FROM " + TABLE_IPTV_Recent + " WHERE " + KEY_STREAM_ID + "='" + favourite.getStreamID() + "' AND " + KEY_CUSTOMER_SID + "='" + p.getId() + "'";
        db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        db = this.getWritableDatabase();

        // Example: a row with id 12 stamped 1000 gets the current millis, which moves it to the
        // top of getAllRecent.
        if (cursor.getCount() > 0) {

            cursor.moveToFirst();

            // Already present: only bump its ordering timestamp
            ContentValues cv = new ContentValues();
            cv.put(ALTCREATED_COL,  Long.toString(System.currentTimeMillis()));
            // The id is read as text and parsed as an int before being bound, so an id beyond int
            // range would throw NumberFormatException.
            db.update(TABLE_IPTV_Recent, cv, "id=?", new String[] { Long.toString(Integer.parseInt(cursor.getString(0))) });

            return;

        }


        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, type);
        values.put(KEY_STREAM_ID, favourite.getStreamID());
        values.put(KEY_CATEGORY_ID, favourite.getCategoryID());
        values.put(KEY_CUSTOMER_SID, p.getId() + "");
        // Stamping on insert puts a new row ahead of older ones; current_time stays empty until
        // updateRecent writes it.
        values.put(ALTCREATED_COL,  Long.toString(System.currentTimeMillis()));

        db.insert(TABLE_IPTV_Recent, null, values);
        getAllRecent(type);

        db.close();

    }

    //  UPDATING A Recent
    public void updateRecent(FavouriteDBModel favourite, String type, Long Currenttime) {

        Playlist playlist = AppPref.getInstance(context).getplaylist();

        // Currenttime is joined into the SQL as a number; a null Long turns into the word null and
        // sets current_time to NULL. Every recent row for this stream in the playlist is updated.
        String strSQL = "UPDATE " + TABLE_IPTV_Recent + " SET " + KEY_CURRENT_TIME + "=" + Currenttime + " WHERE " + KEY_STREAM_ID + "='" + favourite.getStreamID() + "' AND " + KEY_CUSTOMER_SID + "='" + playlist.getId() + "'";
        Log.d("checkRecent-UPDATE***",""+strSQL);
        db = this.getWritableDatabase();

        db.execSQL(strSQL);

        db.close();


    }

    //  ADDING A RECENT SERIE
    public void addRecentSerie(FavouriteDBModel favourite, String type,int serie,int season) {

        Playlist p = AppPref.getInstance(context).getplaylist();

        // The match includes episode number and season but not serie, so each episode of a season
        // gets its own row.
        String selectQuery = "SELECT  * FROM " + TABLE_IPTV_Recent_Serie + " WHERE " + KEY_STREAM_ID + "='" + favourite.getStreamID() + "' AND " + KEY_CUSTOMER_SID + "='" + p.getId() + "' AND "+KEY_EPI_NUM+"='" + favourite.getEpinum() + "' AND "+KEY_SEASON+"='" + season + "'";
        db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        db = this.getWritableDatabase();

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();

            // Already present: only bump its ordering timestamp
            ContentValues cv = new ContentValues();
            cv.put(ALTCREATED_COL,  Long.toString(System.currentTimeMillis()));
            db.update(TABLE_IPTV_Recent_Serie, cv, "id=?", new String[] { Long.toString(Integer.parseInt(cursor.getString(0))) });

            return;

        }


        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, type);
        values.put(KEY_STREAM_ID, favourite.getStreamID());
        values.put(KEY_CATEGORY_ID, favourite.getCategoryID());
        values.put(KEY_SERIE_ID, serie);
        values.put(KEY_SEASON,season);
        // Length starts at 0 for a newly recorded episode.
        values.put(KEY_Length,0);
        values.put(KEY_EPI_NUM, favourite.getEpinum());
        values.put(KEY_CUSTOMER_SID, p.getId() + "");
        values.put(ALTCREATED_COL,  Long.toString(System.currentTimeMillis()));

        db.insert(TABLE_IPTV_Recent_Serie, null, values);
        db.close();

    }

    //  CHECK RECENT SERIE
    public FavouriteDBModel checkRecentSerie(FavouriteDBModel favourite, String type,int serie,int season) {

        Playlist p = AppPref.getInstance(context).getplaylist();

        FavouriteDBModel item = null;

        // Uses the same match as addRecentSerie, so it finds the row that method created.
        String selectQuery = "SELECT  * FROM " + TABLE_IPTV_Recent_Serie + " WHERE " + KEY_STREAM_ID + "='" + favourite.getStreamID() + "' AND " + KEY_CUSTOMER_SID + "='" + p.getId() + "' AND "+KEY_EPI_NUM+"='" + favourite.getEpinum() + "' AND "+KEY_SEASON+"='" + season + "'";
        db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            if (cursor.moveToFirst()) {

                FavouriteDBModel item1 = new FavouriteDBModel();

                // Fields are fetched by column position; for example current_time comes from index
                // 9 and categoryID from index 7 of the series table.
                item1.setId(Integer.parseInt(cursor.getString(0)));
                item1.setType(cursor.getString(1));
                item1.setStreamID(Integer.parseInt(cursor.getString(2)));
                item1.setSerieId(Integer.parseInt(cursor.getString(3)));
                item1.setSeason(Integer.parseInt(cursor.getString(4)));
                item1.setLength(Integer.parseInt(cursor.getString(5)));
                item1.setLength(Integer.parseInt(cursor.getString(5)));
                item1.setEpinum(Integer.parseInt(cursor.getString(6)));
                item1.setCategoryID(cursor.getString(7));
                item1.setCurrenttime(cursor.getLong(9));
                return item1;


            }

            cursor.close();

        }

        db.close();
        // Null means no row matched for this episode, season, stream and playlist.
        return item;
    }

    //  CHECK RECENT SERIE Eponum
    public FavouriteDBModel checkRecentSerieList(String serieId) {

        Playlist p = AppPref.getInstance(context).getplaylist();

        FavouriteDBModel item = null;

        // serieId is bound as a placeholder; ordering by altcrtd descending makes the first row
        // the most recently added or revisited episode. Example: episodes stamped 100 and 200
        // yield the one stamped 200.
        String selectQuery = "SELECT  * FROM " + TABLE_IPTV_Recent_Serie + " WHERE " + KEY_SERIE_ID + "=? AND " + KEY_CUSTOMER_SID + "='" + p.getId() + "' ORDER BY "+ALTCREATED_COL+" DESC";
        db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(serieId)});

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            if (cursor.moveToFirst()) {

                FavouriteDBModel item1 = new FavouriteDBModel();

                item1.setId(Integer.parseInt(cursor.getString(0)));
                item1.setType(cursor.getString(1));
                item1.setStreamID(Integer.parseInt(cursor.getString(2)));
                item1.setSerieId(Integer.parseInt(cursor.getString(3)));
                item1.setSeason(Integer.parseInt(cursor.getString(4)));
                item1.setLength(Integer.parseInt(cursor.getString(5)));
                item1.setLength(Integer.parseInt(cursor.getString(5)));
                item1.setEpinum(Integer.parseInt(cursor.getString(6)));
                item1.setCategoryID(cursor.getString(7));
                item1.setCurrenttime(cursor.getLong(9));
                return item1;


            }

            cursor.close();

        }

        db.close();
        // Null means the playlist has no recorded episode of this series.
        return item;
    }

    //  CHECK RECENT
    public FavouriteDBModel checkRecent(FavouriteDBModel favourite, String type) {

        Playlist p = AppPref.getInstance(context).getplaylist();

        FavouriteDBModel item = null;

        // Matches by stream and playlist only, the same key addRecent uses.
        String selectQuery = "SELECT  * FROM " + TABLE_IPTV_Recent + " WHERE " + KEY_STREAM_ID + "='" + favourite.getStreamID() + "' AND " + KEY_CUSTOMER_SID + "='" + p.getId() + "'";
        db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            if (cursor.moveToFirst()) {

                FavouriteDBModel item1 = new FavouriteDBModel();

                item1.setId(Integer.parseInt(cursor.getString(0)));
                item1.setType(cursor.getString(1));
                item1.setStreamID(Integer.parseInt(cursor.getString(2)));
                item1.setCategoryID(cursor.getString(3));
                // Index 5 is current_time in the recent table, the value written by updateRecent.
                item1.setCurrenttime(cursor.getLong(5));
                return item1;
            }

            cursor.close();
        }
        
        db.close();
        // Null means the stream has no recent row in this playlist.
        return item;
    }

    //  UPDATING A RECENT
    public void updateRecentSerie(FavouriteDBModel favourite, String type,int serie,int season, Long Currenttime) {

        Playlist playlist = AppPref.getInstance(context).getplaylist();

        // Only stream, playlist, episode number and season select the row; type and serie do not
        // take part.
        String strSQL = "UPDATE " + TABLE_IPTV_Recent_Serie + " SET " + KEY_CURRENT_TIME + "=" + Currenttime + " WHERE " + KEY_STREAM_ID + "='" + favourite.getStreamID() + "' AND " + KEY_CUSTOMER_SID + "='" + playlist.getId() + "' AND "+KEY_EPI_NUM+"='" + favourite.getEpinum() + "' AND "+KEY_SEASON+"='" + season + "'";
        db = this.getWritableDatabase();

        db.execSQL(strSQL);
        db.close();

    }

    //  DELETING A FAVOURITE
    public void deleteFavourite(int stream_id, String category_id, String type) {

        db = this.getWritableDatabase();
        // The condition has no custom_sid, so matching rows of every playlist are removed.
        db.delete(TABLE_IPTV_FAVOURITES, KEY_STREAM_ID + "='" + stream_id + "' AND " + KEY_CATEGORY_ID + "=? AND " + KEY_TYPE + "=?", new String[]{String.valueOf(category_id), String.valueOf(type)});
        db.close();
    }

    //  Deleting A Recent
    public void deleteRecent(int stream_id, String category_id, String type) {

        db = this.getWritableDatabase();
        // As with favourites, the match ignores custom_sid and removes matching rows of every
        // playlist.
        db.delete(TABLE_IPTV_Recent, KEY_STREAM_ID + "='" + stream_id + "' AND " + KEY_CATEGORY_ID + "=? AND " + KEY_TYPE + "=?", new String[]{String.valueOf(category_id), String.valueOf(type)});
        db.close();
    }

    //  AIO DELETING
    public void deleteAndRecreateAllTables() {
        db = this.getWritableDatabase();
        // onUpgrade ignores its version numbers, so passing 0 and 0 simply drops and recreates all
        // tables.
        onUpgrade(db, 0, 0);
        db.close();
    }

    // GETTING ALL FAVOURITES
    public ArrayList<FavouriteDBModel> getAllFavourites(String type) {
        ArrayList<FavouriteDBModel> favouriteList = new ArrayList<FavouriteDBModel>();
        Playlist p = AppPref.getInstance(context).getplaylist();

        // No ORDER BY is given, so rows come back in whatever order SQLite returns; an empty list
        // means no favourites of this type.
        String selectQuery = "SELECT  * FROM " + TABLE_IPTV_FAVOURITES + " WHERE " + KEY_TYPE + "=? AND " + KEY_CUSTOMER_SID + "='" + p.getId() + "'";

        db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(type)});

        if (cursor.moveToFirst()) {
            do {

                FavouriteDBModel favourite = new FavouriteDBModel();

                // Only id, type, stream and category are filled; custom_sid is not read back.
                favourite.setId(Integer.parseInt(cursor.getString(0)));
                favourite.setType(cursor.getString(1));
                favourite.setStreamID(Integer.parseInt(cursor.getString(2)));
                favourite.setCategoryID(cursor.getString(3));

                favouriteList.add(favourite);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return favouriteList;
    }

    // GETTING ALL Recent
    public ArrayList<FavouriteDBModel> getAllRecent(String type) {
        ArrayList<FavouriteDBModel> favouriteList = new ArrayList<FavouriteDBModel>();
        Playlist p = AppPref.getInstance(context).getplaylist();

        // Newest altcrtd first, so a stream just added or revisited through addRecent leads the
        // list.
        String selectQuery = "SELECT  * FROM " + TABLE_IPTV_Recent + " WHERE " + KEY_TYPE + "=? AND " + KEY_CUSTOMER_SID + "='" + p.getId() + "' ORDER BY "+ALTCREATED_COL+" DESC";
        db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(type)});

        if (cursor.moveToFirst()) {
            do {

                FavouriteDBModel favourite = new FavouriteDBModel();

                favourite.setId(Integer.parseInt(cursor.getString(0)));
                favourite.setType(cursor.getString(1));
                favourite.setStreamID(Integer.parseInt(cursor.getString(2)));
                favourite.setCategoryID(cursor.getString(3));

                favouriteList.add(favourite);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return favouriteList;
    }
    /**
     * Returns the smallest id; example ids 7, 3, 9 give 3. An empty list throws
     * IndexOutOfBoundsException from get(0).
     */
    public int getmin(ArrayList<FavouriteDBModel> ll){
        int min=ll.get(0).getId();
        for (int i=1;  i<ll.size();  i++){
            if (ll.get(i).getId() < min)
                min=ll.get(i).getId();
        }
        return min;
    }

    // GETTING ALL Recent Serie
    public ArrayList<FavouriteDBModel> getAllRecentSerie(String type) {
        Playlist p = AppPref.getInstance(context).getplaylist();
        ArrayList<FavouriteDBModel> favouriteList = new ArrayList<FavouriteDBModel>();

        // Sorted by altcrtd descending like getAllRecent; current_time is not read into the
        // results.
        String selectQuery = "SELECT  * FROM " + TABLE_IPTV_Recent_Serie + " WHERE " + KEY_TYPE + "=? AND " + KEY_CUSTOMER_SID + "='" + p.getId() + "' ORDER BY "+ALTCREATED_COL+" DESC";
        db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(type)});

        if (cursor.moveToFirst()) {
            do {

                FavouriteDBModel favourite = new FavouriteDBModel();

                favourite.setId(Integer.parseInt(cursor.getString(0)));
                favourite.setType(cursor.getString(1));
                favourite.setStreamID(Integer.parseInt(cursor.getString(2)));
                favourite.setSerieId(Integer.parseInt(cursor.getString(3)));
                // Positions follow the series table: 3 serieID, 4 season, 5 length, 6 epinum, 7
                // categoryID.
                favourite.setSeason(Integer.parseInt(cursor.getString(4)));
                favourite.setLength(Integer.parseInt(cursor.getString(5)));
                favourite.setLength(Integer.parseInt(cursor.getString(5)));
                favourite.setEpinum(Integer.parseInt(cursor.getString(6)));
                favourite.setCategoryID(cursor.getString(7));

                favouriteList.add(favourite);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return favouriteList;
    }




    //CHECKING A FAVOURITE
    public ArrayList<FavouriteDBModel> checkFavourite(int stream_id, String category_id, String type) {

        ArrayList<FavouriteDBModel> favouriteList = new ArrayList<FavouriteDBModel>();
        Playlist p = AppPref.getInstance(context).getplaylist();

        // An empty list means the stream is not a favourite; more than one entry appears when the
        // same stream was added twice, since addToFavourite does not check for duplicates.
        String selectQuery = "SELECT  * FROM " + TABLE_IPTV_FAVOURITES + " WHERE " + KEY_STREAM_ID + "='" + stream_id + "' AND " + KEY_CATEGORY_ID + "=? AND " + KEY_TYPE + "=? AND " + KEY_CUSTOMER_SID + "='" + p.getId() + "'";

        db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(category_id), String.valueOf(type)});

        if (cursor.moveToFirst()) {
            do {

                FavouriteDBModel favourite = new FavouriteDBModel();

                favourite.setId(Integer.parseInt(cursor.getString(0)));
                favourite.setType(cursor.getString(1));
                favourite.setStreamID(Integer.parseInt(cursor.getString(2)));
                favourite.setCategoryID(cursor.getString(3));

                favouriteList.add(favourite);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return favouriteList;
    }

    //CHECKING A RECENT
    public ArrayList<FavouriteDBModel> checkRecent(int stream_id, String category_id, String type) {

        ArrayList<FavouriteDBModel> favouriteList = new ArrayList<FavouriteDBModel>();
        Playlist p = AppPref.getInstance(context).getplaylist();

        // Unlike checkRecent(FavouriteDBModel, String), this overload also requires category and
        // type to match.
        String selectQuery = "SELECT  * FROM " + TABLE_IPTV_Recent + " WHERE " + KEY_STREAM_ID + "='" + stream_id + "' AND " + KEY_CATEGORY_ID + "=? AND " + KEY_TYPE + "=? AND " + KEY_CUSTOMER_SID + "='" + p.getId() + "'";

        db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(category_id), String.valueOf(type)});

        if (cursor.moveToFirst()) {
            do {

                FavouriteDBModel favourite = new FavouriteDBModel();

                favourite.setId(Integer.parseInt(cursor.getString(0)));
                favourite.setType(cursor.getString(1));
                favourite.setStreamID(Integer.parseInt(cursor.getString(2)));
                favourite.setCategoryID(cursor.getString(3));

                favouriteList.add(favourite);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return favouriteList;
    }

    // GETTING FAVOURITE COUNT
    public int getFavouriteCount(String type) {

        Playlist p = AppPref.getInstance(context).getplaylist();

        // COUNT(*) always returns one row, so moveToFirst and getInt(0) are valid even when the
        // count is 0.
        String countQuery = "SELECT  COUNT(*) FROM " + TABLE_IPTV_FAVOURITES + " WHERE " + KEY_TYPE + "=? AND " + KEY_CUSTOMER_SID + "='" + p.getId() + "'";

        try {
            Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, new String[]{String.valueOf(type)});
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        } catch (SQLiteDatabaseLockedException e) {
            return 0;
        } catch (SQLiteException e) {
            return 0;

        }

    }

    // GETTING Recent COUNT
    public int getRecentCount(String type) {

        Playlist p = AppPref.getInstance(context).getplaylist();

        // Counts recent rows of this type in the current playlist, with the same one-row and
        // error-as-zero behaviour as getFavouriteCount.
        String countQuery = "SELECT  COUNT(*) FROM " + TABLE_IPTV_Recent + " WHERE " + KEY_TYPE + "=? AND " + KEY_CUSTOMER_SID + "='" + p.getId() + "'";

        try {
            Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, new String[]{String.valueOf(type)});
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        } catch (SQLiteDatabaseLockedException e) {
            return 0;
        } catch (SQLiteException e) {
            return 0;
        }

    }
}
