/*
 * Keeps an EPG schedule, channel lists, registration, login, profile and favourites data in one
 * SQLite file, epg.db, behind a single wrapper object. A caller builds DB with a Context and calls
 * open(), which has the nested helper create or upgrade the schema and return the writable handle
 * that every data method shares; close() ends that use. Each of the eighteen tables has an insert
 * method taking its columns in declaration order, a get method returning a raw Cursor, a delete
 * method that empties the table, and a remove method that deletes rows matching one column.
 * Batches of writes can be grouped with the three transaction methods, called begin, successful,
 * end.
 */
package com.brinotor.moveservice.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DB {
	
	/**
	 * Column names shared by the CREATE strings, the insert and remove methods, and callers
	 * reading cursors by name; each must match the column text in its CREATE string exactly, or
	 * inserts fail and lookups miss.
	 */
	public static final String KEY_EI_NAME = "ei_name";
	public static final String KEY_EI_START_TIME = "ei_start_time";
	public static final String KEY_EI_DESCRIPTION = "ei_description";
	public static final String KEY_SD_SERVICE_ID = "sd_service_id";
	public static final String KEY_EI_END_TIME = "ei_end_time";
	public static final String KEY_DATE = "date";
	public static final String KEY_CLASS_ID = "class_id";
	public static final String KEY_CLASS_NAME = "class_name";
	public static final String KEY_CHANNEL_ID = "channel_id";
	public static final String KEY_CAT_ID = "cat_id";
	public static final String KEY_CHANNEL_NAME = "channel_name";
	public static final String KEY_GRADE = "grade";
	public static final String KEY_THUMBNAIL = "thumbnail";
	public static final String KEY_SD_SERVICE_NAME = "sd_service_name";
	public static final String KEY_EI_ID = "ei_id";
	public static final String KEY_EI_EPISODES = "ei_episodes";
	public static final String KEY_EI_LAST_EPISODES = "ei_last_episodes";
	public static final String KEY_KMINUTE = "kminute";
	public static final String KEY_FLOW_NUM = "flow_num";
	public static final String KEY_REGISTER_VALUE1 = "register_value1";
	public static final String KEY_REGISTER_VALUE2 = "register_value2";
	public static final String KEY_REGISTER_TYPE = "register_type";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_PWD = "pwd";
	public static final String KEY_PWD2 = "pwd2";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_ACCOUNT = "account";
	public static final String KEY_DEVICE_NUM = "device_num";
	public static final String KEY_CONTROL_IP = "control_ip";
	public static final String KEY_INTERNET_CHECK_TIMEOUT = "internet_check_timeout";

	/**
	 * Columns of auth_profile_detail and my_login_account.
	 */
	public static final String KEY_FUNCTION_ID = "function_id";
	public static final String KEY_AREA_CHECK = "area_check";
	public static final String KEY_INTERNET_CHECK = "internet_check";
	public static final String KEY_STB_CHECK = "stb_check";
	public static final String KEY_ACCOUNT_NO = "account_no";
	public static final String KEY_ACCOUNT_PASSWORD = "account_password";
	public static final String KEY_E_MAIL = "e_mail";
	public static final String KEY_Tel = "tel";
	
	/**
	 * Columns of the single-key list tables and of epg_channel, epg_program and epg_relation.
	 */
	public static final String KEY_CLR_ID = "clr_id";
	public static final String KEY_REGISTERED_TAG = "registered_tag";
	public static final String KEY_SERVICEID = "serviceId";
	public static final String KEY_EPG_NUM = "epg_num";
	public static final String KEY_EPG_CHANNEL_ID = "epg_channel_id";
	public static final String KEY_EPG_CHANNEL_NAME = "epg_channel_name";
	public static final String KEY_EPG_CHANNEL_IMG = "epg_channel_img";
	public static final String KEY_EPG_PROGRAM_ID = "epg_program_id";
	public static final String KEY_EPG_PROGRAM_NAME = "epg_program_name";
	public static final String KEY_EPG_PROGRAM_EI_ID = "epg_program_ei_id";
	public static final String KEY_EPG_PROGRAM_EI_NAME = "epg_program_ei_name";
	public static final String KEY_EPG_PROGRAM_STARTTIME = "epg_program_starttime";
	public static final String KEY_EPG_PROGRAM_ENDTIME = "epg_program_endtime";
	public static final String KEY_EPG_PROGRAM_DESCRIPTION = "epg_program_description";
	public static final String KEY_EPG_PROGRAM_SD_SERVICE_ID = "epg_program_sd_service_id";
	public static final String KEY_EPG_RELATION_SD_ID = "epg_relation_sd_id";
	public static final String KEY_EPG_RELATION_CLASS_ID = "epg_relation_class_id";

	/**
	 * Every column here and below is declared varchar, which gives it TEXT affinity in SQLite, so
	 * values read back as strings and comparisons and ORDER BY on them are textual. epg_data has
	 * no primary key, so inserting the same event twice stores two rows.
	 */
	private static final String CREATE_EPG_DATA =
	        "CREATE TABLE IF NOT EXISTS epg_data(sd_service_name varchar,ei_id varchar,ei_name varchar,ei_start_time varchar,ei_end_time varchar,ei_description varchar,sd_service_id varchar,ei_episodes varchar,ei_last_episodes varchar,kminute varchar);";
	
	/**
	 * Tables with a primary key reject a second row carrying an existing key;
	 * SQLiteDatabase.insert then returns -1 rather than throwing, and the stored row is left
	 * unchanged.
	 */
	private static final String CREATE_EI_DATE =
	        "CREATE TABLE IF NOT EXISTS ei_date(date varchar primary key not null);";
	private static final String CREATE_EPG_CATEGORY =
	        "CREATE TABLE IF NOT EXISTS epg_category(class_id varchar,class_name varchar);";
	private static final String CREATE_CHANNEL =
	        "CREATE TABLE IF NOT EXISTS channel(channel_id varchar ,cat_id varchar,channel_name varchar,grade varchar,thumbnail varchar);";
	private static final String CREATE_REGISTER_FLOW =
	        "CREATE TABLE IF NOT EXISTS register_flow(flow_num varchar primary key not null);";
	private static final String CREATE_REGISTER_DATA =
	        "CREATE TABLE IF NOT EXISTS register_data(register_value1 varchar ,register_value2 varchar ,register_type varchar );";
	private static final String CREATE_REGISTER_DATA_PHONE =
	        "CREATE TABLE IF NOT EXISTS register_data_phone(phone varchar ,pwd varchar ,pwd2 varchar );";
	private static final String CREATE_REGISTER_DATA_EMAIL =
	        "CREATE TABLE IF NOT EXISTS register_data_email(email varchar primary key not null);";
	private static final String CREATE_AUTH_PROFILE =
	        "CREATE TABLE IF NOT EXISTS auth_profile(account varchar primary key not null,device_num varchar,control_ip varchar,internet_check_timeout varchar);";
	private static final String CREATE_AUTH_PROFILE_DETAIL =
	        "CREATE TABLE IF NOT EXISTS auth_profile_detail(function_id varchar primary key not null,area_check varchar,internet_check varchar,stb_check varchar);";
	private static final String CREATE_LOGIN_ACCOUNT =
	        "CREATE TABLE IF NOT EXISTS my_login_account(account_no varchar primary key not null,account_password varchar,e_mail varchar,tel varchar);";
	/**
	 * my_record_list, favorites and epg_version declare a key without NOT NULL; SQLite accepts
	 * NULL in such a non-integer key, so a null argument to their insert methods stores a NULL
	 * row, while the NOT NULL keys make a null insert return -1.
	 */
	private static final String CREATE_CLR_ID =
	        "CREATE TABLE IF NOT EXISTS my_record_list(clr_id varchar primary key);";
	private static final String CREATE_GCM_REGISTERED =
	        "CREATE TABLE IF NOT EXISTS gcm_registered(registered_tag varchar primary key not null);";
	private static final String CREATE_FAVORITES =
	        "CREATE TABLE IF NOT EXISTS favorites(serviceId varchar primary key);";
	private static final String CREATE_EPG_VERSION =
	        "CREATE TABLE IF NOT EXISTS epg_version(epg_num varchar primary key);";
	/**
	 * epg_channel_id is the key, so each channel id can be stored once; a repeat insert returns
	 * -1.
	 */
	private static final String CREATE_EPG_CHANNEL =
	        "CREATE TABLE IF NOT EXISTS epg_channel(epg_channel_id varchar primary key not null,epg_channel_name varchar,epg_channel_img varchar);";
	/**
	 * epg_program and epg_relation have no key, so every insert adds a row even when an identical
	 * one exists.
	 */
	private static final String CREATE_EPG_PROGRAM =
	        "CREATE TABLE IF NOT EXISTS epg_program(epg_program_id varchar ,epg_program_name varchar,epg_program_ei_id varchar,epg_program_ei_name varchar,epg_program_starttime varchar,epg_program_endtime varchar,epg_program_description varchar,epg_program_sd_service_id varchar);";
	private static final String CREATE_EPG_RELATION =
	        "CREATE TABLE IF NOT EXISTS epg_relation(epg_relation_sd_id varchar ,epg_relation_class_id varchar);";
	
	/**
	 * Indexes on the columns the epg_program and epg_relation lookups filter on: getEpgProgram and
	 * removeEpgProgramForChId use the service id, getEpgChannelonClassId and getEpgChannelonClass
	 * the class id, removeEpgRelation the sd id.
	 */
	private static final String CREATE_EPG_PROGRAM_INDEX =
	        "create index if not exists epg_program_index  on epg_program(epg_program_sd_service_id);";
	private static final String CREATE_EPG_CHANNEL_INDEX =
	        "create index if not exists epg_channel_index  on epg_channel(epg_channel_id);";
	private static final String CREATE_EPG_RELATION_INDEX_CLASSID =
	        "create index if not exists epg_relation_index_classid on epg_relation(epg_relation_class_id);";
	private static final String CREATE_EPG_RELATION_INDEX_SDID =
	        "create index if not exists epg_relation_index_sdid on epg_relation(epg_relation_sd_id);";
	/**
	 * Stored by the constructor and used only when open() builds the helper.
	 */
	private  Context mCtx = null;

	/**
	 * Table names used by the insert, delete and remove methods; the get methods spell table names
	 * inside their SQL text instead, so renaming a table means changing both.
	 */
	public static final String TABLE_EPG_DATA = "epg_data";
	public static final String TABLE_EI_DATE = "ei_date";
	public static final String TABLE_EPG_CATEGORY = "epg_category";
	public static final String TABLE_CHANNEL = "channel";
	public static final String TABLE_REGISTER_FLOW = "register_flow";
	public static final String TABLE_REGISTER_DATA = "register_data";
	public static final String TABLE_REGISTER_DATA_PHONE = "register_data_phone";
	public static final String TABLE_REGISTER_DATA_EMAIL = "register_data_email";
	public static final String TABLE_AUTH_PROFILE = "auth_profile";
	public static final String TABLE_AUTH_PROFILE_DETAIL = "auth_profile_detail";
	public static final String TABLE_LOGIN_ACCOUNT = "my_login_account";
	public static final String TABLE_MY_RECORD_LIST = "my_record_list";
	public static final String TABLE_GCM_REGISTERED = "gcm_registered";
	public static final String TABLE_FAVORITES = "favorites";
	public static final String TABLE_EPG_VERSION = "epg_version";
	public static final String TABLE_EPG_CHANNEL = "epg_channel";
	public static final String TABLE_EPG_PROGRAM = "epg_program";
	public static final String TABLE_EPG_Relation = "epg_relation";
	/**
	 * When the file on disk records a lower version than this, opening runs onUpgrade; onCreate
	 * runs only for a new file, so raising this number is what brings new tables or indexes to
	 * existing installs.
	 */
	private static final String DATABASE_NAME = "epg.db";
	private static final int DATABASE_VERSION = 6;

	/**
	 * Both stay null until open(); the data, transaction and isOpen methods dereference db and
	 * close() dereferences dbHelper, so calling any of them first throws NullPointerException.
	 */
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	/**
	 * Passes a null CursorFactory, so queries return the platform's default cursors.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Table statements run before index statements because each index needs its table to
		 * exist. Every statement uses IF NOT EXISTS, so running this against a file that already
		 * holds some of these objects only adds the missing ones and keeps existing rows.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_EPG_DATA);
			db.execSQL(CREATE_EI_DATE);
			db.execSQL(CREATE_EPG_CATEGORY);
			db.execSQL(CREATE_CHANNEL);
			db.execSQL(CREATE_REGISTER_FLOW);
			db.execSQL(CREATE_REGISTER_DATA);
			db.execSQL(CREATE_REGISTER_DATA_PHONE);
			db.execSQL(CREATE_REGISTER_DATA_EMAIL);
			db.execSQL(CREATE_AUTH_PROFILE);
			db.execSQL(CREATE_AUTH_PROFILE_DETAIL);
			db.execSQL(CREATE_LOGIN_ACCOUNT);
			db.execSQL(CREATE_CLR_ID);
			db.execSQL(CREATE_GCM_REGISTERED);
			db.execSQL(CREATE_FAVORITES);
			db.execSQL(CREATE_EPG_VERSION);
			db.execSQL(CREATE_EPG_CHANNEL);
			db.execSQL(CREATE_EPG_PROGRAM);
			db.execSQL(CREATE_EPG_RELATION);
			db.execSQL(CREATE_EPG_PROGRAM_INDEX);
			db.execSQL(CREATE_EPG_CHANNEL_INDEX);
			db.execSQL(CREATE_EPG_RELATION_INDEX_CLASSID);
			db.execSQL(CREATE_EPG_RELATION_INDEX_SDID);
			
			System.out.println("onCreate DB");
		}

		/**
		 * Reuses onCreate and drops nothing: existing tables keep their rows and their old column
		 * set, and only tables or indexes absent from the old file are added. A column added to an
		 * existing CREATE string would therefore not appear on an upgraded device, and inserts
		 * naming it would fail there.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			this.onCreate(db);
		}
		
	}

	/**
	 * Only records the context; no file is opened until open().
	 */
	public DB(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * getWritableDatabase creates epg.db and runs onCreate on first use, or onUpgrade when the
	 * stored version is below DATABASE_VERSION, before returning the handle. Returning this lets a
	 * caller write new DB(ctx).open().
	 */
	public DB open() throws SQLException {
		dbHelper = new DatabaseHelper(mCtx);
		db = dbHelper.getWritableDatabase();

		return this;
	}

	/**
	 * Closing the helper closes the handle taken in open(); db keeps pointing at it, so isOpen()
	 * then returns false instead of throwing.
	 */
	public void close() {
		dbHelper.close();
	}
	
	/**
	 * Order of use: beginTransaction, the writes, transactionSuccessful, then endTransaction,
	 * typically in a finally block. endTransaction commits only if transactionSuccessful ran since
	 * begin; otherwise every write since begin is rolled back. Wrapping many inserts this way also
	 * avoids one commit per row.
	 */
	public void beginTransaction(){
		 db.beginTransaction();
	}
	public void transactionSuccessful(){
		 db.setTransactionSuccessful();
	}
	public void endTransaction(){
		 db.endTransaction();
	}
	/**
	 * Reports the state of the handle from open(), which becomes false after close().
	 */
	public boolean isOpen(){
		return db.isOpen();
	}

	/**
	 * 新增 DB
	 * 
	 *            資料新增請按照table順序新增
	 */
	public long insertEpg_data(String custom_name, String ei_id,
			String ei_name, String ei_start_time, String ei_end_time,
			String ei_description, String sd_service_id, String ei_episodes,
			String ei_last_episodes, String kminute) {

		// Values go in epg_data column order; the first argument fills sd_service_name whatever
		// its parameter is called. A null argument is stored as NULL. The result is the new rowid,
		// or -1 when SQLite rejects the row.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_SD_SERVICE_NAME, custom_name);
		initialValues.put(KEY_EI_ID, ei_id);
		initialValues.put(KEY_EI_NAME, ei_name);
		initialValues.put(KEY_EI_START_TIME, ei_start_time);
		initialValues.put(KEY_EI_END_TIME, ei_end_time);
		initialValues.put(KEY_EI_DESCRIPTION, ei_description);
		initialValues.put(KEY_SD_SERVICE_ID, sd_service_id);
		initialValues.put(KEY_EI_EPISODES, ei_episodes);
		initialValues.put(KEY_EI_LAST_EPISODES, ei_last_episodes);
		initialValues.put(KEY_KMINUTE, kminute);

		return db.insert(TABLE_EPG_DATA, null, initialValues);
	}

	public long insertEi_date(String date) {

		// date is the key of ei_date, so adding a date already present returns -1 and leaves the
		// table as it was.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DATE, date);

		return db.insert(TABLE_EI_DATE, null, initialValues);
	}

	public long insertEpg_category(String class_id, String class_name) {

		// epg_category has no key, so the same class id can be stored repeatedly and
		// getEpg_category returns every copy.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CLASS_ID, class_id);
		initialValues.put(KEY_CLASS_NAME, class_name);

		return db.insert(TABLE_EPG_CATEGORY, null, initialValues);
	}

	public long insertChannel(String channel_id, String cat_id,
			String channel_name, String grade, String thumbnail) {

		// channel has no key; repeated inserts of a channel id make getChannel and
		// getFavorite_channel return each copy.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CHANNEL_ID, channel_id);
		initialValues.put(KEY_CAT_ID, cat_id);
		initialValues.put(KEY_CHANNEL_NAME, channel_name);
		initialValues.put(KEY_GRADE, grade);
		initialValues.put(KEY_THUMBNAIL, thumbnail);

		return db.insert(TABLE_CHANNEL, null, initialValues);
	}

	public long insertRegister_flow(String flow_num) {

		// flow_num is the key; a repeated number returns -1.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_FLOW_NUM, flow_num);

		return db.insert(TABLE_REGISTER_FLOW, null, initialValues);
	}

	public long insertRegister_data(String register_value1,
			String register_value2, String register_type) {

		// No column is unique here; removeRegister_data later matches on register_value1 alone.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_REGISTER_VALUE1, register_value1);
		initialValues.put(KEY_REGISTER_VALUE2, register_value2);
		initialValues.put(KEY_REGISTER_TYPE, register_type);

		return db.insert(TABLE_REGISTER_DATA, null, initialValues);
	}

	public long insertRegister_data_phone(String phone, String pwd, String pwd2) {

		// No key, so each call adds a row and getRegister_data_phone may return several.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PHONE, phone);
		initialValues.put(KEY_PWD, pwd);
		initialValues.put(KEY_PWD2, pwd2);

		return db.insert(TABLE_REGISTER_DATA_PHONE, null, initialValues);
	}

	public long insertRegister_data_email(String email) {

		// email is the key; a repeated address returns -1.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_EMAIL, email);

		return db.insert(TABLE_REGISTER_DATA_EMAIL, null, initialValues);
	}

	public long insertAuth_profile(String account, String device_num,
			String control_ip, String internet_check_timeout) {

		// account is the key, so insert never overwrites an existing profile; a caller replacing
		// one must remove or delete it first, or this returns -1.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ACCOUNT, account);
		initialValues.put(KEY_DEVICE_NUM, device_num);
		initialValues.put(KEY_CONTROL_IP, control_ip);
		initialValues.put(KEY_INTERNET_CHECK_TIMEOUT, internet_check_timeout);

		return db.insert(TABLE_AUTH_PROFILE, null, initialValues);
	}

	public long insertAuth_profile_detail(String function_id,
			String area_check, String internet_check, String stb_check) {

		// function_id is stored as text; getAuth_profile_detail later looks it up with an int,
		// which matches only the plain decimal form, for example "3" but not "03".
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_FUNCTION_ID, function_id);
		initialValues.put(KEY_AREA_CHECK, area_check);
		initialValues.put(KEY_INTERNET_CHECK, internet_check);
		initialValues.put(KEY_STB_CHECK, stb_check);

		return db.insert(TABLE_AUTH_PROFILE_DETAIL, null, initialValues);
	}

	public long insertLogin_account(String account_no,
			String account_password, String e_mail, String tel) {

		// account_no is the key; a second insert of the same account returns -1 without changing
		// the stored password, e-mail or phone.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ACCOUNT_NO, account_no);
		initialValues.put(KEY_ACCOUNT_PASSWORD, account_password);
		initialValues.put(KEY_E_MAIL, e_mail);
		initialValues.put(KEY_Tel, tel);

		return db.insert(TABLE_LOGIN_ACCOUNT, null, initialValues);
	}

	public long insertClr_id(String clr_id) {

		// Stored exactly as given, untrimmed; removeClr_id trims its argument, so an id stored as
		// " 42 " cannot be removed through it, since the lookup becomes "42".
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CLR_ID, clr_id);

		return db.insert(TABLE_MY_RECORD_LIST, null, initialValues);
	}

	public long insertGcm_registered(String registered_tag) {

		// registered_tag is the key and NOT NULL, so a repeat or a null returns -1.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_REGISTERED_TAG, registered_tag);

		return db.insert(TABLE_GCM_REGISTERED, null, initialValues);
	}

	public long insertFavorite(String serviceId) {

		// serviceId is the key, so favouriting the same service twice returns -1 the second time.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_SERVICEID, serviceId);

		return db.insert(TABLE_FAVORITES, null, initialValues);
	}

	public long insertEpgVersion(String epg_num) {

		// epg_num is the key; storing a version already present returns -1.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_EPG_NUM, epg_num);

		return db.insert(TABLE_EPG_VERSION, null, initialValues);
	}

	public long insertEpgChannel(String epg_channel_id,
			String epg_channel_name, String epg_channel_img) {

		// Returns -1 when the channel id is already stored, keeping the old name and image.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_EPG_CHANNEL_ID, epg_channel_id);
		initialValues.put(KEY_EPG_CHANNEL_NAME, epg_channel_name);
		initialValues.put(KEY_EPG_CHANNEL_IMG, epg_channel_img);

		return db.insert(TABLE_EPG_CHANNEL, null, initialValues);
	}

	public long insertEpgProgram(String epg_program_id,
			String epg_program_name, String epg_program_ei_id,
			String epg_program_ei_name, String epg_program_starttime,
			String epg_program_endtime, String epg_program_description,
			String epg_program_sd_service_id) {

		// No key, so reloading a channel's programmes without first calling
		// removeEpgProgramForChId doubles its rows in getEpgProgram.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_EPG_PROGRAM_ID, epg_program_id);
		initialValues.put(KEY_EPG_PROGRAM_NAME, epg_program_name);
		initialValues.put(KEY_EPG_PROGRAM_EI_ID, epg_program_ei_id);
		initialValues.put(KEY_EPG_PROGRAM_EI_NAME, epg_program_ei_name);
		initialValues.put(KEY_EPG_PROGRAM_STARTTIME, epg_program_starttime);
		initialValues.put(KEY_EPG_PROGRAM_ENDTIME, epg_program_endtime);
		initialValues.put(KEY_EPG_PROGRAM_DESCRIPTION,
				epg_program_description);
		initialValues.put(KEY_EPG_PROGRAM_SD_SERVICE_ID,
				epg_program_sd_service_id);

		return db.insert(TABLE_EPG_PROGRAM, null, initialValues);
	}

	public long insertEpgRelation(String epg_relation_sd_id,
			String epg_relation_class_id) {

		// Each call records one channel-to-class pair; a duplicated pair makes
		// getEpgChannelonClassId return that channel twice.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_EPG_RELATION_SD_ID, epg_relation_sd_id);
		initialValues.put(KEY_EPG_RELATION_CLASS_ID, epg_relation_class_id);

		return db.insert(TABLE_EPG_Relation, null, initialValues);
	}

	/**
	 * 取得 DB
	 * 
	 *            資料選取請按照table順序
	 */
	public Cursor getEpg_data(String sd_service_id) {

		// The id is bound as a parameter; String.valueOf turns a null argument into the text
		// "null", so a null id matches only rows holding that literal rather than throwing. Rows
		// sort by ei_start_time as text, so fixed-width times order correctly: "09:00" precedes
		// "10:00", but "9:00" would sort after it.
		return db.rawQuery("select * from epg_data where sd_service_id = ? order by "
				+ KEY_EI_START_TIME, new String[] { String.valueOf(sd_service_id) });
	}

	public Cursor getEi_date() {

		// The unfiltered getters use no ORDER BY, so row order is whatever SQLite yields; the
		// caller owns the returned Cursor and should close it.
		return db.rawQuery("select * from ei_date", null);
	}

	public Cursor getEpg_category() {

		return db.rawQuery("select * from epg_category", null);
	}

	public Cursor getChannel(String cat_id) {

		// Exact text match on cat_id; an unknown category gives an empty cursor, not null.
		return db.rawQuery("select * from  channel where cat_id = ?",
				new String[] { String.valueOf(cat_id) });
	}

	public Cursor getFavorite_channel(String channel_id) {

		// Returns every channel row with this id, which can be several since channel has no key.
		return db.rawQuery(
				"select * from  channel where channel_id = ? order by  "
						+ KEY_CHANNEL_ID + " ", new String[] { String.valueOf(channel_id) });
	}

	public Cursor getRegister_flow() {

		return db.rawQuery("select * from register_flow", null);
	}

	public Cursor getRegister_data() {

		return db.rawQuery("select * from register_data", null);
	}

	public Cursor getRegister_data_phone() {

		// Can return several rows, one per insertRegister_data_phone call not yet removed.
		return db.rawQuery("select * from register_data_phone", null);
	}

	public Cursor getRegister_data_email() {

		return db.rawQuery("select * from register_data_email", null);
	}

	public Cursor getAuth_profile() {

		return db.rawQuery("select * from auth_profile", null);
	}

	public Cursor getAuth_profile_detail(int functionId) {

		// The int is appended into the SQL text; SQLite gives that literal the column's TEXT
		// affinity before comparing, so functionId 3 matches a stored "3" but not "03" or " 3".
		return db.rawQuery("select * from auth_profile_detail where function_id="+functionId, null);
	}

	public Cursor getLogin_account() {

		return db.rawQuery("select * from my_login_account", null);
	}

	public Cursor getClr_id() {

		// Reads my_record_list, the table filled by insertClr_id.
		return db.rawQuery("select * from my_record_list", null);
	}

	public Cursor getGcm_registered() {

		return db.rawQuery("select * from gcm_registered", null);
	}
	public Cursor getFavorite() {

		return db.rawQuery("select * from favorites", null);
	}
	public Cursor getEpgVersion() {

		// epg_num is unique, so this yields one row per stored version, none when the table is
		// empty.
		return db.rawQuery("select * from epg_version", null);
	}
	public Cursor getEpgChannel() {

		return db.rawQuery("select * from epg_channel", null);
	}
	public Cursor getEpgProgram(String epg_program_sd_service_id) {

		// Served by epg_program_index; no ORDER BY, so programmes come back in storage order, not
		// by start time.
		return db.rawQuery("select * from epg_program where epg_program_sd_service_id= ?", new String[] { String.valueOf(epg_program_sd_service_id) });
	}
	public Cursor getEpgProgramALL() {

		// Returns every programme of every channel with no ordering, which can be a large cursor.
		return db.rawQuery("select * from epg_program", null);
	}
	public Cursor getEpgChannelRelation() {

		return db.rawQuery("select * from epg_relation ", null);
	}
	
	public Cursor getEpgChannelonClassId(String epg_relation_class_id) {
		// Inner join: a channel is returned once per epg_relation row linking it to the class, and
		// relation rows whose sd id has no epg_channel row are dropped. Example: pairs (A,5),
		// (A,5), (B,5) with only A in epg_channel give A twice for class 5.
		return db.rawQuery("select epg_channel.epg_channel_id,epg_channel.epg_channel_name,epg_channel.epg_channel_img from epg_channel,epg_relation where epg_channel.epg_channel_id=epg_relation.epg_relation_sd_id and  epg_relation.epg_relation_class_id=?", new String[] { String.valueOf(epg_relation_class_id) });
	}

	public Cursor getEpgChannelonClass(String epg_relation_class_id) {
		// Reads epg_relation alone, so it also returns sd ids that have no epg_channel row, unlike
		// getEpgChannelonClassId.
		return db.rawQuery("select epg_relation_sd_id from epg_relation where epg_relation_class_id=?", new String[] { String.valueOf(epg_relation_class_id) });
	}
	/**
	 * 刪除DB
	 * 
	 *            資料刪除
	 */
	public int deleteEpg_data() {

		// A null where clause empties the whole table while the schema and indexes remain. Each
		// delete method clears one table only; related tables are not touched.
		return db.delete(TABLE_EPG_DATA, null, null);

	}

	public int deleteEi_date() {

		return db.delete(TABLE_EI_DATE, null, null);

	}

	public int deleteEpg_category() {

		return db.delete(TABLE_EPG_CATEGORY, null, null);

	}

	public int deleteChannel() {

		return db.delete(TABLE_CHANNEL, null, null);

	}

	public int deleteRegister_flow() {

		return db.delete(TABLE_REGISTER_FLOW, null, null);

	}

	public int deleteRegister_data() {

		return db.delete(TABLE_REGISTER_DATA, null, null);

	}

	public int deleteRegister_data_phone() {

		return db.delete(TABLE_REGISTER_DATA_PHONE, null, null);

	}

	public int deleteRegister_data_email() {

		return db.delete(TABLE_REGISTER_DATA_EMAIL, null, null);

	}

	public int deleteAuth_profile() {

		return db.delete(TABLE_AUTH_PROFILE, null, null);

	}

	public int deleteAuth_profile_detail() {

		return db.delete(TABLE_AUTH_PROFILE_DETAIL, null, null);

	}

	public int deleteLogin_account() {

		return db.delete(TABLE_LOGIN_ACCOUNT, null, null);

	}

	public int deleteMy_record_list() {

		return db.delete(TABLE_MY_RECORD_LIST, null, null);

	}

	public int deleteGcm_registered() {

		return db.delete(TABLE_GCM_REGISTERED, null, null);

	}

	public int deleteFavorites() {

		return db.delete(TABLE_FAVORITES, null, null);

	}
	public int deleteEpgVersion() {

		return db.delete(TABLE_EPG_VERSION, null, null);

	}
	public int deleteEpgChannel() {

		// Clears channels only; their epg_relation and epg_program rows stay until
		// deleteEpgRelation and deleteEpgProgram run.
		return db.delete(TABLE_EPG_CHANNEL, null, null);

	}
	public int deleteEpgProgram() {

		return db.delete(TABLE_EPG_PROGRAM, null, null);

	}
	public int deleteEpgRelation() {

		return db.delete(TABLE_EPG_Relation, null, null);

	}

	public boolean removeEpg_data(String ei_id) {

		// Deletes every epg_data row with this ei_id, possibly several since the table has no key;
		// returns true if at least one row went, false when none matched.
		return db.delete(TABLE_EPG_DATA, KEY_EI_ID + "=?", new String[] { ei_id }) > 0;
	}

	public boolean removeEpg_data_date(String date) {

		// Deletes from ei_date, not epg_data; at most one row, since date is that table's key.
		return db.delete(TABLE_EI_DATE, KEY_DATE + "=?", new String[] { date }) > 0;
	}

	public boolean removeEpg_category(String class_id) {

		return db.delete(TABLE_EPG_CATEGORY, KEY_CLASS_ID + "=?",
				new String[] { class_id }) > 0;
	}

	public boolean removeChannel(String channel_id) {

		// Removes every copy of the channel id, since channel allows duplicates.
		return db.delete(TABLE_CHANNEL, KEY_CHANNEL_ID + "=?", new String[] { channel_id }) > 0;
	}

	public boolean removeRegister_flow(String flow_num) {

		return db.delete(TABLE_REGISTER_FLOW, KEY_FLOW_NUM + "=?",
				new String[] { flow_num }) > 0;
	}

	public boolean removeRegister_data(String register_value1) {

		// Matches register_value1 only, so every row sharing that value is deleted whatever its
		// other two columns hold.
		return db.delete(TABLE_REGISTER_DATA,
				KEY_REGISTER_VALUE1 + "=?", new String[] { register_value1 }) > 0;
	}

	public boolean removeRegister_data_phone(String phone) {

		// Deletes every row with this phone; the table allows several.
		return db.delete(TABLE_REGISTER_DATA_PHONE, KEY_PHONE + "=?",
				new String[] { phone }) > 0;
	}

	public boolean removeRegister_data_email(String email) {

		return db.delete(TABLE_REGISTER_DATA_EMAIL, KEY_EMAIL + "=?",
				new String[] { email }) > 0;
	}

	public boolean removeAuth_profile(String account) {

		return db.delete(TABLE_AUTH_PROFILE, KEY_ACCOUNT + "=?", new String[] { account }) > 0;
	}

	public boolean removeAuth_profile_detail(String function_id) {

		return db.delete(TABLE_AUTH_PROFILE_DETAIL, KEY_FUNCTION_ID + "=?",
				new String[] { function_id }) > 0;
	}

	public boolean removeLogin_account(String account_no) {

		return db.delete(TABLE_LOGIN_ACCOUNT, KEY_ACCOUNT_NO + "=?",
				new String[] { account_no }) > 0;
	}

	public boolean removeClr_id(String clr_id) {

		// The argument is trimmed before matching, so a null id throws NullPointerException, and
		// padded values stored by insertClr_id are not matched.
		return db.delete(TABLE_MY_RECORD_LIST, KEY_CLR_ID + "=?",
				new String[] { clr_id.trim() }) > 0;
	}

	public boolean removeGcm_registered(String registered_tag) {

		return db.delete(TABLE_GCM_REGISTERED, KEY_REGISTERED_TAG + "=?",
				new String[] { registered_tag }) > 0;
	}

	public boolean removeFavorite(String serviceId) {

		return db.delete(TABLE_FAVORITES, KEY_SERVICEID + "=?",
				new String[] { serviceId }) > 0;
	}
	public boolean removeEpgVersion(String epg_num) {

		return db.delete(TABLE_EPG_VERSION, KEY_EPG_NUM + "=?",
				new String[] { epg_num }) > 0;
	}
	public boolean removeEpgChannel(String epg_channel_id) {

		// Leaves the channel's epg_relation and epg_program rows in place.
		return db.delete(TABLE_EPG_CHANNEL, KEY_EPG_CHANNEL_ID + "=?",
				new String[] { epg_channel_id }) > 0;
	}
	public boolean removeEpgProgram(String epg_program_id) {

		// epg_program_id is not unique, so all rows with this id are removed.
		return db.delete(TABLE_EPG_PROGRAM, KEY_EPG_PROGRAM_ID + "=?",
				new String[] { epg_program_id }) > 0;
	}
	public boolean removeEpgProgramForChId(String epg_program_sd_service_id) {

		// Clears a channel's whole schedule by service id, using epg_program_index; true when any
		// programme was removed.
		return db.delete(TABLE_EPG_PROGRAM, KEY_EPG_PROGRAM_SD_SERVICE_ID + "=?",
				new String[] { epg_program_sd_service_id }) > 0;
	}
	public boolean removeEpgRelation(String epg_relation_sd_id) {

		// Removes every class link of this channel id, in all categories, not one pair.
		return db.delete(TABLE_EPG_Relation, KEY_EPG_RELATION_SD_ID + "=?",
				new String[] { epg_relation_sd_id }) > 0;
	}
}
