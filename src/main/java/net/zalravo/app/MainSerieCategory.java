/*
 * Shows a series browser: a column of categories read from the local database, with "All" and
 * "Favourites" entries added in front, beside a 5-column grid of series for the chosen category.
 * At startup every series row is loaded into a cache, and each category click filters that cache
 * into the one list the grid adapter displays, while favourites are rebuilt from the favourites
 * table each time. In parallel, series info is fetched from the server through Retrofit into a
 * second list that is also handed to the grid adapter. The screen keeps the system bars hidden,
 * updates a clock every second, filters the grid as the user types, and stores a sort code in
 * preferences. Saving a sort choice reloads the cache and shows the current category again.
 */
package net.zalravo.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.zalravo.app.adaptorr.SerieAdapter;
import net.zalravo.app.adaptorr.SerieAdapterNewFlow;
import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.model.database.DatabaseHandler;
import net.zalravo.app.model.database.ExpandedMenuModel;
import net.zalravo.app.model.database.FavouriteDBModel;
import net.zalravo.app.model.database.LiveStreamCategoryIdDBModel;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.model.pojo.Serie;
import net.zalravo.app.model.pojo.SerieInfo1;
import net.zalravo.app.model.webrequest.RetrofitPost;
import net.zalravo.app.presenter.VodPresenter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * Category clicks from SerieAdapterNewFlow arrive through onItemClick, since setUpDatabaseResults
 * registers this activity as that adapter's listener.
 */
public class MainSerieCategory extends AppCompatActivity implements SerieAdapterNewFlow.ClickListener{
    private LiveStreamDBHandler liveStreamDBHandler;
    private SharedPreferences loginPreferencesSharedPref;
    private SharedPreferences loginPreferencesAfterLogin;
    private View decorView;
    private Context context;private ProgressDialog progressDialog;
    private final String selectedItem = "HOME";
    private final boolean condition_true = false;
    private LinearLayoutManager linearLayoutManager;private Handler mHandler;
    private SerieAdapter serieAdapter;
    private VodPresenter vodCategoriesPresenter;
    private TextView clientNameTv;
    TextView tvNoStream;
    private TextView clientNanmeTv;
    private TextView clientEmailTv;
    private TextView clientremaingCreditsTv;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private TypedValue tv;private int actionBarHeight;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * Cache of series loaded with category "0". FilterUpdatabaseResult builds every category other
     * than favourites from it, so a category can only show series that are present here.
     */
    ArrayList<Serie> serieArrayList = new ArrayList<>();

