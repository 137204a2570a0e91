/*
 * Provides storage and memory helpers. It checks external storage state, measures free space
 * through StatFs, reads total RAM from /proc/meminfo, and creates, renames and deletes files. The
 * isAvailable methods all compare getAvailableBytes against a required byte count. The dirName and
 * external-storage versions catch failures and return false. isAvailableBlocks(File, Long) and
 * isAvailableInternalMemorySize let exceptions reach the caller.
 */
package com.huawei.updatesdk.support.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class SdcardUtil
{
  private static final String TAG = "SdcardUtil";

  public static boolean checkSdcardExist()
  {
    return isExternalMediaMounted();
  }

  public static boolean checkSdcardUsed()
  {
    // "shared" is the platform state for storage that is present but exported over USB mass
    // storage, so the app cannot use it.
    return "shared".equals(Environment.getExternalStorageState());
  }

  public static void deleteFile(File file)
  {
    // Directories and missing files are ignored, and the result of delete is discarded.
    if ((file != null) && (file.exists()) && (!file.isDirectory()))
      file.delete();
  }

  public static String getAvailMemory(Context context)
  {
    // "activity" is the service name for ActivityManager.
    ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    activityManager.getMemoryInfo(memoryInfo);
    // availMem is in bytes, and dividing by 1024 twice gives whole megabytes. For example,
    // 3221225472 bytes gives 3072.
    return Long.toString(memoryInfo.availMem / 1024L / 1024L);
  }

  public static long getAvailableBytes(File file)
  {
    StatFs statFs = new StatFs(file.getPath());
    // keep a reserve of 4 blocks
    long availableBlocks = -4L + statFs.getAvailableBlocks();
    long blockSize = statFs.getBlockSize();
    // With 100 free blocks of 4096 bytes, the result is 96 × 4096 = 393216. Fewer than 4 free
    // blocks yields a negative value, so any check against a non-negative size fails.
    return availableBlocks * blockSize;
  }

  public static long getAvailableExternalMemorySize()
  {
    if ("mounted".equals(Environment.getExternalStorageState()))
      return getAvailableBytes(Environment.getExternalStorageDirectory());
    // Returns 0 whenever storage is not mounted, for example when it is removed or shared.
    return 0L;
  }

  /**
   * Tries the download cache directory first, then external storage. The match is a plain string
   * prefix test, and a path under neither root throws.
   */
  public static File getFilesystemRoot(String path)
  {
    File root = Environment.getDownloadCacheDirectory();
    if (!path.startsWith(root.getPath()))
      root = Environment.getExternalStorageDirectory();
    if (!path.startsWith(root.getPath()))
      throw new IllegalArgumentException("Cannot determine filesystem root for " + path);
    return root;
  }

  public static String getSdcardPath(String dirName)
  {
    // Only joins strings. It does not check that storage is mounted or that the directory exists.
    return Environment.getExternalStorageDirectory() + File.separator + dirName;
  }

  public static String getTotalMemory(Context context)
  {
    long total = 0L;
    File meminfoFile = new File("/proc/meminfo");
    FileInputStream inputStream = null;
    InputStreamReader streamReader = null;
    BufferedReader bufferedReader = null;
    try
    {
      inputStream = new FileInputStream(meminfoFile);
      streamReader = new InputStreamReader(inputStream, Charset.forName("UTF-8"));
      bufferedReader = new BufferedReader(streamReader, 8192);
      // first line is "MemTotal: <value> kB"
      String line = Utils.readLineByOneChar(bufferedReader, 8192);
      if (line != null)
      {
        // Splitting "MemTotal: 3913212 kB" on whitespace gives fields[1] = 3913212, measured in
        // kB.
        String[] fields = line.split("\\s+");
        if (fields.length > 1)
          total = Integer.valueOf(fields[1]).intValue();
      }
    }
    catch (IOException e)
    {
      AppLog.e("SdcardUtil", "getTotalMemory(Context mContext) " + e.toString());
    }
    finally
    {
      // Each reader is closed in its own try, so a failure closing one still lets the next close
      // attempt run.
      if (bufferedReader != null)
      {
        try
        {
          bufferedReader.close();
        }
        catch (IOException e)
        {
          AppLog.e("SdcardUtil", "getTotalMemory(Context mContext) " + e.toString());
        }
      }
      if (streamReader != null)
      {
        try
        {
          streamReader.close();
        }
        catch (IOException e)
        {
          AppLog.e("SdcardUtil", "getTotalMemory(Context mContext) " + e.toString());
        }
      }
      if (inputStream != null)
      {
        try
        {
          inputStream.close();
        }
        catch (IOException e)
        {
          AppLog.e("SdcardUtil", "getTotalMemory(Context mContext) " + e.toString());
        }
      }
    }
    // Converts kB to MB, so 3913212 becomes 3821. The result stays 0 if the file could not be
    // read.
    return Long.toString(total / 1024L);
  }

  /**
   * A StatFs failure, such as a missing path, propagates from here.
   */
  public static boolean isAvailableBlocks(File file, Long totalSize)
  {
    return getAvailableBytes(file) >= totalSize.longValue();
  }

  public static boolean isAvailableBlocks(Long totalSize, String dirName)
  {
    try
    {
      // A missing directory makes StatFs throw, which is caught, so the answer is false.
      boolean result = getAvailableBytes(new File(getSdcardPath(dirName))) >= totalSize.longValue();
      return result;
    }
    catch (Exception e)
    {
      AppLog.e("SdcardUtil", "isAvailableBlocks(Long totalSize, String dirName) " + e.toString());
    }
    return false;
  }

  public static boolean isAvailableExternalMemorySize(Long totalSize)
  {
    try
    {
      boolean result = getAvailableBytes(Environment.getExternalStorageDirectory()) >= totalSize.longValue();
      return result;
    }
    catch (Exception e)
    {
      AppLog.e("SdcardUtil", "isAvailableExternalMemorySize(Long totalSize) " + e.toString());
    }
    return false;
  }

  public static boolean isAvailableInternalMemorySize(Long totalSize)
  {
    // StatFs exceptions are not caught here and reach the caller.
    return getAvailableBytes(Environment.getDataDirectory()) >= totalSize.longValue();
  }

  public static boolean isExternalMediaMounted()
  {
    return "mounted".equals(Environment.getExternalStorageState());
  }

  public static boolean mkdirByPath(String path)
  {
    boolean result = false;
    if (path != null)
    {
      File file = new File(path);
      // An existing path counts as success even when it is a regular file.
      if ((file.exists()) || (file.isDirectory()))
      {
        result = true;
      }
      else
      {
        File parentFile = file.getParentFile();
        // If the parent is missing and cannot be created, result stays false. Otherwise mkdirs
        // builds the rest of the path, and its return value becomes the result.
        if ((parentFile == null) || (parentFile.exists()) || (file.isDirectory()) || (parentFile.mkdirs()))
          result = file.mkdirs();
      }
    }
    return result;
  }

  public static boolean notifyCheckSDExist()
  {
    // The inverse of isExternalMediaMounted: returns true for every state other than mounted.
    return !"mounted".equals(Environment.getExternalStorageState());
  }

  public static final File renameFile(File file, String newName)
  {
    // The new file sits in the same parent directory. On failure the method returns null, not the
    // original file.
    File renamedFile = new File(file.getParentFile() + File.separator + newName);
    if (!file.renameTo(renamedFile))
      renamedFile = null;
    return renamedFile;
  }
}
