/*
 * Reads an identity card through the native JniCommApi call, which fills a 256-byte text block, a
 * 1024-byte photo block and a 1024-byte fingerprint block, and turns the result into string arrays
 * or a raw byte frame for the caller. Each private getter copies a fixed byte range out of the
 * text block, decodes it as UTF-16LE and trims it. One set of offsets serves resident cards and
 * the FID_ set serves foreign cards. Nation codes go through the switch table, and nationality
 * codes go through CountryMap, to get Chinese names. Every public method allocates fresh buffers
 * per call, so calls share nothing except the static CountryMap.
 */
package com.brilavex;

import ToBmp.Wlt;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * All members are static, so callers use the public methods without creating an instance.
 */
public class IdCardInterface {

	/**
	 * Maps a nation code, as decoded from bytes 32 to 35, to its Chinese name. For example, "01"
	 * parses to 1 and returns 汉. Codes with no case, such as 57, fall to the default and give 其他,
	 * the same text as code 97. Integer.valueOf is not guarded here, so a blank or non-numeric
	 * code throws NumberFormatException. The public callers catch only
	 * UnsupportedEncodingException, so that exception leaves them too.
	 */
	private static String GetNationalFromCode(String nationalCode) {
		int n = Integer.valueOf(nationalCode);
		switch (n){
			case 1:
				return "汉";
			case 2:
				return "蒙古";
			case 3:
				return "回";
			case 4:
				return "藏";
			case 5:
				return "维吾尔";
			case 6:
				return "苗";
			case 7:
				return "彝";
			case 8:
				return "壮";
			case 9:
				return "布依";
			case 10:
				return "朝鲜";
			case 11:
				return "满";
			case 12:
				return "侗";
			case 13:
				return "瑶";
			case 14:
				return "白";
			case 15:
				return "土家";
			case 16:
				return "哈尼";
			case 17:
				return "哈萨克";
			case 18:
				return "傣";
			case 19:
				return "黎";
			case 20:
				return "傈僳";
			case 21:
				return "佤";
			case 22:
				return "畲";
			case 23:
				return "高山";
			case 24:
				return "拉祜";
			case 25:
				return "水";
			case 26:
				return "东乡";
			case 27:
				return "纳西";
			case 28:
				return "景颇";
			case 29:
				return "柯尔克孜";
			case 30:
				return "土";
			case 31:
				return "达斡尔";
			case 32:
				return "仫佬";
			case 33:
				return "羌";
			case 34:
				return "布朗";
			case 35:
				return "撒拉";
			case 36:
				return "毛难";
			case 37:
				return "仡佬";
			case 38:
				return "锡伯";
			case 39:
				return "阿昌";
			case 40:
				return "普米";
			case 41:
				return "塔吉克";
			case 42:
				return "怒";
			case 43:
				return "乌孜别克";
			case 44:
				return "俄罗斯";
			case 45:
				return "鄂温克";
			case 46:
				return "崩龙";
			case 47:
				return "保安";
			case 48:
				return "裕固";
			case 49:
				return "京";
			case 50:
				return "塔塔尔";
			case 51:
				return "独龙";
			case 52:
				return "鄂伦春";
			case 53:
				return "赫哲";
			case 54:
				return "门巴";
			case 55:
				return "珞巴";
			case 56:
				return "基诺";
			case 59:
				return "穿青人";
			case 60:
				return "\ue26f家人";
			case 97:
				return "其他";
			case 98:
				return "外国血统";
			default:
				return "其他";
		}
	}

