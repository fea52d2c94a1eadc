/*
 * Opens and runs one IM chat screen. enterChatAct packs a ChatInfo, the user's role and an unread
 * count into the intent, and ChatActivity reads them back to set up MyChatLayout's title bar,
 * message list, input bar and more-actions panel. An auto-answer controller is registered as a
 * chat listener during setup and removed in onDestroy; its FAQ taps are sent as ordinary text
 * messages. For group chats the conversation's @-mention list is loaded and used up one entry per
 * banner tap, with updateAtInfoLayout and getAtInfoType choosing the banner text. Pickers started
 * here or by ChatInputMoreFragment report back through onActivityResult, which uses the request
 * code to pick the branch that builds and sends an image, video or file message.
 */
package com.melsanor.kan_dian.ui.chat

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.KeyboardUtils
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.net.BaseModel
import com.melsanor.comm_core.utils.rx.RxBindingUtils
import com.melsanor.comm_core.web.WebViewActivity
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.entity.AutoSendMessageResult
import com.melsanor.kan_dian.ui.im.enterStudentInfoAct
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMGroupAtInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout
import com.tencent.qcloud.tim.uikit.component.video.CameraActivity
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.FileUtil
import com.tencent.qcloud.tim.uikit.utils.PermissionUtils
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog

import io.reactivex.subjects.PublishSubject

import java.io.File

/**
 * Puts the three extras under the key constants declared below and starts ChatActivity. The chat
 * info extra is required, because initView casts it without a null check.
 */
fun enterChatAct(context: Context, chatInfo: ChatInfo, userRole: Int, unReadCount: Int ? = 0) {
    var intent = Intent(context, ChatActivity::class.java)
    intent.putExtra(ChatInfo, chatInfo)
    intent.putExtra(UnReadCount, unReadCount)
    intent.putExtra(UserRole, userRole)
    context.startActivity(intent)
}

/**
 * Both overloads would compile to the same static JVM signature, because the extension receiver
 * becomes the first Context parameter. The JvmName gives this one a distinct name.
 */
@JvmName("enterChatActFrom")
fun Context.enterChatAct(chatInfo: ChatInfo, userRole: Int, unReadCount: Int? = 0) =
    enterChatAct(this, chatInfo, userRole, unReadCount)

/**
 * These extra keys are shared by the launchers and the activity. The ChatInfo key has the same
 * name as the imported type, and where an expression is expected, as in putExtra(ChatInfo, ...),
 * it resolves to this string.
 */
const val UserRole = "UserRole"
const val UnReadCount = "unReadCount"
const val ChatInfo = "chatInfo"

class ChatActivity : KTActivity() {

    /**
     * Assigned at the start of initView from the intent extra and read by nearly every callback
     * below.
     */
    lateinit var mChatInfo: ChatInfo
    /**
     * Assigned in the private initView(), so the public initView must call that before anything
     * can use it.
     */
    lateinit var mChatLayout: MyChatLayout

    private lateinit var mTitleBar: TitleBarLayout
    /**
     * Registered with TUIKitListenerManager in initView and unregistered in onDestroy. The two
     * calls must stay paired so the shared manager keeps no listener from a finished activity.
     */
    private lateinit var autoAnswerChatController: MessageAutoAnswerChatController

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        // An explicit cast; if the intent lacks this extra, the activity fails here during setup.
        mChatInfo = intent.getSerializableExtra(ChatInfo) as ChatInfo

        autoAnswerChatController =
            MessageAutoAnswerChatController(object :
                MessageAutoAnswerChatController.MessageAutoAnswerChatControllerClickListener {
                // Sends the tapped FAQ text as a normal text message. This works only if
                // mChatLayout has been assigned by initView() before any tap arrives.
                override fun onFaqListItemClickListener(faqText: String) {
                    mChatLayout.sendMessage(
                        MessageInfoUtil.buildTextMessage(faqText), false
                    )
                }
            })
        TUIKitListenerManager.getInstance().addChatListener(autoAnswerChatController)

