/*
 * Binds the quality rows of a conference settings screen to the room's own board settings. The
 * constructor finds five button rows and their text views under the given root, and routes every
 * click to one shared listener. setQualities supplies the ShareInfo lists, which must be in
 * camera, document, media, screen order because the click listener and getQualityItem read them by
 * index. updateQualityTexts then shows the current choice for each row. A click checks a room
 * permission and shows the matching list in a dialog; a selection stores the 1-based choice, sends
 * it as a conference option and redraws every row.
 */
package app.conf.quality;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.TextBuilder;
import app.logging.AppLogger;
import app.dialog.SelectListDialog;
import app.model.ShareInfo;
import app.model.VideoQuality;
import app.media.ShmvUtil;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.webopt.BoardSettings;
import com.valbetro.mvm.manager.ProtocolVersionManager;

import java.util.LinkedList;

import kr.bodanote.R;

public class QualitySettingView {
	
	/**
	 * Stays null when the context is not the conference-room activity. updateQualityTexts and
	 * updateButtonStates then return early, but getQualityItem and the click handler use it
	 * without a check, so they need it set.
	 */
	A300_ConfRoomActivity activity=null;
	Context context;
	ViewGroup root;
	
	
	public ViewGroup videoQualityButton , docQualityButton, mediaQualityButton , desktopQualityButton, leftVideoQualityButton;
	public TextView videoQualityText , docQualityText , mediaQualityText , desktopQualityText, leftVideoQualityText;
	/**
	 * Read by index as 0 camera, 1 document, 2 media, 3 screen in the click handler and
	 * getQualityItem. Null until setQualities is called.
	 */
	ShareInfo[] qualities;
	
	public QualitySettingView(Context ctx, ViewGroup root){
		this.context = ctx;
		if(context instanceof A300_ConfRoomActivity)
			activity = (A300_ConfRoomActivity) context;
		
		this.root  = root;
		
		AppSettings.init(context);
		
		videoQualityButton      = root.findViewById(R.id.conf_setting_quality_video_quality_btn);
		docQualityButton        = root.findViewById(R.id.conf_setting_quality_doc_quality_btn);
		mediaQualityButton      = root.findViewById(R.id.conf_setting_quality_media_quality_btn);
		desktopQualityButton    = root.findViewById(R.id.conf_setting_quality_desktop_quality_btn);
		leftVideoQualityButton  = root.findViewById(R.id.conf_setting_quality_left_video_quality_btn);
		
		videoQualityText        = root.findViewById(R.id.conf_setting_quality_video_quality_txt);
		docQualityText          = root.findViewById(R.id.conf_setting_quality_doc_quality_txt);
		// The document row is hidden from the start and updateButtonStates never shows it again,
		// yet it still gets the click listener below.
		docQualityButton.setVisibility(View.GONE);
		mediaQualityText        = root.findViewById(R.id.conf_setting_quality_media_quality_txt);
		desktopQualityText      = root.findViewById(R.id.conf_setting_quality_desktop_quality_txt);
		leftVideoQualityText    = root.findViewById(R.id.conf_setting_quality_left_video_quality_txt);
		
		// All five rows share one listener, which tells them apart by comparing the clicked view
		// against these fields.
		videoQualityButton.setOnClickListener(qualityClickListener);
		docQualityButton.setOnClickListener(qualityClickListener);
		mediaQualityButton.setOnClickListener(qualityClickListener);
		desktopQualityButton.setOnClickListener(qualityClickListener);
		leftVideoQualityButton.setOnClickListener(qualityClickListener);
		
		
	}
	
	/**
	 * Maps a share type to the selected entry of its list. Stored types are 1-based, so a camType
	 * of 2 reads getItem(1). Share type 4 reads list 3, and any type other than 0, 1, 2 or 4
	 * returns null.
	 */
	public VideoQuality getQualityItem(int shareType){
		BoardSettings bs = activity.settings.self;
		
		switch(shareType){
		case 0:
			return qualities[0].getItem(bs.camType-1);
		case 1:
			return qualities[1].getItem(bs.docType-1);
		case 2:
			return qualities[2].getItem(bs.movieType-1);
		case 4:
			return qualities[3].getItem(bs.screenType-1);
		}
		
		
		return null;
	}
	
	View.OnClickListener qualityClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			
			// Without this room permission the user only sees a toast, and no dialog opens.
			if(!activity.roomManager.hasPermission(16384)){
				ShmvUtil.showToast(activity.getString(R.string.LANG_MSG_DISABLE_HOST));
				return;
			}
			
