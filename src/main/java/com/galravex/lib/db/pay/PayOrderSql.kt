/*
 * Keeps payment orders in the pay_order table so they can be listed and later removed by order
 * number. Every value, including time and price, is passed and read back as a string. Each call
 * fetches the writable database from GmDatabaseHelper and skips its SQL when that is null.
 */
package com.galravex.lib.db.pay

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.galravex.lib.db.GmDatabaseHelper
import java.util.Arrays

object PayOrderSql {
    private const val TAG = "GMPAY"

    /**
     * 插入单条数据
     * @param orderId
     * @param time
     */
    fun insert(orderId: String, time: String, prodId:String, price:String) {
        val db: SQLiteDatabase? = GmDatabaseHelper.getWritableDatabase()
        // The column name order is an SQL keyword, so it is wrapped in brackets here and in
        // delete.
        db?.execSQL("insert into pay_order (" +
                    "[order], " +
                    "time, prodid, price)" +
                    " values(?, ?, ?, ?)",
                    arrayOf(orderId, time,prodId, price))
        Log.d(TAG, "insert success order:$orderId prodid$prodId")
    }

    /**
     * 删除单条数据
     * @param orderId 支付订单号（此处用于删除）
     */
    fun delete(orderId:String) {
        val db: SQLiteDatabase? = GmDatabaseHelper.getWritableDatabase()
        db?.execSQL(" delete from pay_order where [order] = ?", arrayOf(orderId))
        Log.d(TAG, "delete success:$orderId")
    }

    /**
     * 查询所有数据
     */
    fun query(): List<PayOrderBean> {
        val db: SQLiteDatabase? = GmDatabaseHelper.getWritableDatabase()
        val payOrderBean: MutableList<PayOrderBean> = mutableListOf() // 每次查询新建数组
        val cursor: Cursor? = db?.rawQuery("select * from pay_order", null)
        val name = cursor?.getColumnNames()
        // Logs the table's column names, which shows whether the prodid column is present.
        Log.d(TAG, "query: name" + Arrays.toString(name))
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val order = cursor.getString(cursor.getColumnIndex("order"))
                val time = cursor.getString(cursor.getColumnIndex("time"))
                val price = cursor.getString(cursor.getColumnIndex("price"))
                var prodid:String
                // getColumnIndex returns -1 when the table has no prodid column; in that case the
                // product id defaults to the string "0" instead of failing the read.
                if(-1==cursor.getColumnIndex("prodid")){
                    prodid = "0"
                }else{
                    prodid = cursor.getString(cursor.getColumnIndex("prodid"))
                }
                // The constructor takes price before prodid, unlike the argument order of insert.
                payOrderBean.add(PayOrderBean(order,price,prodid,time))
                Log.d(TAG, "order" + order + " time" + time + " prodid" + prodid + " price" + price + " ")
            }
            while (cursor.moveToNext())
        }
        cursor!!.close()
        Log.d(TAG, "query success")
        return payOrderBean
    }
}
