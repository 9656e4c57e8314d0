package de.valvitor.ui.screens.membership;

public final class MembershipViewModel_HiltModules {
  private MembershipViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks MembershipViewModel as a Hilt ViewModel in the activity component's key set.
     */
    public static boolean provide() {
      return true;
    }
  }
}