			String[] strQualities=null;
			String title = null;
			

			if(v==videoQualityButton){
				strQualities= qualities[0].getQualityNames(context);
				title = activity.getString(R.string.LANG_SHARE_VIDEO_QUALITY);
			} else if(v==leftVideoQualityButton){
				// The left camera row offers the same list as the main camera row but keeps its
				// own stored choice.
				strQualities= qualities[0].getQualityNames(context);
				title = activity.getString(R.string.LANG_SHARE_LEFT_VIDEO_QUALITY);
			}else if(v==docQualityButton){
				strQualities= qualities[1].getQualityNames(context);
				title = activity.getString(R.string.LANG_SHARE_DOC_QUALITY);
			}else if(v==mediaQualityButton){
				strQualities= qualities[2].getQualityNames(context);
				title = activity.getString(R.string.LANG_SHARE_MEDIA_QUALITY);
			}else if(v==desktopQualityButton){
				strQualities= qualities[3].getQualityNames(context);
				title = activity.getString(R.string.LANG_SHARE_SCREEN_QUALITY);
			}
			
			final SelectListDialog dlg = new SelectListDialog(activity);
			dlg.setTitle(title);
			dlg.setSelectionState(true,
								activity.getResources().getColor(R.color.WHITE),
								activity.getResources().getColor(R.color.multiview_gray));
			dlg.setOnItemClickListener(new SelectListDialog.OnItemClickListener() {
				
				@Override
				public void onItemClick(int which) {
					// The dialog gives a 0-based position, while the board settings hold 1-based
					// types, so picking the first row stores 1.
					which++;
					// Each row writes its own settings field and sends the same value under its
					// own option code.
					if(v==videoQualityButton){
						activity.settings.self.camType = which;
						activity.mvLib.sendConfOption(4256, which);
					} else if(v==docQualityButton){
						activity.settings.self.docType = which;
						activity.mvLib.sendConfOption(4272, which);
					}else if(v==mediaQualityButton){
						activity.settings.self.movieType = which;
						activity.mvLib.sendConfOption(4288, which);
					}else if(v==desktopQualityButton){
						activity.settings.self.screenType = which;
						activity.mvLib.sendConfOption(4320, which);
					}else if(v==leftVideoQualityButton){
						activity.settings.self.leftCamType = which;
						activity.mvLib.sendConfOption(4214, which);
					}
					// Redraws all rows from the updated settings, then closes the dialog.
					updateQualityTexts();
					dlg.dismiss();
				}

			});
			
			// Items are numbered from 0 in the order the ShareInfo list gives its names.
			LinkedList<SelectListDialog.SelectListItem> list = new LinkedList<SelectListDialog.SelectListItem>(); 
			 for(int i=0;i<strQualities.length;i++)
				 list.add(new SelectListDialog.SelectListItem(i, strQualities[i]) );
			 
