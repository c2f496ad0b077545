/*
 * Couples a conference library (MvLib) with an RTP media engine (RtpManager) behind one object
 * that the app holds. The constructor creates MvLib with an anonymous listener that logs each
 * event and passes it to the application's IMvLibListener. The listener steps in only where media
 * is affected: a successful join starts RTP, a video quality change reconfigures the encoder and
 * video mixer, room user info records the local user index, and a close tears everything down. The
 * expected order is construction, then openConnection, then confOpen or confJoin, which store the
 * MvLibParam that startRtp and the quality handler later read. Teardown goes through hangup,
 * confEnd or logout, and most public methods forward to MvLib or RtpManager, catching exceptions
 * or returning a fallback when an object is null.
 */
package com.valbetro.mvlib;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import org.json.simple.JSONObject;

import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvlib.interfaces.IMvLibSignalListener;
import com.valbetro.mvlib.model.MvLibAuthInfo;
import com.valbetro.mvlib.model.MvLibBodaMessage;
import com.valbetro.mvlib.model.MvLibCloseParam;
import com.valbetro.mvlib.model.MvLibExtendMsg;
import com.valbetro.mvlib.model.MvLibJoinParam;
import com.valbetro.mvlib.model.MvLibNoteAnswer;
import com.valbetro.mvlib.model.MvLibOpenParam;
import com.valbetro.mvlib.model.MvLibParam;
import com.valbetro.mvlib.utils.UtilsNetwork;

import app.util.TextBuilder;

import java.util.ArrayList;
import java.util.Map;

import kr.co.telbelio.RtpManager;
import kr.co.telbelio.model.RtpStartAudioParam;
import kr.co.telbelio.model.RtpStartPreviewParam;
import kr.co.telbelio.model.RtpStartVideoParam;
import kr.co.telbelio.model.interfaces.CallAppStatus;
import kr.co.telbelio.model.interfaces.CallAudioStatus;
import kr.co.telbelio.model.interfaces.CallVideoStatus;
import kr.co.telbelio.model.interfaces.IRequestIFrameListener;
import kr.co.telbelio.model.interfaces.IRtpCallStateListener;
import kr.co.telbelio.model.interfaces.IRtpDeviceErrorListener;
import kr.co.telbelio.model.interfaces.IRtpFirstDataRecvListener;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * MvLib과 RtpManager를 묶어 사용하기 쉽게 만든 편의 클래스.
 * MvLib 이벤트는 IMvLibListener로 그대로 전달하고,
 * 회의 참여 성공 시(onConfJoin) RTP를 시작하는 등 RTP와 연동이 필요한 부분만 여기서 처리한다.
 */
public class MvLibManager {
    /**
     * External ids that startRtp gives RtpManager as both the RTP and the RTCP id of each stream:
     * the MAIN pair for MV_RTP_CHANNEL_CONF, the SHARE pair for MV_RTP_CHANNEL_SHARE. The two
     * video ids are also the values createRequestIFrameListener captures, so a key-frame request
     * from either video channel reaches MvLib under that channel's id.
     */
    private static final int AUDIO_EXTERNAL_MAIN_ID = 10000;
    private static final int AUDIO_EXTERNAL_SHARE_ID = 10001;
    private static final int VIDEO_EXTERNAL_MAIN_ID = 20000;
    private static final int VIDEO_EXTERNAL_SHARE_ID = 20001;

    /**
     * RTP channel numbers passed as the first argument to RtpManager. startRtp opens audio and
     * video on both. Some calls use the literal instead: pauseSendVideo and the speaker pause in
     * startRtp pass 0, while mediaShareStart and mediaShareVolume pass 1, the same values as these
     * constants.
     */
    public static final int MV_RTP_CHANNEL_CONF = 0;
    public static final int MV_RTP_CHANNEL_SHARE = 1;

    /**
     * Client type codes. The one handed to openConnection is kept in mClientType and set on
     * RtpManager when startRtp runs. This group spans 100 to 112 and the MV group below spans 1 to
     * 7, so the two sets never share a value.
     */
    public static final int CLIENT_TYPE_SERVER = 100;
    public static final int CLIENT_TYPE_CPS = 101;
    public static final int CLIENT_TYPE_LCPS = 103;
    public static final int CLIENT_TYPE_TCPS = 102;
    public static final int CLIENT_TYPE_RCPS = 104;
    public static final int CLIENT_TYPE_BCPS = 105;
    public static final int CLIENT_TYPE_DCPS = 106;
    public static final int CLIENT_TYPE_MMS = 111;
    public static final int CLIENT_TYPE_MRS = 112;

    public static final int CLIENT_TYPE_MV_WIN = 1;
    public static final int CLIENT_TYPE_MV_MAC = 2;
    public static final int CLIENT_TYPE_MV_AOS = 3;
    public static final int CLIENT_TYPE_MV_AOS_TABLET = 4;
    public static final int CLIENT_TYPE_MV_IOS = 5;
    public static final int CLIENT_TYPE_MV_IOS_TABLET = 6;
    public static final int CLIENT_TYPE_MV_MRS = 7;

    /**
     * Authority kinds numbered 1 to 8 without gaps.
     */
    public static final int REQ_AUTH_TYPE_PRESIDER = 1;
    public static final int REQ_AUTH_TYPE_BOARD = 2;
    public static final int REQ_AUTH_TYPE_AUDIO = 3;
    public static final int REQ_AUTH_TYPE_SHARE = 4;
    public static final int REQ_AUTH_TYPE_SHARE_CONTROL = 5;
    public static final int REQ_AUTH_TYPE_MEDIASHARE = 6;
    public static final int REQ_AUTH_TYPE_CHATTING = 7;
    public static final int REQ_AUTH_TYPE_SUBPRESIDER = 8;

    public static final int E_NTT_USER_NAME = 0;
    public static final int E_NTT_USER_ID = 1;
    public static final int E_NTT_ROLE_TYPE_NAME = 2;
    public static final int E_NTT_USER_TYPE_NAME = 3;
    public static final int E_NTT_DEPART_NAME = 4;

    /**
     * The high byte picks the object kind and the low byte the action, so page and agenda codes
     * line up: 0x0101 and 0x0201 are both rotate, 0x0102 and 0x0202 both delete, 0x0103 and 0x0203
     * both move.
     */
    public static final int E_NCT_PATE_ROTATE = 0x0101;
    public static final int E_NCT_PATE_DELETE = 0x0102;
    public static final int E_NCT_PATE_MOVE = 0x0103;

    public static final int E_NCT_AGENDA_ROTATE = 0x0201;
    public static final int E_NCT_AGENDA_DELETE = 0x0202;
    public static final int E_NCT_AGENDA_MOVE = 0x0203;

    //-ok 채팅언어
    public static final int CHAT_LANG_KR = 0;//한국어
    /**
     * The language codes continue one by one up to CHAT_LANG_HI = 20, giving 21 codes counting
     * CHAT_LANG_KR = 0.
     */
    public static final int CHAT_LANG_EN = 1;//영어
    public static final int CHAT_LANG_ZN_CN = 2;//중국어 간체
    public static final int CHAT_LANG_ZH = 3;//중국어 번체
    public static final int CHAT_LANG_JA = 4;//일본어
    public static final int CHAT_LANG_DE = 5;//독일어
    public static final int CHAT_LANG_MS = 6;//말레이어
    public static final int CHAT_LANG_VI = 7;//베트남어
    public static final int CHAT_LANG_BN = 8;//벵골어
    public static final int CHAT_LANG_RU = 9;//러시아어
    public static final int CHAT_LANG_ES = 10;//스페인어
    public static final int CHAT_LANG_AR = 11;//아랍어
    public static final int CHAT_LANG_IT = 12;//이탈리아
    public static final int CHAT_LANG_ID = 13;//인도네시아
    public static final int CHAT_LANG_TH = 14;//태국어
    public static final int CHAT_LANG_TR = 15;//터키어
    public static final int CHAT_LANG_FA = 16;//페르시아어
    public static final int CHAT_LANG_PL = 17;//폴란드어
    public static final int CHAT_LANG_PT = 18;//포르투갈어
    public static final int CHAT_LANG_FR = 19;//프랑스어
    public static final int CHAT_LANG_HI = 20;//힌디어

    //-ok 시스템 옵션
    public static final int BMT_SYS_CONF = 0x8000;
    /**
     * BMT_SYS_CONF and BMT_SYS_CONF_QUIT hold the same value 0x8000. The quit reasons below keep
     * its top hex digit 8, just as the device codes keep the C of BMT_SYS_DEVICE_ and the two
     * event codes share F.
     */
    public static final int BMT_SYS_CONF_QUIT = 0x8000;
    public static final int BMT_SYS_CONF_QUIT_USER = 0x8012;          //사용자가 회의를 종료시 발생한다.
    public static final int BMT_SYS_CONF_QUIT_PRISIDER_FIXED = 0x8022;//진행자가 방을 고정시 발생한다.
    public static final int BMT_SYS_CONF_QUIT_MANUAL_STOP = 0x8032;   //수동으로 회의를 종료시에 발생한다.

    public static final int BMT_SYS_DEVICE_ = 0xC000;
    public static final int BMT_SYS_DEVICE_ON_MIC = 0xC012;        // 마이크 온 시에 발생됩니다.
    public static final int BMT_SYS_DEVICE_ON_SPK = 0xC022;        // 스피커 온 시에 발생됩니다.

    public static final int BMT_SYS_EVENT_ABSENT_CONFIRM = 0xF012;          //부재확인창이 나타나게 하는 메시지
    public static final int BMT_SYS_EVENT_SIMULATOR_JOIN_FAIL = 0xF022;          //시뮬레이터 접속실패 확인창이 나타나게 하는 메시지

    //작업 상태
    public static final int ACTION_HOW_STOP = 0;           //작업대기
    public static final int ACTION_HOW_START = 1;           //작업시작
    public static final int ACTION_HOW_PAUSE = 2;           //작업일시중지

    //작업 종류
    public static final int ACTION_WHAT_QNA = 1; //QnA
    public static final int ACTION_WHAT_NOTE_SUBMIT = 2;  //노트제출
    public static final int ACTION_WHAT_NOTE_SHARE = 3; //노트공유
    public static final int ACTION_WHAT_CAPTURE_DESKTOP = 4;  //데스크톱 녹화
    public static final int ACTION_WHAT_AVATAR = 5;  //아바타
    public static final int ACTION_PEN_SELECTVIEW_STATE = 6;  //펜선택 상태값
    public static final int ACTION_WHAT_STICKER = 7;  //스티커
    public static final int ACTION_WHAT_DESKTOP_SHARE = 8;  //데스크톱 공유


    // 회의 상태
    public static final int CONF_STATE_READY = 0; //회의 상태- 준비
    /**
     * States are numbered in the order listed, from READY = 0 to CLOSE = 5, so comparing the
     * numbers follows that order.
     */
    public static final int CONF_STATE_OPEN = 1; //회의 상태- 열림
    public static final int CONF_STATE_START = 2; //회의 상태 - 회의 시작
    public static final int CONF_STATE_PAUSE = 3; //회의 상태 - 회의 일시 정지
    public static final int CONF_STATE_END = 4; //회의 상태 - 회의 종료
    public static final int CONF_STATE_CLOSE = 5; //회의 상태 - 회의 닫힘


    /**
     * User type codes. USER_TYPE_USERDEFINED_B and USER_TYPE_USERDEFINED_E bound a block from 11
     * to 110, which is 100 values if both ends count. That block sits between the fixed types 1 to
     * 5 and the room types from 1000 up.
     */
    public static final int USER_TYPE_USER = 1;
    public static final int USER_TYPE_AUDIENCE = 2;
    public static final int USER_TYPE_ADMIN = 3;
    public static final int USER_TYPE_ADMIN_NO_CHANNEL = 4;
    public static final int USER_TYPE_OBSERVER = 5;
    public static final int USER_TYPE_USERDEFINED_B = 11; /* User Defined Value Begin*/
    public static final int USER_TYPE_USERDEFINED_E = 110; /* User Defined Value End*/
    public static final int USER_TYPE_MAIN_ROOM = 1000;    /* 메인룸 */
    public static final int USER_TYPE_SUB_ROOM = 1001;    /* 서브룸 */
    public static final int USER_TYPE_BACKUP_ROOM = 1002;    /* 백업룸 */
    public static final int USER_TYPE_CAST_ROOM = 1003;    /* 캐스트 룸 */
    public static final  int USER_TYPE_SERVER_RECORDER = 1004;     // 서버 녹화

    public static final int USER_LOCK_NOTE_AGENDA = 1;    /* 노트 아젠다 뷰 사용잠금*/

    public static final int START_JOIN_FIRST = 1;//최초 접속시
    public static final int START_JOIN_SECOND = 2;//최초 접속후 여러장치에서 접속시
    public static final int START_JOIN_PRESIDER = 3;//강제 진행자 설정시

    /**
     * Status codes are not contiguous: 7 and 9 have no name here, and QUIT is 10.
     */
    public static final int USER_STATUS_INIT = 0;//최초상태
    public static final int USER_STATUS_CONNECT = 1;//네트웍 연결됨
    public static final int USER_STATUS_LOGIN = 2;//로그인상태
    public static final int USER_STATUS_REDIRECTED = 3;//리다이렉트됨
    public static final int USER_STATUS_WAIT_JOIN = 4;//회의 참여대기
    public static final int USER_STATUS_JOIN = 5;//회의 참여중
    public static final int USER_STATUS_ABSENT = 6;//부재중
    public static final int USER_STATUS_BANISH = 8;//벤상태
    public static final int USER_STATUS_QUIT = 10;//퇴장

    /**
     * Quit reasons all lie between 100 and 130, so they never collide with the USER_STATUS_ codes
     * above, which stop at 10. sendConfBanish uses USER_QUIT_PRESIDER_BANISH (120) as its reason.
     */
    public static final int USER_QUIT_NORMAL = 100;
    public static final int USER_QUIT_NOT_ALLOWED_USER = 101;
    public static final int USER_QUIT_BEFORE_JOIN_CONFIRM = 102;
    public static final int USER_QUIT_REJECT_JOIN_CONFIRM = 103;
    public static final int USER_QUIT_BANISH = 110;
    public static final int USER_QUIT_RECONNECT_BANISH = 111;
    public static final int USER_QUIT_PRESIDER_BANISH = 120;
    public static final int USER_QUIT_PRESIDER_BANISH_ALL = 121;
    public static final int USER_QUIT_PERMANENT_BANISH = 122;
    public static final int USER_QUIT_REDIRECT = 125;
    public static final int USER_QUIT_DISCONNECT = 130;

    /**
     * View modes numbered 0 to 7 in the order listed; sendViewMode forwards its int unchanged to
     * MvLib.
     */
    public static final int VIEW_MODE_VIDEO = 0; //비디오
    public static final int VIEW_MODE_DOC = 1;    //문서공유
    public static final int VIEW_MODE_MEDIA = 2;  //미디어공유
    public static final int VIEW_MODE_WEB = 3;    //웹공유
    public static final int VIEW_MODE_DESKTOP = 4; //화면공유
    public static final int VIEW_MODE_SECOND_VIDEO = 5; //두번째 비디오
    public static final int VIEW_MODE_VIEW = 6; //보기
    public static final int VIEW_MODE_NOTE = 7; //노트보기

    public static final int NOTE_SHARE_TYPE_CLASS = 0;
    public static final int NOTE_SHARE_TYPE_EXAM = 1;
    public static final int NOTE_SHARE_TYPE_HOMEWORK = 2;
    public static final int NOTE_SHARE_TYPE_MEETING = 3;

    public static final int LEFT_VIDEO_TYPE_ARRAY = 1;
    public static final int LEFT_VIDEO_TYPE_COUNT = 0;
    public static final int LEFT_VIDEO_TYPE_LAYOUT = 2;

    public static final int BACKGROUND_HIDE_BLUR = 1;
    public static final int BACKGROUND_HIDE_IMAGE = 2;
    public static final int BACKGROUND_HIDE_CROMAKEY = 3;

    //-노트 CC_TOOL 관련
    public static final int CC_CLEAR = 0x00A1;
    /**
     * Tool codes fill 0x00A1 through 0x00B1 without a gap, 17 values in all. CC_ERASE (0x00A4) is
     * listed out of order, between CC_UNDO and CC_STAMP.
     */
    public static final int CC_POINT = 0x00A2;
    public static final int CC_SCROLL = 0x00A3;
    public static final int CC_TEXT = 0x00A5;
    public static final int CC_ZOOM = 0x00A6;
    public static final int CC_LINE = 0x00A7;
    public static final int CC_URL = 0x00A8;
    public static final int CC_LINE2 = 0x00A9;
    public static final int CC_CHECK = 0x00AA;
    public static final int CC_FIGURE = 0x00AB;
    public static final int CC_LASER = 0x00AC;
    public static final int CC_UNDO = 0x00AD;
    public static final int CC_ERASE = 0x00A4;
    public static final int CC_STAMP = 0x00AE;
    public static final int CC_CHG_TOOL = 0x00AF;
    public static final int CC_ERASE2 = 0x00B0;
    public static final int CC_BITMAP = 0x00B1;

    public static final int INFO_BOARD_LOCK = 4;   /* 칠판잠금 정보 */

    // 모니터링 종류
    public static final int MONITORING_STOP = 0;//중지
    /**
     * Each kind is a separate bit, so several can be set in one int: MONITORING_AUDIO |
     * MONITORING_CHAT gives 5, and MONITORING_STOP = 0 means no bit is set.
     */
    public static final int MONITORING_AUDIO = 1;//오디오 bit(1)
    public static final int MONITORING_VIDEO = 2;//비디오 bit(2)
    public static final int MONITORING_CHAT = 4;//채팅 bit(4)

    //프로세서모니터링
    public static final int START_WHAT_PROCESS_MONITOR = 1; // 프로세서모니터링 시작
    public static final int START_WHAT_DESKTOP_CAPTURE = 2; // 데스크톱 녹화 시작
    public static final int START_WHAT_QNA = 3; // QnA 시작

    //TimerProc
    public static final int TIMER_PROC_START_PRESENTER_MIC_OFF = 1;
    public static final int TIMER_PROC_START_PRESENTER_MIC_ON = 1;
    public static final int TIMER_PROC_START_QNA_START = 2; //QnA 시작
    public static final int TIMER_PROC_START_QNA_STOP = 2;

