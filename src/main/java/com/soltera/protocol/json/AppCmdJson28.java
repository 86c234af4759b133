/*
 * Subclass of FavorateDevices with an empty body, serialized like its parent.
 */
package com.soltera.protocol.json;

import com.soltera.objects.FavorateDevices;

public class AppCmdJson28 extends FavorateDevices{

}
