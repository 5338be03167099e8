package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Plain stand-in for the YouTube player fragment (the real library is not served here).
 * It shows a plain dark view and, once the fragment is started, hands a {@link PlainPlayer} to
 * the listener given to {@link #initialize}. Nothing is fetched and nothing is rendered.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private final PlainPlayer player = new PlainPlayer();
    private YouTubePlayer.OnInitializedListener pendingListener;

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        pendingListener = listener;
        // Like the real fragment, the player is handed over once the fragment's view exists.
        if (getView() != null && isAdded()) {
            handOverPlayer();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout playerView = new FrameLayout(inflater.getContext());
        playerView.setBackgroundColor(Color.BLACK);
        return playerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (pendingListener != null) {
            handOverPlayer();
        }
    }

    private void handOverPlayer() {
        YouTubePlayer.OnInitializedListener listener = pendingListener;
        pendingListener = null;
        listener.onInitializationSuccess(this, player, false);
    }

    /**
     * The player: keeps the loaded video id, the style and the play state,
     * and reports each change to the listeners the app set.
     */
    public static final class PlainPlayer implements YouTubePlayer {

        private String videoId;
        private boolean playing;
        private PlayerStyle playerStyle = PlayerStyle.DEFAULT;
        private OnFullscreenListener fullscreenListener;
        private PlayerStateChangeListener stateChangeListener;
        private PlaybackEventListener playbackEventListener;

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            if (stateChangeListener != null) {
                stateChangeListener.onLoading();
                stateChangeListener.onLoaded(videoId);
                stateChangeListener.onVideoStarted();
            }
            playing = true;
            if (playbackEventListener != null) {
                playbackEventListener.onPlaying();
            }
        }

        @Override
        public void play() {
            if (videoId == null || playing) {
                return;
            }
            playing = true;
            if (playbackEventListener != null) {
                playbackEventListener.onPlaying();
            }
        }

        @Override
        public void pause() {
            if (!playing) {
                return;
            }
            playing = false;
            if (playbackEventListener != null) {
                playbackEventListener.onPaused();
            }
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void seekToMillis(int millis) {
            if (videoId == null) {
                return;
            }
            if (playbackEventListener != null) {
                playbackEventListener.onSeekTo(millis);
            }
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            playerStyle = style;
        }

        /** Kept only: the plain player never changes to full screen, so it is never called. */
        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateChangeListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackEventListener = listener;
        }

        /** The id of the loaded video, null before the first loadVideo. */
        public String getVideoId() {
            return videoId;
        }

        public PlayerStyle getPlayerStyle() {
            return playerStyle;
        }

        /**
         * The loaded video reaches its end: playback stops (onStopped) and the video ends
         * (onVideoEnded), as the real player reports it. The app never calls this; it stands for
         * the end of the video.
         */
        public void endVideo() {
            if (videoId == null) {
                return;
            }
            playing = false;
            if (playbackEventListener != null) {
                playbackEventListener.onStopped();
            }
            if (stateChangeListener != null) {
                stateChangeListener.onVideoEnded();
            }
        }
    }
}
