/*
 * Declares the app's HTTP API as Retrofit suspend functions, one per endpoint, grouped into auth,
 * users, contacts, chats, stories, media, calls, app version and channels. Retrofit builds the
 * implementation at runtime and resolves each relative path against the base URL it was built
 * with. Path ids and query values come from parameters. Bodies are either typed request classes or
 * loose maps, and the configured converter writes them out. Every method but one returns
 * Response<T>, so a non-2xx status comes back as a value whose body() is null, and the caller must
 * check isSuccessful before reading it.
 */
package com.telrenor.app.core.network

import com.telrenor.app.data.models.ChannelDetailResponse
import com.telrenor.app.data.models.ChannelInviteResponse
import com.telrenor.app.data.models.ChannelInvitesListResponse
import com.telrenor.app.data.models.ChannelMembersResponse
import com.telrenor.app.data.models.ChannelMembershipResponse
import com.telrenor.app.data.models.ChannelPostResponse
import com.telrenor.app.data.models.ChannelPostsResponse
import com.telrenor.app.data.models.ChannelsListResponse
import com.telrenor.app.data.models.CreateChannelRequest
import com.telrenor.app.data.models.EditMessageRequest
import com.telrenor.app.data.models.LookupPhoneResponse
import com.telrenor.app.data.models.SyncPhoneContactsResponse
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every method is suspend, so it runs inside a coroutine, and a transport failure such as a lost
 * connection is still thrown even where the status is wrapped in Response.
 */
interface VyomApiService {

    // ─── Auth ──────────────────────────────────────────────────────
    @POST("auth/send-otp")
    suspend fun sendOtp(@Body body: Map<String, String>): Response<SendOtpResponse>

    /**
     * Takes the same map body and returns the same SendOtpResponse as sendOtp but posts to a
     * different path, so which keys each endpoint expects is not fixed by these signatures.
     */
    @POST("auth/request-otp")
    suspend fun requestOtp(@Body body: Map<String, String>): Response<SendOtpResponse>

    /**
     * The nullable token, user and email in VerifyOtpResponse let this one call answer both
     * outcomes that isNewUser distinguishes.
     */
    @POST("auth/verify-otp")
    suspend fun verifyOtp(@Body body: Map<String, String>): Response<VerifyOtpResponse>

    /**
     * Unlike setPassword, this returns AuthResponse, the same reply type as login, rather than
     * GenericResponse.
     */
    @POST("auth/verify-and-set-password")
    suspend fun verifyAndSetPassword(@Body body: Map<String, String>): Response<AuthResponse>

    /**
     * Credentials travel as a plain String map, and its keys become the body's field names.
     */
    @POST("auth/login")
    suspend fun login(@Body body: Map<String, String>): Response<AuthResponse>

    @POST("auth/set-password")
    suspend fun setPassword(@Body body: Map<String, String>): Response<GenericResponse>

    /**
     * Request and reset are separate posts, and nothing in these signatures links them, so
     * whatever the reset needs from the first step must be put in its own body map.
     */
    @POST("auth/forgot-password/request")
    suspend fun forgotPasswordRequest(@Body body: Map<String, String>): Response<GenericResponse>

    @POST("auth/forgot-password/reset")
    suspend fun forgotPasswordReset(@Body body: Map<String, String>): Response<GenericResponse>

    /**
     * Shares UserResponse with getProfile and updateProfile, so all three hand back a single user
     * object.
     */
    @GET("auth/me")
    suspend fun getMe(): Response<UserResponse>

    @POST("auth/logout")
    suspend fun logout(): Response<GenericResponse>

    // ─── Users / Profile ───────────────────────────────────────────
    @GET("users/profile/{id}")
    suspend fun getProfile(@Path("id") id: String): Response<UserResponse>

    /**
     * A Map<String, String> body means every profile value sent must already be a string, and
     * because String is final, Kotlin adds no wildcard that would need suppressing.
     */
    @PUT("users/profile")
    suspend fun updateProfile(@Body body: Map<String, String>): Response<UserResponse>

