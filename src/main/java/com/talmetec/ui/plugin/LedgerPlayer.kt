package com.talmetec.ui.plugin

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.talmetec.plugin.feeds.da.Chapter

/**
 * The app's one audio player, shared by the feeds (podcast episodes) and the reader (audiobooks,
 * read-along): plays one source at a time through the platform's [MediaPlayer], reports its position
 * to a progress hook each second, continues into the queued next item, and tells the page that reads
 * along which sentence is spoken. Call it on the main thread.
 */
object LedgerPlayer {

    /** What is playing: its title and show, the listen id ([url]), artwork, the feed entry it came from and its audio. */
    data class Capture(val title: String, val show: String, val url: String, val artwork: String?, val entryId: Long?, val audioUrl: String)

    private val main = Handler(Looper.getMainLooper())
    private var player: MediaPlayer? = null
    private var hook: ((Long, Long, Boolean) -> Unit)? = null
    private var upNext: Pair<String, () -> Unit>? = null
    private var speech: TextToSpeech? = null

    var capture: Capture? = null
        private set

    var title: String = ""
        private set

    var subtitle: String = ""
        private set

    var chapters: List<Chapter> = emptyList()
        private set

    /** The book the read-along follows, while one does. */
    var readingBook: String? = null

    /** Receives each sentence as it is spoken, for the page's highlight. */
    var onFollowSentence: ((String) -> Unit)? = null

    /** Something is loaded and playing or paused. */
    val isActive: Boolean get() = player != null || speech != null

    @JvmName("isActiveNow")
    fun isActive(): Boolean = isActive

    /** The player holds an audio source (not spoken text). */
    fun isMediaSource(): Boolean = player != null && capture?.audioUrl?.isNotBlank() == true

    val isPlaying: Boolean get() = runCatching { player?.isPlaying == true }.getOrDefault(false)

    val positionMs: Long get() = runCatching { player?.currentPosition?.toLong() }.getOrNull() ?: 0L

    val durationMs: Long get() = runCatching { player?.duration?.toLong() }.getOrNull()?.takeIf { it > 0 } ?: 0L

    /** Plays [url] (a web address or a file path) as [capture]; false when the source can't be opened. */
    fun startAudio(ctx: Context, title: String, subtitle: String, cover: String?, url: String, capture: Capture, startMs: Int = 0): Boolean {
        stop()
        this.title = title
        this.subtitle = subtitle
        this.capture = capture.copy(artwork = capture.artwork ?: cover)
        chapters = emptyList()
        val mp = MediaPlayer()
        val opened = runCatching {
            mp.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
            mp.setDataSource(url)
            mp.setOnPreparedListener { if (startMs > 0) it.seekTo(startMs); it.start(); main.post(tick) }
            mp.setOnCompletionListener { finished() }
            mp.prepareAsync()
        }.isSuccess
        if (!opened) { mp.release(); this.capture = null; return false }
        player = mp
        return true
    }

    /**
     * Reads [sentences] of the book [book] (its file name) aloud through the platform's speech, one
     * after another, telling [onFollowSentence] each as it starts; stops after the last. A feed entry's
     * text is read as its [capture], so that its page follows.
     */
    fun readAloud(ctx: Context, title: String, book: String, sentences: List<String>, capture: Capture? = null) {
        stop()
        this.capture = capture
        this.title = title
        subtitle = book
        readingBook = book
        lateinit var engine: TextToSpeech
        // Posted: the engine may answer before its constructor returns.
        engine = TextToSpeech(ctx.applicationContext) { status -> main.post {
            if (status != TextToSpeech.SUCCESS || speech !== engine) return@post
            engine.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(id: String) { main.post { sentences.getOrNull(id.toInt())?.let { onFollowSentence?.invoke(it) } } }
                override fun onDone(id: String) { if (id.toInt() == sentences.size - 1) main.post { if (speech === engine) stop() } }
                @Deprecated("Deprecated in Java")
                override fun onError(id: String) {}
            })
            sentences.forEachIndexed { i, s -> engine.speak(s, TextToSpeech.QUEUE_ADD, null, i.toString()) }
        } }
        speech = engine
    }

    fun pause() = runCatching { player?.pause() }

    fun resume() = runCatching { player?.start(); main.post(tick) }

    fun seekTo(ms: Int) = runCatching { player?.seekTo(ms) }

    fun setChapters(list: List<Chapter>) { chapters = list }

    /** Queues what plays when this ends: its title and how to start it. */
    fun setUpNext(title: String, start: () -> Unit) { upNext = title to start }

    /** Called each second with position, duration and whether the source just ended. */
    fun setProgressHook(h: ((Long, Long, Boolean) -> Unit)?) { hook = h }

    fun stop() {
        main.removeCallbacks(tick)
        player?.let { runCatching { it.stop() }; it.release() }
        player = null
        speech?.let { runCatching { it.stop() }; it.shutdown() }
        speech = null
        readingBook = null
        capture = null
        hook = null
        upNext = null
    }

    private fun finished() {
        main.removeCallbacks(tick)
        hook?.invoke(durationMs, durationMs, true)
        val next = upNext
        upNext = null
        if (next != null) next.second() else stop()
    }

    private val tick = object : Runnable {
        override fun run() {
            if (player == null) return
            hook?.invoke(positionMs, durationMs, false)
            if (isPlaying) main.postDelayed(this, 1000)
        }
    }
}
