/*
 * Both calls go to the one process-wide default EventBus, so a subscriber registered anywhere
 * receives every event posted to it.
 */
package app.common.event.bus.util

import org.greenrobot.eventbus.EventBus

/**
 * Registration with the default EventBus; registering twice is ignored.
 */
object EventBusUtils {

    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
    }

    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }
}
