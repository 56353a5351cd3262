/*
 * Edits the amount of one payment for the detail dialog and replies through the callback from the
 * main screen's event; setup must run before aplicar.
 */
package br.com.futura.viewmodel

import androidx.lifecycle.MutableLiveData
import br.com.futura.architecture.SuspendableCallback
import br.com.futura.genericmodel.R
import br.com.futura.interactor.PagamentoEntity
import kotlinx.coroutines.flow.MutableStateFlow

class PagamentoDetailViewModel : BaseViewModel() {
    val pagamentoEntitySelecionado = MutableLiveData<PagamentoEntity>()
    val valor = MutableStateFlow(0.0)
    private lateinit var setPagamentoCallback: SuspendableCallback<Unit>

    fun setup(pagamentoEntity: PagamentoEntity, setPagamentoCallback: SuspendableCallback<Unit>) {
        pagamentoEntitySelecionado.value = pagamentoEntity
        valor.value = pagamentoEntity.valor
        this.setPagamentoCallback = setPagamentoCallback
    }

    /** Applies the typed amount to the payment and closes; zero or less is refused. */
    fun aplicar() {
        // For example, 0 shows valor_invalido and leaves the dialog open and the payment
        // unchanged.
        if (valor.value <= 0) {
            mensagem.value = R.string.valor_invalido
            return
        }
        // The entity is the one setup received, so the caller sees the new amount when the
        // callback runs, before the dialog closes.
        pagamentoEntitySelecionado.value!!.valor = valor.value
        setPagamentoCallback.invoke(Unit)
        fechar.value = Unit
    }
}
