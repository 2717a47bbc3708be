/*
 * Gives the serialization module to use, which is always the empty one.
 */
package dralalio.launcher.backend.model.common

import kotlinx.serialization.modules.EmptyModule
import kotlinx.serialization.modules.SerialModule

object SerialModules {
    fun create(): SerialModule = EmptyModule
}
