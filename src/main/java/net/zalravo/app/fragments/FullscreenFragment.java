/*
 * Plays one live stream full screen with ExoPlayer and no on-screen controls. onCreateView reads
 * the login details from the loginPrefIPTV preferences and finds the player view. playvideo builds
 * the stream address from those details, so it must run after the view exists. Each playvideo call
 * releases the previous player and starts a new one. Playback pauses and resumes with the
 * fragment, a playback error retries the same stream after a second, and onMyKeyDown is not an
 * override, so it runs only when called from outside.
 */
package net.zalravo.app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import net.zalravo.app.R;
import net.zalravo.app.model.database.LiveStreamsDBModel;

/**
 * One live channel full screen (MainLiveFav), played as LiveChanal plays it.
 */
public class FullscreenFragment extends Fragment {
    private ExoPlayer player;
    private PlayerView simpleExoPlayerView;
    String username, password, allowedFormat, serverUrl, serverPort;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fullscreen, container, false);
        simpleExoPlayerView = view.findViewById(R.id.player_view);
        SharedPreferences loginPreferencesSharedPref = requireContext().getSharedPreferences("loginPrefIPTV", Context.MODE_PRIVATE);
        username = loginPreferencesSharedPref.getString("usernameIPTV", "");
        password = loginPreferencesSharedPref.getString("passwordIPTV", "");
        allowedFormat = loginPreferencesSharedPref.getString("allowedFormat", "");
        serverUrl = loginPreferencesSharedPref.getString("serverUrl", "");
        serverPort = loginPreferencesSharedPref.getString("serverPort", "");
        return view;
    }

    public void playvideo(int streamId, String streamType, LiveStreamsDBModel liveStreamsDBModel) {
        if (player != null) {
            // The old player is released before a new one is built, so at most one player exists
            // per fragment.
            player.release();
        }
        // The path is /live/, then the user name, the password and the stream id, with the allowed
        // format as extension. For stream 7 and format ts, the last segment is 7.ts.
        String mFilePath = "http://" + serverUrl + ":" + serverPort + "/live/" + username + "/" + password + "/" + streamId + "." + allowedFormat;
        player = new ExoPlayer.Builder(requireContext()).build();
        simpleExoPlayerView.setUseController(false);
        simpleExoPlayerView.setPlayer(player);
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        // The stream is loaded as a progressive source, not through a live manifest format.
        player.setMediaSource(new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(requireContext(), "exoplayer-codelab"))
                .createMediaSource(MediaItem.fromUri(Uri.parse(mFilePath))));
        player.prepare();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                // opened again a second later, unless another stream plays by then or the screen is gone
                final ExoPlayer failed = player;
                simpleExoPlayerView.postDelayed(() -> {
                    if (player == failed && isAdded()) {
                        // The retry releases the failed player itself, since that player is still
                        // the current one.
                        playvideo(streamId, streamType, liveStreamsDBModel);
                    }
                }, 1000);
            }
        });
        player.setPlayWhenReady(true);
    }

    public void setfullscreenmode(boolean fullscreen) {
        View decorView = requireActivity().getWindow().getDecorView();
        if (fullscreen) {
            // Immersive sticky lets a swipe show the bars briefly, after which they hide again.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * Back closes the channel; other keys are left to the system.
     */
    public boolean onMyKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            requireActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        // Only playWhenReady is toggled, so the player and its buffer survive a pause and resume.
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released only when the fragment is destroyed, not when its view is.
        if (player != null) {
            player.release();
        }
    }
}
