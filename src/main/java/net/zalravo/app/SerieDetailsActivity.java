/*
 * Shows one series: its details, its seasons and episodes, a trailer button, a favourite toggle
 * and a resume button, and starts a player for the episode the user picks. onCreate binds the
 * views, builds the season adapter and starts the clock timers, and then initialize reads the
 * saved login. With a login it asks SeriePresenter for the series, and without one it opens
 * Mainhome. serieInfo fills the views, turns the episodes JSON into serieList, builds the episode
 * adapter over epilist, and shows the resume button when favs holds a recent record. Each play
 * path writes a recent row through DatabaseHandler, puts the series, episode and record into
 * static Utils fields, and starts a player with a URL built from BASE_URL, the credentials, the
 * episode id and its extension. onDestroy clears context, and the Glide loads and toasts check it.
 */
package net.zalravo.app;

import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.zalravo.app.adaptorr.EpisoteAdaptor;
import net.zalravo.app.adaptorr.SeriesEpisoteSeasonAdapter;
import net.zalravo.app.fragments.BottomSheetEpisoteFragment;
import net.zalravo.app.fragments.BottomSheetFragment;
import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.model.TinyDB;
import net.zalravo.app.model.database.DatabaseHandler;
import net.zalravo.app.model.database.FavouriteDBModel;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.model.pojo.serie.SerieEpi;
import net.zalravo.app.model.pojo.serie.SerieInfo;
import net.zalravo.app.model.pojo.serie.SerieSeason;
import net.zalravo.app.presenter.SeriePresenter;
import net.zalravo.app.view.interfaces.SerieInterface;

/**
 * Serves as the presenter's view and as the listener for both bottom sheets and the episode
 * adapter, so all of their callbacks land in this one object and share its fields.
 */
public class SerieDetailsActivity extends AppCompatActivity implements SerieInterface, BottomSheetEpisoteFragment.CustomInterface, BottomSheetFragment.RecentInterfaceRecent, EpisoteAdaptor.EpisodeAdapterListener {
    private static final String JSON = "";
    ProgressBar tvdetailprogressbar;
    int actionBarHeight;
    /**
     * Recent-watch record for this series from checkRecentSerieList. It is replaced in
     * startViewingDetails and again in serieInfo. The resume paths and
     * showBottomSheetDialogFragment are reached only after a null check.
     */
    FavouriteDBModel favs;
    private SeriePresenter seriePresenter;
    LinearLayout tvPlay, tvAddToFav, youtube;
    ImageView ivMovieImage, ivFavourite, tv_back, like;
    TextView tvMovieName, tvMovieGenere, tvReleaseDate, tvReleaseDateInfo, tvDirector, tvDirectorInfo, tvCastInfo, tvRating, tvMovieInfo, favtext;
    private Context context;
    private LiveStreamDBHandler liveStreamDBHandler;
    private DatabaseHandler database;
    private SharedPreferences loginPreferencesAfterLogin;
    /**
     * Credentials come from the login preferences and the rest from intent extras. userName and
     * userPassword end up in every episode URL, and categoryId is part of the favourite and recent
     * rows.
     */
    private String userName = "", userPassword = "", movieName = "", selectedPlayer = "", streamType = "", containerExtension = "", categoryId = "", num = "", name = "";
    /**
     * Starts at -1 and is replaced by the STREAM_ID extra. The series request is sent only when
     * the value is neither -1 nor 0.
     */
    private int streamId = -1;
    ImageView tvHeaderTitle;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView1;
    private TypedValue tv;
    private View decorView;
    RatingBar ratingbar;
    BottomSheetEpisoteFragment.CustomInterface customInterface;
    EpisoteAdaptor mAdapter;
    BottomSheetFragment.RecentInterfaceRecent recentInterface;
    /**
     * Created once in onCreate over serieList. serieInfo fills that same list in place and
     * notifies this adapter after each season it adds.
     */
    SeriesEpisoteSeasonAdapter SeriesEpiAdapter = null;
    /**
     * Holds one SerieSeason per key of the episodes JSON object, in the order parsing meets them.
     * findseason searches it and the season click reads it.
     */
    List<SerieSeason> serieList = new ArrayList<>();
    /**
     * Episodes of the season on screen. serieInfo swaps in a new list and hands it to mAdapter. A
     * season click then clears and refills that same list object, and the up/down buttons index
     * into it.
     */
    List<SerieEpi> epilist = new ArrayList<>();
    SerieInfo serieInfo;
    /**
     * Loaded from the TinyDB key "Seasons" in onCreate. onEpisodeSelected appends to it and writes
     * the whole list back.
     */
    ArrayList<String> arrayListSeason = new ArrayList<>();
    TinyDB tinydb;
    /**
     * t and clock both write the clock view once a second, and onDestroy cancels both.
     */
    private Timer t;
    private Timer clock;

