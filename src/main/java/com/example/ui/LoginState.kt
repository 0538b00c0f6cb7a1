/*
 * Login screen states: idle, loading, signed in with profile and panel user info, or failed with a
 * message.
 */
package com.example.ui

import com.example.data.Profile
import com.example.data.XtreamUserInfo

sealed interface LoginState {
    object Idle : LoginState
    object Loading : LoginState
    data class Success(val profile: Profile, val userInfo: XtreamUserInfo) : LoginState
    data class Error(val message: String) : LoginState
}
