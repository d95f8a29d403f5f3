/*
 * Opens the app's SQLite database, which holds one usuarios table with id, gcmid, lat, lon and
 * uuid columns. On first creation onCreate calls dropAndCreate, which removes any existing table
 * before building it; onUpgrade leaves the schema unchanged.
 */
package com.dallefen.nekatur.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BBDD extends SQLiteOpenHelper {
	public static final String DB_NAME = "nekatur_db.sqlite";
	/**
	 * Passed to the helper; raising it makes Android call onUpgrade, which changes nothing here.
	 */
	public static final int VERSION = 1;

	public static final String USUARIOS_TABLE = "usuarios";
	public static final String USUARIOS_ID = "id";
	public static final String USUARIOS_GCMID = "gcmid";
	public static final String USUARIOS_LAT = "lat";
	public static final String USUARIOS_LON = "lon";
	public static final String USUARIOS_UUID = "uuid";

	private Context contexto;

	public BBDD(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.contexto = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		dropAndCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	protected void dropAndCreate(SQLiteDatabase db) {
		// Dropping first keeps the following create from failing on an existing table.
		db.execSQL("drop table if exists " + USUARIOS_TABLE + ";");
		createTables(db);
	}

	protected void createTables(SQLiteDatabase db) {
		// All columns but id are text defaulting to an empty string, so lat and lon are stored as
		// text.
		db.execSQL("create table "
				+ USUARIOS_TABLE
				+ " ("
				+ USUARIOS_ID
				+ " integer primary key autoincrement"
				+ ","
				+ USUARIOS_GCMID
				+ " text default ''"
				+ ","
				+ USUARIOS_LAT
				+ " text default ''"
				+ ","
				+ USUARIOS_LON
				+ " text default '', "
				+ USUARIOS_UUID
				+ " text default '')");
	}

}
