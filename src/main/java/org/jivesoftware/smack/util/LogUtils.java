/*
 * Static logging helper that sends each message at levels V, D, I, W and E to the Android console
 * and, once init is given a directory, also appends it to a UTF-8 log file in that directory. init
 * and init_Hme store the shared static directory fields and create the first file through
 * createNewLogFile, which also stores the new file name. The level methods then call wtf, which
 * adds a timestamp and a prefixed tag and appends the line under the class lock, while write
 * appends raw text to the separate hme file. The report methods only pass data on to a registered
 * LogReportObserver and do nothing when none is set.
 */
package org.jivesoftware.smack.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public final class LogUtils
{
    private static final String TAG = "LogUtils";
    /**
     * When a log directory already holds this many entries or more, createNewLogFile deletes the
     * least recently modified one before it makes a new file.
     */
    private static final int MAX_FILE_NUM = 5;
    /**
     * Size limit in bytes: wtf starts a new file once the current one is larger than this, and
     * write does so once the current length plus the pending length would go past it.
     */
    private static final long MAX_FILE_SIZE = 1000000L;
    /**
     * Filled by wtf with the time from getNow, the level letter, the prefixed tag and the message,
     * giving lines shaped like "<time>: D/[PhonePlus Protocol] Tag: text".
     */
    private static final String MSG_FORMAT = "%s: %s/%s: %s";
    private static boolean consoleLoggerEnable = true;   // 输出到console
    /**
     * The directory and file-name fields are shared by every logging call; createNewLogFile
     * replaces the file names, so later calls go to the newest file.
     */
    private static String logDirPath;
    private static String logFileName;
    private static String logHmeDirPath;
    private static String logHmeFileName;
    private static LogReportObserver logReportObserver;

    private static boolean fileLoggerEnable = false;      // 输出到文件
    private static boolean fileHmeLoggerEnable = false;
    
    /**
     * Returns false for both null and empty text, and reportLog uses this to skip formatting.
     */
    private static boolean checkLog(String logMsg)
    {
        if (TextUtils.isEmpty(logMsg))
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * Swallows IOException and reports it through e, so with file logging on, a failed close can
     * add a line to the main log file.
     */
    private static void closeClosable(final Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException e)
            {
                LogUtils.e(TAG, "IOException", e);
            }
        }
    }

    /**
     * Prunes the directory and then creates an empty file named hmefileOrdir inside it; the name
     * is stored afterwards, so the new file is only used from the next logging call on.
     */
    private static void createNewLogFile(String dirOrFile, String hmefileOrdir) throws IOException{
        if(dirOrFile == null){
            return;
        }
        File dirFile = FileUtils.getFile(dirOrFile);
        if(dirFile == null){
            return;
        }
        File[] files = dirFile.listFiles();
        // listFiles counts every entry, subdirectories included, and only one entry is deleted per
        // call; with 5 entries the oldest after sorting is removed, leaving 4 before the new file
        // is added.
        if(null != files && files.length >= MAX_FILE_NUM){
            Arrays.sort(files, new FileComparator());  
            d(TAG, "delete" + files[0].delete());
        }   
        // Holding the class lock here keeps file creation and the name update from running at the
        // same time as a wtf append.
        synchronized (LogUtils.class) {
            FileOutputStream fileOutputStream = null;
            OutputStreamWriter writer = null;
            BufferedWriter bufferedWriter = null;
            try{
                File file = FileUtils.getFile(dirOrFile, hmefileOrdir);
                if(file != null){
                    // opening the stream creates the empty log file
                    fileOutputStream = FileUtils.openOutputStream(file);
                    writer = new OutputStreamWriter(fileOutputStream, "UTF-8");
                    bufferedWriter =  new BufferedWriter(writer);
                }
            }catch (IOException e) {
                e(TAG, "createNewLogFile", e);
            }finally{
                closeClosable(fileOutputStream);
                closeClosable(writer);
                closeClosable(bufferedWriter);
            }
            // The field to update is chosen from the name: "hme_…" names from makeHmeLogFileName
            // set logHmeFileName, and "xmpp_…" names set logFileName. This runs even when opening
            // the stream failed.
            if(hmefileOrdir.indexOf("hme")>=0)
                logHmeFileName  = hmefileOrdir;
            else 
                logFileName = hmefileOrdir;
        }
        
    }
    
    public static void d(String tag, String message)
    {
        d(tag, message, null);
    }
    
    public static void e(String tag, String message)
    {
        e(tag, message, null);
    }
    
    /**
     * Builds a new SimpleDateFormat on each call, so no formatter is shared between threads.
     */
    private static String getNow()
    {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        return df.format(now);
    }
    
    private static String getTag(String tag)
    {
        return "[PhonePlus Protocol] " + tag;
    }
    
    public static void i(String tag, String message)
    {
        i(tag, message, null);
    }
    /**
     * Keeps console output as chosen and turns file logging off, because the directory is null.
     */
    public static void init(boolean needConsole) throws IOException{
        init(null, needConsole);
    }

    /**
     * Sets up the hme file that write uses. If mkdirs fails, it returns without creating a file,
     * and write stays a no-op while logHmeFileName is null.
     */
    public static void init_Hme(String dirPath) throws IOException{
        if(dirPath!=null) {
            logHmeDirPath = dirPath;
            fileHmeLoggerEnable = true;
        }else{
            fileHmeLoggerEnable =false;
        }
        if(fileHmeLoggerEnable){
            File dirFile = FileUtils.getFile(logHmeDirPath);
            if(dirFile != null && !dirFile.exists()){
                if(!dirFile.mkdirs()){
                    return;
                }
            }
            String fileName = makeHmeLogFileName();
            createNewLogFile(logHmeDirPath, fileName);
            d(TAG, "Hme Log file path:"+logHmeDirPath);
        }
    }

    private static String makeHmeLogFileName()
    {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
        return "hme_" + df.format(now) + ".log";
    }
    
    /**
     * Names have one-second resolution, for example "xmpp_" followed by
     * year_month_day_hour_minute_second and ".log".
     */
    private static String makeLogFileName()
    {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
        return "xmpp_" + df.format(now) + ".log";
    }
    public static void reportJingle(LinkedHashMap<String, String> properties)
    {
        if (logReportObserver != null)
        {
            logReportObserver.onNeedReportJingle(properties);
        }
    }
    /**
     * Returns "[log]" alone for a null or empty format; otherwise it returns "[log]" plus the
     * formatted text, e.g. format "%d ms" with 5 gives "[log]5 ms". The text goes only to the
     * observer, with an empty tag replaced by "LogUtils", and never to the console or a file.
     */
    public static String reportLog(String tag, String format, Object... args)
    {
        String msg = "[log]";
        String content;
        if (checkLog(format))
        {
            content = String.format(format, args);
        }
        else
        {
            return msg;
        }
        
        tag = setTag(tag);
        if (logReportObserver != null)
        {
            logReportObserver.onNeedReportLog(tag, content);
        }
        
        return msg + content;
    }
    
    public static void reportXmppEvent(String msg, LinkedHashMap<String, String> properties)
    {
        if (logReportObserver != null)
        {
            logReportObserver.onNeedReportXmppEvent(msg, properties);
        }
    }
    
    public static void setLogReportObserver(LogReportObserver observer)
    {
        logReportObserver = observer;
    }
    
    /**
     * Maps null or empty tags to this class's TAG and returns any other tag unchanged.
     */
    private static String setTag(String tag)
    {
        if (TextUtils.isEmpty(tag))
        {
            return TAG;
        }
        else
        {
            return tag;
        }
    }
    
    public static void v(String tag, String message)
    {
        v(tag, message, null);
    }
    
    public static void w(String tag, String message)
    {
        w(tag, message, null);
    }
    /**
     * Appends logContent as given, with no timestamp or tag, to the hme file. length is the
     * caller's size of the pending text and is used only for the size check. Unlike wtf, it takes
     * no lock.
     */
    public static void write(String logContent, int length){
        FileOutputStream fileOutputStream = null;
        OutputStreamWriter writer= null;
        BufferedWriter bufferedWriter = null;
        if(null == logHmeDirPath|| null == logHmeFileName)
        {
            closeClosable(fileOutputStream);
            closeClosable(writer);
            closeClosable(bufferedWriter);
            return ;
        }
        File file = FileUtils.getFile(logHmeDirPath, logHmeFileName);
        if(file == null){
            return ;
        }
        try
        {
            // For example, a file of 999,900 bytes plus a length of 200 gives 1,000,100, which is
            // over the limit, so a new hme file is created.
            if (file.length() + length > MAX_FILE_SIZE) {
                String fileName = makeHmeLogFileName();
                createNewLogFile(logHmeDirPath, fileName);
            }
            fileOutputStream = FileUtils.openOutputStream(file, true);
            writer = new OutputStreamWriter(fileOutputStream,"UTF-8");
            bufferedWriter= new BufferedWriter(writer);
            bufferedWriter.append(logContent);
            bufferedWriter.flush();
        }
        catch (IOException e)
        {
            e(TAG, "write");
        }
        finally{
            closeClosable(fileOutputStream);
            closeClosable(writer);
            closeClosable(bufferedWriter);
        }
        
    }
    
    /**
     * Writes one formatted entry to the main log file; every level method calls it when file
     * logging is on.
     */
    private static void wtf(String level, String tag, String message, Throwable tr)
    {
        synchronized (LogUtils.class)
        {
            File file = FileUtils.getFile(logDirPath, logFileName);
            if(file == null){
                return ;
            }
            
            FileOutputStream fileOutputStream = null;
            OutputStreamWriter writer = null;
            BufferedWriter bufferedWriter = null;
            try
            {
                // The check uses the current size only, so a file can go past the limit by one
                // entry before a new name is made.
                if (file.length() > MAX_FILE_SIZE)
                {
                    String fileName = makeLogFileName();
                    createNewLogFile(logDirPath, fileName);
                }
                // Log.getStackTraceString returns an empty string for a null throwable, so every
                // entry still ends with a newline; a null message becomes the text "null".
                message += "\n" + Log.getStackTraceString(tr);
                message = String.format(MSG_FORMAT, getNow(), level, getTag(tag), message);
                fileOutputStream = FileUtils.openOutputStream(file, true);
                writer = new OutputStreamWriter(fileOutputStream, "UTF-8");
                bufferedWriter =  new BufferedWriter(writer);
                bufferedWriter.append(message);
                bufferedWriter.flush();
            }
            catch (IOException e)
            {
                // This goes to the console only, so a failing file does not re-enter wtf.
                if (consoleLoggerEnable)
                {
                    Log.e(getTag(TAG), "wtf", e);
                }
               
            }
            finally
            {
                closeClosable(fileOutputStream);
                closeClosable(writer);
                closeClosable(bufferedWriter);
            }
        }
    }
    
    /**
     * The console and file outputs are checked on their own, so either one, both or neither can
     * receive the message; the e, i, v and w variants below follow the same pattern.
     */
    public static void d(String tag, String message, Throwable tr)
    {
        if (consoleLoggerEnable)
        {
            Log.d(getTag(tag), message, tr);
        }
        if (fileLoggerEnable)
        {
            wtf("D", tag, message, tr);
        }
    }
    
    /**
     * closeClosable also reports its failures through this method.
     */
    public static void e(String tag, String message, Throwable tr)
    {
        if (consoleLoggerEnable)
        {
            Log.e(getTag(tag), message, tr);
        }
        if (fileLoggerEnable)
        {
            wtf("E", tag, message, tr);
        }
    }
    
    public static void i(String tag, String message, Throwable tr)
    {
        if (consoleLoggerEnable)
        {
            Log.i(getTag(tag), message, tr);
            
        }
        if (fileLoggerEnable)
        {
            wtf("I", tag, message, tr);
        }
    }
    
    /**
     * consoleLoggerEnable is set even when dirPath is null, so this call can also switch console
     * output on or off for later messages.
     */
    public static void init(String dirPath, boolean needConsole) throws IOException
    {
        consoleLoggerEnable = needConsole;
        if(dirPath!=null) {
            logDirPath = dirPath;
            fileLoggerEnable = true;
        }else{
            fileLoggerEnable = false;
        }
        if(fileLoggerEnable){
            File dirFile = FileUtils.getFile(logDirPath);

            // If the directory cannot be created, the method turns file logging off and returns
            // with no file name set.
            if(dirFile !=null&& !dirFile.exists()){
                if(!dirFile.mkdirs()){
                    fileLoggerEnable = false;
                    return;
                }
            }   
            String fileName = makeLogFileName();
            createNewLogFile(logDirPath, fileName);
            // This goes through d, so with file logging on it is also the first entry in the new
            // log file.
            d(TAG, "Log file path:"+logDirPath);
        }
    }
    
    public static void v(String tag, String message, Throwable tr)
    {
        if (consoleLoggerEnable)
        {
            Log.v(getTag(tag), message, tr);
        }
        
        if (fileLoggerEnable)
        {
            wtf("V", tag, message, tr);
        }
    }
    
    /**
     * Passes a null message, which appears as "null" in the file entry.
     */
    public static void w(String tag, Throwable tr)
    {
        w(tag, null, tr);
    }
    
    public static void w(String tag, String message, Throwable tr)
    {
        if (consoleLoggerEnable)
        {
            Log.w(getTag(tag), message, tr);
        }
        
        if (fileLoggerEnable)
        {
            wtf("W", tag, message, tr);
        }
    };
    /**
     * Sorts in ascending order of lastModified, so after sorting files[0] is the oldest entry and
     * is the one createNewLogFile deletes.
     */
    private static class FileComparator implements Comparator<File>,
    Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(File lhs, File rhs){
            return Long.compare(lhs.lastModified(), rhs.lastModified());
        }
    }
}
