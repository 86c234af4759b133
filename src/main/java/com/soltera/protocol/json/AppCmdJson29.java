/*
 * Inherits result and info from AppCmdJson27 with no fields of its own.
 */
package com.soltera.protocol.json;

public class AppCmdJson29 extends AppCmdJson27 {

}
