/*
 * Robolectric tests that drive the request layer against TestServer. Most go through RequestModel
 * and await, which hands a recording Result to a call and idles until one of its three fields is
 * set. One test instead builds its own Retrofit client to read what actually goes out. Tests that
 * point kandian.baseUrl at another port rebuild ServiceGenerator and restore the TestServer URL in
 * finally, because later tests read the same system property. Before each test, TestServer.server
 * is read and the user is logged out, so logIn must run through the real SMS and login calls
 * whenever a test needs a user.
 */
package com.melsanor.kan_dian

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.helper.DevelopHelper
import com.melsanor.comm_core.net.BaseModel
import com.melsanor.comm_core.net.HttpUtils
import com.melsanor.comm_core.net.ServiceGenerator
import com.melsanor.comm_core.statemanager.manager.StateViewHelper
import com.melsanor.comm_core.statemanager.state.IState
import com.melsanor.entity.LoginUserInfo
import com.melsanor.helper.LoginInOutHelper
import com.melsanor.kan_dian.api.ApiFactory
import com.melsanor.kan_dian.api.RequestModel
import com.melsanor.kan_dian.api.RestApi
import com.melsanor.kan_dian.entity.CouponEntity
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Request
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.ServerSocket

/** The request core: MvpBaseModel.deploy's branches, ApiFactory's calls and the common parameters of the logged-in user; the state views. */
@RunWith(RobolectricTestRunner::class)
class CoreNetTest {

    /** Records what deploy hands to the callbacks. */
    class Result<T> : SuccessCallbacks<T>() {
        /**
         * done, which await and logIn idle on, turns true as soon as any one of data, exception or
         * error is non-null.
         */
        var data: T? = null
        var exception: BaseModel<*>? = null
        var error: Throwable? = null
        val done get() = data != null || exception != null || error != null
        override fun onSuccess(data: T) { this.data = data }
        /**
         * The model is recorded and the base handler still runs, so whatever SuccessCallbacks does
         * for a non-zero code also happens here.
         */
        override fun onException(model: BaseModel<*>) { exception = model; super.onException(model) }
        override fun onError(e: Throwable) { error = e; super.onError(e) }
    }

    companion object {
        /** Logs [tel] in as the app does: SMS code, login/login, then LoginInOutHelper.onLoginIn. */
        fun logIn(tel: String): LoginUserInfo {
            val sms = Result<String>()
            // The SMS call of type 2 must finish first, because login reads the code TestServer
            // recorded for this number and that type.
            RequestModel().onLoginSms(tel, 2, PublishSubject.create(), sms)
            idleUntil { sms.done }
            val login = Result<LoginUserInfo>()
            RequestModel().onLogin(tel, TestServer.server.lastSmsCode(tel, 2), mPublishSubject = PublishSubject.create(), successCallbacks = login)
            idleUntil { login.done }
            // Registering the returned user is what makes later requests carry its userId and
            // sessionKey.
            LoginInOutHelper.onLoginIn(login.data!!)
            return login.data!!
        }

        /**
         * Creates the Result, lets call start the request with it, then idles until a callback
         * fires; the Result is returned whichever callback fired, so each test checks the field it
         * expects.
         */
        fun <T> await(call: (Result<T>) -> Unit): Result<T> = Result<T>().also { r -> call(r); idleUntil { r.done } }
    }

    @Before
    fun loggedOut() {
        TestServer.server
        LoginInOutHelper.onLoginOut()
    }

    @Test
    fun codeZeroGoesToOnSuccess() {
        // A code-0 answer reaches onSuccess with the reply's data, here the sent-code message, and
        // leaves exception unset.
        val r = await<String> { RequestModel().onLoginSms("13800138000", 2, PublishSubject.create(), it) }
        assertEquals("验证码已发送", r.data)
        assertNull(r.exception)
    }

    @Test
    fun otherCodeGoesToOnExceptionWithTheMessage() {
        // A malformed number gets code 1; deploy passes the whole BaseModel to onException, so its
        // code and msg are readable and data stays null.
        val r = await<String> { RequestModel().onLoginSms("12345", 2, PublishSubject.create(), it) }
        assertEquals(1, r.exception!!.code)
        assertEquals("请输入正确的手机号", r.exception!!.msg)
        assertNull(r.data)
    }

    @Test
    fun failedRequestGoesToOnError() {
        // Binding port 0 and closing the socket at once yields a local port with nothing
        // listening, so the connection fails and deploy reports an IOException through onError.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("kandian.baseUrl", "http://127.0.0.1:$closedPort/")
        // The reset is needed after each change of the property so the next request builds its
        // client from the new base URL.
        ServiceGenerator.reset()
        try {
            val r = await<String> { RequestModel().onLoginSms("13800138000", 2, PublishSubject.create(), it) }
            assertTrue(r.error is java.io.IOException)
            assertNull(r.exception)
        } finally {
            System.setProperty("kandian.baseUrl", TestServer.server.baseUrl())
            ServiceGenerator.reset()
        }
    }

