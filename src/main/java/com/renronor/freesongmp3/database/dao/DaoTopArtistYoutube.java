/*
 * Keeps lists of top ArtistYoutube entries for each region and top type in
 * tb_top_artist_youtube_itubemusicmp3. convertArtistToValues and
 * convertCursorToRowModelArtistYoutube are the two directions of the column mapping.
 * insertRowCollection writes a batch, deleteAllTopArtistByRegion clears one region through
 * option1, and selectArtistYoutubeByType reads by option2 and option1. Each database method starts
 * with openSession and returns -1 or an empty list when that fails.
 */
package com.renronor.freesongmp3.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renronor.freesongmp3.database.datamodel.ArtistYoutube;
import com.renronor.freesongmp3.utilbase.SmartLog;

import java.util.ArrayList;
import java.util.List;

public class DaoTopArtistYoutube extends DaoBase
{
	public DaoTopArtistYoutube(Context context)
	{
		super(context);
	}

	/**
	 * Maps an ArtistYoutube to the column values of the top-artist table, and insertRowCollection
	 * calls it once per element. id is put as null, so the id held by the object is not written.
	 */
	public ContentValues convertArtistToValues(ArtistYoutube row)
	{
		ContentValues value = new ContentValues();
		value.putNull("id");
		value.put("artistId_itubemusicmp3", row.getArtistId());
		value.put("name_itubemusicmp3", row.getArtistName());
		value.put("album_itubemusicmp3", row.getAlbumArt());
		value.put("username_itubemusicmp3", row.getArtistUsername());
		value.put("des_itubemusicmp3", row.getDes());
		value.put("uri_itubemusicmp3", row.getUri());

		value.put("channel_id_itubemusicmp3", row.getChannelId());
		value.put("uri_itubemusicmp3", row.getUri());
		value.put("comment_count_itubemusicmp3", row.getCommentCount());
		value.put("subscriber_count_itubemusicmp3", row.getSubscriberCount());
		value.put("total_upload_view_count_itubemusicmp3", row.getTotalUploadViewCount());
		value.put("video_count_itubemusicmp3", row.getVideoCount());
		value.put("view_count_itubemusicmp3", row.getViewCount());

		value.put("type_artist_itubemusicmp3", row.getType());
		value.put("date_update_itubemusicmp3", row.getDateUpdate());
		// option1 holds the region id matched by deleteAllTopArtistByRegion and
		// selectArtistYoutubeByType, and option2 holds the top type matched by the select.
		value.put("option1_itubemusicmp3", row.getOption1());
		value.put("option2_itubemusicmp3", row.getOption2());
		value.put("option3_itubemusicmp3", row.getOption3());
		return value;
	}

	/**
	 * Inserts all artists through one dbConnection.insert call with the list of values and returns
	 * its result, or -1 if the session cannot be opened. There is no try block here, so an
	 * exception from conversion or insert reaches the caller.
	 */
	public long insertRowCollection(List<ArtistYoutube> collection)
	{
		long insertId;
		if (!dbConnection.openSession())
		{
			return -1;
		}

		SmartLog.d(tag, "inserting collection");
		List<ContentValues> values = new ArrayList<>();
		for (ArtistYoutube row : collection)
		{
			ContentValues value = convertArtistToValues(row);
			values.add(value);
		}
		insertId = dbConnection.insert("tb_top_artist_youtube_itubemusicmp3", null, values);

		dbConnection.closeSession();
		return insertId;
	}

