package com.melrador.service.patch.archiver.supervisors;

import com.melrador.service.patch.archiver.workers.IArchiveWorker;

/**
 * 主要针对 解压小作坊的一个监工
 */
public interface IArchiveWorkSupervisor {

    /**
     * 一个解压缩作坊的解压缩任务开启之时，将回调此方法
     */
    void onTaskBegin();

    /**
     * 一个解压缩作坊的解压缩任务结束之时，将回调此方法
     */
    void onTaskEnd(boolean isSuccess);

    /**
     * 工人开始工作时的回调
     *
     * @param worker 解压缩干活的小哥
     */
    void onStart(IArchiveWorker worker);

    /**
     * 工人工作中的进度回调
     *
     * @param worker   解压缩干活的小哥
     * @param current  当前作业
     * @param totality 总共多少作业
     */
    void onProgress(IArchiveWorker worker, long current, long totality);

    /**
     * 工人工作成功的回调
     *
     * @param worker 解压缩干活的小哥
     */
    void onSuccess(IArchiveWorker worker);

    /**
     * 工人工作失败的回调
     *
     * @param worker 解压缩干活的小哥
     * @param reason 原因
     * @param e      异常
     */
    void onFailure(IArchiveWorker worker, String reason, Exception e);
}
