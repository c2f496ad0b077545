/*
 * Runs the conference room's chat panel: sending text and emoticons, receiving and decorating
 * messages, keyword search and the emoticon picker. chatMessages is shared with chatAdapter, so
 * every change is a list mutation followed by notifyDataSetChanged. Outgoing text passes a
 * permission check and applyChatFilter before mvLib sends it. The local copy then goes through
 * addChatMessage like a received message, which sets times, sender names and grouping flags and
 * appends a ChatInfo history record. initViews must run before any method that touches the view
 * fields, and initEmoticonPanel after it, since it needs emoticonList.
 */
package com.valbetro.mvm.activity.R2.chat;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.ShmvUtil;
import app.model.UserRole;
import app.conf.user.ConfUser;
import app.theme.ColorRole;
import app.theme.ThemeManager;
import app.logging.AppLogger;
import app.ui.theme.Logger;
import app.util.TextBuilder;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.FileItem;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kr.bodanote.R;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfChatPanel {

    A300_ConfRoomActivity activity;

    public String searchText;

    // 미리보기 중인 이모티콘
    private FileItem selectedEmoticon = null;
    /**
     * Positions in chatMessages that matched the last search, in ascending order; searchIndex
     * selects one of them and is -1 when there is no active result.
     */
    ArrayList<Integer> searchResults = new ArrayList<>();
    int searchIndex = -1;

	// 채팅 메시지
	public List<ChatMessage> chatMessages;
	/**
	 * Built in the constructor around the same chatMessages list, so the adapter renders whatever
	 * this class appends.
	 */
	public ChatAdapter chatAdapter;

	/**
	 * History list appended by appendChatInfo for own and other users' messages, but never for
	 * system notices.
	 */
	public ArrayList<ChatInfo> chatInfos = new ArrayList<>();

	/**
	 * Sender index of the most recently added message, used to hide a repeated name; lastUserName
	 * only takes part while sharing is locked, and usePresiderColor makes sendChatMessage leave
	 * the local copy's color unset.
	 */
	private int lastUserIndex = -1;
	private String lastUserName = "";
	private boolean usePresiderColor = false;

	/**
	 * Color sent as hex with each outgoing message, set by setBubbleColor or
	 * setPresiderBubbleColor.
	 */
	private int bubbleColor;

    // 검색 줄
    public EditText searchEditText;
    public ImageView searchCloseButton;
    public ViewGroup searchLayer;

    // 검색 조절 버튼
    public ViewGroup searchControlLayer;
    public ImageView searchUpButton;
    public ImageView searchDownButton;

    // 이모티콘 버튼과 레이어
    public ViewGroup emoticonButton;
    public ViewGroup emoticonLayer;

    public EmoticonAdapter emoticonAdapter;
	public RecyclerView emoticonList;

	// 이모티콘 미리보기
    public ViewGroup emoticonPreviewLayer;
    public ImageView emoticonPreviewImage;

    /** 채팅 RecyclerView */
    public RecyclerView chatRecyclerView;

    /**
     * Only builds the message list and adapter; the views are bound later in initViews, so
     * view-related methods cannot run before that.
     */
    public ConfChatPanel(A300_ConfRoomActivity activity) {
        this.activity = activity;

		chatMessages = new ArrayList<>();
		chatAdapter = new ChatAdapter(activity, chatMessages);
	}

    /**
     * Moves to the next later match, toward the end of chatMessages, and stops at the last one;
     * e.g. with matches [2, 5, 9] and searchIndex 1 it focuses message 9. The down button calls
     * it.
     */
    private void searchPrevious() {
        activity.logDebug("prevSearch");
        if (searchIndex == searchResults.size() -1) {
            return;
        }
        searchIndex++;

        focusSearchResult(searchIndex);
    }

    /** 키보드가 닫힐 때 호출 */
    public void onKeyboardHidden() {
        // ChatMessage 리스트는 하단에 위치가 오도록
        activity.ui.leftPanelManager.expand(activity.ui.leftChatContainer);
        // Posted so the scroll happens after the expanded layout takes effect.
        chatRecyclerView.post(this::scrollToLatest);
    }

    /** 키보드가 열릴 때 호출 */
    public void onKeyboardShown() {
        // ChatMessage 리스트는 하단에 위치가 오도록
        scrollToLatest();
        activity.ui.leftPanelManager.collapse(activity.ui.leftChatContainer);
    }

    /**
     * 검색창에 입력된 키워드로 채팅 검색 시작
     * @param searchText 검색 키워드
     */
    public void searchChat(String searchText) {
        activity.logDebug("searchChat searchText : " + searchText);
        searchResults.clear();
        searchIndex = -1;
        // Matching is a case-insensitive substring test on the text, and system notices are never
        // matched; e.g. a search for ELL matches Hello.
        for (int i = 0; i < chatMessages.size(); i++) {
            ChatMessage message = chatMessages.get(i);
            String str = message.text.toLowerCase();
            String searchStr = searchText.toLowerCase();
            if (!message.isSystem && str.contains(searchStr)) {
                searchResults.add(i);
            }
        }

        // 검색된 메시지가 있는 경우 맨 아래 검색 메시지 위치로.
        if (searchResults.size() > 0) {
            // searchText is replaced only when something matched, so a failed search leaves the
            // previous keyword in place. The newest match is focused first.
            this.searchText = searchText;
            searchIndex = searchResults.size() - 1;
            focusSearchResult(searchIndex);
        } else {
            // 검색결과가 없습니다.
            ShmvUtil.showToast(activity.getString(R.string.LANG_MSG_NO_RESULT));
        }
    }

    /**
     * 입력으로 들어온 메시지를 채팅 메시지로 전송
     * @param message 전송하려는 메시지
     */
    public void sendChatMessage(String message) {
        AppLogger.logTrace("sendChatMessage message = " + message);
        // Empty input is dropped, and so is any send while the user, room manager or media library
        // is not ready.
        if (message.isEmpty()) return;
        if (activity.getMyUser() == null || activity.roomManager == null
                || activity.mvLib == null) {
            return;
        }
        //권한확인
        if (!activity.roomManager.currentUserHasPermission(16395)) {
            // Without chat permission the message is neither sent nor shown locally.
            ShmvUtil.showToast(activity.getString(R.string.LANG_MSG_DISABLE_CHAT));
            return;
        }

        // Filtering happens before sending, so the remote side and the local copy both get the
        // masked text.
        message = applyChatFilter(message);

        String colorString = ShmvUtil.colorToHex(bubbleColor);

        // While sharing is locked, the sender name travels inside the text as name|message, the
        // form that addChatMessage splits apart on receipt; e.g. name A and text hi are sent as
        // A|hi.
        if (activity.isSharingLocked()) {
            // 발표자 공개채팅은 '이름|내용' 형식으로 전송
            String senderName = activity.isSharingLocked() ? activity.getMyUser().getUserName() + "|" + message : message;
            activity.mvLib.sendTextChat(senderName,
                    activity.appSettings.languages.find(activity.appSettings.translateLanguage).index,
                    colorString);
        } else {
            activity.mvLib.sendTextChat(message,
                    activity.appSettings.languages.find(activity.appSettings.translateLanguage).index,
                    colorString);
        }

        // The local copy below has no time or name yet; addChatMessage assigns the time.
        activity.ui.chatEditText.setText("");

        // 본인 채팅은 자신의 이름으로 보여줌
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.userIndex = activity.getMyUser().getUserIndex();
        // With the presider color active the copy's color stays null.
        if (!usePresiderColor) {
            chatMessage.color = ShmvUtil.hexFromString(colorString);
        }
        chatMessage.text = message;
        addChatMessage(chatMessage);
    }

    /**
     * 선택된 이모티콘 lib 로 전송.
     * 전송 후 해당 미리보기창은 숨김.
     */
    public void sendSelectedEmoticon() {
        if (selectedEmoticon != null) {
            // Emoticons are sent as plain text in double parentheses, e.g. title smile becomes
            // ((smile)), so the permission check and the filter apply as for typed text. The
            // preview closes even when the send is refused.
            String message = "((" + selectedEmoticon.title + "))";
            sendChatMessage(message);
            hideEmoticonPreview();
        }
    }

    /** 진행자용 채팅 색 사용, 옵션에 따라 진행자 발표색 적용 */
    public void setPresiderBubbleColor() {
        // Black unless the config enables presider colors and the current user is a moderator, in
        // which case the theme color is used; the color label turns white either way.
        this.usePresiderColor = true;
        bubbleColor = Color.BLACK;
        if (activity.settings.config.usePresiderChatColor
				&& activity.roomManager.isCurrentUserModerator()) {
            bubbleColor = ThemeManager.getInstance().getColor(ColorRole.FUNC_CHAT_BUBBLE_PRESIDER_TEXT);
        }
        activity.ui.chatColorText.setTextColor(Color.WHITE);
    }

    /** 이모티콘 패널 초기화 */
    public void initEmoticonPanel() {
		// Column count is how many emoticon cells fit in the layer width, rounded down; e.g. a
		// 300px layer with 64px cells gives 4 columns.
		int gridColumnCount = activity.getResources().getDimensionPixelSize(R.dimen.setting_layer_width)
				/ activity.getResources().getDimensionPixelSize(R.dimen.chat_emoticon_size);
		this.emoticonList.setLayoutManager(new GridLayoutManager(activity, gridColumnCount));
		// The adapter reads pageManager.emoticons directly, and cell clicks come back to
		// onEmoticonClick.
		this.emoticonAdapter = new EmoticonAdapter(activity, activity.pageManager.emoticons);
		this.emoticonAdapter.setListener(this::onEmoticonClick);
		this.emoticonList.setAdapter(this.emoticonAdapter);
    }

    /** 채팅 기본 색 변경 */
    public void setBubbleColor(int color) {
        this.usePresiderColor = false;
        this.bubbleColor = color;
        activity.ui.chatColorText.setTextColor(color);
    }

    /** 이모티콘 패널 표시 */
    public void showEmoticonPanel() {
		// isAwaitingAuth serves as the emoticon-layer-open marker that hideKeyboard and
		// hideEmoticonAndKeyboard test; hideEmoticonLayer clears it.
		activity.isAwaitingAuth = true;
		// The keyboard is hidden here only while isBackgrounded is set.
		if (activity.isBackgrounded) {
			ShmvUtil.hideKeyboard(activity);
		}

		// Showing the layer is posted to its queue, and hiding the preview drops any emoticon
		// selected during a previous opening.
		emoticonLayer.post(()-> {
			emoticonLayer.setVisibility(View.VISIBLE);
			hideEmoticonPreview();
		});

		// ChatMessage 리스트는 하단에 위치가 오도록 함
		scrollToLatest();
		activity.ui.leftPanelManager.collapse(activity.ui.leftChatContainer);
    }

    /** 채팅 패널 검색 레이어 표시 */
    public void showSearchLayer() {
		// The search bar replaces the chat input bar and takes focus with the keyboard open.
		searchLayer.setVisibility(View.VISIBLE);
		searchControlLayer.setVisibility(View.VISIBLE);
		activity.ui.chatBar.setVisibility(View.GONE);
		searchEditText.requestFocus();
		ShmvUtil.showKeyboard(activity);
    }

    /**
     * 채팅 권한 유무에 따라 텍스트 입력창 및 이모티콘, 전송 버튼 활성화 설정
     */
    public void refreshChatAuth() {
        if (activity.roomManager.currentUserHasPermission(16395)) {
            activity.ui.chatEditText.setEnabled(true);
            activity.ui.chatEditText.setHint("");
            emoticonButton.setEnabled(true);
            activity.ui.chatSendBtn.setEnabled(true);
        } else {
            // Without permission the input is cleared and disabled with an explanatory hint, and
            // the emoticon and send buttons are disabled.
            activity.ui.chatEditText.setEnabled(false);
            activity.ui.chatEditText.setText("");
            activity.ui.chatEditText.setHint("(" + activity.getString(R.string.LANG_MSG_DISABLE_CHAT) + ")");
            emoticonButton.setEnabled(false);
            activity.ui.chatSendBtn.setEnabled(false);
            // If the chat tab is active while an overlay shows, hideKeyboard closes the emoticon
            // layer when it is open, and otherwise hides the keyboard.
            if (activity.ui.bottomMenu.chatButton.isSelected()) {
                if (activity.isOverlayShowing()) {
					hideKeyboard(activity);
				}
            }
        }
    }

    /**
     * Chat 메시지를 추가한다.
     * 사용자 이름표시 등 여러 부분 적용
     * @param message 추가한 message
     */
    public void addChatMessage(ChatMessage message) {
		// Messages are dropped without notice when the config disallows public chat or the room
		// does not receive it.
		if (message == null) return;
		if (!activity.settings.config.allowPublicChat) return;

		// 공개 채팅 수신 안하면 return
        if (!activity.penRoomManager.receivePublicChat)
			return;

		// Times have minute precision (HH:mm, e.g. 14:05) and are assigned on arrival in every
		// branch, replacing any time the message carried.
		String currentTime = new SimpleDateFormat(
                "HH:mm").format(new Date());

        ConfUser chatUser = null;
        // Three cases follow: system notices, the user's own messages, and other users' messages,
        // and only the last is filtered, named and permission-checked here. After the branches
        // lastUserIndex is set for every message, so a notice from addNoticeMessage (index -1)
        // makes the next user message show its name again.
        if (message.isSystem) {
            message.time = currentTime;
            // 읽지 않은 채팅 표시
            showUnreadBadge();
        } else if (activity.getMyUser() != null
				&& activity.getMyUser().getUserIndex() == message.userIndex) {
            // 같은 사용자의 같은 시각 이전 메시지는 시간 숨김
            if (chatMessages.size() > 0) {
                // E.g. two messages from user 7 both at 14:05 leave the time visible only on the
                // second.
                ChatMessage prevMessage = chatMessages.get(chatMessages.size() - 1);
                if (prevMessage.userIndex == message.userIndex
                        && StringUtils.equals(prevMessage.time, currentTime)) {
                    prevMessage.showTime = false;
                }
            }
            message.time = currentTime;
            // Own messages are never compared with lastUserIndex, so their name flag stays true.
            appendChatInfo(activity.getMyUser(), message);
        } else {
            // The sender is looked up among participants, then attendees. An unknown sender is
            // dropped unless sharing is locked, in which case a new ConfUser carrying only the
            // index is used.
            chatUser = activity.roomManager.participants.findUser(message.userIndex);
			if (chatUser == null) {
				chatUser = activity.roomManager.attendees.findUser(message.userIndex);
			}
			if (chatUser == null) {
                // 참가자 정보가 없는 경우 발표자 공개채팅이면 임시 사용자로 수용
                if (activity.isSharingLocked()) {
					chatUser = new ConfUser();
					chatUser.setUserIndex(message.userIndex);
				} else {
					return;
				}
            }
            // When the config requires it, messages from senders lacking permission 16384 are
            // ignored.
            if (activity.settings.config.checkSenderPermission
					&& !activity.roomManager.hasUserPermission(chatUser, 16384)) {
                // 채팅 권한 없는 사용자 채팅 무시
				return;
			}
			// Outside sharing the name is either an anonymous label plus the index modulo 20000
			// (e.g. index 20005 shows the label followed by 5) or buildUserLabel's result.
			if (activity.isSharingLocked()) {
				// 발표자 공개채팅은 '이름|내용' 형식
				String[] names = message.text.split("[|]", -1);
				// The -1 limit keeps empty parts, so A|hi gives name A and text hi, and A| gives
				// an empty text. Text with no bar or with two or more bars keeps its text and gets
				// an empty name.
				if (names.length == 2) {
					message.userName = names[0];
					chatUser.setUserName(names[0]);
					message.text = names[1];
				} else {
					message.userName = "";
				}
			} else {
				// 공개채팅용 유저 이름 표시 방식
				if (activity.settings.config.anonymousChat) {
					// 로컬 옵션에 따라 앞에 '익명'을 붙여서 표시
					message.userName = activity.getString(R.string.LANG_CHAT_ANONYMOUS) + (chatUser.getUserIndex() % 20000);
				} else {
					// 권한에 따라 접속자 이름 표시
					message.userName = activity.roomManager.buildUserLabel(chatUser);
				}
			}
			// 발표자 공개채팅에서는 이름을 포함해서 체크해야한다.
			if (activity.isSharingLocked()) {
                // Here the name must also match, ignoring case, so different names arriving under
                // one index still show.
                if ((this.lastUserIndex == message.userIndex)
						&& (message.userName != null)
						&& (message.userName.equalsIgnoreCase(this.lastUserName))) {
					message.showUserName = false;
				}
                this.lastUserIndex = message.userIndex;
                this.lastUserName = message.userName;
            } else {
                // Otherwise any message from the same index as the previous one hides its name.
                if (this.lastUserIndex == message.userIndex) {
					message.showUserName = false;
				}
                this.lastUserIndex = message.userIndex;
            }

			// 같은 사용자의 같은 시각 이전 메시지는 시간 숨김
			if (chatMessages.size() > 0) {
				ChatMessage prevMessage = chatMessages.get(chatMessages.size() - 1);
				if (prevMessage.userIndex == message.userIndex
						&& StringUtils.equals(prevMessage.time, currentTime)) {
					prevMessage.showTime = false;
				}
			}
			message.time = currentTime;
            // Filtering runs after the name split, so only the message body is masked.
            message.text = applyChatFilter(message.text);
			// isPresider is derived from the sender's index, and the unread badge is updated
			// before the history record is added.
			message.isPresider = activity.roomManager.isModeratorId(chatUser.getUserIndex());
			// 읽지 않은 채팅 표시
			showUnreadBadge();
			appendChatInfo(chatUser, message);
        }

        // 마지막으로 도착한 메시지가 있는 사용자 번호 저장
        lastUserIndex = message.userIndex;

        // 현재 위치가 최하단까지 내려와 있으면 screen에 표시되지 않아도 하단으로 스크롤을 내린다.
        boolean autoScroll = message.isSystem || (activity.getMyUser() != null
				&& activity.getMyUser().getUserIndex() == message.userIndex);

        // Own messages and system notices always scroll. Other messages scroll only if the list
        // was already showing its last row before this add, which is why the check runs before
        // chatMessages.add.
        LinearLayoutManager lm = (LinearLayoutManager)
                chatRecyclerView.getLayoutManager();
        if (lm != null && chatRecyclerView.getAdapter() != null) {
            int lastVisibleIndex = lm.findLastVisibleItemPosition();
            int lastIndex = chatRecyclerView.getAdapter().getItemCount() - 1;
            // findLastVisibleItemPosition gives -1 when nothing is laid out, which does not count
            // as being at the bottom.
            if (lastVisibleIndex != -1 && lastVisibleIndex == lastIndex) {
				autoScroll = true;
			}
        }

        chatMessages.add(message);
        chatAdapter.notifyDataSetChanged();

        if (autoScroll) {
            chatRecyclerView.post(this::scrollToLatest);
        } else {
            // Unlike showUnreadBadge, this shows the badge without checking the selected tab or
            // hideChatBadge.
            activity.ui.bottomMenu.chatBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 공지사항 표기 메시지
     * @param text 표기 텍스트 (앞뒤 대괄호 자동 추가)
     * @param index 대상 사용자 아이디 (65535 이면 확인 없이 수용)
     */
    public void addNoticeMessage(String text, int index) {
        if (activity.getMyUser() == null) return;
        // Accepted when the current user has the 진행자 role, when index is 65535, or when index is
        // the current user's own.
        if (activity.roomManager.participants.hasRole(
                activity.getMyUser().getUserIndex(),
                UserRole.진행자) ||
				index == 65535 ||
				activity.getMyUser().getUserIndex() == index) {
			ChatMessage noticeMessage = new ChatMessage();
			// userIndex -1 together with isSystem sends the notice through addChatMessage's system
			// branch, which also keeps it out of search results.
			noticeMessage.userIndex = -1;
			noticeMessage.isSystem = true;
			// E.g. text Closed is shown as [Closed].
			noticeMessage.text = TextBuilder.concat("[", text, "]");
			addChatMessage(noticeMessage);
        }
    }

    /**
     * Translates a message with the Google Cloud Translation v2 endpoint before showing it in this
     * panel. When translation does not apply, the message goes to popupManager.addChatMessage
     * instead.
     */
    public void translateMessage(ChatMessage message) {
		try {

			AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

			// The source is the first configured language. Translation is skipped for empty text,
			// language codes or key, and when source and target are the same.
			String sourceLang = activity.appSettings.languages.get(0).code;
			String targetLang = activity.appSettings.translateLanguage;

			if (StringUtils.isEmpty(message.text)
					|| StringUtils.isEmpty(sourceLang)
					|| StringUtils.isEmpty(targetLang)
					|| StringUtils.isEmpty(activity.appSettings.translateKey)
					|| sourceLang.equals(targetLang)) {
				activity.popupManager.addChatMessage(message);
				return;
			}

			// Text and key are URL-encoded into the form body, and the language codes are inserted
			// as they are.
			String content = String.format("q=%s&source=%s&target=%s&key=%s",
					URLEncoder.encode(message.text, "UTF-8"),
					sourceLang,
					targetLang,
					URLEncoder.encode(activity.appSettings.translateKey, "UTF-8"));

			StringEntity stringEntity = new StringEntity(content);

			client.post(activity, "https://translation.googleapis.com/language/translate/v2",
					stringEntity, "application/x-www-form-urlencoded", new JsonHttpResponseHandler() {

						// On failure the original text is shown unchanged.
						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							addChatMessage(message);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);

							// The original text stays first, and each translation follows on its
							// own line with HTML entities decoded; e.g. hi with the translation
							// salut gives hi and salut on two lines.
							StringBuilder stringBuilder = new StringBuilder();
							stringBuilder.append(message.text);

							try {

								JSONObject data = response.getJSONObject("data");
								JSONArray translations = data.getJSONArray("translations");

								for (int i = 0; i < translations.length(); i++) {
									JSONObject translation = translations.getJSONObject(i);

									String translatedText = StringEscapeUtils.unescapeHtml4(translation.getString("translatedText"));

									stringBuilder.append("\n");
									stringBuilder.append(translatedText);
								}

							} catch (JSONException e) {
								// A malformed response keeps whatever was appended before the
								// error, possibly just the original text.
								Logger.logException(getClass().getName(), "addTranslatedChatMessage", e);
							}

							message.text = stringBuilder.toString();
							addChatMessage(message);
						}

						@Override
						public boolean getUseSynchronousMode() {
							return false;
						}
					});
		} catch (UnsupportedEncodingException e) {
			// When encoding throws, only a log entry is written and the message is not shown.
			Logger.logException(ConfChatPanel.class.getName(), "addTranslatedChatMessage", e);
		}

    }

    /** 채팅 Layer 맨 아래로 이동하기 */
    public void scrollToLatest() {
        // Does nothing on an empty list, where position size - 1 would be -1.
        if (chatMessages.size() > 0) {
            // 가장 최신의 채팅 메시지 보여주기
            chatRecyclerView.scrollToPosition(chatMessages.size() - 1);
        }
    }

    /**
     * 활성화 상태의 chatFilter 가 있다면, 전송하고자 하는 메시지를 적용하여 반환.
     * 반환값이 전송되거나 로컬로 보여짐.
     * @param message 전송하려는 메시지
     * @return 금지어(욕설, 은어 등) 적용 후 문자열
     */
    public String applyChatFilter(String message) {
        // 욕설 대체 정책 반영
        if (activity.settings.config.useChatFilter) {
            // Masking needs both the config flag and a loaded filter file; otherwise the text
            // comes back unchanged.
            FileItem chatFilter = activity.pageManager.chatFilter;
            if (chatFilter != null) {
                message = ShmvUtil.maskProhibitWords(chatFilter.path, message);
            }
        }
        return message;
    }

    /** 검색어 지우기 */
    public void clearSearch() {
        // Resets the results and keyword, then re-binds every row; the search layers stay visible.
        searchResults.clear();
        searchIndex = -1;
        searchEditText.setText("");
        searchText = null;

        // 검색 표시 갱신
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * 이모티콘 레이어가 열려 있으면 닫고, 아니면 키보드 숨기기
     * @param activity Activity 객체
     */
    public void hideKeyboard(Activity activity) {
		// Either closes the emoticon layer or hides the keyboard, never both;
		// hideEmoticonAndKeyboard below always hides the keyboard as well.
		if (this.activity.isAwaitingAuth) {
			hideEmoticonLayer();
		} else {
			ShmvUtil.hideKeyboard(activity);
		}
    }

    /**
     * 이모티콘 레이어 및 키보드 숨기기
     * @param activity Activity 객체
     */
    public void hideEmoticonAndKeyboard(Activity activity) {
        if (this.activity.isAwaitingAuth) {
			hideEmoticonLayer();
		}
		ShmvUtil.hideKeyboard(activity);
    }

    /**
     * 검색 결과중 현재 보여줄 위치로 이동. 화면 높이의 3분의 1 지점에 오도록 배치
     *
     * @param index 검색 중 선택된 항목
     */
    public void focusSearchResult(final int index) {
        activity.logDebug("focusChat index : " + index);
        // index is a position in searchResults and is converted here to a position in
        // chatMessages.
        final int messageIndex = searchResults.get(index);
        chatRecyclerView.post(() -> {
			// Posted so the view height is known. The match is placed a third of the way down,
			// e.g. a 900px list puts it 300px from the top, and then all rows are re-bound.
			int offSet = chatRecyclerView.getHeight() / 3;
			LinearLayoutManager layoutManager = (LinearLayoutManager) chatRecyclerView.getLayoutManager();
			layoutManager.scrollToPositionWithOffset(messageIndex, offSet);
			chatAdapter.notifyDataSetChanged();
		});
    }

    public void hideEmoticonLayer() {
		// Clears the open marker at once, and skips the panel expand and scroll while
		// isBackgrounded is set.
		activity.isAwaitingAuth = false;
		emoticonLayer.post(()-> {
			emoticonLayer.setVisibility(View.GONE);
			hideEmoticonPreview();
		});
		if (!activity.isBackgrounded) {
			activity.ui.leftPanelManager.expand(activity.ui.leftChatContainer);
			chatRecyclerView.post(ConfChatPanel.this::scrollToLatest);
		}
    }

    /**
     * 채팅 검색 모드 종료
     */
    public void exitSearchMode() {
        // The layers are hidden through the activity's callbackHandler after clearSearch has reset
        // the results, and the chat bar comes back.
        clearSearch();
        if (activity.isBackgrounded) {
			ShmvUtil.hideKeyboard(activity);
		}
        // 창 close
        activity.callbackHandler.post(()  -> {
			searchLayer.setVisibility(View.GONE);
			searchControlLayer.setVisibility(View.GONE);
			activity.ui.chatBar.setVisibility(View.VISIBLE);
		});
    }

    /**
     * Binds every view field and listener. It must run once before the other methods, since most
     * of them dereference these fields.
     */
    public void initViews() {
        // 채팅 영역 recyclerview
        chatRecyclerView = activity.findViewById(R.id.conf_chat_recyclerview);
        chatRecyclerView.setAdapter(chatAdapter);
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // 채팅 검색 창
        searchLayer = activity.findViewById(R.id.conf_leftLayer_chat_search_layer);
        searchEditText = activity.findViewById(R.id.conf_chat_search_edittext);
        searchCloseButton = activity.findViewById(R.id.conf_chat_search_close_btn);
        searchLayer.setVisibility(View.GONE);

        // 채팅검색 control layer
        searchControlLayer = activity.findViewById(R.id.conf_chat_search_control_layer);
        searchUpButton = activity.findViewById(R.id.conf_chat_search_control_up);
        searchDownButton = activity.findViewById(R.id.conf_chat_search_control_down);
        searchControlLayer.setVisibility(View.GONE);

        // 이모티콘 버튼 및 이모티콘 창
        emoticonButton = activity.findViewById(R.id.conf_chat_emoticon_btn);
        emoticonLayer = activity.findViewById(R.id.conf_chat_emoticon_layer);
        emoticonLayer.setVisibility(View.GONE);
		emoticonList = activity.findViewById(R.id.conf_chat_emoticon_list);

        emoticonPreviewLayer = activity.findViewById(R.id.conf_chat_emoticon_preview_layer);
        // Also clears selectedEmoticon, so the panel starts with no preview.
        hideEmoticonPreview();

        ViewGroup previewItem = activity.findViewById(R.id.conf_chat_emoticon_preview_item);
        emoticonPreviewImage = activity.findViewById(R.id.emoticon_iv);

		// 검색 레이어
		searchEditText.setOnEditorActionListener(new EditorActionHandler(this));
        // The first press clears a non-empty keyword, and a press on the empty field leaves search
        // mode.
        searchCloseButton.setOnClickListener(item -> {
			String comment = searchEditText.getText().toString();
			AppLogger.debugViewMessage(searchCloseButton, "text : " + comment);
			if (!StringUtils.equals(comment, "")) {
			    // 검색어가 있으면 지우기
				clearSearch();
			} else {
				// 검색 모드 종료
				exitSearchMode();
			}});

        // Up calls searchNext, moving to earlier matches, and down calls searchPrevious, moving to
        // later ones.
        searchUpButton.setOnClickListener(item -> {
			AppLogger.debugView(searchUpButton);
			searchNext();
		});
        searchDownButton.setOnClickListener(item -> {
			AppLogger.debugView(searchDownButton);
			searchPrevious();
		});

		// 채팅 리스트 수동 스크롤 이벤트 리스너
		chatRecyclerView.setOnScrollChangeListener(new ChatScrollListener(this));

		// 이모티콘 영역
		emoticonButton.setOnClickListener(item -> {
			AppLogger.debugView(emoticonButton);
			showEmoticonPanel();
		});
		emoticonPreviewLayer.setOnClickListener(item -> {
			AppLogger.debugView(emoticonPreviewLayer);
			hideEmoticonPreview();
		});
    }

    /**
     * position comes from the adapter and is mapped to an emoticon by getEmoticon.
     */
    public void onEmoticonClick(final View view, final int position) {
        activity.logDebug(new StringBuilder()
				.append("You clicked : ")
				.append(emoticonAdapter.getEmoticon(position).title)
				.append(", which is at cell position ")
				.append(position)
				.toString());

        final FileItem clickItem = emoticonAdapter.getEmoticon(position);
        // Emoticons are compared by order, so clicking the previewed one again sends it, while any
        // other click swaps the preview.
        if (selectedEmoticon != null &&
                selectedEmoticon.order == clickItem.order) {
            // 이미 보여지고 있는 이모티콘이 클릭되면 즉시 전송
            sendSelectedEmoticon();
        } else {
            // 가려져 있던 이모티콘 미리보기 창 보여주기
            selectedEmoticon = clickItem;
            Glide.with(activity)
                    .load(clickItem.path)
                    .into(emoticonPreviewImage);
            emoticonPreviewLayer.setVisibility(View.VISIBLE);
        }
	}

	/** 채팅 기록 목록에 추가 */
	private void appendChatInfo(final ConfUser user, final ChatMessage message) {
		// The label comes from buildUserLabel, the text gets a > prefix, and the time is the
		// current HHmmss in brackets, e.g. [140512].
		ChatInfo chatInfo = new ChatInfo();
		chatInfo.setUserName(activity.roomManager.buildUserLabel(user));
		chatInfo.setChatText(" > " + message.text);
		String currentTime = new SimpleDateFormat(
				"HHmmss", Locale.KOREA).format(new Date());
		chatInfo.setChatTime("[" + currentTime + "]");
		chatInfos.add(chatInfo);
	}

	private void hideEmoticonPreview() {
		this.emoticonPreviewLayer.setVisibility(View.GONE);
		this.selectedEmoticon = null;
	}

    /**
     * Moves to the next earlier match and stops at the first; e.g. with searchIndex 2 of [2, 5, 9]
     * it focuses message 5. The up button calls it.
     */
    private void searchNext() {
        activity.logDebug("nextSearch");
        if (this.searchIndex <= 0) return;

        this.searchIndex--;

        focusSearchResult(searchIndex);
    }

    /**
     * 읽지 않은 채팅수 알림 활성화
     */
    private void showUnreadBadge() {
		// Only counts while the chat tab is not selected. currentMode is increased, and once it is
		// above 0 the badge shows unless hideChatBadge is set.
		if (!activity.ui.bottomMenu.chatButton.isSelected()) {
		    activity.ui.bottomMenu.currentMode++;
		    if (activity.ui.bottomMenu.currentMode > 0) {
                if (!activity.settings.config.hideChatBadge) {
                    activity.ui.bottomMenu.chatBadge.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
