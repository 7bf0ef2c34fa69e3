/*
 * Manages the single diagnostic report file. init resolves its path and date format, writeLogAsync
 * appends a line on the TaskExecutor, and the report directory can be checked or emptied. init
 * must run before any write, since currentFilePath starts empty. While a write is in progress
 * NetToolManager.checkPaused is true, which makes ReportJsonUtil skip its JSON updates.
 */
package evrovia;

import android.content.Context;

import com.calvero.client.nettool.NetToolManager;
import com.calvero.common.utils.LogUtil2;
import com.calvero.common.utils.PayloadWrapper;
import com.calvero.common.utils.TaskExecutor;

import storage.FileHelper;
import listener.DoneCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ReportFileUtil {
	public static boolean uploading = false;
	public static String reportDirName = "report" ;
	private static String reportFileName = "net_report.txt";
	/**
	 * Set by init to the file in the report directory, or to the same file name under the app's
	 * files directory when that directory cannot be obtained.
	 */
	private static String currentFilePath = "";
	/**
	 * 中国标准时间平台
	 */
	private static SimpleDateFormat dateFormat= null ;
	private static ThreadLocal<StringBuilder> threadBufferOne = new ThreadLocal<>();
	private static ThreadLocal<StringBuilder> threadBufferTwo = new ThreadLocal<>();
	private static ThreadLocal<StringBuilder> threadBufferThree = new ThreadLocal<>();
	
	//////////////////////////////////////////////公共同步方法////////////////////////////////////////////////////////////////////////
	public static String getLineSeparator() {
		return System.getProperty("line.separator");
	}
	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * 是否有诊断记录
	 */
	public static boolean hasReportFiles (Context context) {
		List<File> reports = FileHelper.listFiles(context, reportDirName);
		if (reports != null && reports.size() != 0) {
			return true ;
		}
		return false ;
	}
	/**
	 * ReportFileUtil初始化方法
	 */
	public static void init(Context context) {
		TaskExecutor.getInstance().init();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		File reportDir = PayloadWrapper.getDirectory(context,reportDirName);
		if (reportDir != null) {
			currentFilePath = reportDir.getAbsolutePath() + File.separator + reportFileName;
		}else{
			currentFilePath = context.getFilesDir() + File.separator + reportFileName;
		}
		ReportFileUtil.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE);
		ReportFileUtil.dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	public static void deleteReportsAsync (final Context context) {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				deleteReports(context);
			}
		});
	}

	/**
	 * A null listing leaves nothing to delete; the result of each delete is not checked.
	 */
	private static void deleteReports (Context context) {
		List<File> files = FileHelper.listFiles(context, reportDirName);
		if (files == null) {
			return ;
		}
		for (File file : files){
			file.delete();
		}
	}

	/**
	 * 写入文件
	 * @param info 信息
	 */
	private static void writeLog(String info, DoneCallback callback) {
		try {
			// The flag is raised around the two appends and lowered on both the normal and the
			// exception path, so it does not stay set after a failure.
			NetToolManager.checkPaused = true ;
			FileHelper.writeToFile(currentFilePath, info, true);
			FileHelper.writeToFile(currentFilePath, getLineSeparator(), true);
			NetToolManager.checkPaused = false ;
			// onDone is called whether or not the write succeeded, so callers cannot tell the two
			// outcomes apart through it.
			if (callback != null) {
				callback.onDone();
			}
		} catch (Exception e) {
			LogUtil2.error("[ReportFileUtil]", "writeLogInfo Exception ", e.getLocalizedMessage());
			NetToolManager.checkPaused = false ;
			if (callback != null) {
				callback.onDone();
			}
		}
	}

	/**
	 * Writes run on the TaskExecutor, so this returns before the text is on disk; wait for onDone
	 * before reading or uploading the file.
	 */
	public static void writeLogAsync (final String info, final DoneCallback callback) {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				writeLog(info, callback);
			}
		});
	}
}
