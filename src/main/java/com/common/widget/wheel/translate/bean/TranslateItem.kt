package com.common.widget.wheel.translate.bean

/** One language of the picker: the name shown and the code sent to the translation service. */
data class TranslateItem(val lable: String, val content: String)
