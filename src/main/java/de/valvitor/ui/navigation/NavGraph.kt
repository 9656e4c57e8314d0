/*
 * Builds the app's root navigation UI: one composable registers every route, including several
 * plain-string alias routes, and lays them out under an optional connection banner and, at widths
 * of 600dp or more, a navigation header. NavigationViewModel state flows into the banner, the
 * header, a few screens and the CMS access checks, and each change of the current route reruns its
 * session refresh. Header clicks go through navigateTopLevel, which pops back to Home and saves
 * and restores state, except for team sub-pages under "mannschaften/". CMS routes are wrapped in
 * RequireCmsAccess, which shows either the screen or a notice with a login button.
 */
package de.valvitor.ui.navigation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navArgument
import de.valvitor.ui.components.AppNavigationHeader
import de.valvitor.ui.screens.cms.CmsBenutzerScreen
import de.valvitor.ui.screens.cms.CmsContactRequestsScreen
import de.valvitor.ui.screens.cms.CmsDashboardScreen
import de.valvitor.ui.screens.cms.CmsEinstellungenScreen
import de.valvitor.ui.screens.cms.CmsInhalteScreen
import de.valvitor.ui.screens.cms.CmsMitgliederverwaltungScreen
import de.valvitor.ui.screens.cms.CmsNewsScreen
import de.valvitor.ui.screens.cms.CmsNewsletterScreen
import de.valvitor.ui.screens.cms.CmsPasswordResetDiagnosticsScreen
import de.valvitor.ui.screens.cms.CmsSportbetriebScreen
import de.valvitor.ui.screens.cms.CmsStartseiteScreen
import de.valvitor.ui.screens.cms.CmsVereinsmeisterschaftenScreen
import de.valvitor.ui.screens.home.HomeScreen
import de.valvitor.ui.screens.home.HomeViewModel
import de.valvitor.ui.screens.login.LoginScreen
import de.valvitor.ui.screens.login.PasswordResetScreen
import de.valvitor.ui.screens.login.RegisterScreen
import de.valvitor.ui.screens.mannschaften.MannschaftDetailScreen
import de.valvitor.ui.screens.mannschaften.MannschaftenScreen
import de.valvitor.ui.screens.memberarea.MemberApiScreen
import de.valvitor.ui.screens.memberarea.MemberAreaScreen
import de.valvitor.ui.screens.memberarea.MemberNewsScreen
import de.valvitor.ui.screens.memberarea.MembersScreen
import de.valvitor.ui.screens.memberarea.QttrScreen
import de.valvitor.ui.screens.membership.MembershipScreen
import de.valvitor.ui.screens.newsletter.NewsletterConfirmScreen
import de.valvitor.ui.screens.newsletter.NewsletterConfirmedScreen
import de.valvitor.ui.screens.newsletter.NewsletterSubscribeScreen
import de.valvitor.ui.screens.newsletter.NewsletterUnsubscribeScreen
import de.valvitor.ui.screens.newsletter.NewsletterUnsubscribedScreen
import de.valvitor.ui.screens.notifications.NotificationSettingsScreen
import de.valvitor.ui.screens.profile.ProfileScreen
import de.valvitor.ui.screens.publicpages.AboutScreen
import de.valvitor.ui.screens.publicpages.GeschichteScreen
import de.valvitor.ui.screens.publicpages.ImpressumScreen
import de.valvitor.ui.screens.publicpages.LinksScreen
import de.valvitor.ui.screens.publicpages.RegelnScreen
import de.valvitor.ui.screens.publicpages.SatzungScreen
import de.valvitor.ui.screens.publicpages.SpielsystemeScreen
import de.valvitor.ui.screens.publicpages.VereinsmeisterschaftenScreen
import de.valvitor.ui.screens.publicpages.VorstandScreen
import de.valvitor.ui.screens.spielplan.SpielplanScreen
import de.valvitor.ui.screens.termine.TermineScreen
import de.valvitor.ui.screens.training.AnfaengerScreen
import de.valvitor.ui.screens.training.TrainerScreen
import de.valvitor.ui.screens.training.TrainingScreen
import de.valvitor.ui.theme.accent900

/**
 * Hosts all destinations below an optional banner and header. A caller may pass its own model;
 * when it is null, hiltViewModel supplies one from the current ViewModelStoreOwner, outside any
 * back stack entry. That instance is shared with the header, HomeScreen and every access check.
 */
