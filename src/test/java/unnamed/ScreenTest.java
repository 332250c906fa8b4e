package unnamed;

import org.junit.Test;

/**
 * What the game screen draws with: its in-game menu, wrapped text and the players' models.
 */
public class ScreenTest
{
    @Test
    public void theLastTrickShowsBeforeTheFirstRound() throws Throwable
    {
        Emulator.run("theLastTrickShowsBeforeTheFirstRound");
    }

    @Test
    public void textWrapsAtSpacesAndKeepsEveryCharacter() throws Throwable
    {
        Emulator.run("textWrapsAtSpacesAndKeepsEveryCharacter");
    }

    @Test
    public void aModelViewLoadsBesideOneWithoutAnImage() throws Throwable
    {
        Emulator.run("aModelViewLoadsBesideOneWithoutAnImage");
    }
}
