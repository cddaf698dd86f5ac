/*
 * Base for plug-ins: stores the constructor's Frame for getFrame and makes subclasses report name,
 * version, version date, provider and info URL.
 */
package com.dd.pluggins;

import com.dd.gui.components.Frame;

import java.net.URL;

public abstract class PlugIn {
	private Frame frame;
	public PlugIn(Frame frame){
		this.frame=frame;
	}
	public abstract String getName();
	public abstract String getVersion();
	public abstract String getVersionDate();
	public abstract String getProvider();
	public abstract URL getMoreInfo();
	public Frame getFrame() {
		return frame;
	}
}
