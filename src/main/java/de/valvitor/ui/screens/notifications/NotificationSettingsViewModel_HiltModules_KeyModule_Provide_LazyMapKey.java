/*
 * Holds the class-name key string for the KeyModule map entry, plus a field typed with the view
 * model, which keeps that class referenced.
 */
package de.valvitor.ui.screens.notifications;

public final class NotificationSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "de.valvitor.ui.screens.notifications.NotificationSettingsViewModel";

  static NotificationSettingsViewModel keepFieldType;
}
