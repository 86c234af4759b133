/*
 * Another empty subclass of AppCmdJson2F, carrying the same result and scene.
 */
package com.soltera.protocol.json;

public class AppCmdJson33 extends AppCmdJson2F{

}
