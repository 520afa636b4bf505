/*
 * Queues three study-time metas in the local database for a freshly registered user, then runs
 * StudyTimeSync. With a valid session, all three go up in one upload and the rows are deleted.
 * With the session replaced, every upload is refused and the rows stay queued.
 */
package com.liulishuo.net.data_event

import com.liulishuo.net.NetTestEnv
import com.liulishuo.net.data_event.db.DataEventDbCallback
import com.liulishuo.net.data_event.db.StudyTimeMetaDB
import com.liulishuo.net.data_event.sync.StudyTimeSync
import com.liulishuo.net.data_event.vira.ActionTime
import com.liulishuo.net.data_event.vira.ViraStudyTimeMeta
import com.liulishuo.net.db.DbStoreManager
import com.liulishuo.net.user.UserHelper
import com.liulishuo.ums.UmsAgent
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StudyTimeSyncTest {

    /**
     * Counts the rows of the study-time table, with no selection.
     */
    private fun rows() = DbStoreManager.getInstance().database.query(StudyTimeMetaDB.INSTANCE, null, null).size

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        // Returns quietly at the deadline rather than failing; the assertions after each wait
        // report the failure.
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(50)
    }

    private var login = 0L

    /** A user who signed up after the last one signed out: the queued metas carry the data-event id read from the new user's id. */
    @Before
    fun setUp() {
        val server = NetTestEnv.setUp()
        UmsAgent.getInstance().init(RuntimeEnvironment.getApplication(), server.baseUrl() + "ums/config", "vira", "pwd", "u1", "test", "device-1", "")
        // Signs any previous user out before registering a new one, so the data-event id comes
        // from the new user.
        UserHelper.logout(true)
        login = NetTestEnv.signIn(server.accounts().register("study timer").login).login
        DbStoreManager.getInstance().init(listOf(DataEventDbCallback()))
        val db = DbStoreManager.getInstance().database.getDatabase(true)
        for (i in 1..3) {
            // Each row gets the new user's dataEventUserId. Stay durations are 5000, 10000 and
            // 15000 seconds, and timestamps are one second apart.
            val meta = ViraStudyTimeMeta.Builder().user_id(UserHelper.dataEventUserId).resource_id("reading-$i")
                .stay_duration_sec(5000L * i).play_duration_sec(1000L)
                .action_time(ActionTime.Builder().timestamp_sec(1600000000L + i).build()).build()
            db.insert(StudyTimeMetaDB.TABLE_NAME, null, StudyTimeMetaDB.INSTANCE.toContentValues(meta))
        }
    }

    @Test
    fun queuedStudyTimeIsUploadedAndThenDeleted() {
        val uploads = NetTestEnv.server.dataEventUploads().size

        StudyTimeSync.syncData()

        waitFor { rows() == 0 }
        assertEquals(0, rows())
        // One upload of 3 events, counted after the uploads recorded before this test.
        assertEquals(listOf(3), NetTestEnv.server.dataEventUploads().drop(uploads))
    }

    @Test
    fun refusedUploadsStayQueued() {
        // The session is replaced elsewhere, so every upload is refused and can't be refreshed.
        NetTestEnv.server.accounts().signIn(login)
        val refreshes = NetTestEnv.server.refreshCount()

        StudyTimeSync.syncData()

        // The growing refresh count shows that sync keeps trying and being refused. The extra 200
        // ms gives any deletion time to show before the rows are counted.
        waitFor { NetTestEnv.server.refreshCount() >= refreshes + 9 }
        Thread.sleep(200)
        assertEquals(3, rows())
    }
}
