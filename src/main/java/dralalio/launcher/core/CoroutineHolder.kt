/*
 * Holds a SupervisorJob, under which one child's failure does not cancel its siblings.
 */
package dralalio.launcher.core

import kotlinx.coroutines.SupervisorJob

class CoroutineHolder {
    val job = SupervisorJob()
}
