/*
 * Plays an alarm sound. prepare must be called before start, and again before each new cycle after
 * stop, because a stopped player is not restarted here.
 */
package com.mitabex.healthguard.utilities

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer

import com.mitabex.healthguard.R

class Sound(private val context: Context) {

    private var player: MediaPlayer? = null

    fun prepare() {
        // The player of the previous cycle is released before its place is taken.
        player?.release()
        // The sound is played as an alarm on the alarm stream, with audibility enforced.
        // MediaPlayer.create returns null on failure, and the null-safe calls below then do
        // nothing.
        player = MediaPlayer.create(
            this.context,
            R.raw.lwm_sound,
            AudioAttributes.Builder()
                .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                .setLegacyStreamType(AudioManager.STREAM_ALARM)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build(),
            0
        )
    }

    fun start() {
        // 1.0 is the player's full volume relative to the alarm stream's current level.
        player?.setVolume(1.0f, 1.0f)
        player?.start()
    }

    fun stop() {
        // Stops without releasing; the player is freed only by the next prepare.
        player?.stop()
    }
}
