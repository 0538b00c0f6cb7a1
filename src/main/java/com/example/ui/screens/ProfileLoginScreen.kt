/*
 * Builds the sign-in screen as one scrolling column holding a quick-login form, the saved
 * profiles, a form to save a new profile, and a demo button. Field text lives in remembered local
 * state, while login progress, profiles and device mode come from view model flows. Every action
 * is a view model call. Before calling, the screen only checks for blank fields, and it reacts to
 * LoginState by showing a spinner or an error and by disabling the login, profile and demo actions
 * while Loading.
 */
package com.example.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.DeviceMode
import com.example.ui.IptvViewModel
import com.example.ui.LoginState
import com.example.ui.components.UpTvLogo
import com.example.ui.components.tvFocusBorder
import com.example.ui.theme.DarkGrey
import com.example.ui.theme.PureWhite

@Composable
fun ProfileLoginScreen(viewModel: IptvViewModel, modifier: Modifier = Modifier) {
    // collectAsState collects for as long as this screen stays composed, whatever the lifecycle
    // state.
    val loginState by viewModel.loginState.collectAsState()
    val profiles by viewModel.profiles.collectAsState()
    val deviceMode by viewModel.deviceMode.collectAsState()
    // Only TV_BOX counts as TV; any other mode is styled for phones.
    val isTvMode = deviceMode == DeviceMode.TV_BOX
    // This one flag disables the login button, the profile taps and the demo button, so none of
    // them can be pressed again while a login is running. The add-profile button and the delete
    // icons are not tied to it.
    val isLoading = loginState is LoginState.Loading

    // The form values are remembered for this composition only: they survive recomposition but
    // reset if the screen leaves composition or the activity is recreated.
    var name by remember { mutableStateOf("") }
    var user by remember { mutableStateOf("") }
    var pass by remember { mutableStateOf("") }
    // A local validation error. It is shown alongside any LoginState.Error, not instead of it.
    var loginMessage by remember { mutableStateOf<String?>(null) }

    var newName by remember { mutableStateOf("") }
    var newHost by remember { mutableStateOf("") }
    var newUser by remember { mutableStateOf("") }
    var newPass by remember { mutableStateOf("") }
    var addMessage by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        UpTvLogo(modifier = Modifier.padding(vertical = 16.dp))

        // Quick login: the panel is found among the configured DNS servers.
        Column(
            modifier = Modifier.widthIn(max = 480.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            SectionTitle("Entrar")
            LoginField(name, { name = it }, "Nome do perfil (opcional)", "login_name", isTvMode)
            LoginField(user, { user = it }, "Usuário", "login_user", isTvMode)
            LoginField(pass, { pass = it }, "Senha", "login_pass", isTvMode, isPassword = true)

            // Loading shows a spinner and Error shows the view model's message; any other state
            // adds nothing here.
            when (val state = loginState) {
                is LoginState.Loading -> CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.CenterHorizontally).size(32.dp)
                )
                is LoginState.Error -> ErrorText(state.message)
                else -> {}
            }
            loginMessage?.let { ErrorText(it) }

            Button(
                onClick = {
                    // Blank fields are refused here, before any request is made.
                    if (user.isBlank() || pass.isBlank()) {
                        loginMessage = "Preencha o usuário e a senha."
                    } else {
                        // The local message is cleared before the call, so only the view model's
                        // state reports the outcome. The optional profile name is passed even when
                        // blank.
                        loginMessage = null
                        viewModel.loginWithCredentials(name, user, pass)
                    }
                },
                enabled = !isLoading,
                modifier = Modifier.fillMaxWidth().tvFocusBorder(isTvMode).testTag("login_button")
            ) {
                Text("ENTRAR", fontWeight = FontWeight.Bold)
            }
        }

        // Saved profiles
        Column(
            modifier = Modifier.widthIn(max = 480.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            SectionTitle("Perfis salvos")
            // The empty text sits before the forEach, which draws no rows for an empty list.
            if (profiles.isEmpty()) {
                Text("Nenhum perfil salvo.", color = Color.Gray, fontSize = 14.sp)
            }
            // A lazy list can't go here: nesting one inside this verticalScroll column fails with
            // unbounded height, so the profiles are composed directly.
            profiles.forEach { profile ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The weighted Surface takes the row width left after the delete icon. Tapping
                    // it connects with that profile unless a login is loading.
                    Surface(
                        modifier = Modifier
                            .weight(1f)
                            .tvFocusBorder(isTvMode, shape = RoundedCornerShape(8.dp))
                            .clickable(enabled = !isLoading) { viewModel.connectToProfile(profile) }
                            .testTag("profile_${profile.id}"),
                        shape = RoundedCornerShape(8.dp),
                        color = DarkGrey
                    ) {
                        Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp)) {
                            Text(
                                profile.name,
                                color = PureWhite,
                                fontWeight = FontWeight.Bold,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                            // Both lines stop at one line with an ellipsis, so long names or hosts
                            // don't grow the row.
                            Text(
                                "${profile.username} @ ${profile.host}",
                                color = Color.Gray,
                                fontSize = 12.sp,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    }
                    // Delete is not gated by isLoading, so a profile can be removed while a login
                    // is in progress.
                    IconButton(
                        onClick = { viewModel.deleteProfile(profile) },
                        modifier = Modifier
                            .tvFocusBorder(isTvMode)
                            .testTag("delete_profile_${profile.id}")
                    ) {
                        Icon(Icons.Rounded.Delete, contentDescription = "Excluir perfil", tint = Color.Gray)
                    }
                }
            }
        }

        // Add a profile for a given server
        Column(
            modifier = Modifier.widthIn(max = 480.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            SectionTitle("Adicionar perfil")
            LoginField(newName, { newName = it }, "Nome", "add_profile_name", isTvMode)
            // The label shows the expected format, but nothing here checks it; the only check is
            // for blank text.
            LoginField(newHost, { newHost = it }, "Servidor (http://host:porta)", "add_profile_host", isTvMode)
            LoginField(newUser, { newUser = it }, "Usuário", "add_profile_user", isTvMode)
            LoginField(newPass, { newPass = it }, "Senha", "add_profile_pass", isTvMode, isPassword = true)
            addMessage?.let { ErrorText(it) }
            // The name may be blank, but the host, user and password may not. addProfile receives
            // the current strings before all four fields are reset to empty.
            OutlinedButton(
                onClick = {
                    if (newHost.isBlank() || newUser.isBlank() || newPass.isBlank()) {
                        addMessage = "Preencha o servidor, o usuário e a senha."
                    } else {
                        viewModel.addProfile(newName, newHost, newUser, newPass)
                        addMessage = null
                        newName = ""
                        newHost = ""
                        newUser = ""
                        newPass = ""
                    }
                },
                modifier = Modifier.fillMaxWidth().tvFocusBorder(isTvMode).testTag("add_profile_button")
            ) {
                Text("SALVAR PERFIL", color = PureWhite)
            }
        }

        // Demo mode needs no credentials; like login, it is disabled while loading.
        OutlinedButton(
            onClick = { viewModel.startDemoMode() },
            enabled = !isLoading,
            modifier = Modifier
                .widthIn(max = 480.dp)
                .fillMaxWidth()
                .tvFocusBorder(isTvMode)
                .testTag("demo_button")
        ) {
            Text("MODO DEMONSTRAÇÃO", color = PureWhite)
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, color = PureWhite, fontSize = 18.sp, fontWeight = FontWeight.Bold)
}

/**
 * Uses the theme's error colour, so validation messages and login errors look alike.
 */
@Composable
private fun ErrorText(text: String) {
    Text(text, color = MaterialTheme.colorScheme.error, fontSize = 13.sp, fontWeight = FontWeight.Bold)
}

/**
 * Shared by both forms. isPassword masks the shown text while the state keeps the plain value, and
 * singleLine stops Enter from adding new lines.
 */
@Composable
private fun LoginField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    tag: String,
    isTvMode: Boolean,
    isPassword: Boolean = false
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        modifier = Modifier.fillMaxWidth().tvFocusBorder(isTvMode, shape = RoundedCornerShape(4.dp)).testTag(tag),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Color.White,
            unfocusedTextColor = Color.White,
            focusedBorderColor = MaterialTheme.colorScheme.primary,
            unfocusedBorderColor = Color.Gray
        )
    )
}