@Composable
fun NavGraph(
    navController: NavHostController,
    startDestination: String = Destinations.Home.route,
    model: NavigationViewModel? = null,
) {
    val navigationModel = model ?: hiltViewModel<NavigationViewModel>()
    // Reading the back stack entry as State recomposes this function after every navigation, so
    // the header highlight and the refresh effect follow the current route.
    val currentBackStackEntry = navController.currentBackStackEntryAsState().value
    // For parameterised destinations this is the route pattern, not the concrete path. That is why
    // the detail route is rebuilt below.
    val rawCurrentRoute = currentBackStackEntry?.destination?.route
    // The detail destination is a route pattern; rebuild the concrete route from its arguments.
    val currentRoute = if (rawCurrentRoute == Destinations.MannschaftDetail.route) {
        // A detail entry without a "slug" argument yields null here, not the raw pattern. The
        // header then receives null as its current route.
        currentBackStackEntry?.arguments?.getString("slug")?.let { slug ->
            Destinations.MannschaftDetail.create(
                slug = slug,
                season = currentBackStackEntry?.arguments?.getString("season"),
            )
        }
    } else {
        // All other routes are used as registered. Aliases such as "galerie" therefore stay
        // distinct from their Destinations counterparts.
        rawCurrentRoute
    }
    // Kept as State and read through .value inside the lambdas below. A new model state then
    // recomposes the banner, the header and the gated screens.
    val uiState = navigationModel.state.collectAsState()
    // Keyed on the concrete route, so the refresh runs on first composition and again on each
    // route change, but not on recompositions at the same route. Because the detail route includes
    // slug and season, moving from one team to another also counts as a change.
    LaunchedEffect(currentRoute) {
        navigationModel.refreshSession()
    }

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Example: a width of 411dp gives isWide false, so no header is drawn and every screen
        // below receives true as its second argument. At 600dp and above the header appears and
        // screens receive false.
        val isWide = maxWidth >= 600.dp

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            val connectionNote = uiState.value.connectionNote
            // The banner takes vertical space only while the model reports a note. When
            // connectionNote returns to null, it disappears on the next recomposition.
            if (connectionNote != null) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFFFFF4E5),
                ) {
                    Text(
                        text = connectionNote,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                        color = accent900,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
            if (isWide) {
                // Header navigation uses navigateTopLevel, so its clicks get Home-rooted back
                // stack handling rather than plain pushes.
                AppNavigationHeader(
                    currentRoute = currentRoute,
                    onNavigate = navController::navigateTopLevel,
                    onLogout = {
                        navigationModel.logout {
                            // Runs as the callback given to logout. launchSingleTop keeps a second
                            // Home entry from being stacked when Home is already on top.
                            navController.navigate(Destinations.Home.route) { launchSingleTop = true }
                        }
                    },
                    darkTheme = true,
                    uiState = uiState.value,
                )
            }

            // weight(1f) gives the host whatever height the banner and header leave, so the
            // content area shrinks instead of overflowing.
            NavHost(
                navController = navController,
                startDestination = startDestination,
                modifier = Modifier.weight(1f),
            ) {
            // Called inside the destination, hiltViewModel scopes HomeViewModel to this back stack
            // entry. The shared navigation model is passed explicitly.
            composable(Destinations.Home.route) {
                HomeScreen(
                    navController,
                    !isWide,
                    navigationModel,
                    hiltViewModel<HomeViewModel>(),
                )
            }
            composable(Destinations.VereinAbout.route) {
                AboutScreen(navController, !isWide)
            }
            composable(Destinations.Vorstand.route) {
                VorstandScreen(navController, !isWide)
            }
            composable(Destinations.Geschichte.route) {
                GeschichteScreen(navController, !isWide)
            }
            composable(Destinations.Satzung.route) {
                SatzungScreen(navController, !isWide)
            }
            composable(Destinations.Vereinsmeisterschaften.route) {
                VereinsmeisterschaftenScreen(navController, !isWide)
            }
            composable(Destinations.Links.route) {
                LinksScreen(navController, !isWide)
            }
            composable(Destinations.Impressum.route) {
                ImpressumScreen(navController, !isWide)
            }
            composable(Destinations.Mannschaften.route) {
                MannschaftenScreen(navController, !isWide)
            }
            // These three alias routes and Destinations.Mannschaften all call MannschaftenScreen
            // with the same arguments. Only the route string differs.
            composable("mannschaften/herren") {
                MannschaftenScreen(navController, !isWide)
            }
            composable("mannschaften/damen") {
                MannschaftenScreen(navController, !isWide)
            }
            composable("mannschaften/jugend") {
                MannschaftenScreen(navController, !isWide)
            }
            // season is declared nullable with a null default, so a detail route without a season
            // still matches and passes null. slug is not listed and is read as a string from the
            // path; if absent, orEmpty turns it into "".
            composable(
                route = Destinations.MannschaftDetail.route,
                arguments = listOf(navArgument("season") { nullable = true; defaultValue = null }),
            ) { entry ->
                MannschaftDetailScreen(
                    entry.arguments?.getString("slug").orEmpty(),
                    entry.arguments?.getString("season"),
                    navController,
                    !isWide,
                )
            }
            // The legacy detail route has no season, so the screen always gets null for it and
            // loads by slug alone.
            composable(Destinations.MannschaftLegacyDetail.route) { entry ->
                MannschaftDetailScreen(
                    entry.arguments?.getString("slug").orEmpty(),
                    null,
                    navController,
                    !isWide,
                )
            }
            composable(Destinations.Termine.route) {
                TermineScreen(navController, !isWide)
            }
            composable(Destinations.Spielplan.route) {
                SpielplanScreen(navController, !isWide)
            }
            composable(Destinations.Spielsysteme.route) {
                SpielsystemeScreen(navController, !isWide)
            }
            // Like the "tt-regeln" and "verein/tt-regeln" entries below, this plain string
            // registers a second route to an existing screen. Links using either form resolve.
            composable("spielsysteme") {
                SpielsystemeScreen(navController, !isWide)
            }
            composable(Destinations.Training.route) {
                TrainingScreen(navController, !isWide)
            }
            composable(Destinations.Trainer.route) {
                TrainerScreen(navController, !isWide)
            }
            composable(Destinations.Anfaenger.route) {
                AnfaengerScreen(navController, !isWide)
            }
            composable(Destinations.Regeln.route) {
                RegelnScreen(navController, !isWide)
            }
            composable("tt-regeln") {
                RegelnScreen(navController, !isWide)
            }
            composable("verein/tt-regeln") {
                RegelnScreen(navController, !isWide)
            }
            composable(Destinations.Gallery.route) {
                // The Gallery, "galerie" and Contact entries pass their NavBackStackEntry to
                // content functions rather than building a screen inline.
                galleryEntryContent(it)
            }
            composable("galerie") {
                galleryAliasEntryContent(it)
            }
            composable(Destinations.NewsletterSubscribe.route) {
                NewsletterSubscribeScreen(navController, !isWide)
            }
            composable(Destinations.NewsletterUnsubscribe.route) {
                NewsletterUnsubscribeScreen(navController, !isWide)
            }
            composable(Destinations.NewsletterConfirm.route) {
                // Only this newsletter screen takes a third argument, and the route always passes
                // null for it.
                NewsletterConfirmScreen(navController, !isWide, null)
            }
            composable(Destinations.NewsletterConfirmed.route) {
                NewsletterConfirmedScreen(navController, !isWide)
            }
            composable(Destinations.NewsletterUnsubscribed.route) {
                NewsletterUnsubscribedScreen(navController, !isWide)
            }
            composable(Destinations.Contact.route) {
                contactEntryContent(it)
            }
            composable(Destinations.Membership.route) {
                MembershipScreen(navController, !isWide)
            }
            composable(Destinations.Login.route) {
                LoginScreen(navController, !isWide)
            }
            composable(Destinations.PasswordReset.route) {
                PasswordResetScreen(navController, !isWide)
            }
            composable(Destinations.Register.route) {
                RegisterScreen(navController, !isWide)
            }
            composable("ueber-uns") {
                AboutScreen(navController, !isWide)
            }
            composable("geschichte") {
                GeschichteScreen(navController, !isWide)
            }
            composable("satzung") {
                SatzungScreen(navController, !isWide)
            }
            composable(Destinations.MemberArea.route) {
                // The member area and notification settings receive the current state snapshot.
                // Because it is read here, these screens recompose when the model state changes.
                MemberAreaScreen(navController, !isWide, uiState.value)
            }
            composable(Destinations.Members.route) {
                MembersScreen(navController, !isWide)
            }
            composable(Destinations.Qttr.route) {
                QttrScreen(navController, !isWide)
            }
            composable(Destinations.MemberNews.route) {
                MemberNewsScreen(navController, !isWide)
            }
            composable(Destinations.Profile.route) {
                ProfileScreen(navController, !isWide)
            }
            composable(Destinations.NotificationSettings.route) {
                NotificationSettingsScreen(navController, !isWide, uiState.value)
            }
            composable(Destinations.MemberApi.route) {
                MemberApiScreen(navController, !isWide)
            }
            composable(Destinations.CmsStartseite.route) {
                // Each CMS entry reads its access flag at composition time. A session refresh that
                // changes the flag swaps between the screen and the no-access notice without
                // navigating. Most pages use canAccessFullCms.
                RequireCmsAccess(uiState.value.canAccessFullCms, navController) {
                    CmsStartseiteScreen(navController, !isWide)
                }
            }
            composable(Destinations.CmsInhalte.route) {
                RequireCmsAccess(uiState.value.canAccessFullCms, navController) {
                    CmsInhalteScreen(navController, !isWide)
                }
            }
            composable(Destinations.CmsVereinsmeisterschaften.route) {
                RequireCmsAccess(uiState.value.canAccessFullCms, navController) {
                    CmsVereinsmeisterschaftenScreen(navController, !isWide)
                }
            }
            composable(Destinations.CmsNews.route) {
                RequireCmsAccess(uiState.value.canAccessFullCms, navController) {
                    CmsNewsScreen(navController, !isWide)
                }
            }
            composable(Destinations.CmsSportbetrieb.route) {
                RequireCmsAccess(uiState.value.canAccessFullCms, navController) {
                    CmsSportbetriebScreen(navController, !isWide)
                }
            }
            composable(Destinations.CmsMitgliederverwaltung.route) {
                RequireCmsAccess(uiState.value.canAccessFullCms, navController) {
                    CmsMitgliederverwaltungScreen(navController, !isWide)
                }
            }
            composable(Destinations.CmsNewsletter.route) {
                // Newsletter and contact requests use their own flags, so an account can reach
                // these two pages without full CMS access.
                RequireCmsAccess(uiState.value.canAccessNewsletter, navController) {
                    CmsNewsletterScreen(navController, !isWide)
                }
            }
            composable(Destinations.CmsContactRequests.route) {
                RequireCmsAccess(uiState.value.canAccessContactRequests, navController) {
                    CmsContactRequestsScreen(navController, !isWide)
                }
            }
            composable(Destinations.CmsEinstellungen.route) {
                RequireCmsAccess(uiState.value.canAccessFullCms, navController) {
                    CmsEinstellungenScreen(navController, !isWide)
                }
            }
            composable(Destinations.CmsBenutzer.route) {
                RequireCmsAccess(uiState.value.canAccessFullCms, navController) {
                    CmsBenutzerScreen(navController, !isWide)
                }
            }
            composable(Destinations.CmsPasswordResetDiagnostics.route) {
                RequireCmsAccess(uiState.value.canAccessFullCms, navController) {
                    CmsPasswordResetDiagnosticsScreen(navController, !isWide)
                }
            }
            composable(Destinations.Cms.route) {
                // The dashboard uses canAccessCms, which is separate from canAccessFullCms, so an
                // account can reach it without reaching the full-CMS pages.
                RequireCmsAccess(uiState.value.canAccessCms, navController) {
                    CmsDashboardScreen(navController, !isWide)
                }
            }
            }
        }
    }
}

