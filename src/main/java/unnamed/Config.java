/*
 * Holds shared static settings: language codes chosen by currentLanguage, default player names
 * with YOU first, outlined text renderers, palettes and pixel positions for the table layout. The
 * four-entry Point arrays are indexed by seat. menuColors and buttonColors have five entries each.
 * gradientColors darkens from 0xAF0000 to 0x6E0000 at index 5 and lightens back.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Config
{
   // Program Language
   public static final String[] languages = new String[]{
      "en",
      "ar"
   };

   // Program Text Strings
   public static String[] playerNames = new String[]{
      "YOU",
      "CPU 1",
      "CPU 2",
      "CPU 3"
   };

   // Program Fonts: white system text with a black outline
   public static TextRenderer smallFont = new TextRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0xFFFFFF, 0);
   /**
    * Same white fill and black outline as smallFont, but bold at medium size.
    */
   public static TextRenderer largeFont = new TextRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0xFFFFFF, 0);
   /**
    * Bold large, with a 0xFFD400 fill in place of white.
    */
   public static TextRenderer titleFont = new TextRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE), 0xFFD400, 0);

   // Frames drawn since the screen was shown
   public static int frameCounter = 0;

   // Display Language Options
   public static int currentLanguage = 0;

   // Menu Colors
   public static final int menuColors[] = new int[]
   {
      0x400050,
      0x135000,
      0x500000,
      0x282828,
      0xFFFFFF
   };

   // Button Colors
   public static final int[] buttonColors = new int[]
   {
      0xB090F0,
      0xAFFF97,
      0xFF9797,
      0xCBCBCB,
      0x000000
   };

   // Gradient Colors
   public static final int[] gradientColors = new int[]
   {
      0xAF0000,
      0x9F0000,
      0x8C0000,
      0x810000,
      0x790000,
      0x6E0000,
      0x790000,
      0x810000,
      0x8C0000,
      0x9F0000
   };

   // UI Coordinates
   public static final Point handCenterRaised = new Point(120, 255);
   /**
    * Sits 10 pixels below handCenterRaised at the same x.
    */
   public static final Point handCenter = new Point(120, 265);
   /**
    * The two arrow offsets are not mirror images: right is (-38, 26), left is (-42, 28).
    */
   public static final Point rightArrowOffset = new Point(-38, 26);
   public static final Point leftArrowOffset = new Point(-42, 28);
   /**
    * Entry 3 has x = -15, so that position starts left of the screen edge.
    */
   public static final Point[] modelPos = new Point[]
   {
      new Point(120, 292),
      new Point(163, 94),
      new Point( 53, 68),
      new Point(-15, 93)
   };
   /**
    * seatCardPos, dealerDeckPos and playedCardPos move successively closer to the centre, around (100, 200).
    */
   public static final Point seatCardPos[] =
   {
      new Point(96, 265),
      new Point(162, 200),
      new Point(102, 161),
      new Point(48, 200)
   };
   public static final Point[] dealerDeckPos = new Point[]
   {
      new Point(96, 230),
      new Point(132, 200),
      new Point(102, 175),
      new Point(68, 200)
   };
   /**
    * Seat 1 shows the narrowing toward the centre: x runs 162, 132, 122 across seatCardPos,
    * dealerDeckPos and playedCardPos, with y fixed at 200.
    */
   public static final Point[] playedCardPos = new Point[]
   {
      new Point(96, 215),
      new Point(122, 200),
      new Point(102, 183),
      new Point(78, 200)
   };
   /**
    * Entry 3 sits at x = 4, hard against the left edge, while entry 1 is at x = 236.
    */
   public static final Point[] labelPos = new Point[]
   {
      new Point(120, 300),
      new Point(236, 215),
      new Point(125, 50),
      new Point(4, 236)
   };
   public static final Point[] titlePos = new Point[]
   {
      new Point(190, 272),
      new Point(175, 69),
      new Point(89, 39),
      new Point(22, 69)
   };
   public static final Point[] bubblePos = new Point[]
   {
      new Point(76, 262),
      new Point(199, 155),
      new Point(107, 113),
      new Point(40, 140)
   };
   // Arrow Icon Positions offset from text coord
   public static final Point[][] arrowPos = new Point[][]
   {
      new Point[]
      {
         new Point(2, 0),
         new Point(0, 8),
         new Point(12, 0)
      },
      new Point[]
      {
         new Point(-2, 0),
         new Point(0, -8),
         new Point(-12, 0)
      },
      new Point[]
      {
         new Point(2, 0),
         new Point(0, -8),
         new Point(12, 0)
      },
      new Point[]
      {
         new Point(2, 0),
         new Point(0, 8),
         new Point(12, 0)
      }
   };
   public static final Point[] pilePos = new Point[]
   {
      new Point(209, 268),
      new Point(202, 222),
      new Point(111, 162),
      new Point(2, 246)
   };
   /**
    * Per-seat steps of a few pixels each; seats 0 and 3 step in opposite x directions (-3 and 3).
    */
   public static final Point[] pileStep = new Point[]
   {
      new Point(-3, 0),
      new Point(-2, -2),
      new Point(-2, 0),
      new Point(3, 0)
   };
   /**
    * suitOffsets and rankOffsets are per-seat small offsets; rankOffsets always sits above and
    * left of the matching suitOffsets entry.
    */
   public static final Point[] suitOffsets = new Point[]
   {
      new Point(20, 16),
      new Point(18, 14),
      new Point(19, 11),
      new Point(21, 14)
   };
   public static final Point[] rankOffsets = new Point[]
   {
      new Point(9, 5),
      new Point(5, 4),
      new Point(6, 3),
      new Point(10, 4)
   };
   /**
    * Single-position counterparts of suitOffsets and rankOffsets, with no per-seat variation.
    */
   public static final Point bigSuitOffset = new Point(2, 21);
   public static final Point bigRankOffset = new Point(3, 4);
}
