/*
 * Detects shakes from accelerometer readings. It keeps a decaying sum of the changes in
 * acceleration magnitude and calls the listener whenever that sum exceeds a threshold. Setting
 * isListening to false makes it ignore events.
 */
package uk.co.dalsanor.constructionskillsbase

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

/**
 * Monitors sensor data for shake events using a custom algorithm and triggers a listener.
 */
class ShakeMonitor : SensorEventListener {

    private var mAccel = 0f
    /**
     * Starting at gravity means the first reading taken at rest gives a change near zero.
     */
    private var mAccelCurrent = SensorManager.GRAVITY_EARTH
    private var mAccelLast = SensorManager.GRAVITY_EARTH
    private var listener: OnShakeListener? = null
    var isListening = true

    override fun onSensorChanged(se: SensorEvent) {
        if (!isListening) {
            return
        }
        val x = se.values[0]
        val y = se.values[1]
        val z = se.values[2]
        mAccelLast = mAccelCurrent
        mAccelCurrent = sqrt(x * x + y * y + z * z)
        val delta = mAccelCurrent - mAccelLast
        // At rest, the change is about 0, so mAccel shrinks by 10% per event. A jump in magnitude
        // from 9.8 to 21 adds about 11.2 and goes over the threshold.
        mAccel = mAccel * 0.9f + delta // perform low-cut filter
        if (mAccel > 11) {
            listener?.onShake()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    interface OnShakeListener {
        fun onShake()
    }

    fun setListener(listener: OnShakeListener?) {
        this.listener = listener
    }
}
