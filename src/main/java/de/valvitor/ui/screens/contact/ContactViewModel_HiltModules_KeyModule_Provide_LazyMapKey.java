/*
 * Holds the fully qualified ContactViewModel class name in a static string field.
 */
package de.valvitor.ui.screens.contact;

public final class ContactViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "de.valvitor.ui.screens.contact.ContactViewModel";
}
