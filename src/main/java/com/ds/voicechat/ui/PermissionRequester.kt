/*
 * Skips the request when every permission is already granted. Otherwise each subscription adds a
 * headless ResultFragment holding the emitter and asks through it; the fragment then emits one
 * Boolean, completes and removes itself.
 */
package com.ds.voicechat.ui

import android.app.Activity
import android.app.Fragment
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * Asks for permissions; the Observable gives true once when all are granted, false otherwise.
 */
class PermissionRequester(private val activity: Activity) {

    fun request(vararg permissions: String): Observable<Boolean> {
        // With no permissions at all, all() is true, so the answer is true without asking.
        if (permissions.all { granted(it) }) {
            return Observable.just(true)
        }
        return Observable.create { emitter ->
            val fragment = ResultFragment()
            fragment.emitter = emitter
            // commitNow attaches the fragment at once, because requestPermissions needs the
            // fragment to be attached.
            activity.fragmentManager.beginTransaction().add(fragment, null).commitNow()
            fragment.requestPermissions(permissions, REQUEST_CODE)
        }
    }

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /** Headless fragment that receives the answer to the request. */
    class ResultFragment : Fragment() {
        var emitter: ObservableEmitter<Boolean>? = null

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) {
                return
            }
            // Empty results, as from an interrupted request, count as refused; one denial among
            // several also gives false.
            emitter?.onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            emitter?.onComplete()
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
    }

    companion object {
        private const val REQUEST_CODE = 42
    }
}
