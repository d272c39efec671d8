// Stand-in for the uni-app x runtime (io.dcloud.uts), which no registry serves: the host's Activity,
// its results, and the registry of instances handed to pages.
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.util.concurrent.CopyOnWriteArrayList

object UTSAndroid {
    /** Set by the host to the current Activity; the application context comes with it. */
    @get:JvmName("currentUniActivity")
    var uniActivity: Activity? = null

    fun getUniActivity(): Activity? = uniActivity

    fun getAppContext(): Context? = uniActivity?.applicationContext

    private val resultListeners = CopyOnWriteArrayList<(Int, Int, Intent?) -> Unit>()

    fun onAppActivityResult(listener: (Int, Int, Intent?) -> Unit) { resultListeners.add(listener) }

    fun offAppActivityResult(listener: (Int, Int, Intent?) -> Unit) { resultListeners.remove(listener) }

    /** The host hands an Activity's result to the registered listeners. */
    fun dispatchAppActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        resultListeners.forEach { it(requestCode, resultCode, data) }
}

object UTSBridge {
    private val instances = ArrayList<Any>()

    @Synchronized
    fun registerJavaScriptClassInstance(instance: Any): Int { instances.add(instance); return instances.size - 1 }

    /** How the runtime finds a registered instance again when a page calls its methods. */
    @Synchronized
    fun getJavaScriptClassInstance(id: Int): Any? = instances.getOrNull(id)
}
