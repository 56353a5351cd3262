/*
 * Shows a themed dialog for one payment entry, where the user reads its description, edits its
 * amount and applies it. The factory captures the entity and callback and hands them to the view
 * model at attach time, while onAttach also starts the shared user-event handling. onCreateView
 * inflates the layout under the app theme and wires the button, the description observer and a
 * two-way binding of the numeric field to the view model's value.
 */
package melbeTec.view

import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.futura.architecture.NumericInputUiBinderCompat
import br.com.futura.architecture.SuspendableCallback
import br.com.futura.genericmodel.R
import br.com.futura.interactor.PagamentoEntity
import br.com.futura.view.fragment.dialog.common.CardDialogFragment
import br.com.futura.viewmodel.PagamentoDetailViewModel
import br.com.futura.widget.NumericInput

import futura.android.application.br.MobileApp

class PagamentoDetailDialogFragment : CardDialogFragment() {

    /**
     * The factory ignores modelClass and always builds a PagamentoDetailViewModel, so the
     * unchecked cast holds only because this delegate asks for that type.
     */
    private val pagamentoDetailViewModel: PagamentoDetailViewModel
            by viewModels {
                object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        PagamentoDetailViewModel() as T
                }
            }

    companion object {

        /**
         * The entity and callback are captured in the closure, not stored in the fragment's
         * arguments Bundle.
         */
        fun newInstance(
            pagamentoEntity: PagamentoEntity,
            setPagamentoCallback: SuspendableCallback<Unit>
        ) = PagamentoDetailDialogFragment().apply {
            // The view model is set up once the fragment is attached
            setOnAttach {
                pagamentoDetailViewModel.setup(
                    pagamentoEntity, setPagamentoCallback
                )
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The cloned inflater applies the app's theme to the inflated views instead of the host's
        // theme.
        val contextThemeWrapper = ContextThemeWrapper(
            inflater.context,
            MobileApp.getInstance().themes
        )
        val clonedInflater = inflater.cloneInContext(contextThemeWrapper)
        val v = clonedInflater.inflate(
            R.layout.dialog_pagamento_detail,
            container,
            false
        )

        iniciaComponentes(v)

        return v
    }

    private fun iniciaComponentes(v: View) {
        v.findViewById<AppCompatButton>(R.id.dialog_pagamento_detail_aplicar_button).setOnClickListener {
            pagamentoDetailViewModel.aplicar()
        }

        // Tying the observer to viewLifecycleOwner stops description updates once this view is
        // destroyed.
        pagamentoDetailViewModel.pagamentoEntitySelecionado.observe(viewLifecycleOwner) {
            v.findViewById<TextView>(R.id.dialog_pagamento_detail_descricao).text = it.tipoPagamento.descricao
        }

        // The field works in Float and the view model in Double, so reads narrow the value:
        // 1234567.89 is shown as 1234567.875.
        NumericInputUiBinderCompat.bindFloat(
            v.findViewById<NumericInput>(R.id.dialog_pagamento_detail_numeric_input_cell),
            { pagamentoDetailViewModel.valor.value.toFloat() },
            { pagamentoDetailViewModel.valor.value = it.toDouble() }
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Touching the viewModels delegate here creates the view model, before onCreateView runs.
        observeBaseUserEvents(pagamentoDetailViewModel)
    }
}
