// Stand-in for ijkplayer (tv.danmaku.ijk.media.player): a player with no decoder. prepareAsync reads the source's length and
// frame size (MediaMetadataRetriever, off the main thread) and reports prepared on the main thread; while playing, the
// position runs with the clock at the set speed and ends in completion; nothing is drawn on the display. Written for
// this project from its callers.
package tv.danmaku.ijk.media.player;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            checkCompletion();
        }
    };

    private String source;
    private SurfaceHolder display;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnSeekCompleteListener onSeekComplete;
    private OnErrorListener onError;
    private OnInfoListener onInfo;

    private boolean prepared;
    private boolean playing;
    private boolean released;
    private boolean renderingStarted;
    /** 0 when the length is unknown (a live stream): then playback never completes. */
    private long duration;
    private int width;
    private int height;
    /** Position at the last start, pause, seek or speed change, and the clock then. */
    private long base;
    private long baseClock;
    private float speed = 1f;

    /** Options tune the native decoder, which this player does not have. */
    public void setOption(int category, String name, long value) {
    }

    public void setDataSource(String path) throws IOException {
        source = path;
        prepared = false;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void prepareAsync() {
        final String path = source;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long[] meta = probe(path);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released || path == null || !path.equals(source)) return;
                        if (meta == null) {
                            if (onError != null) onError.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                            return;
                        }
                        duration = meta[0];
                        width = (int) meta[1];
                        height = (int) meta[2];
                        base = 0;
                        prepared = true;
                        if (onPrepared != null) onPrepared.onPrepared(IjkMediaPlayer.this);
                        if (onBufferingUpdate != null && !released) onBufferingUpdate.onBufferingUpdate(IjkMediaPlayer.this, 100);
                    }
                });
            }
        }, "ijk-prepare").start();
    }

    /** {duration, width, height}, zeros where unknown; null when there is nothing to play. */
    private static long[] probe(String path) {
        if (path == null || path.isEmpty()) return null;
        boolean remote = path.contains("://");
        if (!remote && !new File(path).isFile()) return null;
        long[] meta = new long[3];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (remote) retriever.setDataSource(path, new HashMap<String, String>());
            else retriever.setDataSource(path);
            meta[0] = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            meta[1] = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            meta[2] = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            // Not readable ahead (a stream, say): it plays with its length unknown.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return meta;
    }

    private static long number(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void start() {
        if (!prepared || playing) return;
        if (duration > 0 && base >= duration) base = 0;
        playing = true;
        baseClock = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!renderingStarted) {
            renderingStarted = true;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (onInfo != null && !released) onInfo.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
        }
    }

    @Override
    public void pause() {
        if (!playing) return;
        base = getCurrentPosition();
        playing = false;
        main.removeCallbacks(completion);
    }

    public void stop() {
        pause();
        prepared = false;
    }

    public void release() {
        stop();
        released = true;
        display = null;
        onPrepared = null;
        onCompletion = null;
        onBufferingUpdate = null;
        onSeekComplete = null;
        onError = null;
        onInfo = null;
    }

    @Override
    public void seekTo(long msec) {
        base = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        baseClock = SystemClock.uptimeMillis();
        scheduleCompletion();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekComplete != null) onSeekComplete.onSeekComplete(IjkMediaPlayer.this);
            }
        });
    }

    public void setSpeed(float speed) {
        if (speed <= 0) return;
        base = getCurrentPosition();
        baseClock = SystemClock.uptimeMillis();
        this.speed = speed;
        scheduleCompletion();
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) return base;
        long position = base + (long) ((SystemClock.uptimeMillis() - baseClock) * speed);
        return duration > 0 ? Math.min(position, duration) : position;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getVideoWidth() {
        return width;
    }

    @Override
    public int getVideoHeight() {
        return height;
    }

    /** Bytes per second read from the network; this player reads none. */
    public long getTcpSpeed() {
        return 0;
    }

    private void scheduleCompletion() {
        main.removeCallbacks(completion);
        if (playing && duration > 0) {
            main.postDelayed(completion, (long) Math.ceil((duration - getCurrentPosition()) / speed));
        }
    }

    private void checkCompletion() {
        if (!playing) return;
        if (getCurrentPosition() < duration) {
            scheduleCompletion();
            return;
        }
        base = duration;
        playing = false;
        if (onCompletion != null) onCompletion.onCompletion(this);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdate = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }
}
