/*
 * Builds every dialog with MaterialDialog and keeps each open one in a static slot, so it can be
 * closed later from code that holds no reference to it. Each show method first calls the close
 * method of its slot and then stores the new dialog there; the close methods dismiss the dialog
 * and clear the slot. The library, song and region dialogs all inflate the same
 * dialog_library_base layout with two headers and two lists, and hide the parts they do not use.
 * Rows are drawn by LibraryRowAdapter or SongRowAdapter through bindButton. bindButton puts the
 * row position in the tag of each row button, so one shared listener can tell which row was
 * tapped.
 */
package com.renronor.freesongmp3.managementbase;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renronor.freesongmp3.R;
import com.renronor.freesongmp3.database.dao.DaoPlaylist;
import com.renronor.freesongmp3.database.datamodel.Genre;
import com.renronor.freesongmp3.database.datamodel.MoreApp;
import com.renronor.freesongmp3.database.datamodel.Playlist;
import com.renronor.freesongmp3.database.datamodel.Region;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.interfacemain.IAddPlaylistCallback;
import com.renronor.freesongmp3.interfacemain.IDeleteSongCallback;
import com.renronor.freesongmp3.interfacemain.IMoreFunctionLibCallback;
import com.renronor.freesongmp3.mainactivities.BaseActivity;
import com.renronor.freesongmp3.uicustomize.adapterlistview.RegionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's dialogs. Each kind is kept in its own field, so the matching close* dismisses the one
 * on screen; showing a new one of a kind replaces the old one.
 */
public class DialogManager {

    /**
     * Shared by alertDialog, the two delete confirmations and the more-apps list, so opening any
     * one of them closes whichever of the others is on screen.
     */
    private static Dialog alertDialog;
    private static Dialog progressDialog;
    private static Dialog moreFunctionDialog;
    /**
     * Shared by the playlist, genre, song search and add-to-playlist dialogs; only one of them can
     * be open at a time.
     */
    private static Dialog libDialog;
    private static Dialog addNewPlaylistDialog;
    /**
     * Holds the song list opened by showMusicOnlineListDialog, such as the player queue.
     */
    private static Dialog youtubeHistoryDialog;
    private static Dialog regionDialog;

