/*
 * Subclass of AppCmdJson19 with no members, carrying result, schedinfo and ctrlnfo.
 */
package com.soltera.protocol.json;

public class AppCmdJson21 extends AppCmdJson19 {

}
