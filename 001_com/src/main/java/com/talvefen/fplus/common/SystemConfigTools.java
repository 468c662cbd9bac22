/*
 * Returns the device brand by scanning Build's declared fields reflectively for BRAND, or an empty
 * string when it is absent or unreadable.
 */
package com.talvefen.fplus.common;

import android.os.Build;

import java.lang.reflect.Field;

/**
 * 系统配置相关
 */
public class SystemConfigTools {
	public static String detectionBrand() {
		Field[] fields = Build.class.getDeclaredFields();
		String brand = "";
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				if (field.getName().equals("BRAND")) {
					// BRAND is static, so the object passed to get is ignored.
					brand = field.get("").toString();
				}
			} catch (IllegalArgumentException | IllegalAccessException e) {
				break;
			} catch (Exception e) {
				break;
			}
		}
		return brand;
	}
}