/**
 * Shows content when canAccess is true. Otherwise it fills the destination with a centered notice
 * and a login button, so a denied route stays on the back stack instead of redirecting.
 */
@Composable
private fun RequireCmsAccess(
    canAccess: Boolean,
    navController: NavHostController,
    content: @Composable () -> Unit,
) {
    if (canAccess) {
        // The early return keeps the notice from being composed below permitted content.
        content()
        return
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "Kein Zugriff auf diesen Bereich.",
            color = Color(0xFF7F1D1D),
            style = MaterialTheme.typography.headlineSmall,
        )
        Text(
            text = "Bitte mit einem berechtigten Konto anmelden.",
            modifier = Modifier.padding(top = 8.dp, bottom = 16.dp),
            color = accent900,
            style = MaterialTheme.typography.bodyMedium,
        )
        // Uses the top-level helper, so going to Login pops back to Home while saving state, not
        // stacking Login above the denied page.
        Button(onClick = { navController.navigateTopLevel(Destinations.Login.route) }) {
            Text("Zum Login")
        }
    }
}

/**
 * Navigates to route while popping the back stack down to Home. Example: "mannschaften/damen"
 * starts with the prefix, so all three flags below are false and it is pushed fresh each time.
 * "galerie" does not, so it gets launchSingleTop, restoreState and a state-saving pop. The
 * Spielsysteme route is excluded by name, so it always counts as top-level, even if it starts with
 * the prefix.
 */
private fun NavHostController.navigateTopLevel(route: String) {
    // Team sub-pages are pushed normally instead of replacing the top-level back stack state.
    val isMannschaftenRoute = route.startsWith("mannschaften/") && route != Destinations.Spielsysteme.route

    navigate(
        route = route,
    ) {
        // For top-level routes this prevents duplicate entries when the same route is already on
        // top.
        launchSingleTop = !isMannschaftenRoute
        // Paired with saveState below, so a top-level destination opened again comes back with the
        // state saved when it was popped.
        restoreState = !isMannschaftenRoute
        // popUpTo Home applies to every route, including team sub-pages. Only the state saving
        // differs, and Home itself stays on the stack because the pop is not inclusive.
        popUpTo(Destinations.Home.route) { saveState = !isMannschaftenRoute }
    }
}
