package com.liulishuo.model.response

/**
 * A result that may hold no model: Empty when the server has none, Success with the model.
 */
sealed class ModelResponse<out T>(val element: T?) {
    object Empty : ModelResponse<Nothing>(null)

    class Success<out T>(element: T) : ModelResponse<T>(element)
}
