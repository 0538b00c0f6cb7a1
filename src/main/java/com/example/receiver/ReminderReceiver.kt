/*
 * Turns a reminder broadcast into a user-visible notification. It reads the program details from
 * the intent extras and removes that program's id from the "active_ids" set in the "epg_reminders"
 * preferences. It then makes sure the notification channel exists and posts a high-priority
 * notification that opens MainActivity when tapped. The hash of the program id is used both as the
 * PendingIntent request code and as the notification id, so each program has its own notification
 * slot.
 */
package com.example.receiver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat

class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing id falls back to an empty string, so the removal and hashing below never see
        // null.
        val programId = intent.getStringExtra("programId") ?: ""
        val channelName = intent.getStringExtra("channelName") ?: "Canal"
        val programTitle = intent.getStringExtra("programTitle") ?: "Programa"
        val startTime = intent.getLongExtra("startTime", 0L)

        Log.d("ReminderReceiver", "Lembrete recebido para programId: $programId ($programTitle)")

        // Remove o ID do SharedPreferences já que foi processado
        val sharedPrefs = context.getSharedPreferences("epg_reminders", Context.MODE_PRIVATE)
        val prefsSet = sharedPrefs.getStringSet("active_ids", mutableSetOf()) ?: mutableSetOf()
        if (prefsSet.contains(programId)) {
            // The set returned by getStringSet must not be changed in place, so a copy is edited
            // and written back.
            val newSet = prefsSet.toMutableSet()
            newSet.remove(programId)
            // apply writes the change in the background without blocking the receiver.
            sharedPrefs.edit().putStringSet("active_ids", newSet).apply()
        }

        // Pede a notificação
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "epg_reminders_channel"

        // Notification channels only exist from API 26 on, and creating one with an existing id
        // does not duplicate it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "Lembretes de Programação",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Notificações de programas que vão começar em breve"
            }
            notificationManager.createNotificationChannel(channel)
        }

        // Intenção de clicar na notificação para abrir o aplicativo (MainActivity)
        val openAppIntent = Intent(context, com.example.MainActivity::class.java).apply {
            // NEW_TASK is needed when starting an activity from a receiver context, and CLEAR_TASK
            // drops the existing task so MainActivity starts fresh.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        val pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            
        val pendingIntent = PendingIntent.getActivity(
            context, 
            programId.hashCode(), 
            openAppIntent, 
            pendingIntentFlags
        )

        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
            .setContentTitle("Lembrete: Vai começar em breve!")
            .setContentText("\"$programTitle\" no canal $channelName")
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText("\"$programTitle\" começará em instantes (ou em 1 hora) no canal $channelName. Prepare a sua pipoca!")
            )
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()

        // A second reminder for the same program reuses this id, so it replaces the earlier
        // notification instead of stacking.
        notificationManager.notify(programId.hashCode(), notification)
    }
}
