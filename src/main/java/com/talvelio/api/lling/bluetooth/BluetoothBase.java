/*
 * Abstract base that keeps the Context given to its constructor for subclasses.
 */
package com.talvelio.api.lling.bluetooth;

import android.content.Context;

public abstract class BluetoothBase {
	
    protected Context context = null;

    public BluetoothBase(Context context){
    	this.context = context;
    }
}
