/*
 * Hosts the drawing layer shown over a document or note page: it inflates the canvas, the toolbar
 * and the sub-tool panels, routes most toolbar buttons to onClick, and turns tool choices into
 * modes, shape types, pen sizes and colors on the ShareDrawBoardView. Strokes reported by the
 * board through boardListener are cut into chunks and sent through activity.mvLib, as note data
 * when activity.layoutMode is 7 and as board data otherwise, and they are mirrored in drawItems,
 * which loadDrawItems and addDrawItem also fill from received data. Palette colors and per-tool
 * line-size indexes are kept in activity.appSettings, and size changes are only written back after
 * loadToolState has run. The fragment retains its instance, so onCreateView puts the existing
 * board and image views back into each newly inflated layout.
 */
package com.valbetro.mvm.activity.R2.canvas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import app.ui.theme.Logger;
import app.media.ImageUtils;
import app.media.ShmvUtil;
import app.logging.AppLogger;
import app.dialog.BaseFragment;
import app.dialog.CustomAlertDialog;
import app.dialog.InputDialog;
import app.dialog.SelectListDialog;
import app.dialog.SelectListDialog.OnItemClickListener;
import app.dialog.SelectListDialog.SelectListItem;
import app.theme.ColorRole;
import app.theme.ImageKey;
import app.theme.ThemeManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valbetro.mvm.activity.A300_ConfRoom.document.draw.DrawData;
import com.valbetro.mvm.activity.A300_ConfRoom.document.draw.DrawFileInfo;
import com.valbetro.mvm.activity.A300_ConfRoom.document.draw.ImageDrawHelper;
import com.valbetro.mvm.activity.A300_ConfRoom.document.draw.SendDrawData;
import com.valbetro.mvm.activity.A300_ConfRoom.document.draw.ShareDrawBoardView;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.BaseLobbyActivity;
import com.valbetro.mvm.activity.R2.FileItem;
import com.valbetro.mvm.activity.R2.FileRegistry;
import com.valbetro.mvm.activity.dialog.FilePathUtils;
import com.valbetro.mvm.widget.ConfRoomGestureListener;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

/**
 * 문서 Page 위에 그림을 그리기 위한 Canvas와 도구들을 보여줍니다.
 */
public class DocCanvasFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, ColorPickerAdapter.ColorSelectListener {

	// 힌트
	public TextView whiteBoardReminder;

	// 이미지 그리기
	public ImageDrawHelper drawHelper;

	// 팔레트 컬러
	private LinkedHashMap<Integer, Integer> paletteColors;
	/**
	 * Last color read from the current-color swatch by savePaletteColors and stored as
	 * appSettings.colorLast; onCreateView resets it to 0.
	 */
	private int currentColor;

	/**
	 * Adapter for the extended color grid; this fragment is its ColorSelectListener.
	 */
	private ColorPickerAdapter colorPickerAdapter;

	/**
	 * Chooses which agenda list updateWhiteBoardReminder reads: the main agendaList when true,
	 * secondaryAgendaList when false.
	 */
	private boolean docMode = true;

	// 그리기 데이터
	public List<DrawData> drawItems = new ArrayList<>();

	// 주석 dialog
	private InputDialog textInputDialog;
	// 그리기 데이터 경고창
	private CustomAlertDialog drawDataDialog;

	// 메인 레이아웃
	public View rootView;

	/**
	 * Space reserved for the toolbar; applyToolbarLayout resizes and re-anchors it, and
	 * canvas_space is placed relative to its id.
	 */
	public View toolLayoutSpace;
	/**
	 * Clicking this cover asks the activity UI to show its layer again.
	 */
	public ViewGroup layerCover;

	// 보드를 덮고 있는 공간
	public ViewGroup coverLayout;

	// 보드 뷰
	public ShareDrawBoardView boardView;

	// 팔레트
	public GridView pickerGrid;

	// 액티비티 호스트
	public A300_ConfRoomActivity activity;

	// 도구 최상위 레이아웃
	public View toolLayout;

	// 보드
	private ImageView canvasImageView;

	/**
	 * Receives every touch on rootView through onTouch.
	 */
	private GestureDetector gestureDetector;

	/**
	 * Shows the page number as three digits, set in refreshPageInfo.
	 */
	public TextView penIdxText;
	public TextView pageNumberText;
	public TextView pageOwnerText;

	// 펜 노트: 안내, 자리표시, 페이지 이동 도구, 답안 도구, 답안지 서랍 버턴
	public View guideView;
	/**
	 * Pen-note views looked up in onCreateView; this fragment only stores them.
	 */
	public View placeholderView;
	public ViewGroup pageControls;
	public ViewGroup answerControls;
	public View drawerButton;

	/**
	 * Main tool buttons; selectTool and updateToolEnabled compare clicked views against these
	 * references.
	 */
	public ViewGroup handButton;
	public ViewGroup pointerButton; // pointer, laser, check
	public ViewGroup stampButton;
	public ViewGroup highlightButton;
	public ViewGroup textButton;
	public ViewGroup undoButton;

	/**
	 * Hidden in onCreateView; updateToolEnabled decides whether the add button is shown, and the
	 * delete button stays hidden.
	 */
	public ViewGroup whiteboardAddButton;
	public ViewGroup whiteboardDelButton;
	public ViewGroup noteAddButton;

	/**
	 * Sub panel holding the pointer, laser and check images.
	 */
	public ViewGroup pointerSubLayout;
	public ViewGroup lineSizeButton;
	public ViewGroup lineSizeSubLayout;

	public ViewGroup rotateButton;

	/**
	 * Buttons inside the color panel: one opens the extended picker grid, the other restores the
	 * default palette.
	 */
	private Button paletteMoreButton;
	private Button paletteResetButton;

	/**
	 * Pen index button plus the previous/next page buttons; updatePenNavigation shows them only
	 * when activity.layoutMode is 7.
	 */
	public ViewGroup penIdxButton;
	public ViewGroup prevPageButton;
	public ViewGroup nextPageButton;

	/**
	 * Extended color picker panel, opened by showSubToolPanel for paletteMoreButton and closed by
	 * resetToolState.
	 */
	public ViewGroup colorSubPickerLayout;
	private ViewGroup colorSubLayout;

	/**
	 * View id of the palette swatch that setDrawColor recolors; one of canvas_btn_color_0 to
	 * canvas_btn_color_7 or canvas_btn_color_current.
	 */
	public int selectedColorButtonId;
	/**
	 * Indexes into lineSizeImages (0 to 4) remembered per tool kind: pen and figure share
	 * penLineIndex, while the highlighter and the eraser each keep their own.
	 */
	private int penLineIndex;
	private int eraserSizeIndex;
	private int highlightSizeIndex;

	/**
	 * Sub panels whose orientation applyToolbarLayout switches to vertical for side toolbars.
	 */
	public ViewGroup rotateSubLayout;
	public ViewGroup eraserSubLayout;
	public ViewGroup figureSubLayout;
	public ViewGroup lineSubLayout;
	/**
	 * Currently selected image in the line sub panel; handleLineSub deselects it before selecting
	 * the new one, and selectTool reapplies it when the line tool is picked.
	 */
	private View selectedLineView;
	private ImageView penImg;
	private ImageView straightImg;
	private ImageView straightRightImg;
	/**
	 * Currently selected shape image; selectTool passes it back to handleFigureSub when the figure
	 * tool is picked again.
	 */
	private View selectedFigureView;
	private ImageView circleImg;
	private ImageView rectImg;
	private ImageView triImg;
	private ImageView rectFillImg;
	private ImageView circleFillImg;
	private ImageView triFillImg;
	public ImageView lineSize1Img;
	public ImageView lineSize2Img;
	public ImageView lineSize3Img;
	public ImageView lineSize4Img;
	public ImageView lineSize5Img;
	/**
	 * Last chosen pointer variant, reused by selectTool when the pointer button is pressed.
	 */
	private View selectedPointerView;
	private ImageView pointerImg;
	private ImageView laserImg;
	private ImageView checkImg;
	/**
	 * Palette swatch currently marked selected, cleared by the next selectColorButton call.
	 */
	private View selectedColorView;
	private ImageView rotate90Img;
	private ImageView rotate180Img;
	private ImageView rotate270Img;
	private ViewGroup colorButton;
	public ViewGroup penIdxSubLayout;
	public ViewGroup lineButton;
	public ViewGroup eraserButton;
	public ImageView eraserLineImg;
	public ImageView eraserAllImg;
	public ViewGroup figureButton;
	/**
	 * Drawing tool in effect; rotate, line size and color clicks never replace it, so
	 * handleLineSizeSub can still tell which tool a thickness belongs to.
	 */
	private View currentTool;
	/**
	 * Every main tool button, used by selectTool to clear the selected state of all of them at
	 * once.
	 */
	private ArrayList<View> toolButtons = new ArrayList<>();
	/**
	 * Every sub-panel image, cleared together by resetToolState.
	 */
	private ArrayList<View> toolImages = new ArrayList<>();
	/**
	 * The five thickness images in order; a tool's size index is a position in this list.
	 */
	private ArrayList<View> lineSizeImages = new ArrayList<>();
	/**
	 * Raw pipe-separated size entries keyed 0 (pen), 1 (highlighter), 2 (eraser), filled by
	 * loadToolState and rewritten by handleLineSizeSub.
	 */
	private SparseArray<String> toolStateValues = new SparseArray<>();
	/**
	 * Set by loadToolState; until then handleLineSizeSub applies sizes without saving them, so the
	 * defaults chosen in onCreateView do not overwrite stored settings.
	 */
	private boolean drawDataLoaded = false;
	public boolean needsRedraw = false;
	/**
	 * Work deferred until flushPendingBoardOps runs: a zoom reset and a send of the current zoom
	 * rect.
	 */
	public boolean pendingBoardClear = false;
	public boolean pendingBoardSave = false;

	// 그리기 도구별 복원처리용
	int currentToolPage = -1;

	// 보드 뷰 이벤트
	ShareDrawBoardView.BoardListener boardListener = new ShareDrawBoardView.BoardListener() {

		// 스템프
		@Override
		public void onStrokeCommit(int fileOrder, List<int[]> points) {

			// Stamps are only sent when activity.layoutMode is 7; the call is ignored in every
			// other layout.
			if (activity.layoutMode != 7) {
				return;
			}

			AppLogger.logTrace("onSendStamp fileOrder = " + fileOrder);

			// The stamp image is looked up by the fileOrder the board passes in; a missing entry,
			// an unreadable bitmap or a size array shorter than two entries stops the send.
			FileItem fileItem = activity.pageManager.type4Files.get(fileOrder);
			if (fileItem == null) {
				AppLogger.logWarning("스탬프 정보가 없습니다. fileOrder = " + fileOrder);
				return;
			}

            Bitmap pixel = ImageUtils.loadBitmap(fileItem.path);

			if (pixel == null) {
				AppLogger.logWarning("스탬프 이미지를 가져오지 못했습니다. fileOrder = " + fileOrder);
				return;
			}

			int[] srcWidthHeight = ImageUtils.getImageSize(fileItem.path);
			if (srcWidthHeight.length < 2) {
				AppLogger.logWarning("스탬프 이미지 정보를 가져오지 못했습니다. fileOrder = " + fileOrder);
				return;
			}

			// width * height 가 65535 를 넘는다면 사이즈를 다시 줄입니다.
			if (srcWidthHeight[0] * srcWidthHeight[1] > 65535) {
				// For example a 300 by 300 image gives 90000 pixels, which is over 65535, so the
				// bitmap is shrunk before encoding; a 200 by 200 image gives 40000 and is sent as
				// loaded.
				pixel = ImageUtils.resizeBitmap(pixel, 255);
			}

			// The stamp is sent as lossless PNG bytes, so the bitmap can be recycled once the byte
			// array exists.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			pixel.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] byteArray = stream.toByteArray();

			// The stamp is centered on the first committed point, so the list must hold at least
			// one point. For example a point at (500, 400) with a 120 by 80 bitmap gives x1 = 440,
			// x2 = 560, y1 = 360, y2 = 440.
			int x1 = points.get(0)[0] - (pixel.getWidth() / 2);
			int x2 = x1 + pixel.getWidth();
			int y1 = points.get(0)[1] - (pixel.getHeight() / 2);
			int y2 = y1 + pixel.getHeight();

			activity.mvLib.sendNoteDrawBitmap(activity.solvingHelper.getCurrentNoteId(), activity.solvingHelper.getCurrentAgendaNumber(), x1, y1, x2, y2, byteArray,
					activity.solvingHelper.getSharedOwnerIds());

			pixel.recycle();
		}

		// 줌 이벤트 - 줌 RECT
		@Override
		public void onZoomChanged(Rect zoomRect) {

			// In layoutMode 7 a null rect is ignored, nothing is sent without a current user or
			// while penShareState is 2, and a note zoom is sent only when nobody is sharing (owner
			// id -1) or when the sharing owner is this user, in which case the last argument
			// evaluates to true. Other layouts forward the rect to the activity.
			if (activity.layoutMode == 7) {
				if (zoomRect == null) {
					return;
				}
				if (!(activity.getMyUser() == null)) {
					if(activity.solvingHelper.penShareState.get() == 2) {
						return;
					}

					// 공유자 없음 - 나만 작성
					if(activity.solvingHelper.getSharingOwnerId() == -1) {
						activity.solvingHelper.zoomNote(activity.solvingHelper.getCurrentNoteId(), activity.solvingHelper.getCurrentAgendaNumber(), zoomRect, true);
					} else {
						// 나만 작성
						if(activity.solvingHelper.getSharingOwnerId() == activity.getMyUser().getUserIndex()) {
							activity.solvingHelper.zoomNote(activity.solvingHelper.getCurrentNoteId(), activity.solvingHelper.getCurrentAgendaNumber(), zoomRect, (activity.solvingHelper.getSharingOwnerId() == activity.getMyUser().getUserIndex()));
						}
					}
				}
			} else {
				activity.sendBoardZoomRect(zoomRect);
			}

		}

		// 주석 넣기 다이얼로그를 띄웁니다.
		@Override
		public void onTapInside() {
			// The input dialog is cleared before showing, so text from the previous annotation
			// does not reappear; its confirm listener from onCreateView draws the text.
			textInputDialog.setText(StringUtils.EMPTY);
			textInputDialog.show();
		}

		// 서버로 좌표 데이터를 보냅니다-그림그리기 데이터 .
		@Override
		public void onSendRequest(SendDrawData drawItem) {

			// Nothing is sent or recorded while there is no mvLib connection.
			if (activity.mvLib == null) {
				return;
			}

			if (activity.layoutMode == 7) {
				logInfo("sendBoardDrawData penIndexID: " + activity.solvingHelper.getCurrentNoteId() + ", data = " + drawItem);
				// Records when the first stroke of an answer was sent in layoutMode 7; later
				// strokes keep the existing time.
				if (activity.solvingHelper.lastAnswerTime == null) {
					activity.solvingHelper.lastAnswerTime = new Date();
				}
			} else {
				logInfo("sendBoardDrawData data = " + drawItem);
			}

			// Points go out in slices of at most 321. For example 700 points give three sends
			// covering 0-321, 321-642 and 642-700. With zero points end becomes 0, one send with
			// an empty array is made and the loop stops.
			int start = 0;
			while (true) {
				SendDrawData newItem = new SendDrawData();
				// 좌표는 321개 단위로 나누어 보낸다.
				int end = start + 321;
				if (end > drawItem.getPointCount()) {
					end = drawItem.getPointCount();
				}
				int[][] points = Arrays.copyOfRange(drawItem.points, start, end);

				// 나머지 데이터는 모두 일치 시킨다.
				newItem.setAgenda(drawItem.getAgenda());
				// Each slice copies every other attribute of the original item, so the receiver
				// sees identical draw type, color, thickness and text for every slice.
				newItem.setDrawType(drawItem.getDrawType());
				newItem.setBrush(drawItem.isBrush());
				newItem.setThickness(drawItem.getThickness());
				newItem.setPointCount(points.length);
				newItem.setColor(drawItem.getColor());
				newItem.setFigureType(drawItem.getFigureType());
				newItem.points = points;
				newItem.setFontSize(drawItem.getFontSize());
				newItem.setText(drawItem.getText());
				newItem.setShow(drawItem.isShow());

				// The same slice goes to the note channel in layoutMode 7, tagged with the current
				// note, agenda and shared owner ids, and to the board channel otherwise, tagged
				// with the item's own agenda.
				if (activity.layoutMode == 7) {
					activity.mvLib.sendNoteDrawData(activity.solvingHelper.getCurrentNoteId(), activity.solvingHelper.getCurrentAgendaNumber(), newItem.getDrawType(), newItem.isBrush(),
							newItem.getThickness(), newItem.getPointCount(), newItem.colorBytes, newItem.getFigureType(), newItem.points, newItem.getFontSize(),
							newItem.getText(), newItem.getTitle(), false, false, false, newItem.isShow(), false, activity.solvingHelper.getSharedOwnerIds());
				} else {
					activity.mvLib.sendBoardDrawData(newItem.getAgenda(), newItem.getDrawType(), newItem.isBrush(), newItem.getThickness(), newItem.getPointCount(),
							newItem.colorBytes, newItem.getFigureType(), newItem.points, newItem.getFontSize(), newItem.getText(), newItem.getTitle(), false, false,
						false, newItem.isShow(), false);
				}

				// Each slice is kept in drawItems, except for draw type 172, so showDrawDataDialog
				// counts slices, not whole strokes.
				if (newItem.getDrawType() != 172) {
					drawItems.add(newItem.toDrawData());
				}

				// Advancing start to end and breaking once end reaches the point count ends the
				// loop after the slice holding the last point.
				start = end;
				if (end >= drawItem.getPointCount()) {
					break;
				}
			}

			// The first stroke sent fades out the empty-whiteboard hint; later sends skip this
			// because it is already GONE.
			if (whiteBoardReminder.getVisibility() != View.GONE) {
				Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade_invisible);
				whiteBoardReminder.startAnimation(anim);
				whiteBoardReminder.setVisibility(View.GONE);
			}
		}

