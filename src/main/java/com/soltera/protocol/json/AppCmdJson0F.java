/*
 * Subclass of AppCmdJson0D that declares nothing of its own.
 */
package com.soltera.protocol.json;

public class AppCmdJson0F extends AppCmdJson0D {

}
