/*
 * run only forwards to MainActivity.runClipboardCheck with the activity given at construction.
 */
package com.ds.voicechat.ui

/**
 * Posted on each resume: looks for an invite code on the clipboard.
 */
class ResumeRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
        MainActivity.runClipboardCheck(activity)
    }
}
