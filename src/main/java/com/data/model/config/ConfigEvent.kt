package com.data.model.config

/** EventBus event: the stored config or login data changed. */
class ConfigEvent
