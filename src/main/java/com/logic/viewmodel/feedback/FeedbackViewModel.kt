/*
 * Runs the repository call in viewModelScope and maps each Result case to one string for result.
 * Success gives its data or a default success text, an error message gives that message, and an
 * error gives the exception's message or a default failure text. Each submit launches its own
 * call, so two quick submits emit two messages.
 */
package com.logic.viewmodel.feedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.translate.data.remote.FeedbackRepository
import com.common.data.bean.FeedbackRequest
import com.network.common.model.Result
import kotlinx.coroutines.launch

/** Posts the feedback and emits one message, the server's answer or the failure. */
class FeedbackViewModel(private val repository: FeedbackRepository) : ViewModel() {
    private val _result = MutableLiveData<String>()
    val result: LiveData<String> = _result

    fun submit(req: FeedbackRequest) {
        viewModelScope.launch {
            _result.value = when (val r = repository.feedback(req)) {
                is Result.Success -> r.data ?: "提交成功"
                is Result.ErrorMessage -> r.message
                is Result.Error -> r.exception.message ?: "提交失败"
            }
        }
    }
}
