package com.melsanor.kan_dian.download;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The download screens' saved state: whether the lists are in edit (select) mode, and how far each
 * downloaded file was read.
 */
public class SPHelper {
    private static final String SELECT_ALL_SHOW = "download_select_all_show";
    private static final String SELECT_ALL_DOWNLOAD = "download_select_all_download";
    private static final String READ_PROGRESS = "download_read_progress";

    /** Edit mode of the handout list: its check boxes show while this is true. */
    public static void setSelectAllShow(boolean show) {
        SPUtils.getInstance().put(SELECT_ALL_SHOW, show);
    }

    public static boolean getSelectAllShow() {
        return SPUtils.getInstance().getBoolean(SELECT_ALL_SHOW, false);
    }

    /** Edit mode of the downloading list. */
    public static void setSelectAllDownLoad(boolean show) {
        SPUtils.getInstance().put(SELECT_ALL_DOWNLOAD, show);
    }

    public static boolean getSelectAllDownLoad() {
        return SPUtils.getInstance().getBoolean(SELECT_ALL_DOWNLOAD, false);
    }

    /** The reading progress of every file read so far. */
    public static List<PageBean> getDataList() {
        String json = SPUtils.getInstance().getString(READ_PROGRESS, "");
        List<PageBean> list = json.isEmpty() ? null
                : GsonUtils.<List<PageBean>>fromJson(json, new TypeToken<List<PageBean>>() {}.getType());
        return list == null ? new ArrayList<PageBean>() : list;
    }

    /** Stores how far the file at filePath was read, replacing an earlier value. */
    public static void saveProgress(String filePath, String progress) {
        List<PageBean> list = getDataList();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (filePath.equals(list.get(i).getFilePath())) {
                list.remove(i);
            }
        }
        list.add(new PageBean(filePath, progress));
        SPUtils.getInstance().put(READ_PROGRESS, GsonUtils.toJson(list));
    }
}
