/*
 * Names of the SQLite file and the prefix for per-category article tables.
 */
package com.nordarel.smart.city.database;

/**
 * Package com.nordarel.smart.city.database
 * AppDatabase
 */
public interface  AppDatabase {

    String DATABASE_NAME = "app_database.db";

    String TABLE_NAME = "article";

}
