/*
 * Reuses ExceptionInfo with no added members, so it serializes exactly as ExceptionInfo.
 */
package com.soltera.protocol.json;

import com.soltera.objects.ExceptionInfo;

public class AppCmdJsonFF extends ExceptionInfo {

}
