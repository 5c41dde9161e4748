/*
 * Drives one live stream through IDLE, STARTING, PLAYING, STOPING and back to IDLE. start and stop
 * set the status on the caller's thread, queue the login and SDK work on one shared worker, and
 * post the outcome to the main handler, which calls the StatusCallback and the listeners.
 * setCallback must come before start or stop, because both report through it.
 */
package com.mcu.iVMS.business.play.command;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.hikvision.netsdk.HCNetSDK;
import com.mcu.iVMS.app.CustomApplication;
import com.mcu.iVMS.entity.LocalDevice;
import com.videogo.deviceability.ConvertStreamPara;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import unnamed.DeviceLoginManager;
import unnamed.PlayEvent;

/**
 * One play command: the live stream of a LocalDevice's channel, shown on one target. The device
 * work of start and stop runs off the main thread, one command after another; the results are
 * reported on the main thread.
 */
public class PCCmd {
  public enum Status { IDLE, STARTING, PLAYING, STOPING }

  /**
   * One thread serves every PCCmd, so a stop queued after a start runs only once that start's
   * login and play call are done.
   */
  private static final Executor WORKER = Executors.newSingleThreadExecutor();
  public final PlayInfo playInfo;
  public volatile Status status = Status.IDLE;
  /** The PlayManager's relays for a completed stop and a shown frame, handed on by the creator. */
  public PlayEvent.PlayStopListener stopListener = null;
  public PlayEvent.PlayDataListener dataListener = null;
  private StatusCallback callback = null;
  private volatile int playHandle = -1;

  public PCCmd(Object target, LocalDevice device, int channel) {
    this.playInfo = new PlayInfo(target, device, channel);
  }

  public void setCallback(StatusCallback callback) {
    this.callback = callback;
  }

  public void start() {
    status = Status.STARTING;
    WORKER.execute(() -> {
      HCNetSDK sdk = HCNetSDK.getInstance();
      // A device that already holds a session skips the login; a refused login leaves playHandle
      // unset, which is -1 on a fresh command, so the failure branch runs.
      if (DeviceLoginManager.getInstance().login(playInfo.device))
        playHandle = sdk.NET_DVR_RealPlay_V30(playInfo.device.getLoginInfo().userId, playInfo.channel);
      // Read on the worker right after the failed call; 0 when the stream opened.
      final int error = playHandle == -1 ? sdk.NET_DVR_GetLastError() : 0;
      CustomApplication.getInstance().mainHandler.post(() -> {
        // A stop that came meanwhile reports the finish itself.
        if (status != Status.STARTING)
          return;
        PlayEvent event = new PlayEvent(playInfo.target);
        if (playHandle != -1) {
          status = Status.PLAYING;
          callback.onStatusChanged(true, 0, event);
          // Called after PLAYING is set, so a frame fetched in response gets the live handle.
          if (dataListener != null)
            dataListener.onData(event);
        } else {
          // A failed start ends here: IDLE, then the failure with its code, then onFinished.
          status = Status.IDLE;
          callback.onStatusChanged(false, error, event);
          callback.onFinished(event);
        }
      });
    });
  }

  public void stop() {
    status = Status.STOPING;
    WORKER.execute(() -> {
      // Queued behind any pending start on the same worker, so it stops the handle that start got.
      HCNetSDK.getInstance().NET_DVR_StopRealPlay(playHandle);
      playHandle = -1;
      DeviceLoginManager.getInstance().logout(playInfo.device);
      CustomApplication.getInstance().mainHandler.post(() -> {
        // Reports IDLE, then stop, then finish, also when it cut off a start whose result returned
        // early.
        status = Status.IDLE;
        if (stopListener != null)
          stopListener.onStop();
        callback.onFinished(new PlayEvent(playInfo.target));
      });
    });
  }

  public boolean setDisplayRegion(boolean enable, RectF source, RectF display) {
    return HCNetSDK.getInstance().NET_DVR_SetDisplayRegion(playHandle, enable, source, display);
  }

  public boolean setStreamParams(ConvertStreamPara para) {
    return HCNetSDK.getInstance().NET_DVR_SetStreamParams(playHandle, para);
  }

  public final class PlayInfo {
    public final Object target;
    public final LocalDevice device;
    public final int channel;

    PlayInfo(Object target, LocalDevice device, int channel) {
      this.target = target;
      this.device = device;
      this.channel = channel;
    }

    public Bitmap getFrame() {
      // stop sets STOPING before its worker clears the handle, so from then on this returns null.
      return status == Status.PLAYING ? HCNetSDK.getInstance().NET_DVR_GetPicture(playHandle) : null;
    }

    public boolean isPlaying() {
      return status == Status.PLAYING;
    }

    /** A live stream is not paused in this slice. */
    public boolean isPaused() {
      return false;
    }

    public boolean isStopping() {
      return status == Status.STOPING;
    }

    public boolean isDecoding() {
      return getFrame() != null;
    }
  }

  public interface StatusCallback {
    void onStatusChanged(boolean success, int errorCode, PlayEvent event);

    void onFinished(PlayEvent event);
  }
}
