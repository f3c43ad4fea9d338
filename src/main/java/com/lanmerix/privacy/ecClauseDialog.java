package com.lanmerix.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.lanmerix.iron.huawei.R;

/**
 * The clause dialog: shows the given layout, whose two buttons (agree, disagree) both report to
 * the ClauseListener with whether the privacy box is checked. Once the agreement is saved, the
 * dialog is no longer to be shown.
 */
public class ecClauseDialog extends Dialog {
	public interface ClauseListener {
		void onClickAgree(View v, ecClauseDialog dialog, boolean privacyCheck);
	}

	private static final String PREFERENCES = "privacy";
	private static final String KEY_AGREED = "agreed";
	private final int[] mButtonIds;

	/**
	 * buttonIds holds the agree and disagree buttons' ids.
	 */
	public ecClauseDialog(Context context, int layout, int[] buttonIds) {
		super(context);
		mButtonIds = buttonIds;
		setContentView(layout);
		setCancelable(false);
	}

	public void setOnClickListener(final ClauseListener listener) {
		for (int id : mButtonIds) {
			findViewById(id).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox privacy = findViewById(R.id.privacy);
					listener.onClickAgree(v, ecClauseDialog.this, privacy.isChecked());
				}
			});
		}
	}

	private SharedPreferences preferences() {
		return getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public void SavePrivacyInfo() {
		preferences().edit().putBoolean(KEY_AGREED, true).apply();
	}

	/**
	 * True once the agreement has been saved.
	 */
	public boolean isShowClauseDialog() {
		return preferences().getBoolean(KEY_AGREED, false);
	}
}
