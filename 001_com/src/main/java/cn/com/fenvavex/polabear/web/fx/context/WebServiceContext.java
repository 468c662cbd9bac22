package cn.com.fenvavex.polabear.web.fx.context;

import cn.com.fenvavex.polabear.framework.j2ee.BundleWebAppContext;

/**
 * 暴露给外部的WebService Context
 *
 */
public class WebServiceContext extends BundleWebAppContext {
}
