/*
 * Callbacks a play manager gives its listener; the live view acts only on a state change and on
 * stop.
 */
package unnamed;

public interface PlayManagerApi {
  interface PlayManagerListener {
    void onStateChanged(boolean success, int errorCode);

    void onPlayFinished();

    void onQueueEmpty();

    void onStop();

    void onEnd();
  }
}
