/*
 * Holds the play commands for one target, with index 0 as the current command and later entries
 * waiting. Command status callbacks become listener calls run on the given handler. State reports
 * are posted after a 100 ms delay. A finish report drops the finished commands and then either
 * starts the newest waiting one or, when nothing waits, reports that playback has finished. Every
 * access to the commands list here holds the list's own lock.
 */
package unnamed;

import android.os.Handler;

import com.mcu.iVMS.business.play.command.PCCmd;

import java.util.ArrayList;

public class PlayQueue
{
  static final String TAG = "api";
  final ArrayList<PCCmd> commands = new ArrayList<>();
  Object target = null;
  Handler handler = null;
  PlayQueueListener listener = null;
  PCCmd.StatusCallback callback = new PCCmd.StatusCallback()
  {
    @Override
    public final void onStatusChanged(final boolean success, final int errorCode, PlayEvent event)
    {
      PlayQueue.this.handler.postDelayed(new Runnable() {
        @Override
        public final void run() {
          if (PlayQueue.this.listener != null)
            PlayQueue.this.listener.onStateChanged(success, errorCode);
        }
      }
      , 100L);
    }

    @Override
    public final void onFinished(final PlayEvent event)
    {
      PlayQueue.this.handler.post(new Runnable() {
        @Override
        public final void run() {
          boolean last;
          synchronized (PlayQueue.this.commands) {
            // A finish arriving after the list has already been emptied is ignored, and no
            // listener is called.
            if (PlayQueue.this.commands.size() <= 0)
              return;
            // Example: [A, B, C] when A finishes becomes [C]; C is started and onQueueEmpty is
            // reported. [A] alone is cleared and reported through onPlayFinished.
            last = PlayQueue.this.commands.size() == 1;
            if (last) {
              PlayQueue.this.commands.clear();
            } else {
              // only the newest waiting command is started
              PCCmd cmd = PlayQueue.this.commands.get(PlayQueue.this.commands.size() - 1);
              PlayQueue.this.commands.clear();
              PlayQueue.this.commands.add(cmd);
              cmd.start();
            }
          }
          // The listener is called outside the lock: the manager takes its playQueues lock before
          // any commands lock.
          if (PlayQueue.this.listener != null) {
            if (last)
              PlayQueue.this.listener.onPlayFinished(event);
            else
              PlayQueue.this.listener.onQueueEmpty();
          }
        }
      });
    }
  };

  public PlayQueue(Object target, Handler handler)
  {
    this.target = target;
    this.handler = handler;
  }

  /**
   * Trims the list to its first command and stops that command; any waiting commands are
   * discarded. Returns null when the list is empty.
   */
  public final PCCmd stopCurrentCommand() {
    synchronized (this.commands) {
      if (this.commands.size() <= 0)
        return null;
      PCCmd current = this.commands.get(0);
      this.commands.clear();
      this.commands.add(current);
      current.stop();
      return current;
    }
  }

  static void stopCommand(PCCmd command) {
    command.stop();
  }

  public final int size() {
    synchronized (this.commands) {
      return this.commands.size();
    }
  }

  /**
   * Returns null when the list is empty, which PlayManager's queries turn into false or null.
   */
  public final PCCmd getCurrent() {
    synchronized (this.commands) {
      if (this.commands.size() > 0)
        return this.commands.get(0);
      return null;
    }
  }

  public interface PlayQueueListener
  {
    void onQueueEmpty();

    void onPlayFinished(PlayEvent event);

    void onStateChanged(boolean success, int errorCode);
  }
}
