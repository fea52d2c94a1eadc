// Stand-in for JPush (cn.jpush.android.api): a tag/alias operation result; the app sets no tags or aliases, so none is sent;
// written for this project from its callers.
package cn.jpush.android.api;

public class JPushMessage {
}
