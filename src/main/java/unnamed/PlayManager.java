package unnamed;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;

import com.mcu.iVMS.app.CustomApplication;
import com.mcu.iVMS.business.play.command.PCCmd;
import com.videogo.deviceability.ConvertStreamPara;

import java.util.ArrayList;
import java.util.Iterator;

public final class PlayManager
  implements PlayManagerApi
{
  private static PlayManager instance = null;
  private static PlayManager secondInstance = null;
  private final ArrayList<PlayQueue> playQueues = new ArrayList();
  public PlayEvent.PlayEventListener dataDelegate = null;
  public PlayManagerApi.PlayManagerListener listener = null;
  public PlayEvent.PlayDataListener frameListener = null;
  private PlayQueue.PlayQueueListener queueListener = null;
  public PlayEvent.PlayStopListener stopListener = null;
  public PlayEvent.PlayDataListener dataListener = null;
  public PlayEvent.PlayEndListener endListener = null;
  public PlayEvent.PlayEventListener eventListener = null;
  public Handler handler = null;

  /**
   * Every queue this manager creates posts its callbacks on this handler.
   */
  private PlayManager() {
    this.handler = CustomApplication.getInstance().mainHandler;
    initListeners();
  }

  public static synchronized PlayManager getInstance() {
    if (instance == null)
      instance = new PlayManager();
    return instance;
  }

  public PlayManager(Handler paramHandler) {
    this.handler = paramHandler;
    initListeners();
  }

  /**
   * Each relay reads its target field when called, so listener, frameListener and dataDelegate can
   * be set or replaced later; a null target drops the call.
   */
  private void initListeners() {
    this.queueListener = new PlayQueue.PlayQueueListener() {
      @Override
      public final void onStateChanged(boolean paramAnonymousBoolean, int paramAnonymousInt) {
        if (PlayManager.this.listener != null)
          PlayManager.this.listener.onStateChanged(paramAnonymousBoolean, paramAnonymousInt);
      }

      @Override
      public final void onPlayFinished(PlayEvent paramAnonymousPlayEvent) {
        // A queue is dropped only when it holds no command, so a command added meanwhile by
        // startPlay keeps it.
        synchronized (PlayManager.this.playQueues) {
          PlayQueue localPlayQueue = PlayManager.this.findQueue(paramAnonymousPlayEvent.target);
          if ((localPlayQueue != null) && (localPlayQueue.size() == 0))
            PlayManager.this.playQueues.remove(localPlayQueue);
        }
        if (PlayManager.this.listener != null)
          PlayManager.this.listener.onPlayFinished();
      }

      @Override
      public final void onQueueEmpty() {
        if (PlayManager.this.listener != null)
          PlayManager.this.listener.onQueueEmpty();
      }
    };
    this.stopListener = new PlayEvent.PlayStopListener() {
      @Override
      public final void onStop() {
        if (PlayManager.this.listener != null)
          PlayManager.this.listener.onStop();
      }
    };
    this.dataListener = new PlayEvent.PlayDataListener() {
      @Override
      public final void onData(PlayEvent paramAnonymousPlayEvent) {
        if (PlayManager.this.frameListener != null)
          PlayManager.this.frameListener.onData(paramAnonymousPlayEvent);
      }
    };
    this.endListener = new PlayEvent.PlayEndListener() {
      @Override
      public final void onEnd() {
        if (PlayManager.this.listener != null)
          PlayManager.this.listener.onEnd();
      }
    };
    this.eventListener = new PlayEvent.PlayEventListener() {
      @Override
      public final void onEvent(PlayEvent paramAnonymousPlayEvent) {
        if (PlayManager.this.dataDelegate != null)
          PlayManager.this.dataDelegate.onEvent(paramAnonymousPlayEvent);
      }
    };
  }

  /**
   * The query methods below act on the first command of the target's queue. They give false or
   * null when that target has no queue.
   */
  public final Bitmap getFrame(Object paramObject) {
    PCCmd localPCCmd = peekCommand(paramObject);
    if (localPCCmd != null)
      return localPCCmd.playInfo.getFrame();
    return null;
  }

  public final boolean isPlaying(Object paramObject) {
    PCCmd localPCCmd = peekCommand(paramObject);
    if (localPCCmd != null)
      return localPCCmd.playInfo.isPlaying();
    return false;
  }

  public final boolean isPaused(Object paramObject) {
    PCCmd localPCCmd = peekCommand(paramObject);
    if (localPCCmd != null)
      return localPCCmd.playInfo.isPaused();
    return false;
  }

  public final boolean isStopping(Object paramObject) {
    PCCmd localPCCmd = peekCommand(paramObject);
    if (localPCCmd != null)
      return localPCCmd.playInfo.isStopping();
    return false;
  }

  public final boolean setDisplayRegion(Object paramObject, boolean paramBoolean, RectF paramRectF1, RectF paramRectF2) {
    PCCmd localPCCmd = peekCommand(paramObject);
    if (localPCCmd != null)
      return localPCCmd.setDisplayRegion(paramBoolean, paramRectF1, paramRectF2);
    return false;
  }

  /**
   * Each target gets one queue, matched by identity. The locks are taken playQueues first, then
   * commands.
   */
  public final PlayQueue startPlay(PCCmd paramPCCmd) {
    synchronized (this.playQueues) {
      PlayQueue localPlayQueue = findQueue(paramPCCmd.playInfo.target);
      if (localPlayQueue == null) {
        localPlayQueue = new PlayQueue(paramPCCmd.playInfo.target, this.handler);
        localPlayQueue.listener = this.queueListener;
        this.playQueues.add(localPlayQueue);
      }
      synchronized (localPlayQueue.commands) {
        // The callback is attached before start, so this command's status and finish reach its
        // queue.
        paramPCCmd.setCallback(localPlayQueue.callback);
        localPlayQueue.handler.sendEmptyMessage(101);
        // The old first command stays current while it is starting, playing or stopping. Any
        // commands waiting behind it are dropped by the clear.
        if (localPlayQueue.commands.size() > 0) {
          PCCmd localPCCmd = (PCCmd)localPlayQueue.commands.get(0);
          localPlayQueue.commands.clear();
          AppLogger.debug(PlayQueue.TAG, PlayQueue.TAG +" startPlay1 A status: "+ localPCCmd.status);
          // a running command is stopped first; the new one starts when it has finished
          switch ( localPCCmd.status) {
          // An idle command is dropped and the new one starts at once.
          case IDLE:
            paramPCCmd.start();
            break;
          case STARTING:
            localPlayQueue.commands.add(localPCCmd);
            PlayQueue.runCommand(localPCCmd);
            break;
          case PLAYING:
            localPlayQueue.commands.add(localPCCmd);
            PlayQueue.runCommand(localPCCmd);
            break;
          // The command is already stopping, so no second stop is sent; the new command waits for
          // its finish.
          case STOPING:
            localPlayQueue.commands.add(localPCCmd);
            break;
          default:
            break;
          }
        } else {
          paramPCCmd.start();
        }
        AppLogger.debug(PlayQueue.TAG, PlayQueue.TAG +" startPlay1 B size: "+ localPlayQueue.commands.size());

        // The new command is always last, which is where PlayQueue looks for the next one to
        // start.
        localPlayQueue.commands.add(paramPCCmd);
      }
      return localPlayQueue;
    }
  }

  /**
   * Stops the current command and drops the waiting ones. The queue itself stays until the command
   * finishes.
   */
  public final PCCmd popCommand(Object paramObject) {
    synchronized (this.playQueues) {
      PlayQueue localPlayQueue = findQueue(paramObject);
      if (localPlayQueue != null)
        return localPlayQueue.prepareCommand();
      return null;
    }
  }

  public final PCCmd peekCommand(Object paramObject)
  {
    PlayQueue localPlayQueue = findQueue(paramObject);
    if (localPlayQueue != null)
      return localPlayQueue.getCurrent();
    return null;
  }

  private PlayQueue findQueue(Object paramObject0)
  {
    synchronized (this.playQueues) {
      Iterator localIterator = this.playQueues.iterator();
      while (localIterator.hasNext()) {
        PlayQueue localPlayQueue = (PlayQueue)localIterator.next();
        // Targets are compared with ==, not equals.
        if (localPlayQueue.target == paramObject0)
          return localPlayQueue;
      }
      return null;
    }
  }

  public final boolean setStreamParams(Object paramObject, ConvertStreamPara paramConvertStreamPara) {
    PCCmd localPCCmd = peekCommand(paramObject);
    if (localPCCmd != null)
      return localPCCmd.setStreamParams(paramConvertStreamPara);
    return false;
  }

  public final boolean isDecoding(Object paramObject)
  {
    PCCmd localPCCmd = peekCommand(paramObject);
    if (localPCCmd != null)
      return localPCCmd.playInfo.isDecoding();
    return false;
  }
}
