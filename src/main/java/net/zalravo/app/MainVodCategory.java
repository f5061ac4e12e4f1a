/*
 * Shows a movie screen with a category list on one side and a five-column grid of that category's
 * movies on the other, both read from the local stream database. Favourites are resolved from a
 * separate favourites table. Category clicks return through onItemClick, which loads rows and
 * records CategoryId; the sort popup stores a sort code in preferences and reloads the same
 * category. A network request for all movie streams fills channel, which every grid adapter is
 * given and notified about when the response arrives. channelAvailable is the list the grid
 * adapter is built with, so each load clears and refills it in place instead of replacing it.
 */
package net.zalravo.app;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.zalravo.app.adaptorr.VodAdapter;
import net.zalravo.app.adaptorr.VodAdapterNewFlow;
import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.model.database.DatabaseHandler;
import net.zalravo.app.model.database.FavouriteDBModel;
import net.zalravo.app.model.database.LiveStreamCategoryIdDBModel;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.model.database.LiveStreamsDBModel;
import net.zalravo.app.model.pojo.VodInfo;
import net.zalravo.app.model.webrequest.RetrofitPost;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Category rows report clicks back to this activity through the VodAdapterNewFlow.ClickListener
 * callback, onItemClick.
 */
public class MainVodCategory extends AppCompatActivity implements VodAdapterNewFlow.ClickListener {
    private final String selectedItem = "HOME";
    private final boolean condition_true = false;
    /**
     * Stream rows resolved from the favourites table. getFavourites clears and rebuilds it on each
     * call.
     */
    private final ArrayList<LiveStreamsDBModel> favouriteStreams = new ArrayList<>();
    public RecyclerView myRecyclerView;
    public RecyclerView recycler_lv;
    DatabaseHandler database;
    /**
     * Holds the network response of the stream requests. This same list object is handed to each
     * VodAdapter, and it is only cleared and refilled, never reassigned, so a notify after a
     * response updates the grid.
     */
    List<VodInfo> channel = new ArrayList<>();
    ArrayList<LiveStreamCategoryIdDBModel> categoriesList;
    LinearLayoutManager layoutManager;
    TextView catname;
    TextView tvNoStream;
    ProgressBar pb_loader;
    ArrayList<LiveStreamCategoryIdDBModel> subCategoryList;
    private SharedPreferences pref;
    ImageView search;
    EditText edittext;
    /**
     * Set to the last query result in setUpdatabaseResult; that method replaces it rather than
     * filling it.
     */
    ArrayList<LiveStreamsDBModel> movieArrayList = new ArrayList<LiveStreamsDBModel>();
    /**
     * The list the grid adapter is constructed with. Every load refills this object, so
     * notifyDataSetChanged is enough to show new rows once the adapter exists.
     */
    ArrayList<LiveStreamsDBModel> channelAvailable = new ArrayList<>();
    ImageView bacground;
    private ProgressDialog progressDialog;
    /**
     * The category currently shown. It is "" until the first delayed load sets it to "0". The sort
     * save button reloads whatever it holds.
     */
    String CategoryId = "";
    private Context context;
    private LiveStreamDBHandler liveStreamDBHandler;
    private SharedPreferences SharedPreferencesSort;
    private SharedPreferences.Editor SharedPreferencesSortEditor;
    private PopupWindow changeSortPopUp;
    private RecyclerView.LayoutManager mLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private VodAdapter vodAdapter;
    private int actionBarHeight;
    private VodAdapterNewFlow mAdapter;
    private TypedValue tv;
    private SharedPreferences loginPreferencesAfterLogin;
    private TextView clientNameTv;
    private View decorView;
    static ProgressBar pbPagingLoader1;
    private SharedPreferences.Editor editor;
    /**
     * Created in onCreate and cancelled in onDestroy. Its thread drives the clock label.
     */
    private Timer t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_with_category);
        // Kept in a field so the visibility listener and onWindowFocusChanged can hide the bars
        // again on the same view.
        decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // SYSTEM_UI_FLAG_VISIBLE means no flag is set, so this runs only when the bars
                // have fully come back. It hides them again.
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE)
                    decorView.setSystemUiVisibility(hideSystemBars());
            }
        });

        {

            myRecyclerView = findViewById(R.id.rvNumbers);
            catname = findViewById(R.id.catname);
            recycler_lv = findViewById(R.id.recycler_lv);
            tvNoStream = findViewById(R.id.tv_noStream);
            pb_loader = findViewById(R.id.pb_loader);
            // context must be set before setUpDatabaseResults, because that method builds the
            // category list only when context is non-null.
            context = this;
            liveStreamDBHandler = new LiveStreamDBHandler(context);
            // This must run after myRecyclerView and recycler_lv are found, since it sets their
            // layout managers and adapters and posts the first loads.
            setUpDatabaseResults();
            t = new Timer();

            final TextView timer = findViewById(R.id.timer);
            TextView date = findViewById(R.id.date);

            // The date label is written once here. Only the time label below is updated by the
            // timer.
            DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
            Date dated = new Date();
            String startDateStrNewFormat = outputFormat.format(dated);
            date.setText(startDateStrNewFormat);
            // The first tick comes one second after start, then one each second until onDestroy
            // cancels the timer. run() is on the Timer thread, so the label is only set through
            // runOnUiThread.
            t.scheduleAtFixedRate(new TimerTask() {

                // Held in the task so the Runnable posted to the UI thread can read the value
                // formatted on the timer thread.
                String formattedDate;

                @Override
                public void run() {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(AppConst.TIME_24);
                    formattedDate = dateFormat.format(new Date());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer.setText(formattedDate);
                        }
                    });
                }
            }, 1000, 1000);

            Utils.settitle(getResources().getString(R.string.vod), findViewById(R.id.title));

            Utils.setlistener(findViewById(android.R.id.content).getRootView(), MainVodCategory.this);

            search = findViewById(R.id.search);
            edittext = findViewById(R.id.edittext);

            // Opens the search box on demand. It gives the box focus and asks for the soft
            // keyboard.
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edittext.setVisibility(View.VISIBLE);
                    edittext.setFocusableInTouchMode(true);
                    edittext.requestFocus();
                    // requestFocus returns whether the view actually took focus. The keyboard is
                    // forced visible only when it did.
                    if (edittext.requestFocus())
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            });

            edittext.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The no-stream label is hidden before filtering when the box is empty. The
                    // filter is also given that label, so it can show it again when nothing
                    // matches. No filtering happens until the grid adapter exists.
                    if (edittext.getText().toString().equals("")) {
                        findViewById(R.id.tv_noStream).setVisibility(View.GONE);
                    }
                    // Filtering only works on rows the grid adapter already holds. Before the
                    // first non-empty load creates vodAdapter, typing has no effect.
                    if (vodAdapter != null)
                        vodAdapter.filter(edittext.getText().toString(), findViewById(R.id.tv_noStream));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Run last, so the sort preference and the sort button are ready before the user can
            // open the popup.
            SortFn();
        }

    }

    /**
     * On first run no "sort" value exists, so "0" (normal order) is written. showSortPopup then
     * always finds a stored code. The editor is kept in a field because the popup's save button
     * writes through it. commit writes synchronously, before the sort button is wired.
     */
    public void SortFn() {
        SharedPreferencesSort = getSharedPreferences("sort", MODE_PRIVATE);
        SharedPreferencesSortEditor = SharedPreferencesSort.edit();
        String sort_string = SharedPreferencesSort.getString("sort", "");
        if (sort_string.equals("")) {
            SharedPreferencesSortEditor.putString("sort", "0");
            SharedPreferencesSortEditor.commit();
        }
        // The sort button does nothing until this listener is set. After that, each click builds a
        // new popup.
        findViewById(R.id.sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPopup(MainVodCategory.this);
            }
        });
    }

    /**
     * Builds the category list with two fixed rows on top, then schedules two later steps on the
     * main thread. After 200 ms the local grid loads category "0". After 350 ms the network
     * request for all streams starts, so its response usually arrives after the grid adapter
     * exists and can be notified.
     */
    private void setUpDatabaseResults() {
        categoriesList = new ArrayList<LiveStreamCategoryIdDBModel>();
        subCategoryList = new ArrayList<LiveStreamCategoryIdDBModel>();
        liveStreamDBHandler = new LiveStreamDBHandler(context);

        myRecyclerView.setHasFixedSize(true);

        myRecyclerView.setItemViewCacheSize(50);

        mLayoutManager = new LinearLayoutManager(context);
        layoutManager = new LinearLayoutManager(context);
        myRecyclerView.setLayoutManager(layoutManager);

        myRecyclerView.setVisibility(View.VISIBLE);

        if (context != null) {
            liveStreamDBHandler = new LiveStreamDBHandler(context);
            // Only top-level movie categories are shown, the ones whose parent id is zero.
            final ArrayList<LiveStreamCategoryIdDBModel> moviesCategory = liveStreamDBHandler.getAllMovieCategoriesHavingParentIdZero();


            final ArrayList<LiveStreamCategoryIdDBModel> moviesCategoryFinal = new ArrayList<>();
            LiveStreamCategoryIdDBModel liveStream = new LiveStreamCategoryIdDBModel();

            moviesCategoryFinal.size();
            LiveStreamCategoryIdDBModel liveStream1 = new LiveStreamCategoryIdDBModel();


            liveStream1.setLiveStreamCategoryID("-1");
            liveStream1.setLiveStreamCategoryName(getResources().getString(R.string.favourites));


            liveStream.setLiveStreamCategoryID("0");
            liveStream.setLiveStreamCategoryName(getResources().getString(R.string.all));


            // The fixed rows go in at index 0 and then index 1, ahead of the database rows. For
            // example, a query returning [A, B] becomes [All "0", Favourites "-1", A, B].
            moviesCategory.add(0, liveStream);
            moviesCategory.add(1, liveStream1);

            // Clicks on these rows call back into onItemClick with the row's category id, name and
            // position.
            mAdapter = new VodAdapterNewFlow(moviesCategory, context);
            mAdapter.setOnItemClickListener(this);


            myRecyclerView.setItemAnimator(new DefaultItemAnimator());
            myRecyclerView.setItemViewCacheSize(50);
            myRecyclerView.setHasFixedSize(false);
            myRecyclerView.setAdapter(mAdapter);
            // Posted so it runs after the first layout pass, when row views exist. Focus then
            // starts on the "All" row for key and D-pad navigation.
            myRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (moviesCategory.size() > 0) {

                        myRecyclerView.getChildAt(0).setFocusable(true);
                        myRecyclerView.getChildAt(0).setFocusableInTouchMode(true);
                        myRecyclerView.getChildAt(0).requestFocus();
                    }
                }
            });


        }


        // The Handler is created on the main thread, so this runs there. Loading "0" through
        // setUpdatabaseResult also sets CategoryId to "0".
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                setUpdatabaseResult("0");
            }
        }, 200);

        // Runs 150 ms after the local load. The response fills channel and notifies the grid
        // adapter if it exists by then.
        final Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {

                CatergoriesAll();
            }
        }, 350);


    }

    private void loadChannelsAndVod() {
        if (context != null) {
            boolean isChannelVODUpdating = false;
            if (isChannelVODUpdating) {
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

    /**
     * Bars hidden with IMMERSIVE_STICKY come back only briefly after a swipe. The LAYOUT flags
     * keep the content laid out as if the bars were absent, so it does not jump when they appear.
     */
    private int hideSystemBars() {
        return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are applied again each time the window gets focus back.
        if (hasFocus) {
            decorView.setSystemUiVisibility(hideSystemBars());
        }
    }

    /**
     * The header shows the clicked category's name and its local rows are loaded. Only "0" starts
     * the network request for all streams again. For other ids, channel keeps whatever the last
     * response put there.
     */
    @Override
    public void onItemClick(String finalCategoryId, String name, int listPosition) {
        catname.setText(name);
        FilterUpdatabaseResult(finalCategoryId);
        if (finalCategoryId.equals("0"))
            CatergoriesAll();
    }

    /**
     * Local rows for the chosen category are shown here, and CategoryId records it, so a later
     * sort save reloads this same category. For "-1" the work goes to setUpdatabaseResult, which
     * takes the favourites path.
     */
    private void FilterUpdatabaseResult(String finalCategoryId) {
        CategoryId = finalCategoryId;

        channelAvailable.clear();
        if (finalCategoryId.equals("0")) {
            channelAvailable.addAll(movieArrayList);
        } else if (finalCategoryId.equals("-1")) {
            setUpdatabaseResult("-1");
            return;
        } else {
            for (int i = 0; i < movieArrayList.size(); i++) {
                if (movieArrayList.get(i).getCategoryId().equals(finalCategoryId)) {
                    channelAvailable.add(movieArrayList.get(i));
                }
            }

        }

        // From here channelAvailable holds only the database query result for finalCategoryId.
        channelAvailable.clear();
        channelAvailable.addAll(liveStreamDBHandler.getAllLiveStreasWithCategoryId(finalCategoryId, "movie"));

        // The loader and the message are hidden before choosing between showing the grid and
        // showing the empty message.
        pb_loader.setVisibility(View.GONE);
        tvNoStream.setVisibility(View.GONE);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // The first non-empty result creates the five-column grid and its adapter. Later results
        // reuse that adapter, since it was built on this same channelAvailable list.
        if (channelAvailable != null && recycler_lv != null && channelAvailable.size() != 0) {
            if (vodAdapter == null) {
                mLayoutManager = new GridLayoutManager(this, 5);
                recycler_lv.setLayoutManager(mLayoutManager);
                vodAdapter = new VodAdapter(channelAvailable, context, channel);
                recycler_lv.setVisibility(View.VISIBLE);
                recycler_lv.setAdapter(vodAdapter);
                // Posted because the grid's children exist only after the adapter's first layout.
                // The first cell then takes focus.
                recycler_lv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recycler_lv.getChildAt(0) != null) {
                            recycler_lv.getChildAt(0).setFocusable(true);
                            recycler_lv.getChildAt(0).setFocusableInTouchMode(true);

                            recycler_lv.getChildAt(0).requestFocus();

                        }
                    }
                });
            } else {

                recycler_lv.setVisibility(View.VISIBLE);
                vodAdapter.notifyDataSetChanged();
                // Returns the grid to the top for the newly chosen category before trying to focus
                // its first child.
                recycler_lv.scrollToPosition(0);
                recycler_lv.smoothScrollToPosition(0);
                if (recycler_lv.getChildAt(0) != null) {
                    recycler_lv.getChildAt(0).setFocusable(true);
                    recycler_lv.getChildAt(0).setFocusableInTouchMode(true);
                    recycler_lv.getChildAt(0).requestFocus();
                }

            }
        }
        // An empty result still notifies the adapter so it drops the old rows. The grid is then
        // hidden and the favourites "not found" message is shown, for any category.
        if (channelAvailable.size() == 0) {
            channelAvailable.clear();
            if (vodAdapter != null) {
                vodAdapter.notifyDataSetChanged();
            }
            recycler_lv.setVisibility(View.GONE);
            tvNoStream.setText(getResources().getString(R.string.no_fav_vod_found));
            tvNoStream.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Used for the first load, the reload after a sort save, and the favourites row. For "-1" it
     * hands off to getFavourites. For any other id it replaces movieArrayList with the query
     * result and shows it through the same create-or-notify step as FilterUpdatabaseResult, except
     * that it does not scroll back to the top.
     */
    private void setUpdatabaseResult(String finalCategoryId) {
        CategoryId = finalCategoryId;
        if (context != null) {
            LiveStreamDBHandler liveStreamDBHandler = new LiveStreamDBHandler(context);
            if (finalCategoryId.equals("-1")) {

                getFavourites();
            } else {
                channelAvailable.clear();
                // movieArrayList is swapped for the query result. Only its contents are copied
                // into channelAvailable, so the adapter keeps its own list.
                movieArrayList = liveStreamDBHandler.getAllLiveStreasWithCategoryId(finalCategoryId, "movie");
                channelAvailable.addAll(movieArrayList);

                pb_loader.setVisibility(View.GONE);
                tvNoStream.setVisibility(View.GONE);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // The same create-once, then notify, pattern: vodAdapter keeps pointing at
                // channelAvailable.
                if (channelAvailable != null && recycler_lv != null && channelAvailable.size() != 0) {
                    if (vodAdapter == null) {
                        mLayoutManager = new GridLayoutManager(this, 5);
                        recycler_lv.setLayoutManager(mLayoutManager);
                        vodAdapter = new VodAdapter(channelAvailable, context, channel);
                        recycler_lv.setVisibility(View.VISIBLE);
                        recycler_lv.setAdapter(vodAdapter);
                        recycler_lv.post(new Runnable() {
                            @Override
                            public void run() {
                                if (recycler_lv.getChildAt(0) != null) {
                                    recycler_lv.getChildAt(0).setFocusable(true);
                                    recycler_lv.getChildAt(0).setFocusableInTouchMode(true);

                                    recycler_lv.getChildAt(0).requestFocus();

                                }
                            }
                        });
                    } else {

                        recycler_lv.setVisibility(View.VISIBLE);
                        vodAdapter.notifyDataSetChanged();
                        if (recycler_lv.getChildAt(0) != null) {
                            recycler_lv.getChildAt(0).setFocusable(true);
                            recycler_lv.getChildAt(0).setFocusableInTouchMode(true);
                            recycler_lv.getChildAt(0).requestFocus();
                        }

                    }
                }

            }
        }


        // Also reached on the favourites path, so a dialog is dismissed whichever branch ran.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    /**
     * Clears both lists and notifies first, so the grid empties before reloading. Each "vod"
     * favourite is then looked up as a stream row by its category id and stream id. A favourite
     * whose row is not found is skipped. For example, three favourites with one stream no longer
     * in the table show two cells.
     */
    public void getFavourites() {
        favouriteStreams.clear();
        channelAvailable.clear();
        if (vodAdapter != null) {
            channelAvailable.clear();
            vodAdapter.notifyDataSetChanged();
        }
        if (recycler_lv != null) {
            recycler_lv.setItemViewCacheSize(50);
            recycler_lv.setHasFixedSize(false);
            // The grid is given vodAdapter again. If no adapter has been created yet, this leaves
            // the grid without one.
            recycler_lv.setAdapter(vodAdapter);
        }
        if (context != null) {
            database = new DatabaseHandler(context);
            ArrayList<FavouriteDBModel> allFavourites = database.getAllFavourites("vod");
            for (FavouriteDBModel favListItem : allFavourites) {
                LiveStreamDBHandler liveStreamDBHandler = new LiveStreamDBHandler(context);
                LiveStreamsDBModel channel1 = liveStreamDBHandler.getLiveStreamFavouriteRow(favListItem.getCategoryID(), String.valueOf(favListItem.getStreamID()));

                if (channel1 != null) {
                    favouriteStreams.add(channel1);
                }
            }

            // Filled in place, so the existing adapter sees the favourites after the notify below.
            channelAvailable.addAll(favouriteStreams);
            if (vodAdapter != null) {
                vodAdapter.notifyDataSetChanged();
            }
            pb_loader.setVisibility(View.GONE);
            // An empty category shown before may have hidden the grid and shown the message.
            recycler_lv.setVisibility(View.VISIBLE);
            tvNoStream.setVisibility(View.GONE);

            // With no favourites found, the message is shown on top of the now-empty grid instead
            // of hiding it.
            if (tvNoStream != null && favouriteStreams != null && channelAvailable.size() == 0) {
                if (recycler_lv != null) {
                    recycler_lv.setAdapter(vodAdapter);

                }
                tvNoStream.setText(getResources().getString(R.string.no_fav_vod_found));
                tvNoStream.setVisibility(View.VISIBLE);

                recycler_lv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recycler_lv.getChildAt(0) != null) {
                            recycler_lv.getChildAt(0).setFocusable(true);
                            recycler_lv.getChildAt(0).setFocusableInTouchMode(true);
                            recycler_lv.getChildAt(0).requestFocus();

                        }
                    }
                });
            }
        }

    }


    public void CatergoriesByID(String catid) {

        SharedPreferences loginPreferencesAfterLogin = getSharedPreferences("loginPrefIPTV", MODE_PRIVATE);
        String username = loginPreferencesAfterLogin.getString("usernameIPTV", "");
        String password = loginPreferencesAfterLogin.getString("passwordIPTV", "");
        Retrofit retrofit = Utils.retrofitObject(context);
        if (retrofit != null) {
            RetrofitPost service = retrofit.create(RetrofitPost.class);
            Call<List<VodInfo>> call = service.CategoriesVodById("application/x-www-form-urlencoded", username, password, catid, "get_vod_streams");
            call.enqueue(new Callback<List<VodInfo>>() {
                @Override
                public void onResponse(Call<List<VodInfo>> call, Response<List<VodInfo>> response) {
                    channel.clear();
                    if (response.body() != null) {
                        channel.addAll(response.body());
                    }
                    if (vodAdapter != null) {
                        vodAdapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onFailure(Call<List<VodInfo>> call, Throwable t) {
                    Log.d("CatergoriesByID==", "" + t.toString());
                }
            });
        }
    }


    /**
     * Requests every movie stream from the server, with the username and password read from
     * "loginPrefIPTV" (each "" when absent). When Utils gives no Retrofit instance, no request is
     * made and channel stays as it was. enqueue runs the call off the main thread, and Retrofit on
     * Android delivers these callbacks on the main thread, so channel and the adapter are changed
     * there.
     */
    public void CatergoriesAll() {
        SharedPreferences loginPreferencesAfterLogin = getSharedPreferences("loginPrefIPTV", MODE_PRIVATE);
        String username = loginPreferencesAfterLogin.getString("usernameIPTV", "");
        String password = loginPreferencesAfterLogin.getString("passwordIPTV", "");
        Retrofit retrofit = Utils.retrofitObject(context);
        if (retrofit != null) {
            RetrofitPost service = retrofit.create(RetrofitPost.class);
            Call<List<VodInfo>> call = service.CategoriesVod("application/x-www-form-urlencoded", username, password, "get_vod_streams");
            call.enqueue(new Callback<List<VodInfo>>() {
                @Override
                public void onResponse(Call<List<VodInfo>> call, Response<List<VodInfo>> response) {
                    // channel is cleared even when the body is null, for example on an error
                    // status, which leaves it empty.
                    channel.clear();
                    if (response.body() != null) {
                        channel.addAll(response.body());
                    }
                    if (vodAdapter != null) {
                        vodAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<List<VodInfo>> call, Throwable t) {
                    Log.d("CatergoriesByID==", "" + t.toString());
                }
            });
        }
    }

    /**
     * Shows a full-screen popup with four sort choices. The saved code is checked on open, and
     * saving stores the new code and reloads the current category.
     */
    private void showSortPopup(Activity context) {
        RelativeLayout viewGroup = context.findViewById(R.id.rl_password_prompt);
        LayoutInflater layoutInflator = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflator.inflate(R.layout.sort_layout, viewGroup);

        changeSortPopUp = new PopupWindow(context);
        changeSortPopUp.setContentView(layout);
// set height and width of popup
        changeSortPopUp.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        changeSortPopUp.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

// make it focusable
        changeSortPopUp.setFocusable(true);

        changeSortPopUp.setBackgroundDrawable(new BitmapDrawable());
        changeSortPopUp.showAtLocation(layout, Gravity.CENTER, 0, 0);
        Button savePasswordBT = layout.findViewById(R.id.bt_save_password);
        Button closedBT = layout.findViewById(R.id.bt_close);

        final RadioGroup rgRadio = layout.findViewById(R.id.rg_radio);
        RadioButton normal = layout.findViewById(R.id.rb_normal);

        RadioButton last_added = layout.findViewById(R.id.rb_lastadded);
        RadioButton atoz = layout.findViewById(R.id.rb_atoz);
        RadioButton ztoa = layout.findViewById(R.id.rb_ztoa);

        // Stored codes map to buttons as "1" last added, "2" A to Z, "3" Z to A. "0" or any other
        // value checks normal.
        String sort = SharedPreferencesSort.getString("sort", "");
        if (sort.equals("1")) {
            last_added.setChecked(true);
        } else if (sort.equals("2")) {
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

                int selectedId = rgRadio.getCheckedRadioButtonId();
                RadioButton selectedSort = layout.findViewById(selectedId);
                // The choice is found by comparing the checked button's text with string
                // resources, not its id. A label that differs from these strings saves "0". For
                // example, a button whose text equals sort_atoz stores "2".
                if (selectedSort.getText().toString().equals(getResources().getString(R.string.sort_last_added))) {
                    SharedPreferencesSortEditor.putString("sort", "1");
                    SharedPreferencesSortEditor.commit();
                } else if (selectedSort.getText().toString().equals(getResources().getString(R.string.sort_atoz))) {
                    SharedPreferencesSortEditor.putString("sort", "2");
                    SharedPreferencesSortEditor.commit();
                } else if (selectedSort.getText().toString().equals(getResources().getString(R.string.sort_ztoa))) {
                    SharedPreferencesSortEditor.putString("sort", "3");
                    SharedPreferencesSortEditor.commit();
                } else {
                    SharedPreferencesSortEditor.putString("sort", "0");
                    SharedPreferencesSortEditor.commit();
                }
                pref = getSharedPreferences("listgridview", Context.MODE_PRIVATE);
                // for
                // private
                // mode
                editor = pref.edit();
                // LIVE_FLAG is set from the "listgridview" preference "livestream", with 0 when
                // absent.
                AppConst.LIVE_FLAG = pref.getInt("livestream", 0);
                // Reloads the category recorded in CategoryId, so a save while favourites are
                // shown rebuilds favourites. The code is only stored here; this class orders no
                // rows itself.
                setUpdatabaseResult(CategoryId);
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
        super.onDestroy();
        // Stops the clock ticks. Without this the Timer thread keeps running after the activity is
        // destroyed and keeps posting label updates to it.
        t.cancel();
    }
}
