/*
 * Tests ReminderManager against Robolectric's shadow AlarmManager. Adding a reminder stores its id
 * and schedules an alarm at the start time, and removing it cancels that alarm. ReminderReceiver,
 * fed the alarm's saved intent, posts the notification and drops the id. The suppression covers
 * reading ScheduledAlarm.operation.
 */
package com.example.data

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.example.receiver.ReminderReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@Suppress("DEPRECATION") // ScheduledAlarm.operation has no getter
@RunWith(RobolectricTestRunner::class)
class ReminderManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The shadow lists only alarms still scheduled, so a cancelled one disappears from
     * scheduledAlarms.
     */
    private val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @Test
    fun addSchedulesAtStartAndRemoveCancels() {
        ReminderManager.addReminder(context, "101_1700000000", "Canal Notícias 1", "Jornal", 1_700_000_000L)
        ReminderManager.addReminder(context, "103_1700003600", "Sport TV", "Futebol", 1_700_003_600L)
        assertEquals(setOf("101_1700000000", "103_1700003600"), ReminderManager.getActiveReminders(context))
        // Start times are epoch seconds and alarms use milliseconds, so 1 700 000 000 s fires at 1
        // 700 000 000 000 ms.
        val first = alarms.scheduledAlarms.single { it.triggerAtMs == 1_700_000_000_000L }
        val intent = shadowOf(first.operation).savedIntent
        // The PendingIntent names ReminderReceiver explicitly and carries the channel name and the
        // start time in seconds.
        assertEquals(ReminderReceiver::class.java.name, intent.component?.className)
        assertEquals("Canal Notícias 1", intent.getStringExtra("channelName"))
        assertEquals(1_700_000_000L, intent.getLongExtra("startTime", 0))

        ReminderManager.removeReminder(context, "101_1700000000")
        assertEquals(setOf("103_1700003600"), ReminderManager.getActiveReminders(context))
        assertEquals(listOf(1_700_003_600_000L), alarms.scheduledAlarms.map { it.triggerAtMs })
    }

    @Test
    fun receiverPostsNotificationAndDropsTheId() {
        ReminderManager.addReminder(context, "p1", "Sport TV", "Futebol ao Vivo", 1_700_000_000L)
        val fired = shadowOf(alarms.scheduledAlarms.single().operation).savedIntent
        // A copy of the saved intent is delivered, as the alarm would deliver it on firing.
        ReminderReceiver().onReceive(context, Intent(fired))

        assertTrue(ReminderManager.getActiveReminders(context).isEmpty())
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The content text quotes the programme title and then names the channel.
        assertEquals("\"Futebol ao Vivo\" no canal Sport TV", shadowOf(notification).contentText)
    }
}
