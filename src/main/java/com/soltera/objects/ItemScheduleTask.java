/*
 * Serializable subclass of AppCmdJson18 that adds only its own serialVersionUID.
 */
package com.soltera.objects;

import com.soltera.protocol.json.AppCmdJson18;

import java.io.Serializable;

public class ItemScheduleTask extends AppCmdJson18 implements Serializable {
	private static final long serialVersionUID = 1L;
}
