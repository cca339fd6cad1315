package app.list.adapter.base.listener.click

/** A row tap of a BaseQuickAdapter list: the adapter library's own listener. */
typealias ItemClickCallback = com.chad.library.adapter.base.listener.OnItemClickListener
