/*
 * Creates NotificationSettingsViewModel instances from three providers: notification preferences,
 * teams and login. create() captures the providers in a new factory, and get() resolves each one
 * and passes the values to newInstance in constructor order. The constructor is private, so
 * callers must go through create(). The class keeps no state besides the providers, which are
 * fixed once it is built.
 */
package de.valvitor.ui.screens.notifications;

import dagger.internal.Factory;
import dagger.internal.Provider;

import de.valvitor.repositories.LoginRepository;
import de.valvitor.repositories.MannschaftenRepository;
import de.valvitor.repositories.NotificationPreferencesRepository;

public final class NotificationSettingsViewModel_Factory implements Factory<NotificationSettingsViewModel> {
  private final Provider<NotificationPreferencesRepository> preferencesRepositoryProvider;

  private final Provider<MannschaftenRepository> mannschaftenRepositoryProvider;

  private final Provider<LoginRepository> loginRepositoryProvider;

  private NotificationSettingsViewModel_Factory(
      Provider<NotificationPreferencesRepository> preferencesRepositoryProvider,
      Provider<MannschaftenRepository> mannschaftenRepositoryProvider,
      Provider<LoginRepository> loginRepositoryProvider) {
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.mannschaftenRepositoryProvider = mannschaftenRepositoryProvider;
    this.loginRepositoryProvider = loginRepositoryProvider;
  }

  @Override
  public NotificationSettingsViewModel get() {
    // Each call triggers three provider lookups, in this order: preferences, then mannschaften,
    // then login. Any failure thrown by a provider propagates out of get() unchanged.
    return newInstance(preferencesRepositoryProvider.get(), mannschaftenRepositoryProvider.get(), loginRepositoryProvider.get());
  }

  public static NotificationSettingsViewModel_Factory create(
      Provider<NotificationPreferencesRepository> preferencesRepositoryProvider,
      Provider<MannschaftenRepository> mannschaftenRepositoryProvider,
      Provider<LoginRepository> loginRepositoryProvider) {
    return new NotificationSettingsViewModel_Factory(preferencesRepositoryProvider, mannschaftenRepositoryProvider, loginRepositoryProvider);
  }

  /**
   * The same path get() uses, exposed statically for callers that build the dependencies
   * themselves. Its parameters mirror the view model constructor one-to-one.
   */
  public static NotificationSettingsViewModel newInstance(
      NotificationPreferencesRepository preferencesRepository,
      MannschaftenRepository mannschaftenRepository, LoginRepository loginRepository) {
    return new NotificationSettingsViewModel(preferencesRepository, mannschaftenRepository, loginRepository);
  }
}
