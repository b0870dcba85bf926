/*
 * Builds the article schema the first time the database file is created. It makes one table per
 * category in AppApplication.instance.typeModels, and it derives the columns from the JSON
 * properties of an empty ArticleModel. DataBaseMannager opens the file at version 1, and onUpgrade
 * does nothing.
 */
package com.nordarel.smart.city.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordarel.smart.city.AppApplication;
import com.nordarel.smart.city.model.ArticleModel;
import com.nordarel.smart.city.model.TypeModel;
import com.nordarel.smart.city.util.AppLog;

import java.util.List;
import java.util.Set;

/**
 * Package com.nordarel.smart.city.database
 * AppDatabaseHelper
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {

    public AppDatabaseHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // The categories must be loaded before the first open; a null list throws
            // NullPointerException in the loop. Categories added later get no table, because
            // onCreate runs only once per file.
            List<TypeModel> typeModels = AppApplication.instance.typeModels;

            for(TypeModel typeModel:typeModels)
            {
                StringBuffer stringBuffer = new StringBuffer();
                // The table name is the prefix plus the category id, e.g. id 5 gives "article5".
                stringBuffer.append("create table if not exists "+
                        AppDatabase.TABLE_NAME+typeModel.id+"(" +
                        "article_index integer");

                // A field added to ArticleModel becomes a column only in databases created after
                // the change.
                JSONObject tempObject = (JSONObject) JSON.toJSON(new ArticleModel());

                Set<String> keySet = tempObject.keySet();

                for(String key:keySet)
                {
                    String type = "varchar";

                    if(key.equals("post_date"))
                    {
                        // "long" contains none of SQLite's INT, CHAR, TEXT, BLOB, REAL, FLOA or
                        // DOUB substrings, so the column gets NUMERIC affinity; "varchar" gets
                        // TEXT.
                        type = "long";
                    }

                    stringBuffer.append(", " + key + " " + type);
                }
                // ArticleModel must expose a property named ID, or this key refers to a missing
                // column and the create fails.
                stringBuffer.append(", primary key (article_index,ID)");
                stringBuffer.append(")");

                AppLog.e(stringBuffer.toString());

                db.execSQL(stringBuffer.toString());
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
}