    //-ok 메뉴 관련
    public static final int CUSTOM_BUTTON_NOTICE = 1; /* 공지사항 */
    /**
     * Button codes are not in numeric order. 10 to 14 form one block and 100 to 141 another, and
     * 130 has no name.
     */
    public static final int CUSTOM_BUTTON_VIDEO_FLOATING= 10;/* video floating button */
    public static final int CUSTOM_BUTTON_VIDEO_LAYOUT= 11;/* video layout button */
    public static final int CUSTOM_BUTTON_AUTH_RECORED= 14;
    public static final int CUSTOM_BUTTON_CONF_START= 12;/* conf start 버튼 */
    public static final int CUSTOM_BUTTON_CONF_PAUSE= 13;/* conf pause 버튼 */
    public static final int CUSTOM_BUTTON_CLIENT_RECORD= 100;/* 클라이언트 녹화 버튼 */
    public static final int CUSTOM_BUTTON_SERVER_RECORD= 101;/* 서버 녹화 버튼 */
    public static final int CUSTOM_BUTTON_PRESENTER= 102;/* 진행자 모드 버튼 */
    public static final int CUSTOM_BUTTON_AUDIENCE= 103;/* 시청자 모드 버튼 */
    public static final int CUSTOM_BUTTON_CAPTION= 104;/* 캡션버튼 */
    public static final int CUSTOM_BUTTON_PERSONAL_BOARD= 105;/* 개인칠판버튼 */
    public static final int CUSTOM_BUTTON_SOUND_EFFECT= 106;/* 효과음 버튼 */
    public static final int CUSTOM_BUTTON_QUIZ= 107;/* 퀴즈 버튼 */
    public static final int CUSTOM_BUTTON_SELF_VIEW= 108;/* self view 버튼 */
    public static final int CUSTOM_BUTTON_DRAW_SAVE= 109;/* 그림저장 버튼 */
    public static final int CUSTOM_BUTTON_DRAW_PRINT= 110;/* 그림인쇄 버튼 */
    public static final int CUSTOM_BUTTON_VIDEO_BLOCK= 112;/* 비디오 전체차단 버튼 */
    public static final int CUSTOM_BUTTON_DESKTOP_CAPTURE= 111;/* 데스크톱 녹화 버튼 */
    public static final int CUSTOM_BUTTON_MIC_OFF_ALL= 113;/* 모두마이크제거 버튼 */
    public static final int CUSTOM_BUTTON_CAMERA_CAPTURE= 114;/* 화상 캡쳐 버튼 */
    public static final int CUSTOM_BUTTON_CAMERA_UPLOAD= 115;/* 이미지 업로드 (버튼) */
    public static final int CUSTOM_BUTTON_AUDIO_SHARE= 116;/* 오디오 공유 버튼 */
    public static final int CUSTOM_BUTTON_MCU_VIDEO_PASSWORD= 117;/* MCU 비디오 비밀번호 버튼 */
    public static final int CUSTOM_BUTTON_CALL_HW_CODEC= 118;/* 하드웨어 CODEC 호출 버튼 */
    public static final int CUSTOM_BUTTON_SIMULATOR= 119;/* 시뮬레이터 버튼 */
    public static final int CUSTOM_BUTTON_BANNER_AD= 120;/* 배너 광고 표시 */
    public static final int CUSTOM_BUTTON_AVATAR= 121;/* AVATAR 버튼 */
    public static final int CUSTOM_BUTTON_STICKER= 122;/* 스티커 버튼 */
    public static final int CUSTOM_BUTTON_HIDE_BACKGROUND= 123;/* 배경가리기 버튼 */
    public static final int CUSTOM_BUTTON_INVITE= 124;/* 초대기능 버튼 */
    public static final int CUSTOM_BUTTON_SIMPLE_QUIZ_ISSUE= 125;/* 간이퀴즈출제 버튼 */
    public static final int CUSTOM_BUTTON_SIMPLE_QUIZ_RESULT= 126;/* 간이퀴즈결과보기 버튼 */
    public static final int CUSTOM_BUTTON_VOTE_ISSUE= 127;/* 투표하기   버튼 */
    public static final int CUSTOM_BUTTON_VOTE_RESULT= 128;/* 투표결과보기  버튼 */
    public static final int CUSTOM_BUTTON_TIMER= 129;/* 타이머 안내하기 버튼 */
    public static final int CUSTOM_BUTTON_SIMPLE_INVITE= 131;/* 간편 초대기능 버튼 */
    public static final int CUSTOM_BUTTON_WAIT_VIDEO= 132;/* 대기화면 버튼 */
    public static final int CUSTOM_BUTTON_MODE_CAPTURE = 133; // 모드캡쳐
    public static final int CUSTOM_BUTTON_DRM_TEST = 134; // DRM 테스트
    public static final int CUSTOM_BUTTON_QNA = 135; // QNA
    public static final int CUSTOM_BUTTON_STREAMING= 136;/* 스트리밍연결 버튼 */
    public static final int CUSTOM_BUTTON_WEB = 137; // 웹모드시작 버튼
    public static final int CUSTOM_BUTTON_LEFT_FIXED_OPEN = 138; // 좌측 고정 오픈 버튼
    public static final int CUSTOM_BUTTON_MV_PAUSE = 139; // 재생/일시정지 버튼
    public static final int CUSTOM_BUTTON_MV_SPEED_UP = 140; // 빠른배속 버튼
    public static final int CUSTOM_BUTTON_VOICE_RECORD = 141; // 음성 녹음 버튼

    //사용자 옵션.
    public static final int CUSTOM_OPTION_HIDE_MESSAGE_LIST_BUTTON = 1; /* 메시지 리스트 버튼 미사용  */
    /**
     * Option codes run from 1 to 16 and are listed slightly out of order (11 comes after 12).
     */
    public static final int CUSTOM_OPTION_HIDE_ORDER_BY_CHANNEL_MENU = 2; /* 채널별 명단보기 미사용  */
    public static final int CUSTOM_OPTION_HIDE_VIP_ROLE_MENU = 3; /* VIP 권한 미사용  */
    public static final int CUSTOM_OPTION_HIDE_FLIP_MY_VIDEO_HORIZONTAL = 4; /* 내 영상 반전 미사용  */
    public static final int CUSTOM_OPTION_HIDE_ROTATE_MY_VIDEO = 5; /* 내 영상 회전 미사용  */
    public static final int CUSTOM_OPTION_HIDE_SEAT_MENU = 6; /* 좌석 메뉴 미사용  */
    public static final int CUSTOM_OPTION_HIDE_REMOVE_VIDEO_MENU = 7; /* 비디오 제거 미사용  */
    public static final int CUSTOM_OPTION_HIDE_USER_MANAGE_MENU = 8; /* 회의 관리 미사용  */
    public static final int CUSTOM_OPTION_ORDER_ROLE_MENU = 9; /* 권한 설정 */
    public static final int CUSTOM_OPTION_ORDER_PRESENTER_MENU = 10; //발언자 순서 변경
    public static final int CUSTOM_OPTION_PRESENTER_CONFIRM_MANUAL = 12; //발언 요청 수동 승인
    public static final int CUSTOM_OPTION_SHOW_CUSTOM_MENU_ON_DESKTOP_SHARE= 11;/* 화면공유 커스텀 메뉴 보기 */
    public static final int CUSTOM_OPTION_HIDE_QNA_CLOSE= 13;/* QNA 닫기 미사용 */
    public static final int CUSTOM_OPTION_REQ_DESKTOP_SHARE= 14;/* 데스크톱공유 요청 */
    public static final int CUSTOM_OPTION_BOTTOM_MENU_DEVICE_SET = 15; //하단메뉴 디바이스 설정
    public static final int CUSTOM_OPTION_CHAT_SEND_BUTTON = 16; //채팅 전송 버튼
    /**
     * One more than the highest option code (16), so an array of this length can be indexed by
     * option code directly, with slot 0 left unused.
     */
    public static final int CUSTOM_OPTION_COUNT = 17; //전체옵션 개수


    //멀티캐스트
    public static final int MULTICAST_KIND_RECEIVE_FROM = 3;
    public static final int MULTICAST_KIND_RECEIVE_INCLUDE = 4;
    public static final int MULTICAST_KIND_RECEIVE_EXCLUDE = 5;

    public static final int DOWN_REQ_ALL = 0;  /* 전체 */
    public static final int DOWN_REQ_DOCUMENT = 1;   /* 문서 */
    public static final int DOWN_REQ_PAGE = 2;        /* 페이지 */
    public static final int DOWN_REQ_WHITEBOARD = 3;   /* 화이트보드 */

    //방 종류
    public static final int ROOM_TYPE_MAIN = 0;       //메인방
    public static final int ROOM_TYPE_SUB = 1;        //서브방
    public static final int ROOM_TYPE_BACKUP = 2;      //백업방
    public static final int ROOM_TYPE_CAST = 3;        //캐스트방
    public static final int ROOM_TYPE_RECORD = 4;      //녹화방
    public static final int ROOM_TYPE_BRIDGE = 5;      //브리지방

    // 방 비디오 품질
    public static final int ROOM_VIDEO_QUALITY_LOW = 0;
    public static final int ROOM_VIDEO_QUALITY_MIDDLE = 1;
    public static final int ROOM_VIDEO_QUALITY_HIGH = 2;

    // 서버 녹화 타입
    public static final int SERVER_RECORD_TYPE_MV = 0;       //MV
    public static final int SERVER_RECORD_TYPE_MP4 = 1;       //MP4
    public static final int SERVER_RECORD_TYPE_MP4_CS = 2;       //MP4_CS

    //디바이스 타입
    public static final int DEVICE_TYPE_CAM = 0;
    public static final int DEVICE_TYPE_MIC = 1;
    public static final int DEVICE_TYPE_SPK = 2;
    public static final int DEVICE_TYPE_SECOND = 3; //추가접속

    // 디바이스 상태
    public static final int DEVICE_STATE_NORMAL = 0;
    public static final int DEVICE_STATE_STOP = 1;
    public static final int DEVICE_STATE_NO = 2;

    //---------------------   JOIN_CONFIRM =====================
    // joinConfirm 설정
    public static final int JOIN_CONFIRM_OFF = 0;
    public static final int JOIN_CONFIRM_SIMPLE = 1;
    public static final int JOIN_CONFIRM_VIDEO = 2;

    //---------------------   JoinNotice =====================
    // joinNotice 설정
    public static final int JOIN_NOTICE_OFF = 0;
    public static final int JOIN_NOTICE_SHOW = 1;
    public static final int JOIN_NOTICE_AGREE = 2;

    //--------내보내기용
    //export
    public static final int DOC_FILE_PPT = 0;
    public static final int DOC_FILE_DOC = 1;
    public static final int DOC_FILE_XLS = 2;
    public static final int DOC_FILE_PDF = 3;
    public static final int DOC_FILE_HWP = 4;
    public static final int DOC_FILE_TXT = 5;
    public static final int DOC_FILE_IMG = 6;
    public static final int DOC_FILE_UNKNOWN = 7;

    // 보다 서버 컨텐츠 종류
    public static final int DOC_SHARE_FILE = 0;  //일반문서공유
    public static final int DOC_SHARE_VIDEO = 1; //비디오 보기
    public static final int DOC_SHARE_PAGE = 2;  //페이지 변경
    public static final int DOC_SHARE_LIST = 3;  //문서링크 리스트

    // 웹 페이지 보여줄 경우
    public static final int WEB_PAGE_QUIZ = 1;        //퀴즈
    public static final int WEB_PAGE_SIMPLE_QUIZ= 2;        //간이퀴즈
    public static final int WEB_PAGE_VOTE= 3;         //투표

    //보다 메시지 알림 종류
    public static final int BODA_MESSAGE_DEFAULT= 0;
    /**
     * BODA_MESSAGE_DEFAULT and BODA_MESSAGE_ALARM_TOAST_MESSAGE share the value 0, so the default
     * kind is the toast.
     */
    public static final int BODA_MESSAGE_ALARM_TOAST_MESSAGE= 0;         //일반 토스트 메시지
    public static final int BODA_MESSAGE_ALARM_MESSAGE_BOX= 1;         //메시지 박스
    public static final int BODA_MESSAGE_ALARM_CHATTING= 2;         //채팅창 메시지
    public static final int BODA_MESSAGE_ALARM_SOUND= 3;         //일반 음성

    public static final int CONFIRM_DENY_CONDITION_ALWAYS = 0;
    public static final int CONFIRM_DENY_CONDITION_CONF = 1;
    public static final int CONFIRM_DENY_CONDITION_TIMER = 2;
    public static final int CONFIRM_DENY_CONDITION_ALREADY_JOIN_USER_TYPE = 3;

    public static final int CONFIRM_DENY_METHOD_NONE = 0;
    public static final int CONFIRM_DENY_METHOD_QUIT_AUTO = 1;
    public static final int CONFIRM_DENY_METHOD_DISABLE_CONFIRM_BUTTON = 2;

    //종료
    public static final int CLOSE_END_BUTTON = 0;         //종료버튼
    public static final int CLOSE_QUIT_ALL = 1;           //전체 닫기
    public static final int CLOSE_QUIT_OTHERS = 2;        //기타
    public static final int CLOSE_QUIT_PRESIDER = 3;       //진행자
    public static final int CLOSE_QUIT_TIME = 4;           //시간 만료

    // 회의 닫힘 사유
    public static final int CONFCLOSE_SHOTDOWN = 0;
    public static final int CONFCLOSE_NOUSER = 10;
    public static final int CONFCLOSE_ONLYOBSERVER = 11;
    public static final int CONFCLOSE_HOSTOUT = 12;
    public static final int CONFCLOSE_LICENSE = 13;
    public static final int CONFCLOSE_NOTALONEUSER = 14;
    public static final int CONFCLOSE_END_BUTTEN = 15;
    public static final int CONFCLOSE_BYADMIN = 20;
    public static final int CONFCLOSE_BYCREATOR = 21;
    public static final int CONFCLOSE_BYPRESIDER = 22;
    public static final int CONFCLOSE_BYREOPEN = 23;
    public static final int CONFCLOSE_BYSYSTEM = 24;
    public static final int CONFCLOSE_TIMEOUT = 30;
    public static final int CONFCLOSE_GLOBAL = 40;
    public static final int CONFCLOSE_MAINROOM_DISCONNECT = 41;

    //일시정지
    public static final int START_BUTTON = 0;         //시작버튼
    public static final int PAUSE_BUTTON = 1;         //일시정지
    public static final int PAUSE_OTHERS = 2;         //기타
    public static final int PAUSE_PRESIDER = 4;         //진행자

    public static final int FLOW_SEND_STATE_NONE = 0; //상태정보없음
    public static final int FLOW_SEND_STATE_GOOD = 1; //상태좋음
    public static final int FLOW_SEND_STATE_BAD = 2; //상태나쁨
    public static final int FLOW_SEND_STATE_WORST = 3; //상태매우나쁨

    public static final int STT_TYPE_NONE = 0; //미사용
    public static final int STT_TYPE_CONVERT_ONLY = 1; //변환만
    public static final int STT_TYPE_RECEIVE_ONLY = 2; //수신만
    public static final int STT_TYPE_CONVERT_RECEIVE = 3; //변환 및 수신

    // BMT 정의
    public static final int BMT_MSG_DEFAULT = 1;
    /**
     * BMT_MSG_DEFAULT equals the toast flag. The four DEFAULT_ flags are single bits 1, 2, 4 and
     * 8, so any mix fits one int: TOAST | CHAT gives 5, and all four give 15.
     */
    public static final int BMT_MSG_DEFAULT_TOAST = 1;
    public static final int BMT_MSG_DEFAULT_POPUP = 2;
    public static final int BMT_MSG_DEFAULT_CHAT = 4;
    public static final int BMT_MSG_DEFAULT_SOUND = 8;

    /**
     * Most message codes below share the top hex digits of a group value. User response codes
     * start with 0x10 or 0x11, request codes with 0x20, chat codes with 0x01, and event codes with
     * 0x40, 0x41 or 0x42.
     */
    public static final int BMT_MSG_USER_RESPONSE = 0x1000;
    public static final int BMT_MSG_USER_RESPONSE_JOIN_DEFER = 0x1012;           //사용자참여 보류시
    public static final int BMT_MSG_USER_RESPONSE_JOIN_FACE2FACE = 0x1020;       //사용자참여 대면시
    public static final int BMT_MSG_USER_RESPONSE_PRESENTER_REJECT = 0x1032;     //사용자 발언요청 거부시
    public static final int BMT_MSG_USER_RESPONSE_PROCESS_MONITOR = 0x1112;         // 프로세서 모니터링
    public static final int BMT_MSG_USER_REQUEST = 0x2000;
    public static final int BMT_MSG_USER_REQUEST_JOIN_CONFIRM = 0x2012;          //사용자 참여시 대기 상태일때
    public static final int BMT_MSG_USER_REQUEST_PRESENTER_ROLE = 0x2022;        //사용자 발언요청시
    public static final int BMT_MSG_USER_REQUEST_SELECTIVE_SHARE = 0x2030;
    public static final int BMT_MSG_USER_CHAT = 0x0100;
    public static final int BMT_MSG_USER_CHAT_CHAT = 0x0114;                     //사용자 채팅시
    public static final int BMT_MSG_USER_CHAT_PUBLIC = 0x0122;                   //사용자 전체 공개채팅시
    public static final int BMT_MSG_USER_CHAT_PRIVATE = 0x0132;                  //사용자 비공개 채팅시
    public static final int BMT_MSG_USER_CHAT_STT = 0x0144;                      //STT 채팅시
    public static final int BMT_MSG_EVENT = 0x4000;
    public static final int BMT_MSG_EVENT_CONF_START = 0x4010 ;                  //회의 시작시
    public static final int BMT_MSG_EVENT_CONF_PAUSE = 0x4020 ;                  //회의 잠시 중지시
    public static final int BMT_MSG_EVENT_CONF_GOTO = 0x4032 ;                  //예약 다음회의로 이동시
    public static final int BMT_MSG_EVENT_CONF_STOP = 0x4042 ;                  //회의 중지시
    public static final int BMT_MSG_EVENT_TIMER_START = 0x4112 ;                  //타이머 시작시
    public static final int BMT_MSG_EVENT_TIMER_PAUSE = 0x4122 ;                  //타이머 잠시 중지시
    public static final int BMT_MSG_EVENT_TIMER_GOTO = 0x4132 ;                  //타이머 다음으로 이동시
    public static final int BMT_MSG_EVENT_TIMER_STOP = 0x4142 ;                  //타이머 중지시
    public static final int BMT_MSG_EVENT_RECORD = 0x4200 ;                  //녹화
    public static final int BMT_MSG_EVENT_RECORD_VOICE_START = 0x4214 ;                  //녹음 시작시
    public static final int BMT_MSG_EVENT_RECORD_VOICE_END = 0x4224 ;                  //녹음 종료시
    public static final int BMT_MSG_EVENT_RECORD_VIDEO_START = 0x4234 ;                  //녹화 시작시
    public static final int BMT_MSG_EVENT_RECORD_VIDEO_PART_START = 0x4254 ;
    public static final int BMT_MSG_EVENT_RECORD_VIDEO_PART_END = 0x4264 ;
    public static final int BMT_MSG_EVENT_RECORD_VIDEO_END = 0x4244 ;                  //녹화 중지시
    public static final int BMT_MSG_EVENT_SERVER_DOC_CONVERT_END = 0x7012 ;
    public static final int BMT_MSG_EVENT_SERVER_DOC_CONVERT_FAIL = 0x7022 ;

