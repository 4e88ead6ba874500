/*
 * Answers the mini-program user APIs from the host app's current login. Each command runs its fill
 * block through answer, which first checks that both a token and a user id are present. Only then
 * does answer write code 0 and success true and let the block add fields; otherwise it writes the
 * -1 not-logged-in reply. Each path sends one JSON string to the callback, and
 * registerUserCommands binds each UserModule API name to its command class.
 */
package com.prisalin.ydbox.uni

import com.alibaba.fastjson.JSONObject
import com.prisalin.tinyappsdk.ipc.Command
import com.prisalin.tinyappsdk.ipc.CommandResultCallback
import com.prisalin.ydbox.common.manager.TokenManager
import com.prisalin.ydbox.common.manager.UserManager
import com.prisalin.ydbox.function.applet.module.UserModule

/**
 * 小程序 UserModule 在主进程执行的命令：按 app 当前登录用户（UserManager）作答，
 * 成功 {code:0, success:true, ...}，未登录 {code:-1, success:false, msg}
 */
private fun answer(callback: CommandResultCallback, fill: (JSONObject) -> Unit) {
    val result = JSONObject()
    val user = UserManager.getInstance().userInfo
    // Both checks must pass: a token with an empty user id still counts as not logged in.
    if (TokenManager.getInstance().token.isNullOrEmpty() || user.id.isNullOrEmpty()) {
        result["code"] = -1
        result["success"] = false
        result["msg"] = "用户未登录"
    } else {
        result["code"] = 0
        result["success"] = true
        fill(result)
    }
    // Reached on both branches, so the caller gets a reply either way.
    callback.onResult(result.toJSONString())
}

class LoginCommand : Command {
    /**
     * A logged-in reply looks like
     * {"code":0,"success":true,"userId":...,"userName":...,"phoneNumber":...}; params is not read.
     */
    override fun execute(params: String?, callback: CommandResultCallback) = answer(callback) {
        val user = UserManager.getInstance().userInfo
        it["userId"] = user.id
        it["userName"] = user.realName
        it["phoneNumber"] = user.mobileno
    }
}

class UserIdCommand : Command {
    override fun execute(params: String?, callback: CommandResultCallback) = answer(callback) {
        it["userId"] = UserManager.getInstance().userInfo.id
    }
}

class PhoneNumberCommand : Command {
    override fun execute(params: String?, callback: CommandResultCallback) = answer(callback) {
        it["phoneNumber"] = UserManager.getInstance().userInfo.mobileno
    }
}

/** 注册 UserModule 用到的命令 */
fun registerUserCommands() {
    com.prisalin.tinyappsdk.ipc.CommandManager.registerCommand(UserModule.API_NAME_LOGIN, LoginCommand::class.java)
    com.prisalin.tinyappsdk.ipc.CommandManager.registerCommand(UserModule.API_NAME_GET_USER_ID, UserIdCommand::class.java)
    com.prisalin.tinyappsdk.ipc.CommandManager.registerCommand(UserModule.API_NAME_GET_PHONE, PhoneNumberCommand::class.java)
}
