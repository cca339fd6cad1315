/*
 * Holds two lists: the styles of one category on the left, and the clothes of the chosen style in
 * a three-column grid. The chosen tab and style are stored in WardrobeRepository as currentTab and
 * currentStyle. Tab clicks replace the left rows and then call refreshWardrobe, which takes the
 * category from the first row, goes back to row 0 when the category changed, and loads that
 * style's group through applyItem. The companion functions let click classes reach the adapter,
 * the styles, the refresh and the delete dialog.
 */
package com.jj.memo.wardrobe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.data.local.wardrobe.PhotoSourceDialog
import app.core.data.local.wardrobe.WardrobeRepository
import app.ui.common.clicks.ViewClickBinder
import app.ui.widget.dialog.confirm.WardrobeDeleteDialog
import com.jj.memo.rennelia.R
import com.seltetra.closet.ui.wardrobe.AddOutfitClick
import com.seltetra.closet.ui.wardrobe.DressesTabClick
import com.seltetra.closet.ui.wardrobe.PhotoSourceChooser
import com.seltetra.closet.ui.wardrobe.ShoesTabClick

/**
 * The wardrobe tab: six categories (上衣 下装 套装 外套 配饰 鞋子), the styles of the shown category
 * on the left (WardrobeAdapter) and the clothes of the selected style on the right
 * (ImageListAdapter).
 */
class WardrobeFragment : Fragment() {
    /** The styles of the shown category. */
    var wardrobeAdapter: WardrobeAdapter? = null
    private var imageAdapter: ImageListAdapter? = null
    private var deleteDialog: WardrobeDeleteDialog? = null
    /**
     * Views found by id. It is cleared in onDestroyView so that a new view is searched afresh
     * instead of returning views of the old one.
     */
    private val viewCache = HashMap<Int, View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_wardrobe, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rows = view.findViewById<RecyclerView>(R.id.rv_wardrobe)
        rows.layoutManager = LinearLayoutManager(requireContext())
        wardrobeAdapter = WardrobeAdapter().also {
            it.setOnItemClickListener(ItemClickListener(this))
            rows.adapter = it
        }
        val clothes = view.findViewById<RecyclerView>(R.id.rv_wardrobe_clothes)
        clothes.layoutManager = GridLayoutManager(requireContext(), 3)
        imageAdapter = ImageListAdapter().also {
            it.itemClickListener = WardrobeSelectListener(this)
            clothes.adapter = it
            // Shown while the grid is empty; tapping it starts adding an outfit.
            val empty = layoutInflater.inflate(R.layout.layout_wardrobe_empty, clothes, false)
            empty.setOnClickListener { AddOutfitClick(this).invoke() }
            it.setEmptyView(empty)
        }

        ViewClickBinder.bind(view.findViewById(R.id.ll_wardrobe_shangyi), TopsTabListener(this))
        ViewClickBinder.bind(view.findViewById(R.id.ll_wardrobe_xiazhuang), BottomsTabAction(this))
        ViewClickBinder.bind(view.findViewById(R.id.ll_wardrobe_taozhuang), DressesTabClick(this))
        ViewClickBinder.bind(view.findViewById(R.id.ll_wardrobe_waitao), CoatsTabListener(this))
        ViewClickBinder.bind(view.findViewById(R.id.ll_wardrobe_peishi), AccessoriesTabAction(this))
        ViewClickBinder.bind(view.findViewById(R.id.ll_wardrobe_xiezi), ShoesTabClick(this))
        ViewClickBinder.bind(view.findViewById(R.id.iv_wardrobe_setting), OpenSettingsListener(this))
        ViewClickBinder.bind(view.findViewById(R.id.tv_wardrobe_reset), ResetAction(this))
        ViewClickBinder.bind(view.findViewById(R.id.iv_wardrobe_add), object : ViewClickBinder.ClickListener {
            override fun onClick() = PhotoSourceDialog(requireActivity(), PhotoSourceChooser(this@WardrobeFragment)).show()
        })

