/*
 * One post, with an optional image URL and content and a watched flag.
 */
package dralalio.launcher.backend.model.common

data class Post(
    val id: Int,
    val title: String,
    val type: String,
    val timestamp: Long,
    val imgUrl: String?,
    val content: String?,
    val isWatched: Boolean,
)
