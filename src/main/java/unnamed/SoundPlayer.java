/*
 * Wraps an MMAPI Player for one AMR sound loaded from a resource path. The static current field
 * tracks the instance last started, so starting another sound stops it first. The static enabled
 * flag gates both play and stop. close stops the sound, drops it from current and releases the
 * Player, after which the instance can no longer play.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundPlayer
{
   private static boolean enabled = true;
   private Player player;
   private static SoundPlayer current;
   public String mimeType;
   /**
    * Applied with setLoopCount each time this player becomes current; 1 plays once.
    */
   public int loopCount = 1;

   private SoundPlayer()
   {
   }

   public static SoundPlayer create(String path) throws IOException, MediaException
   {
      SoundPlayer player = new SoundPlayer();

      InputStream mediaStream = ResourceLoader.loadStream(path);
      // The player is realized here, so a bad stream fails in create rather than on the first
      // play.
      player.player = Manager.createPlayer(mediaStream, "audio/amr");
      player.player.realize();
      player.mimeType = "audio/amr";
      return player;
   }

   /**
    * Stop any currently playing sound
    */
   public static void stopCurrent()
   {
      if (SoundPlayer.current != null)
      {
         try
         {
            SoundPlayer.current.stopPlayback();
         } catch (Exception e)
         {
         }
      }
   }

   public final void close()
   {
      if (player == null)
         return;

      // Stop the player before destroying.
      try
      {
         stopPlayback();
      } catch (Exception e)
      {
      }

      // Remove reference to this dying player if it is 'current'
      if (SoundPlayer.current == this)
         SoundPlayer.current = null;

      // Destroy player
      if (player != null)
      {
         player.close();
         player = null;
      }
   }

   public static boolean isEnabled()
   {
      return enabled;
   }

   public static void setEnabled(boolean state)
   {
      // Stops before clearing enabled, because stopPlayback does nothing once sound is disabled.
      if (!state && current != null)
      {
         try
         {
            SoundPlayer.current.stopPlayback();
         } catch (Exception e)
         {
         }
         SoundPlayer.current = null;
      }
      SoundPlayer.enabled = state;
   }

   private void startPlayback()
   {
      // Every failure from stopping, prefetching or starting is caught below, so a sound that
      // fails to play raises nothing to the caller.
      try
      {
         // Stop currently playing sound effect
         if (SoundPlayer.current != null)
            SoundPlayer.current.stopPlayback();

         if (SoundPlayer.current == this)
         {
            // Realize again if the player is unrealized
            if (player.getState() == 100)
               player.realize();
            player.prefetch();
         } else
         {
            // Load the resource
            if (mimeType == "audio/midi")
            {
               player.prefetch();
            } else if (mimeType == "audio/amr")
            {
               player.prefetch();
            }
            // Being current is what lets a later play or stopCurrent stop this sound.
            SoundPlayer.current = this;
            player.setLoopCount(loopCount);
         }

         // Start playback
         player.start();
      } catch (Exception e)
      {
      }
   }

   public final void play()
   {
      // Check if sound is enabled
      if (!SoundPlayer.enabled)
         return;

      startPlayback();
   }

   private void stopPlayback() throws MediaException
   {
      // Check if sound is enabled
      if (!SoundPlayer.enabled)
         return;

      if (player == null)
         return;

      try
      {
         // create stores the AMR literal, so players it makes take the AMR branch, which only
         // stops playback.
         if (mimeType == "audio/midi")
         {
            player.stop();
            player.realize();
         } else if (mimeType == "audio/amr")
         {
            player.stop();
         }

         // Clear current player
         SoundPlayer.current = null;
      } catch (Exception e)
      {
      }
   }
}
