/*
 * Maps each top-level message type id to a display label and a Gson TypeToken naming the class its
 * content is parsed into. getTypeById resolves an id to an entry, and getTokenById resolves a
 * whole ChatBody to a token. For app messages (id 49) it hands off to AppMsgType, so their
 * appMsgType subtype picks the class. Both methods fall back to Unsupport, id 0, so they never
 * return null. The same number can mean different things in the two enums: 3 is Picture here but
 * MusicLink as an app subtype.
 */
package com.melrador.imcore.impacket.packets;

import com.google.gson.reflect.TypeToken;
import com.melrador.imcore.msg.AppMessageMsgType;
import com.melrador.imcore.msg.AudioFriendInviteFailMsgType;
import com.melrador.imcore.msg.AudioInviteMsgType;
import com.melrador.imcore.msg.BlackListHintMsgType;
import com.melrador.imcore.msg.BusinessCardMsgType;
import com.melrador.imcore.msg.ChangeWxMsgType;
import com.melrador.imcore.msg.ChatWindowNoticationMsgType;
import com.melrador.imcore.msg.CustomerDistributionMsgType;
import com.melrador.imcore.msg.DeleteFriendMsgType;
import com.melrador.imcore.msg.ExpressionMsgType;
import com.melrador.imcore.msg.FileMsgType;
import com.melrador.imcore.msg.FirendPushMsgType;
import com.melrador.imcore.msg.FriendAgreeMsgType;
import com.melrador.imcore.msg.GroupChangeMsgType;
import com.melrador.imcore.msg.GroupInvitationMsgType;
import com.melrador.imcore.msg.GroupInviteByOtherMsgType;
import com.melrador.imcore.msg.GroupJoinMsgType;
import com.melrador.imcore.msg.GroupNameChangeMsgType;
import com.melrador.imcore.msg.HotLineVoiceMsgType;
import com.melrador.imcore.msg.ImgMsgType;
import com.melrador.imcore.msg.KickEachMsgType;
import com.melrador.imcore.msg.LiveMsgType;
import com.melrador.imcore.msg.LocationMsgType;
import com.melrador.imcore.msg.NewFriendMsgType;
import com.melrador.imcore.msg.RealTimeLocationType;
import com.melrador.imcore.msg.RedPacketMsgType;
import com.melrador.imcore.msg.RegretMsgType;
import com.melrador.imcore.msg.RemoveOtherMsgType;
import com.melrador.imcore.msg.RemovedFromGroup;
import com.melrador.imcore.msg.SystemNoticationMsgType;
import com.melrador.imcore.msg.SystemTipMsgType;
import com.melrador.imcore.msg.SystemYearMsgType;
import com.melrador.imcore.msg.TextMsgType;
import com.melrador.imcore.msg.TransferAccountsMsgType;
import com.melrador.imcore.msg.UnKnowMsgType;
import com.melrador.imcore.msg.UserHeaderMsgType;
import com.melrador.imcore.msg.VideoMsgType;
import com.melrador.imcore.msg.VoiceMsgType;
import com.melrador.imcore.msg.WakeUpMsgType;

/**
 * 1 :文本
 * <p>
 * 3:图片
 * <p>
 * 34:语音
 * <p>
 * 43:视频
 * <p>
 * 50:语音视频邀请
 * <p>
 * 51:唤醒消息
 * <p>
 * 0:未知类型
 * <p>
 * 47:   表情消息
 * <p>
 * 49 app消息
 * <p>
 * 37：收到好友请求
 */
