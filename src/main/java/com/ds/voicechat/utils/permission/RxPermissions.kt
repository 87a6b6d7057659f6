package com.ds.voicechat.utils.permission

import android.app.Activity
import com.ds.voicechat.ui.PermissionRequester
import io.reactivex.Observable

/**
 * Asks for permissions (through the app's PermissionRequester): true once when all are granted.
 */
class RxPermissions(private val activity: Activity) {
    fun request(vararg permissions: String): Observable<Boolean> = PermissionRequester(activity).request(*permissions)
}
