package com.feature.translate.image.remote.model

class TokenResponse(val access_token: String?)

/** pasteImg is the whole translated picture, Base64-encoded. */
class TranslationResponse(val from: String?, val to: String?, val pasteImg: String?)
