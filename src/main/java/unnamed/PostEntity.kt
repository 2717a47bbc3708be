package unnamed

import dralalio.launcher.backend.model.common.Post

/**
 * Stored form of a [Post]
 *
 * @id Id of the post
 * @title Title of the post
 * @type Type of the post
 * @timestamp Time of the post
 * @imgUrl (Optional) Url of the post's image
 * @content (Optional) Content of the post
 * @flags Different options for the post
 */
class PostEntity(
    val id: Int,
    val title: String,
    val type: String,
    val timestamp: Long,
    val imgUrl: String?,
    val content: String?,
    var flags: Int) {

    /**
     * Only bit 0 of flags is set from the post, 1 when watched. All other bits start as 0.
     */
    constructor(post: Post) : this(
        post.id,
        post.title,
        post.type,
        post.timestamp,
        post.imgUrl,
        post.content,
        if (post.isWatched) 1 else 0)

    /**
     * All fields, including the mutable flags, take part. Changing flags changes equality and
     * hashCode, so an instance used as a hash key or set member can no longer be found after that
     * change.
     */
    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PostEntity) return false

        return (id == other.id)
                && (title == other.title)
                && (type == other.type)
                && (timestamp == other.timestamp)
                && (imgUrl == other.imgUrl)
                && (content == other.content)
                && (flags == other.flags)
    }

    override fun hashCode(): Int {
        // Each field is folded in with a multiplier of 31. Null imgUrl or content contribute 0.
        var result = id
        result = 31 * result + title.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + (imgUrl?.hashCode() ?: 0)
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + flags
        return result
    }

    override fun toString(): String {
        return "PostEntity(id=$id, title=$title, type=$type, timestamp=$timestamp, imgUrl=$imgUrl, content=$content, flags=$flags)"
    }

}
