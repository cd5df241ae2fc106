package app.common.event.bus.util

/**
 * Posted when a setting changes; the base screens subscribe to it.
 */
class SettingStatusEvent