        // Only one-to-one (C2C) conversations make this request. All three callbacks are empty, so
        // the result changes nothing on screen.
        if (mChatInfo.type == V2TIMConversation.V2TIM_C2C) {
            requestModel.requestSendMessage(
                mChatInfo.id,
                PublishSubject.create(),
                object : SuccessCallbacks<AutoSendMessageResult>() {
                    override fun onError(e: Throwable?) {
                    }

                    override fun onSuccess(data: AutoSendMessageResult?) {
                    }

                    override fun onException(model: BaseModel<*>?) {
                    }
                })
        }

        initView()
        // Raises the chat layout by the reported soft-keyboard height. The params object has to be
        // assigned back to layoutParams for the new bottom margin to take effect.
        KeyboardUtils.registerSoftInputChangedListener(this) { height ->
            val chatLayout = findViewById<MyChatLayout>(R.id.chat_layout)
            val params = chatLayout.layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = height

            chatLayout.layoutParams = params
        }
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_chat
    }

    override fun initListener() {
    }

    private fun initView() {
        mChatLayout = findViewById(R.id.chat_layout)

        // Defaults to -1 when no role was passed. The avatar-click check below compares the role
        // against 1.
        val role = intent.getIntExtra(UserRole, -1)
        mChatLayout.userRole = role

        // Scrolls so that the last unReadCount items start at the top of the view. For example, 50
        // items and 8 unread scroll to position 42.
        RxBindingUtils.setViewClicks(findViewById<TextView>(R.id.mTvUnReadCount)) { _ ->
            intent?.let {
                val unReadCount =
                    it.getIntExtra(UnReadCount, 0)
                val firstPosition =
                    mChatLayout.messageLayout?.let { layout ->
                        (layout.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    }
                mChatLayout.messageLayout.scrollToPosition(
                    (mChatLayout.messageLayout.adapter?.itemCount ?: 0) - unReadCount
                )
            }
        }
        // The adapter gets two callbacks. The first opens a URL in WebViewActivity under the "url"
        // extra. The second, whenever the adapter invokes it, marks the C2C conversation as read;
        // it does nothing for groups, and both of its outcomes are ignored.
        mChatLayout.messageLayout.adapter = ChatMessageListAdapter({ url ->
            val intent =
                Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", url)
            startActivity(intent)
        }, {
            if (mChatInfo.type == V2TIMConversation.V2TIM_C2C)
                V2TIMManager.getMessageManager().markC2CMessageAsRead(mChatInfo.id, object : V2TIMCallback {
                    override fun onSuccess() {
                    }

                    override fun onError(code: Int, desc: String?) {
                    }

                })
        })

        mChatLayout.initDefault()
        mChatLayout.setChatInfo(mChatInfo)

        mTitleBar = mChatLayout.titleBar
        mTitleBar.setBackgroundColor(Color.WHITE)
        // The left button closes the screen. The right group is hidden, and for C2C chats its
        // click listener is set but does nothing.
        mTitleBar.setOnLeftClickListener { finish() }
        val rightGroup = mTitleBar.rightGroup
        rightGroup.setGone()
        mTitleBar.setLeftIcon(R.drawable.back_close)
        if (mChatInfo.type == V2TIMConversation.V2TIM_C2C) {
            mTitleBar.setOnRightClickListener {
            }
        }
        val messageLayout = mChatLayout.messageLayout
        // Message list styling: background colour, left and right bubble drawables, a 32x32 avatar
        // with radius 16, 12 for names and 14 for message text.
        messageLayout.setBackgroundColor(Color.parseColor("#F8F8F8"))
        messageLayout.setLeftBubble(messageLayout.resources.getDrawable(R.drawable.bg_conversation_left_item, null))
        messageLayout.setRightBubble(messageLayout.resources.getDrawable(R.drawable.bg_conversation_right_item, null))
        messageLayout.setAvatarRadius(16)
        messageLayout.setAvatarSize(intArrayOf(32, 32))
        messageLayout.setNameFontSize(12)
        messageLayout.setChatContextFontSize(14)
        // One listener handles both long-presses and avatar taps on message items.
        messageLayout.setOnItemClickListener(object : MessageLayout.OnItemLongClickListener {
            override fun onMessageLongClick(
                view: View,
                position: Int,
                messageInfo: MessageInfo
            ) {
                // Passes the item position minus one to the pop menu.
                mChatLayout.messageLayout.showItemPopMenu(position - 1, messageInfo, view)
            }

            override fun onUserIconClick(
                view: View,
                position: Int,
                messageInfo: MessageInfo
            ) {
                // 点击学员头像进入学员信息页
                messageInfo.fromUser?.let {
                    // Opens the student info page only when the sender id starts with "s", the
                    // viewer's role is not 1 and the sender is not the logged-in user.
                    if (it.startsWith("s") && mChatLayout.userRole != 1 && messageInfo.fromUser != V2TIMManager.getInstance().loginUser) {
                        enterStudentInfoAct(
                            this@ChatActivity,
                            it, messageInfo.timMessage.groupID, intent.getIntExtra(UserRole, -1)
                        )
                    }
                }
            }
        })
        val inputLayout = mChatLayout.inputLayout
        // Turns off the kit's built-in audio, video, file, capture and photo actions. The
        // replacement more-input fragment set below provides photo, camera and file entries
        // instead.
        inputLayout.disableAudioInput(true)
        inputLayout.disableVideoRecordAction(true)
        inputLayout.disableSendFileAction(true)
        inputLayout.disableCaptureAction(true)
        inputLayout.disableSendPhotoAction(true)
        inputLayout.setBackgroundColor(Color.parseColor("#FAFAFA"))
        inputLayout.setStartActivityListener(object : InputLayout.OnStartActivityListener {
            override fun onStartGroupMemberSelectActivity() {

                val intent = Intent(this@ChatActivity, SelectedGroupMemberActivity::class.java)
                val groupInfo = GroupInfo()
                groupInfo.id = mChatInfo.id
                groupInfo.chatName = mChatInfo.chatName
                intent.putExtra("groupInfo", groupInfo)
                // Request code 1 is handled in onActivityResult, which expects result code 3 with
                // the selected member's id and name card.
                startActivityForResult(intent, 1)
            }

            fun handleStartGroupLiveActivity(): Boolean {
                return true
            }
        })
        // The fragment needs the chat layout so its camera callback can send messages through it.
        val inputMoreFragment = ChatInputMoreFragment()
        inputMoreFragment.setChatLayout(mChatLayout)
        inputLayout.replaceMoreInput(inputMoreFragment)
        // Group chats only: loads the conversation to get its @-mention list and last message,
        // then shows the mention banner.
        if (mChatInfo.type == V2TIMConversation.V2TIM_GROUP) {
            V2TIMManager.getConversationManager().getConversation(mChatInfo.id, object : V2TIMValueCallback<V2TIMConversation> {
                override fun onError(code: Int, desc: String) {
                    Log.e(this.javaClass.toString(), "getConversation error:$code, desc:$desc")
                }

                override fun onSuccess(v2TIMConversation: V2TIMConversation?) {
                    if (v2TIMConversation == null) {
                        return
                    }
                    mChatInfo.atInfoList = v2TIMConversation.groupAtInfoList
                    val lastMessage = v2TIMConversation.lastMessage
                    // Called before the click handler is set, so the banner reflects the loaded
                    // list as soon as it arrives.
                    updateAtInfoLayout()
                    val atInfoLayout = mChatLayout.atInfoLayout
                    // Each tap uses the last mention in the list. It loads messages around that
                    // mention's seq, scrolls to that seq used as a list position, removes the
                    // entry and refreshes the banner. With three mentions, the third tap empties
                    // the list and the banner hides. The lastMessage captured at load is reused on
                    // every tap.
                    atInfoLayout.setOnClickListener {
                        val atInfoList = mChatInfo.atInfoList
                        // An empty list means nothing is left to jump to, so the banner is hidden
                        // and no load starts.
                        if (atInfoList.isEmpty()) {
                            mChatLayout.atInfoLayout.visibility = View.GONE
                            return@setOnClickListener
                        }
                        mChatLayout.chatManager.getAtInfoChatMessages(
                            atInfoList[atInfoList.size - 1].seq,
                            lastMessage,
                            object : IUIKitCallBack {
                                override fun onSuccess(data: Any) {
                                    mChatLayout.messageLayout.scrollToPosition(atInfoList[atInfoList.size - 1].seq.toInt())
                                    val layoutManager =
                                        mChatLayout.messageLayout.layoutManager as LinearLayoutManager
                                    layoutManager.scrollToPositionWithOffset(
                                        atInfoList[atInfoList.size - 1].seq.toInt(),
                                        0
                                    )
                                    atInfoList.removeAt(atInfoList.size - 1)
                                    mChatInfo.atInfoList = atInfoList
                                    updateAtInfoLayout()
                                }

                                override fun onError(module: String, errCode: Int, errMsg: String) {}
                            })
                    }
                }
            })
        }
    }

    private fun startCapture() {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)) {
            TUIKitLog.i(javaClass.simpleName, "startCapture checkPermission failed")
            return
        }
        val intent = Intent(this, ImPhotoCameraActivity::class.java)
        intent.putExtra("camera_type", 0x0101)
        CameraActivity.mCallBack = object : IUIKitCallBack {
            override fun onSuccess(data: Any) {
                val mMessageInfo =
                    MessageInfoUtil.buildImageMessage(Uri.fromFile(File(data.toString())), true)
                mChatLayout.sendMessage(mMessageInfo, false)
                mChatLayout.inputLayout.hideSoftInput()
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {}
        }
        startActivityForResult(intent, 9999)
    }

    private fun startSendPhoto() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        startActivityForResult(intent, 1012)
    }

    /**
     * Returns null when no frame can be read or when any step throws, for example when the
     * duration metadata is missing and toLong() fails on null. The retriever is released in every
     * case.
     */
    private fun buildVideoMessage(mUri: String): MessageInfo? {
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(mUri)
            val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // Uses the first sync frame from time 0 as the thumbnail. Its width and height become
            // the video message's dimensions.
            val bitmap = mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC)
            if (bitmap == null) {
                TUIKitLog.e(javaClass.simpleName, "buildVideoMessage() bitmap is null")
                return null
            }
            val thumbPath = FileUtil.saveBitmap("JCamera", bitmap)
            val width = bitmap.width
            val height = bitmap.height
            return MessageInfoUtil.buildVideoMessage(
                thumbPath, mUri, width, height, duration.toLong()
            )
        } catch (e: Exception) {
            TUIKitLog.e(javaClass.simpleName, "MediaMetadataRetriever exception $e")
        } finally {
            mmr.release()
        }
        return null
    }

    /**
     * Results from pickers started by ChatInputMoreFragment also land here, because it launches
     * them through the activity. Request codes: 1 is member selection, 9999 the camera, 1011 a
     * file and 1012 the image/video picker.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 1 && resultCode == 3 -> {
                if (data != null) {
                    val id =
                        data.getStringExtra("user_id_select")
                    val name =
                        data.getStringExtra("user_namecard_select")
                    mChatLayout.inputLayout.updateInputText(name, id)
                }
            }
            requestCode == 9999 && resultCode == RESULT_OK -> {
                startSendPhoto()
            }
            requestCode == 1011 -> if (data != null) {
                val fileUri = data.data
                if (fileUri != null) {
                    val message = MessageInfoUtil.buildFileMessage(fileUri)
                    mChatLayout.sendMessage(message, false)
                    mChatLayout.inputLayout.hideSoftInput()
                }
            }
            requestCode == 1012 -> {
                if (data != null && data.data != null) {
                    if (data.data.toString().isEmpty()) {
                        return
                    }
                    if (TextUtils.isEmpty(data.data.toString())) {
                        return
                    }
                    // Chooses video or image from the MIME type of the resolved path's extension.
                    // For example, ".mp4" gives "video/mp4" and takes the video branch, ".jpg"
                    // gives "image/jpeg", and an unknown extension gives null; both of those take
                    // the image branch.
                    if (MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            MimeTypeMap.getFileExtensionFromUrl(
                                FileUtil.getPathFromUri(
                                    data.data as Uri
                                )
                            )
                        )?.contains("video") == true
                    ) {
                        val mUri = FileUtil.getPathFromUri(data.data as Uri)
                        val mMessageInfo = buildVideoMessage(mUri)
                        // If buildVideoMessage returns null, the error is only logged and no
                        // message is sent.
                        if (mMessageInfo == null) {
                            TUIKitLog.e(
                                javaClass.simpleName, "start send video error data: $data"
                            )
                        } else {
                            mChatLayout.sendMessage(mMessageInfo, false)
                            mChatLayout.inputLayout.hideSoftInput()
                        }
                    } else {
                            val mMessageInfo = MessageInfoUtil.buildImageMessage(
                                data.data as Uri, true
                            )
                        mChatLayout.sendMessage(mMessageInfo, false)
                        mChatLayout.inputLayout.hideSoftInput()
                    }
                }
            }
        }
    }

    /**
     * Maps the mention type to banner text; type 0, or any value other than 1, 2 or 3, hides the
     * banner.
     */
    fun updateAtInfoLayout() {
        when (getAtInfoType(mChatInfo.atInfoList)) {
            1 -> {
                mChatLayout.atInfoLayout.visibility = View.VISIBLE
                mChatLayout.atInfoLayout.setText(R.string.ui_at_me)
            }
            2 -> {
                mChatLayout.atInfoLayout.visibility = View.VISIBLE
                mChatLayout.atInfoLayout.setText(R.string.ui_at_all)
            }
            3 -> {
                mChatLayout.atInfoLayout.visibility = View.VISIBLE
                mChatLayout.atInfoLayout.setText(R.string.ui_at_all_me)
            }
            else -> mChatLayout.atInfoLayout.visibility = View.GONE
        }
    }

    // 返回值：0 无，1 @我，2 @所有人，3 @所有人且@我
    private fun getAtInfoType(atInfoList: List<V2TIMGroupAtInfo>?): Int {
        var atInfoType = 0
        if (atInfoList != null && !atInfoList.isEmpty()) {
            var isAtAll = false
            var isAtMe = false
            // The flags build up over every entry, so one TIM_AT_ME entry plus one TIM_AT_ALL
            // entry give 3, as does a single TIM_AT_ALL_AT_ME entry. Other at-types are ignored,
            // and a null or empty list gives 0.
            for (atInfo in atInfoList) {
                when {
                    atInfo.atType == V2TIMGroupAtInfo.TIM_AT_ME -> {
                        isAtMe = true
                    }
                    atInfo.atType == V2TIMGroupAtInfo.TIM_AT_ALL -> {
                        isAtAll = true
                    }
                    atInfo.atType == V2TIMGroupAtInfo.TIM_AT_ALL_AT_ME -> {
                        isAtMe = true
                        isAtAll = true
                    }
                }
            }
            atInfoType = if (isAtAll && isAtMe) {
                3
            } else if (isAtAll) {
                2
            } else if (isAtMe) {
                1
            } else {
                0
            }
        }
        return atInfoType
    }

    override fun onDestroy() {
        // Unregisters before calling super, matching the registration made in initView.
        TUIKitListenerManager.getInstance().removeChatListener(autoAnswerChatController)
        super.onDestroy()
    }
}
