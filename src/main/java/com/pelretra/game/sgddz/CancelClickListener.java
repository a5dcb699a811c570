/*
 * Reports a dialog click as a cancel through the shared Sgddz instance's SDK callback.
 */
package com.pelretra.game.sgddz;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final Runnable owner;

	CancelClickListener(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button gives this same report, since dialog and which are not read.
        Sgddz.s_instance.sdkCallBack(1,"cancel");
    }
    
}
