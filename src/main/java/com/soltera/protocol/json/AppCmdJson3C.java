/*
 * Inherits the sceneid field of AppCmdJson30 and adds nothing.
 */
package com.soltera.protocol.json;

public class AppCmdJson3C extends AppCmdJson30 {

}
