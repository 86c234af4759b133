/*
 * Inherits result and info from AppCmdJson03 without adding fields or behavior.
 */
package com.soltera.protocol.json;

public class AppCmdJson0B extends AppCmdJson03 {

}
