/*
 * Single shared SQLite helper for CameraPlaceTable, which holds placeholder rows per camera uid,
 * ordered by place. Each public method gets the database through getDatabase and calls close in
 * its finally block, so the connection is reopened on the next call. The isset flag is stored
 * inverted: true is written as 0, false as 1, and reads turn 0 back into true. Save and update
 * drop any exception, and rows already written stay in place.
 */
package com.norsavan.yuein.camera.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norsavan.yuein.camera.bean.PlaceholderBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DBHelper extends SQLiteOpenHelper
{

	private static final String databaseName = "IoTSystem.db";
	private static final int version = 1;
	private static DBHelper instance = null;
	private SQLiteDatabase database;

	private AtomicInteger mOpenCounter = new AtomicInteger();

	private DBHelper(Context context)
	{
		super(context, databaseName, null, version);
	}

	public static synchronized DBHelper getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new DBHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		String createCameraPlaceTable = "CREATE TABLE IF NOT EXISTS CameraPlaceTable (id varchar(255) PRIMARY KEY,"
				+ "isset INTEGER ,str_uid varchar(255),num INTEGER,place INTEGER,img_url varchar(255))";
		db.execSQL(createCameraPlaceTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Upgrading drops the table and every stored place, then recreates the table empty.
		String drop_CameraPlaceTable_sqlStatement = "DROP TABLE IF EXISTS CameraPlaceTable";
		db.execSQL(drop_CameraPlaceTable_sqlStatement);
		onCreate(db);
	}

	public SQLiteDatabase getDatabase()
	{
		// close() runs after every operation, so this reopens the writable database on the next
		// call.
		if (database == null || !database.isOpen())
		{
			database = getWritableDatabase();
		}
		return database;
	}

	@Override
	public synchronized void close()
	{
		super.close();
		if (mOpenCounter.decrementAndGet() == 0)
		{
			database.close();
		}
	}

	private synchronized void closeCursor(Cursor cursor)
	{
		if (null != cursor)
		{
			cursor.close();
		}
	}

	public void saveCameraPlaces(ArrayList<PlaceholderBean> placeholderBean)
	{
		SQLiteDatabase database = this.getDatabase();
		try
		{
			for (int i = 0; i < placeholderBean.size(); i++)
			{
				// REPLACE overwrites any row with the same id, so saving a list twice leaves one
				// row per id.
				String prepareStatement = "INSERT OR REPLACE INTO CameraPlaceTable (id,isset,str_uid,num,place,img_url) VALUES (?,?,?,?,?,?)";
				PlaceholderBean bean = placeholderBean.get(i);
				Object[] bindArgs =
				{ bean.getId(), bean.isIsset() ? 0 : 1, bean.getStr_uid(), bean.getNum(), bean.getPlace(), null };
				// A null or empty URL is stored as NULL, so a bean saved with "" reads back with a
				// null URL.
				if (bean.getImg_url() != null && !bean.getImg_url().equals(""))
				{
					bindArgs = new Object[]
					{ bean.getId(), bean.isIsset() ? 0 : 1, bean.getStr_uid(), bean.getNum(), bean.getPlace(),
							bean.getImg_url() };
				}
				database.execSQL(prepareStatement, bindArgs);
			}
		} catch (Exception e)
		{
		} finally
		{
			this.close();
		}
	}

	public List<PlaceholderBean> getCameraPlaces(String did)
	{
		List<PlaceholderBean> placeholderBean = null;
		try
		{
			SQLiteDatabase database = this.getDatabase();
			placeholderBean = new ArrayList<PlaceholderBean>();
			// Columns are read by position below, so this relies on select * returning them in
			// CREATE TABLE order: id, isset, str_uid, num, place, img_url.
			Cursor cursor = database.rawQuery(
					"select * from CameraPlaceTable where str_uid = ? order by place",
					new String[]
					{ did });
			while (cursor.moveToNext())
			{
				PlaceholderBean holder = new PlaceholderBean();
				holder.setId(cursor.getString(0));
				if (cursor.getInt(1) == 0)
				{
					holder.setIsset(true);
				} else
				{
					holder.setIsset(false);
				}
				holder.setStr_uid(cursor.getString(2));
				holder.setNum(cursor.getInt(3));
				holder.setPlace(cursor.getInt(4));
				holder.setImg_url(cursor.getString(5));
				placeholderBean.add(holder);
			}
			this.closeCursor(cursor);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			this.close();
		}
		// The list is empty when no rows match and partial if a row read fails. It is null only if
		// getDatabase fails before the list is built.
		return placeholderBean;
	}

	public void updateCameraPlaces(ArrayList<PlaceholderBean> placeholderBean, int index)
	{
		SQLiteDatabase database = this.getDatabase();
		try
		{
			ContentValues cv = new ContentValues();
			// Same inversion as save: isset true writes 0. An index outside the list throws, and
			// the update is skipped.
			if (placeholderBean.get(index).isIsset())
			{
				cv.put("isset", 0);
			} else
			{
				cv.put("isset", 1);
			}
			cv.put("str_uid", placeholderBean.get(index).getStr_uid());
			cv.put("num", placeholderBean.get(index).getNum());
			cv.put("place", placeholderBean.get(index).getPlace());
			cv.put("img_url", placeholderBean.get(index).getImg_url());
			// Matches by id only; if no row has that id nothing changes, since update does not
			// insert.
			database.update("CameraPlaceTable", cv, "id = ?", new String[]
			{ placeholderBean.get(index).getId() });
		} catch (Exception e)
		{
		} finally
		{
			this.close();
		}
	}
}