public enum MsgType {
    /**
     * Returned by every lookup that finds no match, including a null id or a null ChatBody.
     */
    Unsupport(0, "未知消息", new TypeToken<UnKnowMsgType>() {
    }),//未知类型
    /**
     * 文本
     */
    Content(1, "文本", new TypeToken<TextMsgType>() {
    }),
    /**
     * 好友推送
     */
    FriendPush(2, "好友推送", new TypeToken<FirendPushMsgType>() {
    }),
    /**
     * Shares id 3 with AppMsgType.MusicLink; only the AppPush branch of getTokenById consults the
     * other enum.
     */
    Picture(3, "图片", new TypeToken<ImgMsgType>() {
    }),
    /**
     * 被删除好友
     */
    DeleteFriend(4, "删除好友", new TypeToken<DeleteFriendMsgType>() {
    }),
    /**
     * 语音
     */
    Voice(34, "语音", new TypeToken<VoiceMsgType>() {
    }),
    /**
     * 用户头像
     */
    HeadPicture(35, "用户头像", new TypeToken<UserHeaderMsgType>() {
    }),
    /**
     * 收到好友请求
     */
    NewFriend(37, "收到好友请求", new TypeToken<NewFriendMsgType>() {
    }),
    /**
     * 名片类型
     */
    Card(42, "名片", new TypeToken<BusinessCardMsgType>() {
    }),
    /**
     * 视频
     */
    Video(43, "视频", new TypeToken<VideoMsgType>() {
    }),
    /**
     * 文件
     */
    File(44, "文件", new TypeToken<FileMsgType>() {
    }),
    /**
     * 表情
     */
    Emo(47, "表情", new TypeToken<ExpressionMsgType>() {
    }),
    /**
     * 定位
     */
    Location(48, "定位", new TypeToken<LocationMsgType>() {
    }),
    /**
     * app消息
     */
    AppPush(49, "app消息", new TypeToken<AppMessageMsgType>() {
    }),
    /**
     * MEDISINVITEFAILED further down uses the negated id, -50.
     */
    MedisInvite(50, "语音视频邀请", new TypeToken<AudioInviteMsgType>() {
    }),
    /**
     * 唤醒消息
     */
    WakeUp(51, "唤醒消息", new TypeToken<WakeUpMsgType>() {
    }),
    /**
     * 实时定位
     */
    CURRENTLOCATION(56, "实时定位", new TypeToken<RealTimeLocationType>() {
    }),
    /**
     * 转账消息
     */
    Transfer(2000, "转账", new TypeToken<TransferAccountsMsgType>() {
    }),
    /**
     * 红包消息
     */
    RedEnvelope(2001, "红包", new TypeToken<RedPacketMsgType>() {
    }),
    /**
     * 群邀请
     */
    GroupInvite(3000, "群邀请", new TypeToken<GroupInvitationMsgType>() {
    }),
    /**
     * 系统通知
     */
    Notification(9999, "系统通知", new TypeToken<SystemNoticationMsgType>() {
    }),
    /**
     * 群信息变更
     */
    GroupChanged(10000, "群信息变更", new TypeToken<GroupChangeMsgType>() {
    }),
    /**
     * 撤回消息
     */
    Regret(10002, "撤回消息", new TypeToken<RegretMsgType>() {
    }),
    /**
     * 聊天窗口通知
     */
    SYSTEMNOTIFY(-10000, "聊天窗口通知", new TypeToken<ChatWindowNoticationMsgType>() {
    }),
    /**
     * 热线语音
     */
    HotLine(-10003, "热线语音", new TypeToken<HotLineVoiceMsgType>() {
    }),
    /**
     * 好友同意
     */
    FRIEND_AGREE(-10004, "好友同意", new TypeToken<FriendAgreeMsgType>() {
    }),
    /**
     * 客户分配
     */
    CUSTOMER_ASSIGN(-10005, "客户分配", new TypeToken<CustomerDistributionMsgType>() {
    }),
    /**
     * 互踢
     */
    KICK_OTHER(-10006, "互踢", new TypeToken<KickEachMsgType>() {
    }),
    /**
     * 切换微信通道
     */
    CHANGE_WX(-10007, "切换微信通道", new TypeToken<ChangeWxMsgType>() {
    }),
    /**
     * 系统自动提醒
     */
    SYS_TIP(-10008, "系统自动提醒", new TypeToken<SystemTipMsgType>() {
    }),
    /**
     * 直播提醒
     */
    LIVE_NOTICE(-10009, "直播提醒", new TypeToken<LiveMsgType>() {
    }),
    /**
     * 语音视频邀请对方失败
     */
    MEDISINVITEFAILED(-50, "语音视频对方邀请失败", new TypeToken<AudioFriendInviteFailMsgType>() {
    }),
    /**
     * 被拉黑后的提示语
     */
    INBLACK(-10001, "被拉黑后的提示语", new TypeToken<BlackListHintMsgType>() {
    }),
    /**
     * 被移出群
     */
    BE_REMOVED_FROM_GROUP(-20001, "被移出群", new TypeToken<RemovedFromGroup>() {
    }),
    /**
     * 群名称变更
     */
    GROUP_NAME_CHANGED(-20002, "群名称变更", new TypeToken<GroupNameChangeMsgType>() {
    }),
    /**
     * xx将yy移除该群聊
     */
    REMOVED_FROM_GROUP(-20003, "将他人移出群成功", new TypeToken<RemoveOtherMsgType>() {
    }),
    /**
     * 群内有新成员加入
     */
    NEW_MEMBER_JOIN_GROUP(-20004, "有人邀请了新成员入群", new TypeToken<GroupInviteByOtherMsgType>() {
    }),
    /**
     * 被拉入群
     */
    INVITED_JOIN_GROUP(-20005, "被拉入群", new TypeToken<GroupJoinMsgType>() {
    }),
    /**
     * 年度账单
     */
    SYSTEM_YEAR(-20006, "年度账单", new TypeToken<SystemYearMsgType>() {
    });
    /**
     * Display label, e.g. "文本" for id 1.
     */
    private String typeName;
    private Integer typeId;
    /**
     * Raw TypeToken holding the generic argument captured by each entry's empty anonymous
     * subclass, read when Gson deserializes content.
     */
    private TypeToken typeToken;

