/*
 * Reads a local PNG and prints the length of its Base64 form. It then calls the Hessian
 * DirectoryService on the local server for one person's picture and prints the length of the
 * returned string. The shared proxy factory is configured once, in the static block, before main
 * runs.
 */
package test;

import cn.com.fenvavex.polabear.framework.util.FileHelper;
import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.spi.DirectoryService;

import com.caucho.hessian.client.HessianProxyFactory;

import java.io.File;
import java.io.IOException;

import org.apache.commons.codec.binary.Base64;

public class Test1 {
	private static HessianProxyFactory factory = new HessianProxyFactory();
	
	static {
		// Overloading lets Hessian tell apart service methods that share a name but differ in
		// their arguments.
		factory.setOverloadEnabled(true);
		// 设置调用TIMEOUT，10s
		factory.setReadTimeout(10000);
	}
	
	public static void main(String[] args) throws IOException, ClientkeyFailedException {
		File fr = new File("c:/VnR0N0A2p2psh3RpNi5t9g==.png"); 
		byte[] picarry = FileHelper.loadFile(fr); 
		String b64pic = Base64.encodeBase64String(picarry);
		System.out.println("base64长度："+b64pic.length());
		String url = "http://127.0.0.1:9090/napiservice/hessian/directory";
		DirectoryService ds = (DirectoryService) factory.create(DirectoryService.class,url);
		
		// The client key comes from the -Dclientkey system property, with the literal as the
		// fallback; a ClientkeyFailedException from the call propagates out of main.
		String clientkey=System.getProperty("clientkey", "YOUR_CLIENT_KEY");
		String pic = ds.getPic(clientkey, "person@im.example");
		System.out.println(pic.length());
	}
	
}