    /**
     * The search text becomes the q query parameter, which Retrofit URL-encodes, so spaces and
     * symbols need no escaping by the caller.
     */
    @GET("users/search")
    suspend fun searchUsers(@Query("q") query: String): Response<SearchUsersResponse>

    // ─── Friends ───────────────────────────────────────────────────
    @GET("contacts")
    suspend fun getContacts(): Response<ContactsResponse>

    @DELETE("contacts/{id}")
    suspend fun removeContact(@Path("id") id: String): Response<GenericResponse>

    @GET("contacts/requests")
    suspend fun getFriendRequests(): Response<FriendRequestsResponse>

    /**
     * Shares the contacts/requests path with the GET above. The GET lists requests, and this POST
     * creates one from the body map.
     */
    @POST("contacts/requests")
    suspend fun sendFriendRequest(@Body body: Map<String, String>): Response<GenericResponse>

    /**
     * Carries the decision in the body. The accept, reject and block endpoints below carry the
     * action in the path instead, and all of these routes are declared side by side.
     */
    @POST("contacts/requests/{id}/respond")
    suspend fun respondFriendRequest(
        @Path("id") id: String,
        @Body body: Map<String, String>
    ): Response<GenericResponse>

    @POST("contacts/requests/{id}/accept")
    suspend fun acceptFriendRequest(@Path("id") id: String): Response<GenericResponse>

    @POST("contacts/requests/{id}/reject")
    suspend fun rejectFriendRequest(@Path("id") id: String): Response<GenericResponse>

    /**
     * Cancels with DELETE on the request's own path, where accept and reject use POST on
     * sub-paths.
     */
    @DELETE("contacts/requests/{id}")
    suspend fun cancelFriendRequest(@Path("id") id: String): Response<GenericResponse>

    /**
     * The body defaults to an empty map, so a call with only the id still sends a body, which the
     * converter writes as an empty object.
     */
    @POST("contacts/requests/{id}/block")
    suspend fun blockAndRejectFriendRequest(
        @Path("id") id: String,
        @Body body: Map<String, String> = emptyMap()
    ): Response<GenericResponse>

    /**
     * Keyed by a user id, unlike the request endpoints above, whose {id} segment holds a request
     * id.
     */
    @GET("contacts/status/{userId}")
    suspend fun getRelationshipStatus(@Path("userId") userId: String): Response<RelationshipStatusResponse>

