package app.theme;

/**
 * Each constant's name() is the key looked up in the active color pack JSON, so renaming a
 * constant without renaming its JSON key makes getColor fall back to opaque black.
 */
public enum ColorRole {
    //모드
    MODE_BACK,              //모드 배경색

    /**
     * The title roles color the conference title bar: background, title text and the notice/memo
     * line.
     */
    MODE_TITLE_BACK,        //콘퍼런스 타이틀 배경
    MODE_TITLE_TEXT,        //콘퍼런스 타이틀 글자
    MODE_TITLE_NOTICE_TEXT,              //콘퍼런스 타이틀 메모

    /**
     * The custom-mode roles cover the custom menu panel in its normal and selected states,
     * including the selected item's border.
     */
    MODE_CUSTOM_BACK,       //커스텀모드 배경색
    MODE_CUSTOM_IMAGE,      //커스텀모드 이미지
    MODE_CUSTOM_SELECT_BACK,                 //커스텀모드 선택배경
    MODE_CUSTOM_SELECT_BACK_BORDER,               //커스텀모드 선택배경테두리
    MODE_CUSTOM_SELECT_IMAGE,          //커스텀모드 선택이미지

    /**
     * The bottom bar has one back color and three text/image colors, one each for normal, pushed
     * and disabled buttons.
     */
    MODE_BOTTOM_BACK,       //버튼 배경색
    MODE_BOTTOM_NOR_IMAGE_TEXT,          //버튼 일반상태
    MODE_BOTTOM_PUSH_IMAGE_TEXT,         //버튼 눌린상태
    MODE_BOTTOM_DIS_IMAGE_TEXT,          //버튼 비활성화 상태

    /**
     * The video grid border changes with the tile's state: joined participant, own view or voice
     * activity.
     */
    MODE_VIDEO_BACK_BORDER,              //일반모드 그리드 배경
    MODE_VIDEO_BACK_JOIN_BORDER,         //일반모드 그리드 참가자 배경
    MODE_VIDEO_BACK_MY_BORDER,           //일반모드 그리드 내화면 배경
    MODE_VIDEO_BACK_VOICE_BORDER,        //일반모드 그리드 음성 배경
    MODE_VIDEO_PEAKMETER_BACK,           //일반모드 마이크 on 색상
    MODE_VIDEO_NAME_BACK,                //일반모드 그리드 이름 테두리
    MODE_VIDEO_NAME_TEXT,                //일반모드 그리드 이름 글자
    /**
     * Focus and voice name colors are paired back/text values, so a theme should define both of a
     * pair together.
     */
    MODE_VIDEO_NAME_FOCUS_BACK,          //일반모드 그리드 포커스 이름 테두리
    MODE_VIDEO_NAME_FOCUS_TEXT,          //일반모드 그리드 포커스 이름 글자
    MODE_VIDEO_NAME_VOICE_BACK,          //일반모드 그리드 음성 이름 테두리
    MODE_VIDEO_NAME_VOICE_TEXT,          //일반모드 그리드 음성 이름 글자

    /**
     * These roles color the left/right switchable document tool and its pen/text palette
     * sub-buttons.
     */
    MODE_DOC_TOOL_BACK,                  //좌우변경 툴 백그라운드
    MODE_DOC_TOOL_BACK_BORDER,           //좌우변경 툴 백그라운드 테두리
    MODE_DOC_TOOL_SEL_BACK,              //좌우변경 툴 선택 시 버튼 백그라운드
    MODE_DOC_TOOL_PALETTE_SUB_BTN_BACK,          //펜,문자 선택 - 서브버튼 배경
    MODE_DOC_TOOL_PALETTE_SUB_BTN_TEXT,          //펜,문자 선택 - 서브버튼글자

    /**
     * The media-mode progress bar has back and status colors, which may be applied through
     * ThemeManager.setProgressColors.
     */
    MODE_MEDIA_PROGRESS_BACK,            //미디어모드 진행바 백그라운드
    MODE_MEDIA_PROGRESS_STATUS,          //미디어모드 진행바 상태
    MODE_MEDIA_PROGRESS_TOTAL_TIME_TEXT,          //미디어모드 총재생시간 글자
    MODE_MEDIA_PROGRESS_CUR_TIME_TEXT,          //미디어모드 현재재생시간 글자
    MODE_MEDIA_PROGRESS_NAME,          //미디어모드 파일 글자색


