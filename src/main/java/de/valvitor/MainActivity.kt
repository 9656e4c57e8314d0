/*
 * Single activity that hosts the Compose UI and turns a route carried in a notification intent
 * into a navigation. onCreate and onNewIntent write the route into notificationRoute, App reads
 * it, navigates once in a LaunchedEffect and then calls back to reset it to null. On Android 13
 * and later, start-up also asks for POST_NOTIFICATIONS.
 */
package de.valvitor

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.rememberNavController
import kotlinx.coroutines.flow.first
import dagger.hilt.android.AndroidEntryPoint
import de.valvitor.notifications.HarheimerNotifications
import de.valvitor.ui.navigation.Destinations
import de.valvitor.ui.navigation.NavGraph
import de.valvitor.ui.navigation.NavigationViewModel
import de.valvitor.ui.theme.HarheimerTheme

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * Compose state, so a write from onNewIntent recomposes the setContent block; null means no
     * navigation is pending.
     */
    private val notificationRoute = mutableStateOf<String?>(null)

    /**
     * Created as a field because registerForActivityResult must be called before the activity is
     * started; the result is only logged.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            Log.i("NOTIFICATIONS", "POST_NOTIFICATIONS granted=$granted")
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestNotificationPermissionIfNeeded()
        notificationRoute.value = extractNotificationRoute(intent)
        
        setContent {
            App(
                notificationRoute = notificationRoute.value,
                onNotificationRouteConsumed = { notificationRoute.value = null }
            )
        }
    }
    
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps the activity's intent property pointing at the newest intent.
        setIntent(intent)
        notificationRoute.value = extractNotificationRoute(intent)
    }

    private fun extractNotificationRoute(intent: Intent?): String? {
        val route = intent?.getStringExtra(EXTRA_NOTIFICATION_ROUTE)
        // A missing or blank extra gives null, so "" or "  " triggers no navigation.
        return route?.takeIf { it.isNotBlank() }
    }

    private fun requestNotificationPermissionIfNeeded() {
        // The POST_NOTIFICATIONS runtime permission exists only from API 33, so older devices skip
        // the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !HarheimerNotifications.hasNotificationPermission(this)
        ) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    companion object {
        const val EXTRA_NOTIFICATION_ROUTE = "de.valvitor.extra.NOTIFICATION_ROUTE"
        const val EXTRA_NOTIFICATION_TYPE = "de.valvitor.extra.NOTIFICATION_TYPE"
        const val EXTRA_NEWS_ID = "de.valvitor.extra.NEWS_ID"
    }
}

@Composable
fun App(
    notificationRoute: String? = null,
    onNotificationRouteConsumed: () -> Unit = {}
) {
    HarheimerTheme {
        val navController = rememberNavController()
        val context = LocalContext.current
        val activity = context as? ComponentActivity
        // In a preview the context is not a ComponentActivity, so the logged name is "null".
        val factoryName = activity?.defaultViewModelProviderFactory?.javaClass?.name
        Log.i("HILT_FACTORY", "defaultViewModelProviderFactory=${factoryName}")
        val navVm = hiltViewModel<NavigationViewModel>()
        
        // Keyed on the route: a new value restarts the effect, and null does nothing.
        LaunchedEffect(notificationRoute) {
            notificationRoute?.takeIf { it.isNotBlank() }?.let { route ->
                // NavGraph sets up its NavHost in a later layout pass; navigating earlier would throw.
                navController.currentBackStackEntryFlow.first()
                navController.navigate(route) {
                    // Single top to avoid duplicates
                    launchSingleTop = true
                    // Entries above Home are popped, Home itself stays, so Back from the
                    // notification target returns to Home.
                    popUpTo(Destinations.Home.route)
                }
                // Resetting to null after navigating means a later intent with the same route is
                // again a change of key and navigates again.
                onNotificationRouteConsumed()
            }
        }
        
        NavGraph(
            navController = navController,
            model = navVm
        )
    }
}

@Preview
@Composable
fun PreviewMain() {
    App()
}
