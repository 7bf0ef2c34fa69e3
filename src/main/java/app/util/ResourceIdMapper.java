/*
 * Maps the int keys in the nested classes of ResourceIds to real Android resource ids by name. The
 * first call builds a table once, under a lock. It maps each static int field's value to the
 * resource type and a "bloc_" name made by snakeCase. Each lookup then asks
 * Resources.getIdentifier in the app's own package.
 */
package app.util;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import app.screenshot.Logger2;
import app.sdk.ResourceIds;

/**
 * Gives the real id of the resource that a ResourceIds key stands for: the resource named "bloc_"
 * + the key's constant name in snake case, of its nested class's type, in the app's package.
 */
public class ResourceIdMapper {

	/** key to {type, resource name} */
	private static Map<Integer, String[]> names;

	private static final Map<Class<?>, String> TYPES = new HashMap<>();

	static {
		TYPES.put(ResourceIds.ViewIds.class, "id");
		TYPES.put(ResourceIds.LayoutResIds.class, "layout");
		TYPES.put(ResourceIds.ImageResIds.class, "drawable");
		TYPES.put(ResourceIds.StringIds.class, "string");
		TYPES.put(ResourceIds.AnimResIds.class, "anim");
	}

	/** The real id; 0 when the app has no such resource. */
	public static int getResourceId(Context context, int key) {
		// An unknown key skips the lookup; it and a missing resource both give 0 and log one error
		// line.
		String[] name = names().get(key);
		int id = name == null ? 0 : context.getResources().getIdentifier(name[1], name[0], context.getPackageName());
		if (id == 0) {
			Logger2.error("ResourceIdMapper", "no resource for key " + key + (name == null ? "" : " (" + name[0] + "/" + name[1] + ")"));
		}
		return id;
	}

	private static synchronized Map<Integer, String[]> names() {
		if (names == null) {
			// For example, a ViewIds field naviBack becomes the entry {"id", "bloc_navi_back"}.
			Map<Integer, String[]> table = new HashMap<>();
			for (Map.Entry<Class<?>, String> group : TYPES.entrySet()) {
				for (Field field : group.getKey().getFields()) {
					// getFields returns only public fields, inherited ones included; of those,
					// only static int fields go into the table.
					if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
						try {
							// Two fields with the same value share one key, and whichever is
							// written last in the HashMap's iteration order stays.
							table.put(field.getInt(null), new String[]{group.getValue(), "bloc_" + snakeCase(field.getName())});
						} catch (IllegalAccessException e) {
							throw new IllegalStateException(e);
						}
					}
				}
			}
			// Published only once the table is complete, and names() is synchronized, so no caller
			// ever reads a partial table.
			names = table;
		}
		return names;
	}

	/** "naviBack" gives "navi_back", "NAVI_LAYOUT" gives "navi_layout". */
	static String snakeCase(String name) {
		// An all-caps name is only lower-cased. Any other name gets an underscore before each
		// capital, so "Back" gives "_back" and "iconURL" gives "icon_u_r_l".
		if (name.equals(name.toUpperCase())) {
			return name.toLowerCase();
		}
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			if (Character.isUpperCase(c)) {
				sb.append('_').append(Character.toLowerCase(c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
