package com.service.remote.client

import app.data.remote.api.ApiClient

/** The app's network client for its own backend (host type 1), built once. */
object RemoteClient {
    private val client by lazy { ApiClient(1) }

    @JvmStatic
    fun getInstance() = client
}
