/*
 * Backs a ListView with the items of whichever screen was last passed to show, and draws each item
 * as a TextView of its text.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * Shows the rows of one screen at a time in the home screen's list.
 */
class ScreenAdapter : BaseAdapter() {
    /**
     * Null until the first show call, and while it is null the list has no rows.
     */
    var screen: BaseScreen? = null
        private set

    fun show(screen: BaseScreen) {
        this.screen = screen
        notifyDataSetChanged()
        screen.rebuild()
    }

    /**
     * Compares by identity, not by equality.
     */
    fun hasItem(screen: BaseScreen) = this.screen === screen

    /**
     * The index is not used, so any change redraws every row.
     */
    fun refreshAt(index: Int) = notifyDataSetChanged()

    override fun getCount() = screen?.items?.size ?: 0

    /**
     * Only valid for positions below getCount, which is 0 while no screen is shown.
     */
    override fun getItem(position: Int) = screen!!.items[position]

    override fun getItemId(position: Int) = position.toLong()

    /**
     * A recycled view is reused only if it is a TextView; otherwise a new one is made.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        (convertView as? TextView ?: TextView(parent.context)).apply { text = getItem(position).text }
}
