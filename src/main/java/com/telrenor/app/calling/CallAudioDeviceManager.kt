/*
 * Each public method checks or flips an AtomicBoolean on the caller's thread, then queues the real
 * AudioManager, ToneGenerator, Ringtone or Vibrator work on one executor, so flags change at once
 * while device changes apply in call order. start records mode, speaker and mute before changing
 * them, and releaseCallAudio writes those records back, so restoration is only meaningful after a
 * start. Every sound player first runs stopRingtonesInternal, so starting one tone or ringtone
 * silences whatever was playing. Exceptions inside queued tasks are logged or swallowed rather
 * than passed to callers.
 */
package com.telrenor.app.calling

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.media.ToneGenerator
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Manages Android audio routing (earpiece/speaker), audio focus requests, microphone mutes,
 * and plays call tones (ringback, busy) using ToneGenerator and RingtoneManager.
 * All mutations are executed sequentially on a single-thread audio executor to prevent cross-thread races.
 */
class CallAudioDeviceManager(private val context: Context) {
    private val tag = "CallAudioDeviceManager"
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    
    // Single-thread audio execution executor to serialize all audio device manipulations
    private val audioExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Snapshots filled by start; if release runs with no earlier start, these defaults
     * (MODE_NORMAL, speaker off, mic unmuted) are what gets restored.
     */
    private var previousAudioMode: Int = AudioManager.MODE_NORMAL
    private var previousIsSpeakerphoneOn: Boolean = false
    private var previousIsMicrophoneMute: Boolean = false
    /**
     * Kept so abandonAudioFocusRequest receives the same object that was requested; only set on
     * API 26 and up.
     */
    private var audioFocusRequest: AudioFocusRequest? = null
    
    // Playback resources
    private var toneGenerator: ToneGenerator? = null
    private var incomingRingtone: Ringtone? = null
    private var vibrator: Vibrator? = null

    /**
     * Guards start so repeated calls snapshot once; a second snapshot would capture
     * MODE_IN_COMMUNICATION and release would restore that instead of the earlier mode.
     */
    private val isAudioStarted = AtomicBoolean(false)
    /**
     * Set on the calling thread before the task runs, so a stopRingback called right after
     * playOutgoingRingTone sees true and queues its stop behind the play.
     */
    private val isRingbackActive = AtomicBoolean(false)
    private val isIncomingRinging = AtomicBoolean(false)

    /**
     * Sets the Audio Mode to MODE_IN_COMMUNICATION and requests Audio Focus.
     * Configures the initial speakerphone route.
     */
    fun start(isSpeakerDefault: Boolean = false) {
        // Only the call that moves the flag from false to true queues work; a second start before
        // release returns here.
        if (!isAudioStarted.compareAndSet(false, true)) {
            return
        }
        audioExecutor.execute {
            try {
                Log.d(tag, "[Audio] Starting call audio mode (speakerDefault=$isSpeakerDefault, thread=${Thread.currentThread().name})")
                previousAudioMode = audioManager.getMode()
                previousIsSpeakerphoneOn = audioManager.isSpeakerphoneOn()
                previousIsMicrophoneMute = audioManager.isMicrophoneMute

                // 1. Audio Focus
                requestAudioFocusInternal()

                // 2. Audio Mode
                audioManager.mode = AudioManager.MODE_IN_COMMUNICATION

                // 3. Microphone unmute
                audioManager.isMicrophoneMute = false

                // 4. Speakerphone
                audioManager.isSpeakerphoneOn = isSpeakerDefault

            } catch (e: Exception) {
                Log.e(tag, "[Audio] Error starting audio manager: ${e.message}")
            }
        }
    }

    /**
     * Plays the outgoing ringback tone heard by the caller.
     */
    fun playOutgoingRingTone() {
        if (!isRingbackActive.compareAndSet(false, true)) {
            return
        }
        audioExecutor.execute {
            try {
                stopRingtonesInternal()
                Log.d(tag, "[Audio] Playing outgoing ringback tone on thread ${Thread.currentThread().name}")
                // Volume 70 on ToneGenerator's 0–100 scale; with no duration the tone plays until
                // stopTone.
                toneGenerator = ToneGenerator(AudioManager.STREAM_VOICE_CALL, 70)
                toneGenerator?.startTone(ToneGenerator.TONE_SUP_RINGTONE)
            } catch (e: Exception) {
                Log.w(tag, "[Audio] Could not start outgoing ToneGenerator: ${e.message}")
                // Cleared on failure so a later call can try again.
                isRingbackActive.set(false)
            }
        }
    }

    /**
     * Stops the outgoing ringback tone.
     */
    fun stopRingback() {
        // Nothing is queued unless ringback was flagged active, so this does not release a busy
        // tone started by playBusyTone.
        if (!isRingbackActive.compareAndSet(true, false)) {
            return
        }
        audioExecutor.execute {
            try {
                Log.d(tag, "[Audio] Stopping outgoing ringback tone")
                toneGenerator?.stopTone()
                toneGenerator?.release()
                toneGenerator = null
            } catch (e: Exception) {
                Log.w(tag, "[Audio] Error stopping ringback tone: ${e.message}")
            }
        }
    }

