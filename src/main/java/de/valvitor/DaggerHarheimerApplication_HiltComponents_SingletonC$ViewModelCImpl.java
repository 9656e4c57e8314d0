/*
 * Provides the view-model-level bindings: it keeps a provider for each of 25 view models and
 * exposes them as a map looked up by Class. These providers have no DoubleCheck wrapper, unlike
 * the singleton ones, so every get() builds a new view model. The singleton repositories,
 * ApiService and ConnectivityMonitor passed in still come from the memoized singleton providers.
 * Three repositories are built here instead, by plain methods without caching, so each view model
 * needing one gets its own. Parent references are fixed at construction, and every provider reads
 * them lazily; the assisted map stays empty.
 */
package de.valvitor;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Provider;

import de.valvitor.repositories.CmsRepository;
import de.valvitor.repositories.MemberAreaRepository;
import de.valvitor.repositories.NewsletterRepository;
import de.valvitor.ui.navigation.NavigationViewModel;
import de.valvitor.ui.navigation.NavigationViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.cms.CmsViewModel;
import de.valvitor.ui.screens.cms.CmsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.contact.ContactViewModel;
import de.valvitor.ui.screens.contact.ContactViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.gallery.GalleryViewModel;
import de.valvitor.ui.screens.gallery.GalleryViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.home.HomeViewModel;
import de.valvitor.ui.screens.home.HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.login.LoginViewModel;
import de.valvitor.ui.screens.login.LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.login.PasswordResetViewModel;
import de.valvitor.ui.screens.login.PasswordResetViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.login.RegisterViewModel;
import de.valvitor.ui.screens.login.RegisterViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.mannschaften.MannschaftDetailViewModel;
import de.valvitor.ui.screens.mannschaften.MannschaftDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.mannschaften.MannschaftenViewModel;
import de.valvitor.ui.screens.mannschaften.MannschaftenViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.memberarea.MemberAreaViewModel;
import de.valvitor.ui.screens.memberarea.MemberAreaViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.memberarea.MemberNewsViewModel;
import de.valvitor.ui.screens.memberarea.MemberNewsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.memberarea.MembersViewModel;
import de.valvitor.ui.screens.memberarea.MembersViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.memberarea.QttrViewModel;
import de.valvitor.ui.screens.memberarea.QttrViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.membership.MembershipViewModel;
import de.valvitor.ui.screens.membership.MembershipViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.newsletter.NewsletterConfirmViewModel;
import de.valvitor.ui.screens.newsletter.NewsletterConfirmViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.newsletter.NewsletterViewModel;
import de.valvitor.ui.screens.newsletter.NewsletterViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.notifications.NotificationSettingsViewModel;
import de.valvitor.ui.screens.notifications.NotificationSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.profile.ProfileViewModel;
import de.valvitor.ui.screens.profile.ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.publicpages.PublicConfigViewModel;
import de.valvitor.ui.screens.publicpages.PublicConfigViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.publicpages.SpielsystemeViewModel;
import de.valvitor.ui.screens.publicpages.SpielsystemeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.publicpages.VereinsmeisterschaftenViewModel;
import de.valvitor.ui.screens.publicpages.VereinsmeisterschaftenViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.spielplan.SpielplanViewModel;
import de.valvitor.ui.screens.spielplan.SpielplanViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.termine.TermineViewModel;
import de.valvitor.ui.screens.termine.TermineViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import de.valvitor.ui.screens.training.TrainingViewModel;
import de.valvitor.ui.screens.training.TrainingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;

import java.util.Collections;
import java.util.Map;

final class ViewModelCImpl extends HarheimerApplication_HiltComponents.ViewModelC {
  /**
   * Source of all singleton-scoped inputs; every case and repository method reads its provider
   * fields directly at call time.
   */
  private final SingletonCImpl singletonCImpl;

  private final ActivityRetainedCImpl activityRetainedCImpl;

  /**
   * Given to each SwitchingProvider so its cases can call the repository methods on this same
   * instance.
   */
  private final ViewModelCImpl viewModelCImpl = this;

  /**
   * Each field holds a plain SwitchingProvider once initialize has run and is null before that;
   * the fields are package-visible like the singleton's provider fields.
   */
  Provider<CmsViewModel> cmsViewModelProvider;

