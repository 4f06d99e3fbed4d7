/*
 * Passes each decibel value, with the keyboard given at construction, on to
 * XhsEmoticonsKeyBoard.handleDecibelChanged.
 */
package com.rallato.clientapp.widget.richtextview;

import app.audio.DecibelListener;

public final class KeyboardHeightListener implements DecibelListener {
	public final XhsEmoticonsKeyBoard keyboard;


	public KeyboardHeightListener(XhsEmoticonsKeyBoard keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public final void onDecibelChanged(double db) {
		XhsEmoticonsKeyBoard.handleDecibelChanged(keyboard, db);
	}
}
