package de.valvitor.ui.screens.cms;

public final class CmsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must equal CmsViewModel's fully qualified class name, since it names the map key.
   */
  public static String lazyClassKeyName = "de.valvitor.ui.screens.cms.CmsViewModel";
}
