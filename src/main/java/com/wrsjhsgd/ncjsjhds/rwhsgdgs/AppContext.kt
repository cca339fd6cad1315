/*
 * Application class: on start it records itself and the shared context, pre-initialises Umeng
 * analytics with the channel name, and starts Koin with one module of singletons and view models.
 * Full analytics initialisation waits for onPrivacyAgreed.
 */
package com.wrsjhsgd.ncjsjhds.rwhsgdgs

import android.app.Application
import android.content.Context
import app.translate.data.remote.TranslateRepository
import app.translate.data.remote.FeedbackRepository
import com.logic.viewmodel.feedback.FeedbackViewModel
import com.shared.data.viewmodel.TranslateViewModel
import com.umeng.commonsdk.UMConfigure
import core.common.util.helper.ChannelUtil
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

class AppContext : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Sets the context of the other AppContext object, whose lateinit property must be set
        // before it is first read.
        com.shared.core.context.AppContext.context = this
        UMConfigure.preInit(this, null, ChannelUtil.channelName(this))
        // Stopping any running Koin first keeps startKoin from failing when a Koin context is
        // already started.
        stopKoin()
        startKoin {
            androidContext(this@AppContext)
            modules(module {
                single { app.data.repository.remote.feedback.DataSource() }
                // Both repositories take the single DataSource through get().
                single { TranslateRepository(get()) }
                single { FeedbackRepository(get()) }
                viewModel { TranslateViewModel(get()) }
                viewModel { FeedbackViewModel(get()) }
            })
        }
    }

    /** Runs once the user accepts the privacy agreement: analytics may start from then on. */
    fun onPrivacyAgreed() {
        UMConfigure.init(this, null, ChannelUtil.channelName(this), UMConfigure.DEVICE_TYPE_PHONE, null)
    }

    companion object {
        private lateinit var instance: AppContext

        @JvmStatic
        fun getContext(): Context = instance
    }
}
