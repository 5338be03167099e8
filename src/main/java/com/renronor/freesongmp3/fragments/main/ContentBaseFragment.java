/*
 * Gives every screen fragment a common base: the host activity, the selection a song action works
 * on, and the methods that carry those actions out. Playing fills static fields of
 * MusicPlayerMainFragment or YoutubeRelatedFragment. It then either starts MusicPlayerService with
 * a bare action intent or broadcasts to the video side, so those statics are the state the screens
 * share. A "more" action needs its selection fields (songOnlineSelected, songYoutubeSelected,
 * isMusic, typeLibSelectedBase) set before its popup or dialog fires, because the handlers read
 * those fields rather than parameters. Playlist and favourite actions write through the DAO
 * classes and announce changes by broadcast. Search opens the nested results fragment, and
 * AlbumArtCache loads cover images off the main thread.
 */
package com.renronor.freesongmp3.fragments.main;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.SearchView;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.renronor.freesongmp3.R;
import com.renronor.freesongmp3.configuration.ConfigApp;
import com.renronor.freesongmp3.database.dao.DaoAlbumOnline;
import com.renronor.freesongmp3.database.dao.DaoArtistYoutube;
import com.renronor.freesongmp3.database.dao.DaoPlaylist;
import com.renronor.freesongmp3.database.dao.DaoPlaylistSong;
import com.renronor.freesongmp3.database.dao.DaoSearch;
import com.renronor.freesongmp3.database.dao.DaoSong;
import com.renronor.freesongmp3.database.dao.DaoSongOnline;
import com.renronor.freesongmp3.database.dao.DaoSongYoutube;
import com.renronor.freesongmp3.database.datamodel.AlbumOnline;
import com.renronor.freesongmp3.database.datamodel.ArtistYoutube;
import com.renronor.freesongmp3.database.datamodel.Genre;
import com.renronor.freesongmp3.database.datamodel.Playlist;
import com.renronor.freesongmp3.database.datamodel.PlaylistSong;
import com.renronor.freesongmp3.database.datamodel.Search;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.database.datamodel.SongYoutube;
import com.renronor.freesongmp3.interfacemain.IDeleteSongCallback;
import com.renronor.freesongmp3.mainactivities.BaseActivity;
import com.renronor.freesongmp3.managementbase.ApiManager;
import com.renronor.freesongmp3.managementbase.DialogManager;
import com.renronor.freesongmp3.managementbase.IApiCallback;
import com.renronor.freesongmp3.managementbase.MediaManager;
import com.renronor.freesongmp3.managementbase.ParserManager;
import com.renronor.freesongmp3.managementbase.ToastManager;
import com.renronor.freesongmp3.musicplayercore.MusicPlayerService;
import com.renronor.freesongmp3.myui.adapter.ViewPagerArtistOnlineAdapter;
import com.renronor.freesongmp3.myui.gadget.DraggablePanel;
import com.renronor.freesongmp3.utilbase.SmartLog;
import com.renronor.freesongmp3.utilbase.StringUtility;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Superclass of every fragment of the app. It holds the hosting activity, the shared library
 * selection, the song picked for a "more" action, and the actions every screen offers on a song:
 * play it through MusicPlayerService, add it to a playlist or to the favourites, share it, view its
 * artist's or album's songs, play its video, search online, and the broadcasts the screens talk
 * through.
 */
public class ContentBaseFragment extends Fragment {

    // ---------------------------------------------------------------------------------------
    // Library selection shared by the screens. MusicPlayerMainFragment and
    // YoutubeRelatedFragment keep their own copies of the same names.
    public static ArrayList<Song> songListWillPlay = new ArrayList<Song>();
    public static int orderSongPlaying = 0;
    /**
     * processPlayVideoForListSong() without arguments reads typeLibSelected, titleActionBar and
     * valueLibSelected as the library to record for the video; being static, they hold whatever
     * the last screen to write them put there.
     */
    public static int typeLibSelected = 0;
    public static String valueLibSelected = "0";
    public static String titleActionBar = "";

    // ---------------------------------------------------------------------------------------
    // Host and views
    public BaseActivity context;
    /**
     * Set by a subclass's onCreateView (OnlineSongGridFragment and SearchResultFragment both
     * assign it); it stays null before that.
     */
    public LayoutInflater inflater;
    /**
     * The view a screenshot is drawn from; subclasses assign it after inflating, and
     * takeScreenShot in OnlineSongGridFragment returns early while it is null or has no size.
     */
    public View containerView;
    public View viewHeaderSort;
    /**
     * Last screenshot of containerView, written from a background thread by
     * OnlineSongGridFragment.takeScreenShot and handed out by getBitmap; null until one has been
     * taken.
     */
    public Bitmap bitmap;
    /**
     * getClass() is evaluated on the runtime object, so log lines carry the concrete subclass's
     * name rather than ContentBaseFragment.
     */
    public String tag = getClass().getSimpleName();
    /** Loads album art from the online service into image views; kept for the fragment's life. */
    public AlbumArtCache cacheImage;
    /** True once a grid tab has been swapped for its detail screen. */
    public boolean isShowingChild = false;

    // ---------------------------------------------------------------------------------------
    // Selection for the "more" actions
    public Song currentSong;
    /**
     * The song the popup actions act on. A list's "more" button sets it before showing the menu,
     * and processAddToPlaylist(Song) overwrites it. While it is null, processViewRelateArtist,
     * processViewRelateAlbum and processViewPropeties return without doing anything.
     */
    public Song songOnlineSelected;
    /**
     * Used in place of songOnlineSelected when isMusic is 2, and by the video share and favourite
     * actions; processRequestAndShareSongYoutube replaces it with the first video the service
     * returns.
     */
    public SongYoutube songYoutubeSelected;
    public Playlist currentPlaylistSelected;
    public Genre currentGenreSelected;
    /**
     * Index, in the screen's own list, of the song whose menu is open; OnlineSongGridFragment
     * parses it from the second field of the button tag.
     */
    public int positionMoreFunction = 0;
    public int statusMoreFunction = 0;
    /** 0 local music, 1 online music, 2 video: chooses the playlists offered and where a song is stored. */
    public int isMusic = 0;
    public int typeLib = 0;
    /**
     * Playlist kind handed to the video calls; setValueForPlayNowSongOnline and playVideoList
     * overwrite it with their argument. In processPlayVideo, 5 reads the playlist's stored videos,
     * while any other value reads its songs.
     */
    public int typePlaylist = 3;
    /** 50 means "the whole player queue" for processAddToPlaylist. */
    public int typeLibSelectedBase = 0;
    /**
     * When not empty, processViewRelateArtist and processViewRelateAlbum use it as the title
     * instead of the artist or album name; OnlineSongGridFragment clears it before each popup.
     */
    public String titleActionBarBase = "";
    public String valueStringHearder = "";

