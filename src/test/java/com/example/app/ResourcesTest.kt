/*
 * Checks under Robolectric that ids from the committed R class resolve to the expected resources.
 * It covers a string's entry name and value, a font that really loads, and a layout whose
 * player_view id inflates to a media3 PlayerView. The single test reads everything through the
 * application context, so no activity is launched.
 */
package com.example.app

import android.content.Context
import android.view.LayoutInflater
import androidx.core.content.res.ResourcesCompat
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import com.example.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The ids in the committed R.java name the resources built from src/main/res.
@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun idsFromRJavaNameTheirResources() {
        val res = context.resources
        assertEquals("app_name", res.getResourceEntryName(R.string.app_name))
        assertEquals("http://127.0.0.1:8089/api.php", context.getString(R.string.remote_config_url))
        assertEquals("sora_regular", res.getResourceEntryName(R.font.sora_regular))
        assertNotNull(ResourcesCompat.getFont(context, R.font.sora_regular))
        // Inflating with a null parent returns the layout's root view, and findViewById then
        // searches that root and its children.
        val layout = LayoutInflater.from(context).inflate(R.layout.player_texture_view, null)
        assertTrue(layout.findViewById<android.view.View>(R.id.player_view) is PlayerView)
    }
}
