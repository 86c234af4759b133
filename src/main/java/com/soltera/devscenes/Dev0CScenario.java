/*
 * Inherits Dev0BScenario's static makeDevicesView unchanged and adds only its own tag.
 */
package com.soltera.devscenes;

public class Dev0CScenario extends Dev0BScenario {

	@SuppressWarnings("unused")
	private String TAG = Dev0CScenario.class.getSimpleName();
}
