/*
 * Sets the pushTokenRepository field on an already constructed HarheimerMessagingService, taking a
 * value from the provider on each injectMembers call.
 */
package de.valvitor.notifications;

import dagger.MembersInjector;
import dagger.internal.Provider;

import de.valvitor.repositories.PushTokenRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HarheimerMessagingService_MembersInjector implements MembersInjector<HarheimerMessagingService> {
  // Queried on every injectMembers call, so the provider's own scoping decides whether services
  // share one repository.
  private final Provider<PushTokenRepository> pushTokenRepositoryProvider;

  private HarheimerMessagingService_MembersInjector(
      Provider<PushTokenRepository> pushTokenRepositoryProvider) {
    this.pushTokenRepositoryProvider = pushTokenRepositoryProvider;
  }

  @Override
  public void injectMembers(HarheimerMessagingService instance) {
    injectPushTokenRepository(instance, pushTokenRepositoryProvider.get());
  }

  // Sole way to obtain an instance, since the constructor is private.
  public static MembersInjector<HarheimerMessagingService> create(
      Provider<PushTokenRepository> pushTokenRepositoryProvider) {
    return new HarheimerMessagingService_MembersInjector(pushTokenRepositoryProvider);
  }

  // Static, so a caller that already holds a repository can set the field without a provider.
  public static void injectPushTokenRepository(HarheimerMessagingService instance,
      PushTokenRepository pushTokenRepository) {
    instance.pushTokenRepository = pushTokenRepository;
  }
}
