/*
 * Shows the details of one video-on-demand movie and starts its playback. onCreate binds the views
 * and calls initialize, which reads the saved login from shared preferences and either asks
 * VodPresenter for the movie info or opens Mainhome. The presenter answers through vodInfo, which
 * fills the text, rating and images, and changes the play label when a saved position above zero
 * is found. Favourite state is read from DatabaseHandler at load and toggled on click, and both
 * play paths try to record the movie as recent before building the stream URL from BASE_URL, the
 * credentials, the stream id and the container extension. A Timer started in settime updates a
 * clock every second until onDestroy cancels it.
 */
package net.zalravo.app;

import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.zalravo.app.fragments.BottomSheetFragment;
import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.model.callback.VodInfoCallback;
import net.zalravo.app.model.database.DatabaseHandler;
import net.zalravo.app.model.database.FavouriteDBModel;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.presenter.VodPresenter;
import net.zalravo.app.view.interfaces.VodInterface;

/**
 * Class to show Vod details
 */
public class ViewDetailsActivity extends AppCompatActivity implements VodInterface, BottomSheetFragment.RecentInterfaceRecent {

    /**
     * Set to this in onCreate and again in initialize, and nulled in onDestroy; isTV,
     * watchYoutubeVideo, vodInfo and onFailed all read it.
     */
    private Context context;
    ImageView ivMovieImage;
    LinearLayout tvPlay;
    LinearLayout tvAddToFav;
    ImageView ivFavourite;
    ProgressBar tvdetailprogressbar;
    TextView tvMovieInfo;
    TextView tvMovieName;
    TextView tvMovieGenere;
    TextView tvReleaseDateInfo, tvReleaseDate;
    TextView tvDirectorInfo, tvDirector;
    TextView tvRatingLabel, tvRating;
    RatingBar ratingbar;
    String movieImage;
    private String movieName = "";
    /**
     * Stays -1 until the intent's stream id is parsed; -1 and 0 both mean no info request is sent.
     */
    private int streamId = -1;
    private String categoryId = "";
    private String selectedPlayer = "";
    private String streamType = "";
    private String containerExtension = "";
    private String num = "";
    private String name = "";
    private VodPresenter vodPresenter;
    private LiveStreamDBHandler dbHandler;
    private DatabaseHandler database;
    private SharedPreferences loginPreferencesAfterLogin;
    private View decorView;
    private TypedValue tv;
    int actionBarHeight;
    String username, password;
    FavouriteDBModel favs;
    LinearLayout youtube;
    ImageView tv_back;
    BottomSheetFragment.RecentInterfaceRecent recentInterface;
    ImageView like;
    TextView favtext;
    /**
     * Key of category id and stream id built in vodInfo; it stays null until the info arrives,
     * which makes addToRecent a no-op before then.
     */
    FavouriteDBModel LiveStreamsFavourite;
    ImageView tvHeaderTitle;
    /**
     * Created in settime and cancelled in onDestroy, so settime must run before the activity can
     * be destroyed.
     */
    private Timer T;


