/*
 * Serves a fixed list of fragments to a ViewPager, with optional page titles.
 */
package hzy.app.networklibrary.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * ViewPager 的 Fragment 适配器, titles 为各页标题
 */
class FragmentAdapter(fm: FragmentManager, private val fragments: List<Fragment>, private val titles: List<String>? = null) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * Returns null instead of throwing when titles is null or shorter than fragments.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}
