package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
   public int currentView = 0;
   public int viewCount = 0;
   public int currentAction = 0;
   public GameInfo[] views = null;
   public int frameIndex = 0;
   public int frameTick = 0;

   /**
    * Parses a UTF-8 mod file; a missing or undecodable file throws NullPointerException("no mod").
    */
   public Sprite(String modFile) {
      String modText = null;
      byte[] modBytes;
      if((modBytes = ResourceLoader.loadBytes(modFile)) != null) {
         try {
            modText = new String(modBytes, 0, modBytes.length, "UTF-8");
         } catch (Exception e) {
         }
      }

      if(modText == null) {
         throw new NullPointerException("no mod");
      } else {
         // Views are numbered VIEW:0, VIEW:1, ... and counting stops at the first missing number,
         // so views after a gap are ignored.
         while(LocalizedStrings.extractTag(new StringBuffer().append("VIEW:").append(this.viewCount).toString(), modText) != null) {
            ++this.viewCount;
         }

         this.views = new GameInfo[this.viewCount];

         for(int view = 0; view < this.viewCount; ++view) {
            String viewText = LocalizedStrings.extractTag(new StringBuffer().append("VIEW:").append(view).toString(), modText);
            this.views[view] = new GameInfo();
            this.views[view].name = LocalizedStrings.extractTag("PNG", viewText);
            // The PAL tag is read but its value is not kept.
            LocalizedStrings.extractTag("PAL", viewText);
            this.views[view].description = LocalizedStrings.extractTag("BIN", viewText);
            Vector frames = new Vector(0, 1);

            // Frames: space-separated sheet offsets
            int frameNumber = 0;
            String frameText;
            // Each F:n lists sheet offsets, so "4 5" gives {4, 5}; one non-numeric entry aborts
            // the whole load.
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

               Lookup frame;
               (frame = new Lookup()).offsets = offsets;
               frames.addElement(frame);
            }

            // items and slots are assigned only when at least one frame or action exists.
            if(frames.size() > 0) {
               Lookup[] frameArray = new Lookup[frames.size()];
               frames.copyInto(frameArray);
               this.views[view].items = frameArray;
            }

            Vector actions = new Vector(0, 1);

            // Actions: space-separated "frame,duration" pairs
            int actionNumber = 0;
            String actionText;
            // Each AC:n lists "frame,duration" steps; "0,3 1,2" gives frameIds {0, 1} and
            // durations {3, 2}.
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

               IntArrayPair action;
               (action = new IntArrayPair()).firstArray = frameIds;
               action.secondArray = durations;
               actions.addElement(action);
            }

            if(actions.size() > 0) {
               IntArrayPair[] actionArray = new IntArrayPair[actions.size()];
               actions.copyInto(actionArray);
               this.views[view].slots = actionArray;
            }
         }

      }
   }

   /**
    * Switches view even when it is not loaded; the result tells whether it has a sheet.
    */
   public final boolean selectView(int view) {
      this.currentView = view;
      return this.views[this.currentView].header != null;
   }

   /**
    * Reuses the image of a loaded view with the same PNG name, so a shared image is loaded once;
    * the sheet is built only when BIN names a file.
    */
   public final void loadView(int view) {
      Image image = null;
      if(this.views[view].name != null && this.views[view].name.compareTo("") != 0) {
         for(int other = 0; other < this.views.length; ++other) {
            if(other != view && this.views[view].name.equals(this.views[other].name) && this.views[other].header != null) {
               image = this.views[other].header.image;
            }
         }

         if(image == null) {
            image = ResourceLoader.loadImage(this.views[view].name);
         }

         if(this.views[view].description != null && this.views[view].description.compareTo("") != 0) {
            byte[] sheetData = ResourceLoader.loadBytes(this.views[view].description);
            this.views[view].header = new SpriteSheet(image, sheetData);
         }

      }
   }

   public final void unloadView(int view) {
      this.views[view].header = null;
   }

   public final void setAction(int action) {
      this.frameIndex = this.frameTick = 0;
      this.currentAction = action;
   }

   /**
    * Each step lasts duration + 1 calls. With durations {2, 2}, the third call moves to step 1 and
    * the sixth returns true; later calls keep returning true until setAction.
    */
   public final boolean advanceFrame() {
      boolean finished = false;
      IntArrayPair action = this.views[this.currentView].slots[this.currentAction];
      if(this.frameIndex < action.firstArray.length - 1) {
         if(this.frameTick < action.secondArray[this.frameIndex]) {
            ++this.frameTick;
         } else {
            this.frameTick = 0;
            ++this.frameIndex;
         }
      } else if(this.frameTick < action.secondArray[this.frameIndex]) {
         ++this.frameTick;
      } else {
         finished = true;
      }

      return finished;
   }

   /**
    * Draws every offset of the current frame at the same x, y in list order; nothing is drawn
    * while the view has no sheet.
    */
   public final void draw(Graphics graphics, int x, int y) {
      IntArrayPair action = this.views[this.currentView].slots[this.currentAction];
      if(this.views[this.currentView].header != null) {
         for(int i = 0; i < this.views[this.currentView].items[action.firstArray[this.frameIndex]].offsets.length; ++i) {
            this.views[this.currentView].header.drawFrame(graphics, x, y, this.views[this.currentView].items[action.firstArray[this.frameIndex]].offsets[i]);
         }

      }
   }
}
