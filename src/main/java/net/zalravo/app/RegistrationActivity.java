/*
 * Shows a device identifier and a numeric password that a user enters on a web portal to upload a
 * playlist, along with a QR code of the same login link and a status banner. onCreate either takes
 * the subscription status from the launching intent or asks the server through getsevice, and both
 * paths end in initexpired, which picks the status image and message. getMacAddr supplies the
 * identifier, caching it in this activity's preferences and falling back to getmac when no wlan0
 * hardware address is available. hexToDecimal turns the identifier's first six hex digits into the
 * password, and isTV classifies the device for the server request.
 */
package net.zalravo.app;

import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.WriterException;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.model.pojo.UserInfo;
import net.zalravo.app.model.pojo.UserSend;
import net.zalravo.app.model.webrequest.RetrofitPost;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RegistrationActivity extends AppCompatActivity {
    TextView macadress;
    TextView password;
    ImageView statusimg;
    TextView expired;
    ImageView qrcode;
    /**
     * Whether the account has at least one playlist, which chooses between the two activated
     * messages in initexpired; it comes from the "hasplay" extra or the server reply and is false
     * otherwise.
     */
    boolean hasplaylist=false;
    /**
     * Parses a hex string by multiplying the running total by 16 and adding each character's digit
     * value; input is uppercased first, so case does not matter. Callers pass the first six hex
     * digits of the identifier, so results run from 0 to 16777215: "001A2B" gives 1*4096 + 10*256
     * + 2*16 + 11 = 6699.
     */
    public static Long hexToDecimal(String hexnum) {
        String hstring = "0123456789ABCDEF";
        String s = hexnum.toUpperCase();
        Long num = 0L;

        int i, n;
        char ch;
        for(i = 0; i < s.length(); i++) {
            ch = s.charAt(i);
            n = hstring.indexOf(ch);
            num = 16 * num + n;
        }
        return num;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        macadress=(TextView)findViewById(R.id.macadress);
        password=(TextView)findViewById(R.id.password);
        statusimg=(ImageView)findViewById(R.id.status);
        expired=(TextView)findViewById(R.id.expired);
        qrcode=(ImageView)findViewById(R.id.qrcode);
        // A launching intent that already carries the status skips the network call; otherwise the
        // status arrives later through getsevice's callback. "hasplay" is read before initexpired
        // because that method branches on it.
        if(getIntent().hasExtra("expired")) {
            hasplaylist=getIntent().getExtras().getBoolean("hasplay");
            initexpired(getIntent().getExtras().getInt("expired"));
        }else{
            getsevice();
        }

        TextView link=(TextView)findViewById(R.id.link);
        link.setText("portal.example");
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This is the same link the QR code encodes, with the identifier and its
                    // derived password as query parameters. substring needs at least six
                    // characters left after the colons are removed.
                    String url="https://portal.example/login?mac="+getMacAddr()+"&password="+hexToDecimal(getMacAddr().replaceAll(":","").substring(0,6));
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(RegistrationActivity.this, "No Application match to Open", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh relaunches SplashScreen and finishes this activity instead of
                // re-querying the status here.
                startActivity(new Intent(RegistrationActivity.this,SplashScreen.class));
                finish();
            }
        });

        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the password or the identifier copies its displayed text.
                setClipboard(password.getText().toString());
                Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.textcopied), Toast.LENGTH_SHORT).show();
            }
        });
        macadress.setText(getMacAddr());
        // The password shown is the decimal value of the identifier's first six hex digits, so
        // 00:1A:2B:... shows 6699.
        password.setText(hexToDecimal(getMacAddr().replaceAll(":","").substring(0,6))+"");
        macadress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClipboard(macadress.getText().toString());
                Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.textcopied), Toast.LENGTH_SHORT).show();
            }
        });
        String url="https://portal.example/login?mac="+getMacAddr()+"&password="+hexToDecimal(getMacAddr().replaceAll(":","").substring(0,6))+"";
        // Encodes the login link as a 1200-pixel QR bitmap; if encoding fails, the image stays
        // empty and only a log line is written.
        QRGEncoder qrgEncoder = new QRGEncoder(url, null, QRGContents.Type.TEXT, 1200);
        try {
            // Getting QR-Code as Bitmap
            Bitmap bitmap = qrgEncoder.encodeAsBitmap();
            // Setting Bitmap to ImageView
            qrcode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            Log.v("TAG", e.toString());
        }
    }
    /**
     * Returns the cached identifier when there is one, so the value stays fixed across launches.
     * Otherwise it formats the hardware address of the interface named wlan0 as uppercase
     * colon-separated hex, caches it and returns it. A wlan0 without an address, no wlan0 at all,
     * or any exception falls through to getmac.
     */
    public String getMacAddr() {
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String mac=sharedPref.getString("mac","");
        if(!mac.equals("")){
            return mac;
        }
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return getmac();
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X pads each byte to two uppercase digits and prints negative bytes as
                    // unsigned, so bytes 0x00 and 0x1A become "00:1A:" and -1 becomes "FF:".
                    res1.append(String.format("%02X:",b));
                }

                if (res1.length() > 0) {
                    // Drops the trailing colon the loop leaves behind.
                    res1.deleteCharAt(res1.length() - 1);
                }
                editor.putString("mac", res1.toString());
                editor.apply();
                return res1.toString();
            }
        } catch (Exception ex) {
            return getmac();
        }
        return getmac();
    }
    /**
     * Builds the fallback identifier from the secure android_id setting by grouping its characters
     * in pairs joined with colons, so "a1b2c3d4" becomes "a1:b2:c3:d4". It is stored under the
     * same "mac" key as getMacAddr, so later calls return it from the cache.
     */
    public String getmac(){
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String s = Settings.Secure.getString(getContentResolver(), "android_id");
        String macc = "";
        for(int i = 0; i < s.length(); i += 2) {
            macc += s.substring(i, (i + 2));
            macc += ":";
        }
        if (macc.length() > 0) {
            macc=macc.substring(0, macc.length() - (1));
        }
        editor.putString("mac", macc.toString());
        editor.apply();
        return macc;
    }
    private void setClipboard( String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
    }
    /**
     * Requests the account status from the server, and sends nothing when
     * Utils.retrofitObjectWHMCS returns null. The body carries the identifier, its derived
     * password, the isTV code and the app version name, which is empty if the package lookup
     * fails. The reply is handled asynchronously in the Retrofit callback.
     */
    public void getsevice(){

        Retrofit retrofitObject = Utils.retrofitObjectWHMCS();
        if (retrofitObject != null) {
            RetrofitPost service = retrofitObject.create(RetrofitPost.class);
            String version="";
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Log.d("UserSend",version.toString());
            Call<UserInfo> call = service.getuserinfo("application/json", new UserSend(getMacAddr(),hexToDecimal(getMacAddr().replaceAll(":","").substring(0,6))+"",isTV(),version));
            call.enqueue(new Callback<UserInfo>() {
                @Override
                public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                    // initexpired runs before hasplaylist is updated from this reply, so the
                    // message it picks uses the value held before the reply; a null playlist
                    // leaves the flag unchanged.
                    initexpired(response.body().getStatus());
                    if(response.body().getPlaylist() !=null) {
                        hasplaylist = response.body().getPlaylist().size() > 0;
                    }
                }

                @Override
                public void onFailure(Call<UserInfo> call, Throwable t) {
                    // initexpired is not called on failure, so no status image or message is set.
                    Log.e("reto_error",t.getMessage());
                }
            });
        }
    }
    /**
     * Maps a status code to an image and an HTML message: 1 means activated, with the text
     * depending on hasplaylist; 0 means free; -1 means the trial expired. Any other code changes
     * neither image nor text, yet the message view is still made visible.
     */
    public void initexpired(int status){
        String expiredstr="<p style=\"text-align: center;\">Use the following TV MAC address and password to upload your playlist at <span style=\"color: red;\">portal.example</span></p>";
        String activatestr="<p style=\"text-align: center;\">There is no playlist uploaded fot your TV.</p>\n<p style=\"text-align: center;\">Use the following TV MAC address and password to upload your playlist at <span style=\"color: red;\">portal.example</span></p> ";
        String activatestr2="<p style=\"text-align: center;\">Your TV MAC is activated.</p>\n<p style=\"text-align: center;\">Use the following TV MAC address and password to upload your playlist at <span style=\"color: red;\">portal.example</span></p>";
        String limited="<p style=\"text-align: center;\"><span style=\"font-size: 14px;\">Limited Time Trial Has Expired</span><span style=\"color: red;\"></span></p></center><p style=\"text-align: center;\"><span style=\"font-size: 14px;\">Use the following TV MAC address and password to upload your playlist at </span><span style=\"color: red;\">portal.example</span></p>";
        if (status == 1) {
            statusimg.setImageDrawable(getResources().getDrawable(R.drawable.active));
            if (hasplaylist) {
                // The Html.fromHtml overload that takes flags exists from API 24; older releases
                // only have the one-argument form.
                if (Build.VERSION.SDK_INT >= 24) {
                    expired.setText(Html.fromHtml(convertToHtml(activatestr2), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    expired.setText(Html.fromHtml(convertToHtml(activatestr2)));
                }
            } else {
                if(Build.VERSION.SDK_INT>=24){
                    expired.setText(Html.fromHtml(convertToHtml(activatestr), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    expired.setText(Html.fromHtml(convertToHtml(activatestr)));
                }
            }
        }
        if(status==0){
            statusimg.setImageDrawable(getResources().getDrawable(R.drawable.free));
            if(Build.VERSION.SDK_INT>=24){
                expired.setText(Html.fromHtml(convertToHtml(expiredstr), Html.FROM_HTML_MODE_COMPACT));
            } else {
                expired.setText(Html.fromHtml(convertToHtml(expiredstr)));
            }
        }
        if(status==-1) {
            statusimg.setImageDrawable(getResources().getDrawable(R.drawable.expired));
            if(Build.VERSION.SDK_INT>=24){
                expired.setText(Html.fromHtml(convertToHtml(limited), Html.FROM_HTML_MODE_COMPACT));
            } else {
                expired.setText(Html.fromHtml(convertToHtml(limited)));
            }
        }
        expired.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the device-type code sent to the server. It is 5 when the model name contains "AFT";
     * 2 for television UI mode, TV or leanback features, or a device lacking either a touchscreen
     * or telephony; and 1 otherwise. The checks run in that order, so a model containing "AFT"
     * yields 5 even in television mode.
     */
    public int isTV() {
        if (Build.MODEL.contains("AFT")) {
            return 5;
        }
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return 2;
        } else if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION) || getPackageManager().hasSystemFeature("android.software.leanback")) {
            return 2;
        } else if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN) || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return 2;
        } else {
            return 1;
        }
    }
    /**
     * Returns its input unchanged; every message passes through it before Html.fromHtml.
     */
    public String convertToHtml(String htmlString) {
        return htmlString;
    }
}
