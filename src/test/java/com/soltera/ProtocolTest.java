/*
 * Checks three encodings without launching the app. A cloud command frame goes through
 * composeProto and AppProtocal.decomposeProto, device objects go through Gson with
 * JsonParseAdapter, and a LAN control frame goes through computeHash and
 * DevProtocal.decomposeProto. Each test sets the static state it needs itself, either the Params
 * keys or App.mContext, because the runner uses a plain Application.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.JsonParseAdapter;
import com.soltera.devices.DevType06;
import com.soltera.devices.DevType0A;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd15;
import com.soltera.appvars.SynListDevs;
import com.soltera.protocol.app.AppProtocal;
import com.soltera.protocol.dev.DevCmdNo09;
import com.soltera.protocol.dev.DevProtocal;

/** The framing the jobs rest on: cloud frames, device JSON, LAN frames. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtocolTest {

	@Test
	public void aCloudFrameComesBackWholeThroughGzipAndDes() throws Exception {
		// Both keys are static. The last step shows that decoding reads the session key, so it
		// must match the key in force when the frame was composed.
		Params.innerKey = ByteUtils.getMD5Array(ByteUtils.innerStr);
		Params.initKey = "session-key";
		AppCmd15 sent = new AppCmd15();
		sent.getAppCmdJson15().setResult(true);
		sent.getAppCmdJson15().getInfo().setName("demo%000");
		sent.getAppCmdJson15().getInfo().setEmail("demo@home.example");
		byte[] frame = sent.composeProto();
		// Two copies back to back check that decomposeProto splits a buffer holding several frames
		// and returns them in order.
		byte[] twice = ByteUtils.toArray(List.of(frame, frame));

		ArrayList<AppProtocal> got = AppProtocal.decomposeProto(twice);
		assertEquals(2, got.size());
		AppCmd15 back = (AppCmd15) got.get(1);
		assertTrue(back.getAppCmdJson15().isResult());
		assertEquals("demo%000", back.getAppCmdJson15().getInfo().getName());
		assertEquals("demo@home.example", back.getAppCmdJson15().getInfo().getEmail());
		assertEquals(sent.getSerial(), back.getSerial());
		// The checksum is recomputed from the first 18 bytes of the frame, adjusted by putUInt,
		// together with the timestamp decoded back. It must equal the value read at offset 13 of
		// the frame as sent.
		byte[] head = ByteUtils.getSubArray(frame, 0, 18);
		ByteUtils.putUInt(head, 0, 13);
		assertEquals(ByteUtils.calcChckSum(head, back.getTimeStamp()), ByteUtils.getUInt(frame, 13));

		// the body is unreadable under another session key, so the packet is dropped
		Params.initKey = "other-key";
		assertTrue(AppProtocal.decomposeProto(frame).isEmpty());
	}

	@Test
	public void devicesComeBackAsTheirOwnTypeWithTheirState() {
		App.mContext = RuntimeEnvironment.getApplication();
		DevType06 lamp = new DevType06();
		lamp.setId("06A1B2C3D4E5F6");
		lamp.setBrightness1(77);
		lamp.setR(200);
		DevType0A ac = (DevType0A) Devices.getObjByStr("0AA1B2C3D4E5F7");
		ac.setId("0AA1B2C3D4E5F7");
		List<Devices> list = new ArrayList<Devices>(List.of(lamp, ac));

		// Only fields marked with Expose are written. The adapter registered for the Devices base
		// type is what brings the list back as DevType06 and DevType0A instead of plain Devices.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.registerTypeAdapter(Devices.class, new JsonParseAdapter<Devices>()).create();
		Type t = new TypeToken<ArrayList<Devices>>() {}.getType();
		ArrayList<Devices> back = gson.fromJson(gson.toJson(list, t), t);

		DevType06 lamp2 = (DevType06) back.get(0);
		assertEquals(77, lamp2.getBrightness1());
		assertEquals(200, lamp2.getR());
		assertTrue(back.get(1) instanceof DevType0A);
		// without a type the id decides
		assertTrue(gson.fromJson("{\"id\":\"06FFFFFFFFFFFF\"}", Devices.class) instanceof DevType06);
	}

	@Test
	public void aLanControlFrameCarriesTheDeviceStateAndItsKeyedSum() {
		App.mContext = RuntimeEnvironment.getApplication();
		DevType06 lamp = new DevType06();
		lamp.setId("06A1B2C3D4E5F6");
		lamp.setBrightness1(40);
		lamp.setColortemp(12);
		SynListDevs.appendDev(lamp.clone());
		DevCmdNo09 cmd = new DevCmdNo09();
		cmd.setDev(lamp);
		byte[] raw = cmd.composeProto();
		// computeHash yields a frame of the same length with a keyed sum at offset 6. A key that
		// differs in its last byte must give a different sum, and the sum must not be zero.
		byte[] sent = ByteUtils.computeHash(raw, new byte[] { 1, 2, 3, 4 });
		assertEquals(raw.length, sent.length);
		assertNotEquals(0, ByteUtils.getUInt(sent, 6));
		assertNotEquals(ByteUtils.getUInt(sent, 6), ByteUtils.getUInt(ByteUtils.computeHash(raw, new byte[] { 1, 2, 3, 5 }), 6));

		// The keyed frame is decoded, not the raw one, so decoding has to accept the sum written
		// at offset 6.
		DevCmdNo09 back = (DevCmdNo09) DevProtocal.decomposeProto(sent);
		DevType06 lamp2 = (DevType06) back.getDev();
		assertEquals("06A1B2C3D4E5F6", lamp2.getId());
		assertEquals(40, lamp2.getBrightness1());
		assertEquals(12, lamp2.getColortemp());
	}
}
