/*
 * SQLite helper for a local region table: on first creation it runs a bundled SQL script, and the
 * select methods read one level of the hierarchy at a time. All three selects go through
 * selectChildren with a parent id, 0 for provinces, a province id for cities and a city id for
 * areas, and map the id and name columns into domain objects. Callers pass in the open database
 * themselves.
 */
package com.example.fangpinhui.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.fangpinhui.domain.Area;
import com.example.fangpinhui.domain.City;
import com.example.fangpinhui.domain.Province;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地地区库: 表fph_city(id, name, pid, spid), pid为上级id(省份为0), spid为上上级id(区县所属省份, 否则为0)
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Kept so onCreate can open the asset script.
	 */
	private Context mContext;

	public DBHelper(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		mContext = context;
	}

	/**
	 * 执行assets/schema/fph_city.sql(建表及地区数据), 可重复执行
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					mContext.getAssets().open(Configuration.DB_PATH + "/fph_city.sql"), "UTF-8"));
			StringBuilder sql = new StringBuilder();
			String line;
			// Lines are buffered until one ends in a semicolon, so a statement may span several
			// lines; the newline is kept so line breaks inside a statement survive.
			while ((line = in.readLine()) != null) {
				sql.append(line).append('\n');
				// 每条语句以分号结尾
				if (line.trim().endsWith(";")) {
					db.execSQL(sql.toString());
					sql.setLength(0);
				}
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty, so raising the version passed to the constructor leaves existing tables and data as
	 * they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 所有省份
	 */
	public List<Province> selectAllProvinces(SQLiteDatabase db) {
		List<Province> list = new ArrayList<Province>();
		Cursor cursor = selectChildren(db, 0);
		while (cursor.moveToNext()) {
			list.add(new Province(cursor.getInt(0), cursor.getString(1)));
		}
		cursor.close();
		return list;
	}

	/**
	 * 省份下的城市
	 */
	public List<City> selectAllCities(SQLiteDatabase db, int provinceId) {
		List<City> list = new ArrayList<City>();
		Cursor cursor = selectChildren(db, provinceId);
		while (cursor.moveToNext()) {
			City city = new City();
			city.setId(cursor.getInt(0));
			city.setName(cursor.getString(1));
			city.setPid(provinceId);
			list.add(city);
		}
		cursor.close();
		return list;
	}

	/**
	 * 城市下的区或县
	 */
	public List<Area> selectAllAreas(SQLiteDatabase db, int cityId) {
		List<Area> list = new ArrayList<Area>();
		Cursor cursor = selectChildren(db, cityId);
		while (cursor.moveToNext()) {
			list.add(new Area(cursor.getInt(0), cursor.getString(1), cityId));
		}
		cursor.close();
		return list;
	}

	private Cursor selectChildren(SQLiteDatabase db, int pid) {
		// Rows are ordered by id so each list comes back in a stable order.
		return db.query("fph_city", new String[] { "id", "name" }, "pid=?",
				new String[] { String.valueOf(pid) }, null, null, "id");
	}
}
