package common.privacy.data.local

import core.common.util.helper.PrefsStore

/** Whether the user has accepted the privacy agreement. */
object PrivacyState {
    private const val KEY = "privacy_agreed"

    fun isAgreed() = PrefsStore.getBoolean(KEY)

    fun setAgreed(agreed: Boolean) = PrefsStore.put(KEY, agreed)
}
