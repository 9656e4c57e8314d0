/*
 * Declares one entry point for injecting dependencies into an existing HarheimerMessagingService.
 */
package de.valvitor.notifications;

public interface HarheimerMessagingService_GeneratedInjector {
  void injectHarheimerMessagingService(HarheimerMessagingService harheimerMessagingService);
}
