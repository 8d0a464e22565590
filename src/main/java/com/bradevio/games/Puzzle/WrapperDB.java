/*
 * Stores a puzzle game's data in one SQLite file: a high-score list capped at TOP_MEMBERS_NUM
 * rows, a name/value option table whose values keep a type code, and a saved game spread over
 * three tables (game settings, pieces, and the strip of piece ids). The helper creates all five
 * tables in onCreate; init must run before any other method because it fills the two database
 * fields and seeds the sound option, and deinit closes them. Each read goes through a cursor
 * subclass built by its own factory, and each row is then copied into a small container class.
 * Most writes run in a transaction that is committed only when no exception occurs; the exception
 * is logged and swallowed, and the boolean methods report it as false.
 */
package com.bradevio.games.Puzzle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.Date;

/**
 * Основные методы управления БД
 *
 * Структура таблицы:
 * __Имя таблицы__
 * _id | name | scores | time
 * Где _id - идентификатор, scores - количество очков, name - имя игрока, time - время игры.
 */

public class WrapperDB extends SQLiteOpenHelper
{
    /*DATABASE SIZE DEFINE*/
    static final int TOP_MEMBERS_NUM = 50;

	/*TABLE DEFINE*/
    private static final String TABLE = "top";
    private static final String CONFIG_TABLE = "config";
    private static final String SCORES = "scores";
    private static final String TIME = "time";
    private static final String CONFIG_VALUE = "value";
    private static final String CONFIG_TYPE = "type";
    private static final String NAME = "name";
    /**
     * The option key column reuses the text of NAME, so the config table and the score table both
     * call their key column "name".
     */
    private static final String CONFIG_NAME = NAME;

    /**
     * These three tables hold one saved game; callers empty them with the delete methods and
     * refill them with the insert methods.
     */
    protected static final String PART_TABLE = "part_table";
    protected static final String LINE_TABLE = "line_table";
    protected static final String GAME_TABLE = "game_table";

    protected static final String GAME_TIME = "time";
    protected static final String GAME_SCORE = "score";
    protected static final String GAME_PIC = "pic";
    protected static final String PART_LINE_X = "part_line_x";
    protected static final String PART_LINE_Y = "part_line_y";

    protected static final String PART_TURN = "turn";
    protected static final String IN_POSITION = "in_position";
    protected static final String PART_ORDER = "porder";
    protected static final String PART_X = "x";
    protected static final String PART_Y = "y";
    /**
     * The four tab columns store the 0/1/2 code made by PartData, not a plain boolean.
     */
    protected static final String PART_LTAB = "ltab";
    protected static final String PART_TTAB = "ttab";
    protected static final String PART_RTAB = "rtab";
    protected static final String PART_BTAB = "btab";

    protected static final String LPART_ID = "part_id";

	/*	SQL QUERYS	*/
    private static final String CREATE_TABLE_QUERY =
            "CREATE TABLE IF NOT EXISTS "+
                    TABLE+"("+
                    BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                    NAME+" TEXT NOT NULL, "+
                    SCORES+" INTEGER, "+
                    TIME+" INTEGER"+
                    ");";

    /**
     * There is no key or unique constraint on the option name, so repeated addOption calls can
     * store duplicates; getOption reads only the first row returned.
     */
    private static final String CREATE_CONFIG_TABLE_QUERY =
            "CREATE TABLE IF NOT EXISTS "+
                    CONFIG_TABLE+"("+
                    NAME+" TEXT NOT NULL, "+
                    CONFIG_VALUE+" TEXT, "+
                    CONFIG_TYPE+" INTEGER"+
                    ");";

    /**
     * _id has no primary key here and is filled from each piece's own id by insertParts, so
     * duplicate ids are accepted.
     */
    protected static final String CREATE_PARTS =
                "CREATE TABLE IF NOT EXISTS "+PART_TABLE+"(" +
                        BaseColumns._ID+" INTEGER," +
                        PART_TURN+" INTEGER," +
                        IN_POSITION+" INTEGER," +
                        PART_ORDER+" INTEGER," +
                        PART_X+" INTEGER," +
                        PART_Y+" INTEGER," +
                        PART_LTAB+" INTEGER," +
                        PART_TTAB+" INTEGER," +
                        PART_RTAB+" INTEGER," +
                        PART_BTAB+" INTEGER);";

    protected static final String CREATE_LINE =
                "CREATE TABLE IF NOT EXISTS "+
                LINE_TABLE+"("+
                        BaseColumns._ID+" INTEGER,"+
                        LPART_ID+" INTEGER"+
                        ");";

    /**
     * This table has no key, so every insertOpt call adds another row until deleteOpt clears the
     * table.
     */
    protected static final String CREATE_OPT =
                "CREATE TABLE IF NOT EXISTS "+
                GAME_TABLE+"("+
                        GAME_TIME+" INTEGER,"+
                        GAME_SCORE+" INTEGER,"+
                        GAME_PIC+" INTEGER,"+
                        PART_LINE_X+" INTEGER,"+
                        PART_LINE_Y+" INTEGER"+
                        ");";

    /**
     * Highest score first, and ties are ordered by the smaller time value, which is the epoch
     * milliseconds stored by addData. The earlier entry therefore ranks above a later one with the
     * same score, and array indexes from getTop are ranks.
     */
    private static final String GET_DATA=
            "SELECT * FROM "+TABLE+" ORDER BY "+
                    SCORES+" DESC, "+
                    TIME;

    protected static final String ADD_DATA_QUERY=
            "INSERT INTO "+TABLE+" ("+
                    NAME+", "+
                    SCORES+", "+
                    TIME+") "+
                    "VALUE(?,?,?);";

