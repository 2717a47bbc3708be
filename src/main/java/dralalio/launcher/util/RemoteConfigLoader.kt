/*
 * Gets the remote config instance on the IO dispatcher and returns a Deferred for the caller to
 * await.
 */
package dralalio.launcher.util

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * The load belongs to the given scope, so cancelling the scope cancels it.
 */
object RemoteConfigLoader {
    /**
     * Loads on the IO dispatcher, so that it completes while the main thread is blocked waiting.
     */
    fun loadAsync(context: Context, scope: CoroutineScope): Deferred<FirebaseRemoteConfig> =
        scope.async(Dispatchers.IO) { FirebaseRemoteConfig.getInstance() }
}
