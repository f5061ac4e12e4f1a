/*
 * Shows the stored playlists in a horizontal snapping carousel, refreshes them from a remote
 * service, and logs in with the chosen one. getusers reads playlists through DatabaseManager into
 * users and builds or updates the adapter. Scroll events and delayed posts call
 * setSelectedPlaylist, which turns the scroll offset into the selected index and shows its profile
 * name. A click stores that playlist in AppPref, sets AppConst.BASE_URL and the credentials, and
 * asks the presenter to validate them. The validateLogin callback saves login details and default
 * settings in SharedPreferences, then opens Mainhome or ImportStreamsActivity.
 */
package net.zalravo.app;

import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalravo.app.adaptorr.MyRecyclerViewAdapter2;
import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.model.callback.ValidationIPTVCallback;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.model.pojo.Playlist;
import net.zalravo.app.model.pojo.UserInfo;
import net.zalravo.app.model.pojo.UserSend;
import net.zalravo.app.model.webrequest.RetrofitPost;
import net.zalravo.app.presenter.LoginIPTVPresenter;
import net.zalravo.app.view.AppPref;
import net.zalravo.app.view.DatabaseManager;
import net.zalravo.app.view.interfaces.LoginIPTVInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MainActivity extends AppCompatActivity implements MyRecyclerViewAdapter2.ItemClickListener, LoginIPTVInterface {

    private ProgressDialog progressDialog;
    private Context context;
    /**
     * These three preference files and their editors are assigned only in validateLogin, where
     * they set defaults for an empty allowed format, time format and EPG update mode.
     */
    private SharedPreferences loginPreferencesSharedPref_allowed_format;

    private SharedPreferences loginPreferencesSharedPref_time_format;
    private SharedPreferences loginPreferencesSharedPref_epg_channel_update;

    private SharedPreferences.Editor loginPrefsEditor_fomat;
    private SharedPreferences.Editor loginPrefsEditor_timefomat;
    private SharedPreferences.Editor loginPrefsEditor_epgchannelupdate;

    private LoginIPTVPresenter loginPresenter;
    private LiveStreamDBHandler liveStreamDBHandler;

    RecyclerView recyclerView;
    LinearLayoutManager playlistLayoutManager;
    LinearSnapHelper snapHelper;
    TextView text;

    MyRecyclerViewAdapter2 playlistAdapter;
    /**
     * itemWidth is the carousel item dimension in pixels. firstItemWidth is passed to the adapter
     * so the leading pad can centre the first real item. setSelectedPlaylist divides allPixels by
     * itemWidth to get an index.
     */
    public float itemWidth;   public float firstItemWidth;  public int allPixels, finalWidth;
    private View decorView;

    /**
     * The carousel adapter reads this list. Real playlists sit between a leading and a trailing
     * null, so an index is a real item only from 1 to size - 2.
     */
    ArrayList<Playlist> users = new ArrayList<Playlist>();
    private DatabaseManager databaseManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);





        decorView = getWindow().getDecorView();
        // Re-applies the immersive flags whenever the bars become visible again. This listener is
        // the only place in the class that applies hideSystemBars, so the bars are hidden only
        // after a visibility change.
        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE){
                            decorView.setSystemUiVisibility(hideSystemBars());}
                    }
                });

        setContentView(R.layout.activity_main);

        liveStreamDBHandler = new LiveStreamDBHandler(this);

        LinearLayout gotodevice = findViewById(R.id.gotodevice);

        gotodevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, RegistrationActivity.class);

                startActivity(intent);


            }

        });


        // The application context is used for preferences, toasts, system services and intents.
        // The progress dialog is given the activity itself, because a dialog needs an activity
        // window.
        context = getApplicationContext();
        if (context != null) {
            // This replaces the handler made above with one built on the application context. That
            // happens only when the context is non-null.
            liveStreamDBHandler = new LiveStreamDBHandler(context);
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        // The activity implements LoginIPTVInterface, whose methods below (atStart, onFinish,
        // onFailed, validateLogin) are the presenter's callbacks.
        loginPresenter = new LoginIPTVPresenter(this, this);

        ArrayList<Integer> viewColors = new ArrayList<>();
        viewColors.add(Color.BLUE);
        viewColors.add(Color.YELLOW);
        viewColors.add(Color.MAGENTA);
        viewColors.add(Color.RED);
        viewColors.add(Color.BLACK);


        recyclerView = findViewById(R.id.rvAnimals);
        text = findViewById(R.id.text);

        if(users.size() >= 1){
        text.setText(users.get(1).getProfileName());}
        Button refresh = (Button) findViewById(R.id.refresh);

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Fetches playlists from the remote service. On a successful, non-empty reply the
                // local table is replaced and the carousel reloaded.
                getsevice();

            }

        });

        // Must follow the findViewById calls above: building the carousel uses recyclerView, and
        // the selection it schedules writes to text.
        getusers();

        // isTV returns 1 only for a touchscreen device with telephony, so this branch handles
        // phone-like devices. There the device container turns horizontal with a 20 px bottom
        // margin. All other devices get a 40 px top margin on gotodevice. The margins are raw
        // pixels, set straight on the layout params.
        if (isTV() == 1) {
            LinearLayout linearLayout = findViewById(R.id.gotodeviceview);

            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            ViewGroup.LayoutParams lp = linearLayout.getLayoutParams();

            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlparams = (ViewGroup.MarginLayoutParams) lp;

                mlparams.bottomMargin  = 20;
            }
        } else {

            ViewGroup.LayoutParams lp = gotodevice.getLayoutParams();



            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlparams = (ViewGroup.MarginLayoutParams) lp;
                mlparams.topMargin = 40;
            }
        }

    }

    /**
     * Clearing first makes repeated calls rebuild the list rather than append to it. The adapter
     * is built only once. Later calls just notify it, which relies on the adapter reading this
     * same users list.
     */
    private void getusers(){
        users.clear();
        databaseManager = new DatabaseManager(MainActivity.this);
        // null entries pad both ends of the carousel
        users.add(null);

        users.addAll(databaseManager.readUsers());

        users.add(null);

        databaseManager.close();

        if (playlistAdapter == null) {
            getRecyclerviewPlaylist();
        }else {
            playlistAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void scroll(int type) {
    }

    @Override
    public void onItemClick(View view,  int pos) {
         // call when item is selected!

        int position = playlistAdapter.getSelecteditem();

        // Three cases. If no playlist is stored, the selected one is stored. If its id differs
        // from the stored one, all stream tables are emptied before the new one is stored, so old
        // content is not mixed in. If the ids match, the stored object and its tables are kept.
        Playlist playlist =  AppPref.getInstance(context).getplaylist();
        if(playlist == null){
            playlist = users.get(position);
            AppPref.getInstance(context).setplaylist(playlist);
        }else if (users.get(position).getId() != playlist.getId()) {
            liveStreamDBHandler.makeEmptyAllTablesRecords();
            AppPref.getInstance(context).setplaylist(users.get(position));

            playlist = users.get(position);
        }
        String host = playlist.getHost();
        String username = "";
        String password = "";

        if("0".equals(playlist.getIsXS())){
            AppConst.BASE_URL = getHostname(host);

            try {
                Map<String, String> map = getUrlValues(host);
                password = map.get("password");
                username = map.get("username");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            AppConst.BASE_URL  = host;
            username = playlist.getUsername();
            password = playlist.getPassword();
        }

        // The presenter reports back through atStart, onFinish, onFailed and validateLogin below.
        loginPresenter.validateLogin(username, password);
    }

    @Override
    public void atStart() {
        // The dialog exists only when the application context was non-null in onCreate, hence the
        // guard here and in onFinish.
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void onFinish() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onFailed(String message) {
        Log.d("failderetro", String.valueOf(message));
        if (context != null) {
            // Empty or missing messages are only logged, never shown.
            if (message != null && !message.isEmpty()) {
                Utils.showToast(context, message);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both D-pad keys are consumed, returning true so default focus movement does not also
        // happen. The move is instead a smooth scroll by the snap distance to the neighbouring
        // view, posted 100 ms later. The resulting onScrolled updates allPixels and the selection.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // snap to the next playlist
                    if(playlistAdapter.getSelecteditem() < users.size()) {
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The neighbour index is read when the runnable runs, not when the
                                // key is pressed. findViewByPosition returns null for a view that
                                // is not laid out, so the scroll is skipped at the ends or when
                                // the neighbour is off screen.
                                View targetView = playlistLayoutManager.findViewByPosition(playlistAdapter.getSelecteditem() + 1);
                                if (targetView == null) {
                                    return;
                                }
                                int[] snapDistance = snapHelper.calculateDistanceToFinalSnap(playlistLayoutManager, targetView);
                                recyclerView.smoothScrollBy(snapDistance[0], snapDistance[1]);
                            }
                        }, 100);
                    }

                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // snap to the previous playlist
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // There is no lower-bound check before posting. At index 0 the lookup
                            // asks for -1, finds no view and returns without scrolling.
                            View targetView = playlistLayoutManager.findViewByPosition(playlistAdapter.getSelecteditem() - 1);
                            if (targetView == null) {
                                return;
                            }
                            int[] snapDistance = snapHelper.calculateDistanceToFinalSnap(playlistLayoutManager, targetView);
                            recyclerView.smoothScrollBy(snapDistance[0], snapDistance[1]);
                        }
                    }, 100);
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void validateLogin(ValidationIPTVCallback userResponse, String callfrom) {


        if (progressDialog != null) {
            progressDialog.dismiss();
        }


        // The dialog is dismissed before this guard, so a null response still clears the spinner.
        if (userResponse == null || context == null) {
            return;
        }


        Integer auth = userResponse.getUserLoginInfo().getAuth();

        // Only auth 1 with status exactly "Active" continues to save and navigate. Other statuses
        // show a toast with the status appended. Any other auth value falls through to the
        // callfrom messages below.
        if (auth == 1) {

            String status = userResponse.getUserLoginInfo().getStatus();
            if (status.equals("Active")) {
                String username = userResponse.getUserLoginInfo().getUsername();
                String password = userResponse.getUserLoginInfo().getPassword();
                String serverPort = userResponse.getServerInfo().getPort();
                String serverUrl = userResponse.getServerInfo().getUrl();
                String expDate = userResponse.getUserLoginInfo().getExpDate();
                String isTrial = userResponse.getUserLoginInfo().getIsTrial();
                String activeCons = userResponse.getUserLoginInfo().getActiveCons();
                String createdAt = userResponse.getUserLoginInfo().getCreatedAt();
                String maxConnections = userResponse.getUserLoginInfo().getMaxConnections();

                List<String> allowedFormatList = userResponse.getUserLoginInfo().getAllowedOutputFormats();
                if (allowedFormatList.size() != 0) {
                    String allowedFomat = allowedFormatList.get(0);
                }
                //Save Login details
                SharedPreferences sharedPreferencesLogin = context.getSharedPreferences("loginPrefIPTV", Context.MODE_PRIVATE);
                SharedPreferences.Editor loginEditor = sharedPreferencesLogin.edit();
                loginEditor.putString("usernameIPTV", username);
                loginEditor.putString("passwordIPTV", password);
                // The stored allowedFormat comes from AppConst.ALLOWED_FORMAT, not from the
                // response's format list. commit writes synchronously, so the values are on disk
                // before the next activity starts.
                loginEditor.putString("allowedFormat", AppConst.ALLOWED_FORMAT);
                loginEditor.putString("serverPort", serverPort);
                loginEditor.putString("serverUrl", serverUrl);
                loginEditor.putString("expDate", expDate);
                loginEditor.putString("isTrial", isTrial);
                loginEditor.putString("activeCons", activeCons);
                loginEditor.putString("createdAt", createdAt);
                loginEditor.putString("maxConnections", maxConnections);
                loginEditor.commit();


                //Initialise format preferences with defaults
                loginPreferencesSharedPref_allowed_format = context.getSharedPreferences("allowedFormat", Context.MODE_PRIVATE);
                loginPreferencesSharedPref_time_format = context.getSharedPreferences("timeFormat", Context.MODE_PRIVATE);
                loginPreferencesSharedPref_epg_channel_update = context.getSharedPreferences("epgchannelupdate", Context.MODE_PRIVATE);

                loginPrefsEditor_fomat = loginPreferencesSharedPref_allowed_format.edit();
                loginPrefsEditor_timefomat = loginPreferencesSharedPref_time_format.edit();
                loginPrefsEditor_epgchannelupdate = loginPreferencesSharedPref_epg_channel_update.edit();

                // Each default is written only when its key is absent or empty, so a value chosen
                // earlier is kept. The defaults are "ts" for the format, "HH:mm" for the time
                // format and "withepg" for EPG updates.
                String allowedFomatVal = loginPreferencesSharedPref_allowed_format.getString("allowedFormat", "");
                if (allowedFomatVal != null && allowedFomatVal.equals("")) {
                    loginPrefsEditor_fomat.putString("allowedFormat", "ts");
                    loginPrefsEditor_fomat.commit();
                }

                String timeFomatVal = loginPreferencesSharedPref_time_format.getString("timeFormat", "");
                if (timeFomatVal != null && timeFomatVal.equals("")) {
                    loginPrefsEditor_timefomat.putString("timeFormat", "HH:mm");
                    loginPrefsEditor_timefomat.commit();

                }
                // TIME_24 is read from a separate "settingsPrefs" file, not the "timeFormat" file
                // defaulted just above. It keeps its current value when that key is absent.
                AppConst.TIME_24 = context.getSharedPreferences("settingsPrefs", Context.MODE_PRIVATE).getString("timeFormat", AppConst.TIME_24);

                String epgchannelupdateVal = loginPreferencesSharedPref_epg_channel_update.getString("epgchannelupdate", "");
                if (epgchannelupdateVal != null && epgchannelupdateVal.equals("")) {
                    loginPrefsEditor_epgchannelupdate.putString("epgchannelupdate", "withepg");
                    loginPrefsEditor_epgchannelupdate.commit();

                }


                if (context != null) {
                    // If channels are already stored, the activity goes straight to Mainhome.
                    // Otherwise it goes to ImportStreamsActivity to load them. The launching
                    // intent's "expired" extra, which may be null, is forwarded either way. finish
                    // drops this activity from the back stack, and return prevents the second
                    // start.
                    if (liveStreamDBHandler != null && liveStreamDBHandler.getAvailableChannelsCount() > 0) {
                        Intent intent = new Intent(context, Mainhome.class);
                        String expired = getIntent().getStringExtra("expired");
                        intent.putExtra("expired", expired);
                        startActivity(intent);
                        finish();
                        return;
                    }
                }

                if (context != null) {
                    Intent intent = new Intent(context, ImportStreamsActivity.class);// make action for another activity(next activity)
                    String expired = getIntent().getStringExtra("expired");
                    intent.putExtra("expired", expired);
                    startActivity(intent);
                    finish();
                }

            } else {
                Toast.makeText(context, context.getResources().getString(R.string.invalid_status)+status, Toast.LENGTH_SHORT).show();
            }


        } else {
            if (context != null) {

                // Which toast appears, if any, depends on callfrom. For getIPTVDetails,
                // LoginActivity is also opened without finishing this activity.
                if (callfrom == "activatihttp://server.example:25461\tonCode") {
                    Toast.makeText(context, context.getResources().getString(R.string.invalid_activation_code), Toast.LENGTH_SHORT).show();
                }
                if (callfrom == "getIPTVDetails") {
                    Toast.makeText(context, context.getResources().getString(R.string.invalid_details), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
        }
    }

    /**
     * Splits the query after the first '?' into name/value pairs and URL-decodes each value as
     * UTF-8. Example: "...?username=a&password=b%40c" gives {username=a, password=b@c}. With no
     * '?' the map is empty. A repeated name keeps its last value. A value runs from the first '='
     * to the end of its pair ("p=a=b" gives a=b); a pair without '=' has an empty value.
     */
    public Map<String, String> getUrlValues(String url) throws UnsupportedEncodingException {
        int i=url.indexOf("?");
        Map<String, String> paramsMap= new HashMap<String, String>();
        //continue if indexOf didn't fail
        if (i > -1) {
            String[] params = url.substring(url.indexOf("?")+1).split("&");
            for(String param :params )
            {
                // The name is the text before the first '=', so "=x" gives an empty name.
                // URLDecoder also turns '+' into a space. A malformed % escape makes it throw
                // IllegalArgumentException, which is not caught here.
                String name  = param.split("=")[0];
                String value = param.contains("=") ? param.substring(param.indexOf("=") + 1) : "";

                String decoded = URLDecoder.decode(value, "UTF-8");

                paramsMap.put(name, decoded);

            }
        }
        return paramsMap;

    }

    public String getHostname(String urlsr) {
        URL url = null;
        try {
            url = new URL(urlsr);
            String port = "";
            if(url.getPort()>-1){
                port = ":"+url.getPort();
            }
            return url.getProtocol()+"://"+url.getHost()+port;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }


        return urlsr;
    }

    public void getRecyclerviewPlaylist() {

        // Runs the first selection 300 ms later, after the adapter set below has had time to lay
        // out. Until then setSelectedPlaylist would have no adapter to update.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playlistAdapter != null) {
                    setSelectedPlaylist();
                }
            }
        }, 300);


        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        itemWidth = getResources().getDimension(R.dimen.item_dob_width);
        // A pad of this width centres the first real item. Example: a 1080 px screen and 300 px
        // items give (1080 - 300) / 2 = 390 px.
        firstItemWidth = (displaymetrics.widthPixels - itemWidth) / 2;
        allPixels = 0;

        playlistLayoutManager = new LinearLayoutManager(this);
        playlistLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(playlistLayoutManager);
        snapHelper = new LinearSnapHelper();
        // The snap helper centres the nearest item when a fling ends. onKeyDown uses it to compute
        // exact scroll distances.
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {
                // allPixels is the running horizontal scroll offset. It is summed from dx
                // alone and reset only when the adapter is first built.
                allPixels += dx;
                // Posting defers the selection update until the current scroll frame has been
                // handled.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playlistAdapter != null) {
                            setSelectedPlaylist();
                        }
                    }
                });
            }
        });


        // The adapter is created after the layout manager, snap helper and scroll listener are in
        // place, so the first scroll is already tracked.
        playlistAdapter = new MyRecyclerViewAdapter2(users, (int) firstItemWidth, this);
        playlistAdapter.setClickListener(this);
        recyclerView.setAdapter(playlistAdapter);
    }

    private void setSelectedPlaylist() {

        // The +1 skips the null pad at index 0. Example: with itemWidth 300 and 620 px
        // scrolled, round(620 / 300) = 2, so item 3 is selected and its profile name is shown.
        // With no playlist stored, index 1 is the closing pad and no name is shown.
        int expectedPosition = Math.round(allPixels / itemWidth);

        int selectedPosition = expectedPosition + 1;
        // The adapter keeps this index. onItemClick and onKeyDown read it back through
        // getSelecteditem.
        playlistAdapter.setSelecteditem(selectedPosition);
        text.setText(users.get(selectedPosition) != null ? users.get(selectedPosition).getProfileName() : "");


    }


    // This snippet hides the system bars.
    private int hideSystemBars() {
        // The layout flags keep content laid out as if the bars were hidden, so it does not resize
        // when they show. IMMERSIVE_STICKY lets a swipe reveal the bars briefly before they hide
        // again on their own.
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void getsevice(){

        // With no Retrofit instance nothing is sent. versionName stays "" if the package lookup
        // fails.
        Retrofit retrofit = Utils.retrofitObjectWHMCS();
        if (retrofit != null) {
            RetrofitPost service = retrofit.create(RetrofitPost.class);

            String versionName = "";
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                 versionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Log.d("UserSend", versionName.toString());

            // The second field is the first three bytes of the id as a decimal number. Example:
            // "00:1A:2B:..." becomes "001A2B", which is 26 * 256 + 43 = 6699. The substring needs
            // at least six hex digits once colons are removed. The second getMacAddr call returns
            // the value cached by the first.
            UserSend usersend = new UserSend(getMacAddr(),""+hexToDecimal(getMacAddr().replaceAll(":", "").substring(0, 6)),isTV(),versionName);
            Call<UserInfo> call = service.getuserinfo("application/json", usersend);
            call.enqueue(new Callback<UserInfo>() {
                @Override
                public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                    Log.d("UserSend", response.body().toString());
                    // Only status 1 with at least one playlist replaces the stored data. Any other
                    // reply leaves the current list and carousel unchanged. Retrofit on Android
                    // delivers this callback on the main thread, which lets getusers touch views.
                    if (response.body().getStatus() == 1) {
                        if (response.body().getPlaylist().size() > 0) {

                            databaseManager = new DatabaseManager(context);
                            databaseManager.remove();
                            databaseManager.insertScore(response.body());
                            Log.d("UserSend", response.body().getPlaylist().get(0).toString());

                            databaseManager.insertusers(response.body().getPlaylist());
                            databaseManager.close();
                            getusers();

                        }
                    }

                }
                @Override

                public void onFailure(Call<UserInfo> call, Throwable t) {
                    // A failed request is only logged, and the user sees nothing.
                    Log.e("reto_error", t.getMessage());
                }
            });


        }



    }

    public  String getMacAddr() {
        // getPreferences is this activity's own preference file. Once any non-empty id is cached
        // under "mac", it is returned on every later call.
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
         SharedPreferences.Editor editor = sharedPref.edit();
        String mac = sharedPref.getString("mac", "");

        if(!mac.equals("")){
            return mac;
        }

         try {
             List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

             for (NetworkInterface nif : all) {
                 // Only the interface named wlan0 is used. If none exists, the loop ends and the
                 // Android ID fallback below is used.
                 if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                 byte[] macBytes = nif.getHardwareAddress();
                 if (macBytes == null) {
                    return getmac();
                 }

                 StringBuilder res1 = new StringBuilder();
                 for (byte b : macBytes) {
                  // Each byte becomes two uppercase hex digits and a colon. The trailing colon is
                  // removed below, so {0x00, 0x1A} gives "00:1A".
                  res1.append(String.format("%02X:",b));
                 }

                 if (res1.length() > 0) {
                 res1.deleteCharAt(res1.length() - 1);
                 }
                 editor.putString("mac",res1.toString());
                editor.apply();
                return res1.toString();
             }
         } catch (Exception ex) {
             // Any exception during the interface scan also falls back to the Android ID.
             return getmac();
         }
        return getmac();
    }

    public String getmac(){

        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        // derive a MAC-like id from the Android ID
        String s = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String macc = "";
        // Groups the ID two characters at a time. Example: "ab12cd" becomes "ab:12:cd". The loop
        // assumes an even length. The result is cached under "mac" too, so later getMacAddr calls
        // return it.
        for (int i = 0; i < s.length(); i+=2) {
            macc += s.substring(i, i + 2) + ":";
        }
        if (macc.length() > 0) {
            macc = macc.substring(0, macc.length() - 1);
        }
        editor.putString("mac",macc.toString());
        editor.apply();
        return macc;

    }

    public  int isTV() {
        // The model check comes first, so a model containing "AFT" returns 5 even when it also
        // reports television mode. Otherwise it returns 1 only for a touchscreen with telephony,
        // and 2 in every other case. It reads the context field, so it must run after onCreate
        // sets it.
        if (Build.MODEL.contains("AFT")) {
                return 5;
            }
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
           return 2;
        } else if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION)
                || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            return 2;
        } else if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return 2;
        }

    }

    /**
     * Builds the value digit by digit as num = 16 * num + digit, after uppercasing. Example: "1A"
     * gives 16 * 1 + 10 = 26. A character outside 0-9 and A-F has index -1 and is added as -1
     * without error. More than 16 digits overflows the long.
     */
    public static Long hexToDecimal(String hexnum)
    {
        String hstring = "0123456789ABCDEF";
        hexnum=hexnum.toUpperCase();
        Long num = 0L;
        for (int i = 0; i < hexnum.length(); i++) {
            char ch = hexnum.charAt(i);
            int n = hstring.indexOf(ch);
            num = 16 * num + n;
        }
        return num;
    }


}
