/*
 * Shows a full-screen, non-cancelable progress dialog over the conference room activity, counting
 * finished items against a total and showing the share as a percentage. Callers set the total,
 * call advance once per item, and may tag the work with a FileScope. Dismissing clears the counts,
 * the scope and the progress views for the next use, but leaves the message text as it was.
 */
package com.valbetro.mvm.activity.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import kr.bodanote.R;

public class UpDownDialog extends AppCompatDialog {
	public enum FileScope { UNKNOWN, SINGLE_FILE, FILES }
	
	private A300_ConfRoomActivity	activity;
	private int										totalCount;
	private int										doneCount	= 0;
	private FileScope							scope				= FileScope.UNKNOWN;
	/** 다이얼로그 X 버튼. */
	public ImageButton						closeButton;
	/** 진행 백분율 텍스트 뷰. */
	public TextView								progressText;
	/** 진행 페이지 텍스트 뷰. */
	public TextView								pageText;
	/** 메시지 텍스트 뷰. */
	public TextView								messageText;

	public UpDownDialog(A300_ConfRoomActivity activity) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setContentView(R.layout.a300_document_data_updown_dialog);
		setCancelable(false);
		this.activity = activity;
		// create runs onCreate now, so the view fields are bound before any caller uses setMessage
		// or setProgress.
		create();
	}

	public void advance() {
		doneCount += 1;

		if (0 != totalCount) {
			// Divides as double to avoid integer truncation: 1 of 3 gives 33.3, shown as 33%; a
			// zero total skips the update.
			double	p	= ((double) doneCount / totalCount) * 100;
			setProgress((int)p);
		}
	}

	public void setMessage(final String message) {
		messageText.setText(message);
	}

	public void setProgress(final int progress) {
		progressText.setVisibility(View.VISIBLE);
		// Values outside 0 to 100, such as a doneCount past the total, hide the text instead of
		// showing it.
		if ((progress < 0) || (progress > 100)) {
			progressText.setVisibility(View.GONE);
		}
		else {
			progressText.setText(progress + "%");
		}
	}

	public void setScope(final FileScope value) {
		scope = value;
	}

	public void setTotalCount(int count) {
		totalCount = count;
	}

	public void reset() {
		totalCount = 0;
		doneCount = 0;
		scope = FileScope.UNKNOWN;
		pageText.setText("");
		progressText.setText("");
		pageText.setVisibility(View.GONE);
		progressText.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
	}

	public void resetDoneCount() {
		doneCount = 0;
	}

	@Override
	public void dismiss() {
		// A dialog that is not showing keeps its counts, since reset runs only after a real
		// dismiss.
		if (!isShowing()) {
			return;
		}

		super.dismiss();
		reset();
	}

	public int getDoneCount() {
		return doneCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	@Override
	public void show() {
		// Prevents attaching a dialog window to an activity that is already finishing.
		if (activity.isFinishing()) {
			return;
		}

		super.show();
	}

	public FileScope getScope() {
		return scope;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		closeButton = (ImageButton) findViewById(R.id.dialog_close_btn);
		progressText = (TextView) findViewById(R.id.dialog_progress);
		pageText = (TextView) findViewById(R.id.dialog_page);
		messageText = (TextView) findViewById(R.id.message_textview);
		closeButton.setVisibility(View.GONE);
		pageText.setVisibility(View.GONE);
	}
}
