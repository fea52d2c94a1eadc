/*
 * A FrameLayout that plays one video URL with an IjkMediaPlayer, under a VideoControlView that
 * drives it through the MediaPlayerControl methods. setVideoPath stores the URL and start
 * position. On the first call it builds the surface, the control view and a per-second timer, and
 * the player is only made once the surface reports a size change. Later calls reload at once.
 * load() swaps in a fresh player and prepares it asynchronously; onPrepared fits the surface to
 * the video, restores speed and seeks to startPosition. The owner must call onDestroy to release
 * the player and dispose both timers.
 */
package com.melsanor.kan_dian.ui.live

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.utils.NetSpeedUtils
import com.melsanor.melsanor_live_sdk.widget.MediaPlayerControl
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * Registers itself as the listener for all six player callbacks it implements and as the control
 * view's listener and media player, so UI actions and player events all meet in this one object.
 */
class IjkPlayerView : FrameLayout,VideoControlView.ControlListener,
        IMediaPlayer.OnPreparedListener,IMediaPlayer.OnInfoListener,IMediaPlayer.OnSeekCompleteListener
,IMediaPlayer.OnBufferingUpdateListener,IMediaPlayer.OnErrorListener,IMediaPlayer.OnCompletionListener, MediaPlayerControl{

    private val TAG = "IjkPlayerView"

    private var ijkPlayer:IjkMediaPlayer? = null
    private var mSurfaceView: SurfaceView? = null
    private var videoUrl:String? = null
    private var controlView:VideoControlView? = null
    // Last percent from onBufferingUpdate; stays 0 until the first update arrives.
    private var mCurrentBufferPercentage: Int = 0
    var videoPlayListener:VideoPlayListener? = null
    // Millisecond position of the last uploaded log; setVideoPath seeds it with the start position
    // so the first report waits for 30 s of movement from there.
    var lastPosition = 0
    // Kept here because every load() makes a new player, and onPrepared reapplies this speed to
    // it.
    var playSpeed = 1f
    private var loadingView:View? = null
    private var loadingNetSpeedView:TextView?=null
    // Millisecond position that onPrepared seeks to; set by setVideoPath, by start(), and by the
    // timer each second while playing.
    private var startPosition:Long = 0
    // Set to Error only by onError; start() reloads the stream only in that state.
    private var playStatus = PlayStatus.Playing
    private var uploadPlayLogTask:Disposable?=null

    constructor(context: Context):super(context)
    constructor(context: Context,attrs: AttributeSet):super(context,attrs)
    constructor(context: Context,attrs: AttributeSet,defStyleAttr:Int):super(context,attrs,defStyleAttr)
    constructor(context: Context,attrs: AttributeSet,defStyleAttr:Int,defStyleRes:Int):super(context,attrs,defStyleAttr,defStyleRes)

    // Starts full width, wrap-content height and centred; measureSurface replaces these params
    // once the video size is known.
    private fun createSurface(){
        mSurfaceView = SurfaceView(context)
        mSurfaceView?.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
        mSurfaceView?.holder?.addCallback(object :SurfaceHolder.Callback{
            override fun surfaceCreated(holder: SurfaceHolder?) {

            }

            override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
                // Each surface size change reloads, so the first player is created only after the
                // surface has a size.
                load()
            }

            override fun surfaceDestroyed(holder: SurfaceHolder?) {

            }

        })
        addView(mSurfaceView)
    }

    // Hides the danmaku and video-change controls and makes this view the control's listener,
    // player and anchor.
    private fun createControlView(){
        controlView = VideoControlView(context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT)
        }
        controlView?.setDanmakuVisibility(false)
        controlView?.setVideoChangeVisibility(false)
        controlView?.setControlListener(this)
        controlView?.setMediaPlayer(this)
        controlView?.setAnchorView(this)
        controlView?.findViewById<View>(R.id.fragment_video_float_iv_danmuku)?.setGone()
        controlView?.isXlk(true)
    }

    // Every second, observed on the main thread where load() replaces the player: reports the
    // play position once it has moved 30 s since the last report
    private fun createUploadPlayLogTask() = Observable.interval(0,1,TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe({
        // abs() makes a backward jump count too: from lastPosition 10000, a position of 40000 or a
        // seek back to 0 with lastPosition 30000 both trigger a report.
        if(abs(getCurrentPosition()-lastPosition)
                >= 30000){
            lastPosition = getCurrentPosition()
            videoPlayListener?.upLoadLog(getCurrentPosition().toLong())
        }
        // Only updated while playing, so after a pause or error it keeps the last playing
        // position.
        if(ijkPlayer?.isPlaying==true){
            startPosition = getCurrentPosition().toLong()
        }

    },{

    })

    // Child order sets stacking: surface at the bottom, control view above it; the loading view
    // added later by showNetSpeedView sits on top.
    private fun initContentView(){
        removeAllViews()
        createSurface()
        createControlView()
        uploadPlayLogTask = createUploadPlayLogTask()
    }

    private fun initLoadingView(){
        // Inflated without attaching so it can be added below with its own centred params.
        loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_net_progressbar,this,false)
        loadingNetSpeedView = loadingView?.findViewById(com.melsanor.kandian.R.id.tv_show_speed)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
        loadingView?.layoutParams = layoutParams
        addView(loadingView)
    }

    private fun load(){
        initIjkMediaPlayer()
        ijkPlayer?.setDataSource(videoUrl)
        ijkPlayer?.setDisplay(mSurfaceView?.holder)
        ijkPlayer?.prepareAsync()
    }

    // The old player is stopped, detached from the surface and released before being replaced; the
    // listeners must be set again on each new instance.
    private fun initIjkMediaPlayer(){
        ijkPlayer?.stop()
        ijkPlayer?.setDisplay(null)
        ijkPlayer?.release()
        ijkPlayer = IjkMediaPlayer().apply {
            setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"soundtouch",1)
        }
        ijkPlayer?.setOnPreparedListener(this)
        ijkPlayer?.setOnInfoListener(this)
        ijkPlayer?.setOnSeekCompleteListener(this)
        ijkPlayer?.setOnBufferingUpdateListener(this)
        ijkPlayer?.setOnErrorListener(this)
        ijkPlayer?.setOnCompletionListener(this)
    }

    // startPosition is in milliseconds. The loading overlay is shown right away, before any player
    // exists on the first call.
    fun setVideoPath(path:String,startPosition:Long = 0){
        videoUrl = path
        this.startPosition = startPosition
        lastPosition = startPosition.toInt()
        if(mSurfaceView == null){
            initContentView()
        }else{
            load()
        }
        showNetSpeedView()
    }

    // Closes the host screen only when the view's context is an Activity; otherwise nothing
    // happens.
    override fun onBackClicked() {
        val context = context
        if(context is Activity){
            context.finish()
        }
    }

    override fun fullScreen() {
        Log.i(TAG,">>>>>fullScreen")
    }

    override fun changeSubFloat() {
        Log.i(TAG,">>>>>changeSubFloat")
    }


    override fun currentPosition(position: Int) {

    }

    override fun downLoadVideo() {
        Log.i(TAG,">>>>>downLoadVideo")
    }

    override fun showDanmaku(show: Boolean) {
        Log.i(TAG,">>>>>showDanmaku")
    }

    // startPosition is captured first so a reload after an error seeks back here in onPrepared.
    // Without a network it only shows a toast and stays in Error.
    override fun start() {
        startPosition = getCurrentPosition().toLong()
        if(playStatus == PlayStatus.Error){
            if(CommonUtils.hasNetWorkConection()){
                load()
            }else{
                Toast.makeText(context,context.resources.getString(R.string.str_no_net_prompts), Toast.LENGTH_LONG).show()
            }
        }else{
            ijkPlayer?.start()
        }
    }

    override fun pause() {
        ijkPlayer?.pause()
        Log.i(TAG,">>>>>pause")
    }

    // Must be called by the owner; neither timer stops on its own.
    fun onDestroy(){
        ijkPlayer?.release()
        uploadPlayLogTask?.dispose()
        readNetSpeedTask?.dispose()
    }

    override fun getDuration(): Int {
        return ijkPlayer?.duration?.toInt() ?:0
    }

    override fun getCurrentPosition(): Int {
        return ijkPlayer?.currentPosition?.toInt() ?:0
    }

    override fun getBufferPercentage(): Int {
        return mCurrentBufferPercentage
    }

    // Also starts playback, so seeking while paused resumes; onPrepared relies on this to apply
    // startPosition.
    override fun seekTo(pos: Int) {
        Log.i(TAG,">>>>>>>>>>>seekTo $pos")
        ijkPlayer?.seekTo(pos.toLong())
        ijkPlayer?.start()
    }

    override fun isPlaying(): Boolean {
        return ijkPlayer?.isPlaying ?: false
    }

    override fun getTcpSpeed(): Long {
        return ijkPlayer?.tcpSpeed ?:0
    }

    override fun getTcpSpeedText(): String {
        return netSpeed(ijkPlayer?.tcpSpeed ?: 0
    ) ?: "0 KB/s"
    }

    override fun setSpeed(speed:Float) {
        Log.i(TAG,">>>>>setSpeed $speed")
        playSpeed = speed
        ijkPlayer?.setSpeed(speed)
    }

    // Decimal units: 1500000 gives "1.50 MB/s", 2500 gives "2.5 KB/s", and 0 or below gives "0
    // B/s". speed * 1000f / 1000f is just speed as a float.
    private fun netSpeed(speed: Long): String? {
        var netSpeed = "0 B/s"
        if (speed <= 0) {
            netSpeed = "0 B/s"
        } else if (speed * 1000f / 1000f >= 1000000f) {
            netSpeed = String.format(Locale.US, "%.2f MB/s", speed / 1000000f)
        } else {
            netSpeed = String.format(Locale.US, "%.1f KB/s", speed / 1000f)
        }
        return netSpeed
    }

    // The overlay is built once. A reader is started only when none is running, so repeated calls
    // do not stack readers.
    private fun showNetSpeedView(){
        if(loadingView == null){
            initLoadingView()
        }
        if(readNetSpeedTask == null){
            readNetSpeedTask = NetSpeedUtils(context){
                loadingNetSpeedView?.text = "${it}kb/s"
            }.start()
        }
        loadingView?.setVisible()
    }

    private var readNetSpeedTask:Disposable? = null

    // Nulling the disposed reader lets the next showNetSpeedView start a fresh one.
    private fun hidNetSpeedView(){
        loadingView?.setGone()
        readNetSpeedTask?.dispose()
        readNetSpeedTask = null
    }


    // Order matters: the surface is sized, playback started, speed restored, then seekTo jumps to
    // startPosition and starts again.
    override fun onPrepared(iMediaPlayer: IMediaPlayer?) {
        measureSurface(iMediaPlayer)
        ijkPlayer?.start()
        ijkPlayer?.setSpeed(playSpeed)
        seekTo(startPosition.toInt())
        showNetSpeedView()
        Log.i(TAG,">>>>>onPrepared")
    }


    // Before the video size is known either dimension can be 0; the surface then keeps its current
    // layout.
    private fun measureSurface(iMediaPlayer: IMediaPlayer?){
        val videoHeight = iMediaPlayer?.videoHeight ?:0
        val videoWidth = iMediaPlayer?.videoWidth ?:0
        if(videoHeight == 0 || videoWidth == 0){
            return
        }
        var resWidth = width
        var resHeight = height
        // The side with the smaller scale is fitted, so the whole video shows. For a 1080x600 view
        // and a 640x360 video, 1.69 < 1.67 is false, so resWidth = 640 * 600 / 360 = 1066 and the
        // height stays 600.
        if (width.toFloat()/videoWidth < height.toFloat()/videoHeight){
            resHeight = (videoHeight * (width.toFloat() / videoWidth)).toInt()
        }else{
            resWidth = (videoWidth * (height.toFloat() / videoHeight)).toInt()
        }
        Log.i(TAG,"resWidth = $resWidth resHeight = $resHeight")
        mSurfaceView?.layoutParams = FrameLayout.LayoutParams(resWidth,resHeight).apply {
            gravity = Gravity.CENTER
        }
    }

    override fun onInfo(iMediaPlayer: IMediaPlayer?, p1: Int, p2: Int): Boolean {
        Log.i(TAG,">>>>>onInfo p1 =  $p1 p2 = $p2")
        // 701 is the buffering-start info code. Any other code, including buffering end, hides the
        // overlay and stops the speed reader.
        if(p1 == 701){
            showNetSpeedView()
        }else{
            hidNetSpeedView()
        }
        // Status comes from the player's isPlaying at the moment of the info event.
        playStatus = if(iMediaPlayer != null && iMediaPlayer.isPlaying){
            PlayStatus.Playing
        }else{
            PlayStatus.Pause
        }
        return true
    }

    override fun onSeekComplete(p0: IMediaPlayer?) {
        Log.i(TAG,">>>>>onSeekComplete")
    }

    override fun onCompletion(p0: IMediaPlayer?) {
        (ijkPlayer)?.run {
            videoPlayListener?.onCompletion(this)
        }
    }

    override fun onBufferingUpdate(p0: IMediaPlayer?, percent: Int) {
        mCurrentBufferPercentage = percent
    }

    // Clicks the control view's play button, marks Error so the next start() rebuilds the player,
    // hides the overlay and shows the no-network message. Returning true reports the error as
    // handled.
    override fun onError(p0: IMediaPlayer?, p1: Int, p2: Int): Boolean {
        Log.i(TAG,">>>>>onError p1 =  $p1 p2 = $p2")
        controlView?.fragmentVideoFloatIvPlay?.performClick()
        playStatus = PlayStatus.Error
        hidNetSpeedView()
        Toast.makeText(context,context.resources.getString(R.string.str_no_net_prompts), Toast.LENGTH_LONG).show()
        return true
    }

    // Error drives reloading in start(); Playing and Pause are set from onInfo.
    enum class PlayStatus{
        Error,
        Playing,//播放中
        Pause,//暂停
        Loading//加载中
    }

}
