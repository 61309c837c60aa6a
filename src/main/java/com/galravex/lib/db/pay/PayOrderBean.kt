/*
 * Holds an order, price, product id and time, matching the pay_order table's text columns.
 */
package com.galravex.lib.db.pay

data class PayOrderBean(val order: String, val price: String, val prodid: String, val time: String)