    /**
     * Favourite series, cleared at the start of every setUpdatabaseResult call and rebuilt from
     * the favourites table when the favourites category is loaded.
     */
    private final ArrayList<Serie> favouriteStreams = new ArrayList<>();
    /**
     * Server series info, filled by SerieAll and SerieByID. The same list object is given to
     * SerieAdapter, so it is refilled in place and never replaced.
     */
    List<SerieInfo1> channel = new ArrayList<>();
    /**
     * The list SerieAdapter is built on and displays. Every refresh clears and refills this one
     * object and then notifies the adapter; assigning a new list here would leave the adapter
     * showing the old one.
     */
    ArrayList<Serie> channelAvailable = new ArrayList<>();
    LinearLayoutManager layoutManager;
    RecyclerView myRecyclerView;
    RecyclerView recycler_lv;
    private RecyclerView.LayoutManager mLayoutManager;
    private SerieAdapterNewFlow mAdapter;
    DatabaseHandler database;
    TextView catname;ImageView bacground;
    ArrayList<LiveStreamCategoryIdDBModel> categoriesList;
    ArrayList<LiveStreamCategoryIdDBModel> subCategoryList;
    static ProgressBar pbPagingLoader1;
    ImageView search;
    EditText edittext;
    ProgressBar pb_loader;
    /**
     * Id of the category last loaded or filtered: "0" for all, "-1" for favourites, otherwise a
     * database category id. A sort save reads it to restore the same view.
     */
    String CategoryId = "";
    private ImageView logoHomeIV;
    private HashMap<ExpandedMenuModel, List<String>> listDataChild;
    private List<ExpandedMenuModel> listDataHeader;
    private SharedPreferences.Editor SharedPreferencesSortEditor;
    private SharedPreferences SharedPreferencesSort;
    private PopupWindow changeSortPopUp;
    /**
     * Clock timer started in onCreate and cancelled in onDestroy.
     */
    private Timer t;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_with_category);
        decorView = getWindow().getDecorView();
        // Immersive mode is dropped when the user reveals the bars, so this listener puts the
        // hiding flags back whenever the system reports the bars visible.
        decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if(visibility == View.SYSTEM_UI_FLAG_VISIBLE)
                    decorView.setSystemUiVisibility(hideSystemBars());
            }
        });
        myRecyclerView=findViewById(R.id.rvNumbers);
        catname=findViewById(R.id.catname);
        recycler_lv=findViewById(R.id.recycler_lv);
        tvNoStream = findViewById(R.id.tv_noStream);
        pb_loader=findViewById(R.id.pb_loader);
        context = this;
        liveStreamDBHandler = new LiveStreamDBHandler(context);
        // Needs context and the views myRecyclerView, recycler_lv, tvNoStream and pb_loader, all
        // assigned above; calling it earlier would reach null fields.
        setUpDatabaseResults();
        // Updates the clock every 1000 ms, starting 1000 ms after creation, until onDestroy cancels
        // the timer. Until the first tick, the timer view shows whatever the layout sets.
        t = new Timer();
        TextView timer = findViewById(R.id.timer);
        TextView date = findViewById(R.id.date);
        // The date is formatted once here and the timer never touches it, so it keeps the creation
        // day if the screen stays open past midnight.
        DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        Date dated = new Date();
        String startDateStrNewFormat = outputFormat.format(dated);
        date.setText(startDateStrNewFormat);
        t.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own background thread, so only the formatting
                // happens here and the write to the view is posted to the UI thread.
                SimpleDateFormat dateFormat = new SimpleDateFormat(AppConst.TIME_24);
                final String formattedDate = dateFormat.format(new Date());

                MainSerieCategory.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer.setText(formattedDate);
                    }
                });
            }
        }, 1000, 1000);
        Utils.setlistener(findViewById(android.R.id.content).getRootView(),this);
        Utils.settitle(getResources().getString(R.string.series),findViewById(R.id.title));
        search=findViewById(R.id.search);
        edittext=findViewById(R.id.edittext);

        // Reveals the hidden search field, focuses it and asks the window to keep the soft
        // keyboard shown.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                edittext.setVisibility(View.VISIBLE);
                edittext.setFocusableInTouchMode(true);
                edittext.requestFocus();
                if (edittext.requestFocus()) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }

            }
        });

        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query hides the no-results label. The label view is also passed to the
                // adapter's filter with the query, and nothing is filtered until a first non-empty
                // load has created serieAdapter.
                if(edittext.getText().toString().equals("")){findViewById(R.id.tv_noStream).setVisibility(View.GONE);}
                if (serieAdapter != null)
                    serieAdapter.filter(edittext.getText().toString(),findViewById(R.id.tv_noStream));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        SortFn();
    }
    /**
     * Seeds the stored sort code with "0" when none exists, so the popup finds a value, then wires
     * the sort button to open the popup. commit writes synchronously, so the value is stored
     * before this method returns.
     */
    public void SortFn(){
        SharedPreferencesSort = getSharedPreferences("sort", Context.MODE_PRIVATE);
        SharedPreferencesSortEditor = SharedPreferencesSort.edit();
        String sort_string = SharedPreferencesSort.getString("sort", "");
        if(sort_string.equals("")){
            SharedPreferencesSortEditor.putString("sort", "0");
            SharedPreferencesSortEditor.commit();
        }
        findViewById(R.id.sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPopup(MainSerieCategory.this);

            }
        });
    }
    private void setUpDatabaseResults() {
        categoriesList = new ArrayList<>();
        subCategoryList = new ArrayList<>();
        liveStreamDBHandler = new LiveStreamDBHandler(context);
        myRecyclerView.setHasFixedSize(true);
        myRecyclerView.setItemViewCacheSize(50);
        layoutManager = new LinearLayoutManager(context);
        myRecyclerView.setLayoutManager(layoutManager);
        myRecyclerView.setVisibility(View.VISIBLE);

        if (context != null) {
            liveStreamDBHandler = new LiveStreamDBHandler(context);
            // Category rows come from the database, and the two entries built below are added to
            // this list.
            final ArrayList<LiveStreamCategoryIdDBModel> seriesCategory = liveStreamDBHandler.getAllSerieCategoriesHavingParentIdZero();
            ArrayList<LiveStreamCategoryIdDBModel> moviesCategoryFinal = new ArrayList<>();
            LiveStreamCategoryIdDBModel liveStream = new LiveStreamCategoryIdDBModel();
            int lmSize = moviesCategoryFinal.size();
            LiveStreamCategoryIdDBModel liveStream1 = new LiveStreamCategoryIdDBModel();
            liveStream1.setLiveStreamCategoryID("-1");
            liveStream1.setLiveStreamCategoryName(getResources().getString(R.string.favourites));
            // Two extra categories are put in front: "All" with id "0" at index 0 and "Favourites"
            // with id "-1" at index 1. These are the ids the loading methods branch on. If the
            // database returns 4 categories, the list holds 6.
            liveStream.setLiveStreamCategoryID("0");
            liveStream.setLiveStreamCategoryName(getResources().getString(R.string.all));
            seriesCategory.add(0,liveStream);
            seriesCategory.add(1,liveStream1);

            mAdapter = new SerieAdapterNewFlow(seriesCategory, context);

            mAdapter.setOnItemClickListener(this);
            myRecyclerView.setItemAnimator(new DefaultItemAnimator());
            myRecyclerView.setAdapter(mAdapter);

            // Posted so it runs after the list has laid out its first row; focusing that row gives
            // a remote or keyboard a starting point. The size check always passes, since two
            // entries were just added.
            myRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (seriesCategory.size() > 0) {
                        myRecyclerView.getChildAt(0).setFocusable(true);
                        myRecyclerView.getChildAt(0).setFocusableInTouchMode(true);
                        myRecyclerView.getChildAt(0).requestFocus();
                    }
                }
            });

            // After 200 ms the full series cache is loaded with "0", which creates the grid
            // adapter when any series are found. 150 ms later SerieAll starts the server request
            // whose result the adapter reads through channel.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setUpdatabaseResult("0");
                }
            }, 200);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SerieAll();
                }
            }, 350);
        }

    }
    /**
     * Clears all channel and VOD tables and opens ImportStreamsActivity to fetch them again.
     * getChannelVODUpdateStatus returns true, so this is the branch taken.
     */
    private void loadChannelsAndVod() {
        if (context != null) {
            boolean updateStatus = getChannelVODUpdateStatus();
            if (updateStatus) {
                LiveStreamDBHandler liveStreamDBHandler = new LiveStreamDBHandler(context);
                liveStreamDBHandler.makeEmptyAllChannelsVODTablesRecords();
                Intent intentLoadingApiActivity = new Intent(context, ImportStreamsActivity.class);
                startActivity(intentLoadingApiActivity);
            } else {
                if (context != null) {
                    Utils.showToast(context, getResources().getString(R.string.upadating_channels_vod));
                }
            }
        }
    }
    private boolean getChannelVODUpdateStatus() {
        return true;
    }

    /**
     * Flags for sticky immersive mode. Content is laid out behind the status and navigation bars,
     * both bars are hidden, and bars revealed by a swipe hide again by themselves.
     */
    private int hideSystemBars(){
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after the sort popup closes, applies the hiding flags
        // again.
        if(hasFocus)
            decorView.setSystemUiVisibility(hideSystemBars());
    }
    @Override
    public void onItemClick(String finalCategoryId,String name, int listPosition) {
        catname.setText(name);
        FilterUpdatabaseResult(finalCategoryId);
        finalCategoryId.equals("0");
    }
    /**
     * Shows one category from the cache without a database query, except favourites, which are
     * reloaded. Example: with a cache of series whose category ids are "5", "7", "5", id "5"
     * leaves two in channelAvailable, "7" leaves one, and an id with no series shows the
     * no-results label.
     */
    private void FilterUpdatabaseResult(String finalCategoryId) {
        CategoryId = finalCategoryId;
        channelAvailable.clear();
        // An empty category shown before left the no-results label visible; it is hidden here, and
        // an empty category shows it again below.
        tvNoStream.setVisibility(View.GONE);
        if(finalCategoryId.equals("0")){
            channelAvailable.addAll(serieArrayList);
        }
        else{
            // Favourites are not in the cache, so this id goes to the database path and the rest
            // of this method is skipped.
            if(finalCategoryId.equals("-1")){setUpdatabaseResult(finalCategoryId);return;}
            for(int i=0;i<serieArrayList.size();i++){
                if(serieArrayList.get(i).getCategoryId().equals(finalCategoryId)){
                    channelAvailable.add(serieArrayList.get(i));
                }
            }
        }
        // The adapter is notified as soon as the list is refilled, so the grid matches it even
        // when the result turns out empty.
        if (serieAdapter != null)
            serieAdapter.notifyDataSetChanged();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (pbPagingLoader1 != null) {
            pbPagingLoader1.setVisibility(View.GONE);
        }
        if (channelAvailable != null && recycler_lv != null && channelAvailable.size() != 0) {
            // The first non-empty result creates the 5-column grid and the adapter bound to
            // channelAvailable and channel. Later results only notify it, scroll back to the top
            // and focus the first visible cell if one is laid out.
            if (serieAdapter == null) {
                mLayoutManager = new GridLayoutManager(this, 5);
                recycler_lv.setLayoutManager(mLayoutManager);
                serieAdapter = new SerieAdapter(channelAvailable, context,channel);
                recycler_lv.setHasFixedSize(true);
                recycler_lv.setItemViewCacheSize(50);
                recycler_lv.requestFocus();
                recycler_lv.setAdapter(serieAdapter);
            } else {
                serieAdapter.notifyDataSetChanged();
                recycler_lv.requestFocus();
                recycler_lv.scrollToPosition(0);
                recycler_lv.smoothScrollToPosition(0);
                if (recycler_lv.getChildAt(0) != null) {
                    recycler_lv.getChildAt(0).setFocusable(true);
                    recycler_lv.getChildAt(0).setFocusableInTouchMode(true);
                    recycler_lv.getChildAt(0).requestFocus();
                }
            }
        }
        // For an empty result the label is set and shown, and the adapter is notified so that the
        // cells of the earlier category disappear.
        if (channelAvailable.size() == 0) {
            channelAvailable.clear();
            if (serieAdapter != null)
                serieAdapter.notifyDataSetChanged();
            tvNoStream.setText(getResources().getString(R.string.no_fav_vod_found));
            tvNoStream.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Loads from the database. "-1" rebuilds favourites; any other id replaces the cache with that
     * category's series and shows them.
     */
    private void setUpdatabaseResult(String finalCategoryId) {
        CategoryId=finalCategoryId;

        favouriteStreams.clear();
        if (context != null) {
            LiveStreamDBHandler liveStreamDBHandler = new LiveStreamDBHandler(context);
            if (finalCategoryId.equals("-1")) {
                channelAvailable.clear();
                if (serieAdapter != null)
                    serieAdapter.notifyDataSetChanged();
                database = new DatabaseHandler(context);
                // Each favourite is looked up by its stored category and stream id. A favourite
                // with no matching series row is skipped, so the result can be shorter than the
                // favourites table.
                ArrayList<FavouriteDBModel> allFavourites = database.getAllFavourites("serie");
                for (FavouriteDBModel favListItem : allFavourites) {
                    Serie favSerie= liveStreamDBHandler.getSerieStreamFavouriteRow(favListItem.getCategoryID(), String.valueOf(favListItem.getStreamID()));
                    if (favSerie != null) {
                        favouriteStreams.add(favSerie);
                        recycler_lv.requestFocus();
                    }
                }


                // This branch only refreshes an adapter that already exists and leaves the
                // no-results label as it was.
                channelAvailable.addAll(favouriteStreams);

                if (serieAdapter != null)
                    serieAdapter.notifyDataSetChanged();

            } else {
                channelAvailable.clear();
                // Hides the startup loader; this branch is the only place that changes pb_loader.
                pb_loader.setVisibility(View.GONE);
                // This replaces the cache that FilterUpdatabaseResult filters from. A sort save
                // reloads it with "0", then filters the category that was shown.
                serieArrayList = liveStreamDBHandler.getAllSerieStreasWithCategoryId(finalCategoryId);
                channelAvailable.addAll(serieArrayList);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (pbPagingLoader1 != null) {
                    pbPagingLoader1.setVisibility(View.GONE);
                }
                // Same create-or-refresh step as in FilterUpdatabaseResult. At startup, the "0"
                // load is what first creates the grid adapter here.
                if (channelAvailable != null && recycler_lv != null && channelAvailable.size() != 0) {
                    if (serieAdapter == null) {
                        mLayoutManager = new GridLayoutManager(this, 5);
                        recycler_lv.setLayoutManager(mLayoutManager);
                        serieAdapter = new SerieAdapter(channelAvailable, context,channel);
                        recycler_lv.setHasFixedSize(true);
                        recycler_lv.setItemViewCacheSize(50);
                        recycler_lv.requestFocus();
                        recycler_lv.setAdapter(serieAdapter);
                    } else {
                        serieAdapter.notifyDataSetChanged();
                        recycler_lv.requestFocus();
                        recycler_lv.scrollToPosition(0);
                        recycler_lv.smoothScrollToPosition(0);
                        if (recycler_lv.getChildAt(0) != null) {
                            recycler_lv.getChildAt(0).setFocusable(true);
                            recycler_lv.getChildAt(0).setFocusableInTouchMode(true);
                            recycler_lv.getChildAt(0).requestFocus();
                        }
                    }
                }
                if (channelAvailable.size() == 0) {
                    channelAvailable.clear();
                    if (serieAdapter != null)
                        serieAdapter.notifyDataSetChanged();
                    tvNoStream.setText(getResources().getString(R.string.no_fav_vod_found));
                    tvNoStream.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * Requests series info for one category. It reads the stored login, with empty strings when
     * none is stored, builds the service from Utils.retrofitObject and sends the "get_series"
     * action with the category id. No request is sent when that object is null.
     */
    public void SerieByID(String catid) {
        SharedPreferences loginPreferencesAfterLogin = getSharedPreferences("loginPrefIPTV",
                Context.MODE_PRIVATE);
        String username = loginPreferencesAfterLogin.getString(
                "usernameIPTV", "");
        String password = loginPreferencesAfterLogin.getString(
                "passwordIPTV", "");
        Retrofit retrofitObject = Utils.retrofitObject(context);

        if (retrofitObject != null) {
            RetrofitPost service = retrofitObject
                    .create(RetrofitPost.class);

            Call<List<SerieInfo1>> call = service.CategoriesSerieById("application/x-www-form-urlencoded",username,password,catid,"get_series");
            call.enqueue(new Callback<List<SerieInfo1>>() {
                @Override
                public void onResponse(Call<List<SerieInfo1>> call, retrofit2.Response<List<SerieInfo1>> response) {
                    // Retrofit delivers this callback on the main thread, so the list and adapter
                    // can be touched here directly. The shared channel list is replaced in place
                    // because it is the list given to SerieAdapter. An HTTP error has no body and
                    // leaves it empty.
                    channel.clear();if(response.body()!=null){channel.addAll(response.body());}
                    if(serieAdapter!=null){
                        serieAdapter.notifyDataSetChanged();
                    }

                }
                @Override
                public void onFailure(Call<List<SerieInfo1>> call, Throwable t) {
                    // On failure only a log line is written, and channel keeps whatever an earlier
                    // response put there.
                    Log.d("CatergoriesByID==","" + t.toString());
                }
            });
        }
    }
    /**
     * Same request as SerieByID, but without a category id; setUpDatabaseResults calls it once
     * after startup.
     */
    public void SerieAll() {
        SharedPreferences loginPreferencesAfterLogin = getSharedPreferences("loginPrefIPTV",
                Context.MODE_PRIVATE);
        String username = loginPreferencesAfterLogin.getString(
                "usernameIPTV", "");
        String password = loginPreferencesAfterLogin.getString(
                "passwordIPTV", "");
        Retrofit retrofitObject = Utils.retrofitObject(context);

        if (retrofitObject != null) {
            RetrofitPost service = retrofitObject
                    .create(RetrofitPost.class);

            Call<List<SerieInfo1>> call = service.CategoriesSerie("application/x-www-form-urlencoded",username,password,"get_series");
            call.enqueue(new Callback<List<SerieInfo1>>() {
                @Override
                public void onResponse(Call<List<SerieInfo1>> call, retrofit2.Response<List<SerieInfo1>> response) {

                    // Refilled in place for the same reason as in SerieByID; a null body leaves
                    // the list empty.
                    channel.clear();if(response.body()!=null){channel.addAll(response.body());}
                    if(serieAdapter!=null){
                        serieAdapter.notifyDataSetChanged();
                    }

                }
                @Override
                public void onFailure(Call<List<SerieInfo1>> call, Throwable t) {
                    Log.d("CatergoriesByID==","" + t.toString());
                }
            });
        }
    }

    /**
     * Full-screen, focusable popup for picking the sort order. It opens with the button for the
     * stored code checked: "1" last added, "2" A to Z, "3" Z to A, and anything else normal.
     */
    private void showSortPopup(final Activity context) {
        RelativeLayout viewGroup = context.findViewById(R.id.rl_password_prompt);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View layout = layoutInflater.inflate(R.layout.sort_layout, viewGroup);
        changeSortPopUp = new PopupWindow(context);
        changeSortPopUp.setContentView(layout);
        changeSortPopUp.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        changeSortPopUp.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        changeSortPopUp.setFocusable(true);
        changeSortPopUp.setBackgroundDrawable(new BitmapDrawable());

        changeSortPopUp.showAtLocation(layout, Gravity.CENTER, 0, 0);

        final Button savePasswordBT = layout.findViewById(R.id.bt_save_password);
        Button closedBT = layout.findViewById(R.id.bt_close);
        RadioGroup rgRadio = layout.findViewById(R.id.rg_radio);
        RadioButton normal = layout.findViewById(R.id.rb_normal);
        RadioButton last_added = layout.findViewById(R.id.rb_lastadded);
        RadioButton atoz = layout.findViewById(R.id.rb_atoz);
        RadioButton ztoa = layout.findViewById(R.id.rb_ztoa);
        String sort = SharedPreferencesSort.getString("sort", "");
        if (sort.equals("1")) {
            last_added.setChecked(true);
        }
        else if (sort.equals("2")) {
            atoz.setChecked(true);
        } else if (sort.equals("3")) {
            ztoa.setChecked(true);
        } else {
            normal.setChecked(true);
        }


        closedBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSortPopUp.dismiss();
            }
        });

        savePasswordBT.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The choice is matched by the checked button's label against the string
                // resources, not by its id, and a label that matches none of the three stores "0".
                // Each commit finishes before the reload below runs.
                int selectedId=rgRadio.getCheckedRadioButtonId();
                RadioButton selectedSort = layout.findViewById(selectedId);
                if(selectedSort.getText().toString().equals(getResources().getString(R.string.sort_last_added))){
                    SharedPreferencesSortEditor.putString("sort", "1");
                    SharedPreferencesSortEditor.commit();
                }
                else if(selectedSort.getText().toString().equals(getResources().getString(R.string.sort_atoz))){
                    SharedPreferencesSortEditor.putString("sort", "2");
                    SharedPreferencesSortEditor.commit();
                }
                else if(selectedSort.getText().toString().equals(getResources().getString(R.string.sort_ztoa))){
                    SharedPreferencesSortEditor.putString("sort", "3");
                    SharedPreferencesSortEditor.commit();
                }
                else{
                    SharedPreferencesSortEditor.putString("sort", "0");
                    SharedPreferencesSortEditor.commit();
                }
                // Copies the list or grid preference into the shared AppConst.LIVE_FLAG; the
                // editor is created here but nothing is written through it.
                pref = getSharedPreferences("listgridview", MODE_PRIVATE);
                editor = pref.edit();
                AppConst.LIVE_FLAG = pref.getInt("livestream", 0);
                // Copied first because setUpdatabaseResult("0") sets CategoryId to "0". The reload
                // refills the cache from the database and the saved id then filters it: while
                // viewing "7", the cache is rebuilt and "7" is shown again, and "-1" reloads
                // favourites.
                String shownCategoryId = CategoryId;
                setUpdatabaseResult("0");
                FilterUpdatabaseResult(shownCategoryId);
                changeSortPopUp.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the clock task; without it the timer thread would keep posting to this
        // finished activity's views every second.
        super.onDestroy();
        t.cancel();
    }
}
