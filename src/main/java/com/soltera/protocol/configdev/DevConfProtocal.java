/*
 * Frames device-config packets as an 11-byte header (magic 0xEE 0xEE, version, one-byte total
 * length, serial, 4-byte sum, command) followed by the command payload. composeProto asks the
 * subclass for its payload first, because subclasses set Length there, then joins the fields.
 * decomposeProto checks the magic and length, chooses command 0x00 or 0x01 by the command byte,
 * and lets the subclass parse the payload.
 */
package com.soltera.protocol.configdev;

import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;

import java.util.ArrayList;
import java.util.List;

public abstract class DevConfProtocal {
	
	public static String TAG = DevConfProtocal.class.getSimpleName();
	
	public static int ProtoLenPos = 3;
	/**
	 * Header size is 2+1+1+2+4+1 = 11, with the command byte at offset 10.
	 */
	public static int FixHeaderLen = 11;
	
	public byte[] Header={(byte)0xEE,(byte)0xEE};	
	public byte[] Version=new byte[1];
	public byte[] Length=new byte[1];
	public byte[] Serial=new byte[2];	
	public byte[] Sum=new byte[4];
	public byte[] CmdCode=new byte[1];
	public byte[] CmdContent=new byte[0];
	
	public DevConfProtocal() {
	}
	
	/**
	 * 获取命令类型(1字节)
	 */
	public int getCmdCodeInt(){
		return (int) ByteUtils.getUByte(this.CmdCode, 0);
	}
	
	public abstract void decomposeCmdContent();
	
	public abstract byte[] composeCmdContent();
	
	/**
	 * 组包操作
	 */
	public byte[] composeProto()
	{
		CmdContent = this.composeCmdContent();
		
		List<byte[]> totalBytes=new ArrayList<byte[]>();
		totalBytes.add(this.Header);
		totalBytes.add(this.Version);
		totalBytes.add(this.Length);
		totalBytes.add(this.Serial);
		totalBytes.add(this.Sum);
		totalBytes.add(this.CmdCode);
		totalBytes.add(this.CmdContent);
		
		byte[] tempBytes=ByteUtils.toArray(totalBytes);
		
		return tempBytes;
	}
	
	/**
	 * 拆包操作，并分析载荷内容
	 */
	public static DevConfProtocal decomposeProto(byte[] totalBytes) {
		DevConfProtocal p = null;
		if(totalBytes.length>=FixHeaderLen)
		{
			// A wrong magic returns null, as do a short buffer and an unknown command.
			if(totalBytes[0] != (byte)0xEE || totalBytes[1] != (byte)0xEE)
			{
				return p;
			}
			int cmdCode = (int) totalBytes[10];
			switch (cmdCode) {
			case 0x00: p=new DevConfCmdNo00(); break;
			case 0x01: p=new DevConfCmdNo01(); break;
			default: break;
			}
			
			if(p==null){
				Lol.i(TAG, "不支持的设备命令：！" + cmdCode);
			}
			else{
				
				p.Header[0]=totalBytes[0];
				p.Header[1]=totalBytes[1];
				p.Version[0]=totalBytes[2];
				p.Length[0]=totalBytes[3];
				// A length under 11 or beyond the buffer returns p with only magic, version and
				// length filled and no payload parsed.
				if(p.Length[0] != 0 && ByteUtils.getUByte(p.Length, 0) >= FixHeaderLen
						&& totalBytes.length >= ByteUtils.getUByte(p.Length, 0)){
					p.Serial[0]=totalBytes[4];
					p.Serial[1]=totalBytes[5];
					p.Sum[0] = totalBytes[6];
					p.Sum[1] = totalBytes[7];
					p.Sum[2] = totalBytes[8];
					p.Sum[3] = totalBytes[9];
					p.CmdCode[0] = totalBytes[10];
					
					//TODO在此处完成校验和计算
					
					//把剩余的载荷内容取出来
					p.CmdContent = ByteUtils.getSubArray(totalBytes, FixHeaderLen, 
							   ByteUtils.getUByte(p.Length, 0)-FixHeaderLen);				
					// The payload was taken as bytes 11 up to the declared length, with trailing
					// bytes ignored, and the subclass now parses it.
					p.decomposeCmdContent();
				}
			}
		}
		return p;
	}

}
