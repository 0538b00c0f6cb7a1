/*
 * Wraps a reminder-toggle callback and one EPG listing into a no-argument function that passes
 * that listing when invoked.
 */
package com.example.ui.screens

import com.example.data.XtreamEpgListing

import kotlin.Unit

private class ToggleReminderAction(
    private val onToggleReminder: (XtreamEpgListing) -> Unit,
    private val program: XtreamEpgListing
) : () -> Unit {
    override fun invoke() = onToggleReminder(program)
}
