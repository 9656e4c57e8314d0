/*
 * Keeps NewsletterConfirmViewModel's fully qualified class name as a static string value.
 */
package de.valvitor.ui.screens.newsletter;

public final class NewsletterConfirmViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "de.valvitor.ui.screens.newsletter.NewsletterConfirmViewModel";
}