    @Test
    fun aCallCancelledWhileAwaitedStopsItsCaller() {
        val silent = ServerSocket(0) // takes the request and never answers
        System.setProperty("kandian.baseUrl", "http://127.0.0.1:${silent.localPort}/")
        ServiceGenerator.reset()
        // ApiFactory is released too, so its service is rebuilt for the silent port; finally
        // releases it again for the same reason.
        ApiFactory.getInstance().release()
        try {
            var goesOn = false
            // goesOn becomes true only if getHome returns, so it stays false when cancellation
            // stops the suspended call.
            val job = GlobalScope.launch(Dispatchers.Main) {
                ApiFactory.getInstance().getHome("")
                goesOn = true
            }
            // Idling runs the coroutine until it suspends on the unanswered request, so the cancel
            // arrives while the call is being awaited.
            shadowOf(Looper.getMainLooper()).idle()
            job.cancel()
            // The job must be completed, not merely cancelled, before goesOn is read; otherwise
            // the check could pass before the coroutine had a chance to resume.
            idleUntil { job.isCompleted }
            assertFalse(goesOn)
        } finally {
            silent.close()
            System.setProperty("kandian.baseUrl", TestServer.server.baseUrl())
            ServiceGenerator.reset()
            ApiFactory.getInstance().release()
        }
    }

    @Test
    fun aStateViewLeavesItsContainerSizeAlone() {
        val app = RuntimeEnvironment.getApplication()
        // These 100 by 200 params are what showStater must leave in place on the container.
        val container = FrameLayout(app).apply { layoutParams = ViewGroup.LayoutParams(100, 200) }
        val state = object : IState {
            val shown = View(app)
            override fun getView() = shown
            override fun onStateCreate(context: Context, container: ViewGroup) {}
            override fun onStateResume() {}
            override fun onStatePause() {}
            override fun getState() = "empty"
        }
        assertTrue(StateViewHelper.showStater(app, container, state))
        assertEquals(100, container.layoutParams.width)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, state.shown.layoutParams.height)
    }

    @Test
    fun commonParametersGoAsQueryHeaderAndFormFields() {
        val user = logIn("13800138000")
        val sent = mutableListOf<Request>()
        // The network interceptor sees each request as it goes out, after any interceptors already
        // on HttpUtils' client, so sent holds the final URL, headers and body.
        val client = HttpUtils.getOkHttp().newBuilder()
            .addNetworkInterceptor { chain -> sent += chain.request(); chain.proceed(chain.request()) }.build()
        val api = Retrofit.Builder().baseUrl(DevelopHelper.getBaseUrl()).client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(RestApi::class.java)

        assertEquals(0, api.onCouponList("").blockingFirst().code)
        assertEquals(0, api.onUserModify(user.nickname, "").blockingFirst().code)

        // The GET for coupons is sent first and the POST for the user change second, matching the
        // order of the two blocking calls.
        val (get, post) = sent
        for (r in sent) {
            assertEquals("1001", r.url.queryParameter("userId"))
            assertEquals(user.sessionKey, r.url.queryParameter("sessionKey"))
            assertEquals("2", r.url.queryParameter("platform"))
            assertEquals("2.2.7", r.url.queryParameter("v"))
            assertEquals("1001", r.header("userId"))
            assertEquals(user.sessionKey, r.header("sessionKey"))
        }
        assertNull(get.body)
        // The POST body is written into a buffer and split on & so each form field can be checked
        // as name=value.
        val form = Buffer().also { post.body!!.writeTo(it) }.readUtf8().split("&")
        assertTrue(form.containsAll(listOf("userId=1001", "sessionKey=${user.sessionKey}", "platform=2", "v=2.2.7")))
        assertTrue(form.any { it.startsWith("name=") })
    }

    @Test
    fun requestsFollowTheUserAfterLoginAndLogout() {
        // A fresh RequestModel and Result on each call, so each check reads only the answer to
        // that request.
        val coupons = { await<CouponEntity> { RequestModel().getCouponList("", PublishSubject.create(), it) } }
        logIn("13800138000")
        assertEquals(setOf(1001), coupons().data!!.paginationList.map { it.stuId }.toSet())

        // Logging in as a second number without logging out must switch the parameters to the new
        // user, whose id is 1002.
        logIn("13800138001")
        assertEquals(setOf(1002), coupons().data!!.paginationList.map { it.stuId }.toSet())

        LoginInOutHelper.onLoginOut()
        // With no user, the server answers a non-zero code and its message reaches onException.
        assertEquals("登录已失效，请重新登录", coupons().exception!!.msg)
    }
}