    /**
     * Only code 1 from isTV (touchscreen with telephony) hands the trailer id to an outside app,
     * first through the vnd.youtube scheme and then through a web watch URL; codes 2 and 5 open
     * FullYoutubeActivity with the id under the extra "youtupetrailer".
     */
    public void watchYoutubeVideo(Context context, String id) {
        if (isTV() == 1) {
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=" + id));
            try {
                context.startActivity(appIntent);
            } catch (ActivityNotFoundException ex) {
                // Reached only when no installed activity handles the vnd.youtube URI.
                context.startActivity(webIntent);
            }
        } else {
            Intent intent = new Intent(context, FullYoutubeActivity.class);
            intent.putExtra("youtupetrailer", id);
            context.startActivity(intent);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decorView = getWindow().getDecorView();
        // Visibility 0 means no UI flags are set, as after the user swipes the bars in, so the
        // immersive flags are applied again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE)
                    decorView.setSystemUiVisibility(hideSystemBars());
            }
        });
        // Views must be bound before initialize, because initialize focuses tvPlay and
        // startViewingDetails sets like, favtext and ivFavourite.
        setContentView(R.layout.activity_view_details);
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
        tvRatingLabel = findViewById(R.id.tv_rating_label);
        ratingbar = findViewById(R.id.ratingbar);
        tvRating = findViewById(R.id.tv_rating);
        tvMovieInfo = findViewById(R.id.tv_movie_info);
        tv_back = findViewById(R.id.tv_back);
        like = findViewById(R.id.like);
        favtext = findViewById(R.id.favtext);
        this.youtube = findViewById(R.id.youtube);
        this.context = this;
        recentInterface = this;
        // initialize runs before settime, so the info request is sent before the clock timer
        // starts.
        initialize();
        settime();
        Utils.settitle(getIntent().getStringExtra("name"),findViewById(R.id.title));
        // AppConst.dev_mode is compared as the string "true"; when it matches, the bottom view is
        // hidden.
        if (AppConst.dev_mode.equals("true")) {

            findViewById(R.id.bottom).setVisibility(View.GONE);

        }
    }

    /**
     * function to initialize database and load saved login details
     */
    private void initialize() {
        context = this;
        dbHandler = new LiveStreamDBHandler(context);
        database = new DatabaseHandler(context);
        // Puts initial focus on the play button when the screen opens.
        tvPlay.requestFocus();
        tvPlay.setFocusable(true);
        loginPreferencesAfterLogin = getSharedPreferences("loginPrefIPTV", Context.MODE_PRIVATE);
        username = loginPreferencesAfterLogin.getString("usernameIPTV", "");
        password = loginPreferencesAfterLogin.getString("passwordIPTV", "");
        // Both values must be non-empty; with an empty password, for example, no request is sent
        // and Mainhome is opened without finishing this activity.
        if (username != null && password != null && !username.isEmpty() && !password.isEmpty()) {
            startViewingDetails(context, username, password);
        } else {
            Intent intent=new Intent(this, Mainhome.class);
            startActivity(intent);
        }
    }

    /**
     * function to get vod Info
     */
    private void startViewingDetails(Context context, String username, String password) {
        vodPresenter = new VodPresenter(this, context);
        Intent intetGetIntent = getIntent();
        if (intetGetIntent != null) {
            // The stream id arrives as a string extra and is parsed, so "42" becomes 42.
            streamId = Integer.parseInt(intetGetIntent.getStringExtra(AppConst.STREAM_ID));
            movieName = intetGetIntent.getStringExtra("movie");
            selectedPlayer = intetGetIntent.getStringExtra("selectedPlayer");
            streamType = intetGetIntent.getStringExtra("streamType");
            containerExtension = intetGetIntent.getStringExtra("containerExtension");
            categoryId = intetGetIntent.getStringExtra("categoryID");
            num = intetGetIntent.getStringExtra("num");
            name = intetGetIntent.getStringExtra("name");

            // A non-empty result for this stream, category and the "vod" type means the movie is
            // already a favourite, which picks the filled star and the remove label.
            ArrayList<FavouriteDBModel> getListFavourites = database.checkFavourite(streamId, categoryId, "vod");

            if (getListFavourites.size() > 0) {
                like.setImageDrawable(getResources().getDrawable(R.drawable.star));
                favtext.setText(getResources().getString(R.string.remove_from_favourite));
                ivFavourite.setVisibility(View.VISIBLE);
            } else {
                like.setImageDrawable(getResources().getDrawable(R.drawable.empty_star));
                ivFavourite.setVisibility(View.INVISIBLE);
                favtext.setText(getResources().getString(R.string.add_to_favourite));
            }


            // The progress bar is hidden only in vodInfo, so for an id of 0 or -1 it stays
            // visible.
            if (streamId != -1 && streamId != 0) {
                vodPresenter.vodInfo(username, password, streamId);
            }
        }
    }

    /**
     * vod info callback
     */
    @Override
    public void vodInfo(VodInfoCallback vodInfoCallback) {
        // A null callback leaves the screen as it is, with the progress bar still shown.
        if (vodInfoCallback != null) {
            movieImage = vodInfoCallback.getInfo().getMovieImage();
            String movieDirector = vodInfoCallback.getInfo().getDirector();
            vodInfoCallback.getInfo().getCast();
            String releaseDate = vodInfoCallback.getInfo().getReleasedate();
            String rating = vodInfoCallback.getInfo().getRating();
            String description = vodInfoCallback.getInfo().getPlot();
            String gnere = vodInfoCallback.getInfo().getGenre();
            final String youtupetrailer = vodInfoCallback.getInfo().getYoutube_trailer();
            ArrayList<String> drop_path = vodInfoCallback.getInfo().getBackdrop_path();

            tvdetailprogressbar.setVisibility(View.GONE);
            // The trailer button is hidden when there is no trailer id, but its click listener
            // below is still attached.
            if (youtupetrailer == null || youtupetrailer.isEmpty()) {
                this.youtube.setVisibility(View.GONE);
            }

            this.youtube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    watchYoutubeVideo(context, youtupetrailer);
                }
            });


            // The poster also fills the background only when there is no backdrop path, so a
            // loaded backdrop is never replaced by the poster.
            if (context != null && movieImage != null && !movieImage.equals("")) {
                Glide.with(this).asBitmap().load(Utils.Generateurl(movieImage)).dontAnimate().into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        ivMovieImage.setImageBitmap(resource);
                        if (drop_path == null || drop_path.size() == 0) {
                            tv_back.setImageBitmap(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
            }
            // Only the first backdrop path is loaded.
            if (drop_path != null && drop_path.size() > 0) {
                if (context != null) {
                    Glide.with(this).asBitmap().load(Utils.Generateurl(drop_path.get(0))).dontAnimate().into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            tv_back.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
                }
            }


            if (movieName != null) {
                tvMovieName.setText(movieName);
            }
            // The value is shown only when it is non-empty and not "n/A"; otherwise it is cleared
            // and the label keeps its layout visibility.
            if (tvReleaseDateInfo != null && releaseDate != null && !releaseDate.isEmpty() && !releaseDate.equals("n/A") && releaseDate != "n/A") {
                tvReleaseDate.setVisibility(View.VISIBLE);
                tvReleaseDateInfo.setText(releaseDate);
            } else {
                tvReleaseDateInfo.setText("");
            }
            // Same rule as the release date: a missing, empty or "n/A" director clears the value.
            if (tvDirectorInfo != null && movieDirector != null && !movieDirector.isEmpty() && !movieDirector.equals("n/A")) {
                tvDirector.setVisibility(View.VISIBLE);
                tvDirectorInfo.setText(movieDirector);
            } else {
                tvDirectorInfo.setText("");
            }
            // The pattern accepts digits with an optional decimal part, so "7" and "7.5" pass and
            // the raw number goes to the rating bar.
            if (tvRatingLabel != null && rating != null && rating.matches("[0-9]+(\\.[0-9]+)?")) {
                tvRating.setVisibility(View.VISIBLE);
                // Only a plain number such as "7.5" fills the stars; "7.5/10", "N/A" or an empty
                // rating hides them.
                ratingbar.setRating(Float.parseFloat(rating));
            } else {
                ratingbar.setVisibility(View.GONE);
                tvRatingLabel.setText("");
            }
            // A missing, empty or "n/A" plot leaves the description text as the layout set it.
            if (tvMovieInfo != null && description != null && !description.isEmpty() && !description.equals("n/A")) {
                tvMovieInfo.setText(description);
            }
            if (tvMovieGenere != null && gnere != null && !gnere.isEmpty()) {
                tvMovieGenere.setVisibility(View.VISIBLE);
                // The genre is shown after the gendre string resource, with nothing put between
                // them.
                tvMovieGenere.setText(getResources().getString(R.string.gendre) + gnere);
            }

            // Look up a saved playback position for this movie


            LiveStreamsFavourite = new FavouriteDBModel();
            // The same category and stream key is used for the recent lookup and for addToRecent,
            // and it is stored in the static Utils.movieInfoFav.
            LiveStreamsFavourite.setCategoryID(categoryId);
            LiveStreamsFavourite.setStreamID(streamId);

            Utils.movieInfoFav = LiveStreamsFavourite;

            FavouriteDBModel fav = database.checkRecent(LiveStreamsFavourite, "vod");

            // A stored position of 0 counts as not started, so only a positive time changes the
            // play label.
            if (fav != null && fav.getCurrenttime() != null && fav.getCurrenttime() > 0) {

                showBottomSheetDialogFragment(favs);


            }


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
     * The date text is set once here and is not updated by the timer, so it keeps the day the
     * screen was created.
     */
    public void settime() {

        T = new Timer();
        TextView timer = findViewById(R.id.timer);

        TextView date = findViewById(R.id.date);
        // The pattern gives the day, a short month name and a four-digit year.
        DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");

        Date dated = new Date();
        String startDateStrNewFormat = outputFormat.format(dated);
        date.setText(startDateStrNewFormat);

        // The first tick comes after 1 s, then one every 1000 ms until onDestroy cancels the timer.
        // Formatting runs on the timer thread, and only setText is posted to the UI thread, where
        // views must be touched.
        T.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                // A new formatter is made on each tick with the AppConst.TIME_24 pattern.
                final SimpleDateFormat sdf = new SimpleDateFormat(AppConst.TIME_24);
                final String formattedDate = sdf.format(new Date());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer.setText(formattedDate);
                    }
                });
            }

        }, 1000, 1000);


        // Passes the root view of the window and this activity to Utils.setlistener.
        Utils.setlistener(findViewById(android.R.id.content).getRootView(), this);
    }


    /**
     * Favourite state is read again from the database on each click rather than kept in a field,
     * so the toggle follows whatever row is stored now.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_add_to_fav:
                ArrayList<FavouriteDBModel> getListFavourites = database.checkFavourite(streamId, categoryId, "vod");
                if (getListFavourites.size() > 0) {
                    removeFromFavourite();
                } else {
                    addToFavourite();
                }
                break;
            case R.id.tv_detail_back_btn:
                finish();
                break;
        }
    }

    /*
     * function to add Movie to favourite list
     * */
    private void addToFavourite() {
        // This local shadows the field of the same name, so adding a favourite does not change the
        // key that addToRecent uses.
        FavouriteDBModel LiveStreamsFavourite = new FavouriteDBModel();
        LiveStreamsFavourite.setCategoryID(categoryId);
        LiveStreamsFavourite.setStreamID(streamId);
        database.addToFavourite(LiveStreamsFavourite, "vod");
        like.setImageDrawable(getResources().getDrawable(R.drawable.star));
        ivFavourite.setVisibility(View.VISIBLE);
        favtext.setText(getResources().getString(R.string.remove_from_favourite));
    }

    /*
     * function to remove Movie from favourite list
     * */
    private void removeFromFavourite() {
        // Rows are matched by stream id, category id and the "vod" type, the same key that
        // checkFavourite uses.
        database.deleteFavourite(streamId, categoryId, "vod");
        like.setImageDrawable(getResources().getDrawable(R.drawable.empty_star));
        ivFavourite.setVisibility(View.INVISIBLE);
        favtext.setText(getResources().getString(R.string.add_to_favourite));
    }

    /**
     * Pressing play before vodInfo has run records nothing, because the key is still null.
     */
    private void addToRecent() {
        if (LiveStreamsFavourite != null) {
            database.addRecent(LiveStreamsFavourite, "vod");
        }
    }

    /*
     * function to play selected movie
     * */
    public void playvid(View view) {


        addToRecent();


        // Only the exact vlc_player string picks ijkVideoPlayer; any other saved value, or none,
        // which defaults to exo_player, opens VideoPlayer.
        SharedPreferences settingsPrefs = getSharedPreferences("settingsPrefs", Context.MODE_PRIVATE);
        String savedSelectedPlayer = settingsPrefs.getString("selectedPlayer_MOVIE", getResources().getString(R.string.exo_player));

        // With BASE_URL B, user u, password p, stream 42 and extension mkv the URL is
        // B/movie/u/p/42.mkv.
        String streamUrl = AppConst.BASE_URL + "/movie/" + username + "/" + password + "/" + streamId + "." + containerExtension;
        Intent intent;
        if (savedSelectedPlayer.equals(getResources().getString(R.string.vlc_player))) {
            intent = new Intent(this, ijkVideoPlayer.class);
        } else {
            intent = new Intent(this, VideoPlayer.class);
        }
        intent.putExtra("fileVideoPath", streamUrl);
        intent.putExtra("movieName", movieName);
        // The stream id is passed as a string extra, not as an int.
        intent.putExtra("streamId", "" + streamId);
        intent.putExtra("categoryId", categoryId);
        // Playing from this button does not autoplay, while callbackMethodRecent sends true.
        intent.putExtra("autoplay", false);
        intent.putExtra("icon", movieImage);
        startActivity(intent);
    }


    /**
     * The layout flags keep content laid out as if the bars were hidden, so it does not jump when
     * they show; sticky immersive hides swiped-in bars again by itself.
     */
    private int hideSystemBars() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applying the flags again each time the window regains focus hides the bars when
        // returning from another window.
        if (hasFocus) {
            decorView.setSystemUiVisibility(hideSystemBars());
        }
    }


    /**
     * Only sets the play label to the contenu_playing string; no sheet is shown and the argument
     * is not read.
     */
    public void showBottomSheetDialogFragment(FavouriteDBModel favs) {
        TextView playtext = findViewById(R.id.playtext);
        playtext.setText(getResources().getString(R.string.contenu_playing));
    }

    // returns 1 for a touchscreen device with telephony, otherwise a TV-type code
    public int isTV() {
        // A model name containing "AFT" returns 5 before any other check.
        if (Build.MODEL.contains("AFT"))
            return 5;
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(UI_MODE_SERVICE);
        // The first matching check wins: TV UI mode, a television or leanback feature, or no
        // touchscreen each give 2; a touchscreen tablet without telephony also falls to the final
        // 2.
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return 2;
        } else if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION) || context.getPackageManager().hasSystemFeature("android.software.leanback")) {
            return 2;
        } else if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
            return 2;
        } else if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void callbackMethodRecent(Boolean isplay) {
        // Always opens VideoPlayer, whatever player is saved, and asks it to autoplay.
        addToRecent();

        // Built the same way as in playvid, so both paths give the same URL for the same movie.
        String streamUrl = AppConst.BASE_URL + "/movie/" + username + "/" + password + "/" + streamId + "." + containerExtension;
        Intent intent = new Intent(this, VideoPlayer.class);
        intent.putExtra("fileVideoPath", streamUrl);
        intent.putExtra("movieName", movieName);
        intent.putExtra("streamId", "" + streamId);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("autoplay", true);
        intent.putExtra("icon", movieImage);
        startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // vodInfo checks context for null before starting image loads, and onFailed before its
        // toast, so a callback arriving after destroy skips them.
        context = null;
        // Cancelling stops further ticks, but a tick already running may still post one last
        // setText.
        T.cancel();
    }


}
