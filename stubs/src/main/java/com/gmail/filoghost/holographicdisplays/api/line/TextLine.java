// HolographicDisplays API stand-in.
package com.gmail.filoghost.holographicdisplays.api.line;

public interface TextLine {
	String getText();
}
