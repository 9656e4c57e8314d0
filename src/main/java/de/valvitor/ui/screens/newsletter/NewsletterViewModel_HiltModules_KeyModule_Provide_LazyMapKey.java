/*
 * Keeps NewsletterViewModel's fully qualified class name as a static string.
 */
package de.valvitor.ui.screens.newsletter;

public final class NewsletterViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "de.valvitor.ui.screens.newsletter.NewsletterViewModel";
}
