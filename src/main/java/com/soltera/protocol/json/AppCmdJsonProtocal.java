/*
 * Empty class with no fields or methods; Gson writes it as an empty object.
 */
package com.soltera.protocol.json;

public class AppCmdJsonProtocal {
	

}
