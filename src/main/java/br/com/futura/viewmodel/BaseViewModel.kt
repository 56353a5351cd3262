/*
 * Declares the view model base every dialog observes, and the two states the payment screen
 * switches between.
 */
package br.com.futura.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The user events every dialog observes: a message to show (a string resource) and a request to close. */
open class BaseViewModel : ViewModel() {
    val mensagem = MutableLiveData<Int>()
    val fechar = MutableLiveData<Unit>()
}

enum class PagamentoScreenState { PRINCIPAL, ADICIONANDO_OUTRO }
