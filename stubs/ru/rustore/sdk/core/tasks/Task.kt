// Stand-in for the RuStore SDK's Task (the SDK is not served here): a call's outcome, already known
// when the task is handed out, given to the success or the failure listeners.
package ru.rustore.sdk.core.tasks

class Task<T>(private val outcome: Result<T>) {
    fun addOnSuccessListener(listener: (T) -> Unit) = apply { outcome.onSuccess(listener) }

    fun addOnFailureListener(listener: (Throwable) -> Unit) = apply { outcome.onFailure(listener) }
}
