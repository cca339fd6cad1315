package com.service.remote.client

import app.data.remote.api.ConstructorMarker

/** The app's network client for its own backend (host type 1), built once. */
object RemoteClient {
    private val client by lazy { ConstructorMarker(1) }

    @JvmStatic
    fun getInstance() = client
}
