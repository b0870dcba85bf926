/*
 * A process-wide singleton that writes and reads ArticleModel rows in the per-category tables. On
 * writes it converts a model to a fastjson JSONObject and copies each property into a column. On
 * reads it fetches every column as a string and rebuilds the model with JSON.toJavaObject. Each
 * call gets the database from the shared helper and closes it when done, and the helper is created
 * from the first Context passed in.
 */
package com.nordarel.smart.city.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordarel.smart.city.model.ArticleModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Package com.nordarel.smart.city.database
 * DataBaseMannager
 */
public class DataBaseMannager {

    private AppDatabaseHelper mDatabaseHelper = null;

    private static DataBaseMannager instance = new DataBaseMannager();

    public static DataBaseMannager getInstance()
    {
        return instance;
    }

    public AppDatabaseHelper getDatabaseHelper(Context context) {
        if (mDatabaseHelper == null)
        {
            // Later contexts are ignored once the helper exists; version 1 with an empty onUpgrade
            // means the schema never changes for an existing file.
            mDatabaseHelper = new AppDatabaseHelper(context, AppDatabase.DATABASE_NAME, null, 1);
        }
        return mDatabaseHelper;
    }

    public void insertValue(String tabName,Context context,ArticleModel item)
    {
        SQLiteDatabase db = getDatabaseHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        JSONObject tempObject = (JSONObject) JSON.toJSON(item);
        Set<String> keysSet = tempObject.keySet();
        // article_index is part of the key; a NULL there would never conflict.
        values.put("article_index", 0);
        for(String key:keysSet)
        {
            // post_date is stored as a long to match its NUMERIC column; every other property goes
            // in as a string.
            if(key.equals(ArticleInfo.post_date.toString()))
            {
                values.put(key,tempObject.getLong(key));
            }
            else {
                values.put(key, tempObject.getString(key));
            }
        }
        // Because article_index is always 0, the key reduces to ID; inserting article "42" twice
        // replaces the first row instead of adding a second.
        db.insertWithOnConflict(tabName,"ID", values,SQLiteDatabase.CONFLICT_REPLACE);
        // The database is closed after every write, so each call reopens it through
        // getWritableDatabase.
        db.close();
    }

    public void insertValues(String tabName,Context context,List<ArticleModel> items)
    {

        SQLiteDatabase db = getDatabaseHelper(context).getWritableDatabase();
        // One ContentValues serves every item; each put overwrites its key, and article_index, set
        // once, stays 0 for all rows.
        ContentValues values = new ContentValues();
        values.put("article_index", 0);

        for(ArticleModel item:items)
        {
            JSONObject tempObject = (JSONObject) JSON.toJSON(item);
            Set<String> keysSet = tempObject.keySet();
            for(String key:keysSet)
            {
                if(key.equals(ArticleInfo.post_date.toString()))
                {
                    values.put(key,tempObject.getLong(key));
                }
                else {
                    values.put(key, tempObject.getString(key));
                }
            }
            // Each insert commits on its own, so if an item fails, the items before it remain
            // stored.
            db.insertWithOnConflict(tabName,"ID", values,SQLiteDatabase.CONFLICT_REPLACE);
        }
        db.close();
    }

    public List<ArticleModel> queryStickyData(Context context,String tabName)
    {

        ArrayList<ArticleModel> datas = new ArrayList<>();

        SQLiteDatabase db = getDatabaseHelper(context).getWritableDatabase();

        // Filters on the stored string "true" and orders newest first. The LIMIT is appended to
        // orderBy, so at most 3 rows come back (offset 0, count 3).
        Cursor cursor = db.query(tabName,null,"sticky=?",new String[]{"true"},null,null,ArticleInfo.post_date.toString()+" DESC LIMIT 0,3");
        if(null!=cursor)
        {
            // An empty model supplies the column list. Each column is read as a string, including
            // post_date, and fastjson converts it back to the model's field type.
            JSONObject tempObject = (JSONObject) JSON.toJSON(new ArticleModel());

            Set<String> keySet = tempObject.keySet();

            // On an empty result the loop never runs, and an empty list is returned.
            for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext())
            {
                JSONObject jsonObject = new JSONObject();
                for(String key:keySet)
                {
                    jsonObject.put(key,cursor.getString(cursor.getColumnIndex(key)));
                }

                ArticleModel articleModel = JSON.toJavaObject(jsonObject,ArticleModel.class);

                datas.add(articleModel);
            }
            cursor.close();
            db.close();
            return datas;
        }
        return datas;
    }


    public List<ArticleModel> queryData(Context context,String tabName)
    {

        ArrayList<ArticleModel> datas = new ArrayList<>();

        SQLiteDatabase db = getDatabaseHelper(context).getWritableDatabase();

        // There is no sticky filter here, so the newest 10 rows may include the same articles
        // queryStickyData returns.
        Cursor cursor = db.query(tabName,null,null,null,null,null,ArticleInfo.post_date.toString()+" DESC LIMIT 0,10");
        if(null!=cursor)
        {
            JSONObject tempObject = (JSONObject) JSON.toJSON(new ArticleModel());

            Set<String> keySet = tempObject.keySet();

            for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext())
            {
                JSONObject jsonObject = new JSONObject();
                for(String key:keySet)
                {
                    jsonObject.put(key,cursor.getString(cursor.getColumnIndex(key)));
                }

                ArticleModel articleModel = JSON.toJavaObject(jsonObject,ArticleModel.class);

                datas.add(articleModel);
            }
            cursor.close();
            db.close();
            return datas;
        }
        return datas;
    }

}
