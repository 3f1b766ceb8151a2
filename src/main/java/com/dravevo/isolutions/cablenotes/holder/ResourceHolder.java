/*
 * Holds a BluetoothPrinter; release or dispose marks the holder released, destroys the printer if
 * there is one, and drops the reference.
 */
package com.dravevo.isolutions.cablenotes.holder;

import com.printer.bluetooth.BluetoothPrinter;

public class ResourceHolder {

    private BluetoothPrinter resource;
    private boolean released;

	public void release() {
		this.dispose();
	}

	public void dispose(){
		this.released = true;
		if (this.resource != null)
			this.resource.destroy();
		this.resource = null;
	}
}