	/**
	 * Removes every artist row of one region, matched on option1. A count query runs first: the
	 * result is 0 when nothing matches and the delete result otherwise. It stays -1 if the session
	 * fails or no cursor is returned.
	 */
	public int deleteAllTopArtistByRegion(String regionId)
	{
		int res = -1;
		if (dbConnection.openSession())
		{
			SmartLog.d(tag, "deleting row");

			Cursor cursor = dbConnection.query("tb_top_artist_youtube_itubemusicmp3", null,
					"option1_itubemusicmp3=?", new String[]{regionId}, null, null, null);

			if (cursor != null)
			{
				int rows = cursor.getCount();
				if (rows > 0)
				{
					res = dbConnection.delete("tb_top_artist_youtube_itubemusicmp3",
							"option1_itubemusicmp3=?", new String[]{regionId});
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
	 * @param typeTop  value of the option2 column
	 * @param regionId value of the option1 column
	 * @return List<ArtistYoutube>
	 */
	public List<ArtistYoutube> selectArtistYoutubeByType(String typeTop, String regionId)
	{
		List<ArtistYoutube> artists = new ArrayList<>();
		try
		{
			// Open connection
			if (!dbConnection.openSession())
			{
				// This return still runs the finally block, so closeSession is called even when
				// openSession failed.
				return artists;
			}

			SmartLog.d(tag, "select all artist youtube by" + " type");
			// GROUP BY artistId returns one row per artist even when the same artist is stored
			// several times; SQLite does not fix which of those rows supplies the other columns.
			// Rows are ordered by the date_update text in ascending order, ignoring case.
			String selectQuery = "SELECT * FROM tb_top_artist_youtube_itubemusicmp3 WHERE option2_itubemusicmp3=? AND option1_itubemusicmp3=? GROUP BY artistId_itubemusicmp3 ORDER BY date_update_itubemusicmp3 COLLATE NOCASE ASC";

			// Query
			Cursor cursor = dbConnection.rawQuery(selectQuery,
					new String[]{String.valueOf(typeTop), String.valueOf(regionId)});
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
							ArtistYoutube row = convertCursorToRowModelArtistYoutube(cursor);
							artists.add(row);
						} while (cursor.moveToNext());
					}
				}
				cursor.close();
			}
		} catch (Exception ex)
		{
			// Errors are printed and swallowed; the caller gets whatever artists were added before
			// the failure.
			ex.printStackTrace();
		} finally
		{
			dbConnection.closeSession();
		}

		return artists;
	}

	/**
	 * Converter for ArtistYoutube row model
	 *
	 * @param cursor All Data with select statement
	 * @return ArtistYoutube row model
	 */
	public static ArtistYoutube convertCursorToRowModelArtistYoutube(Cursor cursor)
	{
		// The cursor must be on a row whose result has every column read below, since each value
		// is looked up by name; the select calls this once per row. Comment, subscriber, video and
		// view counts are read as int, total upload views as long.
		ArtistYoutube rowModelArtist = new ArtistYoutube();
		rowModelArtist.setId(cursor.getLong(cursor.getColumnIndex("id")));
		rowModelArtist.setArtistId(cursor.getString(cursor.getColumnIndex("artistId_itubemusicmp3")));
		rowModelArtist.setArtistName(cursor.getString(cursor.getColumnIndex("name_itubemusicmp3")));
		rowModelArtist.setAlbumArt(cursor.getString(cursor.getColumnIndex("album_itubemusicmp3")));
		rowModelArtist.setArtistUsername(cursor.getString(cursor.getColumnIndex("username_itubemusicmp3")));
		rowModelArtist.setDes(cursor.getString(cursor.getColumnIndex("des_itubemusicmp3")));
		rowModelArtist.setUri(cursor.getString(cursor.getColumnIndex("uri_itubemusicmp3")));
		rowModelArtist.setChannelId(cursor.getString(cursor.getColumnIndex("channel_id_itubemusicmp3")));
		rowModelArtist.setCommentCount(cursor.getInt(cursor.getColumnIndex("comment_count_itubemusicmp3")));
		rowModelArtist.setSubscriberCount(cursor.getInt(cursor.getColumnIndex("subscriber_count_itubemusicmp3")));
		rowModelArtist.setTotalUploadViewCount(cursor.getLong(cursor.getColumnIndex("total_upload_view_count_itubemusicmp3")));
		rowModelArtist.setVideoCount(cursor.getInt(cursor.getColumnIndex("video_count_itubemusicmp3")));
		rowModelArtist.setViewCount(cursor.getInt(cursor.getColumnIndex("view_count_itubemusicmp3")));
		rowModelArtist.setType(cursor.getInt(cursor.getColumnIndex("type_artist_itubemusicmp3")));
		rowModelArtist.setDateUpdate(cursor.getString(cursor.getColumnIndex("date_update_itubemusicmp3")));
		rowModelArtist.setOption1(cursor.getString(cursor.getColumnIndex("option1_itubemusicmp3")));
		rowModelArtist.setOption2(cursor.getString(cursor.getColumnIndex("option2_itubemusicmp3")));
		rowModelArtist.setOption3(cursor.getString(cursor.getColumnIndex("option3_itubemusicmp3")));

		return rowModelArtist;
	}
}
