// Stand-in for the dialog-builder library's single-choice list, under the name the release build
// gave it. Without waitForPositive a selection is handed on at once.
package unnamed

object oh {
    fun a(
        dialog: tg,
        res: Int?,
        items: List<CharSequence>?,
        disabled: IntArray?,
        initial: Int,
        waitForPositive: Boolean,
        selection: (tg, Int, CharSequence) -> Unit,
    ) {
        val choices = items ?: res?.let { dialog.context.resources.getTextArray(it).toList() } ?: emptyList()
        dialog.builder.setSingleChoiceItems(choices.toTypedArray(), initial) { _, index ->
            if (disabled?.contains(index) == true) return@setSingleChoiceItems
            if (!waitForPositive) selection(dialog, index, choices[index])
        }
    }
}
