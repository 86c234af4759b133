/*
 * Declares no fields, so Gson serializes an instance as an empty JSON object.
 */
package com.soltera.protocol.json;

public class AppCmdJson00 {
	
}
