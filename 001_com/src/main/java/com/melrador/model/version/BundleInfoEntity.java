package com.melrador.model.version;

/**
 * RN bundle 版本信息
 */
public class BundleInfoEntity {
}
