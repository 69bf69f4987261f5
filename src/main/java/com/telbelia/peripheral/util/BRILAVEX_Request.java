/*
 * Builds request frames as byte arrays: a five-byte header, one address byte, a four-byte
 * big-endian length, a two-byte command, optional data and a two-byte CRC. The constructors and
 * translate set CMD and DATA after clear resets every field. toByteArray recomputes LEN and the
 * CRC on each call, so only HEAD, Address, CMD and DATA decide its output.
 */
package com.telbelia.peripheral.util;

import com.brilavex.UtilTool;

import java.util.Arrays;

/**
 * SDSES系统自定义报文格式请求封包
 * 
 * 
 */
public class BRILAVEX_Request {
	
	/**
	 * Template that clear copies back into HEAD, undoing any edits made to HEAD's bytes.
	 */
	private byte[] HEAD_Src = { 0x53, 0x44, 0x73, 0x45, 0x73 }; // 固定报文头
	protected byte[] HEAD = { 0x53, 0x44, 0x73, 0x45, 0x73 }; // 固定报文头
	protected byte Address = 0x00; // 目的设备地址
	protected byte[] LEN = new byte[4]; // 命令+数据+CRC字节长度
	protected int CMD = 0; // 操作码+内容
	protected byte[] DATA; // 数据区
	/**
	 * toByteArray writes a freshly computed CRC into the frame and uses only this array's length.
	 */
	protected byte[] CRC = new byte[2]; // 校验码
	/**
	 * Entry i is the carry-less product of i and 0x1021; for example, 3 gives 0x1021 ^ 0x2042 =
	 * 0x3063, so one lookup covers four bits.
	 */
	protected int Crc16CCITT_Table[] = { 0x0000, 0x1021, 0x2042, 0x3063,
			0x4084, 0x50A5, 0x60C6, 0x70E7, 0x8108, 0x9129, 0xA14A, 0xB16B,
			0xC18C, 0xD1AD, 0xE1CE, 0xF1EF };

	/**
	 * 初始化请求
	 */
	public BRILAVEX_Request() {
		clear();
	}

	/**
	 * 转换请求
	 * 
	 * @param CMD
	 *            16进制字符串, Ex: 命令+内容
	 */
	public BRILAVEX_Request(String CMD) {
		this();
		this.CMD = UtilTool.HexString2Bytes(CMD);
		System.arraycopy(LengthToByteArray(4), 0, LEN, 0, 4);
	}

	/**
	 * 转换请求
	 * 
	 * @param CMD
	 *            16进制整型, Ex: 命令+内容
	 */
	public BRILAVEX_Request(int CMD) {
		this();
		this.CMD = CMD;
	}

	/**
	 * 转换请求
	 * 
	 * @param CMD
	 *            16进制整型, Ex: 命令+内容
	 * @param DATA
	 *            字节数组
	 */
	public BRILAVEX_Request(int CMD, byte[] DATA) {
		this(CMD);
		if (DATA != null) {
			// LEN counts the two command bytes, the two CRC bytes and the data; for example, 10
			// data bytes give 00 00 00 0E. DATA is copied here.
			System.arraycopy(LengthToByteArray(4 + DATA.length), 0, LEN, 0, 4);
			this.DATA = new byte[DATA.length];
			System.arraycopy(DATA, 0, this.DATA, 0, DATA.length);
		}
	}

	/**
	 * 转换请求
	 * 
	 * @param CMD
	 *            16进制字符串, Ex: 命令+内容
	 * @param DATA
	 *            字节数组
	 */
	public BRILAVEX_Request(String CMD, byte[] DATA) {
		this(CMD);
		if (DATA != null) {
			// Unlike the int variant, this keeps the caller's array rather than a copy, so later
			// changes to it reach the frame.
			this.DATA = DATA;
		}
	}

	/**
	 * 转换请求
	 * 
	 * @param CMD
	 *            16进制字符串, Ex: 命令+内容
	 * @param DATA
	 *            字节数组
	 * @param from
	 * @param len
	 */
	public BRILAVEX_Request(String CMD, byte[] DATA, int from, int len) {
		this(CMD);
		if (DATA != null && DATA.length >= from + len) {
			this.DATA = new byte[len];
			System.arraycopy(DATA, from, this.DATA, 0, len);
		}
	}

	/**
	 * 转换请求框
	 * 
	 * @param CMD
	 *            整数
	 * @return 是否成功
	 */
	public boolean translate(int CMD) {
		clear();
		this.CMD = CMD;
		return true;
	}

	/**
	 * 转换请求框,包括数据
	 * 
	 * @param CMD
	 *            整数,控制码
	 * @param DATA
	 * @return 是否成功
	 */
	public boolean translate(int CMD, byte[] DATA) {
		// Returns false when DATA is null, but by then CMD is already replaced and the old data
		// cleared.
		if (translate(CMD)) {
			if (DATA != null) {
				this.DATA = DATA;
				System.arraycopy(LengthToByteArray(4 + DATA.length), 0, LEN, 0,
						4);
				return true;
			}
		}
		return false;
	}

