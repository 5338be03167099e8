package com.renronor.freesongmp3.fragments.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renronor.freesongmp3.R;
import com.renronor.freesongmp3.configuration.ConstantConfig;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.database.datamodel.SongYoutube;
import com.renronor.freesongmp3.managementbase.ApiManager;
import com.renronor.freesongmp3.managementbase.IApiCallback;
import com.renronor.freesongmp3.managementbase.ParserManager;
import com.renronor.freesongmp3.managementbase.ToastManager;

import java.util.ArrayList;

/**
 * The video side's play state and the lower part of the video panel. The statics hold the video
 * queue the same way MusicPlayerMainFragment holds the audio one; RenroNorFreeActivity hands the
 * queue over between the two when the mode changes. Library types 20, 25, 33 and 37 keep their
 * songs in songListWillPlay at orderSongPlaying; the others keep videos in songLoadmoreList, at
 * orderLocalPlaying for types 7, 14 and 2 and at orderLoadmorePlaying otherwise.
 *
 * The view lists the queue. The screens ask for a video with sendBroadcastYoutubeSongUI: on PLAY
 * this fragment finds the video of youtubeCurrentSong through the online service, makes it the
 * current song and has YoutubeViewFragment play it; when a video ends or fails (COMPLETE, ERROR)
 * or on NEXT and PREV it moves along the queue. A tap on the list plays that entry.
 */
public class YoutubeRelatedFragment extends ContentBaseFragment {

    public static ArrayList<Song> songListWillPlay = new ArrayList<Song>();
    public static ArrayList<SongYoutube> songLoadmoreList = new ArrayList<SongYoutube>();
    public static int orderSongPlaying = 0;
    public static int orderLoadmorePlaying = 0;
    public static int orderLocalPlaying = 0;
    /** Index into the videos found for the current song; the first found is played. */
    public static int orderYoutubePlaying = 0;
    public static SongYoutube youtubeCurrentSong;
    public static int typeLibSelected = 0;
    public static String valueLibSelected = "0";
    public static String titleActionBar = ConstantConfig.TITLE_HEADER_DEFAULT;

    private ListView videoListView;
    private ArrayAdapter<String> videoAdapter;

    private BroadcastReceiver youtubeUiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            String value = intent.getStringExtra("com.renronor.freesongmp3.VALUE_STATUS_YOUTUBE_UI_ITUBEMUSICMP3");
            if (value != null) {
                receiveYoutubeUiBroadcast(value);
            }
        }
    };

    private AdapterView.OnItemClickListener onVideoClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            playQueueAt(position);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        videoListView = new ListView(inflater.getContext());
        videoListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        videoAdapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_activated_1,
                new ArrayList<String>());
        videoListView.setAdapter(videoAdapter);
        videoListView.setOnItemClickListener(onVideoClick);
        return videoListView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context.registerReceiver(youtubeUiReceiver,
                new IntentFilter("com.renronor.freesongmp3.ACTION_STATUS_YOUTUBE_UI_ITUBEMUSICMP3"));
        refreshVideoList();
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onViewCreated.
        context.unregisterReceiver(youtubeUiReceiver);
        super.onDestroyView();
    }

    private void receiveYoutubeUiBroadcast(String value) {
        if (value.equals("com.renronor.freesongmp3.DATA_YOUTUBE_PLAY_ITUBEMUSICMP3")) {
            playCurrentVideo();
        } else if (value.equals("com.renronor.freesongmp3.DATA_YOUTUBE_COMPLETE_ITUBEMUSICMP3")
                || value.equals("com.renronor.freesongmp3.DATA_YOUTUBE_ERROR_ITUBEMUSICMP3")
                || value.equals("com.renronor.freesongmp3.DATA_YOUTUBE_NEXT_ITUBEMUSICMP3")) {
            // The queue ends at its last entry.
            if (getOrderPlaying() + 1 < getQueue().size()) {
                playQueueAt(getOrderPlaying() + 1);
            }
        } else if (value.equals("com.renronor.freesongmp3.DATA_YOUTUBE_PREV_ITUBEMUSICMP3")) {
            if (getOrderPlaying() > 0) {
                playQueueAt(getOrderPlaying() - 1);
            }
        } else {
            refreshVideoList();
        }
    }

    private static boolean isSongListType(int typeLib) {
        return typeLib == 20 || typeLib == 25 || typeLib == 33 || typeLib == 37;
    }

    /** The queue of the current library type, as videos. */
    private ArrayList<SongYoutube> getQueue() {
        if (isSongListType(typeLibSelected)) {
            return convertSongListToSongYoutubeList(songListWillPlay);
        }
        return songLoadmoreList;
    }

    private int getOrderPlaying() {
        if (isSongListType(typeLibSelected)) {
            return orderSongPlaying;
        } else if (typeLibSelected == 7 || typeLibSelected == 14 || typeLibSelected == 2) {
            return orderLocalPlaying;
        }
        return orderLoadmorePlaying;
    }

    /** Makes the queue entry the current song, every index pointing at it, and plays its video. */
    private void playQueueAt(int position) {
        ArrayList<SongYoutube> queue = getQueue();
        if (position < 0 || position >= queue.size()) {
            return;
        }
        orderSongPlaying = position;
        orderLoadmorePlaying = position;
        orderLocalPlaying = position;
        youtubeCurrentSong = queue.get(position);
        playCurrentVideo();
    }

    /**
     * Finds the videos of youtubeCurrentSong (its title and artist) and has YoutubeViewFragment
     * play the first.
     */
    private void playCurrentVideo() {
        refreshVideoList();
        if (youtubeCurrentSong == null) {
            return;
        }
        String query = (youtubeCurrentSong.getTitle() + " " + youtubeCurrentSong.getArtist()).trim();
        ApiManager.requestSongFromYoutube(context, 0, "", "", new IApiCallback() {
            @Override
            public void responseSuccess(String response) {
                ArrayList<SongYoutube> videos = ParserManager.parserYoutubeSongInfoResponse(response);
                if (videos.size() > 0) {
                    orderYoutubePlaying = 0;
                    youtubeCurrentSong = videos.get(orderYoutubePlaying);
                    context.sendBroadcastYoutubeSong("com.renronor.freesongmp3.DATA_YOUTUBE_PLAY_ITUBEMUSICMP3");
                } else {
                    ToastManager.showShortToastMessage(context, R.string.base_no_video_found);
                }
            }

            @Override
            public void responseFailWithCode(int statusCode) {
                ToastManager.showShortToastMessage(context, R.string.frag_load_fail);
            }
        }, query, 0);
    }

    /** Lists the queue, the entry playing checked. */
    private void refreshVideoList() {
        if (videoAdapter == null) {
            return;
        }
        ArrayList<SongYoutube> queue = getQueue();
        videoAdapter.clear();
        for (SongYoutube video : queue) {
            videoAdapter.add(video.getTitle() + " - " + video.getArtist());
        }
        videoAdapter.notifyDataSetChanged();
        int order = getOrderPlaying();
        if (order >= 0 && order < queue.size()) {
            videoListView.setItemChecked(order, true);
        }
    }
}
