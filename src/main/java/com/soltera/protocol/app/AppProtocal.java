/*
 * Builds and parses the app-side packet: an 18-byte header (magic, version, 4-byte total length,
 * serial, timestamp in seconds, checksum, command byte) followed by a payload that is
 * gzip-compressed and then DES-encrypted with a key derived from the timestamp. Subclasses supply
 * the plain payload through composeOptContent and read it back in decomposeOptContent.
 * composeProto stamps the serial and time, packs the payload, then sets the length and checksum
 * before joining the fields. decomposeProto picks a subclass by the command byte, copies the
 * header, checks the checksum, decrypts and decompresses, and recurses on bytes past the declared
 * length, so one buffer can yield several packets.
 */
package com.soltera.protocol.app;

import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.Gzip;
import com.soltera.business.Lol;
import com.soltera.business.ToastRunnable;
import com.soltera.params.Params;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public abstract class AppProtocal {
	
	private static String TAG = AppProtocal.class.getSimpleName();
	
	/**
	 * Start offset and exclusive end of the 4-byte length field in the header, that is bytes 3 to
	 * 6.
	 */
	public static int ProtoLenPos = 3;
	public static int ProtoLenLastPos = 7;
	
	/**
	 * Header size is 2+1+4+2+4+4+1 = 18, and the command byte is its last byte, at offset 17.
	 */
	public static int FixHeaderLen = 18;
	public static int CmdCodePos = 17;
	
	
	/**
	 * Field order here is the wire order used by makeHeaderArray, makePktArray and the fixed
	 * offsets in decomposeProto, so the sizes must stay in step with FixHeaderLen.
	 */
	public byte[] Header={(byte)0xAA,(byte)0xAA};	
	public byte[] Version={1};
	public byte[] Length=new byte[4];
	public byte[] Serial=new byte[2];	
	public byte[] TimeStamp=new byte[4];
	public byte[] Sum=new byte[4];	
	public byte[] CmdCode=new byte[1];
	public byte[] OptContent=new byte[0];
	
	public AppProtocal() {
	}
	
	public AppProtocal(int serial) {
		ByteUtils.putUShort(Serial, serial, 0);
	}
	
	public AppProtocal(int serial, byte[] sum) {
		ByteUtils.putUShort(Serial, serial, 0);
		// Keeps a reference to the caller's array as Sum rather than copying it.
		this.Sum = sum;
	}	
	
	public byte[] getCmdCode() {
		return CmdCode;
	}
	
	public int getCmdCodeInt() {
		// Reads the command byte as unsigned, so 0xFC gives 252 here, while decomposeProto
		// switches on the signed value -4.
		return (int) ByteUtils.getUByte(CmdCode, 0);
	}
	
	public void setCmdCode(byte[] cmdCode){
		this.CmdCode=cmdCode;
	}
	
	public void setSerial(int xID){
		ByteUtils.putUShort(Serial, xID, 0);
	}
	
	public int getSerial(){
		return ByteUtils.getUShort(Serial, 0);
	}
	
	public long getTimeStamp() {
		return ByteUtils.getUInt(TimeStamp, 0);
	}
	
	public void setTimeStamp(long timeStamp){
		ByteUtils.putUInt(TimeStamp, timeStamp, 0);
	}
	
	public void setTimeStamp(){
		ByteUtils.putUInt(TimeStamp, System.currentTimeMillis()/1000, 0);
	}
	
	public long getSum() {
		return ByteUtils.getUInt(Sum, 0);
	}
	
	public void setSum(long sum){
		ByteUtils.putUInt(Sum, sum, 0);
	}
	
	public long getLength() {
		return ByteUtils.getUInt(Length, 0);
	}
	
	public void setLength(long length){
		ByteUtils.putUInt(Length, length, 0);
	}

	//组包时生成载荷内容（加密压缩之前）
	public abstract byte[] composeOptContent();
	
	//拆包完成后，分析载荷内容时用到
	public abstract void decomposeOptContent();
	
	/**
	 * Header bytes alone, used as the checksum input after Sum has been zeroed.
	 */
	private byte[] makeHeaderArray()
	{
		List<byte[]> totalBytes = new ArrayList<byte[]>();
		totalBytes.add(Header);
		totalBytes.add(Version);
		totalBytes.add(Length);
		totalBytes.add(Serial);
		totalBytes.add(TimeStamp);
		totalBytes.add(Sum);
		totalBytes.add(CmdCode);
		byte[] tempBytes=ByteUtils.toArray(totalBytes);
		return tempBytes;
	}
	
	/**
	 * Full packet as sent: the same header followed by the already encrypted payload.
	 */
	private byte[] makePktArray()
	{
		List<byte[]> totalBytes = new ArrayList<byte[]>();
		totalBytes.add(Header);
		totalBytes.add(Version);
		totalBytes.add(Length);
		totalBytes.add(Serial);
		totalBytes.add(TimeStamp);
		totalBytes.add(Sum);
		totalBytes.add(CmdCode);
		totalBytes.add(OptContent);
		byte[] tempBytes=ByteUtils.toArray(totalBytes);
		return tempBytes;
	}
	
	/**
	 * 合包操作 -- 这里同时完成校验和计算、压缩和加密
	 */
	public byte[] composeProto()
	{
		// The modulo keeps the serial inside the 2-byte field. The same seconds value goes into
		// the header and into the key derivation, so the receiver can rebuild the key from the
		// header.
		int xID=Params.xID.incrementAndGet() % 65536;
		long tStamp = System.currentTimeMillis()/1000;
		this.setSerial(xID);
		this.setTimeStamp(tStamp);
		byte[] beforeGzip = this.composeOptContent();				
		// A null or empty payload skips compression and encryption and leaves OptContent as it was
		// (empty on a new object), so Length becomes 18.
		if(beforeGzip!=null && beforeGzip.length!=0 )
		{			
			try {
				byte[] keyData = ByteUtils.calcDesKey(tStamp);
				byte[] zipData = Gzip.gZip(beforeGzip);
				this.OptContent = ByteUtils.desEncrypto(keyData, zipData);
			} catch (NoSuchAlgorithmException e) {
				// Failures here only show a toast on a new thread, and the packet is still built
				// with the previous OptContent.
				new Thread(new ToastRunnable(App.mContext, R.string.exp_tips_md5)).start();
			} catch (Exception e) {
				new Thread(new ToastRunnable(App.mContext, R.string.exp_tips_encrypt)).start();
			}			
		}	
		try {
			// Length counts the header plus the encrypted payload, so a 32-byte ciphertext gives
			// 50. Sum is zeroed before the header is hashed, so sender and receiver checksum the
			// same bytes.
			this.setLength(FixHeaderLen + OptContent.length);
			this.setSum(0);
			long chckSum = ByteUtils.calcChckSum(this.makeHeaderArray(), tStamp);
			this.setSum(chckSum);
		} catch (Exception e) {
			new Thread(new ToastRunnable(App.mContext, R.string.exp_tips_md5)).start();
		}		
		return this.makePktArray();
	}
	
	/**
	 * 拆包操作 -- 这里同时完成校验和检验、解密和解压缩
	 */
	public static ArrayList<AppProtocal> decomposeProto(byte[] totalBytes)
	{				
		// An empty list comes back when the buffer is shorter than one header, when the command is
		// unknown, when the length is invalid, or when decryption fails.
		ArrayList<AppProtocal> l = new ArrayList<AppProtocal>();
		AppProtocal p = null;
		if(totalBytes.length>=FixHeaderLen)
		{
			// The byte is sign-extended, so 0xFC to 0xFF arrive as -4 to -1. The (byte) casts in
			// those cases give the same negative values, so they still match.
			int cmdCode = (int)totalBytes[CmdCodePos];
			switch(cmdCode)
			{
			case 0x00: p=new AppCmd00(); break;
			case 0x01: p=new AppCmd01(); break;
			case 0x02: p=new AppCmd02(); break;
			case 0x03: p=new AppCmd03(); break;
			case 0x04: p=new AppCmd04(); break;
			case 0x05: p=new AppCmd05(); break;
			case 0x06: p=new AppCmd06(); break;
			case 0x07: p=new AppCmd07(); break;
			case 0x08: p=new AppCmd08(); break;
			case 0x09: p=new AppCmd09(); break;
			case 0x0A: p=new AppCmd0A(); break;
			case 0x0B: p=new AppCmd0B(); break;
			case 0x0C: p=new AppCmd0C(); break;
			case 0x0D: p=new AppCmd0D(); break;
			case 0x0E: p=new AppCmd0E(); break;
			case 0x0F: p=new AppCmd0F(); break;
			case 0x10: p=new AppCmd10(); break;
			case 0x11: p=new AppCmd11(); break;
			case 0x12: p=new AppCmd12(); break;
			case 0x13: p=new AppCmd13(); break;
			case 0x14: p=new AppCmd14(); break;
			case 0x15: p=new AppCmd15(); break;
			case 0x16: p=new AppCmd16(); break;
			case 0x17: p=new AppCmd17(); break;
			case 0x18: p=new AppCmd18(); break;
			case 0x19: p=new AppCmd19(); break;
			case 0x20: p=new AppCmd20(); break;
			case 0x21: p=new AppCmd21(); break;
			case 0x22: p=new AppCmd22(); break;
			case 0x23: p=new AppCmd23(); break;
			case 0x24: p=new AppCmd24(); break;
			case 0x25: p=new AppCmd25(); break;
			case 0x26: p=new AppCmd26(); break;
			case 0x27: p=new AppCmd27(); break;
			case 0x28: p=new AppCmd28(); break;
			case 0x29: p=new AppCmd29(); break;
			case 0x2A: p=new AppCmd2A(); break;
			case 0x2B: p=new AppCmd2B(); break;
			case 0x2C: p=new AppCmd2C(); break;
			case 0x2D: p=new AppCmd2D(); break;
			case 0x2E: p=new AppCmd2E(); break;
			case 0x2F: p=new AppCmd2F(); break;
			case 0x30: p=new AppCmd30(); break;
			case 0x31: p=new AppCmd31(); break;
			case 0x32: p=new AppCmd32(); break;
			case 0x33: p=new AppCmd33(); break;
			case 0x34: p=new AppCmd34(); break;
			case 0x35: p=new AppCmd35(); break;
			case 0x36: p=new AppCmd36(); break;
			case 0x37: p=new AppCmd37(); break;
			case 0x38: p=new AppCmd38(); break;
			case 0x39: p=new AppCmd39(); break;
			case 0x3A: p=new AppCmd3A(); break;
			case 0x3B: p=new AppCmd3B(); break;
			case 0x3C: p=new AppCmd3C(); break;
			case 0x3D: p=new AppCmd3D(); break;	
			case 0x40: p=new AppCmd40(); break;	
			case 0x41: p=new AppCmd41(); break;
			case 0x43: p=new AppCmd43(); break;
			case 0x44: p=new AppCmd44(); break;
			case 0x45: p=new AppCmd45(); break;
			case 0x46: p=new AppCmd46(); break;
			case 0x47: p=new AppCmd47(); break;
			case 0x5C: p=new AppCmd5C(); break;
			case 0x5D: p=new AppCmd5D(); break;
			case 0x5E: p=new AppCmd5E(); break;
			case 0x5F: p=new AppCmd5F(); break;
			case 0x60: p=new AppCmd60(); break;
			case 0x61: p=new AppCmd61(); break;
			case (byte)0xFC: p=new AppCmdFC(); break;
			case (byte)0xFD: p=new AppCmdFD(); break;
			case (byte)0xFE: p=new AppCmdFE(); break;
			case (byte)0xFF: p=new AppCmdFF(); break;				
			}
			// An unknown command stops parsing here: nothing is returned, not even packets later
			// in the buffer.
			if(p==null)
			{
				Lol.i(TAG, "不支持的App命令：！" + cmdCode);
			}
			else{
				// Offsets follow the header order: 0 magic, 2 version, 3 length, 7 serial, 9
				// timestamp, 13 sum, 17 command.
				ByteUtils.copyArray(totalBytes, 0, p.Header, 0, 2);
				ByteUtils.copyArray(totalBytes, 2, p.Version, 0, 1);
				ByteUtils.copyArray(totalBytes, 3, p.Length, 0, 4);
				ByteUtils.copyArray(totalBytes, 7, p.Serial, 0, 2);
				ByteUtils.copyArray(totalBytes, 9, p.TimeStamp, 0, 4);
				ByteUtils.copyArray(totalBytes, 13, p.Sum, 0, 4);
				ByteUtils.copyArray(totalBytes, 17, p.CmdCode, 0, 1);				
				//把剩余的载荷内容取出来
				int pLength = ByteUtils.getInt(p.Length, 0);
				//此处也要做长度是否合法的检验，不然减法可能会溢出出错
				if(pLength < FixHeaderLen || pLength > totalBytes.length)
				{
					// A negative value from the signed read also fails the lower bound.
					Lol.w(TAG, "收到数据包的长度不合法：" + pLength);
					return l;
				}
				// The payload is bytes 18 up to pLength. For example, a 50-byte buffer with length
				// 30 gives a 12-byte payload and leaves 20 bytes for the recursive call.
				byte[] beforeGzip = ByteUtils.getSubArray(totalBytes, FixHeaderLen, pLength - FixHeaderLen);				
				// 1. 在做完以上工作后，首先检验该包是否正常传输(校验码)
				// 比较时间戳  这里用长整数比较，不然容易溢出
				long tStamp = p.getTimeStamp();
				// Allowed skew is Params.timeStamp seconds in either direction.
				if(Math.abs(System.currentTimeMillis()/1000 - tStamp) > Params.timeStamp)
				{
					//暂时警告，不跳过
					Lol.w(TAG, "时间戳时间不在范围内！");
				}				
				// A 0x01 packet clears Params.initKey before the checksum and decryption below
				// run.
				if(cmdCode==0x01){
					Params.initKey="";
				}
				try {
					long pktSum = p.getSum();
					// Sum is zeroed on the parsed object to mirror composeProto, and it stays zero
					// afterwards, so getSum on a parsed packet returns 0.
					p.setSum(0);
					long chckSum = ByteUtils.calcChckSum(p.makeHeaderArray(), tStamp);
					if(pktSum != chckSum)
					{
						//这里如果校验错误并没有中断
						Lol.w(TAG, "收到数据包的校验和错误！");
					}
				} catch (Exception e) {
					new Thread(new ToastRunnable(App.mContext, R.string.exp_tips_md5)).start();
				}					
				// An empty payload leaves OptContent empty, and decomposeOptContent is not called.
				if(beforeGzip==null || beforeGzip.length==0)
				{
				}
				else {
					try {
						byte[] keyData = ByteUtils.calcDesKey(tStamp);
						// This is the reverse of composeProto: decrypt with the timestamp-derived
						// key, then gunzip.
						byte[] zipData = ByteUtils.desDecrypto(keyData, beforeGzip);
						p.OptContent = Gzip.unGZip(zipData); ///解压缩数据
					} catch (NoSuchAlgorithmException e) {
						new Thread(new ToastRunnable(App.mContext, R.string.exp_tips_md5)).start();
						// A decryption or decompression failure drops this packet and every packet
						// after it in the buffer.
						return l;
					} catch (Exception e) {
						new Thread(new ToastRunnable(App.mContext, R.string.exp_tips_encrypt)).start();
						return l;
					}					
					// 3. 最后解析实际内容(结合命令)
					p.decomposeOptContent();
				}
				// Recursing on the bytes past this packet handles packets joined in one buffer. A
				// remainder under 18 bytes yields an empty list, which ends the recursion.
				List<AppProtocal> pInner=AppProtocal.decomposeProto(ByteUtils.getSubArray(totalBytes, pLength, totalBytes.length-pLength));	

				// The result keeps buffer order: this packet first, then those parsed from the
				// remainder.
				l.add(p);
				for(int i=0; i<pInner.size(); i++)
				{
					l.add(pInner.get(i));
				}
			}
		}			
		return l;
	}

	/**
	 * Implemented per command; this class never calls it.
	 */
	public abstract int handleCmd();
}
