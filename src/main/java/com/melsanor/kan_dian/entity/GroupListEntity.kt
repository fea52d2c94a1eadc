/*
 * Bundles Tencent IM SDK group, group member and conversation objects, all nullable, with a read
 * flag that defaults to false.
 */
package com.melsanor.kan_dian.entity

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo

data class GroupListEntity (
    var senderInfo:V2TIMGroupMemberFullInfo? = null,
    var groupInfo: V2TIMGroupInfo? = null,
    var conversationInfo : V2TIMConversation?=null,
    var msgReadFlag:Boolean = false
)
