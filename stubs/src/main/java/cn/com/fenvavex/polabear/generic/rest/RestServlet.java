/*
 * Stand-in for the polabear platform's generic.rest.RestServlet (the platform is not available):
 * the init parameters of a REST servlet.
 */
package cn.com.fenvavex.polabear.generic.rest;

public interface RestServlet {

	/** init parameter: the class whose public methods are served */
	String IMPLEMENTATION = "implementation";

	/** init parameter: "true" logs each call's parameter names and values */
	String DEBUG = "debug";
}
