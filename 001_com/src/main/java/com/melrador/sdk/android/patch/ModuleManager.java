/*
 * Stores patch module records as rows of the melrador_module SQLite table, using the database from
 * PatchDBHelper.getInstance. Every lookup hands its cursor to parseModuleInfos, which turns each
 * row into a ModuleInfo, and single-record lookups keep only the first row. Writes build
 * ContentValues from a ModuleInfo and stamp updateTime with the current time.
 * updatePatchModuleInfo chains a lookup, two updates and an insert to move a module code's records
 * from enabled to last-enabled to deprecated.
 */
package com.melrador.sdk.android.patch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melrador.sdk.android.patch.db.PatchDBHelper;
import com.melrador.sdk.android.patch.model.ModuleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rows of the melrador_module table. Queries are synchronized on this instance;
 * inserts, updates and deletes are not.
 */
public class ModuleManager {

    /**
     * Set once in the constructor; every method reaches the database through it.
     */
    private PatchDBHelper mDbHelper;

    public ModuleManager(Context context) {
        mDbHelper = PatchDBHelper.getInstance(context);
    }

    /**
     * Looks up by exact module code and version and returns the first matching row, or null when
     * none matches, because parseModuleInfos gives null for an empty cursor.
     */
    public synchronized ModuleInfo getModuleInfo(String moduleCode, int versionCode) {
        Cursor cursor = mDbHelper.getSQLiteDatabase().rawQuery(
                "select * from melrador_module where moduleCode = ? and versionCode = ? ",
                new String[]{moduleCode, String.valueOf(versionCode)});
        List<ModuleInfo> list = parseModuleInfos(cursor);
        cursor.close();
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * No id is put, so the row's id is whatever the table assigns; remarks is always written as
     * "default" and updateTime as the moment of insert.
     */
    public void insertModule(ModuleInfo module) {
        ContentValues values = new ContentValues();
        values.put("moduleCode", module.getModuleCode());
        values.put("versionCode", module.getVersionCode());
        values.put("appVersionCode", module.getAppVersionCode());
        values.put("moduleName", module.getModuleName());
        values.put("bundlePath", module.getBundlePath());
        values.put("bundleName", module.getBundleName());
        values.put("bundleMD5", module.getBundleMD5());
        values.put("isMain", module.isMain() ? 1 : 0);
        values.put("defBundlePath", module.getDefBundlePath());
        values.put("updateTime", System.currentTimeMillis());
        values.put("bundleStatus", module.getModuleStatus());
        values.put("remarks", "default");
        mDbHelper.getSQLiteDatabase().insert("melrador_module", null, values);
    }

    /**
     * Matches the row by module.getId() and rewrites every column, id included; stored remarks
     * become "default" and updateTime is reset to now, so the whole ModuleInfo must be filled, not
     * only the changed fields.
     */
    public void updateModule(ModuleInfo module) {
        ContentValues values = new ContentValues();
        values.put("id", module.getId());
        values.put("moduleCode", module.getModuleCode());
        values.put("versionCode", module.getVersionCode());
        values.put("moduleName", module.getModuleName());
        values.put("appVersionCode", module.getAppVersionCode());
        values.put("bundlePath", module.getBundlePath());
        values.put("bundleName", module.getBundleName());
        values.put("bundleMD5", module.getBundleMD5());
        values.put("isMain", module.isMain() ? 1 : 0);
        values.put("defBundlePath", module.getDefBundlePath());
        values.put("updateTime", System.currentTimeMillis());
        values.put("bundleStatus", module.getModuleStatus());
        values.put("remarks", "default");
        mDbHelper.getSQLiteDatabase().update("melrador_module", values, "id = ?", new String[]{"" + module.getId()});
    }

    /**
     * Only the id decides which row goes; the other fields of module are ignored.
     */
    public void deleteModule(ModuleInfo module) {
        mDbHelper.getSQLiteDatabase().delete("melrador_module", "id = ?", new String[]{"" + module.getId()});
    }

    /**
     * Returns null rather than an empty list when no row has enabled status, so callers must check
     * for null before iterating.
     */
    public synchronized List<ModuleInfo> getEnableModules() {
        String sql = "select * from melrador_module where bundleStatus = " + ModuleInfo.MODULE_STATUE_ENABLE;
        Cursor cursor = mDbHelper.getSQLiteDatabase().rawQuery(sql, null);
        List<ModuleInfo> list = parseModuleInfos(cursor);
        cursor.close();
        return list;
    }

    /**
     * Same as getEnableModules but restricted to rows recorded for one app version code, bound as
     * a string argument.
     */
    public synchronized List<ModuleInfo> getAppEnableModules(int appVersionCode) {
        String sql = "select * from melrador_module where bundleStatus = " +
                ModuleInfo.MODULE_STATUE_ENABLE + " and appVersionCode = ?";
        Cursor cursor = mDbHelper.getSQLiteDatabase().rawQuery(sql, new String[]{"" + appVersionCode});
        List<ModuleInfo> list = parseModuleInfos(cursor);
        cursor.close();
        return list;
    }

    /**
     * There is no ORDER BY, so if several enabled rows share this module code and app version,
     * which one comes first is left to SQLite.
     */
    public synchronized ModuleInfo getAppEnableModule(String moduleCode, int appVersionCode) {
        String sql = "select * from melrador_module where bundleStatus = " +
                ModuleInfo.MODULE_STATUE_ENABLE + " and moduleCode = ? and appVersionCode = ?";
        Cursor cursor = mDbHelper.getSQLiteDatabase().rawQuery(sql, new String[]{moduleCode , "" + appVersionCode});
        List<ModuleInfo> list = parseModuleInfos(cursor);
        cursor.close();
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 可用的模块
     */
    public synchronized ModuleInfo getEnableModule(String moduleCode) {
        // The app version code is not checked, so an enabled row stored under any app version can
        // come back; null when none is enabled.
        String sql = "select * from melrador_module where bundleStatus = " +
                ModuleInfo.MODULE_STATUE_ENABLE + " and moduleCode = ?";
        Cursor cursor = mDbHelper.getSQLiteDatabase().rawQuery(sql, new String[]{moduleCode});
        List<ModuleInfo> list = parseModuleInfos(cursor);
        cursor.close();
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns null, not an empty list, for a null, empty or closed cursor; otherwise moveToFirst
     * plus the do-while reads every row in cursor order. isMain is true only for a stored 1. The
     * caller keeps and closes the cursor.
     */
    private List<ModuleInfo> parseModuleInfos(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0 || cursor.isClosed()) {
            return null;
        }
        cursor.moveToFirst();
        List<ModuleInfo> list = new ArrayList<ModuleInfo>();
        do {
            ModuleInfo module = new ModuleInfo();
            module.setId(cursor.getInt(cursor.getColumnIndex("id")));
            module.setModuleCode(cursor.getString(cursor.getColumnIndex("moduleCode")));
            module.setVersionCode(cursor.getInt(cursor.getColumnIndex("versionCode")));
            module.setAppVersionCode(cursor.getInt(cursor.getColumnIndex("appVersionCode")));
            module.setModuleName(cursor.getString(cursor.getColumnIndex("moduleName")));
            module.setBundlePath(cursor.getString(cursor.getColumnIndex("bundlePath")));
            module.setBundleName(cursor.getString(cursor.getColumnIndex("bundleName")));
            module.setBundleMD5(cursor.getString(cursor.getColumnIndex("bundleMD5")));
            module.setDefBundlePath(cursor.getString(cursor.getColumnIndex("defBundlePath")));
            module.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
            module.setModuleStatus(cursor.getInt(cursor.getColumnIndex("bundleStatus")));
            module.setMain(cursor.getInt(cursor.getColumnIndex("isMain")) == 1);
            module.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
            list.add(module);
        } while (cursor.moveToNext());
        return list;
    }

    /**
     * Finds the row of this module code with last-enabled status; updatePatchModuleInfo deprecates
     * only the first row this returns.
     */
    public synchronized ModuleInfo getLastEnableModule(String moduleCode) {
        String sql = "select * from melrador_module where bundleStatus = " +
                ModuleInfo.MODULE_STATUE_LAST_ENABLE + " and moduleCode = ?";
        Cursor cursor = mDbHelper.getSQLiteDatabase().rawQuery(sql, new String[]{moduleCode});
        List<ModuleInfo> list = parseModuleInfos(cursor);
        cursor.close();
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 更新补丁模块信息
     */
    public void updatePatchModuleInfo(ModuleInfo oldModule, ModuleInfo newModule) {
        // This lookup must run before oldModule is marked last-enabled below, or it would find
        // oldModule itself and deprecate it. Example: with v1 last-enabled and v2 enabled,
        // updating to v3 leaves v1 deprecated, v2 last-enabled and v3 inserted with whatever
        // status newModule carries.
        ModuleInfo lastModuleInfo = getLastEnableModule(oldModule.getModuleCode());
        // 有可用的上次模块，弃用
        if (lastModuleInfo != null) {
            lastModuleInfo.setModuleStatus(ModuleInfo.MODULE_STATUE_DEPRECATED);
            updateModule(lastModuleInfo);
        }
        // 将原模块设置为上次模块
        oldModule.setModuleStatus(ModuleInfo.MODULE_STATUE_LAST_ENABLE);
        // updateModule matches by id, so oldModule must still carry the id it was read with.
        updateModule(oldModule);
        // 插入新模块
        insertModule(newModule);
    }

    /**
     * Delegates entirely to the helper's clearAndCloseDatabase.
     */
    public void clearModules() {
        mDbHelper.clearAndCloseDatabase();
    }

    public void insertDefaultModule(ModuleInfo module) {
        insertModule(module);
    }
}
