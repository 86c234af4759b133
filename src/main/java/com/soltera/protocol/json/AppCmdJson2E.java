/*
 * Uses SceneMode as is; the empty body adds no JSON fields.
 */
package com.soltera.protocol.json;

import com.soltera.objects.SceneMode;

public class AppCmdJson2E extends SceneMode{

}
