package de.valvitor.ui.screens.training;

public final class TrainingViewModel_HiltModules {
  private TrainingViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks TrainingViewModel as a Hilt ViewModel in the activity component's key set.
     */
    public static boolean provide() {
      // Only the presence of this entry matters; the value is always true.
      return true;
    }
  }
}
