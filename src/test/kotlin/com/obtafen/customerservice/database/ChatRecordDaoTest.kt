/*
 * Runs ChatRecordDao against an in-memory RecordDatabase that is rebuilt for each test, so rows
 * never carry over. It checks several behaviours: update rewrites status and date of an existing
 * row, queryAllRecord filters by account with rows ordered by their date strings, queryLastRecord
 * reads across accounts, and lookups work by msgId and for the hot-question row.
 */
package com.obtafen.customerservice.database

import android.app.Application
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The chat history as ChatViewModel keeps it in RecordDatabase: a failed send is stored as 504 and
 * a resend moves it to the end with status 200; server answers are found again by msgId.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatRecordDaoTest {
    private lateinit var db: RecordDatabase
    private lateinit var dao: ChatRecordDao

    @Before
    fun open() {
        // The in-memory database disappears on close.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RecordDatabase::class.java).build()
        dao = db.chatRecordDao()
    }

    @After
    fun close() = db.close()

    @Test
    fun failedSendIsKeptAndResendMovesItLast() = runBlocking {
        val sent = RecordDataBean(userAccount = "a", userType = UserType.CUSTOMER, content = "hi",
            contentType = ContentType.TXT, date = "2026-12-15 10:00:00", status = Status.SUCCESS)
        // insert returns the new row id. Storing it on the bean lets update find the same row by
        // primary key.
        sent.id = dao.insert(sent).toInt()
        dao.insert(RecordDataBean(userAccount = "a", userType = UserType.ROBOT, content = "answer",
            contentType = ContentType.TXT, date = "2026-12-15 10:01:00", status = Status.SUCCESS, msgId = 7))
        dao.insert(RecordDataBean(userAccount = "b", userType = UserType.CUSTOMER, content = "other",
            contentType = ContentType.TXT, date = "2026-12-15 09:00:00", status = Status.SUCCESS))

        // NETWORK_EXCEPTION is stored as 504 and SUCCESS as 200, as the next assertion shows.
        sent.status = Status.NETWORK_EXCEPTION
        dao.update(sent)
        // Only account "a" rows are returned; the "b" row is filtered out.
        assertEquals(listOf("hi" to 504, "answer" to 200), dao.queryAllRecord("a").map { it.content to it.status })

        // resend: new date and status 200, the record is now the newest of the account
        sent.date = "2026-12-15 10:09:00"
        sent.status = Status.SUCCESS
        dao.update(sent)
        // The new time 10:09 sorts after the answer's 10:01, so the resent text moves last while
        // keeping its id.
        assertEquals(listOf("answer", "hi"), dao.queryAllRecord("a").map { it.content })
        assertEquals(sent.id, dao.queryAllRecord("a").last().id)
        // queryLastRecord gives "other", the last row inserted, although its 09:00 time is the
        // earliest of all, so it does not pick by date.
        assertEquals("other", dao.queryLastRecord().content)
    }

    @Test
    fun answersAreFoundByMsgIdAndHotQuestionIsDeleted() = runBlocking {
        dao.insert(RecordDataBean(userAccount = "a", userType = UserType.ROBOT, content = "answer",
            contentType = ContentType.TXT, date = "2026-12-15 10:01:00", status = Status.SUCCESS, msgId = 7))
        dao.insert(RecordDataBean(userAccount = "a", userType = UserType.ROBOT, content = "",
            contentType = ContentType.HOT_QA, date = "2026-12-15 10:02:00", status = Status.SUCCESS))

        // msgId 7 finds the robot answer, and an unknown msgId gives null.
        assertEquals("answer", dao.isExistInDatabase(7)?.content)
        assertNull(dao.isExistInDatabase(8))

        // The HOT_QA row is found and deleted, leaving only the plain answer.
        val hot = dao.isExistHotQuestion()
        assertNotNull(hot)
        dao.delete(hot)
        assertEquals(listOf("answer"), dao.queryAllRecord("a").map { it.content })
    }
}
