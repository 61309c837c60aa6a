package com.galravex.yidun.util

/**
 * The commands handed to HTProtect.ioctl.
 */
enum class RequestCmdID(val value: Int) {
    /** Selective collection of the scene data (MrData). */
    Cmd_GetCollectData(1)
}
