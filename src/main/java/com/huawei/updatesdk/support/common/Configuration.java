/*
 * Wraps a Properties object that is either empty or loaded from a caller-supplied stream, with
 * string get, set and clear.
 */
package com.huawei.updatesdk.support.common;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Configuration
{
  private static final String TAG = "Configuration";
  private Properties propertie = new Properties();

  public Configuration()
  {
  }

  /**
   * Reads the stream but never closes it, so the caller keeps ownership. On an IOException it only
   * logs and keeps whatever entries were read before the error.
   */
  public Configuration(InputStream inputStream)
  {
    try
    {
      this.propertie.load(inputStream);
      return;
    }
    catch (FileNotFoundException e)
    {
      Log.e("Configuration", "Configuration 读取属性文件--->失败！- 原因：文件路径错误或者文件不存在");
      return;
    }
    catch (IOException e)
    {
      Log.e("Configuration", "Configuration装载文件--->失败!");
    }
  }

  public void clear()
  {
    this.propertie.clear();
  }

  /**
   * Missing keys give an empty string, never null.
   */
  public String getValue(String key)
  {
    if (this.propertie.containsKey(key))
      return this.propertie.getProperty(key);
    return "";
  }

  public void setValue(String key, String value)
  {
    this.propertie.setProperty(key, value);
  }
}
