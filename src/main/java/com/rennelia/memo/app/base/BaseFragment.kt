package com.rennelia.memo.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/**
 * Fragment with a layout and a view model. initViews and initData run once the view exists;
 * onFirstVisible runs the first time the fragment is resumed while not hidden, or shown after
 * being hidden (HomeActivity switches tabs with hide/show).
 */
abstract class BaseFragment<VM : ViewModel> : Fragment() {
    lateinit var viewModel: VM
    private var seen = false

    abstract fun getLayoutResId(): Int
    abstract fun createViewModel(): VM
    abstract fun initViews()
    abstract fun initData()
    abstract fun onFirstVisible()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = createViewModel()
        initViews()
        initData()
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) firstVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isResumed) firstVisible()
    }

    private fun firstVisible() {
        if (!seen) {
            seen = true
            onFirstVisible()
        }
    }
}
