package com.common.data.bean

class ConfigRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}

class ConfigData {
    var configValue: String? = null
    var status: Int = 0
}

class AgreementItem(val protocolType: Int, val protocolUrl: String)

class FeedbackRequest {
    var appSource: String? = null
    var appVersion: String? = null
    var deviceId: String? = null
    var content: String? = null
    var contactInformation: String? = null
    var feedbackType: Int = 0
}