        // The tab opens on category 0, whose marker the layout shows.
        WardrobeRepository.currentTab = 0
        // The rows must be set before the refresh, which returns early when the adapter has no
        // rows.
        wardrobeAdapter?.setList(stylesOf(0))
        refreshWardrobe()
    }

    override fun onResume() {
        super.onResume()
        // Clothes stored by PreviewActivity show on return.
        refreshWardrobe()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
        // Dismissed with the view so the delete dialog does not stay open over a destroyed view.
        deleteDialog?.dismiss()
        deleteDialog = null
    }

    /**
     * Returns null before the view exists or after it is gone. A found view is cached and a
     * missing one is not, so later calls search again.
     */
    fun findCachedViewById(@IdRes id: Int): View? =
        viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }

    /** The styles (rows) of one category. */
    fun stylesOf(category: Int): Collection<WardrobeItem> =
        resources.getStringArray(STYLES[category]).mapIndexed { index, label -> WardrobeItem(category, index, label) }

    fun wardrobeAdapter() = wardrobeAdapter

    fun getItems(): List<WardrobeItem> = wardrobeAdapter?.data ?: emptyList()

    /** Shows the clothes of one style of the shown category. */
    fun applyItem(key: Int) {
        // Stored first so that resetItems clears the same group this call shows.
        WardrobeRepository.currentStyle = key
        imageAdapter?.setList(WardrobeRepository.group(WardrobeRepository.currentTab, key).wardrobeBeans)
    }

    /** Follows the rows the adapter holds: a new category starts on its first row; shows its clothes. */
    fun refreshWardrobe() {
        val adapter = wardrobeAdapter ?: return
        val category = adapter.data.firstOrNull()?.category ?: return
        // Example: rows switched from category 0 to 5 give 5 ≠ currentTab 0, so currentTab becomes
        // 5 and the selection goes back to row 0. On the same category the chosen row is kept.
        if (category != WardrobeRepository.currentTab) {
            WardrobeRepository.currentTab = category
            adapter.selectedPosition = 0
        }
        // A selection past the rows, such as 4 in a category of three styles, falls back to style
        // key 0.
        applyItem(adapter.data.getOrNull(adapter.selectedPosition)?.key ?: 0)
    }

    fun refreshItems() = refreshWardrobe()

    /** Removes the clothes of the selected style. */
    fun resetItems() {
        // Uses the tab and style that applyItem last set.
        WardrobeRepository.clear(WardrobeRepository.currentTab, WardrobeRepository.currentStyle)
        refreshWardrobe()
    }

    /** The stored groups of the shown category. */
    fun selectedItems(): List<WardrobeGroup> = WardrobeRepository.groups(WardrobeRepository.currentTab)

    /**
     * The refresh then reads the category from the rows, so if they belong to another category,
     * that category replaces the tab set here.
     */
    fun setCurrentTab(tab: Int) {
        WardrobeRepository.currentTab = tab
        refreshWardrobe()
    }

    companion object {
        /**
         * Indexed by category 0..5; any other index throws in stylesOf.
         */
        private val STYLES = intArrayOf(
            R.array.wardrobe_styles_shangyi, R.array.wardrobe_styles_xiazhuang, R.array.wardrobe_styles_taozhuang,
            R.array.wardrobe_styles_waitao, R.array.wardrobe_styles_peishi, R.array.wardrobe_styles_xiezi,
        )

        fun wardrobeAdapter(f: WardrobeFragment) = f.wardrobeAdapter

        fun itemsFor(f: WardrobeFragment, type: Int) = f.stylesOf(type)

        fun refreshWardrobe(f: WardrobeFragment) = f.refreshWardrobe()

        fun wardrobeDialog(f: WardrobeFragment) = f.deleteDialog

        /**
         * Stored here so that onDestroyView can dismiss it.
         */
        fun setWardrobeDialog(f: WardrobeFragment, d: WardrobeDeleteDialog?) {
            f.deleteDialog = d
        }
    }
}
