// Stand-in for ShareSDK (cn.sharesdk.framework): the share target named in callbacks; written for this project from its callers.
package cn.sharesdk.framework;

public class Platform {
    /** The action code callbacks carry for a share. */
    public static final int ACTION_SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
