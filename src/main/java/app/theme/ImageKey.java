package app.theme;

/**
 * Constant names are lower case on purpose, because name() plus suffixes must equal an Android
 * drawable resource name, and resource names allow only lower-case letters, digits and
 * underscores.
 */
public enum ImageKey {
    //최상단 메뉴
    menu_top_setting,          //설정
    menu_top_network_good,          //네트워크 상태
    menu_top_network_normal,        //네트워크 상태
    menu_top_network_bad,           //네트워크 상태
    menu_top_network_worst,         //네트워크 상태
    menu_top_system_exit,            //시스템 종료
    menu_top_help,              //도움말
    menu_top_notice,              //콘퍼런스 메모
    //커스텀메뉴
    menu_custom_notice,                     //콘퍼런스 메모
    menu_custom_video_layout,               //화면 배치
    menu_custom_conf_start,                 //회의시작
    menu_custom_conf_pause,                 //회의일시정지
    menu_custom_server_record,              //서버 녹화
    menu_custom_presenter,                  //발표자가 되겠습니다
    menu_custom_self_view,                  //자기화면 끄기
    menu_custom_mic_off_all,                //모두 음소거
    menu_custom_camera_capture,             //카메라 전송 요청 (캡쳐 받기)
    menu_custom_camera_upload,              //카메라 전송 요청 (사진 받기)

    menu_custom_mcu_video_password,
    menu_custom_call_hw_codec,

    menu_custom_avatar,
    menu_custom_sticker,
    menu_custom_blur_background,
    menu_custom_image_background,

    menu_custom_invite,                     //초대
    menu_custom_simple_quiz_issue,          //설문조사 출제
    menu_custom_simple_quiz_result,         //설문조사 결과
    menu_custom_vote_issue,                 //답변 출제
    menu_custom_vote_result,                //답변 결과
    menu_custom_timer,                      //타이머
    menu_custom_simple_invite,              //간편 초대
    menu_custom_mode_capture,
    menu_custom_qna_start,                      //Q&A 시작

    menu_custom_web,
    menu_custom_voice_record,


    //하단메뉴
    menu_bottom_left_user,          //왼쪽메뉴 사용자
    menu_bottom_left_chat,          //왼쪽메뉴 채팅
    menu_bottom_left_video,         //왼쪽메뉴 내글자, 프로필
    menu_bottom_left_agenda,            //왼쪽메뉴 안건

    menu_bottom_video,                   //모드 비디오
    menu_bottom_doc,                   //모드 문서
    menu_bottom_media,                   //모드 미디어
    menu_bottom_web,                  //모드 리모트 뷰어
    menu_bottom_desktop,             //모드 데스크탑
    menu_bottom_video_2,               //모드 감시카메라
    menu_bottom_view,               //모드 보기
    menu_bottom_pen,   //모드 펜
    menu_bottom_device_pen,
    menu_bottom_device_cam,
    menu_bottom_device_mic,
    menu_bottom_device_speaker,

    menu_bottom_file_open,   //모드 파일
    menu_bottom_share_start,                //공유하기
    menu_bottom_chat_alarm,

    //보기
    left_title_search,                    // 보기 안건 검색 아이콘
    /**
     * Keys used with setImageWithStates need both an _n and a _cn drawable for every theme suffix.
     */
    left_title_open,                    // 보기 안건 TOGGLE OPEN 아이콘 (_n, _cn)
    left_title_delete,                    // 보기 설정 상단 삭제 아이콘
    left_title_async,                       //보기 음성녹음 take photo

    left_listbox_type_presider,             //사용자 리스트 아이콘 - 의장
    left_listbox_type_subpresider,          //사용자 리스트 아이콘 - 공동의장
    left_listbox_type_vip,                  //사용자 리스트 아이콘 - VIP
    left_listbox_type_presenter,            //사용자 리스트 아이콘 - 발표자
    left_listbox_type_sub_group_leader,     //사용자 리스트 아이콘 - 그룹대표
    left_listbox_type_user_seat,            //사용자 리스트 아이콘 - 착석사용자
    left_listbox_type_user_unseat,          //사용자 리스트 아이콘 - 미착석사용자
    left_listbox_type_away,                  //사용자 리스트 아이콘 - 자리비움
    left_listbox_type_group,                  //사용자 리스트 아이콘 - 그룹

    /**
     * The _n and _cn suffixes are part of the constant name here, so getResName is used for these
     * keys, not getNormalName or getCheckedName.
     */
    left_listbox_cam_n,                      //사용자 리스트 발언권, 장비 & 자원 아이콘 - 화상카메라 비활성화
    left_listbox_cam_cn,                     //사용자 리스트 발언권, 장비 & 자원 아이콘 - 화상카메라 활성화
    left_listbox_cam_dis,
    left_listbox_cam_reject,                     //참가자 - 상대유저 카메라 발언권 취소

