package com.shared.core.context

import android.content.Context

/** The application context, set by the Application when it starts. */
object AppContext {
    lateinit var context: Context
}
