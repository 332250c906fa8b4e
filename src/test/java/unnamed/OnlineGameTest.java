/*
 * Runs the two online game scenarios of InEmulator through Emulator.run, each named by its method.
 */
package unnamed;

import org.junit.Test;

public class OnlineGameTest
{
    @Test
    public void hostPlaysAnOnlineGameWithComputerPlayersToItsEnd() throws Throwable
    {
        Emulator.run("hostPlaysAnOnlineGameWithComputerPlayersToItsEnd");
    }

    @Test
    public void aGameQuitWhileItWaitsForTheServerEnds() throws Throwable
    {
        Emulator.run("aGameQuitWhileItWaitsForTheServerEnds");
    }
}
