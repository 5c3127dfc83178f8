/*
 * Computes the six screen anchors for the main-menu text used when a saved game exists. They sit
 * 130 scaled units apart starting at 140, on the 500 column.
 */
package unnamed;

public final class MainMenuItems {
   public Point continueItem;
   public Point selectGameItem;
   public Point hallOfFameItem;
   public Point optionsItem;
   public Point helpItem;
   public Point aboutItem;

   public MainMenuItems(MainMenu menu, int textHalfHeight, int selectorHalfHeight) {
      Point point = ScreenScale.scalePoint(500, 140);
      // Adds the selector's half height minus the text's half height to each y, so the label's
      // centre lines up with the selector row drawn at that height.
      point.y = (short)(point.y + (-textHalfHeight + selectorHalfHeight));
      this.continueItem = point;
      point = ScreenScale.scalePoint(500, 270);
      point.y = (short)(point.y + (-textHalfHeight + selectorHalfHeight));
      this.selectGameItem = point;
      point = ScreenScale.scalePoint(500, 400);
      point.y = (short)(point.y + (-textHalfHeight + selectorHalfHeight));
      this.hallOfFameItem = point;
      point = ScreenScale.scalePoint(500, 530);
      point.y = (short)(point.y + (-textHalfHeight + selectorHalfHeight));
      this.optionsItem = point;
      point = ScreenScale.scalePoint(500, 660);
      point.y = (short)(point.y + (-textHalfHeight + selectorHalfHeight));
      this.helpItem = point;
      point = ScreenScale.scalePoint(500, 790);
      point.y = (short)(point.y + (-textHalfHeight + selectorHalfHeight));
      this.aboutItem = point;
   }
}
