/*
 * Checks the four SQL helper objects against the database that GmDatabaseHelper opens on the
 * Robolectric application. The tests cover the order of saved logins, deletion by key, whole-table
 * deletes, and that the track log helper still works after delete. Several checks also show that a
 * list already returned is not changed by later writes.
 */
package com.galravex.lib.db

import com.galravex.lib.db.login.PasswordLoginBean
import com.galravex.lib.db.login.PasswordLoginSql
import com.galravex.lib.db.pay.PayOrderBean
import com.galravex.lib.db.pay.PayOrderSql
import com.galravex.lib.db.statistics.StatisticsBean
import com.galravex.lib.db.statistics.StatisticsSql
import com.galravex.lib.db.track.TrackLogEntity
import com.galravex.lib.db.track.TrackLogSql
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SqlTest {
    @Before
    fun setUp() {
        GmDatabaseHelper.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun savedLoginsComeBackNewestFirstAndUpdateByAccount() {
        PasswordLoginSql.insert(PasswordLoginBean("ann", "p1", 100))
        PasswordLoginSql.insert(PasswordLoginBean("bob", "p2", 200))
        PasswordLoginSql.insert(PasswordLoginBean("cy", "p3", 150))
        val earlier = PasswordLoginSql.query()
        // The order follows the third constructor value, highest first (bob 200, cy 150, ann 100),
        // not the order of the inserts.
        assertEquals(listOf("bob", "cy", "ann"), earlier.map { it.account })

        PasswordLoginSql.update(PasswordLoginBean("ann", "new", 300))
        PasswordLoginSql.delete("cy")
        // update found ann by account and replaced her password and time, so her 300 now sorts
        // ahead of bob's 200.
        assertEquals(listOf(PasswordLoginBean("ann", "new", 300), PasswordLoginBean("bob", "p2", 200)),
                PasswordLoginSql.query())
        assertEquals(listOf("bob", "cy", "ann"), earlier.map { it.account }) // a list already returned stays as it was
    }

    @Test
    fun payOrdersAreDeletedByOrderId() {
        PayOrderSql.insert("o1", "10", "gem", "6.00")
        PayOrderSql.insert("o2", "20", "gold", "30.00")
        val pending = PayOrderSql.query()
        assertEquals(2, pending.size)

        PayOrderSql.delete("o1")
        // PayOrderBean takes the insert arguments in a different order: the order id, then the
        // fourth, third and second insert values.
        assertEquals(listOf(PayOrderBean("o2", "30.00", "gold", "20")), PayOrderSql.query())
        assertEquals(listOf("o1", "o2"), pending.map { it.order })
    }

    @Test
    fun statisticsAreKeptUntilDelete() {
        StatisticsSql.insert("a")
        StatisticsSql.insert("b")
        assertEquals(listOf(StatisticsBean("a"), StatisticsBean("b")), StatisticsSql.query())

        StatisticsSql.delete()
        assertEquals(emptyList<StatisticsBean>(), StatisticsSql.query())
    }

    @Test
    fun trackLogDeleteClosesAndTheNextCallOpensAgain() {
        TrackLogSql.insert("{\"e\":1}")
        TrackLogSql.insert("{\"e\":2}")
        assertEquals(listOf(TrackLogEntity("{\"e\":1}"), TrackLogEntity("{\"e\":2}")), TrackLogSql.query())

        // After delete, insert must work again and the table must hold only the new row, so the
        // first two entries are gone.
        TrackLogSql.delete()
        TrackLogSql.insert("{\"e\":3}")
        assertEquals(listOf(TrackLogEntity("{\"e\":3}")), TrackLogSql.query())
    }
}
