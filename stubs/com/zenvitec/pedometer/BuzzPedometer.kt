// Stand-in for the pedometer SDK (a device step counter with daily milestones and their rewards; not served):
// it counts the day's steps from the device's step counter sensor and keeps each day's count on the device; the
// milestones and their rewards come from the library's server (/v1/pedometer/milestones and
// /v1/pedometer/rewards, with the session token it logs in with). Listeners are called on the main thread.
package com.zenvitec.pedometer

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import com.zenvitec.pedometer.model.ActivationFailureReason
import com.zenvitec.pedometer.model.Milestone
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.Executors

class BuzzPedometer private constructor(private val context: Context, appId: String) : SensorEventListener {
    interface OnActivationListener {
        fun onSuccess()
        fun onFailure(reason: ActivationFailureReason)
    }

    interface OnMilestoneListener {
        fun onUpdate(milestones: List<Milestone>)
        fun onReach(milestones: List<Milestone>)
    }

    interface OnStepListener {
        fun onStep(stepCount: Long)
    }

    interface OnStepHistoryListener {
        /** The steps of each day, the oldest first and today last. */
        fun onStepHistory(dailySteps: List<Long>)
    }

    interface OnRewardResponseListener {
        fun onSuccess(milestone: Milestone)
        fun onPending()
        fun onFailure()
    }

    private val prefs = context.getSharedPreferences("pedometer-$appId", Context.MODE_PRIVATE)
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val handler = Handler(Looper.getMainLooper())
    private var authToken: String? = null
    private var stepListener: OnStepListener? = null
    private var milestoneListener: OnMilestoneListener? = null

    var milestones: List<Milestone> = emptyList()
        private set

    val isActivated: Boolean
        get() = prefs.getBoolean(KEY_ACTIVATED, false)

    val stepCount: Long
        get() = prefs.getLong(day(0), 0)

    fun login(authToken: String) {
        this.authToken = authToken
        request("GET", "/v1/pedometer/milestones", null) { status, body ->
            if (status == 200) {
                milestones = body.getAsJsonArray("milestones").map {
                    val milestone = it.asJsonObject
                    val step = milestone.get("step").asLong
                    Milestone(step, milestone.get("point").asInt, stepCount >= step, milestone.get("rewarded").asBoolean)
                }
                milestoneListener?.onUpdate(milestones)
            }
        }
    }

    fun activate(listener: OnActivationListener) {
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            context.checkSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
            listener.onFailure(ActivationFailureReason.PermissionError)
        } else if (sensor == null) {
            listener.onFailure(ActivationFailureReason.SensorError)
        } else {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
            prefs.edit().putBoolean(KEY_ACTIVATED, true).apply()
            listener.onSuccess()
        }
    }

    fun deactivate() {
        sensorManager.unregisterListener(this)
        prefs.edit().putBoolean(KEY_ACTIVATED, false).remove(KEY_LAST_TOTAL).apply()
    }

    fun setStepListener(listener: OnStepListener) {
        stepListener = listener
    }

    fun setMilestoneListener(listener: OnMilestoneListener) {
        milestoneListener = listener
    }

    fun getDailyStepHistory(days: Int, listener: OnStepHistoryListener) {
        val history = (days - 1 downTo 0).map { prefs.getLong(day(it), 0) }
        handler.post { listener.onStepHistory(history) }
    }

    /** Asks the server for a reached milestone's reward, with the day's steps. */
    fun requestReward(milestone: Milestone?, listener: OnRewardResponseListener) {
        if (milestone == null) {
            handler.post { listener.onFailure() }
            return
        }
        val body = JsonObject().apply {
            addProperty("step", milestone.step)
            addProperty("step_count", stepCount)
        }
        request("POST", "/v1/pedometer/rewards", body) { status, _ ->
            when (status) {
                200 -> {
                    val rewarded = milestone.copy(rewarded = true)
                    milestones = milestones.map { if (it.step == milestone.step) rewarded else it }
                    milestoneListener?.onUpdate(milestones)
                    listener.onSuccess(rewarded)
                }
                202 -> listener.onPending()
                else -> listener.onFailure()
            }
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        // the counter counts since the device started: the day's count grows by the steps since the last reading
        val total = event.values[0].toLong()
        val last = prefs.getLong(KEY_LAST_TOTAL, -1)
        prefs.edit().putLong(KEY_LAST_TOTAL, total).apply()
        val added = if (last < 0) 0 else if (total >= last) total - last else total
        if (added == 0L) {
            return
        }
        val steps = stepCount + added
        prefs.edit().putLong(day(0), steps).apply()
        stepListener?.onStep(steps)
        if (milestones.any { !it.reached && steps >= it.step }) {
            milestones = milestones.map { it.copy(reached = steps >= it.step) }
            milestoneListener?.onReach(milestones)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    private fun day(daysAgo: Int): String {
        val calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -daysAgo) }
        return "steps-" + SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
    }

    private fun request(method: String, path: String, body: JsonObject?, onAnswer: (Int, JsonObject) -> Unit) {
        val token = authToken
        executor.execute {
            var status = 0
            var answer = JsonObject()
            try {
                val connection = URL(ServerUrlSettings.get(ServerDomain.BASE).url + path).openConnection() as HttpURLConnection
                connection.requestMethod = method
                connection.setRequestProperty("Authorization", "Bearer $token")
                if (body != null) {
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(body.toString().toByteArray()) }
                }
                status = connection.responseCode
                val stream = if (status < 400) connection.inputStream else connection.errorStream
                answer = JsonParser.parseString(stream.bufferedReader().use { it.readText() }).asJsonObject
            } catch (e: Exception) {
                status = 0
            }
            handler.post { onAnswer(status, answer) }
        }
    }

    companion object {
        private const val KEY_ACTIVATED = "activated"
        private const val KEY_LAST_TOTAL = "last-total"
        private val executor = Executors.newSingleThreadExecutor()
        private var instance: BuzzPedometer? = null

        @JvmStatic
        fun init(context: Context, appId: String) {
            if (instance == null) {
                instance = BuzzPedometer(context.applicationContext, appId)
            }
        }

        @JvmStatic
        fun getInstance(): BuzzPedometer = instance ?: throw IllegalStateException("BuzzPedometer is not initialized")
    }
}
