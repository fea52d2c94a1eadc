// Stand-in for ShareSDK (cn.sharesdk.wechat.moments): the name of the WeChat Moments target; written for this project from its callers.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
