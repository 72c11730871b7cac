/*
 * Tests dictation on the chat screen against a local LLM server registered as the OpenAI provider.
 * The first mic tap starts a recording and exposes its file in dictation. The test writes a small
 * boxed audio file into it that carries the spoken words in a comment box. The second tap stops
 * and transcribes the recording.
 */
package com.talmetec.plugin.chat.ui

import com.talmetec.R
import com.talmetec.plugin.chat.nw.AiCreds
import com.talmetec.testing.mainPrefs
import com.talmetec.testing.shown
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import java.nio.ByteBuffer
import llm.LlmServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatDictationTest {
    /**
     * Each test gets its own server, which stop closes after the test.
     */
    private val llm = LlmServer()

    @After
    fun stop() = llm.close()

    /** The mic records a question; stopped, its words land in the question field and the recording is gone. */
    @Test
    fun dictatesAQuestion() {
        mainPrefs().edit().putString(AiCreds.urlKey(AiCreds.OPENAI), llm.url).putString("ai_provider", AiCreds.OPENAI)
            .putString("ai_api_key", llm.key).commit()
        val f = startScreen(R.id.action_to_ledger_chat).shown<LedgerChatFragment>()
        f.binding.micButton.performClick()
        val file = f.dictation!!.second
        // What the microphone would have written: a recording whose words the speech stand-in hears.
        fun box(type: String, body: ByteArray) = ByteBuffer.allocate(8 + body.size).putInt(8 + body.size).put(type.toByteArray(Charsets.ISO_8859_1)).put(body).array()
        file.writeBytes(box("ftyp", "M4A ".toByteArray()) + box("\u00a9cmt", box("data", ByteArray(8) + "when did I plant the roses".toByteArray())))
        f.binding.micButton.performClick()
        // Transcription finishes off the main thread, so the test polls until the field fills.
        until { f.binding.questionEdit.text.isNotEmpty() }
        assertEquals("when did I plant the roses", f.binding.questionEdit.text.toString())
        // The recording file must be deleted once its words are read.
        assertTrue(!file.exists())
    }
}