    /**
     * A WHERE clause for delete(); its single placeholder is bound to the id passed as text.
     */
    protected static final String DELETE_DATA_BY_ID_COND=
            BaseColumns._ID+"=?";

    protected static final String GET_OPTION_QUERY=
            "SELECT " +
                    CONFIG_NAME+","+
                    CONFIG_VALUE+","+
                    CONFIG_TYPE+" "+
                    "FROM "+
                    CONFIG_TABLE+" "+
                    "WHERE "+CONFIG_NAME+"=?";

    /**
     * Rows are ordered by the piece id, not by the porder column; each PartData still carries its
     * porder value.
     */
    protected static final String GET_PARTS =
            "SELECT "+
                    BaseColumns._ID+","+
                    PART_TURN+","+
                    IN_POSITION+","+
                    PART_ORDER+","+
                    PART_X+","+
                    PART_Y+","+
                    PART_LTAB+","+
                    PART_TTAB+","+
                    PART_RTAB+","+
                    PART_BTAB+" "+
                    "FROM "+PART_TABLE+" ORDER BY "+BaseColumns._ID;

    protected static final String ADD_PART =
                "INSERT INTO "+PART_TABLE+"("+
                        BaseColumns._ID+","+
                        PART_TURN+","+
                        IN_POSITION+","+
                        PART_ORDER+","+
                        PART_X+","+
                        PART_Y+","+
                        PART_LTAB+","+
                        PART_TTAB+","+
                        PART_RTAB+","+
                        PART_BTAB+") "+
                        "VALUES(?,?,?,?,?,?,?,?,?,?)";

    /**
     * insertLine stores the strip index in _id, so this ordering returns the strip in its saved
     * order.
     */
    protected static final String GET_LINE =
                "SELECT "+BaseColumns._ID+","+LPART_ID+" FROM "+LINE_TABLE+" ORDER BY "+BaseColumns._ID;

    protected static final String INSERT_LINE =
                "INSERT INTO "+LINE_TABLE+
                        "("+
                        BaseColumns._ID+","+
                        LPART_ID+
                        ") "+
                        "VALUE(?,?)";

    protected static final String GET_OPT =
                "SELECT "+
                        GAME_TIME+","+
                        GAME_SCORE+","+
                        GAME_PIC+","+
                        PART_LINE_X+","+
                        PART_LINE_Y+" "+
                        "FROM "+GAME_TABLE;

    protected static final String INSERT_OPT =
                "INSERT INTO "+GAME_TABLE+
                        "("+
                        GAME_TIME+","+
                        GAME_SCORE+","+
                        GAME_PIC+","+
                        PART_LINE_X+","+
                        PART_LINE_Y+
                        ") "+
                        "VALUE(?,?,?,?,?)";

    /**
     * This is only a WHERE clause, passed to update() with the option name bound to its
     * placeholder.
     */
    protected static final String SET_OPTION_QUERY=
            CONFIG_NAME+"=?";

    protected static final String ADD_OPTION_QUERY=
            "INSERT INTO "+CONFIG_TABLE+" ("+
                    CONFIG_NAME+","+
                    CONFIG_VALUE+","+
                    CONFIG_TYPE+") "+
                    "VALUE(?,?,?);";

    protected static final String REMOVE_PARTS =
                "DELETE FROM "+ PART_TABLE;

    protected static final String REMOVE_LINE =
                "DELETE FROM "+LINE_TABLE;

    protected static final String REMOVE_OPT =
                "DELETE FROM "+GAME_TABLE;

    /* DATABASE INFO */
    private static final String DATABASE_NAME="top.db";
    /**
     * When this number is higher than the one stored in the file, SQLiteOpenHelper calls
     * onUpgrade, which reruns onCreate.
     */
    private static final int    DATABASE_VERSION=3;

    /*	WRAPPER METHODS	*/
	public WrapperDB(Context ctx)
	{
		// No default cursor factory is set; each query method passes its own factory so the result
		// can be cast to the matching cursor subclass.
		super(ctx,DATABASE_NAME,null,DATABASE_VERSION);
	}

    /**
     * Both handles stay null until init runs, so every query or write method depends on init
     * having been called.
     */
    SQLiteDatabase db_readable;
    SQLiteDatabase db_writable;
    public void init()
    {
        // Opening for writing is what makes SQLiteOpenHelper create or upgrade the file, so
        // onCreate or onUpgrade finishes before the seeding below runs.
        db_writable=getWritableDatabase();
        db_readable=getReadableDatabase();

        try
        {
            db_writable.beginTransaction();

            Log.d("PUZZLE","Check option 'sound_status'");
            // getOption reads through db_readable while this transaction is open on db_writable; a
            // null result means no row has that name.
            if(getOption("sound_status")==null)
            {
                Log.d("PUZZLE","Add option 'sound_status'");
                // addOption stores true as "1" with the BOOLEAN type code, and ConfigData decodes
                // it back to Boolean true.
                addOption("sound_status",new Boolean(true),OPTION_TYPES.BOOLEAN);
            }

            db_writable.setTransactionSuccessful();

            Log.i("PUZZLE","Transaction is successfull!");
        }
        catch (SQLException e)
        {
            Log.e("PUZZLE", "Error creating tables and debug data:\n"+e.toString());
        }
        finally
        {
            Log.i("PUZZLE","End transaction");
            // Without a successful mark, ending the transaction rolls the seeded option back.
            db_writable.endTransaction();
        }
    }

