package de.valvitor.ui.screens.login;

public final class RegisterViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "de.valvitor.ui.screens.login.RegisterViewModel";
}
