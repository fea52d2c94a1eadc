// Stand-in for the device's video decoder, as the live SDK's player (com.melsanor.melsanor_live_sdk.player): it keeps the clock of a
// media file and draws nothing; written for this project from its caller MelsanorLiveSdk.
package com.melsanor.melsanor_live_sdk.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.melsanor.melsanor_live_sdk.widget.MediaPlayerControl;

import java.lang.reflect.Proxy;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Stand-in for the device's video decoder: decoding and drawing video cannot run here, so this
 * player only keeps the clock of a media file. It is prepared at once, its position runs with the
 * device clock (SystemClock) times the speed while it plays, it ticks about once a second, and a
 * file of known length completes at its end (a live stream, length 0, never does). Main thread only.
 */
public class DevicePlayer implements MediaPlayerControl {
    private static final long TICK_MS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Events events;
    private String url;
    private long durationMs;
    private boolean prepared;
    private boolean playing;
    private boolean rendered;
    private long basePosition;
    private long startedAt;
    private float speed = 1f;
    private IMediaPlayer handle;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            long position = position();
            if (events != null) events.onTick(position);
            if (durationMs > 0 && position >= durationMs) {
                basePosition = durationMs;
                playing = false;
                if (events != null) events.onCompletion();
                return;
            }
            long next = durationMs > 0 ? Math.min(TICK_MS, (long) ((durationMs - position) / speed) + 1) : TICK_MS;
            handler.postDelayed(this, next);
        }
    };

    private final Runnable prepare = new Runnable() {
        @Override
        public void run() {
            prepared = true;
            if (events != null) events.onPrepared();
        }
    };

    public void setEvents(Events events) {
        this.events = events;
    }

    /** durationMs 0 means a live stream. */
    public void setDataSource(String url, long durationMs) {
        reset();
        this.url = url;
        this.durationMs = durationMs;
    }

    public String getDataSource() {
        return url;
    }

    public void prepareAsync() {
        handler.post(prepare);
    }

    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void start() {
        if (!prepared || playing) return;
        if (durationMs > 0 && basePosition >= durationMs) basePosition = 0;
        startedAt = SystemClock.elapsedRealtime();
        playing = true;
        handler.post(tick);
        if (!rendered) {
            rendered = true;
            if (events != null) events.onRenderingStart();
        }
    }

    @Override
    public void pause() {
        if (!playing) return;
        basePosition = position();
        playing = false;
        handler.removeCallbacks(tick);
    }

    @Override
    public void seekTo(int pos) {
        long target = Math.max(0, pos);
        basePosition = durationMs > 0 ? Math.min(target, durationMs) : target;
        startedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public int getCurrentPosition() {
        return (int) position();
    }

    @Override
    public int getDuration() {
        return (int) durationMs;
    }

    @Override
    public int getBufferPercentage() {
        return prepared ? 100 : 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /** Nothing is received: the stand-in does not read the stream. */
    @Override
    public long getTcpSpeed() {
        return 0;
    }

    @Override
    public String getTcpSpeedText() {
        return getTcpSpeed() / 1024 + " KB/s";
    }

    @Override
    public void setSpeed(float speed) {
        basePosition = position();
        startedAt = SystemClock.elapsedRealtime();
        this.speed = speed;
    }

    public void reset() {
        handler.removeCallbacks(tick);
        handler.removeCallbacks(prepare);
        prepared = false;
        playing = false;
        rendered = false;
        basePosition = 0;
        url = null;
        durationMs = 0;
    }

    private long position() {
        long position = basePosition + (playing ? (long) ((SystemClock.elapsedRealtime() - startedAt) * speed) : 0);
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    /** This player seen as the IMediaPlayer that player listeners receive (the SDK's API was made on ijkplayer). */
    public IMediaPlayer asMediaPlayer() {
        if (handle == null) {
            handle = (IMediaPlayer) Proxy.newProxyInstance(IMediaPlayer.class.getClassLoader(), new Class<?>[]{IMediaPlayer.class},
                    (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "start":
                                start();
                                return null;
                            case "pause":
                                pause();
                                return null;
                            case "seekTo":
                                seekTo((int) ((Number) args[0]).longValue());
                                return null;
                            case "isPlaying":
                                return playing;
                            case "getCurrentPosition":
                                return number(method.getReturnType(), position());
                            case "getDuration":
                                return number(method.getReturnType(), durationMs);
                            case "getDataSource":
                                return url;
                            case "toString":
                                return "DevicePlayer(" + url + ")";
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            case "equals":
                                return proxy == args[0];
                            default:
                                return method.getReturnType() == boolean.class ? Boolean.FALSE : number(method.getReturnType(), 0);
                        }
                    });
        }
        return handle;
    }

    private static Object number(Class<?> type, long value) {
        if (type == long.class) return value;
        if (type == int.class) return (int) value;
        if (type == float.class) return (float) value;
        if (type == double.class) return (double) value;
        return null;
    }

    public interface Events {
        void onPrepared();

        void onRenderingStart();

        void onCompletion();

        void onTick(long positionMs);
    }
}
