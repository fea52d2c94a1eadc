/*
 * Robolectric tests drive the lesson player screen against TestServer. Each test first logs in
 * through LiveKit, opens a lesson with play or live, then waits on the main looper with waitFor or
 * idleUntil before checking views, dialogs, toasts and the server state read back through api,
 * teacher and roomChat. The teacher helper scripts the room (begin, pause, post, question,
 * promote, kick, end), and for question_end it returns the answers the room collected. play sets
 * screen, and recreate replaces it, so dialog lookups go to the current activity. advance moves
 * the main looper's clock, which lets study-time, recording and evaluation timers come due without
 * real waiting.
 */
package com.melsanor.kan_dian

import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.melsanor.helper.LoginUserInfoHelper
import com.melsanor.kan_dian.LiveKit.api
import com.melsanor.kan_dian.LiveKit.next
import com.melsanor.kan_dian.LiveKit.roomChat
import com.melsanor.kan_dian.LiveKit.started
import com.melsanor.kan_dian.LiveKit.teacher
import com.melsanor.kan_dian.LiveKit.texts
import com.melsanor.kan_dian.LiveKit.toast
import com.melsanor.kan_dian.LiveKit.waitFor
import com.melsanor.kan_dian.api.Constant
import com.melsanor.kan_dian.dialog.OneButtonDialog
import com.melsanor.kan_dian.ui.home.activity.GoodsDetailsActivity
import com.melsanor.kan_dian.ui.live.AnswerQustionDialog
import com.melsanor.kan_dian.ui.live.DJDialog
import com.melsanor.kan_dian.ui.live.IjkPlayerView
import com.melsanor.kan_dian.ui.live.SuiTangKaoDialog
import com.melsanor.kan_dian.ui.live.VideoPlayActivity
import com.melsanor.kan_dian.ui.live.VideoPlayListener
import com.melsanor.kan_dian.ui.live.VideoPlayView
import com.melsanor.kan_dian.ui.live.YHQDialog
import com.melsanor.kan_dian.ui.login.LoginActivity
import com.melsanor.melsanor_live_sdk.channel.PlaybackChannel
import com.melsanor.melsanor_live_sdk.utils.SimpleImageLoader
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Page
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PlatformInitParam
import com.melsanor.melsanor_live_sdk.websocket.packet.videoclient.VideoLoginRes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import tv.danmaku.ijk.media.player.IMediaPlayer
import java.net.URL
import java.time.Duration

