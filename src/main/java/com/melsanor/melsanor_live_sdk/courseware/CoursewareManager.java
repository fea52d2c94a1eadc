package com.melsanor.melsanor_live_sdk.courseware;

import android.content.Context;

import com.melsanor.melsanor_live_sdk.channel.PlayType;
import com.melsanor.melsanor_live_sdk.utils.JsonCodec;
import com.melsanor.melsanor_live_sdk.utils.SimpleImageLoader;
import com.melsanor.melsanor_live_sdk.websocket.packet.im.PullVideoMsgRecord;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Error;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Page;

import java.util.List;

/**
 * Takes the room server's answers about courseware into CoursewareSingleton: the page list (whose
 * images are fetched ahead; live rooms also fetch each page's next pages) and the chat records.
 * A false result means the session is no longer good.
 */
public class CoursewareManager {
    private final Context context;
    private final PlayType playType;

    public CoursewareManager(Context context, PlayType playType) {
        this.context = context;
        this.playType = playType;
    }

    public boolean handlePage(String body) {
        PageList answer = JsonCodec.fromJson(body, PageList.class);
        if (answer == null || answer.err != null && answer.err.getiCode() != 0 || answer.pages == null) return false;
        for (Page page : answer.pages) {
            SimpleImageLoader.getInstance().preload(page, context, playType == PlayType.LIVE);
        }
        CoursewareSingleton.getInstance().setPages(answer.pages);
        return true;
    }

    public boolean handleIncrementalMessages(String body) {
        PullVideoMsgRecord answer = JsonCodec.fromJson(body, PullVideoMsgRecord.class);
        if (answer == null || answer.getErr() != null && answer.getErr().getiCode() != 0 || answer.getMessage_list() == null) {
            return false;
        }
        CoursewareSingleton.getInstance().addMessages(answer.getMessage_list());
        return true;
    }

    /** Answer of /video/getpage. */
    private static final class PageList {
        Error err;
        List<Page> pages;
    }
}
