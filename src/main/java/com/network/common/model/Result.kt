/*
 * Outcome of a call: success with data, a caught exception, or a plain message.
 */
package com.network.common.model

sealed class Result<out T> {
    class Success<T>(val data: T) : Result<T>()
    class Error(val exception: Exception) : Result<Nothing>()
    class ErrorMessage(val message: String) : Result<Nothing>()
}
