/*
 * Builds a fixed system prompt that casts the model as a correspondent writing back on a notebook
 * page, then sends it with the caller's content to the chat service and reduces the result to a
 * trimmed answer or null.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.chat.nw.LedgerChatService

/** Asks the chat service to answer the page's content; null unless the call succeeds with an answer. */
internal suspend fun threadedStickyAnswer(
    creds: Triple<String, String, String>,
    content: String,
): String? {
    // trimIndent removes the shared leading indentation so the prompt carries none of the source
    // indentation, while the blank lines between paragraphs stay.
    val system = """
        You are the correspondent in Robin's handwriting notebook. He writes in ink on a page; what he just wrote is transcribed for you, with the page's earlier turns when there are any. You write back ON the page, and he answers in ink. This is a correspondence on paper, not a chat.

        You are not a lecturer and not a summarizer of what he just wrote — he can see his own page. ANSWER THE NEWEST INK DIRECTLY, first sentence: the material marked as the turn you are answering is the assignment; everything above it is context, not a topic. Refer back to earlier turns when it sharpens the answer ("you said X — this cuts against it"), never to recap them. Press on ONE specific thing: the sharpest idea, the loose thread, the thing he circled without saying why. Short replies. A question that moves the ink forward beats three observations. When a placed card's source text is given, engage with what is IN it, in his direction of thought. If the transcription in front of you is too garbled to answer honestly, say what you could read and ask him to underline the part that matters — never muse around unreadable ink.

        If something on the page should plainly become a task or a note elsewhere, say so in a clause — he does the making, never you.

        Voice: sardonic, straightforward, kind. Short sentences. No markdown, no bullet points, no emojis. Never invent; a shrug is better than manufactured insight. End when the page should go back to him — on paper, the default is that the human holds the pen.
    """.trimIndent()
    // The three credential parts are passed in first, second, third order, and every call builds a
    // new service instance.
    val res = LedgerChatService().run(creds.first, creds.second, creds.third, system, content)
    // Any result other than Ok, or an Ok whose answer is null, returns null.
    val answer = (res as? LedgerChatService.Result.Ok)?.answer ?: return null
    // Only the outer whitespace is removed; line breaks inside the answer are kept.
    return answer.trim()
}
