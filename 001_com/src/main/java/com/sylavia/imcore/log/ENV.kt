package com.sylavia.imcore.log

/**
 * Target environment, stored by IMLog.init; it stays SIT until init runs.
 */
enum class ENV {
    SIT, // 测试
    PRE, // 演示环境
    PRD // 正式
}