	/**
	 * Walks the buffer in two-byte steps, one UTF-16LE code unit each, and stops at the first unit
	 * that is 0x0000. Every byte after that terminator is then zeroed, so the decoded String ends
	 * in NUL characters, which String.trim() removes. For example, bytes 'A',0,'B',0,0,0,'X',0
	 * keep AB, zero the X unit and decode to AB plus NULs, which trim cuts to AB. If no zero unit
	 * exists, i ends at dataLen and nothing is cleared. dataLen must be even and within the array
	 * because data[i+1] is read. The return value is always 0, and no shown caller uses it.
	 */
	private static int deleteInvalidData(byte[] data, int dataLen)
	{
		int 	i;
		for (i = 0; i < dataLen; i += 2) {
			if (data[i] == 0 && data[i+1] == 0) break;
		}
		// Starting at i + 2 skips the terminator pair itself, which is already zero.
		for (int j = i + 2; j < dataLen; j ++ ) {
			data[j] = 0;
		}
		return 0;
	}
	//姓名
	private static String GetName(byte[] data) throws UnsupportedEncodingException {
		// The name field is bytes 0 to 29, fifteen UTF-16LE characters. Text after the first NUL
		// unit is cleared before decoding.
		byte[] name = new byte[30];
		System.arraycopy(data, 0, name, 0, 30);
		deleteInvalidData(name, 30);
		return new String(name, "UTF-16LE").trim();
	}
	//性别
	private static String GetGender(byte[] data) throws UnsupportedEncodingException {
		// Reads the single UTF-16LE character at bytes 30 and 31. A value of 1 gives 男 and 2 gives
		// 女. Anything else gives 未知, including a non-digit that makes Integer.valueOf fail and
		// leaves i at 0. That parse failure is only printed, not rethrown, so the caller still
		// gets a value.
		byte[] gender = new byte[2];

		System.arraycopy(data, 30, gender, 0, 2);

		String sGender = new String(gender, "UTF-16LE");
		int i = 0;
		try {
			i = Integer.valueOf(sGender);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (i == 1) return "男";
		else if (i == 2) return "女";
		else return "未知";
	}
	//性别代码
	private static String GetGenderCode(byte[] data) throws UnsupportedEncodingException
	{
		// Reads the same two bytes as GetGender and returns the raw code character, trimmed, with
		// no mapping.
		byte[] gender = new byte[2];
		System.arraycopy(data, 30, gender, 0, 2);
		return new String(gender, "UTF-16LE").trim();
	}
	//民族
	private static String GetNational(byte[] data) throws UnsupportedEncodingException {
		// Bytes 32 to 35 hold two characters, which are passed to GetNationalFromCode untrimmed,
		// so any padding inside them reaches Integer.valueOf. The trim applies only to the name
		// that comes back.
		byte[] national = new byte[4];
		System.arraycopy(data, 32, national, 0, 4);
		return GetNationalFromCode(new String(national, "UTF-16LE")).trim();
	}
	//民族代码
	private static String GetNationalCode(byte[] data) throws UnsupportedEncodingException
	{
		// Returns the same two-character code that GetNational maps, trimmed but not parsed, so a
		// leading zero such as the one in 01 is kept.
		byte[] national = new byte[4];
		System.arraycopy(data, 32, national, 0, 4);
		return new String(national, "UTF-16LE").trim();
	}
	//出生日期
	private static String GetBirthday(byte[] data) throws UnsupportedEncodingException {
		// The birth date is bytes 36 to 51, which decode to eight characters. The format call
		// rejoins characters 0-4, 4-6 and 6-8 with no separators, so the result equals those eight
		// characters; for example, 19900215 stays 19900215. The substrings run on the untrimmed
		// string, which is why they stay within its length.
		byte[] birthday = new byte[16];
		System.arraycopy(data, 36, birthday, 0, 16);
		String sBirthday = new String(birthday, "UTF-16LE");
		return String.format("%s%s%s", sBirthday.substring(0, 4), sBirthday.substring(4, 6), sBirthday.substring(6, 8));
	}
	//住址
	private static String GetAddress(byte[] data) throws UnsupportedEncodingException {
		// The address is bytes 52 to 121, thirty-five characters, cut at the first NUL unit.
		byte[] address = new byte[70];
		System.arraycopy(data, 52, address, 0, 70);
		deleteInvalidData(address, 70);
		return new String(address, "UTF-16LE").trim();
	}
	//身份证号
	private static String GetIdentityCard(byte[] data) throws UnsupportedEncodingException {
		// The card number is bytes 122 to 157, eighteen characters. No NUL cleanup runs here; only
		// trim, which strips leading and trailing NULs and spaces.
		byte[] identity = new byte[36];

		System.arraycopy(data, 122, identity, 0, 36);
		return new String(identity, "UTF-16LE").trim();
	}
	//签发机关
	private static String GetIssued(byte[] data) throws UnsupportedEncodingException {
		// The issuing authority is bytes 158 to 187, fifteen characters, cut at the first NUL
		// unit.
		byte[] issued = new byte[30];

		System.arraycopy(data, 158, issued, 0, 30);
		deleteInvalidData(issued, 30);
		return new String(issued, "UTF-16LE").trim();
	}
	//有效期限开始
	private static String GetStartDate(byte[] data) throws UnsupportedEncodingException {
		// The validity start is bytes 188 to 203, rejoined as eight characters in the same way as
		// GetBirthday.
		byte[] start = new byte[16];

		System.arraycopy(data, 188, start, 0, 16);
		String sStart = new String(start, "UTF-16LE");
		return String.format("%s%s%s", sStart.substring(0, 4), sStart.substring(4, 6), sStart.substring(6, 8));
	}
	//有效期限终止
	private static String GetEndDate(byte[] data) throws UnsupportedEncodingException {
		// The validity end is bytes 204 to 219. NUL cleanup runs first, so a text value such as 长期
		// trims to exactly those two characters and matches the check below, which returns it as
		// is. Any other value is treated as a date, and its first eight untrimmed characters are
		// returned.
		byte[] end = new byte[16];

		System.arraycopy(data, 204, end, 0, 16);
		deleteInvalidData(end, 16);
		String sEnd = new String(end, "UTF-16LE");
		if (sEnd.trim().equalsIgnoreCase("长期")) {
			return sEnd.trim();
		}
		return String.format("%s%s%s", sEnd.substring(0, 4), sEnd.substring(4, 6), sEnd.substring(6, 8));
	}
	//外国人证件英文姓名
	private static String FID_GetEnName(byte[] data) throws UnsupportedEncodingException {
		// The foreign card layout starts with the English name: bytes 0 to 119, sixty characters,
		// cut at the first NUL unit.
		byte[] name = new byte[120];
		System.arraycopy(data, 0, name, 0, 120);
		deleteInvalidData(name, 120);
		return new String(name, "UTF-16LE").trim();
	}
	//外国人证件性别
	private static String FID_GetGender(byte[] data) throws UnsupportedEncodingException {
		// The foreign card gender is one character at bytes 120 and 121, mapped the same way as
		// GetGender, with 未知 for anything other than 1 or 2.
		byte[] gender = new byte[2];

		System.arraycopy(data, 120, gender, 0, 2);

		String sGender = new String(gender, "UTF-16LE");
		int i = 0;
		try {
			i = Integer.valueOf(sGender);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (i == 1) return "男";
		else if (i == 2) return "女";
		else return "未知";
	}
	//外国人证件性别代码
	private static String FID_GetGenderCode(byte[] data) throws UnsupportedEncodingException
	{
		// Reads the same two bytes as FID_GetGender and returns them unmapped.
		byte[] gender = new byte[2];
		System.arraycopy(data, 120, gender, 0, 2);
		return new String(gender, "UTF-16LE").trim();
	}
	//外国人证件号码
	private static String FID_GetIdentityCard(byte[] data) throws UnsupportedEncodingException {
		// The foreign card number is bytes 122 to 151, fifteen characters, and is only trimmed.
		byte[] identity = new byte[30];

		System.arraycopy(data, 122, identity, 0, 30);
		return new String(identity, "UTF-16LE").trim();
	}
	//外国人证件国籍或地区代码
	private static String FID_GetNational(byte[] data) throws UnsupportedEncodingException
	{
		// The nationality code is bytes 152 to 157, three characters. This trimmed value is also
		// the key that FID_GetNationalChAbb looks up in CountryMap.
		byte[] national = new byte[6];
		System.arraycopy(data, 152, national, 0, 6);
		return new String(national, "UTF-16LE").trim();
	}
	//外国人证件国籍或地区中文简称
	private static String FID_GetNationalChAbb(byte[] data) throws UnsupportedEncodingException
	{
		// Turns the three-letter nationality code into its Chinese name; for example, CAN gives
		// 加拿大. A code missing from the map gives an empty string rather than null, so the slot in
		// the result array is never null.
		String strNation = FID_GetNational(data);
		String chAbb = CountryMap.get(strNation);
		return chAbb == null ? "" : chAbb.trim();
	}
	//外国人证件中文名
	private static String FID_GetChName(byte[] data) throws UnsupportedEncodingException {
		// The Chinese name on a foreign card is bytes 158 to 187, the same span that the resident
		// layout uses for the issuing authority.
		byte[] chName = new byte[30];

		System.arraycopy(data, 158, chName, 0, 30);
		deleteInvalidData(chName, 30);
		return new String(chName, "UTF-16LE").trim();
	}
	//外国人证件有效期限开始
	private static String FID_GetStartDate(byte[] data) throws UnsupportedEncodingException {
		// The validity start is bytes 188 to 203, the same span and formatting as the resident
		// GetStartDate.
		byte[] start = new byte[16];

		System.arraycopy(data, 188, start, 0, 16);
		String sStart = new String(start, "UTF-16LE");
		return String.format("%s%s%s", sStart.substring(0, 4), sStart.substring(4, 6), sStart.substring(6, 8));
	}
	//外国人证件有效期限终止
	private static String FID_GetEndDate(byte[] data) throws UnsupportedEncodingException {
		// The validity end is bytes 204 to 219, with the same 长期 check and eight-character date
		// handling as GetEndDate.
		byte[] end = new byte[16];

		System.arraycopy(data, 204, end, 0, 16);
		deleteInvalidData(end, 16);
		String sEnd = new String(end, "UTF-16LE");
		if (sEnd.trim().equalsIgnoreCase("长期")) {
			return sEnd.trim();
		}
		return String.format("%s%s%s", sEnd.substring(0, 4), sEnd.substring(4, 6), sEnd.substring(6, 8));
	}
	//外国人证件出生日期
	private static String FID_GetBirthday(byte[] data) throws UnsupportedEncodingException {
		// The foreign card birth date comes after the validity dates, at bytes 220 to 235, and is
		// rejoined as eight characters like GetBirthday.
		byte[] birthday = new byte[16];
		System.arraycopy(data, 220, birthday, 0, 16);
		String sBirthday = new String(birthday, "UTF-16LE");
		return String.format("%s%s%s", sBirthday.substring(0, 4), sBirthday.substring(4, 6), sBirthday.substring(6, 8));
	}
	//外国人证件版本
	private static String FID_GetVersion(byte[] data) throws UnsupportedEncodingException
	{
		// The version is bytes 236 to 239, two characters.
		byte[] version = new byte[4];
		System.arraycopy(data, 236, version, 0, 4);
		return new String(version, "UTF-16LE").trim();
	}
	//外国人证件签发信息
	private static String FID_GetIssued(byte[] data) throws UnsupportedEncodingException {
		// Only bytes 240 to 247 are copied into the 30-byte buffer. The other 22 bytes stay zero
		// and decode to NULs, which trim removes, so the result is at most four characters.
		byte[] issued = new byte[30];

		System.arraycopy(data, 240, issued, 0, 8);
		return new String(issued, "UTF-16LE").trim();
	}
	//国家及地区代码与中文名称
	public static final HashMap<String, String> CountryMap = new HashMap<String, String>() {
		{
			// Keys are the three-letter codes returned by FID_GetNational, and values are the
			// Chinese names returned by FID_GetNationalChAbb. An instance initializer of an
			// anonymous HashMap subclass fills the map when the class loads. Because it is a plain
			// public HashMap, entries added or replaced elsewhere change every later lookup. A
			// repeated key would keep only its last value.
			put("AFG", "阿富汗");           //阿富汗
			put("ALA", "奥兰群岛");         //奥兰群岛
			put("ALB", "阿尔巴尼亚");       //阿尔巴尼亚
			put("DZA", "阿尔及利亚");       //阿尔及利亚
			put("ASM", "美属萨摩亚");       //美属萨摩亚
			put("AND", "安道尔");          //安道尔
			put("AGO", "安哥拉");          //安哥拉
			put("AIA", "安圭拉");          //安圭拉
			put("ATA", "南极洲");          //南极洲
			put("ATG", "安提瓜和巴布达");   //安提瓜和巴布达
			put("ARG", "阿根廷");          //阿根廷
			put("ARM", "亚美尼亚");        //亚美尼亚
			put("ABW", "阿鲁巴");          //阿鲁巴
			put("AUS", "澳大利亚");        //澳大利亚
			put("AUT", "奥地利");          //奥地利
			put("AZE", "阿塞拜疆");        //阿塞拜疆
			put("BHS", "巴哈马");          //巴哈马
			put("BHR", "巴林");            //巴林
			put("BGD", "孟加拉国");        //孟加拉国
			put("BRB", "巴巴多斯");        //巴巴多斯
			put("BLR", "白俄罗斯");        //白俄罗斯
			put("BEL", "比利时");          //比利时
			put("BLZ", "伯利兹");          //伯利兹
			put("BEN", "贝宁");            //贝宁
			put("BMU", "百慕大");          //百慕大
			put("BTN", "不丹");            //不丹
			put("BOL", "多民族玻利维亚国"); //玻利维亚
			put("BES", "博内尔岛、圣尤斯特歇斯岛和萨巴岛"); //BES岛
			put("BIH", "波斯尼亚和黑塞哥维那"); //波斯尼亚和黑塞哥维那
			put("BWA", "博茨瓦纳");        //博茨瓦纳
			put("BVT", "布韦岛");          //布韦岛
			put("BRA", "巴西");            //巴西
			put("IOT", "英属印度洋领地");   //英属印度洋领地
			put("BRN", "文莱达鲁萨兰国");  //文莱
			put("BGR", "保加利亚");        //保加利亚
			put("BFA", "布基纳法索");      //布基纳法索
			put("BDI", "布隆迪");          //布隆迪
			put("CPV", "佛得角");          //佛得角
			put("KHM", "柬埔寨");          //柬埔寨
			put("CMR", "喀麦隆");          //喀麦隆
			put("CAN", "加拿大");          //加拿大
			put("CYM", "开曼群岛");        //开曼群岛
			put("CAF", "中非共和国");      //中非共和国
			put("TCD", "乍得");            //乍得
			put("CHL", "智利");            //智利
			put("CHN", "中国");            //中国
			put("CXR", "圣诞岛");          //圣诞岛
			put("CCK", "科科斯（基灵）群岛"); //科科斯群岛
			put("COL", "哥伦比亚");        //哥伦比亚
			put("COM", "科摩罗");          //科摩罗
			put("COG", "刚果");            //刚果
			put("COD", "刚果民主共和国");   //刚果（民）
			put("COK", "库克群岛");           //库克群岛
			put("CRI", "哥斯达黎加");      //哥斯达黎加
			put("CIV", "科特迪瓦");        //科特迪瓦
			put("HRV", "克罗地亚");        //克罗地亚
			put("CUB", "古巴");            //古巴
			put("CUW", "库拉索");          //库拉索
			put("CYP", "塞浦路斯");        //塞浦路斯
			put("CZE", "捷克共和国");      //捷克
			put("DNK", "丹麦");            //丹麦
			put("DJI", "吉布提");          //吉布提
			put("DMA", "多米尼加");        //多米尼加联邦
			put("DOM", "多米尼加共和国");   //多米尼加
			put("ECU", "厄瓜多尔");        //厄瓜多尔
			put("EGY", "埃及");            //埃及
			put("SLV", "萨尔瓦多");        //萨尔瓦多
			put("GNQ", "赤道几内亚");      //赤道几内亚
			put("ERI", "厄立特里亚");      //厄立特里亚
			put("EST", "爱沙尼亚");        //爱沙尼亚
			put("ETH", "埃塞俄比亚");      //埃塞俄比亚
			put("FLK", "福克兰群岛（马尔维纳斯）"); //福克兰群岛（马）
			put("FRO", "法罗群岛");        //法罗群岛
			put("FJI", "斐济");            //斐济
			put("FIN", "芬兰");            //芬兰
			put("FRA", "法国");            //法国
			put("GUF", "法属圭亚那");      //法属圭亚那
			put("PYF", "法属玻利尼西亚");     //法属波利尼西亚
			put("ATF", "法属南领地");       //法属南领地
			put("GAB", "加蓬");            //加蓬
			put("GMB", "冈比亚");          //冈比亚
			put("GEO", "格鲁吉亚");        //格鲁吉亚
			put("DEU", "德国");            //德国
			put("GHA", "加纳");            //加纳
			put("GIB", "直布罗陀");        //直布罗陀
			put("GRC", "希腊");            //希腊
			put("GRL", "格陵兰");          //格陵兰
			put("GRD", "格林纳达");        //格林纳达
			put("GLP", "瓜德罗普");        //瓜德罗普
			put("GUM", "关岛");            //关岛
			put("GTM", "危地马拉");        //危地马拉
			put("GGY", "根西岛");          //格恩西岛
			put("GIN", "几内亚");          //几内亚
			put("GNB", "几内亚—比绍");    //几内亚比绍
			put("GUY", "圭亚那");          //圭亚那
			put("HTI", "海地");            //海地
			put("HMD", "赫德岛和麦克唐纳群岛"); //赫德岛和麦克唐纳群岛
			put("VAT", "教廷（梵蒂冈城国）");
			put("HND", "洪都拉斯");        //洪都拉斯
			put("HKG", "中国香港特别行政区");  //中国香港
			put("HUN", "匈牙利");          //匈牙利
			put("ISL", "冰岛");           //冰岛
			put("IND", "印度");           //印度
			put("IDN", "印度尼西亚");     //印度尼西亚
			put("IRN", "伊朗（伊斯兰共和国）"); //伊朗
			put("IRQ", "伊拉克");         //伊拉克
			put("IRL", "爱尔兰");         //爱尔兰
			put("IMN", "马恩岛");         //马恩岛
			put("ISR", "以色列");         //以色列
			put("ITA", "意大利");         //意大利
			put("JAM", "牙买加");         //牙买加
			put("JPN", "日本");           //日本
			put("JEY", "泽西");           //泽西
			put("JOR", "约旦");           //约旦
			put("KAZ", "哈萨克斯坦");     //哈萨克斯坦
			put("KEN", "肯尼亚");         //肯尼亚
			put("KIR", "基里巴斯");       //基里巴斯
			put("PRK", "朝鲜民主主义人民共和国"); //朝鲜
			put("KOR", "大韩民国");       //韩国
			put("KWT", "科威特");         //科威特
			put("KGZ", "吉尔吉斯斯坦");   //吉尔吉斯斯坦
			put("LAO", "老挝人民民主共和国"); //老挝
			put("LVA", "拉脱维亚");       //拉脱维亚
			put("LBN", "黎巴嫩");         //黎巴嫩
			put("LSO", "莱索托");         //莱索托
			put("LBR", "利比里亚");       //利比里亚
			put("LBY", "利比亚");         //利比亚
			put("LIE", "列支敦士登");     //列支敦士登
			put("LTU", "立陶宛");         //立陶宛
			put("LUX", "卢森堡");         //卢森堡
			put("MAC", "中国澳门特别行政区"); //中国澳门
			put("MKD", "前南斯拉夫马其顿共和国"); //马其顿
			put("MDG", "马达加斯加");    //马达加斯加
			put("MWI", "马拉维");        //马拉维
			put("MYS", "马来西亚");      //马来西亚
			put("MDV", "马尔代夫");      //马尔代夫
			put("MLI", "马里");          //马里
			put("MLT", "马耳他");        //马耳他
			put("MHL", "马绍尔群岛");    //马绍尔群岛
			put("MTQ", "马提尼克");      //马提尼克
			put("MRT", "毛里塔尼亚");    //毛里塔尼亚
			put("MUS", "毛里求斯");      //毛里求斯
			put("MYT", "马约特");        //马约特
			put("MEX", "墨西哥");        //墨西哥
			put("FSM", "密克罗尼西亚（联邦）"); //密克罗尼西亚
			put("MDA", "摩尔多瓦共和国"); //摩尔多瓦
			put("MCO", "摩纳哥");        //摩纳哥
			put("MNG", "蒙古");          //蒙古
			put("MNE", "黑山");          //门第内哥罗
			put("MSR", "蒙特塞拉特");    //蒙特塞拉特
			put("MAR", "摩洛哥");        //摩洛哥
			put("MOZ", "莫桑比克");     //莫桑比克
			put("MMR", "缅甸");        //缅甸
			put("NAM", "纳米尼亚");    //纳米尼亚
			put("NRU", "瑙鲁");        //瑙鲁
			put("NPL", "尼泊尔");      //尼泊尔
			put("NLD", "荷兰");        //荷兰
			put("ANT", "荷属安的列斯"); //荷属安的列斯
			put("NTZ", "中立区");      //中立区
			put("NCL", "新喀里多尼亚"); //新喀里多尼亚
			put("NZL", "新西兰");      //新西兰
			put("NIC", "尼加拉瓜");  //尼加拉瓜
			put("NER", "尼日尔");     //尼日尔
			put("NGA", "尼日利亚");   //尼日利亚
			put("NIU", "纽埃");       //纽埃
			put("NFK", "诺福克岛");   //诺福克岛
			put("MNP", "北马里亚纳群岛");
			put("NOR", "挪威");            //挪威
			put("OMN", "阿曼");            //阿曼
			put("PAK", "巴基斯坦");        //巴基斯坦
			put("PLW", "帕劳");            //帕劳
			put("PSE", "巴勒斯坦国");      //巴勒斯坦
			put("PAN", "巴拿马");          //巴拿马
			put("PNG", "巴布亚新几内亚");   //巴布亚新几内亚
			put("PRY", "巴拉圭");          //巴拉圭
			put("PER", "秘鲁");            //秘鲁
			put("PHL", "菲律宾");          //菲律宾
			put("PCN", "皮特凯恩");        //皮特凯恩
			put("POL", "波兰");            //波兰
			put("PRT", "葡萄牙");          //葡萄牙
			put("PRI", "波多黎各");        //波多黎各
			put("QAT", "卡塔尔");          //卡塔尔
			put("REU", "留尼汪岛");        //留尼旺
			put("ROU", "罗马尼亚");        //罗马尼亚
			put("RUS", "俄罗斯联邦");      //俄罗斯
			put("RWA", "卢旺达");          //卢旺达
			put("BLM", "圣巴泰勒米岛");    //圣巴泰勒米岛
			put("SHN", "圣赫勒拿岛、阿森松岛和特里斯坦达库尼亚群岛"); //圣赫勒拿、阿森松和特里斯坦－达库尼亚
			put("KNA", "圣基茨和尼维斯");     //圣基茨和尼维斯
			put("LCA", "圣卢西亚");          //圣卢西亚
			put("MAF", "圣马丁岛（法属）");  //法属圣马丁
			put("SPM", "圣皮埃尔和密克隆"); //圣皮埃尔和密克隆
			put("VCT", "圣文森特和格林纳丁斯"); //圣文森特和格林纳丁斯群岛
			put("WSM", "萨摩亚");            //萨摩亚
			put("SMR", "圣马力诺");          //圣马力诺
			put("STP", "圣多美和普林西比");  //圣多美和普林西比
			put("SAU", "沙特阿拉伯");        //沙特阿拉伯
			put("SEN", "塞内加尔");          //塞内加尔
			put("SRB", "塞尔维亚");          //塞尔维亚
			put("SYC", "塞舌尔");            //塞舌尔
			put("SLE", "塞拉利昂");          //塞拉利昂
			put("SGP", "新加坡");            //新加坡
			put("SXM", "圣马丁岛（荷属）");  //荷属圣马丁
			put("SVK", "斯洛伐克");          //斯洛伐克
			put("SVN", "斯洛文尼亚");        //斯洛文尼亚
			put("SLB", "所罗门群岛");        //所罗门群岛
			put("SOM", "索马里");            //索马里
			put("ZAF", "南非");              //南非
			put("SGS", "南乔治亚和南桑威奇群岛"); //南乔治亚岛和南桑威奇群岛
			put("SSD", "南苏丹");
			put("ESP", "西班牙");            //西班牙
			put("LKA", "斯里兰卡");          //斯里兰卡
			put("SDN", "苏丹");              //苏丹
			put("SUR", "苏里南");            //苏里南
			put("SJM", "斯瓦尔巴和扬马延群岛"); //斯瓦尔巴群岛和扬马延岛
			put("SWZ", "斯威士兰");          //斯威士兰
			put("SWE", "瑞典");              //瑞典
			put("CHE", "瑞士");              //瑞士
			put("SYR", "阿拉伯叙利亚共和国"); //叙利亚
			put("TWN", "中国台湾省");        //台湾
			put("TJK", "塔吉克斯坦");        //塔吉克斯坦
			put("TZA", "坦桑尼亚联合共和国"); //坦桑尼亚
			put("THA", "泰国");              //泰国
			put("TLS", "东帝汶");          //东帝汶
			put("TGO", "多哥");            //多哥
			put("TKL", "托克劳群岛");      //托克劳群岛
			put("TON", "汤加");            //汤加
			put("TTO", "特里尼达和多巴哥"); //特里尼达和多巴哥
			put("TUN", "突尼斯");          //突尼斯
			put("TUR", "土耳其");          //土耳其
			put("TKM", "土库曼斯坦");      //土库曼斯坦
			put("TCA", "特克斯和凯科斯群岛"); //特克斯和凯科斯群岛
			put("TUV", "图瓦卢");          //图瓦卢
			put("UGA", "乌干达");          //乌干达
			put("UKR", "乌克兰");          //乌克兰
			put("ARE", "阿拉伯联合酋长国"); //阿联酋
			// Several GB-prefixed codes stand for different kinds of British nationality status
			// rather than one place, so each one has its own entry.
			put("GBR", "英国公民");       //联合王国
			put("GBD", "英国海外领土公民");
			put("GBN", "英国国民（海外）");
			put("GBO", "英国海外公民");
			put("GBP", "英国被保护人");
			put("GBS", "英国臣民");
			put("USA", "美国");            //美国
			put("UMI", "美国本土外小岛屿"); //美国本土外小岛屿
			put("URY", "乌拉圭");              //乌拉圭
			put("UZB", "乌兹别克斯坦");        //乌兹别克斯坦
			put("VUT", "瓦努阿图");            //瓦努阿图
			put("VEN", "委内瑞拉玻利瓦尔共和国"); //委内瑞拉
			put("VNM", "越南");                //越南
			put("VGB", "维尔京群岛（英属）");  //英属维尔京群岛
			put("VIR", "维尔京群岛（美属）");  //维尔京群岛，美属
			put("WLF", "瓦利斯和富图纳群岛"); //瓦利斯和富图纳群岛
			put("ESH", "西撒哈拉");            //西撒哈拉
			put("YEM", "也门");                //也门
			put("ZMB", "赞比亚");            //赞比亚
			put("ZWE", "津巴布韦");          //津巴布韦
		}
	};


	/**
	 * Returns twelve strings. Slot 0 is the status. Slots 1 to 9 hold the name, gender, nation
	 * name, birth date, address, number, issuer, validity start and validity end. Slot 10 holds
	 * the Base64 photo and slot 11 the Base64 fingerprint. Every slot starts as an empty string
	 * and slot 0 as -1, so any step that is skipped leaves its default.
	 */
	public static String[] getIdCardInfo(int timeoutsecs) {
		String[] idInfo = new String[12];
		Arrays.fill(idInfo, 0, idInfo.length, "");
		idInfo[0] = "-1";

		byte[] idTxt = new byte[256];
		byte[] idPic = new byte[1024];
		byte[] idFp = new byte[1024];
		// One native call fills all three buffers and returns the status; timeoutsecs is passed
		// through unchanged.
		int flagGetIdCardInfo = JniCommApi.getIdCardInfo(idTxt, idPic, idFp, timeoutsecs);
		try {
			// Byte 248 of the text block is checked before the status. When it holds 'I', the
			// method returns -11004 with every other slot empty, even if the status is negative.
			if (idTxt[248] == 'I') {
				idInfo[0] = "-11004";
				return idInfo;
			}
			// Otherwise slot 0 carries the native status unchanged, negative values included.
			idInfo[0] = Integer.toString(flagGetIdCardInfo);
			// Any non-negative status is parsed with the resident card offsets.
			if (flagGetIdCardInfo >= 0) {
				idInfo[1] = GetName(idTxt);
				idInfo[2] = GetGender(idTxt);
				idInfo[3] = GetNational(idTxt);
				idInfo[4] = GetBirthday(idTxt);
				idInfo[5] = GetAddress(idTxt);
				idInfo[6] = GetIdentityCard(idTxt);
				idInfo[7] = GetIssued(idTxt);
				idInfo[8] = GetStartDate(idTxt);
				idInfo[9] = GetEndDate(idTxt);

				// The photo block is converted into a 38862-byte buffer, and only a return value
				// equal to that length counts as success. Any other value leaves slot 10 empty.
				byte[] mHeadFromCard = new byte[38862];
				Arrays.fill(mHeadFromCard, (byte) 0);
				Wlt wlt = new Wlt();
				int flag = wlt.GetBmpByBuffNoLic(idPic, mHeadFromCard);
				if (flag == 38862) {
					idInfo[10] = Base64.encodeToString(mHeadFromCard, 0, 38862, Base64.DEFAULT);
				}
			}
			// The fingerprint is added only for status 1. This check sits outside the block above,
			// but a status of 1 means that block has also run.
			if (flagGetIdCardInfo == 1) {
				idInfo[11] = Base64.encodeToString(idFp, 0, 1024, Base64.DEFAULT);
			}
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset only prints the trace. The array is still returned, with
			// whatever slots were filled before the failure.
			e.printStackTrace();
		}

		return  idInfo;
	}

	/**
	 * Returns sixteen strings whose layout depends on the card kind. Slot 0 is 0 for any
	 * non-negative status and -1 for any negative one. Slot 1 is 0 for a resident card and 1 for a
	 * foreign card. idType filters the kinds accepted: 0 accepts resident only, 1 foreign only and
	 * 2 either. A mismatch puts -13004 in slot 0. Slot 15 is never written and stays empty.
	 */
	public static String[] getIdCardInfo(int idType, int timeoutsecs) {
		String[] idInfo = new String[16];
		Arrays.fill(idInfo, 0, idInfo.length, "");
		idInfo[0] = "-1";

		byte[] idTxt = new byte[256];
		byte[] idPic = new byte[1024];
		byte[] idFp = new byte[1024];
		int flagGetIdCardInfo = JniCommApi.getIdCardInfo(idTxt, idPic, idFp, timeoutsecs);
		try {

			// The native status itself is not reported. A negative status leaves -1 in slot 0, and
			// a status above 3 gives 0 with every data slot empty.
			if (flagGetIdCardInfo >= 0) {
				idInfo[0] = "0";
			}
			// Statuses 0 and 1 use the resident layout; status 1 also carries a fingerprint.
			if (flagGetIdCardInfo == 0 || flagGetIdCardInfo == 1) {
				// The rejection returns before any slot other than 0 is filled.
				if (idType != 0 && idType != 2) {
					idInfo[0] = "-13004";
					return idInfo;
				}
				idInfo[1] = "0";
				idInfo[2] = GetName(idTxt);
				idInfo[3] = GetGender(idTxt);
				idInfo[4] = GetGenderCode(idTxt);
				idInfo[5] = GetNational(idTxt);
				idInfo[6] = GetNationalCode(idTxt);
				idInfo[7] = GetBirthday(idTxt);
				idInfo[8] = GetAddress(idTxt);
				idInfo[9] = GetIdentityCard(idTxt);
				idInfo[10] = GetIssued(idTxt);
				idInfo[11] = GetStartDate(idTxt);
				idInfo[12] = GetEndDate(idTxt);

				// Photo handling is the same as in the one-argument overload, but the result goes
				// to slot 13 and stays empty unless the conversion returns exactly 38862.
				byte[] mHeadFromCard = new byte[38862];
				Arrays.fill(mHeadFromCard, (byte) 0);
				Wlt wlt = new Wlt();
				int flag = wlt.GetBmpByBuffNoLic(idPic, mHeadFromCard);
				if (flag == 38862) {
					idInfo[13] = Base64.encodeToString(mHeadFromCard, 0, 38862, Base64.DEFAULT);
				}
				// For status 0, slot 14 is set to an empty string again, matching its initial
				// fill.
				if (flagGetIdCardInfo == 1) {
					idInfo[14] = Base64.encodeToString(idFp, 0, 1024, Base64.DEFAULT);
				} else idInfo[14] = "";
			}
			// Statuses 2 and 3 use the foreign layout. The slot order differs from the resident
			// branch: the number comes before the nationality, and the Chinese nationality name in
			// slot 6 comes before the code in slot 7. The photo goes to slot 14. No fingerprint
			// slot is filled here, even for status 3.
			if (flagGetIdCardInfo == 2 || flagGetIdCardInfo == 3) {
				if (idType != 1 && idType != 2) {
					idInfo[0] = "-13004";
					return idInfo;
				}
				idInfo[1] = "1";
				idInfo[2] = FID_GetEnName(idTxt);
				idInfo[3] = FID_GetGender(idTxt);
				idInfo[4] = FID_GetGenderCode(idTxt);
				idInfo[5] = FID_GetIdentityCard(idTxt);
				idInfo[6] = FID_GetNationalChAbb(idTxt);
				idInfo[7] = FID_GetNational(idTxt);
				idInfo[8] = FID_GetChName(idTxt);
				idInfo[9] = FID_GetStartDate(idTxt);
				idInfo[10] = FID_GetEndDate(idTxt);
				idInfo[11] = FID_GetBirthday(idTxt);
				idInfo[12] = FID_GetVersion(idTxt);
				idInfo[13] = FID_GetIssued(idTxt);

				byte[] mHeadFromCard = new byte[38862];
				Arrays.fill(mHeadFromCard, (byte) 0);
				Wlt wlt = new Wlt();
				int flag = wlt.GetBmpByBuffNoLic(idPic, mHeadFromCard);
				if (flag == 38862) {
					idInfo[14] = Base64.encodeToString(mHeadFromCard, 0, 38862, Base64.DEFAULT);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return idInfo;
	}

	/**
	 * idcardInfoOriginal must hold at least 16+256+1024 = 1296 bytes, or 2320 when the status is 1
	 * or 3 and the fingerprint is appended. Any negative status returns -1 and leaves the buffer
	 * untouched. Statuses 0 to 3 return 0.
	 */
	public static int getIdCardInfoOriginal(byte[] idcardInfoOriginal, int timeoutsecs) {
		// Fresh buffers are allocated for each call, with the same sizes as in the other two
		// methods.
		byte[] idTxt = new byte[256];
		byte[] idPic = new byte[1024];
		byte[] idFp = new byte[1024];
		int flagGetIdCardInfo = JniCommApi.getIdCardInfo(idTxt, idPic, idFp, timeoutsecs);

		if (flagGetIdCardInfo < 0) {
			return -1;
		}

		// frame header
		idcardInfoOriginal[0] = (byte)0xAA;
		idcardInfoOriginal[1] = (byte)0xAA;
		idcardInfoOriginal[2] = (byte)0xAA;
		idcardInfoOriginal[3] = (byte)0x96;

		// Bytes 4 to 13 are the same for every non-negative status, except byte 5, which the
		// branches below overwrite. For a status above 3, byte 5 stays 0.
		idcardInfoOriginal[4] = 'i';
		idcardInfoOriginal[5] = 0;
		idcardInfoOriginal[6] = 0x0A;
		idcardInfoOriginal[7] = 0;
		idcardInfoOriginal[8] = 0;
		idcardInfoOriginal[9] = (byte)0x90;
		idcardInfoOriginal[10] = 1;
		idcardInfoOriginal[11] = 0;
		idcardInfoOriginal[12] = 4;
		idcardInfoOriginal[13] = 0;

		// The text block fills offsets 16 to 271 and the photo block fills 272 to 1295, just after
		// the 16-byte header.
		System.arraycopy(idTxt, 0, idcardInfoOriginal, 16, 256);
		System.arraycopy(idPic, 0, idcardInfoOriginal, 16 + 256, 1024);
		// Statuses 0 and 2 (a resident or a foreign card) set bytes 5, 14 and 15. For a status
		// above 3 those bytes keep whatever the caller's buffer held, because only bytes 0 to 13
		// are written above.
		if (flagGetIdCardInfo == 0 || flagGetIdCardInfo == 2) {
			idcardInfoOriginal[5] = 5;
			idcardInfoOriginal[14] = 0;
			idcardInfoOriginal[15] = 0;
		}

		// For status 1 or 3, byte 5 becomes 9 instead of 5, bytes 14 and 15 become 4 and 0, and the
		// 1024 fingerprint bytes are placed at offset 1296.
		if (flagGetIdCardInfo == 1 || flagGetIdCardInfo == 3) {
			idcardInfoOriginal[5] = 9;
			idcardInfoOriginal[14] = 4;
			idcardInfoOriginal[15] = 0;
			System.arraycopy(idFp, 0, idcardInfoOriginal, 16 + 256 + 1024, 1024);
		}
		// Every non-negative status reaches this line, so a status above 3 also returns 0, with
		// the text and photo copied.
		return 0;
	}
}
