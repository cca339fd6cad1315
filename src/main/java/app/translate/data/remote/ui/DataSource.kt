package app.translate.data.remote.ui

typealias DataSource = app.data.repository.remote.feedback.FeedbackRepository
