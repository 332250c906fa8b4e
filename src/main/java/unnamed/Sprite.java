/*
 * Loads an animated sprite from a tagged text resource and plays it. The constructor parses views,
 * frames and actions; loadView builds a view's sheet from its image and sheet bytes; on each tick
 * advanceFrame steps the current action, and draw paints the current frame's offsets. selectView
 * and setAction choose what plays, and draw paints nothing until loadView has built a sheet for
 * the current view.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
   public int currentView = 0;
   public int viewCount = 0;
   public int currentAction = 0;
   public SpriteView[] views = null;
   public int frameIndex = 0;
   public int frameTick = 0;

   public Sprite(String modFile) {
      String modText = null;
      byte[] modBytes;
      if((modBytes = ResourceLoader.loadBytes(modFile)) != null) {
         try {
            modText = new String(modBytes, 0, modBytes.length, "UTF-8");
         } catch (Exception e) {
         }
      }

      // A missing resource, or one that fails UTF-8 decoding, is reported as a
      // NullPointerException, as are the bad numbers below.
      if(modText == null) {
         throw new NullPointerException("no mod");
      } else {
         // Views are counted from VIEW:0 upward until a tag is missing, so a gap in the numbering
         // ends the list.
         while(LocalizedStrings.extractTag(new StringBuffer().append("VIEW:").append(this.viewCount).toString(), modText) != null) {
            ++this.viewCount;
         }

         this.views = new SpriteView[this.viewCount];

         for(int view = 0; view < this.viewCount; ++view) {
            String viewText = LocalizedStrings.extractTag(new StringBuffer().append("VIEW:").append(view).toString(), modText);
            this.views[view] = new SpriteView();
            this.views[view].imageName = LocalizedStrings.extractTag("PNG", viewText);
            LocalizedStrings.extractTag("PAL", viewText);
            this.views[view].sheetName = LocalizedStrings.extractTag("BIN", viewText);
            Vector frames = new Vector(0, 1);

            // Frames: space-separated sheet offsets
            int frameNumber = 0;
            String frameText;
            // Frames are counted the same way from F:0; for example, "3 7" makes a frame that
            // draws sheet offsets 3 and 7.
            while((frameText = LocalizedStrings.extractTag(new StringBuffer().append("F:").append(frameNumber++).toString(), viewText)) != null) {
               String[] parts;
               int[] offsets = new int[(parts = Util.split(' ', frameText)).length];

               for(int part = 0; part < parts.length; ++part) {
                  try {
                     offsets[part] = Integer.parseInt(parts[part]);
                  } catch (NumberFormatException e) {
                     throw new NullPointerException("nfe");
                  }
               }

               SpriteFrame frame;
               (frame = new SpriteFrame()).offsets = offsets;
               frames.addElement(frame);
            }

            // A view with no frames or no actions keeps a null array here, so advanceFrame and
            // draw, which index these arrays, must not run on such a view.
            if(frames.size() > 0) {
               SpriteFrame[] frameArray = new SpriteFrame[frames.size()];
               frames.copyInto(frameArray);
               this.views[view].frames = frameArray;
            }

            Vector actions = new Vector(0, 1);

            // Actions: space-separated "frame,duration" pairs
            int actionNumber = 0;
            String actionText;
            // For example, "0,2 1,1" shows frame 0 with duration 2, then frame 1 with duration 1.
            while((actionText = LocalizedStrings.extractTag(new StringBuffer().append("AC:").append(actionNumber++).toString(), viewText)) != null) {
               String[] steps;
               int[] frameIds = new int[(steps = Util.split(' ', actionText)).length];
               int[] durations = new int[steps.length];

               for(int step = 0; step < steps.length; ++step) {
                  String[] pair = Util.split(',', steps[step]);

                  try {
                     frameIds[step] = Integer.parseInt(pair[0]);
                     durations[step] = Integer.parseInt(pair[1]);
                  } catch (NumberFormatException e) {
                     throw new NullPointerException("nfe2");
                  }
               }

               SpriteAction action;
               (action = new SpriteAction()).frameIds = frameIds;
               action.durations = durations;
               actions.addElement(action);
            }

            if(actions.size() > 0) {
               SpriteAction[] actionArray = new SpriteAction[actions.size()];
               actions.copyInto(actionArray);
               this.views[view].actions = actionArray;
            }
         }

      }
   }

   /**
    * Returns true only when loadView has already built a sheet for the chosen view.
    */
   public final boolean selectView(int view) {
      this.currentView = view;
      return this.views[this.currentView].sheet != null;
   }

   public final void loadView(int view) {
      Image image = null;
      if(this.views[view].imageName != null && this.views[view].imageName.compareTo("") != 0) {
         // Reuses the image of another loaded view with the same file name instead of loading it
         // again; when several views match, the last one wins.
         for(int other = 0; other < this.views.length; ++other) {
            if(other != view && this.views[view].imageName.equals(this.views[other].imageName) && this.views[other].sheet != null) {
               image = this.views[other].sheet.image;
            }
         }

         if(image == null) {
            image = ResourceLoader.loadImage(this.views[view].imageName);
         }

         // Without a BIN name the image is loaded but no sheet is made, so the view still counts
         // as unloaded.
         if(this.views[view].sheetName != null && this.views[view].sheetName.compareTo("") != 0) {
            byte[] sheetData = ResourceLoader.loadBytes(this.views[view].sheetName);
            this.views[view].sheet = new SpriteSheet(image, sheetData);
         }

      }
   }

   public final void unloadView(int view) {
      this.views[view].sheet = null;
   }

   public final void setAction(int action) {
      this.frameIndex = this.frameTick = 0;
      this.currentAction = action;
   }

   /**
    * Each step lasts its duration plus one call. With durations {2,1}, calls one and two count
    * ticks, call three moves to step 1, call four ticks, and call five returns true; later calls
    * keep returning true until setAction resets the action.
    */
   public final boolean advanceFrame() {
      boolean finished = false;
      SpriteAction action = this.views[this.currentView].actions[this.currentAction];
      if(this.frameIndex < action.frameIds.length - 1) {
         if(this.frameTick < action.durations[this.frameIndex]) {
            ++this.frameTick;
         } else {
            this.frameTick = 0;
            ++this.frameIndex;
         }
      } else if(this.frameTick < action.durations[this.frameIndex]) {
         ++this.frameTick;
      } else {
         finished = true;
      }

      return finished;
   }

   /**
    * Draws every sheet offset of the current step's frame at the same x,y, in listed order.
    */
   public final void draw(Graphics graphics, int x, int y) {
      SpriteAction action = this.views[this.currentView].actions[this.currentAction];
      if(this.views[this.currentView].sheet != null) {
         for(int i = 0; i < this.views[this.currentView].frames[action.frameIds[this.frameIndex]].offsets.length; ++i) {
            this.views[this.currentView].sheet.drawFrame(graphics, x, y, this.views[this.currentView].frames[action.frameIds[this.frameIndex]].offsets[i]);
         }

      }
   }
}
