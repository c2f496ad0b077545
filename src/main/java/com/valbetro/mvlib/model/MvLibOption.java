package com.valbetro.mvlib.model;

/**
 * MvLibOption.java
 * 서비스별 가능한 파라미터 지정.
 * <p>
 * android.content.Context, MvLibOption
 */
public class MvLibOption {

    ////////////////////////////////////////////////////////////////////////
    //
    // Field declaration.
    //
    ////////////////////////////////////////////////////////////////////////

    /**
     * 클라이언트 관련 정의
     */
    public static final int CLIENT_JOIN_ = 0x6A00;

    /**
     * 접속 시 지정값
     */
    public static final int CLIENT_OPEN_ = 0x6000;

    /**
     * 솔루션별 리소스 정의
     */
    public static final int CLIENT_OPEN_SITE_ID = 0x6020;

    /**
     * 접속화면의 테마 정의
     */
    public static final int CLIENT_OPEN_THEME = 0x6030;

    /**
     * 접속 시 앱 모드 정의
     */
    public static final int CLIENT_OPEN_APP_MODE = 0x6010;


    /**
     * MRS관련 정의
     */
    public static final int MRS_COMMAND = 0x4CC;

    /**
     * MRS 사용자 인덱스
     */
    public static final int MRS_REQ_USER_INDEX = 0x4CE;

    /**
     * MRS 그룹코드
     */
    public static final int MRS_GROUP_CODE = 0x4D1;

    /**
     * Conference 코드.
     */
    public static final int MRS_CONF_CODE = 0x4D0;

    /**
     * 인증 번호.
     */
    public static final int MRS_ATHENTIC_CODE = 0x4D3;

    /**
     * MRS 채널.
     */
    public static final int MRS_REQ_CHANNEL = 0x4D4;

    /**
     * 사용자 이름.
     */
    public static final int MRS_USER_NAME = 0x4D6;

    /**
     * MRS_URI.
     */
    public static final int MRS_URI = 0x4D8;

    /**
     * MRS_ERROR_NO.
     */
    public static final int MRS_ERROR_NO = 0x4D9;

    /**
     * REQ ROOM INDEX.
     */
    public static final int MRS_REQ_ROOM_INDEX = 0x4DB;

    /**
     * MRS MCU
     */
    public static final int MRS_MCU_ = 0x4E6;
    /**
     * All three MCU keys resolve to MRS_MCU_ + 0, that is 0x4E6.
     */
    public static final int MRS_MCU_MODE = MRS_MCU_ + 0;
    public static final int MRS_MCU_EMP_NUM = MRS_MCU_ + 0;
    public static final int MRS_MCU_RSV_ID = MRS_MCU_ + 0;

    ////////////////////////////////////////////////////////////////////////
    //
    // Field declaration.
    //
    ////////////////////////////////////////////////////////////////////////

    /**
     * CPS 정의
     */
    public static final int CPS_OPTION = 0x5000;

    /**
     * 보내기 우선순위에 따른 순서 옵션 정의
     */
    public static final int CPS_SEND_QUEUE_SEQUENCE = 0x5010;

    /**
     * 보내기 우선순위에 따른 큐옵션 정의
     */
    public static final int CPS_SEND_QUEUE_OPTION = 0x5011;

    /**
     * 생성될 회의방의 CPS 서버 지정
     */
    public static final int CPS_SERVERINDEX_FOR_CREATE_ROOM = 0x5020;

    /**
     * 멀티룸 연결
     */
    public static final int CPS_MULTI_ROOM = 0x5021;

    /**
     * 멀티룸 시 선호하는 단말 타입 정의
     */
    public static final int CPS_MULTI_ROOM_USER_TYPE = 0x5022;

    /**
     * P2P_셋팅
     */
    public static final int CPS_P2P = 0x5028;

    /**
     * MRS 채팅이용 여부
     */
    public static final int CPS_MRS_CHAT = 0x5032;

    ////////////////////////////////////////////////////////////////////////
    //
    // Field declaration.
    //
    ////////////////////////////////////////////////////////////////////////
    /**
     * System 정의
     */
    public static final int SYSTEM_WINDOW = 0x10;

    /**
     * DB 체크타임 설정값
     */
    public static final int SYSTEM_DB_CHECK_TIME = 0x20;

    /**
     * System 보안관련 설정
     */
    public static final int SYSTEM_SEQURITY = 0x30;

    /**
     * 데이터 전송 우선 정의
     */
    public static final int SYSTEM_SEND_PRIORITY = 0x40;

    /**
     * 레이아웃 유동좌표값
     */
    public static final int SYSTEM_UD_LAYOUT_LIST = 0x60;

    /**
     * 로그수집정보
     */
    public static final int SYSTEM_LOG_COLLECT = 0x70;

    /**
     * 로그 Option
     */
    public static final int SYSTEM_LOG_OPTION = 0x71;

    /**
     * 화상채팅 비디오 화질 강도
     */
    public static final int SYSTEM_VIDEO_QUALITY_LIST = 0x50;

