/*
 * Same fields as AppCmdJson37, inherited through an empty class body.
 */
package com.soltera.protocol.json;

public class AppCmdJson3B extends AppCmdJson37 {

}
