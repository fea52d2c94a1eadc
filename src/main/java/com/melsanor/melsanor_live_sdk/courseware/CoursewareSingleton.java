package com.melsanor.melsanor_live_sdk.courseware;

import com.melsanor.melsanor_live_sdk.websocket.packet.im.PullVideoMsgRecord;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Page;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The courseware of the room being played: its pages in sequence order, and the chat records
 * fetched so far. The player (MelsanorLiveSdk) listens to it. Used on the main thread.
 */
public final class CoursewareSingleton {
    private static final CoursewareSingleton INSTANCE = new CoursewareSingleton();
    private final List<Page> pages = new ArrayList<>();
    private long lastMessageId;
    private Listener listener;

    private CoursewareSingleton() {
    }

    public static CoursewareSingleton getInstance() {
        return INSTANCE;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void clear() {
        pages.clear();
        lastMessageId = 0;
    }

    public void setPages(Collection<Page> newPages) {
        pages.clear();
        pages.addAll(newPages);
        Collections.sort(pages, new Comparator<Page>() {
            @Override
            public int compare(Page a, Page b) {
                return Long.compare(a.getSequence(), b.getSequence());
            }
        });
        if (listener != null) listener.onPagesChanged();
    }

    /** The page showing at this sequence: the last one that began at or before it (the first page before that). */
    public Page pageAt(long sequence) {
        Page shown = pages.isEmpty() ? null : pages.get(0);
        for (Page page : pages) {
            if (page.getSequence() > sequence) break;
            shown = page;
        }
        return shown;
    }

    public void addMessages(List<PullVideoMsgRecord.MessageRecord> records) {
        if (!records.isEmpty()) lastMessageId = records.get(records.size() - 1).getMessage_id();
        if (listener != null) listener.onMessages(records);
    }

    public long getLastMessageId() {
        return lastMessageId;
    }

    public interface Listener {
        void onPagesChanged();

        void onMessages(List<PullVideoMsgRecord.MessageRecord> records);
    }
}
