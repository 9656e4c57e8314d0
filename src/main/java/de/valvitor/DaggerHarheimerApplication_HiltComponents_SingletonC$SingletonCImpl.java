/*
 * Holds the application-wide object graph: the constructor gives each binding one memoized
 * provider, and a nested switching provider builds the real instance for a numeric id the first
 * time that provider is asked. Setup creates no instances. A first get() runs its case, which
 * calls get() on the providers it needs, so the graph forms on demand in dependency order. Most
 * repositories draw on one ApiService, which sits on one Retrofit and one OkHttpClient. The client
 * depends on an AuthRepositoryImpl that the session refresher and the login and passkey
 * repositories share. Injecting the application forces the client chain to be built.
 */
package de.valvitor;

import com.squareup.moshi.Moshi;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import de.valvitor.data.AccessTokenAuthenticator;
import de.valvitor.data.ApiService;
import de.valvitor.data.AuthInterceptor;
import de.valvitor.data.ConnectivityMonitor;
import de.valvitor.data.NetworkModule_ProvideApiServiceFactory;
import de.valvitor.data.NetworkModule_ProvideHttpCacheFactory;
import de.valvitor.data.NetworkModule_ProvideMoshiFactory;
import de.valvitor.data.NetworkModule_ProvideOkHttpClientFactory;
import de.valvitor.data.NetworkModule_ProvideRetrofitFactory;
import de.valvitor.data.SecureOfflineCache;
import de.valvitor.data.SessionRefresher;
import de.valvitor.repositories.AuthRepositoryImpl;
import de.valvitor.repositories.ContactRepository;
import de.valvitor.repositories.GalleryRepository;
import de.valvitor.repositories.HomeLayoutPreferences;
import de.valvitor.repositories.HomeRepository;
import de.valvitor.repositories.LoginRepository;
import de.valvitor.repositories.MannschaftenRepository;
import de.valvitor.repositories.MembershipRepository;
import de.valvitor.repositories.NotificationPreferencesRepository;
import de.valvitor.repositories.PasskeyRepository;
import de.valvitor.repositories.ProfileRepository;
import de.valvitor.repositories.PublicPagesRepository;
import de.valvitor.repositories.PushTokenRepository;
import de.valvitor.repositories.SpielplanRepository;
import de.valvitor.repositories.TermineRepository;
import de.valvitor.repositories.TrainingRepository;
import de.valvitor.security.DeviceKeyManager;

import java.util.Collections;
import java.util.Set;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

final class SingletonCImpl extends HarheimerApplication_HiltComponents.SingletonC {
  /**
   * Source of the application Context; each case that needs one calls provideContext on it again
   * rather than caching the result in a provider.
   */
  private final ApplicationContextModule applicationContextModule;

  /**
   * Handed to every SwitchingProvider and child builder so they read provider fields from this
   * same instance.
   */
  private final SingletonCImpl singletonCImpl = this;

  /**
   * Provider fields are package-visible because components in this package read them directly, as
   * the view-model component does. Each is null until the constructor's initialize steps assign
   * its DoubleCheck wrapper.
   */
  Provider<DeviceKeyManager> deviceKeyManagerProvider;

  Provider<AuthRepositoryImpl> authRepositoryImplProvider;

  Provider<Moshi> provideMoshiProvider;

  Provider<SessionRefresher> sessionRefresherProvider;

  Provider<AccessTokenAuthenticator> accessTokenAuthenticatorProvider;

  Provider<Cache> provideHttpCacheProvider;

  Provider<OkHttpClient> provideOkHttpClientProvider;

  Provider<Retrofit> provideRetrofitProvider;

  Provider<ApiService> provideApiServiceProvider;

  Provider<SecureOfflineCache> secureOfflineCacheProvider;

  Provider<ConnectivityMonitor> connectivityMonitorProvider;

  Provider<ContactRepository> contactRepositoryProvider;

  Provider<GalleryRepository> galleryRepositoryProvider;