    /**
     * Both handles are closed, so init has to run again before any further call.
     */
    public void deinit()
    {
        db_readable.close();
        db_writable.close();
    }

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		Log.d("PUZZLE","Create new databases");
		try
		{
            // All five tables are created in one transaction; if any statement throws, the catch
            // below logs it and endTransaction rolls back every table created so far.
            db.beginTransaction();

            Log.d("PUZZLE","Create new database: "+CREATE_TABLE_QUERY);
            db.execSQL(CREATE_TABLE_QUERY);

            Log.d("PUZZLE","Create new database: "+CREATE_CONFIG_TABLE_QUERY);
            db.execSQL(CREATE_CONFIG_TABLE_QUERY);

            Log.d("PUZZLE","Create game table: "+CREATE_OPT);
            db.execSQL(CREATE_OPT);

            Log.d("PUZZLE","Create parts table: "+CREATE_PARTS);
            db.execSQL(CREATE_PARTS);

            Log.d("PUZZLE","Create line table: "+LINE_TABLE);
            db.execSQL(CREATE_LINE);

            // The transaction is marked successful only after the last CREATE statement has run.
            db.setTransactionSuccessful();

            Log.i("PUZZLE", "Transaction is successfull!");
        }
        catch (SQLException e)
        {
            Log.e("PUZZLE", "Error creating tables and debug data:\n"+e.toString());
        }
        finally
        {
            Log.i("PUZZLE", "End transaction");
            db.endTransaction();
        }
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
        // Because every CREATE statement uses IF NOT EXISTS, an upgrade only adds tables that are
        // missing; existing tables keep their rows and their columns.
        if(oldVersion<newVersion)
        {
            Log.d("EventsData", "Updating database...");
            onCreate(db);
        }
	}

	//Index in the top for the given scores, or -1 if they do not fit
	public int getPosition(int scores) throws SQLException
	{
		// Trace with stored scores 100, 80, 50: scores 90 stops at i=1 because 90>80; scores 10
		// finishes the loop with i=3, the slot after the last row; scores 80 goes past the equal
		// 80 and stops at i=2.
		int i=0;
        TopData[] top_data=getTop();
		for(i=0;i<top_data.length;i++)
		{
            Log.d("PUZZLE","SCORES: "+scores+"; ID: "+top_data[i].getId()+"; CURRENT SCORES: "+top_data[i].getScores()+"; INDEX: "+i);

			// Reached only when the list holds more than TOP_MEMBERS_NUM rows and the first 50 all
			// beat the given score, which gives -1.
			if(i>=TOP_MEMBERS_NUM) //DATABASE SIZE
			{
				i=-1;
				break;
			}

			// The comparison is strict, so a score equal to a stored one ranks below it.
			if(scores>top_data[i].getScores()) //VALUE GREATER THEN CURRENT
			{
				break;
			}
		}
		// Catches a loop that ran out with i equal to the row count: with exactly 50 rows all
		// beating the score, i ends at 50 and becomes -1.
		if(i>=TOP_MEMBERS_NUM)	//DATABASE SIZE
		{
			i=-1;
		}

        Log.d("PUZZLE","getPosition returned ("+i+")");

		return i;
	}

	public boolean needToAdd(int scores) throws SQLException
	{
		// Any index from 0 to 49 means the score would fit in the list.
		if(getPosition(scores)!=-1)
		{
			return true;
		}

		return false;
	}

	//DATABASE SIZE
    protected void removeUnnecessaryRows() throws SQLException
	{
        Log.i("PUZZLE","Try to get top");
        // The list comes back ordered by GET_DATA, so index i is the rank of the row.
        TopData[] top_data=getTop();
		for(int i=0;i<top_data.length;i++)
		{
            Log.i("PUZZLE","Looks on parameter #"+i+" with id "+top_data[i].getId()+"("+top_data[i].getScores()+")");

			// Every row ranked 50 or lower (index 50 or more) is deleted, so the list shrinks back
			// to TOP_MEMBERS_NUM rows.
			if(i>=TOP_MEMBERS_NUM)
			{
                Log.i("PUZZLE","Delete row "+top_data[i].getId());
				// deleteDataById opens no transaction of its own, so inside addData these deletes
				// commit or roll back together with the insert.
				deleteDataById(top_data[i].getId());
			}
		}

        Log.i("PUZZLE","End to remove unnessesary");
	}

	public void addData(String name,int scores)
    {
        Log.i("PUZZLE","Try to add data");
		// The rank check reads the list before the transaction begins; a score that would fall
		// outside the top list is dropped without any write.
		if(needToAdd(scores))
		{
            Log.i("PUZZLE","Need to add");
			ContentValues map=new ContentValues();
			map.put(NAME, name);
			map.put(SCORES, scores);
			// Epoch milliseconds, used by GET_DATA to rank older entries above newer ones with the
			// same score.
			map.put(TIME, (new Date()).getTime());

			Log.i("PUZZLE","Create db object");

            Log.i("PUZZLE","Begin transaction");
            // The insert and the trim run in one transaction, so the list never commits with more
            // than TOP_MEMBERS_NUM rows from this path.
            db_writable.beginTransaction();
			try
			{
				Log.i("PUZZLE", "Try to insert");
				db_writable.insert(
						TABLE,
						null,
						map);
				// Trimming after the insert removes the row pushed out of the list, for example
				// the 50th-ranked row once a 51st row is added.
				removeUnnecessaryRows();

                db_writable.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				// The transaction was not marked successful, so endTransaction discards the insert
				// and any deletions.
				Log.e("Error writing new job", e.toString());
			}
            finally
            {
                Log.i("PUZZLE","End transaction");
                db_writable.endTransaction();
            }

		}
	}

    public void deleteDataById(long id) throws SQLException
	{
        // The id is passed as text to fill the single placeholder in DELETE_DATA_BY_ID_COND.
        String necessary_row[]={Long.toString(id)};

        Log.i("PUZZLE","DELETING DATA");

        db_writable.delete(
                        TABLE,
                        DELETE_DATA_BY_ID_COND,
                        necessary_row);
	}

    public TopData[] getTop() throws SQLException
	{
        // The cast works only because TopCursor.Factory makes the database return a TopCursor.
        TopCursor cursor=(TopCursor)db_readable.rawQueryWithFactory(
                new TopCursor.Factory(),
                GET_DATA,
				null,
				null);

		// On an empty result moveToFirst returns false, the count is 0, and the loop below does
		// not run, so an empty array is returned.
		cursor.moveToFirst();

		TopData result_data[]=new TopData[cursor.getCount()];

        Log.i("PUZZLE","LENGTH: "+result_data.length);

		for(int i=0;i<result_data.length;i++)
		{
			// Each TopData copies the cursor's current row, so moveToNext has to follow each copy.
			result_data[i]=new TopData(cursor);
			cursor.moveToNext();
		}
		cursor.close();

		return result_data;
	}

	public ConfigData getOption(String name) throws SQLException
	{
		ConfigData result_data;

        // The option name is bound as a query argument, not joined into the SQL text.
        ConfigCursor cursor=(ConfigCursor)db_readable.rawQueryWithFactory(
                new ConfigCursor.ConfigFactory(),
                GET_OPTION_QUERY,
                new String[] {name},
                null);

		Log.d("PUZZLE","FOUND "+cursor.getCount()+" OPTION(S).");

 		// An unknown name gives null, which init uses to decide whether to seed a default.
 		if(cursor.getCount()==0)
		{
			result_data=null;
			cursor.close();
		}
		else
		{
			cursor.moveToFirst();
			// Only the first matching row is turned into ConfigData; any duplicates with the same
			// name are ignored.
			result_data=new ConfigData(cursor);
			cursor.close();

			Log.i("PUZZLE","gET OPTION: "+result_data.getName()+"="+result_data.getPreparedValue()+"("+result_data.getType()+")");
		}

		return result_data;
	}

	public void addOption(String name,Object value,OPTION_TYPES type) throws SQLException
	{
        Log.i("PUZZLE","Try to add option");
		// Building ConfigData first lets getPreparedValue turn the value into the text stored in
		// the table, for example a Boolean into "1" or "0".
		ConfigData cd=new ConfigData(name,value,type);

		ContentValues map=new ContentValues();
		map.put(CONFIG_NAME, cd.getName());
		map.put(CONFIG_VALUE, cd.getPreparedValue());
		// The enum ordinal is stored as the type code: INTEGER is 0, STRING is 1 and BOOLEAN is 2.
		map.put(CONFIG_TYPE, cd.getType().ordinal());

		Log.i("PUZZLE","Create db object");

		Log.i("PUZZLE", "Try to insert option");
		// No transaction is opened here, so in init the insert joins the transaction that init
		// already holds.
		db_writable.insert(
				CONFIG_TABLE,
				null,
				map);
	}

	/**
	 * Only the value column is updated; the stored type code stays as it was when the option was
	 * added.
	 */
	public void setOption(ConfigData option)
	{
		Log.i("PUZZLE","Try to set option");
        String necessary_row[]={option.getName()};

        ContentValues map=new ContentValues();
		map.put(CONFIG_VALUE, option.getPreparedValue());

		Log.i("PUZZLE","SET OPTION: "+option.getName()+"="+option.getPreparedValue());

        Log.i("PUZZLE","Begin transaction");
        db_writable.beginTransaction();
		try
		{
			Log.i("PUZZLE", "Try to update");
            // Every row with this name is updated, and if none exists nothing is written, because
            // an update does not add rows.
            db_writable.update(
					CONFIG_TABLE,
					map,
					SET_OPTION_QUERY,
					necessary_row);

            db_writable.setTransactionSuccessful();

            Log.i("PUZZLE", "Transaction - OK");
		}
		catch (Exception e)
		{
			Log.e("PUZZLE",e.toString());
		}
        finally
        {
            Log.i("PUZZLE", "End transaction");
            db_writable.endTransaction();
        }
	}

    /**
     * Returns null both when the query throws and when no game is saved.
     */
    public GameOptData getGameOpt()
    {
        GameOptData result_data;

        GameOptCursor cursor=null;
        try
        {
            cursor=(GameOptCursor)db_readable.rawQueryWithFactory(
                    new GameOptCursor.Factory(),
                    GET_OPT,
                    null,
                    null);
        }
        catch (Exception e)
        {
            Log.e("PUZZLE",e.toString());
            return null;
        }

        // Only the first row returned is read, since GET_OPT has no ordering or filter.
        if(cursor.getCount()>0)
        {
            Log.d("PUZZLE","Data of saved game founded.");
            cursor.moveToFirst();
            result_data=new GameOptData(cursor);
            cursor.close();
        }
        else
        {
            Log.d("PUZZLE","Can not found data of saved game founded.");
            result_data=null;
            cursor.close();
        }

        return result_data;
    }

    public void insertOpt(GameOptData god)
    {
        // The GameOptData ints go into columns that GameOptCursor later reads as longs.
        ContentValues map=new ContentValues();
        map.put(GAME_TIME,god.getTime());
        map.put(GAME_SCORE,god.getScore());
        map.put(GAME_PIC,god.getPic());
        map.put(PART_LINE_X,god.getPartLineX());
        map.put(PART_LINE_Y,god.getPartLineY());

        Log.i("PUZZLE","Create db object");

        Log.i("PUZZLE","Begin transaction");
        db_writable.beginTransaction();
        try
        {
            Log.i("PUZZLE", "Try to insert: "+GAME_TABLE);
            db_writable.insert(
                            GAME_TABLE,
                            null,
                            map);

            Log.i("PUZZLE","DATA INSERTED");
            db_writable.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Log.e("PUZZLE",e.toString());
        }
        finally
        {
            Log.i("PUZZLE","End transaction");
            db_writable.endTransaction();
        }
    }

    public void deleteOpt()
    {
        Log.i("PUZZLE","DELETING DATA");

        db_writable.beginTransaction();
        try
        {
            Log.i("PUZZLE","Try to delete row: "+GAME_TABLE);
            // A null WHERE clause deletes every row in the table.
            db_writable.delete(GAME_TABLE, null, null);

            db_writable.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Log.e("PUZZLE",e.toString());
        }
        finally
        {
            Log.i("PUZZLE","End transaction");
            db_writable.endTransaction();
        }
    }

    /**
     * Returns null if the query throws and an empty array if no pieces are saved.
     */
    public PartData[] getPartsData()
    {
        PartData[] result_data;

        PartCursor cursor=null;
        try
        {
            cursor=(PartCursor)db_readable.rawQueryWithFactory(
                    new PartCursor.Factory(),
                    GET_PARTS,
                    null,
                    null);
        }
        catch (Exception e)
        {
            Log.e("PUZZLE", e.toString());
            return null;
        }

        // On an empty table moveToFirst fails, the count is 0, and the result is a zero-length
        // array.
        cursor.moveToFirst();
        result_data=new PartData[cursor.getCount()];

        Log.i("PUZZLE","LENGTH: "+result_data.length);

        for(int i=0;i<result_data.length;i++)
        {
            result_data[i]=new PartData(cursor);
            cursor.moveToNext();
        }

        cursor.close();

        return result_data;
    }

    public boolean deleteParts()
    {
        boolean result=false;

        Log.i("PUZZLE","DELETING DATA");

        db_writable.beginTransaction();
        try
        {
            Log.i("PUZZLE","Try to delete row: "+PART_TABLE);
            // Clears all saved pieces; returns true only if the delete did not throw.
            db_writable.delete(PART_TABLE,null,null);
            db_writable.setTransactionSuccessful();
            result=true;
        }
        catch (Exception e)
        {
            Log.e("PUZZLE",e.toString());
        }
        finally
        {
            Log.i("PUZZLE","End transaction");
            db_writable.endTransaction();
        }

        return result;
    }

    public boolean insertParts(Part[] parts)
    {
        boolean result=false;

        Log.i("PUZZLE","Begin transaction");
        db_writable.beginTransaction();
        try
        {
            Log.i("PUZZLE", "Try to save parts data");
            // i counts the pieces in array order and is saved as porder, so the first piece gets
            // 0, the next 1, and so on.
            int i=0;
            for(Part p:parts)
            {
                // A new map is made for each piece so no value carries over from the previous row.
                ContentValues map=new ContentValues();
                /*Create data*/
                PartData pd=new PartData(
                        p.getId(),
                        i,
                        p.getState(),
                        p.isInPosition(),
                        p.hasLeft_tab(),
                        p.hasTop_tab(),
                        p.hasRight_tab(),
                        p.hasBottom_tab(),
                        p.getX(),
                        p.getY());

                /*Mapping data*/
                Log.d("PUZZLE","MAPPING DATA");
                // PartData has already encoded the booleans as ints and truncated the coordinates,
                // so these values go into the table as they are.
                map.put(BaseColumns._ID,pd.id);
                map.put(PART_TURN,pd.turn);
                map.put(IN_POSITION,pd.inPosition);
                map.put(PART_ORDER, pd.getOrder());
                map.put(PART_LTAB,pd.ltab);
                map.put(PART_TTAB,pd.ttab);
                map.put(PART_RTAB,pd.rtab);
                map.put(PART_BTAB,pd.btab);
                map.put(PART_X,pd.x);
                map.put(PART_Y,pd.y);

                /*Inserting data*/
                Log.d("PUZZLE","INSERTING DATA");
                // All inserts share one transaction, so an exception on any piece rolls back every
                // piece written so far and the method returns false.
                db_writable.insert(PART_TABLE,null,map);

                i++;
            }

            Log.i("PUZZLE","DATA INSERTED");
            db_writable.setTransactionSuccessful();
            // true means every piece in the array was inserted and committed.
            result=true;
        }
        catch (Exception e)
        {
            Log.e("PUZZLE",e.toString());
        }
        finally
        {
            Log.i("PUZZLE","End transaction");
            db_writable.endTransaction();
        }

        return result;
    }

    /**
     * Returns null only if the query throws; an empty table gives a zero-length array.
     */
    public LineData[] getLine()
    {
        LineData[] result_data;

        LineCursor cursor=null;
        try
        {
            // LineCursor.Factory makes the database return a LineCursor, which is why the cast
            // holds.
            cursor=(LineCursor)db_readable.rawQueryWithFactory(
                    new LineCursor.Factory(),
                    GET_LINE,
                    null,
                    null);
        }
        catch (Exception e)
        {
            Log.e("PUZZLE", e.toString());
            return null;
        }

        // An empty table (a game saved with an empty strip) gives an empty array, as getPartsData does.
        if(cursor.getCount()>0)
        {
            Log.d("PUZZLE","Data of saved game founded.");
            cursor.moveToFirst();
            result_data=new LineData[cursor.getCount()];
            Log.i("PUZZLE","LENGTH: "+result_data.length);

            for(int i=0;i<result_data.length;i++)
            {
                result_data[i]=new LineData(cursor);
                cursor.moveToNext();
            }

            cursor.close();

            return result_data;
        }
        else
        {
            Log.d("PUZZLE","Can not found data of saved game founded.");
            cursor.close();

            return new LineData[0];
        }
    }

    /**
     * Saves the strip's pieces in array order, storing each index as _id and the piece's id as
     * part_id.
     */
    public boolean insertLine(PartList pl)
    {
        boolean result=false;

        // One map serves every row, and both of its keys are overwritten on each pass before the
        // insert.
        ContentValues map=new ContentValues();

        try
        {
            Part[] parts=pl.getParts();
            int len=parts.length;

            // Every row of the strip goes into one transaction, so the strip is saved whole or not
            // at all.
            db_writable.beginTransaction();
            for(int j=0;j<len;j++)
            {
                // Cells after the first null are not stored even if they hold pieces; for example,
                // parts A, null, B saves only A at index 0.
                if(parts[j]==null)
                {
                    //Stop at the first empty cell
                    break;
                }
                else
                {
                    // The index j becomes _id, which is the order GET_LINE later uses to sort the
                    // rows.
                    map.put(BaseColumns._ID, j);
                    map.put(LPART_ID,parts[j].getId());

                    Log.i("PUZZLE","Create db object");

                    Log.i("PUZZLE","Begin transaction");
                    Log.i("PUZZLE", "Try to insert: "+LINE_TABLE);
                    db_writable.insert(
                            LINE_TABLE,
                            null,
                            map);

                    Log.i("PUZZLE","DATA INSERTED");
                }
            }

            // Reached only if every insert ran without an exception.
            db_writable.setTransactionSuccessful();
            result=true;
        }
        catch (Exception e)
        {
            Log.e("PUZZLE",e.toString());
        }
        finally
        {
            Log.i("PUZZLE","End transaction");
            db_writable.endTransaction();
        }

        return result;
    }

    /**
     * Returns true only if the table was emptied without an exception.
     */
    public boolean deleteLine()
    {
        boolean result=false;

        Log.i("PUZZLE","DELETING DATA");

        db_writable.beginTransaction();
        try
        {
            Log.i("PUZZLE","Try to delete row: "+LINE_TABLE);
            db_writable.delete(LINE_TABLE, null, null);

            db_writable.setTransactionSuccessful();
            result=true;
        }
        catch (Exception e)
        {
            Log.e("PUZZLE",e.toString());
        }
        finally
        {
            Log.i("PUZZLE","End transaction");
            db_writable.endTransaction();
        }

        return result;
    }

	/*	CONTAINERS	*/
	static class TopData
	{
		/**
		 * These fields are copies of one score row; the private constructor means only code in
		 * WrapperDB, such as getTop, can build one.
		 */
		protected long id;
		protected String name;
		protected int scores;
		protected long time;

		/**
		 * Reads the cursor's current row, so the caller must position the cursor first.
		 */
		private TopData(TopCursor tc)
		{
			id=tc.getId();
			name=tc.getName();
			scores=tc.getScores();
			time=tc.getTime();
		}

        public long getId()
		{
			return id;
		}

		public String getName()
		{
			return name;
		}

		public int getScores()
		{
			return scores;
		}

		public long getTime()
		{
			return time;
		}
	}

	/**
	 * The ordinals are stored as the type column, so reordering or inserting constants would
	 * change how existing rows are decoded.
	 */
	enum OPTION_TYPES
	{
		INTEGER,
		STRING,
		BOOLEAN
	}

	/**
	 * Holds one piece as stored in the table: the booleans as int codes and the position as whole
	 * numbers.
	 */
	static class PartData
    {
        int id;
        int order=-1;
        int turn;
        int inPosition;
        int ltab;
        int ttab;
        int rtab;
        int btab;
        int x,y;

        /**
         * inPosition is unboxed, so it must not be null; the tab flags may be null.
         */
        public PartData(int id,int order,int turn,Boolean inPosition,Boolean hasLeft,Boolean hasTop,Boolean hasRight,Boolean hasBottom, float x,float y)
        {
            Log.d("PUZZLE","Construct data by params");
            Log.d("PUZZLE","ID: "+id+"; TURN: "+turn+"; IN POSITION: "+inPosition+"; LT: "+hasLeft+"; TT: "+hasTop+"; RT: "+hasRight+"; BT: "+hasBottom +"; X: "+x+"; Y: "+y);
            this.order=order;
            this.id=id;
            this.turn=turn;
            // Stored as 1 for true and 0 for false.
            this.inPosition=(inPosition?1:0);
            // Three states fit in one int: null becomes 0, true becomes 1 and false becomes 2; the
            // tab getters reverse this.
            this.ltab=(hasLeft==null?0:(hasLeft?1:2));
            this.ttab=(hasTop==null?0:(hasTop?1:2));
            this.rtab=(hasRight==null?0:(hasRight?1:2));
            this.btab=(hasBottom==null?0:(hasBottom?1:2));
            // The cast drops the fraction toward zero, for example 12.9 becomes 12 and -0.5
            // becomes 0.
            this.x=(int)x;
            this.y=(int)y;

            Log.d("PUZZLE","SAVED ID: "+this.id+"; TURN: "+this.turn+"; IN POSITION: "+this.inPosition+"; LT: "+this.ltab+"; TT: "+this.ttab+"; RT: "+this.rtab+"; BT: "+this.btab +"; X: "+this.x+"; Y: "+this.y);
        }

        /**
         * Copies the cursor's current row, porder included, so a loaded piece keeps its saved
         * order.
         */
        public PartData(PartCursor pc)
        {
            Log.d("PUZZLE","Construct data from pc");
            id=pc.getId();
            turn=pc.getTurn();
            inPosition=pc.getInPosition();
            ltab=pc.getLtab();
            ttab=pc.getTtab();
            rtab=pc.getRtab();
            btab=pc.getBtab();
            x=pc.getX();
            y=pc.getY();
            order=pc.getOrder();
            Log.d("PUZZLE","LOADED ID: "+this.id+"; ORDER: "+this.order+"; TURN: "+this.turn+"; IN POSITION: "+this.inPosition+"; LT: "+this.ltab+"; TT: "+this.ttab+"; RT: "+this.rtab+"; BT: "+this.btab +"; X: "+this.x+"; Y: "+this.y);
        }

        public int getId()
        {
            return id;
        }

        public int getOrder()
        {
            return order;
        }

        public int getTurn()
        {
            return turn;
        }

        /**
         * Reverses the constructor's code: 0 gives null, 1 gives true and any other value,
         * normally 2, gives false.
         */
        public Boolean getLtab()
        {
            return ltab==0?null:(ltab==1);
        }

        public Boolean getTtab()
        {
            return ttab==0?null:(ttab==1);
        }

        public Boolean getRtab()
        {
            return rtab==0?null:(rtab==1);
        }

        public Boolean getBtab()
        {
            return btab==0?null:(btab==1);
        }

        /**
         * Only the stored value 1 counts as in position.
         */
        public Boolean getInPosition()
        {
            return inPosition==1;
        }

        public int getX()
        {
            return x;
        }

        public int getY()
        {
            return y;
        }
    }

    /**
     * One strip cell: id is the cell index and part_id is the id of the piece in that cell.
     */
    static class LineData
    {
        int id;
        int part_id;

        public LineData(int id,int partId)
        {
            Log.d("PUZZLE","Construct data by params");
            Log.d("PUZZLE","ID: "+id);
            this.id=id;
            this.part_id=partId;
        }

        public LineData(LineCursor lc)
        {
            Log.d("PUZZLE","Construct data from goc");
            id=lc.getId();
            part_id=lc.getPartId();
        }

        public int getId()
        {
            return id;
        }

        public int getPartId()
        {
            return part_id;
        }
    }

    /**
     * Holds the single saved-game settings row that insertOpt writes and getGameOpt reads.
     */
    static class GameOptData
    {
        int time;
        int score;
        int pic;
        int partLineX;
        int partLineY;

        public GameOptData(int time,int score,int pic,int partLineX,int partLineY)
        {
            Log.d("PUZZLE","Construct data by params");
            Log.d("PUZZLE","TIME: "+time+"; SCORE: "+score+"; PIC: "+pic+"; PART_L_X: "+partLineX+"; PART_L_Y: "+partLineY);
            this.time=time;
            this.score=score;
            this.pic=pic;
            this.partLineX=partLineX;
            this.partLineY=partLineY;
        }

        public GameOptData(GameOptCursor goc)
        {
            Log.d("PUZZLE","Construct data from goc");
            // The cursor returns longs and they are narrowed to int, so values outside the int
            // range would wrap.
            time=(int)goc.getTime();
            score=(int)goc.getScore();
            pic=(int)goc.getPic();
            partLineX=(int)goc.getPartLineX();
            partLineY=(int)goc.getPartLineY();
        }

        public int getTime()
        {
            return time;
        }

        public int getScore()
        {
            return score;
        }

        public int getPic()
        {
            return pic;
        }

        public int getPartLineX()
        {
            return partLineX;
        }

        public int getPartLineY()
        {
            return partLineY;
        }
    }

	/**
	 * An option keeps a typed value in memory while the table holds it as text plus a type code.
	 */
	static class ConfigData
	{
		protected String name;
		protected Object value;
		protected OPTION_TYPES type;

		/**
		 * The value arrives as text and is converted to match the stored type code; a code that
		 * matches no constant leaves type null and the value as text.
		 */
		private ConfigData(ConfigCursor cursor)
		{
			name=cursor.getName();
			value=cursor.getValue();
			long temp_val=cursor.getType();

			// The long code is compared with each enum ordinal, which is how addOption wrote it.
			if ( temp_val== OPTION_TYPES.INTEGER.ordinal())
			{
				type= OPTION_TYPES.INTEGER;
				// The text is parsed as a decimal integer and throws NumberFormatException if it
				// is not one.
				value=new Integer((String)value);
			}
			else if(temp_val== OPTION_TYPES.STRING.ordinal())
			{
				type= OPTION_TYPES.STRING;
			}
			else if(temp_val== OPTION_TYPES.BOOLEAN.ordinal())
			{
				type= OPTION_TYPES.BOOLEAN;
				// Only the exact text "1" decodes as true; any other text gives false.
				value=new Boolean(((String)value).equals("1"));
			}
		}

		/**
		 * The constructor is private, so only code in WrapperDB, such as addOption, builds an
		 * option from a raw value.
		 */
		private ConfigData(String name,Object value,OPTION_TYPES type)
		{
			this.name=name;
			this.value=value;
			this.type=type;
		}

		public String getName()
		{
			return name;
		}

		public Object getValue()
		{
			return value;
		}

		/**
		 * Produces the text written to the value column: a BOOLEAN gives "1" or "0", and any other
		 * type gives the value's string form.
		 */
		public String getPreparedValue()
		{
			String result;

			if(type.compareTo(OPTION_TYPES.BOOLEAN)==0)
            {
                // The value must be a Boolean here, or the cast throws; for example, Boolean false
                // gives "0".
                result=((Boolean)value?"1":"0");
            }
            else
            {
                // String concatenation turns a null value into the text "null" and an Integer 42
                // into "42".
                result=""+value;
            }

			return result;
		}

        public OPTION_TYPES getType()
		{
			return type;
		}

        /**
         * No check is made against the type, so a BOOLEAN option must receive a Boolean before
         * getPreparedValue is called.
         */
        public void setValue(Object v)
        {
            value=v;
        }
	}

	/*	SQL CURSORS	*/
	@SuppressWarnings({"FieldCanBeLocal", "unused"})
	static class TopCursor extends SQLiteCursor
	{


		// The constructor is private and is reached only through the nested Factory, which
		// rawQueryWithFactory calls for each query.
		private TopCursor(SQLiteDatabase db,SQLiteCursorDriver driver,String editTable,SQLiteQuery query)
		{
			super(db,driver,editTable,query);
		}

		public long getId()
		{
			// The column index is looked up on every call; getColumnIndexOrThrow throws
			// IllegalArgumentException if the query did not select this column.
			return getLong(getColumnIndexOrThrow(BaseColumns._ID));
		}

		public String getName()
		{
			return getString(getColumnIndexOrThrow(NAME));
		}

		public int getScores()
		{
			return getInt(getColumnIndexOrThrow(SCORES));
		}

		public long getTime()
		{
			return getLong(getColumnIndexOrThrow(TIME));
		}

		// Passing this factory to rawQueryWithFactory makes the result a TopCursor, which lets
		// getTop cast it safely.
		private static class Factory implements SQLiteDatabase.CursorFactory
		{
			@Override
			public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
					SQLiteQuery query)
			{
				return new TopCursor(db,driver,editTable,query);
			}
		}
	}

	/**
	 * Exposes the three option columns by name for the current row of GET_OPTION_QUERY.
	 */
	@SuppressWarnings({"unused", "FieldCanBeLocal"})
	static class ConfigCursor extends SQLiteCursor
	{
		private ConfigCursor(SQLiteDatabase db,SQLiteCursorDriver driver,String editTable,SQLiteQuery query)
		{
			super(db,driver,editTable,query);
		}

		public String getName()
		{
			return getString(getColumnIndexOrThrow(CONFIG_NAME));
		}

		public String getValue()
		{
			return getString(getColumnIndexOrThrow(CONFIG_VALUE));
		}

		public long getType()
		{
			return getLong(getColumnIndexOrThrow(CONFIG_TYPE));
		}

		private static class ConfigFactory implements SQLiteDatabase.CursorFactory
		{
			@Override
			public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query)
			{
				return new ConfigCursor(db,driver,editTable,query);
			}
		}
	}

	/**
	 * Gives named, per-row access to the ten piece columns that GET_PARTS selects; each getter
	 * returns the raw stored int.
	 */
	@SuppressWarnings({"unused", "FieldCanBeLocal"})
	static class PartCursor extends SQLiteCursor
    {
        private PartCursor(SQLiteDatabase db,SQLiteCursorDriver driver,String editTable,SQLiteQuery query)
        {
            super(db,driver,editTable,query);
        }

        public int getId()
        {
            return getInt(getColumnIndexOrThrow(BaseColumns._ID));
        }

        public int getOrder()
        {
            return getInt(getColumnIndexOrThrow(PART_ORDER));
        }

        public int getTurn()
        {
            return getInt(getColumnIndexOrThrow(PART_TURN));
        }

        public int getInPosition()
        {
            return getInt(getColumnIndexOrThrow(IN_POSITION));
        }

        public int getLtab()
        {
            return getInt(getColumnIndexOrThrow(PART_LTAB));
        }

        public int getTtab()
        {
            return getInt(getColumnIndexOrThrow(PART_TTAB));
        }

        public int getRtab()
        {
            return getInt(getColumnIndexOrThrow(PART_RTAB));
        }

        public int getBtab()
        {
            return getInt(getColumnIndexOrThrow(PART_BTAB));
        }

        public int getX()
        {
            return getInt(getColumnIndexOrThrow(PART_X));
        }

        public int getY()
        {
            return getInt(getColumnIndexOrThrow(PART_Y));
        }

        private static class Factory implements SQLiteDatabase.CursorFactory
        {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query)
            {
                return new PartCursor(db,driver,editTable,query);
            }
        }
    }

    /**
     * Reads the _id and part_id columns that GET_LINE selects for each strip cell.
     */
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
	static class LineCursor extends SQLiteCursor
    {
        private LineCursor(SQLiteDatabase db,SQLiteCursorDriver driver,String editTable,SQLiteQuery query)
        {
            super(db,driver,editTable,query);
        }

        public int getId()
        {
            return getInt(getColumnIndexOrThrow(BaseColumns._ID));
        }

        public int getPartId()
        {
            return getInt(getColumnIndexOrThrow(LPART_ID));
        }

        private static class Factory implements SQLiteDatabase.CursorFactory
        {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query)
            {
                return new LineCursor(db,driver,editTable,query);
            }
        }
    }

    /**
     * Reads the five saved-game columns as longs, which GameOptData then narrows to int.
     */
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
	static class GameOptCursor extends SQLiteCursor
    {
        private GameOptCursor(SQLiteDatabase db,SQLiteCursorDriver driver,String editTable,SQLiteQuery query)
        {
            super(db,driver,editTable,query);
        }

        public long getTime()
        {
            return getLong(getColumnIndexOrThrow(GAME_TIME));
        }

        public long getScore()
        {
            return getLong(getColumnIndexOrThrow(GAME_SCORE));
        }

        public long getPic()
        {
            return getLong(getColumnIndexOrThrow(GAME_PIC));
        }

        public long getPartLineX()
        {
            return getLong(getColumnIndexOrThrow(PART_LINE_X));
        }

        public long getPartLineY()
        {
            return getLong(getColumnIndexOrThrow(PART_LINE_Y));
        }

        // Lets getGameOpt cast the result of rawQueryWithFactory to GameOptCursor.
        private static class Factory implements SQLiteDatabase.CursorFactory
        {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query)
            {
                return new GameOptCursor(db,driver,editTable,query);
            }
        }
    }
}
