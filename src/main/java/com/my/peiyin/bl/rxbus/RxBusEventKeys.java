/*
 * Declares only public static final String constants, each with its own distinct literal, and no
 * state or methods. The keys fall loosely into payment, navigation, coupon, login and agreement,
 * playback, music and recording, keyboard and file events. A sender and a receiver that use the
 * same constant end up with the same exact string.
 */
package com.my.peiyin.bl.rxbus;

/**
 * 自定义
 * RxBus事件key值
 */

public class RxBusEventKeys {

    /**
     * 支付单词成功
     */
    public static final String PAY_CHAR_SUCCESS = "pay_char_success";
    /**
     * 支付结果成功
     */
    public static final String PAY_REAL_SUCCESS = "pay_real_success";
    /**
     * 支付vip结果成功
     */
    public static final String PAY_VIP_SUCCESS = "pay_vip_success";
    /**
     * 支付导出结果成功
     */
    public static final String PAY_EXPORT_SUCCESS = "pay_export_success";
    /**
     * 跳转到作品
     */
    public static final String WORK_INDEX = "work_index";
    /**
     * 跳转作品刷新
     */
    public static final String WORK_REFRESH = "work_refresh";
    /**
     * 跳转首页
     */
    public static final String HOME_INDEX = "home_index";
    /**
     * Every value here is a compile-time constant, so Java copies it into each class that reads
     * it; after changing a literal, recompile all users or they will keep the old string.
     */
    public static final String TTS_INDEX = "tts_index";


    /**
     * 优惠券列表
     */
    public static final String COUPON = "coupon";
    /**
     * Keep each literal unique: two constants with equal strings could not be told apart by
     * anything that compares the key text.
     */
    public static final String DATA = "data";
    /**
     * 合成音频充值界面
     */
    public static final String PAY_CASH = "pay_cash";
    /**
     * 跳转优惠券
     */
    public static final String COUPON_INDEX = "coupon_index";
    /**
     * 跳转pro/vip
     */
    public static final String VIP_INDEX = "vip_index";
    /**
     * 使用优惠券
     */
    public static final String COUPON_USE = "coupon_use";
    /**
     * These two keys differ only by the trailing digit in both name and value, so each one names
     * its own event.
     */
    public static final String TXT_INPUT = "txtInput";
    public static final String TXT_INPUT2 = "txtInput2";
    /**
     * 领取成功
     */
    public static final String COUPON_GET = "coupon_get";
    /**
     * 领取过时
     */
    public static final String COUPON_OVER = "coupon_over";
    /**
     * Values mix snake_case and camelCase, as with txtInput; the exact spelling and case must stay
     * as written, because the string itself is the key.
     */
    public static final String RESET = "reset";
    public static final String ANCHOR = "anchor";
    public static final String ANCHOR2 = "anchor2";
    public static final String ANCHOR3 = "anchor3";
    public static final String NO_CUT_MUSIC = "no_cut_music";
    public static final String SIGN_SUCCESS = "sign_success";
    public static final String SOUND_EFFECT = "sound_effect";
    public static final String VIP = "vip";
    public static final String SPEED = "speed";
    public static final String COIN = "coin";
    public static final String AD = "ad";
    /**
     * 请登录
     */
    public static final String LOGINING = "logining";
    /**
     * SHOW_MUSIC is a separate key from MUSIC and UPDATA_MUSIC; each literal is distinct.
     */
    public static final String SHOW_MUSIC = "show_music";
    /**
     * 登陆
     */
    public static final String LOGIN = "login";
    /**
     * 用户
     */
    public static final String USERINFO = "userinfo";
    /**
     * 等待导出
     */
    public static final String EXPORT = "export";
    /**
     * EXPORT2 has its own value and is separate from EXPORT.
     */
    public static final String EXPORT2 = "export2";
    public static final String TO_REAL = "to_real";
    /**
     * 隐藏登录
     */
    public static final String HIDE_LOGINING = "hide_logining";
    /**
     * 不使用音乐
     */
    public static final String NO_SELETE_MUSIC = "no_selete_music";
    /**
     * 关闭
     */
    public static final String CLOSE = "close";
    /**
     * 关闭
     */
    public static final String FINISH = "finish";
    /**
     * 主播
     */
    public static final String ANCHOR_UPDATA = "anchor_updata";
    /**
     * 登陆成功
     */
    public static final String LOGIN_COMPLETE = "login_complete";
    /**
     * IS_REAL_LOGIN is its own key, separate from LOGIN and LOGIN_COMPLETE.
     */
    public static final String IS_REAL_LOGIN = "is_real_login";
    /**
     * 同意协议
     */
    public static final String AGREE_XIEYI = "agree_xieyi";
    /**
     * 不同意
     */
    public static final String REFUSE_XIEYI = "refuse_xieyi";
    /**
     * The value keeps the spelling "sysc", and STOP_SYSC_INDEX below uses camelCase; both strings
     * must stay exactly as written.
     */
    public static final String CAMERA_SYSC = "camera_sysc";
    /**
     * 停止同步
     */
    public static final String STOP_SYSC_INDEX = "stopSyscIndex";


