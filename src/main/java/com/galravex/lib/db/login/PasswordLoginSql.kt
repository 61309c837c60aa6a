/*
 * Stores saved account-and-password logins in the PasswordLogin table of the database that
 * GmDatabaseHelper opens. Each operation fetches the writable database itself and skips its SQL
 * when that is null, so no call order is needed. Writes go through bound parameters, and reads
 * come back ordered by time, newest first.
 */
package com.galravex.lib.db.login

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.galravex.lib.db.GmDatabaseHelper

object PasswordLoginSql {
    private const val TAG = "GMLOGIN"

    /**
     * 插入单条数据
     * @param passwordLoginBean 实体类
     */
    fun insert(passwordLoginBean: PasswordLoginBean) {
        val db: SQLiteDatabase? = GmDatabaseHelper.getWritableDatabase()
        // The bound values follow the column order account, password, time; no conflict clause is
        // given, so a repeated account is handled however the table's constraints decide.
        db?.execSQL("insert into PasswordLogin " +
                    "(account, password, time)" +
                    " values(?, ?, ?)",
                    arrayOf<Any>(passwordLoginBean.account, passwordLoginBean.password,passwordLoginBean.time))
        Log.d(TAG, "PasswordLogin insert success")
    }

    /**
     * 更新单条数据
     * @param passwordLoginBean 实体类
     */
    fun update(passwordLoginBean: PasswordLoginBean) {
        val db: SQLiteDatabase? = GmDatabaseHelper.getWritableDatabase()
        // The parameter order differs from the bean: password and time come first, and account
        // comes last for the where clause. An account with no row changes nothing and raises no
        // error.
        db?.execSQL("update  PasswordLogin " +
                    "set password=?," +
                    "time=? where account = ?",
                    arrayOf<Any>(passwordLoginBean.password, passwordLoginBean.time,passwordLoginBean.account))
        Log.d(TAG, "PasswordLogin update success")
    }

    /**
     * 删除单条数据
     * @param account 账号 （此处用于删除）
     */
    fun delete(account: String): Boolean {
        val db: SQLiteDatabase? = GmDatabaseHelper.getWritableDatabase()
        db?.execSQL("delete from PasswordLogin where account = ?", arrayOf(account))
        Log.d(TAG, "PasswordLogin delete success")
        // The result is true whatever happened above, including when the database was null or no
        // row matched.
        return true
    }

    /**
     * 查询所有数据
     */
    fun query(): List<PasswordLoginBean> {
        val db: SQLiteDatabase? = GmDatabaseHelper.getWritableDatabase()
        val passwordLoginBean: MutableList<PasswordLoginBean> = mutableListOf() // 每次查询新建数组
        // Sorting by time descending puts the latest login first, e.g. stored times 300, 100, 200
        // come back as 300, 200, 100.
        val cursor: Cursor? = db?.rawQuery("select * from PasswordLogin order by time desc", null) // 降序
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val account = cursor.getString(cursor.getColumnIndex("account"))
                val time = cursor.getLong(cursor.getColumnIndex("time"))
                val password = cursor.getString(cursor.getColumnIndex("password"))
                passwordLoginBean.add(PasswordLoginBean(account,password,time))
            }
            while (cursor.moveToNext())
        }
        cursor!!.close()

        Log.d(TAG, "PasswordLogin query success")
        return passwordLoginBean
    }
}
