package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.GLShape;
import org.anddev.andengine.opengl.font.Font;

/**
 * Stand-in for AndEngine's ChangeableText: not the real library. Keeps the text, cut to the maximum
 * length.
 */
public class ChangeableText extends GLShape {
	private final int mCharactersMaximum;
	private String mText;

	public ChangeableText(final float pX, final float pY, final Font pFont, final String pText,
			final int pCharactersMaximum) {
		// Text is sized 0 by 0 here, unlike AndEngine, which sizes it from its font.
		super(pX, pY, 0, 0);
		this.mCharactersMaximum = pCharactersMaximum;
		this.setText(pText);
	}

	public String getText() {
		return this.mText;
	}

	public void setText(final String pText) {
		this.mText = pText.length() > this.mCharactersMaximum ? pText.substring(0, this.mCharactersMaximum) : pText;
	}
}
