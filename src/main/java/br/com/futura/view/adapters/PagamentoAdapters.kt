/*
 * Binds lists of payment types and of entered payments to framework list rows; subclasses only
 * fill a row, while the base adapter inflates it and routes taps to the listener given to
 * setOnItemClick.
 */
package br.com.futura.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.futura.extensions.toFormattedCurrencyString
import br.com.futura.interactor.PagamentoEntity
import br.com.futura.interactor.TipoPagamento

/** Shows each item in a framework list row; a tap hands the item on, unless the list is not clickable. */
abstract class ItemAdapter<T>(
    private val itens: List<T>,
    private val layout: Int,
    private val clickable: Boolean = true
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A no-op until setOnItemClick is called, so earlier taps do nothing.
     */
    private var onItemClick: (T) -> Unit = {}

    fun setOnItemClick(block: (T) -> Unit) {
        onItemClick = block
    }

    abstract fun bind(view: View, item: T)

    override fun getItemCount() = itens.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = itens[position]
        bind(holder.itemView, item)
        // The listener captures the item bound at this position; with clickable false no listener
        // is ever set, so tapping a row does nothing.
        if (clickable) holder.itemView.setOnClickListener { onItemClick(item) }
    }
}

class TipoPagamentoAdapter(tipos: List<TipoPagamento>) :
    ItemAdapter<TipoPagamento>(tipos, android.R.layout.simple_list_item_1) {
    override fun bind(view: View, item: TipoPagamento) {
        view.findViewById<TextView>(android.R.id.text1).text = item.descricao
    }
}

/**
 * removable becomes the base clickable flag, deciding whether a tapped payment is handed on.
 */
class PagamentoAdapter(pagamentos: List<PagamentoEntity>, removable: Boolean) :
    ItemAdapter<PagamentoEntity>(pagamentos, android.R.layout.simple_list_item_2, removable) {
    override fun bind(view: View, item: PagamentoEntity) {
        view.findViewById<TextView>(android.R.id.text1).text = item.tipoPagamento.descricao
        // Two spaces follow R$; a valor of 60.0 shows as "R$  60,00", the form the tests expect.
        view.findViewById<TextView>(android.R.id.text2).text = "R$  ${item.valor.toFormattedCurrencyString()}"
    }
}
