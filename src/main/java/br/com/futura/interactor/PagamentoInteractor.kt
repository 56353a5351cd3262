/*
 * Holds the order being paid, lists the payment types from resources and closes the order; setup
 * must come first, since finalizar reads the stored order with !!.
 */
package br.com.futura.interactor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.com.futura.genericmodel.R
import futura.android.application.br.MobileApp
import melbeTec.model.pedido.PedidoLookup
import java.io.Serializable

/**
 * Both classes are Serializable because they travel inside PedidoLookup's payment list in an
 * intent extra.
 */
class TipoPagamento(val descricao: String) : Serializable

class PagamentoEntity(val tipoPagamento: TipoPagamento, var valor: Double) : Serializable

class PagamentoInteractor {
    private val pedidoData = MutableLiveData<PedidoLookup>()
    val pedido: LiveData<PedidoLookup> = pedidoData

    fun setup(pedido: PedidoLookup) {
        pedidoData.value = pedido
    }

    /** The payment types the grids offer, from the array resource tipos_pagamento. */
    fun tiposPagamento(): List<TipoPagamento> =
        MobileApp.getInstance().resources.getStringArray(R.array.tipos_pagamento).map { TipoPagamento(it) }

    /** Keeps the payments in the order and marks it finished. */
    fun finalizar(pagamentos: List<PagamentoEntity>): PedidoLookup = pedido.value!!.apply {
        // Changes the stored order in place, so the returned object is the very one setup
        // received.
        this.pagamentos = pagamentos
        this.isFinalizado = true
    }
}
