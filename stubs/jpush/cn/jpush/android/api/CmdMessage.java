// Stand-in for JPush (cn.jpush.android.api): a command result; nothing here sends one; written for this project from its callers.
package cn.jpush.android.api;

public class CmdMessage {
}
