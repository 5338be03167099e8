/*
 * Feeds a ListView with recycled song rows. getView inflates a row once, keeps its five views in a
 * ViewHolder set as the row's tag, and rebinds text, weight, mark, click tags and art on every
 * call. Both listeners are attached only when a row is first inflated, so a recycled row keeps
 * them, and only the tags tell them which row was tapped. The setters change fields only; rows
 * show the change the next time the list asks for views.
 */
package com.renronor.freesongmp3.uicustomize.adapterlistview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renronor.freesongmp3.R;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.fragments.main.ContentBaseFragment;

import java.util.List;

/**
 * Song rows of the player's lists: art, title, artist, a mark on the song now playing and a
 * "more" button. The more button calls onMoreInfoListener with the tag "typeSong,position" (the
 * list index is the second field); the playing mark calls onPlaySongListener with the position.
 * The song at setPositionCurrentSongPlaying is shown in bold, with its mark while setPlayingSong
 * is true. The list is held by reference and replaced with setSongList; it is never changed here.
 */
public class MusicOnlineAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<Song> songList;
    private final View.OnClickListener onPlaySongListener;
    private final View.OnClickListener onMoreInfoListener;
    private boolean isPlayingSong;
    /**
     * -1 matches no position, so no row is bold or marked until setPositionCurrentSongPlaying is
     * called.
     */
    private int positionCurrentSongPlaying = -1;
    /**
     * One cache object for this adapter; the art load of every row goes through it.
     */
    private final ContentBaseFragment.AlbumArtCache albumArtCache = new ContentBaseFragment.AlbumArtCache();

    public MusicOnlineAdapter(Context context, List<Song> songList, View.OnClickListener onPlaySongListener,
                              View.OnClickListener onMoreInfoListener, boolean isPlayingSong) {
        this.inflater = LayoutInflater.from(context);
        this.songList = songList;
        this.onPlaySongListener = onPlaySongListener;
        this.onMoreInfoListener = onMoreInfoListener;
        this.isPlayingSong = isPlayingSong;
    }

    /**
     * Nothing is notified here, so the caller has to make the list redraw (for example with
     * notifyDataSetChanged) before the new songs show.
     */
    public void setSongList(List<Song> songList) {
        this.songList = songList;
    }

    public void setPlayingSong(boolean isPlayingSong) {
        this.isPlayingSong = isPlayingSong;
    }

    public void setPositionCurrentSongPlaying(int positionCurrentSongPlaying) {
        this.positionCurrentSongPlaying = positionCurrentSongPlaying;
    }

    @Override
    public int getCount() {
        // The list must be set and non-null; getCount and getView read it directly.
        return songList.size();
    }

    @Override
    public Song getItem(int position) {
        return songList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow a song when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only on a fresh row are the views looked up and the listeners attached; a recycled row
        // reuses both from its ViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.music_online_item, parent, false);
            holder = new ViewHolder();
            holder.artImg = (ImageView) convertView.findViewById(R.id.img_music_online_art);
            holder.titleTxt = (TextView) convertView.findViewById(R.id.txt_music_online_title);
            holder.artistTxt = (TextView) convertView.findViewById(R.id.txt_music_online_artist);
            holder.playingImg = (ImageView) convertView.findViewById(R.id.img_music_online_playing);
            holder.moreImg = (ImageView) convertView.findViewById(R.id.img_music_online_more);
            holder.playingImg.setOnClickListener(onPlaySongListener);
            holder.moreImg.setOnClickListener(onMoreInfoListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Song song = songList.get(position);
        // With the current position at 3 and isPlayingSong false, row 3 is bold with its mark
        // hidden; once setPlayingSong(true) is called, the next bind shows the mark too.
        boolean isCurrent = position == positionCurrentSongPlaying;
        holder.titleTxt.setText(song.getTitle());
        holder.titleTxt.setTypeface(null, isCurrent ? Typeface.BOLD : Typeface.NORMAL);
        holder.artistTxt.setText(song.getArtist());
        // INVISIBLE rather than GONE keeps the mark's space, so the row's layout does not shift.
        holder.playingImg.setVisibility(isCurrent && isPlayingSong ? View.VISIBLE : View.INVISIBLE);
        // Tags are rewritten on every bind because a recycled row may last have shown another
        // position.
        holder.playingImg.setTag(position);
        // A song of type 1 at position 4 gives the tag "1,4".
        holder.moreImg.setTag(song.getTypeSong() + "," + position);
        // Reset to the default art before the load, so a recycled row does not keep the art of the
        // song it showed before.
        holder.artImg.setImageResource(R.drawable.ui_song_art);
        albumArtCache.loadAlbumStreamProfileImage(song.getAlbumArt(), holder.artImg);
        return convertView;
    }

    private static class ViewHolder {
        ImageView artImg;
        TextView titleTxt;
        TextView artistTxt;
        ImageView playingImg;
        ImageView moreImg;
    }
}
