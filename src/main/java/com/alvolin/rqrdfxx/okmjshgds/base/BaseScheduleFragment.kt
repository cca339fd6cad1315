/*
 * Base for schedule fragments: subclasses supply the layout id and override the hooks they need.
 */
package com.alvolin.rqrdfxx.okmjshgds.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates getLayoutId(), then, once the view exists, runs initViews() and the data hooks.
 */
abstract class BaseScheduleFragment : Fragment() {

    abstract fun getLayoutId(): Int

    open fun initViews() {}

    open fun loadScheduleData() {}

    open fun loadData() {}

    /**
     * Inflated with attachToRoot false, so the fragment manager adds the view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    /**
     * Views are set up before loadScheduleData and loadData run, so both data hooks may use views
     * from initViews. Neither data hook does anything unless it is overridden.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        loadScheduleData()
        loadData()
    }
}
