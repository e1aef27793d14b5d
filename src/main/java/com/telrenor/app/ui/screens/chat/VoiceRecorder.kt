/*
 * Records microphone audio into a temporary AAC .m4a file in the cache directory using
 * MediaRecorder. startRecording() must run first. After that, stopRecording() hands back the
 * finished file and cancelRecording() deletes it. On every failure path the recorder is released,
 * the file is deleted, and both fields are left null.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import java.io.File

class VoiceRecorder(private val context: Context) {

    private var recorder: MediaRecorder? = null
    var outputFile: File? = null
        private set

    fun startRecording(): Boolean {
        return try {
            // createTempFile creates the file with a unique name before recording begins, so there
            // is something to delete if setup fails.
            val file = File.createTempFile("voice_note_", ".m4a", context.cacheDir)
            outputFile = file

            // API 31 and later use the Context constructor; older versions fall back to the
            // deprecated no-argument one.
            val newRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                MediaRecorder(context)
            } else {
                @Suppress("DEPRECATION")
                MediaRecorder()
            }

            // Held before prepare() so a failing prepare or start can release it below.
            recorder = newRecorder
            newRecorder.apply {
                // MediaRecorder requires this order: source, then format, then encoder and output,
                // then prepare() and start(). The settings are 96 kbps at 44.1 kHz.
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioEncodingBitRate(96_000)
                setAudioSamplingRate(44_100)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }

            true
        } catch (e: Exception) {
            recorder?.release()
            recorder = null
            outputFile?.delete()
            outputFile = null
            // false tells the caller that nothing is being recorded and no file exists.
            false
        }
    }

    /**
     * On success the file is returned and this class no longer tracks it. If stop() throws, the
     * partial file is deleted and null is returned.
     */
    fun stopRecording(): File? {
        return try {
            recorder?.stop()
            recorder?.release()
            recorder = null
            outputFile
        } catch (e: Exception) {
            recorder?.release()
            recorder = null
            outputFile?.delete()
            outputFile = null
            null
        }
    }

    fun cancelRecording() {
        try {
            recorder?.stop()
            recorder?.release()
        } catch (e: Exception) {
            // stop() throws when nothing was captured; the recorder is still released.
            recorder?.release()
        }
        recorder = null
        outputFile?.delete()
        outputFile = null
    }
}
