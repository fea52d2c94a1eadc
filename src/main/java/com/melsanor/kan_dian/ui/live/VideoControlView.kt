/*
 * Builds the control overlay from view_video_control and wires each button either to the
 * MediaPlayerControl passed to setMediaPlayer or to the ControlListener. A ticker runs about once
 * a second between attach and detach. Each tick reads the player's position, refreshes the play
 * icon and reports the position to the listener; unless the live flag is set, it also updates the
 * seek bar and the time text. show starts a five-second hide timer, restarting it on every call,
 * and hide cancels it. The live flag set by isLive swaps the time for a fixed label and hides
 * seeking.
 */
package com.melsanor.kan_dian.ui.live

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.melsanor.kan_dian.R
import com.melsanor.melsanor_live_sdk.widget.MediaPlayerControl
import com.melsanor.melsanor_live_sdk.widget.SLVideoControlView
import java.util.Locale

/**
 * The player's control bar, laid over the video (setAnchorView): back and title on top; play and
 * pause, time, seek bar, speed, download, danmaku, video/courseware switch and full screen below.
 * It drives the player it is given (setMediaPlayer) and tells the screen through ControlListener.
 * A tap on the video shows or hides the bars; they hide by themselves after a few seconds.
 */
class VideoControlView(context: Context) : FrameLayout(context), SLVideoControlView {

    /**
     * Every call on the listener goes through a null-safe reference, so clicks made before
     * setControlListener do nothing.
     */
    interface ControlListener {
        fun onBackClicked()
        fun fullScreen()
        fun changeSubFloat()
        fun currentPosition(position: Int)
        fun downLoadVideo()
        fun showDanmaku(show: Boolean)
        fun setSpeed(speed: Float)
    }

    /** The play/pause button. */
    var fragmentVideoFloatIvPlay: View? = null

    private val topBar: View
    private val bottomBar: View
    private val titleView: TextView
    private val timeView: TextView
    private val seekBar: SeekBar
    private val speedView: TextView
    private val downloadView: View
    private val danmakuView: TextView
    private val changeView: View
    private var listener: ControlListener? = null
    /**
     * Null until setMediaPlayer. While it is null, updateProgress and the play button do nothing,
     * and getmPlayer throws.
     */
    private var mPlayer: MediaPlayerControl? = null
    private var live = false
    /**
     * True while the user holds the seek bar thumb. updateProgress then leaves the bar and the
     * time text alone, so the ticker does not pull the thumb back.
     */
    private var dragging = false
    private var danmakuOn = true
    private var speedIndex = 0
    /**
     * Tapped through in order: index 0 is normal speed, and after 0.75 the cycle returns to 1.0.
     */
    private val speeds = floatArrayOf(1.0f, 1.25f, 1.5f, 2.0f, 0.75f)

