/*
 * Drives MainActivity's login screen through tagged text fields and buttons, with StandInRule
 * applied before the activity launches. Each helper scrolls its node into view before acting, and
 * outcomes are read from IptvViewModel's loginState and profiles. Tests cover a quick login, a
 * refused password, refusal of empty fields before any request, and adding, deleting and
 * connecting saved profiles.
 */
package com.example.login

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.example.MainActivity
import com.example.stubs.PanelStandIn
import com.example.ui.IptvViewModel
import com.example.ui.LoginState
import com.example.support.StandInRule
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileLoginScreenTest {
    @get:Rule(order = 0)
    val standIn = StandInRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each read looks up the view model of the current activity instead of caching
     * one.
     */
    private val vm: IptvViewModel get() = ViewModelProvider(rule.activity)[IptvViewModel::class.java]

    private fun type(tag: String, text: String) {
        rule.onNodeWithTag(tag).performScrollTo().performTextInput(text)
    }

    private fun press(tag: String) {
        rule.onNodeWithTag(tag).performScrollTo().performClick()
    }

    /**
     * True when no node carries the tag; used after navigation, where onNodeWithTag would fail on
     * absence.
     */
    private fun gone(tag: String) = rule.onAllNodesWithTag(tag).fetchSemanticsNodes().isEmpty()

    @Test
    fun quickLoginOpensDashboard() {
        type("login_user", "teste")
        type("login_pass", "1234")
        press("login_button")
        rule.waitUntil(timeoutMillis = 15_000) { vm.loginState.value is LoginState.Success }
        // The login screen must leave composition once loginState is Success, before the dashboard
        // tab is checked.
        rule.waitUntil(timeoutMillis = 5_000) { gone("login_button") }
        rule.onNodeWithTag("section_LIVE").assertExists()
    }

    @Test
    fun wrongPasswordShowsError() {
        type("login_user", "teste")
        type("login_pass", "errada")
        press("login_button")
        rule.waitUntil(timeoutMillis = 15_000) { vm.loginState.value is LoginState.Error }
        // The error shown must be exactly the message held in the Error state.
        rule.onNodeWithText((vm.loginState.value as LoginState.Error).message).assertExists()
        // What was typed is still there for the next attempt.
        rule.onNodeWithTag("login_user").assert(hasText("teste"))
        // The password field shows one bullet per character, so the six letters typed give six
        // bullets.
        rule.onNodeWithTag("login_pass").assert(hasText("\u2022".repeat(6)))
    }

    @Test
    fun emptyFieldsAreRefusedBeforeAnyRequest() {
        type("login_user", "teste")
        // Only the user is filled in, so the login is refused with a message.
        press("login_button")
        rule.onNodeWithText("Preencha o usuário e a senha.").assertExists()

        val before = vm.profiles.value.size
        type("add_profile_user", "teste")
        type("add_profile_pass", "1234")
        // The add-profile form lacks its server, so it is refused too.
        press("add_profile_button")
        rule.onNodeWithText("Preencha o servidor, o usuário e a senha.").assertExists()

        rule.waitForIdle()
        assertTrue(vm.loginState.value is LoginState.Idle)
        assertTrue(vm.profiles.value.size == before)
        // No player_api request reached the panel: the empty-field checks ran before any network
        // call.
        assertFalse(PanelStandIn.requests.any { "player_api" in it })
    }

    @Test
    fun savedProfileIsDeletedAndAnotherConnects() {
        // The timestamp suffix keeps both names unique even if profiles with similar names already
        // exist.
        val stamp = System.nanoTime()
        for (name in listOf("Apagar $stamp", "Conectar $stamp")) {
            type("add_profile_name", name)
            type("add_profile_host", PanelStandIn.BASE_URL)
            type("add_profile_user", "teste")
            type("add_profile_pass", "1234")
            press("add_profile_button")
            // Each profile must appear in the view model's list before the next one is added.
            rule.waitUntil(timeoutMillis = 5_000) { vm.profiles.value.any { it.name == name } }
        }
        val doomed = vm.profiles.value.first { it.name == "Apagar $stamp" }
        val kept = vm.profiles.value.first { it.name == "Conectar $stamp" }

        // The delete and connect buttons are tagged with the profile's generated id.
        press("delete_profile_${doomed.id}")
        rule.waitUntil(timeoutMillis = 5_000) { vm.profiles.value.none { it.id == doomed.id } }
        rule.waitUntil(timeoutMillis = 5_000) { gone("profile_${doomed.id}") }

        press("profile_${kept.id}")
        rule.waitUntil(timeoutMillis = 15_000) { vm.loginState.value is LoginState.Success }
        // The session must belong to the profile that was tapped.
        assertTrue((vm.loginState.value as LoginState.Success).profile.id == kept.id)
    }
}
