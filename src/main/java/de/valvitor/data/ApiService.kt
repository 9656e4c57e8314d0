/*
 * Maps each of the app's HTTP calls onto a server endpoint through Retrofit: each suspend function
 * issues one request and returns Retrofit's Response, so callers can check the status code before
 * reading the body. Request bodies are serialized from request classes, raw bodies or untyped
 * maps. Responses are parsed into models or left as a raw ResponseBody. A few small request and
 * response classes are nested next to the calls that use them. Because every path starts with a
 * slash, Retrofit resolves it against the host root of the base URL and ignores any path segment
 * the base URL carries.
 */
package de.valvitor.data

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {
    @POST("/api/auth/login")
    suspend fun login(@Body request: LoginRequest): Response<LoginResponse>

    @POST("/api/auth/logout")
    suspend fun logout(@Body request: LogoutRequest): Response<Unit>

    /**
     * Refresh returns the same LoginResponse type as password login, so callers can handle both
     * results in one way.
     */
    @POST("/api/auth/refresh")
    suspend fun refresh(@Body request: RefreshRequest): Response<LoginResponse>

    @POST("/api/auth/register")
    suspend fun register(@Body request: RegistrationRequest): Response<AuthMessageResponse>

    @POST("/api/auth/reset-password")
    suspend fun resetPassword(@Body request: ResetPasswordRequest): Response<AuthMessageResponse>

    @GET("/api/auth/status")
    suspend fun authStatus(): Response<AuthStatusResponse>

    /**
     * The options come back as an unparsed ResponseBody, and the matching register call takes a
     * raw RequestBody, so the JSON passes between server and caller without going through the
     * converter.
     */
    @POST("/api/auth/passkeys/registration-options")
    suspend fun passkeyRegistrationOptions(@Body request: PasskeyRegistrationOptionsRequest): Response<ResponseBody>

    @POST("/api/auth/passkeys/register")
    suspend fun registerPasskey(@Body request: RequestBody): Response<AuthMessageResponse>

    @POST("/api/auth/passkeys/authentication-options")
    suspend fun passkeyAuthenticationOptions(@Body request: PasskeyAuthenticationOptionsRequest): Response<ResponseBody>

    /**
     * The signed assertion is sent as a raw RequestBody, but the reply is parsed into the same
     * LoginResponse that password login produces.
     */
    @POST("/api/auth/passkeys/login")
    suspend fun passkeyLogin(@Body request: RequestBody): Response<LoginResponse>

    @GET("/api/auth/passkeys/list")
    suspend fun passkeys(): Response<PasskeysResponse>

    @POST("/api/auth/passkeys/remove")
    suspend fun removePasskey(@Body request: RemovePasskeyRequest): Response<AuthMessageResponse>

    @GET("/api/profile")
    suspend fun profile(): Response<ProfileResponse>

    @PUT("/api/profile")
    suspend fun updateProfile(@Body request: ProfileUpdateRequest): Response<ProfileResponse>

    @GET("/api/profile/notifications")
    suspend fun notificationSettings(): Response<NotificationSettingsResponse>

    @PUT("/api/profile/notifications")
    suspend fun updateNotificationSettings(@Body request: NotificationSettingsDto): Response<NotificationSettingsResponse>

    @POST("/api/profile/push-token")
    suspend fun registerPushToken(@Body request: PushTokenRequest): Response<AuthMessageResponse>

    @POST("/api/contact")
    suspend fun postContact(@Body req: ContactRequest): Response<ContactResponse>

    @GET("/api/hero-images")
    suspend fun heroImages(): Response<HeroImagesResponse>

    @GET("/api/config")
    suspend fun config(): Response<ConfigResponse>

    @GET("/api/news-public")
    suspend fun publicNews(): Response<NewsPublicResponse>

    @GET("/api/mitgliederbereich/qttr")
    suspend fun qttrValues(): Response<QttrValuesResponse>

    @GET("/api/newsletter/list")
    suspend fun newsletters(): Response<NewsletterListResponse>

    @POST("/api/newsletter/subscribe")
    suspend fun subscribeNewsletter(@Body request: NewsletterSubscriptionRequest): Response<AuthMessageResponse>

    @POST("/api/newsletter/unsubscribe-by-email")
    suspend fun unsubscribeNewsletter(@Body request: NewsletterSubscriptionRequest): Response<AuthMessageResponse>

    /**
     * The token travels as a URL query parameter on a GET rather than in a body.
     */
    @GET("/api/newsletter/confirm")
    suspend fun confirmNewsletter(@Query("token") token: String): Response<AuthMessageResponse>

    /**
     * When season is null, Retrofit leaves out the query parameter entirely. The response stays a
     * raw body for the caller to parse.
     */
    @GET("/api/mannschaften")
    suspend fun mannschaften(@Query("season") season: String? = null): Response<ResponseBody>

    @GET("/api/mannschaften/seasons")
    suspend fun mannschaftenSeasons(): Response<MannschaftenSeasonsResponse>

    @GET("/api/spielplan")
    suspend fun spielplan(@Query("season") season: String? = null): Response<SpielplanResponse>

    /**
     * The team is always sent. The season is added only when it is not null.
     */
    @GET("/api/spielplan/table")
    suspend fun spielplanTable(@Query("team") team: String, @Query("season") season: String? = null): Response<TeamTableResponse>

    @GET("/data/spielsysteme.csv")
    suspend fun spielsysteme(): Response<ResponseBody>

    @GET("/api/vereinsmeisterschaften")
    suspend fun vereinsmeisterschaften(): Response<ResponseBody>

    @GET("/api/termine")
    suspend fun termine(): Response<TermineResponse>

    @GET("/api/newsletter/groups/public-list")
    suspend fun publicNewsletterGroups(): Response<NewsletterGroupsResponse>

    /**
     * The body is parsed as a bare JSON list rather than a wrapper object.
     */
    @GET("/api/cms/contact-requests")
    suspend fun contactRequests(): Response<List<ContactRequestDto>>

    /**
     * Retrofit URL-encodes the id before putting it into the path, so ids with special characters
     * stay inside one path segment.
     */
    @POST("/api/cms/contact-requests/{id}/reply")
    suspend fun replyToContactRequest(
        @Path("id") id: String,
        @Body request: ContactReplyRequest
    ): Response<ContactResponse>

    /**
     * The PATCH carries no body; the id in the path is the only input.
     */
    @PATCH("/api/cms/contact-requests/{id}/toggle-status")
    suspend fun toggleContactRequestStatus(
        @Path("id") id: String
    ): Response<ContactResponse>

    @GET("/api/galerie")
    suspend fun publicGalleryImages(): Response<List<PublicGalleryImageDto>>

    @GET
    @Streaming
    suspend fun downloadMembershipPdf(
        @Url downloadUrl: String,
        @Header("X-Membership-Download-Token") downloadToken: String? = null
    ): Response<ResponseBody>

    @POST("/api/membership/generate-pdf")
    suspend fun generateMembershipPdf(@Body request: MembershipRequest): Response<MembershipResponse>

    @GET("/api/members")
    suspend fun members(): Response<MembersResponse>

    /**
     * Each member is a plain string-to-string map, and the reply's summary maps names to counts,
     * defaulting to null.
     */
    data class BulkImportRequest(val members: List<Map<String, String>>)
    data class BulkImportResponse(val success: Boolean = false, val summary: Map<String, Int>? = null)

    @GET("/api/birthdays")
    suspend fun birthdays(): Response<BirthdaysResponse>

    /**
     * Both the body and the reply are untyped maps, so the compiler does not check their keys or
     * value types.
     */
    @POST("/api/members/toggle-mannschaftsspieler")
    suspend fun toggleMannschaftsspieler(@Body body: Map<String, String>): Response<Map<String, Any>>

    @POST("/api/members/bulk")
    suspend fun bulkImportMembers(@Body request: BulkImportRequest): Response<BulkImportResponse>

    // Retrofit's @DELETE does not allow a request body, so the generic form is needed here
    @HTTP(method = "DELETE", path = "/api/members", hasBody = true)
    suspend fun deleteMember(@Body body: Map<String, String>): Response<AuthMessageResponse>

    data class ContactReplyRequest(
        val message: String
    )

    /**
     * Optional fields default to null or false. Whether null values reach the JSON depends on how
     * the converter serializes nulls.
     */
    data class MemberSaveRequest(
        val id: String? = null,
        val firstName: String,
        val lastName: String,
        val geburtsdatum: String,
        val email: String? = null,
        val phone: String? = null,
        val address: String? = null,
        val notes: String? = null,
        val isMannschaftsspieler: Boolean = false,
        val hasHallKey: Boolean = false,
        val showBirthday: Boolean = false
    )

    @POST("/api/members")
    suspend fun saveMember(@Body request: MemberSaveRequest): Response<AuthMessageResponse>

    @GET("/api/cms/users/list")
    suspend fun cmsUsers(): Response<CmsUsersResponse>

    data class UpdateUserActiveRequest(val id: String, val active: Boolean)
    @PUT("/api/cms/users/update-active")
    suspend fun updateUserActive(@Body request: UpdateUserActiveRequest): Response<AuthMessageResponse>

    data class UpdateUserRolesRequest(val id: String, val roles: List<String>)
    @PUT("/api/cms/users/update-roles")
    suspend fun updateUserRoles(@Body request: UpdateUserRolesRequest): Response<AuthMessageResponse>

    /**
     * The id is sent as a query parameter on a POST that has no body.
     */
    @POST("/api/cms/users/resend-invite")
    suspend fun resendInvite(@Query("id") id: String): Response<AuthMessageResponse>

    /**
     * A null email is omitted. failedOnly is always sent and defaults to true, as in
     * failedOnly=true.
     */
    @GET("/api/cms/password-reset-diagnostics")
    suspend fun passwordResetDiagnostics(
        @Query("email") email: String? = null,
        @Query("failedOnly") failedOnly: Boolean = true
    ): Response<PasswordResetDiagnosticsResponse>

    @GET("/api/newsletter/groups/list")
    suspend fun newsletterGroups(): Response<NewsletterGroupsResponse>

    @POST("/api/newsletter/groups/create")
    suspend fun createNewsletterGroup(@Body request: Map<String, @JvmSuppressWildcards Any>): Response<AuthMessageResponse>

    @PUT("/api/newsletter/groups/{id}")
    suspend fun updateNewsletterGroup(@Path("id") id: String, @Body request: Map<String, @JvmSuppressWildcards Any>): Response<AuthMessageResponse>

    @DELETE("/api/newsletter/groups/{id}")
    suspend fun deleteNewsletterGroup(@Path("id") id: String): Response<AuthMessageResponse>

    @POST("/api/newsletter/create")
    suspend fun createNewsletter(@Body request: NewsletterCreateRequest): Response<NewsletterCreateResponse>

    /**
     * The update takes an untyped map but returns the same response type as create.
     */
    @PUT("/api/newsletter/{id}")
    suspend fun updateNewsletter(@Path("id") id: String, @Body request: Map<String, @JvmSuppressWildcards Any>): Response<NewsletterCreateResponse>

    @POST("/api/newsletter/{id}/send")
    suspend fun sendNewsletter(@Path("id") id: String): Response<NewsletterSendResponse>

    @DELETE("/api/newsletter/{id}")
    suspend fun deleteNewsletter(@Path("id") id: String): Response<AuthMessageResponse>

    @POST("/api/cms/save-csv")
    suspend fun saveCsv(@Body request: SaveCsvRequest): Response<SaveCsvResponse>

    /**
     * The POST has no body or parameters; the request alone starts the import.
     */
    @POST("/api/cms/import-spielplan")
    suspend fun importSpielplan(): Response<AuthMessageResponse>

    @GET("/api/news")
    suspend fun memberNews(): Response<NewsResponse>

    @POST("/api/news")
    suspend fun saveNews(@Body request: NewsSaveRequest): Response<AuthMessageResponse>

    /**
     * The news id goes in the query string of the DELETE, not in the path.
     */
    @DELETE("/api/news")
    suspend fun deleteNews(@Query("id") id: String): Response<AuthMessageResponse>

    /**
     * The whole ConfigResponse model is sent back as the update body, and the server's stored
     * version is returned.
     */
    @PUT("/api/config")
    suspend fun updateConfig(@Body request: ConfigResponse): Response<ConfigResponse>

    @GET("/api/termine-manage")
    suspend fun termineManage(): Response<TermineManageResponse>

    /**
     * Both defaults are always sent, so a bare call requests page=1 with perPage=60.
     */
    @GET("/api/galerie/list")
    suspend fun galerieList(@Query("page") page: Int = 1, @Query("perPage") perPage: Int = 60): Response<GalleryListResponse>

    @Multipart
    @POST("/api/galerie/upload")
    suspend fun uploadGalleryImage(
        @Part image: MultipartBody.Part,
        @Part("title") title: RequestBody,
        @Part("description") description: RequestBody,
        @Part("isPublic") isPublic: RequestBody
    ): Response<GalleryUploadResponse>

    @POST("/api/termine-manage")
    suspend fun saveTermin(@Body request: TerminDto): Response<AuthMessageResponse>

    /**
     * The appointment is identified by its field values rather than an id. Defaults are sent as
     * well, so a bare call passes empty uhrzeit and beschreibung and kategorie=Sonstiges.
     */
    @DELETE("/api/termine-manage")
    suspend fun deleteTermin(
        @Query("datum") datum: String,
        @Query("uhrzeit") uhrzeit: String = "",
        @Query("titel") titel: String,
        @Query("beschreibung") beschreibung: String = "",
        @Query("kategorie") kategorie: String = "Sonstiges"
    ): Response<AuthMessageResponse>
}