			 dlg.showItems(list);
			
		}
	};
	
	/**
	 * One builder is reused for every row, so it is cleared before each row's text is built.
	 */
	private SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
	public void updateQualityTexts(){
		
		if(activity == null)
			return;
		
		// Before setQualities has run there is nothing to show, so only a warning is logged and
		// the texts stay as they are.
		if(qualities == null){
			AppLogger.logWarning("화질 정보가 없습니다.");
			return;
		}
		
		BoardSettings self = activity.settings.self;
		int grayColor = activity.getResources().getColor(R.color.multiview_gray);
		for(int i=0;i<qualities.length;i++){
			
			spanBuilder.clear();
			
			String name;
			// Chooses the row by each list's own type ordinal, not by its array index. Ordinal 0
			// fills both the camera and the left camera rows from the same list.
			switch(qualities[i].type.ordinal()){
			case 0:
				// Only the upper bound is checked here. The text is left unchanged when camType
				// points past the end of the list.
				if((self.camType-1) < qualities[i].qualities.length ){
				name = qualities[i].qualities[self.camType-1].title;
				String descs = qualities[i].qualities[self.camType-1].description;
				
				// Each fixed marker in the description is replaced by its localized string, and
				// the bold name becomes that string in brackets. If more than one marker appears,
				// the last check that matches sets the name.
				if(descs.contains("저화질")){
					descs = descs.replace("저화질", context.getString(R.string.LANG_VIDEOQUALITY_LOW) );
					name = TextBuilder.newBuilder("[").append(context.getString(R.string.LANG_VIDEOQUALITY_LOW)).append("]").toString();
				}
				if(descs.contains("일반화질")){
					descs = descs.replace("일반화질", context.getString(R.string.LANG_VIDEOQUALITY_STANDARD) );
					name = TextBuilder.newBuilder("[").append(context.getString(R.string.LANG_VIDEOQUALITY_STANDARD)).append("]").toString();
				}
				if(descs.contains("고화질")){
					descs = descs.replace("고화질", context.getString(R.string.LANG_VIDEOQUALITY_HIGH) );
					name = TextBuilder.newBuilder("[").append(context.getString(R.string.LANG_VIDEOQUALITY_HIGH)).append("]").toString();
				}
				
				spanBuilder.append(descs);
				// The span ranges assume the description starts with the name followed by one
				// separator. For example, with a name "[Low]" of 5 chars, chars 0 to 4 are bold,
				// char 5 is plain, and everything from char 6 to the end is gray.
				spanBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanBuilder.setSpan(new ForegroundColorSpan(grayColor), name.length()+1, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				videoQualityText.setText("");
				videoQualityText.append(spanBuilder);
				}
				
				// 왼쪽 영상 화질도 같은 화질 목록을 사용
				spanBuilder.clear();
				// Skipped when leftCamType is 0 or less or past the end of the list, which leaves
				// the earlier left-camera text in place.
				if((self.leftCamType-1) >= 0 && (self.leftCamType-1) < qualities[i].qualities.length ){
				name = qualities[i].qualities[self.leftCamType-1].title;
				String descs = qualities[i].qualities[self.leftCamType-1].description;
				
				if(descs.contains("저화질")){
					descs = descs.replace("저화질", context.getString(R.string.LANG_VIDEOQUALITY_LOW) );
					name = TextBuilder.newBuilder("[").append(context.getString(R.string.LANG_VIDEOQUALITY_LOW)).append("]").toString();
				}
				if(descs.contains("일반화질")){
					descs = descs.replace("일반화질", context.getString(R.string.LANG_VIDEOQUALITY_STANDARD) );
					name = TextBuilder.newBuilder("[").append(context.getString(R.string.LANG_VIDEOQUALITY_STANDARD)).append("]").toString();
				}
				if(descs.contains("고화질")){
					descs = descs.replace("고화질", context.getString(R.string.LANG_VIDEOQUALITY_HIGH) );
					name = TextBuilder.newBuilder("[").append(context.getString(R.string.LANG_VIDEOQUALITY_HIGH)).append("]").toString();
				}
				
				spanBuilder.append(descs);
				spanBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanBuilder.setSpan(new ForegroundColorSpan(grayColor), name.length()+1, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				leftVideoQualityText.setText("");
				leftVideoQualityText.append(spanBuilder);
				}
				break;
				
			case 1:
				// Below this protocol version the document text is not touched at all.
				if( ProtocolVersionManager.getInstance().getProtocolVersion() >= 714) // 문서화질 정보는 7.1.4 이상일때만 
				if((self.docType-1) < qualities[i].qualities.length ){
					name = qualities[i].qualities[self.docType-1].title;
					String descs = qualities[i].qualities[self.docType-1].description;
					
					if(descs.contains("저화질")){
						descs = descs.replace("저화질", context.getString(R.string.LANG_VIDEOQUALITY_LOW) );
						name = TextBuilder.newBuilder("[").append(context.getString(R.string.LANG_VIDEOQUALITY_LOW)).append("]").toString();
					}
					if(descs.contains("일반화질")){
						descs = descs.replace("일반화질", context.getString(R.string.LANG_VIDEOQUALITY_STANDARD) );
						name = TextBuilder.newBuilder("[").append(context.getString(R.string.LANG_VIDEOQUALITY_STANDARD)).append("]").toString();
					}
					if(descs.contains("고화질")){
						descs = descs.replace("고화질", context.getString(R.string.LANG_VIDEOQUALITY_HIGH) );
						name = TextBuilder.newBuilder("[").append(context.getString(R.string.LANG_VIDEOQUALITY_HIGH)).append("]").toString();
					}
									
				spanBuilder.append(descs);
				spanBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanBuilder.setSpan(new ForegroundColorSpan(grayColor), name.length()+1, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				docQualityText.setText("");
				docQualityText.setText(spanBuilder);
				}
				break;
				
				
			case 2:
				// Uses the same marker replacement and spans as the camera row, driven by
				// movieType and written to the media text.
				if( (self.movieType-1) < qualities[i].qualities.length ){
					name = qualities[i].qualities[self.movieType-1].title;
					String descs = qualities[i].qualities[self.movieType-1].description;
					
					if(descs.contains("저화질")){
						descs = descs.replace("저화질", context.getString(R.string.LANG_VIDEOQUALITY_LOW) );
						name = TextBuilder.newBuilder("[").append(context.getString(R.string.LANG_VIDEOQUALITY_LOW)).append("]").toString();
					}
					if(descs.contains("일반화질")){
						descs = descs.replace("일반화질", context.getString(R.string.LANG_VIDEOQUALITY_STANDARD) );
						name = TextBuilder.newBuilder("[").append(context.getString(R.string.LANG_VIDEOQUALITY_STANDARD)).append("]").toString();
					}
					if(descs.contains("고화질")){
						descs = descs.replace("고화질", context.getString(R.string.LANG_VIDEOQUALITY_HIGH) );
						name = TextBuilder.newBuilder("[").append(context.getString(R.string.LANG_VIDEOQUALITY_HIGH)).append("]").toString();
					}
					
					spanBuilder.append(descs);
					spanBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanBuilder.setSpan(new ForegroundColorSpan(grayColor), name.length()+1, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					mediaQualityText.setText("");
					mediaQualityText.setText(spanBuilder);
				}
				break;
			case 3:
				// Uses the same rendering again, driven by screenType and written to the desktop
				// text.
				if( (self.screenType-1) < qualities[i].qualities.length ){
					name = qualities[i].qualities[self.screenType-1].title;
					String descs = qualities[i].qualities[self.screenType-1].description;
					
					if(descs.contains("저화질")){
						descs = descs.replace("저화질", context.getString(R.string.LANG_VIDEOQUALITY_LOW) );
						name = TextBuilder.newBuilder("[").append(context.getString(R.string.LANG_VIDEOQUALITY_LOW)).append("]").toString();
					}
					if(descs.contains("일반화질")){
						descs = descs.replace("일반화질", context.getString(R.string.LANG_VIDEOQUALITY_STANDARD) );
						name = TextBuilder.newBuilder("[").append(context.getString(R.string.LANG_VIDEOQUALITY_STANDARD)).append("]").toString();
					}
					if(descs.contains("고화질")){
						descs = descs.replace("고화질", context.getString(R.string.LANG_VIDEOQUALITY_HIGH) );
						name = TextBuilder.newBuilder("[").append(context.getString(R.string.LANG_VIDEOQUALITY_HIGH)).append("]").toString();
					}
					
					spanBuilder.append(descs);
					spanBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanBuilder.setSpan(new ForegroundColorSpan(grayColor), name.length()+1, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					desktopQualityText.setText("");
					desktopQualityText.setText(spanBuilder);
				}
				
				
				break;
			}
		}		
		
		// Runs once after the loop, even when some rows were skipped.
		activity.ui.userListAdapter.refresh() ;
		
	}
	
	
	/**
	 * Shows or hides each row from the room's own settings. Video follows videoEnabled, media and
	 * desktop show only when share flags 2 and 4 equal 1, and the left camera row is always shown.
	 */
	public void updateButtonStates(){

        if (activity == null) return;
        BoardSettings settings = activity.settings.self;

        // Returns before any row changes if the room has no own settings yet.
        if (settings == null) return;

        setViewEnabled(videoQualityButton,settings.videoEnabled);
        setViewEnabled(mediaQualityButton,settings.shareFlags.get(2)==1);
        setViewEnabled(desktopQualityButton,settings.shareFlags.get(4)==1);
		setViewEnabled(leftVideoQualityButton,true);
    }

    /**
     * A disabled row is also taken out of the layout with GONE, not just greyed out, and an
     * enabled one is made visible again.
     */
    void setViewEnabled(View v, boolean enabled){
		v.setEnabled(enabled);
		if(enabled) v.setVisibility(View.VISIBLE);
		else v.setVisibility(View.GONE);
	}
	
	/**
	 * Stores the lists and shows them at once. The array order must match the indices used by the
	 * click handler and getQualityItem.
	 */
	public void setQualities(ShareInfo[] qualities){
		this.qualities = qualities;
		updateQualityTexts();
	}

}
