package de.valvitor.ui.screens.home;

public final class HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal HomeViewModel's fully qualified class name, since it names the map key.
   */
  public static String lazyClassKeyName = "de.valvitor.ui.screens.home.HomeViewModel";
}
