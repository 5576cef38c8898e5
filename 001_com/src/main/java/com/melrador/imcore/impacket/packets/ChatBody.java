/*
 * Holds one chat message as a serializable bean: routing ids, sender display data, numeric type
 * codes, content text, and local read, send and selection state, plus helpers for the extras map
 * it inherits from Message. msgType and appMsgType are the codes MsgType.getTokenById reads to
 * choose how content is parsed. setExString writes an extra and then persists the whole message on
 * a new thread, while setExStringForShow only changes the map in memory. Both writers are
 * synchronized on the instance, which is the same monitor the persisting thread takes.
 */
package com.melrador.imcore.impacket.packets;

import com.melrador.imcore.db.IMDataBase;
import com.melrador.imcore.db.LocalStatus;

import java.util.HashMap;

/**
 * im消息数据结构
 *
 */
public class ChatBody extends Message {

    private static final long serialVersionUID = 5731474214655476286L;

    /**
     * 消息目的地
     */
    private String to;

    /**
     * 消息来源备注头像
     */
    private String headImg;

    /**
     * 消息群标记
     */
    private String target;

    /**
     * 消息来源
     */
    private String from;

    /**
     * 消息来源昵称
     */
    private String fromNickName;

    /**
     * 群成员id
     */
    private String fromMember;

    /**
     * 消息来源头像
     */
    private String fromHeadImg;

    /**
     * 消息类型，见 MsgType
     */
    private Integer msgType;

    /**
     * 自定义消息类型，见 AppMsgType
     */
    private Integer appMsgType;

    /**
     * 聊天类型
     */
    private Integer chatType;

    /**
     * 内容：根据消息类型区分
     */
    private String content;

    /**
     * 消息来源
     */
    private Integer msgOrigin;
    /**
     * 消息状态
     */
    private Integer msgStatus;

    /**
     * 消息传送方向
     */
    private Integer sendDirect;

    /**
     * 群组id
     */
    private String groupId;

	/**
	 * 是否已读(本地状态)
	 */
	private Integer readState;
    
    /**
     * readState and readStatus are separate fields with their own accessors; setting one leaves
     * the other unchanged.
     */
    public Integer getReadState() {
		return readState;
	}

	public void setReadState(Integer readState) {
		this.readState = readState;
	}

    /**
     * 本地状态
     */
    private Integer localStatus;

	/**
	 * Stores a raw int, so a MsgStatusEnum constant must be converted first, e.g.
	 * SendSucc.getMsgStatus() gives 50.
	 */
	public Integer getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(Integer sendStatus) {
		this.sendStatus = sendStatus;
	}

	/**
     * 发送状态，见 MsgStatusEnum
     */
	private Integer sendStatus;

    /**
     * 是否选中
     */
    private Boolean isSelect = false;

    /**
     * Starts as false, but the setter accepts null, and unboxing a null result in a boolean test
     * throws NullPointerException.
     */
    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public Integer getLocalStatus() {
        return localStatus;
    }

    /**
     * Both overloads write the same Integer field; this one stores whatever LocalStatus.getStatus
     * returns for the given constant.
     */
    public void setLocalStatus(com.melrador.imcore.db.LocalStatus localStatus) {
        this.localStatus = LocalStatus.getStatus(localStatus);
    }

    public void setLocalStatus(Integer localStatus) {
        this.localStatus = localStatus;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    /**
     * Unlike the other setters, returns this so calls can be chained.
     */
    public ChatBody setTo(String to) {
		this.to = to;
		return this;
	}

    public Integer getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(Integer readStatus) {
        this.readStatus = readStatus;
    }

    /**
     * 已读消息状态
     */
    private Integer readStatus;

    public String getFrom()
	{
		return from;
	}

	public void setFrom(String from)
	{
		this.from = from;
	}

	public String getFromNickName()
	{
		return fromNickName;
	}

	public void setFromNickName(String fromNickName)
	{
		this.fromNickName = fromNickName;
	}

	public String getFromMember()
	{
		return fromMember;
	}

	public void setFromMember(String fromMember)
	{
		this.fromMember = fromMember;
	}

	public String getFromHeadImg()
	{
		return fromHeadImg;
	}

	public void setFromHeadImg(String fromHeadImg)
	{
		this.fromHeadImg = fromHeadImg;
	}

	public String getTarget()
	{
		return target;
	}

	public void setTarget(String target)
	{
		this.target = target;
	}
    
  	public String getTo()
  	{
  		return to;
  	}


	public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public Integer getAppMsgType() {
        return appMsgType;
    }

    public void setAppMsgType(Integer appMsgType) {
        this.appMsgType = appMsgType;
    }

    public Integer getChatType() {
        return chatType;
    }

    public void setChatType(Integer chatType) {
        this.chatType = chatType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getMsgOrigin() {
        return msgOrigin;
    }

    public void setMsgOrigin(Integer msgOrigin) {
        this.msgOrigin = msgOrigin;
    }

    public Integer getSendDirect() {
        return sendDirect;
    }

    public void setSendDirect(Integer sendDirect) {
        this.sendDirect = sendDirect;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Integer getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(Integer msgStatus) {
        this.msgStatus = msgStatus;
    }


    /**
     * Returns "" when extras is null or the key is absent; any other value is turned into text by
     * toString, so an Integer 5 comes back as "5".
     */
    public String getExString(String key) {
        if ((getExtras() != null)) {
            Object temp = getExtras().get(key);
            if (temp != null) {
                return temp.toString();
            }
        }
        return "";
    }

    /**
     * Creates the map on first use, stores the value, then starts a new thread per call to write
     * the message and its extras to the database. The thread cannot enter its synchronized block
     * until this method returns, so it sees the new value. After several quick calls, several
     * threads each insert the message, in no set order.
     */
    public synchronized void setExString(String key, String value) {
        if ((getExtras() == null)) {
            setExtras(new HashMap<String, Object>());
        }
        getExtras().put(key, value);

        //将消息连同extras写入数据库
        new Thread() {
            @Override
            public void run() {
                // Locks the message so the insert does not interleave with another synchronized
                // extras write on the same object.
                synchronized (ChatBody.this) {
                    IMDataBase.insertMessage(ChatBody.this);
                }
            }
        }.start();

    }

    /**
     * 只是extra中的数据设置,只需要加载好extra就行
     */
    public synchronized void setExStringForShow(String key, String value) {

        // Same lazy map creation as setExString, but with no database write, for values needed
        // only while displaying.
        if (getExtras() == null) {
            setExtras(new HashMap<String, Object>());
        }
        getExtras().put(key, value);

    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
