package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.Transcribe

import java.io.File

/** Transcribes the recorded audio file. */
suspend fun avGramTranscription(fragment: CalendarDayFragment, file: File): String? =
    Transcribe.audio(fragment.requireContext(), file)
