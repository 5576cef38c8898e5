package com.melrador.ui.lecheng.util;

import com.lechange.opensdk.api.bean.DeviceList;
import com.melrador.ui.lecheng.entity.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐橙监控的业务入口
 */
public class Business {
    private static final Business INSTANCE = new Business();

    public static Business getInstance() {
        return INSTANCE;
    }

    /**
     * 把后台返回的设备列表转成播放页用的通道列表：每台设备一个通道，uuid 取设备号；没有设备号的跳过
     */
    public List<ChannelInfo> getChannelListData(DeviceList.Response response) {
        List<ChannelInfo> channels = new ArrayList<>();
        if (response == null || response.data == null || response.data.devices == null) {
            return channels;
        }
        for (DeviceList.DevicesElement device : response.data.devices) {
            if (device == null || device.deviceId == null || device.deviceId.isEmpty()) {
                continue;
            }
            ChannelInfo info = new ChannelInfo();
            info.setUuid(device.deviceId);
            channels.add(info);
        }
        return channels;
    }
}