  Provider<ContactViewModel> contactViewModelProvider;

  Provider<GalleryViewModel> galleryViewModelProvider;

  Provider<HomeViewModel> homeViewModelProvider;

  Provider<LoginViewModel> loginViewModelProvider;

  Provider<MannschaftDetailViewModel> mannschaftDetailViewModelProvider;

  Provider<MannschaftenViewModel> mannschaftenViewModelProvider;

  Provider<MemberAreaViewModel> memberAreaViewModelProvider;

  Provider<MemberNewsViewModel> memberNewsViewModelProvider;

  Provider<MembersViewModel> membersViewModelProvider;

  Provider<MembershipViewModel> membershipViewModelProvider;

  Provider<NavigationViewModel> navigationViewModelProvider;

  Provider<NewsletterConfirmViewModel> newsletterConfirmViewModelProvider;

  Provider<NewsletterViewModel> newsletterViewModelProvider;

  Provider<NotificationSettingsViewModel> notificationSettingsViewModelProvider;

  Provider<PasswordResetViewModel> passwordResetViewModelProvider;

  Provider<ProfileViewModel> profileViewModelProvider;

  Provider<PublicConfigViewModel> publicConfigViewModelProvider;

  Provider<QttrViewModel> qttrViewModelProvider;

  Provider<RegisterViewModel> registerViewModelProvider;

  Provider<SpielplanViewModel> spielplanViewModelProvider;

  Provider<SpielsystemeViewModel> spielsystemeViewModelProvider;

  Provider<TermineViewModel> termineViewModelProvider;

  Provider<TrainingViewModel> trainingViewModelProvider;

  Provider<VereinsmeisterschaftenViewModel> vereinsmeisterschaftenViewModelProvider;

  /**
   * The parent references are set before initialize, because initialize reads these fields for
   * every provider it creates. The reverse order would give all 25 providers a null singleton
   * parent.
   */
  ViewModelCImpl(SingletonCImpl singletonCImpl,
      ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
      ViewModelLifecycle viewModelLifecycleParam) {
    this.singletonCImpl = singletonCImpl;
    this.activityRetainedCImpl = activityRetainedCImpl;

    initialize(savedStateHandleParam, viewModelLifecycleParam);

  }

  /**
   * Not memoized: each call creates a new CmsRepository from the cached ApiService and
   * SecureOfflineCache, so two CmsViewModel instances hold two repositories over one service and
   * one offline cache.
   */
  CmsRepository cmsRepository() {
    return new CmsRepository(singletonCImpl.provideApiServiceProvider.get(), singletonCImpl.secureOfflineCacheProvider.get());
  }

  /**
   * Called by four cases: member area, member news, members and QttrViewModel. Each call makes a
   * separate repository object, so those view models share only the single ApiService and
   * SecureOfflineCache passed in, not the repository itself.
   */
  MemberAreaRepository memberAreaRepository() {
    return new MemberAreaRepository(singletonCImpl.provideApiServiceProvider.get(), singletonCImpl.secureOfflineCacheProvider.get());
  }

  /**
   * Same pattern with only the ApiService: the newsletter and newsletter-confirm view models each
   * get their own NewsletterRepository.
   */
  NewsletterRepository newsletterRepository() {
    return new NewsletterRepository(singletonCImpl.provideApiServiceProvider.get());
  }

