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
import melbeTec.model.pedido.PedidoLookup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PagamentoDialogFragmentTest {
    private fun pedido() = PedidoLookup(100.0, 5.0, 2.0, 1f, 2.0, 3.0)
    private lateinit var activity: FragmentActivity

    private fun abrir(pedido: PedidoLookup = pedido()) {
        val intent = Intent(RuntimeEnvironment.getApplication(), PDVPedidoVendaPagamentoView::class.java)
        activity = Robolectric.buildActivity(PDVPedidoVendaPagamentoView::class.java, intent.putExtra(PedidoLookup.EXTRA, pedido)).setup().get()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun dialog(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
    private fun <T : View> v(id: Int, tag: String = "PagamentoDialogFragment"): T = dialog(tag)!!.requireView().findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun visible(id: Int) = v<View>(id).visibility == View.VISIBLE
    private fun tap(id: Int) = v<View>(id).performClick().also { idle() }
    private fun tapItem(id: Int, position: Int) {
        v<RecyclerView>(id).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun pagar(valor: String, grid: Int = R.id.dialog_pagamento_tipos_recycler_view, tipo: Int = 0) {
        tapItem(grid, tipo)
        v<TextView>(R.id.dialog_pagamento_detail_numeric_input_cell, "PagamentoDetailDialogFragment").text = valor
        tap(R.id.dialog_pagamento_detail_aplicar_button, "PagamentoDetailDialogFragment")
    }

    private fun tap(id: Int, tag: String) = v<View>(id, tag).performClick().also { idle() }
    private fun lancados() = v<RecyclerView>(R.id.dialog_pagamentos_selecionados_recycler_view).adapter!!.itemCount

    @Test
    fun abreComOsTotaisDoPedido() {
        abrir()
        assertEquals("R$  100,00", text(R.id.dialog_pagamento_total_currency_text_view))
        assertEquals("R$  5,00", text(R.id.dialog_pagamento_total_descontos_currency_text_view))
        assertEquals("R$  2,00", text(R.id.dialog_pagamento_acrescimo_currency_text_view))
        assertEquals("R$  6,00", text(R.id.dialog_pagamento_impostos_currency_text_view))
        assertEquals("R$  0,00", text(R.id.dialog_pagamento_pago_currency_text_view))
        assertEquals("R$  100,00", text(R.id.dialog_pagamento_restante_currency_text_view))
        assertEquals("R$  0,00", text(R.id.dialog_pagamento_summary_troco_currency_text_view))
        assertEquals(5, v<RecyclerView>(R.id.dialog_pagamento_tipos_recycler_view).adapter!!.itemCount)
        for (id in listOf(R.id.dialog_pagamento_lancados_header, R.id.dialog_pagamentos_selecionados_recycler_view,
                R.id.dialog_pagamento_constraintlayout_top_bar, R.id.dialog_pagamento_adding_transparent_bar)) assertFalse(visible(id))
    }
}
