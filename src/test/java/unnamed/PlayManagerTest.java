package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;

import com.hikvision.netsdk.HCNetSDK;
import com.mcu.iVMS.business.play.command.PCCmd;
import com.mcu.iVMS.entity.LocalDevice;
import com.videogo.deviceability.ConvertStreamPara;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayManagerTest {
  private final List<String> heard = new ArrayList<>();
  private final Object target = new Object();
  private PlayManager manager;
  /**
   * Hook run from onQueueEmpty; it does nothing unless the deadlock test replaces it.
   */
  private Runnable onNext = () -> {
  };

  @Before
  public void listen() {
    manager = PlayManager.getInstance();
    // PlayManager is a singleton, so each test sets a fresh listener that writes into its own
    // heard list.
    manager.listener = new PlayManagerApi.PlayManagerListener() {
      @Override
      public void onStateChanged(boolean success, int errorCode) {
        heard.add("state " + success + " " + errorCode);
      }

      @Override
      public void onPlayFinished() {
        heard.add("finished");
      }

      @Override
      public void onQueueEmpty() {
        heard.add("next");
        onNext.run();
      }

      @Override
      public void onStop() {
        heard.add("stop");
      }

      @Override
      public void onEnd() {
      }
    };
  }

  private PCCmd play(String password) {
    PCCmd command = new PCCmd(target, KeyClickBusinessTest.device(password), 1);
    // Wiring the manager's stopListener into the command lets the manager learn when the command
    // has stopped. The expected sequence ("stop" before "next") shows that the queue moves on only
    // after that.
    command.stopListener = manager.stopListener;
    manager.startPlay(command);
    return command;
  }

  @Test
  public void aSecondCommandStartsWhenTheFirstHasStoppedAndPopEndsTheQueue() {
    PCCmd first = play("stand1n");
    TestHelper.waitUntil(() -> heard.size() == 1);
    assertTrue(manager.isPlaying(target));
    assertNotNull(manager.getFrame(target));
    assertTrue(manager.setDisplayRegion(target, true, new RectF(0, 0, 1, 1), new RectF(0, 0, 64, 36)));
    assertTrue(manager.setStreamParams(target, new ConvertStreamPara()));

    PCCmd second = play("stand1n");
    // Starting a second command for the same target sets the first to STOPING at once. It reaches
    // IDLE only after "stop", "next" and the second "state true 0" bring heard to 4 entries.
    assertEquals(PCCmd.Status.STOPING, first.status);
    TestHelper.waitUntil(() -> heard.size() == 4);
    assertEquals(PCCmd.Status.IDLE, first.status);
    assertSame(second, manager.peekCommand(target));
    assertTrue(manager.isPlaying(target));

    // Popping the head stops it ("stop") and, with nothing left, ends the queue ("finished").
    // After that no stream handle exists, so the display and stream calls below return false.
    assertSame(second, manager.popCommand(target));
    TestHelper.waitUntil(() -> heard.size() == 6);
    assertEquals(List.of("state true 0", "stop", "next", "state true 0", "stop", "finished"), heard);
    assertNull(manager.peekCommand(target));
    assertFalse(manager.isPlaying(target));
    assertFalse(manager.setDisplayRegion(target, true, new RectF(), new RectF()));
    assertFalse(manager.setStreamParams(target, new ConvertStreamPara()));
  }

  @Test
  public void aRefusedLoginEndsTheCommandWithTheSdkError() {
    play("wrong");
    TestHelper.waitUntil(() -> heard.size() == 2);
    assertEquals(List.of("finished", "state false " + HCNetSDK.ERROR_USER_PASSWORD), heard);
    assertNull(manager.peekCommand(target));
  }

  @Test
  public void aListenerQueryWhileAnotherThreadStartsDoesNotDeadlock() {
    HandlerThread queueThread = new HandlerThread("queue");
    queueThread.start();
    PlayManagerApi.PlayManagerListener listener = manager.listener;
    // This test builds its own manager whose Handler runs on a background HandlerThread. play uses
    // the manager field, so it also goes to this instance.
    manager = new PlayManager(new Handler(queueThread.getLooper()));
    manager.listener = listener;
    PCCmd[] third = new PCCmd[1];
    onNext = () -> {
      // The hook empties itself first, so the command started below cannot run it again.
      onNext = () -> {
      };
      // another thread starts a command for the same target while the queue moves on
      Thread starter = new Thread(() -> third[0] = play("stand1n"));
      starter.start();
      try {
        // The join is bounded to 2 seconds, so a starter that is blocked on the manager does not
        // hang the test. The isPlaying call that follows must still answer from the listener
        // thread.
        starter.join(2000);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
      manager.isPlaying(target);
    };
    play("stand1n");
    // The second command makes the queue move on, which calls onQueueEmpty and so runs the hook.
    // The wait then passes only once the third command is both playing and at the head.
    play("stand1n");
    TestHelper.waitUntil(() -> third[0] != null && manager.isPlaying(target) && manager.peekCommand(target) == third[0]);
    // Quitting stops the thread's looper so that the thread does not outlive the test.
    queueThread.quit();
  }
}
