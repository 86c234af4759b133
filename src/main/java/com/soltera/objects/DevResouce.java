/*
 * Mutable holder describing a device type: an icon resource id, a text description defaulting to
 * "", and two Class references, ctrlClass and infoClass. All of them are set and read only through
 * plain accessors.
 */
package com.soltera.objects;

public class DevResouce {
	protected int iconID;
	protected String typeDes = "";
	protected Class<?> ctrlClass,infoClass;

	public int getIconID() {
		return iconID;
	}

	public void setIconID(int iconID) {
		this.iconID = iconID;
	}

	public String getTypeDes() {
		return typeDes;
	}

	public void setTypeDes(String typeDes) {
		this.typeDes = typeDes;
	}

	public Class<?> getCtrlClass() {
		return ctrlClass;
	}

	public void setCtrlClass(Class<?> ctrlClass) {
		this.ctrlClass = ctrlClass;
	}
	public Class<?> getInfoClass() {
		return infoClass;
	}

	public void setInfoClass(Class<?> infoClass) {
		this.infoClass = infoClass;
	}
}
