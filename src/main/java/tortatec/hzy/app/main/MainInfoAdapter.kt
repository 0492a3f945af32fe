/*
 * Binds PersonRencaiInfoActivity's DataInfoBean rows into cards with a title, a content text, an
 * icon and a nested RecyclerView. bean.type picks one of three layouts. Type 0 shows the content
 * text, and clicks on it or on the icon go to activity.changeJianliXinzi. Types 1 and the rest
 * hide the text and ask the activity to build a nested adapter over bean.workList or
 * bean.educationList. There, the icon appends a blank JianliJsonBean to that list and refreshes
 * the outer adapter through mAdapter, whose element must be set before that click.
 */
package tortatec.hzy.app.main

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.bean.JianliJsonBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.TextViewApp

import kotlin.jvm.internal.Ref

import tortatec.hzy.app.R

/**
 * initView reads rows from list by position while the base class gets items, so list must hold at
 * least as many rows as the adapter reports. mAdapter is a shared reference cell filled elsewhere
 * and read only when a click happens.
 */
class MainInfoAdapter(private val activity: PersonRencaiInfoActivity, private val list: ArrayList<DataInfoBean>,
                      private val mAdapter: Ref.ObjectRef<BaseRecyclerAdapter<*>?>, layoutId: Int, items: List<DataInfoBean>) : BaseRecyclerAdapter<DataInfoBean>(layoutId, items) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Every branch sets the visibility of both the content text and the nested list, so a recycled
     * view bound earlier as another type shows only the parts of its new type.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val itemView = holder.itemView
            val bean = list[position]
            itemView.findViewById<ImageView>(R.id.update_jianli_img).run {
                // Icon visibility is decided once here; the branches below only swap its image and
                // listener, so a hidden icon stays hidden whatever the type.
                visibility = if (activity.isWodeJianli()) View.VISIBLE else View.GONE
            }
            itemView.findViewById<TextViewApp>(R.id.title_text_rcinfo).run {
                text = bean.title ?: ""
            }
            itemView.findViewById<TextViewApp>(R.id.xinzi_tip_text_rcinfo).run {
                text = bean.content ?: ""
            }
            // type 0: salary, 1: work history, other: education history
            when (bean.type) {
                1 -> {
                    itemView.findViewById<TextViewApp>(R.id.xinzi_tip_text_rcinfo).run {
                        visibility = View.GONE
                    }
                    // The nested adapter is rebuilt on each bind from the bean's own workList, so
                    // entries appended by the icon show up once this row is rebound.
                    activity.initMainItemGzjlRecyclerAdapter(itemView.findViewById<RecyclerView>(R.id.recycler_view_item), bean.workList)
                    itemView.findViewById<RecyclerView>(R.id.recycler_view_item).run {
                        // An empty workList hides the nested list; after one add its size is 1 and
                        // the next bind shows it.
                        visibility = if (bean.workList.isEmpty()) View.GONE else View.VISIBLE
                    }
                    itemView.findViewById<ImageView>(R.id.update_jianli_img).run {
                        setImageResource(R.drawable.jl_tj)
                    }
                    itemView.findViewById<ImageView>(R.id.update_jianli_img).run {
                        setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                if (AppUtil.isFastClick())
                                    return
                                // The blank entry is added in place to the bean's list.
                                // notifyDataSetChanged then rebinds every outer row, which
                                // rebuilds the nested adapter with the longer list. If
                                // mAdapter.element is still null at this point, an
                                // UninitializedPropertyAccessException is thrown instead.
                                bean.workList.add(JianliJsonBean())
                                (mAdapter.element ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")).notifyDataSetChanged()
                            }
                        })
                    }
                }
                0 -> {
                    itemView.findViewById<RecyclerView>(R.id.recycler_view_item).run {
                        visibility = View.GONE
                    }
                    itemView.findViewById<TextViewApp>(R.id.xinzi_tip_text_rcinfo).run {
                        visibility = View.VISIBLE
                    }
                    itemView.findViewById<ImageView>(R.id.update_jianli_img).run {
                        setImageResource(R.drawable.flgl_bj)
                    }
                    itemView.findViewById<ImageView>(R.id.update_jianli_img).run {
                        setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                // The icon and the content text both hand this same bean to
                                // activity.changeJianliXinzi, so tapping either one starts the
                                // same edit.
                                activity.changeJianliXinzi(bean)
                            }
                        })
                    }
                    itemView.findViewById<TextViewApp>(R.id.xinzi_tip_text_rcinfo).run {
                        setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                activity.changeJianliXinzi(bean)
                            }
                        })
                    }
                }
                else -> {
                    itemView.findViewById<TextViewApp>(R.id.xinzi_tip_text_rcinfo).run {
                        visibility = View.GONE
                    }
                    // Any type other than 0 and 1 lands here and gets the same handling as type 1,
                    // using educationList and initMainItemJyjlRecyclerAdapter.
                    activity.initMainItemJyjlRecyclerAdapter(itemView.findViewById<RecyclerView>(R.id.recycler_view_item), bean.educationList)
                    itemView.findViewById<RecyclerView>(R.id.recycler_view_item).run {
                        visibility = if (bean.educationList.isEmpty()) View.GONE else View.VISIBLE
                    }
                    itemView.findViewById<ImageView>(R.id.update_jianli_img).run {
                        setImageResource(R.drawable.jl_tj)
                    }
                    itemView.findViewById<ImageView>(R.id.update_jianli_img).run {
                        setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                if (AppUtil.isFastClick())
                                    return
                                // This appends in place, as in the type 1 branch; the outer
                                // refresh on the next line then rebuilds the nested education
                                // adapter.
                                bean.educationList.add(JianliJsonBean())
                                (mAdapter.element ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")).notifyDataSetChanged()
                            }
                        })
                    }
                }
            }


        }
    }

}
