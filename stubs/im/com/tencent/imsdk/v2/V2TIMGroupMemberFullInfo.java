// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2): a group member with role, mute end and join time; written for this project from its callers.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0x00;
    public static final int V2TIM_GROUP_MEMBER_FILTER_OWNER = 0x01;
    public static final int V2TIM_GROUP_MEMBER_FILTER_ADMIN = 0x02;
    public static final int V2TIM_GROUP_MEMBER_FILTER_COMMON = 0x04;
    public static final int V2TIM_GROUP_MEMBER_ROLE_MEMBER = 200;
    public static final int V2TIM_GROUP_MEMBER_ROLE_ADMIN = 300;
    public static final int V2TIM_GROUP_MEMBER_ROLE_OWNER = 400;

    int role;
    long muteUntil;

    public int getRole() { return role; }
    /** Seconds since the epoch until which the member is muted (0 or past: not muted). */
    public long getMuteUntil() { return muteUntil; }
}
