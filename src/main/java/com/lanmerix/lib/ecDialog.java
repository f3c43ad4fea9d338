package com.lanmerix.lib;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A dialog with a title, a message and two buttons; each button calls its listener with the
 * dialog and which button it is.
 */
public class ecDialog {
	public static class Builder extends AlertDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
