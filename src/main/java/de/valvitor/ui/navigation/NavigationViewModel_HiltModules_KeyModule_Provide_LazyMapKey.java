package de.valvitor.ui.navigation;

public final class NavigationViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Same key string as the binds key; both must follow the class name and package.
   */
  public static String lazyClassKeyName = "de.valvitor.ui.navigation.NavigationViewModel";
}
