/*
 * Creates NavigationViewModel instances from six dependency providers. create() wraps the
 * providers in a factory. get() pulls one value from each provider and hands all six to
 * newInstance, which calls the view model's constructor. newInstance can also be called directly
 * with objects the caller already holds, bypassing the providers. The only state is the six
 * provider references, set once at construction and never changed.
 */
package de.valvitor.ui.navigation;

import dagger.internal.Factory;
import dagger.internal.Provider;

import de.valvitor.data.ConnectivityMonitor;
import de.valvitor.repositories.AuthRepository;
import de.valvitor.repositories.GalleryRepository;
import de.valvitor.repositories.LoginRepository;
import de.valvitor.repositories.MannschaftenRepository;
import de.valvitor.repositories.PushTokenRepository;

public final class NavigationViewModel_Factory implements Factory<NavigationViewModel> {
  private final Provider<MannschaftenRepository> mannschaftenRepositoryProvider;

  private final Provider<GalleryRepository> galleryRepositoryProvider;

  private final Provider<LoginRepository> loginRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ConnectivityMonitor> connectivityMonitorProvider;

  private final Provider<PushTokenRepository> pushTokenRepositoryProvider;

  /**
   * Private, so instances come from create(). The providers are stored as given without null
   * checks, so a null provider only surfaces as an exception when get() calls it.
   */
  private NavigationViewModel_Factory(Provider<MannschaftenRepository> mannschaftenRepositoryProvider,
      Provider<GalleryRepository> galleryRepositoryProvider,
      Provider<LoginRepository> loginRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<PushTokenRepository> pushTokenRepositoryProvider) {
    this.mannschaftenRepositoryProvider = mannschaftenRepositoryProvider;
    this.galleryRepositoryProvider = galleryRepositoryProvider;
    this.loginRepositoryProvider = loginRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.connectivityMonitorProvider = connectivityMonitorProvider;
    this.pushTokenRepositoryProvider = pushTokenRepositoryProvider;
  }

  @Override
  public NavigationViewModel get() {
    // Every call queries all six providers again. Whether two view models end up sharing a
    // repository therefore depends on how each provider was bound, not on this factory. The
    // providers are queried left to right, from the mannschaften repository to the push token
    // repository.
    return newInstance(mannschaftenRepositoryProvider.get(), galleryRepositoryProvider.get(), loginRepositoryProvider.get(), authRepositoryProvider.get(), connectivityMonitorProvider.get(), pushTokenRepositoryProvider.get());
  }

  public static NavigationViewModel_Factory create(
      Provider<MannschaftenRepository> mannschaftenRepositoryProvider,
      Provider<GalleryRepository> galleryRepositoryProvider,
      Provider<LoginRepository> loginRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<PushTokenRepository> pushTokenRepositoryProvider) {
    return new NavigationViewModel_Factory(mannschaftenRepositoryProvider, galleryRepositoryProvider, loginRepositoryProvider, authRepositoryProvider, connectivityMonitorProvider, pushTokenRepositoryProvider);
  }

  /**
   * Static so that get() and any caller holding ready-made dependencies share one construction
   * path. The arguments are passed through unchanged.
   */
  public static NavigationViewModel newInstance(MannschaftenRepository mannschaftenRepository,
      GalleryRepository galleryRepository, LoginRepository loginRepository,
      AuthRepository authRepository, ConnectivityMonitor connectivityMonitor,
      PushTokenRepository pushTokenRepository) {
    return new NavigationViewModel(mannschaftenRepository, galleryRepository, loginRepository, authRepository, connectivityMonitor, pushTokenRepository);
  }
}
