/*
 * Stores SongYoutube objects in the tb_song_youtube_itubemusicmp3 table and reads them back, using
 * the dbConnection and tag inherited from DaoBase. Both insert methods turn each object into
 * ContentValues with the same column mapping. The delete methods count matching rows before
 * deleting. The two select methods keep only the newest row per song id and rebuild objects
 * through convertCursorToRowModelSongYoutube. The mark-watch column is the type key that every
 * delete and select filters on. Each database method starts with openSession and gives up with -1
 * or an empty list when that fails.
 */
package com.renronor.freesongmp3.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.database.datamodel.SongYoutube;
import com.renronor.freesongmp3.utilbase.SmartLog;

import java.util.ArrayList;
import java.util.List;

public class DaoSongYoutube extends DaoBase
{
	public DaoSongYoutube(Context context)
	{
		super(context);
	}

	/**
	 * Writes one SongYoutube as a new row and returns the id reported by dbConnection.insert, or
	 * -1 when the session cannot be opened or the insert throws. When openSession fails the method
	 * returns before closeSession; on every other path the session is closed after the attempt.
	 */
	public long insertRow(SongYoutube row)
	{
		long insertId = -1;
		try
		{
			if (!dbConnection.openSession())
			{
				return insertId;
			}

			SmartLog.d(tag, "inserting row");
			ContentValues value = new ContentValues();
			// The id column is put as null instead of row.getId(), so the id held by the object is
			// never written and the stored row gets its id from the insert.
			value.putNull("id");
			value.put("song_id_itubemusicmp3", row.getSongId());
			value.put("song_title_itubemusicmp3", row.getTitle());
			value.put("song_album_itubemusicmp3", row.getAlbum());
			value.put("song_genre_itubemusicmp3", row.getGenre());
			value.put("song_album_art_itubemusicmp3", row.getAlbumArt());
			value.put("song_artist_itubemusicmp3", row.getArtist());
			value.put("song_playlist_id_itubemusicmp3", row.getPlaylistId());
			value.put("song_uri_itubemusicmp3", row.getUri());
			value.put("song_duration_itubemusicmp3", row.getDuration());
			value.put("song_author_itubemusicmp3", row.getAuthor());
			value.put("song_rate_itubemusicmp3", row.getRate());
			value.put("song_number_view_itubemusicmp3", row.getNumberView());
			value.put("song_number_rate_itubemusicmp3", row.getNumberRate());
			value.put("song_link_comment_itubemusicmp3", row.getLinkComment());
			value.put("song_link_video_itubemusicmp3", row.getLinkVideo());
			value.put("song_username_itubemusicmp3", row.getUsername());
			value.put("song_channel_itubemusicmp3", row.getChannel());
			value.put("song_option1_itubemusicmp3", row.getOption1());
			value.put("song_option2_itubemusicmp3", row.getOption2());
			value.put("song_option3_itubemusicmp3", row.getOption3());

			value.put("youtube_channel_id_itubemusicmp3", row.getChannelId());
			value.put("youtube_catalog_id_itubemusicmp3", row.getCatalogId());
			value.put("youtube_description_itubemusicmp3", row.getDescription());
			value.put("youtube_etag_itubemusicmp3", row.getEtag());
			value.put("youtube_kind_youtube_itubemusicmp3", row.getKindYoutube());
			value.put("youtube_live_itubemusicmp3", row.getLiveBroadcast());
			value.put("song_seek_time_itubemusicmp3", row.getSeekTime());
			// The mark-watch value written here is the key that both deleteRow overloads and both
			// select methods filter on.
			value.put("song_mark_watch_itubemusicmp3", row.getMarkWatch());
			value.put("song_point_itubemusicmp3", row.getPoint());
			value.put("song_played_count_itubemusicmp3", row.getPlayedCount());
			value.put("song_date_add_itubemusicmp3", row.getDateAdd());
			value.put("typeYoutubeSong_itubemusicmp3", row.getTypeYoutubeSong());

			insertId = dbConnection.insert("tb_song_youtube_itubemusicmp3", null, value);

		}
		catch (Exception e)
		{
			// The exception is only logged, so a caller sees the failure only through the -1
			// result.
			SmartLog.e("Error insert youtube song");
		}

		dbConnection.closeSession();
		return insertId;
	}

