/*
 * ViewPager adapter for the emoji panel. Each page is a GridView created in instantiateItem and
 * removed in destroyItem, so no page view is reused. EmojiGridAdapter shows the page's emojis plus
 * one trailing delete cell. The click handler maps a tap on that extra index to onEmojiBack and
 * any other index to onEmojiClick, through the listener given to setEmojiClickListener.
 */
package hzy.app.chatlibrary.chat

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView

import hzy.app.chatlibrary.R
import hzy.app.chatlibrary.emoji.EmojiIconInfo
import hzy.app.networklibrary.util.StringUtil

/**
 * One page per emoji list: a grid of the emojis with a delete key in the last cell.
 */
class EmojiViewPagerAdapter(private val mContext: Context, private val list: ArrayList<ArrayList<*>>) : PagerAdapter() {

    /**
     * Read at click time, so setting it after pages exist still takes effect.
     */
    private var emojiClickListener: EmojiFragment.OnEmojiClickListener? = null

    fun setEmojiClickListener(listener: EmojiFragment.OnEmojiClickListener) {
        emojiClickListener = listener
    }

    override fun getCount(): Int = list.size

    /**
     * The page key returned by instantiateItem is the GridView itself, so identity is enough.
     */
    override fun isViewFromObject(view: View, any: Any): Boolean = view == any

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val emojis = list[position]
        val gridView = GridView(mContext)
        gridView.numColumns = COLUMNS
        gridView.verticalSpacing = StringUtil.dp2px(8f)
        gridView.adapter = EmojiGridAdapter(emojis)
        // 最后一格为删除
        gridView.setOnItemClickListener { _, _, i, _ ->
            if (i == emojis.size) emojiClickListener?.onEmojiBack()
            else (emojis[i] as? EmojiIconInfo)?.let { emojiClickListener?.onEmojiClick(it) }
        }
        container.addView(gridView)
        return gridView
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }

    private inner class EmojiGridAdapter(private val emojis: List<*>) : BaseAdapter() {
        /**
         * One more than the emoji count; index emojis.size is the delete cell.
         */
        override fun getCount(): Int = emojis.size + 1
        /**
         * getOrNull returns null for the delete cell instead of throwing.
         */
        override fun getItem(position: Int): Any? = emojis.getOrNull(position)
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled TextView is reused as is; only a new one gets the centered style.
            val textView = convertView as? TextView ?: TextView(mContext).apply {
                gravity = Gravity.CENTER
                textSize = 24f
                setPadding(0, StringUtil.dp2px(4f), 0, StringUtil.dp2px(4f))
            }
            textView.text = if (position == emojis.size) mContext.getString(R.string.chat_emoji_delete)
            else (emojis[position] as? EmojiIconInfo)?.emojiText
            return textView
        }
    }

    companion object {
        /**
         * For example, a page of 20 emojis plus the delete cell is 21 cells, exactly three rows of
         * 7.
         */
        const val COLUMNS = 7
    }
}
