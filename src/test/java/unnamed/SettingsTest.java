/*
 * Runs two settings scenarios through Emulator.run, each picked by a name string that differs from
 * its test method's name.
 */
package unnamed;

import org.junit.Test;

public class SettingsTest
{
    @Test
    public void settingsAreKeptInTheRecordStore() throws Throwable
    {
        Emulator.run("prefsRoundTrip");
    }

    @Test
    public void theLanguageChosenInTheMainMenuIsTheGamesLanguage() throws Throwable
    {
        Emulator.run("chosenLanguageReachesTheGame");
    }
}