    /**
     * 본회의 미디어 전용 코덱 화질
     */
    public static final int SYSTEM_MEDIA_QUALITY_LIST = 0x52;

    /**
     * 자료공유 화질 기본값
     */
    public static final int SYSTEM_DOC_QUALITY_LIST = 0x51;

    /**
     * 데스크톱창 화질 기본값
     */
    public static final int SYSTEM_DESKTOP_QUALITY_LIST = 0x53;

    /**
     * 믹싱코덱 화질 기본값
     */
    public static final int SYSTEM_MIXING_QUALITY_LIST = 0x54;

    /**
     * 전자 교과서 설정정보
     */
    public static final int SYSTEM_EBOOK = 0xA0;

    /**
     * 서버 녹화 기본값
     */
    public static final int SYSTEM_SERVER_RECORD = 0x90;

    /**
     * 초대 웹페이지 주소
     */
    public static final int SYSTEM_INVITE_WEB = 0x80;

    /**
     * Interface hooks come in groups of four per target: web 0xC0-0xC3, app 0xC4-0xC7 and mobile
     * 0xC8-0xCB. Within each group the order is exec, exit, start (+2) and end (+3), so END is
     * listed before START even though its value is higher.
     */
    public static final int SYSTEM_INTERFACE_EXEC_WEB = 0xC0;
    public static final int SYSTEM_INTERFACE_EXIT_WEB = 0xC1;
    public static final int SYSTEM_INTERFACE_END_WEB = 0xC3;
    public static final int SYSTEM_INTERFACE_START_WEB = 0xC2;

    public static final int SYSTEM_INTERFACE_EXEC_APP = 0xC4;
    public static final int SYSTEM_INTERFACE_EXIT_APP = 0xC5;
    public static final int SYSTEM_INTERFACE_END_APP = 0xC7;
    public static final int SYSTEM_INTERFACE_START_APP = 0xC6;

    public static final int SYSTEM_INTERFACE_EXEC_MOBILE = 0xC8;
    public static final int SYSTEM_INTERFACE_EXIT_MOBILE = 0xC9;
    public static final int SYSTEM_INTERFACE_END_MOBILE = 0xCB;
    public static final int SYSTEM_INTERFACE_START_MOBILE = 0xCA;

    public static final int SYSTEM_PRODUCT_NAME = 0xB0;

    public static final int SYSTEM_SOLUTION_NAME = 0xE0;

    public static final int SYSTEM_REST_SERVICE_INFO = 0xD0;

    public static final int SYSTEM_TRANSLATION_KEY = 0x100;
    public static final int SYSTEM_USER_TYPE = 0xF0;
    public static final int SYSTEM_QUIZ_SIMPLE = 0x110;

    public static final int SYSTEM_SEND_FILE = 0x130;
    public static final int SYSTEM_SEND_FILE_EXT = 0x131;

    public static final int SYSTEM_SPEC_VERSION = 0x140;

    public static final int SYSTEM_HIDDEN_CPS_LIST = 0x170;

    public static final int SYSTEM_CATEGORY = 0x120;

    /**
     * The detail keys follow the category base: 0x121 through 0x125 for details 1 to 5.
     */
    public static final int SYSTEM_CATEGORY_DETAIL_1 = SYSTEM_CATEGORY + 1;
    public static final int SYSTEM_CATEGORY_DETAIL_2 = SYSTEM_CATEGORY + 2;
    public static final int SYSTEM_CATEGORY_DETAIL_3 = SYSTEM_CATEGORY + 3;
    public static final int SYSTEM_CATEGORY_DETAIL_4 = SYSTEM_CATEGORY + 4;
    public static final int SYSTEM_CATEGORY_DETAIL_5 = SYSTEM_CATEGORY + 5;

    ////////////////////////////////////////////////////////////////////////
    //
    // Field declaration.
    //
    ////////////////////////////////////////////////////////////////////////

    /**
     * 회의전 설정값
     */
    public static final int CONF_OPTION = 0x2000;

    /**
     * 회의 제목
     */
    public static final int CONF_TITLE = CONF_OPTION + 0;

    /**
     * 회의 생성자 ID
     */
    public static final int CONF_FIRST_PRESIDER_ID = CONF_OPTION + 1;

    /**
     * 회의 생성자 이름
     */
    public static final int CONF_FIRST_PRESIDER_NAME = CONF_OPTION + 2;

    /**
     * 회의 암호지정
     */
    public static final int CONF_PASSWORD = 0x2010;

    /**
     * 회의방 최대인원 제한
     */
    public static final int CONF_MAX_USER = 0x2020;

    /**
     * 본회의 관련 상태
     */
    public static final int CONF_STATE = 0x2040;

    /**
     * 회의 경과 시간
     */
    public static final int CONF_ELAPSED_TIME = 0x2061;


    /**
     * 초대 목록
     */
    public static final int CONF_INVITE_LIST = 0x2080;

    /**
     * 좌석 목록
     */
    public static final int CONF_SEAT_LIST = 0x2070;

    /**
     * 접속 인원에 대한 고정된 틀 사용
     */
    public static final int CONF_STATIC = 0x2090;

