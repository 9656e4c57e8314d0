package de.valvitor.ui.screens.memberarea;

public final class MembersViewModel_HiltModules {
  private MembersViewModel_HiltModules() {
  }

  /**
   * This holds the key entry for MembersViewModel; provide() always returns true.
   */
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks MembersViewModel as a Hilt ViewModel in the activity component's key set.
     */
    public static boolean provide() {
      return true;
    }
  }
}