  /**
   * Ids 0 to 24 are assigned here, and each must match the case in get() that builds the
   * provider's type, since get() casts unchecked. No wrapper is applied, so nothing from these
   * providers is cached.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final SavedStateHandle savedStateHandleParam,
      final ViewModelLifecycle viewModelLifecycleParam) {
    this.cmsViewModelProvider = new SwitchingProvider<CmsViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
    this.contactViewModelProvider = new SwitchingProvider<ContactViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
    this.galleryViewModelProvider = new SwitchingProvider<GalleryViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
    this.homeViewModelProvider = new SwitchingProvider<HomeViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
    this.loginViewModelProvider = new SwitchingProvider<LoginViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
    this.mannschaftDetailViewModelProvider = new SwitchingProvider<MannschaftDetailViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
    this.mannschaftenViewModelProvider = new SwitchingProvider<MannschaftenViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
    this.memberAreaViewModelProvider = new SwitchingProvider<MemberAreaViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
    this.memberNewsViewModelProvider = new SwitchingProvider<MemberNewsViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
    this.membersViewModelProvider = new SwitchingProvider<MembersViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
    this.membershipViewModelProvider = new SwitchingProvider<MembershipViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
    this.navigationViewModelProvider = new SwitchingProvider<NavigationViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
    this.newsletterConfirmViewModelProvider = new SwitchingProvider<NewsletterConfirmViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
    this.newsletterViewModelProvider = new SwitchingProvider<NewsletterViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
    this.notificationSettingsViewModelProvider = new SwitchingProvider<NotificationSettingsViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
    this.passwordResetViewModelProvider = new SwitchingProvider<PasswordResetViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
    this.profileViewModelProvider = new SwitchingProvider<ProfileViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
    this.publicConfigViewModelProvider = new SwitchingProvider<PublicConfigViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
    this.qttrViewModelProvider = new SwitchingProvider<QttrViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
    this.registerViewModelProvider = new SwitchingProvider<RegisterViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
    this.spielplanViewModelProvider = new SwitchingProvider<SpielplanViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
    this.spielsystemeViewModelProvider = new SwitchingProvider<SpielsystemeViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
    this.termineViewModelProvider = new SwitchingProvider<TermineViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
    this.trainingViewModelProvider = new SwitchingProvider<TrainingViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
    this.vereinsmeisterschaftenViewModelProvider = new SwitchingProvider<VereinsmeisterschaftenViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
  }

  /**
   * Rebuilt on each call, but the values are the same provider objects held in the fields, so maps
   * from one instance differ only as objects. Lookups by Class are answered through the class's
   * name, matching the lazyClassKeyName strings used as keys.
   */
  @Override
  public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
    return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(hiltViewModelMapMapOfClassOfAndProviderOfViewModelBuilder());
  }

  /**
   * No assisted entries: Collections.emptyMap returns an immutable empty map.
   */
  @Override
  public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
    return Collections.<Class<?>, Object>emptyMap();
  }

  /**
   * The raw Provider cast drops the type argument so that each provider of a concrete view model
   * fits the javax.inject.Provider<ViewModel> value type, which the generic types alone would
   * reject. The size hint 25 equals the number of entries. A new view model needs a field, an id
   * in initialize, a case in get() and an entry here; without the entry, a lookup for its class
   * finds nothing.
   */
  @SuppressWarnings("unchecked")
  Map<String, javax.inject.Provider<ViewModel>> hiltViewModelMapMapOfClassOfAndProviderOfViewModelBuilder(
      ) {
    return MapBuilder.<String, javax.inject.Provider<ViewModel>>newMapBuilder(25).put(CmsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) cmsViewModelProvider)).put(ContactViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) contactViewModelProvider)).put(GalleryViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) galleryViewModelProvider)).put(HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) homeViewModelProvider)).put(LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) loginViewModelProvider)).put(MannschaftDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) mannschaftDetailViewModelProvider)).put(MannschaftenViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) mannschaftenViewModelProvider)).put(MemberAreaViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) memberAreaViewModelProvider)).put(MemberNewsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) memberNewsViewModelProvider)).put(MembersViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) membersViewModelProvider)).put(MembershipViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) membershipViewModelProvider)).put(NavigationViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) navigationViewModelProvider)).put(NewsletterConfirmViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) newsletterConfirmViewModelProvider)).put(NewsletterViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) newsletterViewModelProvider)).put(NotificationSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) notificationSettingsViewModelProvider)).put(PasswordResetViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) passwordResetViewModelProvider)).put(ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) profileViewModelProvider)).put(PublicConfigViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) publicConfigViewModelProvider)).put(QttrViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) qttrViewModelProvider)).put(RegisterViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) registerViewModelProvider)).put(SpielplanViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) spielplanViewModelProvider)).put(SpielsystemeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) spielsystemeViewModelProvider)).put(TermineViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) termineViewModelProvider)).put(TrainingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) trainingViewModelProvider)).put(VereinsmeisterschaftenViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) vereinsmeisterschaftenViewModelProvider)).build();
  }

  /**
   * One class serves all 25 view models, with the id selecting the constructor. Dependencies are
   * read from the component references when get() runs, so providers can be created in initialize
   * before any of their inputs exist.
   */
  @SuppressWarnings("unchecked")
  private static final class SwitchingProvider<T> implements Provider<T> {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl;

    /**
     * Valid range is 0 to 24; any other value reaches the default branch.
     */
    private final int id;

    SwitchingProvider(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.viewModelCImpl = viewModelCImpl;
      this.id = id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
      switch (id) {
        case 0: // de.valvitor.ui.screens.cms.CmsViewModel 
        // A fresh CmsRepository from the method above is paired with the shared
        // ConnectivityMonitor; the member-area cases follow the same shape.
        return (T) new CmsViewModel(viewModelCImpl.cmsRepository(), singletonCImpl.connectivityMonitorProvider.get());

        case 1: // de.valvitor.ui.screens.contact.ContactViewModel 
        return (T) new ContactViewModel(singletonCImpl.contactRepositoryProvider.get());

        case 2: // de.valvitor.ui.screens.gallery.GalleryViewModel 
        // Both inputs are singletons, so this view model shares its GalleryRepository with the
        // navigation view model (id 11) and its LoginRepository with several other cases.
        return (T) new GalleryViewModel(singletonCImpl.galleryRepositoryProvider.get(), singletonCImpl.loginRepositoryProvider.get());

        case 3: // de.valvitor.ui.screens.home.HomeViewModel 
        return (T) new HomeViewModel(singletonCImpl.homeRepositoryProvider.get(), singletonCImpl.homeLayoutPreferencesProvider.get());

        case 4: // de.valvitor.ui.screens.login.LoginViewModel 
        // All three repositories are memoized singletons. For example, the navigation view model
        // gets the same PushTokenRepository, and the profile view model gets the same
        // PasskeyRepository.
        return (T) new LoginViewModel(singletonCImpl.loginRepositoryProvider.get(), singletonCImpl.passkeyRepositoryProvider.get(), singletonCImpl.pushTokenRepositoryProvider.get());

        case 5: // de.valvitor.ui.screens.mannschaften.MannschaftDetailViewModel 
        // The SpielplanRepository here is the same instance SpielplanViewModel (id 20) receives,
        // and the MannschaftenRepository is shared with cases 6, 11 and 14.
        return (T) new MannschaftDetailViewModel(singletonCImpl.mannschaftenRepositoryProvider.get(), singletonCImpl.spielplanRepositoryProvider.get());

        case 6: // de.valvitor.ui.screens.mannschaften.MannschaftenViewModel 
        // Takes only the shared MannschaftenRepository; the detail view model (id 5) reads the
        // same instance.
        return (T) new MannschaftenViewModel(singletonCImpl.mannschaftenRepositoryProvider.get());

        case 7: // de.valvitor.ui.screens.memberarea.MemberAreaViewModel 
        return (T) new MemberAreaViewModel(viewModelCImpl.memberAreaRepository(), singletonCImpl.connectivityMonitorProvider.get());

        case 8: // de.valvitor.ui.screens.memberarea.MemberNewsViewModel 
        return (T) new MemberNewsViewModel(viewModelCImpl.memberAreaRepository(), singletonCImpl.connectivityMonitorProvider.get());

        case 9: // de.valvitor.ui.screens.memberarea.MembersViewModel 
        return (T) new MembersViewModel(viewModelCImpl.memberAreaRepository(), singletonCImpl.connectivityMonitorProvider.get());

        case 10: // de.valvitor.ui.screens.membership.MembershipViewModel 
        // MembershipRepository is a singleton that the singleton component built with both the
        // ApiService and the application Context.
        return (T) new MembershipViewModel(singletonCImpl.membershipRepositoryProvider.get());

        case 11: // de.valvitor.ui.navigation.NavigationViewModel 
        // Has the most inputs, six, all singletons, including the AuthRepositoryImpl that the HTTP
        // client's interceptor also holds. If this is the first request, its ApiService-backed
        // repositories trigger construction of Retrofit, the OkHttpClient and the rest of the
        // network chain.
        return (T) new NavigationViewModel(singletonCImpl.mannschaftenRepositoryProvider.get(), singletonCImpl.galleryRepositoryProvider.get(), singletonCImpl.loginRepositoryProvider.get(), singletonCImpl.authRepositoryImplProvider.get(), singletonCImpl.connectivityMonitorProvider.get(), singletonCImpl.pushTokenRepositoryProvider.get());

        case 12: // de.valvitor.ui.screens.newsletter.NewsletterConfirmViewModel 
        return (T) new NewsletterConfirmViewModel(viewModelCImpl.newsletterRepository());

        case 13: // de.valvitor.ui.screens.newsletter.NewsletterViewModel 
        // Gets a different NewsletterRepository from the one a NewsletterConfirmViewModel
        // receives, since newsletterRepository() builds a new one per call.
        return (T) new NewsletterViewModel(viewModelCImpl.newsletterRepository());

        case 14: // de.valvitor.ui.screens.notifications.NotificationSettingsViewModel 
        // Combines NotificationPreferencesRepository with the MannschaftenRepository and
        // LoginRepository, all three from memoized singleton providers.
        return (T) new NotificationSettingsViewModel(singletonCImpl.notificationPreferencesRepositoryProvider.get(), singletonCImpl.mannschaftenRepositoryProvider.get(), singletonCImpl.loginRepositoryProvider.get());

        case 15: // de.valvitor.ui.screens.login.PasswordResetViewModel 
        // Password reset and registration (id 19) both take only the shared LoginRepository, the
        // same instance that received the session refresher also used by the HTTP authenticator.
        return (T) new PasswordResetViewModel(singletonCImpl.loginRepositoryProvider.get());

        case 16: // de.valvitor.ui.screens.profile.ProfileViewModel 
        // Shares the cached PasskeyRepository with LoginViewModel; no other case here uses the
        // ProfileRepository.
        return (T) new ProfileViewModel(singletonCImpl.profileRepositoryProvider.get(), singletonCImpl.passkeyRepositoryProvider.get());

        case 17: // de.valvitor.ui.screens.publicpages.PublicConfigViewModel 
        return (T) new PublicConfigViewModel(singletonCImpl.publicPagesRepositoryProvider.get());

        case 18: // de.valvitor.ui.screens.memberarea.QttrViewModel 
        // The only member-area case that also takes the LoginRepository; its MemberAreaRepository
        // is still a fresh one from memberAreaRepository().
        return (T) new QttrViewModel(viewModelCImpl.memberAreaRepository(), singletonCImpl.loginRepositoryProvider.get(), singletonCImpl.connectivityMonitorProvider.get());

        case 19: // de.valvitor.ui.screens.login.RegisterViewModel 
        return (T) new RegisterViewModel(singletonCImpl.loginRepositoryProvider.get());

        case 20: // de.valvitor.ui.screens.spielplan.SpielplanViewModel 
        return (T) new SpielplanViewModel(singletonCImpl.spielplanRepositoryProvider.get());

        case 21: // de.valvitor.ui.screens.publicpages.SpielsystemeViewModel 
        return (T) new SpielsystemeViewModel(singletonCImpl.publicPagesRepositoryProvider.get());

        case 22: // de.valvitor.ui.screens.termine.TermineViewModel 
        // TermineRepository and, in the next case, TrainingRepository are each used by one view
        // model only, but both are still memoized singletons shared across calls.
        return (T) new TermineViewModel(singletonCImpl.termineRepositoryProvider.get());

        case 23: // de.valvitor.ui.screens.training.TrainingViewModel 
        return (T) new TrainingViewModel(singletonCImpl.trainingRepositoryProvider.get());

        case 24: // de.valvitor.ui.screens.publicpages.VereinsmeisterschaftenViewModel 
        // Third view model over the same PublicPagesRepository instance, after the public-config
        // (id 17) and Spielsysteme (id 21) cases.
        return (T) new VereinsmeisterschaftenViewModel(singletonCImpl.publicPagesRepositoryProvider.get());

        // Reached only for an id outside 0 to 24; the AssertionError carries that id.
        default: throw new AssertionError(id);
      }
    }
  }
}
