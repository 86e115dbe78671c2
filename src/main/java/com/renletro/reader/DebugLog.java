package com.renletro.reader;

import android.os.Build;
import android.os.Environment;

import com.renletro.logging.LogRecord;
import com.renletro.logging.LogWriter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes log records only when logging is enabled and external storage is mounted. All errors are
 * swallowed.
 */
public class DebugLog {

	static String[] logFields = new String[4];
	static String tag = null;
	static LogWriter logWriter = new LogWriter();
	static String userId = null;
	static boolean logEnabled = false;

	public static String getExternalStoragePath() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}

		return null;
	}

	public static void setUserId(String userId) {
		DebugLog.userId = userId;
		logWriter.reset();
	}
	
	public static void setLogEnabled(boolean enabled)
	{
		//启用日志
		DebugLog.logEnabled = enabled;
	}

	public static void log(String message) {
		try {
			if(!logEnabled)return;
			// 外部存储不可用时不记录
			if (getExternalStoragePath() == null)
				return;

			// 获取系统时间
			long timestamp = System.currentTimeMillis();
			Date date = new Date(timestamp);

			// 定义日期格式
			SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss.SSS");
			String dateString = formatter.format(date);

			String model = Build.MODEL;
			// Field order is user, device model, time, message.
			logFields[0] = userId;
			logFields[1] = model;
			logFields[2] = dateString;
			logFields[3] = message;

			LogRecord logRecord = new LogRecord("btreader_log", logFields);

			logWriter.write(logRecord);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
