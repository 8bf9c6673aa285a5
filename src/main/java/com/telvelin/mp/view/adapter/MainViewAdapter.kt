/*
 * Backs a ViewPager with the fragment list given to setFragments. getItem returns the entry at a
 * position and getCount returns the list's size, so there are no pages before setFragments runs.
 * setFragments needs the pager's own container, because findFragment rebuilds each page's
 * FragmentManager tag from that container's id and the item id.
 */
package com.telvelin.mp.view.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MainViewAdapter @JvmOverloads constructor(private val fm: FragmentManager, behavior: Int = FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) :
        FragmentPagerAdapter(fm, behavior) {

    private var mFragments: List<Fragment> = ArrayList()

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    // Reuses fragments the FragmentManager already holds for this container instead of the new instances
    fun setFragments(container: ViewGroup, fragments: MutableList<Fragment>) {
        val lastIndex = fragments.size - 1
        for (i in 0..lastIndex) {
            val fragment = findFragment(container.id, i)
            if (fragment != null) {
                fragments[i] = fragment
            }
        }
        mFragments = fragments

    }

    private fun findFragment(viewId: Int, position: Int): Fragment? {
        // getItemId is not overridden here, so it returns the position. For example, container id
        // 7 and position 2 give the tag android:switcher:7:2.
        val id = getItemId(position)
        val name = makeFragmentName(viewId, id)
        return fm.findFragmentByTag(name)
    }

    // Same tag format FragmentPagerAdapter uses for the fragments it adds
    private fun makeFragmentName(viewId: Int, id: Long): String {
        return "android:switcher:$viewId:$id"
    }

}