	/**
	 * Builds one ContentValues per SongYoutube with the same mapping as insertRow and passes the
	 * whole list to a single dbConnection.insert call, whose result is returned. An empty
	 * collection still reaches insert as an empty list. A result of -1 means the session did not
	 * open or something threw.
	 */
	public long insertRowCollection(List<SongYoutube> collection)
	{
		long insertId = -1;
		try
		{
			if (!dbConnection.openSession())
			{
				return -1;
			}

			SmartLog.d(tag, "inserting collection");

			List<ContentValues> values = new ArrayList<>();
			for (SongYoutube row : collection)
			{
				ContentValues value = new ContentValues();
				value.putNull("id");
				value.put("song_id_itubemusicmp3", row.getSongId());
				value.put("song_title_itubemusicmp3", row.getTitle());
				value.put("song_album_itubemusicmp3", row.getAlbum());
				value.put("song_genre_itubemusicmp3", row.getGenre());
				value.put("song_album_art_itubemusicmp3", row.getAlbumArt());
				value.put("song_artist_itubemusicmp3", row.getArtist());
				value.put("song_playlist_id_itubemusicmp3", row.getPlaylistId());
				value.put("song_uri_itubemusicmp3", row.getUri());
				value.put("song_duration_itubemusicmp3", row.getDuration());
				value.put("song_author_itubemusicmp3", row.getAuthor());
				value.put("song_rate_itubemusicmp3", row.getRate());
				value.put("song_number_view_itubemusicmp3", row.getNumberView());
				value.put("song_number_rate_itubemusicmp3", row.getNumberRate());
				value.put("song_link_comment_itubemusicmp3", row.getLinkComment());
				value.put("song_link_video_itubemusicmp3", row.getLinkVideo());
				value.put("song_username_itubemusicmp3", row.getUsername());
				value.put("song_channel_itubemusicmp3", row.getChannel());
				value.put("song_option1_itubemusicmp3", row.getOption1());
				value.put("song_option2_itubemusicmp3", row.getOption2());
				value.put("song_option3_itubemusicmp3", row.getOption3());

				value.put("youtube_channel_id_itubemusicmp3", row.getChannelId());
				value.put("youtube_catalog_id_itubemusicmp3", row.getCatalogId());
				value.put("youtube_description_itubemusicmp3", row.getDescription());
				value.put("youtube_etag_itubemusicmp3", row.getEtag());
				value.put("youtube_kind_youtube_itubemusicmp3", row.getKindYoutube());
				value.put("youtube_live_itubemusicmp3", row.getLiveBroadcast());
				value.put("song_seek_time_itubemusicmp3", row.getSeekTime());
				value.put("song_mark_watch_itubemusicmp3", row.getMarkWatch());
				value.put("song_point_itubemusicmp3", row.getPoint());
				value.put("song_played_count_itubemusicmp3", row.getPlayedCount());
				value.put("song_date_add_itubemusicmp3", row.getDateAdd());
				value.put("typeYoutubeSong_itubemusicmp3", row.getTypeYoutubeSong());

				values.add(value);
			}
			insertId = dbConnection.insert("tb_song_youtube_itubemusicmp3", null, values);

		}
		catch (Exception e)
		{
			SmartLog.e("Error insert youtube song");
		}
		dbConnection.closeSession();
		return insertId;
	}

	/**
	 * Deletes every row whose song id and mark-watch value both match. A count query runs first:
	 * with no match the result is 0 and delete is never called; with a match the result of delete
	 * is returned. The result stays -1 when the session fails or the query gives no cursor. For
	 * example, songId "a" with typeSong 2 removes only the rows of "a" marked 2 and leaves rows of
	 * "a" under other types.
	 */
	public int deleteRow(String songId, int typeSong)
	{
		int res = -1;
		if (dbConnection.openSession())
		{
			SmartLog.d(tag, "deleting row");

			// typeSong is bound as its decimal text, so 2 is compared as "2".
			Cursor cursor = dbConnection.query("tb_song_youtube_itubemusicmp3", null,
					"song_id_itubemusicmp3=? AND song_mark_watch_itubemusicmp3=?",
					new String[]{songId, String.valueOf(typeSong)}, null, null, null);

			if (cursor != null)
			{
				int rows = cursor.getCount();
				if (rows > 0)
				{
					res = dbConnection.delete("tb_song_youtube_itubemusicmp3",
							"song_id_itubemusicmp3=? AND song_mark_watch_itubemusicmp3=?",
							new String[]{songId, String.valueOf(typeSong)});
				}
				else
				{
					res = 0;
				}
				cursor.close();
			}

			dbConnection.closeSession();
		}

		return res;
	}