    @POST("contacts/sync-phone")
    suspend fun syncPhoneContacts(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<SyncPhoneContactsResponse>

    /**
     * Unlike syncPhoneContacts, takes a String-only body and has its own LookupPhoneResponse
     * reply.
     */
    @POST("contacts/lookup-phone")
    suspend fun lookupPhone(@Body body: Map<String, String>): Response<LookupPhoneResponse>

    // ─── Chats ─────────────────────────────────────────────────────
    @GET("chats")
    suspend fun getConversations(): Response<ConversationsResponse>

    /**
     * Shares the chats/{id} path with deleteConversation, and the HTTP method alone decides
     * between reading and deleting.
     */
    @GET("chats/{id}")
    suspend fun getConversationDetails(@Path("id") id: String): Response<ConversationDetailsResponse>

    /**
     * Retrofit drops null query values, so getMessages(id) sends only ?limit=50. A later page adds
     * before= with a value the caller supplies.
     */
    @GET("chats/{id}/messages")
    suspend fun getMessages(
        @Path("id") id: String,
        @Query("limit") limit: Int = 50,
        @Query("before") before: String? = null
    ): Response<MessagesResponse>

    /**
     * Returns MessagesResponse like getMessages, so media items arrive in message form. A null
     * type is left out, and limit defaults to 100.
     */
    @GET("chats/{id}/media")
    suspend fun getChatMedia(
        @Path("id") id: String,
        @Query("type") type: String? = null,
        @Query("limit") limit: Int = 100
    ): Response<MessagesResponse>

    /**
     * Searches within one chat: the chat id goes in the path, q is required, and limit defaults to
     * 50.
     */
    @GET("chats/{id}/messages/search")
    suspend fun searchMessages(
        @Path("id") id: String,
        @Query("q") query: String,
        @Query("limit") limit: Int = 50
    ): Response<MessagesResponse>

    /**
     * Takes a typed SendMessageRequest rather than a map, so that class decides the body's field
     * names.
     */
    @POST("chats/messages")
    suspend fun sendMessage(@Body body: SendMessageRequest): Response<SendMessageResponse>

    /**
     * Kotlin picks between the two editMessage overloads by the body argument's type: a Map
     * selects this one and its Response<GenericResponse>, while EditMessageRequest selects the one
     * below.
     */
    @PUT("chats/messages/{id}")
    suspend fun editMessage(
        @Path("id") id: String,
        @Body body: Map<String, String>
    ): Response<GenericResponse>

    /**
     * Same endpoint as above with a typed body. The reply body is returned directly: it carries
     * the edited message, and a non-2xx status throws instead.
     */
    @PUT("chats/messages/{id}")
    suspend fun editMessage(
        @Path("id") id: String,
        @Body body: EditMessageRequest
    ): SendMessageResponse

    /**
     * forEveryone defaults to true, so deleteMessage(id) sends forEveryone=true, and only an
     * explicit false sends forEveryone=false.
     */
    @DELETE("chats/messages/{id}")
    suspend fun deleteMessage(
        @Path("id") id: String,
        @Query("forEveryone") forEveryone: Boolean = true
    ): Response<GenericResponse>

    /**
     * The reaction travels in a body map posted to the message's reaction path.
     */
    @POST("chats/messages/{id}/reaction")
    suspend fun addReaction(
        @Path("id") id: String,
        @Body body: Map<String, String>
    ): Response<GenericResponse>

    /**
     * Sends no body, so the client never states the desired pin state, and the resulting state can
     * only be read from PinMessageResponse.
     */
    @POST("chats/messages/{id}/pin")
    suspend fun togglePinMessage(@Path("id") id: String): Response<PinMessageResponse>

    /**
     * Marks a chat read with details supplied in a String body map.
     */
    @POST("chats/{id}/read")
    suspend fun markRead(
        @Path("id") id: String,
        @Body body: Map<String, String>
    ): Response<GenericResponse>

    /**
     * Like togglePinMessage, sends no body, so the new state must be read from
     * PinConversationResponse, and the same holds for mute below.
     */
    @POST("chats/{id}/pin")
    suspend fun togglePinConversation(@Path("id") id: String): Response<PinConversationResponse>

    @POST("chats/{id}/mute")
    suspend fun toggleMuteConversation(@Path("id") id: String): Response<MuteConversationResponse>

    @DELETE("chats/{id}")
    suspend fun deleteConversation(@Path("id") id: String): Response<GenericResponse>

    /**
     * Shares ConversationDetailsResponse with createGroupChat and addGroupMember, so each returns
     * the conversation itself rather than a GenericResponse.
     */
    @POST("chats/direct")
    suspend fun getOrCreateDirectChat(@Body body: Map<String, String>): Response<ConversationDetailsResponse>

    @POST("chats/group")
    suspend fun createGroupChat(@Body body: CreateGroupChatRequest): Response<ConversationDetailsResponse>

    /**
     * Adding passes the user in the body, while removing below passes it as a second path segment,
     * and both act on the chat named by id.
     */
    @POST("chats/{id}/members")
    suspend fun addGroupMember(
        @Path("id") id: String,
        @Body body: Map<String, String>
    ): Response<ConversationDetailsResponse>

    @DELETE("chats/{id}/members/{userId}")
    suspend fun removeGroupMember(
        @Path("id") id: String,
        @Path("userId") userId: String
    ): Response<GenericResponse>

    /**
     * Sends no body; the chat id in the path is the only input.
     */
    @POST("chats/{id}/leave")
    suspend fun leaveGroup(@Path("id") id: String): Response<GenericResponse>

    // ─── Stories ───────────────────────────────────────────────────
    @GET("stories/feed")
    suspend fun getStoryFeed(): Response<StoryFeedResponse>

    /**
     * A typed request goes out, but only a GenericResponse comes back.
     */
    @POST("stories")
    suspend fun createStory(@Body body: CreateStoryRequest): Response<GenericResponse>

    @DELETE("stories/{id}")
    suspend fun deleteStory(@Path("id") id: String): Response<GenericResponse>

    /**
     * A bodiless POST, so repeated calls for the same story send identical requests.
     */
    @POST("stories/{id}/view")
    suspend fun recordStoryView(@Path("id") id: String): Response<GenericResponse>

    @GET("stories/{id}/viewers")
    suspend fun getStoryViewers(@Path("id") id: String): Response<StoryViewersResponse>

    // ─── Media ─────────────────────────────────────────────────────
    @Multipart
    @POST("media/upload")
    suspend fun uploadMedia(@Part file: MultipartBody.Part): Response<MediaUploadResponse>

    // ─── Calls ─────────────────────────────────────────────────────
    @GET("calls/config")
    suspend fun getCallConfig(): Response<CallConfigResponse>

    /**
     * Takes only a limit, with no cursor or offset, so repeated calls with the same limit request
     * the same entries.
     */
    @GET("calls/history")
    suspend fun getCallHistory(@Query("limit") limit: Int = 50): Response<CallHistoryResponse>

    // ─── App version ───────────────────────────────────────────────
    /**
     * Null values are left out of the query string, so a plain getAppVersion() sends none.
     */
    @GET("admin/version")
    suspend fun getAppVersion(
        @Query("handle") handle: String? = null,
        @Query("version") version: String? = null,
        @Query("platform") platform: String? = null,
        @Query("channel") channel: String? = null
    ): Response<AppVersionResponse>

    // ─── Channels ──────────────────────────────────────────────────
    @GET("channels/search")
    suspend fun searchChannels(
        @Query("q") query: String,
        @Query("limit") limit: Int = 30
    ): Response<ChannelsListResponse>

    /**
     * Takes no parameters, unlike searchChannels, which needs q and defaults limit to 30.
     */
    @GET("channels")
    suspend fun getUserChannels(): Response<ChannelsListResponse>

    @GET("channels/{id}")
    suspend fun getChannel(@Path("id") id: String): Response<ChannelDetailResponse>

    /**
     * Creation takes a typed request, while later changes through updateChannel take a loose map.
     */
    @POST("channels")
    suspend fun createChannel(@Body body: CreateChannelRequest): Response<ChannelDetailResponse>

    @PATCH("channels/{id}")
    suspend fun updateChannel(
        @Path("id") id: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<ChannelDetailResponse>

    @DELETE("channels/{id}")
    suspend fun deleteChannel(@Path("id") id: String): Response<GenericResponse>

    /**
     * Pages like getMessages, with before omitted when null, but the default limit is 40.
     */
    @GET("channels/{id}/posts")
    suspend fun getChannelPosts(
        @Path("id") id: String,
        @Query("limit") limit: Int = 40,
        @Query("before") before: String? = null
    ): Response<ChannelPostsResponse>

    /**
     * Every post endpoint from here on addresses a post under its channel, so it needs both the
     * channel id and the post id.
     */
    @GET("channels/{id}/posts/{postId}")
    suspend fun getChannelPost(
        @Path("id") id: String,
        @Path("postId") postId: String
    ): Response<ChannelPostResponse>

    /**
     * Create and update both take a Map<String, Any> body and return ChannelPostResponse.
     */
    @POST("channels/{id}/posts")
    suspend fun createChannelPost(
        @Path("id") id: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<ChannelPostResponse>

    @PATCH("channels/{id}/posts/{postId}")
    suspend fun updateChannelPost(
        @Path("id") id: String,
        @Path("postId") postId: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<ChannelPostResponse>

    /**
     * Deleting a post returns GenericResponse, unlike the other post endpoints, which return
     * ChannelPostResponse.
     */
    @DELETE("channels/{id}/posts/{postId}")
    suspend fun deleteChannelPost(
        @Path("id") id: String,
        @Path("postId") postId: String
    ): Response<GenericResponse>

    /**
     * Pinning uses POST and unpinning DELETE on the same path, unlike chat messages, so the caller
     * states the wanted state and both return ChannelPostResponse.
     */
    @POST("channels/{id}/posts/{postId}/pin")
    suspend fun pinChannelPost(
        @Path("id") id: String,
        @Path("postId") postId: String
    ): Response<ChannelPostResponse>

    @DELETE("channels/{id}/posts/{postId}/pin")
    suspend fun unpinChannelPost(
        @Path("id") id: String,
        @Path("postId") postId: String
    ): Response<ChannelPostResponse>

    /**
     * Adding sends the reaction in the body. Removal below puts it in the path, where Retrofit
     * percent-encodes it, so a space becomes %20 and an emoji becomes its UTF-8 escapes.
     */
    @POST("channels/{id}/posts/{postId}/reactions")
    suspend fun addChannelPostReaction(
        @Path("id") id: String,
        @Path("postId") postId: String,
        @Body body: Map<String, String>
    ): Response<ChannelPostResponse>

    @DELETE("channels/{id}/posts/{postId}/reactions/{reaction}")
    suspend fun removeChannelPostReaction(
        @Path("id") id: String,
        @Path("postId") postId: String,
        @Path("reaction") reaction: String
    ): Response<ChannelPostResponse>

    /**
     * Membership is read with GET here and changed by POST or DELETE on the subscribe path below,
     * and all three return ChannelMembershipResponse.
     */
    @GET("channels/{id}/membership")
    suspend fun getChannelMembership(
        @Path("id") id: String
    ): Response<ChannelMembershipResponse>

    @POST("channels/{id}/subscribe")
    suspend fun subscribeChannel(@Path("id") id: String): Response<ChannelMembershipResponse>

    @DELETE("channels/{id}/subscribe")
    suspend fun unsubscribeChannel(@Path("id") id: String): Response<ChannelMembershipResponse>

    @POST("channels/{id}/notifications")
    suspend fun setChannelNotifications(
        @Path("id") id: String,
        @Body body: Map<String, Boolean>
    ): Response<GenericResponse>

    /**
     * Offset paging: the defaults fetch the first 50, and the third page of 50 is limit=50,
     * offset=100.
     */
    @GET("channels/{id}/members")
    suspend fun getChannelMembers(
        @Path("id") id: String,
        @Query("limit") limit: Int = 50,
        @Query("offset") offset: Int = 0
    ): Response<ChannelMembersResponse>

    /**
     * Promotion names the user in the body, while demotion below names it as a path segment.
     */
    @POST("channels/{id}/admins")
    suspend fun promoteChannelAdmin(
        @Path("id") id: String,
        @Body body: Map<String, String>
    ): Response<GenericResponse>

    @DELETE("channels/{id}/admins/{userId}")
    suspend fun demoteChannelAdmin(
        @Path("id") id: String,
        @Path("userId") userId: String
    ): Response<GenericResponse>

    /**
     * Invite options go in a mixed-type map, and the reply is a ChannelInviteResponse.
     */
    @POST("channels/{id}/invites")
    suspend fun createChannelInvite(
        @Path("id") id: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<ChannelInviteResponse>

    @GET("channels/{id}/invites")
    suspend fun getChannelInvites(@Path("id") id: String): Response<ChannelInvitesListResponse>

    /**
     * An invite is revoked by its id under the channel, while joining below uses only the invite
     * code.
     */
    @DELETE("channels/{id}/invites/{inviteId}")
    suspend fun revokeChannelInvite(
        @Path("id") id: String,
        @Path("inviteId") inviteId: String
    ): Response<GenericResponse>

    /**
     * Takes the invite code alone, with no channel id, and returns the channel's details.
     */
    @POST("channels/invites/{code}/join")
    suspend fun joinChannelByInvite(@Path("code") code: String): Response<ChannelDetailResponse>

    @POST("channels/{id}/report")
    suspend fun reportChannel(
        @Path("id") id: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<GenericResponse>
}
