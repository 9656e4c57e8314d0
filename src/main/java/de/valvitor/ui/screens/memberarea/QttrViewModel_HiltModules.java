package de.valvitor.ui.screens.memberarea;

/**
 * Holds only the nested module and is never instantiated.
 */
public final class QttrViewModel_HiltModules {
  /**
   * Private, so nothing can create an instance.
   */
  private QttrViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks QttrViewModel as a Hilt ViewModel in the activity component's key set.
     */
    public static boolean provide() {
      // Only the presence of the entry counts, which is why this always returns true.
      return true;
    }
  }
}
