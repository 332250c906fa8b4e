/*
 * Hands Emulator.run one scenario name per test; the first name differs from its method's name,
 * the second matches it.
 */
package unnamed;

import org.junit.Test;

public class StartTest
{
    @Test
    public void startsThroughTheSplashesToTheMainMenu() throws Throwable
    {
        Emulator.run("reachesMainMenu");
    }

    @Test
    public void aResumeKeepsTheRunningScenes() throws Throwable
    {
        Emulator.run("aResumeKeepsTheRunningScenes");
    }
}
