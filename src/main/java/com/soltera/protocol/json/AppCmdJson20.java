/*
 * Inherits schedinfo, ctrlinfo and Serializable from AppCmdJson18 unchanged.
 */
package com.soltera.protocol.json;

public class AppCmdJson20 extends AppCmdJson18 {

}