    public static final int NAK_BOARD_LOCK = 3;   /*칠판잠금 */
    public static final int NAK_BOARD_ORDER = 54;   /* 칠판순서 */
    public static final int NAK_BOARD_RENAME = 57;   /* 칠판이름변경 */
    public static final int NAK_BOARD_SERVER_CONVERT_FAILED = 5;   /* 칠판변환 실패 */

        //--- EXPORT 옵션 ---------
    public  static final int DOC_CONVERT_PRINT_ALL = 0;  /* 전체 페이지 인쇄 */
    public static final int DOC_CONVERT_PRINT_PAGE = 1;   /* 페이지 선택 인쇄 */
    public static final  int DOC_CONVERT_AUTOMATION = 2;     /* 자동 배치 */
    public static final int DOC_CONVERT_NONE = 3;  /* 변환없이 사용(오리지널) */
    public static final int DOC_CONVERT_SERVER = 4;   /* 서버에서 자동 변환 */

    //파일 타입
    public static final int FILE_TYPE_DESKTOP_CAPTURE = 1;        //화면캡쳐
    /**
     * ETC_FILE_ kinds run from 1 to 12 without gaps; FILE_TYPE_DESKTOP_CAPTURE above also uses 1.
     */
    public static final int ETC_FILE_PROHIBITED_WORD = 1;         //금지어
    public static final int ETC_FILE_BACKGROUND = 2;              //배경이미지
    public static final int ETC_FILE_STICKER = 3;                 //스티커
    public static final int ETC_FILE_STAMP = 4;                   //스템프
    public static final int ETC_FILE_SOUND_EFFECT = 5;            //효과음
    public static final int ETC_FILE_CHAT_EMOTICON = 6;           //채팅이모티콘
    public static final int ETC_FILE_AVATAR = 7;                  //아바타
    public static final int ETC_FILE_UPLOAD_LOG = 8;              //로그업로드
    public static final int ETC_FILE_UPLOAD_MP4_CS = 9;           //MP4 변환요청
    public static final int ETC_FILE_VIDEO_SUBSTITUTE = 10;       //회의시 대표 이미지
    public static final int ETC_FILE_UPLOAD_DOC = 11;             //문서파일
    public static final int ETC_FILE_TUTORIAL = 12;               //Tutorial

    // 파일 전송 상태
    public static final int TRANSFER_STATE_FAILED = 0;
    public static final int TRANSFER_STATE_COMPLETED = 1;
    public static final int TRANSFER_STATE_PROGRESSING = 2;
    public static final int TRANSFER_STATE_CANCELED = 3;

    // 파일 전송 명령
    public static final int TRANS_CMD_NONE = 0;
    public static final int TRANS_CMD_SENDER_CANCEL = 1;
    public static final int TRANS_CMD_RECEIVER_CANCEL = 2;
    public static final int TRANS_CMD_SYSTEM_ERROR = 3;

    public static final int CMD_MSG_TRANS_FILE_START = 0x40A0;



    /**
     * Only kinds 0 to 7 are named. The range runs from VIDEO_SUBSTITUTE_KIND_START (0) to
     * VIDEO_SUBSTITUTE_KIND_END (11), which makes END - START + 1 = 12 kinds, the value of
     * VIDEO_SUBSTITUTE_KIND_MAX_COUNT.
     */
    public static final int VIDEO_SUBSTITUTE_KIND_NOCAM         = 0;
    public static final int VIDEO_SUBSTITUTE_KIND_CAMSTOP       = 1;
    public static final int VIDEO_SUBSTITUTE_KIND_ABSENT        = 2;
    public static final int VIDEO_SUBSTITUTE_KIND_AVATAR        = 3;
    public static final int VIDEO_SUBSTITUTE_KIND_REFUSE        = 4;
    public static final int VIDEO_SUBSTITUTE_KIND_REJECT        = 5;
    public static final int VIDEO_SUBSTITUTE_KIND_SUBGROUP      = 6;
    public static final int VIDEO_SUBSTITUTE_KIND_CASTOPTION    = 7;
    public static final int VIDEO_SUBSTITUTE_KIND_MAX_COUNT     = 12;

    public static final int VIDEO_SUBSTITUTE_KIND_START         = VIDEO_SUBSTITUTE_KIND_NOCAM;
    public static final int VIDEO_SUBSTITUTE_KIND_END           = 11;

    /**
     * Used as mGopPeriod for both the conference and the share video channel in startRtp, so
     * changing it affects both.
     */
    public static final int GOP_PERIOD = 20;                      //인코딩 GOP 주기

    public static final int MSG_EVENT_TIMER = 0x4100;// 타이머

    public static final int CMD_AGENDA_CANCEL = 0x01;
    public static final int CMD_AGENDA_DELETE = 0x02;
    public static final int CMD_AGENDA_REQUEST = 0x03;
    public static final int CMD_AGENDA_ORDER = 0x04;
    public static final int CMD_AGENDA_RENAME = 0x05;
    public static final int CMD_AGENDA_ROTATE = 0x06;

    public static final int USER_JOIN_PANEL = 50;
    public static final int USER_JOIN_AUDIENCE = 60;
    public static final int CMD_VIDEO = 0xC000;

    // 확장 명령
    public static final int EXT_CMD_MOUSE = 200;
    public static final int EXT_CMD_KEYBOARD = 201;
    public static final int EXT_CMD_DESKTOP_PAUSE = 202;
    public static final int EXT_CMD_DESKTOP_PLAY = 203;
    public static final int EXT_CMD_SOUND = 300;
    public static final int EXT_CMD_MCU_PWD = 400;
    public static final int EXT_CMD_MCU_USER = 401;
    public static final int EXT_CMD_MCU_LAYOUT = 402;
    public static final int EXT_CMD_MCU_BFCP_START = 403;
    public static final int EXT_CMD_MCU_BFCP_STOP = 404;
    public static final int EXT_CMD_CHANGE_CAMERA = 501;
    public static final int EXT_CMD_CAPTURE_CAMERA = 502;
    public static final int EXT_CMD_BANNER_REFRESH = 600;

    public static final int EXT_REQUEST_CONFIRM_JOIN = 1;


    // AVSET 메뉴 정의
    public static final int	AVSET_MENU_CHAT = 0; // 채팅창이동
    public static final int	AVSET_MENU_CAM = 1; // Cam
    public static final int	AVSET_MENU_CAPTURE_SIZE = 2; // 카메라 해상도
    public static final int	AVSET_MENU_MIC = 3; // Mic
    public static final int	AVSET_MENU_SPK = 4; // Speaker
    public static final int	AVSET_MENU_SERVER = 5; //미팅서버 설정
    public static final int	AVSET_MENU_CAM_SET = 6; //카메라셋팅
    public static final int	AVSET_MENU_MIRROR = 7; //거울뒤집기
    public static final int	AVSET_MENU_ROTATE = 8; //화면회전
    public static final int	AVSET_MENU_ECHO_CANCEL = 9; //에코 캔슬
    public static final int	AVSET_MENU_SPK_TEST = 10; //Speaker Test

    public static final int MY_CHANNEL = 65534;
    public static final int YOUR_CHANNEL = 65533;


    public static final int CMD_AUDIO = 0x8000;

    public static final int CMD_BOARD_UNLOCK = 10;
    public static final int CMD_BOARD_LOCK = 1;
    public static final int CMD_BOARD_SOF = 30;
    public static final int CMD_BOARD_DAT = 31;
    public static final int CMD_BOARD_EOD = 32;
    public static final int CMD_BOARD_URL = 70;
    public static final int CMD_BOARD_SEL = 50;
    public static final int CMD_BOARD_DEL = 40;
    public static final int CMD_BOARD_ZOOM = 81;
    public static final int CMD_BOARD_CANCEL = 82;
    public static final int CMD_BOARD_DRW = 60;
    public static final int CMD_BOARD_ORDER = 53;
    public static final int CMD_BOARD_AGENDA_ROTATE = 62;
    public static final int CMD_BOARD_PAGE_ROTATE = 58;
    public static final int CMD_BOARD_RENAME = 56;
    public static final int CMD_BOARD_RDY = 20;
    public static final int CMD_BOARD_EBOOK = 90;
    public static final int CMD_BOARD_REQ_PAGE = 92;
    public static final int CMD_BOARD_SENDING = 1000;
    public static final int CMD_BOARD_AGENDA_RESET = 250;


    public static final int ACK_BOARD_LOCK = 2;
    /**
     * Layout kinds are 0 to 2, plus 16 for LAYOUT_TYPE_YOUR_CHANNEL.
     */
    public static final int LAYOUT_TYPE_BUILTIN = 0;
    public static final int LAYOUT_TYPE_CUSTOM = 1;
    public static final int LAYOUT_TYPE_MCU = 2;
    public static final int LAYOUT_TYPE_YOUR_CHANNEL = 16;


    public static final int ABSENT_STATUS_NORMAL = 0;
    public static final int ABSENT_STATUS_JOIN_CONFIRM = 1;

    public static final int CMD_BOARD_ADD_WHITEBOARD = 110;
    public static final int NAK_BOARD_PAGE_ROTATE = 59;
    public static final int NAK_BOARD_AGENDA_ROTATE = 63;
    public static final int NAK_BOARD_EBOOK = 91;
    public static final int NAK_BOARD_LOCK_MAX_COUNT_OVER = 255;


    /**
     * Every MENU_TYPE_ value, from 0x1 up to 0x2000000, is a distinct single bit, so a set of
     * menus and buttons fits one int; for example, MENU_TYPE_TOP | MENU_TYPE_RIGHT gives 5.
     */
    public static final int MENU_TYPE_TOP = 1;         /* 최상단 메뉴 */
    public static final int MENU_TYPE_BOTTOM = 2;      /* 최하단 메뉴 */
    public static final int MENU_TYPE_RIGHT = 4;       /* 오른쪽 메뉴 */

    public static final int MENU_TYPE_BUTTON_MINIMIZE = 0x20;       /* 최소화 버튼 */
    public static final int MENU_TYPE_BUTTON_MAXIMIZE = 0x10;       /* 최대화 버튼*/
    public static final int MENU_TYPE_BUTTON_CLOSE = 0x08;       /* 닫기버튼 */

    public static final int MENU_TYPE_BUTTON_OPERATION_STATE = 0x40;       /* 시작/종료 버튼 */
    public static final int MENU_TYPE_BUTTON_CONF_TIME = 0x100;       /* 회의 시간 */
    public static final int MENU_TYPE_BUTTON_CONF_TITLE = 0x200;       /* 회의 제목 */
    public static final int MENU_TYPE_BUTTON_LOGO = 0x400;       /* 회사 로고 */
    public static final int MENU_TYPE_BUTTON_NOTIFY_CHAT = 0x80;       /* 공지사항  */

    public static final int MENU_TYPE_BUTTON_USER_LIST = 0x800;       /* 사용자 리스트 */
    public static final int MENU_TYPE_BUTTON_CHAT = 0x1000;       /* 메세지 채팅 */
    public static final int MENU_TYPE_BUTTON_VIDEO = 0x2000;       /* 비디오 표시 */
    public static final int MENU_TYPE_BUTTON_DOC_LIST = 0x4000;       /* 문서 목록 */
    public static final int MENU_TYPE_BUTTON_VIDEO_MODE = 0x8000;       /* 비디오 모드*/

    public static final int MENU_TYPE_BUTTON_DOC_MODE = 0x10000;       /* 문서 모드 */
    public static final int MENU_TYPE_BUTTON_MEDIA_MODE = 0x20000;       /* 미디어 모드 */
    public static final int MENU_TYPE_BUTTON_WEB_MODE = 0x40000;       /* 브라우저 모드 */
    public static final int MENU_TYPE_BUTTON_DESKTOP_MODE = 0x80000;       /* 화면공유 모드 */
    public static final int MENU_TYPE_BUTTON_VIDEO2_MODE = 0x100000;


    public static final int MENU_TYPE_BUTTON_CAMERA = 0x200000;   /* 카메라 */
    public static final int MENU_TYPE_BUTTON_MIC = 0x400000;  /* 마이크 */
    public static final int MENU_TYPE_BUTTON_SPEAKER = 0x800000;   /* 스피커 */
    public static final int MENU_TYPE_BUTTON_SETTING = 0x1000000;   /* 기본 설정 */

    public static final int MENU_TYPE_BUTTON_BANISH_ALL= 0x2000000; //일괄퇴장

    public static final int PRESENT_STATE_STOP = 0;
    public static final int PRESENT_STATE_START = 1;
    public static final int PRESENT_STATE_PAUSE = 2;

    public static final int PRESENT_TIME_DISPLAY_NORMAL = 0;
    public static final int PRESENT_TIME_DISPLAY_COUNTDOWN = 1;

    /**
     * Role codes 1 to 7 without gaps.
     */
    public static final int ECST_ATTENDER = 1;       //참석자
    public static final int ECST_VIP = 2;       //VIP
    public static final int ECST_PRESIDER = 3;      //진행자
    public static final int ECST_SUBPRESIDER = 4;      //부진행자
    public static final int ECST_PRESENTER = 5;         //발표자
    public static final int ECST_VAD = 6;       //VAD
    public static final int ECST_AUDIENCE = 7;       //청중

    /**
     * Single-bit flags from 1 to 16, with NONE = 0, so a set of DRM notices fits one int; BOARD |
     * WEB_SHARE gives 5.
     */
    public static final int MOBILE_DRM_NONE = 0;         //DRM 안내 미사용
    public static final int MOBILE_DRM_BOARD = 1;        //DRM 안내 칠판
    public static final int MOBILE_DRM_MEDIA_SHARE = 2;  //DRM 안내 미디어컨트롤
    public static final int MOBILE_DRM_WEB_SHARE = 4;    //DRM 안내 웹공유
    public static final int MOBILE_DRM_DESKTOP_SHARE = 8; //DRM 안내 화면공유
    public static final int MOBILE_DRM_VIDEO_SHARE = 16; //DRM 안내 비디오

    /**
     * Application context, kept for building RtpManager in startRtp and for the network checks in
     * openConnection.
     */
    private Context mContext;

    /**
     * Created in the constructor and set to null by confEnd and logout. After that, wrappers that
     * check it return early or give their fallback, and the rest fail inside their own try block.
     */
    private MvLib mMvLib;
    /**
     * Non-null only from a startRtp call until the next hangup, confEnd or logout. The media share
     * wrappers return false or do nothing while it is null.
     */
    private RtpManager mRtpManager;
    /**
     * Last parameter object given to confOpen, confJoin or confClose. startRtp and the
     * onChangeVideoQuality callback read capture, encoder, view and flag settings from it, so one
     * of those calls must come before a join result or quality change arrives.
     */
    private MvLibParam mMvLibParam;

    /**
     * Set by openConnection and copied to RtpManager in startRtp; it stays 0 if openConnection was
     * never called.
     */
    private int mClientType;
    /**
     * Local user index. onInfoRoomUser updates it for the entry flagged as the user's own, and
     * startRtp uses it as the mixer user index and as the audio send SSRC.
     */
    private int mUserIndex;
    /**
     * View size and aspect ratio set by changeVideoViewSize. Zero means not yet known: startRtp
     * then falls back to 1280x720, and the mixer size calculations skip the aspect fit while the
     * ratio is 0.0f.
     */
    private int mVideoViewWidth = 0;
    private int mVideoViewHeight = 0;
    private float mVideoViewRatio = 0.0f;

    /**
     * Application listener. The forwarding callbacks read this field on every event, so
     * setMvLibListener redirects all later callbacks.
     */
    private IMvLibListener mIMvLibListener;

    /**
     * Same as the three-argument constructor with a null signal listener.
     */
    public MvLibManager(Context context, IMvLibListener iMvLibListener) {
        this(context, iMvLibListener, null);
    }

