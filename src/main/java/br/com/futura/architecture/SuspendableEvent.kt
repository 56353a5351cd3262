/*
 * Lets a LiveData event act as a request with a reply: the handler gets the value and a callback
 * to invoke once it is done.
 */
package br.com.futura.architecture

import androidx.lifecycle.Observer

/** Hands a result back to whoever raised a [SuspendableEvent], once its handler is done. */
fun interface SuspendableCallback<T> {
    fun invoke(result: T)
}

/** An event that carries a value and the callback that resumes its sender; it is handled once. */
class SuspendableEvent<T, R>(val value: T, val callback: SuspendableCallback<R>) {
    var handled = false
}

class SuspendableEventObserver<T, R>(
    private val handler: (T, SuspendableCallback<R>) -> Unit
) : Observer<SuspendableEvent<T, R>> {
    override fun onChanged(event: SuspendableEvent<T, R>) {
        // The flag stops this handler from running again when LiveData hands the same latest value
        // to an observer once more.
        if (!event.handled) {
            event.handled = true
            handler(event.value, event.callback)
        }
    }
}
