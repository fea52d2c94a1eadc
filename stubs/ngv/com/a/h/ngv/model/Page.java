// Stand-in for the guide overlay com.a.h.ngv: one guide page, a layout shown over the screen; written for this project from its callers.
package com.a.h.ngv.model;

public class Page {
    private int layoutRes;

    public static Page newInstance() {
        return new Page();
    }

    public Page setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public int getLayoutRes() {
        return layoutRes;
    }
}
