package de.valvitor;

import de.valvitor.notifications.HarheimerMessagingService;
import de.valvitor.notifications.HarheimerMessagingService_MembersInjector;

/**
 * Service component, built once per service instance by ServiceComponentManager.
 */
final class ServiceCImpl extends HarheimerApplication_HiltComponents.ServiceC {
  private final SingletonCImpl singletonCImpl;

  ServiceCImpl(SingletonCImpl singletonCImpl) {
    this.singletonCImpl = singletonCImpl;
  }

  /**
   * The only member is the push token repository, the same singleton the login screen uses.
   */
  @Override
  public void injectHarheimerMessagingService(
      HarheimerMessagingService harheimerMessagingService) {
    // The provider is read at injection time, so each new service instance is injected when it is
    // created.
    HarheimerMessagingService_MembersInjector.injectPushTokenRepository(harheimerMessagingService, singletonCImpl.pushTokenRepositoryProvider.get());
  }
}
