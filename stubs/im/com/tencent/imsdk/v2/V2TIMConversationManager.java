// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2): the logged-in user's conversations with unread counts, last message and @-mentions; written for this project from its callers.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationManager {
    static final V2TIMConversationManager INSTANCE = new V2TIMConversationManager();

    /** Sorted by the last message's time, newest first; nextSeq is the index the next page starts at. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            ImCloud.fail(callback, 6014, "not logged in");
            return;
        }
        List<V2TIMConversation> all = ImCloud.get().conversations(me);
        int from = (int) Math.max(0, Math.min(nextSeq, all.size()));
        int to = Math.min(all.size(), from + Math.max(0, count));
        V2TIMConversationResult result = new V2TIMConversationResult();
        result.conversationList.addAll(all.subList(from, to));
        result.nextSeq = to;
        result.finished = to >= all.size();
        ImCloud.done(callback, result);
    }

    /** Takes "c2c_&lt;userID&gt;", "group_&lt;groupID&gt;" or a bare group or user ID. */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            ImCloud.fail(callback, 6014, "not logged in");
            return;
        }
        V2TIMConversation c = ImCloud.get().conversation(conversationID, me);
        if (c == null) ImCloud.fail(callback, 6017, "no such conversation");
        else ImCloud.done(callback, c);
    }
}
