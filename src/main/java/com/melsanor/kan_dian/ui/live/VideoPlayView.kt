/*
 * Hosts a live or recorded lesson inside a LinearLayout. It inflates the player, chat, product and
 * rating panels and hands its PPT and video containers to the MelsanorLiveSdk singleton in
 * startPlay. startPlay registers IM, player, live, sequence and promote listeners. These fill
 * chatAdapter and goodsAdapter and move the view between status overlays through playStatus,
 * pauseStatus and makeVideoOverStatus, which write the shared field live. changeScreen,
 * showNetSpeed and the entry buttons read that field back. setOnVideoChange must run before any
 * tap or callback that touches the lateinit onChange. The rating flow is separate: setData seeds
 * stars, labels and a countdown, and onClick takes star choices and posts the rating through
 * ApiFactory.
 */
package com.melsanor.kan_dian.ui.live

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.TrafficStats
import android.os.CountDownTimer
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melsanor.comm_core.helper.dp2px
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.comm_core.utils.GlideUtils
import com.melsanor.helper.LoginInOutHelper
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.ApiFactory
import com.melsanor.kan_dian.api.Constant
import com.melsanor.kan_dian.dialog.OneButtonDialog
import com.melsanor.kan_dian.ui.download.iml.VideoDownLoadUtils
import com.melsanor.kan_dian.ui.home.activity.GoodsDetailsActivity
import com.melsanor.kan_dian.ui.home.bean.CourseEnterBean
import com.melsanor.kan_dian.ui.login.LoginActivity
import com.melsanor.melsanor_live_sdk.MelsanorLiveSdk
import com.melsanor.melsanor_live_sdk.listener.ImListener
import com.melsanor.melsanor_live_sdk.listener.OnLiveListener
import com.melsanor.melsanor_live_sdk.listener.PromotesListener
import com.melsanor.melsanor_live_sdk.listener.SequenceListener
import com.melsanor.melsanor_live_sdk.offline.OfflineManager
import com.melsanor.melsanor_live_sdk.websocket.WebSocketClient
import com.melsanor.melsanor_live_sdk.websocket.packet.im.ImLiveAnnouncement
import com.melsanor.melsanor_live_sdk.websocket.packet.im.ImLiveForbidStatus
import com.melsanor.melsanor_live_sdk.websocket.packet.im.ImLiveLoginRes
import com.melsanor.melsanor_live_sdk.websocket.packet.im.ImLiveReceiveMsgNotify
import com.melsanor.melsanor_live_sdk.websocket.packet.im.ImLiveSendMsgRes
import com.melsanor.melsanor_live_sdk.websocket.packet.im.PullVideoMsgRecord
import com.melsanor.melsanor_live_sdk.websocket.packet.im.base.ImLiveUserInOutNotify
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.BeginLive
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.ContinueLive
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.EndLive
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PauseLive
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PlatformInitParam
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Promote
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.SuiTangKaoNotify
import com.melsanor.melsanor_live_sdk.widget.SLVideoControlView
import com.melsanor.melsanor_live_sdk.widget.answerQuestion.QuestionWidgetInterface

import kotlinx.android.synthetic.main.view_video_play.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.lucode.hackware.magicindicator.buildins.UIUtil

import kotlin.math.abs

class VideoPlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    lateinit var controlView: SLVideoControlView

    /**
     * Fetched once at construction; every SDK call in this view, including initSDK, listener
     * registration and sendMsg, goes through this instance.
     */
    var melsanorLiveSdk: MelsanorLiveSdk = MelsanorLiveSdk.getInstance()

    /**
     * 活动id
     */
    private var activityId = 0

    /**
     * 定金id
     */
    private var depositId = 0

    /**
     * Needed to show SuiTangKaoDialog; while it is null, the entry buttons still build the dialog
     * but never show it.
     */
    fun setActivityContext(activityContext: AppCompatActivity) {
        this.activityContext = activityContext
    }

    private var activityContext: AppCompatActivity? = null
    /**
     * 获取人数视图
     */
    fun getLookNumView():TextView{
       // Looks the view up by id on each call rather than caching it.
       return findViewById(R.id.tv_live_look)
    }
    /**
     * Starts as a no-op, so onEndLive can invoke it safely before setLiveEnd is called.
     */
    var liveEndListener: () -> Unit = {}

    fun setLiveEnd(endLive: () -> Unit) {
        liveEndListener = endLive
    }

    /**
     * 随堂考地址
     */
    private var suiTangKaoUrl: String? = null

    /**
     * 随堂考弹框
     */
    private var stkDialog: SuiTangKaoDialog? = null

    /**
     * Whitespace is trimmed as every char <= ' ', so an input of "  \n" counts as empty and only
     * shows a toast. The input box is not cleared here; onSendMsgSuccess clears it once the SDK
     * confirms the send.
     */
    private val onClickSend = OnClickListener {
        //空消息不发送
        if (TextUtils.isEmpty(et_msg.text.toString().trim { it <= ' ' })) {
            ToastUtils.showShort("发送内容不能为空")
            return@OnClickListener
        }
        if (!CommonUtils.hasNetWorkConection()) {
            ToastUtils.showShort(R.string.live_no_net)
            return@OnClickListener
        }
        melsanorLiveSdk.sendMsg(et_msg.text.toString().trim { it <= ' ' })
    }

    internal lateinit var videoControlView: VideoControlView
    internal lateinit var chatAdapter: ChatAdapter
    private lateinit var goodsAdapter: GoodsAdapter
    /**
     * Inflation must come first, because every synthetic accessor below (tv_send, rv_chat_list,
     * ...) looks up a child of the inflated layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_video_play, this)
        tv_send.setOnClickListener(onClickSend)
        videoControlView = VideoControlView(context)
        videoControlView.setDanmakuVisibility(false)
        videoControlView.setVideoChangeVisibility(false)
        rv_chat_list.layoutManager = LinearLayoutManager(context)
        rv_goods_list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        chatAdapter = ChatAdapter()
        goodsAdapter = GoodsAdapter()
        rv_chat_list.adapter = chatAdapter
        rv_goods_list.adapter = goodsAdapter
        // Starts the chat list empty; messages arrive later through the IM, history and sequence
        // callbacks set up in startPlay.
        chatAdapter.setNewData(null)
        // Casts the construction context to Activity, so this view must be built with an Activity
        // context or the tap throws ClassCastException.
        tv_back.setOnClickListener {
            (context as Activity).finish()
        }
        // Index 0 and 1 tell onChange which floating icon was tapped; onChange is lateinit and
        // must already be set.
        iv_dingjin.setOnClickListener {
            onChange.onDragViewClick(0);
        }
        iv_yhq.setOnClickListener {
            onChange.onDragViewClick(1);
        }
        mOpenSuiTangKao.setOnClickListener {
            if (!CommonUtils.hasNetWorkConection()) {
                ToastUtils.showShort(R.string.str_no_net_prompts)
                return@setOnClickListener
            }
            if (null == stkDialog) {
                // The dialog is built once with the URL current at the first tap and reused after
                // that, so later setSuiTangKaoUrl calls do not reach it. Tapping before any URL
                // is set throws.
                stkDialog = SuiTangKaoDialog.newInstance(suiTangKaoUrl ?: throw UninitializedPropertyAccessException("suiTangKaoUrl"))
            }
            activityContext?.supportFragmentManager?.let { fragmentManager ->
                stkDialog?.show(fragmentManager, "")
            }
        }
        // Shares stkDialog with mOpenSuiTangKao, so whichever entry is tapped first decides the
        // URL both of them show.
        mOpenSuiTangKao1.setOnClickListener {
            if (!CommonUtils.hasNetWorkConection()) {
                ToastUtils.showShort(R.string.str_no_net_prompts)
                return@setOnClickListener
            }
            if (null == stkDialog) {
                stkDialog = SuiTangKaoDialog.newInstance(suiTangKaoUrl
                        ?: throw UninitializedPropertyAccessException("suiTangKaoUrl"))
            }
            activityContext?.supportFragmentManager?.let { fragmentManager ->
                stkDialog?.show(fragmentManager, "")
            }
        }
        initPingJiaView()
    }

    /**
     * 设置随堂考地址
     */
    fun setSuiTangKaoUrl(suiTangKaoUrl:String){
        this.suiTangKaoUrl = suiTangKaoUrl;
    }
    /**
     * 显示隐藏随堂考
     */
    fun showOrHideSuiTangKaoDialogIcon(showOrHide:Boolean){
        // Room status 2 or 3 uses mOpenSuiTangKao; every other status uses mOpenSuiTangKao1. Both
        // paths also update the landscape entry.
        if (live == 2 || live == 3){
            if (showOrHide){
                mOpenSuiTangKao.setVisible()
            }else{
                mOpenSuiTangKao.setGone()
            }
            showOrHideSuiTangKaoHorEnterLayout(showOrHide)
        }else {
            if (showOrHide){
                mOpenSuiTangKao1.setVisible()
            }else{
                mOpenSuiTangKao1.setGone()
            }
            showOrHideSuiTangKaoHorEnterLayout(showOrHide)
        }
    }

    /**
     * 显示隐藏横屏的随堂考入口
     */
    private fun showOrHideSuiTangKaoHorEnterLayout(showOrHide: Boolean){
        // The landscape entry shows only when showOrHide is true and the screen is not portrait;
        // in every other case it is gone.
        mLayoutEnterSuiTangKao.visibility = if (showOrHide && !ScreenUtils.isPortrait()) View.VISIBLE else View.GONE
        if (showOrHide && !ScreenUtils.isPortrait()){
            // The listener is set again on each call. A tap leaves landscape through changeScreen
            // first, then shows the dialog and hides this entry.
            mTvEnterSuiTangKao.setOnClickListener {
                    if (!CommonUtils.hasNetWorkConection()) {
                        ToastUtils.showShort(R.string.str_no_net_prompts)
                        return@setOnClickListener
                    }
                     if (!ScreenUtils.isPortrait())changeScreen()

                    if (null == stkDialog) {
                        stkDialog = SuiTangKaoDialog.newInstance(suiTangKaoUrl ?: throw UninitializedPropertyAccessException("suiTangKaoUrl"))
                    }
                    activityContext?.supportFragmentManager?.let { fragmentManager ->
                        stkDialog?.show(fragmentManager, "")
                    }
                    mLayoutEnterSuiTangKao.setGone()
            }
            mLayoutEnterSuiTangKao.setVisible()
        }else{
            mLayoutEnterSuiTangKao.setGone()
        }
    }


    /**
     * 显示/隐藏问答入口
     * @param showOrHide Boolean
     * @param clickListener OnClickListener?
     */
    fun showOrHideQuestionAnswer(showOrHide:Boolean,clickListener: View.OnClickListener? = null){
        // The listener is set even when hiding, and passing null clears it. In landscape no entry
        // is shown; the listener fires at once, as if mTvEnterQuestionAnswer had been tapped.
        mTvEnterQuestionAnswer.setOnClickListener (clickListener)
        if (showOrHide){
            if (ScreenUtils.isPortrait()){
                mLayoutEnterQuestionAnswer.visibility = View.VISIBLE
            }else{
                clickListener?.onClick(mTvEnterQuestionAnswer)
            }
        }else{
            mLayoutEnterQuestionAnswer.visibility = View.GONE
        }
    }


    /**
     * 切换视频与PPT
     */
    internal var change: OnClickListener = OnClickListener {
        melsanorLiveSdk.exchangeVideoAndPpt()
    }

    /**
     * Toggles between the 200dp player and the full-height player, taking the current orientation
     * as the state to leave. Actually rotating the screen is left to onChange.change.
     * setDragLayout gets whatever ScreenUtils.isPortrait() reports after that call.
     */
    fun changeScreen() {
        // While paused, the pause overlay is set again, and videoControlView.pauseStatus runs 100
        // ms later.
        if (live == 3) pauseStatus(100)
        KeyboardUtils.hideSoftInput(et_msg)
        val params = rl_root.layoutParams
        if (!ScreenUtils.isPortrait()) {
            onChange?.change(false)
            params.height = CommonUtils.dip2px(200f)
            // The chat panel comes back only for room status 2 or 3; other statuses stay without
            // chat in the small player.
            if (live == 3 || live == 2) {
                ll_chat.setVisible()
            }
        } else {
            ll_chat.setGone()
            onChange?.change(true)
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the player fills its parent.
            params.height = -1
        }
        rl_root.layoutParams = params

        setDragLayout(ScreenUtils.isPortrait())
    }

    lateinit var onChange: VideoPlayListener


    /**
     * Compared against SDK sequence values. If the first sequence is 10000, onChange.upLoadLog
     * fires at the first sequence of 40000 or more, then again 30000 later.
     */
    private val REPORT_INTERVAL = 30000L
    var currentTime = 0L
    internal var currentRate = 1f

    /**
     * Labels for the selected star count. setData and flushStar fill it, and the gridview click
     * handler reads it by position.
     */
    private var labels: MutableList<String>? = null
    /**
     * Room status. startPlay sets it, playStatus writes 2, pauseStatus writes 3 and
     * makeVideoOverStatus writes 5.
     */
    var live: Int = 0
    var courseEnterResponse: CourseEnterBean? = null
    var mType: String = ""
    /**
     * Operate 0 replaces the goods list and shows it only when the new list is non-empty. Any
     * other operate hides the list but leaves the adapter data in place.
     */
    internal var promotesListener: PromotesListener = object : PromotesListener {
        override fun onLivePromotesNotify(promotes: Promote) {
            val list = promotes.getData()
            if (promotes.getOperate() == 0) {
                goodsAdapter.setNewData(list)
                if (!list.isEmpty()) {
                    rv_goods_list.visibility = View.VISIBLE
                } else  {
                    rv_goods_list.visibility = View.GONE

                }
            } else {
                rv_goods_list.visibility = View.GONE
            }
        }

        override fun onPlaybackPromotesNotify(promotes: Array<Promote>) {}
    }
    /**
     * 当前播放时间
     */
    internal var currentPosition: Int=0
    /**
     * Status 5 returns before any SDK setup, so no listeners are registered and only the replay
     * overlay shows. Otherwise the SDK is initialised, the control view is configured, and the
     * listeners are registered before the status overlay is chosen.
     */
    fun startPlay(data: CourseEnterBean,activityId:Int,depositId:Int, type: String, courseType: Int, lastProgress: Int, title: String, platformInitParam: PlatformInitParam, status: Int, messageList: MutableList<CourseEnterBean.MessageListBean>) {
        mType = type
        courseEnterResponse = data
        live = status
        this.depositId = depositId
        this.activityId = activityId
        videoControlView.setTitle(title)
        fragment_video_float_tv_name.text = title
        if (live == 5) {
            hideNetSpeed()
            makeVideoStatus()
            return
        }
        // Course type 3 with status 2 uses the pseudo-live init. Every other case uses initSDK,
        // with the live flag true for status 2 or 3.
        if (courseType == 3 && status == 2) {
            melsanorLiveSdk.initSDKWithPseudoLive(fl_pptcontainer, videoContainer, AppUtils.getAppVersionName(), platformInitParam)
        } else {
            melsanorLiveSdk.initSDK(fl_pptcontainer, videoContainer, status == 2 || status == 3, AppUtils.getAppVersionName(), platformInitParam)
        }
        melsanorLiveSdk.setMediaController(videoControlView)
        melsanorLiveSdk.setQuestionWidget(questionListener)
        videoControlView.isLive(status == 2 || status == 3)
        // The XLK flags come from comparing type with Constant.XLK as a string. The download icon
        // is offered only for non-live XLK rooms.
        videoControlView.isXlk(type == Constant.XLK.toString() && courseType == 1)
        videoControlView.isShowDownloadImg((status != 2 && status != 3) && type == Constant.XLK.toString())
        // XLK rooms load the rating panel through setData. Other rooms show iv_yhq only when
        // courseType is not 1 and the course status is 2 or 3.
        if (type == Constant.XLK.toString()) {
            setData(data)
        } else if (courseType != 1 && (data.status == 2 || data.status == 3)) {
            iv_yhq.setVisible()
        } else {
            iv_yhq.setGone()
        }

        iv_change.setOnClickListener(change)

        val controlListener = StartPlayControlListener(type, this, platformInitParam)
        videoControlView.setControlListener(controlListener)

        val listener = object : ImListener {
            override fun onImLoginSuccess(dataBean: ImLiveLoginRes.DataBean) {
                Log.e("VideoPlayView", "onImLoginSuccess")
            }

            override fun onImLoginFailed(code: Int, message: String) {
                Log.e("VideoPlayView", "onImLoginFailed")
            }

            override fun onSendMsgSuccess(dataBean: ImLiveSendMsgRes.DataBean) {
                Log.e("VideoPlayView", "onSendMsgSuccess $dataBean")
                KeyboardUtils.hideSoftInput(et_msg)
                et_msg.setText("")
                // msgType "1" makes ChatAdapter draw the name in blue with no role suffix.
                dataBean.msgType = "1"
                chatAdapter.addData(dataBean)
                //直接滚动到最后一条
                rv_chat_list.smoothScrollToPosition(chatAdapter.itemCount)
            }

            override fun onSendMsgFailed(code: Int, dataBean: ImLiveSendMsgRes.DataBean) {
                Log.e("VideoPlayView", "onSendMsgFailed $code $dataBean")
                // Only codes 6, 7, 13 and 14 produce a toast; any other failure code is logged and
                // otherwise ignored.
                when (code) {
                    6 -> ToastUtils.showShort("您已被被禁言")
                    7 -> ToastUtils.showShort("存在违规词，请重新编辑")
                    13 -> ToastUtils.showShort("消息长度超过限制")
                    14 -> ToastUtils.showShort("消息发送间隔超过限制")
                    else -> {
                    }
                }
            }

            override fun onReceiveMsgNotify(dataBean: ImLiveReceiveMsgNotify.DataBean) {
                val bean = ImLiveSendMsgRes.DataBean()
                Log.e("VideoPlayView", "onReceiveMsgNotify：" + dataBean.getMsgType() + " ")
                bean.setName(dataBean.getName())
                bean.setMsgData(dataBean.getMsgData())
                bean.setPortrait(dataBean.getPortrait())
                // The user identity becomes msgType as text, so ChatAdapter adds the teacher
                // suffix for "2" and the assistant suffix for other values except "1".
                bean.setMsgType(dataBean.getUserIdentity().toString())
                // A message equal to ImMsgNoShowKey is dropped and never reaches the chat list.
                if (bean.msgData?.contentEquals(Constant.ImMsgNoShowKey) == true) {
                    return
                }
                chatAdapter.addData(bean)
                rv_chat_list.smoothScrollToPosition(chatAdapter.itemCount)
            }

            override fun onAnnouncementNotify(announcement: ImLiveAnnouncement.DataBean?) {
                Log.e("VideoPlayView", "onAnnouncementNotify：" + announcement + " ")
            }

            override fun onVideoMsgRecordFetch(list: List<PullVideoMsgRecord.MessageRecord>) {
                // History is not loaded for course type 3; for other types each record is turned
                // into a chat bean and appended in the order received.
                if(courseType == 3){
                    return
                }

                list.let { it ->
                    run {
                        it.forEach {
                            val bean = ImLiveSendMsgRes.DataBean()
                            bean.setName(it.getUser_name())
                            bean.setMsgData(it.getMessage_content())
                            bean.setPortrait(it.getUser_portrait())
                            bean.setMsgType(it.getUser_identity().toString())
                            chatAdapter.addData(bean)
                        }
                        rv_chat_list.smoothScrollToPosition(chatAdapter.itemCount)
                    }
                }
            }

            override fun onVideoMsgRecordFetchFailed(errorMsg: String) {
            }

            override fun onUserInOutNotify(dataBean: ImLiveUserInOutNotify.DataBean) {
            }

            override fun onChatRoomDissolve() {
            }

            override fun onForbidStatusNotify(dataBean: ImLiveForbidStatus.DataBean, isForbid: Boolean) {
            }

            override fun onImKickOutNotify(code: Int) {
            }

            override fun onUserBatchOffline(count: Int) {
            }

        }
        melsanorLiveSdk.setImListener(listener)
        val playerListener = StartPlayPlayerListener(lastProgress, status, this, courseType,messageList)
        melsanorLiveSdk.setPlayerListener(playerListener)
        melsanorLiveSdk.setOnLiveListener(onLiveListener)
        // Runs on each SDK sequence update. It throttles log uploads, saves offline progress, and
        // releases replay messages whose video time has been reached.
        val sequenceListener = SequenceListener { currentSequence ->
            if (first) {
                currentTime = currentSequence
            }
            first = false
            if (currentSequence - currentTime >= REPORT_INTERVAL) {
                currentTime = currentSequence
                if (onChange != null) {
                    onChange.upLoadLog(currentSequence)
                }
            }
            // This local shadows the currentPosition field and is in whole seconds; for example,
            // 125400 ms becomes 125.
            val currentPosition = videoControlView.getmPlayer().getCurrentPosition() / 1000


            if (courseEnterResponse != null) {
                val courseId = courseEnterResponse!!.getCourseId()
                if (courseId != null) {
                    // Progress is written only when the offline download for this live id is
                    // complete, and it is keyed by courseId in seconds.
                    if (OfflineManager.getInstance().isOfflineCompleted(platformInitParam.getLiveId().toString())) {
                        VideoDownLoadUtils.getInstance().updatePlayPosition(courseId, currentPosition.toLong())
                    }

                }
            }
            // An empty list skips the matching loop.
            if(messageList.size == 0)return@SequenceListener
            messageList.forEach {
                // A message with videoTime 120 is added once the position is anywhere from 118 to
                // 122. isAdd blocks any repeat, even after seeking back.
                if(abs(currentPosition - it.videoTime) <= 2 && !it.isAdd){
                    val bean = ImLiveSendMsgRes.DataBean()
                    bean.setName(it.name)
                    bean.setMsgData(it.content)
                    bean.setPortrait(it.avatar)
                    bean.setMsgType(it.role.toString())
                    chatAdapter.addData(bean)
                    it.isAdd = true
                    rv_chat_list.smoothScrollToPosition(chatAdapter.itemCount)
                }
            }
        }
        melsanorLiveSdk.setSequenceListener(sequenceListener)
        melsanorLiveSdk.setPromotesListener(promotesListener)
        showNetSpeed()
        loadStart()
        // For this XLK case the status overlays are skipped, and changeScreen runs once 100 ms
        // later on the main thread.
        if (status == 4 && type == Constant.XLK.toString() && courseType == 1) {
            GlobalScope.launch(Dispatchers.Main) {
                delay(100)
                changeScreen()
            }
        } else {
            if (status == 3) {
                ll_chat.setVisible()
                // A room that starts paused shows chat and applies the pause state to the control
                // view after 500 ms.
                pauseStatus(500)
            } else if (status == 5) {
                makeVideoStatus()
            } else if (status == 2) {
                ll_chat.setVisible()
                playStatus()
            } else if (status == 1) {
                notStartVideoStatus()
            } else if (status == 0) {
                ToastUtils.showShort("找不到该房间")
            }
        }
        dragImageShow()
    }
    /**
     * 动态悬浮框
     */
    fun dragImageShow(){
        // Each icon appears only for a positive id; zero or negative leaves it as it is, and these
        // calls never hide an icon.
        if (depositId > 0) drag_dingjin_view.setVisible()
        if (activityId > 0) drag_yhq_view.setVisible()
    }
    /**
     * 动态悬浮框
     */
    fun dragImageHide(){
        drag_dingjin_view.setGone()
        drag_yhq_view.setGone()
    }

    private fun setDragLayout(isPortrait: Boolean) {
        if (isPortrait) {
            dragImageHide()
            // The values come from the current size of rl_video. With a screen height of 1920 and
            // rl_video 200 wide, the first argument is 960 + 100 = 1060.
            rl_video.setLayout(ScreenUtils.getScreenHeight().toFloat() / 2 + rl_video.width / 2, ScreenUtils.getScreenHeight().toFloat() - rl_video.height - dp2px(45F))
        } else {
            dragImageShow()
            rl_video.setLayout((ScreenUtils.getScreenHeight().toFloat() / 2 + rl_video.width + rl_video.width / 2 + dp2px(20F)), dp2px(200F))
        }
    }

    fun setOnVideoChange(onVideoChange: VideoPlayListener) {
        onChange = onVideoChange
    }

    /**
     * Maps room events to the status methods. A kick-out stops the SDK and offers only a logout
     * button.
     */
    internal var onLiveListener: OnLiveListener = object : OnLiveListener {
        override fun onVideoWebSocketStateChanged(state: WebSocketClient.State) {
            when (state) {
                // A fresh connection restarts the speed readout; a failure only shows a toast.
                WebSocketClient.State.CONNECTED -> showNetSpeed()
                WebSocketClient.State.FAIL -> ToastUtils.showShort("连接失败,退出重试")
                else -> {
                }
            }
        }

        override fun onBeginLive(begin: BeginLive) {
            ToastUtils.showShort("开始上课")
            playStatus()
        }

        override fun onEndLive(end: EndLive) {
            // Switches to the ended overlay first, then notifies the host through liveEndListener.
            makeVideoOverStatus()
            liveEndListener?.invoke()
        }

        override fun onPauseLive(pause: PauseLive) {
            ToastUtils.showShort("暂停中，休息一下马上回来")
            pauseStatus(0)
        }

        override fun onContinueLive(continueL: ContinueLive) {
            ToastUtils.showShort("继续上课")
            playStatus()
        }

        override fun onVideoKickOutNotify(code: Int) {
            melsanorLiveSdk.onStop()
            // Copies the View's context so the later cast to FragmentActivity supplies the
            // fragment manager; a non-FragmentActivity context throws here.
            val context = context
            OneButtonDialog.getInstance("退出", "检测到在其他设备登录")
                    .setOnCenterClick {
                        // Logs out, clears every activity, then opens LoginActivity, so the user
                        // cannot go back to the room.
                        LoginInOutHelper.onLoginOut()
                        ActivityUtils.finishAllActivities()
                        ActivityUtils.startActivity(LoginActivity::class.java)
                    }
                    .show((context as FragmentActivity).supportFragmentManager, null)
        }

        override fun onUserCountChange(userCount: Int) {

        }

        override fun onReceiveSuiTangKaoNotify(suiTangKaoNotify: SuiTangKaoNotify) {
            Log.i("VideoPlayView", ">>>id = ${suiTangKaoNotify.iPaperId} | lSequence = ${suiTangKaoNotify.lSequence}")
        }

        override fun onImWebSocketStateChanged(state: WebSocketClient.State) {

        }
    }

    /**
     * Built during construction with this view and its context, and passed to the SDK in
     * startPlay.
     */
    private val questionListener: QuestionWidgetInterface = QuestionListener(this, context)

    fun playStatus() {
        live = 2
        ll_video_status.visibility = View.GONE
        videoControlView.playStatus()
    }

    /**
     * live changes at once, but the control view switches only after time ms in a main-thread
     * coroutine; changeScreen uses 100, startPlay 500 and onPauseLive 0.
     */
    fun pauseStatus(time: Long) {
        live = 3
        ll_video_status.visibility = View.VISIBLE
        tv_video_status.text = "直播已暂停~"
        GlobalScope.launch(Dispatchers.Main) {
            delay(time)
            videoControlView.pauseStatus()
        }
    }

    /**
     * Sets live to 5, so changeScreen no longer restores chat and the entry buttons take the
     * non-2/3 branch.
     */
    fun makeVideoOverStatus() {
        live = 5
        ll_video_status.visibility = View.VISIBLE
        tv_video_status.text = "直播已结束~"
        GlobalScope.launch(Dispatchers.Main) {
            delay(250)
            videoControlView.makeVideoStatus()
        }
    }

    /**
     * 生成回放
     */
    fun makeVideoStatus() {
        ll_video_status.visibility = View.VISIBLE
        tv_video_status.text = "回放生成中~"
        tv_status.text = "回放生成中~"
        ll_ppt_load.setVisible()

    }

    /**
     * 课程未开始
     */
    fun notStartVideoStatus() {
        ll_video_status.visibility = View.VISIBLE
        tv_video_status.text = "课程未开始~"
        tv_status.text = "课程未开始~"
        ll_ppt_load.setVisible()

    }

    /**
     * 正在加载
     */
    fun loadStart() {
        ll_ppt_load.setVisible()

    }

    /**
     * 加载结束
     */
    fun loadOver() {
        ll_ppt_load.setGone()

    }

    /**
     * Previous sample of received kilobytes and its time; getNetSpeed updates both on each call.
     */
    var lastTotalRxBytes: Long = 0
    var lastTimeStamp: Long = 0
    lateinit var netSpeedJob: Job
    var first :Boolean = true
    /**
     * Stops at once while paused. Otherwise it updates the readout every 500 ms until the job is
     * cancelled.
     */
    fun showNetSpeed() {
        if (live == 3) {
            hideNetSpeed()
            return
        }
        var time = 0
        ll_show_speed.setVisible()
        // A loop still running from an earlier call is cancelled before its handle is replaced.
        if (this::netSpeedJob.isInitialized) netSpeedJob.cancel()
        netSpeedJob = GlobalScope.launch(Dispatchers.Main) {
            repeat(Int.MAX_VALUE) {
                tv_show_speed.text = getNetSpeed(context.applicationInfo.uid)
                delay(500)
                time += 500
                //网速显示持续30s仍未隐藏则提示切换网络
                if(time == 30 * 1000){
                    if (ll_show_speed.isShown) {
                        ToastUtils.showShort("当前网络状态较差，请切换网络重试")
                        hideNetSpeed()
                    }
                }
            }
        }
    }

    fun hideNetSpeed() {
        ll_show_speed.setGone()
        // The check guards the lateinit netSpeedJob when hideNetSpeed runs before showNetSpeed ever
        // started one.
        if (this::netSpeedJob.isInitialized) netSpeedJob.cancel()
    }

    private lateinit var adapter: ContentAdapter
    /**
     * Kilobytes received since the last call, times 1000 over the elapsed milliseconds. Example:
     * 512 KB more after 500 ms gives 512*1000/500 = 1024, shown as "1024kb/s". A zero gap divides
     * by 500 instead, and any exception shows "0kb/s".
     */
    fun getNetSpeed(uid: Int): String {
        return try {
            val nowTotalRxBytes = getTotalRxBytes(uid)
            //转为KB
            val nowTimeStamp = System.currentTimeMillis()
            val speed = (nowTotalRxBytes - lastTotalRxBytes) * 1000 / if (nowTimeStamp - lastTimeStamp == 0L) 500 else nowTimeStamp - lastTimeStamp
            lastTimeStamp = nowTimeStamp
            lastTotalRxBytes = nowTotalRxBytes
            String.format("%skb/s", speed)
        } catch (e: Exception) {
            "0kb/s"
        }

    }

    fun getTotalRxBytes(uid: Int): Long {
        // Reads 0 when per-uid stats for this app are UNSUPPORTED; otherwise it reads
        // TrafficStats.getTotalRxBytes for the whole device, in KB.
        return if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED.toLong()) 0 else TrafficStats.getTotalRxBytes() / 1024
    }

    /*内部类，评价倒计时*/
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            evaluateTime = 0
            if (isEvaluate == 0) {
                show()
            }
        }

        override fun onTick(millisUntilFinished: Long) {

        }
    }

    /**
     * Created only by setData when evaluateTime is positive.
     */
    private var count: TimeCount? = null
    /**
     * Every rating control goes through onClick, which branches on the view id.
     */
    private fun initPingJiaView() {
        close.setOnClickListener { v -> onClick(v) }
        star1.setOnClickListener { v -> onClick(v) }
        star2.setOnClickListener { v -> onClick(v) }
        star3.setOnClickListener { v -> onClick(v) }
        star4.setOnClickListener { v -> onClick(v) }
        star5.setOnClickListener { v -> onClick(v) }
        commit.setOnClickListener { v -> onClick(v) }


        setAdapter()

    }

    fun show() {
        ll_pingjia.visibility = View.VISIBLE
        KeyboardUtils.hideSoftInput(content)
    }

    private fun hide() {
        ll_pingjia.visibility = View.GONE
        KeyboardUtils.hideSoftInput(content)
    }

    internal var listStr: MutableList<String> = mutableListOf()
    private fun setAdapter() {
        if (gridview == null) {
            return
        }
        // Toggles the label at this position in listStr, then recolours the cell by its text.
        // labels must already be loaded by setData or flushStar, or the !! throws.
        gridview.setOnItemClickListener { parent, view, position, id ->
            val label = labels!![position]
            if (listStr.contains(label)) {
                listStr.remove(label)
            } else {
                listStr.add(label)
            }
            (view as TextView).run {
                val cellText = text.toString()
                if (listStr.contains(cellText)) {
                    setBackgroundResource(R.drawable.shape_content_canable)
                    setTextColor(Color.parseColor("#f57039"))

                } else {
                    setBackgroundResource(R.drawable.shape_content_unable)
                    setTextColor(Color.parseColor("#666666"))
                }
            }
        }
    }

    /**
     * startTime is in seconds and is scaled to ms. During status 2 the panel opens only after
     * 900000 ms (15 minutes); a course started 10 minutes ago gives 600000 and only a toast.
     */
    fun evaluateClass() {
        if (courseEnterResponse == null) {
            return
        }
        val courseStartTime = java.lang.Long.parseLong((courseEnterResponse?.startTime ?: 0).toString()) * 1000
        val diffTime = System.currentTimeMillis() - courseStartTime

        if (courseEnterResponse?.status == 2) {
            val interval = 900000
            if (diffTime < interval) {
                ToastUtils.showShort("请于直播开始15分钟后发起评论")
                return
            }
        } else if (courseEnterResponse?.status == 2) {
            if (diffTime < 900000 && courseStartTime > 0) {
                ToastUtils.showShort("请于直播开始15分钟后发起评论")
                return
            }
        }



        show()


    }

    /**
     * evaluateTime is in seconds. Tags that are null or empty return after the adapter is
     * attached, leaving the grid empty and the star state untouched.
     */
    fun setData(courseEnterResponse: CourseEnterBean) {
        evaluateTime = courseEnterResponse.evaluateTime
        if (evaluateTime > 0) {
            // 60 seconds becomes a 60000 ms timer with a 1000 ms tick; only onFinish acts.
            count = TimeCount((evaluateTime * 1000).toLong(), 1000)
            count!!.start()
        }
        isEvaluate = courseEnterResponse.isEvaluate
        adapter = ContentAdapter()
        gridview.setAdapter(adapter)
        val evaluateTags = courseEnterResponse.evaluateTags ?: return
        if (evaluateTags.isEmpty()) {
            return
        }
        // Unrated: shows the 5-star labels to match the default star of 5, enables commit, and
        // opens the panel now if there is no delay. Rated: locks the panel showing the saved star,
        // comment and tags.
        if (isEvaluate == 0) {
            for (bean in evaluateTags) {
                if (bean.star == "5") {
                    labels = bean.labels
                    adapter.setData(bean.labels, courseEnterResponse.evaluate.tags)
                }
            }

            commit.setBackgroundResource(R.drawable.shape_btn_enable)
            commit.isEnabled = true
            if (evaluateTime == 0) {
                show()
            }

        } else {
            setLayout()

            val evaluate = courseEnterResponse.evaluate


            val starCount = evaluate.getStar()
            setStar(starCount, "", false)
            tags = evaluate.getTags()
            val content = evaluate.getComment()
            if (!TextUtils.isEmpty(content)) {
                this.content.setText(content)
            }
            for (bean in evaluateTags) {
                if (bean.star == starCount.toString()) {
                    adapter.setData(bean.labels, evaluate.getTags())

                }
            }
        }
    }

    /**
     * Tags of an existing rating, filled by setData.
     */
    private var tags: MutableList<*>? = null
    /**
     * 点评后调整评论输入框布局
     */
    private fun setLayout() {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = UIUtil.dip2px(context, 12.0)
        params.rightMargin = UIUtil.dip2px(context, 12.0)
        params.topMargin = UIUtil.dip2px(context, 16.0)
        content.layoutParams = params
        content.setPadding(UIUtil.dip2px(context, 12.0), UIUtil.dip2px(context, 12.0), UIUtil.dip2px(context, 12.0), UIUtil.dip2px(context, 12.0))
        // maxHeight is in pixels, not dp.
        content.maxHeight = 500
    }


    /**
     * Defaults to 5, which matches the 5-star labels that setData loads for an unrated course.
     */
    internal var star = 5
    /**
     * star1 keeps its image in every case; num picks how many of stars 2 to 5 are filled and the
     * rating text. The hint changes only when content is empty, and a num outside 1 to 5 changes
     * no image.
     */
    private fun setStar(num: Int, content: String, editable: Boolean) {
        // editable false locks the stars, comment and labels and greys out commit; true leaves them
        // editable.
        if (!editable) {
            star1.isClickable = false
            star2.isClickable = false
            star3.isClickable = false
            star4.isClickable = false
            star5.isClickable = false
            this.content.isEnabled = false
            gridview.isEnabled = false
            commit.setBackgroundResource(R.drawable.shape_btn_un_enable)
        }
        when (num) {
            1 -> {
                dengji.text = "非常差"
                star2.setImageResource(R.drawable.starweixuanzhong)
                star3.setImageResource(R.drawable.starweixuanzhong)
                star4.setImageResource(R.drawable.starweixuanzhong)
                star5.setImageResource(R.drawable.starweixuanzhong)
                if (TextUtils.isEmpty(content)) {
                    this.content.setHint(R.string.star1)
                }
            }
            2 -> {
                dengji.text = "差"
                star2.setImageResource(R.drawable.starxuanzhong)
                star3.setImageResource(R.drawable.starweixuanzhong)
                star4.setImageResource(R.drawable.starweixuanzhong)
                star5.setImageResource(R.drawable.starweixuanzhong)
                if (TextUtils.isEmpty(content)) {
                    this.content.setHint(R.string.star2)
                }
            }
            3 -> {
                dengji.text = "一般"
                star2.setImageResource(R.drawable.starxuanzhong)
                star3.setImageResource(R.drawable.starxuanzhong)
                star4.setImageResource(R.drawable.starweixuanzhong)
                star5.setImageResource(R.drawable.starweixuanzhong)
                if (TextUtils.isEmpty(content)) {
                    this.content.setHint(R.string.star3)
                }
            }
            4 -> {
                dengji.text = "好"
                star2.setImageResource(R.drawable.starxuanzhong)
                star3.setImageResource(R.drawable.starxuanzhong)
                star4.setImageResource(R.drawable.starxuanzhong)
                star5.setImageResource(R.drawable.starweixuanzhong)
                if (TextUtils.isEmpty(content)) {
                    this.content.setHint(R.string.star4)
                }
            }
            5 -> {
                dengji.text = "非常好"
                star2.setImageResource(R.drawable.starxuanzhong)
                star3.setImageResource(R.drawable.starxuanzhong)
                star4.setImageResource(R.drawable.starxuanzhong)
                star5.setImageResource(R.drawable.starxuanzhong)
                if (TextUtils.isEmpty(content)) {
                    this.content.setHint(R.string.star5)
                }
            }
            else -> {
            }
        }
    }


    /**
     * Clears chosen labels, then loads the entry whose star equals num. Each non-matching entry
     * met before the match sets the grid empty, so no match leaves it empty. When evaluate or its
     * tags are null, labels is updated but the grid is not.
     */
    private fun flushStar(num: Int) {
        listStr.clear()
        if (courseEnterResponse?.evaluateTags == null) {
            return
        }
        for (bean in courseEnterResponse?.evaluateTags!!) {
            if (bean.star == "" + num) {
                labels = bean.labels
                if (courseEnterResponse?.evaluate == null || courseEnterResponse?.evaluate?.tags == null
                        ) {
                    return
                }
                adapter.setData(bean.labels, courseEnterResponse?.evaluate?.tags!!)
                return
            }


            adapter.setData(ArrayList(), ArrayList<Any>())


        }
    }

    /**
     * 0 means unrated; the commit branch refuses to submit when it is 1.
     */
    var isEvaluate: Int = 0
    /**
     * These flags change how close and submit end; they are read here, and the shown code only
     * ever sets takeShow to false.
     */
    var isFinishShow:Boolean = false
    var takeShow:Boolean = false
    fun onClick(v: View) {

        val content = content.text.toString()
        when (v.id) {
            R.id.close ->
                //直接关闭
                if (isFinishShow){ //再次评论隐藏
                   isFinishShow = false
                   hide()
                }else{
                   // takeShow or a course status of 5 makes close finish the Activity instead of
                   // only hiding the panel.
                   if(takeShow || (courseEnterResponse?.status == 5)){ //最后一次评论 退出整个课程
                       context?.let { (it as Activity).finish() }
                   }else{ //只是单纯的关闭
                       takeShow = false
                       hide()
                   }
                }
            R.id.commit -> {
                if (isEvaluate == 1) {
                    ToastUtils.showShort("已经评价过此课程")
                    return
                }
                // Ratings below 4 need at least 5 characters. With 3 stars, "good" (4 chars) is
                // rejected; with 4 stars, an empty comment passes.
                if (star < 4 && content.length < 5) {
                    ToastUtils.showShort("评论内容不能少于5个字符")
                    return
                }

                // The request sends 1 when the course status is 2 and 0 otherwise.
                var status = 0
                if (courseEnterResponse?.status == 2) {
                    status = 1
                }

                GlobalScope.launch(Dispatchers.Main) {
                    var labelText = ""
                    // Each label is followed by a comma, so ["a", "b"] is sent as "a,b,".
                    for (str in listStr) {
                        labelText += "$str,"
                    }
                    // A null courseId skips the request, and answer stays null; only a non-null
                    // answer reaches the success handling below.
                    val answer = courseEnterResponse?.courseId?.let {
                        ApiFactory.getInstance().getTeacherEvaluate(it, status, star, content, labelText)
                    }
                    answer?.let { it ->
                        run {
                            if(takeShow){
                                (context as Activity).finish()
                                ToastUtils.showShort("评论提交成功")
                            }else{
                                takeShow = false
                                hide()
                                // After a successful submit, the panel is locked on the chosen
                                // star and isEvaluate becomes 1, so a second commit only shows a
                                // toast.
                                setStar(star, "", false)
                                isEvaluate = 1
                                ToastUtils.showShort("评论提交成功")
                                setLayout()
                            }
                        }
                    }

                }
            }
            R.id.star1 -> {
                star = 1
                setStar(1, content, true)
                flushStar(star)
            }
            R.id.star2 -> {
                star = 2
                setStar(2, content, true)
                flushStar(star)
            }
            R.id.star3 -> {
                star = 3
                setStar(3, content, true)
                flushStar(star)
            }
            R.id.star4 -> {
                star = 4
                setStar(4, content, true)
                flushStar(star)
            }
            R.id.star5 -> {
                star = 5
                setStar(5, content, true)
                flushStar(star)
            }
        }
    }

    private var evaluateTime: Int = 0

    /**
     * msgType "1" gets a blue name with no suffix; "2" gets an orange name with the teacher
     * suffix; other values get orange with the assistant suffix. Name and text are HTML-encoded
     * before they go into the markup.
     */
    class ChatAdapter : BaseQuickAdapter<ImLiveSendMsgRes.DataBean, BaseViewHolder>(R.layout.item_video_play_chat) {
        override fun convert(helper: BaseViewHolder, item: ImLiveSendMsgRes.DataBean) {
            val view = helper.getView<TextView>(R.id.tv_name)
            val color = when (item.msgType) {
                "1" -> "<font color='#55a4ff'>"
                "2" -> "<font color='#FC8D40'>"
                else -> "<font color='#FC8D40'>"
            }
            val name = when (item.msgType) {
                "1" -> item.name
                "2" -> item.name + "(老师)"
                else -> item.name + "(助教)"
            }
            // 用户输入转义后再拼入 HTML
            view.text = Html.fromHtml(color + TextUtils.htmlEncode("$name") + ":  </font><font color='#f5f5f5'>" + TextUtils.htmlEncode("${item.msgData}") + "</font>")
        }
    }

    /**
     * Inner so the close button can hide rv_goods_list. Cards are the screen width minus 80dp; a
     * lone card is the screen width minus 32dp, and the last of several gets a 16dp right margin.
     */
    inner class GoodsAdapter : BaseQuickAdapter<Promote.DataBean, BaseViewHolder>(R.layout.item_video_play_goods) {
        override fun convert(helper: BaseViewHolder, item: Promote.DataBean) {
            helper.setText(R.id.tv_goods_name, item.name)
            GlideUtils.loadCircleImg(helper.getView<ImageView>(R.id.iv_goods_img), item.pictureUrl, 2)
            val view = helper.getView<RelativeLayout>(R.id.rl_root)
            val params = view.layoutParams as LinearLayout.LayoutParams
            params.height = CommonUtils.dip2px(85f)
            params.width = ScreenUtils.getScreenWidth() - CommonUtils.dip2px(80f)
            if (itemCount == 1) {
                params.width = ScreenUtils.getScreenWidth() - CommonUtils.dip2px(32f)
            } else if (helper.position == itemCount - 1) {
                params.rightMargin = CommonUtils.dip2px(16f)
            }
            view.layoutParams = params
            helper.getView<View>(R.id.iv_goods_close).setOnClickListener {
                // Removes the tapped card and hides the whole list once none remain.
                remove(helper.position)
                notifyDataSetChanged()
                if (itemCount == 0) {
                    rv_goods_list.visibility = View.GONE
                }
            }
            // Passes data through static fields on GoodsDetailsActivity before starting it. A URL
            // containing "price" gives the text after "price="; otherwise SID is the text between
            // the first "=" and the first "&", so "a?sid=12&x=1" gives "12".
            helper.itemView.setOnClickListener {
                item.locateUrl.let {
                    if (it.contains("price")) {
                        GoodsDetailsActivity.PRICE = it.substring(it.indexOf("price=") + 6)
                    } else {
                        GoodsDetailsActivity.SID = it.substring(it.indexOf("=") + 1, it.indexOf("&"))
                    }
                }
                GoodsDetailsActivity.SNAME = item.name
                ActivityUtils.startActivity(GoodsDetailsActivity::class.java)
            }
        }
    }

    /**
     * Backs the label grid. A label is drawn as selected when its text occurs anywhere in
     * tags.toString(); for example, tags [clear, fun] print as "[clear, fun]", so "fun" is
     * selected.
     */
    class ContentAdapter : BaseAdapter() {
        internal var content: List<String>? = null
        internal var tags: List<*>? = null

        override fun getCount(): Int {
            // A null content list reports zero cells, so the grid stays empty until setData runs.
            return if (content == null) 0 else content!!.size
        }

        override fun getItem(position: Int): Any {
            return content!![position]
        }

        /**
         * Reuses the holder kept in the view's tag, and resets each cell to the unselected style
         * first so a recycled cell does not keep its old highlight.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            val holder: ViewHolder
            if (view == null) {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_content, parent, false)
                holder = ViewHolder()
                holder.tv_content = view!!.findViewById(R.id.tv_content)
                view.tag = holder
            } else {
                holder = view.tag as ViewHolder
            }
            holder.tv_content!!.text = content!![position]
            holder.tv_content!!.setBackgroundResource(R.drawable.shape_content_unable)
            holder.tv_content!!.setTextColor(Color.parseColor("#666666"))
            if (tags != null && tags!!.size > 0) {
                if (tags!!.toString().contains(content!![position])) {
                    holder.tv_content!!.setBackgroundResource(R.drawable.shape_content_canable)
                    holder.tv_content!!.setTextColor(Color.parseColor("#f57039"))
                }
            }
            return view
        }

        /**
         * Replaces both the labels and the tags used for highlighting, then redraws the grid.
         */
        fun setData(data: List<String>, tags: List<*>) {
            content = data
            this.tags = tags
            notifyDataSetChanged()
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        class ViewHolder {
            var tv_content: TextView? = null
        }
    }

}
