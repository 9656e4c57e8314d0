package de.valvitor.ui.screens.mannschaften;

public final class MannschaftDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "de.valvitor.ui.screens.mannschaften.MannschaftDetailViewModel";
}
