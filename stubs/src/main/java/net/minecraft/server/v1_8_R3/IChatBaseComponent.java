// Spigot 1.8.8 server stand-in.
package net.minecraft.server.v1_8_R3;

import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public interface IChatBaseComponent {
	String getText();

	class ChatSerializer {
		public static IChatBaseComponent a(String json) {
			Object o = new Yaml().load(json);
			// Keeps only the top-level text field, unlike the real serializer, which builds the
			// whole component.
			String text = String.valueOf(o instanceof Map ? ((Map<?, ?>) o).get("text") : o);
			return () -> text;
		}
	}
}
