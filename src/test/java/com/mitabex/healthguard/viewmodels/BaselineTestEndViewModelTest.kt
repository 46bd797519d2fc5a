/*
 * Checks how BaselineTestEndViewModel derives a resting heart rate from the stored baseline
 * readings.
 */
package com.mitabex.healthguard.viewmodels

import com.mitabex.healthguard.host.FakeAndroidKeyStoreProvider
import com.mitabex.healthguard.repositories.BaselineTestRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.BaselineTestEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaselineTestEndViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val readings = BaselineTestRepository(MitabexRoomDatabase.getDatabase(app).baselineTestDao())

    @Before fun keyStore() = FakeAndroidKeyStoreProvider.install()
    @After fun noKeyStore() = FakeAndroidKeyStoreProvider.uninstall()

    /**
     * Empties the shared table first, so each call sees only its own rates, stored with ids 0, 1,
     * 2 and so on.
     */
    private fun restingRate(rates: List<Int>): Int {
        readings.deleteAll()
        rates.forEachIndexed { i, rate -> readings.insert(BaselineTestEntity(i.toLong(), rate)) }
        return BaselineTestEndViewModel(app).calculateHeartRateRest()
    }

    @Test
    fun restingRateIsTheFifteenthLowestReadingUnlessTheThirtiethIsFourHigher() {
        // Sorted, the 15th lowest reading is 58 and the 30th is 61, only 3 higher, so 58 stands.
        assertEquals(58, restingRate(List(15) { 61 } + List(15) { 58 }))
        // Here the 30th reading, 62, is 4 above the 15th, 58, so 62 is the answer.
        assertEquals(62, restingRate(List(15) { 58 } + List(15) { 62 }))
        // Too few readings, or the thirtieth outside 40..110: the default 60.
        assertEquals(60, restingRate(List(29) { 70 }))
        // A thirtieth reading of 112 is above 110.
        assertEquals(60, restingRate(List(30) { 112 }))
    }
}