	/**
	 * Uses the same count-then-delete pattern as the two-argument overload but clears every row
	 * with the given mark-watch value, whatever its song id. It returns 0, the delete result, or
	 * -1 under the same conditions.
	 */
	public int deleteRow(int typeSong)
	{
		int res = -1;
		if (dbConnection.openSession())
		{
			SmartLog.d(tag, "deleting row");


			Cursor cursor = dbConnection.query("tb_song_youtube_itubemusicmp3", null,
					"song_mark_watch_itubemusicmp3=?",
					new String[]{String.valueOf(typeSong)}, null, null, null);

			if (cursor != null)
			{
				int rows = cursor.getCount();
				if (rows > 0)
				{
					res = dbConnection.delete(
							"tb_song_youtube_itubemusicmp3",
							"song_mark_watch_itubemusicmp3=?",
							new String[]{String.valueOf(typeSong)});
				}
				else
				{
					res = 0;
				}
				cursor.close();
			}

			dbConnection.closeSession();
		}

		return res;
	}

	/**
	 * @param type value of the mark-watch column to select
	 * @return the latest row of each song with that type, newest first
	 */
	public List<SongYoutube> selectSongYoutubeByType(int type)
	{
		List<SongYoutube> songs = new ArrayList<>();

		try
		{
			// Open connection
			if (!dbConnection.openSession())
			{
				// This return still runs the finally block, so closeSession is called even when
				// openSession failed.
				return songs;
			}

			SmartLog.d(tag, "selecting songs on playlist");
			// The inner SELECT keeps, for each song id, only the highest id among rows of this
			// type, so a song stored several times appears once as its latest copy. For example,
			// rows with id 3 and 7 for song X and id 5 for song Y, all of this type, yield ids 7
			// and then 5. type is an int, so it is concatenated into the SQL as a plain number.
			String selectQuery = "SELECT * FROM tb_song_youtube_itubemusicmp3"
					+ " WHERE id IN (SELECT MAX(id) FROM tb_song_youtube_itubemusicmp3"
					+ " WHERE song_mark_watch_itubemusicmp3=" + type
					+ " GROUP BY song_id_itubemusicmp3)"
					+ " ORDER BY id COLLATE NOCASE DESC";

			// Query
			Cursor cursor = dbConnection.rawQuery(selectQuery, null);
			if (cursor != null)
			{
				// Query OK
				//Check for empty
				int rows = cursor.getCount();
				if (rows > 0)
				{
					if (cursor.moveToFirst())
					{
						// Select converting
						do
						{
							SongYoutube row = convertCursorToRowModelSongYoutube(cursor);
							songs.add(row);
						} while (cursor.moveToNext());
					}
				}
				cursor.close();
			}
		} catch (Exception ex)
		{
			// Errors are printed and swallowed; the caller gets whatever rows were added before
			// the failure, possibly none.
			ex.printStackTrace();
		} finally
		{
			dbConnection.closeSession();
		}

		return songs;
	}

