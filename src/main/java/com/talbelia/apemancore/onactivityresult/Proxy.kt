package com.talbelia.apemancore.onactivityresult

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * startActivityForResult from anywhere, even from an application Context:
 *
 *     Proxy.with(context).listener { requestCode, resultCode, data -> ... }.launch(intent, 200)
 *
 * A transparent [ProxyActivity] starts the intent for a result, hands the result to the
 * listener and finishes. When the intent cannot be started the listener gets
 * [RESULT_LAUNCH_FAILED] (-10).
 */
object Proxy {

    const val RESULT_LAUNCH_FAILED = -10

    private val pending = HashMap<Int, Request>()
    private var nextId = 1

    fun with(context: Context): Request = Request(context)

    class Request internal constructor(private val context: Context) {
        internal var listener: ((requestCode: Int, resultCode: Int, data: Intent?) -> Unit)? = null
        internal var intent: Intent? = null
        internal var requestCode = 0

        fun listener(listener: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit): Request {
            this.listener = listener
            return this
        }

        fun launch(intent: Intent, requestCode: Int) {
            this.intent = intent
            this.requestCode = requestCode
            val id = synchronized(pending) {
                val id = nextId++
                pending[id] = this
                id
            }
            val start = Intent(context, ProxyActivity::class.java).putExtra(EXTRA_ID, id)
            if (context !is Activity) start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(start)
        }
    }

    internal const val EXTRA_ID = "com.talbelia.apemancore.onactivityresult.id"

    internal fun find(id: Int): Request? = synchronized(pending) { pending[id] }

    internal fun remove(id: Int) {
        synchronized(pending) { pending.remove(id) }
    }

    /**
     * Stands between the caller and the target screen. It must be declared in the manifest
     * (no UI of its own; a translucent theme suits it).
     */
    class ProxyActivity : Activity() {
        private var id = 0
        private var request: Request? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            id = intent.getIntExtra(EXTRA_ID, 0)
            request = find(id)
            val req = request
            val target = req?.intent
            if (req == null || target == null) {
                // The request is gone with the process that made it.
                remove(id)
                finish()
                return
            }
            // Recreated (e.g. rotated) while the target is open: it was started already.
            if (savedInstanceState != null) return
            try {
                startActivityForResult(target, req.requestCode)
            } catch (e: ActivityNotFoundException) {
                deliver(req.requestCode, RESULT_LAUNCH_FAILED, null)
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            deliver(requestCode, resultCode, data)
        }

        private fun deliver(requestCode: Int, resultCode: Int, data: Intent?) {
            val req = request
            request = null
            remove(id)
            req?.listener?.invoke(requestCode, resultCode, data)
            finish()
        }
    }
}
