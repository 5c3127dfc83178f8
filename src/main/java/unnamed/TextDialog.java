/*
 * Full-screen text panel with a scrolling text block. paint draws the background, the text, a
 * TUTORIAL or STORY label chosen by tutorialMode, and an OK prompt until the panel is dismissed.
 * onKey sets dismissed on the left softkey or fire and scrolls on up or down; removing the dialog
 * after that is left to the code that holds it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextDialog
{
	public boolean tutorialMode;
	public String text;
	public boolean dismissed;
	
	/**
	 * Descriptive text block.
	 */
	public ScrollText textBlock;
	
	
	public TextDialog(String text)
	{
		this.text = text;
		this.dismissed = false;
		this.textBlock = new ScrollText(
			ScreenScale.scaleX(900),
			(byte)14);
		// Set font flags
		RenderBuffer.font.face = RenderBuffer.font.normalFace;
		this.textBlock.setText(
			this.text, 0xffffff);
		
		// Every new dialog starts in tutorial mode; the STORY label appears only if a caller
		// clears this flag.
		this.tutorialMode = true;
	}
	
	
	public final void paint(Graphics target)
	{
		Image background = null;
		
		// Once dismissed, paint draws nothing.
		if(!this.dismissed)
		{
			// Paint background,
			background =
				(Image)
					ResourceCache.load(
						"/menusystem/tlo.png",
						true).value;
			target.drawImage(background, 0, 0, 0);
			
			// Text block
			RenderBuffer.font.face = RenderBuffer.font.normalFace;
			this.textBlock.draw(
				target, 50, 170);
			
			// Paint mode label.
			if(this.tutorialMode)
			{
				RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 50),
									"TUTORIAL", 0xcfcf03);
			}
			else
			{
				RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 50),
									  "STORY", 0xcfcf03);
			}
			
			// Paint OK under the left softkey.
			RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 940), "OK", 0xcfcf03);
		}
	}
	
	
	public final void onKey(int keyCode)
	{
		// -6 is the left softkey code, which matches the OK label painted in the bottom-left
		// corner.
		if(keyCode == -6 ||
			 GameLoop.isFireKey(keyCode))
		{
			this.dismissed = true;
		}
		if(GameLoop.isUpKey(keyCode))
			this.textBlock.scrollUp();
		if(GameLoop.isDownKey(keyCode))
			this.textBlock.scrollDown();
	}
}
