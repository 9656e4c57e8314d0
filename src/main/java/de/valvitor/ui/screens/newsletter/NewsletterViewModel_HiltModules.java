package de.valvitor.ui.screens.newsletter;

/**
 * Holds only the nested module and is never instantiated.
 */
public final class NewsletterViewModel_HiltModules {
  /**
   * Private, so nothing can create an instance.
   */
  private NewsletterViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks NewsletterViewModel as a Hilt ViewModel in the activity component's key set.
     */
    public static boolean provide() {
      // Only the presence of the entry counts, which is why this always returns true.
      return true;
    }
  }
}