    /**
     * Does nothing for a null dialog or one that is no longer showing, so the close methods can be
     * called at any time, even when nothing is open.
     */
    private static void dismiss(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // the window may already be gone with its activity
        }
    }

    /**
     * The slot is cleared after the dismiss, so a later close call does not touch a dialog that is
     * already gone.
     */
    public static void closeAlertDialog() {
        dismiss(alertDialog);
        alertDialog = null;
    }

    public static void closeProgressDialog() {
        dismiss(progressDialog);
        progressDialog = null;
    }

    public static void closeMoreFunctionDialog() {
        dismiss(moreFunctionDialog);
        moreFunctionDialog = null;
    }

    public static void closeLibDialog() {
        dismiss(libDialog);
        libDialog = null;
    }

    public static void closeAddNewPlaylistDialog() {
        dismiss(addNewPlaylistDialog);
        addNewPlaylistDialog = null;
    }

    public static void closeYoutubeHistoryDialog() {
        dismiss(youtubeHistoryDialog);
        youtubeHistoryDialog = null;
    }

    public static void closeRegionDialog() {
        dismiss(regionDialog);
        regionDialog = null;
    }

    /****************************************************************
     * SIMPLE DIALOGS
     ***************************************************************/
    /** A "please wait" spinner, until closeProgressDialog. */
    public static void showSimpleProgressDialog(Context context) {
        // Closing first keeps at most one spinner on screen; since it cannot be cancelled, only
        // closeProgressDialog removes it.
        closeProgressDialog();
        progressDialog = new MaterialDialog.Builder(context)
                .content(R.string.base_please_wait)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    /** A message with OK, which calls the listener; with a cancel button when isCancel. */
    public static void alertDialog(Context context, String title, String message, boolean isCancel,
                                   final DialogInterface.OnClickListener okListener) {
        // A null okListener is allowed: OK then reports nothing to the caller. When the listener
        // is set, it receives the MaterialDialog and BUTTON_POSITIVE.
        closeAlertDialog();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(R.string.ok_action)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (okListener != null) {
                            okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
        // The cancel button gets no callback of its own; only the positive button is reported to
        // the caller.
        if (isCancel) {
            builder.negativeText(R.string.cancel_action);
        }
        alertDialog = builder.show();
    }

    /** A message with OK only. */
    public static void showMessageDialog(Context context, String title, String message) {
        // Passing a null listener means OK reaches no caller code.
        alertDialog(context, title, message, false, null);
    }

    /**
     * Asks before a delete; the check box lets the file on the device go too. Closed by the
     * callback through closeAlertDialog.
     */
    public static void showConfirmDeleteDialog(Context context, String title, String message,
                                               final IDeleteSongCallback callback) {
        closeAlertDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_confirm_base, null);
        ((TextView) view.findViewById(R.id.delete_confirm_base_message)).setText(message);
        final CheckBox deleteFile = (CheckBox) view.findViewById(R.id.delete_confirm_base_file);
        // With autoDismiss(false), a button tap does not close the dialog on its own. The delete
        // button leaves it open until the callback calls closeAlertDialog, and the cancel button
        // has to dismiss it explicitly in onNegative.
        alertDialog = new MaterialDialog.Builder(context)
                .title(title)
                .customView(view, false)
                .positiveText(R.string.base_more_delete)
                .negativeText(R.string.cancel_action)
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The box is read at the moment of the tap, so the file choice is whatever
                        // the user left checked.
                        callback.processDeleteSong(deleteFile.isChecked());
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /** Asks before removing an entry from the app's lists; no file is deleted. */
    public static void alertDeleteSongDialog(Context context, String title, String message,
                                             final IDeleteSongCallback callback) {
        closeAlertDialog();
        alertDialog = new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(R.string.base_more_delete)
                .negativeText(R.string.cancel_action)
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Always false: this dialog has no file check box, so the callback is
                        // never asked to delete a file.
                        callback.processDeleteSong(false);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /****************************************************************
     * MORE FUNCTION
     ***************************************************************/
    /**
     * The actions on a library item. status: 0 a song of the library or queue, 5 a search result,
     * 2 a playlist, 4 a genre, 6 a video playlist.
     */
    public static void showMoreFunctionLibDialog(Context context, String title, int status,
                                                 final IMoreFunctionLibCallback callback) {
        closeMoreFunctionDialog();
        // Each entry is a string resource id that serves as both the label and the action key, so
        // the order of the array is the order of the list rows.
        final int[] actions;
        // Statuses 0 and 5, like any value not listed here, get the full song menu. For example,
        // status 6 shows two rows, and tapping row 1 looks up actions[1], which is
        // base_more_delete, and calls callback.deleteSong().
        switch (status) {
            case 2:
            case 4:
                actions = new int[]{R.string.base_more_play_audio, R.string.base_more_play_video, R.string.base_more_delete};
                break;
            case 6:
                actions = new int[]{R.string.base_more_play_video, R.string.base_more_delete};
                break;
            default:
                actions = new int[]{R.string.base_more_play_video, R.string.base_more_add_playlist,
                        R.string.base_more_add_favorite, R.string.base_more_view_artist, R.string.base_more_view_album,
                        R.string.base_more_more_songs, R.string.base_more_info, R.string.base_more_delete};
                break;
        }
        String[] labels = new String[actions.length];
        for (int i = 0; i < actions.length; i++) {
            labels[i] = context.getString(actions[i]);
        }
        moreFunctionDialog = new MaterialDialog.Builder(context)
                .title(title)
                .items(labels)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // The dispatch goes by resource id and not by row index, so reordering or
                        // trimming an actions array needs no change here. Each id leads to exactly
                        // one callback method.
                        int action = actions[which];
                        if (action == R.string.base_more_play_video) {
                            callback.playVideo();
                        } else if (action == R.string.base_more_play_audio) {
                            callback.playAudio();
                        } else if (action == R.string.base_more_add_playlist) {
                            callback.addToPlaylist();
                        } else if (action == R.string.base_more_add_favorite) {
                            callback.addToFavorite();
                        } else if (action == R.string.base_more_view_artist) {
                            callback.viewArtistRelate();
                        } else if (action == R.string.base_more_view_album) {
                            callback.viewAlbumRelate();
                        } else if (action == R.string.base_more_more_songs) {
                            callback.moreSongs();
                        } else if (action == R.string.base_more_info) {
                            callback.viewInfo();
                        } else if (action == R.string.base_more_delete) {
                            callback.deleteSong();
                        }
                    }
                })
                .negativeText(R.string.cancel_action)
                .show();
    }

    /****************************************************************
     * LIBRARY DIALOGS
     ***************************************************************/
    /**
     * The playlists: the music ones (as many as DaoPlaylist lists for music; the list starts with
     * them), then the video ones. A row plays its playlist; its buttons play the videos or open the
     * more dialog. The row positions are passed as they are in each part.
     */
    public static void showPlaylistDialog(Context context, ArrayList<Playlist> playlists,
                                          AdapterView.OnItemClickListener onClickPlaylist,
                                          AdapterView.OnItemClickListener onClickPlaylistVideo,
                                          View.OnClickListener onMorePlaylist,
                                          View.OnClickListener onMorePlaylistVideo,
                                          View.OnClickListener onPlayVideoPlaylist,
                                          View.OnClickListener onPlayVideoPlaylistVideo,
                                          View.OnClickListener onCreateNewPlaylist,
                                          boolean isShowVideo) {
        closeLibDialog();
        // The count of music playlists comes from the database and is capped at the size of the
        // given list. For example, 3 music playlists in a list of 5 puts indices 0 to 2 in the
        // music part and 3 to 4 in the video part, where they appear at positions 0 and 1. The
        // split is correct only if the caller's list holds the music playlists first.
        int numberMusic = Math.min(new DaoPlaylist(context).selectAllPlaylistMusic(0).size(), playlists.size());
        ArrayList<String> musicNames = new ArrayList<String>();
        ArrayList<String> videoNames = new ArrayList<String>();
        for (int i = 0; i < playlists.size(); i++) {
            if (i < numberMusic) {
                musicNames.add(playlists.get(i).getName());
            } else {
                videoNames.add(playlists.get(i).getName());
            }
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_library_base, null);
        ((TextView) view.findViewById(R.id.library_base_header_first)).setText(R.string.base_playlists_music);
        ((TextView) view.findViewById(R.id.library_base_header_second)).setText(R.string.base_playlists_video);
        View create = view.findViewById(R.id.library_base_create);
        // The playlist dialog is the only dialog that sets up the create button of the shared
        // layout.
        create.setVisibility(View.VISIBLE);
        create.setOnClickListener(onCreateNewPlaylist);

        ListView musicList = (ListView) view.findViewById(R.id.library_base_list_first);
        // When isShowVideo is false, a null listener is passed and bindButton hides the video
        // button on every row.
        musicList.setAdapter(new LibraryRowAdapter(context, musicNames, isShowVideo ? onPlayVideoPlaylist : null, onMorePlaylist));
        musicList.setOnItemClickListener(onClickPlaylist);

        ListView videoList = (ListView) view.findViewById(R.id.library_base_list_second);
        videoList.setAdapter(new LibraryRowAdapter(context, videoNames, isShowVideo ? onPlayVideoPlaylistVideo : null, onMorePlaylistVideo));
        videoList.setOnItemClickListener(onClickPlaylistVideo);
        // The video header and list are hidden when there are no video playlists. The music part
        // stays visible even when it is empty.
        if (videoNames.size() == 0) {
            view.findViewById(R.id.library_base_header_second).setVisibility(View.GONE);
            videoList.setVisibility(View.GONE);
        }

        libDialog = new MaterialDialog.Builder(context)
                .title(R.string.base_playlists_title)
                .customView(view, false)
                .negativeText(R.string.cancel_action)
                .show();
    }

    /** The genres: a row plays its songs; its buttons play the videos or open the more dialog. */
    public static void showGenreDialog(Context context, ArrayList<Genre> genres,
                                       AdapterView.OnItemClickListener onClickGenre,
                                       View.OnClickListener onMoreGenre,
                                       View.OnClickListener onPlayVideoGenre,
                                       boolean isShowVideo) {
        closeLibDialog();
        ArrayList<String> names = new ArrayList<String>();
        for (Genre genre : genres) {
            names.add(genre.getName());
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_library_base, null);
        // Only the first list is used here; both headers and the second list are hidden.
        view.findViewById(R.id.library_base_header_first).setVisibility(View.GONE);
        view.findViewById(R.id.library_base_header_second).setVisibility(View.GONE);
        view.findViewById(R.id.library_base_list_second).setVisibility(View.GONE);
        ListView list = (ListView) view.findViewById(R.id.library_base_list_first);
        list.setAdapter(new LibraryRowAdapter(context, names, isShowVideo ? onPlayVideoGenre : null, onMoreGenre));
        list.setOnItemClickListener(onClickGenre);
        libDialog = new MaterialDialog.Builder(context)
                .title(R.string.base_genres_title)
                .customView(view, false)
                .negativeText(R.string.cancel_action)
                .show();
    }

    /** The local songs found for a search; its rows' buttons play the video or open the more dialog. */
    public static void showSongSearchDialog(Context context, ArrayList<Song> songs,
                                            AdapterView.OnItemClickListener onClickSong,
                                            View.OnClickListener onMoreSong,
                                            View.OnClickListener onPlayVideoSong,
                                            boolean isShowVideo) {
        closeLibDialog();
        // A marked position of -1 means no row is marked and the list does not scroll. isTextTag
        // false keeps the plain Integer position in the more button's tag.
        libDialog = showSongListDialog(context, context.getString(R.string.base_search_result_title), songs,
                -1, onClickSong, isShowVideo ? onPlayVideoSong : null, onMoreSong, false);
    }

    /**
     * A song list, such as the player's queue; with isMarkPlaying the song at orderPlaying is
     * marked. The more buttons carry "song,position" tags.
     */
    public static void showMusicOnlineListDialog(Context context, ArrayList<Song> songs, boolean isMarkPlaying,
                                                 int orderPlaying, AdapterView.OnItemClickListener onClickSong,
                                                 View.OnClickListener onMoreSong) {
        closeYoutubeHistoryDialog();
        // The queue rows get no video button, since a null listener is passed. When isMarkPlaying
        // is false, -1 turns off both the mark and the scroll.
        youtubeHistoryDialog = showSongListDialog(context, context.getString(R.string.base_song_list_title), songs,
                isMarkPlaying ? orderPlaying : -1, onClickSong, null, onMoreSong, true);
    }

    private static Dialog showSongListDialog(Context context, String title, ArrayList<Song> songs, int markedPosition,
                                             AdapterView.OnItemClickListener onClickSong,
                                             View.OnClickListener onPlayVideo, View.OnClickListener onMore,
                                             boolean isTextTag) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_library_base, null);
        view.findViewById(R.id.library_base_header_first).setVisibility(View.GONE);
        view.findViewById(R.id.library_base_header_second).setVisibility(View.GONE);
        view.findViewById(R.id.library_base_list_second).setVisibility(View.GONE);
        ListView list = (ListView) view.findViewById(R.id.library_base_list_first);
        list.setAdapter(new SongRowAdapter(context, songs, markedPosition, onPlayVideo, onMore, isTextTag));
        list.setOnItemClickListener(onClickSong);
        // Scrolls so the marked row is visible when the dialog opens; -1 skips this step.
        if (markedPosition >= 0) {
            list.setSelection(markedPosition);
        }
        return new MaterialDialog.Builder(context)
                .title(title)
                .customView(view, false)
                .negativeText(R.string.cancel_action)
                .show();
    }

    /**
     * Picks a playlist for a song: the names given (the caller puts "create new playlist" first).
     * Closed through closeLibDialog.
     */
    public static void showAddToPlaylistDialog(Context context, String title, List<String> names,
                                               AdapterView.OnItemClickListener onClickItem) {
        // Plain text rows with no buttons; the click listener receives the row's index in names.
        closeLibDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_library_base, null);
        view.findViewById(R.id.library_base_header_first).setVisibility(View.GONE);
        view.findViewById(R.id.library_base_header_second).setVisibility(View.GONE);
        view.findViewById(R.id.library_base_list_second).setVisibility(View.GONE);
        ListView list = (ListView) view.findViewById(R.id.library_base_list_first);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(onClickItem);
        libDialog = new MaterialDialog.Builder(context)
                .title(title)
                .customView(view, false)
                .negativeText(R.string.cancel_action)
                .show();
    }

    /** Asks the name of a new playlist of the kind isMusic names and hands it to the callback. */
    public static void showAddNewPlaylistDialog(Context context, final IAddPlaylistCallback callback, final int isMusic) {
        closeAddNewPlaylistDialog();
        addNewPlaylistDialog = new MaterialDialog.Builder(context)
                .title(R.string.base_create_new_playlist)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(context.getString(R.string.base_playlist_name_hint), "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The trim drops names made only of spaces, and the callback is not called
                        // for them. isMusic is passed through unchanged to tell the callback which
                        // kind of playlist to create.
                        String name = input.toString().trim();
                        if (name.length() > 0) {
                            callback.addPlaylist(name, isMusic);
                        }
                    }
                })
                .positiveText(R.string.ok_action)
                .negativeText(R.string.cancel_action)
                .show();
    }

    /****************************************************************
     * APP DIALOGS
     ***************************************************************/
    /** The other apps of the app info; picking one opens its store page. */
    public static void showMoreAppsDialog(final Context context, final ArrayList<MoreApp> apps) {
        // A null or empty list only shows a toast. Because the check comes before
        // closeAlertDialog, an alert already on screen stays open in that case.
        if (apps == null || apps.size() == 0) {
            ToastManager.showShortToastMessage(context, R.string.base_no_more_apps);
            return;
        }
        String[] names = new String[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            // Each app whose description is not empty gets a second line with it; otherwise only
            // the name is shown. getDescription must not return null here.
            names[i] = apps.get(i).getDescription().length() > 0
                    ? apps.get(i).getName() + "\n" + apps.get(i).getDescription() : apps.get(i).getName();
        }
        closeAlertDialog();
        alertDialog = new MaterialDialog.Builder(context)
                .title(R.string.base_more_apps_title)
                .items(names)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Only a BaseActivity can open the store page; with any other context,
                        // picking an app does nothing more.
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).processRateApp(apps.get(which).getPackageName());
                        }
                    }
                })
                .negativeText(R.string.cancel_action)
                .show();
    }

    /** The regions; a row click reaches the listener with the row's position as the view's tag. */
    public static void showRegionDialog(Context context, String title, ArrayList<Region> regions,
                                        View.OnClickListener onClickRegion) {
        closeRegionDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_library_base, null);
        view.findViewById(R.id.library_base_header_first).setVisibility(View.GONE);
        view.findViewById(R.id.library_base_header_second).setVisibility(View.GONE);
        view.findViewById(R.id.library_base_list_second).setVisibility(View.GONE);
        ListView list = (ListView) view.findViewById(R.id.library_base_list_first);
        // Clicks are handled by RegionAdapter through onClickRegion, so no item click listener is
        // set on the list.
        list.setAdapter(new RegionAdapter(context, regions, onClickRegion));
        regionDialog = new MaterialDialog.Builder(context)
                .title(title)
                .customView(view, false)
                .negativeText(R.string.cancel_action)
                .show();
    }

    /****************************************************************
     * ROWS
     ***************************************************************/
    /** A name with the video and more buttons; the buttons carry the row position as tag. */
    private static class LibraryRowAdapter extends BaseAdapter {
        private final Context context;
        private final List<String> names;
        private final View.OnClickListener onPlayVideo;
        private final View.OnClickListener onMore;

        LibraryRowAdapter(Context context, List<String> names, View.OnClickListener onPlayVideo, View.OnClickListener onMore) {
            this.context = context;
            this.names = names;
            this.onPlayVideo = onPlayVideo;
            this.onMore = onMore;
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view in the row is set again on each call; otherwise a
            // reused row would keep the visibility, tag or listener of the row it showed before.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.row_library_base, parent, false);
            ((TextView) row.findViewById(R.id.row_library_base_title)).setText(names.get(position));
            // Library rows show only a name; the subtitle is hidden because the recycled layout
            // may come with it visible.
            row.findViewById(R.id.row_library_base_subtitle).setVisibility(View.GONE);
            bindButton((ImageView) row.findViewById(R.id.row_library_base_video), onPlayVideo, position);
            bindButton((ImageView) row.findViewById(R.id.row_library_base_more), onMore, position);
            return row;
        }
    }

    /**
     * A song with the video and more buttons. The buttons carry the row position as tag, or
     * "song,position" with isTextTag.
     */
    private static class SongRowAdapter extends BaseAdapter {
        private final Context context;
        private final List<Song> songs;
        private final int markedPosition;
        private final View.OnClickListener onPlayVideo;
        private final View.OnClickListener onMore;
        private final boolean isTextTag;

        SongRowAdapter(Context context, List<Song> songs, int markedPosition, View.OnClickListener onPlayVideo,
                       View.OnClickListener onMore, boolean isTextTag) {
            this.context = context;
            this.songs = songs;
            this.markedPosition = markedPosition;
            this.onPlayVideo = onPlayVideo;
            this.onMore = onMore;
            this.isTextTag = isTextTag;
        }

        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public Object getItem(int position) {
            return songs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.row_library_base, parent, false);
            Song song = songs.get(position);
            TextView title = (TextView) row.findViewById(R.id.row_library_base_title);
            // The marked row shows its title through the base_playing_mark format string instead
            // of the plain title.
            title.setText(position == markedPosition ? context.getString(R.string.base_playing_mark, song.getTitle()) : song.getTitle());
            TextView subtitle = (TextView) row.findViewById(R.id.row_library_base_subtitle);
            // Set to visible each time because the shared row layout may have been hidden by
            // another adapter's use of it.
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(song.getArtist());
            bindButton((ImageView) row.findViewById(R.id.row_library_base_video), onPlayVideo, position);
            bindButton((ImageView) row.findViewById(R.id.row_library_base_more), onMore, position);
            // Replaces the Integer tag that bindButton set on the more button only; the video
            // button keeps the Integer position. Row 3, for example, gets the tag "song,3".
            if (isTextTag) {
                row.findViewById(R.id.row_library_base_more).setTag("song," + position);
            }
            return row;
        }
    }

    /**
     * A null listener hides the button and clears any listener a recycled row still holds.
     * Otherwise the button is shown and tagged with the Integer row position, which the shared
     * listener reads back to find the row.
     */
    private static void bindButton(ImageView button, View.OnClickListener listener, int position) {
        if (listener == null) {
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setTag(position);
            button.setOnClickListener(listener);
        }
    }
}
