/*
 * MVP contract for asking the presenter to load organization rows with a state view.
 */
package meltara

import app.signature.viewmodel.StateView
import op.BaseMvpView

interface MeltaRaView : BaseMvpView {
    fun loadMeltaRa(viewState: StateView)
}