    /**
     * 예상 종료 시간
     */
    public static final int CONF_ESTIMATED_ENDTIME = 0x2110;

    /**
     * 예상 인원
     */
    public static final int CONF_ESTIMATED_USER_COUNT = 0x2111;

    /**
     * 단말별 버튼표시 설정값
     */
    public static final int CONF_CUSTOM_BUTTON = 0x2100;

    /**
     * 단말별 버튼표시 설정값 사용할 usertype
     */
    public static final int CONF_CUSTOM_BUTTON_USERTYPE = 0x2101;

    /**
     * 레이아웃 스크롤 설정값
     */
    public static final int CONF_LAYOUT_SCROLL = 0x2180;

    /**
     * 같은채널 퇴실자 동일 자리 채움값 설정값
     */
    public static final int CONF_FILL_QUITUSER_CHANNEL = 0x2160;

    /**
     * 통역채널 설정값
     */
    public static final int CONF_INTERPRETER_CHANNEL = 0x2121;

    /**
     * 시뮬레이터 설정값
     */
    public static final int CONF_SIMULATOR = 0x2140;

    /**
     * 아바타 사용값(아바타 파일 아이디)
     */
    public static final int CONF_AVATAR_FILE_ID = 0x2130;

    /**
     * 아바타 사용값(해당 채널 View 상태값)
     */
    public static final int CONF_AVATAR_STATE_JOIN = 0x2131;

    /**
     * 아바타 파일 정보
     */
    public static final int CONF_AVATAR_FILE_INFO = 0x2132;

    /**
     * 지정좌석제 하달값
     */
    public static final int CONF_USERTYPE_DESIGNATED_SEAT = 0x2151;

    /**
     * 브릿지 설정값
     */
    public static final int CONF_BRIDGE = 0x2171;

    /**
     * 브릿지 대상 단말 타입
     */
    public static final int CONF_BRIDGE_USER_TYPE = 0x2170;

    /**
     * 회의진행 관련 정의
     */
    public static final int CONF_PRESENT_TIME = 0x2184;

    /**
     * 회의진행 관련 정의
     */
    public static final int CONF_PRESENT_STATE = 0x2185;

    /**
     * 회의진행 관련 정의
     */
    public static final int CONF_PRESENT_END_ALARM = 0x2186;

    /**
     * 투표 설정값
     */
    public static final int CONF_VOTE = 0x21AC;

    /**
     * 로딩팝업 정의
     */
    public static final int CONF_JOIN_CONFIRM = 0x218E;

    /**
     * 로딩팝업 비디오화면 숨기기 설정값
     */
    public static final int CONF_JOIN_CONFIRM_VIDEO_HIDE = CONF_JOIN_CONFIRM + 1;

    /**
     * 로딩팝업 비디오화면 전송 설정값
     */
    public static final int CONF_JOIN_CONFIRM_VIDEO_CAPTURE = CONF_JOIN_CONFIRM + 2;

    /**
     * 로딩팝업 비디오화면 전송 설정값 사용할 usertype
     */
    public static final int CONF_JOIN_CONFIRM_VIDEO_CAPTURE_USERTYPE = CONF_JOIN_CONFIRM + 7;

    /**
     * 로딩팝업 비디오화면 Notice 전송 설정값
     */
    public static final int CONF_JOIN_CONFIRM_VIDEO_NOTICE = CONF_JOIN_CONFIRM + 3;

    /**
     * 로딩팝업 AI 화면 설정값
     */
    public static final int CONF_JOIN_CONFIRM_AI = CONF_JOIN_CONFIRM + 4;

    /**
     * 로딩팝업 AI 화면 설정값 사용할 usertype
     */
    public static final int CONF_JOIN_CONFIRM_AI_USERTYPE = CONF_JOIN_CONFIRM + 8;

    /**
     * 로딩팝업 자동 거절 설정값
     */
    public static final int CONF_JOIN_CONFIRM_AUTO_DENY = CONF_JOIN_CONFIRM + 9;

    /**
     * 결과 내용
     */
    public static final int CONF_JOIN_CONFIRM_RESULT = CONF_JOIN_CONFIRM + 5;

    /**
     * Sits at CONF_JOIN_CONFIRM + 6, which is 0x2194. Offsets 0 to 9 of the join-confirm block are
     * all taken, so a new sub-key needs a free offset.
     */
    public static final int CONF_JOIN_CONFIRM_REQUEST = CONF_JOIN_CONFIRM + 6;

    /**
     * CONF_JOIN_CONFIRM + 70 gives 0x218E + 0x46 = 0x21D4, well past the other join-confirm keys.
     * Check that it does not collide with other CONF_ values.
     */
    public static final int CONF_JOIN_CONFIRM_FREE_REJOIN_USERTYPE = CONF_JOIN_CONFIRM + 70;


    /**
     * 로그 수집 제외 단말 타입
     */
    public static final int CONF_LOG_EXCLUDE_USERTYPE = CONF_JOIN_CONFIRM + 40;

    /**
     * 간편퀴즈
     */
    public static final int CONF_SIMPLE_QUIZ = 0x21A2;

