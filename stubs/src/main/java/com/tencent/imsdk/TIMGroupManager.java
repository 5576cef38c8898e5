/*
 * Stand-in for Tencent IM's (TIM v4 API) TIMGroupManager: Tencent's IM cloud can't be had here. It
 * keeps the groups in this process: id, type, name, owner, creation time and members. Joining,
 * leaving and deleting change the members; a deleted group's members get a group system message
 * through TIMManager's message listeners, and joins and leaves give the group event listener a tip.
 * Errors carry the codes of the app's IM error table: 10010 the group is gone, 10013 already a
 * member, 10025/10021 the group id is taken (by the caller / by another), 10009 the owner can't quit,
 * 10007 no permission.
 */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups are held only in one map inside this process, so they are gone when it ends and no other
 * device sees them, whereas the real manager keeps groups on Tencent's servers.
 */
public class TIMGroupManager {
    static final int ERR_NO_PERMISSION = 10007;
    static final int ERR_OWNER_CANNOT_QUIT = 10009;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_ALREADY_MEMBER = 10013;
    static final int ERR_GROUP_ID_IN_USE = 10021;
    static final int ERR_GROUP_ID_IN_USE_BY_OWNER = 10025;

    private static final TIMGroupManager instance = new TIMGroupManager();

    private final Map<String, Group> groups = new LinkedHashMap<>();

    private static class Group {
        final String id;
        final String type;
        final String name;
        final String owner;
        final long createTime;
        final TIMGroupAddOpt addOption;
        final Set<String> members = new LinkedHashSet<>();

        Group(String id, String type, String name, String owner, TIMGroupAddOpt addOption) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.owner = owner;
            this.addOption = addOption;
            this.createTime = System.currentTimeMillis() / 1000L;
        }

        TIMGroupDetailInfoResult info() {
            return new TIMGroupDetailInfoResult(id, name, createTime);
        }
    }

    public static class CreateGroupParam {
        final String type;
        final String name;
        String groupId;
        TIMGroupAddOpt addOption = TIMGroupAddOpt.TIM_GROUP_ADD_AUTH;

        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public CreateGroupParam setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public CreateGroupParam setAddOption(TIMGroupAddOpt addOption) {
            this.addOption = addOption;
            return this;
        }
    }

    public static TIMGroupManager getInstance() {
        return instance;
    }

    private TIMManager im() {
        return TIMManager.getInstance();
    }

    public void createGroup(CreateGroupParam param, final TIMValueCallBack<String> cb) {
        final String user = im().loginUser();
        if (user == null) {
            im().post(() -> cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        synchronized (groups) {
            // Without a chosen id, the stub numbers a group by how many groups are held rather
            // than taking an id assigned by a server: with two groups held, the new one is
            // "@TGS#3".
            String id = param.groupId != null ? param.groupId : "@TGS#" + (groups.size() + 1);
            Group existing = groups.get(id);
            if (existing != null) {
                boolean own = user.equals(existing.owner);
                im().post(() -> cb.onError(own ? ERR_GROUP_ID_IN_USE_BY_OWNER : ERR_GROUP_ID_IN_USE, "group id has been used"));
                return;
            }
            Group g = new Group(id, param.type, param.name, user, param.addOption);
            g.members.add(user);
            groups.put(id, g);
            im().post(() -> cb.onSuccess(id));
        }
    }

    public void deleteGroup(String groupId, final TIMCallBack cb) {
        final String user = im().loginUser();
        Group g;
        synchronized (groups) {
            g = groups.get(groupId);
            if (g == null) {
                im().post(() -> cb.onError(ERR_GROUP_NOT_FOUND, "group not found"));
                return;
            }
            if (!g.owner.equals(user)) {
                im().post(() -> cb.onError(ERR_NO_PERMISSION, "only the owner can delete the group"));
                return;
            }
            groups.remove(groupId);
        }
        im().post(cb::onSuccess);
        // the members are told; in this process that is the signed-in client
        im().deliver(new TIMMessage(new TIMConversation(TIMConversationType.System),
                new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, groupId)));
    }

    public void applyJoinGroup(String groupId, String reason, final TIMCallBack cb) {
        final String user = im().loginUser();
        synchronized (groups) {
            Group g = groups.get(groupId);
            if (user == null) {
                im().post(() -> cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
                return;
            }
            if (g == null) {
                im().post(() -> cb.onError(ERR_GROUP_NOT_FOUND, "group not found"));
                return;
            }
            if (g.members.contains(user)) {
                im().post(() -> cb.onError(ERR_ALREADY_MEMBER, "already a group member"));
                return;
            }
            // Only a group open to anyone takes the caller at once; a group needing approval
            // answers with no permission here, whereas the real SDK sends the application on for
            // an admin to approve.
            if (g.addOption != TIMGroupAddOpt.TIM_GROUP_ADD_ANY) {
                im().post(() -> cb.onError(ERR_NO_PERMISSION, "the group takes no members without approval"));
                return;
            }
            g.members.add(user);
        }
        im().post(cb::onSuccess);
        im().tips(new TIMGroupTipsElem(groupId));
    }

    public void quitGroup(String groupId, final TIMCallBack cb) {
        final String user = im().loginUser();
        synchronized (groups) {
            Group g = groups.get(groupId);
            if (g == null) {
                im().post(() -> cb.onError(ERR_GROUP_NOT_FOUND, "group not found"));
                return;
            }
            if (g.owner.equals(user)) {
                im().post(() -> cb.onError(ERR_OWNER_CANNOT_QUIT, "the owner can't quit the group"));
                return;
            }
            if (!g.members.remove(user)) {
                im().post(() -> cb.onError(ERR_NO_PERMISSION, "not a group member"));
                return;
            }
        }
        im().post(cb::onSuccess);
        im().tips(new TIMGroupTipsElem(groupId));
    }

    public void getGroupMembers(String groupId, final TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        final String user = im().loginUser();
        final List<TIMGroupMemberInfo> list = new ArrayList<>();
        synchronized (groups) {
            Group g = groups.get(groupId);
            if (g == null) {
                im().post(() -> cb.onError(ERR_GROUP_NOT_FOUND, "group not found"));
                return;
            }
            if (!g.members.contains(user)) {
                im().post(() -> cb.onError(ERR_NO_PERMISSION, "not a group member"));
                return;
            }
            for (String m : g.members) {
                list.add(new TIMGroupMemberInfo(m));
            }
        }
        im().post(() -> cb.onSuccess(list));
    }

    /** The locally held information of a group the signed-in user is in, or null. */
    public TIMGroupDetailInfo queryGroupInfo(String groupId) {
        String user = im().loginUser();
        synchronized (groups) {
            Group g = groups.get(groupId);
            return g != null && g.members.contains(user) ? g.info() : null;
        }
    }

    public void getGroupInfo(List<String> groupIds, final TIMValueCallBack<List<TIMGroupDetailInfoResult>> cb) {
        final List<TIMGroupDetailInfoResult> list = new ArrayList<>();
        synchronized (groups) {
            for (String id : groupIds) {
                Group g = groups.get(id);
                if (g != null) {
                    list.add(g.info());
                }
            }
        }
        if (list.isEmpty()) {
            im().post(() -> cb.onError(ERR_GROUP_NOT_FOUND, "group not found"));
        } else {
            im().post(() -> cb.onSuccess(list));
        }
    }
}
