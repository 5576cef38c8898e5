/*
 * Maps each numeric subtype id of an app message to a display label and a Gson TypeToken naming
 * the class that content of that subtype is parsed into. Both lookups scan values() in declaration
 * order. For a null or unmatched id they fall back to Unsupport, id 0, so callers always get a
 * non-null entry or token. MsgType.getTokenById defers to getTokenById here when a message's
 * top-level type is the app-message id 49.
 */
package com.melrador.imcore.impacket.packets;

import com.google.gson.reflect.TypeToken;
import com.melrador.imcore.msg.BaiduVideoMsgType;
import com.melrador.imcore.msg.BusinessCardMsgType;
import com.melrador.imcore.msg.GameLinkMsgType;
import com.melrador.imcore.msg.LinkImgMsgType;
import com.melrador.imcore.msg.LinkRouterMsgType;
import com.melrador.imcore.msg.LinkTextMsgType;
import com.melrador.imcore.msg.LocationShareMsgType;
import com.melrador.imcore.msg.MusicLinkMsgType;
import com.melrador.imcore.msg.RedPacketMsgType;
import com.melrador.imcore.msg.TransferAccountsMsgType;
import com.melrador.imcore.msg.UnKnowMsgType;
import com.melrador.imcore.msg.WakeUpMsgType;
import com.melrador.imcore.msg.WeChatCardMsgType;
import com.melrador.imcore.msg.WeChatHistoryLink;
import com.melrador.imcore.msg.WeChatMiniProgramMsgType;
import com.melrador.imcore.msg.WeChatRelativesCardMsgType;
import com.melrador.imcore.msg.WeChatSportMsgType;

/**
 * 3:音乐
 * 4:百度视频
 * 5:文本链接
 * 6:图文链接
 * 7:游戏
 * 8:图文链接
 * 16:微信卡券
 * 17:位置分享
 * 19:微信聊天记录
 * 21:微信运动
 * 33:小程序
 * 42:名片
 * 51:唤醒消息
 * 2000:转账消息
 * 2001:红包消息
 * 2002:微信亲属卡
 *
 * @description: APPMSGType描述类型ID,以及 type 泛型
 */
public enum AppMsgType {
    /**
     * Fallback for both lookups; its label asks the user to view the message on the phone.
     */
    Unsupport(0, "该类型暂不支持，请在手机上查看", new TypeToken<UnKnowMsgType>() {
    }),//未知类型
    /**
     * 音乐相关的图文链接
     */
    MusicLink(3, "音乐相关的图文链接", new TypeToken<MusicLinkMsgType>() {
    }),
    /**
     * 百度视频
     */
    BaiduVideo(4, "百度视频", new TypeToken<BaiduVideoMsgType>() {
    }),
    /**
     * 文本链接消息
     */
    Link(5, "文本链接", new TypeToken<LinkTextMsgType>() {
    }),
    /**
     * 图文链接消息
     */
    LinkImg(6, "图文链接", new TypeToken<LinkImgMsgType>() {
    }),
    /**
     * 游戏相关的图文链接
     */
    GameLink(7, "游戏相关图文链接", new TypeToken<GameLinkMsgType>() {
    }),
    /**
     * 外部链接消息
     */
    LinkRouter(8, "图文链接", new TypeToken<LinkRouterMsgType>() {
    }),
    /**
     * 微信卡券
     */
    Card(16, "微信卡券", new TypeToken<WeChatCardMsgType>() {
    }),
    /**
     * 位置分享，定位
     */
    LocationShare(17, "位置分享", new TypeToken<LocationShareMsgType>() {
    }),
    /**
     * 微信聊天记录
     */
    HistoryMsgLink(19, "微信聊天记录图文链接", new TypeToken<WeChatHistoryLink>() {
    }),
    /**
     * 微信运动
     */
    WechatSport(21, "微信运动", new TypeToken<WeChatSportMsgType>() {
    }),
    /**
     * 小程序的图文链接
     */
    SoftAppLink(33, "小程序的图文链接", new TypeToken<WeChatMiniProgramMsgType>() {
    }),
    /**
     * 唤醒消息
     */
    WakeUp(51, "唤醒消息", new TypeToken<WakeUpMsgType>() {
    }),
    /**
     * 转账消息
     */
    Transfer(2000, "转账", new TypeToken<TransferAccountsMsgType>() {
    }),
    /**
     * 名片类型
     */
    CardType(42, "名片", new TypeToken<BusinessCardMsgType>() {
    }),
    /**
     * 红包消息
     */
    RedEnvelope(2001, "红包", new TypeToken<RedPacketMsgType>() {
    }),
    /**
     * 微信亲属卡
     */
    HomeCard(2002, "微信亲属卡", new TypeToken<WeChatRelativesCardMsgType>() {
    });
    private String typeName;
    private Integer typeId;
    /**
     * Raw TypeToken; each entry passes an empty anonymous subclass so Gson can read the generic
     * argument at runtime, such as RedPacketMsgType for id 2001.
     */
    private TypeToken typeToken;

    private AppMsgType(Integer typeId, String typeName, TypeToken typeToken) {
        this.typeName = typeName;
        this.typeId = typeId;
        this.typeToken = typeToken;
    }

    /**
     * Returns the entry whose id equals the argument by value, e.g. 2001 gives RedEnvelope, while
     * 9 gives Unsupport because no entry has id 9.
     */
    public static AppMsgType getTypeById(Integer type) {
        if (type == null) {
            return Unsupport;
        }
        // Every id in this enum is distinct, so at most one entry matches, and CardType being
        // declared after Transfer does not change any result.
        for (AppMsgType appMsgType : values()) {
            if (appMsgType.typeId.equals(type)) {
                return appMsgType;
            }
        }
        return Unsupport;
    }

    /**
     * Same scan as getTypeById but returns the entry's token; an unknown id yields the
     * UnKnowMsgType token rather than null.
     */
    public static TypeToken getTokenById(Integer type) {
        if (type == null) {
            return Unsupport.typeToken;
        }
        for (AppMsgType appMsgType : values()) {
            if (appMsgType.typeId.equals(type)) {
                return appMsgType.typeToken;
            }
        }
        return Unsupport.typeToken;
   }

    public String getTypeName() {
        return typeName;
    }

    public Integer getTypeId() {
        return typeId;
    }
}
