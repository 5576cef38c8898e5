/*
 * Lists the outcomes of a patch attempt; each outcome has a fixed numeric code from 1 to 10 and a
 * message that can be changed.
 */
package com.melrador.sdk.android.patch;

/**
 * 更新状态
 **/
public enum PatchStatus {

    SUCCESS(1,"更新成功"),   // 更新成功
    INIT_FAILED(2,"RN bundle初始化失败"), // 初始化失败
    QUERY_FAILED(3,"查询更新失败"),  // 查询失败
    DOWNLOAD_FAILED(4,"下载失败"), // 下载失败
    UNZIP_FAILED(5,"解压失败"),   // 解压失败
    FOLDER_MERGE_FAILED(6,"图片文件合并失败"), // 图片合并失败
    JS_MERGE_FAILED(7,"js合并失败"), // js合并失败
    ACTIVE_FAILED(8,"版本应用失败"),    // 版本应用失败
    ROLLBACK_FAILED(9,"回滚失败"), // 回滚失败
    BUNDLE_VALID_FAILED(10,"本地bundle校验异常");// 本地bundle校验异常

    private final int code;
    private String msg;

    private PatchStatus(int code,String msg) {
        this.code=code;
        this.msg=msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * An enum constant is a single shared instance, so a message set here is what every later
     * getMsg returns for that status.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }
}
