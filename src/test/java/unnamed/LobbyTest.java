/*
 * Runs each online-scene scenario of InEmulator through Emulator.run, one JUnit test per scenario.
 * Each string must match the name of an InEmulator method exactly, so renaming either side means
 * renaming both.
 */
package unnamed;

import org.junit.Test;

/**
 * The online scene's jobs, through NetworkClient against the game server stand-in.
 */
public class LobbyTest
{
    @Test
    public void createsAnAccount() throws Throwable
    {
        // Throwable is declared because whatever the scenario throws passes out through run.
        Emulator.run("createsAnAccount");
    }

    @Test
    public void logsInWithTheRightPasswordOnly() throws Throwable
    {
        Emulator.run("logsInWithTheRightPasswordOnly");
    }

    @Test
    public void updatesTheProfile() throws Throwable
    {
        Emulator.run("updatesTheProfile");
    }

    @Test
    public void createsARoomAndIsSeatedInIt() throws Throwable
    {
        Emulator.run("createsARoomAndIsSeatedInIt");
    }

    @Test
    public void leavesARoomAndJoinsItAgain() throws Throwable
    {
        Emulator.run("leavesARoomAndJoinsItAgain");
    }

    @Test
    public void theTablePollKeepsTheHighlight() throws Throwable
    {
        Emulator.run("theTablePollKeepsTheHighlight");
    }

    @Test
    public void showsTheHistory() throws Throwable
    {
        Emulator.run("showsTheHistory");
    }

    @Test
    public void twoRequestsAtOnceReachTheirOwnHandlers() throws Throwable
    {
        Emulator.run("twoRequestsAtOnceReachTheirOwnHandlers");
    }

    @Test
    public void aMissingReplyIsCodeMinusTwoOrMinusThreeWhenCancelled() throws Throwable
    {
        Emulator.run("aMissingReplyIsCodeMinusTwoOrMinusThreeWhenCancelled");
    }
}
