/*
 * Reads and writes an amount as Brazilian-formatted text.
 */
package br.com.futura.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import br.com.futura.extensions.toFormattedCurrencyString

/** A text field for an amount in the Brazilian format (1.234,56); what can't be read counts as 0. */
class NumericInput(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    /**
     * The getter drops the thousands dots, then turns the comma into a point: "1.050,5" reads as
     * 1050.5; the setter writes 100f as "100,00".
     */
    var value: Float
        get() = text.toString().replace(".", "").replace(',', '.').toFloatOrNull() ?: 0f
        set(value) = setText(value.toDouble().toFormattedCurrencyString())
}
