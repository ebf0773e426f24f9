/*
 * Wraps the app's local SQLite database, YiHaoDB, with insert and query methods for its six
 * tables: items, named params, named bitmaps, activities, places and shares. Callers construct it,
 * call open, use the methods and then call close. open starts one transaction, and close marks it
 * successful and ends it, so every write in between is committed together at close. The static
 * isOpen flag is shared by all instances, and open returns null instead of this while the flag is
 * set. Query methods read cursors by column position, so each column array must match the order
 * its reader expects.
 */
package cn.pritevex.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.pritevex.domain.pubContent;
import cn.pritevex.domain.sps_activity;
import cn.pritevex.domain.sps_place;
import cn.pritevex.domain.sps_share;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class YiHaoDBAdapter {

    // BITMAP表字段名定义
	public static final String BITMAP_NAME = "bitmap_name";
	public static final String BITMAP_VALUE = "bitmap_value";

	public static final String SPS_ACTIVITY_TBL = "sps_activity";
	public static final String SPS_BITMAP_TBL = "sps_bitmap";

    // sps_activity表字段名定义
	public static final String PARAM_ID = "sps_activity_id";
	public static final String PARAM_TYPE = "sps_type";
	public static final String PARAM_TIME = "sps_time";
	public static final String PARAM_PLACE = "sps_place";
	public static final String PARAM_PLACE_ID = "sps_place_id";
	public static final String PARAM_TITLE = "sps_title";
	public static final String PARAM_MEMO = "sps_memo";

	public static final String SPS_ITEM_TBL = "sps_item";

	public static final String PLC_ID = "id";
	public static final String PLC_NM = "nm";
	public static final String PLC_AD = "ad";
	public static final String PLC_XX = "xx";
	public static final String PLC_YY = "yy";
	public static final String PLC_TP = "tp";
	public static final String PLC_TE = "te";

	public static final String SPS_PLACE_TBL = "sps_place";

	// SPS_PARAM表字段名定义
	public static final String PARAM_NAME = "param_name";
	public static final String PARAM_VALUE = "param_value";

	public static final String SPS_PARAM_TBL = "sps_param";

	// SPS_ITEM表字段名定义
	public static final String ITEM_ID = "id";
	public static final String ITEM_NAME = "name";

	private DatabaseHelper mDBHelper;
	private SQLiteDatabase mDb;
	private Context mCtx;
	/**
	 * Static, so one flag covers every adapter instance. open sets it, and both close and the
	 * constructor clear it.
	 */
	public static boolean isOpen = false;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which drops and
		 * recreates every table.
		 */
		private static final int DATABASE_VERSION = 1;

		private static final String DATABASE_NAME = "YiHaoDB";

		// sps_item表创建定义
		private static final String SPS_ITEM_CREATE = "CREATE table "
				+ SPS_ITEM_TBL + " (" + ITEM_ID + " int primary key , "
				+ ITEM_NAME + " vchar);";

		// sps_param表创建定义
		private static final String SPS_PARAM_CREATE = "CREATE table "
				+ SPS_PARAM_TBL + " (" + PARAM_NAME + " vchar primary key , "
				+ PARAM_VALUE + " vchar);";

		// sps_bitmap表创建定义
		private static final String SPS_BITMAP_CREATE = "CREATE table "
				+ SPS_BITMAP_TBL + " (" + BITMAP_NAME + " vachar primary key , "
				+ BITMAP_VALUE + " blob);";

		// sps_activity表创建定义
		private static final String SPS_ACTIVITY_CREATE = "CREATE TABLE "
				+ SPS_ACTIVITY_TBL + " (" + PARAM_TYPE + " INTEGER  , "
				+ PARAM_TIME + " DATETIME , " + PARAM_PLACE + " VCHAR , "
				+ PARAM_PLACE_ID + " INTEGER , " + PARAM_TITLE + " VCHAR ,"
				+ PARAM_MEMO + " VCHAR , sps_num INTEGER);";

		/**
		 * The places table has no primary key, so the same id can be inserted more than once.
		 */
		private static final String SPS_PLACE_CREATE = "CREATE TABLE "
				+ SPS_PLACE_TBL + " (" + PLC_ID + " INTEGER , " + PLC_NM
				+ " VCHAR , " + PLC_XX + " DOUBLE , " + PLC_YY + " DOUBLE , "
				+ PLC_AD + " VCHAR , " + PLC_TP + " INT , " + PLC_TE
				+ " VCHAR);";

		// sps_share表创建定义
		private static final String SPS_SHARE_CREATE = "CREATE TABLE sps_share"
				+ " (share_id VCHAR , " + "type INTEGER , "
				+ "content VCHAR , sps_time DATETIME);";

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SPS_ITEM_CREATE);
			db.execSQL(SPS_PARAM_CREATE);
			db.execSQL(SPS_BITMAP_CREATE);
			db.execSQL(SPS_ACTIVITY_CREATE);
			db.execSQL(SPS_PLACE_CREATE);
			db.execSQL(SPS_SHARE_CREATE);
		}

		/**
		 * Any version change discards all stored rows: each of the six tables is dropped, then
		 * onCreate rebuilds the empty schema.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// 在此处进行数据库升级操作
			db.execSQL("DROP TABLE IF EXISTS " + SPS_ITEM_TBL);
			db.execSQL("DROP TABLE IF EXISTS " + SPS_PARAM_TBL);
			db.execSQL("DROP TABLE IF EXISTS " + SPS_BITMAP_TBL);
			db.execSQL("DROP TABLE IF EXISTS " + SPS_ACTIVITY_TBL);
			db.execSQL("DROP TABLE IF EXISTS " + SPS_PLACE_TBL);
			db.execSQL("DROP TABLE IF EXISTS sps_share");
			onCreate(db);
		}
	}

	// 构造函数
	public YiHaoDBAdapter(Context ctx) {
		this.mCtx = ctx;
		// Resets the shared flag, so a new instance can open even while another instance's
		// database is still open.
		YiHaoDBAdapter.isOpen = false;
	}

	/**
	 * Returns this on success so calls can be chained, and returns null when isOpen is already
	 * true, so callers must check the result. getWritableDatabase creates or upgrades the file
	 * through DatabaseHelper before the transaction starts.
	 */
	public YiHaoDBAdapter open() throws SQLException {
		Log.e("INFO", "In YiHaoDBAdapter Open!" + YiHaoDBAdapter.isOpen);
		if (!YiHaoDBAdapter.isOpen) {
			mDBHelper = new DatabaseHelper(mCtx);
			mDb = mDBHelper.getWritableDatabase();
			// Every later call on mDb runs inside this transaction until close.
			mDb.beginTransaction();
			YiHaoDBAdapter.isOpen = true;
			return this;
		} else {
			return null;
		}
	}

	public void close() {
		Log.e("INFO", "In YiHaoDBAdapter Close!");
		// Order matters: the transaction must be marked successful before endTransaction for the
		// writes to be committed rather than rolled back, and both happen before the helper closes
		// the database.
		mDb.setTransactionSuccessful();
		mDb.endTransaction();
		mDBHelper.close();
		YiHaoDBAdapter.isOpen = false;
	}

	public long insertSPS_ITEM(int sps_id, String sps_name) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(ITEM_ID, sps_id);
		initialValues.put(ITEM_NAME, sps_name);
		// Returns the new rowid, or -1 when the row is rejected, for example a repeated id on the
		// primary key.
		return mDb.insert(SPS_ITEM_TBL, null, initialValues);
	}

	public Cursor getAllSPS_ITEM() {
		// The cursor stays open and is sorted by id. The caller reads it, for instance through
		// to_pubContent, and closes it.
		return mDb.query(SPS_ITEM_TBL, new String[] { ITEM_ID, ITEM_NAME },
				null, null, null, null, ITEM_ID + " asc");
	}

	/**
	 * Reads the cursor's current row by position, column 0 as the id and column 1 as the name,
	 * which is the order getAllSPS_ITEM selects. The caller must already have moved the cursor
	 * onto a row.
	 */
	public pubContent to_pubContent(Cursor c) {
		int id = c.getInt(0);
		String name = c.getString(1);
		pubContent pub = new pubContent(id, name);
		return pub;
	}

	public void deleteSPS_ACTIVITY() {
		// A null where clause deletes every row in the table.
		mDb.delete(SPS_ACTIVITY_TBL, null, null);
	}

	public long insertSPS_ACTIVITY(sps_activity spsDetail) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(PARAM_TYPE, spsDetail.getType());
		initialValues.put(PARAM_TIME, spsDetail.getTime());
		initialValues.put(PARAM_PLACE, spsDetail.getPlace());
		initialValues.put(PARAM_PLACE_ID, spsDetail.getPlaceId());
		// The title is always stored as an empty string and sps_num is left unset.
		initialValues.put(PARAM_TITLE, "");
		initialValues.put(PARAM_MEMO, spsDetail.getMemo());
		return mDb.insert(SPS_ACTIVITY_TBL, null, initialValues);
	}

	/**
	 * Looks up one activity by SQLite's implicit rowid and returns null when no row matches.
	 * Example: id 5 gives the clause rowid='5'. The id as text, the time (column 1) and the place
	 * (column 2) go to the constructor, then the place id (column 3) and the memo (column 5) are
	 * set.
	 */
	public sps_activity getSPS_ACTIVITY_Byid(long id) {
		sps_activity sysAct = null;
		Cursor Csr = null;
		try {
			Csr = mDb.query(SPS_ACTIVITY_TBL, new String[] { PARAM_TYPE,
					PARAM_TIME, PARAM_PLACE, PARAM_PLACE_ID, PARAM_TITLE, PARAM_MEMO },
					"rowid='" + id + "'", null, null, null, null);

			if (Csr != null && Csr.moveToFirst()) {
				sysAct = new sps_activity(id + "", Csr.getString(1), Csr.getString(2), null, null, null, null, 0, 0, 0);
				sysAct.setPlaceId(Csr.getLong(3));
				sysAct.setMemo(Csr.getString(5));
			}
		} finally {
			Csr.close();
		}
		return sysAct;
	}

	public ArrayList<sps_activity> getSPS_ACTIVITY_ByType(long type) {
		ArrayList<sps_activity> arSpsActivity = new ArrayList<sps_activity>();

		return arSpsActivity;
	}

	public ArrayList<sps_activity> getSPS_ACTIVITY_Top10() {
		ArrayList<sps_activity> arSpsActivity = new ArrayList<sps_activity>();
		sps_activity sysAct = null;
		Cursor Csr = null;
		try {
			// rowid is added as column 0, so every index here is one higher than in
			// getSPS_ACTIVITY_Byid: time 2, place 3, place id 4, memo 6. There is no where clause,
			// order or limit, so every row is returned in table order.
			Csr = mDb.query(SPS_ACTIVITY_TBL, new String[] { "rowid", PARAM_TYPE,
					PARAM_TIME, PARAM_PLACE, PARAM_PLACE_ID, PARAM_TITLE, PARAM_MEMO },
					null, null, null, null, null);

			if (Csr == null) {
				return arSpsActivity;
			}
			if (Csr.moveToFirst()) {
				do {
					sysAct = new sps_activity(Csr.getString(0), Csr.getString(2), Csr.getString(3), null, null, null, null, 0, 0, 0);
					sysAct.setPlaceId(Csr.getLong(4));
					sysAct.setMemo(Csr.getString(6));
					arSpsActivity.add(sysAct);// 遍历
				} while (Csr.moveToNext());
			}
		} finally {
			Csr.close();
		}
		return arSpsActivity;
	}

	/**
	 * Picks update or insert from the value getSPS_PARAM returns. The insert path gives true
	 * unless insert reports -1.
	 */
	public boolean insertSPS_PARAM(String param_name, String param_value) {
		if (getSPS_PARAM(param_name) != "") {
			return updateSPS_PARAM(param_name, param_value);
		} else {
			ContentValues initialValues = new ContentValues();
			initialValues.put(PARAM_NAME, param_name);
			initialValues.put(PARAM_VALUE, param_value);
			return mDb.insert(SPS_PARAM_TBL, null, initialValues) != -1;
		}
	}

	public boolean updateSPS_PARAM(String param_name, String param_value) {
		ContentValues updatelValues = new ContentValues();
		updatelValues.put(PARAM_VALUE, param_value);
		// The name is bound as an argument rather than pasted into the clause. The result is true
		// only when at least one row changed, so a missing name gives false.
		return mDb.update(SPS_PARAM_TBL, updatelValues, PARAM_NAME + "=?",
				new String[] { String.valueOf(param_name) }) > 0;
	}

	/**
	 * Returns the stored value, or an empty string when no row has this name. An absent param
	 * therefore reads the same as one stored as empty.
	 */
	public String getSPS_PARAM(String param_name) {
		String param_value = "";
		Cursor Csr = null;
		try {
			Csr = mDb.query(SPS_PARAM_TBL, new String[] { PARAM_VALUE },
					PARAM_NAME + "=?", new String[] { String.valueOf(param_name) },
					null, null, null);

			if (Csr == null) {
				return param_value;
			}
			if (Csr.moveToFirst()) {
				param_value = Csr.getString(0);
			} else {
				return "";
			}
		} finally {
			Csr.close();
		}
		return param_value;
	}

	public long insertSPS_PLACE(long id, String nm, double xx, double yy,
			String ad, int tp, String te) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(PLC_ID, id);
		initialValues.put(PLC_NM, nm);
		initialValues.put(PLC_XX, xx);
		initialValues.put(PLC_YY, yy);
		initialValues.put(PLC_AD, ad);
		initialValues.put(PLC_TP, tp);
		// Any te containing 转 anywhere is stored as an empty string. Example: "A转B" stores "",
		// while "AB" stores "AB". A null te would throw here.
		if (te.indexOf("转") == -1) {
			initialValues.put(PLC_TE, te);
		} else {
			initialValues.put(PLC_TE, "");
		}
		return mDb.insert(SPS_PLACE_TBL, null, initialValues);
	}

	public long get_count_SPS_PLACE() {
		long count = 0;
		Cursor cursor = null;
		try {
			// COUNT(*) always yields exactly one row, so moveToFirst and getLong(0) have a value
			// to read; an empty table gives 0.
			String curSql = "SELECT COUNT(*) FROM " + SPS_PLACE_TBL;
			cursor = mDb.rawQuery(curSql, null);
			cursor.moveToFirst();
			count = cursor.getLong(0);
		} finally {
			cursor.close();
		}
		return count;
	}

	public ArrayList<sps_place> getSPS_PLACE() {
		ArrayList<sps_place> arSpsPlace = new ArrayList<sps_place>();
		sps_place spsPlace;
		Cursor Csr = null;
		try {
			// The column order must match the reads below: id, nm, xx and yy, ad and tp go to the
			// sps_place constructor, and te is set afterwards.
			Csr = mDb.query(SPS_PLACE_TBL, new String[] { PLC_ID, PLC_NM,
					PLC_XX, PLC_YY, PLC_AD, PLC_TP, PLC_TE }, null, null, null,
					null, null);

			if (Csr == null) {
				return arSpsPlace;
			}
			if (Csr.moveToFirst()) {
				do {
					spsPlace = new sps_place(Csr.getLong(0), Csr.getString(1),
							Csr.getDouble(2), Csr.getDouble(3),
							Csr.getString(4), Csr.getInt(5));
					spsPlace.setTe(Csr.getString(6));
					arSpsPlace.add(spsPlace);// 遍历
				} while (Csr.moveToNext());
			}
		} finally {
			Csr.close();
		}
		return arSpsPlace;
	}

	public ArrayList<sps_place> getSPS_PLACE_byType(int type) {
		ArrayList<sps_place> arSpsPlace = new ArrayList<sps_place>();
		// The clause is built by concatenating an int, so no quoting is needed; type 3 gives tp=3.
		String selectStr = PLC_TP + "=" + type;
		sps_place spsPlace;
		Cursor Csr = null;
		try {
			Csr = mDb.query(SPS_PLACE_TBL, new String[] { PLC_ID, PLC_NM,
					PLC_XX, PLC_YY, PLC_AD, PLC_TP, PLC_TE }, selectStr, null,
					null, null, null);

			if (Csr == null) {
				return arSpsPlace;
			}
			if (Csr.moveToFirst()) {
				do {
					spsPlace = new sps_place(Csr.getLong(0), Csr.getString(1),
							Csr.getDouble(2), Csr.getDouble(3),
							Csr.getString(4), Csr.getInt(5));
					spsPlace.setTe(Csr.getString(6));
					arSpsPlace.add(spsPlace);// 遍历
				} while (Csr.moveToNext());
			}
		} finally {
			Csr.close();
		}
		return arSpsPlace;
	}

	public ArrayList<sps_place> getSPS_PLACE_byID(long id) {
		ArrayList<sps_place> arSpsPlace = new ArrayList<sps_place>();
		// Example: id 42 gives id=42. Since id is not a key, every matching row is returned, and
		// the list is empty when none match.
		String selectStr = PLC_ID + "=" + id;
		sps_place spsPlace;
		Cursor Csr = null;
		try {
			Csr = mDb.query(SPS_PLACE_TBL, new String[] { PLC_ID, PLC_NM,
					PLC_XX, PLC_YY, PLC_AD, PLC_TP, PLC_TE }, selectStr, null,
					null, null, null);

			if (Csr == null) {
				return arSpsPlace;
			}
			if (Csr.moveToFirst()) {
				do {
					spsPlace = new sps_place(Csr.getLong(0), Csr.getString(1),
							Csr.getDouble(2), Csr.getDouble(3),
							Csr.getString(4), Csr.getInt(5));
					spsPlace.setTe(Csr.getString(6));
					arSpsPlace.add(spsPlace);// 遍历
				} while (Csr.moveToNext());
			}
		} finally {
			Csr.close();
		}
		return arSpsPlace;
	}

	public long insertSPS_BITMAP(String bitmap_name, Bitmap bm) {

		// 首先删除
		mDb.delete(SPS_BITMAP_TBL, BITMAP_NAME + "=?",
				new String[] { String.valueOf(bitmap_name) });

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the bytes; the whole image is
		// stored as a blob.
		bm.compress(Bitmap.CompressFormat.PNG, 100, os);
		ContentValues initialValues = new ContentValues();
		initialValues.put(BITMAP_NAME, bitmap_name);
		initialValues.put(BITMAP_VALUE, os.toByteArray());
		return mDb.insert(SPS_BITMAP_TBL, null, initialValues);
	}

	public Bitmap getSPS_BITMAP(String bitmap_name) {
		Bitmap bmpout = null;
		Cursor Csr = null;
		try {
			Csr = mDb.query(SPS_BITMAP_TBL, new String[] { BITMAP_VALUE },
					BITMAP_NAME + "=?", new String[] { String.valueOf(bitmap_name) },
					null, null, null);

			if (Csr == null) {
				return bmpout;
			}
			// decodeByteArray returns null for bytes it cannot decode, so the result can be null
			// even when a row exists. No matching row also gives null.
			if (Csr.moveToFirst()) {
				byte[] in = Csr.getBlob(0);
				bmpout = BitmapFactory.decodeByteArray(in, 0, in.length);
			} else {
				return null;
			}
		} finally {
			Csr.close();
		}
		return bmpout;
	}

	public void deleteSPS_SHARE() {
		// A null where clause removes every share row.
		mDb.delete("sps_share", null, null);
	}

	public long insertSPS_SHARE(String id_share, int type, String content,
			String strDate) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("share_id", id_share);
		initialValues.put("type", type);
		initialValues.put("content", content);
		// The time column reuses the PARAM_TIME name, sps_time, which the share table also
		// declares.
		initialValues.put(PARAM_TIME, strDate);
		return mDb.insert("sps_share", null, initialValues);
	}

	public ArrayList<sps_share> getSPS_SHARE() {
		ArrayList<sps_share> arSpsShare = new ArrayList<sps_share>();

		Cursor Csr = null;
		try {
			Csr = mDb.query("sps_share", new String[] { "share_id", "type",
					"content", PARAM_TIME }, null, null, null, null, null);

			if (Csr == null) {
				return arSpsShare;
			}
			if (Csr.moveToFirst()) {
				do {
				} while (Csr.moveToNext());
				return arSpsShare;
			} else {
				return arSpsShare;
			}
		} finally {
			Csr.close();
		}
	}
}
