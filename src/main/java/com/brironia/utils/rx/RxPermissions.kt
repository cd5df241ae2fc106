/*
 * Checks and requests the two storage permissions through the activity's ActivityResultRegistry,
 * wrapped as a cold Observable. Each subscription registers a fresh launcher and launches the
 * request. It then emits one Permission for each result entry, completes and unregisters.
 */
package com.brironia.utils.rx

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicInteger

/**
 * The storage permissions: whether they are granted, and asking for them.
 */
object RxPermissions {

    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * Gives each registration a unique key, so overlapping requests don't replace each other's
     * callback.
     */
    private val requests = AtomicInteger()

    /**
     * True only when every storage permission is granted.
     */
    fun isGranted(activity: Activity): Boolean =
        storage.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Asks for the storage permissions (the system answers at once for those already granted) and
     * emits one Permission each, then completes.
     */
    fun requestPermission(activity: ComponentActivity): Observable<Permission> = Observable.create { emitter ->
        val launcher = activity.activityResultRegistry.register(
            "rx_permissions_" + requests.incrementAndGet(), ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            result.forEach { (name, granted) -> emitter.onNext(Permission(name, granted)) }
            // A dismissed request returns an empty map, and the stream then completes without
            // items.
            emitter.onComplete()
        }
        // Runs on dispose, and also once the results arrive, because Observable.create disposes
        // after onComplete.
        emitter.setCancellable { launcher.unregister() }
        // A launcher registered on the registry directly is tied to no lifecycle, so the
        // unregister above is its only release.
        launcher.launch(storage)
    }
}
