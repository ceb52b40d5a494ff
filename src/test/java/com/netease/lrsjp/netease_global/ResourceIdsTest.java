/*
 * Checks the hand-kept R classes against the Robolectric resource table. It reflects over each
 * listed class's nested classes and reads every static int field as a resource id. For each id, it
 * compares "type/field" with the type and entry name that the table gives for that id.
 */
package com.netease.lrsjp.netease_global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every id of the hand-kept R classes that the resource table defines names that very resource. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    /**
     * Each name must load with Class.forName; a missing class throws ClassNotFoundException and
     * fails the test.
     */
    private static final String[] R_CLASSES = {
            "com.netease.lrs.R", "com.netease.mpay.oversea.R", "com.netease.channellogin.R",
            "com.netease.ntunisdk.ngadvert.R", "com.netease.ntunisdk.ngshare.R"};

    @Test
    public void definedIdsMatchTheirRNames() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (String name : R_CLASSES) {
            for (Class<?> type : Class.forName(name).getDeclaredClasses()) {
                // Static ints in styleable are indexes into attribute arrays, not resource ids, so
                // they cannot be compared with table entries.
                if (type.getSimpleName().equals("styleable")) continue;
                for (Field field : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) continue;
                    int id = field.getInt(null);
                    String entry;
                    try {
                        // Ids the table does not define are skipped rather than failed.
                        entry = resources.getResourceEntryName(id);
                    } catch (Resources.NotFoundException e) {
                        continue;
                    }
                    assertEquals(name + "." + type.getSimpleName() + "." + field.getName(),
                            type.getSimpleName() + "/" + field.getName(),
                            resources.getResourceTypeName(id) + "/" + entry.replace('.', '_'));
                    checked++;
                }
            }
        }
        // Stops the test passing when every id was skipped.
        assertTrue(checked > 0);
    }
}