    /**
     * 오디오 코덱
     */
    public static final int CONF_AUDIO_CODEC = 0x2198;

    /**
     * Paired with CONF_AUDIO_CODEC (0x2198) as the next key, 0x2199.
     */
    public static final int CONF_AUDIO_BUFFER_TIME = 0x2199;

    ////////////////////////////////////////////////////////////////////////
    //
    // Field declaration.
    //
    ////////////////////////////////////////////////////////////////////////

    /**
     * 사용자 관련
     */
    public static final int USER_AUTH_ = 0x4000;

    /**
     * 회의 권한 제어
     */
    public static final int USER_AUTH_HOST = USER_AUTH_ + 0;

    /**
     * The USER_AUTH_ keys run from 0x4000 to 0x4017 in the same order as the mAuth fields of
     * MvLibAuthInfo. Changing an offset here breaks the match between a key and the field it is
     * meant to set.
     */
    public static final int USER_AUTH_GRANT = USER_AUTH_ + 1;

    /**
     * Offset 2 corresponds to MvLibAuthInfo.mAuthControl.
     */
    public static final int USER_AUTH_CONTROL = USER_AUTH_ + 2;

    /**
     * Offset 3 corresponds to mAuthInvite.
     */
    public static final int USER_AUTH_INVITE = USER_AUTH_ + 3;

    /**
     * Offset 4 corresponds to mAuthOut.
     */
    public static final int USER_AUTH_OUT = USER_AUTH_ + 4;

    /**
     * Offset 5 corresponds to mAuthClose.
     */
    public static final int USER_AUTH_CLOSE = USER_AUTH_ + 5;

    /**
     * Offset 6 corresponds to mAuthMode.
     */
    public static final int USER_AUTH_MODE = USER_AUTH_ + 6;

    /**
     * Offset 7 corresponds to mAuthShare.
     */
    public static final int USER_AUTH_SHARE = USER_AUTH_ + 7;

    /**
     * Offset 8 corresponds to mAuthDraw.
     */
    public static final int USER_AUTH_DRAW = USER_AUTH_ + 8;

    /**
     * Offset 9 corresponds to mAuthEraseAll.
     */
    public static final int USER_AUTH_ERASEALL = USER_AUTH_ + 9;

    /**
     * Offset 10 (0x400A) corresponds to mAuthAudio.
     */
    public static final int USER_AUTH_AUDIO = USER_AUTH_ + 10;

    /**
     * Offset 11 (0x400B) corresponds to mAuthChat.
     */
    public static final int USER_AUTH_CHAT = USER_AUTH_ + 11;

    /**
     * Offset 12 (0x400C) corresponds to mAuthMessage.
     */
    public static final int USER_AUTH_MESSAGE = USER_AUTH_ + 12;

    /**
     * Offset 13 (0x400D) corresponds to mAuthRecord.
     */
    public static final int USER_AUTH_RECORD = USER_AUTH_ + 13;

    /**
     * Offset 14 (0x400E) corresponds to mAuthSave.
     */
    public static final int USER_AUTH_SAVE = USER_AUTH_ + 14;

    /**
     * Offset 15 (0x400F) corresponds to mAuthChannel.
     */
    public static final int USER_AUTH_CHANNEL = USER_AUTH_ + 15;

    /**
     * Offset 16 (0x4010) corresponds to mAuthLayout.
     */
    public static final int USER_AUTH_LAYOUT = USER_AUTH_ + 16;

    /**
     * Offset 17 (0x4011) corresponds to mAuthVideoFloat.
     */
    public static final int USER_AUTH_VIDEO_FLOAT = USER_AUTH_ + 17;

    /**
     * Offset 18 (0x4012) corresponds to mAuthOneVideo.
     */
    public static final int USER_AUTH_ONE_VIDEO = USER_AUTH_ + 18;

    /**
     * Offset 19 (0x4013) corresponds to mAuthLeftWindow.
     */
    public static final int USER_AUTH_LEFT_WINDOW = USER_AUTH_ + 19;

    /**
     * Offset 20 (0x4014) corresponds to mAuthFile.
     */
    public static final int USER_AUTH_FILE = USER_AUTH_ + 20;

    /**
     * Offset 21 (0x4015) corresponds to mAuthScore.
     */
    public static final int USER_AUTH_SCORE = USER_AUTH_ + 21;

    /**
     * Offset 22 (0x4016) corresponds to mAuthEndAlarm.
     */
    public static final int USER_AUTH_END_ALARM = USER_AUTH_ + 22;

    /**
     * Offset 23 (0x4017) is the last auth key. A new auth key at offset 24 would be 0x4018, still
     * below USER_AVINFO_ at 0x4020.
     */
    public static final int USER_AUTH_DESKTOP_CONTROL = USER_AUTH_ + 23;

    /**
     * 사용자 AV 정보
     */
    public static final int USER_AVINFO_ = 0x4020;

    /**
     * The user keys sit in 0x10 steps: AV info 0x4020, alias 0x4030, type 0x4050, layout 0x4060,
     * score 0x4070 and avatar 0x4080.
     */
    public static final int USER_TYPE = 0x4050;

