/*
 * Inherits the lone devid field of AppCmdJson06 and adds no members.
 */
package com.soltera.protocol.json;

public class AppCmdJson10 extends AppCmdJson06 {

}
