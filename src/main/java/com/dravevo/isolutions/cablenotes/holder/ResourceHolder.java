package com.dravevo.isolutions.cablenotes.holder;

import com.bluetooth.BluetoothPrinter2;

public class ResourceHolder {

    private BluetoothPrinter2 resource;
    private boolean released;

	public void release() {
		this.dispose();
	}

	public void dispose(){
		this.released = true;
		this.resource.destroy();
		this.resource = null;
	}
}
