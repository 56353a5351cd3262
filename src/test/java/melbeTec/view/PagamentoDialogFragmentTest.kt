/*
 * Drives the payment screen end to end under Robolectric: it opens PDVPedidoVendaPagamentoView
 * with an order in the intent, taps views of the main and detail dialogs, and checks the shown
 * totals, lists, toasts and the activity's result. Each test opens a fresh activity through abrir,
 * and every tap is followed by idle so that queued main-looper work, such as fragment
 * transactions, finishes before the asserts.
 */
package melbeTec.view

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import br.com.futura.genericmodel.R
import br.com.futura.genericmodel.R.id.*
import br.com.futura.interactor.PagamentoEntity
import br.com.futura.interactor.TipoPagamento
import melbeTec.model.pedido.PedidoLookup
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * These are the tags BaseDialogFragment.show gives, the dialogs' simple class names.
 */
private const val MAIN = "PagamentoDialogFragment"
private const val DETAIL = "PagamentoDetailDialogFragment"

@RunWith(RobolectricTestRunner::class)
class PagamentoDialogFragmentTest {
    private lateinit var activity: FragmentActivity

    private fun pedido() = PedidoLookup(100.0, 5.0, 2.0, 1f, 2.0, 3.0)

    private fun abrir(pedido: PedidoLookup = pedido()) {
        val intent = Intent(RuntimeEnvironment.getApplication(), PDVPedidoVendaPagamentoView::class.java)
        activity = Robolectric.buildActivity(PDVPedidoVendaPagamentoView::class.java, intent.putExtra(PedidoLookup.EXTRA, pedido)).setup().get()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun dialog(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
    private fun <T : View> v(id: Int): T = listOf(MAIN, DETAIL).firstNotNullOf { dialog(it)?.view?.findViewById<T>(id) }
    private fun text(id: Int) = v<TextView>(id).text.toString()
    /**
     * True if any of the views is visible, so assertFalse means all of them are hidden.
     */
    private fun visible(vararg ids: Int) = ids.any { v<View>(it).visibility == View.VISIBLE }
    private fun tap(id: Int) = v<View>(id).performClick().also { idle() }
    /**
     * Taps the first row, which must already be laid out or the !! fails.
     */
    private fun tapItem(id: Int) = v<RecyclerView>(id).findViewHolderForAdapterPosition(0)!!.itemView.performClick().also { idle() }
    private fun lancados() = v<RecyclerView>(dialog_pagamentos_selecionados_recycler_view).adapter!!.itemCount
    private fun toast(id: Int) = assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast())

    private fun aplicar(valor: String) {
        v<TextView>(dialog_pagamento_detail_numeric_input_cell).text = valor
        tap(dialog_pagamento_detail_aplicar_button)
    }

    private fun pagar(valor: String, grid: Int = dialog_pagamento_tipos_recycler_view) {
        tapItem(grid)
        aplicar(valor)
    }

    /**
     * Two spaces follow R$, the same prefix PagamentoAdapter writes.
     */
    private fun reais(vararg valores: String) = valores.map { "R$  $it" }
    private fun textos(vararg ids: Int) = ids.map { text(it) }
    private fun totais(vararg valores: String) = assertEquals(reais(*valores), textos(dialog_pagamento_pago_currency_text_view,
        dialog_pagamento_restante_currency_text_view, dialog_pagamento_summary_troco_currency_text_view))

    @Test
    fun abreComOsTotaisDoPedido() {
        abrir()
        // The expected 6,00 equals 1 + 2 + 3 from the last three constructor arguments.
        assertEquals(reais("100,00", "5,00", "2,00", "6,00"), textos(dialog_pagamento_total_currency_text_view,
            dialog_pagamento_total_descontos_currency_text_view, dialog_pagamento_acrescimo_currency_text_view,
            dialog_pagamento_impostos_currency_text_view))
        totais("0,00", "100,00", "0,00")
        assertEquals(5, v<RecyclerView>(dialog_pagamento_tipos_recycler_view).adapter!!.itemCount)
        assertFalse(visible(dialog_pagamento_lancados_header, dialog_pagamentos_selecionados_recycler_view,
            dialog_pagamento_constraintlayout_top_bar, dialog_pagamento_adding_transparent_bar))
    }

    @Test
    fun lancaUmPagamentoERecusaValorZero() {
        abrir()
        tapItem(dialog_pagamento_tipos_recycler_view)
        assertEquals("Dinheiro", text(dialog_pagamento_detail_descricao))
        // The input starts at the full 100 still owed, formatted by NumericInput.
        assertEquals("100,00", text(dialog_pagamento_detail_numeric_input_cell))
        aplicar("0")
        // Zero is refused and the detail dialog stays open for another try.
        toast(R.string.valor_invalido)
        aplicar("60")
        assertNull(dialog(DETAIL))
        assertEquals(1, lancados())
        // 100 minus 60 leaves 40 owed and no change.
        totais("60,00", "40,00", "0,00")
    }

    @Test
    fun adicionaOutroPeloOverlayEMostraOTroco() {
        abrir()
        pagar("60")
        // The add button shows because one payment exists and 40 is still owed.
        tap(dialog_pagamento_add_pgto_button)
        assertTrue(visible(dialog_pagamento_constraintlayout_top_bar) && visible(dialog_pagamento_adding_transparent_bar))
        tap(dialog_pagamento_adding_close_button)
        assertFalse(visible(dialog_pagamento_constraintlayout_top_bar, dialog_pagamento_adding_transparent_bar))
        tap(dialog_pagamento_add_pgto_button)
        // "1.050,5" reads as 1050.5, so 1110.5 is paid; remaining shows 0,00 and change 1.010,50.
        pagar("1.050,5", dialog_pagamento_adding_tipos_recycler_view)
        // With nothing owed the add button hides, and returning to PRINCIPAL closed the overlay.
        assertFalse(visible(dialog_pagamento_adding_transparent_bar, dialog_pagamento_add_pgto_button))
        totais("1.110,50", "0,00", "1.010,50")
    }

    @Test
    fun removeUmOuTodosOsPagamentos() {
        abrir()
        pagar("10")
        pagar("20")
        // Tapping a listed payment removes it; the first row is the 10, leaving 20 paid and 80
        // owed.
        tapItem(dialog_pagamentos_selecionados_recycler_view)
        totais("20,00", "80,00", "0,00")
        tap(dialog_pagamento_clear_all_header_text)
        // With no payments the list and its header hide.
        assertFalse(visible(dialog_pagamento_lancados_header, dialog_pagamentos_selecionados_recycler_view))
        pagar("10")
        tap(dialog_pagamento_clear_all_header_icon)
        assertEquals(0, lancados())
    }

    @Test
    fun finalizaSoQuitado() {
        abrir()
        pagar("60")
        // 60 of 100 leaves 40 owed, so finalizar refuses with falta_pagar and the activity stays
        // open.
        tap(dialog_pagamento_finalizar_button)
        toast(R.string.falta_pagar)
        assertFalse(activity.isFinishing)
        pagar("40")
        // After 40 more nothing is owed; the result intent carries the order marked finished, with
        // both payments.
        tap(dialog_pagamento_finalizar_button)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val pedido = shadowOf(activity).resultIntent.getSerializableExtra(PedidoLookup.EXTRA) as PedidoLookup
        assertTrue(pedido.isFinalizado)
        assertEquals(2, pedido.pagamentos.size)
    }

    @Test
    fun cancelarFechaATelaOuSoODialogo() {
        // When id is 0 the loop calls onCancelDialogFragment directly instead of tapping; each
        // pass opens a new activity.
        for (id in listOf(dialog_pagamento_back_button, dialog_pagamento_close_button, dialog_pagamento_cancel_button, 0)) {
            abrir()
            if (id == 0) (dialog(MAIN) as PagamentoDialogFragment).onCancelDialogFragment() else tap(id)
            assertTrue(activity.isFinishing)
        }
        // Hosted by a plain FragmentActivity, cancel closes only the dialog and the activity keeps
        // running.
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        PagamentoDialogFragment.newInstance(pedido(), activity).show(activity.supportFragmentManager)
        idle()
        tap(dialog_pagamento_cancel_button)
        assertNull(dialog(MAIN))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun pedidoFinalizadoAbreSoParaConsulta() {
        abrir(pedido().apply {
            pagamentos = listOf(PagamentoEntity(TipoPagamento("PIX"), 100.0))
            isFinalizado = true
        })
        // None of the controls that add, clear or finish payments is shown for a finished order.
        assertFalse(visible(dialog_pagamento_metodos_title, dialog_pagamento_tipos_recycler_view,
            dialog_pagamento_adding_tipos_recycler_view, dialog_pagamento_add_pgto_button, dialog_pagamento_clear_all_header_text,
            dialog_pagamento_clear_all_header_icon, dialog_pagamento_finalizar_button))
        // Tapping the row removes nothing; the payment stays listed.
        tapItem(dialog_pagamentos_selecionados_recycler_view)
        assertEquals(1, lancados())
        totais("100,00", "0,00", "0,00")
    }
}