    // ---------------------------------------------------------------------------------------
    // Search
    /** The last search: the online query, or the local one of the player's search. */
    public static String querySearch = "";
    public ArrayList<Song> songSearchListWillPlay = new ArrayList<Song>();
    /**
     * May stay null; getKeySearchByQuery then still builds the adapter but has nothing to attach
     * it to.
     */
    public SearchView searchView;
    public SimpleCursorAdapter mSuggestionsAdapter;

    /**
     * The playlists of the last add-to-playlist dialog, in the order they appear after its first
     * row; the click handler indexes it with position - 1, so it must match what the dialog shows.
     */
    private ArrayList<Playlist> playlistChoiceList = new ArrayList<Playlist>();

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast makes a host that is not a BaseActivity fail with ClassCastException at attach
        // time; methods here rely on BaseActivity calls such as setTitleActionBar and
        // getSupportFragmentManager.
        context = (BaseActivity) activity;
        // Created once per fragment instance, so a later reattach keeps the same loader; the
        // pictures themselves live in the static LruCache that every instance shares.
        if (cacheImage == null) {
            cacheImage = new AlbumArtCache();
        }
    }

    public void setShowingChild(boolean isShowingChild) {
        this.isShowingChild = isShowingChild;
    }

    /****************************************************************
     * PLAYER SERVICE
     ***************************************************************/
    private void sendServiceAction(String action) {
        // The intent carries no extras, so whatever the service plays must already be in the
        // static fields; playSongBase fills them before calling startAudioPlayService.
        Intent intent = new Intent(context, MusicPlayerService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    /** Plays MusicPlayerMainFragment.songListWillPlay at its orderSongPlaying. */
    public void startAudioPlayService() {
        // Each control below goes through sendServiceAction with its own action constant.
        sendServiceAction(MusicPlayerService.ACTION_PLAY);
    }

    /** Pauses the playing song; startAudioResumeService goes on from there. */
    public void pauseAudioPlayService() {
        sendServiceAction(MusicPlayerService.ACTION_PAUSE);
    }

    public void startAudioResumeService() {
        sendServiceAction(MusicPlayerService.ACTION_RESUME);
    }

    /** Next song. */
    public void skipService() {
        sendServiceAction(MusicPlayerService.ACTION_SKIP);
    }

    /** Previous song. */
    public void prevService() {
        sendServiceAction(MusicPlayerService.ACTION_PREV);
    }

    /**
     * Makes the list the player's queue from the given position, records where it comes from, and
     * plays it: through the audio service in music mode, or as videos in the video panel when the
     * app is in video mode. isShowPlayer also expands the player panel.
     */
    public void playSongBase(ArrayList<Song> songList, int position, int typeLib, String title, String valueLib,
                             boolean isShowPlayer) {
        // An empty or null list gives a toast and nothing else, so the player's queue and library
        // fields keep their previous values.
        if (songList == null || songList.size() == 0) {
            ToastManager.showShortToastMessage(context, R.string.base_no_song_to_play);
            return;
        }
        // An index outside the list falls back to the first song; for example, position 7 in a
        // 5-song list plays song 0.
        if (position < 0 || position >= songList.size()) {
            position = 0;
        }
        // A copy, so the caller adding to or clearing its own list afterwards leaves the queue as
        // it was; the Song objects themselves are shared.
        MusicPlayerMainFragment.songListWillPlay = copySongList(songList);
        MusicPlayerMainFragment.orderSongPlaying = position;
        MusicPlayerMainFragment.prevOrderSongPlaying = position;
        MusicPlayerMainFragment.typeLibSelected = typeLib;
        MusicPlayerMainFragment.valueLibSelected = valueLib;
        MusicPlayerMainFragment.titleActionBar = title;
        // The selected and the current library fields get the same type, value and title here; the
        // player keeps them as separate statics.
        MusicPlayerMainFragment.typeLibCurrent = typeLib;
        MusicPlayerMainFragment.valueLibCurrent = valueLib;
        MusicPlayerMainFragment.titleActionBarCurrent = title;

        // ConfigApp.IS_MUSIC picks the mode for the whole app: audio through the service, or the
        // same queue handed to the video side.
        if (ConfigApp.IS_MUSIC) {
            startAudioPlayService();
            if (isShowPlayer) {
                // The panel is looked up in the activity and cast only after an instanceof check,
                // so a layout without the sliding panel just skips the expand.
                View panel = context.findViewById(R.id.sliding_layout_base_main);
                if (panel instanceof com.renronor.freesongmp3.myui.slidinguppanel.SlidingUpPanelLayout) {
                    ((com.renronor.freesongmp3.myui.slidinguppanel.SlidingUpPanelLayout) panel).setPanelState(
                            com.renronor.freesongmp3.myui.slidinguppanel.SlidingUpPanelLayout.PanelState.EXPANDED);
                }
            }
        } else {
            // In video mode the video list is the queue just copied, shared by reference between
            // the two fragments' statics.
            YoutubeRelatedFragment.songListWillPlay = MusicPlayerMainFragment.songListWillPlay;
            setValueForPlayNowSongOnline(typeLib, title, valueLib, position, typePlaylist);
            sendBroadcastYoutubeSongUI("com.renronor.freesongmp3.DATA_YOUTUBE_PLAY_ITUBEMUSICMP3");
        }
    }

    /**
     * Video mode: records the library and the position in YoutubeRelatedFragment, whose
     * songListWillPlay the caller has set, and makes that song the current video.
     */
    public void setValueForPlayNowSongOnline(int typeLib, String title, String valueLib, int position, int typePlaylist) {
        YoutubeRelatedFragment.typeLibSelected = typeLib;
        YoutubeRelatedFragment.titleActionBar = title;
        YoutubeRelatedFragment.valueLibSelected = valueLib;
        YoutubeRelatedFragment.orderSongPlaying = position;
        // All three position fields start at the tapped index, whichever list
        // YoutubeRelatedFragment then reads from.
        YoutubeRelatedFragment.orderLoadmorePlaying = position;
        YoutubeRelatedFragment.orderLocalPlaying = position;
        this.typePlaylist = typePlaylist;
        ArrayList<Song> list = YoutubeRelatedFragment.songListWillPlay;
        // Null and bounds are checked here because callers such as OnlineSongGridFragment set the
        // list themselves. With a bad index the current video and load-more list keep their old
        // values, but the panel still opens.
        if (list != null && position >= 0 && position < list.size()) {
            YoutubeRelatedFragment.youtubeCurrentSong = DaoSongYoutube.convertSongToSongYoutube(list.get(position));
            YoutubeRelatedFragment.songLoadmoreList = convertSongListToSongYoutubeList(list);
        }
        showVideoPanel();
    }

    /**
     * Plays the videos of the library the caller selected (MusicPlayerMainFragment's
     * typeLibSelected and valueLibSelected: 2 a playlist id, 4 a genre id) from its first song.
     */
    public void processPlayVideo(int typeLib, String title, String valueLib, int typePlaylist) {
        ArrayList<SongYoutube> videoList = new ArrayList<SongYoutube>();
        // For a playlist, typePlaylist 5 reads its stored videos directly. Other playlists join
        // two song queries in order, selectAllSongsPlaylist first and selectAllSongsOnlinePlaylist
        // after, then convert them.
        if (typeLib == 2) {
            if (typePlaylist == 5) {
                videoList.addAll(new DaoPlaylistSong(context).selectAllSongsYoutubePlaylist(valueLib));
            } else {
                ArrayList<Song> songs = new ArrayList<Song>(new DaoPlaylistSong(context).selectAllSongsPlaylist(valueLib));
                songs.addAll(new DaoPlaylistSong(context).selectAllSongsOnlinePlaylist(valueLib));
                videoList = convertSongListToSongYoutubeList(songs);
            }
        } else if (typeLib == 4) {
            // For a genre, valueLib must parse as a long; Long.valueOf throws
            // NumberFormatException otherwise.
            videoList = convertSongListToSongYoutubeList(MediaManager.getSongListOfGenre(context, Long.valueOf(valueLib)));
        } else {
            // Any other library replays the current audio queue as videos.
            videoList = convertSongListToSongYoutubeList(MusicPlayerMainFragment.songListWillPlay);
        }
        // Always starts from the first video, index 0.
        playVideoList(videoList, 0, typeLib, title, valueLib, typePlaylist);
    }

    /** Plays the video of currentSong, taken from the player's queue when it is there. */
    public void processPlayVideoForListSong(int typeLib, String title, String valueLib, int typePlaylist) {
        if (currentSong == null) {
            return;
        }
        ArrayList<Song> list = MusicPlayerMainFragment.songListWillPlay;
        // indexOf compares with equals; when currentSong is not in the queue, a one-song list is
        // built so its video still plays at index 0.
        int position = list.indexOf(currentSong);
        if (position < 0) {
            list = new ArrayList<Song>();
            list.add(currentSong);
            position = 0;
        }
        playVideoList(convertSongListToSongYoutubeList(list), position, typeLib, title, valueLib, typePlaylist);
    }

    public void processPlayVideoForListSong() {
        // Falls back on the static library fields and this fragment's own typePlaylist.
        processPlayVideoForListSong(typeLibSelected, titleActionBar, valueLibSelected, typePlaylist);
    }

    private void playVideoList(ArrayList<SongYoutube> videoList, int position, int typeLib, String title,
                               String valueLib, int typePlaylist) {
        // An empty list gives a toast and leaves both the audio and the video state untouched.
        if (videoList.size() == 0) {
            ToastManager.showShortToastMessage(context, R.string.base_no_song_to_play);
            return;
        }
        // Audio is paused before the video starts, so the two do not play at once.
        pauseAudioPlayService();
        // The Song list is rebuilt from the videos. songListWillPlay and songLoadmoreList then
        // hold matching items in the same order, and the three order fields index either of them.
        ArrayList<Song> songList = new ArrayList<Song>();
        for (SongYoutube video : videoList) {
            songList.add(DaoSongOnline.convertSongYoutubeToSong(video));
        }
        YoutubeRelatedFragment.typeLibSelected = typeLib;
        YoutubeRelatedFragment.titleActionBar = title;
        YoutubeRelatedFragment.valueLibSelected = valueLib;
        YoutubeRelatedFragment.songListWillPlay = songList;
        YoutubeRelatedFragment.songLoadmoreList = videoList;
        YoutubeRelatedFragment.orderLoadmorePlaying = position;
        YoutubeRelatedFragment.orderLocalPlaying = position;
        YoutubeRelatedFragment.orderSongPlaying = position;
        // Callers pass 0 or an index found in the same list, and the list is not empty at this
        // point, so get(position) stays in range.
        YoutubeRelatedFragment.youtubeCurrentSong = videoList.get(position);
        this.typePlaylist = typePlaylist;
        // The panel is shown before the broadcast that makes YoutubeRelatedFragment load the
        // current video.
        showVideoPanel();
        sendBroadcastYoutubeSongUI("com.renronor.freesongmp3.DATA_YOUTUBE_PLAY_ITUBEMUSICMP3");
    }

    /** Shows the activity's video panel maximized. */
    private void showVideoPanel() {
        View view = context.findViewById(R.id.draggable_panel);
        // instanceof also fails for a missing view (null), so in an activity without the panel
        // nothing is shown.
        if (view instanceof DraggablePanel) {
            view.setVisibility(View.VISIBLE);
            ((DraggablePanel) view).maximize();
        }
    }

    /****************************************************************
     * POPUP MENU OF A SONG
     ***************************************************************/
    /**
     * Shows the song actions under the anchor. typeLib is the library the song comes from (7 the
     * player's current song); isOnline offers the source link in place of the artist's songs.
     */
    public void showPopupMenuSong(View anchor, int typeLib, PopupMenu.OnMenuItemClickListener listener, boolean isOnline) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_popup_song_base, popupMenu.getMenu());
        if (isOnline) {
            // Only the title changes; the item keeps the id item_view_artist, so the listener's
            // artist branch also handles the source link.
            popupMenu.getMenu().findItem(R.id.item_view_artist).setTitle(R.string.base_menu_source_link);
        }
        if (typeLib == 7) {
            // The playing song is not deleted from under the player.
            popupMenu.getMenu().findItem(R.id.item_delete).setVisible(false);
        }
        // The listener decides what each item does; the menu itself differs only by the two
        // changes above.
        popupMenu.setOnMenuItemClickListener(listener);
        popupMenu.show();
    }

    /****************************************************************
     * PLAYLIST AND FAVOURITE
     ***************************************************************/
    public void processAddToPlaylist(Song song) {
        // Sets the selection first, because the dialog's handler reads songOnlineSelected rather
        // than an argument.
        songOnlineSelected = song;
        processAddToPlaylist();
    }

    /**
     * Lists the playlists of the kind isMusic names (music, or video for 2) with "create new
     * playlist" first; picking one adds songOnlineSelected, songYoutubeSelected for videos, or the
     * whole player queue when typeLibSelectedBase is 50.
     */
    public void processAddToPlaylist() {
        // isMusic 2 asks for video playlists; 0 and 1 both ask for music playlists through
        // selectAllPlaylistMusic(0).
        playlistChoiceList = new ArrayList<Playlist>(new DaoPlaylist(context).selectAllPlaylistMusic(isMusic == 2 ? 2 : 0));
        ArrayList<String> names = new ArrayList<String>();
        // Row 0 of the dialog is always "create new playlist", so playlist i of playlistChoiceList
        // sits at row i + 1.
        names.add(context.getString(R.string.base_create_new_playlist));
        for (Playlist playlist : playlistChoiceList) {
            names.add(playlist.getName());
        }
        DialogManager.showAddToPlaylistDialog(context, context.getString(R.string.base_add_to_playlist_title), names,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The list dialog closes first, whether a new playlist or an existing one
                        // was picked.
                        DialogManager.closeLibDialog();
                        if (position == 0) {
                            DialogManager.showAddNewPlaylistDialog(context, new com.renronor.freesongmp3.interfacemain.IAddPlaylistCallback() {
                                @Override
                                public void addPlaylist(String namePlaylist, int isMusicPlaylist) {
                                    // createPlaylist returns null when the insert fails; the
                                    // selection is then not added and the fail toast shows.
                                    Playlist playlist = createPlaylist(namePlaylist, isMusicPlaylist);
                                    DialogManager.closeAddNewPlaylistDialog();
                                    if (playlist != null) {
                                        addSelectionToPlaylist(playlist);
                                    } else {
                                        ToastManager.showShortToastMessage(context, R.string.base_action_fail);
                                    }
                                }
                            }, isMusic);
                        } else {
                            // position - 1 maps the row back past the create row; for example, row
                            // 3 is playlistChoiceList.get(2).
                            addSelectionToPlaylist(playlistChoiceList.get(position - 1));
                        }
                    }
                });
    }

    private Playlist createPlaylist(String name, int isMusicPlaylist) {
        Playlist playlist = new Playlist();
        playlist.setId(String.valueOf(System.currentTimeMillis()));
        playlist.setName(name);
        // Maps the dialog's kind to the stored playlist type: 2 becomes 5, 1 becomes 4, anything
        // else 3. getFavoritePlaylist passes 0, so the favourites are type 3.
        playlist.setType(isMusicPlaylist == 2 ? 5 : (isMusicPlaylist == 1 ? 4 : 3));
        playlist.setDateAdd(String.valueOf(System.currentTimeMillis()));
        // The insert counts as done when its result is not below zero; otherwise the caller gets
        // null.
        if (new DaoPlaylist(context).insertRow(playlist) > -1) {
            return playlist;
        }
        return null;
    }

    private void addSelectionToPlaylist(Playlist playlist) {
        long result;
        // Checked in order: a video in video mode, the whole queue for 50, then the single
        // selected song. With none of them, result is -1 and the fail toast shows.
        if (isMusic == 2 && songYoutubeSelected != null) {
            result = addVideoToPlaylist(playlist, songYoutubeSelected);
        } else if (typeLibSelectedBase == 50) {
            result = addSongsToPlaylist(playlist, MusicPlayerMainFragment.songListWillPlay);
        } else if (songOnlineSelected != null) {
            ArrayList<Song> list = new ArrayList<Song>();
            list.add(songOnlineSelected);
            result = addSongsToPlaylist(playlist, list);
        } else {
            result = -1;
        }
        // typeLibSelectedBase is reset whatever the outcome, so a later single-song add does not
        // take the whole queue again.
        typeLibSelectedBase = 0;
        if (result > -1) {
            ToastManager.showShortToastMessage(context, context.getString(R.string.base_added_to_playlist, playlist.getName()));
            // Screens that list playlists refresh on this broadcast.
            sendBroadcastUpdateSongInPlaylist();
        } else {
            ToastManager.showShortToastMessage(context, R.string.base_action_fail);
        }
    }

    /**
     * Links the songs to the playlist. Online songs are stored in the online song table first, so
     * the playlist can read them back.
     */
    private long addSongsToPlaylist(Playlist playlist, List<Song> songs) {
        ArrayList<PlaylistSong> links = new ArrayList<PlaylistSong>();
        ArrayList<Song> onlineSongs = new ArrayList<Song>();
        DaoSongOnline daoSongOnline = new DaoSongOnline(context);
        for (Song song : songs) {
            // Songs of type 1 are not copied; every other song missing from the online table is
            // stored there once. Each song gets a link either way.
            if (song.getTypeSong() != 1 && daoSongOnline.selectRow(song.getSongId()) == null) {
                onlineSongs.add(song);
            }
            links.add(createLink(playlist, song.getSongId()));
        }
        if (onlineSongs.size() > 0) {
            daoSongOnline.insertRowCollection(onlineSongs);
        }
        // links is empty only for an empty song list, for example an empty player queue with type
        // 50; that returns -1 and the caller shows the fail toast.
        if (links.size() == 0) {
            return -1;
        }
        // The DAO's result becomes the caller's success test, greater than -1.
        return new DaoPlaylistSong(context).insertRowCollection(links);
    }

    private long addVideoToPlaylist(Playlist playlist, SongYoutube video) {
        // The video is stored before linking and that insert's result is not checked; only the
        // link insert decides the outcome.
        new DaoSongYoutube(context).insertRow(video);
        ArrayList<PlaylistSong> links = new ArrayList<PlaylistSong>();
        links.add(createLink(playlist, video.getSongId()));
        return new DaoPlaylistSong(context).insertRowCollection(links);
    }

    private PlaylistSong createLink(Playlist playlist, String songId) {
        PlaylistSong link = new PlaylistSong();
        link.setIdPlaylist(playlist.getId());
        link.setIdSong(songId);
        // The link repeats the playlist's type, so a link to a playlist made here carries 5 for
        // videos, or 3 or 4 for songs.
        link.setType(playlist.getType());
        link.setDateAdd(String.valueOf(System.currentTimeMillis()));
        return link;
    }

    /**
     * Adds the song to the favourites playlist (created on first use); online songs are stored for
     * it as for any playlist.
     */
    public void processAddToFavorite(Song song) {
        if (song == null) {
            return;
        }
        // getFavoritePlaylist creates the playlist when none exists, so the first favourite also
        // makes it; if that insert fails it returns null and the fail toast shows.
        Playlist favorite = getFavoritePlaylist();
        ArrayList<Song> list = new ArrayList<Song>();
        list.add(song);
        if (favorite != null && addSongsToPlaylist(favorite, list) > -1) {
            ToastManager.showShortToastMessage(context, context.getString(R.string.base_added_to_favorite, song.getTitle()));
            sendBroadcastUpdateSongInPlaylist();
        } else {
            ToastManager.showShortToastMessage(context, R.string.base_action_fail);
        }
    }

    /** Adds songYoutubeSelected to the favourite videos (mark-watch 1; history is 0). */
    public void processAddToFavorite() {
        if (songYoutubeSelected == null) {
            return;
        }
        SongYoutube video = songYoutubeSelected;
        // This changes songYoutubeSelected itself, so the selection keeps mark 1 and the new date
        // afterwards.
        video.setMarkWatch(1);
        video.setDateAdd(String.valueOf(System.currentTimeMillis()));
        if (new DaoSongYoutube(context).insertRow(video) > -1) {
            ToastManager.showShortToastMessage(context, context.getString(R.string.base_added_to_favorite, video.getTitle()));
        } else {
            ToastManager.showShortToastMessage(context, R.string.base_action_fail);
        }
    }

    private Playlist getFavoritePlaylist() {
        String name = context.getString(R.string.base_favorite_playlist_name);
        DaoPlaylist daoPlaylist = new DaoPlaylist(context);
        // The favourites are found by the string resource's name among type 3 playlists, and any
        // type 3 playlist with that name counts as them.
        for (Playlist playlist : daoPlaylist.selectAllPlaylistByType(3)) {
            if (name.equals(playlist.getName())) {
                return playlist;
            }
        }
        // With no match it is created with kind 0, which createPlaylist stores as type 3, so the
        // next lookup finds it.
        return createPlaylist(name, 0);
    }

    /** Stores the song's album among the favourite albums (album type 26, the favourite albums screen). */
    public void processAddAlbumToFavorite(Song song) {
        if (song == null) {
            return;
        }
        AlbumOnline album = new AlbumOnline();
        // The album id falls back on the album name when the song has no album id; for example, a
        // song with idAlbum "" and album "Blue" is stored under id "Blue".
        album.setId(song.getIdAlbum() != null && song.getIdAlbum().length() > 0 ? song.getIdAlbum() : song.getAlbum());
        album.setName(song.getAlbum());
        album.setArtist(song.getArtist());
        album.setIdArtist(song.getIdArtist());
        album.setAlbumArt(song.getAlbumArt());
        album.setGenre(song.getGenre());
        album.setDateAdd(String.valueOf(System.currentTimeMillis()));
        album.setTypeAlbum(26);
        if (new DaoAlbumOnline(context).insertRow(album) > -1) {
            ToastManager.showShortToastMessage(context, context.getString(R.string.base_added_to_favorite, song.getAlbum()));
        } else {
            ToastManager.showShortToastMessage(context, R.string.base_action_fail);
        }
    }

    /** Follows the song's artist (stored with the artists). */
    public void processAddToFollowing(Song song) {
        if (song == null) {
            return;
        }
        ArtistYoutube artist = new ArtistYoutube();
        // The artist record is built from the song's artist fields with getIdArtist as its id;
        // insertOrUpdate's result, not below zero, chooses the success toast.
        artist.setArtistId(song.getIdArtist());
        artist.setArtistName(song.getArtist());
        artist.setArtistUsername(song.getUsername());
        artist.setAlbumArt(song.getAlbumArt());
        artist.setDateUpdate(String.valueOf(System.currentTimeMillis()));
        if (new DaoArtistYoutube(context).insertOrUpdate(artist) > -1) {
            ToastManager.showShortToastMessage(context, context.getString(R.string.base_added_to_following, song.getArtist()));
        } else {
            ToastManager.showShortToastMessage(context, R.string.base_action_fail);
        }
    }

    /****************************************************************
     * RELATED SONGS, PROPERTIES
     ***************************************************************/
    /** Shows the songs of songOnlineSelected's artist: from the library for a local song, online otherwise. */
    public void processViewRelateArtist() {
        if (songOnlineSelected == null) {
            return;
        }
        // Closes the more-function dialog, if one is open, before the next screen or list appears.
        DialogManager.closeMoreFunctionDialog();
        String title = titleActionBarBase.length() > 0 ? titleActionBarBase : songOnlineSelected.getArtist();
        // typeSong 1 reads the library by artist name and plays with library type 1; any other
        // song asks the online service by artist id with type 35.
        if (songOnlineSelected.getTypeSong() == 1) {
            showRelatedSongs(title, new ArrayList<Song>(new DaoSong(context).selectArtistSongLibrary(songOnlineSelected.getArtist())), 1,
                    songOnlineSelected.getArtist());
        } else {
            processSearchMusicOnline(35, songOnlineSelected.getIdArtist(), title, 0);
        }
    }

    /** Shows the songs of songOnlineSelected's album: from the library for a local song, online otherwise. */
    public void processViewRelateAlbum() {
        if (songOnlineSelected == null) {
            return;
        }
        DialogManager.closeMoreFunctionDialog();
        String title = titleActionBarBase.length() > 0 ? titleActionBarBase : songOnlineSelected.getAlbum();
        if (songOnlineSelected.getTypeSong() == 1) {
            showRelatedSongs(title, new ArrayList<Song>(new DaoSong(context).selectAlbumSongLibrary(songOnlineSelected.getAlbum())), 3,
                    songOnlineSelected.getAlbum());
        } else {
            // Online albums are searched by album name with type 37, not by album id.
            processSearchMusicOnline(37, songOnlineSelected.getAlbum(), title, 0);
        }
    }

    /** A list of songs; tapping one plays the list from there. */
    private void showRelatedSongs(final String title, final ArrayList<Song> songs, final int typeLib, final String value) {
        // With no related songs a toast shows and no dialog opens.
        if (songs.size() == 0) {
            ToastManager.showShortToastMessage(context, R.string.base_no_song_to_play);
            return;
        }
        DialogManager.showMusicOnlineListDialog(context, songs, false, -1, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is closed through closeYoutubeHistoryDialog. The tapped position, the
                // library type and the value passed in then go to playSongBase, which copies the
                // list as the new queue.
                DialogManager.closeYoutubeHistoryDialog();
                playSongBase(songs, position, typeLib, title, value, false);
            }
        }, null);
    }

    /** Shows the details of songOnlineSelected. */
    public void processViewPropeties() {
        if (songOnlineSelected == null) {
            return;
        }
        DialogManager.closeMoreFunctionDialog();
        Song song = songOnlineSelected;
        // getDuration is multiplied by 1000 before formatting, so the song keeps its length in
        // seconds; for example, 215 becomes 215000 ms.
        String content = context.getString(R.string.base_properties_content, song.getTitle(), song.getArtist(), song.getAlbum(),
                StringUtility.getTimeFromMiliseconds(song.getDuration() * 1000), song.getUri());
        DialogManager.showMessageDialog(context, context.getString(R.string.base_properties_title), content);
    }

    /** More songs of the song's artist, searched online. */
    public void processMoreSongs(Song song) {
        if (song == null) {
            return;
        }
        // The artist name serves as both the query and the title.
        processSearchMusicOnline(37, song.getArtist(), song.getArtist(), 0);
    }

    /** More songs of the song's uploader (its user name), searched online. */
    public void processMoreSongsFromSoundCloud(Song song) {
        if (song == null) {
            return;
        }
        // The uploader's user name is used when it has one, else the artist, as both query and
        // title; for example, with no user name and artist "Ana" it searches "Ana".
        String query = song.getUsername() != null && song.getUsername().length() > 0 ? song.getUsername() : song.getArtist();
        processSearchMusicOnline(37, query, query, 0);
    }

    /****************************************************************
     * SHARE, WEB PAGES
     ***************************************************************/
    private void shareText(String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser always shows the app picker, titled by base_share_via.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.base_share_via)));
    }

    /** Shares songYoutubeSelected's video link. */
    public void processShareVideo() {
        if (songYoutubeSelected == null) {
            return;
        }
        // With no video link, the video id is shared in its place.
        String link = songYoutubeSelected.getLinkVideo();
        if (link == null || link.length() == 0) {
            link = songYoutubeSelected.getSongId();
        }
        shareText(songYoutubeSelected.getTitle(), context.getString(R.string.base_share_body, songYoutubeSelected.getTitle(), link));
    }

    /** Shares the song's source link. */
    public void processShareSongSoundCloud(Song song) {
        if (song == null) {
            return;
        }
        // The body puts "title - artist" and the song's share link into base_share_body.
        shareText(song.getTitle(), context.getString(R.string.base_share_body, song.getTitle() + " - " + song.getArtist(), song.getLinkShare()));
    }

    /** Finds the song's video through the online service and shares its link. */
    public void processRequestAndShareSongYoutube(final Song song) {
        if (song == null) {
            return;
        }
        // The video is looked up by StringUtility.getQuerySong(song); the first parsed result
        // becomes songYoutubeSelected and is shared, and an empty result or a failure shows the
        // no-video toast.
        ApiManager.requestSongFromYoutube(context, 0, "", "", new IApiCallback() {
            @Override
            public void responseSuccess(String response) {
                ArrayList<SongYoutube> videos = ParserManager.parserYoutubeSongInfoResponse(response);
                if (videos.size() > 0) {
                    songYoutubeSelected = videos.get(0);
                    processShareVideo();
                } else {
                    ToastManager.showShortToastMessage(context, R.string.base_no_video_found);
                }
            }

            @Override
            public void responseFailWithCode(int statusCode) {
                ToastManager.showShortToastMessage(context, R.string.base_no_video_found);
            }
        }, StringUtility.getQuerySong(song), 0);
    }

    /** Opens the song info page of the online service (its iTunes search) for the song. */
    public void processDownloadOnITunes(Song song) {
        if (song == null) {
            return;
        }
        // Title and artist are joined by a space and URI-encoded as the term parameter of the info
        // path under ConfigApp.SERVER_URL.
        gotoWebPageNew(ConfigApp.SERVER_URL + "info?term=" + Uri.encode(song.getTitle() + " " + song.getArtist()));
    }

    public void gotoWebPageNew(String url) {
        // A null or empty url gives a toast and no intent.
        if (url == null || url.length() == 0) {
            ToastManager.showShortToastMessage(context, R.string.base_no_link);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // startActivity throws ActivityNotFoundException when no app handles the address; it is
        // caught here, logged and reported as no link.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            SmartLog.e(tag, "No activity for " + url);
            ToastManager.showShortToastMessage(context, R.string.base_no_link);
        }
    }

    /** Opens the video's comments page. */
    public void processViewComment(SongYoutube songYoutube) {
        if (songYoutube == null) {
            return;
        }
        // The comments link goes through gotoWebPageNew, so an empty one gives the no-link toast.
        gotoWebPageNew(songYoutube.getLinkComment());
    }

    /**
     * bundle may be null, and extras are added only when present; ctx launches the activity, so
     * any Context can be passed, not only the host.
     */
    public void gotoActivity(Context ctx, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(ctx, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ctx.startActivity(intent);
    }

    /****************************************************************
     * DELETE
     ***************************************************************/
    public void displayDialogDeleteConfirm(IDeleteSongCallback callback, String title, String message) {
        // Only forwards to DialogManager; the callback decides what confirming the delete does.
        DialogManager.showConfirmDeleteDialog(context, title, message, callback);
    }

    /** Asks before removing songOnlineSelected, then calls back without deleting its file. */
    public void processDeleteSongYoutube(IDeleteSongCallback callback) {
        // With no selection, the message gets an empty title instead of throwing.
        DialogManager.alertDeleteSongDialog(context, context.getString(R.string.base_delete_title),
                context.getString(R.string.base_delete_message, songOnlineSelected != null ? songOnlineSelected.getTitle() : ""), callback);
    }

    /****************************************************************
     * SEARCH
     ***************************************************************/
    /**
     * Shows the online search results (Songs and Albums tabs) for value in the main container.
     * type 37 searches, 35 shows an artist's songs and albums. In the tabs layout the search tab
     * shows them, so only querySearch is kept.
     */
    public void processSearchMusicOnline(int type, String value, String title, int typePlaylist) {
        querySearch = value;
        // Only the left-menu layout swaps the main container. replace drops the fragment shown
        // there, and commit is carried out asynchronously by the fragment manager.
        if (ConfigApp.IS_MENU_LEFT) {
            context.setTitleActionBar(title);
            context.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, SearchResultFragment.newInstance(type, value, title))
                    .commit();
        }
    }

    /** Saves the query for the search suggestions. */
    public void processInsertSearchQuery(String query) {
        // Blank or null queries are not stored; others are trimmed first, so "  rock " is saved as
        // "rock".
        if (query == null || query.trim().length() == 0) {
            return;
        }
        Search search = new Search();
        search.setSearchValue(query.trim());
        search.setSearchType(0);
        search.setDateAdd(String.valueOf(System.currentTimeMillis()));
        new DaoSearch(context).insertRow(search);
    }

    /** Fills the suggestions of searchView with the saved queries containing the text. */
    public void getKeySearchByQuery(String query) {
        // A new adapter is built on every call and replaces the previous one.
        mSuggestionsAdapter = buildSuggestionsAdapter(context, query);
        if (searchView != null) {
            searchView.setSuggestionsAdapter(mSuggestionsAdapter);
        }
    }

    /** Shared with BaseActivity: a cursor adapter over the saved queries matching the text. */
    public static SimpleCursorAdapter buildSuggestionsAdapter(Context ctx, String query) {
        // Cursor adapters need an _id column, so each row gets a running number 0, 1, 2 and so on
        // next to the query text.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", SearchManager.SUGGEST_COLUMN_TEXT_1});
        List<Search> searches = new DaoSearch(ctx).selectAllKeySearchByQuery(query);
        int id = 0;
        for (Search search : searches) {
            cursor.addRow(new Object[]{id++, search.getSearchValue()});
        }
        // Flag 0 asks for no automatic requery; the matrix cursor is fixed once built.
        return new SimpleCursorAdapter(ctx, android.R.layout.simple_list_item_1, cursor,
                new String[]{SearchManager.SUGGEST_COLUMN_TEXT_1}, new int[]{android.R.id.text1}, 0);
    }

    /** A query typed in a screen's own search box: shows its online results and saves it. */
    public void processGetDataForSearchYoutubeQuery(String queryString) {
        // The search is shown before the query is saved, and the query is saved even in the layout
        // where processSearchMusicOnline opens no screen.
        processSearchMusicOnline(37, queryString, queryString, 0);
        processInsertSearchQuery(queryString);
    }

    /****************************************************************
     * LISTS
     ***************************************************************/
    public ArrayList<Song> copySongList(ArrayList<Song> songList) {
        // A shallow copy: a new list holding the same Song objects; null gives an empty list.
        ArrayList<Song> copy = new ArrayList<Song>();
        if (songList != null) {
            copy.addAll(songList);
        }
        return copy;
    }

    public ArrayList<SongYoutube> convertSongListToSongYoutubeList(ArrayList<Song> songList) {
        // null gives an empty list; otherwise each song is converted in order, so indexes match
        // the source list.
        ArrayList<SongYoutube> list = new ArrayList<SongYoutube>();
        if (songList != null) {
            for (Song song : songList) {
                list.add(DaoSongYoutube.convertSongToSongYoutube(song));
            }
        }
        return list;
    }

    /****************************************************************
     * BROADCASTS
     ***************************************************************/
    private void sendBroadcastValue(String action, String extra, String value) {
        // Each broadcast carries one string extra; receivers match on the action and read the
        // extra by its key.
        Intent intent = new Intent(action);
        intent.putExtra(extra, value);
        context.sendBroadcast(intent);
    }

    /** To MusicPlayerMainFragment, as MusicPlayerService reports the song state. */
    public void sendBroadcastStatusSong(String value) {
        sendBroadcastValue("com.renronor.freesongmp3.ACTION_STATUS_SONG_PLAYING_ITUBEMUSICMP3",
                "com.renronor.freesongmp3.VALUE_STATUS_SONG_PLAYING_ITUBEMUSICMP3", value);
    }

    /** To YoutubeRelatedFragment, which finds the video of its current song and plays or moves on. */
    public void sendBroadcastYoutubeSongUI(String value) {
        sendBroadcastValue("com.renronor.freesongmp3.ACTION_STATUS_YOUTUBE_UI_ITUBEMUSICMP3",
                "com.renronor.freesongmp3.VALUE_STATUS_YOUTUBE_UI_ITUBEMUSICMP3", value);
    }

    /** From YoutubeViewFragment: the video's play or pause state, for the controls. */
    public void sendBroadcastPlayPauseYoutube(String value) {
        sendBroadcastValue("com.renronor.freesongmp3.ACTION_PLAY_PAUSE_YOUTUBE_ITUBEMUSICMP3",
                "com.renronor.freesongmp3.VALUE_PLAY_PAUSE_YOUTUBE_ITUBEMUSICMP3", value);
    }

    /** From YoutubeViewFragment: full screen or back. */
    public void sendBroadcastFullScreen(String value) {
        sendBroadcastValue("com.renronor.freesongmp3.ACTION_FULL_SCREEN_ITUBEMUSICMP3",
                "com.renronor.freesongmp3.VALUE_FULL_SCREEN_ITUBEMUSICMP3", value);
    }

    /** A watched video was saved to the history. */
    public void sendBroadcastUpdateHistoryYoutube() {
        sendBroadcastValue("com.renronor.freesongmp3.ACTION_UPDATE_HISTORY_YOUTUBE_ITUBEMUSICMP3",
                "com.renronor.freesongmp3.VALUE_UPDATE_HISTORY_YOUTUBE_ITUBEMUSICMP3", "update");
    }

    /** Playlists or their songs changed. */
    public void sendBroadcastUpdateSongInPlaylist() {
        sendBroadcastValue("com.renronor.freesongmp3.ACTION_UPDATE_PLAYLIST_ITUBEMUSICMP3",
                "com.renronor.freesongmp3.VALUE_UPDATE_PLAYLIST_ITUBEMUSICMP3", "update");
    }

    /****************************************************************
     * SEARCH RESULTS SCREEN
     ***************************************************************/
    /** Songs and Albums tabs of an online search or artist (ViewPagerArtistOnlineAdapter). */
    public static class SearchResultFragment extends ContentBaseFragment {
        /**
         * The arguments are kept in the Bundle, so they survive the system recreating the
         * fragment; onCreateView reads them back with the same keys.
         */
        public static SearchResultFragment newInstance(int type, String value, String title) {
            SearchResultFragment fragment = new SearchResultFragment();
            Bundle args = new Bundle();
            args.putInt("type_lib", type);
            args.putString("value_lib_selected", value);
            args.putString("value_name_lib", title);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // super.onCreateView is not called; this screen inflates its own layout.
            this.inflater = inflater;
            View view = inflater.inflate(R.layout.fragment_search_online_base, container, false);
            Bundle args = getArguments();
            // Defaults to 37, a search, when the argument is absent.
            int type = args.getInt("type_lib", 37);
            String value = args.getString("value_lib_selected", "");
            ViewPager pager = (ViewPager) view.findViewById(R.id.search_online_pager);
            // The child fragment manager is used because the tab fragments live inside this one.
            pager.setAdapter(new ViewPagerArtistOnlineAdapter(getChildFragmentManager(), value, type));
            // The whole layout serves as containerView.
            containerView = view;
            return view;
        }
    }

    /****************************************************************
     * ALBUM ART
     ***************************************************************/
    /** Loads album art from its address into image views, keeping the last pictures in memory. */
    public static class AlbumArtCache {
        /**
         * LruCache's default size counts entries, so it keeps up to 40 bitmaps whatever their byte
         * size. Being static, it is shared by every AlbumArtCache and fragment.
         */
        private static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(40);

        public void loadAlbumStreamProfileImage(final String url, final ImageView imageView) {
            if (url == null || url.length() == 0 || imageView == null) {
                return;
            }
            // A hit is shown at once on the calling thread, with no network request.
            Bitmap cached = memory.get(url);
            if (cached != null) {
                imageView.setImageBitmap(cached);
                return;
            }
            // Tagging the view with the url lets onPostExecute check that the view still wants
            // this picture; a view retagged with another url in the meantime is not overwritten.
            imageView.setTag(R.id.base_album_art_url, url);
            // Runs on THREAD_POOL_EXECUTOR, so several pictures load in parallel rather than one
            // after another on the serial executor.
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    try {
                        // Connect and read each time out after 10 seconds; any exception, a
                        // timeout included, is logged and turns into null.
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        InputStream in = connection.getInputStream();
                        // decodeStream returns null for data it cannot decode, and then nothing is
                        // cached or shown.
                        Bitmap result = BitmapFactory.decodeStream(in);
                        in.close();
                        connection.disconnect();
                        return result;
                    } catch (Exception e) {
                        SmartLog.e("AlbumArtCache", "load " + url + ": " + e);
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    if (result != null) {
                        // The bitmap is cached even when the view has moved on to another url, so
                        // the next request for this url is a hit.
                        memory.put(url, result);
                        if (url.equals(imageView.getTag(R.id.base_album_art_url))) {
                            imageView.setImageBitmap(result);
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