    /**
     * 사용자 별칭
     */
    public static final int USER_ALIAS = 0x4030;

    /**
     * User layout key, 0x4060.
     */
    public static final int USER_LAYOUT = 0x4060;

    /**
     * User avatar key, 0x4080.
     */
    public static final int USER_AVATAR = 0x4080;

    ////////////////////////////////////////////////////////////////////////
    //
    // Field declaration.
    //
    ////////////////////////////////////////////////////////////////////////

    public static final int USER_SCORE = 0x4070;


    /**
     * Score adjustments follow the base key: plus is 0x4071 and minus is 0x4072.
     */
    public static final int USER_SCORE_PLUS = USER_SCORE + 1;


    /**
     * Score minus key, 0x4072.
     */
    public static final int USER_SCORE_MINUS = USER_SCORE + 2;

    ////////////////////////////////////////////////////////////////////////
    //
    // Field declaration.
    //
    ////////////////////////////////////////////////////////////////////////

    /**
     * 회의실 관련 설정
     */
    public static final int ROOM_WINDOW = 0x1020;

    /**
     * 접속 화상버튼 설정
     */
    public static final int ROOM_BUTTON_TYPE = 0x1021;

    /**
     * 접속 관련
     */
    public static final int ROOM_JOIN = 0x1030;

    /**
     * 접속 관련 타임
     */
    public static final int ROOM_TIME = 0x1040;

    /**
     * 회의진행 제어 타임바
     */
    public static final int ROOM_TIMER = 0x1041;

    /**
     * 회의진행 제어 타임바 상태
     */
    public static final int ROOM_TIMER_STATE = 0x1043;

    /**
     * 회의진행 제어 타임바 설정
     */
    public static final int ROOM_TIMER_SET = 0x1042;

    /**
     * 회의 모드 관련
     */
    public static final int ROOM_MODE = 0x1010;

    /**
     * 레이아웃 관련 설정( 접속 시 )
     */
    public static final int ROOM_LAYOUT = 0x1060;

    /**
     * 레이아웃 목록
     */
    public static final int ROOM_LAYOUT_LIST = 0x1061;

    /**
     * 레이아웃 관련 사용해도되는 usertype
     */
    public static final int ROOM_LAYOUT_USERTYPE = 0x1062;

    /**
     * 전자칠판 레이아웃 설정값
     */
    public static final int ROOM_NOTE_LAYOUT = 0x1064;

    /**
     * 좌측창 관련 설정값
     */
    public static final int ROOM_LEFT = 0x1070;

    /**
     * 좌측창 사용자 정렬 관련
     */
    public static final int ROOM_LEFT_USER_LIST_SORT = 0x107C;

    /**
     * 태그 관련 설정값
     */
    public static final int ROOM_TAG = 0x1080;

    /**
     * 비디오 태그 활성화
     */
    public static final int ROOM_TAG_VIDEO = 0x1082;

    /**
     * 좌측 비디오 태그 활성화
     */
    public static final int ROOM_TAG_LEFT_VIDEO = 0x1083;

    /**
     * 사용자 리스트 태그 활성화
     */
    public static final int ROOM_TAG_USERLIST = 0x1084;

    /**
     * 자동구성모드 활성화 여부
     */
    public static final int ROOM_AUTH = 0x1050;

    /**
     * 자동구성모드 마이크 관련 설정
     */
    public static final int ROOM_AUTH_WITH_MIC = 0x1051;

    /**
     * 자동구성모드 역할에 따른 대응 모드값
     */
    public static final int ROOM_AUTH_ROLE_TYPE = 0x1052;

    /**
     * 자동구성모드 usertype에 따른 대응 모드값
     */
    public static final int ROOM_AUTH_USER_TYPE = 0x1053;

    /**
     * 좌측 비디오창 관련 설정값
     */
    public static final int ROOM_LEFT_VIDEO_ = 0x1068;

    /**
     * 좌측 비디오창 타입
     */
    public static final int ROOM_LEFT_VIDEO_TYPE = 0x1068;

    /**
     * 좌석ARRAY 설정
     */
    public static final int ROOM_LEFT_VIDEO_ARRAY = 0x1069;

    /**
     * 좌측 비디오창 사용자 인원 반드시 설정
     */
    public static final int ROOM_LEFT_VIDEO_COUNT = 0x1070;

    /**
     * 좌측 비디오창 레이아웃값 반드시 설정
     */
    public static final int ROOM_LEFT_VIDEO_LAYOUT = 0x1071;

    /**
     * 좌측창 LeftFixedLayout.
     */
    public static final int ROOM_LEFT_FIXED_SYNC = 0x1079;

    /**
     * 좌측창 LeftFixedLayout.
     */
    public static final int ROOM_LEFT_FIXED_OPEN_VIDEO = 0x107A;

    /**
     * 좌측창 LeftFixedLayout.
     */
    public static final int ROOM_LEFT_FIXED_OPEN_SHARE = 0x107B;

