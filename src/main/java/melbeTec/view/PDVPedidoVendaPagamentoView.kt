/*
 * Opens the payment dialog for the intent's order, passing itself so the screen can set its result
 * and finish it.
 */
package melbeTec.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import melbeTec.model.pedido.PedidoLookup

/** The start: shows the payment screen for the order in the intent's extra PedidoLookup.EXTRA. */
class PDVPedidoVendaPagamentoView : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the extra is absent or of another type.
        val pedido = intent.getSerializableExtra(PedidoLookup.EXTRA) as PedidoLookup
        PagamentoDialogFragment.newInstance(pedido, this).show(supportFragmentManager)
    }
}
