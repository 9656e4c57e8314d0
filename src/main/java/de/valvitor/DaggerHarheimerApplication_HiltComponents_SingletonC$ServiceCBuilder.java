/*
 * Builds a service component from the singleton component alone; service() drops the Service
 * instance, so build() needs no setter call first.
 */
package de.valvitor;

import android.app.Service;

final class ServiceCBuilder implements HarheimerApplication_HiltComponents.ServiceC.Builder {
  private final SingletonCImpl singletonCImpl;

  ServiceCBuilder(SingletonCImpl singletonCImpl) {
    this.singletonCImpl = singletonCImpl;
  }

  @Override
  public ServiceCBuilder service(Service service) {
    return this;
  }

  @Override
  public HarheimerApplication_HiltComponents.ServiceC build() {
    return new ServiceCImpl(singletonCImpl);
  }
}
