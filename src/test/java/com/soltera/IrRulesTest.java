package com.soltera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.soltera.business.ByteUtils;
import com.soltera.devices.DevType05;
import com.soltera.devices.DevType0A;

/**
 * The rule the remotes rest on: the library's frame carries the 14 state bytes at 5..18, the screens
 * decode them with the device's group into its attributes (power = bit 0 of the sysflag byte), send
 * them as devdata, and hand composeRealAttr()[3..16] back to the library (RX_PRO).
 */
public class IrRulesTest extends AppRun {

	@Test
	public void keyFrameBecomesTheDeviceStateAndGoesBack() {
		byte[] state = { 1, 25, 2, 0, 1, 0, 9, 3, 0, 1, 0x21, 0, 0, 30 }; // sysflag 0x21: on, light
		byte[] frame = new byte[19];
		frame[0] = 0x16;
		System.arraycopy(state, 0, frame, 5, 14);

		DevType05 dev = new DevType05();
		dev.setGroup(300);
		byte[] attr = new byte[DevType05.protoLen]; // as message 61 builds it
		ByteUtils.putUShort(attr, dev.getGroup(), 1);
		ByteUtils.copyArray(frame, 5, attr, 3, 14);
		dev.decomposeRealAttr(attr);
		assertTrue(dev.getPower()[0].isOn());
		assertEquals(300, dev.getGroup());
		dev.convertAttrToData();
		assertEquals(ByteUtils.getHexString(state), dev.toJSON().replaceAll("(?s).*\"devdata\": \"(\\w+)\".*", "$1"));
		assertArrayEquals(state, ByteUtils.getSubArray(dev.composeRealAttr(), 3, 14));

		frame[5 + 10] = 0x20; // the remote switched off: the device follows, and the list's power key sets it again
		ByteUtils.copyArray(frame, 5, attr, 3, 14);
		dev.decomposeRealAttr(attr);
		assertFalse(dev.getPower()[0].isOn());
		dev.getPower()[0].setOn(true);
		assertEquals(0x21, dev.composeRealAttr()[3 + 10]);

		DevType0A meter = new DevType0A(); // 0A: the energy readings follow the 17 bytes
		byte[] a = new byte[DevType0A.protoLen];
		ByteUtils.copyArray(attr, 0, a, 0, 17);
		ByteUtils.putUInt(a, 1234, 17);
		ByteUtils.putUShort(a, 2205, 25);
		meter.decomposeRealAttr(a);
		assertEquals(12.34f, meter.getTtpower(), 0.001);
		assertEquals(220.5f, meter.getVoltage(), 0.001);
		assertArrayEquals(a, meter.composeRealAttr());
	}
}
