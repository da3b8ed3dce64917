/*
 * Stores the user's per-type station lists (a type string, a station id and a station name) in a
 * single UserSettings table, keeping at most 15 rows per type. SaveUserChoiceInDB first removes an
 * existing row with the same name and type, then counts the rows of that type, and either inserts
 * directly or evicts one row before inserting. Every type filter uses LIKE with % on both sides,
 * so a type matches any stored type that contains it. Each public method opens the database
 * itself, and most close it again.
 */
package com.apps.liveonlineradio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DBManager extends SQLiteOpenHelper {

    /**
     * Per-type cap: a 16th distinct station saved under one type makes room by deleting a row
     * first.
     */
    private static final int MaxTableData=15;
    /**
     * Raising this version runs onUpgrade, which discards every saved choice.
     */
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "LiveOnlineRadioAppsSettingsDB";


    private static final String TABLE_USERCHOICE = "UserSettings";
    private static final String TABLE_RADIOLIST = "RadioList";
    private static final String KEY_ID = "id";
    private static final String KEY_RADIOSTATION_ID = "radioStationId";
    private static final String KEY_RADIOSTATION_NAME = "radioStationName";
    private static final String KEY_CHOICETYPE = "type";



    public DBManager(Context context) {
        super(context, DATABASE_NAME,  null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // id is INTEGER PRIMARY KEY, an alias for SQLite's rowid, so later inserts normally get
        // larger ids. getAllUserChoiceActivity relies on that to list the newest entries first.
        String CREATE_TABLE_USERCHOICE = "CREATE TABLE  if not exists " + TABLE_USERCHOICE
                + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_CHOICETYPE + " TEXT,"
                + KEY_RADIOSTATION_ID + " TEXT," + KEY_RADIOSTATION_NAME + " TEXT "+")";

        db.execSQL(CREATE_TABLE_USERCHOICE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // An upgrade from any older version drops the table and recreates it empty; no rows are
        // migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERCHOICE);
        onCreate(db);

    }

    /**
     * Example: type "r" holds 15 rows. Re-saving a station already in it deletes the old row,
     * leaving 14, and takes the plain insert branch, so the station moves to the newest id. A new
     * station finds 15 and evicts one row first, so the count stays 15.
     */
    public void SaveUserChoiceInDB(String radioStationId, String radioStationName, String choiceType)
    {
       // Duplicates are detected by name and type only; the station id plays no part.
       if(CheckExistenceDataInDB(radioStationName,choiceType))
       {
           SQLiteDatabase db = this.getWritableDatabase();
           db.delete(TABLE_USERCHOICE, KEY_ID + " = ?",
                   new String[] { getPrimaryKeyOfRadioStation(radioStationName,choiceType) });
           db.close();
       }
       // The count is taken after the possible delete above, so a re-saved station never triggers
       // eviction.
       int totalData= getTotalnumberOfDataFromTable(choiceType);


        if(totalData<MaxTableData)
        {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put(KEY_CHOICETYPE, choiceType);
            values.put(KEY_RADIOSTATION_ID, radioStationId);
            values.put(KEY_RADIOSTATION_NAME,radioStationName);


            // Inserting Row
            db.insert(TABLE_USERCHOICE, null, values);

            db.close(); // Closing database connection
        }
        else
            {
            // Table is full for this choice type: drop the first row before inserting
            String PrimaryKey=GetMinRadioStationPrimaryKey(choiceType);
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_USERCHOICE, KEY_ID + " = ?",
                    new String[] { PrimaryKey });
            db.close();


            // A fresh handle is needed because the one used for the delete was closed just above.
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put(KEY_CHOICETYPE, choiceType);
            values.put(KEY_RADIOSTATION_ID, radioStationId);
            values.put(KEY_RADIOSTATION_NAME,radioStationName);


            // Inserting Row
            db.insert(TABLE_USERCHOICE, null, values);

            db.close(); // Closing database connection

        }

    }


    /**
     * Counts matching rows by stepping the cursor. Because of the %type% pattern, a call with "b"
     * also counts rows whose type is "ab" or "bc".
     */
    private int getTotalnumberOfDataFromTable(String choiceType)
    {
        String selectQuery = "SELECT  * FROM " + TABLE_USERCHOICE+" WHERE "+KEY_CHOICETYPE +" like ?";

        SQLiteDatabase  db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { "%"+choiceType+"%" });
        int totalData=0;
        // counting all matching rows
        if (cursor.moveToFirst()) {
            do {

                totalData=totalData+1;

            } while (cursor.moveToNext());
        }
        cursor.close();
        return totalData;
    }

    /**
     * Returns station names only, highest id first, and an empty list when nothing matches.
     */
    public ArrayList<String> getAllUserChoiceActivity(String choiceType)
    {
        ArrayList<String> stationNames=new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_USERCHOICE+" WHERE "+KEY_CHOICETYPE +" like ? order by "+KEY_ID+" desc";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { "%"+choiceType+"%" });

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                String radioStationName =cursor.getString (cursor.getColumnIndex(KEY_RADIOSTATION_NAME));
                stationNames.add(radioStationName);



            } while (cursor.moveToNext());
        }
        cursor.close();

        return stationNames;
    }

    /**
     * Reads column 0, which is id by the CREATE statement, from the first row returned. There is
     * no ORDER BY, so which row comes first is left to SQLite. Returns "" when no row matches.
     */
    private String GetMinRadioStationPrimaryKey(String choiceType)
    {
        String primaryKey="";
        String selectQuery = "SELECT  * FROM " + TABLE_USERCHOICE+" WHERE "+KEY_CHOICETYPE +" like ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { "%"+choiceType+"%" });
        if (cursor.moveToFirst()) {

            primaryKey=cursor.getString(0);
        }
        cursor.close();
        return  primaryKey;
    }

    /**
     * The row is found by name under type pattern "b"; radioStationId plays no part in the match.
     */
    public void DeleteBookmarkedRadioFromDB(String radioStationId,String radioStationName)
    {
        String id=getPrimaryKeyOfRadioStation(radioStationName,"b");

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_USERCHOICE, KEY_ID + " = ?",
                new String[] { id });
        db.close();
    }

    /**
     * Returns true in every case. If no row matched, id is "" and the delete removes nothing.
     */
    public boolean DeleteUserChoiceFromDB(String radioStationName,String choiceType)
    {
        String id=getPrimaryKeyOfRadioStation(radioStationName,choiceType);

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_USERCHOICE, KEY_ID + " = ?",
                new String[] { id });
        db.close();
        return  true;
    }

    private String getPrimaryKeyOfRadioStation(String radioStationName,String choiceType)
    {
        String primaryKey="";
        String selectQuery = "SELECT  "+KEY_ID+" FROM " + TABLE_USERCHOICE + " WHERE "+KEY_CHOICETYPE +" like ?"+" AND "+KEY_RADIOSTATION_NAME+
                "="+"?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {"%"+choiceType+"%", radioStationName});

        if (cursor.moveToFirst()) {
            // When several rows match, the loop keeps the id of the last row returned.
            do {
                primaryKey=cursor.getString(0);


            } while (cursor.moveToNext());
        }
        cursor.close();

        return  primaryKey;
    }


    /**
     * True as soon as at least one row has this name and a type containing choiceType.
     */
    public boolean CheckExistenceDataInDB(String radioStationName,String choiceType) {
        int countTotalNumberOfData=0;
        String selectQuery = "SELECT  * FROM " + TABLE_USERCHOICE+" WHERE "+KEY_CHOICETYPE +" like ?" + " AND "+KEY_RADIOSTATION_NAME +""+"="+"?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { "%"+choiceType+"%", radioStationName } );

        if (cursor.moveToFirst()) {
            do {
                countTotalNumberOfData=countTotalNumberOfData+1;


            } while (cursor.moveToNext());
        }
        cursor.close();
        if(countTotalNumberOfData>0)
            return true;

        return false;
    }

    /**
     * Writes every row's four columns (id, type, station id, name) to the debug log.
     */
    public void PrintAppsTable() {
        String selectQuery = "SELECT  * FROM " + TABLE_USERCHOICE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Log.d("","---------------------------------");
                Log.d("primary key ",cursor.getString(0)+" user choice "+cursor.getString(1)+" radio id "+cursor.getString(2)+" radio name "+cursor.getString(3));
                Log.d("","---------------------------------");

            } while (cursor.moveToNext());

        }
    }



}