    //좌측 메뉴
    LEFT_TITLE_BACK,        //좌측메뉴 타이틀 배경
    LEFT_TITLE_TEXT,        //좌측메뉴 타이틀 글자
    LEFT_BACK,              //좌측메뉴 배경

    LEFT_BACK_BORDER,       //좌측메뉴 배경 테두리

    //좌측 메뉴 기능들
    FUNC_AGENDA_TEXT,
    FUNC_AGENDA_SELECT_TEXT,

    FUNC_AVATAR_TEXT,
    FUNC_AVATAR_NOR_BACK_BORDER,
    FUNC_AVATAR_SEL_BACK_BORDER,

    /**
     * FUNC_ roles color the panels opened from the left menu, such as tabs, chat, the user list
     * and settings.
     */
    FUNC_BACK,              //좌측메뉴 기능 배경
    FUNC_TITLE_BACK,        //탭 타이틀 배경
    FUNC_TITLE_TEXT,        //탭 타이틀 글자색
    FUNC_TAB_BTN_BACK,      //탭 토글 일반상태
    FUNC_TAB_BTN_TEXT,      //탭 토글 일반글자
    FUNC_TAB_SEL_BTN_BACK,  //탭 토글 선택배경
    FUNC_TAB_SEL_BTN_TEXT,  //탭 토글 선택글자

    FUNC_EDIT_TEXT,         //채팅, 노트, SMS 편집창 글자색
    FUNC_BLUR_TEXT_BACKGROUND,      //자기배경 텍스트 배경

    FUNC_USERLIST_LIST_GROUP_NAME,
    FUNC_USERLIST_LIST_DRAG_GROUP_BACK,
    FUNC_USERLIST_LIST_DRAG_GROUP_NAME,
    FUNC_USERLIST_LIST_USER_NAME,
    FUNC_USERLIST_LIST_USER_MY_NAME,
    FUNC_USERLIST_LIST_SELECT_USER_BACK,
    FUNC_USERLIST_LIST_SELECT_USER_NAME,
    FUNC_USERLIST_LIST_AWAY_USER_NAME,
    FUNC_USERLIST_LIST_REQUEST,

    FUNC_CHAT_NOTICE_BACK,
    FUNC_CHAT_NOTICE_TEXT,
    FUNC_CHAT_BUBBLE_ME,
    FUNC_CHAT_BUBBLE_THE_OTHERS,
    FUNC_CHAT_BUBBLE_THE_OTHERS_NAME,
    FUNC_CHAT_BUBBLE_PRESIDER,
    FUNC_CHAT_BUBBLE_PRESIDER_TEXT,
    FUNC_CHAT_TIME_TEXT,
    FUNC_CHAT_INPUTBOX_BACK,
    FUNC_CHAT_INPUTBOX_TEXT,

    FUNC_CHAT_BOX_BACK,      //설정 - 기본화면 분할 배경

    FUNC_VIDEO_LAYOUT_BOX_BACK,              //비디오 - 사용자 레이아웃 배경

    FUNC_SETTING_BACK,      //설정 배경색
    FUNC_SETTING_CATEGORY_BACK,      //설정 카테고리 배경색
    FUNC_SETTING_CATEGORY_TEXT,      //설정 카테고리 글자색
    /**
     * Toggle buttons get normal, selected and disabled colors for both back and text, matching the
     * states used by setTextColorStates.
     */
    FUNC_SETTING_TOGGLE_BTN_NOR_BACK,      //설정 토글버튼 노멀색
    FUNC_SETTING_TOGGLE_BTN_NOR_TEXT,      //설정 토글버튼 노멀색
    FUNC_SETTING_TOGGLE_BTN_SEL_BACK,      //설정 토글버튼 선택색
    FUNC_SETTING_TOGGLE_BTN_SEL_TEXT,      //설정 토글버튼 선택색
    FUNC_SETTING_TOGGLE_BTN_DIS_BACK,      //설정 토글버튼 비활성색
    FUNC_SETTING_TOGGLE_BTN_DIS_TEXT,      //설정 토글버튼 비활성색
    FUNC_SETTING_SEEKBAR_BACK,              //설정 시크바 배경색
    FUNC_SETTING_SEEKBAR_NOR_PROGRESS,      //설정 시크바 상태색
    FUNC_SETTING_SEEKBAR_DIS_PROGRESS,      //설정 시크바 비활성화 상태색

