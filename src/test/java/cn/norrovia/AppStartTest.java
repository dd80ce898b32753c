/*
 * Checks the startup that Robolectric performs from the manifest. The application object is a
 * ULApplication, the config's SDK version and module list have been read, and the ULM4399Adv
 * module application has finished its init.
 */
package cn.norrovia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.norrovia.core.ULApplication;
import cn.norrovia.core.ULConfig;
import cn.norrovia.module.application.ApplicationULM4399Adv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void androidCreatesTheApplicationFromTheManifestAndItReadsConfigAndStartsModuleApplications() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ULApplication);
        assertEquals("1.0.0", ULConfig.getSdkVersion());
        // The configured module comes first, followed by the three default modules that
        // getModuleList appends; the module list test in ConfigAndCopTest shows the same rule.
        assertArrayEquals(new String[]{"ULM4399Adv", "ULAccountTask", "ULCdk", "ULDefaultModule"}, ULConfig.getModuleList());
        assertTrue(ApplicationULM4399Adv.isInitSuccess);
    }
}
