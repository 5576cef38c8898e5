package com.melrador.model.upgrade;

import com.melrador.model.version.VersionCheckEntity;

/**
 * app版本信息: the same reply as VersionCheckEntity, under the name the older screens use.
 */
public class HttpAppVersionCheckResponse extends VersionCheckEntity {
}
