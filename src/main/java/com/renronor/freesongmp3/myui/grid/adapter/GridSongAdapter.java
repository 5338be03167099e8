/*
 * Binds a list of songs to grid cells, reusing inflated cells through a ViewHolder stored in each
 * cell's tag. Each bind fills in the title and artist, resets the art to a placeholder, then hands
 * the song's art address to the adapter's album art cache. The more button's listener is attached
 * only when a cell is inflated, but its tag is rewritten on every bind, so a recycled cell reports
 * its current position.
 */
package com.renronor.freesongmp3.myui.grid.adapter;

import android.content.Context;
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
 * Song cells of the library grid: art, title, artist and a "more" button. The more button calls
 * onMoreInfoListener with the tag "typeLibSelected,position" (the list index is the second field).
 * The list is held by reference and replaced with setSongList; it is never changed here.
 */
public class GridSongAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /** The resource the screen passes: the id each cell view gets. */
    private final int resource;
    private List<Song> songList;
    private final View.OnClickListener onMoreInfoListener;
    private final int typeLibSelected;
    /**
     * One cache per adapter, shared by every cell it binds.
     */
    private final ContentBaseFragment.AlbumArtCache albumArtCache = new ContentBaseFragment.AlbumArtCache();

    public GridSongAdapter(Context context, int resource, List<Song> songList,
                           View.OnClickListener onMoreInfoListener, int typeLibSelected) {
        this.inflater = LayoutInflater.from(context);
        this.resource = resource;
        this.songList = songList;
        this.onMoreInfoListener = onMoreInfoListener;
        this.typeLibSelected = typeLibSelected;
    }

    /**
     * Only swaps the reference; the grid shows the new list once the adapter is notified of the
     * change.
     */
    public void setSongList(List<Song> songList) {
        this.songList = songList;
    }

    @Override
    public int getCount() {
        // songList must not be null here or in getView.
        return songList.size();
    }

    @Override
    public Song getItem(int position) {
        return songList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a song when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_song_item, parent, false);
            // Every inflated cell gets this same id.
            convertView.setId(resource);
            holder = new ViewHolder();
            holder.artImg = (ImageView) convertView.findViewById(R.id.img_grid_song_art);
            holder.titleTxt = (TextView) convertView.findViewById(R.id.txt_grid_song_title);
            holder.artistTxt = (TextView) convertView.findViewById(R.id.txt_grid_song_artist);
            holder.moreImg = (ImageView) convertView.findViewById(R.id.img_grid_song_more);
            // One listener serves all positions, since the position is read from the tag set
            // below.
            holder.moreImg.setOnClickListener(onMoreInfoListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Song song = songList.get(position);
        holder.titleTxt.setText(song.getTitle());
        holder.artistTxt.setText(song.getArtist());
        // With typeLibSelected 3 and position 7 the tag is "3,7".
        holder.moreImg.setTag(typeLibSelected + "," + position);
        // A recycled cell shows this placeholder, not the previous song's art, until the cache
        // sets another image.
        holder.artImg.setImageResource(R.drawable.ui_song_art);
        albumArtCache.loadAlbumStreamProfileImage(song.getAlbumArt(), holder.artImg);
        return convertView;
    }

    private static class ViewHolder {
        ImageView artImg;
        TextView titleTxt;
        TextView artistTxt;
        ImageView moreImg;
    }
}