	/**
	 * Uses the same one-row-per-song selection as selectSongYoutubeByType, but the result is
	 * sorted by title from A to Z, ignoring case.
	 */
	public List<SongYoutube> selectSongYoutubeFavorite(int type)
	{
		List<SongYoutube> songs = new ArrayList<>();

		try
		{
			// Open connection
			if (!dbConnection.openSession())
			{
				return songs;
			}

			SmartLog.d(tag, "selecting songs on playlist");
			// Only the ORDER BY differs from the by-type query; the MAX(id) subquery still picks
			// the newest row for each song id.
			String selectQuery = "SELECT * FROM tb_song_youtube_itubemusicmp3"
					+ " WHERE id IN (SELECT MAX(id) FROM tb_song_youtube_itubemusicmp3"
					+ " WHERE song_mark_watch_itubemusicmp3=" + type
					+ " GROUP BY song_id_itubemusicmp3)"
					+ " ORDER BY song_title_itubemusicmp3 COLLATE NOCASE ASC";

			// Query
			Cursor cursor = dbConnection.rawQuery(selectQuery, null);
			if (cursor != null)
			{
				// Query OK
				//Check for empty
				int rows = cursor.getCount();
				if (rows > 0)
				{
					if (cursor.moveToFirst())
					{
						// Select converting
						do
						{
							SongYoutube row = convertCursorToRowModelSongYoutube(cursor);
							// Rows with an empty or null title are left out.
							if (row.getTitle() != null && !row.getTitle().equalsIgnoreCase(""))
								songs.add(row);
						} while (cursor.moveToNext());
					}
				}
				cursor.close();
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		} finally
		{
			dbConnection.closeSession();
		}

		return songs;
	}


	/**
	 * Converter for SongYoutube row model
	 *
	 * @param cursor All Data with select statement
	 * @return SongYoutube row model
	 */
	public static SongYoutube convertCursorToRowModelSongYoutube(Cursor cursor)
	{
		// The cursor must already be on a row, and its result must contain every column named
		// below, because each value is looked up by name. Both select methods call this once per
		// row, and it reads back the columns insertRow writes, plus id.
		SongYoutube rowModelSongYoutube = new SongYoutube();
		rowModelSongYoutube.setId(cursor.getLong(cursor.getColumnIndex("id")));
		rowModelSongYoutube.setSongId(cursor.getString(cursor.getColumnIndex("song_id_itubemusicmp3")));
		rowModelSongYoutube.setTitle(cursor.getString(cursor.getColumnIndex("song_title_itubemusicmp3")));
		rowModelSongYoutube.setAlbum(cursor.getString(cursor.getColumnIndex("song_album_itubemusicmp3")));
		rowModelSongYoutube.setGenre(cursor.getString(cursor.getColumnIndex("song_genre_itubemusicmp3")));
		rowModelSongYoutube.setAlbumArt(cursor.getString(cursor.getColumnIndex("song_album_art_itubemusicmp3")));
		rowModelSongYoutube.setArtist(cursor.getString(cursor.getColumnIndex("song_artist_itubemusicmp3")));
		rowModelSongYoutube.setPlaylistId(cursor.getString(cursor.getColumnIndex("song_playlist_id_itubemusicmp3")));
		rowModelSongYoutube.setUri(cursor.getString(cursor.getColumnIndex("song_uri_itubemusicmp3")));
		// Duration, seek time, mark watch, point and song type are read as int, id and played
		// count as long, and the rest as text.
		rowModelSongYoutube.setDuration(cursor.getInt(cursor.getColumnIndex("song_duration_itubemusicmp3")));
		rowModelSongYoutube.setAuthor(cursor.getString(cursor.getColumnIndex("song_author_itubemusicmp3")));
		rowModelSongYoutube.setRate(cursor.getString(cursor.getColumnIndex("song_rate_itubemusicmp3")));
		rowModelSongYoutube.setNumberView(cursor.getString(cursor.getColumnIndex("song_number_view_itubemusicmp3")));
		rowModelSongYoutube.setNumberRate(cursor.getString(cursor.getColumnIndex("song_number_rate_itubemusicmp3")));
		rowModelSongYoutube.setLinkComment(cursor.getString(cursor.getColumnIndex("song_link_comment_itubemusicmp3")));
		rowModelSongYoutube.setLinkVideo(cursor.getString(cursor.getColumnIndex("song_link_video_itubemusicmp3")));
		rowModelSongYoutube.setUsername(cursor.getString(cursor.getColumnIndex("song_username_itubemusicmp3")));
		rowModelSongYoutube.setChannel(cursor.getString(cursor.getColumnIndex("song_channel_itubemusicmp3")));
		rowModelSongYoutube.setOption1(cursor.getString(cursor.getColumnIndex("song_option1_itubemusicmp3")));
		rowModelSongYoutube.setOption2(cursor.getString(cursor.getColumnIndex("song_option2_itubemusicmp3")));
		rowModelSongYoutube.setOption3(cursor.getString(cursor.getColumnIndex("song_option3_itubemusicmp3")));
		rowModelSongYoutube.setSeekTime(cursor.getInt(cursor.getColumnIndex("song_seek_time_itubemusicmp3")));
		rowModelSongYoutube.setMarkWatch(cursor.getInt(cursor.getColumnIndex("song_mark_watch_itubemusicmp3")));
		rowModelSongYoutube.setPoint(cursor.getInt(cursor.getColumnIndex("song_point_itubemusicmp3")));
		rowModelSongYoutube.setPlayedCount(cursor.getLong(cursor.getColumnIndex("song_played_count_itubemusicmp3")));
		rowModelSongYoutube.setDateAdd(cursor.getString(cursor.getColumnIndex("song_date_add_itubemusicmp3")));
		rowModelSongYoutube.setTypeYoutubeSong(cursor.getInt(cursor.getColumnIndex("typeYoutubeSong_itubemusicmp3")));

		// Special field of youtube
		rowModelSongYoutube.setKindYoutube(cursor.getString(cursor.getColumnIndex("youtube_kind_youtube_itubemusicmp3")));
		rowModelSongYoutube.setDescription(cursor.getString(cursor.getColumnIndex("youtube_description_itubemusicmp3")));
		rowModelSongYoutube.setChannelId(cursor.getString(cursor.getColumnIndex("youtube_channel_id_itubemusicmp3")));
		rowModelSongYoutube.setEtag(cursor.getString(cursor.getColumnIndex("youtube_etag_itubemusicmp3")));
		rowModelSongYoutube.setLiveBroadcast(cursor.getString(cursor.getColumnIndex("youtube_live_itubemusicmp3")));
		// Catalog id is read as int, while the other YouTube fields above are text.
		rowModelSongYoutube.setCatalogId(cursor.getInt(cursor.getColumnIndex("youtube_catalog_id_itubemusicmp3")));

		return rowModelSongYoutube;
	}

	/**
	 * Builds a SongYoutube from a plain Song without touching the database. Fields that Song has
	 * no counterpart for are filled from others: author from artist, channel from username, both
	 * link fields from the share link, and seek time from duration. The YouTube-only fields
	 * (channel id, catalog id, description, etag, kind, live) are not set and keep the defaults of
	 * SongYoutube.
	 */
	public static SongYoutube convertSongToSongYoutube(Song song)
	{
		SongYoutube songYoutube = new SongYoutube();
		// The copied id has no effect if the object is later passed to insertRow, which writes id
		// as null.
		songYoutube.setId(song.getId());
		songYoutube.setSongId(song.getSongId());
		songYoutube.setTitle(song.getTitle());
		songYoutube.setAlbum(song.getAlbum());
		songYoutube.setGenre(song.getGenre());
		songYoutube.setAlbumArt(song.getAlbumArt());
		songYoutube.setArtist(song.getArtist());
		songYoutube.setPlaylistId(song.getPlaylistId());
		songYoutube.setUri(song.getUri());
		songYoutube.setDuration(song.getDuration());
		songYoutube.setAuthor(song.getArtist());
		songYoutube.setRate("0");
		// The played count doubles as the view count in text form; for example, a played count of
		// 12 gives "12".
		songYoutube.setNumberView(String.valueOf(song.getPlayedCount()));
		songYoutube.setNumberRate("0");
		songYoutube.setLinkComment(song.getLinkShare());
		songYoutube.setLinkVideo(song.getLinkShare());
		songYoutube.setUsername(song.getUsername());
		songYoutube.setChannel(song.getUsername());
		songYoutube.setOption1(song.getOption1());
		songYoutube.setOption2(song.getOption2());
		songYoutube.setOption3(song.getOption3());
		songYoutube.setSeekTime(song.getDuration());
		// Mark watch 0 places a converted song under type 0 for deleteRow and the select methods
		// once it is inserted.
		songYoutube.setMarkWatch(0);
		songYoutube.setPoint(0);
		songYoutube.setPlayedCount(song.getPlayedCount());
		songYoutube.setDateAdd(song.getDateAdd());
		songYoutube.setTypeYoutubeSong(song.getTypeSong());
		return songYoutube;
	}
}
