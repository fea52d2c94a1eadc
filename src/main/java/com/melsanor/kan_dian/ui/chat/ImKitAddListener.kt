/*
 * Registers one group listener with the IM SDK and relays group events to the rest of the app.
 * Most events become local broadcasts with action "V2TIMGroupNotify". In these, "method" names the
 * callback, "groupId" names the group, and one more extra carries the payload, usually as a Gson
 * JSON string. When the current user is kicked or a group is dismissed or recycled, a
 * GroupRemoveEvent is also posted on the default EventBus. Receivers must therefore filter on the
 * action and switch on "method". Callbacks with empty bodies produce neither a broadcast nor an
 * event.
 */
package com.melsanor.kan_dian.ui.chat

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog

import org.greenrobot.eventbus.EventBus

/**
 * 增加入群、被踢群之类的监听
 */
class ImKitAddListener {

    /**
     * Static entry point, so no ImKitAddListener instance is ever created.
     */
    companion object {
        private const val TAG = "TUIKit"
        /**
         * The anonymous listener captures context and uses it on each event to look up the
         * LocalBroadcastManager, so that context is held as long as the listener stays registered.
         */
        fun initGroupMemberListener(context: Context) {
            V2TIMManager.getInstance().setGroupListener(object : V2TIMGroupListener() {
                override fun onMemberEnter(groupID: String, memberList: List<V2TIMGroupMemberInfo>) {
                    TUIKitLog.i(TAG, "onMemberEnter groupID:" + groupID + ", size:" + memberList.size)
                    // Each broadcast has only an action, so it reaches every receiver registered
                    // with LocalBroadcastManager for "V2TIMGroupNotify" in this process.
                    val intent = Intent("V2TIMGroupNotify")
                    intent.putExtra("method", "V2TIMGroupNotify_onMemberEnter")
                    intent.putExtra("groupId", groupID)
                    // The whole list becomes one JSON array string; two entering members give
                    // "[{...},{...}]".
                    intent.putExtra("member", Gson().toJson(memberList))
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    for (uInfo in memberList) {
                        val userID = uInfo.userID
                        if (userID != null && userID == V2TIMManager.getInstance().loginUser) {
                            break
                        }
                    }

                }

                override fun onMemberLeave(groupID: String, member: V2TIMGroupMemberInfo) {
                    TUIKitLog.i(TAG, "onMemberLeave groupID:" + groupID + ", memberID:" + member.getUserID())
                    val intent = Intent("V2TIMGroupNotify")
                    intent.putExtra("method", "V2TIMGroupNotify_onMemberLeave")
                    intent.putExtra("groupId", groupID)
                    // A single member is serialized as a JSON object, not an array, unlike the
                    // "member" extra of onMemberEnter.
                    intent.putExtra("member", Gson().toJson(member))
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }

                override fun onMemberInvited(groupID: String, opUser: V2TIMGroupMemberInfo, memberList: List<V2TIMGroupMemberInfo>) {
                    for (uInfo in memberList) {
                        val userID = uInfo.userID
                        if (userID != null && userID == V2TIMManager.getInstance().loginUser) {
                            break
                        }
                    }

                }

                // Posts GroupRemoveEvent only when the logged-in user is among the kicked members,
                // and stops at the first match, so at most one event is posted per callback. Kicks
                // of other users send nothing.
                override fun onMemberKicked(groupID: String, opUser: V2TIMGroupMemberInfo, memberList: List<V2TIMGroupMemberInfo>) {
                    for (uInfo in memberList) {
                        val userID = uInfo.userID
                        if (userID != null && userID == V2TIMManager.getInstance().loginUser) {
                            TUIKitLog.i(TAG, "onMemberKicked groupID:" + groupID + ", memberID: " + userID)
                            EventBus.getDefault().post(GroupRemoveEvent(groupID))
                            break
                        }
                    }
                }

                override fun onGroupCreated(groupID: String) {
                }

                // Broadcasts who dismissed the group, then posts GroupRemoveEvent regardless of
                // which user is logged in.
                override fun onGroupDismissed(groupID: String, opUser: V2TIMGroupMemberInfo) {
                    val intent = Intent("V2TIMGroupNotify")
                    intent.putExtra("method", "V2TIMGroupNotify_onGroupDismissed")
                    intent.putExtra("groupId", groupID)
                    intent.putExtra("opUser", Gson().toJson(opUser))
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    EventBus.getDefault().post(GroupRemoveEvent(groupID))

                }

                // Handled the same way as a dismissal, with a different "method" value.
                override fun onGroupRecycled(groupID: String, opUser: V2TIMGroupMemberInfo) {
                    val intent = Intent("V2TIMGroupNotify")
                    intent.putExtra("method", "V2TIMGroupNotify_onGroupRecycled")
                    intent.putExtra("groupId", groupID)
                    intent.putExtra("opUser", Gson().toJson(opUser))
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    EventBus.getDefault().post(GroupRemoveEvent(groupID))
                }

                override fun onGrantAdministrator(groupID: String, opUser: V2TIMGroupMemberInfo, memberList: List<V2TIMGroupMemberInfo>) {

                }

                override fun onRevokeAdministrator(groupID: String, opUser: V2TIMGroupMemberInfo, memberList: List<V2TIMGroupMemberInfo>) {

                }

                // Only logs; no broadcast or GroupRemoveEvent is sent for this case.
                override fun onQuitFromGroup(groupID: String) {
                    TUIKitLog.i(TAG, "onQuitFromGroup groupID:" + groupID)
                }

                override fun onReceiveJoinApplication(groupID: String, member: V2TIMGroupMemberInfo, opReason: String) {

                }

                override fun onApplicationProcessed(groupID: String, opUser: V2TIMGroupMemberInfo, isAgreeJoin: Boolean, opReason: String) {

                }

                override fun onGroupInfoChanged(groupID: String, changeInfos: List<V2TIMGroupChangeInfo>) {
                    val intent = Intent("V2TIMGroupNotify")
                    intent.putExtra("method", "V2TIMGroupNotify_onGroupInfoChanged")
                    intent.putExtra("groupId", groupID)
                    // The list of changes is sent as one JSON array under "changeInfos".
                    intent.putExtra("changeInfos", Gson().toJson(changeInfos))
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }

                override fun onMemberInfoChanged(groupID: String, v2TIMGroupMemberChangeInfoList: List<V2TIMGroupMemberChangeInfo>) {

                }

                // The payload goes into the intent as a raw byte array, not JSON. It is also
                // passed to GroupChatManagerKit so the chat kit receives the same data.
                override fun onReceiveRESTCustomData(groupID: String, customData: ByteArray) {
                    val intent = Intent("V2TIMGroupNotify")
                    intent.putExtra("method", "V2TIMGroupNotify_onReceiveRESTCustomData")
                    intent.putExtra("groupId", groupID)
                    intent.putExtra("customData", customData)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    GroupChatManagerKit.getInstance().notifyGroupRESTCustomSystemData(groupID, customData)
                }

                override fun onGroupAttributeChanged(groupID: String, groupAttributeMap: MutableMap<String, String>) {
                    val intent = Intent("V2TIMGroupNotify")
                    intent.putExtra("method", "V2TIMGroupNotify_onGroupAttributeChanged")
                    intent.putExtra("groupId", groupID)
                    // The attribute map is sent as one JSON object keyed by attribute name.
                    intent.putExtra("groupAttributeMap", Gson().toJson(groupAttributeMap))
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }

            })
        }
    }
}
