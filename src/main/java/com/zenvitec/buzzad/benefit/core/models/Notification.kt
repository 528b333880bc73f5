package com.zenvitec.buzzad.benefit.core.models

object Notification {
    /**
     * How insistently a notification of the library shows; each has its own channel.
     */
    enum class Importance {
        High,
        Default,
        Low
    }
}