    FUNC_SETTING_LAYOUT_DEFAULT_LINE,        //설정 레이아웃 기본 외관선 색
    FUNC_SETTING_LAYOUT_DEFAULT_TEXT,        //설정 레이아웃 기본 글자 색
    FUNC_SETTING_LAYOUT_SELECT,              //설정 레이아웃 선택 색

    //팝업
    POPUP_TITLE_BACK,       //팝업 타이틀 배경
    POPUP_TITLE_TEXT,       //팝업 타이틀 글씨
    POPUP_CODEC_SUBTITLE_BACK,              //팝업 코덱자막 배경
    POPUP_CODEC_SUBTITLE_TEXT,              //팝업 코덱자막 글자

    POPUP_NOTICE_BOTTOM_BTN_BACK,
    POPUP_NOTICE_BOTTOM_BTN_TEXT,

    POPUP_CONFIRM_ACCEPT_BTN_BACK,      //컨펌팝업 승인 버튼
    POPUP_CONFIRM_ACCEPT_BTN_TEXT,      //컨펌팝업 승인 버튼 글자
    POPUP_CONFIRM_REJECT_BTN_BACK,      //컨펌팝업 거절 버튼
    POPUP_CONFIRM_REJECT_BTN_TEXT,      //컨펌팝업 거절 버튼 글자

    POPUP_CONFIRM_INPUT_OK_BTN_BACK,
    POPUP_CONFIRM_INPUT_OK_BTN_TEXT,
    POPUP_CONFIRM_INPUT_CANCLE_BTN_BACK,
    POPUP_CONFIRM_INPUT_CANCLE_BTN_BACK_BORDER,
    POPUP_CONFIRM_INPUT_CANCLE_BTN_TEXT,

    POPUP_MESSAGE_MY_TEXT,              //팝업 메시지(채팅, 노트, SMS) 본인글자
    POPUP_MENU_TITLE_TEXT,              //팝업 메뉴 타이틀 글자
    POPUP_MENU_TITLE_BORDER,            //팝업 메뉴 타이틀 선
    POPUP_MENU_BTN_TEXT,                //팝업 메뉴 버튼 글자
    POPUP_MENU_BTN_BORDER,              //팝업 메뉴 버튼 관계선

    POPUP_PROGRESS_BACK,    //공유하기, 음성녹음 팝업 백그라운드색
    POPUP_PROGRESS_TEXT,    //공유하기, 음성녹음 글자색

    POPUP_ALERT_BACK,       //백그라운드색
    POPUP_ALERT_TEXT,       //글자색색
    POPUP_ALERT_BTN_TEXT,   //글자색색
    POPUP_ALERT_BORDER,     //백그라운드 테두리

    POPUP_WEB_BACK,         //웹팝업 배경색
    POPUP_PW_JOIN_BACK,     //비밀번호입력 배경색
    POPUP_PW_JOIN_TEXT,     //비밀번호입력 글자색

    /**
     * ETC_ roles cover the toast, the file transfer window and the quiz/answer views.
     */
    ETC_TOAST_POPUP_BACK,       //토스트 배경색
    ETC_TOAST_POPUP_TEXT,       //토스트 글자색

    ETC_FILE_PROGRESS_BACK,             //파일 전송창 배경
    ETC_FILE_PROGRESS_BTN_BACK,         //파일 전송창 버튼 배경
    ETC_FILE_PROGRESS_BTN_TEXT,         //파일 전송창 버튼 글자
    ETC_FILE_PROGRESS_DEVIDING_LINE,    //파일 전송창 구분선

    ETC_ANSWER_SUB_TITLE_BACK,          //보기 색상
    ETC_ANSWER_BACK,                    //질문 내용 색상
    ETC_ANSWER_BORDER,                  //보기 구분선
    ETC_ANSWER_SELECTED_ANSWER_BACK,    //선택 또는 선택해야 할 보기 색상
    /**
     * ETC_ANSWER_SOLVED_SEL_BACK and ETC_ANSWER_SOLVED_NOR_BACK mark the final correct answer and
     * the wrong answers.
     */
    ETC_ANSWER_SOLVED_SEL_BACK,        //최종 정답 보기 색상
    ETC_ANSWER_SOLVED_NOR_BACK;        //최종 오답 보기 색상
}
