package core.common.util.helper

import android.content.Context
import app.utils.common.helper.SystemProps

/** The distribution channel, read from the system property cpt_chl as the network client does. */
object ChannelUtil {
    fun channelName(context: Context) = SystemProps.get("cpt_chl") ?: ""

    fun getChannel(context: Context) = channelName(context)
}