    /**
     * 좌측 비디오창 이미지크기
     */
    public static final int ROOM_LEFT_VIDEO_QUALITY = 0x1076;

    /**
     * 좌측창 일렬식 고정 레이아웃.
     */
    public static final int ROOM_LEFT_WINDOW_LAYOUT = 0x1077;

    /**
     * Left user-list keys 0x1073 and 0x1078 sit among the ROOM_LEFT_VIDEO_ range of 0x1068-0x107C.
     * Pick new values there with care.
     */
    public static final int ROOM_LEFT_USERLIST_MIC_BATCH_ON = 0x1078;

    /**
     * Left user-list button key, 0x1073.
     */
    public static final int ROOM_LEFT_USERLIST_BTN = 0x1073;

    /**
     * 호스트만 별칭 변경 가능 여부
     */
    public static final int ROOM_ONLY_HOST_CHANGE_ALIAS = 0x1081;

    /**
     * 개인정보 처리방침 안내
     */
    public static final int ROOM_PRIVACY_POLICY_NOTICE = 0x1450;

    /**
     * 툴바위치 설정값
     */
    public static final int ROOM_TOOLBAR_POSITION = 0x1380;

    /**
     * 드로잉 툴바 위치
     */
    public static final int ROOM_DRAW_TOOLBAR_POSITION = 0x1381;

    /**
     * 접속 자료공유(화이트보드) 관련
     */
    public static final int ROOM_DOC = 0x10B0;


    /**
     * 자료 이미지 크기
     */
    public static final int ROOM_DOC_IMAGE_SIZE = 0x10B1;


    /**
     * 자료공유선택 다운로드
     */
    public static final int ROOM_DOC_SELECTIVE_DOWNLOAD = 0x10B2;


    /**
     * 자료공유선택 다운로드 사용할 usertype
     */
    public static final int ROOM_DOC_SELECTIVE_DOWNLOAD_USERTYPE = 0x10B3;

    /**
     * 자료 변환 타입.
     */
    public static final int ROOM_DOC_CONVERT_TYPE = 0x10B4;

    /**
     * 문서 암호화 타입.
     */
    public static final int ROOM_DOC_ENCRYPT_TYPE = 0x10B5;

    /**
     * 문서 출력 DPI 설정값.
     */
    public static final int ROOM_DOC_PRINT_DPI = 0x10B6;

    /**
     * The document keys fill 0x10B0-0x10B8 in order. The next free one is 0x10B9.
     */
    public static final int ROOM_DOC_WHITEBOARD_SIZE = 0x10B7;

    /**
     * External document file key, 0x10B8.
     */
    public static final int ROOM_DOC_EXTERNAL_FILE = 0x10B8;



    /**
     * 접속시 자료공유(화이트보드)
     */
    public static final int ROOM_BOARD_DEFAULT_DRAWTOOL = 0x1090;

    /**
     * 자료별 펜,브러시 굵기 사용값
     */
    public static final int ROOM_BOARD_LINE_WIDTH = 0x1091;

    /**
     * 비디오 관련 설정값
     */
    public static final int ROOM_VIDEO = 0x10A0;

    /**
     * 본회의 비디오 레이아웃 음성 제한
     */
    public static final int ROOM_VIDEO_LAYOUT_LIMIT_VIOCE = 0x10A1;

    /**
     * 본회의 비디오 화면 메인 회전값
     */
    public static final int ROOM_VIDEO_MAIN_ROTATION = 0x10A2;

    /**
     * 본회의 비디오 화면 서브 회전값
     */
    public static final int ROOM_VIDEO_SECOND_ROTATION = 0x10A3;

    /**
     * 본회의 화면비율 원본적용 여부(접속시)
     */
    public static final int ROOM_VIDEO_KEEP_ORIGINAL_RATIO = 0x10A5;

    /**
     * 단독화면 비디오 싱크
     */
    public static final int ROOM_ONE_VIDEO_SYNC = 0x10A7;

    /**
     * The one-video keys are 0x10A6 for voice and 0x10A7 for sync, right after the video keys
     * 0x10A0-0x10A5.
     */
    public static final int ROOM_ONE_VIDEO_VOICE = 0x10A6;

    /**
     * 본회의 비디오창 말하는 사람 아이콘 표시
     */
    public static final int ROOM_VIDEO_INDICATE_SPEAKER = 0x10A4;


    /**
     * 본회의 설정값
     */
    public static final int ROOM_PRESIDER = 0x1100;
    /**
     * Presider uses 0x1100 and presenter uses 0x1110.
     */
    public static final int ROOM_PRESENTER = 0x1110;

    /**
     * 본회의 미디어 설정값
     */
    public static final int ROOM_MEDIA = 0x10C0;

    /**
     * 본회의 캡션 설정값
     */
    public static final int ROOM_CAPTION = 0x1260;

    /**
     * 프로세스 모니터링 주기
     */
    public static final int ROOM_MONITOR_PROCESS_WIN_INTERVAL = 0x13EC;


    /**
     * 본회의 비디오 대체 설정
     */
    public static final int ROOM_VIDEO_SUBSTITUTE = 0x13E0;


