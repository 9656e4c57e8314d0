/*
 * Supplies MannschaftDetailViewModel objects by combining a team repository provider and a
 * schedule repository provider. get() asks both providers for a value on each call and passes the
 * two results to newInstance, which calls the constructor. The factory stores nothing beyond the
 * two providers given to create().
 */
package de.valvitor.ui.screens.mannschaften;

import dagger.internal.Factory;
import dagger.internal.Provider;

import de.valvitor.repositories.MannschaftenRepository;
import de.valvitor.repositories.SpielplanRepository;

public final class MannschaftDetailViewModel_Factory implements Factory<MannschaftDetailViewModel> {
  private final Provider<MannschaftenRepository> mannschaftenRepositoryProvider;

  private final Provider<SpielplanRepository> spielplanRepositoryProvider;

  private MannschaftDetailViewModel_Factory(
      Provider<MannschaftenRepository> mannschaftenRepositoryProvider,
      Provider<SpielplanRepository> spielplanRepositoryProvider) {
    this.mannschaftenRepositoryProvider = mannschaftenRepositoryProvider;
    this.spielplanRepositoryProvider = spielplanRepositoryProvider;
  }

  @Override
  public MannschaftDetailViewModel get() {
    // The mannschaften provider is queried before the spielplan provider. Both are queried again
    // on every call, so sharing between view models is decided by the providers' own bindings.
    return newInstance(mannschaftenRepositoryProvider.get(), spielplanRepositoryProvider.get());
  }

  public static MannschaftDetailViewModel_Factory create(
      Provider<MannschaftenRepository> mannschaftenRepositoryProvider,
      Provider<SpielplanRepository> spielplanRepositoryProvider) {
    return new MannschaftDetailViewModel_Factory(mannschaftenRepositoryProvider, spielplanRepositoryProvider);
  }

  public static MannschaftDetailViewModel newInstance(MannschaftenRepository mannschaftenRepository,
      SpielplanRepository spielplanRepository) {
    return new MannschaftDetailViewModel(mannschaftenRepository, spielplanRepository);
  }
}
