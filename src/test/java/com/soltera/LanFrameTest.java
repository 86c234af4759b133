/*
 * Builds a raw 0x02 list frame by hand from pairs of device id and status hex, then decodes it
 * with DevProtocal. It checks the decoded devices' order and each type's fields. It then decodes a
 * 0x12 pairing frame and lets it handle itself. The app is started first and waited on until
 * SynListDevs knows the dimmer.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;
import com.soltera.devices.DevType04;
import com.soltera.devices.DevType06;
import com.soltera.devices.DevType0D;
import com.soltera.devices.DevType11;
import com.soltera.devices.DevType12;
import com.soltera.devices.Devices;
import com.soltera.protocol.dev.DevCmdNo02;
import com.soltera.protocol.dev.DevCmdNo12;
import com.soltera.protocol.dev.DevProtocal;
import com.soltera.standin.Run;

/** The LAN frame rules: each type's status layout, the 0x02 list, a length byte over 127, the 0x12. */
public class LanFrameTest extends LanRun {

	@Test
	public void frameRules() throws Exception {
		start();
		// Decoding runs only once the sync list holds DIMMER.
		assertTrue(Run.until(() -> SynListDevs.getDevCloneById(DIMMER) != null, 20000));
		// The array alternates id and status hex; three devices carry an empty status.
		String[] recs = { TWIN, "C040", "04100000000005", "80C8", "06100000000007", "0080643210112233020500",
				"0D10000000000E", "80402001", "11100000000012", "000001008080",
				"12100000000013", "0000000080" + "00".repeat(32),
				"0910000000000A", "", "0E10000000000F", "", "FF100000000100", "" };
		StringBuilder c = new StringBuilder();
		for (int i = 0; i < recs.length; i += 2) {
			// Each record is the id, an online byte ("00" only for the last id, at index 16), the
			// status length in bytes as two hex digits, and the status. For example, "80C8" gives
			// length 02.
			c.append(recs[i]).append(i == 16 ? "00" : "01").append(String.format("%02X", recs[i + 1].length() / 2)).append(recs[i + 1]);
		}
		// The length byte is 11 plus the body's byte count, written as two hex digits.
		byte[] f = ByteUtils.putHexString(String.format("FFFF00%02X01000000000002", 11 + c.length() / 2) + c);
		// Over 127 bytes, the length byte has its high bit set, so it must be read as unsigned.
		assertTrue(f.length > 127);
		List<Devices> l = ((DevCmdNo02) DevProtocal.decomposeProto(f)).getDevList();
		List<String> ids = new ArrayList<String>();
		for (Devices d : l) {
			ids.add(d.getId());
		}
		assertEquals("[" + TWIN + ", 04100000000005, 06100000000007, 0D10000000000E, 11100000000012, 12100000000013, "
				+ "0910000000000A, 0E10000000000F, FF100000000100]", ids.toString());
		// The twin's way 0 is off and way 1 is on.
		assertEquals("0:false 1:true", l.get(0).getPower()[0].getWay() + ":" + l.get(0).getPower()[0].isOn() + " "
				+ l.get(0).getPower()[1].getWay() + ":" + l.get(0).getPower()[1].isOn());
		DevType04 dimmer = (DevType04) l.get(1);
		assertEquals("true 200", dimmer.getPower()[0].isOn() + " " + dimmer.getLight());
		DevType06 lamp = (DevType06) l.get(2);
		assertEquals("true 100 50 17 34 51 2 5", lamp.getPower()[0].isOn() + " " + lamp.getBrightness1() + " " + lamp.getColortemp()
				+ " " + lamp.getR() + " " + lamp.getG() + " " + lamp.getB() + " " + lamp.getMode() + " " + lamp.getFreq());
		DevType0D night = (DevType0D) l.get(3);
		assertEquals("true 64 32 1", night.getPower()[0].isOn() + " " + night.getBrightness() + " " + night.getColortemp() + " " + night.getMode());
		assertTrue(((DevType11) l.get(4)).isCooking());
		assertTrue(((DevType12) l.get(5)).isOn());
		// The last device, sent with online byte "00", decodes as offline.
		assertEquals(false, l.get(8).isOnline());

		// a remote paired: sn | success | mask
		DevCmdNo12 paired = (DevCmdNo12) DevProtocal.decomposeProto(ByteUtils.putHexString("FFFF00140100000000001208100000000009" + "0104"));
		// The pairing result's serial, success flag and mask, from the last two bytes "0104".
		assertEquals("08100000000009 true 4", paired.getCmd61().getSn() + " " + paired.getCmd61().isSuccess() + " " + paired.getCmd61().getMask());
		// handleCmd is run on the decoded frame; the test needs only that it returns.
		paired.handleCmd();
	}
}
