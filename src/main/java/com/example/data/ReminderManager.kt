/*
 * Schedules and cancels one broadcast alarm per programme, and keeps the set of scheduled
 * programme ids in private shared preferences. add and remove build the same PendingIntent from
 * the programme id, so removal cancels exactly the alarm add set. Both rewrite the whole id set
 * after changing it.
 */
package com.example.data

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.example.receiver.ReminderReceiver

/**
 * EPG reminders: an alarm per programme that fires ReminderReceiver at the programme's start,
 * and the set of active programme ids in the prefs the receiver clears.
 */
object ReminderManager {
    private const val PREFS = "epg_reminders"
    private const val KEY_ACTIVE_IDS = "active_ids"

    /**
     * Copied with toSet because the set getStringSet returns must not be changed; a missing key
     * gives an empty set.
     */
    fun getActiveReminders(context: Context): Set<String> =
        prefs(context).getStringSet(KEY_ACTIVE_IDS, emptySet())?.toSet() ?: emptySet()

    /**
     * startTime is in epoch seconds. Exact alarms are used only where the app may set them.
     */
    fun addReminder(
        context: Context,
        programId: String,
        channelName: String,
        programTitle: String,
        startTime: Long
    ) {
        val intent = Intent(context, ReminderReceiver::class.java)
            .putExtra("programId", programId)
            .putExtra("channelName", channelName)
            .putExtra("programTitle", programTitle)
            .putExtra("startTime", startTime)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Seconds to the milliseconds AlarmManager expects: a startTime of 90 triggers at 90_000.
        val triggerAtMillis = startTime * 1000L
        val operation = pendingIntent(context, programId, intent)
        // canScheduleExactAlarms exists only from Android 12 (S), so older versions always take
        // the exact branch; where exact alarms are denied, the inexact one may fire late.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation)
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation)
        }
        // Re-adding an id leaves the set as it was, and the new alarm replaces the old one because
        // the PendingIntent matches.
        prefs(context).edit().putStringSet(KEY_ACTIVE_IDS, getActiveReminders(context) + programId).apply()
    }

    fun removeReminder(context: Context, programId: String) {
        val operation = pendingIntent(context, programId, Intent(context, ReminderReceiver::class.java))
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(operation)
        // Cancelling the PendingIntent as well makes any later send of it fail.
        operation.cancel()
        prefs(context).edit().putStringSet(KEY_ACTIVE_IDS, getActiveReminders(context) - programId).apply()
    }

    // The request code is the id's hash, and extras do not count in PendingIntent matching, so
    // remove finds the alarm add set.
    private fun pendingIntent(context: Context, programId: String, intent: Intent): PendingIntent =
        PendingIntent.getBroadcast(
            context,
            programId.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
