/*
 * Maps command names to command classes and creates a new instance on every lookup, returning null
 * for unknown names or failed construction.
 */
package com.prisalin.tinyappsdk.ipc

/**
 * 命令管理 单例
 */
object CommandManager {
    /**
     * 已注册的命令名称与对应命令类
     */
    private val registeredCommands by lazy { HashMap<String, Class<out Command>>() }

    /**
     * 根据命令名称 获取对应的指令对象
     */
    fun getCommand(commandName: String): Command? {
        return try {
            registeredCommands[commandName]?.newInstance()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 用于初始化注册指令
     */
    fun registerCommand(commandName: String, commandClass: Class<out Command>) {
        // A repeated name replaces the earlier class.
        registeredCommands[commandName] = commandClass
    }

}
