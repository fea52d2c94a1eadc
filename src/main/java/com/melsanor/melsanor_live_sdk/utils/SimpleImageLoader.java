/*
 * Loads page images by checking a soft-reference memory map, then a disk cache of JPEG files named
 * by an MD5 of the URL, then downloading over HttpURLConnection in AsyncTasks. Single-page loads
 * and preloads are tracked in pendingTasks by URL and saved under cacheDir. Batch caches are
 * tracked in batchTasks by batch id, saved under a directory the caller gives, and report
 * completion through BatchCounter and BatchListener. Each DownloadTask downloads and retries on a
 * pool thread, then on the main thread removes itself from its tracking map, writes the file,
 * shows the bitmap in a weakly held ImageView and fires callbacks. The singleton also serves as
 * ImagePreloader's Downloader, through passThrough.
 */
package com.melsanor.melsanor_live_sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.widget.ImageView;

import com.melsanor.melsanor_live_sdk.config.NetConfig;
import com.melsanor.melsanor_live_sdk.offline.OfflineManager;
import com.melsanor.melsanor_live_sdk.report.StatsReporter;
import com.melsanor.melsanor_live_sdk.utils.blankjUtils.EncryptUtils;
import com.melsanor.melsanor_live_sdk.utils.blankjUtils.FileUtils;
import com.melsanor.melsanor_live_sdk.utils.blankjUtils.NetworkUtils;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Page;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图片加载器：内存缓存 > 磁盘缓存 > 网络加载
 */