    private MsgType(Integer typeId, String typeName, TypeToken typeToken) {
        this.typeName = typeName;
        this.typeId = typeId;
        this.typeToken = typeToken;
    }

    public Integer getTypeId() {
        return typeId;
    }

    /**
     * Has no explicit null check, yet null still yields Unsupport because Integer.equals(null) is
     * false for every entry.
     */
    public static MsgType getTypeById(Integer type) {
        // Linear scan; the ids are all distinct, so at most one entry matches and declaration
        // order does not affect the result.
        for (MsgType msgType : values()) {
            if (msgType.typeId.equals(type)) {
                return msgType;
            }
        }
        return Unsupport;
    }

    /**
     * Traces: msgType 49 with appMsgType 2001 gives the RedPacketMsgType token through AppMsgType.
     * msgType 49 with a null or unknown appMsgType gives AppMsgType's UnKnowMsgType token. msgType
     * 2001 alone also gives RedPacketMsgType, found in this enum. msgType 77 gives Unsupport's
     * token.
     */
    public static TypeToken getTokenById(ChatBody chatBody) {
        // Guards both the body and its type, since the comparisons below call equals on the
        // msgType value.
        if (chatBody == null || chatBody.getMsgType() == null) {
            return Unsupport.typeToken;
        }
        // Integer.equals compares values, so any boxed 49 matches. The app branch returns before
        // the scan and never reaches AppPush's own token.
        if (chatBody.getMsgType().equals(AppPush.typeId)) {
            return AppMsgType.getTokenById(chatBody.getAppMsgType());
        }
        // Reached only for non-app types; unmatched ids fall through to Unsupport.
        for (MsgType msgType : values()) {
            if (msgType.typeId.equals(chatBody.getMsgType())) {
                return msgType.typeToken;
            }
        }
        return Unsupport.typeToken;
    }

    public String getTypeName() {
        return typeName;
    }
}
