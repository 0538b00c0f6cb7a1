package com.example.support

import androidx.lifecycle.ViewModelProvider
import com.example.stubs.PanelStandIn
import com.example.ui.components.SharedExoPlayerManager
import org.junit.rules.ExternalResource

/**
 * Runs before MainActivity starts: the stand-in must answer the remote config, and the static
 * AndroidViewModelFactory must forget an earlier test's Application, or the view model gets that
 * test's prefs (its auto-login id) and database. The shared player of an earlier test is
 * released too, since it is bound to that test's application.
 */
class StandInRule : ExternalResource() {
    override fun before() {
        PanelStandIn.start()
        PanelStandIn.clearRecords()
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        SharedExoPlayerManager.release()
    }
}
