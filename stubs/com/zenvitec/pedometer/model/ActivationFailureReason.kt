// Stand-in for the pedometer SDK (not served): why the step counting could not start.
package com.zenvitec.pedometer.model

enum class ActivationFailureReason {
    PermissionError,
    SensorError
}
