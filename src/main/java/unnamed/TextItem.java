package unnamed;

import java.util.Vector;

// A menu item holding text typed with MultiTapInput while it is being edited. Its owner's
// getLabel gives the value back, so getText is the typed text, and getHint names the field.

public final class TextItem extends MenuItem implements KeyHandler
{
   public String value;
   public boolean editing;
   public MultiTapInput input = new MultiTapInput(this);
   private String saved;
   private int inputMode;
   private int maxLength;

   /**
    * inputMode 0 types letters, 1 digits.
    */
   public TextItem(ActionHandler owner, int type, int inputMode, int maxLength, String value)
   {
      super(owner, type, null);
      this.inputMode = inputMode;
      this.maxLength = maxLength;
      this.value = value;
   }

   public final int getType()
   {
      return 3;
   }

   /**
    * EDIT (4) while shown; SAVE (5), CLEAR (9) and CANCEL (6) while edited.
    */
   public final Vector buildActions()
   {
      Vector list = new Vector(0, 1);
      if (editing)
      {
         list.addElement(new SoftKey(5));
         list.addElement(new SoftKey(9));
         list.addElement(new SoftKey(6));
      }
      else
         list.addElement(new SoftKey(4));
      return list;
   }

   /**
    * Select starts editing, or saves while editing; cancel brings the text back; clear drops the
    * last character.
    */
   public final void handleMessage(SoftKey m)
   {
      switch (m.command)
      {
         case 1:
         case 4:
            if (!editing)
            {
               saved = value;
               editing = true;
               break;
            }
         case 5:
            editing = false;
            break;
         case 6:
            if (editing)
               value = saved;
            editing = false;
            break;
         case 9:
            if (editing && value.length() > 0)
               value = value.substring(0, value.length() - 1);
            break;
      }
   }

   public final int getInputMode()
   {
      return inputMode;
   }

   public final int getMaxLength()
   {
      return maxLength;
   }

   public final void appendChar(char c)
   {
      value = value + c;
   }

   public final void replaceLastChar(char c)
   {
      value = value.substring(0, value.length() - 1) + c;
   }
}
