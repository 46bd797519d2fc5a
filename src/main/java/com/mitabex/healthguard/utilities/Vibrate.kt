/*
 * Wraps the system vibrator in a shared cached instance. startVibrate and cancelVibrate act only
 * after getVibrator has been called once; before that they do nothing.
 */
package com.mitabex.healthguard.utilities

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

@Suppress("DEPRECATION")
class Vibrate {

    companion object {

        private var vibratorInstance: Vibrator? = null

        fun getVibrator(context: Context): Vibrator {
            // The first call caches the service and later calls return the cached one; the context
            // is used only on that first call.
            return vibratorInstance ?: synchronized(this) {
                (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).also {
                    vibratorInstance = it
                }
            }
        }

        fun startVibrate() {
            vibratorInstance?.let {
                if (it.hasVibrator()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Repeat index 0 loops the whole waveform until cancelVibrate.
                        // createWaveform requires the timing and amplitude arrays to have equal
                        // lengths.
                        val vibrationEffect: VibrationEffect = VibrationEffect.createWaveform(
                            AppUtil.vibratePattern,
                            AppUtil.amplitudePattern,
                            0
                        )
                        it.vibrate(vibrationEffect)
                    } else {
                        // Below Android O amplitudes are not supported, so only the timing pattern
                        // is used, with the same looping from index 0.
                        it.vibrate(AppUtil.vibratePattern, 0)
                    }

                }
            }
        }

        fun cancelVibrate() {
            vibratorInstance?.let {
                it.cancel()
            }
        }
    }
}
