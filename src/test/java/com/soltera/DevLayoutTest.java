package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.soltera.business.ByteUtils;
import com.soltera.devices.DevType00;
import com.soltera.devices.DevType01;
import com.soltera.devices.DevType02;
import com.soltera.devices.DevType03;
import com.soltera.devices.DevType04;
import com.soltera.devices.DevType06;
import com.soltera.devices.DevType07;
import com.soltera.devices.DevType08;
import com.soltera.devices.DevType0B;
import com.soltera.devices.DevType0D;
import com.soltera.devices.DevType0F;
import com.soltera.devices.DevType10;
import com.soltera.devices.DevType11;
import com.soltera.devices.DevType12;
import com.soltera.devices.DevTypeNo;
import com.soltera.devices.Devices;
import com.soltera.objects.Power;

/** The status bytes each controlled type writes (composeRealAttr) and reads (decomposeRealAttr). */
public class DevLayoutTest extends AppRun {

	static Power[] ways(Object... wayOn) {
		Power[] p = new Power[wayOn.length / 2];
		for (int i = 0; i < p.length; i++) {
			p[i] = new Power();
			p[i].setWay((Integer) wayOn[2 * i]);
			p[i].setOn((Boolean) wayOn[2 * i + 1]);
		}
		return p;
	}

	static String ons(Devices d) {
		StringBuilder sb = new StringBuilder();
		for (Power p : d.getPower()) {
			sb.append(p.getWay()).append(p.isOn() ? "+" : "-");
		}
		return sb.toString();
	}

	static byte[] hex(String s) {
		return ByteUtils.putHexString(s);
	}

	@Test
	public void eachTypesStatusBytes() {
		// ways then on states, a bit a way from 0x80 = way 0: sockets, switches, lights, TV lock, curtain
		for (Devices d : new Devices[] { new DevType00(), new DevType01(), new DevType02(), new DevType03(), new DevType07(), new DevType10() }) {
			d.setPower(ways(0, true, 2, false, 3, true));
			assertEquals("B090", ByteUtils.getHexString(d.composeRealAttr()));
			assertEquals("1+6-7+", ons(d.decomposeRealAttr(hex("4341"))));
		}

		// dimmer: on bit, brightness
		DevType04 dim = new DevType04();
		dim.setPower(ways(0, true));
		dim.setLight(12);
		assertEquals("800C", ByteUtils.getHexString(dim.composeRealAttr()));
		dim.decomposeRealAttr(hex("0007"));
		assertEquals("0-7", ons(dim) + dim.getLight());

		// colour lamps: subtype, on bits, white brightness, colour temperature, RGB brightness, r, g, b, mode, frequency, reserve
		for (DevType06 d : new DevType06[] { new DevType06(), new DevType0F(), new DevType0B() }) {
			d.setSubtype(2);
			d.setPower(ways(0, false, 1, true));
			d.setBrightness1(3);
			d.setColortemp(100);
			d.setBrightness2(0);
			d.setR(255);
			d.setG(2);
			d.setB(3);
			d.setMode(4);
			d.setFreq(5);
			d.setReserve(6);
			assertEquals("0240036400FF0203040506", ByteUtils.getHexString(d.composeRealAttr()));
			d.decomposeRealAttr(hex("03C0010209080706050403"));
			assertEquals(d instanceof DevType0B ? "0+1+" : "0+", ons(d));
			assertEquals("1,2,9,8,7,6,5,4,3", d.getBrightness1() + "," + d.getColortemp() + "," + d.getBrightness2() + "," + d.getR() + ","
					+ d.getG() + "," + d.getB() + "," + d.getMode() + "," + d.getFreq() + "," + d.getReserve());
		}

		// white light: on bits, brightness, colour temperature, mode
		DevType0D white = new DevType0D();
		white.setPower(ways(0, true));
		white.setBrightness(15);
		white.setColortemp(127);
		white.setMode(3);
		assertEquals("800F7F03", ByteUtils.getHexString(white.composeRealAttr()));
		white.decomposeRealAttr(hex("00015A02"));
		assertEquals("0-,1,90,2", ons(white) + "," + white.getBrightness() + "," + white.getColortemp() + "," + white.getMode());

		// 2.4G remote: mode, number
		DevType08 remote = new DevType08();
		remote.setMode(1);
		remote.setNo(9);
		assertEquals("0109", ByteUtils.getHexString(remote.composeRealAttr()));
		remote.decomposeRealAttr(hex("0203"));
		assertEquals(2, remote.getMode());
		assertEquals(3, remote.getNo());

		// rice cooker (devdata): subtype, firmware, then mask and power bits: 0x80 cooking, 0x40 keep warm
		DevType11 cooker = new DevType11();
		cooker.setFirmver(1);
		cooker.setCooking(true);
		assertEquals("000001008080", ByteUtils.getHexString(cooker.composeRealAttr()));
		cooker.setCooking(false);
		assertEquals("00000100C000", ByteUtils.getHexString(cooker.composeRealAttr()));
		cooker.decomposeRealAttr(hex("000002004040"));
		assertTrue(cooker.isKeepwarm() && !cooker.isCooking() && cooker.getFirmver() == 2);

		// air detector (devdata): subtype, firmware, on, enable bits, h m s, then the readings little-endian
		String air = "000001008067800E1E0018551500B0043C0078000C000300" + "00" + "010002000300040005000600";
		DevType12 det = new DevType12();
		det.decomposeRealAttr(hex(air));
		assertEquals("true 14:30:0 24 85 21 1200 60 120 12 3 0 1 2 3 4 5 6", det.isOn() + " " + det.getHour() + ":" + det.getMinute() + ":"
				+ det.getSecond() + " " + det.getTemp() + " " + det.getHumidity() + " " + det.getO2() + " " + det.getAnion() + " "
				+ det.getCo2() + " " + det.getPm25() + " " + det.getPom() + " " + det.getCo1() + " " + det.getFgas() + " " + det.getO3()
				+ " " + det.getSo2() + " " + det.getNo1() + " " + det.getNo2() + " " + det.getH2s() + " " + det.getC7h8());
		assertEquals(6, det.getCommonItems().size() + det.getharmfulItems().size());
		assertEquals(air, ByteUtils.getHexString(det.composeRealAttr()));

		// a type the app does not know: subtype and firmware only
		DevTypeNo no = new DevTypeNo();
		no.decomposeRealAttr(hex("03000200FF"));
		assertEquals("03000200", ByteUtils.getHexString(no.composeRealAttr()));
	}
}