    /**
     * Plays a busy tone for 1.5 seconds.
     */
    fun playBusyTone() {
        // Clears the ringback flag first; the task below then stops any tone through
        // stopRingtonesInternal and leaves the busy ToneGenerator in the field until the next
        // stopRingtonesInternal run releases it.
        stopRingback()
        audioExecutor.execute {
            try {
                stopRingtonesInternal()
                Log.d(tag, "[Audio] Playing busy tone")
                toneGenerator = ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80)
                // The 1500 argument is the tone length in milliseconds, after which it stops on
                // its own.
                toneGenerator?.startTone(ToneGenerator.TONE_SUP_BUSY, 1500)
            } catch (e: Exception) {
                Log.w(tag, "[Audio] Could not play busy tone: ${e.message}")
            }
        }
    }

    /**
     * Plays incoming ringtone and vibrates the device.
     */
    fun playIncomingRingtone() {
        if (!isIncomingRinging.compareAndSet(false, true)) {
            return
        }
        audioExecutor.execute {
            try {
                stopRingtonesInternal()
                Log.d(tag, "[Audio] Playing incoming ringtone on thread ${Thread.currentThread().name}")

                // Ring the default ringtone on ring stream
                val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                incomingRingtone = RingtoneManager.getRingtone(context, notification)
                incomingRingtone?.audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
                
                // Looping is only available from API 28; below that the ringtone plays through
                // once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    incomingRingtone?.isLooping = true
                }
                incomingRingtone?.play()

                // Vibrate
                vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                    vibratorManager?.defaultVibrator
                } else {
                    @Suppress("DEPRECATION")
                    context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                }

                // Timings 0, 1000, 1000 mean start at once, vibrate one second, pause one second;
                // repeat index 0 loops the whole pattern until cancel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val timings = longArrayOf(0, 1000, 1000)
                    vibrator?.vibrate(VibrationEffect.createWaveform(timings, 0))
                } else {
                    @Suppress("DEPRECATION")
                    vibrator?.vibrate(longArrayOf(0, 1000, 1000), 0)
                }

            } catch (e: Exception) {
                Log.w(tag, "[Audio] Could not play incoming ringtone: ${e.message}")
                // Reset so a failed attempt does not block the next incoming ring.
                isIncomingRinging.set(false)
            }
        }
    }

    /**
     * Stops incoming ringtone playback and vibration.
     */
    fun stopRingtones() {
        // Both flags clear immediately so a play call made next can pass its guard; its task still
        // runs after this stop task.
        isRingbackActive.set(false)
        isIncomingRinging.set(false)
        audioExecutor.execute {
            stopRingtonesInternal()
        }
    }

    /**
     * Each resource has its own try so a failure with one still lets the others stop; an exception
     * skips only that block's null assignment.
     */
    private fun stopRingtonesInternal() {
        try {
            toneGenerator?.stopTone()
            toneGenerator?.release()
            toneGenerator = null
        } catch (e: Exception) {}

        try {
            // The Ringtone is stopped only while it reports playing, but the field is cleared in
            // either case.
            if (incomingRingtone?.isPlaying == true) {
                incomingRingtone?.stop()
            }
            incomingRingtone = null
        } catch (e: Exception) {}

        try {
            vibrator?.cancel()
            vibrator = null
        } catch (e: Exception) {}
    }

    /**
     * Halts all sounds, vibrations, and restores the previous audio settings and focus.
     */
    fun stop() {
        releaseCallAudio()
    }

    /**
     * Central method to fully release all audio call resources.
     * Halts ringtones, ringbacks, and abandons audio focus, restoring original states.
     * All operations run sequentially on the executor thread.
     */
    fun releaseCallAudio() {
        isRingbackActive.set(false)
        isIncomingRinging.set(false)
        // Clearing this lets the next start take a fresh snapshot.
        isAudioStarted.set(false)
        audioExecutor.execute {
            try {
                Log.d(tag, "[Audio] Releasing call audio, restoring audio mode and abandoning focus")
                stopRingtonesInternal()

                // Restore previous states
                audioManager.isMicrophoneMute = previousIsMicrophoneMute
                audioManager.isSpeakerphoneOn = previousIsSpeakerphoneOn
                audioManager.mode = previousAudioMode

                // Focus is given up after the audio settings are restored.
                abandonAudioFocusInternal()
            } catch (e: Exception) {
                Log.e(tag, "[Audio] Error releasing call audio: ${e.message}")
            }
        }
    }

    /**
     * Toggles speakerphone output dynamically.
     */
    fun setSpeakerphoneOn(on: Boolean) {
        // No flag here; the task queues behind a pending start, so a toggle made right after start
        // overrides the speakerDefault that start applies.
        audioExecutor.execute {
            try {
                Log.d(tag, "setSpeakerphoneOn: $on")
                audioManager.isSpeakerphoneOn = on
            } catch (e: Exception) {}
        }
    }

    /**
     * Toggles microphone mute dynamically.
     */
    fun setMicrophoneMute(mute: Boolean) {
        // Queued behind start, so a mute set right after start survives start's unmute.
        audioExecutor.execute {
            try {
                Log.d(tag, "setMicrophoneMute: $mute")
                audioManager.isMicrophoneMute = mute
            } catch (e: Exception) {}
        }
    }

    private fun requestAudioFocusInternal() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val focusAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()

                // Transient focus with delayed gain accepted; the listener only logs, so a focus
                // change alters no state here.
                audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(focusAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener { focusChange ->
                        Log.d(tag, "Audio focus changed: $focusChange")
                    }
                    .build()

                // The result of the request is not checked.
                audioManager.requestAudioFocus(audioFocusRequest!!)
            } else {
                @Suppress("DEPRECATION")
                audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            }
        } catch (e: Exception) {
            Log.e(tag, "requestAudioFocusInternal error: ${e.message}")
        }
    }

    private fun abandonAudioFocusInternal() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioFocusRequest?.let {
                    audioManager.abandonAudioFocusRequest(it)
                }
                // Cleared so a second release abandons nothing.
                audioFocusRequest = null
            } else {
                @Suppress("DEPRECATION")
                audioManager.abandonAudioFocus(null)
            }
        } catch (e: Exception) {
            Log.e(tag, "abandonAudioFocusInternal error: ${e.message}")
        }
    }
}
