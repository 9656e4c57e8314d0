/*
 * Holds MembershipViewModel's fully qualified class name as a string key.
 */
package de.valvitor.ui.screens.membership;

public final class MembershipViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "de.valvitor.ui.screens.membership.MembershipViewModel";
}
