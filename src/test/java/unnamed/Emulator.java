package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationTargetException;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import gameserver.GameServer;

/**
 * Starts GameMidlet once per test JVM in MicroEmulator's headless host, and runs InEmulator's
 * test bodies inside the MIDlet's own class loader, where GameMidlet.instance and the
 * resources are the program's.
 */
final class Emulator
{
    private static ClassLoader midletLoader;
    /**
     * The game server stand-in that the MIDlet's GAME_URL points at.
     */
    static GameServer server;

    static synchronized ClassLoader start() throws Exception
    {
        if (midletLoader == null)
        {
            server = new GameServer();
            server.start(0);
            File jad = File.createTempFile("game", ".jad");
            jad.deleteOnExit();
            FileWriter out = new FileWriter(jad);
            out.write("MIDlet-1: Game, , unnamed.GameMidlet\nGAME_URL: http://localhost:" + server.port() + "/game\nGAME_LOBBY: 1\n");
            out.close();
            Headless.main(new String[] {"--quiet", "--rms", "memory", "--propertiesjad", jad.getPath(), "unnamed.GameMidlet"});
            long end = System.currentTimeMillis() + 20000;
            while (MIDletBridge.getCurrentMIDlet() == null && System.currentTimeMillis() < end)
                Thread.sleep(50);
            midletLoader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        }
        return midletLoader;
    }

    /**
     * Runs the public static method of InEmulator with this name; its failure is the test's.
     */
    static void run(String name) throws Throwable
    {
        try
        {
            start().loadClass("unnamed.InEmulator").getMethod(name).invoke(null);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
    }
}
