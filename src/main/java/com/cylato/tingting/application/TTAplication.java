/*
 * Application subclass that creates a shared cache map when constructed and sets up AppStorage's
 * directories when the process starts.
 */
package com.cylato.tingting.application;

import android.app.Application;

import java.util.HashMap;

import app.core.AppStorage;

public class TTAplication extends Application {

	public HashMap cache;

	public TTAplication() {
		cache = new HashMap();
	}
	
	@Override
	public final void onCreate() {
		super.onCreate();
		AppStorage.initDirectories(this);
	}
}
