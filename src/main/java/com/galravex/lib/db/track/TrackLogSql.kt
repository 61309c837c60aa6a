/*
 * Buffers tracking JSON strings in the track_log table through appends, a full read and a full
 * clear. Unlike the other table helpers, clearing also calls GmDatabaseHelper.close() once the
 * delete has run. Each call fetches the writable database itself and skips the SQL when that is
 * null.
 */
package com.galravex.lib.db.track

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.galravex.lib.db.GmDatabaseHelper

object TrackLogSql{
    private const val TAG = "GMTRACK"

    /**
     * 插入单条数据
     * @param paramJson String 某数据
     */
    fun insert(paramJson: String) {
        val db: SQLiteDatabase? = GmDatabaseHelper.getWritableDatabase()
        db?.execSQL(
            "insert into track_log (" +
                    "paramJson)" +
                    " values(?)",
            arrayOf(paramJson)
        )
        Log.d(TAG, "TrackLog insert success")
    }

    /**
     * 删除表中所有数据
     */
    fun delete() {
        val db: SQLiteDatabase? = GmDatabaseHelper.getWritableDatabase()
        db?.execSQL("delete from track_log")
        Log.d(TAG, "TrackLog delete success")
        // The close comes only after the delete has run; the next call to any method here fetches
        // the database again from GmDatabaseHelper.
        GmDatabaseHelper.close()
    }

    /**
     * 查询所有数据
     */
    fun query(): MutableList<TrackLogEntity> {
        val db: SQLiteDatabase? = GmDatabaseHelper.getWritableDatabase()
        val trackLogEntity: MutableList<TrackLogEntity> = mutableListOf() // 每次查询新建数组
        val cursor: Cursor? = db?.rawQuery("select * from track_log", null)
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Each row's paramJson text is kept exactly as stored, without parsing.
                val paramJson = cursor.getString(cursor.getColumnIndex("paramJson"))
                trackLogEntity.add(TrackLogEntity(paramJson))
                Log.d(TAG, "info:$paramJson")
            } while (cursor.moveToNext())
        }
        cursor!!.close()
        Log.d(TAG, "TrackLog query success")
        return trackLogEntity
    }
}
