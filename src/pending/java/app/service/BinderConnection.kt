/*
 * Lets a caller wait for a service binding. The latch opens once, either when the service
 * connects, storing its binder, or on a null binding, which leaves binder null.
 */
package app.service

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import java.util.concurrent.CountDownLatch

class BinderConnection : ServiceConnection {

    val connectedLatch = CountDownLatch(1)

    /**
     * Reads made after connectedLatch.await() returns see this value, because countDown
     * happens-before a successful await.
     */
    var binder: IBinder? = null

    override fun onServiceConnected(name: ComponentName, serviceBinder: IBinder) {
        binder = serviceBinder
        connectedLatch.countDown()
    }

    override fun onServiceDisconnected(name: ComponentName) {

    }

    override fun onNullBinding(name: ComponentName) {
        connectedLatch.countDown()
    }
}
