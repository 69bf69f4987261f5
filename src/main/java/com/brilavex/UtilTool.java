package com.brilavex;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Static helpers for the log file, the request frames and the card readers' records.
 */
public class UtilTool {

	/**
	 * The folder of that name on the external storage (the phone's TF card).
	 */
	public static String convertTFFilePath(String strDic) {
		// strDic is appended without a separator, so it must begin with "/".
		return Environment.getExternalStorageDirectory().getPath() + strDic;
	}

	public static boolean checkFileIsExist(String strPath) {
		return new File(strPath).exists();
	}

	public static boolean createDir(String strDic) {
		// Creates missing parents too; false when the folder already exists.
		return new File(strDic).mkdirs();
	}

	/**
	 * Appends the message as one line; a file that cannot be written is logged and skipped.
	 */
	public static void writeContentToFile(String strPath, String strContent) {
		// Opened in append mode, and closed after each line by the try-with-resources.
		try (FileWriter writer = new FileWriter(strPath, true)) {
			writer.write(strContent + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The command that the hex string spells, as an int: "A001" gives 0xA001.
	 */
	public static int HexString2Bytes(String strHex) {
		// Throws NumberFormatException for empty or non-hex text and for values above 7FFFFFFF.
		return Integer.parseInt(strHex, 16);
	}

	/**
	 * The value as a String, "" for null.
	 */
	public static String filterForObject(Object obj) {
		return obj == null ? "" : obj.toString();
	}
}
