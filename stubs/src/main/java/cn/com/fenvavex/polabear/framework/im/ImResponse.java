/*
 * Stand-in for the polabear platform's framework.im.ImResponse (the platform is not available):
 * an entry of a non-mobile (PC) session's "messageQueue" attribute. The stand-in has mobile
 * (NApiSession) sessions only, so no such queue is ever filled.
 */
package cn.com.fenvavex.polabear.framework.im;

public interface ImResponse {
}
