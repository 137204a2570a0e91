/*
 * Compresses and decompresses byte arrays and streams with GZIP, logging every failure instead of
 * throwing it. Decompression reads in 1024-byte chunks into a ByteUtil accumulator and returns
 * whatever was gathered. A corrupt or truncated stream therefore yields the bytes read before the
 * error.
 */
package com.huawei.updatesdk.sdk.foundation.http.utils;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;
import com.huawei.updatesdk.sdk.foundation.utils.ByteUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIPUtil
{
  private static final String TAG = "GZIPUtil";
  
  /**
   * Closing the buffered wrapper also closes the GZIP stream and the caller's input stream.
   */
  public static byte[] gunzipData(InputStream input)
  {
    ByteUtil util = new ByteUtil();
    BufferedInputStream stream = null;
    try
    {
      stream = new BufferedInputStream(new GZIPInputStream(input));
      byte[] buffer = new byte[1024];
      int read;
      while ((read = stream.read(buffer)) != -1) {
        util.writeBytes(buffer, read);
      }
    }
    catch (Exception e)
    {
      AppLog.e("GZIPUtil", "gunzip error!", e);
    }
    finally
    {
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (IOException e)
        {
          AppLog.e("GZIPUtil", "gunzip error!", e);
        }
      }
    }
    // Returned even after an error, so a partial result looks the same as a complete one.
    return util.getBytes();
  }
  
  public static byte[] gunzipData(byte[] data)
  {
    return gunzipData(new ByteArrayInputStream(data));
  }
  
  public static byte[] gzipData(byte[] data)
  {
    ByteArrayOutputStream byteStream = null;
    DataOutputStream dataStream = null;
    try
    {
      byteStream = new ByteArrayOutputStream();
      // The input length becomes the compressor's buffer size. An empty array gives size 0, which
      // GZIPOutputStream rejects with IllegalArgumentException; a null array throws here too. Both
      // are caught, and an empty array is returned.
      dataStream = new DataOutputStream(new GZIPOutputStream(byteStream, data.length));
      dataStream.write(data, 0, data.length);
      dataStream.flush();
    }
    catch (Exception e)
    {
      AppLog.e("GZIPUtil", "gzip error!", e);
    }
    finally
    {
      if (dataStream != null) {
        try
        {
          // Closing writes the GZIP trailer, which is why toByteArray is read only after this
          // finally block.
          dataStream.close();
        }
        catch (IOException e)
        {
          AppLog.e("GZIPUtil", "gzip error!", e);
        }
      }
    }
    return byteStream != null ? byteStream.toByteArray() : null;
  }
}
