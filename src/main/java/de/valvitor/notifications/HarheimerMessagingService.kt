package de.valvitor.notifications

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import de.valvitor.repositories.PushTokenRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@AndroidEntryPoint(FirebaseMessagingService::class)
class HarheimerMessagingService : Hilt_HarheimerMessagingService() {

    @Inject lateinit var pushTokenRepository: PushTokenRepository

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onNewToken(token: String) {
        scope.launch { pushTokenRepository.registerToken(token) }
    }

    /** Data keys: type, route, title, body, newsId. */
    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        HarheimerNotifications.show(
            context = this,
            type = data["type"],
            title = data["title"] ?: "Neue Nachricht",
            body = data["body"].orEmpty(),
            route = data["route"],
            newsId = data["newsId"],
        )
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