    //좌측 사용자리스트
    left_listbox_mic_n,                      //사용자 리스트 발언권, 장비 & 자원 아이콘 - 음성마이크 비활성화
    left_listbox_mic_cn,                     //사용자 리스트 발언권, 장비 & 자원 아이콘 - 음성마이크 활성화
    left_listbox_mic_dis,
    left_listbox_mic_reject,                      //참가자 - 상대유저 마이크 발언권 취소
    left_listbox_mic_speak,                     //사용자리스트 - 음성이 들어오거나, 특정 상태에서 나오는 아이콘

    left_listbox_chat_n,                   //채팅 발언권
    left_listbox_chat_cn,                   //채팅 발언권
    left_listbox_draw_n,
    left_listbox_draw_cn,
    left_listbox_device_aos,                 //디바이스구분
    left_listbox_device_ios,                 //디바이스구분
    left_listbox_device_win,                 //디바이스구분
    left_listbox_device_mac,                 //디바이스구분
    left_listbox_device_mrs,                 //디바이스구분

    //좌측 메뉴 edit
    left_edit_emoticon,
    left_edit_send,
    left_edit_close,                    //채팅 안건

    left_edit_before,
    left_edit_next,

    //문서아젠다
    left_agenda_more,                   //더보기
    left_agenda_doctype_ppt,            //문서아젠다 타입 아이콘
    left_agenda_doctype_word,           //문서아젠다 타입 아이콘
    left_agenda_doctype_excel,          //문서아젠다 타입 아이콘
    left_agenda_doctype_notepad,        //문서아젠다 타입 아이콘
    left_agenda_doctype_picture,        //문서아젠다 타입 아이콘
    left_agenda_doctype_whiteboard,     //문서아젠다 타입 아이콘
    left_agenda_doctype_hwp,            //문서아젠다 타입 아이콘
    left_agenda_doctype_close,          //문서아젠다 타입 아이콘
    left_agenda_doctype_open,           //문서아젠다 타입 아이콘
    left_agenda_doctype_media, //문서아젠다 타입 미디어
    left_agenda_doctype_camera, //문서아젠다 타입 카메라
    left_agenda_doctype_pdf, //PDF문서아젠다 타입 아이콘
    left_agenda_doctype_audio, //AUDIO문서아젠다 타입 아이콘

    //설정
    left_setting_more,                  //설정 더보기 아이콘
    left_setting_device,
    left_setting_display,
    left_setting_custom,
    left_setting_room,
    left_setting_quality,
    left_setting_layout,

    //그림판
    left_pen_new,

    mode_doc_nopage,     //왼쪽상단아이콘 문서
    mode_media,             //왼쪽상단아이콘 미디어
    mode_web,               //왼쪽상단아이콘 원격학습
    mode_desktop,           //왼쪽상단아이콘 원격학습
    mode_video_2,           //왼쪽상단아이콘 원격학습
    mode_mobile_secure,         //왼쪽상단아이콘 원격학습

    //문서
    toolbar_doc_page_prev,  //TOP 페이지 이전페이지
    toolbar_doc_page_next,  //TOP 페이지 다음페이지
    toolbar_doc_add_n,      //TOP 페이지 추가
    toolbar_doc_del_n,      //TOP 페이지 삭제
    toolbar_doc_more,       //TOP 페이지 더보기
    toolbar_doc_hand,       //TOP 손가락

    toolbar_doc_sub_pointer,    //포인트 파인터
    toolbar_doc_sub_laser,      //포인트 레이저
    toolbar_doc_sub_check,      //포인트 체크
    toolbar_doc_stamp,          //포인트 스탬프
    toolbar_doc_sub_pen,        //포인트 펜
    toolbar_doc_sub_marker,     //포인트 마커
    toolbar_doc_sub_line,       //포인트 선
    toolbar_doc_sub_horiz,      //포인트 횡단 정렬
    toolbar_doc_sub_circle,     //포인트 원형 윤곽선
    toolbar_doc_sub_rectangle,  //포인트 테두리 상자
    toolbar_doc_sub_triangle,   //포인트 삼각 윤곽선
    toolbar_doc_sub_circle_fill,    //포인트 원형 채움
    toolbar_doc_sub_rectangle_fill, //포인트 테두리 상자 채움
    toolbar_doc_sub_triangle_fill,   //포인트 삼각 채움

    toolbar_doc_font,
    toolbar_doc_erase_only,
    toolbar_doc_sub_erase_all,  //TOP 모두지우기
    toolbar_doc_undo,           //TOP undo

    /**
     * toolbar_doc_thick swaps to one of the five thickness icons below, which are separate keys.
     */
    toolbar_doc_thick, //TOP - 펜 선택 시 굵기 아이콘 (1, 2, 3, 4, 5)
    toolbar_doc_sub_thick_1_pt,  //펜 두께 1pt
    toolbar_doc_sub_thick_2_pt,  //펜 두께 2pt
    toolbar_doc_sub_thick_3_pt,  //펜 두께 3pt
    toolbar_doc_sub_thick_4_pt,  //펜 두께 4pt
    toolbar_doc_sub_thick_5_pt,  //펜 두께 5pt

