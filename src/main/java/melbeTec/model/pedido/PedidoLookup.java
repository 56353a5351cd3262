/*
 * Carries an order's totals, fixed at construction, plus its payments and finished flag, which the
 * payment screen replaces. Being Serializable, the whole object, payment list included, travels as
 * an intent extra to the screen and back as its result.
 */
package melbeTec.model.pedido;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import br.com.futura.interactor.PagamentoEntity;

/** The sales order as the payment screen sees it: its totals, its payments and whether it is finished. */
public class PedidoLookup implements Serializable {
    /** The intent extra that carries the order to and from the payment screen. */
    public static final String EXTRA = "pedido";

    private final double totalPedido;
    private final double totalDesconto;
    private final double totalAcrescimo;
    private final float ipiValor;
    private final double totalFCPSTValor;
    private final double totalStValor;
    /**
     * Starts empty, so a new order opens with no payments; setPagamentos stores the given list
     * itself, not a copy.
     */
    private List<PagamentoEntity> pagamentos = new ArrayList<>();
    /**
     * When true, PagamentoViewModel opens the screen read-only.
     */
    private boolean finalizado;

    public PedidoLookup(double totalPedido, double totalDesconto, double totalAcrescimo, float ipiValor,
                        double totalFCPSTValor, double totalStValor) {
        // totalPedido is the amount PagamentoViewModel settles the payments against.
        this.totalPedido = totalPedido;
        this.totalDesconto = totalDesconto;
        this.totalAcrescimo = totalAcrescimo;
        this.ipiValor = ipiValor;
        this.totalFCPSTValor = totalFCPSTValor;
        this.totalStValor = totalStValor;
    }

    public double getTotalPedido() {
        return totalPedido;
    }

    public double getTotalDesconto() {
        return totalDesconto;
    }

    public double getTotalAcrescimo() {
        return totalAcrescimo;
    }

    public float getIPIValor() {
        return ipiValor;
    }

    public double getTotalFCPSTValor() {
        return totalFCPSTValor;
    }

    public double getTotalStValor() {
        return totalStValor;
    }

    public List<PagamentoEntity> getPagamentos() {
        return pagamentos;
    }

    public void setPagamentos(List<PagamentoEntity> pagamentos) {
        this.pagamentos = pagamentos;
    }

    public boolean isFinalizado() {
        return finalizado;
    }

    public void setFinalizado(boolean finalizado) {
        this.finalizado = finalizado;
    }
}
