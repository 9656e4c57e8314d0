package de.valvitor.ui.screens.memberarea;

public final class MemberNewsViewModel_HiltModules {
  private MemberNewsViewModel_HiltModules() {
  }

  /**
   * This holds the key entry for MemberNewsViewModel; provide() always returns true.
   */
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks MemberNewsViewModel as a Hilt ViewModel in the activity component's key set.
     */
    public static boolean provide() {
      return true;
    }
  }
}
