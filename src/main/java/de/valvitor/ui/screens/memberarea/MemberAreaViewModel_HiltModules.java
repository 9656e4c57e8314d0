package de.valvitor.ui.screens.memberarea;

public final class MemberAreaViewModel_HiltModules {
  private MemberAreaViewModel_HiltModules() {
  }

  /**
   * This holds the key entry for MemberAreaViewModel; provide() always returns true.
   */
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks MemberAreaViewModel as a Hilt ViewModel in the activity component's key set.
     */
    public static boolean provide() {
      return true;
    }
  }
}
