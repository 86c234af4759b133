/*
 * Subclass of AppCmdJson36 that declares no fields or methods.
 */
package com.soltera.protocol.json;

public class AppCmdJson3A extends AppCmdJson36 {

}
