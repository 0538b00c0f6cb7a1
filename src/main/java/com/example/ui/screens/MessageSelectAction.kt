package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.AppMessage

/**
 * Ação de seleção da mensagem: guarda-a como mensagem selecionada.
 */
internal class MessageSelectAction(
    private val msg: AppMessage,
    private val selectedMessage: MutableState<AppMessage?>
) : () -> Unit {
    /**
     * Only sets the selection; the message's read state is not changed here.
     */
    override fun invoke() {
        selectedMessage.value = msg
    }
}
