package dralalio.launcher.util

/**
 * The exception for a value that no branch of a when handles.
 */
fun <T> SwitchCaseException(value: T) = IllegalArgumentException("Unhandled case: $value")
