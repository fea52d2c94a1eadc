// Stand-in for ShareSDK (cn.sharesdk.wechat.friends): the name of the WeChat chat target; written for this project from its callers.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
