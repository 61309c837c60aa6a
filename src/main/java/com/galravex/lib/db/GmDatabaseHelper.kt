package com.galravex.lib.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The SDK's SQLite database. The caller hands in the Context once with init; before that
 * getWritableDatabase returns null. After close the next call opens the database again.
 */
object GmDatabaseHelper {
    private const val DB_NAME = "gm_sdk.db"
    private const val DB_VERSION = 1
    private var helper: SQLiteOpenHelper? = null

    fun init(context: Context) {
        helper = object : SQLiteOpenHelper(context.applicationContext, DB_NAME, null, DB_VERSION) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("create table PasswordLogin (account text, password text, time integer)")
                db.execSQL("create table pay_order ([order] text, time text, prodid text, price text)")
                db.execSQL("create table log_statis (info text)")
                db.execSQL("create table track_log (paramJson text)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
    }

    fun getWritableDatabase(): SQLiteDatabase? = helper?.writableDatabase

    fun close() {
        helper?.close()
    }
}
