package app.core.data.local.wardrobe

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jj.memo.wardrobe.WardrobeGroup
import com.jj.memo.wardrobe.WardrobeItem
import core.common.util.helper.PrefsStore

/**
 * The clothes, stored per category as a JSON list of groups (one group per style) in the app's
 * preferences.
 */
object WardrobeRepository {
    private const val KEY = "wardrobe_category_"
    private val gson = Gson()

    /** The category and style the wardrobe tab shows; new clothes are stored there. */
    var currentTab = 0
    var currentStyle = 0

    fun groups(category: Int): MutableList<WardrobeGroup> {
        val json = PrefsStore.getString(KEY + category)
        if (json.isEmpty()) return ArrayList()
        return gson.fromJson(json, object : TypeToken<MutableList<WardrobeGroup>>() {}.type)
    }

    fun group(category: Int, styleId: Int): WardrobeGroup =
        groups(category).firstOrNull { it.styleId == styleId } ?: WardrobeGroup(category, styleId)

    /** Stores the group again (after a piece was taken out of it), in place of the stored one. */
    fun delete(group: WardrobeGroup) = save(group)

    fun save(group: WardrobeGroup) {
        val list = groups(group.category)
        list.removeAll { it.styleId == group.styleId }
        list.add(group)
        PrefsStore.put(KEY + group.category, gson.toJson(list))
    }

    /** Adds the images to the shown category and style. */
    fun add(paths: List<String>) {
        val group = group(currentTab, currentStyle)
        paths.forEach { group.wardrobeBeans.add(WardrobeItem(currentTab, currentStyle, imageUrl = it)) }
        save(group)
    }

    /** Removes every piece of one style. */
    fun clear(category: Int, styleId: Int) = save(WardrobeGroup(category, styleId))

    /** The tab to show after a change: the one shown. */
    fun nextTab(): Int = currentTab
}