    /**
     * Process monitoring uses 0x13EC for the interval, 0x13ED for the user type and 0x13EE for the
     * process list.
     */
    public static final int ROOM_MONITOR_PROCESS_WIN_USERTYPE = 0x13ED;


    /**
     * Process list to monitor, 0x13EE.
     */
    public static final int ROOM_MONITOR_PROCESS_WIN_PROCESS = 0x13EE;

    /**
     * 본회의 하위 그룹 설정값
     */
    public static final int ROOM_SUB_GROUP = 0x13B0;

    /**
     * The sub-group leader key follows the sub-group base: 0x13B0 + 1.
     */
    public static final int ROOM_SUB_GROUP_LEADER = 0x13B1;

    /**
     * 본회의 회전 설정값
     */
    public static final int ROOM_ROTATION = 0x1200;

    /**
     * 본회의 믹싱 설정값
     */
    public static final int ROOM_MIXING = 0x11F0;

    /**
     * Boda 메시지 핑 알람 주기
     */
    public static final int ROOM_BODA_MESSAGE_ALARM = 0x1433;

    /**
     * Boda 사용자 string message
     */
    public static final int ROOM_BODA_MESSAGE_STRING_SERVER = 0x1434;


    /**
     * Boda 사용자 string message
     */
    public static final int ROOM_BODA_MESSAGE_STRING_CLIENT = 0x1435;

    /**
     * 웹문서 보기
     */
    public static final int ROOM_WEB = 0x10D0;

    /**
     * 호스트 메시지 설정
     */
    public static final int ROOM_MESSAGE_WITH_HOST = 0x1170;

    /**
     * 클라이언트 녹화를 설정
     */
    public static final int ROOM_CLIENT_RECORD = 0x11A0;

    /**
     * 2차환경 설정
     */
    public static final int ROOM_SECOND = 0x1190;

    /**
     * 데스크톱 공유
     */
    public static final int ROOM_DESKTOP = 0x10E0;

    /**
     * The desktop-control key follows desktop share: 0x10E0 + 1.
     */
    public static final int ROOM_DESKTOP_CONTROL = 0x10E1;

    /**
     * file 설정값
     */
    public static final int ROOM_FILE = 0x1180;

    /**
     * Ebook room key, 0x1160.
     */
    public static final int ROOM_EBOOK = 0x1160;

    /**
     * Invite web room key, 0x1130.
     */
    public static final int ROOM_INVITE_WEB = 0x1130;

    /**
     * Security keys: 0x1120 for mobile and 0x1121 for DRM.
     */
    public static final int ROOM_SECURITY_MOBILE = 0x1120;

    /**
     * DRM security key, 0x1121.
     */
    public static final int ROOM_SECURITY_DRM = 0x1121;

    /**
     * Chat uses 0x10F0 with auto-save at 0x10F1. Emoticons use a separate key, 0x1330.
     */
    public static final int ROOM_CHAT = 0x10F0;
    /**
     * Chat auto-save key, 0x10F1.
     */
    public static final int ROOM_CHAT_AUTO_SAVE = 0x10F1;

    /**
     * Chat emoticon key, 0x1330.
     */
    public static final int ROOM_CHAT_EMOTICON = 0x1330;

    /**
     * 화면녹화 설정값
     */
    public static final int ROOM_SERVER_RECORD = 0x1210;
    /**
     * Each server-record key has an MP4 variant at +1: 0x1210 to 0x1211 and 0x1340 to 0x1341.
     */
    public static final int ROOM_SERVER_RECORD_MP4 = 0x1211;

    /**
     * Partial server recording key, 0x1340.
     */
    public static final int ROOM_SERVER_RECORD_PART = 0x1340;
    /**
     * MP4 variant of partial recording, 0x1341.
     */
    public static final int ROOM_SERVER_RECORD_PART_MP4 = 0x1341;

    /**
     * 본회의 VAD 설정값
     */
    public static final int ROOM_VAD = 0x11D0;

    /**
     * 배경 숨기기 설정값
     */
    public static final int ROOM_HIDE_BACKGROUND = 0x1290;

    /**
     * 금지어 설정값
     */
    public static final int ROOM_PROHIBIT_WORD = 0x12D0;

    /**
     * The sound-effect type key is the base + 1, 0x12B1.
     */
    public static final int ROOM_SOUND_EFFECT = 0x12B0;
    /**
     * Sound effect type key, 0x12B1.
     */
    public static final int ROOM_SOUND_EFFECT_TYPE = 0x12B1;

    /**
     * 시간 종료 알람 설정값
     */
    public static final int ROOM_TIME_END_ALARM = 0x1360;

    /**
     * 시간 일시정지 설정값
     */
    public static final int ROOM_TIME_PAUSE = 0x1350;

    /**
     * 이미지 스티커 사용설정
     */
    public static final int ROOM_STICKER = 0x1320;
    /**
     * Sticker sub-keys follow 0x1320: position at 0x1321 and group id at 0x1322.
     */
    public static final int ROOM_STICKER_POS = 0x1321;
    /**
     * Sticker group id key, 0x1322.
     */
    public static final int ROOM_STICKER_GROUPID = 0x1322;