    toolbar_doc_rotate,       //회전
    toolbar_doc_sub_rotate_90,      //문서 회전 90
    toolbar_doc_sub_rotate_180,     //문서 회전 180
    toolbar_doc_sub_rotate_270,     //문서 회전 270

    //미디어
    toolbar_media_play,     //TOP 음성녹음 재생
    toolbar_media_stop,     //TOP 음성녹음 중지
    toolbar_media_rew,      //TOP 음성녹음 뒤로
    toolbar_media_ff,       //TOP 음성녹음 앞으로
    toolbar_media_repeat,   //TOP 음성녹음 반복
    toolbar_media_vol,      //TOP 음성녹음 볼륨

    toolbar_web_back,       //TOP 리모트 뷰어 이전 페이지
    toolbar_web_forward,    //TOP 리모트 뷰어 다음 페이지
    toolbar_web_refresh,    //TOP 리모트 뷰어 새로고침
    toolbar_web_finger,     //TOP 리모트 뷰어 손가락
    toolbar_web_send,       //TOP 리모트 뷰어 전송
    toolbar_web_url_clear,  //TOP 리모트 뷰어 URL 지우기

    toolbar_desktop_cursor, //TOP 데스크탑 커서
    toolbar_desktop_finger, //데스크탑 손가락

    //공통팝업
    popup_close,            //공통닫기버튼 파랑 원형 X
    popup_close_2,          //공통닫기버튼 회색 원형 X
    popup_check,            //체크
    popup_radio,            //라디오
    popup_seat_back,
    popup_seat_check,
    popup_seat_more,
    popup_seat_search,
    popup_notice_write,
    popup_notice_delete,
    popup_userinfo_check,//대화상자 팝업 체크

    func_seat_back,             //좌석 배치도의 배경 이미지
    func_seat_search,

    func_avatar_none,
    func_avatar_add,

    /**
     * The blur preview keys carry the blur level as a number in the name, 0 through 90.
     */
    func_background_blur_0,
    func_background_blur_20,
    func_background_blur_40,
    func_background_blur_60,
    func_background_blur_80,
    func_background_blur_90, //블러 효과 미리보기 이미지

    //비디오 그리드 아이콘
    etc_video_cam_nocam, //비디오 아이콘 - 노캠
    etc_video_cam_pause, //비디오 아이콘 - 캠일시정지
    etc_video_cam_refuse, //비디오 아이콘 - 캠거부
    etc_video_cam_away, //비디오 아이콘 - 자리비움
    etc_video_cam_group,        //비디오 아이콘 - 그룹
    etc_video_cam_no_cast, //비디오 아이콘 - 송출 불가
    etc_video_cam_reject,   // 비디오 그리드 화상 발언권 해제
    etc_video_mic_mute,    //비디오 아이콘 - 음성 묵음
    etc_video_mic_err,    //비디오 아이콘 - 직접확인
    etc_video_mic_reject,   //비디오 그리드 음성 해제

    etc_video_seat_vip, //착석 - 참가자
    etc_video_seat_presider, //착석 - 의장
    etc_video_seat_subpresider, //착석 - 공동 의장
    etc_video_seat_presenter, //착석 - 발표자
    etc_video_seat_vad,    //착석 - 감지모드
    etc_video_seat_user, //착석 - 미착석자

    etc_video_video_drop,  //비디오  패킷저하감지
    etc_video_audio_neutral,    //오디오 아이콘 - 번역 보통
    etc_video_audio_resend,  //오디오 아이콘 - 번역 사용자
    etc_video_audio_reject,     //오디오 아이콘 - 번역 거절
    etc_video_video_neutral,        //비디오 아이콘 - 번역 보통
    etc_video_video_resend,  //비디오 아이콘 - 번역 사용자
    etc_video_video_reject,     //비디오 아이콘 - 번역 거절
    etc_video_rank; //등수

    /**
     * Pack 1 and any value outside 2 to 4 get no suffix, so the unsuffixed drawable is the default
     * theme's image.
     */
    private String themeSuffix() {
        return
                ThemeManager.getInstance().colorPack==ThemeManager.THEME_COLOR2 ? "_t2" :
                        ThemeManager.getInstance().colorPack==ThemeManager.THEME_COLOR3 ? "_t3" :
                                ThemeManager.getInstance().colorPack==ThemeManager.THEME_COLOR4 ? "_t4" : "";
    }

    /**
     * For example, menu_top_setting with color pack 3 gives "menu_top_setting_t3", and with pack 1
     * it gives "menu_top_setting".
     */
    public String getResName() {
        return name() + themeSuffix();
    }

    /**
     * The state marker comes before the theme suffix, so pack 2 gives "left_title_open_n_t2", not
     * "left_title_open_t2_n".
     */
    public String getNormalName() {
        return name() + "_n" + themeSuffix();
    }


    /**
     * This is the checked/active variant, used for the selected, pressed and focused states in
     * setImageWithStates.
     */
    public String getCheckedName() {
        return name() + "_cn" + themeSuffix();
    }
}
