/*
 * Runs the main payment screen: it turns the order's total and the entered payments into paid,
 * owed and change amounts, asks the detail screen for each new payment through a SuspendableEvent,
 * and on finalizar returns the paid order as the activity's result. Every list change goes through
 * atualizar, which recomputes all derived values together, and setup must run before anything
 * else.
 */
package br.com.futura.viewmodel

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import br.com.futura.architecture.SuspendableEvent
import br.com.futura.genericmodel.R
import br.com.futura.interactor.PagamentoEntity
import br.com.futura.interactor.PagamentoInteractor
import br.com.futura.interactor.TipoPagamento
import melbeTec.model.pedido.PedidoLookup
import kotlin.math.max
import kotlin.math.roundToLong

class PagamentoViewModel : BaseViewModel() {
    val pagamentoInteractor = PagamentoInteractor()
    val pagamentos = MutableLiveData<List<TipoPagamento>>()
    val pagamentosSelecionados = MutableLiveData<List<PagamentoEntity>>()
    val pago = MutableLiveData<Double>()
    /** What is still owed; negative when more than the total is paid. */
    val pagar = MutableLiveData<Double>()
    val troco = MutableLiveData<Double>()
    val isActionVisible = MutableLiveData<Boolean>()
    val isReadOnly = MutableLiveData<Boolean>()
    val screenState = MutableLiveData<PagamentoScreenState>()
    val pagamentoEntitySelectionEvent = MutableLiveData<SuspendableEvent<PagamentoEntity, Unit>>()
    val descontosEvent = MutableLiveData<SuspendableEvent<Double, Unit>>()
    private lateinit var activity: Activity

    fun setup(pedido: PedidoLookup, activity: Activity) {
        this.activity = activity
        pagamentoInteractor.setup(pedido)
        pagamentos.value = pagamentoInteractor.tiposPagamento()
        // isReadOnly is set before atualizar, because atualizar reads it to decide
        // isActionVisible.
        isReadOnly.value = pedido.isFinalizado
        screenState.value = PagamentoScreenState.PRINCIPAL
        atualizar(pedido.pagamentos)
    }

    /** Asks the amount of a payment of this type, starting at what is still owed. */
    fun addPagamento(tipo: TipoPagamento) {
        // Starts at what is owed but never below zero: with 40 owed it starts at 40, after
        // overpaying at 0.
        val pagamento = PagamentoEntity(tipo, max(pagar.value ?: 0.0, 0.0))
        // The payment joins the list only when this callback runs, which PagamentoDetailViewModel
        // does in aplicar.
        pagamentoEntitySelectionEvent.value = SuspendableEvent(pagamento) {
            atualizar(selecionados() + pagamento)
            setScreenState(PagamentoScreenState.PRINCIPAL)
        }
    }

    /**
     * PagamentoEntity has no equals, so minus removes this exact instance even when another has
     * the same type and amount.
     */
    fun removePagamento(pagamento: PagamentoEntity) = atualizar(selecionados() - pagamento)

    fun removeAllPagamentos() = atualizar(emptyList())

    fun setScreenState(state: PagamentoScreenState) {
        screenState.value = state
    }

    fun finalizar() {
        // Only a positive amount still owed blocks; zero, or change due, lets the order close.
        if (pagar.value!! > 0) {
            mensagem.value = R.string.falta_pagar
            return
        }
        val pedido = pagamentoInteractor.finalizar(selecionados())
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(PedidoLookup.EXTRA, pedido))
        activity.finish()
    }

    private fun selecionados() = pagamentosSelecionados.value ?: emptyList()

    private fun atualizar(lista: List<PagamentoEntity>) {
        // Example of the rounding: 0.1f widened to Double is 0.10000000149, so 100 minus it is
        // 99.8999999985, times 100 rounds to 9990, giving 99.9.
        val soma = lista.sumOf { it.valor }
        // In cents, so that sums of amounts typed as Float settle at zero.
        val restante = (pagamentoInteractor.pedido.value!!.totalPedido - soma).times(100).roundToLong() / 100.0
        pago.value = soma
        // With total 100 and 1110.5 paid, restante is -1010.5, so troco is 1010.5 and pagar stays
        // -1010.5.
        troco.value = max(-restante, 0.0)
        // The add-another button shows only while editable, with at least one payment and
        // something still owed.
        isActionVisible.value = isReadOnly.value != true && lista.isNotEmpty() && restante > 0
        pagar.value = restante
        pagamentosSelecionados.value = lista
    }
}