    // IMvLibSignalListener는 MvLib에 그대로 전달한다.
    public MvLibManager(Context context, final IMvLibListener iMvLibListener, IMvLibSignalListener signalListener) {
        mContext = context;
        mIMvLibListener = iMvLibListener;

        // Each callback below logs under the tag used by log() and forwards its arguments
        // unchanged when an application listener is set. The few that do more than that are
        // commented where they differ.
        mMvLib = new MvLib(new IMvLibListener() {
            @Override
            public void onAgendaImageDrawData(boolean arg, String data) {
                log("########## onAgendaImageDrawData");
                if (mIMvLibListener != null)
                    mIMvLibListener.onAgendaImageDrawData(arg, data);
            }

            @Override
            public void onAgendaReset() {
                log("########## onAgendaReset");
                if (mIMvLibListener != null)
                    mIMvLibListener.onAgendaReset();
            }

            @Override
            public void onAudioDeviceError(int errCode) {
                log(TextBuilder.concatInt("########## onAudioDeviceError. errCode:", errCode));
                if (mIMvLibListener != null)
                    mIMvLibListener.onAudioDeviceError(errCode);
            }

            @Override
            public void onAuthControl(String jsonStr) {
                log(TextBuilder.concatString("########## onAuthControl. jsonStr: ", jsonStr));
                if (mIMvLibListener != null)
                    mIMvLibListener.onAuthControl(jsonStr);
            }

            @Override
            public void onAuthInfo(boolean arg, int cmd, String data) {
                log("########## onAuthInfo. cmd: " + cmd + ", data: " + data);
                if (mIMvLibListener != null)
                    mIMvLibListener.onAuthInfo(arg, cmd, data);
            }

            @Override
            public void onAutoLogComplete() {
                if (mIMvLibListener != null)
                    mIMvLibListener.onAutoLogComplete();
            }

            @Override
            public void onAutoLogReady() {
                if (mIMvLibListener != null)
                    mIMvLibListener.onAutoLogReady();
            }

            @Override
            public void onAvatarOn(boolean isOn, int userIndex) {
                log("########## onAvatarOn. isOn:" + isOn + ", userIndex:" + userIndex);
                if (mIMvLibListener != null)
                    mIMvLibListener.onAvatarOn(isOn, userIndex);
            }

            @Override
            public void onBoardData(boolean arg, String data) {
                log("########## onBoardData. arg:" + arg + ", data:" + data);
                if (mIMvLibListener != null)
                    mIMvLibListener.onBoardData(arg, data);
            }

            @Override
            public void onBoardDrawData(boolean arg, String data) {
                log(TextBuilder.concatBoolean("########## onDrawData. arg:", arg));
                if (mIMvLibListener != null)
                    mIMvLibListener.onBoardDrawData(arg, data);
            }

            @Override
            public void onBoardOrder(boolean arg, String data) {
                log("########## onBoardOrder. arg:" + arg + ", data:" + data);
                if (mIMvLibListener != null)
                    mIMvLibListener.onBoardOrder(arg, data);
            }

            @Override
            public void onBoardRotate(Map<String, Object> data) {
                log("########## onBoardRotate. data:" + data);
                if (mIMvLibListener != null)
                    mIMvLibListener.onBoardRotate(data);
            }

            @Override
            public void onBoardUrl(String url) {
                log(TextBuilder.concatString("########## onBoardUrl. url: ", url));
                if (mIMvLibListener != null)
                    mIMvLibListener.onBoardUrl(url);
            }

            @Override
            public void onCallStatusInfo(String data) {
                if (mIMvLibListener != null)
                    mIMvLibListener.onCallStatusInfo(data);
            }

            @Override
            public void onCameraDeviceError(int errCode) {
                log(TextBuilder.concatInt("########## onCameraDeviceError. errCode:", errCode));
                if (mIMvLibListener != null)
                    mIMvLibListener.onCameraDeviceError(errCode);
            }

            @Override
            public void onCameraStarted() {
                log("########## onCameraStarted.");
                if (mIMvLibListener != null)
                    mIMvLibListener.onCameraStarted();
            }

            @Override
            public void onCaptionCommand(String data) {
                log(TextBuilder.concatString("########## onCaptionCommand. data:", data));
                if (mIMvLibListener != null)
                    mIMvLibListener.onCaptionCommand(data);
            }

            @Override
            public void onCaptionInfo(String data) {
                log(TextBuilder.concatString("########## onCaptionInfo. data:", data));
                if (mIMvLibListener != null)
                    mIMvLibListener.onCaptionInfo(data);
            }

            @Override
            public void onCaptionText(String data) {
                log(TextBuilder.concatString("########## onCaptionText. data:", data));
                if (mIMvLibListener != null)
                    mIMvLibListener.onCaptionText(data);
            }

            @Override
            public void onChangeUserOption(String data) {
                log(TextBuilder.concatString("########## onChangeUserOption. data:", data));
                if (mIMvLibListener != null)
                    mIMvLibListener.onChangeUserOption(data);
            }

            // Reads the server's new encode size, frame rate and bitrate from the map and applies
            // them to the local encoder and video mixer before telling the application. Media is
            // touched only when startRtp has already created mRtpManager.
            @Override
            public void onChangeVideoQuality(Map<String, Integer> data) {
                log("########## onChangeVideoQuality.");
                // A key that is absent leaves 0, and that 0 goes to the encoder as is whenever
                // mFixEncVideoSize is false.
                int encWidth = 0;
                if (data.containsKey("send_width"))
                    encWidth = data.get("send_width");
                int encHeight = 0;
                if (data.containsKey("send_height"))
                    encHeight = data.get("send_height");
                int framerate = 0;
                if (data.containsKey("framerate"))
                    framerate = data.get("framerate");
                int bitrate = 0;
                if (data.containsKey("bitrate"))
                    bitrate = data.get("bitrate");
                int captureWidth = 0;
                if (data.containsKey("capture_width"))
                    captureWidth = data.get("capture_width");
                int captureHeight = 0;
                if (data.containsKey("capture_height"))
                    captureHeight = data.get("capture_height");

                // Without an RtpManager, before startRtp or after teardown, only the listener is
                // told about the change.
                if (mRtpManager != null) {
                    // With mFixEncVideoSize set, the server's values are ignored, and the encoder
                    // keeps the capture size, frame rate and bitrate from the stored MvLibParam.
                    // Otherwise the map values are applied, and the trailing -1 is passed in both
                    // branches.
                    if (mMvLibParam.mFixEncVideoSize)
                        mRtpManager.changePreviewEncInfo(mMvLibParam.mCaptureWidth, mMvLibParam.mCaptureHeight, mMvLibParam.mFrameRate, mMvLibParam.mBitrate, -1);
                    else
                        mRtpManager.changePreviewEncInfo(encWidth, encHeight, framerate, bitrate, -1);

                    // The mixer size is derived just as in changeVideoViewSize, from the
                    // conference video size and the last stored view ratio.
                    boolean original = mMvLib.getUseOriginalRatio();
                    int confWidth = mMvLib.getConfVideoWidth();
                    int confHeight = mMvLib.getConfVideoHeight();

                    int mixerWidth = mVideoViewWidth;
                    int mixerHeight = mVideoViewHeight;

                    // With the original-ratio option on, the mixer takes the conference video size
                    // exactly, whatever shape the view has.
                    if (original) {
                        mixerWidth = confWidth;
                        mixerHeight = confHeight;
                    } else {
                        // Fits the view's aspect to the conference width. For a 1920x1080 view the
                        // ratio is about 1.778, and with a 1280x720 conference the width is
                        // (int)(720 * 1.778) = 1280 and the scale is 1280 / 1280 = 1.0, giving a
                        // 1280x720 mixer. When any input is 0, the view size is used unchanged.
                        if (confWidth > 0 && confHeight > 0 && mVideoViewRatio > 0.0f) {
                            mixerWidth = (int) (confHeight * mVideoViewRatio);
                            mixerHeight = confHeight;
                            float ratio = (float) confWidth / (float) mixerWidth;
                            mixerWidth *= ratio;
                            mixerHeight *= ratio;
                        }
                    }
                    StringBuilder builder = TextBuilder.newBuilder("onChangeVideoQuality. ViewSize[");
                    builder.append(mVideoViewWidth).append("x").append(mVideoViewHeight).append("] , MixerSize[");
                    builder.append(mixerWidth).append("x").append(mixerHeight).append("] , VideoSize[");
                    builder.append(confWidth).append("x").append(confHeight).append("]");
                    log(builder.toString());

                    // In MCU mode the mixer keeps its size, and the computed size is only logged.
                    if (mRtpManager != null && !mMvLib.getMcuMode()) {
                        mRtpManager.changeMixerSize(mixerWidth, mixerHeight);
                    }
                }
                // The listener hears of the change after the RTP side has been reconfigured, and
                // receives the map it was given.
                if (mIMvLibListener != null)
                    mIMvLibListener.onChangeVideoQuality(data);
            }

            @Override
            public void onChangedAlias(String data) {
                log(TextBuilder.concatString("########## onChangedAlias. data:", data));
                if(mIMvLibListener != null) {
                    mIMvLibListener.onChangedAlias(data);
                }
            }

            @Override
            public void onChannelChanged(boolean arg, int fromUserIndex, int toChannel, int mcuStatus) {
                log(TextBuilder.builderWithTwoInts("########## onChannelChanged. fromUserIndex:", fromUserIndex,
                        ", toChannelIndex:", toChannel, ", groupNo:").append(mcuStatus).toString());
                if (mIMvLibListener != null) {
                    mIMvLibListener.onChannelChanged(arg, fromUserIndex, toChannel, mcuStatus);
                }
            }

            // Forwards the close first, then tears down media and MvLib through confEnd, so mMvLib
            // and mRtpManager are null afterwards.
            @Override
            public void onClosed() {
                log("########## onClosed. enter.");
                mIMvLibListener.onClosed();
                // Any exception from teardown is swallowed without a trace, so the exit log line
                // still runs.
                try {
                    confEnd();
                } catch (Exception e) {
                }
                log("########## onClosed. exit.");
            }

            @Override
            public void onCmdExtend(MvLibExtendMsg data) {
                log("########## onCmdExtend.");
                if (mIMvLibListener != null) {
                    mIMvLibListener.onCmdExtend(data);
                }
            }

            @Override
            public void onConfBanish() {
                log("########## onConfBanish");
                if (mIMvLibListener != null) {
                    mIMvLibListener.onConfBanish();
                }
            }

            // Unlike onClosed, a conference close report tears nothing down here; the app listener
            // decides what follows.
            @Override
            public void onConfClose(int arg) {
                log("########## onConfClose. enter.");
                if (mIMvLibListener != null) {
                    mIMvLibListener.onConfClose(arg);
                }
            }

            @Override
            public void onConfCreateTime(String createTime) {
                log(TextBuilder.concatString("########## onConfCreateTime. createTime: ", createTime));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onConfCreateTime(createTime);
                }
            }

            // Parses the join result, where every field is read as a JSON string, and treats only
            // the exact text "true" as success. The boolean that MvLib passes is not used: the
            // listener receives the parsed flag, which stays false if parsing fails.
            @Override
            public void onConfJoin(boolean arg, String data) {
                log(TextBuilder.concatString("######### ConfJoinResult : ", data));
                JSONParser parser = new JSONParser();
                boolean ret = false;
                String confCode = "";
                int roomIndex = 0;
                int errCode = 0;

                try {
                    Object obj = parser.parse(data);
                    JSONObject jsonObject = (JSONObject) obj;

                    String isSuccess = (String) jsonObject.get("isSuccess");
					if (isSuccess.compareTo("true") == 0)
						ret = true;
					else
						ret = false;

                    // roomIndex, confCode and errorCode are used only for the log line below; a
                    // ParseException leaves them at 0, "" and 0.
                    roomIndex = Integer.parseInt((String) jsonObject.get("roomIndex"));
                    confCode = (String) jsonObject.get("confCode");
                    errCode = Integer.parseInt((String) jsonObject.get("errorCode"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                log("########## onConfJoin. isSuccess:" + ret
                        + ", roomIndex:" + roomIndex + ", confCode:"
                        + confCode + ", errorCode: " + errCode);
                // A successful join is where media starts: startRtp runs before the listener hears
                // of the join, unless the stored MvLibParam sets mNoRtp. startRtp returns early
                // when an RtpManager already exists, so a repeated success does not build a second
                // one.
                if (ret && !mMvLibParam.mNoRtp)
                    startRtp();
                if (mIMvLibListener != null) {
                    mIMvLibListener.onConfJoin(ret, data);
                }
            }

            // Like onConfJoin, it replaces MvLib's boolean with the parsed isSuccess flag, but
            // opening a conference does not start RTP.
            @Override
            public void onConfOpen(boolean arg, String data) {
                log(TextBuilder.concatString("######### ConfOpenResult : ", data));
                JSONParser parser = new JSONParser();
                boolean ret = false;
                int errCode = 0;

                try {
                    Object obj = parser.parse(data);
                    JSONObject jsonObject = (JSONObject) obj;

                    String isSuccess = (String) jsonObject.get("isSuccess");
					if (isSuccess.compareTo("true") == 0)
						ret = true;
					else
						ret = false;

                    errCode = Integer.parseInt((String) jsonObject.get("errorCode"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                log("########## onConfOpen. isSuccess:" + ret + ", errorCode:" + errCode);
                if (mIMvLibListener != null) {
                    mIMvLibListener.onConfOpen(ret, data);
                }
            }

            @Override
            public void onConfOption(int optionType, long value, int sender, int userIndex, int senderType) {
                log("########## onConfOption. optionType:" + optionType + ", value:" + value + ", etc:" + sender + ", senderUserIndex:" + userIndex + ", senderGroupNo:" + senderType);
                if (mIMvLibListener != null) {
                    mIMvLibListener.onConfOption(optionType, value, sender, userIndex, senderType);
                }
            }

            @Override
            public void onConfOptionArray(int optionType, int[] data) {
                log(TextBuilder.concatInt("########## onConfOptionArray. optionType:", optionType));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onConfOptionArray(optionType, data);
                }
            }

            @Override
            public void onConfOptionStr(int optionType, String data) {
                log("########## onConfOptionStr. optionType:" + optionType + ", optionStr:" + data);
                if (mIMvLibListener != null) {
                    mIMvLibListener.onConfOptionStr(optionType, data);
                }
            }

            @Override
            public void onConfQuit() {
                log("########## onConfQuit");
                if (mIMvLibListener != null) {
                    mIMvLibListener.onConfQuit();
                }
            }

            @Override
            public void onConfReady() {
                log("########## onConfReady");
                if (mIMvLibListener != null) {
                    mIMvLibListener.onConfReady();
                }
            }

            @Override
            public void onConfRole(String data) {
                log(TextBuilder.concatString("########## onConfRole. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onConfRole(data);
                }
            }

            @Override
            public void onConfRoleAuthInfo(boolean arg, String data) {
                log(TextBuilder.concatString("########## onConfRoleAuthInfo: ", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onConfRoleAuthInfo(arg, data);
                }
            }

            @Override
            public void onConfSeat(String data) {
                log(TextBuilder.concatString("########## onConfSeat. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onConfSeat(data);
                }
            }

            @Override
            public void onConfServerRecord(String data) {
                log(TextBuilder.concatString("########## onConfServerRecord. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onConfServerRecord(data);
                }
            }

            @Override
            public void onConfServerRecordPart(String data) {
                log(TextBuilder.concatString("########## onConfServerRecordPart. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onConfServerRecordPart(data);
                }
            }

            @Override
            public void onConfUserTypeAuthInfo(boolean arg, String data) {
                log(TextBuilder.concatString("########## onConfUserTypeAuthInfo: ", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onConfUserTypeAuthInfo(arg, data);
                }
            }

            @Override
            public void onCustomButtonInfo(String data) {
                log(TextBuilder.concatString("########## onCustomButtonInfo. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onCustomButtonInfo(data);
                }
            }

            @Override
            public void onEtcFileDownloadState(long fileId, int downloadState) {
                log("########## onEtcFileDownloadState. fileID: " + fileId + ", state:" + downloadState);
                if (mIMvLibListener != null)
                    mIMvLibListener.onEtcFileDownloadState(fileId, downloadState);
            }

            @Override
            public void onEtcFileList(String jsonStr) {
                log(TextBuilder.concatString("########## onEtcFileList. jsonStr: ", jsonStr));
                if (mIMvLibListener != null)
                    mIMvLibListener.onEtcFileList(jsonStr);
            }

            @Override
            public void onEtcFileUploadState(long fileID, int uploadState) {
                log("########## onEtcFileUploadState. fileID: " + fileID + ", state:" + uploadState);
                if (mIMvLibListener != null)
                    mIMvLibListener.onEtcFileUploadState(fileID, uploadState);
            }

            @Override
            public void onExtAction(Map<String, Object> data) {
                log("########## onExtAction.");
                if (mIMvLibListener != null)
                    mIMvLibListener.onExtAction(data);
            }

            @Override
            public void onExtActionInfo(Map<String, Object> data) {
                log("########## onExtActionInfo.");
                if (mIMvLibListener != null)
                    mIMvLibListener.onExtActionInfo(data);
            }

            @Override
            public void onExtBodaMessage(Map<String, Object> data) {
                log("########## onExtBodaMessage.");
                if (mIMvLibListener != null)
                    mIMvLibListener.onExtBodaMessage(data);
            }

            @Override
            public void onFlowSendState(int state) {
                log(TextBuilder.concatInt("########## onFlowSendState. state:", state));
                if (mIMvLibListener != null)
                    mIMvLibListener.onFlowSendState(state);
            }

            @Override
            public void onGroupJoin(String data) {
                log(TextBuilder.concatString("########## onGroupJoin. data:", data));
                if (mIMvLibListener != null)
                    mIMvLibListener.onGroupJoin(data);
            }

            @Override
            public void onImageData(boolean arg, Map<String, Object> dataMap) {
                log(TextBuilder.concatBoolean("########## onImageData. arg:", arg));
                if (mIMvLibListener != null)
                    mIMvLibListener.onImageData(arg, dataMap);
            }

            @Override
            public void onInfoRoomUser(boolean arg, String data) {
                log(TextBuilder.concatString("########## onInfoRoomUser. data:", data));
                // Parsing, and so the update of mUserIndex, happens only while an RtpManager
                // exists. Before startRtp, the data is forwarded untouched.
                if (mRtpManager != null) {
                    boolean isEnter = false;
                    int userIndex = -1;
                    int channel = -1;
                    int userType = -1;

                    JSONParser parser = new JSONParser();
                    boolean _isMyInfo = false;

                    try {
                        Object obj = parser.parse(data);
                        JSONObject jsonObject = (JSONObject) obj;

                        // Each field is optional: a missing key is logged and its default kept
                        // (false or -1). Only a JSON ParseException is caught here, so a numeric
                        // field holding non-numeric text is not handled by this block.
                        String _isEnter = (String) jsonObject.get("isEnter");
                        log("addMixerRenderer in pending. _isEnter:" + _isEnter);
                        if (_isEnter != null) {
                            if (_isEnter.compareTo("true") == 0)
                                isEnter = true;
                        } else
                        {
                            log("onInfoRoomUser. ERROR. no isEnter defined.");
                        }
                        String isMyinfo = (String) jsonObject.get("isMyInfo");
                        log("addMixerRenderer in pending. _isMyInfo:" + isMyinfo);
                        if(isMyinfo != null) {
                            if (isMyinfo.compareTo("true") == 0)
                                _isMyInfo = true;
                        } else {
                            log("onInfoRoomUser. ERROR. no isMyInfo defined.");
                        }
                        String _userIndex = (String) jsonObject.get("userIndex");
                        log("addMixerRenderer in pending. _userIndex:" + _userIndex);
                        if (_userIndex != null) {
                            userIndex = Integer.parseInt(_userIndex);
                        } else {
                            log("onInfoRoomUser. ERROR. no userIndex defined.");
                        }
                        String _channel = (String) jsonObject.get("channel");
                        log("addMixerRenderer in pending. _channel:" + _channel);
                        if (_channel != null) {
                            channel = Integer.parseInt(_channel);
                        } else {
                            log("onInfoRoomUser. ERROR. no channel defined.");
                        }
                        String _userType = (String) jsonObject.get("userType");
                        log("addMixerRenderer in pending. _userType:" + _userType);
                        if(_userType != null) {
                            userType = Integer.parseInt(_userType);
                        } else {
                            log("onInfoRoomUser. ERROR. no userType defined.");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Only the entry flagged isMyInfo updates mUserIndex. If that entry had no
                    // userIndex, -1 is stored.
                    if (_isMyInfo)
                        mUserIndex = userIndex;

                    log("########## isEnter:" + isEnter + ", userIndex:" + userIndex + ", channel:" + channel);
                }

                if (mIMvLibListener != null) {
                    mIMvLibListener.onInfoRoomUser(arg, data);
                }
            }

            @Override
            public void onJoinConfirmAccept() {
                log("########## onJoinConfirmAccept.");
                if (mIMvLibListener != null) {
                    mIMvLibListener.onJoinConfirmAccept();
                }
            }

            @Override
            public void onJoinConfirmDefer() {
                log("########## onJoinConfirmDefer.");
                if (mIMvLibListener != null) {
                    mIMvLibListener.onJoinConfirmDefer();
                }
            }

            @Override
            public void onJoinConfirmFace2Face() {
                log("########## onJoinConfirmFace2Face.");
                if (mIMvLibListener != null) {
                    mIMvLibListener.onJoinConfirmFace2Face();
                }
            }

            @Override
            public void onJoinConfirmReject(String data) {
                log(TextBuilder.concatString("########## onJoinConfirmResponse. reason:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onJoinConfirmReject(data);
                }
            }

            @Override
            public void onJoinConfirmRequest(String data) {
                log(TextBuilder.concatString("########## onJoinConfirmRequest. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onJoinConfirmRequest(data);
                }
            }

            @Override
            public void onLayoutTypeChanged(String data) {
                log(TextBuilder.concatString("########## onLayoutTypeChanged. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onLayoutTypeChanged(data);
                }
            }

            @Override
            public void onLibLog(int i, String s) {
                if (mIMvLibListener != null) {
                    mIMvLibListener.onLibLog(i, s);
                }
            }

            @Override
            public void onLogCollectStart() {
                if (mIMvLibListener != null) {
                    mIMvLibListener.onLogCollectStart();
                }
            }

            @Override
            public void onLoginBanish() {
                log("########## onLoginBanish");
                if (mIMvLibListener != null) {
                    mIMvLibListener.onLoginBanish();
                }
            }

            @Override
            public void onMediaShareInfo(boolean data2, String data) {
                log(TextBuilder.concatString("########## onMediaShareInfo. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onMediaShareInfo(data2, data);
                }
            }

            @Override
            public void onNetworkState(int arg) {
                if (mIMvLibListener != null) {
                    mIMvLibListener.onNetworkState(arg);
                }
            }

            @Override
            public void onNoteAgendaEOA(String data) {
                log(TextBuilder.concatString("########## onNoteAgendaEOA. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onNoteAgendaEOA(data);
                }
            }

            @Override
            public void onNoteAgendaEOF(String data) {
                log(TextBuilder.concatString("########## onNoteAgendaEOF. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onNoteAgendaEOF(data);
                }
            }

            @Override
            public void onNoteAgendaSOA(String data) {
                log(TextBuilder.concatString("########## onNoteAgendaSOA. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onNoteAgendaSOA(data);
                }
            }

            @Override
            public void onNoteAgendaSOF(String data) {
                log(TextBuilder.concatString("########## onNoteAgendaSOF. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onNoteAgendaSOF(data);
                }
            }

            @Override
            public void onNoteAllDrawData(boolean arg, long dstID, int dstType, String data) {
                log("########## onNoteAllDrawData. arg:" + arg + ", noteID:" + dstID);
                if (mIMvLibListener != null) {
                    mIMvLibListener.onNoteAllDrawData(arg, dstID, dstType, data);
                }
            }

            @Override
            public void onNoteAnswer(String data) {
                log(TextBuilder.concatString("########## onNoteAnswer. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onNoteAnswer(data);
                }
            }

            @Override
            public void onNoteAnswerList(String data) {
                log(TextBuilder.concatString("########## onNoteAnswer. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onNoteAnswerList(data);
                }
            }

            @Override
            public void onNoteDrawData(boolean arg, long timeout, int status, String data) {
                log("########## onNoteDrawData. arg:" + arg + ", noteID:" + timeout);
                if (mIMvLibListener != null) {
                    mIMvLibListener.onNoteDrawData(arg, timeout, status, data);
                }
            }

            @Override
            public void onNotePage(String data) {
                log(TextBuilder.concatString("########## onNotePage. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onNotePage(data);
                }
            }

            @Override
            public void onNoteStartInfo(String data) {
                log(TextBuilder.concatString("########## onNoteStartInfo. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onNoteStartInfo(data);
                }
            }

            @Override
            public void onNoteZoom(String data) {
                log(TextBuilder.concatString("########## onNoteZoom. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onNoteZoom(data);
                }
            }

            @Override
            public void onNoticeMsg(String data) {
                log("########## onNoticeMsg.");
                if (mIMvLibListener != null) {
                    mIMvLibListener.onNoticeMsg(data);
                }
            }

            @Override
            public void onOneVideo(boolean arg, int userIndex) {
                log("########## onOneVideo. isStart: " + arg + ", userIndex:" + userIndex);
                if (mIMvLibListener != null) {
                    mIMvLibListener.onOneVideo(arg, userIndex);
                }
            }

            // Parses the success flag and two version numbers from the connection result for local
            // use, then forwards the unparsed string, so the application does its own parsing.
            @Override
            public void onOpenConnection(String result) {
                log(TextBuilder.builderWithThreeStrings("########## onOpenConnection. result:", result, ", mMvLib:")
                        .append(mMvLib).toString());
                JSONParser parser = new JSONParser();
                boolean ret = false;
                int spec = 0;         //접속사양버전
                int revision = 0;     //접속리비젼버전

                try {
                    Object obj = parser.parse(result);
                    JSONObject jsonObject = (JSONObject) obj;

                    String isSuccess = (String) jsonObject.get("isSuccess");
					if (isSuccess.compareTo("true") == 0)
                        ret = true;
					else
                        ret = false;
                    spec = Integer.parseInt((String) jsonObject.get("cpsSpecVersion"));
                    revision = Integer.parseInt((String) jsonObject.get("cpsRevisionVersion"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (mIMvLibListener != null) {
                    mIMvLibListener.onOpenConnection(result);
                }
            }

            @Override
            public void onOpenWebPage(String jsonStr) {
                log(TextBuilder.concatString("########## onOpenWebPage. jsonStr: ", jsonStr));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onOpenWebPage(jsonStr);
                }
            }

            @Override
            public void onPacketDrop(String data) {
                log(TextBuilder.concatString("######### onPacketDrop. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onPacketDrop(data);
                }
            }

            @Override
            public void onPeakmeterInfo(int arg, byte[] data) {
                if (mIMvLibListener != null)
                    mIMvLibListener.onPeakmeterInfo(arg, data);
            }

            @Override
            public void onPenState(int userIndex, boolean isExist, boolean isConnect) {
                log("########## onPenState. userIndex:" + userIndex + ", isExist:" + isExist + ", isConnect:" + isConnect);
                if (mIMvLibListener != null) {
                    mIMvLibListener.onPenState(userIndex, isExist, isConnect);
                }
            }

            @Override
            public void onQuitRoomUser(int userIndex, int confUserInfo) {
                log(TextBuilder.concatTwoInts("########## onQuitRoomUser. userIndex:", userIndex, ", reason:", confUserInfo));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onQuitRoomUser(userIndex, confUserInfo);
                }
            }

            @Override
            public void onReconnectTry(int count, String data) {
                log("########## onReconnectTry. tryCount: " + count + ", addr: " + data);
                if(mIMvLibListener != null) {
                    mIMvLibListener.onReconnectTry(count, data);
                }
            }

            @Override
            public void onRecvError(int i, int i2) {
                log("########## onRecvError");
                if (mIMvLibListener != null) {
                    mIMvLibListener.onRecvError(i, i2);
                }
            }

            // First-packet events come from the RTP side through createFirstDataRecvListener, so
            // the MvLib path leaves these two empty.
            @Override
            public void onRecvFirstRtpAudio(int arg1, int arg2) {
            }

            @Override
            public void onRecvFirstRtpVideo(int arg1, int arg2, int arg3) {
            }

            // Call states are reported by the RTP listener from createCallStateListener.
            @Override
            public void onRecvCallState(ArrayList<CallAudioStatus> audioInfos, ArrayList<CallVideoStatus> videoInfos, ArrayList<CallAppStatus> appInfos) {
            }

            @Override
            public void onRecvVideoSizeChanged(String jsonStr) {
                log(TextBuilder.concatString("########## onRecvVideoSizeChanged. jsonStr: ", jsonStr));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onRecvVideoSizeChanged(jsonStr);
                }
            }

            @Override
            public void onRefuseVideo(int data2, boolean data) {
                log("########## onRefuseVideo. userIndex:" + data2 + ", isRefuse:" + data);
                if (mIMvLibListener != null) {
                    mIMvLibListener.onRefuseVideo(data2, data);
                }
            }

            @Override
            public void onRemoteSetting(String jsonStr) {
                log(TextBuilder.concatString("########## onRemoteSetting. jsonStr: ", jsonStr));
                if (mIMvLibListener != null)
                    mIMvLibListener.onRemoteSetting(jsonStr);
            }

            @Override
            public void onRequestUserOption(int userIndex, int optionType, long optionValue) {
                log(TextBuilder.builderWithTwoInts("########## onRequestUserOption. userIndex:", userIndex,
                        "optionType:", optionType, ", value:").append(optionValue).toString());
                if (mIMvLibListener != null)
                    mIMvLibListener.onRequestUserOption(userIndex, optionType, optionValue);
            }

            @Override
            public void onResUserLock(String data) {
                log(TextBuilder.concatString("########## onResUserLock. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onResUserLock(data);
                }
            }

            @Override
            public void onResponseUserOption(int userIndex, int optionType, long optionValue) {
                log(TextBuilder.builderWithTwoInts("########## onResponseUserOption. userIndex:", userIndex,
                        "optionType:", optionType, ", value:").append(optionValue).toString());
                if (mIMvLibListener != null)
                    mIMvLibListener.onResponseUserOption(userIndex, optionType, optionValue);
            }

            @Override
            public void onScreenShareInfo(String data) {
                log(TextBuilder.concatString("########## onScreenShareInfo. data:", data));
                if (mIMvLibListener != null)
                    mIMvLibListener.onScreenShareInfo(data);
            }

            @Override
            public void onSecondVideoShare(boolean arg, int userIndex) {
                log("########## onSecondVideoShare. isStart:" + arg + ", userIndex:" + userIndex);
                if (mIMvLibListener != null) {
                    mIMvLibListener.onSecondVideoShare(arg, userIndex);
                }
            }

            @Override
            public void onShareDrawData(boolean arg, int arg2, String data) {
                log(TextBuilder.concatBoolean("########## onDrawData. arg:", arg));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onShareDrawData(arg, arg2, data);
                }
            }

            @Override
            public void onSupportMvConfType(String data) {
                log(TextBuilder.concatString("########## onSupportMvConfType. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onSupportMvConfType(data);
                }
            }

            @Override
            public void onSupportVideoQuality(String data) {
                log(TextBuilder.concatString("########## onSupportVideoQuality. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onSupportVideoQuality(data);
                }
            }

            @Override
            public void onSystemResource(String data) {
                log(TextBuilder.concatString("########## onSystemResource. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onSystemResource(data);
                }
            }

            @Override
            public void onTextChat(boolean data, String data2) {
                log("########## onTextChat. ");
                if (mIMvLibListener != null) {
                    mIMvLibListener.onTextChat(data, data2);
                }
            }

            @Override
            public void onTitlePwdChanged(String jsonStr) {
                log(TextBuilder.concatString("########## onTitlePwdChanged. jsonStr: ", jsonStr));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onTitlePwdChanged(jsonStr);
                }
            }

            @Override
            public void onTransFileStartInfo(String data) {
                log(TextBuilder.concatString("########## onTransFileStartInfo. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onTransFileStartInfo(data);
                }
            }

            @Override
            public void onTransFileState(String data) {
                log(TextBuilder.concatString("########## onTransFileState. data:", data));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onTransFileState(data);
                }
            }

            @Override
            public void onTransMsg(String data) {
                log("########## onTransMsg.");
                if (mIMvLibListener != null) {
                    mIMvLibListener.onTransMsg(data);
                }
            }

            @Override
            public void onUserDeviceInfo(String jsonStr) {
                log(TextBuilder.concatString("########## onUserDeviceInfo. jsonStr: ", jsonStr));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onUserDeviceInfo(jsonStr);
                }
            }

            @Override
            public void onUserOption(int targetUserIndex, int optionType, long optionValue) {
                log(TextBuilder.builderWithTwoInts("########## onUserOption. userIndex:", targetUserIndex, "optionType:", optionType, ", value:")
                        .append(optionValue).toString());
                if (mIMvLibListener != null)
                    mIMvLibListener.onUserOption(targetUserIndex, optionType, optionValue);
            }

            @Override
            public void onUserStatus(int userIndex, int userStatus, int reason) {
                log(TextBuilder.builderWithTwoInts("######### onUserStatus. userIndex:", userIndex, ", userStatus:", userStatus, ", reason:")
                        .append(reason).toString());
                if (mMvLib != null) {
                    mIMvLibListener.onUserStatus(userIndex, userStatus, reason);
                }
            }

            @Override
            public void onVadMode(boolean arg, int channel) {
                log("########## onVadMode. useVad: " + arg + ", vadChannel:" + channel);
                if(mIMvLibListener != null)
                    mIMvLibListener.onVadMode(arg, channel);
            }

            @Override
            public void onVadUser(int data) {
                log(TextBuilder.concatInt("########## onVadUser. userIndex: ", data));
                if(mIMvLibListener != null) {
                    mIMvLibListener.onVadUser(data);
                }
            }

            @Override
            public void onViewMode(String jsonStr) {
                log(TextBuilder.concatString("########## onViewMode. jsonStr:", jsonStr));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onViewMode(jsonStr);
                }
            }

            @Override
            public void onWebPage(String jsonStr) {
                log(TextBuilder.concatString("########## onWebPage. jsonStr: ", jsonStr));
                if (mIMvLibListener != null) {
                    mIMvLibListener.onWebPage(jsonStr);
                }
            }
        }, signalListener);

        mMvLib.mvLibCreate();
    }

    /**
     * All wrapper logging goes to the Android debug log under a single tag, so filtering on
     * "mvlibmgr" shows only this class.
     */
    private void log(String message) {
        Log.d("mvlibmgr", message);
    }

    /**
     * Device errors reported by RtpManager are passed to the application listener. startRtp
     * installs this listener when it builds RtpManager.
     */
    private IRtpDeviceErrorListener createDeviceErrorListener() {
        IRtpDeviceErrorListener listener = new IRtpDeviceErrorListener() {
            @Override
            public void onAudioDeviceError(int errCode) {
                mIMvLibListener.onAudioDeviceError(errCode);
            }

            @Override
            public void onCameraDeviceError(int errCode) {
                // A camera error code of -1 is reported as onCameraStarted; every other code is
                // reported as a camera device error.
                if(errCode == -1) {
                    mIMvLibListener.onCameraStarted();
                } else {
                    mIMvLibListener.onCameraDeviceError(errCode);
                }
            }
        };
        return listener;
    }

    /**
     * Passes RTP first-packet events to the application listener; for video, it also logs the
     * channel and the received width and height.
     */
    private IRtpFirstDataRecvListener createFirstDataRecvListener() {
        IRtpFirstDataRecvListener listener = new IRtpFirstDataRecvListener() {
            @Override
            public void onRecvFirstRtpAudio(int rtpChannel, int channel) {
                mIMvLibListener.onRecvFirstRtpAudio(rtpChannel, channel);
            }

            @Override
            public void onRecvFirstRtpVideo(int rtpChannel, int width, int height) {
                log(TextBuilder.builderWithTwoInts("########## onRecvFirstRtpVideo. RTP_CHANNEL: ", rtpChannel, ", size: ", width, "x").append(height).toString());
                mIMvLibListener.onRecvFirstRtpVideo(rtpChannel, width, height);
            }
        };
        return listener;
    }

    /**
     * 수신한 통화 상태를 리스너로 전달
     */
    private IRtpCallStateListener createCallStateListener() {
        // Installed in RtpManager by startRtp, so call state arrives only while RTP is running.
        IRtpCallStateListener listener = new IRtpCallStateListener() {
            @Override
            public void onRecvCallState(ArrayList<CallAudioStatus> audioInfos, ArrayList<CallVideoStatus> videoInfos, ArrayList<CallAppStatus> appInfos) {
                if (mIMvLibListener != null)
                    mIMvLibListener.onRecvCallState(audioInfos, videoInfos, appInfos);
            }
        };
        return listener;
    }

    // I 프레임 요청이 오면 해당 비디오 외부 ID로 MvLib에 요청한다.
    private IRequestIFrameListener createRequestIFrameListener(final int videoExternalId) {
        // The channel number from RtpManager is not used. The id captured at creation decides
        // which stream MvLib is asked about, so startRtp builds one listener per video channel,
        // using VIDEO_EXTERNAL_MAIN_ID or VIDEO_EXTERNAL_SHARE_ID. Once confEnd or logout has
        // cleared MvLib, the request is dropped.
        IRequestIFrameListener listener = new IRequestIFrameListener() {
            @Override
            public void onRequestedIFrame(int channel) {
                if (mMvLib != null)
                    mMvLib.requestIFrame(videoExternalId);
            }
        };
        return listener;
    }


    /**
     * Builds the RTP side after a successful join. In order, it creates RtpManager, starts audio
     * on both channels, starts the camera preview, starts conference video and its mixer, starts
     * share video, and finally links MvLib to the RTP handle. Codec values come from MvLib, and
     * device, view and encoder settings come from the MvLibParam stored by confJoin or confOpen.
     */
    private void startRtp() {
        log(TextBuilder.newBuilder("######### startRtp. mMvLib:").append(mMvLib).append(", reswidth:")
                .append(mMvLibParam.mCaptureWidth).append(", resheight:").append(mMvLibParam.mCaptureHeight)
                .append(", framerate:").append(mMvLibParam.mFrameRate).toString());
        // Returns when MvLib is already deleted, and also when RTP is already running, so a second
        // call cannot replace a live RtpManager.
        if (mMvLib == null)
            return;
        if (mRtpManager != null)
            return;

        // The three RTP listeners are created fresh here, and echo cancel, native audio and
        // voice-call mode are fixed at construction from the stored parameters.
        mRtpManager = new RtpManager(mContext, createCallStateListener(),
                createFirstDataRecvListener(), createDeviceErrorListener(),
                mMvLibParam.mUseEchoCancel, mMvLibParam.mUseNativeAudio, mMvLibParam.mUseVoiceCallMode);
        // mClientType comes from openConnection. mUserIndex is whatever onInfoRoomUser last
        // stored, starting at 0.
        mRtpManager.setClientType(mClientType);
        mRtpManager.setMixerUserIndex(mUserIndex);

        // Creation errors are only printed. Each later stage has its own try, so a failure in one
        // stage does not stop the ones after it.
        try {
            log("######### createRtpManager");
            mRtpManager.createRtpManager();
            // With mPauseStartSpk set, receiving audio on channel 0 (the conference channel)
            // starts paused.
            if (mMvLibParam.mPauseStartSpk)
                mRtpManager.setPauseRecvRtpAudio(0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // start audio rtp.
        RtpStartAudioParam startAudioParam = new RtpStartAudioParam();
        // The audio codec info is read as a four-element array: index 0 gives both codec type and
        // payload index, 1 the sample rate, 2 the PTime and 3 the frame count. This read sits
        // outside any try, so a shorter array throws out of startRtp.
        int[] audioCodec = mMvLib.getAudioCodecInfo();
        startAudioParam.mPTime = audioCodec[2];
        startAudioParam.mSampleRate = audioCodec[1];
        startAudioParam.mFrameCount = audioCodec[3];
        startAudioParam.mCodecType = audioCodec[0];
        startAudioParam.mPayloadIndex = audioCodec[0];
        // Keep-alive, hole punching, ports, peer address and reordering are all off. The only
        // routing given is the external RTP/RTCP id, with mExternalMode set.
        startAudioParam.mKeepAliveTime = 0;
        startAudioParam.mHolePunchingUse = false;
        startAudioParam.mLocalRtpPort = 0;
        startAudioParam.mLocalRtcpPort = 0;
        startAudioParam.mPeerRtpPort = 0;
        startAudioParam.mPeerRtcpPort = 0;
        startAudioParam.mPeerAddress = null;
        startAudioParam.mUsePacketReordering = false;
        startAudioParam.mExternalMode = true;
        startAudioParam.mExternalRtp = AUDIO_EXTERNAL_MAIN_ID;
        startAudioParam.mExternalRtcp = AUDIO_EXTERNAL_MAIN_ID;
        // The send SSRC is the user index known at this moment.
        startAudioParam.mSendSSRC = mUserIndex;
        startAudioParam.mDisableWhiteNoise = mMvLibParam.mDisableWhiteNoise;

        try {
            log("######### startRtpAudio 1");
            mRtpManager.startRtpAudio(MV_RTP_CHANNEL_CONF, startAudioParam);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same parameter object is reused for the share channel with only the external ids
        // changed, so codec settings and SSRC match on both audio channels.
        startAudioParam.mExternalRtp = AUDIO_EXTERNAL_SHARE_ID;
        startAudioParam.mExternalRtcp = AUDIO_EXTERNAL_SHARE_ID;

        try {
            log("######### startRtpAudio 2");
            mRtpManager.startRtpAudio(MV_RTP_CHANNEL_SHARE, startAudioParam);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // start preview.
        RtpStartPreviewParam startPreviewParam = new RtpStartPreviewParam();

        // Preview settings (parent view, frame rate, camera, capture size, full screen, mirroring)
        // come straight from the stored parameters.
        startPreviewParam.mParent = mMvLibParam.mLocalViewParent;
        startPreviewParam.mFrameRate = mMvLibParam.mFrameRate;
        startPreviewParam.mFrontCameraUse = mMvLibParam.mFrontCamUse;
        startPreviewParam.mCaptureWidth = mMvLibParam.mCaptureWidth;
        startPreviewParam.mCaptureHeight = mMvLibParam.mCaptureHeight;
        startPreviewParam.mPreviewFullScreen = mMvLibParam.mPreviewFullScreen;
        startPreviewParam.mPreviewMirror = mMvLibParam.mPreviewMirror;

        // The encoder size is set separately from the capture size, so the two can differ.
        startPreviewParam.mPreviewEncoderParam.mEncWidth = mMvLibParam.mEncWidth;
        startPreviewParam.mPreviewEncoderParam.mEncHeight = mMvLibParam.mEncHeight;

        try {
            log("######### startPreview");
            mRtpManager.startPreview(startPreviewParam);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // start video.
        RtpStartVideoParam startVideoParam = new RtpStartVideoParam();
        //기본 값
        startVideoParam.mParent = mMvLibParam.mPeerViewParent;
        startVideoParam.mPauseEnc = false;
        startVideoParam.mPauseDec = false;
        //  --- 아래 기본값---
        startVideoParam.mClockRate = 90000;
        startVideoParam.mPacketizationMode = 2;
        startVideoParam.mSearchKeyFrameInPacketLoss = false;
        startVideoParam.mKeepAliveTimeout = 0;
        startVideoParam.mHolePunching = false;
        startVideoParam.mGopPeriod = GOP_PERIOD;
        startVideoParam.mBitrate = mMvLibParam.mBitrate;
        startVideoParam.mSpropParameterSets = null;

        // mEncInputSize follows mFixEncVideoSize, matching how onChangeVideoQuality decides
        // between fixed and server-given encoder sizes.
        if(mMvLibParam.mFixEncVideoSize)
            startVideoParam.mEncInputSize = true;
        else
            startVideoParam.mEncInputSize = false;

        // Both video channels use 110 as codec type and payload index. The packet type depends
        // only on P2P mode: 2 with it, 0 without.
        startVideoParam.mCodecType = 110;
        startVideoParam.mPayloadIndex = 110;
        if (mMvLib.getP2PMode())
            startVideoParam.mH264PacketType = 2;
        else
            startVideoParam.mH264PacketType = 0;

        startVideoParam.mLocalRtpPort = 0;
        startVideoParam.mLocalRtcpPort = 0;
        startVideoParam.mPeerRtpPort = 0;
        startVideoParam.mPeerRtcpPort = 0;
        startVideoParam.mPeerAddress = null;
        startVideoParam.mUsePacketReordering = false;
        startVideoParam.mExternalMode = true;
        startVideoParam.mExternalRtp = VIDEO_EXTERNAL_MAIN_ID;
        startVideoParam.mExternalRtcp = VIDEO_EXTERNAL_MAIN_ID;

        startVideoParam.mRendererFullScreen = mMvLibParam.mPeerViewFullScreen;

        try {
            log("######### startRtpVideo");
            // Key-frame requests on the conference channel reach MvLib under
            // VIDEO_EXTERNAL_MAIN_ID.
            mRtpManager.startRtpVideo(MV_RTP_CHANNEL_CONF, startVideoParam, createRequestIFrameListener(VIDEO_EXTERNAL_MAIN_ID));

            // When changeVideoViewSize has not yet run, the mixer is created at 1280x720, and that
            // size is also kept in the fields for later mixer calculations.
            if (mVideoViewWidth == 0 || mVideoViewHeight == 0) {
                mVideoViewWidth = 1280;
                mVideoViewHeight = 720;
            }

            // The mixer shares the try with startRtpVideo, so if starting the main video throws,
            // no mixer is created. Channel count, left-video count and the layout options come
            // from MvLib, while frame rate, background colour and image paths come from
            // mVideoMixerParam.
            mRtpManager.createVideoMixer(MV_RTP_CHANNEL_CONF,
                    mMvLib.getMaxChannelCount(),
                    mMvLibParam.mVideoMixerParam.mFrameRate,
                    mVideoViewWidth,
                    mVideoViewHeight,
                    false,
                    mMvLibParam.mVideoMixerParam.mBgColor,
                    mMvLib.getMaxLeftVideoCount(),
                    mMvLibParam.mVideoMixerParam.mDisableLeftVideoMode,
                    mMvLib.getUseScrollLayout(),
                    mMvLib.getUseOriginalRatio(),
                    mMvLib.getUseAsyncVideo(),
                    mMvLib.getUseAsyncLeft(),
                    mMvLib.getUseServerMixing(),
                    mMvLibParam.mVideoMixerParam.mBgFilePath,
                    mMvLibParam.mVideoMixerParam.mNoCamFilePath,
                    mMvLibParam.mVideoMixerParam.mStopCampFilePath,
                    mMvLibParam.mVideoMixerParam.mAppBgCamFilePath);

        } catch (Exception e) {
            e.printStackTrace();
        }

        //start media share video.
        RtpStartVideoParam startVideoParam2 = new RtpStartVideoParam();

        // The share channel mirrors the conference video settings, except for its parent view,
        // full-screen flag and external id. It also always sets mEncInputSize, whatever
        // mFixEncVideoSize says, and sets no bitrate.
        startVideoParam2.mParent = mMvLibParam.mMediaViewParent;
        startVideoParam2.mPauseEnc = false;
        startVideoParam2.mPauseDec = false;
        startVideoParam2.mClockRate = 90000;
        startVideoParam2.mPacketizationMode = 2;
        startVideoParam2.mSearchKeyFrameInPacketLoss = false;
        startVideoParam2.mKeepAliveTimeout = 0;
        startVideoParam2.mHolePunching = false;
        startVideoParam2.mGopPeriod = GOP_PERIOD;
        startVideoParam2.mSpropParameterSets = null;
        startVideoParam2.mEncInputSize = true;
        startVideoParam2.mCodecType = 110;
        startVideoParam2.mPayloadIndex = 110;
        if (mMvLib.getP2PMode())
            startVideoParam2.mH264PacketType = 2;
        else
            startVideoParam2.mH264PacketType = 0;

        startVideoParam2.mLocalRtpPort = 0;
        startVideoParam2.mLocalRtcpPort = 0;
        startVideoParam2.mPeerRtpPort = 0;
        startVideoParam2.mPeerRtcpPort = 0;
        startVideoParam2.mPeerAddress = null;
        startVideoParam2.mUsePacketReordering = false;
        startVideoParam2.mExternalMode = true;
        startVideoParam2.mExternalRtp = VIDEO_EXTERNAL_SHARE_ID;
        startVideoParam2.mExternalRtcp = VIDEO_EXTERNAL_SHARE_ID;

        startVideoParam2.mRendererFullScreen = mMvLibParam.mMediaViewFullScreen;

        try {
            log("######### startRtpVideo2");
            // Key-frame requests on the share channel reach MvLib under VIDEO_EXTERNAL_SHARE_ID.
            mRtpManager.startRtpVideo(MV_RTP_CHANNEL_SHARE, startVideoParam2, createRequestIFrameListener(VIDEO_EXTERNAL_SHARE_ID));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The link is made last, after every channel is set up, and runs even if an earlier stage
        // failed. hangup and confEnd undo it with unlinkMvLibNRtp before stopping RTP.
        mMvLib.linkMvLibNRtp(mRtpManager.mRtpHandle);
    }

    ///////////////////////////////////////////////////////////////////////////////
    //
    // 이 아래부터는 MvLib / RtpManager 호출을 전달하는 공개 API이다.
    //
    ///////////////////////////////////////////////////////////////////////////////

    public void cancelImageUpload() {
        // Like most wrappers below, it prints any exception, including the one raised once mMvLib
        // has been cleared, without rethrowing it, so the caller gets no failure signal.
        log("######### cancelImageUpload");
        try {
            mMvLib.cancelUploadImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches RtpManager first, then tells MvLib. Both calls share one try, so before RTP has
     * started the first call throws and MvLib is not told either.
     */
    public void changeCameraDirection(boolean isFront) {
        log(TextBuilder.concatBoolean("######### changeCameraDirection : ", isFront));
        try {
            mRtpManager.setFrontCamUse(isFront);
            mMvLib.changeCameraDirection(isFront);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 비디오 뷰 크기를 저장하고, MCU 모드가 아니면 믹서 크기를 화면 비율에 맞게 변경한다.
    public void changeVideoViewSize(int width, int height) {
        // The view size is kept even before RTP exists, so startRtp later builds the mixer at this
        // size instead of the 1280x720 fallback.
        mVideoViewWidth = width;
        mVideoViewHeight = height;
        // For example, a 1080x1920 view gives 0.5625.
        mVideoViewRatio = (float) width / (float) height;

        boolean original = mMvLib.getUseOriginalRatio();
        int confWidth = mMvLib.getConfVideoWidth();
        int confHeight = mMvLib.getConfVideoHeight();

        int mixerWidth = mVideoViewWidth;
        int mixerHeight = mVideoViewHeight;

        // With a 1080x1920 view and 1280x720 conference video, the width becomes (int)(720 *
        // 0.5625) = 405 and the scale 1280 / 405, about 3.16. The compound assignments then give
        // about 1280 by (int)(720 * 3.16) = 2275, which is the conference width at the view's
        // shape.
        if (original) {
            mixerWidth = confWidth;
            mixerHeight = confHeight;
        } else {
            if (confWidth > 0 && confHeight > 0 && mVideoViewRatio > 0.0f) {
                mixerWidth = (int) (confHeight * mVideoViewRatio);
                mixerHeight = confHeight;
                float ratio = (float) confWidth / (float) mixerWidth;
                mixerWidth *= ratio;
                mixerHeight *= ratio;
            }
        }
        StringBuilder builder = TextBuilder.newBuilder("changeVideoViewSize. ViewSize[");
        builder.append(mVideoViewWidth).append("x").append(mVideoViewHeight).append("] , MixerSize[");
        builder.append(mixerWidth).append("x").append(mixerHeight).append("] , VideoSize[");
        builder.append(confWidth).append("x").append(confHeight).append("]");
        log(builder.toString());

        // The size is always stored, but the mixer is resized only when RTP is running and MvLib
        // is not in MCU mode.
        if (mRtpManager != null && !mMvLib.getMcuMode()) {
            mRtpManager.changeMixerSize(mixerWidth, mixerHeight);
        }
    }

    /**
     * Stores the parameters, then requests the close; param must be an MvLibCloseParam, because
     * the conference code comes from that subtype. It returns true in every case, since any
     * exception, including a wrong parameter type, is only printed.
     */
    public boolean confClose(MvLibParam param) {
        log("######### confClose");
        mMvLibParam = param;

        try {
            mMvLib.confClose(param.mUserID, param.mUserName, param.mPasswd, param.mGroupCode,
                    ((MvLibCloseParam) param).mConfCode, param.mAuthenticode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Full teardown: it hangs up and unlinks MvLib from the RTP handle before stopping and
     * deleting RTP, then deletes MvLib. Each object is nulled after its teardown, so a second call
     * does nothing, and startRtp cannot run again because mMvLib is gone.
     */
    public void confEnd() {
        log("confEnd. trying");
        if (mRtpManager != null) {
            if (mMvLib != null) {
                mMvLib.mvLibHangUp();
                mMvLib.unlinkMvLibNRtp(mRtpManager.mRtpHandle);
            }

            log("    request stop rtp");
            mRtpManager.stopRtp();
            log("    request delete rtp manager");
            mRtpManager.deleteRtpManager();
            mRtpManager = null;
        }
        // Runs even when RTP never started, so MvLib is deleted in every case.
        if (mMvLib != null) {
            log("    delete mv lib");
            mMvLib.mvLibDelete();
            mMvLib = null;
        }
        log("confEnd. end");
    }

    /**
     * Stores param before sending, so the onConfJoin handler and startRtp read this join's
     * settings. param must be an MvLibJoinParam, because the room password comes from it. The
     * return is always true: the real outcome arrives later in onConfJoin.
     */
    public boolean confJoin(MvLibParam param) {
        log("######### confjoin");
        mMvLibParam = param;

        try {
            mMvLib.confJoin(param.mUserID, param.mUserName, param.mConfCode, param.mCpsIndex,
                    param.mAuthenticode, param.mGroupCode, param.mDepartNo, param.mLangType, param.mForceBanish,
                    param.mIsReconnect, param.mUserType, param.mUseSecondIP,
                    ((MvLibJoinParam) param).mRoomPwd, param.mOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Same pattern as confJoin, but param must be an MvLibOpenParam, which supplies join flag,
     * template number, duplicate ban and title. The outcome arrives in onConfOpen, and nothing
     * here starts RTP.
     */
    public boolean confOpen(MvLibParam param) {
        log("######### confOpen");
        mMvLibParam = param;

        try {
            mMvLib.confOpen(param.mUserID, param.mUserName, param.mConfCode, param.mCpsIndex,
                    param.mAuthenticode, param.mGroupCode, param.mDepartNo, param.mLangType,
                    ((MvLibOpenParam) param).mIsJoin, param.mUserType,
                    ((MvLibOpenParam) param).mTemplateNumber, ((MvLibOpenParam) param).mBanDup,
                    param.mForceBanish, param.mIsReconnect, param.mUseSecondIP,
                    ((MvLibOpenParam) param).mTitle, param.mOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Starts sending a view as share video and returns RtpManager's result. It returns false
     * before RTP is running, after teardown, or when an exception is caught.
     */
    public boolean etcShareStart(View videoView, int videoType) {
        if (mMvLib == null || mRtpManager == null)
            return false;

        log("######### etcShareStart.");
        // Any share already running is stopped first, so only one view is shared at a time.
        mRtpManager.stopEtcShare();

        // Fallback values for types other than 1 and 3; those types are sent with isDocument left
        // false.
        int[] vQuality = new int[]{1024, 768, 5, 512};
        boolean isDocument = false;

        try {
            // 1: 문서, 3: 웹
            switch (videoType) {
                // For types 1 and 3, the four values come from MvLib instead, and isDocument is
                // set to true.
                case 1:
                    isDocument = true;
                    vQuality = mMvLib.getDocumentVideoQuality();
                    break;
                case 3:
                    isDocument = true;
                    vQuality = mMvLib.getWebVideoQuality();
                    break;
                default:
                    break;
            }
            // The four array elements are passed in order as the last four arguments, so any array
            // MvLib returns must hold at least four values.
            return mRtpManager.startEtcShare(videoView, isDocument, vQuality[0], vQuality[1], vQuality[2], vQuality[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void etcShareStop() {
        if (mMvLib == null || mRtpManager == null)
            return;

        log("######### etcShareStop.");
        mRtpManager.stopEtcShare();
    }

    public void getAgendaImageDrawData(String data) {
        log(TextBuilder.concatString("######### getAgendaImageDrawData : ", data));
        try {
            mMvLib.getAgendaDrawData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty array, once MvLib has been deleted.
     */
    public int[] getConfOptionArray(int optType) {
        if (mMvLib != null)
            return mMvLib.getConfOptionArray(optType);
        return null;
    }

    /**
     * Returns null instead of a message once MvLib has been deleted.
     */
    public String getErrorString(int err) {
        log(TextBuilder.concatInt("######### getErrorString. errorCode:", err));
        if (mMvLib != null) {
            return mMvLib.getErrorString(err);
        }
        return null;
    }

    public void getImageData(String data) {
        log(TextBuilder.concatString("######### getImageData : ", data));
        try {
            mMvLib.getAgendaImageData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getNoteDrawData(long timeout, int status) {
        if (mMvLib == null)
            return;
        log("######### getNoteDrawData. noteID:" + timeout + ", agenda:" + status);
        mMvLib.getNoteDrawData(timeout, status);
    }

    public String getOpenerID() {
        log("######### getOpenerID.");
        if (mMvLib != null)
            return mMvLib.getOpenerID();
        return null;
    }

    /**
     * Returns 0 once MvLib has been deleted.
     */
    public int getPeakmeter(int userIndex) {
        if (mMvLib != null)
            return mMvLib.getPeakmeter(userIndex);
        return 0;
    }

    /**
     * null before startRtp and after hangup, confEnd or logout.
     */
    public RtpManager getRtpManager() {
        return mRtpManager;
    }

    public String[] getSystemOptionArray(int optType) {
        if (mMvLib != null)
            return mMvLib.getSystemOptionArray(optType);
        return null;
    }

    /**
     * Stops media but keeps MvLib alive, unlike confEnd, which also deletes it. Because
     * mRtpManager becomes null, a later successful onConfJoin can build a fresh RtpManager through
     * startRtp.
     */
    public void hangup() {
        if (mMvLib != null)
            mMvLib.mvLibHangUp();
        // Unlinking from the RTP handle comes before stopRtp and deleteRtpManager, the same order
        // as in confEnd.
        if (mRtpManager != null) {
            if (mMvLib != null) {
                mMvLib.mvLibHangUp();
                mMvLib.unlinkMvLibNRtp(mRtpManager.mRtpHandle);
            }
            mRtpManager.stopRtp();
            mRtpManager.deleteRtpManager();
            mRtpManager = null;
        }
    }

    /**
     * Returns false when MvLib reports failure or when any exception is caught, including a
     * deleted MvLib.
     */
    public boolean loadNoteFile(String filePath) {
        log(TextBuilder.concatString("######### saveNoteFile. savePath:", filePath));
        boolean ret = false;
        try {
            ret = mMvLib.loadNoteFile(filePath);
        } catch (Exception e) {
            ret = false;
            log("######### saveNoteFile error : " + e);
        }
        return ret;
    }

    /**
     * Media goes first through hangup, then the MvLib session is logged out and deleted;
     * afterwards, only wrappers that check for null stay quiet.
     */
    public void logout() {
        hangup();
        if (mMvLib != null) {
            log("logout");
            mMvLib.mvLibLogout();
            log("    delete mv lib");
            mMvLib.mvLibDelete();
            mMvLib = null;
        }

    }

    /**
     * Pauses sending audio on the share channel. It returns true even when the RTP call threw, so
     * true only means RTP was running.
     */
    public boolean mediaShareMute(boolean isMute) {
        if (mMvLib == null || mRtpManager == null)
            return false;

        log(TextBuilder.concatBoolean("######### mediaShareMute. isMute:", isMute));
        try {
            mRtpManager.setPauseSendRtpAudio(MV_RTP_CHANNEL_SHARE, isMute);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Unlike mediaShareMute and mediaShareRepeat, this call and the seek, speed and volume calls
     * below are not wrapped in try, so an RtpManager exception reaches the caller.
     */
    public boolean mediaSharePause(boolean pause) {
        if (mMvLib == null || mRtpManager == null)
            return false;

        log(TextBuilder.concatBoolean("######### mediaSharePause. isPause:", pause));
        mRtpManager.setPauseMediaStream(pause);
        return true;
    }

    public boolean mediaShareRepeat(boolean repeat) {
        if (mMvLib == null || mRtpManager == null)
            return false;

        log(TextBuilder.concatBoolean("######### mediaShareRepeat. isRepeat:", repeat));
        try {
            mRtpManager.repeatMediaStream(repeat);
        } catch (Exception e) {
        }
        return true;
    }

    public boolean mediaShareSeekTo(int position) {
        if (mMvLib == null || mRtpManager == null)
            return false;

        log(TextBuilder.concatInt("######### mediaShareSeekTo. seconds:", position));
        mRtpManager.seekToMediaStream(position);
        return true;
    }

    /**
     * The speed is passed with a fixed true as the second argument.
     */
    public boolean mediaShareSpeed(float speed) {
        if (mMvLib == null || mRtpManager == null)
            return false;

        log("######### mediaShareSpeed. speed:" + speed);
        mRtpManager.setPlaySpeedMediaStream(speed, true);
        return true;
    }

    /**
     * Returns false before RTP is running. Otherwise it returns startMediaStream's result, or
     * false when that call throws.
     */
    public boolean mediaShareStart(String filePath, int framerate, int bitrate, int mode, boolean repeat) {
        if (mMvLib == null || mRtpManager == null)
            return false;

        StringBuilder builder = new StringBuilder();
        builder.append("######### startMediaShare. filePath:").append(filePath).append(", framerate:");
        builder.append(framerate).append(", bitrate:").append(bitrate).append(", scaleMode:");
        builder.append(mode).append(", repeat:").append(repeat);
        log(builder.toString());
        // Any stream already playing is stopped first, so starting a new file replaces it.
        mRtpManager.stopMediaStream();
        try {
            // The leading 1 equals MV_RTP_CHANNEL_SHARE.
            return mRtpManager.startMediaStream(1, filePath, repeat, false, framerate, bitrate, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stops the stream locally first, then tells MvLib through sendMediaShareStop.
     */
    public void mediaShareStop() {
        if (mMvLib == null || mRtpManager == null)
            return;

        log("######### mediaShareStop.");
        mRtpManager.stopMediaStream();
        mMvLib.sendMediaShareStop();
    }

    /**
     * The volume goes to channel 1, the value of MV_RTP_CHANNEL_SHARE.
     */
    public boolean mediaShareVolume(int volume) {
        if (mMvLib == null || mRtpManager == null)
            return false;

        log(TextBuilder.concatInt("######### mediaShareVolume. volume:", volume));
        mRtpManager.setMicVolume(1, volume);
        return true;
    }

    public void noteReset(int agenda) {
        log(TextBuilder.concatInt("######### noteReset. userIndex:", agenda));
        try {
            mMvLib.noteReset(agenda);
        } catch (Exception e) {
            log("######### noteReset error : " + e);
        }
    }

    /**
     * Stores the client type for startRtp, then opens the connection through MvLib.
     */
    public void openConnection(int clientType, String mcuLocalIP, int mediumPort, int mcuPort, int cpsPort) {
        log("######### openConnection");
        try {
            String ipv6 = "";
            // An address is looked up only on a LAN or Wi-Fi connection; otherwise an empty string
            // is sent.
            if (UtilsNetwork.IsLANConnected(mContext) ||
                    UtilsNetwork.IsWiFiConnected(mContext)) {
                ipv6 = UtilsNetwork.getIPAddress(true);
            }
            // Stored before the MvLib call, so it is kept even if openConnection then throws.
            mClientType = clientType;

            mMvLib.openConnection(clientType, mcuLocalIP, mediumPort, mcuPort, cpsPort, ipv6);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three pause flags go to MvLib in one call, and RtpManager is not touched.
     */
    public void pauseAvInfo(boolean isPauseVideo, boolean isPauseAudio, boolean isPauseData) {
        log("######### pauseAvInfo : " + isPauseVideo + " " + isPauseAudio + " " + isPauseData);
        try {
            mMvLib.pauseAvInfo(isPauseVideo, isPauseAudio, isPauseData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receive audio, receive video and send audio pauses go to MvLib only; among these pause
     * methods, only pauseSendVideo also pauses an RTP channel.
     */
    public void pauseRecvAudio(boolean isPause) {
        log(TextBuilder.concatBoolean("######### pauseRecvAudio : ", isPause));
        try {
            mMvLib.pauseRecvAudio(isPause);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseRecvVideo(boolean isPause) {
        log(TextBuilder.concatBoolean("######### pauseRecvVideo : ", isPause));
        try {
            mMvLib.pauseRecvVideo(isPause);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseSendAudio(boolean isPause) {
        log(TextBuilder.concatBoolean("######### pauseSendAudio : ", isPause));
        try {
            mMvLib.pauseSendAudio(isPause);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses or resumes outgoing video in MvLib and on RTP channel 0, the conference channel.
     */
    public void pauseSendVideo(boolean isPause) {
        log(TextBuilder.concatBoolean("######### pauseSendVideo : ", isPause));
        try {
            mMvLib.pauseSendVideo(isPause);
            // Both calls share one try, so if MvLib throws, the RTP channel keeps its previous
            // state.
            mRtpManager.setPauseSendRtpVideo(0, isPause);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On resume, a separate try asks RtpManager for an I-frame, so it still runs even if the
        // pause calls above failed.
        if (!isPause) {
            try {
                mRtpManager.reserveIFrame();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeDrawData(String[] arg) {
        log(TextBuilder.newBuilder("######### getRemoveDrawData : ").append(arg).toString());
        try {
            mMvLib.removeDrawData(arg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when MvLib reports failure or when any exception is caught.
     */
    public boolean saveNoteFile(String filePath) {
        log(TextBuilder.concatString("######### saveNoteFile. savePath:", filePath));
        boolean ret = false;
        try {
            ret = mMvLib.saveNoteFile(filePath);
        } catch (Exception e) {
            ret = false;
            log("######### saveNoteFile error : " + e);
        }
        return ret;
    }

    public void sendAddWhiteBoard(String data) {
        log(TextBuilder.concatString("######### sendAddWhiteBoard. title:", data));
        try {
            mMvLib.sendAddWhiteBoard(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendAsyncLayoutInfoRequest() {
        log("######### sendAsyncLayoutInfoRequest.");
        if (mMvLib != null)
            mMvLib.sendAsyncLayoutInfoRequest();
    }

    public void sendAsyncVideoLayout(int layoutType, int userIndex) {
        log(TextBuilder.concatTwoInts("######### sendAsyncVideoLayout. layoutType: ", layoutType, ", userType: ", userIndex));
        if (mMvLib != null) {
            mMvLib.sendAsyncVideoLayout(layoutType, userIndex);
        }
    }

    public void sendAuthControl(int userOptIdx, int targetUserIdx, boolean allowed) {
        log(TextBuilder.builderWithTwoInts("######### sendAuthControl. userIndex: ", userOptIdx, ", deviceType : ", targetUserIdx, ", isOn: ").append(allowed).toString());
        try {
            mMvLib.sendAuthControl(userOptIdx, targetUserIdx, allowed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendAuthInfo(int userIndex, MvLibAuthInfo info) {
        log("######### sendAuthInfo.");
        try {
            mMvLib.sendAuthInfo(userIndex, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendAvatarOn(boolean isOn) {
        log(TextBuilder.concatBoolean("######### sendAvatarOn : ", isOn));
        try {
            mMvLib.sendAvatarOn(isOn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBoardAgendaReset() {
        log("######### sendBoardAgendaReset");
        try {
            mMvLib.sendBoardAgendaReset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBoardDel(String data) {
        log(TextBuilder.concatString("######### sendBoardDel : ", data));
        try {
            mMvLib.sendBoardDel(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures are logged as text rather than as a stack trace, and the method returns nothing, so
     * a dropped draw message is not visible to the caller.
     */
    public void sendBoardDrawData(String order, int page, boolean isDrawing,
                                  int penColor, int penWidth, byte[] dots, int count,
                                  int[][] xy_index, int img_w, String shapeUrl,
                                  String objId, boolean canRotate, boolean canUpLoad,
                                  boolean canMove, boolean canUpdate, boolean inObjectMenu) {
        log(TextBuilder.concatString("######### sendBoardDrawData : ", order));
        try {
            mMvLib.sendBoardDrawData(order, page, isDrawing, penColor, penWidth, dots, count,
                    xy_index, img_w, shapeUrl, objId, canRotate, canUpLoad, canMove, canUpdate,
                    inObjectMenu);
        } catch (Exception e) {
            log("######### sendBoardDrawData error : " + e);
        }
    }

    public void sendBoardOrder(String order, boolean isPage, int order_index,
                               int max_count, String[] data) {
        log("######### sendBoardOrder : " + order + ", isNext:" + isPage + ", baseLevel:" + order_index + ", sourceLevel:" + max_count);
        try {
            mMvLib.sendBoardOrder(order, isPage, order_index, max_count, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Titles longer than 32 characters are cut to their first 16: a 40-character title becomes 16
     * characters, while a 20-character one is sent whole. A null title throws inside the try and
     * nothing is sent.
     */
    public void sendBoardRename(String order, String name, String folder) {
        log("######### sendBoardRename : " + order + ", title:" + name + ", folder:" + folder);
        try {
            if (name.length() > 32)
                name = name.substring(0, 16);
            mMvLib.sendBoardRename(order, name, folder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBoardRotate(String order, int degree, int x1, int y1, int x2, int y2, boolean inObjectMenu) {
        StringBuilder builder = new StringBuilder();
        builder.append("######### sendBoardRotate : ");
        builder.append(order).append(", rotateType:").append(degree);
        builder.append(", pos[").append(x1).append(",").append(y1).append(",").append(x2).append(",")
                .append(y2);
        builder.append("], isFolder:").append(inObjectMenu);
        log(builder.toString());
        try {
            mMvLib.sendBoardRotate(order, degree, x1, y1, x2, y2, inObjectMenu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBoardSel(String data) {
        log(TextBuilder.concatString("######### sendBoardSel : ", data));
        try {
            mMvLib.sendBoardSel(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBoardUnlock() {
        log("######### sendBoardUnlock");
        try {
            mMvLib.sendBoardUnlock();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBoardUrl(String data) {
        log(TextBuilder.concatString("######### sendBoardUrl. url: ", data));
        try {
            mMvLib.sendBoardUrl(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBoardZoom(int increase, int centerX, int centerY, int scale) {
        log("######### sendBoardZoom.");
        try {
            mMvLib.sendBoardZoom(increase, centerX, centerY, scale);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendChangeAlias(int userIndex, String newAlias) {
        log("######### sendChangeAlias. userIndex: " + userIndex + ", alias: " + newAlias);
        if(mMvLib != null) {
            mMvLib.sendChangeAlias(userIndex, newAlias);
        }
    }

    public void sendChannelChange(int myIndex, int toChannel) {
        log(TextBuilder.concatTwoInts("######### sendChannelChange. fromUserIndex: ", myIndex, ", toChannel: ", toChannel));
        if(mMvLib != null) {
            mMvLib.sendChannelChange(myIndex, toChannel);
        }
    }

    public void sendCmdExtend(MvLibExtendMsg param) {
        log("######### sendCmdExtend.");
        if(mMvLib != null) {
            mMvLib.sendCmdExtend(param);
        }
    }

    /**
     * Banishes one user by calling sendUserBanish with USER_QUIT_PRESIDER_BANISH (120) and a
     * single-element array.
     */
    public void sendConfBanish(int targetUserIndex) {
        log(TextBuilder.concatInt("######### sendConfBanish. userIndex: ", targetUserIndex));
        try {
            sendUserBanish(USER_QUIT_PRESIDER_BANISH, new int[]{targetUserIndex});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendConfDelete(int roomIndex, int status) {
        log(TextBuilder.concatTwoInts("######### sendConfDelete. roomIndex: ", roomIndex, ", reason: ", status));
        if (mMvLib != null) {
            mMvLib.sendConfDelete(roomIndex, status);
        }
    }

    /**
     * This overload sends 0xFFFF as the mode argument; the three-int overload below lets the
     * caller choose it.
     */
    public boolean sendConfOption(int optType, int value) {
        if (mMvLib != null)
            return mMvLib.sendConfOption(optType, value, 0xFFFF);
        return false;
    }

    public boolean sendConfOption(int cmd, int etc, int mode) {
        if (mMvLib != null)
            return mMvLib.sendConfOption(cmd, etc, mode);
        return false;
    }

    /**
     * With a user index, this overload goes to MvLib's sendUserOptionStr, not sendConfOptionStr.
     */
    public boolean sendConfOptionStr(int optType, int userIndex, String value) {
        if (mMvLib != null)
            return mMvLib.sendUserOptionStr(optType, userIndex, value);
        return false;
    }

    public boolean sendConfOptionStr(int optType, String value) {
        if (mMvLib != null)
            return mMvLib.sendConfOptionStr(optType, value);
        return false;
    }

    public boolean sendConfOptions(int optType, int[] value) {
        if (mMvLib != null)
            return mMvLib.sendConfOptions(optType, value);
        return false;
    }

    public void sendConfPassword(String pwd) {
        log("######### sendConfPassword.");
        try {
            mMvLib.sendConfPassword(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendConfRole(int index_max, int index_admin, int index_vip, int index_presider, int index_subpresider) {
        log("######### sendConfRole.");
        if(mMvLib != null) {
            mMvLib.sendConfRole(index_max, index_admin, index_vip, index_presider, index_subpresider);
        }
    }

    public void sendConfSeat(int tableNo, int seatNo, String userID, String userName, int state) {
        log("######### sendConfSeat.");
        if(mMvLib!= null) {
            mMvLib.sendConfSeat(tableNo, seatNo, userID, userName, state);
        }
    }

    public void sendConfServerRecord(boolean isStart) {
        log(TextBuilder.concatBoolean("######### sendConfServerRecord. isStart:", isStart));
        if (mMvLib != null) {
            mMvLib.sendConfServerRecord(isStart);
        }
    }

    public void sendConfServerRecordPart(boolean isStart, int mode) {
        log("######### sendConfServerRecordPart. isStart:" + isStart + ", recordType" + mode);
        if (mMvLib != null) {
            mMvLib.sendConfServerRecordPart(isStart, mode);
        }
    }

    public void sendConfServerRecordVoice(boolean isStart) {
        log(TextBuilder.concatBoolean("######### sendConfServerRecordVoice. isStart:", isStart));
        if (mMvLib != null) {
            mMvLib.sendConfServerRecordVoice(isStart);
        }
    }

    public void sendConfTitle(String title) {
        log(TextBuilder.concatString("######### sendConfTitle. confTitle: ", title));
        try {
            mMvLib.sendConfTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendConfVideoQuality(int quality) {
        log(TextBuilder.concatInt("######### sendConfVideoQuality. level:", quality));
        if (mMvLib != null) {
            mMvLib.sendConfVideoQuality(quality);
        }
    }

    public void sendDocConvertFile(String file, String newFile) {
        log("######### sendDocConvertFile.");
        if (mMvLib != null) {
            mMvLib.sendDocConvertFile(file, newFile);
        }
    }

    public void sendDocDownloadRequest(String pageTitle, int docIndex) {
        log("######### sendDocConvertFile.");
        if (mMvLib != null) {
            mMvLib.sendDocDownloadRequest(pageTitle, docIndex);
        }
    }

    /**
     * A null byte or int array is replaced by an empty one before forwarding, so MvLib never
     * receives null for these two arguments.
     */
    public void sendExtAction(int i, int i1, int i2, int i3, byte[] bytes, int[] ints) {
        log("######### sendExtAction.");
        if (mMvLib != null) {
            if (bytes == null)
                bytes = new byte[0];
            if (ints == null)
                ints = new int[0];

            mMvLib.sendExtAction(i, i1, i2, i3, bytes, ints);
        }
    }

    public void sendExtActionInfo(int i, int i1, int i2, int i3, byte[] bytes, int[] ints) {
        log("######### sendExtActionInfo.");
        if (mMvLib != null) {
            if (bytes == null)
                bytes = new byte[0];
            if (ints == null)
                ints = new int[0];

            mMvLib.sendExtActionInfo(i, i1, i2, i3, bytes, ints);
        }
    }

    /**
     * As in sendExtAction, null arrays become empty arrays; the message object itself is passed
     * through as given.
     */
    public void sendExtBodaMessage(MvLibBodaMessage arg1, byte[] arg2, int[] arg3) {
        log("######### sendExtBodaMessage.");
        if (mMvLib != null) {
            if (null == arg2)
                arg2 = new byte[]{};
            if (null == arg3)
                arg3 = new int[]{};
            mMvLib.sendExtBodaMessage(arg1, arg2, arg3);
        }
    }

    public void sendGroupJoin(int targetIndex, int groupNo) {
        log(TextBuilder.concatTwoInts("######### sendGroupJoin. userIndex:", targetIndex, ", groupNo:", groupNo));
        if(mMvLib != null) {
            mMvLib.sendGroupJoin(targetIndex, groupNo);
        }
    }

    public void sendJoinConfirmAccept(int[] userIndex) {
        log("######### sendJoinConfirmAccept.");
        if(mMvLib != null) {
            mMvLib.sendJoinConfirmAccept(userIndex);
        }
    }

    public void sendJoinConfirmDefer(int[] userIndex) {
        log("######### sendJoinConfirmDefer.");
        if(mMvLib != null) {
            mMvLib.sendJoinConfirmDefer(userIndex);
        }
    }

    public void sendJoinConfirmFace2Face(int[] userIndex) {
        log("######### sendJoinConfirmFace2Face.");
        if(mMvLib != null) {
            mMvLib.sendJoinConfirmFace2Face(userIndex);
        }
    }

    public void sendJoinConfirmReject(int[] userIndex, String reason) {
        log("######### sendJoinConfirmReject.");
        if(mMvLib != null) {
            mMvLib.sendJoinConfirmReject(userIndex, reason);
        }
    }

    public void sendJoinConfirmRequest(int[] userIndex) {
        log("######### sendJoinConfirmRequest.");
        if(mMvLib != null) {
            mMvLib.sendJoinConfirmRequest(userIndex);
        }
    }

    public void sendLeftVideoType(int leftVideoType) {
        log(TextBuilder.concatInt("######### sendLeftVideoType. leftVideoType: ", leftVideoType));
        if(mMvLib != null) {
            mMvLib.sendLeftVideoType(leftVideoType);
        }
    }

    /**
     * Returns false once MvLib has been deleted; otherwise it returns MvLib's own result.
     */
    public boolean sendLogFile(String[] file, boolean isZip) {
        log("######### sendLogFile.");
        if (mMvLib!= null) {
            return mMvLib.sendLogFile(file, isZip);
        }
        return false;
    }

    public void sendMonitoringInfo(int i, int i1, int i2, int userIndex) {
        log(TextBuilder.builderWithTwoInts("######### sendMonitoringInfo. targetUserIndex:", i, ", targetGroupNo:", i1, ", dataType:")
                .append(i2).append(", monitoringUserIndex:").append(userIndex).toString());
        if(mMvLib != null) {
            mMvLib.sendMonitoringInfo(i, i1, i2, userIndex);
        }
    }

    public void sendMrsCall(String alias, String address, int index) {
        log("######### sendMrsCall. displayName:" + alias + ", uri: " + address + ", reqChannel:" + index);
        if(mMvLib != null) {
            mMvLib.sendMrsCall(alias, address, index);
        }
    }

    /**
     * Forwards to MvLib's sendMcuCall with all six arguments in the same order.
     */
    public void sendMucCall(String alias, String address, int channel, String key, String userName, String entryName) {
        log("######### sendMrsCall. displayName:" + alias + ", uri: " + address + ", reqChannel:" + channel +
                ", rsvId:" + key + ", empNum:" + userName + ", mode:" + entryName);
        if(mMvLib != null) {
            mMvLib.sendMcuCall(alias, address, channel, key, userName, entryName);
        }
    }

    public void sendMulticastInfo(int type, boolean cmd, int channel, int userIndex, int[] value) {
        StringBuilder builder = new StringBuilder();
        builder.append("######### sendMulticastInfo. castCmd:").append(type).append(", isStart:");
        builder.append(cmd).append(", castKind:").append(channel).append(", targetType:").append(userIndex);
        builder.append(", targetUserIndex:").append(value);
        log(builder.toString());
        if (mMvLib != null) {
            mMvLib.sendMulticastInfo(type, cmd, channel, userIndex, value);
        }
    }

    /**
     * Returns false when MvLib reports failure or when any exception is caught, including a
     * deleted MvLib.
     */
    public boolean sendNoteAnswer(MvLibNoteAnswer data, int[] userIndex) {
        log("######### sendNoteAnswer. ");
        boolean ret = false;
        try {
            ret = mMvLib.sendNoteAnswer(data, userIndex);
        } catch (Exception e) {
            ret = false;
            log("######### sendNoteAnswer error : " + e);
        }
        return ret;
    }

    /**
     * Same pattern as sendNoteAnswer: false on MvLib failure or on any caught exception, which is
     * logged as text.
     */
    public boolean sendNoteDrawBitmap(long timeout, int status, int subStatus, int first, int second, int third, byte[] fourth, int[] fifth) {
        log("######### sendNoteDrawBitmap. noteID:" + timeout + ", agenda:" + status);
        boolean ret = false;
        try {
            ret = mMvLib.sendNoteDrawBitmap(timeout, status, subStatus, first, second, third, fourth, fifth);
        } catch (Exception e) {
            log("######### sendNoteDrawBitmap error : " + e);
            ret = false;
        }
        return ret;
    }

    public boolean sendNoteDrawData(long timeout, int status, int subStatus, boolean isDrawing,
                                    int penColor, int penWidth, byte[] dots, int count, int[][] xy_index,
                                    int img_w, String noteID, String name, boolean selected, boolean inObjectMenu,
                                    boolean canRotate, boolean canUpLoad, boolean canMove, int[] nCcValue) {
        log("######### sendNoteDrawData. noteID:" + timeout + ", agenda:" + status);
        boolean ret = false;
        try {
            ret = mMvLib.sendNoteDrawData(timeout, status, subStatus, isDrawing, penColor, penWidth, dots,
                    count, xy_index, img_w, noteID, name, selected, inObjectMenu, canRotate, canUpLoad,
                    canMove, nCcValue);
        } catch (Exception e) {
            log("######### sendNoteDrawData error : " + e);
            ret = false;
        }
        return ret;
    }

    /**
     * The note page, share and zoom senders return false when MvLib is gone, and their calls are
     * not wrapped in try.
     */
    public boolean sendNotePage(long timeout, int status, int first, int second, int[] third) {
        if (mMvLib == null) {
            return false;
        }
        log("######### sendNotePage. noteID:" + timeout + ", agenda:" + status);
        return mMvLib.sendNotePage(timeout, status, first, second, third);
    }

    public boolean sendNoteShareAllPage(int[] userIndex) {
        if (mMvLib == null) {
            return false;
        }
        log("######### sendNoteShareAllPage.");
        return mMvLib.sendNoteShareAllPage(userIndex);
    }

    public boolean sendNoteSharePage(long timeout, int status, int[] userIndex) {
        if (mMvLib == null) {
            return false;
        }
        log("######### sendNoteSharePage. noteID:" + timeout + ", agenda:" + status);
        return mMvLib.sendNoteSharePage(timeout, status, userIndex);
    }

    public boolean sendNoteStartInfo(MvLibNoteAnswer data, int[] userIndex) {
        log("######### sendNoteStartInfo. ");
        boolean ret = false;
        try {
            ret = mMvLib.sendNoteStartInfo(data, userIndex);
        } catch (Exception e) {
            log("######### sendNoteStartInfo error : " + e);
            ret = false;
        }
        return ret;
    }

    public boolean sendNoteZoom(long timeout, int status, int first, int second, int third, int fourth, int[] fifth) {
        if (mMvLib == null) {
            return false;
        }
        log("######### sendNoteZoom. noteID:" + timeout + ", agenda:" + status);
        return mMvLib.sendNoteZoom(timeout, status, first, second, third, fourth, fifth);
    }

    public void sendNoticeMsg(int type, int value, int temp, String data, String data1) {
        log(TextBuilder.concatTwoInts("######### sendNoticeMsg. msgType : ", type, ", roomIndex:", value));
        try {
            mMvLib.sendNoticeMsg(type, value, temp, data, data1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendOneVideo(boolean arg, int userIndex) {
        log("######### sendOneVideo. isStart:" + arg + ", userIndex:" + userIndex);
        try {
            mMvLib.sendOneVideo(arg, userIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendOpenWebPage(boolean arg, int showAllUser, int showTimer, int otherOption, String source, String link, boolean addHttp) {
        log("######### sendOpenWebPage.");
        if(mMvLib != null) {
            mMvLib.sendOpenWebPage(arg, showAllUser, showTimer, otherOption, source, link, addHttp);
        }
    }

    public void sendPageShare(String agenda, String pagename, int docIndex) {
        log("######### sendPageShare. agenda:" + agenda + ", title:" + pagename + ", fileType:" + docIndex);
        try {
            mMvLib.sendPageShare(agenda, pagename, docIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendPenState(boolean arg, boolean sync) {
        log("######### sendPenState. isExist:" + arg + ", isConnect:" + sync);
        try {
            mMvLib.sendPenState(arg, sync);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendQuitRoomUser(int userIndex, int code) {
        log(TextBuilder.concatTwoInts("######### sendQuitRoomUser userIndex: ", userIndex, ", reason: ", code));
        try {
            mMvLib.sendQuitRoomUser(userIndex, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendRejectRecvAudio(boolean isReject) {
        log(TextBuilder.concatBoolean("######### sendRejectRecvAudio. isReject: ", isReject));
        if(mMvLib != null) {
            mMvLib.sendRejectRecvAudio(isReject);
        }
    }

    public void sendRejectRecvVideo(boolean isReject) {
        log(TextBuilder.concatBoolean("######### sendRejectRecvVideo. isReject: ", isReject));
        if(mMvLib != null) {
            mMvLib.sendRejectRecvVideo(isReject);
        }
    }

    public void sendRemoteSetting(int i, int i1, int i2, int i3, boolean bEnableRemote, boolean bTerminateRemote, boolean bStartRemote, int i4) {
        log("######### sendRemoteSetting.");
        try {
            mMvLib.sendRemoteSetting(i, i1, i2, i3, bEnableRemote, bTerminateRemote, bStartRemote, i4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendReqUserLock(int reason, boolean isRequest) {
        log("######### sendReqUserLock. lockType:" + reason + ", isLock:" + isRequest);
        try {
            mMvLib.sendReqUserLock(reason, isRequest);
        } catch (Exception e) {
            log("######### sendReqUserLock error : " + e);
        }
    }

    public void sendRequestFileDownload(long fileID) {
        log(TextBuilder.concatLong("######### sendRequestFileDownload. fileId:", fileID));
        if(mMvLib != null) {
            mMvLib.sendRequestFileDownload(fileID);
        }
    }

    /**
     * Returns 0 once MvLib has been deleted; otherwise it returns the value MvLib gives.
     */
    public long sendRequestFileUpload(int fileType, String imagePath, String agendaKey) {
        log("######### sendRequestFileUpload. filePath:" + imagePath + ", orgFileName:" + agendaKey);
        if(mMvLib != null) {
            return mMvLib.sendRequestFileUpload(fileType, imagePath, agendaKey);
        }
        return 0;
    }

    /**
     * Request and response user options both return false when MvLib is gone, otherwise MvLib's
     * result.
     */
    public boolean sendRequestUserOption(int userIndex, int optionType, int value) {
        if (mMvLib != null) {
            return mMvLib.sendRequestUserOption(userIndex, optionType, value);
        }
        return false;
    }

    public boolean sendResponseUserOption(int userIndex, int optionType, int value) {
        if (mMvLib != null) {
            return mMvLib.sendResponseUserOption(userIndex, optionType, value);
        }
        return false;
    }

    public void sendScreenShareInfo(boolean isStart) {
        log(TextBuilder.concatBoolean("######### sendScreenShareInfo. isStart:", isStart));
        try {
            mMvLib.sendScreenShareInfo(isStart);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendShareDrawData(int order,      //order
                                  int page, boolean isDrawing, int penColor, int penWidth, byte[] dots, int count,
                                  int[][] xy_index, int img_w, String agenda, String objId,
                                  boolean canRotate, boolean canUpLoad, boolean canMove, boolean canUpdate, boolean inObjectMenu) {
        log(TextBuilder.concatInt("######### sendShareDrawData : ", order));
        try {
            mMvLib.sendShareDrawData(order, page, isDrawing, penColor, penWidth, dots, count, xy_index, img_w, agenda, objId, canRotate, canUpLoad, canMove, canUpdate, inObjectMenu);
        } catch (Exception e) {
            log("######### sendShareDrawData error : " + e);
        }
    }

    /**
     * The colour text is turned into an int with Color.parseColor before sending. Text it cannot
     * parse, such as an empty string, throws IllegalArgumentException, which is caught, so the
     * chat is not sent.
     */
    public void sendTextChat(String chat, int range, String color) {
        log("######### sendTextChat");
        try {
            int chatColor = Color.parseColor(color);
            mMvLib.sendTextChat(chat, range, chatColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendTransFileCancel(long fileID) {
        log(TextBuilder.concatLong("######### sendTransFileCancel. fileId:", fileID));
        if(mMvLib != null) {
            mMvLib.sendTransFileCancel(fileID);
        }
    }

    /**
     * Returns 0 once MvLib has been deleted; otherwise it returns the value MvLib gives.
     */
    public long sendTransFileStartInfo(String filePath, String name, int[] userIndex) {
        log("######### sendTransFileStartInfo. filePath:" + filePath + ", orgFileName:" + name);
        if(mMvLib != null) {
            return mMvLib.sendTransFileStartInfo(filePath, name, userIndex);
        }
        return 0;
    }

    public void sendTransMsg(int userIndex, String data) {
        log(TextBuilder.concatInt("######### sendTransMsg. receiverUserIndex : ", userIndex));
        try {
            mMvLib.sendTransMsg(userIndex, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reason and the whole index array go to MvLib in one call, so several users can be
     * banished with one reason.
     */
    public void sendUserBanish(int reason, int[] userIndex) {
        log(TextBuilder.concatInt("######### sendUserBanish. reason: ", reason));
        try {
            mMvLib.sendUserBanish(reason, userIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false once MvLib has been deleted; otherwise it returns MvLib's result.
     */
    public boolean sendUserOption(int userIndex, int key, long value) {
        if (mMvLib != null) {
            return mMvLib.sendUserOption(userIndex, key, value);
        }
        return false;
    }

    /**
     * Does nothing once MvLib has been deleted.
     */
    public void sendUserReady() {
        if(mMvLib != null) {
            mMvLib.sendUserReady();
        }
    }

    public void sendUserStatus(int userIndex, int status, int reason) {
        log(TextBuilder.builderWithTwoInts("######### sendUserStatus. userIndex:", userIndex, ", userStatus:", status, ", reason:").append(reason).toString());
        if(mMvLib != null) {
            mMvLib.sendUserStatus(userIndex, status, reason);
        }
    }

    public void sendVideoLayout(int layoutType) {
        log(TextBuilder.concatInt("######### sendVideoLayout. layoutType: ", layoutType));
        if(mMvLib != null) {
            mMvLib.sendVideoLayout(layoutType);
        }
    }

    public void sendViewMode(int viewMode) {
        log(TextBuilder.concatInt("######### sendViewMode : ", viewMode));
        try {
            mMvLib.sendViewMode(viewMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendWebPage(int i, int i1, int i2, int i3, boolean b, boolean b1, boolean b2, boolean b3, String s, boolean b4) {
        log("######### sendWebPage.");
        if(mMvLib != null) {
            mMvLib.sendWebPage(i, i1, i2, i3, b, b1, b2, b3, s, b4);
        }
    }

    /**
     * The path and customize setters are not logged, and a failure, including a deleted MvLib, is
     * only printed.
     */
    public void setAgendaPath(String path) {
        try {
            mMvLib.setAgendaPath(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallStatusInfo(boolean isStart) {
        log(TextBuilder.concatBoolean("######### setCallStatusInfo : ", isStart));
        try {
            mMvLib.setCallStatusInfo(isStart);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The audio and video target setters do nothing once MvLib is gone, and pass their arrays to
     * MvLib unchanged.
     */
    public void setConfAudioTarget(int[] audioTarget) {
        if (mMvLib == null)
            return;
        log("######### setConfAudioTarget.");
        mMvLib.setConfAudioTarget(audioTarget);
    }

    public void setConfVideoTarget(int[] videoTarget) {
        if (mMvLib == null)
            return;
        log("######### setConfVideoTarget.");
        mMvLib.setConfVideoTarget(videoTarget);
    }

    public void setCustomizeInfo(int kind, int enable) {
        try {
            mMvLib.setCustomizeInfo(kind, enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDomainMode(String site, String type) {
        log("######### setDomainMode");
        try {
            mMvLib.setDomainMode(site, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDownloadPath(String path) {
        try {
            mMvLib.setDownloadPath(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLogLevel(int level) {
        log(TextBuilder.concatInt("######### setLogLevel. logLevel: ", level));
        if(mMvLib != null) {
            mMvLib.setLogLevel(level);
        }
    }

    public void setLogPath(String logPath, int level) {
        log("######### setLogPath. logPath: " + logPath + ", logLevel: " + level);
        if (mMvLib != null) {
            mMvLib.setLogPath(logPath, level);
        }
    }

    /**
     * Replaces the listener for every later callback, because the forwarding code reads this field
     * on each event. The RTP device and first-data listeners call it without a null check, so a
     * null set here reaches them too.
     */
    public void setMvLibListener(IMvLibListener iMvLibListener) {
        this.mIMvLibListener = iMvLibListener;
    }

    public void setPeakmeterInfo(boolean enable) {
        log(TextBuilder.concatBoolean("######### setPeakmeterInfo : ", enable));
        try {
            mMvLib.setPeakmeterInfo(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to MvLib's setShareAudioTarget.
     */
    public void setShareAduioTarget(int[] audioTarget) {
        if (mMvLib == null)
            return;
        log("######### setShareAduioTarget.");
        mMvLib.setShareAudioTarget(audioTarget);
    }

    public void setShareVideoTarget(int[] videoTarget) {
        if (mMvLib == null)
            return;
        log("######### setShareVideoTarget.");
        mMvLib.setShareVideoTarget(videoTarget);
    }

    /**
     * The upload arguments are passed in order; a failure is only printed.
     */
    public void uploadDocument(String order, String name, int page, String[] data) {
        log("######### uploadDocument : type:" + page + ",agenda:" + order + ", folder:" + name);
        try {
            mMvLib.uploadDocument(order, name, page, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads an image, shortening the third argument as sendBoardRename does with titles.
     */
    public void uploadImage(String path, String name, String order) {
        log("######### uploadImage : " + name + ",agenda:" + path + ", title:" + order);
        try {
            // Longer than 32 characters means only the first 16 are kept: a 33-character value is
            // sent as 16 characters, and a null value throws inside the try, so nothing is
            // uploaded.
            if (order.length() > 32)
                order = order.substring(0, 16);
            mMvLib.uploadImage(path, name, order);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
