package core.feature.support.impl

import common.privacy.data.local.PrivacyState

/** The privacy-consent switch: turned off when the account is cancelled or the agreement revoked. */
object PrivacySwitch {
    fun setEnabled(enabled: Boolean) = PrivacyState.setAgreed(enabled)
}
