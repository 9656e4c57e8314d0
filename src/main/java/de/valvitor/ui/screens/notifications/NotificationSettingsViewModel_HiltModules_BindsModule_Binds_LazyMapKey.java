/*
 * Holds the class-name string used as the lazy map key for the BindsModule entry. It also declares
 * a field of the view model's type, which keeps a reference to that class.
 */
package de.valvitor.ui.screens.notifications;

public final class NotificationSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "de.valvitor.ui.screens.notifications.NotificationSettingsViewModel";

  static NotificationSettingsViewModel keepFieldType;
}
