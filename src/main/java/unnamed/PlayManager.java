/*
 * Keeps one PlayQueue per play target and routes play commands and state queries to it. startPlay
 * finds or creates the queue, hooks the command's status callback to it, and then either starts
 * the command at once or stops the running one first. In the second case the queue starts the
 * newest command once the old one has finished. Queries such as isPlaying or getFrame read the
 * queue's current command and return false or null when there is none. Queue and command callbacks
 * pass through wrapper listeners to the public listener, frameListener and dataDelegate fields. A
 * queue left empty after a finish is dropped. The playQueues lock is always taken before any
 * queue's commands lock.
 */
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
  private final ArrayList<PlayQueue> playQueues = new ArrayList<>();
  /**
   * Receives the events forwarded by eventListener.
   */
  public PlayEvent.PlayEventListener dataDelegate = null;
  /**
   * Receives the state, finish, queue-empty, stop and end callbacks forwarded by the wrappers.
   */
  public PlayManagerApi.PlayManagerListener listener = null;
  /**
   * Receives the data events forwarded by dataListener.
   */
  public PlayEvent.PlayDataListener frameListener = null;
  /**
   * Attached to every queue that startPlay creates.
   */
  private PlayQueue.PlayQueueListener queueListener = null;
  public PlayEvent.PlayStopListener stopListener = null;
  public PlayEvent.PlayDataListener dataListener = null;
  public PlayEvent.PlayEndListener endListener = null;
  public PlayEvent.PlayEventListener eventListener = null;
  /**
   * Handed to each new queue, which runs its listener calls on it.
   */
  public Handler handler = null;

  /**
   * The singleton uses the application's main handler.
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

  /**
   * A separately built manager has its own handler and its own set of queues, independent of the
   * singleton.
   */
  public PlayManager(Handler handler) {
    this.handler = handler;
    initListeners();
  }

  private void initListeners() {
    this.queueListener = new PlayQueue.PlayQueueListener() {
      @Override
      public final void onStateChanged(boolean success, int errorCode) {
        if (PlayManager.this.listener != null)
          PlayManager.this.listener.onStateChanged(success, errorCode);
      }

      @Override
      public final void onPlayFinished(PlayEvent event) {
        // The queue is removed only if it holds no commands. The queue clears its list before
        // reporting a finish, so a finished target normally loses its queue here and the next
        // startPlay creates a new one.
        synchronized (PlayManager.this.playQueues) {
          PlayQueue queue = PlayManager.this.findQueue(event.target);
          if ((queue != null) && (queue.size() == 0))
            PlayManager.this.playQueues.remove(queue);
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
      public final void onData(PlayEvent event) {
        if (PlayManager.this.frameListener != null)
          PlayManager.this.frameListener.onData(event);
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
      public final void onEvent(PlayEvent event) {
        if (PlayManager.this.dataDelegate != null)
          PlayManager.this.dataDelegate.onEvent(event);
      }
    };
  }

  public final Bitmap getFrame(Object target) {
    PCCmd command = peekCommand(target);
    if (command != null)
      return command.playInfo.getFrame();
    return null;
  }

  public final boolean isPlaying(Object target) {
    PCCmd command = peekCommand(target);
    if (command != null)
      return command.playInfo.isPlaying();
    return false;
  }

  public final boolean isPaused(Object target) {
    PCCmd command = peekCommand(target);
    if (command != null)
      return command.playInfo.isPaused();
    return false;
  }

  public final boolean isStopping(Object target) {
    PCCmd command = peekCommand(target);
    if (command != null)
      return command.playInfo.isStopping();
    return false;
  }

  public final boolean setDisplayRegion(Object target, boolean enable, RectF source, RectF destination) {
    PCCmd command = peekCommand(target);
    if (command != null)
      return command.setDisplayRegion(enable, source, destination);
    return false;
  }

  /**
   * Nulls in command or in its playInfo are not checked, so both must be set.
   */
  public final PlayQueue startPlay(PCCmd command) {
    synchronized (this.playQueues) {
      PlayQueue queue = findQueue(command.playInfo.target);
      if (queue == null) {
        queue = new PlayQueue(command.playInfo.target, this.handler);
        queue.listener = this.queueListener;
        this.playQueues.add(queue);
      }
      synchronized (queue.commands) {
        // The callback is set before the command starts, so every status change of the command
        // reaches this queue.
        command.setCallback(queue.callback);
        queue.handler.sendEmptyMessage(101);
        // Only the first command survives the clear; any other waiting commands are dropped.
        // Example: with [A] playing, A is re-added and stopped, and the new command is appended,
        // giving [A, new]. When A finishes, the queue starts "new". If A is IDLE, it is discarded
        // and the new command starts at once, leaving [new]. If A is STOPING, it is kept but not
        // stopped a second time.
        if (queue.commands.size() > 0) {
          PCCmd current = queue.commands.get(0);
          queue.commands.clear();
          AppLogger.debug(PlayQueue.TAG, PlayQueue.TAG +" startPlay1 A status: "+ current.status);
          // a running command is stopped first; the new one starts when it has finished
          switch ( current.status) {
          case IDLE:
            command.start();
            break;
          case STARTING:
            queue.commands.add(current);
            PlayQueue.stopCommand(current);
            break;
          case PLAYING:
            queue.commands.add(current);
            PlayQueue.stopCommand(current);
            break;
          case STOPING:
            queue.commands.add(current);
            break;
          default:
            break;
          }
        } else {
          // A new or empty queue starts the command at once.
          command.start();
        }
        AppLogger.debug(PlayQueue.TAG, PlayQueue.TAG +" startPlay1 B size: "+ queue.commands.size());

        // The new command always goes last, so index 0 stays the running or stopping command.
        queue.commands.add(command);
      }
      return queue;
    }
  }

  /**
   * Stops the target's current command and leaves it as the only entry until it reports finished.
   * Returns null when the target has no queue.
   */
  public final PCCmd popCommand(Object target) {
    synchronized (this.playQueues) {
      PlayQueue queue = findQueue(target);
      if (queue != null)
        return queue.stopCurrentCommand();
      return null;
    }
  }

  public final PCCmd peekCommand(Object target)
  {
    PlayQueue queue = findQueue(target);
    if (queue != null)
      return queue.getCurrent();
    return null;
  }

  private PlayQueue findQueue(Object target)
  {
    synchronized (this.playQueues) {
      Iterator<PlayQueue> iterator = this.playQueues.iterator();
      while (iterator.hasNext()) {
        PlayQueue queue = iterator.next();
        // Targets are matched by identity, not equals, so two equal but distinct objects get
        // separate queues.
        if (queue.target == target)
          return queue;
      }
      return null;
    }
  }

  public final boolean setStreamParams(Object target, ConvertStreamPara streamParams) {
    PCCmd command = peekCommand(target);
    if (command != null)
      return command.setStreamParams(streamParams);
    return false;
  }

  public final boolean isDecoding(Object target)
  {
    PCCmd command = peekCommand(target);
    if (command != null)
      return command.playInfo.isDecoding();
    return false;
  }
}