  Provider<LoginRepository> loginRepositoryProvider;

  Provider<HomeRepository> homeRepositoryProvider;

  Provider<HomeLayoutPreferences> homeLayoutPreferencesProvider;

  Provider<PasskeyRepository> passkeyRepositoryProvider;

  Provider<PushTokenRepository> pushTokenRepositoryProvider;

  Provider<MannschaftenRepository> mannschaftenRepositoryProvider;

  Provider<SpielplanRepository> spielplanRepositoryProvider;

  Provider<MembershipRepository> membershipRepositoryProvider;

  Provider<NotificationPreferencesRepository> notificationPreferencesRepositoryProvider;

  Provider<ProfileRepository> profileRepositoryProvider;

  Provider<PublicPagesRepository> publicPagesRepositoryProvider;

  Provider<TermineRepository> termineRepositoryProvider;

  Provider<TrainingRepository> trainingRepositoryProvider;

  /**
   * Both initialize steps finish before the constructor returns, so every provider field is set
   * before outside code can call get(). Assignment order inside them need not follow dependencies,
   * because each case reads other provider fields only when get() runs.
   */
  SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
    this.applicationContextModule = applicationContextModuleParam;
    initialize(applicationContextModuleParam);
    initialize2(applicationContextModuleParam);

  }

  /**
   * Not memoized: each call builds a new AuthInterceptor, though all of them wrap the one cached
   * AuthRepositoryImpl. Its only caller is the OkHttpClient case, which the DoubleCheck wrapper
   * runs once on success, so one interceptor ends up in the client.
   */
  AuthInterceptor authInterceptor() {
    return new AuthInterceptor(authRepositoryImplProvider.get());
  }

  /**
   * Contributes no entries; Collections.emptySet returns an immutable set.
   */
  @Override
  public Set<Boolean> getDisableFragmentGetContextFix() {
    return Collections.<Boolean>emptySet();
  }

  /**
   * Delegates to the private helper. If nothing requested them earlier, its get() on the
   * OkHttpClient provider builds the client together with the authenticator, session refresher,
   * AuthRepositoryImpl, DeviceKeyManager, Moshi and Cache.
   */
  @Override
  public void injectHarheimerApplication(HarheimerApplication harheimerApplication) {
    injectHarheimerApplication2(harheimerApplication);
  }

  /**
   * Each call returns a new builder bound to this instance, so every retained component shares
   * these singleton providers; the service builder below works the same way.
   */
  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedCBuilder(singletonCImpl);
  }

  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    return new ServiceCBuilder(singletonCImpl);
  }

  /**
   * DoubleCheck makes each provider run its case on the first get() and return the cached instance
   * afterwards. Ids are switch labels, not creation order: the DeviceKeyManager provider is set up
   * first with id 2, while the OkHttpClient, set up seventh, has id 0. Each id must match the type
   * parameter given here, because get() casts its result unchecked.
   */
  private void initialize(final ApplicationContextModule applicationContextModuleParam) {
    this.deviceKeyManagerProvider = DoubleCheck.provider(new SwitchingProvider<DeviceKeyManager>(singletonCImpl, 2));
    this.authRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<AuthRepositoryImpl>(singletonCImpl, 1));
    this.provideMoshiProvider = DoubleCheck.provider(new SwitchingProvider<Moshi>(singletonCImpl, 5));
    this.sessionRefresherProvider = DoubleCheck.provider(new SwitchingProvider<SessionRefresher>(singletonCImpl, 4));
    this.accessTokenAuthenticatorProvider = DoubleCheck.provider(new SwitchingProvider<AccessTokenAuthenticator>(singletonCImpl, 3));
    this.provideHttpCacheProvider = DoubleCheck.provider(new SwitchingProvider<Cache>(singletonCImpl, 6));
    this.provideOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 0));
    this.provideRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 8));
    // Example: the first get() here runs case 7, which asks for Retrofit (case 8), which in turn
    // asks for Moshi (case 5) and the OkHttpClient (case 0). Once all of these are cached, a later
    // repository asking for ApiService runs no case at all.
    this.provideApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<ApiService>(singletonCImpl, 7));
    this.secureOfflineCacheProvider = DoubleCheck.provider(new SwitchingProvider<SecureOfflineCache>(singletonCImpl, 9));
    this.connectivityMonitorProvider = DoubleCheck.provider(new SwitchingProvider<ConnectivityMonitor>(singletonCImpl, 10));
    this.contactRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ContactRepository>(singletonCImpl, 11));
    this.galleryRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<GalleryRepository>(singletonCImpl, 12));
    this.loginRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<LoginRepository>(singletonCImpl, 13));
    this.homeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<HomeRepository>(singletonCImpl, 14));
    this.homeLayoutPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<HomeLayoutPreferences>(singletonCImpl, 15));
    this.passkeyRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PasskeyRepository>(singletonCImpl, 16));
    this.pushTokenRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PushTokenRepository>(singletonCImpl, 17));
    this.mannschaftenRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<MannschaftenRepository>(singletonCImpl, 18));
    this.spielplanRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SpielplanRepository>(singletonCImpl, 19));
    this.membershipRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<MembershipRepository>(singletonCImpl, 20));
    this.notificationPreferencesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<NotificationPreferencesRepository>(singletonCImpl, 21));
    this.profileRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ProfileRepository>(singletonCImpl, 22));
    this.publicPagesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PublicPagesRepository>(singletonCImpl, 23));
    this.termineRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<TermineRepository>(singletonCImpl, 24));
  }

  /**
   * Sets the final provider, TrainingRepository with id 25, with the same DoubleCheck wrapping, so
   * that repository is memoized as well.
   */
  private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
    this.trainingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<TrainingRepository>(singletonCImpl, 25));
  }

  /**
   * Uses the memoized provider, so the application receives the same OkHttpClient instance that
   * Retrofit is later built on in case 8.
   */
  private HarheimerApplication injectHarheimerApplication2(HarheimerApplication instance) {
    HarheimerApplication_MembersInjector.injectOkHttpClient(instance, provideOkHttpClientProvider.get());
    return instance;
  }

  /**
   * One class serves every binding: the id chosen in initialize selects which constructor or
   * module method get() calls. It holds the outer instance rather than individual dependencies, so
   * each case fetches its inputs from the outer provider fields at call time.
   */
  @SuppressWarnings("unchecked")
  private static final class SwitchingProvider<T> implements Provider<T> {
    private final SingletonCImpl singletonCImpl;

    /**
     * Valid range is 0 to 25; any other value falls to the default branch.
     */
    private final int id;

    SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
      this.singletonCImpl = singletonCImpl;
      this.id = id;
    }

    /**
     * No caching happens here; it comes from the DoubleCheck wrapper around each instance. The
     * cast to T is unchecked, so an id paired with the wrong type parameter would fail only where
     * the result is used, with a ClassCastException.
     */
    @Override
    public T get() {
      switch (id) {
        case 0: // okhttp3.OkHttpClient 
        // The interceptor comes from authInterceptor() rather than from a provider, so it is
        // created as part of this case; the authenticator and Cache come from their memoized
        // providers.
        return (T) NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.authInterceptor(), singletonCImpl.accessTokenAuthenticatorProvider.get(), singletonCImpl.provideHttpCacheProvider.get());

        case 1: // de.valvitor.repositories.AuthRepositoryImpl 
        return (T) new AuthRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.deviceKeyManagerProvider.get());

        case 2: // de.valvitor.security.DeviceKeyManager 
        return (T) new DeviceKeyManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

        case 3: // de.valvitor.data.AccessTokenAuthenticator 
        return (T) new AccessTokenAuthenticator(singletonCImpl.sessionRefresherProvider.get());

        case 4: // de.valvitor.data.SessionRefresher 
        // Receives the same AuthRepositoryImpl as the interceptor and the login and passkey
        // repositories, because all of them read the one memoized provider. Moshi is likewise
        // shared with Retrofit and the offline cache.
        return (T) new SessionRefresher(singletonCImpl.authRepositoryImplProvider.get(), singletonCImpl.provideMoshiProvider.get());

        case 5: // com.squareup.moshi.Moshi 
        return (T) NetworkModule_ProvideMoshiFactory.provideMoshi();

        case 6: // okhttp3.Cache 
        return (T) NetworkModule_ProvideHttpCacheFactory.provideHttpCache(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

        case 7: // de.valvitor.data.ApiService 
        return (T) NetworkModule_ProvideApiServiceFactory.provideApiService(singletonCImpl.provideRetrofitProvider.get());

        case 8: // retrofit2.Retrofit 
        return (T) NetworkModule_ProvideRetrofitFactory.provideRetrofit(singletonCImpl.provideMoshiProvider.get(), singletonCImpl.provideOkHttpClientProvider.get());

        case 9: // de.valvitor.data.SecureOfflineCache 
        return (T) new SecureOfflineCache(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideMoshiProvider.get());

        case 10: // de.valvitor.data.ConnectivityMonitor 
        return (T) new ConnectivityMonitor(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

        case 11: // de.valvitor.repositories.ContactRepository 
        return (T) new ContactRepository(singletonCImpl.provideApiServiceProvider.get());

        case 12: // de.valvitor.repositories.GalleryRepository 
        return (T) new GalleryRepository(singletonCImpl.provideApiServiceProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

        case 13: // de.valvitor.repositories.LoginRepository 
        // Shares the cached SessionRefresher with the authenticator inside the OkHttpClient, so
        // both work on one refresher instance.
        return (T) new LoginRepository(singletonCImpl.provideApiServiceProvider.get(), singletonCImpl.authRepositoryImplProvider.get(), singletonCImpl.sessionRefresherProvider.get());

        case 14: // de.valvitor.repositories.HomeRepository 
        return (T) new HomeRepository(singletonCImpl.provideApiServiceProvider.get());

        case 15: // de.valvitor.repositories.HomeLayoutPreferences 
        return (T) new HomeLayoutPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideMoshiProvider.get());

        case 16: // de.valvitor.repositories.PasskeyRepository 
        return (T) new PasskeyRepository(singletonCImpl.provideApiServiceProvider.get(), singletonCImpl.authRepositoryImplProvider.get());

        case 17: // de.valvitor.repositories.PushTokenRepository 
        return (T) new PushTokenRepository(singletonCImpl.provideApiServiceProvider.get());

        case 18: // de.valvitor.repositories.MannschaftenRepository 
        return (T) new MannschaftenRepository(singletonCImpl.provideApiServiceProvider.get());

        case 19: // de.valvitor.repositories.SpielplanRepository 
        return (T) new SpielplanRepository(singletonCImpl.provideApiServiceProvider.get());

        case 20: // de.valvitor.repositories.MembershipRepository 
        return (T) new MembershipRepository(singletonCImpl.provideApiServiceProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

        case 21: // de.valvitor.repositories.NotificationPreferencesRepository 
        return (T) new NotificationPreferencesRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideApiServiceProvider.get());

        case 22: // de.valvitor.repositories.ProfileRepository 
        return (T) new ProfileRepository(singletonCImpl.provideApiServiceProvider.get());

        case 23: // de.valvitor.repositories.PublicPagesRepository 
        return (T) new PublicPagesRepository(singletonCImpl.provideApiServiceProvider.get());

        case 24: // de.valvitor.repositories.TermineRepository 
        return (T) new TermineRepository(singletonCImpl.provideApiServiceProvider.get());

        case 25: // de.valvitor.repositories.TrainingRepository 
        return (T) new TrainingRepository(singletonCImpl.provideApiServiceProvider.get());

        // Reached only if a provider was created with an id outside 0 to 25; the AssertionError
        // carries that id.
        default: throw new AssertionError(id);
      }
    }
  }
}
