package com.sylavia.imcore.log.http

/**
 * 文件场景
 */
enum class FileScene {
    /**
     * The only scene, and FileDsl's default fileScene.
     */
    LOG // 日志
}
