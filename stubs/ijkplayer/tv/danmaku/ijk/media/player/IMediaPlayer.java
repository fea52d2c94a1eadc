// Stand-in for ijkplayer (tv.danmaku.ijk.media.player): the player interface and its listeners; written for this project from its callers.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    int MEDIA_ERROR_UNKNOWN = 1;
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    void start();

    void pause();

    void seekTo(long msec);

    long getDuration();

    long getCurrentPosition();

    boolean isPlaying();

    int getVideoWidth();

    int getVideoHeight();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
