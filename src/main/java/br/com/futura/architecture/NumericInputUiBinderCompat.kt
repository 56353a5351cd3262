package br.com.futura.architecture

import android.text.Editable
import android.text.TextWatcher
import br.com.futura.widget.NumericInput

object NumericInputUiBinderCompat {
    /** Shows the getter's value in the input, and hands every amount typed there to the setter. */
    fun bindFloat(input: NumericInput, getter: () -> Float, setter: (Float) -> Unit) {
        input.value = getter()
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = setter(input.value)
        })
    }
}
