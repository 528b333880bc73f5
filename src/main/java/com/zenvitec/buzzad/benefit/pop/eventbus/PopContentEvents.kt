package com.zenvitec.buzzad.benefit.pop.eventbus

import com.zenvitec.lib.rxbus.RxEvent
import com.zenvitec.pedometer.model.Milestone

/** Asks the pop's feed screen to finish. */
class PopContentActivityFinish : RxEvent()

/** Tells the pop's feed screen to show its close button (the icon is hidden behind it). */
class PopContentActivityCloseButton : RxEvent()

/** Asks the pop's service to show its notification again. */
class PopControlServiceShowNotification : RxEvent()

/** Asks the pop's feed screen to open the pedometer. */
class PopNavigateToPedometer : RxEvent()

/** Asks the pop's feed screen to open the pedometer's history. */
class PopNavigateToPedometerHistory : RxEvent()

/** The pedometer reached milestones. */
data class PedometerMilestoneReachEvent(val milestones: List<Milestone>) : RxEvent()

/** The pedometer's milestones changed. */
data class PedometerMilestoneUpdateEvent(val milestones: List<Milestone>) : RxEvent()

/** The day's step count. */
data class PedometerStepEvent(val count: Long) : RxEvent()
