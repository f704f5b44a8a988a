/*
 * Application logging. writeLog and logStart append timestamped lines to a log file, mirror
 * writeLog lines to the Android log, and keep a size-capped in-memory copy. writeBatchedLog
 * gathers URL request lines in groups of five into a separate monitor file. The upload methods
 * read the log file, its backup copy, the monitor file or the in-memory copy, trim large bodies to
 * maxUploadBytes, and post them with device and user fields through sendLogReport. The monitor of
 * memoryLog guards the in-memory log and the timing state.
 */
package com.norsazo.common;

import com.norsazo.variables.VariableManagers;
import com.norsazo.tech.file.FileStore;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * <p>
 * Provides methods for log.
 *
 */
public class Trace {
	private static String logPrefix = "sam.";
	private static String logPath = Environment.getExternalStoragePath()
			+ "Sampleco/log.txt";
	private static String backupLogPath = Environment.getExternalStoragePath()
			+ "Sampleco/log_backup.txt";

	private static String monitorLogPath = Environment.getExternalStoragePath()
			+ "Sampleco/monitor_log.txt";
	/**
	 * Log entries, oldest first, that appendToMemory trims to fit maxUploadBytes.
	 */
	private static List memoryLog = new List();
	/**
	 * 20480 characters: the cap on uploaded bodies and on the in-memory log estimate.
	 */
	private static int maxUploadBytes = 1024 * 20;
	/**
	 * Running sum, over memoryLog entries, of message length plus 19.
	 */
	private static int bufferSize = 0;
	private static boolean loggingEnabled = true;
	private static boolean timingEnabled = true;
	private static long lastTimingMs = 0l;
	/**
	 * Number of open startTiming calls, used as the tab indent in writeBatchedLog.
	 */
	private static int timingDepth = 0;
	private static Map startTimes = new Map();
	private static boolean debugOutput = false;

	
	private static List pendingLines = new List();

	private static String getRecentLog(int count) {
		synchronized (memoryLog) {
			StringBuffer sb = new StringBuffer();
			// Takes the last count entries: with 80 stored and count 50, output starts at index
			// 30; with 20 stored, it starts at 0.
			int start = memoryLog.items.size();
			if (start - count > 0) {
				start -= count;
			} else {
				start = 0;
			}

			for (int i = start; i < memoryLog.items.size(); i++) {
				Log entry = (Log) memoryLog.get(i);
				sb.append(formatLogLine(entry.time, entry.threadId, entry.message));
			}
			return sb.toString();
		}
	}

	private static String formatLogLine(long time, int tid, String message) {

		// Splits the time into the time of day: 3723004 ms gives 01:02:03.004.
		long leftMilliSeconds = time % 1000;
		long second = time / 1000 % 86400;

		long hour = second / 3600;
		long miniute = second % 3600 / 60;
		long sec = second % 3600 % 60;
		String hourStr = String.valueOf(hour);
		if (hourStr.length() == 1) {
			hourStr = "0" + hourStr;
		}

		String miniuteStr = String.valueOf(miniute);
		if (miniuteStr.length() == 1) {
			miniuteStr = "0" + miniuteStr;
		}

		String secondStr = String.valueOf(sec);
		if (secondStr.length() == 1) {
			secondStr = "0" + secondStr;
		}

		String millisecondStr = String.valueOf(leftMilliSeconds);
		if (millisecondStr.length() == 1) {
			millisecondStr = "00" + millisecondStr;
		} else if (millisecondStr.length() == 2) {
			millisecondStr = "0" + millisecondStr;
		}

		String dateString = String.valueOf(hourStr + ":" + miniuteStr + ":"
				+ secondStr + "." + millisecondStr);
		StringBuilder lineBuilder = new StringBuilder(dateString).append(" ");

		// hashCode may be negative, and adding 10^12, a multiple of 10000, makes it positive while
		// keeping the last four digits: 123456 gives "3456", -1 gives "9999", and 7 is padded to
		// "0007".
		String tidString = String.valueOf(((tid + 1000000000000L) % 10000));
		if (tidString.length() == 1) {
			tidString = "000" + tidString;
		} else if (tidString.length() == 2) {
			tidString = "00" + tidString;
		} else if (tidString.length() == 3) {
			tidString = "0" + tidString;
		}

		lineBuilder.append(tidString).append(" ").append(message).append("\r\n");

		return lineBuilder.toString();
	}

