package com.sdklib.core.base.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Width and height of each icon for a unit of 26; callers scale them to the screen's unit.
 */
public class IconMap {
	public static Map<String, int[]> sizes = new HashMap<String, int[]>();

	static {
		sizes.put("tci_icon_back.png", new int[]{26, 26});
		sizes.put("tci_icon_pay.png", new int[]{26, 26});
		sizes.put("tci_icon_success.png", new int[]{39, 39});
		sizes.put("tci_icon_failed.png", new int[]{39, 39});
		sizes.put("tci_logo.png", new int[]{78, 26});
		sizes.put("tci_icon_psw.png", new int[]{26, 26});
		sizes.put("tci_icon_service.png", new int[]{26, 26});
		sizes.put("tci_icon_protocol.png", new int[]{26, 26});
	}
}
