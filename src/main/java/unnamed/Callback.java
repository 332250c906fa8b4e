package unnamed;

/**
 * Receives the end of a request that NetworkClient ran on its worker thread; the reply is in
 * NetworkClient.lastResult.
 */
public interface Callback
{
    void onResult(int command);
}
