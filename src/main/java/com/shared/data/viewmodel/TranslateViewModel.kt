package com.shared.data.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.translate.data.remote.TranslateRepository
import com.common.widget.wheel.translate.bean.TranslateItem
import com.feature.translate.image.remote.model.TranslationResponse
import com.network.common.model.Result
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.util.HashMap

/**
 * Language list of the picker and the picture translation. A translated picture (pasteImg) goes
 * to translationResult; a failed call or a reply without a picture (Baidu 69004: no text found)
 * sets resetEvent. Both are posted, so translate may run on any thread.
 */
class TranslateViewModel(private val repository: TranslateRepository) : ViewModel() {

    private val items = MutableLiveData<List<TranslateItem>>()
    val translationResult = MutableLiveData<TranslationResponse>()
    val resetEvent = MutableLiveData<Boolean>()

    /** Position 1 is "auto", which the target wheel leaves out; position 2 is the default target. */
    fun loadItems() {
        if (items.value == null) items.value = LANGUAGES
    }

    fun getItems(): LiveData<List<TranslateItem>> = items

    suspend fun translate(accessToken: String, params: HashMap<String, RequestBody>, image: MultipartBody.Part?) {
        val result = repository.translate(accessToken, params, image)
        if (result is Result.Success && !result.data.pasteImg.isNullOrEmpty()) {
            translationResult.postValue(result.data)
        } else {
            resetEvent.postValue(true)
        }
    }

    companion object {
        val LANGUAGES = listOf(
            TranslateItem("中文", "zh"),
            TranslateItem("自动检测", "auto"),
            TranslateItem("英语", "en"),
            TranslateItem("日语", "jp"),
            TranslateItem("韩语", "kor"),
            TranslateItem("法语", "fra"),
            TranslateItem("西班牙语", "spa"),
            TranslateItem("俄语", "ru"),
            TranslateItem("葡萄牙语", "pt"),
            TranslateItem("德语", "de"),
            TranslateItem("意大利语", "it")
        )
    }
}
