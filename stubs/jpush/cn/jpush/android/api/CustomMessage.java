// Stand-in for JPush (cn.jpush.android.api): a custom (in-app) message as onMessage gets it; written for this project from its callers.
package cn.jpush.android.api;

public class CustomMessage {
    public String title;
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{title='" + title + "', message='" + message + "', extra='" + extra + "'}";
    }
}
