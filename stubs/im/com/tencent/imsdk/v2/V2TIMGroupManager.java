// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2): joined groups and paged member lists from the in-process cloud; written for this project from its callers.
package com.tencent.imsdk.v2;

public class V2TIMGroupManager {
    static final V2TIMGroupManager INSTANCE = new V2TIMGroupManager();

    public void getJoinedGroupList(V2TIMValueCallback<java.util.List<V2TIMGroupInfo>> callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) ImCloud.fail(callback, 6014, "not logged in");
        else ImCloud.done(callback, ImCloud.get().joinedGroups(me));
    }

    /** Pages of {@link ImCloud#MEMBER_PAGE}; start with nextSeq 0, a result nextSeq of 0 means the end. */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            ImCloud.fail(callback, 6014, "not logged in");
            return;
        }
        V2TIMGroupMemberInfoResult r = ImCloud.get().members(groupID, me, filter, nextSeq);
        if (r == null) ImCloud.fail(callback, 10007, ImCloud.describe(10007));
        else ImCloud.done(callback, r);
    }
}
