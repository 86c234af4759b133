/*
 * Subclass of AppCmdJson0D with an empty body; its JSON shape follows the parent.
 */
package com.soltera.protocol.json;

public class AppCmdJson11 extends AppCmdJson0D{

}
