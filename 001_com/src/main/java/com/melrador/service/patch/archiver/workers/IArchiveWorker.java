package com.melrador.service.patch.archiver.workers;

import androidx.annotation.NonNull;

import com.melrador.service.patch.archiver.supervisors.IArchiveWorkSupervisor;
import com.melrador.service.patch.archiver.workshop.ArchiveTask;

/**
 * 压缩文件处理作坊的工人
 */
public interface IArchiveWorker {

    //准备阶段
    boolean getReady(@NonNull ArchiveTask task, @NonNull IArchiveWorkSupervisor supervisor);

    //做的事情
    boolean unzipWork(@NonNull ArchiveTask task, @NonNull IArchiveWorkSupervisor supervisor);

    //收尾阶段
    boolean getDone(@NonNull ArchiveTask task);

    //清理解压产生的文件夹
    boolean wipeAss(@NonNull ArchiveTask task);
}
