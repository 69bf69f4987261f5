/*
 * Sends debug messages to the Android log at error level and, by default, also appends them to a
 * log file in a cache folder. Two static switches control the two outputs, and the tag can be
 * changed.
 */
package com.brilavex;

import android.util.Log;

public class LogDebug {
	private static boolean mOutLog = true;
	private static String mLogTag = "JerryLog";
	private static boolean mOutLogFile = true;
	public static boolean getOutLogFileState() {
		return mOutLogFile;
	}
	
	public static void setOutLogFileState(boolean bState) {
		mOutLogFile = bState;
	}
	
	public static void setOutLogState(boolean bOutLog) {
		mOutLog = bOutLog;
	}
	
	private static  boolean getOutLogState() {
		return mOutLog;
	}
	
	public static void setLogTag(String strTag) {
		mLogTag = strTag;
	}
	
	private static String getLogTag() {
		return mLogTag;
	}
	
	/**
	 * For file output it builds the folder path through UtilTool, creates the folder when it
	 * doesn't exist, then writes the message to SSDevLog.txt inside it on every call.
	 */
	public static void DebugLog(String strMsg) {		
	
		if (getOutLogState()) {
			Log.e(getLogTag(), strMsg);
		}
		if (getOutLogFileState()) {
			String strDic = UtilTool.convertTFFilePath("/SSDevCache/");
			
			if (!UtilTool.checkFileIsExist(strDic)) {
				UtilTool.createDir(strDic);
			}
			
			String strPath = strDic + "/SSDevLog.txt";
			
			UtilTool.writeContentToFile(strPath, strMsg);
		}
	}

}
