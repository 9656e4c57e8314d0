/*
 * Produces LoginViewModel instances from providers for the login, passkey and push token
 * repositories. get() resolves each provider once per call and forwards the results to
 * newInstance, which invokes the constructor. create() is the only way to obtain the factory,
 * because its constructor is private.
 */
package de.valvitor.ui.screens.login;

import dagger.internal.Factory;
import dagger.internal.Provider;

import de.valvitor.repositories.LoginRepository;
import de.valvitor.repositories.PasskeyRepository;
import de.valvitor.repositories.PushTokenRepository;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<LoginRepository> repositoryProvider;

  private final Provider<PasskeyRepository> passkeyRepositoryProvider;

  private final Provider<PushTokenRepository> pushTokenRepositoryProvider;

  private LoginViewModel_Factory(Provider<LoginRepository> repositoryProvider,
      Provider<PasskeyRepository> passkeyRepositoryProvider,
      Provider<PushTokenRepository> pushTokenRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.passkeyRepositoryProvider = passkeyRepositoryProvider;
    this.pushTokenRepositoryProvider = pushTokenRepositoryProvider;
  }

  @Override
  public LoginViewModel get() {
    // The providers are resolved in the constructor's parameter order: login repository, then
    // passkey, then push token. A fresh lookup happens for every view model requested.
    return newInstance(repositoryProvider.get(), passkeyRepositoryProvider.get(), pushTokenRepositoryProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<LoginRepository> repositoryProvider,
      Provider<PasskeyRepository> passkeyRepositoryProvider,
      Provider<PushTokenRepository> pushTokenRepositoryProvider) {
    return new LoginViewModel_Factory(repositoryProvider, passkeyRepositoryProvider, pushTokenRepositoryProvider);
  }

  /**
   * Usable without providers when the three repositories are already in hand; get() also routes
   * through here.
   */
  public static LoginViewModel newInstance(LoginRepository repository,
      PasskeyRepository passkeyRepository, PushTokenRepository pushTokenRepository) {
    return new LoginViewModel(repository, passkeyRepository, pushTokenRepository);
  }
}
