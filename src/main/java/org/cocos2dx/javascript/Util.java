/*
 * Looks up a string resource by name at run time, picking a language-suffixed variant for some
 * language ids.
 */
package org.cocos2dx.javascript;

import android.content.Context;

public class Util {
    /**
     * The string resource {@code name} in the game's language: ids 2 to 4 read {@code name_2} to
     * {@code name_4}, any other id the plain name. A name with no resource gives "".
     */
    public static String getLrsString(Context context, String name, int langId) {
        // For example, name "title" with langId 3 reads "title_3", while langId 1 or 5 reads
        // "title".
        String key = (langId >= 2 && langId <= 4) ? name + "_" + langId : name;
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
