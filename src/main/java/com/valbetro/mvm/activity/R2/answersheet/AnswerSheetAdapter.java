/*
 * Shows an answer sheet with one row per question taken from a SparseArray, using a row of five
 * choice buttons for objective questions and a text field for subjective ones. Rows are matched to
 * entries by array position rather than by key, so view type, binding and every click callback
 * read items.valueAt(position). Taps and typed answers do not change the entity here; they are
 * handed, with the entity and its row position, to the activity's solvingHelper. The adapter
 * itself keeps only the label mode set through setDisplayMode and the position of the subjective
 * field that currently has focus.
 */
package com.valbetro.mvm.activity.R2.answersheet;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.ShmvUtil;
import app.theme.ColorRole;
import app.theme.ThemeManager;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.entity.NoteQuestionInfoEntity;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

public class AnswerSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final A300_ConfRoomActivity activity;
	/**
	 * Stored as given by the caller, so changes made to this array appear once the adapter is
	 * notified.
	 */
	private final SparseArray<NoteQuestionInfoEntity> items;
	/**
	 * Chooses the question label in bindAnswerView: 0 shows page and order, 1 shows page with
	 * "-1", and the starting value -1 or any other value leaves the label blank.
	 */
	private int displayMode = -1;
	/**
	 * Position whose answer field has focus, or -1; when a recycled holder is bound to a different
	 * position, any focus it kept from its previous row is cleared.
	 */
	private int focusedPosition = -1;
	
	public AnswerSheetAdapter(A300_ConfRoomActivity activity, SparseArray<NoteQuestionInfoEntity> items) {
		this.activity = activity;
		this.items = items;
	}
	
	@Override
	public int getItemCount() {
		if(items.size() < 1) {
			return 0;
		}
		else return items.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 1, the text-field layout, is used only when questionType is 0; every other
		// questionType, for example 1 or 2, gets type 0, the five-choice layout.
		NoteQuestionInfoEntity entity = items.valueAt(position);
		
		if(entity.getQuestionType() == 0) {
			return 1;
		}
		else return 0;
	}
	
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		final NoteQuestionInfoEntity entity = items.valueAt(position);
		int viewType = getItemViewType(position);
		
		// A null entry returns before anything is bound, so the holder keeps whatever it last
		// showed.
		if(entity == null) {
			return;
		}
		
		if(viewType == 0) {
			final ObjectViewHolder itemHolder = (ObjectViewHolder)holder;
			
			if(entity != null) {
				ThemeManager themeManager = ThemeManager.getInstance();
				
				// Highlights the question number when its note is the solvingHelper's current note
				// and sets its label.
				bindAnswerView(itemHolder.questionNumber, entity);
				
				// Listeners are attached again on every bind so that the captured entity and
				// position match the row this holder now shows.
				itemHolder.questionNumber.setOnClickListener(view -> {
					activity.solvingHelper.clickAnswerSheetItem(entity, position);
				});
				
				for(int i = 0; i < 5; i++) {
					TextView textView = itemHolder.answerViews[i];
					// 보기 하나당 비트 하나
					final int answerIndex = (1 << i);
					
					// Without a note (hasNote null or false), every choice uses the plain style
					// whatever bits are stored; only rows with a note show their selected choices
					// in the filled style with white text.
					if (entity.getHasNote() == null || !entity.getHasNote() ) {
						ThemeManager.setFillAndStroke(textView, themeManager.getColor(ColorRole.ETC_ANSWER_BACK), themeManager.getColor(ColorRole.ETC_ANSWER_BORDER), activity.getResources().getDimensionPixelSize(R.dimen.left_answer_sheet_padding));
						
						textView.setTextColor(Color.BLACK);
					}
					else {
						if ((entity.getObjectiveAnswer() & answerIndex) > 0) {
							ThemeManager.setFillAndStroke(textView, themeManager.getColor(ColorRole.ETC_ANSWER_SOLVED_SEL_BACK), themeManager.getColor(ColorRole.ETC_ANSWER_BORDER), activity.getResources().getDimensionPixelSize(R.dimen.left_answer_sheet_padding));
							textView.setTextColor(Color.WHITE);
						}
						else {
							ThemeManager.setFillAndStroke(textView, themeManager.getColor(ColorRole.ETC_ANSWER_SOLVED_NOR_BACK), themeManager.getColor(ColorRole.ETC_ANSWER_BORDER), activity.getResources().getDimensionPixelSize(R.dimen.left_answer_sheet_padding));
							textView.setTextColor(Color.BLACK);
						}
					}
					
					textView.setOnClickListener(view -> {
						// Sends only the single bit of the tapped choice; how it is combined with
						// the stored bits is left to solvingHelper.
						activity.solvingHelper.setAnswerState(entity, position, answerIndex);
					});
				}
			}
		}
		else if(viewType == 1) {
			final SubjectViewHolder itemHolder = (SubjectViewHolder)holder;
			
			if(entity != null) {
				ThemeManager themeManager = ThemeManager.getInstance();
				
				bindAnswerView(itemHolder.questionNumber, entity);
				
				itemHolder.questionNumber.setOnClickListener(view -> {
					activity.solvingHelper.clickAnswerSheetItem(entity, position);
				});
				
				// Tapping the field only records this row as solvingHelper.solvingPosition.
				itemHolder.answerInput.setOnClickListener((View view) -> {
					selectIndex(entity, position, view);
				});
				
				itemHolder.answerInput.setText(entity.getSubjectiveAnswer());
				
				// Subjective rows have just two styles, plain or solved, with no separate selected
				// state.
				if (entity.getHasNote() == null || !entity.getHasNote() ) {
					ThemeManager.setFillAndStroke(itemHolder.answerInput, themeManager.getColor(ColorRole.ETC_ANSWER_BACK), themeManager.getColor(ColorRole.ETC_ANSWER_BORDER), activity.getResources().getDimensionPixelSize(R.dimen.left_answer_sheet_padding));
				} else {
					ThemeManager.setFillAndStroke(itemHolder.answerInput, themeManager.getColor(ColorRole.ETC_ANSWER_SOLVED_NOR_BACK), themeManager.getColor(ColorRole.ETC_ANSWER_BORDER), activity.getResources().getDimensionPixelSize(R.dimen.left_answer_sheet_padding));
				}

				// Gaining focus records the row; losing it commits the typed text. Empty text, or
				// text equal to the stored answer, is not sent, so clearing the field never erases
				// a saved answer this way. After a commit, focus moves to the row's parent layout.
				itemHolder.answerInput.setOnFocusChangeListener((View view, boolean hasFocus) -> {
					if (hasFocus) {
						focusedPosition = position;
					}
					else {
						focusedPosition = -1;
						itemHolder.answerInput.clearFocus();

						String currentAnswer = ((EditText)view).getText().toString();
						ShmvUtil.hideKeyboard(activity);

						if(!currentAnswer.isEmpty() && !StringUtils.equals(entity.getSubjectiveAnswer(), currentAnswer)){
							activity.solvingHelper.setAnswerText(entity, position, currentAnswer);
							itemHolder.parentLayout.requestFocus();
						}
					}
				});

				itemHolder.answerInput.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
					// The send key commits only while activity.isBackgrounded is true; otherwise
					// the action is consumed without a commit and without hiding the keyboard.
					// Empty or unchanged text returns false, which leaves the action to the
					// default handling.
					if(actionId == EditorInfo.IME_ACTION_SEND) {
						if (activity.isBackgrounded) {
							String currentAnswer = ((EditText)v).getText().toString();
							ShmvUtil.hideKeyboard(activity);

							if(currentAnswer.isEmpty() || StringUtils.equals(entity.getSubjectiveAnswer(), currentAnswer)){
								return false;
							}

							activity.solvingHelper.setAnswerText(entity, position, currentAnswer);
							itemHolder.parentLayout.requestFocus();
						}
						return true;
					}
					return false;
				});

				// Keeps focus only on the row recorded in focusedPosition, so rebinding does not
				// leave a stale cursor in another row.
				if(position != focusedPosition)
					itemHolder.answerInput.clearFocus();
			}
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Type 0 inflates the objective layout; any other type, including 1, inflates the
		// subjective one.
		if(viewType == 0) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_left_answer_sheet_object, parent, false);
			ObjectViewHolder holder = new ObjectViewHolder(view);
			
			holder.parentLayout = view.findViewById(R.id.item_leftLayer_answer_sheet_object_parent);
			holder.questionNumber = view.findViewById(R.id.item_leftLayer_answer_sheet_object_qnum);
			
			// Index i here pairs with choice value 1 << i in onBindViewHolder, so these lookups
			// must stay in order from choice 1 to choice 5.
			holder.answerViews = new TextView[5];
			holder.answerViews[0] = view.findViewById(R.id.item_leftLayer_answer_sheet_object_answer_1);
			holder.answerViews[1] = view.findViewById(R.id.item_leftLayer_answer_sheet_object_answer_2);
			holder.answerViews[2] = view.findViewById(R.id.item_leftLayer_answer_sheet_object_answer_3);
			holder.answerViews[3] = view.findViewById(R.id.item_leftLayer_answer_sheet_object_answer_4);
			holder.answerViews[4] = view.findViewById(R.id.item_leftLayer_answer_sheet_object_answer_5);
			
			holder.penIcon = view.findViewById(R.id.item_leftLayer_answer_sheet_object_pen);
			
			return holder;
		}
		else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_left_answer_sheet_subject, parent, false);
			SubjectViewHolder holder = new SubjectViewHolder(view);
			
			holder.parentLayout = view.findViewById(R.id.item_leftLayer_answer_sheet_subject_parent);
			holder.questionNumber = view.findViewById(R.id.item_leftLayer_answer_sheet_subject_qnum);
			holder.answerInput = view.findViewById(R.id.item_leftLayer_answer_sheet_subject_answer);
			
			holder.penIcon = view.findViewById(R.id.item_leftLayer_answer_sheet_subject_pen);
			
			return holder;
		}
		
	}
	
	/**
	 * Posts a full notifyDataSetChanged to the activity's callbackHandler, so the redraw runs
	 * later on that handler's thread rather than before this method returns.
	 */
	public void refreshAsync() {
		activity.callbackHandler.post(this::notifyDataSetChanged);
	}
	
	public void selectIndex(NoteQuestionInfoEntity entity, int position, View view) {
		activity.solvingHelper.solvingPosition = position;
	}
	
	/**
	 * Takes effect on the next bind; rows already on screen keep their labels until the adapter is
	 * notified, for example through refreshAsync.
	 */
	public void setDisplayMode(int displayMode) { this.displayMode = displayMode; }
	
	/**
	 * Changes the existing background by casting it to GradientDrawable, so the number view's
	 * background must be a GradientDrawable or the cast throws.
	 */
	private void bindAnswerView(TextView itemHolder, NoteQuestionInfoEntity entity) {
		ThemeManager themeManager = ThemeManager.getInstance();
		
		if (entity.getNoteId() != null && entity.getNoteId() == activity.solvingHelper.getCurrentNoteId()) {
			int selectedFillColor = themeManager.getColor(ColorRole.ETC_ANSWER_SELECTED_ANSWER_BACK);
			int selectedStrokeColor = themeManager.getColor(ColorRole.ETC_ANSWER_BORDER);
			int strokeWidth = activity.getResources().getDimensionPixelSize(R.dimen.left_answer_sheet_padding);
			
			GradientDrawable backgroundShape = (GradientDrawable)itemHolder.getBackground();
			backgroundShape.setColor(selectedFillColor);
			backgroundShape.setStroke(strokeWidth, selectedStrokeColor);
			
			itemHolder.setTextColor(Color.WHITE);
		} else {
			int fillColor = themeManager.getColor(ColorRole.ETC_ANSWER_BACK);
			int strokeColor = themeManager.getColor(ColorRole.ETC_ANSWER_BORDER);
			int strokeWidth = activity.getResources().getDimensionPixelSize(R.dimen.left_answer_sheet_padding);
			
			GradientDrawable backgroundShape = (GradientDrawable)itemHolder.getBackground();
			backgroundShape.setColor(fillColor);
			backgroundShape.setStroke(strokeWidth, strokeColor);
			
			itemHolder.setTextColor(Color.BLACK);
		}
		
		// For example, page 12 and order 3 give "12-3" in mode 0 and "12-1" in mode 1.
		String questionText = "";
		if (displayMode == 0) {
			questionText = entity.getPageNumber() + "-" + entity.getOrderNumber();
		}
		else if (displayMode == 1) {
			questionText = entity.getPageNumber() + "-1";
		}
		
		itemHolder.setText(questionText);
	}
	
	/**
	 * Holder for text-answer rows; its views are looked up once in onCreateViewHolder and reused
	 * on every bind.
	 */
	public static class SubjectViewHolder extends RecyclerView.ViewHolder {
		private ViewGroup parentLayout;
		private TextView questionNumber;
		private EditText answerInput;
		private ImageView penIcon;
		
		public SubjectViewHolder(View itemView) { super(itemView); }
	}
	
	/**
	 * Holder for five-choice rows, filled once in onCreateViewHolder.
	 */
	public static class ObjectViewHolder extends RecyclerView.ViewHolder {
		private ViewGroup parentLayout;
		private TextView questionNumber;
		private TextView[] answerViews;			//객관식 5가지
		private ImageView penIcon;
		
		public ObjectViewHolder(View itemView) { super(itemView); }
	}
}
