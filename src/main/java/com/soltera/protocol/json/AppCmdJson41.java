package com.soltera.protocol.json;

/**
 * Reply to 0x40. No field of it is read, so nothing is declared.
 */
public class AppCmdJson41 {

}
