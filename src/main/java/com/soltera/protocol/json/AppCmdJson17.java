/*
 * Extends UserInfo without members, so it serializes just as UserInfo does.
 */
package com.soltera.protocol.json;

import com.soltera.objects.UserInfo;

public class AppCmdJson17 extends UserInfo {

}
