/*
 * Writes log records to a file through LoggerBase. write first asks isLoggable, which defers to
 * the base class's file-level filter, then passes the record's text to writeLog. writeLog writes
 * it to the log file and then calls writeConsole. The process id is read once, when the logger is
 * built.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.log;

public class SimpleLogger extends LoggerBase {

    /**
     * 10485760 bytes is 10 * 1024 * 1024, the default size cap passed to LoggerBase.
     */
    public static final long MAX_LOG_FILE_SIZE = 10485760L; // 10M

    private String pid_ = String.valueOf(android.os.Process.myPid());

    public SimpleLogger() {
        this("/mip.log");
    }

    public SimpleLogger(String logFileName) {
        this(logFileName, MAX_LOG_FILE_SIZE);
    }

    public SimpleLogger(String logFileName, long maxFileSize) {
        super(logFileName, maxFileSize);
    }

    public synchronized static void writeConsole(String content) {
    }

    private void writeLog(String content) {
        writeLogFile(content);
        writeConsole(content);
    }

    //////////////////////////////////////////////////////////
    // Logger common members implementation
    //////////////////////////////////////////////////////////

    @Override
    public String getPid() {
        return pid_;
    }

    @Override
    public boolean isLoggable(String tag, LogLevel level) {
        return isFileLoggable(tag, level);
    }

    @Override
    public void write(Logger content) {
        // Filtering happens before toString, so a filtered record is never formatted.
        if (isLoggable(content.tag_, content.level_))
            writeLog(content.toString());
    }
}
