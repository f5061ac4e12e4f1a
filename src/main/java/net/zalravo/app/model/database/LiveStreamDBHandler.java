/*
 * Wraps one SQLite file: the import's add methods write to it in bulk, and the screens' get and
 * count methods read it back. Each list writer runs inside one transaction and uses REPLACE on the
 * table's unique key, so an id seen again overwrites its row instead of failing, while EPG and
 * password rows are appended. Readers build a fresh model object per row and close their cursor
 * before returning. Two shared-preference values steer queries at call time: the logged-in user
 * name limits the parental rows, and the "sort" value picks the ORDER BY.
 */
package net.zalravo.app.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalravo.app.model.pojo.PanelAvailableChannelsPojo;
import net.zalravo.app.model.pojo.PanelLivePojo;
import net.zalravo.app.model.pojo.PanelMoviePojo;
import net.zalravo.app.model.pojo.PanelSeriePojo;
import net.zalravo.app.model.pojo.Serie;
import net.zalravo.app.model.pojo.XMLTVProgrammePojo;

/**
 * The panel's catalogue as the import stored it: live, movie and series categories, live channels
 * and movies (one table, told apart by the live flag "1" / "0"), series, EPG and the import
 * status; and the parental password and category locks of each panel user name.
 */
public class LiveStreamDBHandler extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this number with the version stored in the file; onCreate runs
     * only for a new file, so editing the CREATE statements below does not change a database that
     * already exists.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "iptv_live_streams.db";

    private static final String TABLE_LIVE_CATEGORY = "iptv_live_category";
    private static final String TABLE_MOVIE_CATEGORY = "iptv_movie_category";
    private static final String TABLE_SERIE_CATEGORY = "iptv_serie_category";
    private static final String TABLE_AVAILABLE_CHANNELS = "iptv_available_channels";
    private static final String TABLE_SERIES = "iptv_series";
    private static final String TABLE_EPG = "iptv_epg";
    private static final String TABLE_DB_STATUS = "iptv_db_update_status";
    private static final String TABLE_PASSWORD = "iptv_password";
    private static final String TABLE_PASSWORD_STATUS = "iptv_password_status";

    private static final String KEY_CATEGORY_ID = "category_id";
    private static final String KEY_CATEGORY_NAME = "category_name";
    private static final String KEY_PARENT_ID = "parent_id";
    private static final String KEY_NUM = "num";
    private static final String KEY_NAME = "name";
    private static final String KEY_STREAM_TYPE = "stream_type";
    private static final String KEY_STREAM_ID = "stream_id";
    private static final String KEY_STREAM_ICON = "stream_icon";
    private static final String KEY_EPG_CHANNEL_ID = "epg_channel_id";
    private static final String KEY_ADDED = "added";
    private static final String KEY_CONTAINER_EXTENSION = "container_extension";
    private static final String KEY_LIVE = "live";
    private static final String KEY_SERIES_ID = "series_id";
    private static final String KEY_COVER = "cover";
    private static final String KEY_LAST_MODIFIED = "last_modified";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_START = "start";
    private static final String KEY_STOP = "stop";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESC = "description";
    private static final String KEY_DB_CATEGORY = "db_category";
    private static final String KEY_DB_CATEGORY_ID = "db_category_id";
    private static final String KEY_DB_STATUS = "db_status";
    private static final String KEY_USER_DETAIL = "user_detail";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_PASSWORD_STATUS = "password_status";

    /**
     * The three category tables share this column list, which is why addCategories and
     * getCategories work on any of them given only the table name. The UNIQUE on category_id is
     * the conflict that CONFLICT_REPLACE in addCategories acts on.
     */
    private static final String CATEGORY_COLUMNS = "(" + KEY_CATEGORY_ID + " TEXT UNIQUE," + KEY_CATEGORY_NAME + " TEXT," + KEY_PARENT_ID + " INTEGER)";

    /**
     * Used to read shared preferences on every query (currentUser, sortOrder), so a changed
     * preference applies to the next query without a new handler.
     */
    Context context;

    public LiveStreamDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_LIVE_CATEGORY + CATEGORY_COLUMNS);
        db.execSQL("CREATE TABLE " + TABLE_MOVIE_CATEGORY + CATEGORY_COLUMNS);
        db.execSQL("CREATE TABLE " + TABLE_SERIE_CATEGORY + CATEGORY_COLUMNS);
        // A live channel and a movie may carry the same id, so the key includes the live flag.
        db.execSQL("CREATE TABLE " + TABLE_AVAILABLE_CHANNELS + "(" + KEY_NUM + " INTEGER," + KEY_NAME + " TEXT,"
                + KEY_STREAM_TYPE + " TEXT," + KEY_STREAM_ID + " TEXT," + KEY_STREAM_ICON + " TEXT,"
                + KEY_EPG_CHANNEL_ID + " TEXT," + KEY_ADDED + " TEXT," + KEY_CATEGORY_ID + " TEXT,"
                + KEY_CONTAINER_EXTENSION + " TEXT," + KEY_LIVE + " TEXT,"
                + "UNIQUE(" + KEY_STREAM_ID + "," + KEY_LIVE + "))");
        // series_id is UNIQUE, so addAllAvailableSerie replaces a series that arrives again
        // instead of adding a second row.
        db.execSQL("CREATE TABLE " + TABLE_SERIES + "(" + KEY_NUM + " INTEGER," + KEY_NAME + " TEXT,"
                + KEY_SERIES_ID + " INTEGER UNIQUE," + KEY_COVER + " TEXT," + KEY_LAST_MODIFIED + " TEXT,"
                + KEY_CATEGORY_ID + " TEXT)");
        // This table has no unique key: every addEPG call appends, and only
        // makeEmptyAllTablesRecords removes programmes.
        db.execSQL("CREATE TABLE " + TABLE_EPG + "(" + KEY_CHANNEL + " TEXT," + KEY_START + " TEXT,"
                + KEY_STOP + " TEXT," + KEY_TITLE + " TEXT," + KEY_DESC + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_DB_STATUS + "(" + KEY_DB_CATEGORY + " TEXT UNIQUE,"
                + KEY_DB_CATEGORY_ID + " TEXT," + KEY_DB_STATUS + " TEXT)");
        // This table has no unique key either, so addPassword appends and one user name can own
        // several rows.
        db.execSQL("CREATE TABLE " + TABLE_PASSWORD + "(" + KEY_USER_DETAIL + " TEXT," + KEY_PASSWORD + " TEXT)");
        // The pair key lets addPasswordStatus replace a category's lock for a user instead of
        // stacking rows.
        db.execSQL("CREATE TABLE " + TABLE_PASSWORD_STATUS + "(" + KEY_CATEGORY_ID + " TEXT,"
                + KEY_USER_DETAIL + " TEXT," + KEY_PASSWORD_STATUS + " TEXT,"
                + "UNIQUE(" + KEY_CATEGORY_ID + "," + KEY_USER_DETAIL + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //  CATALOGUE IMPORT
    public void addLiveCategories(List<PanelLivePojo> categories) {
        addCategories(TABLE_LIVE_CATEGORY, categories);
    }

    public void addMovieCategories(List<PanelMoviePojo> categories) {
        addCategories(TABLE_MOVIE_CATEGORY, categories);
    }

    public void addSeriesCategories(List<PanelSeriePojo> categories) {
        addCategories(TABLE_SERIE_CATEGORY, categories);
    }

    /**
     * The wildcard bound accepts the movie and series lists too, which compiles only because
     * PanelMoviePojo and PanelSeriePojo extend PanelLivePojo.
     */
    private void addCategories(String table, List<? extends PanelLivePojo> categories) {
        SQLiteDatabase db = this.getWritableDatabase();
        // All rows commit together at endTransaction, once setTransactionSuccessful has marked the
        // transaction; without that mark, endTransaction rolls the inserts back. One commit for
        // the whole list is also much faster than one per insert.
        db.beginTransaction();
        for (PanelLivePojo category : categories) {
            ContentValues values = new ContentValues();
            values.put(KEY_CATEGORY_ID, category.getCategoryId());
            values.put(KEY_CATEGORY_NAME, category.getCategoryName());
            values.put(KEY_PARENT_ID, category.getParentId());
            // REPLACE deletes a stored category with the same id and inserts it anew, giving it a
            // new rowid. With rows A(1), B(2) and C(3), adding A again yields B, C, A in
            // getCategories' rowid order.
            db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Stores live channels and movies as XtreamPanelAPICallback.getAvailableChannels holds them;
     * each keeps the live flag that XtreamPanelAPIPresenter gave it.
     */
    public void addAllAvailableChannel(Map<String, PanelAvailableChannelsPojo> availableChannels) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        // Only the map's values are written; each row's stream id comes from the pojo, not from
        // the map key.
        for (PanelAvailableChannelsPojo channel : availableChannels.values()) {
            ContentValues values = new ContentValues();
            values.put(KEY_NUM, channel.getNum());
            values.put(KEY_NAME, channel.getName());
            values.put(KEY_STREAM_TYPE, channel.getStreamType());
            values.put(KEY_STREAM_ID, channel.getStreamId());
            values.put(KEY_STREAM_ICON, channel.getStreamIcon());
            values.put(KEY_EPG_CHANNEL_ID, channel.getEpgChannelId());
            values.put(KEY_ADDED, channel.getAdded());
            values.put(KEY_CATEGORY_ID, channel.getCategoryId());
            values.put(KEY_CONTAINER_EXTENSION, channel.getContainerExtension());
            values.put(KEY_LIVE, channel.getLive());
            // The key is the stream id together with the live flag: the same id with flag "1" and
            // with flag "0" stays two rows, while the same id and flag again replaces the row.
            db.insertWithOnConflict(TABLE_AVAILABLE_CHANNELS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addAllAvailableSerie(List<Serie> series) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        for (Serie serie : series) {
            ContentValues values = new ContentValues();
            values.put(KEY_NUM, serie.getNum());
            values.put(KEY_NAME, serie.getName());
            values.put(KEY_SERIES_ID, serie.getSeriesId());
            values.put(KEY_COVER, serie.getCover());
            values.put(KEY_LAST_MODIFIED, serie.getLastModified());
            values.put(KEY_CATEGORY_ID, serie.getCategoryId());
            // Conflicts on series_id replace the earlier row.
            db.insertWithOnConflict(TABLE_SERIES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addEPG(List<XMLTVProgrammePojo> programmes) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        for (XMLTVProgrammePojo programme : programmes) {
            ContentValues values = new ContentValues();
            values.put(KEY_CHANNEL, programme.getChannel());
            values.put(KEY_START, programme.getStart());
            values.put(KEY_STOP, programme.getStop());
            values.put(KEY_TITLE, programme.getTitle());
            values.put(KEY_DESC, programme.getDesc());
            db.insert(TABLE_EPG, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Records how the import of one part (for example "EPG") ended; one row per part.
     */
    public void updateDBStatus(String category, String categoryId, String status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_DB_CATEGORY, category);
        values.put(KEY_DB_CATEGORY_ID, categoryId);
        values.put(KEY_DB_STATUS, status);
        // REPLACE on the unique db_category: calling this twice with "EPG" leaves only the second
        // call's id and status.
        db.insertWithOnConflict(TABLE_DB_STATUS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Empties what the import fills (categories, channels, movies and series) before it runs
     * again.
     */
    public void makeEmptyAllChannelsVODTablesRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Each delete commits on its own, since no transaction is opened here; EPG, import status
        // and the parental tables are not touched.
        db.delete(TABLE_LIVE_CATEGORY, null, null);
        db.delete(TABLE_MOVIE_CATEGORY, null, null);
        db.delete(TABLE_SERIE_CATEGORY, null, null);
        db.delete(TABLE_AVAILABLE_CHANNELS, null, null);
        db.delete(TABLE_SERIES, null, null);
    }

    /**
     * Empties the whole catalogue, EPG and import status included, when another playlist is
     * chosen. Passwords and locks are kept: they belong to a panel user name.
     */
    public void makeEmptyAllTablesRecords() {
        // The catalogue deletes run first, then EPG and status are removed, so after this call
        // every import table is empty.
        makeEmptyAllChannelsVODTablesRecords();
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_EPG, null, null);
        db.delete(TABLE_DB_STATUS, null, null);
    }

    //  CATEGORIES
    public ArrayList<LiveStreamCategoryIdDBModel> getAllliveCategories() {
        // No parent filter, so live sub-categories are listed along with top-level ones.
        return getCategories(TABLE_LIVE_CATEGORY, null);
    }

    public ArrayList<LiveStreamCategoryIdDBModel> getAllMovieCategoriesHavingParentIdZero() {
        // parent_id=0 keeps top-level categories only; a row whose parent_id is NULL never
        // matches, because NULL=0 is not true in SQL.
        return getCategories(TABLE_MOVIE_CATEGORY, KEY_PARENT_ID + "=0");
    }

    public ArrayList<LiveStreamCategoryIdDBModel> getAllSerieCategoriesHavingParentIdZero() {
        return getCategories(TABLE_SERIE_CATEGORY, KEY_PARENT_ID + "=0");
    }

    private ArrayList<LiveStreamCategoryIdDBModel> getCategories(String table, String selection) {
        ArrayList<LiveStreamCategoryIdDBModel> categories = new ArrayList<>();
        // Ordering by rowid returns categories in insertion order, that is, the order of the list
        // given to addCategories, except for replaced rows.
        Cursor cursor = this.getReadableDatabase().query(table, null, selection, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            LiveStreamCategoryIdDBModel category = new LiveStreamCategoryIdDBModel();
            category.setLiveStreamCategoryID(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORY_ID)));
            category.setLiveStreamCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORY_NAME)));
            categories.add(category);
        }
        cursor.close();
        return categories;
    }

    //  CHANNELS AND MOVIES
    /**
     * The live channels (type "live") or movies (any other type) of a category, "0" meaning all
     * categories, in the order of the "sort" preference.
     */
    public ArrayList<LiveStreamsDBModel> getAllLiveStreasWithCategoryId(String categoryId, String type) {
        return getStreams(categoryId, type, null);
    }

    /**
     * The first channel of getAllLiveStreasWithCategoryId only.
     */
    public ArrayList<LiveStreamsDBModel> getLimiteAllLiveStreasWithCategoryId(String categoryId, String type) {
        // The limit text "1" becomes LIMIT 1 in the query, so at most one row, in the same sort
        // order, comes back.
        return getStreams(categoryId, type, "1");
    }

    private ArrayList<LiveStreamsDBModel> getStreams(String categoryId, String type, String limit) {
        String selection = KEY_LIVE + "=?";
        String[] args = new String[]{liveFlag(type)};
        // equals is called on categoryId, so it must not be null. For ("5", "movie") the selection
        // becomes live=? AND category_id=? with args {"0", "5"}; for "0", only live=? with {"0"}
        // applies.
        if (!categoryId.equals("0")) {
            selection += " AND " + KEY_CATEGORY_ID + "=?";
            // The args are rebuilt so that the number and order of the values match the two
            // placeholders.
            args = new String[]{liveFlag(type), categoryId};
        }
        // A null limit means no LIMIT clause; the ORDER BY comes from sortOrder with the added
        // column.
        Cursor cursor = this.getReadableDatabase().query(TABLE_AVAILABLE_CHANNELS, null, selection, args, null, null, sortOrder(KEY_ADDED), limit);
        ArrayList<LiveStreamsDBModel> streams = new ArrayList<>();
        while (cursor.moveToNext()) {
            streams.add(readStream(cursor));
        }
        cursor.close();
        return streams;
    }

    /**
     * The channel or movie a favourite or recent entry points at, or null when the catalogue no
     * longer has it.
     */
    public LiveStreamsDBModel getLiveStreamFavouriteRow(String categoryId, String streamId) {
        // Both ids must match, so an entry saved under a different category id returns null even
        // when the stream still exists; only the first matching row is read.
        Cursor cursor = this.getReadableDatabase().query(TABLE_AVAILABLE_CHANNELS, null,
                KEY_CATEGORY_ID + "=? AND " + KEY_STREAM_ID + "=?", new String[]{categoryId, streamId}, null, null, null);
        LiveStreamsDBModel stream = null;
        if (cursor.moveToFirst()) {
            stream = readStream(cursor);
        }
        cursor.close();
        return stream;
    }

    /**
     * Columns are read by name, so their order in CREATE does not matter. num, an INTEGER column,
     * comes back as text through getString, and the live flag is not copied into the model.
     */
    private LiveStreamsDBModel readStream(Cursor cursor) {
        LiveStreamsDBModel stream = new LiveStreamsDBModel();
        stream.setNum(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NUM)));
        stream.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)));
        stream.setStreamType(cursor.getString(cursor.getColumnIndexOrThrow(KEY_STREAM_TYPE)));
        stream.setStreamId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_STREAM_ID)));
        stream.setStreamIcon(cursor.getString(cursor.getColumnIndexOrThrow(KEY_STREAM_ICON)));
        stream.setEpgChannelId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_EPG_CHANNEL_ID)));
        stream.setAdded(cursor.getString(cursor.getColumnIndexOrThrow(KEY_ADDED)));
        stream.setCategoryId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORY_ID)));
        stream.setContainerExtension(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CONTAINER_EXTENSION)));
        return stream;
    }

    //  SERIES
    /**
     * The series of a category, "0" meaning all categories, in the order of the "sort" preference.
     */
    public ArrayList<Serie> getAllSerieStreasWithCategoryId(String categoryId) {
        String selection = null;
        String[] args = null;
        // Without a category, null selection and args select every series.
        if (!categoryId.equals("0")) {
            selection = KEY_CATEGORY_ID + "=?";
            args = new String[]{categoryId};
        }
        // Here sort "1" orders by last_modified, so the most recently modified series come first.
        Cursor cursor = this.getReadableDatabase().query(TABLE_SERIES, null, selection, args, null, null, sortOrder(KEY_LAST_MODIFIED));
        ArrayList<Serie> series = new ArrayList<>();
        while (cursor.moveToNext()) {
            series.add(readSerie(cursor));
        }
        cursor.close();
        return series;
    }

    /**
     * The series a favourite points at, or null when the catalogue no longer has it.
     */
    public Serie getSerieStreamFavouriteRow(String categoryId, String seriesId) {
        // series_id has INTEGER affinity, so SQLite compares the text argument numerically: "12"
        // matches the stored 12.
        Cursor cursor = this.getReadableDatabase().query(TABLE_SERIES, null,
                KEY_CATEGORY_ID + "=? AND " + KEY_SERIES_ID + "=?", new String[]{categoryId, seriesId}, null, null, null);
        Serie serie = null;
        if (cursor.moveToFirst()) {
            serie = readSerie(cursor);
        }
        cursor.close();
        return serie;
    }

    /**
     * Only name, id, cover and category are copied; num and last_modified are not set on the
     * returned Serie.
     */
    private Serie readSerie(Cursor cursor) {
        Serie serie = new Serie();
        serie.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)));
        serie.setSeriesId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SERIES_ID)));
        serie.setCover(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COVER)));
        serie.setCategoryId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORY_ID)));
        return serie;
    }

    //  COUNTS
    public int getAvailableChannelsCount() {
        // queryNumEntries returns a long; the cast to int keeps the value as long as the table has
        // fewer than about 2.1 billion rows.
        return (int) DatabaseUtils.queryNumEntries(this.getReadableDatabase(), TABLE_AVAILABLE_CHANNELS);
    }

    /**
     * This counts every category, with the same flag mapping as the readers: "live" counts
     * channels and any other type counts movies.
     */
    public int getStreamsCount(String type) {
        return (int) DatabaseUtils.queryNumEntries(this.getReadableDatabase(), TABLE_AVAILABLE_CHANNELS,
                KEY_LIVE + "=?", new String[]{liveFlag(type)});
    }

    /**
     * The channels (type "live") or movies of one category.
     */
    public int getSubCatMovieCount(String categoryId, String type) {
        // getSubCatMovieCount("5", "live") counts rows with category_id '5' and live '1'. Unlike
        // the list readers, "0" is matched literally here and does not mean all categories.
        return (int) DatabaseUtils.queryNumEntries(this.getReadableDatabase(), TABLE_AVAILABLE_CHANNELS,
                KEY_CATEGORY_ID + "=? AND " + KEY_LIVE + "=?", new String[]{categoryId, liveFlag(type)});
    }

    public int getSeriecount(String categoryId) {
        // As above, the category id is matched literally, with no "0" shortcut.
        return (int) DatabaseUtils.queryNumEntries(this.getReadableDatabase(), TABLE_SERIES,
                KEY_CATEGORY_ID + "=?", new String[]{categoryId});
    }

    public int getSrieCount() {
        return (int) DatabaseUtils.queryNumEntries(this.getReadableDatabase(), TABLE_SERIES);
    }

    //  PARENTAL CONTROL
    public void addPassword(PasswordDBModel password) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_USER_DETAIL, password.getUserDetail());
        values.put(KEY_PASSWORD, password.getUserPassword());
        // A plain insert, so saving again for the same user name adds a row rather than changing
        // one.
        db.insert(TABLE_PASSWORD, null, values);
    }

    /**
     * The passwords of every user name; SettingFlat picks the logged-in one.
     */
    public ArrayList<PasswordDBModel> getAllPassword() {
        ArrayList<PasswordDBModel> passwords = new ArrayList<>();
        Cursor cursor = this.getReadableDatabase().query(TABLE_PASSWORD, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            PasswordDBModel password = new PasswordDBModel();
            password.setUserDetail(cursor.getString(cursor.getColumnIndexOrThrow(KEY_USER_DETAIL)));
            password.setUserPassword(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PASSWORD)));
            passwords.add(password);
        }
        cursor.close();
        return passwords;
    }

    /**
     * Locks (status "1") or unlocks a category for the user name the status carries; a later call
     * for the same category and user name replaces the earlier one.
     */
    public void addPasswordStatus(PasswordStatusDBModel passwordStatus) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CATEGORY_ID, passwordStatus.getPasswordStatusCategoryId());
        values.put(KEY_USER_DETAIL, passwordStatus.getPasswordStatusUserDetail());
        values.put(KEY_PASSWORD_STATUS, passwordStatus.getPasswordStatus());
        // A second call for category "7" and the same user name replaces the first, so switching
        // "1" to "0" leaves one row with "0".
        db.insertWithOnConflict(TABLE_PASSWORD_STATUS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The lock rows of the logged-in user name (loginPrefIPTV, usernameIPTV).
     */
    public ArrayList<PasswordStatusDBModel> getAllPasswordStatus() {
        ArrayList<PasswordStatusDBModel> statuses = new ArrayList<>();
        Cursor cursor = this.getReadableDatabase().query(TABLE_PASSWORD_STATUS, null,
                KEY_USER_DETAIL + "=?", new String[]{currentUser()}, null, null, null);
        while (cursor.moveToNext()) {
            PasswordStatusDBModel status = new PasswordStatusDBModel();
            status.setPasswordStatusCategoryId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORY_ID)));
            status.setPasswordStatus(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PASSWORD_STATUS)));
            statuses.add(status);
        }
        cursor.close();
        return statuses;
    }

    /**
     * The number of lock rows of the logged-in user name; the screens filter categories only when
     * it is above 0.
     */
    public int getParentalStatusCount() {
        // This uses the same filter as getAllPasswordStatus, so the count always equals the size
        // of that list.
        return (int) DatabaseUtils.queryNumEntries(this.getReadableDatabase(), TABLE_PASSWORD_STATUS,
                KEY_USER_DETAIL + "=?", new String[]{currentUser()});
    }

    private String currentUser() {
        // This is read fresh on every call, so a login under another user name switches the
        // parental rows without a new handler.
        return context.getSharedPreferences("loginPrefIPTV", Context.MODE_PRIVATE).getString("usernameIPTV", "");
    }

    private static String liveFlag(String type) {
        // Only exactly "live" gives "1", because equals is case-sensitive: "movie" and "Live" both
        // give "0", and a null type throws.
        return type.equals("live") ? "1" : "0";
    }

    /**
     * The order of the "sort" preference the screens save: "1" last added first (by the given
     * column), "2" A to Z, "3" Z to A, anything else the panel's numbering.
     */
    private String sortOrder(String addedColumn) {
        // This is read on every query, so a new choice takes effect on the next call.
        String sort = context.getSharedPreferences("sort", Context.MODE_PRIVATE).getString("sort", "");
        if (sort.equals("1")) {
            // The CAST compares numerically, so an added value of "10" sorts above "9"; as plain
            // text "9" would come first.
            return "CAST(" + addedColumn + " AS INTEGER) DESC";
        } else if (sort.equals("2")) {
            // NOCASE ignores case, so "apple" sorts before "Banana" instead of every uppercase
            // name coming first.
            return KEY_NAME + " COLLATE NOCASE ASC";
        } else if (sort.equals("3")) {
            return KEY_NAME + " COLLATE NOCASE DESC";
        }
        // The INTEGER num column sorts ascending, the default direction in SQL.
        return KEY_NUM;
    }
}
