/*
 * Copies Build and Build.VERSION values into read-only fields when constructed, giving a fixed
 * record of the device that later reads cannot alter; the ABI list comes from SystemUtils.
 */
package com.brironia.utils.bean

import android.os.Build

import com.brironia.utils.system.SystemUtils

/**
 * 设备信息
 */
class DeviceInfo {

    val id: String?
    val display: String?
    val product: String?
    val device: String?
    val board: String?
    val manufacturer: String?
    val model: String?
    val bootloader: String?
    val radioVersion: String?
    val hardware: String?
    val serial: String?

    val incremental: String?
    val release: String?
    val sdkInt: Int
    val codename: String?
    val supportedAbis: String

    init {
        id = Build.ID
        display = Build.DISPLAY
        product = Build.PRODUCT
        device = Build.DEVICE
        board = Build.BOARD
        manufacturer = Build.MANUFACTURER
        model = Build.MODEL
        bootloader = Build.BOOTLOADER
        // getRadioVersion can return null, hence the nullable type.
        radioVersion = Build.getRadioVersion()
        hardware = Build.HARDWARE
        serial = Build.SERIAL

        incremental = Build.VERSION.INCREMENTAL
        release = Build.VERSION.RELEASE
        sdkInt = Build.VERSION.SDK_INT

        @Suppress("DEPRECATION")
        codename = Build.VERSION.CODENAME
        // supportedAbis is the one non-null String field.
        supportedAbis = SystemUtils.supportedAbis
    }
}
