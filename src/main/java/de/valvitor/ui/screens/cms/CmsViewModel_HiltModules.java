package de.valvitor.ui.screens.cms;

/**
 * Holds only the nested module; the private constructor keeps it from being instantiated.
 */
public final class CmsViewModel_HiltModules {
  private CmsViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks CmsViewModel as a Hilt ViewModel in the activity component's key set.
     */
    public static boolean provide() {
      return true;
    }
  }
}
