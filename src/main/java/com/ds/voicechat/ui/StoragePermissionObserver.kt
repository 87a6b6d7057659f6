/*
 * Observer whose answer and error both go only to the debug log; the message is the prefix
 * followed directly by true or false.
 */
package com.ds.voicechat.ui

import com.ds.voicechat.utils.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Logs the answer to the storage request; the pickers and recorders ask again where they need it.
 */
class StoragePermissionObserver : Observer<Boolean> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(granted: Boolean) {
        Logger.debug("storage_permission$granted")
    }

    override fun onError(e: Throwable) {
        Logger.debug("storage_permission_99$e")
    }

    override fun onComplete() {}
}
