package com.obtafen.chipCorefactory.model

/**
 * Camera Engine - 界面UI定义，包括所有项目所需的Camera Setting及预览UI，设定合适的数值。
 * */
@Retention(AnnotationRetention.RUNTIME)
annotation class ItemFunction() {
    /**
     * Runtime retention keeps the marker readable by reflection. It has no parameters, so the IDs
     * below are plain Int constants and nothing checks that they are unique.
     */
    companion object {
        /**
         * 0 and UI_Text's -1 lie below every item ID, which start at 0x01.
         */
        const val UI_Category = 0//类别标题

        const val UI_ImageSizeSet = 0x01      // 图像超高画质设定
        const val UI_Timer_PHOTO = 0x03      // 定时拍摄
        const val UI_BURST_PHOTO = 0x02 //连拍
        const val UI_SNAP_SHOT = 0x04        // 快拍
        const val UI_GRID = 0x05        // 网格
        const val UI_WDR = 0x06              // 宽动态
        const val UI_Shutter = 0x07          // 快门
        const val UI_Text = -1          // 文本框-默认支持标题换行大小
        const val UI_EV = 0x1f        // 曝光补偿
        const val UI_ISO = 0x21            // 感光度
        const val UI_WHITEBALANCE = 0x1e         // 白平衡
        const val UI_ResolutionSet = 0x32         // 分辨率
        const val UI_Scene = 0x20         // 场景
        const val UI_VIDEO_COMPRESSION = 0x36         // 视频压缩率 1:3倍，  2:4倍， 3:5倍
        const val UI_TimeLapse_Duration = 0x34          // 延时摄影时间
        const val UI_TimeLapse_Interval = 0x33          // 延时摄影拍摄间隔
        const val UI_FAST_MOTION = 0x37 // 快速运动
        const val UI_RECORD_MUTE_AUDIO = 0x38 // 录制视频静音 声音/静音
        const val UI_LIGHT_FREQUENCY = 0x64    // 工作频率50 HZ  60 HZ
        const val UI_DATE_STAMP = 0x65          // 日期水印
        const val UI_RESET = 0x66          // 重置相机
        const val UI_SD_FORMAT = 0x67          // SD格式化
        const val UI_FW_UPDATE = 0x68          // 固件升级
        const val UI_FRONT_SCREEN = 0x6b          // 前屏幕
        const val UI_BRIGHTNESS = 0x6a          // 屏幕亮度
        const val UI_CAMERA_INFO = 0x6c          // 版本信息
        const val UI_WIFI_BAND = 0x6d          // WI-FI 频段
        const val UI_ORIENTATION = 0x6e          // 标题/取景模式
        const val UI_DEFAULT_PRESET = 0x6f          // 默认预设
        const val UI_SDCARD = 0x70          // SD卡
        const val UI_LANGUAGE = 0x71          // 语言
        const val UI_SCREEN_SAVER = 0x72          // 屏保
        const val UI_AUTO_OFF = 0x73          // 自动关机
        const val UI_BEEP_SOUND = 0x74          // 播放提示音
        const val UI_USB = 0x75          // USB
        /**
         * 如果要使用此项，请另行设定
         * */
        const val UI_AUDIO_ONOFF = 0x7b          // 音频录制开启/关闭
        const val UI_TV_SYSTEM = 0x80          // 电视制度 PAL/NTSC
        const val UI_BATTERY_TYPE = 0x7f          // 电池类型
        const val UI_SDCARD_TYPE = 0x7c          // SD卡类型
        const val UI_BATTERY_HEALTH = 0x7e          // 电池健康状况
        const val UI_SDCARD_AVAILABLE = 0x7d          // SD卡目前可用空间
        /**
         * Same value 0x7b as UI_AUDIO_ONOFF above, so a lookup by value cannot tell the two apart;
         * hence the note to set that item separately.
         */
        const val UI_DATE_TIME_FORMAT = 0x7b          // 日期/时间格式
        const val UI_CLIP = 0x1FA          //剪辑
        const val UI_FPS = 0x1F5          // 帧速率
        const val UI_IMAGE_STABILIZER = 0x1F6          // 影像稳定器 0：关闭 ；1：开启
        const val UI_SLOW_MOTION = 0x1F7          // 慢速运动
        const val UI_HDR = 0x1F8          // HDR
        const val UI_LOW_LIGHT = 0x1F9          // 低光线
        const val UI_LOOP_RECORDING_TIME = 0x1fc          // 回路录制时间
        const val UI_FILE_NAME = 0x78          // 文件命名
        const val UI_QSG = 0x76          // 快速安装向导 点击后弹出二维码
        const val UI_SHORT_CUTS = 0x1fb          // 如何创建短片
        const val UI_RESET_PRESET = 0x79          // 单击重置为默认预设
        const val UI_TIMER = 0x1ff          // 延时时间 无 3秒 5秒 8秒 10秒 20秒 30秒 60秒
        const val UI_BURST_RATE = 0x1fe          // 连拍速度速度 0密集 1 变速 2 散播
        const val UI_PHOTO_FORMAT = 0x200          // 图像格式 01 jpeg  02 jpg+raw
        const val UI_QUICK_VIEW = 0x201          // 快速浏览
        const val UI_INTERVAL = 0x202          // I帧间隔
        const val UI_UPPER_LEFT = 0x203          // 左上
        const val UI_UPPER_RIGHT = 0x204          // 右上
        const val UI_LOWER_RIGHT = 0x205          // 右下
        /**
         * Decimal 122 is 0x7a, between UI_RESET_PRESET (0x79) and 0x7b.
         */
        const val UI_RESET_CAMERA_TIP = 122          // 相机重置提示框
        /**
         * Decimal 119 is 0x77, between UI_QSG (0x76) and UI_FILE_NAME (0x78).
         */
        const val UI_BATTERY = 119          // 电池
        const val UI_COLLISION = 0x1fd          //碰撞
        /**
         * 0x1f4 is 500; IDs from here to 0x205 (517) form a block above 0x86.
         */
        const val UI_RESOLUTION = 0x1f4          //分辨率

        const val UI_Video_Segmentation_Duration = 0x85
        const val UI_Video_Ledindicator = 0x86

        const val UI_MeteringMode = 0x82          // 测光模式
        const val UI_LENS_ANGLE = 0x81          // 镜头角度
        const val UI_distortion_correction = 0x83          //广角镜头校正

        /**
         * Decimal 53 is 0x35, the gap between UI_TimeLapse_Duration (0x34) and
         * UI_VIDEO_COMPRESSION (0x36).
         */
        const val UI_ANTI_FLICKER = 53          // 防闪烁

        const val UI_Encode_mode = 0x84          // 编码模式
    }
}