    /**
     * 播放状态改变
     */
    public static final String PLAY_START = "play_start";
    /**
     * 播放状态改变
     */
    public static final String PLAY_RESUME = "play_resume";
    /**
     * 播放状态改变
     */
    public static final String PLAY_PAUSE = "play_pause";
    /**
     * 播放状态改变
     */
    public static final String PLAY_STOP = "play_stop";
    /**
     * 播放状态改变
     */
    public static final String PLAY_FINISH = "play_finish";
    /**
     * The five playback-state keys above share one description but each has its own string, so a
     * listener can tell start, resume, pause, stop and finish apart.
     */
    public static final String LRC_CLICK = "lrc_click";
    /**
     * 伴奏停止
     */
    public static final String STOP_PLAY = "stop_play";
    /**
     * STOP_TRACKING_TOUCH is separate from STOP_PLAY and from the playback-state keys.
     */
    public static final String STOP_TRACKING_TOUCH = "stop_tracking_touch";
    /**
     * Seekbar更新
     */
    public static final String UPDATE_SEEKBAR = "update_seekbar";
    /**
     * dur更新
     */
    public static final String UPDATE_DUR = "update_dur";
    /**
     * mp3播放结束
     */
    public static final String PLAY_MP3_COMPLETION = "play_mp3_completion";
    /**
     * ACTIVITY_DESTROY is separate from CLOSE and FINISH, which also have distinct values despite
     * sharing a description.
     */
    public static final String ACTIVITY_DESTROY = "activity_destroy";

    /**
     * The three PCM music keys differ only in the verb, one key each for stop, pause and play.
     */
    public static final String STOP_MUSIC_PCM = "stop_music_pcm";
    public static final String PAUSE_MUSIC_PCM = "pause_music_pcm";
    public static final String PLAY_MUSIC_PCM = "play_music_pcm";
    public static final String MUSIC = "music";
    public static final String UPDATA_MUSIC = "updata_music";
    public static final String STOP_PLAY_MUSIC = "stop_play_music";
    public static final String START_RECORD = "start_record";
    public static final String STOP_PLAY_RECORD = "stop_play_record";
    /**
     * PLAY_MP3_ERROR is separate from PLAY_MP3_COMPLETION, so the error case and the normal end of
     * playback can be told apart.
     */
    public static final String PLAY_MP3_ERROR = "play_mp3_error";

    /**
     * 更新音频时长
     */
    public static final String UPDATE_AUDIO = "update_audio";
    /**
     * 更新作品时长
     */
    public static final String UPDATE_AUDIO_WORK = "update_audio_work";

    /**
     * 键盘弹出
     */
    public static final String KEYBOARD_OPEN = "keyboard_open";
    /**
     * 键盘关闭
     */
    public static final String KEYBOARD_CLOSE = "keyboard_close";
    /**
     * The value uses camelCase and the spelling "muilt"; it must match exactly wherever it is
     * used.
     */
    public static final String MUILT_INPUT = "muiltInput";
    /**
     * loop
     */
    public static final String LOOP_STATUS = "loop_status";

    /**
     * The file and music reset keys are plain lowercase strings and are separate from RESET.
     */
    public static final String SAVE_FILE = "save_file";
    public static final String RESET_MUSIC = "reset_music";
    public static final String DELETE_FILE = "delete_file";


}
