/*
 * Decodes the device broadcast command, command code 1, received over UDP. decomposeCmdContent
 * splits the 18-byte content into fixed fields, and the getters turn those fields into hex
 * strings, an IP string, an unsigned number and a flag. handleCmd passes the decoded object to
 * SynListDevs.updateDevByLanInfo. This command is only decoded, never built for sending.
 */
package com.soltera.protocol.udpserv;

import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;

public class UdpCmdNo01 extends UdpProtocal {

	public static final String TAG = "UdpCmdNo01";
    /**
     * Sum of the field widths below: 6 + 1 + 4 + 6 + 1 = 18 bytes of content.
     */
    public static int ProtoLen = 18;
	public static final byte CommandCode = (byte) 1;		//设备广播
	public byte[] devMac;	//设备MAC地址
	public byte[] devType;	//设备类型
	public byte[] devIp;	//设备内网IP
	public byte[] apMac;	//所连接的路由器mac地址
	public byte[] isCenter; //是否有中心限制1有限制0没限制
	
	public UdpCmdNo01(){
		super();
		devMac = new byte[6];
		devType = new byte[1];
		devIp = new byte[4];
		apMac = new byte[6];
		isCenter = new byte[1];
		// Sets the code in the inherited array, so getCmdCodeInt on a decoded broadcast returns 1.
		CmdCode[0] = CommandCode;
	}
	
	public String getDevMac(){
		return ByteUtils.getHexString(devMac);
	}
	
	public int getDevType(){
		return ByteUtils.getUByte(devType, 0);
	}

	public String getDevIp(){
		return ByteUtils.getIpString(devIp);
	}
	
	public String getApMac(){
		return ByteUtils.getHexString(apMac);
	}
	
	public boolean getIsCenter(){
		// Any byte other than 1 reads as false.
		return isCenter[0] == (byte)1;
	}
	
	@Override
	public UdpProtocal decomposeCmdContent() {
		UdpProtocal proto = this;
		// Content shorter than 18 bytes makes this return null, so decomposeProto also returns
		// null for the packet; bytes past offset 17 are ignored.
		if (CmdContent == null || CmdContent.length < ProtoLen){
			proto = null;
		}else{
			//命令解析	
			ByteUtils.copyArray(CmdContent, 0, this.devMac, 0, 6);
			ByteUtils.copyArray(CmdContent, 6, this.devType, 0, 1);
			ByteUtils.copyArray(CmdContent, 7, this.devIp, 0, 4);
			ByteUtils.copyArray(CmdContent, 11, this.apMac, 0, 6);
			ByteUtils.copyArray(CmdContent, 17, this.isCenter, 0, 1);
		}		
		return proto;
	}

	@Override
	public byte[] composeCmdContent() {
		//此命令不组包
		return null;
	}

	@Override
	public void handleCmd() {
		SynListDevs.updateDevByLanInfo(this);	
	}

}
