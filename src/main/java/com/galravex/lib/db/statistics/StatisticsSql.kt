/*
 * Queues statistics strings in the log_statis table. Entries are appended one at a time, read back
 * together, and cleared as a whole, because delete has no where clause. Each call fetches the
 * writable database from GmDatabaseHelper and skips the SQL when that is null.
 */
package com.galravex.lib.db.statistics

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.galravex.lib.db.GmDatabaseHelper

object StatisticsSql {
    private const val TAG = "GMSTATISTICS"

    /**
     * 插入单条数据
     * @param info String 某数据
     */
    fun insert(info: String) {
        val db: SQLiteDatabase? = GmDatabaseHelper.getWritableDatabase()
        db?.execSQL("insert into log_statis (" +
                    "info)" +
                    " values(?)",
                    arrayOf(info))
        Log.d(TAG, "Statistics insert success")
    }

    /**
     * 删除表中所有数据
     */
    fun delete() {
        val db: SQLiteDatabase? = GmDatabaseHelper.getWritableDatabase()
        // Removes every row, so an entry inserted after a query but before this call is dropped as
        // well.
        db?.execSQL("delete from log_statis")
        Log.d(TAG, "Statistics delete success")
    }

    /**
     * 查询所有数据
     */
    fun query(): List<StatisticsBean> {
        val db: SQLiteDatabase? = GmDatabaseHelper.getWritableDatabase()
        val statisticsBean: MutableList<StatisticsBean> = mutableListOf() // 每次查询新建数组
        // No order by is given, so the rows are not guaranteed to come back in insertion order.
        val cursor: Cursor? = db?.rawQuery("select * from log_statis", null)
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val info = cursor.getString(cursor.getColumnIndex("info"))
                statisticsBean.add(StatisticsBean(info))
                Log.d(TAG, "info:$info")
            }
            while (cursor.moveToNext())
        }
        cursor!!.close()
        Log.d(TAG, "Statistics query success")
        return statisticsBean
    }
}