	/**
	 * Clear the user log file
	 */
	public static void clearLog() {
		// Deletes only the main log; the backup and monitor files are left as they are.
		FileStore.deleteFile(logPath);
	}

	public static void uploadMonitorLog(Timer timer) {
		String body = readFile(monitorLogPath);
		// The timer is stopped whether or not anything is sent, so each start of it leads to at
		// most one upload.
		timer.stop();
		if (body != null && !"".equals(body)) {
			// Only upload the monitor log when there exists some records.
			
			sendLogReport(body, "AutoUploadMonitorLog");
			
			String logPath = Trace.monitorLogPath;
			FileStore fileStore = new FileStore();
			fileStore.setPath(logPath);
			// The monitor file is emptied after posting, so the next upload sends only new
			// records.
			fileStore.writeText("");
		}
	}

	public static void writeLog(String line) {
		synchronized (memoryLog) {
			if (loggingEnabled) {
				// Eight hours are added to the clock before formatting; appendToMemory applies the
				// same shift.
				long time = DateTime.currentMillis() + 8 * 60 * 60 * 1000;
				int threadId = java.lang.Thread.currentThread().hashCode();

				// Appending "" turns a null line into "null" instead of throwing.
				String formatted = formatLogLine(time, threadId, line + "");

				FileStore fileStore = new FileStore();
				fileStore.setPath(logPath);
				fileStore.appendText(formatted);

				android.util.Log.d("userlog", formatted);
				// The memory copy keeps the raw message, and the formatting is redone whenever it
				// is read.
				appendToMemory(line + "");
			}
		}
	}

	private static void sendLogReport(String body, String reason) {
		if (reason == null) {
			reason = "";
		}
		String userId = VariableManagers.getInstance().getVariable("#UserId");
		String userName = VariableManagers.getInstance().getVariable("#UserMid");
		StringBuffer sb = new StringBuffer();
		sb.append(userId).append("-").append(userName).append(": ")
				.append(reason);
		String logReason = sb.toString();
		sb.delete(0, sb.length());
		System.gc();
		// Used memory is appended in whole KB, because the integer division drops the remainder.
		sb.append(body).append("the Current has used Memory ：").append(Environment.getUsedMemory()/1024).append("KB");
		body = sb.toString();
		sb.delete(0, sb.length());
		String userLog = UrlUtility.encode(body);
				
		String model = UrlUtility.encode(Environment.getModel());
		String os = UrlUtility.encode(Environment.getOsName());
		String appVer = UrlUtility.encode(Environment.getAppVersion());
		// The upload address is the Config.xml setting ^System.LogUrl when present.
		String logpath = VariableManagers.getInstance().getVariableOrDefault("^System.LogUrl",
				"http://client.exampleco.example/log/addLog.jsp");
		// The form body holds the encoded log, device, platform and version, and then, below,
		// reason (the encoded "userId-userName: reason"), userid, username and desc (the raw
		// reason).
		sb.append("log=").append(userLog).append("&")
			.append("device=").append(model).append("&")
			.append("platform=").append(os).append("&")
			.append("version=").append(appVer);

		userLog = sb.toString();
		sb.delete(0, sb.length());

		sb.append(userLog).append("&reason=").append(UrlUtility.encode(logReason))
				.append("&userid=").append(userId).append("&username=")

				.append(userName).append("&desc=").append(reason);

		body = sb.toString();

		HttpSender httpSender = new com.norsazo.common.HttpSender();
		httpSender.post(logpath, body);

	}

	public static void logException(String tag, Throwable exception) {
		synchronized (memoryLog) {
			if (loggingEnabled) {
				// Only the message is written to the log; the stack trace goes to stderr only on
				// an emulator. writeLog takes memoryLog again, which works because Java monitors
				// are reentrant.
				writeLog(tag + "Exception：" + exception.getMessage());
				if (Environment.isEmulator()) {
					exception.printStackTrace();
				}
			}
		}

	}

