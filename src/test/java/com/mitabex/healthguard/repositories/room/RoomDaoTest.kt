package com.mitabex.healthguard.repositories.room

import android.database.sqlite.SQLiteConstraintException
import com.mitabex.healthguard.repositories.AccSignalRepository
import com.mitabex.healthguard.repositories.DeviceInfoRepository
import com.mitabex.healthguard.repositories.DeviceRepository
import com.mitabex.healthguard.repositories.room.entity.AccSignalEntity
import com.mitabex.healthguard.repositories.room.entity.DataPipelineEntity
import com.mitabex.healthguard.repositories.room.entity.DeviceEntity
import com.mitabex.healthguard.repositories.room.entity.DeviceInfoEntity
import com.mitabex.healthguard.repositories.room.entity.EmergencyContactEntity
import com.mitabex.healthguard.repositories.room.entity.RrSignalEntity
import com.mitabex.healthguard.repositories.room.entity.UserEntity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The database as the app opens it, through the repositories the jobs use. Where a repository is
 * not in the build yet (EmergencyContact, RrSignal, DataPipeline, User), the DAO is called as that
 * repository calls it.
 */
@RunWith(RobolectricTestRunner::class)
class RoomDaoTest {
    private lateinit var db: MitabexRoomDatabase

    @Before
    fun open() {
        db = MitabexRoomDatabase.getDatabase(RuntimeEnvironment.getApplication())
        db.clearAllTables()
    }

    @Test
    fun userRowIsReadWhateverItsId() {
        db.userDao().insert(UserEntity(1, "a@b.c", true, "token", 7, "u1"))
        assertEquals(1, db.userDao().count())
        assertEquals("a@b.c", db.userDao().get()?.email)
    }

    @Test
    fun pairedDeviceAndItsAlias() {
        val devices = DeviceRepository(db.deviceDao())
        val aliases = DeviceInfoRepository(db.deviceInfoDao())
        assertEquals(0, devices.count())
        devices.insert(DeviceEntity("AA:BB", "Polar H10", "1234", "polarh10", "H10", "3.0"))
        // DeviceService.changeDeviceName: rename the device, then insert or update its alias.
        val device = devices.get()
        device.name = "Mine"
        devices.update(device)
        assertEquals(0, aliases.count("AA:BB"))
        aliases.insert(DeviceInfoEntity("AA:BB", "Mine"))
        aliases.update(DeviceInfoEntity("AA:BB", "Strap 2"))
        assertEquals(1, aliases.count("AA:BB"))
        assertEquals("Strap 2", aliases.get("AA:BB")?.name)
        assertEquals("Mine", devices.get()?.name)
        // endSession forgets the device, the alias stays for the next scan.
        devices.deleteAll()
        assertEquals(0, devices.count())
        assertEquals(1, aliases.count("AA:BB"))
    }

    @Test
    fun emergencyContactsByUserEmail() {
        val dao = db.emergencyContactDao()
        dao.insert(EmergencyContactEntity(30, "a@b.c", "C", "Three", "+4903", false))
        dao.insert(EmergencyContactEntity(10, "a@b.c", "A", "One", "+4901", false))
        dao.insert(EmergencyContactEntity(20, "x@y.z", "B", "Other", "+4902", false))
        // REPLACE: the same id again overwrites the contact.
        dao.insert(EmergencyContactEntity(10, "a@b.c", "A", "Uno", "+4901", false))
        assertEquals(listOf(10L, 30L), dao.getAll("a@b.c").map { it.id })
        assertEquals("Uno", dao.get(10)?.lastName)
        // The edit screen enables delete only while the user has more than one contact.
        assertEquals(2, dao.count("a@b.c"))
        // EmergencyContactRepository.setSelectedContact
        dao.getAll("a@b.c").forEach { it.isSelected = it.id == 30L; dao.update(it) }
        assertEquals(listOf(false, true), dao.getAll("a@b.c").map { it.isSelected })
        dao.delete(dao.get(30)!!)
        assertEquals(1, dao.count("a@b.c"))
    }

    @Test
    fun signalsArePrunedByTime() {
        val acc = AccSignalRepository(db.accSignalDao())
        val rr = db.rrSignalDao()
        listOf(3000L, 1000L, 2000L).forEach {
            acc.insert(AccSignalEntity(it, "acc$it;"))
            rr.insert(RrSignalEntity(it, "rr$it;"))
        }
        // DataPipelineService: drop what is older than the cutoff, then read and delete up to now.
        acc.deleteBefore(1000)
        rr.deleteBefore(1000)
        assertEquals(listOf(2000L, 3000L), acc.getBefore(5000).map { it.id })
        assertEquals(listOf("rr2000;", "rr3000;"), rr.getBefore(5000).map { it.data })
        rr.deleteBefore(2000)
        assertEquals(listOf(3000L), rr.getAll().map { it.id })
        assertEquals(2, acc.getPeriodCount(2000, 3000))
        acc.removeData(3000)
        assertEquals(1, acc.getAllCount())
    }

    @Test
    fun dataPipelineBacklogOrder() {
        val dao = db.dataPipelineDao()
        listOf(200L, 100L, 300L).forEach { dao.insert(DataPipelineEntity(it, it + 50, it + 50, "rr$it", "acc$it")) }
        // Uploads take the oldest first, appending goes to the newest, and pruning walks newest first.
        assertEquals(listOf(100L, 200L, 300L), dao.getAll().map { it.startTime })
        assertEquals(listOf(300L, 200L, 100L), dao.getAllReverse().map { it.startTime })
        try {
            dao.insert(DataPipelineEntity(100, 0, 0, "", ""))
            throw AssertionError("a second row with the same startTime was accepted")
        } catch (expected: SQLiteConstraintException) {
        }
        dao.delete(dao.getAll()[0])
        assertEquals(listOf(200L, 300L), dao.getAll().map { it.startTime })
    }
}
