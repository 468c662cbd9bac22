/*
 * An empty class with no fields or methods.
 */
package com.fenvavex.friendcircledemo.http;

public class HttpClient {

}