	/**
	 * 转换请求框,包括部分数据
	 * 
	 * @param CMD
	 *            整数,控制码
	 * @param DATA
	 *            字节数组
	 * @param from
	 * @param len
	 */
	public void translate(int CMD, byte[] DATA, int from, int len) {
		if (translate(CMD)) {
			// An out-of-range from/len leaves DATA null after clear, so the frame carries no data.
			if (DATA != null && DATA.length >= from + len) {
				this.DATA = new byte[len];
				System.arraycopy(DATA, from, this.DATA, 0, len);
			}
		}
	}

	/**
	 * 清空请求框
	 */
	private void clear() {
		System.arraycopy(HEAD_Src, 0, HEAD, 0, HEAD.length);
		Arrays.fill(LEN, (byte) 0x00);
		Address = 0x00;
		CMD = 0;
		if (DATA != null) {
			DATA = null;
		}
		Arrays.fill(CRC, (byte) 0x00);
	}

	/**
	 * 把请求封包转换成字节数组
	 * 
	 * @return 字节数组
	 */
	public byte[] toByteArray() {
		int len = 0;
		byte[] temp = null;
		if (DATA == null) {
			len = 14;// 请求集包总长度
			LEN = LengthToByteArray(4); // LEN只包含CMD+CRC
		} else {
			len = 14 + DATA.length;// 请求集包总长度
			LEN = LengthToByteArray(4 + DATA.length); // LEN包含CMD+DATA+CRC
		}

		// Without data the frame is 14 bytes: header at 0 to 4, address at 5, LEN at 6 to 9, CMD
		// at 10 to 11, CRC at 12 to 13.
		temp = new byte[len];
		len = 0;
		System.arraycopy(HEAD, 0, temp, len, HEAD.length);
		len += HEAD.length;
		temp[(len++)] = Address;
		System.arraycopy(LEN, 0, temp, len, LEN.length);
		len += LEN.length;

		temp[(len++)] = ((byte) (CMD >> 8 & 0xFF));// 2字节命令
		temp[(len++)] = ((byte) (CMD & 0xFF));

		// CRC从LEN开始计算
		if (DATA == null) {
			// With no data the span is six bytes: the four LEN bytes and the two CMD bytes.
			System.arraycopy(Crc16CCITT(temp, 6, 6), 0, temp, len, CRC.length);
		} else {
			System.arraycopy(DATA, 0, temp, len, DATA.length);
			len += DATA.length;
			System.arraycopy(Crc16CCITT(temp, 6, 6 + DATA.length), 0, temp,
					len, CRC.length);
		}
		len += CRC.length;
		// The count only disagrees when HEAD is not five bytes long; a shorter header makes this
		// return null.
		if (len != temp.length) {
			temp = null;
		}

		return temp;
	}

	/**
	 * 长度转换成4字节数组
	 * 
	 * @param len
	 *            长度
	 * @return 4 Bytes
	 */
	protected byte[] LengthToByteArray(int len) {
		// Big-endian; 14 becomes 00 00 00 0E.
		byte[] temp = new byte[4];
		temp[0] = ((byte) (len >> 8 >> 8 >> 8 & 0xFF));
		temp[1] = ((byte) (len >> 8 >> 8 & 0xFF));
		temp[2] = ((byte) (len >> 8 & 0xFF));
		temp[3] = ((byte) (len & 0xFF));
		return temp;
	}

	/**
	 * 整组数据计算CRC
	 * 
	 * @param in
	 *            整组数据
	 * @param from
	 * @param len
	 * @return 2 Bytes
	 */
	protected byte[] Crc16CCITT(byte[] in, int from, int len) {
		// A non-reflected CRC-16 with initial value 0 and no final XOR, taking the high nibble and
		// then the low nibble of each byte; because crc is a char, each shift drops bits above 16.
		// Division binds before ^, and & binds before ^, so both indexes stay within 0 to 15.
		char crc = '\0';
		byte[] Temp = new byte[2];
		for (int i = from; i < from + len; i++) {
			Temp[0] = ((byte) ((crc & 0xFFFF) >> 12));
			crc <<= 4;
			crc ^= Crc16CCITT_Table[(Temp[0] ^ (in[i] & 0xFF) / 16)];
			Temp[0] = ((byte) ((crc & 0xFFFF) >> 12));
			crc <<= 4;
			crc ^= Crc16CCITT_Table[(Temp[0] ^ in[i] & 0xF)];
		}

		Temp[0] = ((byte) (crc >> 8 & 0xFF));
		Temp[1] = ((byte) (crc & 0xFF));
		return Temp;
	}

	public byte[] getHEAD_Src() {
		return HEAD_Src;
	}

	public void setHEAD_Src(byte[] hEAD_Src) {
		HEAD_Src = hEAD_Src;
	}

	public byte[] getHEAD() {
		return HEAD;
	}

	public void setHEAD(byte[] hEAD) {
		HEAD = hEAD;
	}

	public byte[] getLEN() {
		return LEN;
	}

	/**
	 * toByteArray replaces LEN on every call, so a value set here does not reach the frame.
	 */
	public void setLEN(byte[] lEN) {
		this.LEN = lEN;
	}

	public int getCMD() {
		return CMD;
	}

	public void setCMD(int cMD) {
		CMD = cMD;
	}

	public byte[] getDATA() {
		return DATA;
	}

	public void setDATA(byte[] dATA) {
		DATA = dATA;
	}

	public byte[] getCRC() {
		return CRC;
	}

	public void setCRC(byte[] cRC) {
		CRC = cRC;
	}

}
