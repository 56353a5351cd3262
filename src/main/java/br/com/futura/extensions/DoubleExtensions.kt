package br.com.futura.extensions

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** Two decimals in the Brazilian format: 1.234,56. */
fun Double.toFormattedCurrencyString(): String =
    DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale("pt", "BR"))).format(this)
