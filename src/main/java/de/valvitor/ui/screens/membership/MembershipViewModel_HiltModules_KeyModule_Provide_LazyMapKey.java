/*
 * Keeps MembershipViewModel's fully qualified class name as a static string.
 */
package de.valvitor.ui.screens.membership;

public final class MembershipViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "de.valvitor.ui.screens.membership.MembershipViewModel";
}
