/*
 * Stand-in for the polabear platform's framework.util.FileHelper (the platform is not available):
 * the platform's file store (folder from system property polabear.file.base, default
 * <tmpdir>/polabear-files) and the file copy, load and download helpers that the fx actions call.
 */
package cn.com.fenvavex.polabear.framework.util;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.servlet.http.HttpServletResponse;

public class FileHelper {

	/** the folder {@code path} under the platform's file store, created when missing */
	public static File getGlobalFileBase(String path) {
		String base = System.getProperty("polabear.file.base",
				new File(System.getProperty("java.io.tmpdir"), "polabear-files").getPath());
		File dir = new File(base, path);
		dir.mkdirs();
		return dir;
	}

	/** copies src to dest (replacing it, creating its folders); keeps src's date when asked */
	public static void copyFile(File src, File dest, boolean preserveFileDate) throws IOException {
		dest.getParentFile().mkdirs();
		if (preserveFileDate) {
			Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
		} else {
			Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	public static byte[] loadFile(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	/** sends the file as a download named {@code name} */
	public static void outputFile(File file, String name, HttpServletResponse response) throws IOException {
		byte[] data = loadFile(file);
		response.setContentType("application/octet-stream");
		response.setHeader("Content-Disposition", "attachment; filename*=UTF-8''"
				+ URLEncoder.encode(name == null ? file.getName() : name, "UTF-8").replace("+", "%20"));
		response.setContentLength(data.length);
		response.getOutputStream().write(data);
		response.flushBuffer();
	}
}