/** The player screen on the app maker's live SDK: replay, live room, chat, questions, goods, activity card, 随堂考, pseudo live, kick-out, evaluation; the ijkplayer source. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    /**
     * Set by play and replaced after recreate; dialog reads it, so calling dialog before any play
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var screen: VideoPlayActivity

    @Before
    fun login() = LiveKit.login()

    /**
     * JUnit runs this after every test, including failed ones, so LiveKit.closeAll is reached even
     * when an assertion throws.
     */
    @After
    fun close() = LiveKit.closeAll()

    /** Opens a lesson the way the course lists do; type 1 camp, 2 series (XLK). */
    private fun play(courseId: Int, type: Int): VideoPlayView? {
        // Starts the player through the same static entry the course lists use; next then takes
        // the VideoPlayActivity that was started, so screen is only valid from here on.
        VideoPlayActivity.startVideoPlayActivityLocked(courseId.toString(), type.toString())
        screen = next(VideoPlayActivity::class.java)
        // The vpv_play lookup waits until some fragment has inflated its view; before that the
        // lookup could come back null, which is why the return type is nullable.
        waitFor { screen.supportFragmentManager.fragments.any { it.view != null } }
        return screen.findViewById(R.id.vpv_play)
    }

    /** A live lesson of the camp (tomorrow by the schedule) that the teacher has begun. */
    private fun live(room: Int = 105, type: Int = 1): VideoPlayView {
        // The teacher begins before the student joins, so the room is already live; the wait needs
        // the SDK playing and at least three chat lines listed, so chat assertions see the earlier
        // messages.
        teacher(room, "begin")
        return play(room, type)!!.also { v -> waitFor { v.melsanorLiveSdk.isPlaying && chat(v).size >= 3 } }
    }

    /**
     * Chat rows come back as plain strings of the form "name(role): text", for example "陈嘉明(老师):
     * 请打开讲义第3页".
     */
    private fun chat(v: View) = texts(v.findViewById(R.id.rv_chat_list))
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * isShown is false if the view or any ancestor is not visible or not attached, so a hidden
     * parent also counts as hidden.
     */
    private fun shown(v: View, id: Int) = v.findViewById<View>(id).isShown
    /**
     * Returns the first fragment of type D on the current screen, or null when none is added; the
     * reified type lets tests write dialog<YHQDialog>().
     */
    private inline fun <reified D : DialogFragment> dialog() = screen.supportFragmentManager.fragments.filterIsInstance<D>().firstOrNull()
    /**
     * Moves the main looper's clock forward and runs every task that came due, e.g. advance(31)
     * fires posts delayed up to 31 s.
     */
    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The address that the web view under [v] loaded last. */
    private fun page(v: View): String? = (v as? WebView)?.let { shadowOf(it).lastLoadedUrl }
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { page(g.getChildAt(it)) } }

    @Test
    fun replayPlaysTheLessonWithItsCoursewareAndLogsStudyTime() {
        val v = play(101, 1)!!
        assertEquals("Day1 晨读方法与音标", text(v, R.id.fragment_video_float_tv_name))
        // The slide is the first child of the courseware container; playback counts as ready only
        // once that slide has a picture.
        val ppt = v.findViewById<ViewGroup>(R.id.fl_pptcontainer).getChildAt(0) as ImageView
        waitFor { v.melsanorLiveSdk.isPlaying && ppt.drawable != null }

        // 31 s is one past the 30 the check needs; idleUntil then keeps running the looper until
        // the server's lassProgress for course 101 is at least 30.
        advance(31)
        idleUntil { api("training-course/enter", "courseId" to 101)["lassProgress"].asInt >= 30 }
    }

    @Test
    fun coursewarePagesWithoutExtensionShowTheirOwnPictures() {
        // Loads a page built from JSON with only sUrl and sequence set into a fresh ImageView,
        // waits for its drawable and returns its top-left pixel.
        fun shown(url: String) = ImageView(RuntimeEnvironment.getApplication()).let { v ->
            SimpleImageLoader.getInstance().loadImage(Gson().fromJson("{\"sUrl\":\"$url\",\"sequence\":1}", Page::class.java), v, v.context, null, false)
            waitFor { v.drawable != null }
            (v.drawable as BitmapDrawable).bitmap.getPixel(0, 0)
        }
        // A first page without an extension is loaded before the second, so the check below shows
        // that the second gets its own picture: its pixel must equal the one decoded straight from
        // its own address.
        shown(TestServer.server.baseUrl() + "img/first")
        val second = TestServer.server.baseUrl() + "img/second"
        assertEquals(URL(second).openStream().use { BitmapFactory.decodeStream(it) }.getPixel(0, 0), shown(second))
    }

    @Test
    fun replayLoginWithoutNetworkReportsTheError() {
        // Written from the onError callback and read by waitFor's condition.
        var error: String? = null
        val channel = PlaybackChannel(object : PlaybackChannel.PlaybackListener {
            override fun onLoginSuccess(loginResponse: VideoLoginRes?) {}
            override fun isAppActive() = true
            override fun onError(e: com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Error) { error = e.getsError() }
            override fun onRefreshRequired() {}
            override fun onNetworkLost() {}
        }, RuntimeEnvironment.getApplication())
        // The unreachable base URL is set only around the login call and restored at once, so this
        // login fails to connect while later requests go to TestServer again.
        System.setProperty("kandian.baseUrl", "http://127.0.0.1:1/") // nothing listens there
        channel.login(PlatformInitParam("sign", 1, 101, "1001", "--", 1, "", 0), null)
        System.setProperty("kandian.baseUrl", TestServer.server.baseUrl())
        // The test passes once onError has delivered any message; the channel is released
        // afterwards.
        waitFor { error != null }
        channel.release()
    }

    @Test
    fun lessonWithoutReplayShowsThatTheReplayIsBeingMade() {
        // Course 102 has no replay, so the status text says the replay is being made and the SDK
        // never starts playing.
        val v = play(102, 1)!!
        assertEquals("回放生成中~", text(v, R.id.tv_video_status))
        assertFalse(v.melsanorLiveSdk.isPlaying)
    }

    @Test
    fun liveLessonFollowsTheTeacher() {
        val v = live()
        // The assistant's line is already in the chat, and the status overlay stays hidden while
        // the lesson plays.
        assertTrue("助教小林(助教): 本节讲义可在课程资料中下载" in chat(v))
        assertFalse(shown(v, R.id.ll_video_status))

        // A pause from the teacher shows the overlay with the paused text and stops playback;
        // continue hides it and plays again.
        teacher(105, "pause")
        waitFor { shown(v, R.id.ll_video_status) }
        assertEquals("直播已暂停~", text(v, R.id.tv_video_status))
        assertFalse(v.melsanorLiveSdk.isPlaying)

        teacher(105, "continue")
        waitFor { !shown(v, R.id.ll_video_status) && v.melsanorLiveSdk.isPlaying }
    }

    @Test
    fun chatMessageIsSentOrRefused() {
        val v = live()
        val input = v.findViewById<EditText>(R.id.et_msg)
        val net = screen.getSystemService(ConnectivityManager::class.java)
        val online = net.activeNetworkInfo
        // With no active network the send is refused on the spot, so the toast is checked without
        // waiting; the saved network is put back right after.
        shadowOf(net).setActiveNetworkInfo(null)
        input.setText("断网时写的话")
        v.findViewById<View>(R.id.tv_send).performClick()
        assertEquals(screen.getString(R.string.live_no_net), toast())
        shadowOf(net).setActiveNetworkInfo(online)

        // Unlike the offline case, this refusal is waited for rather than checked at once.
        input.setText("加微信领资料")
        v.findViewById<View>(R.id.tv_send).performClick()
        waitFor { toast() == "存在违规词，请重新编辑" }

        input.setText("老师好，我到了")
        v.findViewById<View>(R.id.tv_send).performClick()
        // A sent line appears under the user's name, the input is cleared, and the room's own
        // record holds it.
        waitFor { "林小满: 老师好，我到了" in chat(v) }
        assertEquals("", input.text.toString())
        assertTrue("老师好，我到了" in roomChat(105))
        assertFalse("断网时写的话" in roomChat(105)) // had it gone out, it would be there before them
    }

    @Test
    fun teacherMessagesShowButTheHiddenKeyDoesNot() {
        val v = live()
        // The hidden key goes out before a normal line, so once that line shows, the key has had
        // its chance to appear and its absence means something.
        teacher(105, "post", "text" to Constant.ImMsgNoShowKey)
        teacher(105, "post", "text" to "请打开讲义第3页")
        waitFor { "陈嘉明(老师): 请打开讲义第3页" in chat(v) }
        assertFalse(chat(v).any { Constant.ImMsgNoShowKey in it })
    }

    /** The teacher asks; the student opens the question, taps options [taps] and submits; the answer the room got. */
    private fun answer(qtype: Int, options: Int, vararg taps: Int): String {
        val v = live()
        // The teacher asks a question with qtype and optionCount; the student opens it from the
        // entry bar, which must show one box per option, labelled from A.
        teacher(105, "question", "qtype" to qtype, "optionCount" to options)
        waitFor { shown(v, R.id.mLayoutEnterQuestionAnswer) }
        v.findViewById<View>(R.id.mTvEnterQuestionAnswer).performClick()
        waitFor { dialog<AnswerQustionDialog>()?.view != null }
        val view = dialog<AnswerQustionDialog>()!!.requireView()
        val boxes = view.findViewById<ViewGroup>(R.id.mLayoutAnswerSelected)
        assertEquals(listOf("A", "B", "C", "D").take(options), texts(boxes))
        taps.forEach { boxes.getChildAt(it).performClick() }
        view.findViewById<View>(R.id.mTvSubmit).performClick()
        waitFor { dialog<AnswerQustionDialog>() == null } // closed once the backend has the answer
        // question_end returns answers per question; the last entry is the question just asked,
        // and 1001 is the logged-in user, the same id the kick test uses.
        return teacher(105, "question_end")["answers"].asJsonObject.entrySet().last().value.asJsonObject["1001"].asString
    }

    @Test
    fun multipleChoiceAnswerIsTheChosenLettersInOrder() = assertEquals("A,C", answer(2, 4, 2, 0))

    @Test
    fun singleChoiceAnswerIsTheLastOptionTapped() = assertEquals("C", answer(1, 3, 1, 2))

    /** The teacher promotes [goods] in the live room; the student taps its card, named [name]. */
    private fun tapPromoted(goods: String, name: String) {
        val v = live()
        teacher(105, "promote", "goods" to goods)
        // The card is tapped only once its name is listed, and the first child is the promoted
        // card.
        waitFor { name in texts(v.findViewById(R.id.rv_goods_list)) }
        v.findViewById<RecyclerView>(R.id.rv_goods_list).getChildAt(0).performClick()
        // The promotion is withdrawn after the tap; the callers then check the screen the tap
        // started.
        teacher(105, "promote_off")
    }

    @Test
    fun goodsCardOpensTheGoods() {
        tapPromoted("301", "考研英语全程班")
        // started gives the class name of the activity that was started; GoodsDetailsActivity.SID
        // carries the goods id.
        assertEquals(GoodsDetailsActivity::class.java.name, started())
        assertEquals("301", GoodsDetailsActivity.SID)
    }

    @Test
    fun activityCardOpensTheLessonsActivityPage() {
        // Course 204 opened as a series lesson (Constant.XLK) shows the activity card icon, whose
        // dialog loads activity.html in a web view.
        val v = play(204, Constant.XLK)!!
        waitFor { shown(v, R.id.iv_yhq) }
        v.findViewById<View>(R.id.iv_yhq).performClick()
        waitFor { dialog<YHQDialog>()?.view != null }
        assertEquals(TestServer.server.baseUrl() + "files/activity.html", page(dialog<YHQDialog>()!!.requireView()))
    }

    @Test
    fun inClassExamIconOpensTheExamPage() {
        val v = play(101, 1)!!
        waitFor { shown(v, R.id.mOpenSuiTangKao1) } // in the replay, as the lesson's classexamReplayShow says
        v.findViewById<View>(R.id.mOpenSuiTangKao1).performClick()
        waitFor { dialog<SuiTangKaoDialog>()?.view != null }
        // Only the start of the exam URL is fixed: courseId=101 and paperId=1, then more
        // parameters.
        assertTrue(page(dialog<SuiTangKaoDialog>()!!.requireView())!!.startsWith(TestServer.server.baseUrl() + "files/classexam.html?courseId=101&paperId=1&"))

        RuntimeEnvironment.setQualifiers("+land") // in landscape the exam also has an entry beside the video
        // Called directly to toggle the landscape entry: it is shown after true and hidden after
        // false.
        v.showOrHideSuiTangKaoDialogIcon(true)
        assertTrue(shown(v, R.id.mLayoutEnterSuiTangKao))
        v.showOrHideSuiTangKaoDialogIcon(false)
        assertFalse(shown(v, R.id.mLayoutEnterSuiTangKao))
    }

    @Test
    fun pseudoLiveLessonPlaysItsRecordingAsLiveUntilItEnds() {
        // The teacher begins course 104 first so the player joins it as live.
        teacher(104, "begin")
        val v = play(104, 1)!!
        waitFor { v.melsanorLiveSdk.isPlaying }
        assertEquals(60 * 60000, v.melsanorLiveSdk.duration) // the lesson's recording, not the room's stream
        // Advancing an hour, the recording's full 60 minutes, brings the status to the ended text.
        advance(3600)
        waitFor { text(v, R.id.tv_video_status) == "直播已结束~" }
    }

    @Test
    fun depositCardOpensTheDeposit() {
        tapPromoted("deposit", "预付定金50元，报名全程班可抵200元")
        // PRICE is read and cleared in one step before the assertions, so a failing check cannot
        // leave deposit mode set for other tests.
        val price = GoodsDetailsActivity.PRICE.also { GoodsDetailsActivity.PRICE = "" }

        assertEquals(GoodsDetailsActivity::class.java.name, started())
        assertEquals("50.00", price)
    }

    @Test
    fun depositOfferStaysWhenTheScreenIsMadeAgain() {
        val v = play(101, 1)!!
        // The deposit icon opens DJDialog; after recreate the dialog must come back and still show
        // 50.00.
        v.findViewById<View>(R.id.iv_dingjin).performClick()
        waitFor { dialog<DJDialog>()?.view != null }
        screen = LiveKit.recreate(screen) // e.g. after the system's language changed
        waitFor { dialog<DJDialog>()?.view != null }
        assertEquals("50.00", dialog<DJDialog>()!!.requireView().findViewById<TextView>(R.id.tv_price).text.toString())
    }

    @Test
    fun kickedOutUserIsLoggedOut() {
        live()
        // Kicking user 1001 shows the one-button dialog; confirming it logs the user out and
        // starts LoginActivity.
        teacher(105, "kick", "userId" to 1001)
        waitFor { dialog<OneButtonDialog>()?.view != null }
        val dialog = dialog<OneButtonDialog>()!!.requireView()
        assertEquals("检测到在其他设备登录", dialog.findViewById<TextView>(R.id.tv_content).text)
        dialog.findViewById<View>(R.id.tv_sure).performClick()

        assertFalse(LoginUserInfoHelper.isLogin())
        assertEquals(LoginActivity::class.java.name, started())
    }

    @Test
    fun afterTheLiveEndsTheLessonIsRated() {
        val v = live(204, Constant.XLK)
        teacher(204, "end")
        waitFor { text(v, R.id.tv_video_status) == "直播已结束~" }

        // advance takes seconds and evaluateTime comes from the server, so the rating panel is
        // checked exactly when that delay has run out.
        advance(api("courses/enter", "courseId" to 204)["evaluateTime"].asLong)
        assertTrue(shown(v, R.id.ll_pingjia))
        v.findViewById<View>(R.id.star3).performClick()
        v.findViewById<EditText>(R.id.content).setText("还行")
        // Three stars with a two-character comment are refused at once with the minimum-length
        // toast.
        v.findViewById<View>(R.id.commit).performClick()
        assertEquals("评论内容不能少于5个字符", toast())

        v.findViewById<EditText>(R.id.content).setText("例题再多一些就更好了")
        v.findViewById<View>(R.id.commit).performClick()
        waitFor { toast() == "评论提交成功" }
        assertFalse(shown(v, R.id.ll_pingjia))
        // The accepted rating is read back from the server: 3 stars and the exact comment text.
        val rated = api("courses/enter", "courseId" to 204)["evaluate"].asJsonObject
        assertEquals(3, rated["star"].asInt)
        assertEquals("例题再多一些就更好了", rated["comment"].asString)
    }

    @Test
    fun thirdPartySourcePlaysInIjkPlayerAndLogsStudyTime() {
        val video = TestServer.server.baseUrl() + "files/sample.mp4" // an hour of 640x360
        // The shadow retriever reports 3600000 ms, 640 wide and 360 high for this address, so
        // metadata reads see an hour of 640x360 video.
        mapOf(MediaMetadataRetriever.METADATA_KEY_DURATION to "3600000", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "640",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "360").forEach { (k, x) -> ShadowMediaMetadataRetriever.addMetadata(video, k, x) }
        // Course 103 plays from a third-party source in IjkPlayerView; the screen goes landscape
        // and keeps the display on.
        play(103, 1)
        val player = screen.findViewById<IjkPlayerView>(R.id.mIjkPlayerView)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.requestedOrientation)
        assertTrue(screen.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        var ends = 0
        // Every listener call still goes to screen, except onCompletion, which only counts ends.
        player.videoPlayListener = object : VideoPlayListener by screen {
            override fun onCompletion(iMediaPlayer: IMediaPlayer) { ends++ }
        }
        // single throws unless the player has exactly one SurfaceView child.
        val surface = (0 until player.childCount).map { player.getChildAt(it) }.filterIsInstance<SurfaceView>().single()
        val holder = shadowOf(surface).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceChanged(holder, 0, 1920, 1080) } // the device gives the surface its size
        waitFor { player.isPlaying }
        assertTrue(surface.layoutParams.width <= player.width && surface.layoutParams.height <= player.height) // the whole picture shows

        // Study time is logged as for replays; no completion comes before the end, and exactly one
        // comes after the full hour.
        advance(31)
        idleUntil { api("training-course/enter", "courseId" to 103)["lassProgress"].asInt >= 30 }
        assertEquals(0, ends)
        advance(3600)
        waitFor { ends == 1 }
    }
}
