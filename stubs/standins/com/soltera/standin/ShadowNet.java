package com.soltera.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import www.glinkwin.com.netcamera.Net;

/**
 * Stand-in for the natives of Net in the camera libraries libffmpeg and libpack (a Robolectric shadow,
 * so the start command and the tests run it on any machine): the class's static initialiser (which
 * loads the libraries) and each native the app calls, answered by the camera stand-in
 * (CameraStandin) from its own state.
 */
@Implements(Net.class)
public class ShadowNet {

	/** the libraries are "loaded" */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected int initNet() {
		return 0;
	}

	@Implementation
	protected int initLan(int localIp, int gatewayIp, int port) {
		return 0;
	}

	@Implementation
	protected int initWlan(int ip, int port1, int port2) {
		return 0;
	}

	@Implementation
	protected int registerThread(String cid, String pwd) {
		return CameraStandin.register(cid, pwd);
	}

	@Implementation
	protected int netLinkProcess(int id) {
		CameraStandin.linkProcess(id);
		return 0;
	}

	@Implementation
	protected int getThreadId(String cid) {
		CameraStandin.Link l = CameraStandin.link(cid);
		return l == null ? -1 : l.id;
	}

	@Implementation
	protected int sendCommand(String cid, int cmd, int p1, int p2) {
		return CameraStandin.command(cid, cmd, p1, p2);
	}

	@Implementation
	protected int setEncoderParam(int id, int sdir, int lev, int fpsIdx, int w, int h) {
		CameraStandin.encoder(id, fpsIdx, w, h);
		return 0;
	}

	@Implementation
	protected int getCamStatus(String cid) {
		return CameraStandin.status(cid);
	}

	@Implementation
	protected int getRecordStatus(String cid) {
		return CameraStandin.recording(cid);
	}

	@Implementation
	protected int openRecordFile(String cid, String fileName) {
		return CameraStandin.openRecord(cid, fileName);
	}

	@Implementation
	protected int closeRecordFile(String cid) {
		CameraStandin.closeRecord(cid);
		return 0;
	}

	@Implementation
	protected int getCloudInfo(int id, int[] ret) {
		CameraStandin.cloudInfo(id, ret);
		return 0;
	}

	@Implementation
	protected int getInfoOfCam(byte[] cfg) {
		return CameraStandin.infoOfCam(cfg);
	}

	@Implementation
	protected int setInfoToCam(byte[] cfg) {
		return CameraStandin.infoToCam(cfg);
	}
}