    /**
     * 스탬프 설정값
     */
    public static final int ROOM_STAMP = 0x12C0;

    /**
     * 본회의 리소스
     */
    public static final int ROOM_RESOURCE = 0x1280;



    /**
     * 개인 보드
     */
    public static final int ROOM_PERSONAL_BOARD = 0x1240;

    /**
     * 공지창 타입
     */
    public static final int ROOM_NOTICE_WINDOW_TYPE = 0x12F0;

    /**
     * MRS 호출 설정
     */
    public static final int ROOM_MRS_CALL = 0x1270;

    /**
     * 회의실 카테고리
     */
    public static final int ROOM_CATEGORY = 0x1310;

    /**
     * 메뉴 숨김 설정값
     */
    public static final int ROOM_MENU_HIDDEN = 0x12E0;

    /**
     * AV settings menu hiding has its own key, 0x1478, apart from ROOM_MENU_HIDDEN (0x12E0).
     */
    public static final int ROOM_AVSET_MENU_HIDDEN = 0x1478;

    /**
     * 원격 설정값
     */
    public static final int ROOM_REMOTE = 0x1230;

    /**
     * The mixing target channel follows the mixing base: 0x11F0 + 1.
     */
    public static final int ROOM_MIXING_TARGET_CHANNEL = 0x11F1;

    /**
     * 퀴즈
     */
    public static final int ROOM_QUIZ = 0x1300;

    /**
     * 사용자 정의 옵션
     */
    public static final int ROOM_CUSTOM_OPTION = 0x1464;

    /**
     * 대기 비디오
     */
    public static final int ROOM_WAIT_VIDEO = 0x13E2;

    /**
     * 쪽지 관련 설정
     */
    public static final int ROOM_MESSAGE_BOX = 0x1432;


    /**
     * 베너 광고 관련 설정값
     */
    public static final int ROOM_BANNER_AD = 0x13D0;

    /**
     * 관리자 송출설정값
     */
    public static final int ROOM_CAST_OPTION = 0x13C0;

    /**
     * 전체 송출하기 적용되는 단말 타입 설정
     */
    public static final int ROOM_CAST_OPTION_TYPE_LIST = 0x13C1;

    /**
     * 튜토리얼 설정값
     */
    public static final int ROOM_TUTORIAL = 0x1400;
    /**
     * Tutorial sub-keys follow 0x1400: file info at 0x1401 and button at 0x1402.
     */
    public static final int ROOM_TUTORIAL_FILE_INFO = 0x1401;
    /**
     * Tutorial button key, 0x1402.
     */
    public static final int ROOM_TUTORIAL_BUTTON = 0x1402;

    /**
     * 점수 설정값
     */
    public static final int ROOM_SCORE = 0x1414;

    /**
     * 비디오 캡처 설정값
     */
    public static final int ROOM_VIDEO_CAPTURE = 0x141E;
    /**
     * The capture user type is the capture key + 1, 0x141F.
     */
    public static final int ROOM_VIDEO_CAPTURE_USERTYPE = 0x141F;

    /**
     * 입장 공지 설정값
     */
    public static final int ROOM_JOIN_NOTICE = 0x1428;
    /**
     * Join-notice sub-keys follow 0x1428: content at 0x1429 and user type at 0x142A.
     */
    public static final int ROOM_JOIN_NOTICE_CONTENT = 0x1429;
    /**
     * Join-notice user type key, 0x142A.
     */
    public static final int ROOM_JOIN_NOTICE_USERTYPE = 0x142A;

    /**
     * 웹 버튼 설정값
     */
    public static final int ROOM_WEB_BUTTON = 0x143C;
    /**
     * The help button is the web button key + 1, 0x143D.
     */
    public static final int ROOM_WEB_BUTTON_HELP = 0x143D;

    /**
     * 데스크톱 캡처 설정값
     */
    public static final int ROOM_DESKTOP_CAPTURE = 0x1446;

    /**
     * 음성 녹음
     */
    public static final int ROOM_VOICE_RECORD = 0x1496;

    /**
     * 음성 인식
     */
    public static final int ROOM_STT = 0x1482;

    /**
     * 전자칠판 서비스에 대한 처리.
     */
    public static final int ROOM_NOTE = 0x145A;

    /**
     * 전자칠판 쉬는시간
     */
    public static final int ROOM_NOTE_REST = 0x145B;

    /**
     * 음성 인식 rest
     */
    public static final int ROOM_STT_REST = 0x1483;

    /**
     * 음성 인식 연결 정보
     */
    public static final int ROOM_STT_CONNECT_INFO = 0x1484;

    /**
     * udp 접속 설정
     */
    public static final int ROOM_UDP = 0x148C;

    /**
     * 서비스 종료
     */
    public static final int ROOM_CLOSE = 0x146E;

    /**
     * 서비스 종료 모드
     */
    public static final int ROOM_CLOSE_BY_CONDITION = 0x146E;

}
