package com.talmetec.ui.main

/**
 * The microphone-permission launcher's callback target: starts the voice gram.
 */
internal fun MainActivity.micPermLauncherCallback(): () -> Unit = ::startVoiceGram