    /**
     * isTV is compared with 1. Only for 1 does it try the vnd.youtube URI, and it falls back to
     * the web watch URL when no activity handles that URI. Any other result opens
     * FullYoutubeActivity with the id in the "youtupetrailer" extra.
     */
    public void watchYoutubeVideo(Context context, String id) {
        if (isTV() == 1) {
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
            try {
                context.startActivity(appIntent);
            } catch (ActivityNotFoundException ex) {
                context.startActivity(webIntent);
            }
        } else {
            Intent intent = new Intent(context, FullYoutubeActivity.class);
            intent.putExtra("youtupetrailer", id);
            context.startActivity(intent);
        }
    }





    /**
     * The order of steps matters here. setContentView must come before every findViewById. settime
     * needs the date and timer views. The season adapter must exist before initialize, because the
     * series reply in serieInfo notifies SeriesEpiAdapter and reads recyclerView1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decorView = getWindow().getDecorView();

        // When the bars become visible again (the value equals SYSTEM_UI_FLAG_VISIBLE), they are
        // hidden once more with the same flags onWindowFocusChanged uses.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    decorView.setSystemUiVisibility(hideSystemBars());
                }
            }
        });

        setContentView(R.layout.activity_serie_details);


        tinydb = new TinyDB(this);
        // Starts from the list stored in earlier sessions, so onEpisodeSelected appends to it
        // rather than overwriting it.
        arrayListSeason.addAll(tinydb.getListString("Seasons"));
        tvPlay = findViewById(R.id.tv_play);
        tvAddToFav = findViewById(R.id.tv_add_to_fav);
        ivFavourite = findViewById(R.id.iv_favourite);
        tvdetailprogressbar = findViewById(R.id.tv_detail_ProgressBar);
        ivMovieImage = findViewById(R.id.iv_movie_image);
        tvMovieName = findViewById(R.id.tv_movie_name);
        tvMovieGenere = findViewById(R.id.tv_movie_genere);
        tvReleaseDateInfo = findViewById(R.id.tv_release_date_info);
        tvReleaseDate = findViewById(R.id.tv_release_date);
        tvDirectorInfo = findViewById(R.id.tv_director_info);
        tvDirector = findViewById(R.id.tv_director);
        tvCastInfo = findViewById(R.id.tv_cast_info);
        tvRating = findViewById(R.id.tv_rating);
        tvMovieInfo = findViewById(R.id.tv_movie_info);
        tv_back = findViewById(R.id.tv_back);
        like = findViewById(R.id.like);
        ratingbar = findViewById(R.id.ratingbar);
        youtube = findViewById(R.id.youtube);
        favtext = findViewById(R.id.favtext);
        recentInterface = this;
        settime();
        context = this;
        // Only the exact string "true" in AppConst.dev_mode removes the bottom view from the
        // layout.
        if (AppConst.dev_mode.equals("true")) {
            findViewById(R.id.bottom).setVisibility(View.GONE);
        }
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView1 = findViewById(R.id.recycler_view1);
        customInterface = this;
        // The extra arrives as a string and must hold a decimal integer for parseInt to succeed.
        // startViewingDetails parses it again.
        streamId = Integer.parseInt(getIntent().getStringExtra(AppConst.STREAM_ID));
        database = new DatabaseHandler(context);
        favs = database.checkRecentSerieList("" + streamId);
        SeriesEpiAdapter = new SeriesEpisoteSeasonAdapter(this, serieList, favs);

        // A season click shows that season's episodes. The shared episode list is refilled,
        // recyclerView1 gets a fresh one-column layout and mAdapter again, and focus then moves to
        // the first row so D-pad navigation starts there.
        SeriesEpiAdapter.setOnItemClickListener(new SeriesEpisoteSeasonAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                epilist.clear();
                epilist.addAll(serieList.get(position).getEpis());
                mAdapter.notifyDataSetChanged();
                GridLayoutManager gridLayoutManager = new GridLayoutManager(SerieDetailsActivity.this, 1);
                recyclerView1.setLayoutManager(gridLayoutManager);
                recyclerView1.setItemAnimator(new DefaultItemAnimator());
                recyclerView1.setAdapter(mAdapter);
                // post defers the focus step until after the pending layout, when child 0 exists.
                // The size check keeps getChildAt from being called on an empty list.
                recyclerView1.post(new Runnable() {
                    @Override
                    public void run() {
                        if (epilist.size() > 0) {
                            recyclerView1.getChildAt(0).setFocusable(true);
                            recyclerView1.getChildAt(0).setFocusableInTouchMode(true);
                            recyclerView1.getChildAt(0).requestFocus();
                        }
                    }
                });
            }
        });

        // A one-column grid behaves as a vertical list of seasons.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(SeriesEpiAdapter);

        t = new Timer();
        final TextView timer = findViewById(R.id.timer);
        initialize();

        // First runs after 1000 ms, then every 1000 ms on the Timer thread, until onDestroy cancels
        // it. The view is changed only through runOnUiThread.
        t.scheduleAtFixedRate(
                new TimerTask() {
                    public void run() {
                        SimpleDateFormat dateFormat = new SimpleDateFormat(AppConst.TIME_24);
                        final String formattedDate = dateFormat.format(new Date());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timer.setText(formattedDate);
                            }
                        });
                    }
                },
                1000,
                1000);


        // The screen title comes from the "name" extra, the same extra that startViewingDetails
        // stores in name.
        net.zalravo.app.miscelleneious.common.Utils.settitle(getIntent().getStringExtra("name"), findViewById(R.id.title));


        findViewById(R.id.up_sea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.down_sea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // Steps back one episode by moving the adapter's current_pos and passing that episode to
        // the adapter's listener. For example, current_pos 3 gives pos 2 and plays epilist.get(2).
        findViewById(R.id.up_ep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null mAdapter turns into pos -1, so the guard below returns before any field
                // of mAdapter is touched.
                int pos = mAdapter == null ? -1 : mAdapter.current_pos - 1;
                // No previous episode before the first one, nor before the episodes have loaded.
                if (pos < 0 || pos >= epilist.size())
                    return;
                mAdapter.current_pos = mAdapter.current_pos - 1;
                mAdapter.listener.onEpisodeSelected(epilist.get(pos));

            }
        });
        // Steps forward one episode. With current_pos at epilist.size() - 1, pos equals the size
        // and the guard returns, leaving current_pos as it was.
        findViewById(R.id.down_ep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = mAdapter == null ? -1 : mAdapter.current_pos + 1;
                // No next episode after the last one, nor before the episodes have loaded.
                if (pos < 0 || pos >= epilist.size())
                    return;
                mAdapter.current_pos = mAdapter.current_pos + 1;
                mAdapter.listener.onEpisodeSelected(epilist.get(pos));

            }
        });

    }

    /**
     * Writes the current date once with the pattern "dd MMM yyyy", where the month name follows
     * the default locale. It then starts clock, which after 1000 ms and every 1000 ms after
     * formats the time with AppConst.TIME_24 on the Timer thread and posts the text to the UI
     * thread. Last, it passes the root view and this activity to Utils.setlistener.
     */
    public void settime() {
        clock = new Timer();
        final TextView timer = findViewById(R.id.timer);
        TextView date = findViewById(R.id.date);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        java.util.Date dated = new java.util.Date();
        String startDateStrNewFormat = outputFormat.format(dated);
        date.setText(startDateStrNewFormat);
        clock.scheduleAtFixedRate(
                new TimerTask() {
                    public void run() {
                        SimpleDateFormat dateFormat = new SimpleDateFormat(AppConst.TIME_24);
                        final String formattedDate = dateFormat.format(new Date());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timer.setText(formattedDate);
                            }
                        });
                    }
                },
                1000,
                1000);

        net.zalravo.app.miscelleneious.common.Utils.setlistener(findViewById(android.R.id.content).getRootView(), this);

    }


    /**
     * Reads the credentials from the "loginPrefIPTV" preferences, with "" as the default. With
     * both non-empty it starts the details request. An empty value in either, or a null, opens
     * Mainhome instead.
     */
    private void initialize() {
        context = this;
        liveStreamDBHandler = new LiveStreamDBHandler(context);
        database = new DatabaseHandler(context);
        loginPreferencesAfterLogin = getSharedPreferences("loginPrefIPTV", Context.MODE_PRIVATE);
        userName = loginPreferencesAfterLogin.getString("usernameIPTV", "");
        userPassword = loginPreferencesAfterLogin.getString("passwordIPTV", "");
        if (userName != null && userPassword != null) {
            if (!userName.isEmpty() && !userPassword.isEmpty()) {
                startViewingDetails(context, userName, userPassword);
            } else {
                Intent loginIntent = new Intent(this, Mainhome.class);
                startActivity(loginIntent);
            }
        } else {
            Intent loginIntent = new Intent(this, Mainhome.class);
            startActivity(loginIntent);
        }
    }

    /**
     * Stores the intent extras that the favourite and player paths use later and sets the star,
     * icon and label from the favourite table. Only then does it ask the presenter for the series,
     * using this activity as the presenter's view.
     */
    private void startViewingDetails(Context context, String userName, String userPassword) {
        seriePresenter = new SeriePresenter(this, context);
        Intent intetGetIntent = getIntent();
        if (intetGetIntent != null) {
            streamId = Integer.parseInt(intetGetIntent.getStringExtra(AppConst.STREAM_ID));
            favs = database.checkRecentSerieList("" + streamId);
            movieName = intetGetIntent.getStringExtra("movie");
            selectedPlayer = intetGetIntent.getStringExtra("selectedPlayer");
            streamType = intetGetIntent.getStringExtra("streamType");
            containerExtension = intetGetIntent.getStringExtra("containerExtension");
            categoryId = intetGetIntent.getStringExtra("categoryID");
            num = intetGetIntent.getStringExtra("num");
            name = intetGetIntent.getStringExtra("name");
            // Any row for this streamId, categoryId and the "serie" type counts as a favourite.
            // addToFavourite and removeFromFavourite use the same three keys.
            ArrayList<FavouriteDBModel> checkFavourite = database.checkFavourite(streamId, categoryId, "serie");
            if (checkFavourite.size() > 0) {
                like.setImageDrawable(getResources().getDrawable(R.drawable.star));
                ivFavourite.setVisibility(View.VISIBLE);
                favtext.setText(getResources().getString(R.string.remove_from_favourite));
            } else {
                like.setImageDrawable(getResources().getDrawable(R.drawable.empty_star));
                ivFavourite.setVisibility(View.INVISIBLE);
            }
            if (streamId != -1 && streamId != 0)
                seriePresenter.serieinfo(userName, userPassword, streamId);
        }
    }


    @Override
    public void atStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onFailed(String errorMessage) {
        // context is null once the screen is gone, and a failure that comes later is not shown.
        if (context != null)
            Toast.makeText(context, "" + errorMessage, Toast.LENGTH_SHORT).show();

    }

    /**
     * tv_add_to_fav queries the database again and does not read the star, so the stored row
     * decides whether the click adds or removes. The back button closes the screen, and other ids
     * are ignored.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_add_to_fav:
                ArrayList<FavouriteDBModel> checkFavourite = database.checkFavourite(streamId, categoryId, "serie");
                if (checkFavourite.size() > 0)
                    removeFromFavourite();
                else
                    addToFavourite();
                break;
            case R.id.tv_detail_back_btn:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Writes the favourite row, then switches the star, the icon and the label to the favourite
     * state. removeFromFavourite reverses both the row and the views.
     */
    private void addToFavourite() {
        FavouriteDBModel LiveStreamsFavourite = new FavouriteDBModel();
        LiveStreamsFavourite.setCategoryID(categoryId);
        LiveStreamsFavourite.setStreamID(streamId);
        database.addToFavourite(LiveStreamsFavourite, "serie");
        like.setImageDrawable(getResources().getDrawable(R.drawable.star));
        ivFavourite.setVisibility(View.VISIBLE);
        favtext.setText(getResources().getString(R.string.remove_from_favourite));
    }

    private void removeFromFavourite() {
        database.deleteFavourite(streamId, categoryId, "serie");
        like.setImageDrawable(getResources().getDrawable(R.drawable.empty_star));
        ivFavourite.setVisibility(View.INVISIBLE);
        favtext.setText(getResources().getString(R.string.add_to_favourite));

    }



    /**
     * Presenter reply with the loaded series. It fills the detail views, parses the seasons, shows
     * the first season's episodes and then offers resume. Resume comes last because it needs
     * serieList and mAdapter already filled.
     */
    @Override
    public void serieInfo(SerieInfo serieInfo) {

        if (serieInfo != null) {
            this.serieInfo = serieInfo;
            // With no trailer, the trailer button is hidden. The play button is always hidden
            // here; showBottomSheetDialogFragment, which runs at the end, shows it again when a
            // recent episode exists.
            final String youtupetrailer = serieInfo.getInfo().getYoutubeTrailer();

            if (youtupetrailer == null || youtupetrailer.isEmpty()) {
                youtube.setVisibility(View.GONE);
            }
            tvPlay.setVisibility(View.INVISIBLE);
            youtube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    watchYoutubeVideo(context, youtupetrailer);
                }
            });

            final String movieImage = serieInfo.getInfo().getCover();
            String movieDirector = serieInfo.getInfo().getDirector();
            String cast = serieInfo.getInfo().getCast();
            String releaseDate = serieInfo.getInfo().getReleaseDate();
            String rating = serieInfo.getInfo().getRating();
            final String description = serieInfo.getInfo().getPlot();
            String gnere=serieInfo.getInfo().getGenre();
            Float rating5s=serieInfo.getInfo().getRating5based();
            tvdetailprogressbar.setVisibility(View.GONE);

            // The background uses the first backdrop path when the list is non-empty and otherwise
            // the cover. A null context means onDestroy has run, so the load is skipped.
            if (serieInfo.getInfo().getBackdrop_path().size() > 0) {
                if (context != null) {
                    Glide.with(context)
                            .load(serieInfo.getInfo().getBackdrop_path().get(0))
                            .into(tv_back);
                }
            } else {
                if (context != null) {
                    Glide.with(context)
                            .load(movieImage)
                            .into(tv_back);
                }
            }


            if (context != null && movieImage != null && !movieImage.isEmpty() && net.zalravo.app.miscelleneious.common.Utils.isValidContextForGlide(context)) {
                Glide.with(context)
                        .load(movieImage)
                        .placeholder(R.drawable.noposter)
                        .into(ivMovieImage);
            }

            if (context != null) {
                Glide.with(context)
                        .load(movieImage)
                        .placeholder(R.drawable.noposter)
                        .into(ivMovieImage);
            }

            // movieName comes from the "movie" extra, not from the loaded series.
            if (movieName != null)
                tvMovieName.setText(movieName);

            // Null, empty or "n/A" counts as missing. A missing value only blanks the text and
            // leaves the label's visibility unchanged. A real value also makes the label visible.
            if (tvReleaseDateInfo != null && releaseDate != null && !releaseDate.isEmpty() && !releaseDate.equals("n/A") && releaseDate != "n/A") {
                tvReleaseDate.setVisibility(View.VISIBLE);
                tvReleaseDateInfo.setText(releaseDate);
            } else {
                tvReleaseDateInfo.setText("");
            }

            if (tvDirectorInfo != null && movieDirector != null && !movieDirector.isEmpty() && !movieDirector.equals("n/A")) {
                tvDirector.setVisibility(View.VISIBLE);
                tvDirectorInfo.setText(movieDirector);
            } else {
                tvDirectorInfo.setText("");
            }

            // An empty or null cast shows the fixed text "NA", not a blank.
            if (tvCastInfo != null && cast != null && !cast.isEmpty()) {
                tvCastInfo.setText(cast);
            } else {
                tvCastInfo.setText("NA");
            }

            // The raw rating gets "/10" appended, so "8.1" shows as "8.1/10". "n/A" or an empty
            // rating shows nothing.
            if (rating != null && !rating.isEmpty() && !rating.equals("n/A")) {
                tvRating.setText(rating + "/10");
            } else {
                tvRating.setText("");
            }

            if (tvMovieInfo != null && description != null && !description.isEmpty() && !description.equals("n/A")) {
                tvMovieInfo.setText(description);
            }
            if(tvMovieGenere!=null && gnere!=null && !gnere.isEmpty()){
                tvMovieGenere.setVisibility(View.VISIBLE);
                tvMovieGenere.setText(gnere);
            }
            // rating5s is a boxed Float. The null check keeps setRating from unboxing a missing
            // value.
            if(ratingbar!=null && rating5s!=null){
                ratingbar.setVisibility(View.VISIBLE);
                ratingbar.setRating(rating5s);
            }

        }


        // Each entry of the episodes object becomes one season. The key becomes the season name,
        // the running index i becomes the season number starting at 0, and the array is parsed
        // into SerieEpi objects. For example, keys "1" and "2" give seasons named "1" and "2" with
        // numbers 0 and 1.
        try {
            JsonObject jsonObject = serieInfo.getEpisodes();
            Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
            int i = 0;
            for (Map.Entry<String, JsonElement> entry : entrySet) {

                String key = entry.getKey();

                SerieSeason ss=new SerieSeason();
                ss.setSeason(i);
                ss.setNameSeason(key);

                Gson gson = new Gson();
                // The TypeToken carries the generic List<SerieEpi> type to Gson, which a plain
                // class literal cannot express.
                Type listType = new TypeToken<List<SerieEpi>>() {}.getType();
                List<SerieEpi> list= gson.fromJson(jsonObject.get(key).toString(), listType);
                ss.setEpis(list);
                serieList.add(ss);
                i = i + 1;

                // Notifies once per season added, so the season list grows as parsing goes on.
                SeriesEpiAdapter.notifyDataSetChanged();
            }

            // A new list for the first season, which becomes mAdapter's list. With no seasons,
            // get(0) throws, the catch shows a toast, and mAdapter is not created.
            epilist=new ArrayList<>();
            epilist.addAll(serieList.get(0).getEpis());

            database = new DatabaseHandler(context);
            // The recent record is read again just before it is handed to the episode adapter and
            // to the resume check below.
            favs = database.checkRecentSerieList("" + streamId);
            mAdapter= new EpisoteAdaptor(this,epilist,this,favs);
            GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 1);
            recyclerView1.setLayoutManager(gridLayoutManager1);
            recyclerView1.setItemAnimator(new DefaultItemAnimator());
            recyclerView1.setAdapter(mAdapter);

        } catch (Exception e) {

            // Any failure while parsing the seasons or building the episode list ends as a toast
            // with the exception text, unless the screen is already gone (context null).
            if (context != null)
                Toast.makeText(context, "" + e, Toast.LENGTH_SHORT).show();

        }


        // Shows the resume button only when a recent record exists. This runs even if parsing
        // failed.
        if (favs != null) {
            showBottomSheetDialogFragment(favs);
        }
    }

    /**
     * Bottom-sheet callback for a chosen episode. It records the episode as the recent one for
     * this series, picks the player from preferences and starts it. The series, the episode and
     * the record are handed over through static Utils fields, not extras.
     */
    @Override
    public void callbackMethodEpi(SerieEpi epi) {
        Log.e("serieactvity", epi.getId());
        FavouriteDBModel LiveStreamsFavourite = new FavouriteDBModel();
        LiveStreamsFavourite.setCategoryID(categoryId);
        // The episode id becomes the stream id of the recent row and must be a decimal integer
        // string, or parseInt throws NumberFormatException.
        LiveStreamsFavourite.setStreamID(Integer.parseInt(epi.getId()));
        LiveStreamsFavourite.setEpinum(epi.getEpisodeNum());

        // The row is keyed by this series' streamId and carries the episode's season. That lets
        // checkRecentSerieList return it later for the resume button.
        database.addRecentSerie(LiveStreamsFavourite, "serie", streamId, epi.getSeason());

        SharedPreferences settingsPrefs = getSharedPreferences("settingsPrefs", Context.MODE_PRIVATE);
        // The player choice is read from "selectedPlayer" and defaults to the ExoPlayer string;
        // onEpisodeSelected reads "selectedPlayer_SERIE" instead. The VLC choice opens
        // ijkSeriePlayer, and anything else opens SeriePlayer.
        String savedSelectedPlayer =settingsPrefs.getString("selectedPlayer", getResources().getString(R.string.exo_player));

        Intent intent;
        if (savedSelectedPlayer.equals(getResources().getString(R.string.vlc_player))) {
            intent = new Intent(this, ijkSeriePlayer.class);
        } else {
            intent = new Intent(this, SeriePlayer.class);
        }
        // URL shape: BASE_URL/series/userName/userPassword/id.extension. An episode id 1234 with
        // extension mkv ends in "/1234.mkv".
        intent.putExtra("fileVideoPath", AppConst.BASE_URL + "/series/" + userName + "/" + userPassword + "/" + epi.getId() + "." + epi.getContainerExtension());
        // EpisodeNum is the episode number minus one, so episode 1 is sent as 0 and episode 5 as
        // 4.
        intent.putExtra("EpisodeNum", epi.getEpisodeNum()-1);
        net.zalravo.app.miscelleneious.common.Utils.serieInfo = serieInfo;
        net.zalravo.app.miscelleneious.common.Utils.epi = epi;
        net.zalravo.app.miscelleneious.common.Utils.serieInfoFav = LiveStreamsFavourite;
        startActivity(intent);
    }

    /**
     * Flags for sticky immersive mode. The layout ignores the bars, both status and navigation
     * bars are hidden, and a swipe shows them only briefly without clearing the flags.
     */
    private int hideSystemBars() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    /**
     * The flags are applied again each time the window regains focus, for example when a dialog
     * closes or another activity returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            decorView.setSystemUiVisibility(hideSystemBars());
        }
    }

    /**
     * Shows the play button and sets its label to contenu_playing followed by "S", the season,
     * ">EP" and the episode number. Season 2, episode 5 gives "…S2>EP5".
     */
    public void showBottomSheetDialogFragment(FavouriteDBModel favs) {
        tvPlay.setVisibility(View.VISIBLE);
        TextView playtext=findViewById(R.id.playtext);
        playtext.setText(getResources().getString(R.string.contenu_playing)+"S"+favs.getSeason()+">EP"+favs.getEpinum());

    }

    /**
     * Resume handler bound to a view. It finds the recorded season and episode, records them again
     * as recent and opens SeriePlayer, whatever player is preferred, with streamId and categoryId
     * as extras too. finish is called before startActivity, and the start still works because
     * finish only schedules this activity's end.
     */
    public void playvid(View v) {

        // Nothing to resume without a recorded episode or before the seasons have loaded.
        if (favs == null || serieList.isEmpty())
            return;
        // findseason falls back to the last season when no name matches, so a record from a season
        // that no longer exists resumes within the last season.
        SerieSeason serieSeason = findseason(favs.getSeason());
        Log.d("serieactvity ==", serieSeason.getNameSeason());
        SerieEpi epi = findepi(favs.getEpinum(), serieSeason);
        // The recorded episode number matches no episode of that season: nothing to resume.
        if (epi == null)
            return;
        Log.e("serieactvity", epi.getId());
        FavouriteDBModel LiveStreamsFavourite = new FavouriteDBModel();
        LiveStreamsFavourite.setCategoryID(categoryId);
        LiveStreamsFavourite.setStreamID(Integer.parseInt(epi.getId()));
        LiveStreamsFavourite.setEpinum(epi.getEpisodeNum());

        database.addRecentSerie(LiveStreamsFavourite, "serie", streamId, epi.getSeason());
        Intent intent = new Intent(this, SeriePlayer.class);

        intent.putExtra("fileVideoPath", AppConst.BASE_URL + "/series/" + userName + "/" + userPassword + "/" + epi.getId() + "." + epi.getContainerExtension());
        intent.putExtra("streamId", streamId);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("EpisodeNum", epi.getEpisodeNum()-1);

        net.zalravo.app.miscelleneious.common.Utils.serieInfoFav = LiveStreamsFavourite;
        net.zalravo.app.miscelleneious.common.Utils.serieInfo = serieInfo;
        net.zalravo.app.miscelleneious.common.Utils.epi = epi;

        finish();

        startActivity(intent);
    }

    /**
     * Runs the same steps as playvid when the recent bottom sheet asks to play, with the same
     * guards and the same extras.
     */
    @Override
    public void callbackMethodRecent(Boolean isplay) {
        if (favs == null || serieList.isEmpty())
            return;
        SerieSeason serieSeason = findseason(favs.getSeason());
        Log.d("serieactvity ==", serieSeason.getNameSeason());
        SerieEpi epi = findepi(favs.getEpinum(), serieSeason);
        if (epi == null)
            return;
        Log.e("serieactvity", epi.getId());
        FavouriteDBModel LiveStreamsFavourite = new FavouriteDBModel();
        LiveStreamsFavourite.setCategoryID(categoryId);
        LiveStreamsFavourite.setStreamID(Integer.parseInt(epi.getId()));
        LiveStreamsFavourite.setEpinum(epi.getEpisodeNum());

        database.addRecentSerie(LiveStreamsFavourite, "serie", streamId, epi.getSeason());
        Intent intent = new Intent(this, SeriePlayer.class);

        intent.putExtra("fileVideoPath", AppConst.BASE_URL + "/series/" + userName + "/" + userPassword + "/" + epi.getId() + "." + epi.getContainerExtension());
        intent.putExtra("streamId", streamId);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("EpisodeNum", epi.getEpisodeNum()-1);
        net.zalravo.app.miscelleneious.common.Utils.serieInfoFav = LiveStreamsFavourite;
        net.zalravo.app.miscelleneious.common.Utils.serieInfo = serieInfo;
        net.zalravo.app.miscelleneious.common.Utils.epi = epi;
        finish();

        startActivity(intent);

    }

    /**
     * Compares the season name, which is the JSON key, with the number as a string, so 2 matches
     * "2" but not "02". When nothing matches it returns the last season. serieList must not be
     * empty, and both resume paths check that before calling.
     */
    public SerieSeason findseason(int seasonnum) {
        for (int i = 0; i < serieList.size(); i++) {
            if (serieList.get(i).getNameSeason().equals("" + seasonnum)) {
                Log.d("serieactvity =", serieList.get(i).getNameSeason() + " " + seasonnum);
                return serieList.get(i);
            }
        }
        return serieList.get(serieList.size() - 1);
    }

    /**
     * episodeNum is compared with each episode's episode number. Returns null when none matches.
     */
    public SerieEpi findepi(int episodeNum, SerieSeason serieSeason) {
        for (SerieEpi episode : serieSeason.getEpis()) {
            if (episode.getEpisodeNum() == episodeNum) {
                Log.d("serieactvity +", episode.getSeason() + " " + episodeNum + " " + episode.getEpisodeNum() + " ");

                return episode;
            }
        }
        return null;
    }


    /**
     * Returns 5 when Build.MODEL contains "AFT". Otherwise it returns 2 when the UI mode is
     * television, when the device has the television or leanback feature, or when it lacks a
     * touchscreen or telephony. It returns 1 only for a device with a touchscreen and telephony
     * and neither TV feature.
     */
    public int isTV() {

        if (Build.MODEL.contains("AFT")) {
            return 5;
        } else {
            UiModeManager uiModeManager = (UiModeManager) context.getSystemService(UI_MODE_SERVICE);
            if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                return 2;
            } else if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION) && !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
                if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
                    return 2;
                } else {
                    if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            } else {
                return 2;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so later callbacks can tell the screen is gone; the Glide loads and the toasts
        // check it.
        context = null;
        // Both timers are cancelled so their threads stop posting text to the views of a destroyed
        // screen.
        t.cancel();
        clock.cancel();
    }



    /**
     * The episode adapter and the up/down buttons end here. It follows callbackMethodEpi: it
     * writes the same recent row, builds the same URL and EpisodeNum, and fills the same static
     * Utils fields. Unlike callbackMethodEpi, it also appends to the TinyDB "Seasons" list.
     */
    @Override
    public void onEpisodeSelected(SerieEpi epi) {
        FavouriteDBModel LiveStreamsFavourite = new FavouriteDBModel();
        LiveStreamsFavourite.setCategoryID(categoryId);
        LiveStreamsFavourite.setStreamID(Integer.parseInt(epi.getId()));
        LiveStreamsFavourite.setEpinum(epi.getEpisodeNum());

        database.addRecentSerie(LiveStreamsFavourite, "serie", streamId, epi.getSeason());

        SharedPreferences settingsPrefs = getSharedPreferences("settingsPrefs", Context.MODE_PRIVATE);
        String savedSelectedPlayer =settingsPrefs.getString("selectedPlayer_SERIE", getResources().getString(R.string.exo_player));

        Intent intent;
        if (savedSelectedPlayer.equals(getResources().getString(R.string.vlc_player))) {
            intent = new Intent(context, ijkSeriePlayer.class);
        } else {
            intent = new Intent(context, SeriePlayer.class);
        }
        // The entry is the episode id and episode number joined by "_", so id 1234, episode 5
        // stores "1234_5". Nothing here removes entries, so playing the same episode twice stores
        // it twice.
        arrayListSeason.add(Integer.parseInt(epi.getId())+"_"+epi.getEpisodeNum());
        tinydb.putListString("Seasons",arrayListSeason);
        intent.putExtra("fileVideoPath", AppConst.BASE_URL + "/series/" + userName + "/" + userPassword + "/" + epi.getId() + "." + epi.getContainerExtension());
        intent.putExtra("EpisodeNum", epi.getEpisodeNum()-1);
        net.zalravo.app.miscelleneious.common.Utils.serieInfo = serieInfo;
        net.zalravo.app.miscelleneious.common.Utils.epi = epi;
        net.zalravo.app.miscelleneious.common.Utils.serieInfoFav = LiveStreamsFavourite;

        startActivity(intent);
    }
}
