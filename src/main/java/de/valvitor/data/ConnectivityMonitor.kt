/*
 * Keeps a StateFlow of online status that starts from the current active network. The default
 * network callback, registered once at construction, then updates it.
 */
package de.valvitor.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject
import javax.inject.Singleton

/** Whether the device has a default network, from ConnectivityManager's default network callback. */
@Singleton
class ConnectivityMonitor @Inject constructor(@ApplicationContext context: Context) {
    private val manager = context.getSystemService(ConnectivityManager::class.java)
    /**
     * Starts true when a network is active or when no ConnectivityManager is available, since in
     * that case no callback can ever report a change.
     */
    private val _online = MutableStateFlow(manager?.activeNetwork != null || manager == null)
    val online: StateFlow<Boolean> = _online

    init {
        manager?.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                _online.value = true
            }

            override fun onLost(network: Network) {
                _online.value = false
            }
        })
    }
}