	/**
	 * @param isdetail
	 *            true to upload the tail of the backup log file, false to
	 *            upload the in-memory log
	 */
	public static void uploadUserLog(boolean isdetail) {
		if (isdetail) {
			String logpath = backupLogPath;

			List list = new List();
			try {
				// Reads the whole backup file but keeps only its last 150 lines, dropping the
				// oldest as it goes.
				BufferedReader reader = new BufferedReader(new FileReader(
						logpath));
				while (true) {
					String data = reader.readLine();

					if (data == null)
						break;

					list.add(data);
					if (list.items.size() > 3* 50) {
						list.removeAt(0);
					}
				}
				reader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			StringBuffer sb = new StringBuffer();
			for (int i = 0, end = list.items.size(); i < end; i++) {
				String line = (String) list.get(i);
				line += "\n";
				sb.append(line);
			}

			String body = sb.toString();
			
				if (body != null && !"".equals(body)) {
					// Only upload the user log when there exists some records.
					if (body.length() > maxUploadBytes) {
						// Keeps the tail: a 25000-character body is cut to its last 20480
						// characters.
						body = body.substring(body.length() - maxUploadBytes);
					}
					
					sendLogReport(body, "UserUpload");
				}
				
		} else {
			// The in-memory log is sent even when it is empty.
			String body = getAllLog();
			sendLogReport(body, "UserUpload");
		}

	}

	/**
	 * When crash,save the log to SD card; when start again, upload it.
	 */
	public static void uploadCrashLog() {
		String body = readFile(logPath);

		if (body != null && !"".equals(body)) {
			// Only upload the user log when there exists some records.
			if (body.length() > maxUploadBytes) {
				body = body.substring(body.length() - maxUploadBytes);
			}
			
			sendLogReport(body, "Crash");
			// The file is deleted once the report is posted, so the next start does not send it
			// again.
			FileStore.deleteFile(logPath);
		}

	}

	public static void debug(String line) {
		if (debugOutput) {
			android.util.Log.d("userlog", logPrefix + ":" + line);
		}
	}

	public static void logStart() {
		synchronized (memoryLog) {
			if (loggingEnabled) {
				FileStore fs = new FileStore();
				fs.setPath(logPath);
				fs.appendText("onStart" + "\r\n");
				appendToMemory("onStart");
			}
		}
	}

	/**
	 * Writes the log to SD card
	 */
	public static void writeBatchedLog(String line) {
		// Lines are kept only while writeEnabled holds; after 25 lines have been written it turns
		// false, and nothing in this class sets it back.
		if (loggingEnabled) {
			synchronized (pendingLines) {
				String indent = "";
				for (int i = 0; i < timingDepth; i++) {
					indent += "\t";
				}
				long time = DateTime.currentMillis() + 8 * 60 * 60 * 1000;
				int threadId = java.lang.Thread.currentThread().hashCode();

				line = formatLogLine(time, threadId, indent + line);

				int count = pendingLines.items.size();
				if (writeEnabled) {
					writtenCount++;
					pendingLines.add(line);
				}

				count = pendingLines.items.size();
				if (count >= 5 && writeEnabled) {
					StringBuffer sb = new StringBuffer();
					// The batch is written newest first, because the loop walks pendingLines
					// backwards.
					for (int i = count - 1; i >= 0; --i) {
						sb.append(String.valueOf(pendingLines.get(i)));
						sb.append("\n");
					}
					String batch = sb.toString();
					
						String logPath = Trace.monitorLogPath;
						FileStore fileStore = new FileStore();
						fileStore.setPath(logPath);
						fileStore.appendText(batch);
						pendingLines.items.removeAllElements();
					if(	writtenCount >= 25){
						writeEnabled = false;
					}
					
				}
			}
		}
	}

	/**
	 * Turns false at the flush where writtenCount reaches 25, which is the fifth batch of five.
	 */
	private static boolean writeEnabled = true;
	private static int writtenCount = 0;

	/**
	 * Copies the current log file over the backup in 256-byte chunks, creating the folder first; a
	 * non-append FileOutputStream truncates the old backup. Failures are printed and ignored.
	 */
	public static void backupLog() {
		
			String log1 = logPath;
			String backupLog = backupLogPath;

			File tmpFile = new File(backupLog);
			File folder = tmpFile.getParentFile();
			if (!folder.exists()) {
				folder.mkdirs();
			}
			try {
				tmpFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			FileInputStream log1FileInputStream = null;
			FileOutputStream fileOutputStream = null;
			try {
				log1FileInputStream = new FileInputStream(log1);
				fileOutputStream = new FileOutputStream(tmpFile);
				byte[] buffer = new byte[256];
				int bytesRead;
				while ((bytesRead = log1FileInputStream.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, bytesRead);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (log1FileInputStream != null) {
						log1FileInputStream.close();
					}
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		

	}
		

	public static void logUrlRequest(String content) {
	
		if(content.contains("Url:http://")){
			writeBatchedLog(content);
		}
	}

	private static String getAllLog() {
		synchronized (memoryLog) {

			StringBuffer buffer = new StringBuffer();
			int size = memoryLog.items.size();

			for (int i = 0; i < size; i++) {
				Log entry = (Log) memoryLog.get(i);
				buffer.append(formatLogLine(entry.time, entry.threadId, entry.message));
			}

			return buffer.toString();
		}
	}

	private static boolean unusedFlag = false; // unused value

	public static void startTiming(String tag) {
		synchronized (memoryLog) {
			if (timingEnabled) {
				// Calling startTiming twice with the same tag overwrites its start time and raises
				// the indent twice.
				startTimes.put(tag, new Long(System.currentTimeMillis()));
				Trace.writeLog(tag + " Start Timing....");
				timingDepth++;
			}
		}

	}

	public static void endTiming(String tag) {
		synchronized (memoryLog) {
			if (timingEnabled) {
				lastTimingMs = DateTime.currentMillis();
				Long startTime = (Long) startTimes.get(tag);
				// Without a matching start, timingDepth is left unchanged.
				if (startTime == null) {
					writeLog(tag + " TotalTime: no start timing");
				} else {
					long startMillis = startTime.longValue();
					timingDepth--;
					Trace.writeLog(tag + " TotalTime: "
							+ (System.currentTimeMillis() - startMillis) + "ms");
					// A tag equal to a TraceTask key, such as "LoadTime", stores the elapsed
					// milliseconds there.
					TraceTask.setIfPresent(tag, System.currentTimeMillis() - startMillis);
				}
			}
		}
	}

	/**
	 * Uploads the recent log.
	 */
	public static void dumpRecentLog(String reason) {
		if (reason == null) {
			reason = "";
		}
		// recentLogCount is 50, so the last 50 in-memory entries are sent.
		String body = getRecentLog(recentLogCount);
		
		sendLogReport(body, reason);
	}

	private static String readFile(String logPath) {
		FileStore fileStore = new FileStore();
		fileStore.setPath(logPath);
		byte[] data = fileStore.readBytes();
		String text = null;
		if (data != null) {
			// Decodes with the platform default charset.
			text = new String(data);
		}
		return text;
	}

	private static int unusedCounter = 0;
	private static String unusedText = "";
	private static int recentLogCount = 50;
	private static void appendToMemory(String line) {
		long time = DateTime.currentMillis() + 8 * 60 * 60 * 1000;
		int limit = maxUploadBytes;

		// Each entry is charged its length plus 19, so a 100-character line counts 119; a line
		// over the limit on its own is never stored.
		int lineBytes = line.length() + 19;
		if (lineBytes > limit) {
			return;
		}

		// Drop the oldest entries until the new line fits.
		while (bufferSize + lineBytes > limit) {
			bufferSize -= ((Log) memoryLog.get(0)).message.length() + 19;
			memoryLog.removeAt(0);
		}

		bufferSize += lineBytes;

		int threadId = java.lang.Thread.currentThread().hashCode();
		Log log = new Log(time, threadId, line);
		memoryLog.add(log);
	}

	public static class Exception {
	}
}
