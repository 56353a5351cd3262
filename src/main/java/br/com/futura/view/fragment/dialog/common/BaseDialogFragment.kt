/*
 * Gives every dialog a style set at construction, an attach hook, toasts and dismissal driven by
 * BaseViewModel, and a show tagged by class name.
 */
package br.com.futura.view.fragment.dialog.common

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import br.com.futura.viewmodel.BaseViewModel

/** The base of the dialogs: a block run on attach, the view model's user events and a plain show. */
abstract class BaseDialogFragment(theme: Int) : DialogFragment() {
    private var onAttachBlock: () -> Unit = {}

    init {
        // setStyle has to run before the dialog is created, so it runs in the constructor.
        setStyle(STYLE_NO_TITLE, theme)
    }

    fun setOnAttach(block: () -> Unit) {
        onAttachBlock = block
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        onAttachBlock()
    }

    fun observeBaseUserEvents(viewModel: BaseViewModel) {
        // The fragment is the lifecycle owner, so these updates stop once it is destroyed.
        viewModel.mensagem.observe(this) { Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show() }
        viewModel.fechar.observe(this) { dismiss() }
    }

    /**
     * Tagging with the simple class name lets callers find the dialog by its class.
     */
    fun show(fragmentManager: FragmentManager) = show(fragmentManager, javaClass.simpleName)
}

/** Covers the whole screen. */
abstract class FullscreenDialogFragment :
    BaseDialogFragment(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen)

/** A small card over the screen, in the host's dialog theme. */
abstract class CardDialogFragment : BaseDialogFragment(0)
