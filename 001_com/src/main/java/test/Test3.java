/*
 * Logs in to the session service at the im.host address and sets the user's presence to ONLINE. It
 * then polls for messages every 10 seconds in an endless loop to keep the session alive. A login
 * failure is caught, and its message is printed.
 */
package test;

import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.LoginException;
import cn.com.fenvavex.polabear.im.napi.spi.FileService;
import cn.com.fenvavex.polabear.im.napi.spi.SessionService;

import com.caucho.hessian.client.HessianProxyFactory;

import java.io.IOException;
import java.net.MalformedURLException;

public class Test3 {
	private static HessianProxyFactory factory = new HessianProxyFactory();
	/** IM 服务器地址，系统属性 im.host，默认本机 */
	private static final String HOST = System.getProperty("im.host", "127.0.0.1");
	
	static {
		factory.setOverloadEnabled(true);
		// 设置调用TIMEOUT，10s
		factory.setReadTimeout(10000);
	}
	
	public static void main(String[] args) throws IOException, ClientkeyFailedException {
		String url0 = "http://" + HOST + ":9090/napiservice/hessian/session";
		String url = "http://" + HOST + ":9090/napiservice/hessian/file";
		// This create call sits outside the try block, so a MalformedURLException here leaves main
		// through its IOException clause.
		FileService service = (FileService) factory.create(FileService.class,url);
		try {
			SessionService ss = (SessionService) factory.create(SessionService.class,url0);
			String clientKey = ss.login("user3@corp.example", "PASSWORD", "zh_CN");
			System.out.println("登录成功获得clientKey:"+clientKey);
			ss.setPresence(clientKey, "ONLINE");
			System.out.println("发送状态成功！");
			// 每10秒拉取一次消息以保持会话
			while (true) {
				try {
					Thread.sleep(10000);
					System.out.println("维持登录");
					ss.getMessage(clientKey);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (LoginException e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			// The check looks for the server's "wrong username or password" text in the exception
			// message.
			if(e.getMessage().contains("用户名或密码错误")){
				System.out.println(e.getMessage());
			}
		}
		// This line is reached only after a caught MalformedURLException or LoginException,
		// because the loop above never ends normally.
		System.out.println("发送文件成功！");
	}
}
