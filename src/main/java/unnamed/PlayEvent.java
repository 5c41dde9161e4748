/*
 * Carries a command's play target to its listeners; the nested interfaces are the callbacks for an
 * event, data, stop and end.
 */
package unnamed;

/**
 * What a play command reports: the target it plays on.
 */
public class PlayEvent {
  public final Object target;

  public PlayEvent(Object target) {
    this.target = target;
  }

  public interface PlayEventListener {
    void onEvent(PlayEvent event);
  }

  public interface PlayDataListener {
    void onData(PlayEvent event);
  }

  public interface PlayStopListener {
    void onStop();
  }

  public interface PlayEndListener {
    void onEnd();
  }
}
