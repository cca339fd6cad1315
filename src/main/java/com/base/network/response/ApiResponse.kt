package com.base.network.response

import com.google.gson.annotations.SerializedName

/** The backend's reply wrapper; the picture-translation service names its fields error_code and error_msg. */
class ApiResponse<T>(
    @SerializedName(value = "code", alternate = ["error_code"]) val code: Int,
    @SerializedName(value = "message", alternate = ["error_msg"]) val message: String,
    val data: T
)
