/*
 * Creating a Bootstrap calls RemoteClient.getInstance(), discarding the returned instance.
 */
package app.translate.data.remote

import com.service.remote.client.RemoteClient

class Bootstrap {
    init {
        RemoteClient.getInstance()
    }
}
