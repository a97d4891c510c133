/*
 * Local SQLite storage at schema version 1. It holds a table of saved items, with a path, view,
 * like and download counts stored as text, and a w_id. It also holds three one-column tables,
 * Likes, Views and Download, which each log one w_id per recorded action. insertPath, deletePath,
 * getAllFavourite and isFavouriteOrNot manage the saved-items table. The insertTo methods append a
 * row to a log table, and the get...Count methods read every logged w_id back as a list.
 * deleteAllLikesViews empties all three logs.
 */
package com.normelor.emmawatson.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.normelor.emmawatson.classes.Constant;

import java.util.ArrayList;
import java.util.HashMap;

public class DbHelper extends SQLiteOpenHelper {


    public DbHelper(Context context) {
        super(context, Constant.DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // id is an integer primary key, so SQLite assigns it when an insert leaves it out. Every
        // other column is text, so counts go in and come back as strings.
        database.execSQL("create table " + Constant.TABLE_NAME + " (id integer primary key,path text,views text,likes text,w_id text,download text)");
        database.execSQL("create table Likes (id integer primary key,w_id text)");
        database.execSQL("create table Views (id integer primary key,w_id text)");
        database.execSQL("create table Download (id integer primary key,w_id text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS " + Constant.TABLE_NAME);
        onCreate(database);
    }

    public void insertPath(String path, String view, String like, String w_id, String download) {


        // No check is made for an existing w_id, so saving the same item twice yields two rows.
        // The return value of insert, which is -1 on failure, is ignored.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values;

        values = new ContentValues();

        values.put("path", path);
        values.put("views", view);
        values.put("likes", like);
        values.put("download", download);
        values.put("w_id", w_id);
        db.insert(Constant.TABLE_NAME, null, values);
    }

    public ArrayList<String> getLikeCount(){
        ArrayList<String> stringArrayList = new ArrayList<>();

        SQLiteDatabase database=getReadableDatabase();

        Cursor cursor=database.rawQuery("select * from Likes",null);

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();
        while (cursor.isAfterLast()==false){

            // Each logged action adds one entry, duplicates included. For example, an id liked
            // twice appears twice, so the list size is the total count and the number of times an
            // id appears is its own count.
            stringArrayList.add(cursor.getString(cursor.getColumnIndex("w_id")));
            cursor.moveToNext();
        }
        cursor.close();
        // Closing the database here means the next helper call opens it again.
        database.close();

        return stringArrayList;
    }


    public ArrayList<String> getViewCount(){
        ArrayList<String> stringArrayList = new ArrayList<>();

        SQLiteDatabase database=getReadableDatabase();

        Cursor cursor=database.rawQuery("select * from Views",null);

        cursor.moveToFirst();
        // Same read as getLikeCount, against the Views log.
        while (cursor.isAfterLast()==false){

            stringArrayList.add(cursor.getString(cursor.getColumnIndex("w_id")));
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return stringArrayList;
    }

    public ArrayList<String> getDownloadCount(){
        ArrayList<String> stringArrayList = new ArrayList<>();

        SQLiteDatabase database=getReadableDatabase();

        Cursor cursor=database.rawQuery("select * from Download",null);

        cursor.moveToFirst();
        // Same read as getLikeCount, against the Download log.
        while (cursor.isAfterLast()==false){

            stringArrayList.add(cursor.getString(cursor.getColumnIndex("w_id")));
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return stringArrayList;
    }

    public void deleteAllLikesViews(){
        SQLiteDatabase database=getWritableDatabase();
        // The three deletes run one by one, not in a transaction, and the saved-items table is
        // left untouched.
        database.execSQL("delete from Likes");
        database.execSQL("delete from Views");
        database.execSQL("delete from Download");
    }

    public void deletePath(String path) {
        // Removes every row whose path matches the bound parameter. String.valueOf turns a null
        // path into the text "null".
        String deleteByPath = "delete from " + Constant.TABLE_NAME + " where " + "path" + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(deleteByPath, new Object[]{String.valueOf(path)});
    }

    public ArrayList<HashMap<String, String>> getAllFavourite() {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        String selectAll = "select * from " + Constant.TABLE_NAME;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectAll, null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // Map keys come from Constant so callers read with shared names, and they differ from
            // the column names: for example, the path column is stored under Constant.IMAGE.
            hashMap.put(Constant.IMAGE, cursor.getString(cursor.getColumnIndex("path")));
            hashMap.put(Constant.W_ID, cursor.getString(cursor.getColumnIndex("w_id")));
            hashMap.put(Constant.VIEW, cursor.getString(cursor.getColumnIndex("views")));
            hashMap.put(Constant.DOWNLOAD, cursor.getString(cursor.getColumnIndex("download")));
            hashMap.put(Constant.LIKE, cursor.getString(cursor.getColumnIndex("likes")));
            list.add(hashMap);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    public boolean isFavouriteOrNot(String w_id) {
        String selectById = "select * from " + Constant.TABLE_NAME + " where w_id=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectById, new String[]{String.valueOf(w_id)});
        // Any matching row counts, so an item saved twice still reports true, and it stays true
        // until deletePath removes every row with that path.
        if (cursor.getCount() > 0) {
            return true;
        }
        return false;
    }

    public void insertToCountLike(String w_id) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values;
        values = new ContentValues();

        values.put("w_id", w_id);

        // Each call adds a row no matter which ids are already present, so the table grows as an
        // append-only log.
        database.insert("Likes", null, values);
    }


    public void insertToCountView(String w_id) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values;
        values = new ContentValues();

        values.put("w_id", w_id);

        database.insert("Views", null, values);
    }

    public void insertToDownloadCount(String w_id) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values;
        values = new ContentValues();

        values.put("w_id", w_id);

        database.insert("Download", null, values);
    }


}
