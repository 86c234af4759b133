/*
 * Serializable subclass of AppCmdJson36 adding only its own serialVersionUID.
 */
package com.soltera.objects;

import com.soltera.protocol.json.AppCmdJson36;

public class ItemSceneDevices extends AppCmdJson36 {
	private static final long serialVersionUID = 1L;

}
