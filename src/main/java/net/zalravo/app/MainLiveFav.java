/*
 * Hosts one FullscreenFragment that plays the live stream described by the launching Intent's
 * extras. onCreate copies those extras into the fragment's arguments and swaps the fragment into
 * the container. After a short delay it starts playback and switches the fragment to fullscreen.
 * Key presses go to the same fragment through the shared myf field.
 */
package net.zalravo.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import net.zalravo.app.fragments.FullscreenFragment;
import net.zalravo.app.model.database.LiveStreamsDBModel;

public class MainLiveFav extends AppCompatActivity {

    /**
     * The fragment created in onCreate; the delayed Runnable and onKeyDown both reach the fragment
     * through this field.
     */
    Fragment myf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_live_fav);


        Bundle bundle = new Bundle();
        // Falls back to 0 when the Intent has no streamId extra.
        int streamId = getIntent().getIntExtra("streamId", 0);
        String streamType = getIntent().getStringExtra("streamType");
        LiveStreamsDBModel liveStreamsDBModel = new Gson().fromJson(getIntent().getStringExtra("liveStreamsDBModel"), LiveStreamsDBModel.class);
        bundle.putInt("streamId", streamId);
        bundle.putString("streamType", streamType);
        bundle.putString("liveStreamsDBModel", getIntent().getStringExtra("liveStreamsDBModel"));
        bundle.putString("category_id", getIntent().getStringExtra("category_id"));
        bundle.putString("category_name", getIntent().getStringExtra("category_name"));
        myf = new FullscreenFragment();
        myf.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, myf);
        fragmentTransaction.commit();
        // Start playback once the fragment has been attached
        Handler handler = new Handler(Looper.getMainLooper());
        // commit() only schedules the transaction, so the fragment is not attached yet; the 100 ms
        // delay runs playback after the pending replace has executed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (myf instanceof FullscreenFragment){
                    ((FullscreenFragment)myf).playvideo(streamId, streamType, liveStreamsDBModel);
                }

                // Fullscreen mode is switched on only after playvideo has been called.
                if (myf instanceof FullscreenFragment) {
                    ((FullscreenFragment) myf).setfullscreenmode(true);
                }
            }
        }, 100L);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

            // Every key press is handed to the fragment, and its return value decides whether the
            // event counts as consumed.
            return ( (FullscreenFragment) myf).onMyKeyDown(keyCode, event);
    }
}
