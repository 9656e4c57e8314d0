package de.valvitor.ui.screens.spielplan;

public final class SpielplanViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "de.valvitor.ui.screens.spielplan.SpielplanViewModel";
}
