/*
 * Delays loadData until the view is created and the fragment is visible to the user, and runs it
 * at most once per instance. setUserVisibleHint and onActivityCreated each set their flag and then
 * call tryLoadData, so loading happens whichever of the two arrives last.
 */
package com.melsanor.kan_dian.base

import android.os.Bundle

abstract class KTLazyFragment : KTFragment() {

    private var isViewCreated = false

    private var isVisibleToUser = false

    private var isDataLoaded = false

    protected abstract fun loadData()

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        tryLoadData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isViewCreated = true
        tryLoadData()
    }

    fun tryLoadData() {
        if (isViewCreated && isVisibleToUser && !isDataLoaded) {
            loadData()
            // The flag is set only after loadData returns, so if loadData throws, the flag stays
            // false and a later call tries again.
            isDataLoaded = true
        }
    }
}
