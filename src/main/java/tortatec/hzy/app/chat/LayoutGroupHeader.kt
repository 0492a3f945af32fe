/*
 * Shows a group avatar as a grid of up to nine rounded images, built from the head icon list of
 * one message. The view inflates its layout into itself once, during construction. Each setHeader
 * call then resets the grid by hiding all three rows and all nine image slots. It then picks, by
 * image count, which rows and slots to show, how large to make them and which list entry goes into
 * each. No state is kept between calls besides the views themselves, so calls can repeat on one
 * instance, and a later call with fewer images leaves no slots from an earlier one showing.
 */
package tortatec.hzy.app.chat

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setImageURLRound
import tortatec.hzy.app.R

/**
 * A FrameLayout whose children come from chat_layout_group_header, which setHeader expects to hold
 * the ids img_layout_1 to img_layout_3 and img1 to img9. Each branch shows img_layout_1 with slots
 * among img1 to img3, img_layout_2 with slots among img4 to img6, and img_layout_3 with slots
 * among img7 to img9.
 */
class LayoutGroupHeader constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Holds what inflate returns. Because a non-null root is passed, Android attaches the layout
     * to this view and returns the root, so this field refers to this LayoutGroupHeader itself.
     */
    private lateinit var view: View

    /**
     * Runs during construction, so the inflated children exist before any findViewById call in
     * setHeader.
     */
    init {
        init(context)
    }

    /**
     * Passing this as the root attaches the inflated layout under this FrameLayout, which is where
     * setHeader looks up every row and slot.
     */
    private fun init(mContext: Context) {
        //LayoutInflater 得到视图层级结构文件(xml文件)的布局描述对象,将外部的布局描述文件(布局文件转换成View对象)
        view = LayoutInflater.from(mContext).inflate(R.layout.chat_layout_group_header, this)
        // Because view is this FrameLayout, these match-parent params apply to the header itself.
        // A parent that adds it with explicit params replaces them.
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Sizes and loads the grid for info.headIcon. size is the overall edge in pixels and defaults
     * to 46dp converted by StringUtil.dp2px. Every slot is a square derived from this one value,
     * and which slots appear depends only on the length of the list built from headIcon.
     */
    fun setHeader(info: MessageBean, size: Int = StringUtil.dp2px(46f)) {
        // r is the edge minus 4dp, and s shrinks that by another 12dp for the single-slot case. b
        // and c split r into halves and thirds for rows of two and three, and integer division
        // drops the remainder, so the slots in one row add up to at most r. Example: with size 138
        // px, dp2px(4f) 12 and dp2px(12f) 36, r is 126, s is 90, b is 63 and c is 42.
        val r = size - StringUtil.dp2px(4f)
        val s = r - StringUtil.dp2px(12f)
        val b = r / 2
        val c = r / 3
        // The list returned here decides the branch below, and only its size and its first nine
        // entries are read.
        val list = AppUtil.getPhotoRealList(info.headIcon)
        // Every row and slot is hidden first. Otherwise a reused view that earlier showed more
        // images would keep those extra slots visible, since the branches below only turn on what
        // they need.
        findViewById<LinearLayout>(R.id.img_layout_1).visibility = View.GONE
        findViewById<LinearLayout>(R.id.img_layout_2).visibility = View.GONE
        findViewById<LinearLayout>(R.id.img_layout_3).visibility = View.GONE
        findViewById<ImageView>(R.id.img1).visibility = View.GONE
        findViewById<ImageView>(R.id.img2).visibility = View.GONE
        findViewById<ImageView>(R.id.img3).visibility = View.GONE
        findViewById<ImageView>(R.id.img4).visibility = View.GONE
        findViewById<ImageView>(R.id.img5).visibility = View.GONE
        findViewById<ImageView>(R.id.img6).visibility = View.GONE
        findViewById<ImageView>(R.id.img7).visibility = View.GONE
        findViewById<ImageView>(R.id.img8).visibility = View.GONE
        findViewById<ImageView>(R.id.img9).visibility = View.GONE
        // Counts map to slots per row, from top to bottom. A count of 0 or 1 gives one slot of
        // size s. A count of 2 gives 2, 3 gives 1+2 and 4 gives 2+2, all at size b. A count of 5
        // gives 2+3, 6 gives 3+3, 7 gives 1+3+3, 8 gives 2+3+3 and nine or more gives 3+3+3, all
        // at size c. The top row takes the remainder, and list order runs across each row before
        // moving to the next.
        when (list.size) {
            // An empty list still shows the single large slot. In place of a list entry, it passes
            // the same drawable id that every call in this method gives as its last argument.
            0 -> {
                findViewById<LinearLayout>(R.id.img_layout_1).visibility = View.VISIBLE
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img1), s, s)
                findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img1).setImageURLRound( R.drawable.corner_small_bg_grayed, 0, true, 0, 0, R.drawable.corner_small_bg_grayed
                )
            }

            // One image uses the same slot and size s as the empty case, so only the source
            // differs.
            1 -> {
                findViewById<LinearLayout>(R.id.img_layout_1).visibility = View.VISIBLE
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img1), s, s)
                findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img1).setImageURLRound(
                    list[0],
                    0,
                    true,
                    0,
                    0,
                    R.drawable.corner_small_bg_grayed
                )
            }

            // Two images sit side by side in the first row, each b wide, so together they span r;
            // with r of 126 px each slot is 63 px.
            2 -> {
                findViewById<LinearLayout>(R.id.img_layout_1).visibility = View.VISIBLE
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img1), b, b)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img2), b, b)
                findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img2).visibility = View.VISIBLE
                // Every slot in every branch is loaded with the same trailing arguments, so
                // branches differ only in slot size and in which entry goes where.
                findViewById<ImageView>(R.id.img1).setImageURLRound(list[0],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img2).setImageURLRound(list[1],0,true,0,0,R.drawable.corner_small_bg_grayed)
            }

            // Three images put one b-sized slot alone in the first row and the next two in the
            // second row. img2 and img3 stay hidden in this case.
            3 -> {
                findViewById<LinearLayout>(R.id.img_layout_1).visibility = View.VISIBLE
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img1), b, b)
                findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img1).setImageURLRound(list[0],0,true,0,0,R.drawable.corner_small_bg_grayed)

                findViewById<LinearLayout>(R.id.img_layout_2).visibility = View.VISIBLE
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img4), b, b)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img5), b, b)
                findViewById<ImageView>(R.id.img4).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img5).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img4).setImageURLRound(list[1],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img5).setImageURLRound(list[2],0,true,0,0,R.drawable.corner_small_bg_grayed)
            }

            // Four images form a two-by-two grid of b-sized slots, with list[0] and list[1] on top
            // and list[2] and list[3] below.
            4 -> {
                findViewById<LinearLayout>(R.id.img_layout_1).visibility = View.VISIBLE
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img1), b, b)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img2), b, b)
                findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img1).setImageURLRound(list[0],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img2).setImageURLRound(list[1],0,true,0,0,R.drawable.corner_small_bg_grayed)

                findViewById<LinearLayout>(R.id.img_layout_2).visibility = View.VISIBLE
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img4), b, b)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img5), b, b)
                findViewById<ImageView>(R.id.img4).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img5).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img4).setImageURLRound(list[2],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img5).setImageURLRound(list[3],0,true,0,0,R.drawable.corner_small_bg_grayed)
            }

            // Five images switch to third-size slots: two on top and three below, so the rows
            // differ by one slot in width (with c of 42 px, 84 px against 126 px).
            5 -> {
                findViewById<LinearLayout>(R.id.img_layout_1).visibility = View.VISIBLE
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img1), c, c)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img2), c, c)
                findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img1).setImageURLRound(list[0],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img2).setImageURLRound(list[1],0,true,0,0,R.drawable.corner_small_bg_grayed)

                findViewById<LinearLayout>(R.id.img_layout_2).visibility = View.VISIBLE
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img4), c, c)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img5), c, c)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img6), c, c)
                findViewById<ImageView>(R.id.img4).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img5).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img6).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img4).setImageURLRound(list[2],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img5).setImageURLRound(list[3],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img6).setImageURLRound(list[4],0,true,0,0,R.drawable.corner_small_bg_grayed)
            }

            // Six images fill the first two rows with c-sized slots, indices 0 to 2 on top and 3
            // to 5 below, and the third row stays hidden.
            6 -> {
                findViewById<LinearLayout>(R.id.img_layout_1).visibility = View.VISIBLE
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img1), c, c)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img2), c, c)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img3), c, c)
                findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img1).setImageURLRound(list[0],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img2).setImageURLRound(list[1],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img3).setImageURLRound(list[2],0,true,0,0,R.drawable.corner_small_bg_grayed)

                findViewById<LinearLayout>(R.id.img_layout_2).visibility = View.VISIBLE
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img4), c, c)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img5), c, c)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img6), c, c)
                findViewById<ImageView>(R.id.img4).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img5).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img6).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img4).setImageURLRound(list[3],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img5).setImageURLRound(list[4],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img6).setImageURLRound(list[5],0,true,0,0,R.drawable.corner_small_bg_grayed)
            }

            // Seven images use all three rows, with one slot on top and full rows of three below.
            // list[1] to list[3] go to the middle row and list[4] to list[6] to the bottom row.
            7 -> {
                findViewById<LinearLayout>(R.id.img_layout_1).visibility = View.VISIBLE
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img1), c, c)
                findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img1).setImageURLRound(list[0],0,true,0,0,R.drawable.corner_small_bg_grayed)

                findViewById<LinearLayout>(R.id.img_layout_2).visibility = View.VISIBLE
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img4), c, c)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img5), c, c)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img6), c, c)
                findViewById<ImageView>(R.id.img4).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img5).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img6).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img4).setImageURLRound(list[1],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img5).setImageURLRound(list[2],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img6).setImageURLRound(list[3],0,true,0,0,R.drawable.corner_small_bg_grayed)

                findViewById<LinearLayout>(R.id.img_layout_3).visibility = View.VISIBLE
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img7), c, c)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img8), c, c)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img9), c, c)
                findViewById<ImageView>(R.id.img7).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img8).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img9).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img7).setImageURLRound(list[4],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img8).setImageURLRound(list[5],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img9).setImageURLRound(list[6],0,true,0,0,R.drawable.corner_small_bg_grayed)
            }
            // Eight images leave only img3 hidden: two slots on top, then three and three, with
            // each later index one higher than in the seven-image case.
            8 -> {
                findViewById<LinearLayout>(R.id.img_layout_1).visibility = View.VISIBLE
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img1), c, c)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img2), c, c)
                findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img1).setImageURLRound(list[0],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img2).setImageURLRound(list[1],0,true,0,0,R.drawable.corner_small_bg_grayed)

                findViewById<LinearLayout>(R.id.img_layout_2).visibility = View.VISIBLE
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img4), c, c)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img5), c, c)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img6), c, c)
                findViewById<ImageView>(R.id.img4).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img5).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img6).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img4).setImageURLRound(list[2],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img5).setImageURLRound(list[3],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img6).setImageURLRound(list[4],0,true,0,0,R.drawable.corner_small_bg_grayed)

                findViewById<LinearLayout>(R.id.img_layout_3).visibility = View.VISIBLE
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img7), c, c)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img8), c, c)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img9), c, c)
                findViewById<ImageView>(R.id.img7).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img8).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img9).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img7).setImageURLRound(list[5],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img8).setImageURLRound(list[6],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img9).setImageURLRound(list[7],0,true,0,0,R.drawable.corner_small_bg_grayed)
            }
            else -> {
                // Nine or more images fill all nine slots in list order. This branch is reached
                // only when the size is above eight, so list[8] always exists, and entries from
                // index 9 on are never shown.
                findViewById<LinearLayout>(R.id.img_layout_1).visibility = View.VISIBLE
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img1), c, c)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img2), c, c)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img3), c, c)
                findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img1).setImageURLRound(list[0],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img2).setImageURLRound(list[1],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img3).setImageURLRound(list[2],0,true,0,0,R.drawable.corner_small_bg_grayed)

                findViewById<LinearLayout>(R.id.img_layout_2).visibility = View.VISIBLE
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img4), c, c)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img5), c, c)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img6), c, c)
                findViewById<ImageView>(R.id.img4).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img5).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img6).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img4).setImageURLRound(list[3],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img5).setImageURLRound(list[4],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img6).setImageURLRound(list[5],0,true,0,0,R.drawable.corner_small_bg_grayed)

                findViewById<LinearLayout>(R.id.img_layout_3).visibility = View.VISIBLE
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img7), c, c)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img8), c, c)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img9), c, c)
                findViewById<ImageView>(R.id.img7).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img8).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img9).visibility = View.VISIBLE

                // The bottom row takes entries 6 to 8, the last of the nine that are shown.
                findViewById<ImageView>(R.id.img7).setImageURLRound(list[6],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img8).setImageURLRound(list[7],0,true,0,0,R.drawable.corner_small_bg_grayed)
                findViewById<ImageView>(R.id.img9).setImageURLRound(list[8],0,true,0,0,R.drawable.corner_small_bg_grayed)
            }
        }
    }
}
