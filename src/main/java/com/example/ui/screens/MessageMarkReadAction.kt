package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.AppMessage
import com.example.ui.IptvViewModel

/**
 * Abre os detalhes da mensagem e, quando ainda não foi lida, marca-a como lida.
 */
internal class MessageMarkReadAction(
    private val msg: AppMessage,
    private val isRead: Boolean,
    private val viewModel: IptvViewModel,
    private val messageToShowDetails: MutableState<AppMessage?>
) : () -> Unit {
    override fun invoke() {
        messageToShowDetails.value = msg
        // Details open either way. The mark-read call depends on isRead as captured when this
        // action was built.
        if (!isRead) {
            viewModel.markMessageAsRead(msg.id)
        }
    }
}
