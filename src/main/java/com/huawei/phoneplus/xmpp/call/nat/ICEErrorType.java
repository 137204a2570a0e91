/*
 * Holds process-wide status flags for NAT traversal stages: DNS resolution, carrier collection,
 * candidate gathering and per-media connectivity checks. Every flag starts false, and the code
 * here only reads them or resets them in groups. The media-keyed methods use the audio pair only
 * for exactly "audio" and the video pair for any other string. They throw NullPointerException on
 * null. setIceThreadPriority raises the calling thread's scheduling priority.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import org.jivesoftware.smack.util.LogUtils;

public final class ICEErrorType
{
  private static boolean mAudioCheckFinished = false;
  private static boolean mAudioCheckSuccessed = false;
  private static boolean mCarrierCollectedFinished = false;
  private static boolean mCarrierCollectedSuccessed = false;
  private static boolean mDnsFinished = false;
  private static boolean mDnsSuccessed = false;
  /**
   * Kept apart from the timeout and STUN authentication flags, though resetGatherCandFlag clears
   * all four gathering flags together.
   */
  private static boolean mGatherCandFailed = false;
  private static boolean mGatherCandFinished = false;
  private static boolean mGatherCandTimeout = false;
  private static boolean mStunAuthenFailed = false;
  private static boolean mVideoCheckFinished = false;
  private static boolean mVideoCheckSuccessed = false;
  
  public static boolean isCheckCandFinished(String mediaType)
  {
    return mediaType.equals("audio") ? mAudioCheckFinished : mVideoCheckFinished;
  }
  
  public static boolean isCollectCarrierFinished()
  {
    return mCarrierCollectedFinished;
  }
  
  public static boolean isCollectCarrierSuccessed()
  {
    return mCarrierCollectedSuccessed;
  }
  
  public static boolean isConnCheckSuccessed(String mediaType)
  {
    return mediaType.equals("audio") ? mAudioCheckSuccessed : mVideoCheckSuccessed;
  }
  
  public static boolean isDnsFinished()
  {
    return mDnsFinished;
  }
  
  public static boolean isDnsSuccessed()
  {
    return mDnsSuccessed;
  }
  
  public static boolean isGatherCandFailed()
  {
    return mGatherCandFailed;
  }
  
  public static boolean isGatherCandFinished()
  {
    return mGatherCandFinished;
  }
  
  public static boolean isGatherCandTimeout()
  {
    return mGatherCandTimeout;
  }
  
  public static boolean isStunAuthenFailed()
  {
    return mStunAuthenFailed;
  }
  
  /**
   * Also clears the DNS pair, so it covers what resetDnsFlag does plus the carrier pair.
   */
  public static void resetCarrierFlag()
  {
    mDnsFinished = false;
    mDnsSuccessed = false;
    mCarrierCollectedFinished = false;
    mCarrierCollectedSuccessed = false;
  }
  
  public static void resetCheckCandFlag(String mediaType)
  {
    // Any other value, including "Audio" or "video", resets the video pair.
    if (mediaType.equals("audio"))
    {
      mAudioCheckFinished = false;
      mAudioCheckSuccessed = false;
    }
    else
    {
      mVideoCheckFinished = false;
      mVideoCheckSuccessed = false;
    }
  }
  
  public static void resetDnsFlag()
  {
    mDnsFinished = false;
    mDnsSuccessed = false;
  }
  
  public static void resetGatherCandFlag()
  {
    mGatherCandFinished = false;
    mGatherCandTimeout = false;
    mStunAuthenFailed = false;
    mGatherCandFailed = false;
  }
  
  public static void setIceThreadPriority()
  {
    LogUtils.d("ICEErrorType", "setIceThreadPriority");
    try
    {
      // Affects only the calling thread; on Android a lower value means higher priority, so -11
      // sits above the default of 0.
      android.os.Process.setThreadPriority(-11);
    }
    catch (Exception e)
    {
      // A failure such as a SecurityException is printed and swallowed, leaving the thread at its
      // previous priority.
      e.printStackTrace();
    }
  }
}