    private val ticker = object : Runnable {
        override fun run() {
            updateProgress()
            // Reschedules itself, so it repeats until onDetachedFromWindow removes it.
            postDelayed(this, 1000)
        }
    }
    /**
     * Kept as one instance so removeCallbacks can cancel exactly the pending hide.
     */
    private val autoHide = Runnable { hide() }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_video_control, this, true)
        topBar = findViewById(R.id.ll_video_control_top)!!
        bottomBar = findViewById(R.id.ll_video_control_bottom)!!
        titleView = findViewById(R.id.tv_video_control_title)!!
        timeView = findViewById(R.id.tv_video_control_time)!!
        seekBar = findViewById(R.id.sb_video_control)!!
        speedView = findViewById(R.id.tv_video_control_speed)!!
        downloadView = findViewById(R.id.tv_video_control_download)!!
        danmakuView = findViewById(R.id.fragment_video_float_iv_danmuku)!!
        changeView = findViewById(R.id.tv_video_control_change)!!
        fragmentVideoFloatIvPlay = findViewById(R.id.fragment_video_float_iv_play)!!

        // A tap on the overlay decides by the bottom bar alone. show and hide always change both
        // bars together, so the top bar matches.
        setOnClickListener { if (bottomBar.visibility == View.VISIBLE) hide() else show() }
        findViewById<View>(R.id.iv_video_control_back)!!.setOnClickListener { listener?.onBackClicked() }
        findViewById<View>(R.id.tv_video_control_full)!!.setOnClickListener { listener?.fullScreen() }
        fragmentVideoFloatIvPlay?.setOnClickListener {
            // Toggles by the player's current state, then refreshes the icon at once instead of
            // waiting for the next tick, and restarts the hide timer.
            mPlayer?.let { if (it.isPlaying) it.pause() else it.start() }
            updatePlayIcon()
            show()
        }
        speedView.setOnClickListener {
            // Example: from index 4 (0.75), (4 + 1) % 5 gives 0, so the label becomes "1.0X" and
            // the listener gets 1.0.
            speedIndex = (speedIndex + 1) % speeds.size
            speedView.text = "${speeds[speedIndex]}X"
            listener?.setSpeed(speeds[speedIndex])
            show()
        }
        downloadView.setOnClickListener { listener?.downLoadVideo() }
        danmakuView.setOnClickListener {
            danmakuOn = !danmakuOn
            // danmakuOn starts true, so the first tap switches danmaku off.
            danmakuView.text = if (danmakuOn) "弹幕开" else "弹幕关"
            listener?.showDanmaku(danmakuOn)
        }
        changeView.setOnClickListener { listener?.changeSubFloat() }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only the user's moves rewrite the time here, showing the target while dragging.
                // The ticker's progress updates arrive with fromUser false.
                if (fromUser) timeView.text = timeText(progress, bar.max)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                dragging = true
                // The bars stay up during a drag: the hide timer is cancelled here, and show
                // restarts it on release.
                removeCallbacks(autoHide)
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                dragging = false
                // Seeks only on release. The bar's max is the player's duration, so progress is a
                // position in the player's own units.
                mPlayer?.seekTo(bar.progress)
                show()
            }
        })
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setDanmakuVisibility(visible: Boolean) {
        danmakuView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setVideoChangeVisibility(visible: Boolean) {
        changeView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** A live lesson cannot be sought nor sped up. */
    fun isLive(isLive: Boolean) {
        live = isLive
        seekBar.visibility = if (isLive) View.INVISIBLE else View.VISIBLE
        speedView.visibility = if (isLive) View.GONE else View.VISIBLE
        // Refreshes at once, so the time text switches without waiting for the ticker.
        updateProgress()
    }

    /** Recorded series lessons may be played faster. */
    fun isXlk(isXlk: Boolean) {
        // Uses the current live flag. isLive also sets the speed button, so whichever of the two
        // runs last decides its visibility.
        speedView.visibility = if (isXlk && !live) View.VISIBLE else View.GONE
    }

    fun isShowDownloadImg(show: Boolean) {
        downloadView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setControlListener(listener: ControlListener) {
        this.listener = listener
    }

    override fun setMediaPlayer(player: MediaPlayerControl) {
        mPlayer = player
        updateProgress()
    }

    /**
     * Throws IllegalStateException before setMediaPlayer, while the internal uses of mPlayer skip
     * quietly.
     */
    fun getmPlayer(): MediaPlayerControl = mPlayer ?: throw IllegalStateException("no player set")

    /** Puts the bar over anchorView, filling it. */
    override fun setAnchorView(anchorView: ViewGroup) {
        (parent as? ViewGroup)?.removeView(this)
        // After leaving any former parent (a view can have only one), the bar is added to fill the
        // anchor and is shown, which starts the hide timer.
        anchorView.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        show()
    }

    /** The live lesson plays. */
    fun playStatus() {
        // Re-enables the play button that makeVideoStatus disabled.
        fragmentVideoFloatIvPlay?.isEnabled = true
        updatePlayIcon()
        show()
    }

    /** The teacher paused the live lesson. */
    fun pauseStatus() {
        updatePlayIcon()
        show()
    }

    /** The live lesson ended and its replay is being made: nothing to play yet. */
    fun makeVideoStatus() {
        fragmentVideoFloatIvPlay?.isEnabled = false
        // The ticker keeps running, so with a player set it writes the time text again on its next
        // tick. The seek bar stays hidden until isLive(false) is called.
        seekBar.visibility = View.INVISIBLE
        timeView.text = ""
    }

    fun show() {
        topBar.visibility = View.VISIBLE
        bottomBar.visibility = View.VISIBLE
        removeCallbacks(autoHide)
        // Restarting the timer on each call hides the bars five seconds after the last
        // interaction, not the first.
        postDelayed(autoHide, 5000)
    }

    fun hide() {
        removeCallbacks(autoHide)
        topBar.visibility = View.GONE
        bottomBar.visibility = View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The ticker runs only while attached: it is posted here and removed in
        // onDetachedFromWindow.
        post(ticker)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(ticker)
        removeCallbacks(autoHide)
        super.onDetachedFromWindow()
    }

    private fun updateProgress() {
        val player = mPlayer ?: return
        val position = player.currentPosition
        updatePlayIcon()
        // The listener gets the position on every tick, live or not, because this comes before the
        // live check returns.
        listener?.currentPosition(position)
        if (live) {
            timeView.text = "直播中"
            return
        }
        if (dragging) return
        val duration = player.duration
        // A negative duration gives a max of 0 rather than a negative range.
        seekBar.max = maxOf(duration, 0)
        seekBar.progress = position
        // The buffered share is shown as a secondary mark. Example: duration 200000 with
        // bufferPercentage 40 gives 200000 * 40 / 100 = 80000.
        seekBar.secondaryProgress = duration * player.bufferPercentage / 100
        timeView.text = timeText(position, duration)
    }

    /**
     * Changes the icon only when the play view is an ImageView. It shows pause while playing and
     * play otherwise, including before a player is set.
     */
    private fun updatePlayIcon() {
        (fragmentVideoFloatIvPlay as? ImageView)?.setImageResource(
            if (mPlayer?.isPlaying == true) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
        )
    }

    private fun timeText(position: Int, duration: Int) = clock(position) + "/" + clock(duration)

    private fun clock(ms: Int): String {
        // Negative times show as 00:00, and Locale.US keeps the digits ASCII. Example: 3725000 ms
        // gives s = 3725, which is at least 3600, so "1:02:05"; 65000 ms gives "01:05".
        val s = maxOf(ms, 0) / 1000
        return if (s >= 3600) String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
        else String.format(Locale.US, "%02d:%02d", s / 60, s % 60)
    }
}
