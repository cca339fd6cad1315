/*
 * Keeps two lists, icon categories and schedules, as Gson JSON strings in PrefsStore under two
 * separate keys. Every read deserializes the whole list, and every change loads the list, edits it
 * in memory and writes the whole list back through the matching save method. An empty list is
 * stored as an empty string, and the load methods turn that back into a new empty list.
 */
package app.planner.core.local.schedule

import android.text.TextUtils
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alvolin.rqrdfxx.okmjshgds.schedule.IconChoiceItem
import core.common.util.helper.PrefsStore
import app.cache.data.store.CameraRepositoryProxy.Schedule

object ScheduleRepository {
    @JvmStatic
    fun loadCategories(): ArrayList<IconChoiceItem> {
        val string = PrefsStore.getString("ddnz_schedule_category")
        if (TextUtils.isEmpty(string)) {
            return ArrayList()
        }
        val gson = Gson()
        // The TypeToken gives Gson the element type, so it builds IconChoiceItem objects instead
        // of generic maps; Gson fills a List type with an ArrayList, which the declared type here
        // relies on.
        val type = object : TypeToken<List<IconChoiceItem>>() {}.type
        val all: ArrayList<IconChoiceItem> = gson.fromJson<ArrayList<IconChoiceItem>>(string, type)
        return all
    }

    @JvmStatic
    fun loadSchedules(): ArrayList<Schedule> {
        val string = PrefsStore.getString("ddnz_schedule")
        if (TextUtils.isEmpty(string)) {
            return ArrayList()
        }
        val gson = Gson()
        val type = object : TypeToken<List<Schedule>>() {}.type
        val all: ArrayList<Schedule> = gson.fromJson<ArrayList<Schedule>>(string, type)
        return all
    }

    fun saveCategories(all: List<IconChoiceItem>) {
        // Writing an empty string rather than "[]" makes the isEmpty check in loadCategories take
        // its early return.
        if (all.isEmpty()) {
            PrefsStore.putString("ddnz_schedule_category", "")
            return
        }
        val json = Gson().toJson(all)
        PrefsStore.putString("ddnz_schedule_category", json)
    }

    /**
     * Only id, data and the checked flag change, and every entry sharing the id is touched; if no
     * id matches, the list is saved unchanged and the item is not added.
     */
    fun updateCategory(item: IconChoiceItem) {
        val arrayList = loadCategories()
        for (iconChoiceItem in arrayList) {
            if (iconChoiceItem.id == item.id) {
                iconChoiceItem.id = item.id
                iconChoiceItem.data = item.data
                // A matched entry is always marked checked, whatever item.isChecked holds.
                iconChoiceItem.isChecked = true
            }
        }
        saveCategories(arrayList)
    }

    /**
     * Drops every entry with the item's id and then appends the item, so the upserted entry moves
     * to the end: ids [1,2,3] with item 2 become [1,3,2].
     */
    fun replaceCategory(item: IconChoiceItem) {
        val arrayList = loadCategories()
        val iterator = arrayList.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().id == item.id) {
                iterator.remove()
            }
        }
        arrayList.add(item)
        saveCategories(arrayList)
    }

    /**
     * Copies each listed field onto every stored schedule with the same id; unlike
     * replaceSchedule, nothing is inserted when the id is absent.
     */
    fun updateSchedule(item: Schedule) {
        Log.e("updateSchedule", "" + item.id)
        val arrayList = loadSchedules()
        for (sc in arrayList) {
            if (sc.id == item.id) {
                sc.content = item.content
                sc.id = item.id
                sc.date = item.date
                sc.time = item.time
                sc.repeatType = item.repeatType
                sc.remarks = item.remarks
                sc.categoryId = item.categoryId
                sc.categoryName = item.categoryName
                sc.beginYear = item.beginYear
                sc.beginMonth = item.beginMonth
                sc.beginDay = item.beginDay
                sc.beginHour = item.beginHour
                sc.beginMinute = item.beginMinute
                sc.endYear = item.endYear
                sc.endMonth = item.endMonth
                sc.endDay = item.endDay
                sc.endHour = item.endHour
                sc.endMinute = item.endMinute
                sc.repeatFlags = item.repeatFlags
                sc.remindList = item.remindList
                sc.done = item.done
            }
        }
        saveSchedules(arrayList)
    }

    fun saveSchedules(all: List<Schedule>) {
        if (all.isEmpty()) {
            PrefsStore.putString("ddnz_schedule", "")
            return
        }
        val json = Gson().toJson(all)
        PrefsStore.putString("ddnz_schedule", json)
    }

    /**
     * Same upsert as replaceCategory: a new id is appended, and an existing one is removed and
     * re-added at the end.
     */
    fun replaceSchedule(item: Schedule) {
        val arrayList = loadSchedules()
        val iterator = arrayList.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().id == item.id) {
                iterator.remove()
            }
        }
        arrayList.add(item)
        saveSchedules(arrayList)
    }

    /**
     * Scans a freshly loaded list and returns the first match or null; the result is a new object,
     * so edits to it persist only once passed to a save or update method.
     */
    fun getScheduleById(id: Int): Schedule? {
        for (sc in loadSchedules()) {
            if (sc.id == id) {
                return sc
            }
        }
        return null
    }

    fun getCategoryById(id: Int): IconChoiceItem? {
        for (choice in loadCategories()) {
            if (choice.id == id) {
                return choice
            }
        }
        return null
    }

    // The same storage under the names the schedule screens use.
    fun getAllSchedules() = loadSchedules()
    fun getAll() = loadSchedules()
    fun saveSchedule(item: Schedule) = replaceSchedule(item)
    fun getById(id: Int) = getScheduleById(id)
    fun getSchedule(id: Int) = getScheduleById(id)
    fun getCategory(id: Int) = getCategoryById(id)
    fun save(item: IconChoiceItem) = replaceCategory(item)
    fun update(item: IconChoiceItem) = updateCategory(item)

    /**
     * Only the id of the argument is compared, and all schedules with that id are removed.
     */
    fun deleteSchedule(item: Schedule) {
        val arrayList = loadSchedules()
        val iterator = arrayList.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().id == item.id) {
                iterator.remove()
            }
        }
        saveSchedules(arrayList)
    }
}