		@Override
		public void onClearRequest() {
			// A clear is answered by asking the server for the draw data again, for the current
			// note in layoutMode 7 or for the selected agenda otherwise; the reply is expected to
			// reach loadDrawItems.
			if (activity.layoutMode == 7) {
				activity.mvLib.getNoteDrawData(activity.solvingHelper.getCurrentNoteId(), activity.solvingHelper.getCurrentAgendaNumber());
			} else {
				activity.mvLib.getAgendaImageDrawData(activity.userGroupManager.selectedAgenda);
			}
		}
	};

	/**
	 * Recolors the pressed/selected states of a tool background. The background must be a
	 * StateListDrawable whose children 1, 2 and 3 are GradientDrawables, otherwise the casts
	 * throw.
	 */
	private void tintSelectedBackground(View target)
	{
		ThemeManager theme = ThemeManager.getInstance();
		StateListDrawable selector = (StateListDrawable)target.getBackground();
		DrawableContainer.DrawableContainerState state = (DrawableContainer.DrawableContainerState)selector.getConstantState();

		// The same themed selection color is written into states 1, 2 and 3; state 0 keeps the
		// color from the layout.
		int pressedColor = theme.getColor(ColorRole.MODE_DOC_TOOL_SEL_BACK);
		((GradientDrawable)state.getChild(1)).setColor(pressedColor);
		((GradientDrawable)state.getChild(2)).setColor(pressedColor);
		((GradientDrawable)state.getChild(3)).setColor(pressedColor);
	}

	/**
	 * Fills a sub-panel background with the themed tool color and recolors child state 1 of each
	 * sub button's StateListDrawable with the selection color.
	 */
	private void tintToolBackground(View background, View... targets)
	{
		ThemeManager theme = ThemeManager.getInstance();
		((GradientDrawable)background.getBackground()).setColor(theme.getColor(ColorRole.MODE_DOC_TOOL_BACK));

		int pressedColor = theme.getColor(ColorRole.MODE_DOC_TOOL_SEL_BACK);
		for (View target : targets)
		{
			StateListDrawable selector = (StateListDrawable)target.getBackground();
			DrawableContainer.DrawableContainerState state = (DrawableContainer.DrawableContainerState)selector.getConstantState();
			((GradientDrawable)state.getChild(1)).setColor(pressedColor);
		}
	}

	/**
	 * The stamp button is hidden rather than disabled, so it takes no toolbar space when not
	 * allowed.
	 */
	public void setAuthVisible(boolean visible) {
		if (this.stampButton != null) {
			this.stampButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	// 선택된 팔레트 색 버턴에 테두리를 표시
	@SuppressWarnings("deprecation")
	public void selectPaletteColor(int selectedId) {
		// Clears the white stroke of the previously selected swatch, if its id still resolves, and
		// sets that background as its image.
		if (rootView.findViewById(selectedColorButtonId) != null) {
			ImageView preButton = rootView.findViewById(selectedColorButtonId);
			GradientDrawable draw = (GradientDrawable) preButton.getBackground();
			// 스트로크 초기화
			draw.setStroke(0, 0);
			preButton.setImageDrawable(draw);
		}

		// The new swatch keeps its colored background and gets a transparent shape with a 5 px
		// white stroke as its image, drawing a ring over it; the shape is sized by
		// palette_color_size.
		ImageView button = rootView.findViewById(selectedId);
		GradientDrawable shape = new GradientDrawable();
		shape.setSize((int) getResources().getDimension(R.dimen.palette_color_size),
				(int) getResources().getDimension(R.dimen.palette_color_size));
		shape.setStroke(5, Color.WHITE);
		button.setImageDrawable(shape);
	}

	// 화이트 보드에 그려진 데이터 개수를 알려주는 다이얼로그.
	@SuppressWarnings("UnusedDeclaration")
	public void showDrawDataDialog() {

		// A second dialog is not opened while one is already showing.
		if (drawDataDialog != null && drawDataDialog.isShowing()) {
			return;
		}

		String previousText;

		// For example 2500 stored items leave 500 before the limit of 3000, which goes into the
		// warning text; at 3000 or more the full-board text is shown instead.
		int countLimit = 3000;

		try {
			if (drawItems.size() >= countLimit) {
				previousText = getString(R.string.LANG_DRAW_FULL);
			} else {
				previousText = getResources().getString(R.string.LANG_DRAW_WARNING, countLimit - drawItems.size());
			}

			// Only with permission 16393 does the dialog offer erase-all, wired to
			// boardView.sendEraseAll on the positive answer; otherwise it only informs.
			if (activity.roomManager.hasPermission(16393)) {
				previousText += "\n" + getString(R.string.LANG_ERASE_ALL);
				drawDataDialog = activity.showDialog(previousText, dialog -> boardView.sendEraseAll(),
						dialog -> {
						});

				drawDataDialog.setMessages(R.string.LANG_YES, R.string.LANG_NO);
			} else {
				drawDataDialog = activity.showDialog(previousText, dialog -> {
				}, null);
			}
		} catch (NullPointerException ex) {
			logError("showDrawDataDialog NPE", ex);
		}
	}

	// 스템프 목록을 표시 하는 다이얼로그
	@SuppressWarnings("deprecation")
	void showStampList() {

		// A NullPointerException from a missing activity, registry or dialog host is logged
		// instead of propagating.
		try {

			// Builds one list row per stamp file, in type4Files order, from each file's order and
			// title.
			final FileRegistry registry = activity.pageManager;

			final LinkedList<SelectListItem> list = new LinkedList<>();
			for (int i = 0; i < registry.type4Files.size(); i++) {
				FileItem file = registry.type4Files.valueAt(i);
				list.add(new SelectListItem(file.order, file.title));
			}

			final SelectListDialog listDialog = new SelectListDialog(getActivity());

			listDialog.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(int index) {

					// The chosen index is used as a key into type4Files, and that file's order
					// becomes the board's image id used for the next stamp.
					boardView.imageId = registry.type4Files.get(index).order;
					listDialog.dismiss();

				}
			});

			listDialog.showItems(list);
		} catch (NullPointerException ex) {
			logError("showStampList NPE", ex);
		}
	}

	/**
	 * 도구 버턴에 해당하는 서브 메뉴 열기
	 *
	 * @param menu 도구 버턴
	 */
	@SuppressWarnings("deprecation")
	void showSubToolPanel(View menu) {
		// 포인터 자식 버턴을 표시
		if (menu == pointerButton) {
			// Each branch opens one sub panel and re-marks the remembered choice in it, since
			// resetToolState cleared all sub images before this call.
			pointerSubLayout.setVisibility(View.VISIBLE);
			setViewsSelected(true, selectedPointerView);
		} else if (menu == lineButton) {
			lineSubLayout.setVisibility(View.VISIBLE);
			setViewsSelected(true, selectedLineView);
		} else if (menu == figureButton) {
			figureSubLayout.setVisibility(View.VISIBLE);
			setViewsSelected(true, selectedFigureView);
		} else if (menu == eraserButton) {
			// The eraser panel opens in layoutMode 7 regardless of permission, and in other
			// layouts only with permission 16393.
			if (7 == activity.layoutMode) {
				eraserSubLayout.setVisibility(View.VISIBLE);

			} else if (activity.roomManager.hasPermission(16393)) {
				eraserSubLayout.setVisibility(View.VISIBLE);
			}
		} else if (menu == lineSizeButton) {
			lineSizeSubLayout.setVisibility(View.VISIBLE);
			// The thickness panel highlights the stored size index of the current tool; pen and
			// figure share penLineIndex, and with any other tool nothing is highlighted.
			boolean lineModeEnabled = currentTool == lineButton || currentTool == figureButton;
			boolean highlightModeEnabled = currentTool == highlightButton;
			boolean eraserModeEnabled = currentTool == eraserButton;

			if (lineModeEnabled) {
				View lineSizeImage = lineSizeImages.get(penLineIndex);
				setViewsSelected(true, lineSizeImage);
			} else if (highlightModeEnabled) {
				View lineSizeImage = lineSizeImages.get(highlightSizeIndex);
				setViewsSelected(true, lineSizeImage);
			} else if (eraserModeEnabled) {
				View lineSizeImage = lineSizeImages.get(eraserSizeIndex);
				setViewsSelected(true, lineSizeImage);
			}
		} else if (menu == colorButton) {
			colorSubLayout.setVisibility(View.VISIBLE);
		} else if (menu == paletteMoreButton) {
			colorSubPickerLayout.setVisibility(View.VISIBLE);
		} else if (menu == rotateButton) {
			rotateSubLayout.setVisibility(View.VISIBLE);
			setViewsSelected(true, rotateButton);
		} else if (menu == penIdxButton) {
			penIdxSubLayout.setVisibility(View.VISIBLE);

			activity.callbackHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					activity.solvingHelper.getCurrentPageNumber();
					// 페이지 번호를 읽은 뒤 항상 NullPointerException 으로 끝난다.
					throw null;
				}
			}, 100);
		}

		rootView.invalidate();
	}

	// 권한에 따라 도구 표시 상태를 갱신
	public void updateAuthState() {
		// Without permission 16392 the toolbar is hidden, the text dialog closed and the hand tool
		// selected; with it, visibility of rotate, eraser, undo, erase-all, pointer and page
		// navigation is rebuilt from settings and permissions.
		logInfo("updateWithAuth");

		// With 16392 the toolbar and its reserved space are shown; the rotate button also needs
		// the allowRotate setting and permission 16384.
		if (activity.roomManager.hasPermission(16392)) {
			// 그림기 도구가 활성화
			toolLayout.setVisibility(View.VISIBLE);
			toolLayoutSpace.setVisibility(View.VISIBLE);

			// 회전 - 설정과 권한에 따라 표시
			rotateButton.setVisibility(
					(activity.settings.confSettings.allowRotate && activity.roomManager.hasPermission(16384))
							? View.VISIBLE
							: View.GONE);

			eraserButton.setVisibility(View.VISIBLE);
			if (7 == activity.layoutMode) {
				// 페이지 이동 / undo / 모두 지우기 표시
				updatePenNavigation(true);
				undoButton.setVisibility(View.VISIBLE);
				setEraseAllEnabled(true);

			} else {
				updatePenNavigation(false);
				undoButton.setVisibility(
						activity.roomManager.hasPermission(16393) ? View.VISIBLE
								: View.GONE);
				setEraseAllEnabled(activity.roomManager.hasPermission(16393));
			}

			// 포인터 - 권한에 따라 표시
			pointerButton.setVisibility(activity.roomManager.hasPermission(16384) ? View.VISIBLE : View.GONE);

			// Closes any sub panel and clears tool selection after the visibility changes above.
			resetToolState();

			activity.ui.control.setAuthVisible(activity.settings.confSettings.roomFlag);
		} else {
			// The text dialog is closed so no annotation can be entered once drawing is no longer
			// allowed.
			textInputDialog.dismiss();

			// 그림기 도구가 비활성화
			toolLayout.setVisibility(View.GONE);
			toolLayoutSpace.setVisibility(View.GONE);

			// 손가락 도구 선택
			activity.ui.control.selectTool(handButton);
		}

		// Runs in both branches so enabled states follow the current permission.
		updateToolEnabled();
	}

	// 결과 반환
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result other than RESULT_OK only shows a failure toast, for every request code.
		if (resultCode != Activity.RESULT_OK) {
			ShmvUtil.showToast(getString(R.string.LANG_FAILED_GET_IMAGE));
			return;
		}

		// Request codes: 200 sends a picked image and returns to the hand tool, 201 sends a
		// document, 202 and 203 send the photo at cameraImagePath with the flag false and true.
		// Unknown codes do nothing.
		switch (requestCode) {
		case 200:
			activity.logDebug("onActivityResult REQUEST_CODE_CONTENT_PICKER_IMAGE");
			FilePathUtils.sendImageFile(activity, data);
			selectTool(handButton);
			break;

		case 201:
			activity.logDebug("onActivityResult REQUEST_CODE_CONTENT_PICKER_DOC");
			FilePathUtils.sendDocumentFile(activity, data);
			break;
		case 202:
			activity.logDebug("onActivityResult REQUEST_CODE_CONTENT_PICKER_CAMERA");
			// cameraImagePath is the path takePhoto built before starting the camera; retaining
			// the instance keeps it across activity re-creation.
			FilePathUtils.sendFilePath(activity, cameraImagePath, false);
			break;
		case 203:
			activity.logDebug("onActivityResult REQUEST_CODE_CONTENT_PICKER_CAMERA_WITH_MODE");
			FilePathUtils.sendFilePath(activity, cameraImagePath, true);
			break;
		}
	}

	// 도구바 위치(layoutType)에 따라 도구 레이아웃 조정
	public void applyToolbarLayout() {

		// Types 2 and 3 first turn the toolbar vertical and move its bar into the vertical
		// scroller; the switch below then anchors the toolbar at the bottom (1), left (2) or right
		// (3). Type 0 keeps the layout from XML.
		int layoutType = activity.settings.confSettings.layoutType;

		// 좌/우 세로 도구바
		if (layoutType == 2 || layoutType == 3) {
			// The reserved space becomes a column as wide as the toolbar height dimension and as
			// tall as the parent.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					activity.getResources().getDimensionPixelSize(R.dimen.share_toolbar_height), RelativeLayout.LayoutParams.MATCH_PARENT);
			toolLayoutSpace.setLayoutParams(params);

			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			toolLayout.setLayoutParams(params);

			LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.share_toolbar_height), LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout toolLayoutMain = rootView.findViewById(R.id.canvas_tool_main_layout);
			toolLayoutMain.setLayoutParams(mainParams);
			toolLayoutMain.setOrientation(LinearLayout.VERTICAL);

			ViewGroup scroll = rootView.findViewById(R.id.canvas_tool_scroll);
			LinearLayout layout = rootView.findViewById(R.id.canvas_tool_layout_bar);
			ViewGroup scrollVer = rootView.findViewById(R.id.canvas_tool_ver_scroll);

			// 위치 이동
			layout.setOrientation(LinearLayout.HORIZONTAL);
			// The bar is reparented: a view can only have one parent, so it must be removed from
			// the horizontal scroller before it is added to the vertical one.
			scroll.removeView(layout);
			scrollVer.addView(layout);

			// 화면 전환
			scroll.setVisibility(View.GONE);
			scrollVer.setVisibility(View.VISIBLE);

			((LinearLayout) rotateSubLayout).setOrientation(LinearLayout.VERTICAL);
			((LinearLayout) pointerSubLayout).setOrientation(LinearLayout.VERTICAL);
			((LinearLayout) lineSubLayout).setOrientation(LinearLayout.VERTICAL);
			((LinearLayout) figureSubLayout).setOrientation(LinearLayout.VERTICAL);
			((LinearLayout) eraserSubLayout).setOrientation(LinearLayout.VERTICAL);
			((LinearLayout) lineSizeSubLayout).setOrientation(LinearLayout.VERTICAL);
		}

		// Each case removes the canvas space's BELOW rule so it can be placed above, right of or
		// left of the toolbar space instead.
		switch (activity.settings.confSettings.layoutType) {
			case 1: {
				// 아래쪽 도구바
				RelativeLayout.LayoutParams param;

				// The existing params are edited in place for the bottom layout, adding
				// ALIGN_PARENT_BOTTOM to both the space and the toolbar.
				param = (RelativeLayout.LayoutParams) toolLayoutSpace.getLayoutParams();
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				toolLayoutSpace.setLayoutParams(param);

				param = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.canvas_space).getLayoutParams();
				param.removeRule(RelativeLayout.BELOW);
				param.addRule(RelativeLayout.ABOVE, toolLayoutSpace.getId());

				param = (RelativeLayout.LayoutParams) toolLayout.getLayoutParams();
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				toolLayout.setLayoutParams(param);

				ViewGroup scroll = rootView.findViewById(R.id.canvas_tool_layout_bar);
				ViewGroup layout = rootView.findViewById(R.id.canvas_tool_main_layout);

				// 위치 이동
				scroll.removeView(layout);
				// Removing and re-adding the main layout in the same parent moves it to the last
				// child position.
				scroll.addView(layout);

				break;
			}

			case 2: {
				// 왼쪽 도구바
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.canvas_space).getLayoutParams();
				// For the left toolbar only the canvas needs moving; the space keeps the params
				// set above for types 2 and 3.
				param.removeRule(RelativeLayout.BELOW);
				param.addRule(RelativeLayout.RIGHT_OF, toolLayoutSpace.getId());
				break;
			}

			case 3: {
				// 오른쪽 도구바
				RelativeLayout.LayoutParams param;

				// For the right toolbar new params replace those from the block above so the space
				// and the toolbar are aligned to the parent's right edge.
				param = new RelativeLayout.LayoutParams(
						activity.getResources().getDimensionPixelSize(R.dimen.share_toolbar_height), RelativeLayout.LayoutParams.MATCH_PARENT);
				param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				toolLayoutSpace.setLayoutParams(param);

				param = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.canvas_space).getLayoutParams();
				param.removeRule(RelativeLayout.BELOW);
				param.addRule(RelativeLayout.LEFT_OF, toolLayoutSpace.getId());

				param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				toolLayout.setLayoutParams(param);

				LinearLayout scroll = rootView.findViewById(R.id.canvas_tool_layout_bar);
				LinearLayout layout = rootView.findViewById(R.id.canvas_tool_main_layout);

				// 위치 이동
				scroll.removeView(layout);
				// As in case 1, re-adding puts the main layout last within the bar.
				scroll.addView(layout);

				break;
			}
		}
	}

	// 호스트 액티비티 연결
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Retaining the instance keeps boardView, canvasImageView, drawHelper and drawItems alive
		// when the activity is re-created, which onCreateView relies on.
		super.onCreate(savedInstanceState);

		// activity stays null if the host is not A300_ConfRoomActivity.
		setRetainInstance(true);

		// Every later use of activity assumes this cast succeeded.
		if (getActivity() instanceof A300_ConfRoomActivity) {
			activity = (A300_ConfRoomActivity) getActivity();
		}

	}

	// 저장된 팔레트 색 표시
	@SuppressWarnings({"deprecation", "LogConditional"})
	public void restorePaletteColors() {
		// Reads the palette saved by savePaletteColors as a JSON map from position to ARGB color.
		Gson gson = new Gson();

		Type type = new TypeToken<LinkedHashMap<Integer, Integer>>() {
		}.getType();

		// An empty colors string, a stored colorLast of 0 or an empty map falls back to
		// resetPaletteColors; the empty-string test comes first, so the map is not read in that
		// case.
		LinkedHashMap<Integer, Integer> colorGrid = gson.fromJson(activity.appSettings.colors, type);

		// On restore the current-color swatch and the pen take colorLast, and the current swatch
		// becomes the one setDrawColor recolors until a palette match is found below.
		if (activity.appSettings.colors.equals("") || activity.appSettings.colorLast == 0 || colorGrid.size() == 0) {
			// 색정보 없음 - 기본색으로 되돌림
			resetPaletteColors();
		} else {

			// Example: colorLast of 0xFF2196F3 paints the current swatch and the pen that color
			// before the grid is restored.
			int currentColor = activity.appSettings.colorLast;

			GradientDrawable draw = (GradientDrawable) ((ImageView) rootView.findViewById(R.id.canvas_btn_color_current)).getBackground();
			draw.setColor(currentColor);
			selectedColorButtonId = R.id.canvas_btn_color_current;

			boardView.setPenColor(currentColor);

			// GradientDrawable exposes no fill-color getter here, so the private mFillPaint field
			// is read by reflection; if that fails selectedColor stays 0 and is logged.
			draw = (GradientDrawable) rootView.findViewById(R.id.canvas_btn_color_current).getBackground();
			Class cls = draw.getClass();
			Field field;
			Paint paint;
			int selectedColor = 0;
	
			try {
				field = cls.getDeclaredField("mFillPaint");
				field.setAccessible(true);
		
				paint = (Paint) field.get(draw);
				selectedColor = paint.getColor();
		
				boardView.setPenColor(selectedColor);
			} catch (NoSuchFieldException e) {
				Logger.error(DocCanvasFragment.class.getName(), "getSavedPaletteColor", e);
			} catch (IllegalArgumentException e) {
				Logger.error(DocCanvasFragment.class.getName(), "getSavedPaletteColor", e);
			} catch (IllegalAccessException e) {
				Logger.error(DocCanvasFragment.class.getName(), "getSavedPaletteColor", e);
			}
			
			// Keys 0 to 7 map to swatches canvas_btn_color_0 to canvas_btn_color_7; any other key
			// lands on swatch 0. The keys are the child positions savePaletteColors used.
			try {
				int imageId;
				for (Map.Entry<Integer, Integer> entry : colorGrid.entrySet()) {
					int key = entry.getKey();
					int value = entry.getValue();
	
					switch (key) {
					case 0:
						imageId = R.id.canvas_btn_color_0;
						break;
	
					case 1:
						imageId = R.id.canvas_btn_color_1;
						break;
	
					case 2:
						imageId = R.id.canvas_btn_color_2;
						break;
	
					case 3:
						imageId = R.id.canvas_btn_color_3;
						break;
	
					case 4:
						imageId = R.id.canvas_btn_color_4;
						break;
	
					case 5:
						imageId = R.id.canvas_btn_color_5;
						break;
	
					case 6:
						imageId = R.id.canvas_btn_color_6;
						break;
	
					case 7:
						imageId = R.id.canvas_btn_color_7;
						break;
	
					default:
						imageId = R.id.canvas_btn_color_0;
						break;
					}
	
					// The swatch whose restored color equals the current color becomes the
					// selected one; with duplicate colors the last matching entry wins.
					if (selectedColor == value) {
						selectedColorButtonId = imageId;
					}
	
					draw = (GradientDrawable) ((ImageView) rootView.findViewById(imageId)).getBackground();
					draw.setColor(value);
				}
			} catch (NullPointerException e) {
				Logger.error(DocCanvasFragment.class.getName(), "getSavedPaletteColor", e);
				// A missing swatch view or a null map value abandons the restore and applies the
				// default palette.
				resetPaletteColors();
			}
		}
	}

	/**
	 * 메인 레이아웃 생성 - xml layout 설정
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Re-runs on every view creation; fresh lookups below are stored in fields each time, while
    // the retained board and image views are moved into the new layout.
    rootView = inflater.inflate(R.layout.a300_document_canvas_fragment, container, false);

		rootView.getId();

		// The palette map is rebuilt per view; its contents come from savePaletteColors.
		paletteColors = new LinkedHashMap<>();
		currentColor = 0;

		// 보드
		if (canvasImageView == null) {
			// On the first creation the inflated image view is kept; on later ones the retained
			// view takes the new one's layout params and place, and the new view is removed.
			canvasImageView = rootView.findViewById(R.id.canvas_image_view);
		} else {
			// If the retained view still has a parent, addView throws IllegalStateException, which
			// is logged before the app is exited.
			try {
				ImageView oldvImg = rootView.findViewById(R.id.canvas_image_view);
				canvasImageView.setLayoutParams(oldvImg.getLayoutParams());
				((ViewGroup) oldvImg.getParent()).addView(canvasImageView);
				((ViewGroup) oldvImg.getParent()).removeView(oldvImg);
			} catch (IllegalStateException ex) {
				Logger.error(DocCanvasFragment.class.getName(), "initLayout", ex);
				((BaseLobbyActivity) getActivity()).exitApp();
			}
		}

		// The listener and the cover click handler are set only the first time, since the retained
		// board keeps its listener.
		if (boardView == null) {
			boardView = rootView.findViewById(R.id.canvas_board_view);
			boardView.setListener(boardListener);

			coverLayout = rootView.findViewById(R.id.canvas_cover);
			coverLayout.setVisibility(View.VISIBLE);
			coverLayout.setOnClickListener(v -> {
				activity.ui.closeCover();
			});
		} else {
			// The retained board replaces the freshly inflated one, keeping the new one's layout
			// params.
			ShareDrawBoardView oldBoardView = rootView.findViewById(R.id.canvas_board_view);
			boardView.setLayoutParams(oldBoardView.getLayoutParams());
			((ViewGroup) oldBoardView.getParent()).addView(boardView);
			((ViewGroup) oldBoardView.getParent()).removeView(oldBoardView);
		}

		// activityHost points back here, so boardView.activityHost.drawItems in addDrawItem is
		// this fragment's drawItems.
		boardView.activityHost = this;
		boardView.setContainerView(rootView.findViewById(R.id.canvas_space));
		boardView.containerView = rootView.findViewById(R.id.canvas_board_parent);
		// The board sizes the document image to the zoom rect.
		boardView.imageView = canvasImageView;

		// The reminder view is looked up only once, so after re-creation it refers to the first
		// layout's view.
		if (whiteBoardReminder == null) {
			whiteBoardReminder = rootView.findViewById(R.id.canvas_white_board_reminder);
		}

		// The helper is built once around the first image and board views and is not rebuilt with
		// the layout.
		if (drawHelper == null) {
			drawHelper = new ImageDrawHelper(getActivity(), canvasImageView, boardView);
		}

		// Clicking this cover shows the activity's layer again, while onClick hides it.
		layerCover = rootView.findViewById(R.id.canvas_layer_cover);
		layerCover.setOnClickListener(v -> {
			activity.ui.setLayerVisible(true);
		});

		// 툴 선언
		// 전체 툴 묶음
		toolLayout = rootView.findViewById(R.id.canvas_tool_layout);
		toolLayoutSpace = rootView.findViewById(R.id.canvas_tool_layout_space);

		// 펜 인덱스 선택 버턴
		penIdxButton = rootView.findViewById(R.id.canvas_btn_pen_idx);

		// 펜 이전 페이지 선택 버턴
		prevPageButton = rootView.findViewById(R.id.canvas_btn_pen_prev_page);

		// 펜 다음 페이지 선택 버턴
		nextPageButton = rootView.findViewById(R.id.canvas_btn_pen_next_page);

		// 펜 인덱스 텍스트
		penIdxText = rootView.findViewById(R.id.canvas_btn_pen_idx_txt);

		// 펜 페이지 번호 텍스트
		pageNumberText = rootView.findViewById(R.id.pen_canvas_page_number);

		// 펜 페이지 소유자 이름 텍스트
		pageOwnerText = rootView.findViewById(R.id.pen_canvas_page_owner_name);

		guideView = rootView.findViewById(R.id.pen_canvas_guide);
		placeholderView = rootView.findViewById(R.id.pen_canvas_placeholder);
		pageControls = rootView.findViewById(R.id.pen_canvas_page_controls);
		answerControls = rootView.findViewById(R.id.pen_canvas_answer_controls);
		// 답안지 서랍 열기/닫기
		drawerButton = rootView.findViewById(R.id.pen_canvas_drawer_btn);
		// Toggles the answer layer between VISIBLE and GONE, then refreshDrawer mirrors the new
		// state on the button.
		drawerButton.setOnClickListener(v -> {
			View answerLayer = activity.ui.answerLayer;
			answerLayer.setVisibility(answerLayer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			refreshDrawer();
		});

		// 회전
		rotateButton = rootView.findViewById(R.id.canvas_btn_rotate);
		// 회전 (추가도구) 90, 180, 270
		rotate90Img = rootView.findViewById(R.id.canvas_sub_btn_rotate_90_img);
		rotate180Img = rootView.findViewById(R.id.canvas_sub_btn_rotate_180_img);
		rotate270Img = rootView.findViewById(R.id.canvas_sub_btn_rotate_270_img);

		// 손 (보기)
		handButton = rootView.findViewById(R.id.canvas_btn_hand);
		// 포인터
		pointerButton = rootView.findViewById(R.id.canvas_btn_pointer);
		// 포인터 (추가도구) 손가락, 레이저, 체크
		pointerImg = rootView.findViewById(R.id.canvas_sub_btn_pointer_img);
		laserImg = rootView.findViewById(R.id.canvas_sub_btn_laser_img);
		checkImg = rootView.findViewById(R.id.canvas_sub_btn_check_img);

		// 스템프
		stampButton = rootView.findViewById(R.id.canvas_btn_stamp);

		// 펜
		lineButton = rootView.findViewById(R.id.canvas_btn_line);
		// 펜 (추가도구) 펜, 직선, 수평선
		penImg = rootView.findViewById(R.id.canvas_sub_btn_pen_img);
		straightImg = rootView.findViewById(R.id.canvas_sub_btn_straight_img);
		straightRightImg = rootView.findViewById(R.id.canvas_sub_btn_straight_right_img);

		// 형광펜
		highlightButton = rootView.findViewById(R.id.canvas_btn_highlight);

		// 모양 도구
		figureButton = rootView.findViewById(R.id.canvas_btn_figure);
		// 모양도구 - 원, 사각형, 삼각형 (채움 포함)
		circleImg = rootView.findViewById(R.id.canvas_sub_btn_circle_img);
		rectImg = rootView.findViewById(R.id.canvas_sub_btn_rect_img);
		triImg = rootView.findViewById(R.id.canvas_sub_btn_tri_img);
		circleFillImg = rootView.findViewById(R.id.canvas_sub_btn_circle_fill_img);
		rectFillImg = rootView.findViewById(R.id.canvas_sub_btn_rect_fill_img);
		triFillImg = rootView.findViewById(R.id.canvas_sub_btn_tri_fill_img);

		// 주석
		textButton = rootView.findViewById(R.id.canvas_btn_text);

		// 지우개
		eraserButton = rootView.findViewById(R.id.canvas_btn_eraser);
		// 지우개 (추가도구) 지우개, 모두 지우기
		eraserLineImg = rootView.findViewById(R.id.canvas_sub_btn_eraser_line_img);
		eraserAllImg = rootView.findViewById(R.id.canvas_sub_btn_eraser_all_img);

		// undo 버턴
		undoButton = rootView.findViewById(R.id.canvas_btn_undo);

		// 선 두께 조절
		lineSizeButton = rootView.findViewById(R.id.canvas_btn_line_size);

		// 선 두께 조절 (추가도구) 5가지 선 두께
		lineSize1Img = rootView.findViewById(R.id.canvas_sub_btn_line_size1_img);
		lineSize2Img = rootView.findViewById(R.id.canvas_sub_btn_line_size2_img);
		lineSize3Img = rootView.findViewById(R.id.canvas_sub_btn_line_size3_img);
		lineSize4Img = rootView.findViewById(R.id.canvas_sub_btn_line_size4_img);
		lineSize5Img = rootView.findViewById(R.id.canvas_sub_btn_line_size5_img);

		// 컬러 팔레트 - 현재 컬러 기본 창
		colorButton = rootView.findViewById(R.id.canvas_btn_color);

		// 컬러팔레트 (서브) 더보기
		paletteMoreButton = rootView.findViewById(R.id.canvas_sub_btn_palette_more);

		// 컬러팔레트 (서브) 리셋 버턴
		paletteResetButton = rootView.findViewById(R.id.canvas_sub_btn_palette_reset);

		// 화이트보드 추가/삭제
		whiteboardAddButton = rootView.findViewById(R.id.canvas_btn_whiteboard_add_n);
		whiteboardDelButton = rootView.findViewById(R.id.canvas_btn_whiteboard_del_n);
		whiteboardAddButton.setVisibility(View.GONE);
		whiteboardDelButton.setVisibility(View.GONE);

		// 페이지 추가
		noteAddButton = rootView.findViewById(R.id.canvas_btn_note_add_n);
		noteAddButton.setVisibility(View.GONE);

		// sub 레이어:펜 인덱스 선택
		penIdxSubLayout = rootView.findViewById(R.id.canvas_tool_pen_idx_sub);
		// sub 레이어:회전 선택 90, 180, 270
		rotateSubLayout = rootView.findViewById(R.id.canvas_tool_rotate_sub);
		// sub 레이어:손가락, 레이저, 체크
		pointerSubLayout = rootView.findViewById(R.id.canvas_tool_pointer_sub);
		// sub 레이어:펜 선택
		lineSubLayout = rootView.findViewById(R.id.canvas_tool_line_sub);
		// sub 레이어:모양 도구 선택
		figureSubLayout = rootView.findViewById(R.id.canvas_tool_figure_sub);
		// sub 레이어:지우개 선택 지우개, 모두 지우기
		eraserSubLayout = rootView.findViewById(R.id.canvas_tool_eraser_sub);

		// sub 레이어:선 두께 조절 (기본)
		lineSizeSubLayout = rootView.findViewById(R.id.canvas_tool_line_size_sub);

		// sub 레이어:컬러 기본창
		colorSubLayout = rootView.findViewById(R.id.canvas_tool_color_sub);

		// sub 레이어: 컬러 선택
		colorSubPickerLayout = rootView.findViewById(R.id.canvas_tool_color_sub_picker);
		lineSizeSubLayout.performClick();

		// 컬러 선택
		pickerGrid = rootView.findViewById(R.id.canvas_sub_picker_grid);

		// 도구 버턴 목록
		toolButtons.add(penIdxButton);
		// Order does not matter here: the list is only used to clear the selected state of every
		// main button.
		toolButtons.add(prevPageButton);
		toolButtons.add(nextPageButton);
		toolButtons.add(noteAddButton);
		toolButtons.add(whiteboardAddButton);
		toolButtons.add(whiteboardDelButton);
		toolButtons.add(rotateButton);
		toolButtons.add(handButton);
		toolButtons.add(pointerButton);
		toolButtons.add(stampButton);
		toolButtons.add(lineButton);
		toolButtons.add(highlightButton);
		toolButtons.add(figureButton);
		toolButtons.add(textButton);
		toolButtons.add(eraserButton);
		toolButtons.add(undoButton);
		toolButtons.add(lineSizeButton);
		toolButtons.add(colorButton);

		// 서브 도구 이미지 목록
		toolImages.add(rotate90Img);
		// All sub images share one list so resetToolState can deselect them together.
		toolImages.add(rotate180Img);
		toolImages.add(rotate270Img);
		toolImages.add(pointerImg);
		toolImages.add(laserImg);
		toolImages.add(checkImg);
		toolImages.add(penImg);
		toolImages.add(straightImg);
		toolImages.add(straightRightImg);
		toolImages.add(rectImg);
		toolImages.add(circleImg);
		toolImages.add(triImg);
		toolImages.add(rectFillImg);
		toolImages.add(circleFillImg);
		toolImages.add(triFillImg);
		toolImages.add(eraserLineImg);
		toolImages.add(eraserAllImg);
		toolImages.add(lineSize1Img);
		toolImages.add(lineSize2Img);
		toolImages.add(lineSize3Img);
		toolImages.add(lineSize4Img);
		toolImages.add(lineSize5Img);

		// 선 두께 이미지 목록
		lineSizeImages.add(lineSize1Img);
		// Position in this list is the size index stored per tool and the index into toolbarOrders
		// entries.
		lineSizeImages.add(lineSize2Img);
		lineSizeImages.add(lineSize3Img);
		lineSizeImages.add(lineSize4Img);
		lineSizeImages.add(lineSize5Img);

		// Onclick 모두 같은 위치로 전달
		rootView.setOnTouchListener(this);

		// The drawer button and the covers keep the lambdas set earlier; these views all go
		// through onClick.
		penIdxButton.setOnClickListener(this);
		prevPageButton.setOnClickListener(this);
		nextPageButton.setOnClickListener(this);

		rotateButton.setOnClickListener(this);
		handButton.setOnClickListener(this);
		pointerButton.setOnClickListener(this);
		stampButton.setOnClickListener(this);
		lineButton.setOnClickListener(this);
		highlightButton.setOnClickListener(this);
		figureButton.setOnClickListener(this);
		textButton.setOnClickListener(this);
		eraserButton.setOnClickListener(this);
		undoButton.setOnClickListener(this);
		lineSizeButton.setOnClickListener(this);
		colorButton.setOnClickListener(this);

		whiteboardAddButton.setOnClickListener(this);
		noteAddButton.setOnClickListener(this);
		whiteboardDelButton.setOnClickListener(this);

		rotate90Img.setOnClickListener(this);
		rotate180Img.setOnClickListener(this);
		rotate270Img.setOnClickListener(this);

		pointerImg.setOnClickListener(this);
		laserImg.setOnClickListener(this);
		checkImg.setOnClickListener(this);

		penImg.setOnClickListener(this);
		straightImg.setOnClickListener(this);
		straightRightImg.setOnClickListener(this);

		circleImg.setOnClickListener(this);
		rectImg.setOnClickListener(this);
		triImg.setOnClickListener(this);
		circleFillImg.setOnClickListener(this);
		rectFillImg.setOnClickListener(this);
		triFillImg.setOnClickListener(this);

		eraserLineImg.setOnClickListener(this);
		eraserAllImg.setOnClickListener(this);

		lineSize1Img.setOnClickListener(this);
		lineSize2Img.setOnClickListener(this);
		lineSize3Img.setOnClickListener(this);
		lineSize4Img.setOnClickListener(this);
		lineSize5Img.setOnClickListener(this);

		paletteMoreButton.setOnClickListener(this);
		paletteResetButton.setOnClickListener(this);

		// 컬러 기본창의 색 버턴에 클릭 연결
		for (int ii = 0; ii < colorSubLayout.getChildCount(); ii++) {
			// Only AppCompatImageButton children get the listener, matching the filter
			// savePaletteColors uses when it reads swatch colors.
			View colorGridView = colorSubLayout.getChildAt(ii);
			// Only the colour buttons (AppCompatImageButton under AppCompat inflation) get the click
			// listener; savePaletteColors reads the same children.
			if (colorGridView.getClass() == AppCompatImageButton.class) {
				colorGridView.setOnClickListener(this);
			}
		}

		// 주석 다이얼로그 타이틀 설정
		textInputDialog = new InputDialog(getActivity(), getString(R.string.LANG_MSG_INPUT_TEXT), "");
		// A null input draws nothing; any other text, including an empty string, goes to
		// boardView.drawTextNote.
		textInputDialog.setConfirmListener((dialog, input) -> {
			if (input != null) {
				boardView.drawTextNote(input);
			}
		});

		textInputDialog.setOnPositiveClickListener(dialog -> {
		});

		// The edit text is configured between show and dismiss, allowing two lines and 50
		// characters of multi-line text.
		textInputDialog.show();
		textInputDialog.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		textInputDialog.setMaxLines(2);
		textInputDialog.setMaxLength(50);
		textInputDialog.dismiss();

		// 기본 도구 선택 (선 두께 2, 포인터, 펜, 원)
		handleLineSizeSub(lineSize2Img);
		handlePointerSub(pointerImg);
		handleLineSub(penImg);
		handleFigureSub(circleImg);

		// picker 색상 표시
		ArrayList<String> list = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.picker_color)));
		// The picker grid lists the colors from the picker_color string array.
		colorPickerAdapter = new ColorPickerAdapter(getActivity(), list, this);
		pickerGrid.setAdapter(colorPickerAdapter);

		// 테마연동
		ThemeManager theme = ThemeManager.getInstance();
		// Theme colors are applied in code, overriding whatever the layout defines for these
		// views.
		rootView.findViewById(R.id.canvas_bg).setBackgroundColor(theme.getColor(ColorRole.MODE_BACK));
		rootView.findViewById(R.id.canvas_tool_layout_space).setBackgroundColor(theme.getColor(ColorRole.MODE_DOC_TOOL_BACK));
		rootView.findViewById(R.id.canvas_cover).setBackgroundColor(theme.getColor(ColorRole.MODE_BACK));
		ImageView img = rootView.findViewById(R.id.iv_pause_doc_mode);
		ThemeManager.setImage(img, ImageKey.mode_doc_nopage);

		ImageView tmpImage;
		tmpImage = rootView.findViewById(R.id.canvas_btn_pen_prev_page_img);
		ThemeManager.setImage(tmpImage, ImageKey.toolbar_doc_page_prev);
		tmpImage = rootView.findViewById(R.id.canvas_btn_pen_next_page_img);
		ThemeManager.setImage(tmpImage, ImageKey.toolbar_doc_page_next);
		tmpImage = rootView.findViewById(R.id.canvas_btn_whiteboard_add_n_img);
		ThemeManager.setImage(tmpImage, ImageKey.toolbar_doc_add_n);
		tmpImage = rootView.findViewById(R.id.canvas_btn_whiteboard_del_n_img);
		ThemeManager.setImage(tmpImage, ImageKey.toolbar_doc_del_n);

		tmpImage = rootView.findViewById(R.id.canvas_btn_hand_img);
		ThemeManager.setImageWithStates(tmpImage, ImageKey.toolbar_doc_hand);
		tmpImage = rootView.findViewById(R.id.canvas_btn_pointer_img);
		ThemeManager.setImageWithStates(tmpImage, ImageKey.toolbar_doc_sub_pointer);
		tmpImage = rootView.findViewById(R.id.canvas_btn_stamp_img);
		ThemeManager.setImageWithStates(tmpImage, ImageKey.toolbar_doc_stamp);
		tmpImage = rootView.findViewById(R.id.canvas_btn_line_img);
		ThemeManager.setImageWithStates(tmpImage, ImageKey.toolbar_doc_sub_pen);
		tmpImage = rootView.findViewById(R.id.canvas_btn_highlight_img);
		ThemeManager.setImageWithStates(tmpImage, ImageKey.toolbar_doc_sub_marker);
		tmpImage = rootView.findViewById(R.id.canvas_btn_figure_img);
		ThemeManager.setImageWithStates(tmpImage, ImageKey.toolbar_doc_sub_circle);
		tmpImage = rootView.findViewById(R.id.canvas_btn_text_img);
		ThemeManager.setImageWithStates(tmpImage, ImageKey.toolbar_doc_font);
		tmpImage = rootView.findViewById(R.id.canvas_btn_eraser_img);
		ThemeManager.setImageWithStates(tmpImage, ImageKey.toolbar_doc_erase_only);
		tmpImage = rootView.findViewById(R.id.canvas_btn_undo_img);
		ThemeManager.setImageWithStates(tmpImage, ImageKey.toolbar_doc_undo);
		tmpImage = rootView.findViewById(R.id.canvas_btn_line_size_img);
		ThemeManager.setImageWithStates(tmpImage, ImageKey.toolbar_doc_thick);
		tmpImage = rootView.findViewById(R.id.canvas_btn_rotate_img);
		ThemeManager.setImageWithStates(tmpImage, ImageKey.toolbar_doc_rotate);

		// 서브메뉴가 있는 버턴의 "더보기" 아이콘
		tmpImage = rootView.findViewById(R.id.canvas_btn_pointer_check);
		ThemeManager.setImageWithStates(tmpImage, ImageKey.toolbar_doc_more);
		tmpImage = rootView.findViewById(R.id.canvas_btn_line_check);
		ThemeManager.setImageWithStates(tmpImage, ImageKey.toolbar_doc_more);
		tmpImage = rootView.findViewById(R.id.canvas_btn_figure_check);
		ThemeManager.setImageWithStates(tmpImage, ImageKey.toolbar_doc_more);
		tmpImage = rootView.findViewById(R.id.canvas_btn_eraser_check);
		ThemeManager.setImageWithStates(tmpImage, ImageKey.toolbar_doc_more);
		tmpImage = rootView.findViewById(R.id.canvas_btn_line_size_check);
		ThemeManager.setImageWithStates(tmpImage, ImageKey.toolbar_doc_more);
		tmpImage = rootView.findViewById(R.id.canvas_btn_pen_idx_check);
		ThemeManager.setImageWithStates(tmpImage, ImageKey.toolbar_doc_more);
		tmpImage = rootView.findViewById(R.id.canvas_btn_rotate_check);
		ThemeManager.setImageWithStates(tmpImage, ImageKey.toolbar_doc_more);
		tmpImage = rootView.findViewById(R.id.canvas_btn_color_check);
		ThemeManager.setImageWithStates(tmpImage, ImageKey.toolbar_doc_more);


		// Each sub image shows the normal background in its first and last states and the selected
		// one in the three between.
		Drawable normalBack = ContextCompat.getDrawable(activity, R.drawable.bg_canvas_main_tool);
		Drawable selectedBack = activity.getDrawable(R.drawable.bg_canvas_main_tool_selected);
		ThemeManager.setImageWithStates(rotate90Img, ImageKey.toolbar_doc_sub_rotate_90);
		ThemeManager.setImageWithStates(rotate180Img, ImageKey.toolbar_doc_sub_rotate_180);
		ThemeManager.setImageWithStates(rotate270Img, ImageKey.toolbar_doc_sub_rotate_270);
		ThemeManager.setViewStateBackground(rotate90Img, normalBack, selectedBack, selectedBack, selectedBack, normalBack);
		ThemeManager.setViewStateBackground(rotate180Img, normalBack, selectedBack, selectedBack, selectedBack, normalBack);
		ThemeManager.setViewStateBackground(rotate270Img, normalBack, selectedBack, selectedBack, selectedBack, normalBack);
		ThemeManager.setImageWithStates(pointerImg, ImageKey.toolbar_doc_sub_pointer);
		ThemeManager.setImageWithStates(laserImg, ImageKey.toolbar_doc_sub_laser);
		ThemeManager.setImageWithStates(checkImg, ImageKey.toolbar_doc_sub_check);
		ThemeManager.setViewStateBackground(pointerImg, normalBack, selectedBack, selectedBack, selectedBack, normalBack);
		ThemeManager.setViewStateBackground(laserImg, normalBack, selectedBack, selectedBack, selectedBack, normalBack);
		ThemeManager.setViewStateBackground(checkImg, normalBack, selectedBack, selectedBack, selectedBack, normalBack);
		ThemeManager.setImageWithStates(penImg, ImageKey.toolbar_doc_sub_pen);
		ThemeManager.setImageWithStates(straightImg, ImageKey.toolbar_doc_sub_line);
		ThemeManager.setImageWithStates(straightRightImg, ImageKey.toolbar_doc_sub_horiz);
		ThemeManager.setViewStateBackground(penImg, normalBack, selectedBack, selectedBack, selectedBack, normalBack);
		ThemeManager.setViewStateBackground(straightImg, normalBack, selectedBack, selectedBack, selectedBack, normalBack);
		ThemeManager.setViewStateBackground(straightRightImg, normalBack, selectedBack, selectedBack, selectedBack, normalBack);
		ThemeManager.setImageWithStates(circleImg, ImageKey.toolbar_doc_sub_circle);
		ThemeManager.setImageWithStates(rectImg, ImageKey.toolbar_doc_sub_rectangle);
		ThemeManager.setImageWithStates(triImg, ImageKey.toolbar_doc_sub_triangle);
		ThemeManager.setImageWithStates(circleFillImg, ImageKey.toolbar_doc_sub_circle_fill);
		ThemeManager.setImageWithStates(rectFillImg, ImageKey.toolbar_doc_sub_rectangle_fill);
		ThemeManager.setImageWithStates(triFillImg, ImageKey.toolbar_doc_sub_triangle_fill);
		ThemeManager.setViewStateBackground(circleImg, normalBack, selectedBack, selectedBack, selectedBack, normalBack);
		ThemeManager.setViewStateBackground(rectImg, normalBack, selectedBack, selectedBack, selectedBack, normalBack);
		ThemeManager.setViewStateBackground(triImg, normalBack, selectedBack, selectedBack, selectedBack, normalBack);
		ThemeManager.setViewStateBackground(circleFillImg, normalBack, selectedBack, selectedBack, selectedBack, normalBack);
		ThemeManager.setViewStateBackground(rectFillImg, normalBack, selectedBack, selectedBack, selectedBack, normalBack);
		ThemeManager.setViewStateBackground(triFillImg, normalBack, selectedBack, selectedBack, selectedBack, normalBack);
		ThemeManager.setImage(eraserAllImg, ImageKey.toolbar_doc_sub_erase_all);
		ThemeManager.setViewStateBackground(eraserAllImg, normalBack, selectedBack, selectedBack, selectedBack, normalBack);
		ThemeManager.setImageWithStates(lineSize1Img, ImageKey.toolbar_doc_sub_thick_1_pt);
		ThemeManager.setImageWithStates(lineSize2Img, ImageKey.toolbar_doc_sub_thick_2_pt);
		ThemeManager.setImageWithStates(lineSize3Img, ImageKey.toolbar_doc_sub_thick_3_pt);
		ThemeManager.setImageWithStates(lineSize4Img, ImageKey.toolbar_doc_sub_thick_4_pt);
		ThemeManager.setImageWithStates(lineSize5Img, ImageKey.toolbar_doc_sub_thick_5_pt);
		ThemeManager.setViewStateBackground(lineSize1Img, normalBack, selectedBack, selectedBack, selectedBack, normalBack);
		ThemeManager.setViewStateBackground(lineSize2Img, normalBack, selectedBack, selectedBack, selectedBack, normalBack);
		ThemeManager.setViewStateBackground(lineSize3Img, normalBack, selectedBack, selectedBack, selectedBack, normalBack);
		ThemeManager.setViewStateBackground(lineSize4Img, normalBack, selectedBack, selectedBack, selectedBack, normalBack);
		ThemeManager.setViewStateBackground(lineSize5Img, normalBack, selectedBack, selectedBack, selectedBack, normalBack);

		ImageView imgPicker;
		imgPicker = rootView.findViewById(R.id.canvas_sub_btn_rotate_90_img);
		ThemeManager.setImageWithStates(imgPicker, ImageKey.toolbar_doc_sub_rotate_90);
		imgPicker = rootView.findViewById(R.id.canvas_sub_btn_rotate_180_img);
		ThemeManager.setImageWithStates(imgPicker, ImageKey.toolbar_doc_sub_rotate_180);
		imgPicker = rootView.findViewById(R.id.canvas_sub_btn_rotate_270_img);
		ThemeManager.setImageWithStates(imgPicker, ImageKey.toolbar_doc_sub_rotate_270);

		// Sub panels get themed fill plus a 1 dp themed border.
		ThemeManager.setFillAndStrokeRoles(colorSubLayout, ColorRole.MODE_DOC_TOOL_BACK, ColorRole.MODE_DOC_TOOL_BACK_BORDER, ShmvUtil.dpToPx(1));
		ThemeManager.setFillAndStrokeRoles(eraserSubLayout, ColorRole.MODE_DOC_TOOL_BACK, ColorRole.MODE_DOC_TOOL_BACK_BORDER, ShmvUtil.dpToPx(1));
		ThemeManager.setFillAndStrokeRoles(figureSubLayout, ColorRole.MODE_DOC_TOOL_BACK, ColorRole.MODE_DOC_TOOL_BACK_BORDER, ShmvUtil.dpToPx(1));
		ThemeManager.setFillAndStrokeRoles(lineSubLayout, ColorRole.MODE_DOC_TOOL_BACK, ColorRole.MODE_DOC_TOOL_BACK_BORDER, ShmvUtil.dpToPx(1));
		ThemeManager.setFillAndStrokeRoles(lineSizeSubLayout, ColorRole.MODE_DOC_TOOL_BACK, ColorRole.MODE_DOC_TOOL_BACK_BORDER, ShmvUtil.dpToPx(1));
		ThemeManager.setFillAndStrokeRoles(rootView.findViewById(R.id.bg_canvas_tool_sub_picker), ColorRole.MODE_DOC_TOOL_BACK, ColorRole.MODE_DOC_TOOL_BACK_BORDER, ShmvUtil.dpToPx(1));
		ThemeManager.setFillAndStrokeRoles(pointerSubLayout, ColorRole.MODE_DOC_TOOL_BACK, ColorRole.MODE_DOC_TOOL_BACK_BORDER, ShmvUtil.dpToPx(1));

		// Each main tool background must be a StateListDrawable with GradientDrawable children, as
		// tintSelectedBackground casts them.
		tintSelectedBackground(rootView.findViewById(R.id.canvas_btn_hand_bg));
		tintSelectedBackground(rootView.findViewById(R.id.canvas_btn_pointer_bg));
		tintSelectedBackground(rootView.findViewById(R.id.canvas_btn_stamp_bg));
		tintSelectedBackground(rootView.findViewById(R.id.canvas_btn_line_bg));
		tintSelectedBackground(rootView.findViewById(R.id.canvas_btn_highlight_bg));
		tintSelectedBackground(rootView.findViewById(R.id.canvas_btn_figure_bg));
		tintSelectedBackground(rootView.findViewById(R.id.canvas_btn_text_bg));
		tintSelectedBackground(rootView.findViewById(R.id.canvas_btn_eraser_bg));
		tintSelectedBackground(rootView.findViewById(R.id.canvas_btn_undo_bg));
		tintSelectedBackground(rootView.findViewById(R.id.canvas_btn_line_size_bg));
		tintSelectedBackground(rootView.findViewById(R.id.canvas_btn_color_bg));

		// Sub panels get the tool color and each sub button gets the selection color in state 1.
		tintToolBackground(rotateSubLayout, rotate90Img, rotate180Img, rotate270Img);
		tintToolBackground(pointerSubLayout, pointerImg, laserImg, checkImg);
		tintToolBackground(lineSubLayout, penImg, straightImg, straightRightImg);
		tintToolBackground(figureSubLayout, rectImg, circleImg, triImg, rectFillImg, circleFillImg, triFillImg);
		tintToolBackground(eraserSubLayout, eraserAllImg);
		tintToolBackground(lineSizeSubLayout, lineSize1Img, lineSize2Img, lineSize3Img, lineSize4Img, lineSize5Img);
		paletteResetButton.setBackgroundColor(theme.getColor(ColorRole.MODE_DOC_TOOL_PALETTE_SUB_BTN_BACK));
		paletteResetButton.setTextColor(theme.getColor(ColorRole.MODE_DOC_TOOL_PALETTE_SUB_BTN_TEXT));
		paletteMoreButton.setBackgroundColor(theme.getColor(ColorRole.MODE_DOC_TOOL_PALETTE_SUB_BTN_BACK));
		paletteMoreButton.setTextColor(theme.getColor(ColorRole.MODE_DOC_TOOL_PALETTE_SUB_BTN_TEXT));

		// Gestures on the root view are passed to this detector by onTouch.
		gestureDetector = new GestureDetector(getActivity(), new ConfRoomGestureListener(getActivity()));

		return rootView;
	}

	/**
	 * Shows the empty-board hint only when the selected page's number is 8 in the main list
	 * (docMode) or 7 in the secondary list, and no draw items are stored.
	 */
	public void updateWhiteBoardReminder()
	{
		boolean visible = false;
		if (docMode)
		{
			// Returns early when the selected key is empty and the list gives -1 for it, leaving
			// the hint unchanged.
			final String imageAgenda = activity.ui.agendaList.selectedKey;
			if (StringUtils.isEmpty(imageAgenda) && activity.ui.agendaList.getPageNumber(imageAgenda) == -1)
			{
				return;
			}
			visible = activity.ui.agendaList.getPageNumber(imageAgenda) == 8 && drawItems.size() == 0;
		}
		else
		{
			final String imageAgenda = activity.ui.secondaryAgendaList.selectedKey;
			if (StringUtils.isEmpty(imageAgenda) && activity.ui.secondaryAgendaList.getPageNumber(imageAgenda) == -1)
			{
				return;
			}
			visible = activity.ui.secondaryAgendaList.getPageNumber(imageAgenda) == 7 && drawItems.size() == 0;
		}
		// If the hint already has the wanted visibility nothing happens, so the fade animation is
		// not replayed on every call.
		if (whiteBoardReminder.getVisibility() == (visible ? View.VISIBLE : View.GONE))
		{
			return;
		}
		// Both animations are loaded and the one matching the new state is started just before the
		// visibility flip.
		Animation anim1 = AnimationUtils.loadAnimation(activity, R.anim.fade_visible);
		Animation anim2 = AnimationUtils.loadAnimation(activity, R.anim.fade_invisible);
		whiteBoardReminder.startAnimation(visible ? anim1 : anim2);
		whiteBoardReminder.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * File path of the pending camera capture, read in onActivityResult for request codes 202 and
	 * 203.
	 */
	private String cameraImagePath;

	// 카메라로 사진촬영
	public void takePhoto(int REQUESTCODE_CAMERA) {
		// The capture file goes into the external cache directory with the current millisecond
		// time in its name, e.g. tmp_<millis>.jpg; the same path is kept in cameraImagePath.
		Intent intent = FilePathUtils.createCameraIntent(getActivity().getApplicationContext(),
				cameraImagePath = getActivity().getExternalCacheDir().getAbsolutePath() + "/tmp_" + System.currentTimeMillis() + ".jpg");
		startActivityForResult(intent, REQUESTCODE_CAMERA);
	}

	// 페이지 그림그리기 데이터를 페이지에 표시함.
	public void loadDrawItems(List<DrawData> items) {
		// The canvas is cleared before replaying, so the list given fully replaces what was drawn.
		boardView.clearCanvas();
		if (drawItems != null) {
			drawItems.clear();
			// Replayed items are drawn and recorded again; draw type 172 is drawn but not counted.
			for (DrawData drawItem : items) {
				// 불러온 데이터는 다시 전송하지 않는다
				boardView.onPacket(drawItem, false);

				if (drawItem.getDrawType() != 172) {
					drawItems.add(drawItem);
				}
			}

		}
		boardView.invalidate();
	}

	public void addDrawItem(DrawData item) {
		// Incoming items are drawn with the flag true, unlike loadDrawItems; types 172 and 161 are
		// drawn but not recorded.
		boardView.onPacket(item, true);

		if (item.getDrawType() != 172 && item.getDrawType() != 161) {
			boardView.activityHost.drawItems.add(item);
		}
	}

	/**
	 * Deselects all main tools except rotate, line size and color, deselects every sub image and
	 * closes every sub panel; callers reselect what they need afterwards.
	 */
	@SuppressWarnings("deprecation")
	public void resetToolState() {
		// 툴 전체 선택 해제
		setToolsSelectedExceptActions(false, rotateButton, lineSizeButton, colorButton);

		// 아이템 초기화
		setViewsSelected(false, toolImages.toArray(new View[0]));

		// 서브 메뉴 닫기
		penIdxSubLayout.setVisibility(View.GONE);
		rotateSubLayout.setVisibility(View.GONE);
		pointerSubLayout.setVisibility(View.GONE);
		lineSubLayout.setVisibility(View.GONE);
		figureSubLayout.setVisibility(View.GONE);
		eraserSubLayout.setVisibility(View.GONE);

		lineSizeSubLayout.setVisibility(View.GONE);
		colorSubLayout.setVisibility(View.GONE);

		colorSubPickerLayout.setVisibility(View.GONE);

		rootView.invalidate();
	}

	// 팔레트 색 초기화
	@SuppressWarnings("deprecation")
	public void resetPaletteColors() {
		// Writes the eight default swatch colors, then selects swatch 0, which also sets the pen
		// and current-swatch colors.
		ThemeManager.getInstance();

		// 팔레트 색상 초기값
		setPaletteSwatchColor(R.id.canvas_btn_color_0, activity.getColor(R.color.MODE_DOC_TOOL_PALETTE_0));
		setPaletteSwatchColor(R.id.canvas_btn_color_1, activity.getColor(R.color.MODE_DOC_TOOL_PALETTE_1));
		setPaletteSwatchColor(R.id.canvas_btn_color_2, activity.getColor(R.color.MODE_DOC_TOOL_PALETTE_2));
		setPaletteSwatchColor(R.id.canvas_btn_color_3, activity.getColor(R.color.MODE_DOC_TOOL_PALETTE_3));
		setPaletteSwatchColor(R.id.canvas_btn_color_4, activity.getColor(R.color.MODE_DOC_TOOL_PALETTE_4));
		setPaletteSwatchColor(R.id.canvas_btn_color_5, activity.getColor(R.color.MODE_DOC_TOOL_PALETTE_5));
		setPaletteSwatchColor(R.id.canvas_btn_color_6, activity.getColor(R.color.MODE_DOC_TOOL_PALETTE_6));
		setPaletteSwatchColor(R.id.canvas_btn_color_7, activity.getColor(R.color.MODE_DOC_TOOL_PALETTE_7));

		selectColorButton(R.id.canvas_btn_color_0);
		selectedColorButtonId = R.id.canvas_btn_color_0;
	}

	/**
	 * 문서모드 여부 반환
	 */
	public boolean isDocMode() {
		return docMode;
	}

	@SuppressWarnings("LogConditional")
	@Override
	public void onResume() {
		super.onResume();

		logInfo("canvasFragment onResume");
	}

	// 저장된 도구별 선 두께 인덱스(펜|형광펜|지우개)를 읽음
	public void loadToolState(int layoutMode) {
		// Marks stored sizes as loaded so later handleLineSizeSub calls persist; layoutMode 7 uses
		// noteToolInfo and other layouts docToolInfo.
		drawDataLoaded = true;

		String toolInfo;
		if (layoutMode == 7) {
			toolInfo = activity.appSettings.noteToolInfo;
		} else {
			toolInfo = activity.appSettings.docToolInfo;
		}

		// Defaults by index: pen 0, highlighter 2, eraser 2 in layoutMode 7; pen 1, highlighter 3,
		// eraser 3 otherwise.
		int defaultLineIndex = (layoutMode == 7 ? 0 : 1);
		int defaultHighlightIndex = (layoutMode == 7 ? 2 : 3);
		int defaultEraserIndex = (layoutMode == 7 ? 2 : 3);

		// An empty setting becomes the default string, e.g. "0|2|2" in layoutMode 7 and "1|3|3"
		// otherwise.
		if (StringUtils.isEmpty(toolInfo)) {
			toolInfo = defaultLineIndex + "|" + defaultHighlightIndex + "|" + defaultEraserIndex ;
		}

		// Values are split on the pipe; an unparsable entry falls back to its default, and entries
		// beyond the third are stored in toolStateValues but not applied.
		String[] toolInfoValues = toolInfo.split("\\|");

		for (int idx = 0; idx < toolInfoValues.length; idx++) {
			if (idx == 0) {
				penLineIndex = Logger.parseIntOrDefault(toolInfoValues[idx], defaultLineIndex);
			} else if (idx == 1) {
				highlightSizeIndex = Logger.parseIntOrDefault(toolInfoValues[idx], defaultHighlightIndex);
			} else if (idx == 2) {
				eraserSizeIndex = Logger.parseIntOrDefault(toolInfoValues[idx], defaultEraserIndex);
			}

			// The raw text is kept per position so handleLineSizeSub can rewrite one entry and
			// keep the others as read.
			toolStateValues.put(idx, toolInfoValues[idx]);
		}
	}

	/**
	 * 현재 색과 선택된 팔레트 버턴의 색을 바꾸고 저장합니다.
	 *
	 * @param color drawable color
	 */
	public void setDrawColor(int color) {

		// Paints the current swatch and the pen, then the swatch named by selectedColorButtonId,
		// so the chosen palette slot keeps the new color; savePaletteColors then stores all of
		// them.
		GradientDrawable draw = (GradientDrawable) ((ImageView) rootView.findViewById(R.id.canvas_btn_color_current)).getBackground();
		draw.setColor(color);

		boardView.setPenColor(color);

		draw = (GradientDrawable) ((ImageView) rootView.findViewById(selectedColorButtonId)).getBackground();
		draw.setColor(color);

		savePaletteColors();
	}

	/**
	 * undo, 화이트보드 추가/삭제 버턴을 제외하고 선택 상태를 바꿉니다.
	 *
	 * @param select
	 * @param views
	 */
	void setToolsSelectedExceptActions(boolean select, View... views) {
		// undo and the whiteboard add/delete buttons are action buttons, so their selected state
		// is never changed here.
		for (View view : views) {
			if (view != undoButton && view != whiteboardAddButton && view != whiteboardDelButton) {
				view.setSelected(select);
			}
		}
	}

	/**
	 * setSubButtonSelected(boolean select, View... views)
	 *
	 * @param select
	 * @param views
	 */
	void setViewsSelected(boolean select, View... views) {
		for (View view : views) {
			view.setSelected(select);
		}
	}

	public void flushPendingBoardOps() {
		// Each flag is cleared before its action, so a flag is acted on once per time it is set.
		if (pendingBoardClear) {
			pendingBoardClear = false;
			boardView.resetZoom();
		}
		if (pendingBoardSave) {
			pendingBoardSave = false;
			activity.sendBoardZoomRect(boardView.getZoomRect());
		}
	}

	/**
	 * Erase-all is dimmed to half alpha and disabled rather than hidden.
	 */
	public void setEraseAllEnabled(boolean enable) {
		if (enable) {
			eraserAllImg.setAlpha(1.0f);
			eraserAllImg.setEnabled(true);

		} else {
			eraserAllImg.setAlpha(0.5f);
			eraserAllImg.setEnabled(false);
		}
	}

	/**
	 * In layoutMode 7 the pen index panel is closed and the page arrows are shown only when the
	 * argument is true; false leaves their visibility as it was. In other layouts all four views
	 * are hidden.
	 */
	public void updatePenNavigation(boolean showEraseAll) {
		if (7 == activity.layoutMode) {
			penIdxSubLayout.setVisibility(View.GONE);
			if (showEraseAll) {
				prevPageButton.setVisibility(View.VISIBLE);
				nextPageButton.setVisibility(View.VISIBLE);
			}
		} else {
			penIdxSubLayout.setVisibility(View.GONE);
			penIdxButton.setVisibility(View.GONE);
			prevPageButton.setVisibility(View.GONE);
			nextPageButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The swatch background must be a GradientDrawable; only its fill color changes.
	 */
	void setPaletteSwatchColor(int viewId, int color) {
		GradientDrawable shape = (GradientDrawable) ((ImageView) rootView.findViewById(viewId)).getBackground();
		shape.setColor(color);
	}

	// 버턴 동작
	@SuppressWarnings({"ConstantConditions", "deprecation", "LogConditional"})
	@Override
	public void onClick(View v)
	{
		AppLogger.debugView(v);

		// The clicked view's left/top plus its parent's left/top give its position in the
		// grandparent, used to place the sub panel next to it.
		int[] coord = new int[2];
		coord[0] = v.getLeft();
		coord[1] = v.getTop();

		ViewGroup parent = (ViewGroup) v.getParent();
		coord[0] += parent.getLeft();
		coord[1] += parent.getTop();

		// 서브 도구 레이아웃 위치 보정
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rootView.findViewById(R.id.canvas_tool_sub_layout).getLayoutParams();

		// Horizontal toolbars (types 0 and 1) shift the panel along x, vertical ones (2 and 3)
		// along y; other types leave the margins alone.
		switch (activity.settings.confSettings.layoutType) {
		case 0:
		case 1: {
			// 가로 도구바
			if (v == lineSizeButton) {
				// The thickness panel is pulled back so it ends near the button. For example with
				// a 40 px sub button and 4 px padding, margin = 4 × 40 + 5 × 4 × 2 = 200 px.
				int margin = (lineSizeImages.size() - 1) * activity.getResources().getDimensionPixelSize(R.dimen.share_toolbar_sub_btn_size);
				margin += (lineSizeImages.size()) * activity.getResources().getDimensionPixelSize(R.dimen.canvas_toolbar_btn_padding) * 2;
				coord[0] -= margin;
			} else if (v == colorButton) {
				// The color panel is pulled back by three palette swatch widths less one padding,
				// e.g. 3 × 32 − 4 = 92 px.
				int margin = 3 * activity.getResources().getDimensionPixelSize(R.dimen.palette_color_size)
						- activity.getResources().getDimensionPixelSize(R.dimen.canvas_toolbar_btn_padding);
				coord[0] -= margin;
			}
			param.setMargins(coord[0], 0, 0, 0);

			break;
		}

		case 2:
		case 3: {
			// 세로 도구바
			if (v == lineSizeButton) {
				int margin = (lineSizeImages.size() - 1) * activity.getResources().getDimensionPixelSize(R.dimen.share_toolbar_sub_btn_size);
				margin += (lineSizeImages.size()) * activity.getResources().getDimensionPixelSize(R.dimen.canvas_toolbar_btn_padding) * 2;
				coord[1] -= margin;
			} else if (v == colorButton) {
				int margin = 3 * activity.getResources().getDimensionPixelSize(R.dimen.palette_color_size)
						- activity.getResources().getDimensionPixelSize(R.dimen.canvas_toolbar_btn_padding);
				coord[1] -= margin;
			}

			param.setMargins(0, coord[1], 0, 0);

			break;
		}

		default:
			break;
		}

		// 도구 창 닫기 이벤트
		activity.ui.setLayerVisible(false);

		// The id is kept for the palette check at the end, which runs after the branch chain
		// because palette swatches match none of its branches.
		int selectedId = v.getId();

		// Page buttons and the page-add button call solvingHelper directly without changing tool
		// selection.
		if (v == prevPageButton) {
			activity.solvingHelper.goToPreviousPage();

		} else if (v == nextPageButton) {
			activity.solvingHelper.goToNextPage();

		} else if (v == noteAddButton) {
			activity.solvingHelper.addNewPage();

		} else if (v == handButton || v == pointerButton || v == stampButton || v == lineButton || v == figureButton
				|| v == highlightButton || v == textButton || v == eraserButton || v == lineSizeButton || v == colorButton
				|| v == rotateButton || v == penIdxButton) {
			// 도구 선택
			selectTool(v);

		} else if (v == undoButton) {
			// 되돌리기 버턴
			boardView.sendEraseStrokes();

		} else if (v == rotate90Img || v == rotate180Img || v == rotate270Img) {
			// 회전 메뉴
			rotateButton.setSelected(false);
			// Rotation choices map 90, 180 and 270 degrees to 1, 2 and 3, applied to the selected
			// agenda key with the last flag false.
			rotateSubLayout.setVisibility(View.GONE);
			int rotate = 0;

			if (v == rotate90Img) {
				rotate = 1;
			} else if (v == rotate180Img) {
				rotate = 2;
			} else if (v == rotate270Img) {
				rotate = 3;
			}

			activity.userGroupManager.rotateBoard(activity.ui.agendaList.selectedKey, rotate, false);
		} else if (v == pointerImg || v == laserImg || v == checkImg) {
			// 포인터 메뉴 : 손가락/레이저/체크
			handlePointerSub(v);

		} else if (v == eraserLineImg || v == eraserAllImg) {
			// 지우개 메뉴 : 지우개/모두 지우기
			handleEraserSub(v);

		} else if (v == lineSize1Img || v == lineSize2Img || v == lineSize3Img || v == lineSize4Img || v == lineSize5Img) {
			// 선 굵기 조절
			handleLineSizeSub(v);
			// After choosing a thickness the panel closes and the thickness button is deselected,
			// leaving the current drawing tool selected.
			lineSizeSubLayout.setVisibility(View.GONE);
			setToolsSelectedExceptActions(false, lineSizeButton);

		} else if (v == penImg || v == straightImg || v == straightRightImg) {
			// 펜 메뉴 : 펜/직선/수평선
			handleLineSub(v);

		} else if (v == rectImg || v == circleImg || v == triImg || v == rectFillImg || v == circleFillImg || v == triFillImg) {
			// 모양 도구 메뉴
			handleFigureSub(v);

		} else if (v == paletteMoreButton) {
			// 색상 선택 창 열기/닫기
			if (colorSubPickerLayout.getVisibility() == View.VISIBLE) {
				colorSubPickerLayout.setVisibility(View.GONE);
			} else {
				showSubToolPanel(v);
			}
		} else if (v == paletteResetButton) {
			// 팔레트 리셋 버턴 눌림
			selectPaletteColor(R.id.canvas_btn_color_0);
			resetPaletteColors();
			savePaletteColors();

		} else if (v == whiteboardAddButton) {
			// The new whiteboard title is one more than the highest page number found in existing
			// titles, 0 if none. commons-lang split treats each character of "Page " as a
			// separator, so a title "Page 3" yields ["3"]; with "Page 1" and "Page 3" present the
			// request is "Page 4".
			int maxPageNumber = 0;

			if (activity.userGroupManager.boardDataMap.size() > 0) {
				for (DrawFileInfo item : activity.userGroupManager.boardDataMap.values()) {
					if (item != null) {
						String[] values = StringUtils.split(item.getTitle(), "Page ");
						if (values != null && values.length > 0) {
							int pageNumber = Logger.parseInt(values[0]);
							if (maxPageNumber < pageNumber) {
								maxPageNumber = pageNumber;
							}
						}
					}
				}
			}
			activity.mvLib.sendAddWhiteBoard("Page " + (maxPageNumber + 1));

		} else if (v == whiteboardDelButton) {

			// Deletion needs an existing board entry for the current image agenda and permission
			// 16391; otherwise the click does nothing.
			final String agendaKey = activity.userGroupManager.imageAgenda;
			DrawFileInfo item = activity.userGroupManager.boardDataMap.get(agendaKey);

			if (item == null || !activity.roomManager.hasPermission(16391)) {
				return;
			}

			// The neighbouring page is found before the document is deleted, since after deletion
			// the deleted key cannot be used to locate it.
			String selectedAgenda = activity.ui.agendaList.findAdjacentPage(agendaKey, false);

			// 문서 삭제
			activity.ui.agendaList.deleteDocument(agendaKey, true);

			if (selectedAgenda != null) {
				activity.userGroupManager.sendBoardSelection(selectedAgenda);
				// Draw data is reloaded only when the new selection resolves to a different agenda
				// key than the deleted one.
				boolean reloadDrawData = !activity.ui.agendaList.resolveAgendaKey(selectedAgenda).equals(activity.ui.agendaList.resolveAgendaKey(agendaKey));
				activity.userGroupManager.selectBoard(selectedAgenda, reloadDrawData, reloadDrawData, false);
			}
		}

		// A swatch click marks it with a ring, makes it the target of setDrawColor, applies its
		// color to the pen and current swatch, and saves the palette.
		if (selectedId == R.id.canvas_btn_color_0 || selectedId == R.id.canvas_btn_color_1
				|| selectedId == R.id.canvas_btn_color_2 || selectedId == R.id.canvas_btn_color_3
				|| selectedId == R.id.canvas_btn_color_4 || selectedId == R.id.canvas_btn_color_5
				|| selectedId == R.id.canvas_btn_color_6 || selectedId == R.id.canvas_btn_color_7) {
			selectPaletteColor(selectedId);

			selectedColorButtonId = selectedId;

			selectColorButton(selectedId);

			savePaletteColors();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the root view are consumed after going to the gesture detector; ACTION_UP
		// also fires performClick. Touches on other views are not consumed.
		if (v == rootView) {
			gestureDetector.onTouchEvent(event);

			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				v.performClick();
			}

			return true;
		}
		return false;
	}

	/**
	 * 그리기 도구별 복원처리용
	 *
	 * @param toolPage
	 */
	public void selectToolPage(int toolPage) {
		// Pages 0 to 4 select hand, pen, highlighter, text and eraser; any other value falls to
		// the hand tool. For example 4 selects the eraser and its single-stroke mode.
		currentToolPage = toolPage;

		switch (toolPage) {
		default:
		case 0:
			selectTool(handButton);
			break;

		case 1:
			selectTool(lineButton);
			handleLineSub(penImg);
			break;

		case 2:
			selectTool(highlightButton);
			break;

		case 3:
			selectTool(textButton);
			break;

		case 4:
			selectTool(eraserButton);
			handleEraserSub(eraserLineImg);
			break;
		}
	}

	public void setDocMode(boolean docMode) {
		this.docMode = docMode;
	}

	public void refreshAuth() {
		updateAuthState();
	}

	public void refreshState() {
		updateAuthState();
	}

	/** 공유용 사진 촬영 (203: 촬영 후 보드 모드로 전환) */
	public void onShareAction(int requestCode) {
		takePhoto(requestCode);
	}

	/** 실시간 판서: 긴 펜 획을 그리는 도중에 나누어 전송 */
	public void setRealtimeDrawEnabled(boolean enabled) {
		boardView.realtimeDraw = enabled;
	}

	/** 답안지 서랍 버턴은 답안지가 열려 있을 때 선택 상태 */
	public void refreshDrawer() {
		drawerButton.setSelected(activity.ui.answerLayer.getVisibility() == View.VISIBLE);
	}

	/** 다른 사용자의 노트를 볼 때나 펜 공유 중에는 그리기 도구를 막는다 */
	public void setPenToolsEnabled(boolean enabled) {
		ShmvUtil.setChildrenEnabled((ViewGroup) toolLayout, enabled);
	}

	/** 노트 설정의 펜 옵션(도구 페이지)을 선택 */
	public void applyPenOption(int penOption) {
		selectToolPage(penOption);
	}

	/** 선택된 노트 페이지의 번호를 표시 */
	public void refreshPageInfo() {
		// A negative page number leaves both texts unchanged. For example page 7 shows "7" and
		// "007", and page 0 shows "0" and "001" because the index text uses at least 1.
		int page = activity.ui.pageTree.getPageNumber(activity.ui.pageTree.selectedKey);
		if (page < 0) return;
		pageNumberText.setText(String.valueOf(page));
		penIdxText.setText(String.format(Locale.getDefault(), "%03d", Math.max(page, 1)));
	}

	/**
	 * Moves the selection mark to the given swatch, reads its fill color by reflection, and
	 * applies it to the pen and the current-color swatch, then closes the color panel.
	 */
	void selectColorButton(int selectedId) {
		if (selectedColorView != null) {
			setViewsSelected(false, selectedColorView);
		}

		selectedColorButtonId = selectedId;

		ImageView currentView = rootView.findViewById(R.id.canvas_btn_color_current);
		GradientDrawable currentDraw = (GradientDrawable) currentView.getBackground();

		GradientDrawable draw = (GradientDrawable) rootView.findViewById(selectedId).getBackground();

		// Fallback used when reflection on mFillPaint fails; the failure is logged and this value
		// is applied.
		int selectedColor = -16777216;
		Class cls = draw.getClass();
		Field field = null;
		try {
			field = cls.getDeclaredField("mFillPaint");
			field.setAccessible(true);

			Paint paint = (Paint) field.get(draw);
			selectedColor = paint.getColor();
		} catch (NoSuchFieldException e) {
			Logger.error(DocCanvasFragment.class.getName(), "setDrawColor", e);
		} catch (IllegalArgumentException e) {
			Logger.error(DocCanvasFragment.class.getName(), "setDrawColor", e);
		} catch (IllegalAccessException e) {
			Logger.error(DocCanvasFragment.class.getName(), "setDrawColor", e);
		}

		// The color button is deselected so only the swatch shows as selected.
		selectedColorView = rootView.findViewById(selectedId);
		setViewsSelected(true, selectedColorView);
		setToolsSelectedExceptActions(false, colorButton);

		colorSubLayout.setVisibility(View.GONE);

		boardView.setPenColor(selectedColor);
		currentDraw.setColor(selectedColor);
	}

	/**
	 * 지우개 서브
	 */
	@SuppressWarnings("deprecation")
	public void handleEraserSub(View v) {
		// Only the erase-all image asks for confirmation; on yes the current tool is selected
		// again and the board is erased. The single-stroke image just closes the panel.
		eraserSubLayout.setVisibility(View.GONE);

		if (v != eraserLineImg && v == eraserAllImg) {
			activity.showDialog(getString(R.string.LANG_BOARD_ERASE_ALL_MSG), dialog -> {
				selectTool(currentTool);
				boardView.sendEraseAll();
			}, dialog -> {
			});
		}
	}

	@SuppressWarnings("deprecation")
	void handleFigureSub(View v) {
		// Deselects the previous shape choice and defers selecting the new one through
		// activity.callbackHandler.post.
		if (selectedFigureView != null) {
			setViewsSelected(false, selectedFigureView);
		}

		selectedFigureView = v;
		activity.callbackHandler.post(() -> {
			setViewsSelected(true, selectedFigureView);
		});

		figureSubLayout.setVisibility(View.GONE);

		// The figure button's icon and content description follow the chosen shape, so the toolbar
		// shows the active shape.
		ImageView resultImg = figureButton.findViewById(R.id.canvas_btn_figure_img);
		resultImg.setContentDescription(v.getContentDescription());

		// Outline shapes map to types 8 (circle), 7 (rectangle), 9 (triangle) and filled ones to
		// 11, 10 and 12; an unknown view leaves the shape type unchanged.
		if (v == circleImg) {
			ThemeManager.setImageWithStates(resultImg, ImageKey.toolbar_doc_sub_circle);
			boardView.setShapeType(8);
		} else if (v == rectImg) {
			ThemeManager.setImageWithStates(resultImg, ImageKey.toolbar_doc_sub_rectangle);
			boardView.setShapeType(7);
		} else if (v == triImg) {
			ThemeManager.setImageWithStates(resultImg, ImageKey.toolbar_doc_sub_triangle);
			boardView.setShapeType(9);
		} else if (v == circleFillImg) {
			ThemeManager.setImageWithStates(resultImg, ImageKey.toolbar_doc_sub_circle_fill);
			boardView.setShapeType(11);
		} else if (v == rectFillImg) {
			ThemeManager.setImageWithStates(resultImg, ImageKey.toolbar_doc_sub_rectangle_fill);
			boardView.setShapeType(10);
		} else if (v == triFillImg) {
			ThemeManager.setImageWithStates(resultImg, ImageKey.toolbar_doc_sub_triangle_fill);
			boardView.setShapeType(12);
		}
	}

	/**
	 * 선 두께 조정 함수
	 */
	@SuppressWarnings("ConstantConditions")
	void handleLineSizeSub(View v) {
		// All five thickness images are deselected first; the chosen one is reselected at the end
		// only when a drawing tool is active.
		setViewsSelected(false, lineSize1Img, lineSize2Img, lineSize3Img, lineSize4Img, lineSize5Img);
		boolean lineModeEnabled = currentTool == lineButton || currentTool == figureButton;
		boolean highlightModeEnabled = currentTool == highlightButton;
		boolean eraserModeEnabled = currentTool == eraserButton;


		// toolbarOrders index: 0 for pen or figure, 1 for highlighter, 2 for eraser, and 0 when no
		// drawing tool is active.
		int toolbarIndex = lineModeEnabled ? 0 : (highlightModeEnabled ? 1 : (eraserModeEnabled ? 2 : 0));
		int newThickness = 10;

		// 설정값이 없으면 기본값
		SparseArray<List<Integer>> toolbarOrders = activity.settings.confSettings.toolbarOrders;
		// When the settings provide a list for this tool, the thickness is its entry at the
		// image's position, e.g. the third image reads entry 2. Otherwise the eraser uses 10, 30,
		// 70, 150, 300 and other tools 1, 3, 7, 15, 30.
		if (toolbarOrders != null && toolbarOrders.get(toolbarIndex) != null) {
			newThickness = toolbarOrders.get(toolbarIndex).get(lineSizeImages.indexOf(v));

		} else {
			if (v == lineSize1Img) {
				newThickness = eraserModeEnabled ? 10 : 1;
			} else if (v == lineSize2Img) {
				newThickness = eraserModeEnabled ? 30 : 3;
			} else if (v == lineSize3Img) {
				newThickness = eraserModeEnabled ? 70 : 7;
			} else if (v == lineSize4Img) {
				newThickness = eraserModeEnabled ? 150 : 15;
			} else if (v == lineSize5Img) {
				newThickness = eraserModeEnabled ? 300 : 30;
			}
		}

		// The thickness reaches the board before the tool check, so it applies even when no size
		// is stored.
		boardView.setPenSize(newThickness);

		String toolbarInfoText = null;

		if (lineModeEnabled) {
			penLineIndex = lineSizeImages.indexOf(v);
			toolbarInfoText = String.valueOf(penLineIndex);
		} else if (highlightModeEnabled) {
			highlightSizeIndex = lineSizeImages.indexOf(v);
			toolbarInfoText = String.valueOf(highlightSizeIndex);
		} else if (eraserModeEnabled) {
			eraserSizeIndex = lineSizeImages.indexOf(v);
			toolbarInfoText = String.valueOf(eraserSizeIndex);
		} else {
			// With no drawing tool active nothing is stored or selected.
			return;
		}

		// 도구 상태를 읽은 뒤에만 저장
		if (drawDataLoaded) {
			// Rebuilds the setting text from positions 0 upward. For example stored "1|3|3" with
			// the highlighter moved to the fifth size becomes "1|4|3".
			toolStateValues.put(toolbarIndex, toolbarInfoText);

			StringBuilder builder = new StringBuilder();
			boolean start = true;
			for (int ii = 0; ii < toolStateValues.size(); ii++) {
				String value = toolStateValues.get(ii);
				if (start) {
					start = false;
				} else {
					builder.append("|");
				}
				builder.append(ii == toolbarIndex ? toolbarInfoText : value);
			}

			// The result goes to the setting for the current layout, matching the source read by
			// loadToolState, and all settings are saved.
			if (activity.layoutMode == 7) {
				activity.appSettings.noteToolInfo = builder.toString();
			} else {
				activity.appSettings.docToolInfo = builder.toString();
			}

			activity.appSettings.saveAll();
		}

		setViewsSelected(true, v);
	}

	/**
	 * 선 서브
	 */
	@SuppressWarnings("deprecation")
	void handleLineSub(View v) // 선
	{
		// Deselects the previous line choice and defers selecting the new one through
		// activity.callbackHandler.post.
		if (selectedLineView != null) {
			setViewsSelected(false, selectedLineView);
		}

		selectedLineView = v;
		activity.callbackHandler.post(() -> {
			setViewsSelected(true, selectedLineView);
		});

		lineSubLayout.setVisibility(View.GONE);

		// The line button's icon and description follow the chosen variant.
		ImageView resultImg = lineButton.findViewById(R.id.canvas_btn_line_img);
		resultImg.setContentDescription(v.getContentDescription());

		// Freehand uses mode 12100; straight and horizontal lines share mode 12700 and differ by
		// line style 13 or 14. Each reapplies the stored pen size.
		if (v == penImg) {
			ThemeManager.setImageWithStates(resultImg, ImageKey.toolbar_doc_sub_pen);
			boardView.setMode(12100);
			handleLineSizeSub(lineSizeImages.get(penLineIndex));

		} else if (v == straightImg) {
			ThemeManager.setImageWithStates(resultImg, ImageKey.toolbar_doc_sub_line);
			boardView.setMode(12700);
			boardView.setLineStyle(13);
			handleLineSizeSub(lineSizeImages.get(penLineIndex));

		} else if (v == straightRightImg) {
			ThemeManager.setImageWithStates(resultImg, ImageKey.toolbar_doc_sub_horiz);
			boardView.setMode(12700);
			boardView.setLineStyle(14);
			handleLineSizeSub(lineSizeImages.get(penLineIndex));
		}
	}

	/**
	 * A null tool is ignored. resetToolState runs first so only the chosen tool's panel and
	 * selection remain.
	 */
	public void selectTool(View selectedTool) {

		if (selectedTool == null) {
			return;
		}

		resetToolState();

		// Rotate, line size and color do not replace currentTool and leave other tools' selection
		// as it was.
		if (selectedTool == rotateButton || selectedTool == lineSizeButton || selectedTool == colorButton) {

		} else {
			// For a drawing tool every main button is deselected and the thickness button dimmed
			// and disabled; only the line, highlighter, figure and eraser branches enable it
			// again.
			setToolsSelectedExceptActions(false, toolButtons.toArray(new View[0]));
			lineSizeButton.setEnabled(false);
			lineSizeButton.setAlpha(0.5f);
			currentTool = selectedTool;
		}
		setToolsSelectedExceptActions(true, selectedTool);

		// Each tool sets its board mode; tools with a sub choice replay the remembered one, and
		// those with sizes reapply their stored size index.
		if (selectedTool == handButton) {
			boardView.setMode(12000);
		} else if (selectedTool == pointerButton) {
			handlePointerSub(selectedPointerView);
		} else if (selectedTool == stampButton) {
			boardView.setMode(12600);
			showStampList();
		} else if (selectedTool == lineButton) {
			handleLineSub(selectedLineView);
			handleLineSizeSub(lineSizeImages.get(penLineIndex));
			lineSizeButton.setEnabled(true);
			lineSizeButton.setAlpha(1f);
		} else if (selectedTool == highlightButton) {
			handleLineSizeSub(lineSizeImages.get(highlightSizeIndex));
			lineSizeButton.setEnabled(true);
			lineSizeButton.setAlpha(1f);
			boardView.setMode(12110);
		} else if (selectedTool == figureButton) {
			boardView.setMode(12800);
			handleFigureSub(selectedFigureView);
			handleLineSizeSub(lineSizeImages.get(penLineIndex));
			lineSizeButton.setEnabled(true);
			lineSizeButton.setAlpha(1f);
		} else if (selectedTool == textButton) {
			boardView.setMode(12500);
		} else if (selectedTool == eraserButton) {
			boardView.setMode(12200);
			handleLineSizeSub(lineSizeImages.get(eraserSizeIndex));
			lineSizeButton.setEnabled(true);
			lineSizeButton.setAlpha(1f);
		} else if (selectedTool == lineSizeButton) {

		} else if (selectedTool == colorButton) {

		}

		// Hand, stamp, highlighter and text have no sub panel, so they do not open one.
		if(selectedTool == pointerButton || selectedTool == lineButton
				|| selectedTool == figureButton || selectedTool == eraserButton
				|| selectedTool == lineSizeButton || selectedTool == colorButton
				|| selectedTool == rotateButton || selectedTool == penIdxButton)
			showSubToolPanel(selectedTool);// 서브 메뉴가 있는 도구만
	}

	@SuppressWarnings("LogConditional")
	public void updateToolEnabled() {
		// Tool buttons are enabled exactly when permission 16392 is present.
		boolean hasDrawPermission = activity.roomManager.hasPermission(16392);
		boolean allowToolButtons = hasDrawPermission;

		// Rotate starts disabled, so without permission 16392 it stays disabled; with it, it is
		// dimmed on page number 8 and enabled otherwise.
		rotateButton.setEnabled(false);

		if (hasDrawPermission) {
			if (activity.ui.agendaList.getPageNumber(activity.ui.agendaList.selectedKey) == 8) {
				rotateButton.setAlpha(0.5f);
				rotateButton.setEnabled(false);
			} else {
				rotateButton.setAlpha(1f);
				rotateButton.setEnabled(true);
			}
		}

		handButton.setEnabled(allowToolButtons);
		pointerButton.setEnabled(allowToolButtons);
		stampButton.setEnabled(allowToolButtons);
		lineButton.setEnabled(allowToolButtons);
		figureButton.setEnabled(allowToolButtons);
		textButton.setEnabled(allowToolButtons);
		eraserButton.setEnabled(allowToolButtons);
		undoButton.setEnabled(allowToolButtons);
		colorButton.setEnabled(allowToolButtons);

		// The delete button stays hidden here; the add button needs a layout other than 7, a media
		// session allowing whiteboard adds and permission 16391.
		whiteboardDelButton.setVisibility(View.GONE);
		// Whiteboards are added on the board (not in note mode) of a room that allows it, with the
		// right to share documents (as for deleting one).
		whiteboardAddButton.setVisibility(activity.layoutMode != 7 && activity.roomManager.mediaSession != null
				&& activity.roomManager.mediaSession.isAddWhiteboardUse() && activity.roomManager.hasPermission(16391)
				? View.VISIBLE : View.GONE);

		// With bitmap drawing enabled in the media session the selected agenda image is refreshed.
		if (activity.roomManager.mediaSession != null && activity.roomManager.mediaSession.isBitmapDrawUse()) {
			activity.ui.updateAgendaImage(activity.userGroupManager.selectedAgenda);
		}
	}

	/**
	 * Reads every swatch's fill by reflection into paletteColors keyed by child position, then the
	 * current-swatch color, and saves both through saveChatSettings.
	 */
	public void savePaletteColors() {
		GradientDrawable draw;
		Paint paint;
		Class cls;
		Field field;

		// Only AppCompatImageButton children are read, the same filter onCreateView uses for click
		// listeners; a failed read skips that position.
		for (int ii = 0; ii < colorSubLayout.getChildCount(); ii++) {
			View colorGridView = colorSubLayout.getChildAt(ii);
			if (colorGridView.getClass() == AppCompatImageButton.class) {
				draw = (GradientDrawable) rootView.findViewById(colorGridView.getId()).getBackground();
				cls = draw.getClass();
				field = null;
				try {
					field = cls.getDeclaredField("mFillPaint");
					field.setAccessible(true);

					paint = (Paint) field.get(draw);
					paletteColors.put(ii, paint.getColor());
				} catch (NoSuchFieldException e) {
					Logger.error(DocCanvasFragment.class.getName(), "setPaletteColor colorGrid", e);
				} catch (IllegalArgumentException e) {
					Logger.error(DocCanvasFragment.class.getName(), "setPaletteColor colorGrid", e);
				} catch (IllegalAccessException e) {
					Logger.error(DocCanvasFragment.class.getName(), "setPaletteColor colorGrid", e);
				}
			}
		}

		// 값을 확보
		Gson gson = new Gson();
		// The map is serialized as JSON; restorePaletteColors parses it back with the same map
		// type.
		String prevColors = gson.toJson(paletteColors);

		// 선택된 버턴의 색을 저장
		draw = (GradientDrawable) rootView.findViewById(R.id.canvas_btn_color_current).getBackground();
		// If reading the current swatch fails, currentColor keeps its previous value and that
		// value is saved.
		cls = draw.getClass();
		field = null;
		try {
			field = cls.getDeclaredField("mFillPaint");
			field.setAccessible(true);

			paint = (Paint) field.get(draw);
			currentColor = paint.getColor();
		} catch (NoSuchFieldException e) {
			Logger.error(DocCanvasFragment.class.getName(), "setPaletteColor color", e);
		} catch (IllegalArgumentException e) {
			Logger.error(DocCanvasFragment.class.getName(), "setPaletteColor color", e);
		} catch (IllegalAccessException e) {
			Logger.error(DocCanvasFragment.class.getName(), "setPaletteColor color", e);
		}

		// 저장
		activity.appSettings.colors = prevColors;
		// Both palette and last color are saved together, so restorePaletteColors sees a matching
		// pair.
		activity.appSettings.colorLast = currentColor;
		activity.appSettings.saveChatSettings();

		// The current-color swatch gets a white stroke whose width comes from
		// canvas_current_color_stroke.
		draw.setStroke((int) getResources().getDimension(R.dimen.canvas_current_color_stroke),
				getResources().getColor(R.color.WHITE));
	}

	/**
	 * 포인터 서브
	 */
	@SuppressWarnings({"ConstantConditions", "deprecation"})
	void handlePointerSub(View v) {
		// Deselects the previous pointer choice and defers selecting the new one through
		// activity.callbackHandler.post.
		if (selectedPointerView != null) {
			setViewsSelected(false, selectedPointerView);
		}

		selectedPointerView = v;
		activity.callbackHandler.post(() -> {
			setViewsSelected(true, selectedPointerView);
		});

		// Choosing the pointer or laser from an open panel clears the board's selected point, if
		// any, before the mode changes.
		if (pointerSubLayout.getVisibility() == View.VISIBLE && (v == pointerImg || v == laserImg)) {
			if(boardView.selectedPoint != null) {
				boardView.sendClearSelection();
			}
				
		}

		pointerSubLayout.setVisibility(View.GONE);

		ImageView resultImg = pointerButton.findViewById(R.id.canvas_btn_pointer_img);
		resultImg.setContentDescription(v.getContentDescription());

		// Pointer, laser and check set board modes 16200, 17200 and 17000 and update the pointer
		// button's icon to match.
		if (v == pointerImg) {
			boardView.setMode(16200);
			ThemeManager.setImageWithStates(resultImg, ImageKey.toolbar_doc_sub_pointer);

		} else if (v == laserImg) {
			boardView.setMode(17200);
			ThemeManager.setImageWithStates(resultImg, ImageKey.toolbar_doc_sub_laser);

		} else if (v == checkImg) {
			boardView.setMode(17000);
			ThemeManager.setImageWithStates(resultImg, ImageKey.toolbar_doc_sub_check);
		}
	}
}