public class SimpleImageLoader implements ImagePreloader.Downloader {
    //zero
    private static final int ZERO_VALUE = 0;
    private static final String TAG = "SimpleImageLoader";
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    //获得合适的核心线程数量
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    //阻塞队列
    private static final BlockingQueue<Runnable> POOL_QUEUE = new LinkedBlockingQueue<>();
    private static SimpleImageLoader instance;
    /**
     * Names each pool thread from TAG plus a counter starting at 1, giving "SimpleImageLoaderbatch
     * download thread#1", then #2 and so on; the AtomicInteger keeps the numbers distinct when
     * threads are created concurrently.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, TAG + "batch download thread#" + threadCount.getAndIncrement());
        }
    };
    //线程池
    private static final Executor EXECUTOR;

    static {
        // This pool runs only the tasks started by startBatchTask; page tasks run on
        // AsyncTask.THREAD_POOL_EXECUTOR. With 8 processors the core size is max(2, min(7, 4)) = 4
        // and the maximum is 17; with 2 processors the core size is max(2, 1) = 2. Because
        // POOL_QUEUE is unbounded, ThreadPoolExecutor queues extra tasks rather than adding
        // threads beyond the core size.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                CPU_COUNT * 2 + 1,
                30, TimeUnit.SECONDS,
                POOL_QUEUE, THREAD_FACTORY
        );
        //空闲时核心线程也可回收
        executor.allowCoreThreadTimeOut(true);
        EXECUTOR = executor;
    }

    //课件缓存目录
    private static final String CACHE_DIR_NAME = "sunland_live_sdk";
    /**
     * Used as both the connect timeout and the read timeout of every download attempt. It is read
     * once from NetConfig at construction and narrowed to int.
     */
    private final int timeoutMs;
    /**
     * Set only by initCacheDir, which loadImage and preload call. passThrough, isCached,
     * decodeFile and clearCache use whatever directory the latest of those calls set.
     */
    private String cacheDir;
    //内存缓存
    private final LinkedHashMap<String, SoftReference<Bitmap>> memoryCache = new LinkedHashMap<String, SoftReference<Bitmap>>(ZERO_VALUE) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
            // removeEldestEntry runs after each put and returns true whenever the map holds an
            // entry, so the entry just added is evicted at once. The map therefore stays empty,
            // and every lookup falls through to the disk cache.
            return this.size() > 0;
        }
    };
    //记录下载中的图片
    private final HashMap<String, DownloadTask> pendingTasks = new HashMap<>();
    //预下载任务队列
    private final LongSparseArray<Map<String, DownloadTask>> batchTasks = new LongSparseArray<>();
    //记录预下载完成数量
    private final Map<Long, BatchCounter> batchCounters = new HashMap<>();
    //记录预下载监听
    private final Map<Long, BatchListener> batchListeners = new HashMap<>();
    // 上报相关
    private StatsReporter statsReporter;

    /**
     * Runs once, from getInstance. Registering with ImagePreloader makes this instance its
     * Downloader, whose method here is passThrough.
     */
    private SimpleImageLoader() {
        initReporter();
        timeoutMs = (int) NetConfig.getTimeout();
        //注册为预加载的下载器
        ImagePreloader.getInstance().setDownloader(this);
    }

    /**
     * 单例获取
     *
     * @return 单例
     */
    public static SimpleImageLoader getInstance() {
        // The class monitor is taken only while instance is still null. The second check inside it
        // stops two racing first callers from building two loaders.
        if (instance == null) {
            synchronized (SimpleImageLoader.class) {
                if (instance == null) {
                    instance = new SimpleImageLoader();
                }
            }
        }
        return instance;

    }

    private void initReporter() {
        // clearCache sets the reporter to null. loadImage and preload call this method first, so
        // reporting resumes after a clear.
        if (statsReporter == null) {
            statsReporter = new StatsReporter();
        }
    }

    /**
     * 没有图片下载时停止加载
     */
    private void stopIfIdle() {
        // Only single-page tasks count here, because batch tasks are kept in batchTasks. This
        // method is called after every finished task, and also when preload finds its image
        // already cached.
        if (pendingTasks.size() == 0) {
            ImagePreloader.getInstance().stop();
        }
    }

    /**
     * 清除全部图片缓存
     */
    public void clearCache() {
        // Cancelled AsyncTasks skip onPostExecute and run onCancelled, which only drops the
        // callback. The entries are therefore removed by the clear below. Batch tasks and batch
        // directories are left alone.
        for (Map.Entry<String, DownloadTask> stringDownloadTaskEntry : pendingTasks.entrySet()) {
            DownloadTask downloadTask = stringDownloadTaskEntry.getValue();
            if (downloadTask != null && !downloadTask.isCancelled()) {
                downloadTask.cancel(true);
            }
        }
        pendingTasks.clear();
        memoryCache.clear();
        FileUtils.deleteDir(cacheDir);
        // While the reporter is null, reportLoad and reportError send nothing. This lasts until
        // the next loadImage or preload recreates it.
        statsReporter = null;
        ImagePreloader.getInstance().release();
    }

    /**
     * 从内存缓存获取图片
     *
     * @param url 图片地址
     * @return 内存缓存中的图片
     */
    private Bitmap getBitmap(String url) {
        // The memory lookup holds the same lock that cacheBitmap uses. A SoftReference cleared by
        // the garbage collector yields null, and the lookup then falls through to disk.
        synchronized (memoryCache) {
            if (memoryCache.get(url) != null) {
                Bitmap bitmap = memoryCache.get(url).get();
                // Check SoftReference availability
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }

        //从磁盘读取
        Bitmap file = decodeFile(url);
        if (file != null) {
            return file;
        }

        return null;
    }

    /**
     * 从磁盘读取图片
     *
     * @param url 图片地址
     * @return bitmap
     */
    @SuppressWarnings("all")
    private Bitmap decodeFile(String url) {
        // Reads the JPEG that saveFile wrote under the current cacheDir. It returns null for an
        // empty url, a missing file, an undecodable file or any exception, so callers treat null
        // as "not cached".
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        InputStream stream = null;
        try {
            File file = new File(buildPath(cacheDir, url));
            if (!FileUtils.isFileExists(file)) {
                return null;
            }

            stream = new FileInputStream(file);
            return BitmapFactory.decodeStream(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 加载图片
     *
     * @param page             page
     * @param imageView        imageView
     * @param context          context
     * @param callback         callback
     * @param isStartLiveTrace isStartLiveTrace
     */
    public void loadImage(Page page, ImageView imageView, Context context,
                          PageListener callback, boolean isStartLiveTrace) {
        //要求重新上报
        initReporter();
        //初始化缓存目录
        initCacheDir(context);

        // The reporter and the directory are set up before this check, so they are ready even when
        // a null page loads nothing.
        if (page == null) {
            return;
        }

        //获取有效的图片URL
        String url = UrlUtils.getValidUrl(page.getsUrl());
        if (url == null) {
            return;
        }

        // The loader's monitor keeps the cache lookup, the pending check and the insert together
        // for loadImage, preload and cacheBatch. DownloadTask's own removals lock pendingTasks or
        // batchTasks instead of this object.
        synchronized (this) {
            //从缓存里取图片
            Bitmap bitmap = getBitmap(url);
            if (bitmap != null) {
                // On a cache hit the bitmap is set on the calling thread and no PageListener
                // method is called. Callbacks therefore fire only for network loads.
                imageView.setImageBitmap(bitmap);
                //显示到ImageView
                LogUtils.dTag(TAG,"从缓存加载图片：" + url);
                return;
            }

            //从网络下载
            WeakReference<ImageView> imageRef = new WeakReference<>(imageView);
            // A download for this url is already running, so only its target view and reporting
            // flag are replaced. The bitmap goes to the newest view, while the page and callback
            // stay those of the first request.
            if (pendingTasks.containsKey(url)) {
                DownloadTask downloadTask = pendingTasks.get(url);
                downloadTask.setImageView(imageRef);
                downloadTask.setReportEnabled(isStartLiveTrace);
                LogUtils.dTag(TAG,downloadTask + "图片下载中: " + url);
            } else {
                DownloadTask downloadTask = new DownloadTask(imageRef);
                downloadTask.setPage(page);
                downloadTask.setCallback(callback);
                downloadTask.setReportEnabled(isStartLiveTrace);
                // The "true" argument selects the pendingTasks branch in onPostExecute. AsyncTask
                // must be executed on the main thread, and its onPostExecute is posted there too.
                // The put below therefore happens before the task can remove itself.
                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, cacheDir, "true");
                pendingTasks.put(url, downloadTask);
                LogUtils.dTag(TAG,"图片开始下载: " + url);
            }

            //开启下载后，一定要检查存过时的任务
            cancelTimedOut(page.getSequence());
        }
    }

    /**
     * url 对应的 key
     *
     * @param url url
     * @return key
     */
    private String md5Key(String url) {
        final int index = url.lastIndexOf(".");
        // Only an extension of the last path segment is dropped, not a dot of the host name.
        if (index > url.lastIndexOf("/")) {
            url = url.substring(0, index);
        }
        return EncryptUtils.encryptMD5ToString(url);
    }

    /**
     * 图片是否已缓存
     *
     * @param url 是否在缓存中
     * @return 是否在缓存中
     */
    private boolean isCached(String url) {
        // Because memoryCache always stays empty, this is in effect a check for the file under
        // cacheDir.
        return memoryCache.containsKey(url)
                || FileUtils.isFileExists(buildPath(cacheDir, url));
    }

    /**
     * 清理超时任务
     *
     * @param maxSequence 页码
     */
    private void cancelTimedOut(long maxSequence) {
        // Cancels and removes each pending task whose sequence is strictly below maxSequence.
        // Example: with tasks at sequences 3, 5 and 0 and maxSequence 5, the tasks for 3 and 0 are
        // cancelled and 5 stays, so the page just requested keeps its task. Tasks made by
        // passThrough never get setPage, so their sequence is 0 and any page above 0 cancels them.
        if (pendingTasks.size() == 0) {
            return;
        }
        final Iterator<Map.Entry<String, DownloadTask>> iterator = pendingTasks.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DownloadTask> entry = iterator.next();
            DownloadTask downloadTask = entry.getValue();
            if (downloadTask.sequence < maxSequence) {
                // cancel(true) may interrupt the worker thread. retryIfNull also stops retrying
                // once isCancelled is true.
                downloadTask.cancel(true);
                iterator.remove();
                LogUtils.d("cleanTimeOutTask: " + downloadTask.url);
            }
        }
    }

    /**
     * 只缓存图片，不上屏
     *
     * @param page             page
     * @param context          context
     * @param isStartLiveTrace isStartLiveTrace
     */
    public void preload(Page page, Context context, boolean isStartLiveTrace) {
        // preload does the same lookup as loadImage but with no view and no callback, and
        // reporting stays off for its tasks. isStartLiveTrace only decides whether the page's
        // follow-up urls are prefetched. Unlike loadImage, this method does not call
        // cancelTimedOut.
        initReporter();
        initCacheDir(context);

        if (page == null) {
            return;
        }

        String url = UrlUtils.getValidUrl(page.getsUrl());
        if (url == null) {
            return;
        }

        if (isStartLiveTrace) {
            prefetch(page.getsFollowUrl());
        }

        synchronized (this) {
            Bitmap bitmap = getBitmap(url);
            if (bitmap != null) {
                LogUtils.dTag(TAG,"图片已缓存：" + url);
                stopIfIdle();
                return;
            }

            if (pendingTasks.containsKey(url)) {
                LogUtils.dTag(TAG,"图片缓存中: " + url);
            } else {
                // setPage gives this task the page's sequence, so a later loadImage for a higher
                // sequence cancels it.
                DownloadTask downloadTask = new DownloadTask(null);
                downloadTask.setPage(page);
                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, cacheDir, "true");
                pendingTasks.put(url, downloadTask);
                LogUtils.dTag(TAG,"图片开始缓存: " + url);
            }

        }
    }

    /**
     * 预下载图片了
     *
     * @param urls urls
     */
    private void prefetch(String[] urls) {
        // Invalid urls are removed first. Then urls already on disk or already pending are
        // dropped, and the rest, possibly none, go to ImagePreloader.
        urls = UrlUtils.getValidUrls(urls);
        if (urls == null || urls.length == 0) {
            return;
        }

        // The list is copied into an ArrayList because the list from Arrays.asList does not
        // support removal through its iterator.
        List<String> list = new ArrayList<>(Arrays.asList(urls));
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            String url = iterator.next();
            if (isCached(url) || pendingTasks.containsKey(url)) {
                iterator.remove();
            }
        }

        // 透传
        ImagePreloader.getInstance().preload(list);
    }

    @Override
    public DownloadTask passThrough(String url) {
        // The download goes into the current cacheDir with no view, page or callback. The task is
        // tracked in pendingTasks, so prefetch skips the url and stopIfIdle waits for it, and it
        // is returned to ImagePreloader.
        DownloadTask downloadTask = new DownloadTask(null);
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, cacheDir, "true");
        pendingTasks.put(url, downloadTask);
        return downloadTask;
    }

    /**
     * 加载离线课件
     *
     * @param url       url
     * @param imageView imageView
     * @param courseId  courseId
     */
    public void loadOffline(String url, ImageView imageView, String courseId) {

        // When the file exists it is decoded and shown on the calling thread. Otherwise the view
        // is attached to a task that downloads into the same course directory, and the image
        // appears when that task finishes. startBatchTask checks again for the file, so for a
        // missing file it returns a running task.
        url = UrlUtils.getValidUrl(url);
        if (url == null) {
            return;
        }
        if(TextUtils.isEmpty(url)){
            return;
        }

        InputStream inputStream = null;
        try {
            String type = OfflineManager.getInstance().getCacheDir(courseId);
            String filePathName = buildPath(type, url);
            File file = new File(filePathName);
            if (!FileUtils.isFileExists(file)) {
                WeakReference<ImageView> imageRef = new WeakReference<>(imageView);
                // The url is not on disk: the course's batch task for it is reused, else a task is
                // started. A non-numeric courseId throws NumberFormatException, which is caught
                // below, and nothing is shown. A started task is not added to batchTasks, so
                // clearBatch does not cancel it.
                Map<String, DownloadTask> tasks = batchTasks.get(Long.valueOf(courseId));
                DownloadTask downloadTask = tasks != null && tasks.get(url) != null ? tasks.get(url) : startBatchTask(
                        url, type, Long.valueOf(courseId));
                downloadTask.setImageView(imageRef);
                return;
            }
            inputStream = new FileInputStream(file);
            // With a null view the file is only opened and closed, and nothing is decoded.
            if (imageView != null) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                imageView.setImageBitmap(bitmap);
                LogUtils.dTag(TAG,"加载离线图片：" + filePathName);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 缓存 batch
     *
     * @param batchId   batchId
     * @param urls      带预下载图片链接
     * @param type      缓存目录
     * @param listener  listener
     */
    public void cacheBatch(long batchId, Iterable<String> urls, String type,
                           BatchListener listener) {

        // A task is started for each url that has no task yet in this batch. Urls that are invalid
        // or already stored under type get no task and are not counted. Example: five urls, two
        // already on disk, give three tasks and BatchCounter(3, 0), and onProgress(batchId, 3)
        // follows the third success. If every url is already on disk, total is 0 and no task of
        // this batch reaches the listener.
        if (urls == null) {
            return;
        }

        synchronized (this) {
            Map<String, DownloadTask> tasks = batchTasks.get(batchId);
            if (tasks == null) {
                tasks = new HashMap<>();
                batchTasks.put(batchId, tasks);
            }

            for (String url : urls) {
                if (tasks.get(url) != null) {
                    continue;
                }

                url = UrlUtils.getValidUrl(url);
                DownloadTask downloadTask = startBatchTask(url, type, batchId);
                if (downloadTask != null) {
                    tasks.put(url, downloadTask);
                }
            }

            // The counter is replaced on each call, so completed restarts at 0. total also counts
            // tasks left in the map from earlier calls, because only finished tasks remove
            // themselves, in removeFromBatch.
            batchCounters.put(batchId, new BatchCounter(tasks.size(), 0));
            batchListeners.put(batchId, listener);
        }
    }

    /**
     * 缓存
     *
     * @param url     图片地址
     * @param type    缓存目录
     * @param batchId batchId
     * @return DownloadTask
     */
    private DownloadTask startBatchTask(String url, String type, long batchId) {
        // Returns null for a null url or for a file that already exists under type. Otherwise it
        // starts a task on EXECUTOR with "false", which selects the batch branches of
        // onPostExecute and saveToCache. The caller decides whether the task is tracked in
        // batchTasks.
        if (url == null) {
            return null;
        }

        String filePathName = buildPath(type, url);
        File file = new File(filePathName);
        if (FileUtils.isFileExists(file)) {
            return null;
        }

        DownloadTask downloadTask = new DownloadTask(batchId);
        downloadTask.executeOnExecutor(EXECUTOR, url, type, "false");
        LogUtils.dTag(TAG,batchId + " | " + "图片开始缓存: " + url);
        return downloadTask;
    }

    /**
     * 根据图片链接和type组合成完整的文件路径
     *
     * @param type type
     * @param url  url
     * @return path
     */
    private String buildPath(String type, String url) {
        // Example: type "/x/c" and url ".../p1.png" give "/x/c/" + md5(".../p1") + ".jpg".
        // saveFile always writes JPEG, so the extension matches whatever format was downloaded.
        return type + File.separator + md5Key(url) + ".jpg";
    }

    /**
     * 清除预加载内容
     *
     * @param pk pk
     * @return isSuccess
     */
    public boolean clearBatch(long pk, String type) {
        // The counter and listener are removed before the tasks are cancelled. Any task of this
        // batch that still completes finds no state and reports nothing. The result is whatever
        // deleting the type directory returns.
        batchCounters.remove(pk);
        batchListeners.remove(pk);

        Map<String, DownloadTask> tasks = batchTasks.get(pk);
        if (tasks != null) {
            for (DownloadTask task : tasks.values()) {
                task.cancel(true);
            }
            batchTasks.remove(pk);
        }
        return FileUtils.deleteDir(type);
    }

    /**
     * 初始化缓存目录
     *
     * @param context context
     */
    private void initCacheDir(Context context) {
        // With a null context, cacheDir keeps its previous value. The external cache directory is
        // used when storage is mounted or not removable; otherwise the internal cache directory is
        // used.
        if (context == null) {
            return;
        }

        //存储路径
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        //存储路径+缓存目录
        cacheDir = cachePath + File.separator + CACHE_DIR_NAME;
    }

    private String toCacheKey(String url) {
        return url;
    }

    /**
     * 加载图片后回调
     */
    public interface PageListener {
        /**
         * 加载成功
         *
         * @param page page
         */
        void onLoadSuccess(Page page);

        /**
         * 加载失败
         *
         * @param page page
         */
        void onLoadFailed(Page page);
    }

    /**
     * 图片批量缓存完成监听
     */
    public interface BatchListener {
        /**
         * 全部图片缓存完成
         *
         * @param batchId 批次ID
         * @param total   图片总数
         */
        void onProgress(long batchId, int total);

        /**
         * 下载失败
         *
         * @param batchId 批次ID
         * @param e       异常
         */
        void onError(long batchId, Exception e);
    }

    /**
     * total is set by cacheBatch, and completed is raised by notifyBatchProgress on each
     * successful download. onProgress fires only when the two become equal.
     */
    final class BatchCounter {
        int total;
        int completed;

        BatchCounter(int total, int completed) {
            this.total = total;
            this.completed = completed;
        }
    }

    /**
     * Two kinds of task exist: page tasks, built with a view reference, whose batchId stays -1;
     * and batch tasks, built with a batchId, which have no view unless loadOffline attaches one.
     * The third execute argument, "true" or "false", is parsed into isBatch in doInBackground.
     */
    @SuppressWarnings("all")
    class DownloadTask extends AsyncTask<String, Void, Bitmap> {
        //批次加载ID
        private long batchId = -1;
        //当前任务开始时间
        private long startTime;
        //当前任务完成时间
        private long endTime;
        //加载图片的 url
        private String url;
        //缓存目录
        private String cacheDir;
        //loadImage 和 downloadBatch 的缓存模式不同
        private Boolean isBatch;
        //页面元素
        private Page page;
        //图片序号
        private long sequence;
        //是否上传数据
        private boolean reportStats = false;
        //重试次数
        private int retryCount = 0;
        //最大重试次数
        private static final int MAX_RETRY = 3;
        //错误消息
        private String errorMessage;
        //图片引用
        private WeakReference<ImageView> imageRef;
        //回调
        private PageListener callback;

        /**
         * 设置图片引用
         *
         * @param imageView imageView
         */
        public void setImageView(WeakReference<ImageView> imageView) {
            // Can be called while the task is running. imageRef is read only in onPostExecute, so
            // the last view set before completion receives the bitmap.
            imageRef = imageView;
        }

        /**
         * 用于批量加载
         *
         * @param batchId batchId
         */
        DownloadTask(long batchId) {
            this.batchId = batchId;
        }

        /**
         * 用于网络加载Page
         *
         * @param imageRef imageRef
         */
        DownloadTask(WeakReference<ImageView> imageRef) {
            this.imageRef = imageRef;
        }

        /**
         * 在后台线程中执行
         *
         * @param strings strings
         * @return bitmap
         */
        @Override
        protected Bitmap doInBackground(String... strings) {
            //图片URL
            url = strings[0];
            // The argument order, url then directory then the "true" or "false" flag, is the same
            // in every executeOnExecutor call in this class.
            cacheDir = strings[1];
            //判断是load还是download
            isBatch = Boolean.parseBoolean(strings[2]);
            //从服务器加载图片
            startTime = System.currentTimeMillis();
            //下载bitmap
            Bitmap bitmap = download(url);
            return bitmap;
        }

        /**
         * post到ui线程
         *
         * @param bitmap bitmap
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // endTime is taken here on the main thread, so the reported load time includes the
            // wait before onPostExecute runs.
            endTime = System.currentTimeMillis();
            super.onPostExecute(bitmap);

            // isBatch is true for tasks from loadImage, preload and passThrough, and false for
            // tasks from startBatchTask. Removal comes first so that stopIfIdle, at the end, sees
            // the updated pendingTasks size.
            if (isBatch) {
                removeFromPending();
            } else {
                removeFromBatch();
            }

            if (bitmap != null) {
                //缓存文件
                saveToCache(bitmap);
                //显示图片
                showBitmap(bitmap);
                //处理回调逻辑逻辑
                notifySuccess();

            } else {
                notifyFailure();
                // errorMessage is set only when an attempt threw. A response that decodes to null
                // leaves it null, and the default text is reported.
                reportError(TextUtils.isEmpty(errorMessage) ? "课件下载失败：bitmap is null" : errorMessage);
            }

            stopIfIdle();
        }

        /**
         * 保存到缓存中
         *
         * @param key    key
         * @param bitmap bitmap
         */
        void cacheBitmap(final String key, final Bitmap bitmap) {
            // ZERO_VALUE is 0 and a map size is never below 0, so every bitmap goes to saveFile
            // while memoryCache's lock is held.
            if (bitmap == null) {
                return;
            }

            synchronized (memoryCache) {
                final SoftReference<Bitmap> reference = new SoftReference<>(bitmap);

                if (memoryCache.size() < ZERO_VALUE) {
                    //放在内存里
                    memoryCache.put(key, reference);
                } else {
                    //SD卡缓存
                    saveFile(key, bitmap);
                }
            }
        }

        /**
         * 显示图片
         *
         * @param bitmap bitmap
         */
        private void showBitmap(Bitmap bitmap) {
            //界面显示图片了，这里需要判断是否加载完成后图片引用的对象是否被清除
            if (imageRef != null && imageRef.get() != null) {
                //显示到ImageView
                imageRef.get().setImageBitmap(bitmap);

                //上报
                reportLoad();
                LogUtils.dTag(TAG,"ImageView加载图片：" + url);
            }
        }

        /**
         * 下载图片
         *
         * @param url url
         * @return bitmap
         */
        Bitmap download(String url) {
            // Each attempt opens a new connection, reads the whole body into memory in 8192-byte
            // chunks, then decodes it. statusCode stays -1 until a response code is read, so the
            // error message shows whether the server answered.
            InputStream in = null;
            ByteArrayOutputStream out = null;
            int statusCode = -1;
            HttpURLConnection httpConnection = null;
            Bitmap bitmap;
            try {
                final URL picUrl = new URL(url);
                httpConnection = (HttpURLConnection) picUrl.openConnection();
                httpConnection.setConnectTimeout(timeoutMs);
                httpConnection.setReadTimeout(timeoutMs);
                httpConnection.setDoInput(true);
                httpConnection.connect();
                httpConnection.getContentLength();
                statusCode = httpConnection.getResponseCode();
                in = new BufferedInputStream(httpConnection.getInputStream(), 8192);
                out = new ByteArrayOutputStream();

                byte[] buffer = new byte[8192];
                int len = 0;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }

                byte[] data = out.toByteArray();
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Throwable ex) {
                buildErrorMessage(statusCode, ex);
                // After an exception the retry starts from inside the catch, before this attempt's
                // finally block closes its connection and streams. Each nested attempt opens its
                // own connection.
                return retryIfNull(null);
            } finally {
                try {
                    if (httpConnection != null) {
                        httpConnection.disconnect();
                    }
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //下载成功时先释放连接再判断是否重试
            return retryIfNull(bitmap);
        }

        /**
         * 保存文件
         *
         * @param key    图片url
         * @param bitmap bitmap
         */
        @SuppressWarnings("all")
        private void saveFile(String key, Bitmap bitmap) {
            // Writes under the task's own cacheDir, taken from doInBackground. An empty directory
            // means nothing is written, and an existing file is never overwritten. The bitmap is
            // compressed as JPEG at quality 100.
            if (TextUtils.isEmpty(cacheDir)) {
                return;
            }
            FileOutputStream out = null;
            try {
                String filePathName = buildPath(cacheDir, key);
                File file2 = new File(filePathName);
                if (FileUtils.isFileExists(file2)) {
                    return;
                }

                final File file = FileUtils.createOrExistsFile(filePathName) ? new File(filePathName) : null;
                if (file != null) {
                    out = new FileOutputStream(file);
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        LogUtils.dTag(TAG,batchId + " | " + "图片缓存到磁盘：" + key);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * 生成错误信息
         *
         * @param statusCode statusCode
         * @param ex         ex
         */
        private void buildErrorMessage(int statusCode, Throwable ex) {
            StringBuilder builder = new StringBuilder();
            // Example: a 404 reply gives "statusCode: 404 课件下载失败: " followed by the exception. A
            // failure before any response gives "statusCode: -1 …". Each failing attempt
            // overwrites the message, so the last failure is kept.
            if (statusCode != 200) {
                builder.append("statusCode: ").append(statusCode);
            }
            builder.append(" 课件下载失败: ").append(ex.toString());
            errorMessage = builder.toString();
        }

        /**
         * 下载失败时重试
         *
         * @param bitmap bitmap
         * @return bitmap
         */
        private Bitmap retryIfNull(Bitmap bitmap) {
            // Allows at most MAX_RETRY extra attempts per task, and retryCount is never reset.
            // retryCount goes 0→1, 1→2, 2→3 across attempts two to four, and after a fourth
            // failure 3 < 3 is false, so null is returned. Retries also stop once the task is
            // cancelled or NetworkUtils reports no connection.
            if (bitmap == null && retryCount < MAX_RETRY && !isCancelled() && NetworkUtils.isConnected()) {
                retryCount++;
                LogUtils.eTag(TAG,"课件下载重试，次数：" + retryCount);
                return download(url);
            }
            return bitmap;
        }

        /**
         * 缓存文件
         *
         * @param bitmap bitmap
         */
        private void saveToCache(Bitmap bitmap) {
            // Both branches end on disk, because cacheBitmap always falls through to saveFile.
            if (isBatch) {
                cacheBitmap(url, bitmap);
            } else {
                saveFile(url, bitmap);
            }
        }

        /**
         * 从pendingTasks里删除
         */
        private void removeFromPending() {
            // Locks pendingTasks itself, not the loader instance that loadImage and preload lock.
            synchronized (pendingTasks) {
                pendingTasks.remove(url);
            }
        }

        /**
         * 从 batchTasks 里删除
         */
        private void removeFromBatch() {
            synchronized (batchTasks) {
                // Called only for tasks with isBatch false, which are batch tasks. A task that
                // loadOffline started and never stored finds no entry to remove.
                Map<String, DownloadTask> tasks = batchTasks.get(batchId);
                if (tasks != null) {
                    tasks.remove(url);
                }
            }
        }

        /**
         * 网络下载失败后回调
         */
        private void notifyFailure() {
            // The page callback fires once and is then cleared. Batch failure handling follows.
            if (callback != null) {
                callback.onLoadFailed(page);
            }
            clearCallback();
            notifyBatchFailure();
        }

        /**
         * 通知预加载失败
         */
        private void notifyBatchFailure() {
            // The first failing task of a batch calls onError and removes the counter and
            // listener. Later successes in that batch then find no counter, so onProgress never
            // fires for it.
            synchronized (batchListeners) {
                if (batchListeners.get(batchId) != null) {
                    batchListeners.get(batchId).onError(batchId, new Exception("Image batch cache failed"));
                    removeBatchState();
                }
            }
        }

        /**
         * 网络下载成功后回调
         */
        private void notifySuccess() {
            // Clearing the callback after use means a task never calls its PageListener twice.
            if (callback != null) {
                callback.onLoadSuccess(page);
            }
            clearCallback();
            notifyBatchProgress();
        }

        /**
         * 删除回调
         */
        private void clearCallback() {
            callback = null;
        }

        /**
         * 更新预加载进度，全部完成时回调
         */
        private void notifyBatchProgress() {
            synchronized (batchListeners) {
                // Page tasks keep batchId -1 and normally find no counter here, so they return
                // early.
                BatchCounter count = batchCounters.get(batchId);
                if (count == null) {
                    return;
                }

                int sum = count.total;
                count.completed += 1;
                // Example with total 3: completions bring completed to 1, 2 and then 3. At 3,
                // onProgress(batchId, 3) fires and the batch state is removed.
                if (count.completed == sum) {
                    if (batchListeners.get(batchId) != null) {
                        batchListeners.get(batchId).onProgress(batchId, sum);
                    }
                    removeBatchState();
                }
            }
        }

        /**
         * 全部缓存完成后删除预加载状态
         */
        private void removeBatchState() {
            // Runs while the batchListeners lock is held. It leaves batchTasks alone;
            // removeFromBatch and clearBatch handle that map.
            batchCounters.remove(batchId);
            batchListeners.remove(batchId);
        }

        /**
         * 设置page
         *
         * @param page page对象
         */
        public void setPage(Page page) {
            this.page = page;
            // The page must be non-null. The sequence stored here is what cancelTimedOut compares.
            this.sequence = page.getSequence();
        }

        /**
         * 设置图片回调
         *
         * @param callback callback
         */
        public void setCallback(PageListener callback) {
            this.callback = callback;
        }

        /**
         * 设置统计上报
         *
         * @param enabled 是否上报
         */
        public void setReportEnabled(boolean enabled) {
            this.reportStats = enabled;
        }

        /**
         * 上报图片加载记录，ImageView加载图片上报类型2
         */
        private void reportLoad() {
            // Report type 2, with duration endTime - startTime. It is sent only when loadImage
            // turned reporting on and a reporter exists, and it is called only after a live view
            // has shown the bitmap.
            if (reportStats && statsReporter != null) {
                statsReporter.report(2, url, endTime - startTime, "", 0);
            }
        }

        /**
         * 上报加载错误
         *
         * @param message message
         */
        private void reportError(String message) {
            // Report type 7, with the duration measured up to now. The report is skipped for
            // cancelled tasks, but the message is always logged.
            if (reportStats && statsReporter != null && !isCancelled()) {
                long duration = System.currentTimeMillis() - startTime;
                statsReporter.report(7, url, duration, message, 0);
            }
            LogUtils.eTag(TAG,message);
        }

        @Override
        protected void onCancelled(Bitmap bitmap) {
            // Runs instead of onPostExecute for a cancelled task and only drops the callback, so
            // no PageListener method fires. The code that cancelled the task removes it from
            // pendingTasks or batchTasks.
            super.onCancelled(bitmap);
            clearCallback();
        }
    }
}
