/*
 * Shows a fullscreen payment dialog for an order. The user picks payment types from a grid, sees
 * the payments already entered, and reads totals for the order, discounts, surcharges, taxes, paid
 * and remaining amounts. All state lives in a PagamentoViewModel, and the fragment only forwards
 * clicks to it and redraws views from its LiveData. Most observers are registered in onAttach with
 * the fragment as lifecycle owner. Because LiveData delivers values only once that owner is
 * started, after the view exists, their requireView calls run with a view present. The
 * RecyclerView adapters are rebuilt separately in databinding, which is tied to the view
 * lifecycle.
 */
package melbeTec.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.futura.architecture.SuspendableEventObserver
import br.com.futura.extensions.toFormattedCurrencyString
import br.com.futura.genericmodel.R
import br.com.futura.view.adapters.PagamentoAdapter
import br.com.futura.view.adapters.TipoPagamentoAdapter
import br.com.futura.view.fragment.dialog.common.FullscreenDialogFragment
import br.com.futura.viewmodel.PagamentoScreenState
import br.com.futura.viewmodel.PagamentoViewModel
import futura.android.application.br.MobileApp
import melbeTec.model.pedido.PedidoLookup

class PagamentoDialogFragment : FullscreenDialogFragment() {
    companion object {
        /**
         * Setup with the order and activity is wrapped in a lambda passed to setOnAttach instead
         * of being run here. Reading pagamentoViewModel on a fragment not yet attached to an
         * activity throws, so this setup must not run at construction time.
         */
        fun newInstance(pedido: PedidoLookup, pActivity: Activity): PagamentoDialogFragment =
                PagamentoDialogFragment().apply {
                    this.setOnAttach {
                        this.pagamentoViewModel.setup(pedido, pActivity)
                    }
                }
    }

