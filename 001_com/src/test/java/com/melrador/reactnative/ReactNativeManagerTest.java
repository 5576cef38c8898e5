/*
 * Relies on AiHomeApplication.getInstance() having been set by the application Robolectric starts,
 * then reads the PatchManager singleton and ReactNativeManager's module lists. The first test
 * checks the app id, the version code, the server path, the single default module read from the
 * assets, and that the RN packages include LogCorePackage. The second turns hot update on through
 * ConfigResource and asks for modules by name. It expects the asset path when nothing is patched,
 * and null for an unknown name or a null first argument.
 */
package com.melrador.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrador.AiHomeApplication;
import com.melrador.constant.Config;
import com.melrador.log.rn.LogCorePackage;
import com.melrador.resource.ConfigResource;
import com.melrador.sdk.android.patch.PatchConfig;
import com.melrador.sdk.android.patch.PatchManager;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The app's start sets up the hot-update SDK from the app's resources and the module list in
 * assets/bundle/config.json; a module is then picked by name, patched or from the assets.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeManagerTest {

    @Test
    public void appStartConfiguresHotUpdateWithTheAssetModules() {
        AiHomeApplication app = AiHomeApplication.getInstance();
        PatchManager patch = PatchManager.getInstance();
        assertEquals("com.melrador", patch.getAppId());
        // The expected version code comes from the same AppUtils helper, so the assert follows
        // whatever the build sets.
        assertEquals(AppUtils.getVersionCode(app), patch.getAppVersionCode());
        // the empty server URLs of the resources keep the defaults
        assertEquals(Config.API_URL, PatchConfig.PATCH_SERVER_PATH);

        List<ModuleInfo> modules = ReactNativeManager.getDefaultModuleInfos();
        // Exactly one module is listed; adding a bundle to config.json changes this count.
        assertEquals(1, modules.size());
        ModuleInfo home = modules.get(0);
        assertEquals("ec5a5", home.getModuleCode());
        assertTrue(home.isMain());
        assertEquals("home.index.android.bundle", home.getBundleName());
        assertEquals("bundle/home_android_1", home.getDefBundlePath());

        assertTrue(app.getRNPackages().stream().anyMatch(p -> p instanceof LogCorePackage));
    }

    @Test
    public void enabledModuleFallsBackToTheAssetsWhenNothingIsPatched() {
        // Switches hot update on before the lookup; with no patch installed the module still
        // points at its asset bundle.
        ConfigResource.saveEnableHotUpdate(true);
        ModuleInfo home = ReactNativeManager.getEnableModule(ReactNativeManager.ReactNativeModule.HOME.getModuleName());
        assertEquals("bundle/home_android_1", home.getDefBundlePath());
        assertNull(ReactNativeManager.getEnableModule("nothing"));
        // The two-argument form with a null first argument gives null even though "home" is a
        // known name.
        assertNull(ReactNativeManager.getEnableModule(null, "home"));
    }
}
