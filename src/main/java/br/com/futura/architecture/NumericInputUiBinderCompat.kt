/*
 * Binds a NumericInput to a Float getter and setter, writing the first value before listening so
 * that write never reaches the setter.
 */
package br.com.futura.architecture

import androidx.core.widget.doAfterTextChanged
import br.com.futura.widget.NumericInput

object NumericInputUiBinderCompat {
    /** Shows the getter's value in the input, and hands every amount typed there to the setter. */
    fun bindFloat(input: NumericInput, getter: () -> Float, setter: (Float) -> Unit) {
        input.value = getter()
        input.doAfterTextChanged { setter(input.value) }
    }
}