    /**
     * The factory ignores modelClass and always returns a new PagamentoViewModel behind an
     * unchecked cast, so it is valid only for this property's type. The viewModels delegate keeps
     * the instance scoped to this fragment.
     */
    private val pagamentoViewModel: PagamentoViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = PagamentoViewModel() as T
        }
    }

    private fun databinding() {
        // Each emission of available types builds one TipoPagamentoAdapter and sets it on both the
        // main two-column grid and the "adding another" grid. A tap in either grid therefore calls
        // addPagamento with the tapped type.
        this.pagamentoViewModel.pagamentos.observe(this.viewLifecycleOwner) {
            val adapter = TipoPagamentoAdapter(it)
            adapter.setOnItemClick { tipo ->
                this.pagamentoViewModel.addPagamento(tipo)
            }

            this.requireView().findViewById<RecyclerView>(R.id.dialog_pagamento_tipos_recycler_view).apply {
                this.setHasFixedSize(false)
                this.layoutManager = GridLayoutManager(this.context, 2)
                this.isNestedScrollingEnabled = false
                this.adapter = adapter
            }

            this.requireView().findViewById<RecyclerView>(R.id.dialog_pagamento_adding_tipos_recycler_view).apply {
                this.setHasFixedSize(true)
                this.layoutManager = GridLayoutManager(this.context, 2)
                this.adapter = adapter
            }
        }

        // isReadOnly is read once per emission, not observed here, and null counts as editable.
        // For example, with isReadOnly true the adapter gets false and no click handler is set, so
        // tapping an entered payment does not remove it.
        this.pagamentoViewModel.pagamentosSelecionados.observe(this.viewLifecycleOwner) {
            val isReadOnly = this.pagamentoViewModel.isReadOnly.value ?: false
            val adapter = PagamentoAdapter(it, !isReadOnly)
            if (!isReadOnly) {
                adapter.setOnItemClick { pagamento ->
                    this.pagamentoViewModel.removePagamento(pagamento)
                }
            }

            this.requireView().findViewById<RecyclerView>(R.id.dialog_pagamentos_selecionados_recycler_view).apply {
                this.setHasFixedSize(false)
                this.layoutManager = LinearLayoutManager(this.context)
                this.isNestedScrollingEnabled = false
                this.adapter = adapter
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The app theme from MobileApp is wrapped around the inflater's context, so layout
        // attributes resolve against that theme rather than the host activity's. The view is
        // inflated with attachToRoot false and returned for the dialog to place.
        val contextThemeWrapper = ContextThemeWrapper(inflater.context, MobileApp.getInstance().themes)
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        val view = localInflater.inflate(R.layout.dialog_pagamento, container, false)
        this.iniciaComponentes(view)
        return view
    }

    /**
     * databinding runs here because viewLifecycleOwner is only available after onCreateView has
     * returned a view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.databinding()
    }

    /**
     * Only wires clicks, each forwarding to the viewmodel. The clear-all header text and icon both
     * call removeAllPagamentos. Back, close and cancel share the same cancel path.
     */
    private fun iniciaComponentes(v: View) {
        v.findViewById<AppCompatButton>(R.id.dialog_pagamento_add_pgto_button).setOnClickListener {
            this.pagamentoViewModel.setScreenState(PagamentoScreenState.ADICIONANDO_OUTRO)
        }
        v.findViewById<ImageView>(R.id.dialog_pagamento_adding_close_button).setOnClickListener {
            this.pagamentoViewModel.setScreenState(PagamentoScreenState.PRINCIPAL)
        }
        v.findViewById<View>(R.id.dialog_pagamento_clear_all_header_text).setOnClickListener {
            this.pagamentoViewModel.removeAllPagamentos()
        }
        v.findViewById<View>(R.id.dialog_pagamento_clear_all_header_icon).setOnClickListener {
            this.pagamentoViewModel.removeAllPagamentos()
        }
        v.findViewById<ImageView>(R.id.dialog_pagamento_back_button).setOnClickListener {
            this.cancelarPagamento()
        }
        v.findViewById<ImageView>(R.id.dialog_pagamento_close_button).setOnClickListener {
            this.cancelarPagamento()
        }
        v.findViewById<AppCompatButton>(R.id.dialog_pagamento_cancel_button).setOnClickListener {
            this.cancelarPagamento()
        }

        v.findViewById<AppCompatButton>(R.id.dialog_pagamento_finalizar_button).setOnClickListener {
            this.pagamentoViewModel.finalizar()
        }
    }

    /**
     * When the host is PDVPedidoVendaPagamentoView, the whole activity is finished. Otherwise only
     * this dialog is dismissed and the host stays open.
     */
    private fun cancelarPagamento() {
        when {
            this.activity is PDVPedidoVendaPagamentoView -> {
                this.requireActivity().finish()
            }
            else -> {
                this.dismiss()
            }
        }
    }

    /**
     * Public entry so outside code can run the same cancel path as the on-screen back, close and
     * cancel controls.
     */
    fun onCancelDialogFragment() {
        this.cancelarPagamento()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        this.observeBaseUserEvents(pagamentoViewModel)
        // Each selection event opens PagamentoDetailDialogFragment on the parent fragment manager.
        // It passes along the callback carried by the event so the detail dialog can answer back
        // to the viewmodel.
        this.pagamentoViewModel.pagamentoEntitySelectionEvent.observe(
                this,
                SuspendableEventObserver { pagamento, callback ->
                    PagamentoDetailDialogFragment.newInstance(pagamento, callback).show(this.parentFragmentManager)
                })

        // The add-payment button is shown or fully removed from layout (GONE) depending on
        // isActionVisible.
        this.pagamentoViewModel.isActionVisible.observe(this) {
            if (it) {
                this.requireView().findViewById<View>(R.id.dialog_pagamento_add_pgto_button).visibility = VISIBLE
            } else {
                this.requireView().findViewById<View>(R.id.dialog_pagamento_add_pgto_button).visibility = GONE
            }
        }

        // Switches between read-only and editable layouts whenever the viewmodel's read-only flag
        // changes.
        this.pagamentoViewModel.isReadOnly.observe(this) { isReadOnly ->
            this.aplicarModoConsulta(isReadOnly)
        }

        // Every currency field uses the same "R$  " prefix, with two spaces, followed by
        // toFormattedCurrencyString of the amount.
        this.pagamentoViewModel.troco.observe(this) {
            this.requireView().findViewById<TextView>(R.id.dialog_pagamento_summary_troco_currency_text_view).text = "R$  ${it.toFormattedCurrencyString()}"
        }

        // The emitted value is the amount still to pay, and it is clamped at zero for display; for
        // example, -5.0 shows as 0. Taxes add IPI to the FCP-ST and ST totals converted to Float,
        // so IPI 10, FCP-ST 2 and ST 3 give 15.0, which is then widened to Double for formatting.
        // The paid figure comes from pago, with 0.0 when unset.
        this.pagamentoViewModel.pagar.observe(this) {
            val pedido = this.pagamentoViewModel.pagamentoInteractor.pedido.value
            val impostos = if (pedido != null) {
                pedido.getIPIValor() + pedido.getTotalFCPSTValor().toFloat() + pedido.getTotalStValor().toFloat()
            } else {
                0f
            }

            this.requireView().findViewById<TextView>(R.id.dialog_pagamento_total_currency_text_view).text = "R$  ${pedido?.getTotalPedido()!!.toFormattedCurrencyString()}"
            this.requireView().findViewById<TextView>(R.id.dialog_pagamento_total_descontos_currency_text_view).text = "R$  ${pedido.getTotalDesconto().toFormattedCurrencyString()}"
            this.requireView().findViewById<TextView>(R.id.dialog_pagamento_acrescimo_currency_text_view).text = "R$  ${pedido.getTotalAcrescimo().toFormattedCurrencyString()}"
            this.requireView().findViewById<TextView>(R.id.dialog_pagamento_impostos_currency_text_view).text = "R$  ${impostos.toDouble().toFormattedCurrencyString()}"
            this.requireView().findViewById<TextView>(R.id.dialog_pagamento_pago_currency_text_view).text = "R$  ${(this.pagamentoViewModel.pago.value ?: 0.0).toFormattedCurrencyString()}"

            val aPagar = Math.max(it, 0.0)
            this.requireView().findViewById<TextView>(R.id.dialog_pagamento_restante_currency_text_view).text = "R$  ${aPagar.toFormattedCurrencyString()}"
        }

        // Redraws the same order totals, but the paid figure here is the sum of valor over the
        // current list. For example, payments of 30.0 and 20.5 show 50.5. An empty list hides both
        // the "entered" header and its list.
        this.pagamentoViewModel.pagamentosSelecionados.observe(this) {
            val pedido = this.pagamentoViewModel.pagamentoInteractor.pedido.value
            val impostos = if (pedido != null) {
                pedido.getIPIValor() + pedido.getTotalFCPSTValor().toFloat() + pedido.getTotalStValor().toFloat()
            } else {
                0f
            }

            this.requireView().findViewById<TextView>(R.id.dialog_pagamento_total_currency_text_view).text = "R$  ${pedido?.getTotalPedido()!!.toFormattedCurrencyString()}"
            this.requireView().findViewById<TextView>(R.id.dialog_pagamento_total_descontos_currency_text_view).text = "R$  ${pedido.getTotalDesconto().toFormattedCurrencyString()}"
            this.requireView().findViewById<TextView>(R.id.dialog_pagamento_acrescimo_currency_text_view).text = "R$  ${pedido.getTotalAcrescimo().toFormattedCurrencyString()}"
            this.requireView().findViewById<TextView>(R.id.dialog_pagamento_impostos_currency_text_view).text = "R$  ${impostos.toDouble().toFormattedCurrencyString()}"
            this.requireView().findViewById<TextView>(R.id.dialog_pagamento_pago_currency_text_view).text = "R$  ${it.sumByDouble { pagamento -> pagamento.valor }.toFormattedCurrencyString()}"

            if (it.isEmpty()) {
                this.requireView().findViewById<View>(R.id.dialog_pagamento_lancados_header).visibility = GONE
                this.requireView().findViewById<View>(R.id.dialog_pagamentos_selecionados_recycler_view).visibility = GONE
            } else {
                this.requireView().findViewById<View>(R.id.dialog_pagamento_lancados_header).visibility = VISIBLE
                this.requireView().findViewById<View>(R.id.dialog_pagamentos_selecionados_recycler_view).visibility =
                        VISIBLE
            }
        }

        // PRINCIPAL hides the top bar and the transparent overlay bar, while ADICIONANDO_OUTRO
        // shows both. This pairs with the add-payment and close buttons wired in
        // iniciaComponentes.
        this.pagamentoViewModel.screenState.observe(this) {
            when (it) {
                PagamentoScreenState.PRINCIPAL -> {
                    this.requireView().findViewById<View>(R.id.dialog_pagamento_constraintlayout_top_bar).visibility =
                            GONE
                    this.requireView().findViewById<View>(R.id.dialog_pagamento_adding_transparent_bar).visibility =
                            GONE
                }
                PagamentoScreenState.ADICIONANDO_OUTRO -> {
                    this.requireView().findViewById<View>(R.id.dialog_pagamento_constraintlayout_top_bar).visibility =
                            VISIBLE
                    this.requireView().findViewById<View>(R.id.dialog_pagamento_adding_transparent_bar).visibility =
                            VISIBLE
                }
            }
        }

        this.pagamentoViewModel.descontosEvent.observe(
                this,
                SuspendableEventObserver { descontosAAplicar, descontoCallback ->
                    // O evento de descontos é observado, mas nenhuma ação é executada
                })
    }

    /**
     * Read-only hides every editing control, including both type grids, add, clear-all and
     * finalize, and returns early. The editable branch shows the title, main grid, clear-all and
     * finalize but does not touch the adding grid or the add button. The add button's visibility
     * then follows isActionVisible alone.
     */
    private fun aplicarModoConsulta(isReadOnly: Boolean) {
        val view = this.requireView()
        if (isReadOnly) {
            view.findViewById<View>(R.id.dialog_pagamento_metodos_title).visibility = GONE
            view.findViewById<View>(R.id.dialog_pagamento_tipos_recycler_view).visibility = GONE
            view.findViewById<View>(R.id.dialog_pagamento_adding_tipos_recycler_view).visibility = GONE
            view.findViewById<View>(R.id.dialog_pagamento_add_pgto_button).visibility = GONE

            view.findViewById<View>(R.id.dialog_pagamento_clear_all_header_text).visibility = GONE
            view.findViewById<View>(R.id.dialog_pagamento_clear_all_header_icon).visibility = GONE
            view.findViewById<View>(R.id.dialog_pagamento_finalizar_button).visibility = GONE
            return
        }

        view.findViewById<View>(R.id.dialog_pagamento_metodos_title).visibility = VISIBLE
        view.findViewById<View>(R.id.dialog_pagamento_tipos_recycler_view).visibility = VISIBLE

        view.findViewById<View>(R.id.dialog_pagamento_clear_all_header_text).visibility = VISIBLE
        view.findViewById<View>(R.id.dialog_pagamento_clear_all_header_icon).visibility = VISIBLE
        view.findViewById<View>(R.id.dialog_pagamento_finalizar_button).visibility = VISIBLE
    }
}
